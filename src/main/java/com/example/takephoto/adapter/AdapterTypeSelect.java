/*
 * Binds each dictionary map to one row whose root view is a TextView showing the map's flagValue.
 */
package com.example.takephoto.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.example.takephoto.R;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;

import java.util.List;
import java.util.Map;

/**
 * Rows of the violation types from "inform/getDict": each shows its "flagValue".
 */
public class AdapterTypeSelect extends XAdapter<Map<String, Object>> {

    public AdapterTypeSelect(Activity activity, List<Map<String, Object>> list) {
        super(activity, R.layout.ph_item_type, list);
    }

    /**
     * The row's root view must be a TextView, because the convert view is cast directly. The "" +
     * prefix turns a missing key into the text "null" instead of throwing.
     */
    @Override
    public void convert(XViewHolder helper, Map<String, Object> item) {
        ((TextView) helper.getConvertView()).setText("" + item.get("flagValue"));
    }
}
