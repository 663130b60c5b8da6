/*
 * A WebView with a horizontal ProgressBar child across its top. The chrome client feeds page
 * progress to the bar and hides it at 100. The view client loads each link inside this view.
 * onScrollChanged sorts each scroll into the end, the top or neither and calls the matching
 * listener method.
 */
package com.jalveDex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView with a thin loading bar across its top, that reports when the page is scrolled to
 * its top or its end.
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;
    private OnScrollChangeListener onScrollChangeListener;

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Keeps links inside this view.
     */
    public static class ProgressWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Loading the URL here and returning true keeps navigation in this view rather than
            // handing it to another app.
            return true;
        }
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is 8 pixels high and as wide as the view.
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
        setWebViewClient(new ProgressWebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and appears again as soon as a new load reports less.
                progressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        onScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener == null) {
            return;
        }
        // Content height times the scale gives the height in screen pixels, and at most 1px left
        // below the view counts as the end. The end is checked first, so a page shorter than the
        // view reports onPageEnd even at scroll 0.
        if (getContentHeight() * getScale() - (getHeight() + getScrollY()) <= 1) {
            onScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            onScrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else {
            onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
