/*
 * Shows a two-entry menu for passenger feedback: tapping the first entry opens the route
 * suggestion screen and the second opens an email composer. initView builds the adapter over
 * dataList, attaches it, then calls initList to fill the entries. The suggestion screen needs a
 * logged-in user, so without one the login screen is launched with request code 100, and
 * onActivityResult opens BusAdviceActivity once login returns RESULT_OK.
 */
package com.rallatia.operationModle.custom__bus.passenger_flow;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Explode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.rendaTro.CommonUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.login.Login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PassengerFlowActivity extends XBaseActivity {

    /**
     * Renders dataList entries, each a map built by getItem with the keys "image_id" and
     * "item_name".
     */
    XAdapter<HashMap<String, Object>> adapter = null;
    List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
    ListView listView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window enter transitions exist from API 21, so older devices open the activity without
        // the explode effect.
        if (android.os.Build.VERSION.SDK_INT >= 21) {// 定义炸开动画
            getWindow().setEnterTransition(new Explode());
            getWindow().setEnterTransition(new Explode());
        }
        setContentView(R.layout.passenger_flow_layout);
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("客流征集");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new XAdapter<HashMap<String, Object>>(this, R.layout.bus_main_list_item, dataList) {
            @Override
            public void convert(XViewHolder holder, HashMap<String, Object> model) {
                // getItem stores image_id as an Integer, so concatenating with "" and parsing
                // gives back the resource id; the icon is hidden right after, so only the name is
                // visible.
                holder.setImage(R.id.item_image, Integer.parseInt("" + model.get("image_id")));
                holder.setImageViewVisible(R.id.item_image, false);
                holder.setText(R.id.item_name, "" + model.get("item_name"));
            }
        };
        // Positions follow the insertion order in initList: 0 is the route suggestion entry and 1
        // is the opinion entry.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                Intent intent = new Intent();
                if (postion == 0) {
                    // An empty user id is treated as logged out; request code 100 lets
                    // onActivityResult continue to BusAdviceActivity after a successful login.
                    if (TextUtils.isEmpty(TokenSavemanager.userId())) {
                        Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
                        Intent t_intent = new Intent(PassengerFlowActivity.this, Login.class);
                        startActivityForResult(t_intent, 100);
                    } else {
                        intent.setClass(PassengerFlowActivity.this, BusAdviceActivity.class);
                        startActivity(intent);
                    }
                } else if (postion == 1) {
                    // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the
                    // subject is prefilled and the body left empty.
                    Intent data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:feedback@mail.example"));
                    data.putExtra(Intent.EXTRA_SUBJECT, "我对线路的意见");
                    data.putExtra(Intent.EXTRA_TEXT, "");
                    // resolveActivity returns null when no app can handle the intent, and
                    // startActivity would then throw, so a toast asks the user to set up a mailbox
                    // instead.
                    if (data.resolveActivity(getPackageManager()) != null) {
                        startActivity(data);
                    } else {
                        CommonUtil.showToast(PassengerFlowActivity.this, "请先绑定邮箱！");
                    }
                }
            }
        });
        listView.setAdapter(adapter);
        // Runs after setAdapter so that notifyDataSetChanged refreshes the list that is already
        // attached.
        initList();
    }

    private void initList() {
        // Clearing first keeps exactly two entries if the list is rebuilt.
        dataList.clear();
        dataList.add(getItem(R.mipmap.custom_bus, "拟开公交线路建议"));
        dataList.add(getItem(R.mipmap.message, "我的意见"));
        adapter.notifyDataSetChanged();
    }

    private HashMap<String, Object> getItem(int image, String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("image_id", image);
        map.put("item_name", name);
        return map;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result other than RESULT_OK leaves the user on this menu.
            case 100:
                if (resultCode == RESULT_OK) {
                    Intent t_intent = new Intent();
                    t_intent.setClass(PassengerFlowActivity.this, BusAdviceActivity.class);
                    startActivity(t_intent);
                }
            default:
                break;
        }
    }
}
