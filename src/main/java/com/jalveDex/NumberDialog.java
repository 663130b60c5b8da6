/*
 * Builds a year picker and a confirm button in code. The caller's click listener reads getValue.
 * The button only runs that listener, so dismissing the dialog is up to the caller.
 */
package com.jalveDex;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.example.baseapplicationmodule.R;

import java.util.Calendar;

/**
 * Picks a year, from 2000 to this year; the confirm button runs the listener given to setOnClick.
 */
public class NumberDialog extends Dialog {
    private final NumberPicker picker;
    private final Button confirm;

    public NumberDialog(Activity activity) {
        super(activity);
        picker = new NumberPicker(activity);
        // The id from resources lets the picker be found and its state kept by id.
        picker.setId(R.id.year_picker);
        picker.setMinValue(2000);
        // The upper bound is the current year at the moment the dialog is built.
        picker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        // With wrapping off, scrolling stops at 2000 and at the current year.
        picker.setWrapSelectorWheel(false);
        confirm = new Button(activity);
        confirm.setText("确定");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(picker);
        layout.addView(confirm);
        setContentView(layout);
    }

    public void setOnClick(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    public void setData(int value) {
        // NumberPicker clamps a value outside the range to the nearest bound.
        picker.setValue(value);
    }

    public int getValue() {
        return picker.getValue();
    }
}
