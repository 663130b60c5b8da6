/*
 * Screen that downloads an updated APK from a URL passed in the launching intent and hands the
 * file to ApkUpdateUtils for installation, showing status text and a percentage bar. On creation,
 * start looks for an earlier download under CommonUtil.apkDir: if ApkUpdateUtils.compare accepts
 * it, installation begins at once; otherwise the file is deleted and a fresh download starts,
 * straight away on Wi-Fi or after the user confirms in a dialog. download runs through OkHttp off
 * the main thread, streams the body to the file and posts every view change with runOnUiThread.
 * The request carries a tag so that onDestroy can cancel an unfinished download.
 */
package com.rendaTro;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.download.ApkUpdateUtils;
import com.example.baseapplicationmodule.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UpDataActivity extends XBaseActivity {

    TextView gotoview;
    TextView details;
    ProgressBar progress;
    TextView progress_text;
    Button button;
    /**
     * Set from the intent extra url in onCreate and used both for the download and for opening in
     * a browser.
     */
    String url = "";

    /**
     * Enqueues an asynchronous GET tagged apk; its callbacks run on an OkHttp thread, which is why
     * each view update goes through runOnUiThread.
     */
    public void download(final String url) {
        Request request = new Request.Builder()
                .tag("apk")
                .url(url)
                .build();
        mOkHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reached when the call itself fails and no response arrives.
                                progress_text.setText("下载失败");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_text.setText("下载中");
                            }
                        });
                        try {
                            // Total size read before streaming, used by showProgress as the
                            // denominator.
                            long total = response.body().contentLength();

                            is = response.body().byteStream();
                            // A non-success status becomes an IOException, so the catch below
                            // removes any file and shows the failure text.
                            if (!response.isSuccessful()) {
                                throw new IOException("HTTP " + response.code());
                            }
                            File file = new File(CommonUtil.apkDir);
                            // mkdir creates only the last directory level, so the parent of apkDir
                            // must already exist.
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // Every download goes to the same name, replacing the previous one;
                            // start looks for this name on the next launch.
                            file = new File(CommonUtil.apkDir, "rallatia.apk");
                            fos = new FileOutputStream(file);
                            long sum = 0;

                            while ((len = is.read(buf)) != -1) {

                                // sum counts the bytes written so far, and each 2048-byte chunk
                                // posts a progress update.
                                sum += len;

                                fos.write(buf, 0, len);
                                showProgress(total, sum);

                            }
                            fos.flush();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress_text.setText("下载成功");
                                    button.setVisibility(View.VISIBLE);
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            File file = new File(CommonUtil.apkDir, "rallatia.apk");
                                            // The path is rebuilt here because the outer file
                                            // variable is reassigned and so cannot be captured by
                                            // this listener.
                                            ApkUpdateUtils.startInstall(UpDataActivity.this, Uri.fromFile(file));
                                        }
                                    });
                                }
                            });
                            // Installation starts right after the download without waiting for the
                            // button; the button lets the user start it again.
                            ApkUpdateUtils.startInstall(UpDataActivity.this, Uri.fromFile(file));

                        } catch (IOException e) {
                            // Removes a partial file so no incomplete APK is left for start to
                            // find.
                            new File(CommonUtil.apkDir, "rallatia.apk").delete();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress_text.setText("下载失败");
                                }
                            });
                        } finally {
                            // Each stream closes in its own try, so a failure closing one still
                            // lets the other close.
                            try {
                                if (is != null) is.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null) fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                });
    }

    private OkHttpClient mOkHttpClient;

    private void showProgress(final long total, final long current) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The percentage is computed in long before the cast: 512000 of 1024000 bytes
                // gives 512000*100/1024000 = 50, and large files cannot overflow int in the
                // multiply.
                progress.setProgress((int) (current * 100 / total));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so it already exists when the base class
        // onCreate runs.
        setContentView(R.layout.common_updata_layout);
        url = getIntent().getStringExtra("url");
        super.onCreate(savedInstanceState);
        // The client must exist before initView, because initView calls start, which may call
        // download.
        mOkHttpClient = new OkHttpClient();
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("安装新版本");
        button = (Button) findViewById(R.id.install);
        button.setText("安装");
        // Hidden until a file is ready to install.
        button.setVisibility(View.GONE);
        details = (TextView) findViewById(R.id.details);
        progress = (ProgressBar) findViewById(R.id.progress);
        progress_text = (TextView) findViewById(R.id.progress_text);
        gotoview = (TextView) findViewById(R.id.gotoview);
        // Offers the same URL in an external browser through a chooser, as an alternative to the
        // in-app download.
        gotoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 跳转到本地浏览器打开
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(Intent.createChooser(intent, "请选择浏览器"));
            }
        });
        // start may begin a download or an install at once, so it runs only after every view it
        // touches has been found.
        start();

        super.initView();
    }

    private void start() {
        File file = new File(CommonUtil.apkDir, "rallatia.apk");

        if (file.exists()) {
            // When compare accepts the cached file, it is installed as-is and the screen shows the
            // finished state without downloading again.
            if (ApkUpdateUtils.compare(ApkUpdateUtils.getApkInfo(this, file.getPath()), this)) {
                ApkUpdateUtils.startInstall(this, Uri.fromFile(file));
                progress_text.setText("下载成功");
                progress.setProgress(100);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = new File(CommonUtil.apkDir, "rallatia.apk");
                        ApkUpdateUtils.startInstall(UpDataActivity.this, Uri.fromFile(file));
                    }
                });
            } else {
                //删除文件

                file.delete();
                // After the rejected file is deleted, a fresh copy is fetched at once on Wi-Fi,
                // otherwise only after the user confirms; choosing back closes the screen.
                if (ApkUpdateUtils.isWifi(this)) {
                    download(url);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您当前未连接wifi，确定继续下载么？")
                            .setIcon(R.drawable.common_app_icon).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UpDataActivity.this.download(url);
                        }
                    })
                            .create().show();
                }
            }

        } else {
            // With no cached file, the same Wi-Fi check and confirmation dialog apply as in the
            // rejected-file branch.
            if (ApkUpdateUtils.isWifi(this)) {
                download(url);
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您当前未连接wifi，确定继续下载么？")
                        .setIcon(R.drawable.common_app_icon).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpDataActivity.this.download(url);
                    }
                })
                        .create().show();

            }
        }
    }

    AlertDialog alertDialog;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels the request by the tag set in download.
        mOkHttpClient.cancel("apk");
        super.onDestroy();
    }
}
