package com.rallatia.mapModle.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallatia.ccelt.R;

import java.util.List;
import java.util.Map;

/**
 * 消息中心列表的适配器
 */
public class MessageCenterAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> list;

    public MessageCenterAdapter(Context context, List<Map<String, Object>> list) {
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
            convertView = View.inflate(context, R.layout.message_item, null);
        }
        Map<String, Object> map = list.get(position);
        ((TextView) convertView.findViewById(R.id.message_title)).setText("" + map.get("title"));
        ((TextView) convertView.findViewById(R.id.message_time)).setText("" + map.get("createTime"));
        return convertView;
    }
}
