/*
 * Stand-in for the capture screen of com.zxing.cameraapplication (an in-house camera module that is not in
 * the tree): the shot is taken by the device's camera app into a file of the app's cache (shared through
 * the app's file provider, authority <package>.fileprovider), and the answer is what the callers read:
 * result code 101 with "path" for a photo, 102 with "video_path" for a video, 103 when no camera can be
 * used. With "flag" = "ONLY_CAPTURE" only a photo is offered.
 */
package com.zxing.cameraapplication;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class CameraActivity extends Activity {

    private static final int PHOTO = 1, VIDEO = 2;

    private File mFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String file = savedInstanceState.getString("file");
            mFile = file == null ? null : new File(file);
        } else if ("ONLY_CAPTURE".equals(getIntent().getStringExtra("flag"))) {
            capture(PHOTO);
        } else {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            Button photo = new Button(this);
            photo.setText("拍照");
            photo.setOnClickListener(v -> capture(PHOTO));
            Button video = new Button(this);
            video.setText("录像");
            video.setOnClickListener(v -> capture(VIDEO));
            root.addView(photo);
            root.addView(video);
            setContentView(root);
        }
    }

    private void capture(int kind) {
        try {
            File dir = new File(getCacheDir(), "camera");
            dir.mkdirs();
            mFile = File.createTempFile(kind == PHOTO ? "IMG_" : "VID_", kind == PHOTO ? ".jpg" : ".mp4", dir);
            Intent intent = new Intent(kind == PHOTO ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mFile))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, kind);
        } catch (IOException | ActivityNotFoundException | IllegalArgumentException e) {
            setResult(103);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mFile != null) {
            outState.putString("file", mFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && mFile != null && mFile.length() > 0) {
            setResult(requestCode == PHOTO ? 101 : 102,
                    new Intent().putExtra(requestCode == PHOTO ? "path" : "video_path", mFile.getPath()));
        } else if (mFile != null) {
            mFile.delete();
        }
        finish();
    }
}
