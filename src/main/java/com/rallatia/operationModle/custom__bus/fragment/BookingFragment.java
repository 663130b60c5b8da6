/*
 * Shows a fixed six-entry menu of bus services and sends each tap to the matching screen.
 * onCreateView inflates the layout only once and keeps it in mView. initView wires the adapter,
 * the pull-to-refresh widget and the click handler, then calls initList to fill dataList. The
 * order of entries added in initList must match the position cases in the click switch. Every tap
 * is refused while the network is down, and some entries also require a non-empty user id or
 * granted storage permissions before moving on.
 */
package com.rallatia.operationModle.custom__bus.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melrotra.TokenSavemanager;
import com.example.takephoto.activity.PHMainActivity;
import com.google.android.material.snackbar.Snackbar;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.custom__bus.MainActivity;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;
import com.rallatia.operationModle.custom__bus.WebShowActivity;
import com.rallatia.operationModle.custom__bus.passenger_flow.PassengerFlowActivity;
import com.rallatia.operationModle.custom__bus.scheduled_bus.ScheduledBusActivity;
import com.rallatia.operationModle.custom__bus.subscribe.SubscribeActivity;
import com.rallatia.operationModle.oneCardModle.OneCardListActivity;
import com.login.Login;
import com.permission_request.PermissionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookingFragment extends Fragment {
    /**
     * Cached root view, so the layout is inflated and wired once per fragment instance even when
     * onCreateView runs again.
     */
    View mView;
    ListView listView;
    SwipeRefreshLayout refresh_layout;
    /**
     * Backing list for the adapter; index i here is the position the click switch receives for the
     * i-th row.
     */
    List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
    XAdapter<HashMap<String, Object>> adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //动态布局
        if (mView == null) {
            mView = inflater.inflate(R.layout.bus_bianming_buju, container, false);
            initView(mView);
        }
        // The cached view may still be attached to the previous container; Android refuses to add
        // a child that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }
    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);

        // Built once and reused for every tap made while offline.
        final Snackbar snackbar = Snackbar.make(listView,"请打开网络哦",Snackbar.LENGTH_SHORT);

        adapter = new XAdapter<HashMap<String, Object>>(getActivity(), R.layout.bus_main_list_item, dataList) {
            @Override
            public void convert(XViewHolder holder, HashMap<String, Object> model) {
                // image_id is stored as an int resource id; concatenating with "" and parsing
                // gives back the same int, e.g. the value put by getItem for R.mipmap.custom_bus.
                holder.setImage(R.id.item_image, Integer.parseInt("" + model.get("image_id")));
                holder.setText(R.id.item_name, "" + model.get("item_name"));
            }
        };

        refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);

        refresh_layout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is static, so refreshing only stops the spinner and reloads nothing.
                refresh_layout.setRefreshing(false);
            }
        });

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The network check comes before every branch, including entries that need no
                // login.
                if(!Constants.isNetworkAvailable(getActivity())){
                   snackbar.show();
                    return;
                }
                Intent intent = new Intent();
                // Cases follow initList order: 0 custom travel, 1 tickets, 2 card service, 3
                // passenger flow, 4 notices, 5 photo reports; any other position does nothing.
                switch (position) {
                    case 0:
                        // TextUtils.isEmpty treats null and "" alike, so a missing user id also
                        // goes to Login instead of the booking screen.
                        if(TextUtils.isEmpty(TokenSavemanager.userId())){
                            Intent it = new Intent(getActivity(), Login.class);
                            startActivity(it);
                        }else {
                            intent.setClass(getActivity(), SubscribeActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        intent.setClass(getActivity(), ScheduledBusActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        ((MainActivity) getActivity()).checkPermission(new PermissionActivity.CheckPermListener() {
                            @Override
                            public void superPermission() {
                                intent.setClass(getActivity(), OneCardListActivity.class);
                                startActivity(intent);
                            }
                        }, R.string.stronge_one_card, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);

                        break;
                    case 3:
                        intent.setClass(getActivity(), PassengerFlowActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent.setClass(getActivity(), WebShowActivity.class);
                        // The web screen reads its target page from the "url" extra.
                        intent.putExtra("url","http://bus-portal.example/gjdt/fwdt");
                        startActivity(intent);
                        break;
                    case 5:
                        // Same login gate as position 0, but it reuses the shared intent rather
                        // than creating a new one.
                        if(TextUtils.isEmpty(TokenSavemanager.userId())){
                            intent.setClass(getActivity(), Login.class);
                            startActivity(intent);
                        }else {
                            intent.setClass(getActivity(), PHMainActivity.class);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        view.findViewById(R.id.convenience_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Must run after adapter is assigned, because initList calls adapter.notifyDataSetChanged.
        initList();
    }

    private void initList() {
        // Clearing first keeps a repeated call from duplicating the six entries.
        dataList.clear();
        dataList.add(getItem(R.mipmap.custom_bus, "定制出行"));
        dataList.add(getItem(R.mipmap.bus_ticket, "班车购票"));
        dataList.add(getItem(R.mipmap.img_service, "一卡通服务"));
        dataList.add(getItem(R.mipmap.keliuzhenji, "客流征集"));
        dataList.add(getItem(R.mipmap.message, "公告"));
        dataList.add(getItem(R.mipmap.img_takephoto, "安全随手拍"));
        adapter.notifyDataSetChanged();
    }


    /**
     * Builds one row map holding the keys convert reads: "image_id" (an int) and "item_name".
     */
    private HashMap<String, Object> getItem(int image_id, String item_name) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("image_id", image_id);
        item.put("item_name", item_name);
        return item;
    }
}
