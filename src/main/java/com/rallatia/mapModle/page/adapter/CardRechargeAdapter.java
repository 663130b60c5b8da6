package com.rallatia.mapModle.page.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallatia.ccelt.R;
import com.rendaTro.AmountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 旧版充值记录: card, amount, time and order number of each recharge.
 */
public class CardRechargeAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<HashMap<String, Objects>> list;

    public CardRechargeAdapter(Activity activity, ArrayList<HashMap<String, Objects>> list) {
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
            convertView = activity.getLayoutInflater().inflate(R.layout.recharge_item_layout, parent, false);
        }
        Map<String, ?> row = list.get(position);
        ((TextView) convertView.findViewById(R.id.card)).setText("卡号：" + row.get("cardNumber"));
        ((TextView) convertView.findViewById(R.id.money)).setText(AmountUtils.changeF2Y("" + row.get("rechargeAmount")) + "元");
        ((TextView) convertView.findViewById(R.id.time)).setText("充值时间：" + row.get("rechargeTime"));
        ((TextView) convertView.findViewById(R.id.order)).setText("订单号：" + row.get("orderNumber"));
        return convertView;
    }
}
