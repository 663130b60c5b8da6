/*
 * Shows a web page inside a dialog with optional confirm and cancel buttons, where confirm can be
 * held disabled until the user scrolls to the page end after a successful load. Callers set button
 * texts, listeners and the URL, then call show(). The first show() runs onCreate, which finds the
 * views, applies the stored values and attaches click handlers, in that order. A WebViewClient
 * records main-frame load success and errors in two shared flags. Those flags switch between a
 * gesture hint and a tap-to-reload error layout, and the scroll listener checks them before it
 * enables confirm.
 */
package com.example.qrbus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalveDex.ProgressWebView;
import com.example.qrbus.R;

public class QrWebViewDialog extends Dialog {
	private String yesStr = "";// 默认的按钮的字
	private String noStr = "";// 默认的按钮的字
	private String url = "";// 显示的网页地址
	private onNoOnclickListener noOnclickListener;// 取消按钮被点击了的监听器
	private onYesOnclickListener yesOnclickListener;// 确定按钮被点击了的监听器
	/**
	 * Set true only by a main-frame load that finished without error, and set false again by a
	 * main-frame error; onPageEnd requires it before enabling confirm.
	 */
	private boolean isSuccess = false;

	private Button yes; // 确定按钮
	private Button no; // 取消按钮
	private ProgressWebView messageTvWeb; // 消息提示文本（网页）

	private View line;
	private RelativeLayout img_gestures;
	private RelativeLayout error_layout;

	/**
	 * Set by a main-frame error and cleared in the next onPageFinished, so one failed load does
	 * not block the success handling of a later reload.
	 */
	private boolean isError = false;


	private boolean canCancel = true;

	/**
	 * When true, confirm starts disabled and only onPageEnd enables it, after a successful load.
	 */
	private boolean confirmByReadOver = true;


	public QrWebViewDialog(Context context) {
		super(context, R.style.qr_MyDialog);
	}

	//canCancel代表 是否可以通过触碰屏幕外部和按返回按钮取消弹窗 confirmByReadOver代表通过阅读完全部的文本才可以按下确定按钮
	public QrWebViewDialog(Context context, boolean canCancel, boolean confirmByReadOver) {
		super(context, R.style.qr_MyDialog);
		this.canCancel = canCancel;
		this.confirmByReadOver = confirmByReadOver;
	}

	/**
	 * Blank text keeps the previous text, so with the default empty string the cancel button and
	 * divider are hidden; call before the first show, because the text is applied only in
	 * onCreate.
	 */
	public void setNoOnclickListener(String nostr, onNoOnclickListener onNoOnclickListener) {
		if (!TextUtils.isEmpty(nostr)) {
			this.noStr = nostr;
		}
		this.noOnclickListener = onNoOnclickListener;
	}

	public void setYesOnclickListener(String yesstr, onYesOnclickListener onYesOnclickListener) {
		if (!TextUtils.isEmpty(yesstr)) {
			this.yesStr = yesstr;
		}
		this.yesOnclickListener = onYesOnclickListener;
	}

	// 加载网页的函数需要在Dialog初始化完了之后进行
	@Override
	public void show() {
		// super.show() runs onCreate on first display, so the web view exists afterwards and a URL
		// set before showing can be loaded here.
		super.show();
		if (messageTvWeb != null && !TextUtils.isEmpty(url))
			messageTvWeb.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.qr_webview_layout);

		// Cancelability is left at the Dialog default here, so the back key also cancels when
		// canCancel is true.
		if (canCancel) {
			this.setCanceledOnTouchOutside(true);//默认可以通事件来取消
		} else {
			this.setCancelable(false);//不能取消Dialog
			this.setCanceledOnTouchOutside(false);//不能去通过透明区域通过点击事件来取消Dialog
		}

		initView();
		initData();
		initEvent();
	}

	// 定义控件事件
	private void initEvent() {
		// Neither button handler dismisses the dialog; the listener must do that if it is wanted.
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yesOnclickListener != null) {
					yesOnclickListener.onYesClick();
				}
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noOnclickListener != null) {
					noOnclickListener.onNoClick();
				}
			}
		});
		error_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the current page; if that load finishes without a main-frame error,
				// onPageFinished hides this layout again.
				messageTvWeb.reload();
			}
		});
	}

	// 变量的定义
	private void initData() {

		if (!TextUtils.isEmpty(url)) {
			messageTvWeb.loadUrl(url);
		}
		if (!TextUtils.isEmpty(yesStr)) {
			yes.setText(yesStr);
		} else {
			yes.setVisibility(View.GONE);
			// The divider is hidden when either button is hidden.
			line.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(noStr)) {
			no.setText(noStr);
		} else {
			no.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
	}

	// 控件的引入以及动态布局
	private void initView() {
		yes = (Button) findViewById(R.id.yes);
		no = (Button) findViewById(R.id.no);
		messageTvWeb = (ProgressWebView) findViewById(R.id.message);
		line = findViewById(R.id.line);
		img_gestures = (RelativeLayout) findViewById(R.id.img_gestures);

		error_layout = (RelativeLayout) findViewById(R.id.error_layout);

		if (confirmByReadOver) {
			yes.setEnabled(false);
			yes.setTextColor(Color.parseColor("#85c4ef"));
		}


		img_gestures.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img_gestures.setVisibility(View.GONE);
			}
		});


		messageTvWeb.setWebViewClient(new ProgressWebView.ProgressWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Example: a failed load sets isError in onReceivedError, this check then leaves
				// the error layout shown, and the reset below lets a later reload with no error
				// mark success and show the gesture hint.
				if (!isError) {
					isSuccess = true;
					img_gestures.setVisibility(View.VISIBLE);
					error_layout.setVisibility(View.GONE);
				}
				isError = false;
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Errors for subresources are ignored, so they don't replace a page whose main
				// document loaded.
				if (!request.isForMainFrame()) {
					return;
				}
				isError = true;
				isSuccess = false;
				img_gestures.setVisibility(View.GONE);
				error_layout.setVisibility(View.VISIBLE);

			}
		});

		messageTvWeb.setOnScrollChangeListener(new ProgressWebView.OnScrollChangeListener() {
			@Override
			public void onPageTop(int l, int t, int oldl, int oldt) {

			}

			@Override
			public void onPageEnd(int l, int t, int oldl, int oldt) {
				// Reaching the bottom enables confirm only after a successful load, and only in
				// confirmByReadOver mode.
				if (isSuccess && confirmByReadOver) {
					yes.setEnabled(true);
					yes.setTextColor(Color.parseColor("#0098ff"));
				}
			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// Any scroll hides the gesture hint, as tapping it does.
				img_gestures.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Stored so that onCreate can use it; once the views exist, a non-empty URL also loads at
	 * once.
	 */
	public void setUrl(String url) {
		this.url = url;
		if (messageTvWeb != null && !TextUtils.isEmpty(url)) {
			messageTvWeb.loadUrl(url);
		}
	}

	public interface onNoOnclickListener {
		public void onNoClick();
	}

	public interface onYesOnclickListener {
		public void onYesClick();
	}

}
