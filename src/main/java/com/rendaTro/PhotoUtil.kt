/*
 * Builds timestamped file locations for photos and videos and turns them into Uris for a camera
 * capture Intent. getAppMediaFile creates an empty file under the app's private files/media
 * directory. getOutputMediaFile only computes a path under the shared Pictures/ccelt directory and
 * needs mounted external storage. transPath2Uri and dispatchTakePictureIntent convert files to
 * content Uris through MyFileProvider using the same authority string, and the capture Intent
 * carries that Uri as its output.
 */
package com.rendaTro

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import com.lorrodor.MyFileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PhotoUtil {
    /**
     * Type codes accepted by the file builders. Any other value makes them return null.
     */
    const val MEDIA_TYPE_IMAGE = 1
    const val MEDIA_TYPE_VIDEO = 2

    /** Create a file Uri for saving an image or video  */
    fun getOutputMediaFileUri(type: Int): Uri? {
        return getOutputMediaFile(type)?.let { Uri.fromFile(it) }
    }

    fun getAppMediaFile(context: Context, type: Int): File? {
        val mediaStorageDir = File(context.filesDir, "media")
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs()
        }

        // Create a media file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val mediaFile: File
        when (type) {
            MEDIA_TYPE_IMAGE -> {
                mediaFile = File(mediaStorageDir, "IMG_" + timeStamp + ".jpg")
                // createNewFile makes an empty file if none exists and leaves an existing one
                // untouched. It can throw IOException, which is not caught in this method.
                mediaFile.createNewFile()
            }
            MEDIA_TYPE_VIDEO -> {
                mediaFile = File(mediaStorageDir, "VID_" + timeStamp + ".mp4")
                mediaFile.createNewFile()
            }
            else -> return null
        }
        return mediaFile
    }

    fun transPath2Uri(context: Context, file: File): Uri? {
        var uri: Uri? = null
        try {
            uri = MyFileProvider.getUriForFile(context, "com.rallatia.ccelt.fileprovider", file)
        } catch (e: IllegalArgumentException) {
            uri = null
        }

        return uri
    }

    /** Create a File for saving an image or video  */
    fun getOutputMediaFile(type: Int): File? {
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            Log.e("PhotoUtil", "can not get sdcard!")
            return null
        }

        val mediaStorageDir = File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "ccelt")

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // A false result from mkdirs means the directory could not be created, so no path is
            // returned.
            if (!mediaStorageDir.mkdirs()) {
                Log.d("PhotoUtil", "failed to create directory")
                return null
            }
        }

        // Create a media file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val mediaFile: File
        when (type) {
            MEDIA_TYPE_IMAGE -> mediaFile = File(mediaStorageDir.path + File.separator + "IMG_" + timeStamp + ".jpg")
            MEDIA_TYPE_VIDEO -> mediaFile = File(mediaStorageDir.path + File.separator + "VID_" + timeStamp + ".mp4")
            else -> return null
        }

        // Unlike getAppMediaFile, this method does not create the file; it only returns the path.
        return mediaFile
    }

    fun dispatchTakePictureIntent(activity: Activity, photoFile: File): Intent {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
            // The content Uri lets the camera app write into photoFile. Unlike in transPath2Uri,
            // an IllegalArgumentException from getUriForFile is not caught here.
            val photoURI = MyFileProvider.getUriForFile(activity, "com.rallatia.ccelt.fileprovider", photoFile)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        }
        return takePictureIntent
    }
}
