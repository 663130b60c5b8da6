/*
 * Binds each record map to one row, filling three TextViews by id from the map's shootTime,
 * illegalType and state.
 */
package com.example.takephoto.adapter;

import android.app.Activity;

import com.example.takephoto.R;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;

import java.util.List;
import java.util.Map;

/**
 * Rows of the user's reports from "inform/list": shooting time, violation type and state.
 */
public class AdapterUploadeRecode extends XAdapter<Map<String, Object>> {

    public AdapterUploadeRecode(Activity activity, List<Map<String, Object>> list) {
        super(activity, R.layout.ph_item_record, list);
    }

    @Override
    public void convert(XViewHolder helper, Map<String, Object> map) {
        // Each setText returns the holder, so the calls chain. A missing key shows as "null"
        // instead of throwing.
        helper.setText(R.id.ph_record_time, "" + map.get("shootTime"))
                .setText(R.id.ph_record_type, "" + map.get("illegalType"))
                .setText(R.id.ph_record_state, "" + map.get("state"));
    }
}
