/*
 * Gives fragments the same helpers as the base activities, a progress dialog, an own Volley queue
 * and keyboard hiding, reaching the context, UI thread and window through the host activity.
 * onDestroy dismisses the dialog and stops the queue. Each helper calls getActivity(), so the
 * fragment must be attached when they run.
 */
package com.rallatia.operationModle.custom__bus;

import android.content.Context;
import androidx.fragment.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rallatia.operationModle.auxiliary.view.CustomProgressDialog;

/**
 * 基础fragment
 * 
 */
public class XBaseFragment extends Fragment {

	protected ImageView back, right_bn;
	protected TextView top_title;

	protected void initView() {
	};

	RequestQueue mQueue = null;

	/**
	 * The queue is built on the host activity's context on first use.
	 */
	public RequestQueue getmQueue() {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getActivity());
		}
		return mQueue;
	}

	CustomProgressDialog mBar;

	public void showProgressBar() {
		// Posted through the host activity so calls from background threads are safe to make,
		// provided the fragment is still attached.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (mBar == null) {
					mBar = new CustomProgressDialog(getActivity());
				}
				if (!getActivity().isFinishing() && !mBar.isShowing()) {
					mBar.show();
				}
			}
		});
	}

	public void hiddenKeyBorad() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
				.getWindowToken(), 0);
	}

	public void hiddenProgressBar() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (!getActivity().isFinishing() && mBar != null) {
					mBar.dismiss();
					// Cleared so a later show creates a fresh dialog.
					mBar = null;
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Releases the dialog and the queue before the fragment goes away.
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
