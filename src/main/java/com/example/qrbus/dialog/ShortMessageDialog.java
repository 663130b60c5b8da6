/*
 * Shows a dialog that displays a masked phone number and lets the user request a code and type it
 * in. onCreate blocks closing by an outside touch, finds the views, checks and masks the number
 * passed to setMessage, and then wires the close icon, the code label and the Done action of the
 * input field. The number must be set before the first show, because only initData reads it.
 */
package com.example.qrbus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaTro.CommonUtil;
import com.example.qrbus.R;
import com.example.qrbus.util.TimeCount;

public class ShortMessageDialog extends Dialog {
	private String messageStr = "";

	private Context context;

	private ImageView dissmiss_img;
	private TextView message; // 消息提示文本
	private EditText phone_edit;

	private TextView code_text;

	private LinearLayout layout_2;

	public ShortMessageDialog(Context context) {
		super(context, R.style.qr_MyDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.qr_short_message_layoput);
		// Outside touches don't close the dialog; the close icon does, and the back key still
		// cancels by default.
		this.setCanceledOnTouchOutside(false);

		initView();
		initData();
		initEvent();
	}

	// 定义控件事件
	private void initEvent() {
		dissmiss_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		code_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new TimeCount with a 60000 ms total, a 1000 ms step and the
				// code label.
				TimeCount time = new TimeCount(60000L, 1000L, code_text);//构造CountDownTimer对象
				time.start();//计时器开始计数,一定要开启计时器！

			}
		});

		phone_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's Done action is handled; it is consumed even when the input
				// is not exactly 6 characters, so the keyboard stays open and nothing more
				// happens.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (phone_edit.getText().length() != 6) {
						return true;
					}
					// With exactly 6 characters, the keyboard is hidden before doSomething runs.
					InputMethodManager imeManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imeManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

					doSomething();

					return true;
				}
				// Returning false for other actions lets the default editor handling run.
				return false;
			}
		});
	}

	private void doSomething() {

	}

	// 变量的定义
	private void initData() {
		// An empty number leaves the layout text unchanged; a number that CommonUtil rejects hides
		// layout_2 and shows an error text in place of the number.
		if (!TextUtils.isEmpty(messageStr)) {
			if (!CommonUtil.isValidphone(messageStr)) {
				layout_2.setVisibility(View.GONE);
				message.setText("手机格式不正确，请重新输入！");
				return;
			}
			// 隐藏手机号中间四位
			String replace = messageStr.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");

			message.setText(replace);
		}
	}

	// 控件的引入以及动态布局
	private void initView() {
		dissmiss_img = (ImageView) findViewById(R.id.dismiss_img);
		message = (TextView) findViewById(R.id.message);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		code_text = (TextView) findViewById(R.id.code_text);
		layout_2 = (LinearLayout) findViewById(R.id.layout);

	}


	/**
	 * Only stores the number, which is read once in onCreate, so calling this after the first show
	 * changes nothing on screen.
	 */
	public void setMessage(String message) {
		this.messageStr = message;
	}
}
