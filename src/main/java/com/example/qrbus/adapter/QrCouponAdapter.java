/*
 * Binds a list of coupon maps to two row layouts for a ListView. getItemViewType picks the layout
 * from each map's status. getView then inflates or reuses a row of that type through a per-type
 * holder kept in the view's tag, and fills it from the map. Each row has an expand toggle whose
 * state lives in the map's flag entry, so a click writes back to the shared list and later binds
 * of that position show the same state.
 */
package com.example.qrbus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendaTro.CommonUtil;
import com.example.qrbus.R;

import java.util.List;
import java.util.Map;

public class QrCouponAdapter extends BaseAdapter {

    private Context context;
    /**
     * Rows read status, preferentialAmount, remarks, endTime, details and flag from each map; the
     * list reference is held as passed, and row clicks rewrite flag in place.
     */
    private List<Map<String, Object>> list;
    /**
     * Values returned by getItemViewType; ListView requires them to stay within 0 to TYPE_COUNT -
     * 1.
     */
    private final int TYPE_ONE = 0;
    private final int TYPE_TWO = 1;
    private final int TYPE_COUNT = 2;
    public QrCouponAdapter(Context context, List<Map<String, Object>> list) {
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
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }
    @Override
    public int getItemViewType(int position) {
        // Every map needs a status entry, since toString is called on it directly; only the exact
        // string "4" selects TYPE_ONE, so "04" or " 4" falls to TYPE_TWO.
        String status = list.get(position).get("status").toString();
        if (status.equals("4")) {
            return TYPE_ONE;
        } else {
            return TYPE_TWO;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder1 vh1 = null;
        ViewHolder2 vh2 = null;
        // Because getViewTypeCount reports two types, ListView only hands back a convertView
        // inflated for the same type, which keeps the tag casts below matching the holder class.
        int type = getItemViewType(position);
        //优惠券 未过期---红色
       if (convertView == null) {
            if (type==TYPE_ONE) {
                vh1 = new ViewHolder1();
                convertView = View.inflate(context, R.layout.qr_coupon_red_item, null);
                vh1.name = (TextView) convertView.findViewById(R.id.qr_red_name);
                vh1.money = (TextView) convertView.findViewById(R.id.qr_red_money);
                vh1.source = (TextView) convertView.findViewById(R.id.qr_red_source);
                vh1.time = (TextView) convertView.findViewById(R.id.qr_red_time);
                vh1.img = (ImageView) convertView.findViewById(R.id.qr_red_img);
                vh1.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.qr_red_layout);
                vh1.message = (TextView) convertView.findViewById(R.id.qr_red_message);
                convertView.setTag(vh1);
            }else if (type==TYPE_TWO) {
                vh2 = new ViewHolder2();
                convertView = View.inflate(context, R.layout.qr_coupon_gray_item, null);
                vh2.name = (TextView) convertView.findViewById(R.id.qr_gray_name);
                vh2.money = (TextView) convertView.findViewById(R.id.qr_gray_money);
                vh2.source = (TextView) convertView.findViewById(R.id.qr_gray_source);
                vh2.time = (TextView) convertView.findViewById(R.id.qr_gray_time);
                vh2.img = (ImageView) convertView.findViewById(R.id.qr_gray_img);
                vh2.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.qr_gray_layout);
                vh2.message = (TextView) convertView.findViewById(R.id.qr_gray_message);
                vh2.statue_img = (ImageView)convertView.findViewById(R.id.qr_statue_img);
                convertView.setTag(vh2);
            }
        }  else {
           // Reused rows take their holder from the tag instead of repeating findViewById.
           if (type==TYPE_ONE){
               vh1= (ViewHolder1) convertView.getTag();
           }
            if (type==TYPE_TWO){
                vh2 = (ViewHolder2)convertView.getTag();
            }
       }
       final Map<String, Object> map = list.get(position);
        if (type==TYPE_ONE){
            // preferentialAmount is formatted by CommonUtil.changeF2Y; a missing key or any
            // exception from formatting shows the fallback text instead of failing the whole row.
            try {
                vh1.money.setText(CommonUtil.changeF2Y(map.get("preferentialAmount").toString()) + "元");
            } catch (Exception e) {
                vh1.money.setText("读取异常");
            }
            vh1.source.setText(map.get("remarks").toString());
            // Keeps only the text before the first space, so an endTime of the form "date time"
            // shows just the date; a value without a space is shown whole.
            vh1.time.setText("有效期至 " + map.get("endTime").toString().split(" ")[0]);
            vh1.message.setText(map.get("details").toString());
            // flag "true" means collapsed: details hidden and img_weizhankai shown; any other
            // value, including "false", shows the details with img_zhankai.
            vh1.img.setImageResource(map.get("flag").equals("true") ? R.mipmap.img_weizhankai : R.mipmap.img_zhankai);
            vh1.message.setVisibility(map.get("flag").equals("true") ? View.GONE : View.VISIBLE);
            final ViewHolder1 finalVh1 = vh1;
            // A new listener replaces the old one on every bind, so a reused row never toggles the
            // map of an earlier position.
            vh1.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the current flag before flipping it: with flag "true" the details
                    // become visible and "false" is stored, and the next click reverses this.
                    // Keeping the state in the map lets it survive scrolling and view reuse.
                    finalVh1.img.setImageResource(map.get("flag").equals("true") ? R.mipmap.img_zhankai : R.mipmap.img_weizhankai);
                    finalVh1.message.setVisibility(map.get("flag").equals("true") ? View.VISIBLE :  View.GONE);
                    map.put("flag", map.get("flag").equals("true") ? "false" : "true");
                }
            });

        }else if (type==TYPE_TWO) {
            // Gray rows fill the same fields as red rows and then also set a status icon.
            try {
                vh2.money.setText(CommonUtil.changeF2Y(map.get("preferentialAmount").toString()) + "元");
            } catch (Exception e) {
                vh2.money.setText("读取异常");
            }
            vh2.source.setText(map.get("remarks").toString());
            vh2.time.setText("有效期至 " + map.get("endTime").toString().split(" ")[0]);
            vh2.message.setText(map.get("details").toString());
            vh2.img.setImageResource(map.get("flag").equals("true") ? R.mipmap.img_weizhankai : R.mipmap.img_zhankai);
            vh2.message.setVisibility(map.get("flag").equals("true") ? View.GONE : View.VISIBLE);
            final ViewHolder2 finalVh2 = vh2;
            vh2.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalVh2.img.setImageResource(map.get("flag").equals("true") ? R.mipmap.img_zhankai : R.mipmap.img_weizhankai);
                    finalVh2.message.setVisibility(map.get("flag").equals("true") ? View.VISIBLE :  View.GONE);
                    map.put("flag", map.get("flag").equals("true") ? "false" : "true");
                }
            });

            if (map.get("status").toString().equals("1")) {//1.已失效 2.已过期 3.已使用
                vh2.statue_img.setImageResource(R.mipmap.img_yishixiao);
            } else if (map.get("status").toString().equals("2")) {
                vh2.statue_img.setImageResource(R.mipmap.img_yiguoqi);
            } else if (map.get("status").toString().equals("3")) {
                vh2.statue_img.setImageResource(R.mipmap.img_yishiyong);
            }
        }
        return convertView;

    }

    /**
     * Holds the looked-up views of a red row so getView can reuse them from the view tag.
     */
    static class ViewHolder1 {
        TextView name,money,source,message,time;
        ImageView img;
        RelativeLayout relativeLayout;
    }

    /**
     * Same views as ViewHolder1 plus statue_img for the status icon of a gray row.
     */
    static class ViewHolder2 {
        TextView name,money,source,message,time;
        ImageView img,statue_img;
        RelativeLayout relativeLayout;
    }

}
