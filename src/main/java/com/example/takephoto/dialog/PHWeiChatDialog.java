/*
 * A themed dialog with two tappable rows that forward taps to optional shoot and select callbacks,
 * plus a top text view that can be hidden. onCreate inflates the layout, then binds views, applies
 * the visibility flag and wires clicks, in that order because the later two steps use the views
 * found by initView. Callers should set setTopRightVisible before the dialog is first shown, since
 * onCreate reads the flag only once.
 */
package com.example.takephoto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.takephoto.R;

public class PHWeiChatDialog extends Dialog{


    public interface OnSelectClickListener {
        void onSelectClick();
    }

    private OnSelectClickListener onSelectClickListener;

    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }

    public interface OnShootClickListener {
        void onShootClick();
    }

    private OnShootClickListener onShootClickListener;

    public void setOnShootClickListener(OnShootClickListener onShootClickListener) {
        this.onShootClickListener = onShootClickListener;
    }

    private RelativeLayout shoot,select;
    private TextView top_textView;

    public PHWeiChatDialog(Context context) {
        super(context, R.style.PHMyDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_weichat_layout);
        // A tap outside the dialog's window dismisses it.
        setCanceledOnTouchOutside(true);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        shoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the tap happens, so it can be set after showing, and
                // with no listener the tap does nothing.
                if (onShootClickListener != null)
                {
                    onShootClickListener.onShootClick();
                }
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectClickListener != null)
                {
                    onSelectClickListener.onSelectClick();
                }
            }
        });
    }
    /**
     * Defaults to showing the top text view. It is read only in initData during onCreate.
     */
    private boolean visible = true;
    private void initData() {
        if (!visible)
        {
            top_textView.setVisibility(View.GONE);
        }
    }
    /**
     * A later call does not change a dialog that is already created, and passing true never makes
     * a hidden view visible again.
     */
    public void setTopRightVisible(boolean visible)
    {
        this.visible = visible;
    }

    private void initView() {
        shoot = (RelativeLayout) findViewById(R.id.shoot);
        select = (RelativeLayout) findViewById(R.id.select);
        top_textView = (TextView) findViewById(R.id.top_textview);
    }
}
