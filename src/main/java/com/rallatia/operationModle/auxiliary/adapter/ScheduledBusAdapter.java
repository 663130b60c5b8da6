package com.rallatia.operationModle.auxiliary.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallatia.ccelt.R;
import com.rallatia.operationModle.auxiliary.bean.UserBean;

import java.util.ArrayList;

/**
 * The passengers chosen for a ticket, each with a delete button that reports the row to DeleteInter.
 */
public class ScheduledBusAdapter extends BaseAdapter {
    private final ArrayList<UserBean> list;
    private final Activity activity;
    private DeleteInter deleteInter;

    public interface DeleteInter {
        void delete(int pos);
    }

    public ScheduledBusAdapter(ArrayList<UserBean> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    public void setDeleteInter(DeleteInter deleteInter) {
        this.deleteInter = deleteInter;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.bus_passenger_item, parent, false);
        }
        UserBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.id_card)).setText(bean.getIdCard());
        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteInter != null) {
                    deleteInter.delete(position);
                }
            }
        });
        return convertView;
    }
}
