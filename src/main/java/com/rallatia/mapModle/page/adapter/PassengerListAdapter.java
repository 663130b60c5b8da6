package com.rallatia.mapModle.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallatia.ccelt.R;

import java.util.HashMap;
import java.util.List;

/**
 * 常用联系人列表的适配器
 */
public class PassengerListAdapter extends BaseAdapter {
    private Context activity;
    private List<HashMap<String, String>> list;

    public PassengerListAdapter(Context activity, List<HashMap<String, String>> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.passenger_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.passenger_name);
            holder.idCard = (TextView) convertView.findViewById(R.id.passenger_idcard);
            holder.phone = (TextView) convertView.findViewById(R.id.passenger_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> map = list.get(position);
        holder.name.setText(map.get("name"));
        holder.idCard.setText(map.get("idCard"));
        holder.phone.setText(map.get("phone"));
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView idCard;
        TextView phone;
    }
}
