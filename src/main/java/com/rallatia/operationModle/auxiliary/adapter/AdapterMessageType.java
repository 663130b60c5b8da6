package com.rallatia.operationModle.auxiliary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallatia.ccelt.R;

import java.util.List;
import java.util.Map;

/**
 * 消息类型列表：类型名和未读条数（"0" 时不显示）
 */
public class AdapterMessageType extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> list;

    public AdapterMessageType(Context context, List<Map<String, Object>> list) {
        this.context = context;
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
            convertView = View.inflate(context, R.layout.message_type_item, null);
        }
        Map<String, Object> map = list.get(position);
        ((TextView) convertView.findViewById(R.id.message_type_name)).setText("" + map.get("typeName"));
        TextView notRead = convertView.findViewById(R.id.message_type_unread);
        String count = "" + map.get("notRead");
        notRead.setVisibility(count.equals("0") ? View.GONE : View.VISIBLE);
        notRead.setText(count);
        return convertView;
    }
}
