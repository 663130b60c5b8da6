package com.rallatia.mapModle.page.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallatia.ccelt.R;

import java.util.HashMap;
import java.util.List;

/**
 * 已绑定的一卡通: the face number of each card and its unbind button.
 */
public class BundleCardAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<HashMap<String, String>> list;
    private UnLock unLock;

    public interface UnLock {
        void unlock(int postion);
    }

    public BundleCardAdapter(Activity activity, List<HashMap<String, String>> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setUnLock(UnLock unLock) {
        this.unLock = unLock;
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
            convertView = activity.getLayoutInflater().inflate(R.layout.bundle_card_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.card_num)).setText("卡号：" + list.get(position).get("cardNumber"));
        convertView.findViewById(R.id.unlock).setVisibility(unLock == null ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unLock.unlock(position);
            }
        });
        return convertView;
    }
}
