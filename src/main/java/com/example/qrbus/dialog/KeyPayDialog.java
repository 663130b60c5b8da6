/*
 * Bottom-anchored numeric keypad dialog that collects a six-digit password into six QrPayBean
 * slots and passes the joined digits to a completion listener. onCreate must run initView before
 * initData, because setButtons wraps the image views that initView looks up. Key presses arrive
 * through the keyboard listener as positions, and click maps each one to digit entry, backspace or
 * completion. Dismissing the dialog, by the cancel image, an outside tap or a call to dismiss,
 * clears every slot.
 */
package com.example.qrbus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalveDex.Keyboard;
import com.rendaTro.CommonUtil;
import com.example.qrbus.R;
import com.example.qrbus.bean.QrPayBean;

import java.util.ArrayList;

public class KeyPayDialog extends Dialog {
    private Context context;
    /**
     * Twelve labels laid out so that each array index equals the position click receives.
     */
    private static final String KEY[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "<<", "0","完成"};
    private Keyboard keyboard;
    private ImageView cancel_img, password1_img, password2_img, password3_img,
            password4_img, password5_img, password6_img;
    String password = "";
    /**
     * Holds the six slots in display order; every keypad action scans this list, so its order
     * decides which slot fills or clears next.
     */
    ArrayList<QrPayBean> burrons = new ArrayList<>();
    public KeyPayDialog(Context context) {
        super(context, R.style.qr_MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.qr_key_pay_layout, null);
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.qr_animation_style);
        // Removing the decor padding and stretching the width to MATCH_PARENT lets the keypad span
        // the full screen width at the bottom.
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = mWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(lp);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        keyboard.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener() {
            @Override
            public void onKeyClick(int position, String title) {
                click(position);
            }
        });
        cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Clearing on every dismiss means a reopened dialog starts with six empty slots.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearPassWord();
            }
        });
    }

    public void clearPassWord() {
        for (QrPayBean b:burrons
             ) {
            b.clearPassWord();
        }
    }

    private void initData() {
        this.keyboard.setKeyboardKeys(KEY);
        setButtons();
    }

    @Override
    public void show() {
        // Before onCreate the keyboard is still null, so only a dialog that has already been
        // created gets its keys reapplied here.
        if (keyboard != null) {

            if (KEY != null) {

                keyboard.setKeyboardKeys(KEY);
            }
        }
        super.show();
    }

    /**
     * 向数组中添加密码辅助对象
     */
    private void setButtons() {
        burrons.add(getQrPayBean(password1_img));
        burrons.add(getQrPayBean(password2_img));
        burrons.add(getQrPayBean(password3_img));
        burrons.add(getQrPayBean(password4_img));
        burrons.add(getQrPayBean(password5_img));
        burrons.add(getQrPayBean(password6_img));

    }

    /**
     * 获取辅助对象
     * @param viewById
     * @return
     */
    private QrPayBean getQrPayBean(ImageView viewById) {
        return  new QrPayBean(viewById);
    }

    /**
     * position 0-8 为数字1-9，9 为退格，10 为数字0，11 为点击完成
     * @param position
     */
    private void click(int position) {
        // Digit keys: the first empty slot takes the digit and the scan stops. For example,
        // position 4 stores "5" and position 10 stores "0". When all six slots are full, the loop
        // finds no empty slot and the press is ignored.
        if (position < 11 && position != 9) {
            for ( QrPayBean qrPayBean :
                    burrons) {
                if (!qrPayBean.isClicked()) {
                    if (position == 10) {
                        qrPayBean.setPassWord("0");
                    } else {
                        qrPayBean.setPassWord((position + 1) + "");
                    }
                    return;
                }
            }
        } else if (position == 9) {

            // Backspace scans from the last slot backwards and clears only the last filled one;
            // with nothing entered it does nothing.
            for(int i = burrons.size() - 1; i >= 0; i--) {
                QrPayBean qrPayBean = burrons.get(i);
                if (qrPayBean.isClicked()) {
                    qrPayBean.clearPassWord();
                    return;
                }
            }
        } else if (position == 11) {
            // Completion needs all six slots filled; any empty slot shows a toast and stops before
            // the listener is called. With 1,2,3,4,5,6 entered, the listener receives "123456".
            String first_str = "";
            for ( QrPayBean qrPayBean :
                    burrons) {
                if (!qrPayBean.isClicked()) {
                    CommonUtil.showToast(context, "没有输入完成");
                    return;
                }
                first_str = first_str + qrPayBean.getPassWord();
            }
            commitPassWord(first_str);
        }
    }

    /**
     * 完成密码输入后的接口回调
     * @param first_str
     */
    private void commitPassWord(String first_str) {
        // With no listener set, completion has no effect beyond the checks above.
        if (null != onComPleteClickListener) {
            onComPleteClickListener.onComPlete(first_str);
        }
    }

    private void initView() {
        this.cancel_img = (ImageView) findViewById(R.id.cancel);
        this.password1_img = (ImageView) findViewById(R.id.password_password1);
        this.password2_img = (ImageView) findViewById(R.id.password_password2);
        this.password3_img = (ImageView) findViewById(R.id.password_password3);
        this.password4_img = (ImageView) findViewById(R.id.password_password4);
        this.password5_img = (ImageView) findViewById(R.id.password_password5);
        this.password6_img = (ImageView) findViewById(R.id.password_password6);
        this.keyboard = (Keyboard) findViewById(R.id.qr_key_pay_keyboard);
    }


    /**
     * 接口定义与获取
     */
    public interface OnComPleteClickListener {
        void onComPlete(String passWord);
    }

    private  OnComPleteClickListener onComPleteClickListener;

    public void setComPleteOnclickListener(OnComPleteClickListener onComPleteClickListener) {
        this.onComPleteClickListener = onComPleteClickListener;
    }

}
