/*
 * Shows a full-screen, non-cancellable dialog that downloads a PDF policy document, renders it,
 * and reports the user's agree or disagree choice through a listener. onCreate sets up the window
 * and views and starts the first download. downloadAndLoadPdf shows the progress bar, fetches the
 * bytes with caching off and, back on the main thread, feeds them to the PDF view. A failure at
 * either the network step or the rendering step hides the progress bar and shows the error text,
 * which the user can tap to retry. The dialog never dismisses itself; closing it is left to
 * whoever handles the listener.
 */
package com.example.qrbus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Appication.MyApplication;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.FileLoader;
import com.jalveDex.ToastUtil;
import com.example.qrbus.R;
import com.github.barteksc.pdfviewer.PDFView;

public class QrPrivacyPolicyDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView tvError;
    private Button btnAgree;
    private Button btnDisagree;
    private OnPolicyListener onPolicyListener;
    private PDFView pdfView;

    public QrPrivacyPolicyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_dialog_privacy_policy);

        // 获取 Dialog 的 Window
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;  // 设置宽度为全屏
                params.height = ViewGroup.LayoutParams.MATCH_PARENT; // 设置高度为全屏
                onWindowAttributesChanged(params);
            }
        }

        // With both turned off, back presses and outside taps leave the dialog open, so a choice
        // must come through the buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initView();
        initEvent();

        downloadAndLoadPdf();
    }

    private void downloadAndLoadPdf() {
        // The cache callbacks store and return nothing, and caching is switched off below, so
        // nothing is kept between calls.
        FileLoader loader = new FileLoader(MyApplication.getInstance().getRequestQueue(), new FileLoader.FileCache() {
            @Override
            public byte[] getData(String cacheKey) {
                return new byte[0];
            }

            @Override
            public void putData(String cacheKey, byte[] data) {
            }
        });

        loader.setUseCache(false);
        // Both callbacks below post to the main looper before touching views, so they work
        // whichever thread the loader answers on.
        loader.setmMastRunMainThread(false);
        progressBar.setVisibility(View.VISIBLE);
        loader.get("https://pay.transit.example/static/html/user-privacy.pdf", new FileLoader.FileListener() {
            @Override
            public void onResponse(FileLoader.FileContainer container, boolean isImmediate) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    byte[] fileData = container.getData();

                    // onLoad and onError settle the progress bar and error text only after
                    // rendering finishes, so a file that downloads but cannot render still ends in
                    // the error state.
                    pdfView.fromBytes(fileData)
                            .enableDoubletap(true)
                            .fitEachPage(true)  // 强制适应页宽
                            .spacing(0)  // 页间距 0dp
                            .onLoad(nbPages -> {
                                progressBar.setVisibility(View.GONE);
                                tvError.setVisibility(View.GONE);
                            })
                            .onError(t -> {
                                progressBar.setVisibility(View.GONE);
                                tvError.setVisibility(View.VISIBLE);
                            })
                            .load();
                });
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressBar.setVisibility(View.GONE);
                    tvError.setVisibility(View.VISIBLE);
                    ToastUtil.showShortToast(getContext(), "获取失败");
                });
            }
        });
    }

    private void initView() {
        tvError = findViewById(R.id.qr_tv_error);
        btnAgree = findViewById(R.id.qr_btn_agree);
        btnDisagree = findViewById(R.id.qr_btn_disagree);
        pdfView = findViewById(R.id.pdf_view);
        progressBar = findViewById(R.id.progress_bar);
    }

    private void initEvent() {
        // Tapping the error text restarts the download and shows the progress bar again.
        tvError.setOnClickListener(view -> {
            downloadAndLoadPdf();
        });

        btnDisagree.setOnClickListener(view -> {
            if (onPolicyListener != null) {
                onPolicyListener.onClickDisagree();
            }
        });

        btnAgree.setOnClickListener(view -> {
            if (onPolicyListener != null) {
                onPolicyListener.onClickAgree();
            }
        });
    }

    /**
     * Callbacks for the two buttons; with no listener set, the buttons do nothing.
     */
    public interface OnPolicyListener {
        void onClickDisagree();

        void onClickAgree();
    }

    public void setOnPolicyListener(OnPolicyListener onPolicyListener) {
        this.onPolicyListener = onPolicyListener;
    }
}
