/*
 * Wraps javax.crypto AES encryption and decryption of UTF-8 strings, using Base64 text for the
 * ciphertext, plus the Android Base64 helpers those methods rely on. The caller supplies the full
 * transformation string. When that string names CBC, an IV is built from the given parameter or
 * from the key; otherwise the cipher is initialised with the key alone. Both cipher methods catch
 * any exception, print its stack trace and return null instead of throwing.
 */
package com.rendaTro

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtils {
    private val TAG = AESUtils::class.java.simpleName
    private val CHARSET_UTF8 = Charset.forName("UTF-8")
    private const val KEY_ALGORITHM = "AES"

    @JvmStatic
    fun aesEncrypt(sSrc: String, secretKey: String, algorithm: String, ivParameter: String? = null): String? {
        try {
            val cipher = Cipher.getInstance(algorithm)
            // The key is the UTF-8 encoding of secretKey, so it must come to 16, 24 or 32 bytes
            // for AES to accept it. Other lengths fail at init, and the method returns null.
            val skeySpec = SecretKeySpec(secretKey.toByteArray(CHARSET_UTF8), KEY_ALGORITHM)
            // CBC is detected by substring, so for example "AES/CBC/PKCS5Padding" takes this
            // branch and "AES/ECB/PKCS5Padding" does not. The IV bytes must be exactly 16 long for
            // AES.
            if (algorithm.contains("CBC")) {
                // Without an explicit IV the key bytes are used as IV
                val iv = if (ivParameter.isNullOrEmpty()) {
                    IvParameterSpec(secretKey.toByteArray(CHARSET_UTF8))
                } else {
                    IvParameterSpec(ivParameter.toByteArray(CHARSET_UTF8))
                }
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
            }
            val encrypted = cipher.doFinal(sSrc.toByteArray(CHARSET_UTF8))
            // The output is Base64 with no line breaks, which is the same form aesDecrypt decodes.
            return base64Encode(encrypted)
        } catch (e: Exception) {
            handleException("encrypt", e)
        }

        return null
    }

    fun aesDecrypt(sSrc: String, secretKey: String, algorithm: String, ivParameter: String? = null): String? {
        try {
            // Text that is not valid Base64 throws IllegalArgumentException here. The catch below
            // turns that into a null result.
            val encrypted1 = base64Decode(sSrc)
            val skeySpec = SecretKeySpec(secretKey.toByteArray(CHARSET_UTF8), KEY_ALGORITHM)
            val cipher = Cipher.getInstance(algorithm)
            if (algorithm.contains("CBC")) {
                // Without an explicit IV the key bytes are used as IV
                val iv: IvParameterSpec
                if (ivParameter.isNullOrEmpty()) {
                    iv = IvParameterSpec(secretKey.toByteArray(CHARSET_UTF8))
                } else {
                    iv = IvParameterSpec(ivParameter.toByteArray(CHARSET_UTF8))
                }
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv)
            } else {
                cipher.init(Cipher.DECRYPT_MODE, skeySpec)
            }
            val original = cipher.doFinal(encrypted1)
            return String(original, CHARSET_UTF8)
        } catch (e: Exception) {
            handleException("decrypt", e)
        }

        return null
    }

    fun base64Encode(data: ByteArray): String {
        return Base64.encodeToString(data, Base64.NO_WRAP)
    }

    fun base64Decode(data: String): ByteArray {
        return Base64.decode(data, Base64.NO_WRAP)
    }

    private fun handleException(methodName: String, e: Exception) {
        e.printStackTrace()
    }
}
