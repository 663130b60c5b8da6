/*
 * Offers the same helpers as XBaseActivity for screens built on FragmentActivity: a top bar whose
 * back button finishes, an own Volley queue created on demand, a progress dialog usable from any
 * thread and keyboard hiding. Its top bar has no text button and it has no request tag. onDestroy
 * dismisses the dialog and stops the queue.
 */
package com.rallatia.operationModle.custom__bus;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rallatia.operationModle.auxiliary.view.CustomProgressDialog;
import com.rallatia.ccelt.R;

/**
 * 基础Activity
 * 
 */
public class XBaseFragmentActivity extends FragmentActivity {

	protected ImageView back, right_bn;
	protected TextView top_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * Call after setContentView; the layout must contain R.id.back or setting its listener throws.
	 */
	protected void initTop() {
		top_title = (TextView) findViewById(R.id.top_title);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		right_bn = (ImageView) findViewById(R.id.right_bn);
	}

	protected void initView() {
	};

	RequestQueue mQueue = null;

	/**
	 * Same instance returned until onDestroy stops it and sets the field to null.
	 */
	public RequestQueue getmQueue() {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		return mQueue;
	}

	CustomProgressDialog mBar;

	public void showProgressBar() {
		// Runs on the UI thread; the dialog is made once and shown only when not already showing
		// and the screen is not finishing.
		runOnUiThread(new Runnable() {
			public void run() {
				if (mBar == null) {
					mBar = new CustomProgressDialog(XBaseFragmentActivity.this);
				}
				if (!isFinishing() && !mBar.isShowing()) {
					mBar.show();
				}
			}
		});
	}

	public void hiddenKeyBorad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				0);
	}

	public void hiddenProgressBar() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (!isFinishing() && mBar != null) {
					mBar.dismiss();
					// Set to null so the next show builds a new dialog; when finishing, onDestroy
					// handles dismissal instead.
					mBar = null;
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Dismiss and stop before super.onDestroy so neither the dialog nor the queue outlives the
		// activity.
		if (mBar != null) {
			mBar.dismiss();
			mBar = null;
		}
		if (mQueue != null) {
			mQueue.stop();
			mQueue = null;
		}
		super.onDestroy();
	}

}
