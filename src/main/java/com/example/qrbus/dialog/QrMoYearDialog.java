/*
 * Shows a month picker and a year picker. On confirm, it hands the chosen pair to a callback as a
 * two-digit "MM/yy" string and then closes. A title set before the dialog is created is stored and
 * applied in initData.
 */
package com.example.qrbus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.qrbus.R;

/**
 * 选择年月的dialog。
 */

public class QrMoYearDialog extends Dialog {
    NumberPicker year;
    NumberPicker month;
    private TextView title;
    TextView sure;
    private String title_str = "";
    ChooseTime chooseTime;

    public interface ChooseTime{
        void chooseTime(String mon_year);
    }

    public QrMoYearDialog(Context context, ChooseTime chooseTime) {
        super(context, R.style.qr_MyDialog);
        this.chooseTime = chooseTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_mo_year_layout);
        setCanceledOnTouchOutside(true);
        initView();
        initData();
    }

    private void initData() {
        if (!TextUtils.isEmpty(title_str)) {
            title.setText(title_str);
        }
        month.setMaxValue(12);
        month.setMinValue(01);
        month.setValue(month.getMinValue());

        // The 2017–2099 range keeps every year four digits long, so substring(2) below always
        // yields the last two.
        year.setMaxValue(2099);
        year.setMinValue(2017);
        year.setValue(year.getMinValue());
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pads single-digit months with a leading zero: month 3 with year 2025 gives
                // "03/25", and month 11 with year 2030 gives "11/30".
                chooseTime.chooseTime(((month.getValue() + "").length() == 1 ? ("0" + month.getValue()) : (month.getValue() + "")) + "/" + (year.getValue() + "").substring(2));
                dismiss();
            }
        });
    }

    private void initView() {
        year = (NumberPicker) findViewById(R.id.year);
        month = (NumberPicker) findViewById(R.id.month);
        title = (TextView) findViewById(R.id.title);
        sure = (TextView) findViewById(R.id.sure);
    }
    public void setTitle(String title_str) {
        this.title_str = title_str;
        // title is null before onCreate, so early calls only store the text for initData.
        if (null != title && !TextUtils.isEmpty(title_str)) {
            title.setText(title_str);
        }
    }
}
