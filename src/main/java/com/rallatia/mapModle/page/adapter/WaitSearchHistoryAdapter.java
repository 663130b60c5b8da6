/*
 * Binds search history entries, each a string map, to rows with an icon, a name line and an
 * optional direction line. A biaoji value of 站台 marks a station entry, and any other value is
 * shown as a bus line entry with its direction.
 */
package com.rallatia.mapModle.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 显示搜索记录的适配器
 *
 */
public class WaitSearchHistoryAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<HashMap<String, String>> sousuolist;


    public WaitSearchHistoryAdapter(Context context, ArrayList<HashMap<String, String>> sousuolist) {
        this.context = context;
        this.sousuolist = sousuolist;
    }

    @Override
    public int getCount() {
        return sousuolist.size();
    }

    @Override
    public Object getItem(int position) {
        return sousuolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A new row inflates the layout and keeps its child views in a holder stored as the tag; a
        // recycled row reuses both.
        if(convertView == null){
            holder = new ViewHolder();
            view=View.inflate(context, R.layout.dengche_sousuo_layout,null);
            holder.text1=(TextView) view.findViewById(R.id.dengche_sousuo_text1);
            holder.text2=(TextView) view.findViewById(R.id.dengche_sousuo_text2);
            holder.sousuolishi_img = (ImageView) view.findViewById(R.id.search_img);
            view.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        HashMap<String, String> map = sousuolist.get(position);

        holder.text1.setText(map.get("name"));
        // Both branches set the second line's visibility, so a recycled line row that is reused
        // for a station hides it again. A line entry with kaiwang X shows 开往：X, and a missing
        // kaiwang shows 开往：null.
        if(map.get("biaoji").equals("站台")){
            holder.sousuolishi_img.setImageResource(R.drawable.station4);
            holder.text2.setVisibility(View.GONE);
        }else{
            holder.sousuolishi_img.setImageResource(R.drawable.bus);
            holder.text2.setVisibility(View.VISIBLE);
            holder.text2.setText("开往："+map.get("kaiwang"));
        }
        return  view;
    }

    /**
     * Caches the row's child views for reuse across binds.
     */
    private class ViewHolder{
        TextView text1;
        TextView text2;
        ImageView sousuolishi_img;
    }

}
