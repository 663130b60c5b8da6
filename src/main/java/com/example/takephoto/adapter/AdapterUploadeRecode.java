package com.example.takephoto.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.takephoto.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the user's reports from "inform/list": shooting time, violation type and state.
 */
public class AdapterUploadeRecode extends BaseAdapter {
    private final Activity activity;
    private final List<Map<String, Object>> list;

    public AdapterUploadeRecode(Activity activity, List<Map<String, Object>> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.ph_item_record, parent, false);
        }
        Map<String, Object> map = list.get(position);
        ((TextView) convertView.findViewById(R.id.ph_record_time)).setText("" + map.get("shootTime"));
        ((TextView) convertView.findViewById(R.id.ph_record_type)).setText("" + map.get("illegalType"));
        ((TextView) convertView.findViewById(R.id.ph_record_state)).setText("" + map.get("state"));
        return convertView;
    }
}
