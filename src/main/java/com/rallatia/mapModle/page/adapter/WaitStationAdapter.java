/*
 * Binds nearby stop maps to rows showing the stop name, the distance from the user and the lines
 * that pass through it. Each entry must hold stationName as a String and distance as an Integer,
 * because both are cast before display, while lineNames may be any object.
 */
package com.rallatia.mapModle.page.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WaitStationAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<HashMap<String, Object>> poiItems;

    public WaitStationAdapter(Context context, ArrayList<HashMap<String, Object>> poiItems) {
        this.context = context;
        this.poiItems = poiItems;
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A new row inflates the layout and caches its three text views in a holder stored as the
        // tag; a recycled row reuses them.
        if(convertView == null){
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.fragment_dengche_zhandian_adpter, null);
            viewHolder.title = (TextView) view.findViewById(R.id.bus_stop_name);
            viewHolder.distance = (TextView) view.findViewById(R.id.bus_stop_distance);
            viewHolder.lines = (TextView) view.findViewById(R.id.bus_lines);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        //站点名称
        String stationName =  (String) poiItems.get(position).get("stationName");
        viewHolder.title.setText(stationName);
        //距离
        int distance = (Integer) poiItems.get(position).get("distance");
        // Example: a distance of 350 shows 距您, then 350 in orange, then 米.
        viewHolder.distance.setText(Html.fromHtml("距您<font color='#ff7d01'>"+ distance +"</font>米"));
        //站点经过的线路
        String lineNames = poiItems.get(position).get("lineNames")+"";
        // lineNames is concatenated into a string, so any object type is accepted and a missing
        // key shows the text null.
        viewHolder.lines.setText(lineNames);

        return view;
    }

    /**
     * Holds a row's text views so they are looked up once per inflated row.
     */
    private class ViewHolder{
        TextView title;
        TextView distance;
        TextView lines;
    }
}
