/*
 * Feeds a settings list from AppSetBean rows using two view types: SPACE rows inflate a spacer
 * layout, and the other rows inflate an item layout with a name and an image. Views are recycled
 * per type, and only item views carry a ViewHolder tag, which getView reads back on every call.
 * CHECK rows show an on or off image taken from isCheck, while the other item rows show the image
 * the layout started with.
 */
package com.rallatia.userModle.setModle.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatia.ccelt.R;
import com.rallatia.userModle.setModle.Enum.SetType;
import com.rallatia.userModle.setModle.bean.AppSetBean;

import java.util.ArrayList;

public class AppSetAdapter extends BaseAdapter {
    ArrayList<AppSetBean> appSetBeen = null;
    Activity activity;

    public AppSetAdapter(ArrayList<AppSetBean> appSetBeen, Activity activity) {
        this.appSetBeen = appSetBeen;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return appSetBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return appSetBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for SPACE and 1 for every other row. This must agree with the count of 2 from
        // getViewTypeCount, so the list hands back only a recycled view of the same type.
        if (appSetBeen.get(position).getSetType() == SetType.SPACE) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            if (getItemViewType(position) == 0) {
                convertView = activity.getLayoutInflater().inflate(R.layout.app_set_space, null);
            } else {
                convertView = activity.getLayoutInflater().inflate(R.layout.app_set_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
        }

        // For a spacer view the tag is null, but the holder is used below only for non-SPACE rows,
        // which always get item views.
        viewHolder = (ViewHolder) convertView.getTag();

        AppSetBean appSetBean = appSetBeen.get(position);
        if (appSetBean.getSetType() != SetType.SPACE) {
            viewHolder.itemName.setText(appSetBean.getItemName());

            if (appSetBean.getSetType() == SetType.CHECK) {

                if (appSetBean.isCheck()) {
                    viewHolder.image.setImageResource(R.mipmap.on);
                } else {
                    viewHolder.image.setImageResource(R.mipmap.off);
                }

            } else {
                // defaultImage was captured from the freshly inflated item, so a recycled view
                // that last showed on or off gets its original image back.
                viewHolder.image.setImageDrawable(viewHolder.defaultImage);
            }
        }

        return convertView;
    }

    /**
     * Caches the item views and their initial drawable, so that recycled views skip findViewById.
     */
    static class ViewHolder {
        TextView itemName;
        ImageView image;
        Drawable defaultImage;

        ViewHolder(View itemView) {
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            image = (ImageView) itemView.findViewById(R.id.image);
            defaultImage = image.getDrawable();
        }
    }
}
