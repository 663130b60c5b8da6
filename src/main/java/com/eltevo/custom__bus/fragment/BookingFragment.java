/*
 * Shows a ListView of four entries, each an image and a label, and opens a different activity for
 * each tapped row. initList fills dataList with maps keyed "image_id" and "item_name", which the
 * adapter's convert reads back to bind each row. The inflated view is kept in mView, so list setup
 * runs once per fragment instance even when onCreateView is called again.
 */
package com.eltevo.custom__bus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltevo.auxiliary.adapter.common.XAdapter;
import com.eltevo.auxiliary.adapter.common.XViewHolder;
import com.eltevo.custom__bus.notice.NoticeActivity;
import com.eltevo.custom__bus.passenger_flow.PassengerFlowActivity;
import com.eltevo.custom__bus.scheduled_bus.ScheduledBusActivity;
import com.eltevo.custom__bus.subscribe.SubscribeActivity;
import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookingFragment extends Fragment {
    ListView listView;
    List<HashMap<String, Object>> dataList = new ArrayList<>();
    XAdapter<HashMap<String, Object>> adapter;
    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate and set up only on the first call; later calls return the same view with its
        // list intact.
        if (mView == null) {
            mView = inflater.inflate(R.layout.bus_bianming_buju, container,
                    false);
            initView(mView);
        }
        // A reused view may still sit in the previous container, and adding a view that already
        // has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new XAdapter<HashMap<String, Object>>(getActivity(), R.layout.bus_main_list_item, dataList) {
            @Override
            public void convert(XViewHolder holder, HashMap<String, Object> model) {
                // image_id holds an Integer, so joining it to "" and parsing gives back the same
                // resource id.
                holder.setImage(R.id.item_image, Integer.parseInt("" + model.get("image_id")));
                holder.setText(R.id.item_name, "" + model.get("item_name"));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Positions follow the order of initList: 0 is the first entry and opens
                // SubscribeActivity, 3 the last and opens ScheduledBusActivity; any other position
                // starts nothing.
                switch (position) {
                    case 0:
                        intent.setClass(getActivity(), SubscribeActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(getActivity(), PassengerFlowActivity.class);
                        startActivity(intent);

                        break;
                    case 2:
                        intent.setClass(getActivity(), NoticeActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(getActivity(), ScheduledBusActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        initList();
    }

    private void initList() {
        // Cleared first so a repeated call does not add the four entries twice.
        dataList.clear();
        dataList.add(getItem(R.mipmap.custom_bus, "定制公交"));
        dataList.add(getItem(R.mipmap.keliuzhenji, "客流征集"));
        dataList.add(getItem(R.mipmap.message, "公告"));
        dataList.add(getItem(R.mipmap.bus_ticket, "班车购票"));
        // Tells the adapter the data changed so the rows are redrawn.
        adapter.notifyDataSetChanged();
    }

    /**
     * The keys must match the ones read in convert, or the row shows "null" and the image parse
     * fails.
     */
    private HashMap<String, Object> getItem(int image_id, String item_name) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("image_id", image_id);
        hashMap.put("item_name", item_name);
        return hashMap;
    }
}
