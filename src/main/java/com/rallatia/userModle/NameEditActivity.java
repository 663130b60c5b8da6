/*
 * Lets the user change their name. The passed-in name fills a field capped at 20 characters, with
 * the keyboard shown. On save, a trimmed, non-blank name is sent through
 * UserInfoManager.commitData in a UserBean that holds only that name. Only when the commit
 * callback reports success does the screen set RESULT_OK with the trimmed name and finish. A blank
 * entry gets an alert instead, and nothing is sent.
 */
package com.rallatia.userModle;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.melrotra.UserBean;
import com.melrotra.UserInfoManager;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

/**
 * Edits the real name passed in as the "name" extra; on a saved name it returns it under "name".
 */
public class NameEditActivity extends XBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_edit);
        // Asks for the soft keyboard to be open as soon as the window shows, so typing can start
        // at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        findViewById(R.id.name_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        final EditText editText = findViewById(R.id.name_edittext);
        String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            editText.setText(name);
        }
        // The filter is set after setText, so it caps further typing at 20 characters but does not
        // cut a longer name that was passed in.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Puts the cursor after the last character of any prefilled name.
        editText.setSelection(editText.getText().length());
        findViewById(R.id.name_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a name of only spaces count as blank.
                final String name = editText.getText().toString().trim();
                if (name.equals("")) {
                    hiddenKeyBorad();
                    new AlertDialog.Builder(NameEditActivity.this)
                            .setTitle("提示")
                            .setMessage("没有输入姓名,请重新填写")
                            .setPositiveButton("确定", null)
                            .show();
                    return;
                }
                UserBean userBean = new UserBean();
                userBean.setName(name);
                UserInfoManager.commitData(NameEditActivity.this, userBean, new UserInfoManager.CommitInerface() {
                    @Override
                    public void commit(boolean flag) {
                        // On a false flag the screen stays open with the text as typed; nothing
                        // else happens here.
                        if (flag) {
                            setResult(RESULT_OK, new Intent().putExtra("name", name));
                            finish();
                        }
                    }
                });
            }
        });
    }
}
