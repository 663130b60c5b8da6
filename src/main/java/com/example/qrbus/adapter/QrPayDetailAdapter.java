/*
 * Binds transaction maps to rows showing a name, a time, a signed amount and an optional result
 * label. getView reuses a holder from the row's tag. It then picks sign, color and time source
 * from the map's type code, builds the name from typeName and payType, and decides whether to show
 * the result label.
 */
package com.example.qrbus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendaTro.CommonUtil;
import com.example.qrbus.R;

import java.util.List;
import java.util.Map;

public class QrPayDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each map needs type, typeName and amount, plus createDate or swipingCardTime depending on
     * type; toString is called on these without null checks.
     */
    private List<Map<String,Object>> list;

    public QrPayDetailAdapter(Context context, List<Map<String,Object>> list) {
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
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.qr_pay_detail_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.qr_pay_detail_name);
            holder.time = (TextView) convertView.findViewById(R.id.qr_pay_detail_time);
            holder.money = (TextView) convertView.findViewById(R.id.qr_pay_detail_money);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String,Object> map = list.get(position);
        String code = map.get("type").toString();
        // Type codes other than empty, "0" and "1" show one color and a "-" prefix; empty, "0" and
        // "1" get the other color and a "+" prefix, and they always take their time from
        // createDate.
        if (!TextUtils.isEmpty(code) && !code.equals("0") && !code.equals("1")) {
            holder.money.setTextColor(Color.parseColor("#ffaa00"));
            if (code.equals("2")) {
                // swipingCardTime is read as fixed-width fields and must hold at least 14
                // characters. For example, AAAABBCCDDEEFF becomes "AAAA-BB-CC DD:EE:FF"; a shorter
                // string throws from substring.
                holder.time.setText(map.get("swipingCardTime").toString().substring(0, 4) + "-"
                        + map.get("swipingCardTime").toString().substring(4, 6) + "-"
                        + map.get("swipingCardTime").toString().substring(6, 8) + " "
                        + map.get("swipingCardTime").toString().substring(8, 10) + ":"
                        + map.get("swipingCardTime").toString().substring(10, 12) + ":"
                        + map.get("swipingCardTime").toString().substring(12, 14));
            } else {
                // createDate is parsed as a long for CommonUtil.switchTimeMillis; a non-numeric
                // value throws NumberFormatException, which is not caught here.
                holder.time.setText(CommonUtil.switchTimeMillis(Long.parseLong(map.get("createDate").toString())));
            }
            // Only the amount formatting is guarded; a parse failure shows the fallback text.
            try {
                holder.money.setText("-" + CommonUtil.changeF2Y(Long.parseLong(map.get("amount").toString()))+"元");
            } catch (Exception e) {
                holder.money.setText("读取失败");
            }
        } else {
            holder.money.setTextColor(Color.parseColor("#0098ff"));
            holder.time.setText(CommonUtil.switchTimeMillis(Long.parseLong(map.get("createDate").toString())));
            try {
                holder.money.setText("+" + CommonUtil.changeF2Y(Long.parseLong(map.get("amount").toString()))+"元");
            } catch (Exception e){
                holder.money.setText("读取失败");
            }
        }

        // Only the exact typeName literal checked here gets a prefix: payType "4" selects the
        // first prefix, and any other or absent payType selects the second.
        if (map.get("typeName").toString().equals("乘车扣款")) {
            if (map.containsKey("payType") && map.get("payType").toString().equals("4")) {//信用卡
                holder.name.setText("信用卡" + map.get("typeName").toString());
            } else {
                holder.name.setText("春城通余额" + map.get("typeName").toString());
            }
        } else {
            holder.name.setText(map.get("typeName").toString());
        }

        // The label is hidden for an empty code, code "5", or a map without status. Otherwise
        // status "1" shows the success text and anything else, including an empty string, shows
        // failure. Visibility is set in both branches because rows are reused.
        if (TextUtils.isEmpty(code) || code.equals("5") || !map.containsKey("status")) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
            String status = map.get("status").toString();//状态 1：成功
            if (TextUtils.isEmpty(status) || !status.equals("1")) {
                holder.status.setText("失败");
            } else {
                holder.status.setText("成功");
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView name,time,money,status;
    }
}
