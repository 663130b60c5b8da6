/*
 * Entry screen for submitting photos or videos. A button opens a dialog offering to shoot with
 * CameraActivity or to pick up to six files with Matisse, each started only after checkPermission
 * succeeds. onActivityResult puts the resulting paths into a list and drops it when
 * PHUtil.judgeSize reports it too large. It then decides whether the list holds images or a single
 * video and hands it to PHUploadActivity as "datalist" and "mimeType" extras. Two underlined links
 * open rule pages in BaseWebActivity.
 */
package com.example.takephoto.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.transition.Explode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalveDex.BaseWebActivity;
import com.rendaTro.WebUtil;
import com.example.takephoto.PHGifSizeFilter;
import com.example.takephoto.R;
import com.example.takephoto.dialog.PHWeiChatDialog;
import com.example.takephoto.util.PHUtil;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.permission_request.PermissionActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zxing.cameraapplication.CameraActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PHMainActivity extends XBaseActivity {

    private ImageView imageView;
    private Button button;
    private TextView linkText,left_link_text;
    /**
     * Request code that ties Matisse's result back to the gallery branch of onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
    // request code for the camera screen
    private final int GET_PERMISSION_REQUEST = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window enter transitions exist only from API 21, so older devices skip this.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setEnterTransition(new Explode());
            getWindow().setEnterTransition(new Explode());
        }
        setContentView(R.layout.ph_main_activity);
        imageView = (ImageView) findViewById(R.id.image);
        button = (Button) findViewById(R.id.button);
        linkText = findViewById(R.id.link_text);
        left_link_text = findViewById(R.id.link_left_text);
        initTop();
        top_title.setText("\u6587\u660e\u5373\u65f6\u62cd");
        button.setText("\u4e0a\u4f20\u7167\u7247\u6216\u89c6\u9891");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog, and each handler dismisses it right after starting
                // its own flow.
                final PHWeiChatDialog pHWeiChatDialog = new PHWeiChatDialog(PHMainActivity.this);
                pHWeiChatDialog.setOnShootClickListener(new PHWeiChatDialog.OnShootClickListener() {
                    @Override
                    public void onShootClick() {
                        getPermissions();
                        pHWeiChatDialog.dismiss();
                    }
                });
                pHWeiChatDialog.setOnSelectClickListener(new PHWeiChatDialog.OnSelectClickListener() {
                    @Override
                    public void onSelectClick() {
                        getSelect();
                        pHWeiChatDialog.dismiss();
                    }
                });
                pHWeiChatDialog.show();
            }
        });
        // Html.fromHtml renders the <u> tag as an underline so the text reads as a link.
        linkText.setText(Html.fromHtml("<u>\u89c4\u5219\u4ecb\u7ecd</u>"));
        left_link_text.setText(Html.fromHtml("<u>\u4e3e\u62a5\u4eba\u987b\u77e5</u>"));
        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PHMainActivity.this, BaseWebActivity.class);
                // The page path starts with a slash and is appended directly to WebUtil.newUrl.
                intent.putExtra("url", WebUtil.newUrl + "/img/SafetyPatReportRule.html");
                intent.putExtra("title", "\u89c4\u5219\u4ecb\u7ecd");
                startActivity(intent);
            }
        });
        left_link_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PHMainActivity.this, BaseWebActivity.class);
                intent.putExtra("url", WebUtil.newUrl + "/img/noteToInfor.html");
                intent.putExtra("title", "\u4e3e\u62a5\u4eba\u987b\u77e5");
                startActivity(intent);
            }
        });
    }

    // pick images or videos from the gallery
    private void getSelect() {
        // The picker opens only once WRITE_EXTERNAL_STORAGE is granted; the string resource is
        // passed along with the permission request.
        checkPermission(new PermissionActivity.CheckPermListener() {
            @Override
            public void superPermission() {
                // Images and videos can be picked together, up to six files, with the in-picker
                // camera off. PHGifSizeFilter receives 320, 320 and 5 * Filter.K * Filter.K, which
                // is 5 * 1024 * 1024 bytes.
                Matisse.from(PHMainActivity.this)
                        .choose(MimeType.ofAll(), true)
                        .theme(R.style.Matisse_Dracula)
                        .countable(true)
                        .capture(false)
                        .captureStrategy(new CaptureStrategy(true, "com.example.takephoto.fileprovider.releas"))
                        .maxSelectable(6)
                        .addFilter(new PHGifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
            }
        }, R.string.ph_writer_stronge, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // open the camera once the permissions are granted
    private void getPermissions() {
        // Storage, audio and camera permissions are requested together before CameraActivity
        // starts. Its outcome comes back through result codes 101, 102 or 103.
        checkPermission(new PermissionActivity.CheckPermListener() {
            @Override
            public void superPermission() {
                startActivityForResult(new Intent(PHMainActivity.this, CameraActivity.class), GET_PERMISSION_REQUEST);
            }
        }, R.string.ph_stronge, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photo taken with the camera
        if (resultCode == 101) {
            Intent intent = new Intent(this, PHUploadActivity.class);
            String picturePath = data.getStringExtra("path");
            List<String> datalist = new ArrayList<>();
            datalist.add(picturePath);

            // A true result from judgeSize rejects the list with a toast, and nothing is started.
            if (PHUtil.judgeSize(datalist)) {
                PHUtil.showToast(this, "\u8bf7\u9009\u62e9\u5c0f\u4e8e20M\u7684\u6587\u4ef6\uff01");
                return;
            }
            Log.e("picture", datalist + "");
            // The list is cast to Serializable so putExtra stores it as a single extra; the
            // receiver reads it back under "datalist".
            intent.putExtra("datalist", (Serializable) datalist);
            intent.putExtra("mimeType", "img");
            startActivity(intent);
        }
        // video recorded with the camera
        if (resultCode == 102) {
            String videoPath = data.getStringExtra("video_path");
            Log.e("video", videoPath);
            List<String> datalist = new ArrayList<>();
            datalist.add(videoPath);
            if (PHUtil.judgeSize(datalist)) {
                PHUtil.showToast(this, "\u8bf7\u9009\u62e9\u5c0f\u4e8e50M\u7684\u6587\u4ef6\uff01");
                return;
            }
            Intent intent = new Intent(this, PHUploadActivity.class);
            intent.putExtra("datalist", (Serializable) datalist);
            intent.putExtra("mimeType", "video");
            startActivity(intent);
        }
        // Code 103 only shows a toast, and nothing is started.
        if (resultCode == 103) {
            Toast.makeText(this, "\u8bf7\u68c0\u67e5\u76f8\u673a\u6743\u9650~", Toast.LENGTH_SHORT).show();
        }
        // files picked from the gallery
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // Matisse.obtainPathResult turns the picker's result intent into file paths.
            List<String> datalist = Matisse.obtainPathResult(data);
            if (PHUtil.judgeSize(datalist)) {
                PHUtil.showToast(this, "\u8bf7\u9009\u62e9\u5c0f\u4e8e50M\u7684\u6587\u4ef6\uff01");
                return;
            }
            Intent intent = new Intent(this, PHUploadActivity.class);
            intent.putExtra("datalist", (Serializable) datalist);
            Log.i("\u9009\u62e9--", datalist + "");
            // Only the first path decides the type. If it is an image, the whole list goes as
            // "img". Otherwise exactly one file is allowed: a single video passes, but a video
            // plus a photo is refused.
            if (PHUtil.isImage(datalist.get(0))) {
                intent.putExtra("mimeType", "img");
            } else {
                if (datalist.size() > 1) {
                    PHUtil.showToast(this, "\u89c6\u9891\u4ec5\u80fd\u9009\u62e9\u4e00\u90e8\uff01");
                    return;
                }
                intent.putExtra("mimeType", "video");
            }
            startActivity(intent);
        }
    }

}
