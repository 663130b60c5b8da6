package com.rallatia.ccelt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatia.ccelt.bean.UserBean;

import java.util.ArrayList;

/** The user tab's grid: one cell a row of UserBean, opening what the row's listener opens. */
public class UserAdapter extends BaseAdapter {
    private final ArrayList<UserBean> userBeen;
    private final Context context;

    public UserAdapter(ArrayList<UserBean> userBeen, Context context) {
        this.userBeen = userBeen;
        this.context = context;
    }

    @Override
    public int getCount() {
        return userBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return userBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.user_item, parent, false);
        }
        UserBean bean = userBeen.get(position);
        convertView.findViewById(R.id.space).setVisibility(bean.isShowSpace() ? View.VISIBLE : View.GONE);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(bean.getIcon());
        ((TextView) convertView.findViewById(R.id.title)).setText(bean.getTitle());
        convertView.setOnClickListener(bean.getOnClickListener());
        return convertView;
    }
}
