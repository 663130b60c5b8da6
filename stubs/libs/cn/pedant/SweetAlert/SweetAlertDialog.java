/*
 * Stand-in for the app's modified SweetAlert (cn.pedant.SweetAlert; the served releases lack warning_text
 * and setWarnVisible): a dialog of one type (normal, error, success, progress) with a title, a content
 * text, a warning line showing the shared warning_text, and confirm and cancel buttons. A button without
 * a listener closes the dialog; the progress type shows a spinner and no confirm button.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

    /**
     * The stub has no WARNING_TYPE (3) or CUSTOM_IMAGE_TYPE (4), unlike the SweetAlert library.
     */
    public static final int NORMAL_TYPE = 0, ERROR_TYPE = 1, SUCCESS_TYPE = 2, PROGRESS_TYPE = 5;

    /** The line shown by setWarnVisible(true), shared by every dialog. */
    public static String warning_text = "";

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final ImageView mIcon;
    private final ProgressBar mProgress;
    private final TextView mTitle, mContent, mWarning;
    private final Button mConfirm, mCancel;
    private OnSweetClickListener mConfirmListener, mCancelListener;

    public SweetAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        mIcon = new ImageView(context);
        mProgress = new ProgressBar(context);
        mTitle = new TextView(context);
        mTitle.setTextSize(19);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mContent = new TextView(context);
        mWarning = new TextView(context);
        mWarning.setTextColor(Color.RED);
        mWarning.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        mCancel = new Button(context);
        mCancel.setVisibility(View.GONE);
        mConfirm = new Button(context);
        mConfirm.setText("确定");
        buttons.addView(mCancel);
        buttons.addView(mConfirm);
        for (View view : new View[]{mIcon, mProgress, mTitle, mContent, mWarning, buttons}) {
            root.addView(view);
        }
        setContentView(root);
        mConfirm.setOnClickListener(v -> click(mConfirmListener));
        mCancel.setOnClickListener(v -> click(mCancelListener));
        changeAlertType(NORMAL_TYPE);
    }

    private void click(OnSweetClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            // The stub closes the dialog at once, whereas the library closes it with an animation.
            dismiss();
        }
    }

    public SweetAlertDialog changeAlertType(int alertType) {
        mIcon.setVisibility(alertType == ERROR_TYPE || alertType == SUCCESS_TYPE ? View.VISIBLE : View.GONE);
        // The stub uses plain system drawables, whereas the library draws its own animated error
        // and success icons.
        mIcon.setImageResource(alertType == ERROR_TYPE ? android.R.drawable.ic_delete : android.R.drawable.checkbox_on_background);
        mProgress.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        mConfirm.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitle.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(CharSequence text) {
        mContent.setText(text);
        return showContentText(true);
    }

    public SweetAlertDialog showContentText(boolean show) {
        mContent.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirm.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancel.setText(text);
        return showCancelButton(text != null && !text.isEmpty());
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        mCancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public SweetAlertDialog setWarnVisible(boolean visible) {
        mWarning.setText(warning_text);
        mWarning.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
