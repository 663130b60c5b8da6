/*
 * Edits the user's nickname and submits it, closing the screen once the submit reports success.
 * The current nickname arrives in the "nicheng" extra and prefills the field, with the cursor
 * placed at its end; typed input is capped at 10 characters. A blank entry shows a dialog instead
 * of submitting. Otherwise a UserBean carrying only the nickname goes to
 * UserInfoManager.commitData.
 */
package com.rallatia.userModle;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.melrotra.UserBean;
import com.melrotra.UserInfoManager;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

public class NickEditActivity extends XBaseActivity {

    private Button button;
    private String nicheng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nicheng_activity);
        // Shows the soft keyboard as soon as the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        nicheng = getIntent().getStringExtra("nicheng");
        findViewById(R.id.nicheng_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        final EditText editText = (EditText) findViewById(R.id.nicheng_edittext);
        if (!TextUtils.isEmpty(nicheng)) {
            editText.setText(nicheng);
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        // Puts the cursor after the prefilled text so typing continues from the end.
        editText.setSelection(editText.getText().toString().length());
        button = (Button) findViewById(R.id.nicheng_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trim applies only to this check: "  Tom " passes and is sent with its
                // spaces, while "   " counts as empty.
                if (editText.getText().toString().trim().equals("")) {
                    //获得焦点后软键盘会弹回来 收回软键盘
                    hiddenKeyBorad();
                    new AlertDialog.Builder(NickEditActivity.this)
                            .setTitle("提示")
                            .setMessage("没有输入昵称,请重新填写")
                            .setPositiveButton("确定",null)
                            .show();
                } else {
                    UserBean userBean = new UserBean();
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        userBean.setNickName("");
                    } else {
                        userBean.setNickName(editText.getText().toString());
                    }
                    // The screen stays open when the callback reports false, so the user can try
                    // again.
                    UserInfoManager.commitData(NickEditActivity.this,userBean,new UserInfoManager.CommitInerface(){
                        @Override
                        public void commit(boolean flag) {
                            if (flag) {
                                finish();
                            }
                        }
                    });
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit enables the button, even one that empties the field; an empty field is
                // caught on click.
                button.setEnabled(true);
            }
        });

    }

}
