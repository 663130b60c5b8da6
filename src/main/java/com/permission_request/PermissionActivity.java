package com.permission_request;

import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Base Activity that runs an action once its runtime permissions are granted.
 */
public class PermissionActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 0x7e01;
    private CheckPermListener mListener;
    private int mRationaleRes;

    public interface CheckPermListener {
        void superPermission();
    }

    /**
     * Calls listener.superPermission() at once when all perms are granted; else asks for the
     * missing ones and calls it when the user grants them all, or shows rationaleRes when not.
     */
    public void checkPermission(CheckPermListener listener, int rationaleRes, String... perms) {
        List<String> missing = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        if (missing.isEmpty()) {
            listener.superPermission();
            return;
        }
        mListener = listener;
        mRationaleRes = rationaleRes;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || mListener == null) {
            return;
        }
        CheckPermListener listener = mListener;
        mListener = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, mRationaleRes, Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (grantResults.length > 0) {
            listener.superPermission();
        }
    }
}
