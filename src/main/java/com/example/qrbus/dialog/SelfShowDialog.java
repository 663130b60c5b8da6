/*
 * Shows a message-only dialog with a title, a message and a title image, and no buttons; touching
 * outside or the back key closes it. Values set before the first show are stored and applied in
 * onCreate by initData. Once the views exist, each setter also updates its view directly.
 */
package com.example.qrbus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qrbus.R;

public class SelfShowDialog extends Dialog {
	private String messageStr = "";
	/**
	 * Zero means no image was set, so initData keeps the layout's image.
	 */
	private int title_img_id = 0;

	private ImageView title_img;
	private TextView messageTv; // 消息提示文本
	private TextView title; // 标题

	private String title_str = "";
	public SelfShowDialog(Context context) {
		super(context, R.style.qr_MyDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.qr_show_massage_dialog_layout);
		this.setCanceledOnTouchOutside(true);

		initView();
		initData();
	}

	// 变量的定义
	private void initData() {
		if (title_img_id != 0)
			title_img.setImageResource(title_img_id);

		// Empty message or title strings leave the layout's default text.
		if (!TextUtils.isEmpty(messageStr)) {
			messageTv.setText(messageStr);
		}

		if (!TextUtils.isEmpty(title_str)) {
			title.setText(title_str);
		}
	}

	// 控件的引入以及动态布局
	private void initView() {
		messageTv = (TextView) findViewById(R.id.message);
		title_img = (ImageView) findViewById(R.id.title_img);
		title = (TextView) findViewById(R.id.title);

	}

	public void setTitleImg(int title_img_id) {
		this.title_img_id = title_img_id;
		// Unlike the text setters, this applies the id to an existing view without checking for
		// zero.
		if (title_img != null)
			title_img.setImageResource(title_img_id);
	}

	public void setMessage(String message) {
		this.messageStr = message;
		if (messageTv != null && !TextUtils.isEmpty(message)) {
			messageTv.setText(messageStr);
		}
	}

	/**
	 * Called with a String, this overload is chosen over Dialog's setTitle(CharSequence), so it
	 * writes the layout's title view, not the window title.
	 */
	public void setTitle(String title_str) {
		this.title_str = title_str;
		if (title != null && !TextUtils.isEmpty(title_str)) {
			title.setText(title_str);
		}
	}
}
