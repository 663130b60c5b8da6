/* Transit-card stand-in (stubs/card): the keys of the card issuer, shared by the card stand-in and the server
 * stand-in in place of the issuer's secure modules. A plain keyed scheme: each card's key is an HMAC of its
 * number under one master key; a MAC (MAC1, MAC2, TAC) is the first four bytes of an HMAC under the card's
 * key over a purpose byte and the data. */
package stub.card;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Keys {
    public static final byte MAC1 = 1, MAC2 = 2, TAC = 3;
    private static final byte[] MASTER = "ccelt transit-card stand-in issuer".getBytes(StandardCharsets.US_ASCII);

    private Keys() {
    }

    public static byte[] mac(String cardNumber, byte purpose, byte[]... parts) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(purpose);
        for (byte[] p : parts) data.write(p, 0, p.length);
        return Arrays.copyOf(hmac(hmac(MASTER, cardNumber.getBytes(StandardCharsets.US_ASCII)), data.toByteArray()), 4);
    }

    private static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac m = Mac.getInstance("HmacSHA256");
            m.init(new SecretKeySpec(key, "HmacSHA256"));
            return m.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    public static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }

    public static byte[] int4(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
