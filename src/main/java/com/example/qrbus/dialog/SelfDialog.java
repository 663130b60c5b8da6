/*
 * Shows a confirmation dialog with an optional title image, a message and up to two buttons whose
 * clicks go to caller listeners. Callers set texts, image and listeners before showing. onCreate
 * then finds the views, applies those values and attaches click handlers, in that order. Only
 * setMessage also updates a view that already exists; the other setters have a visible effect only
 * if called before the first show.
 */
package com.example.qrbus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qrbus.R;

public class SelfDialog extends Dialog {

	private CharSequence messageStr = "";
	private String yesStr = "";// 默认的按钮的字
	private String noStr = "";// 默认的按钮的字

	/**
	 * Zero means no image was set, so the layout's own image stays.
	 */
	private int title_img_id = 0;

	private onNoOnclickListener noOnclickListener;// 取消按钮被点击了的监听器
	private onYesOnclickListener yesOnclickListener;// 确定按钮被点击了的监听器

	private Button yes; // 确定按钮
	private Button no; // 取消按钮
	private TextView messageTv; // 消息提示文本
	private ImageView title_img;
	private Spanned messageSp; // 消息提示文本
	private View line;

	public SelfDialog(Context context) {
		super(context, R.style.qr_MyDialog);
	}

	public void setNoOnclickListener(String nostr, onNoOnclickListener onNoOnclickListener) {
		if (!TextUtils.isEmpty(nostr))
			this.noStr = nostr;
		this.noOnclickListener = onNoOnclickListener;
	}

	public void setYesOnclickListener(String yesstr, onYesOnclickListener onYesOnclickListener) {
		if (!TextUtils.isEmpty(yesstr))
			this.yesStr = yesstr;
		this.yesOnclickListener = onYesOnclickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.qr_free_exercise_sure_dialog_layout);
		// Touching outside cancels, and the back key cancels too, since cancelability is left at
		// its default.
		this.setCanceledOnTouchOutside(true);

		initView();
		initData();
		initEvent();
	}

	// 定义控件事件
	private void initEvent() {
		// Handlers only forward the click; dismissing is up to the listener.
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
	}

	// 变量的定义
	private void initData() {
		if (title_img_id != 0)
			title_img.setImageResource(title_img_id);

		// An empty message leaves the layout's default text in place.
		if (!TextUtils.isEmpty(messageStr)) {
			messageTv.setText(messageStr);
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
		messageTv = (TextView) findViewById(R.id.message);
		title_img = (ImageView) findViewById(R.id.title_img);
		line = findViewById(R.id.line);
	}

	/**
	 * Stores the drawable resource id only; once the dialog has been created, calling this has no
	 * visible effect.
	 */
	public void setTitleImg(int title_img) {
		this.title_img_id = title_img;
	}

	public void setMessage(CharSequence message) {
		this.messageStr = message;
		// Before onCreate the view is null and initData applies the stored value instead; an empty
		// message is stored but never clears text already shown.
		if (messageTv != null && !TextUtils.isEmpty(message)) {
			messageTv.setText(messageStr);
		}
	}

	public interface onNoOnclickListener {
		public void onNoClick();
	}

	public interface onYesOnclickListener {
		public void onYesClick();
	}
}
