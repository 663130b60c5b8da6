/*
 * Shows a settings list built from AppSetBean rows and reacts to taps by row position. initView
 * attaches the adapter to the shared appSetBeen list, fills the list in getData, then adds a
 * logout footer. The click handler relies on the row order that getData creates. A tap toggles one
 * of the first three check rows, opens the SetGetOutCarActivity or account screen, or clears
 * Glide's disk cache, and every tap ends with an adapter refresh.
 */
package com.rallatia.userModle.setModle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.rendaTro.CommonUtil;
import com.melrotra.TokenSavemanager;
import com.melrotra.UserInfoManager;
import com.ralneDex.message.LoginMessage;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.userModle.setModle.Enum.SetType;
import com.rallatia.userModle.setModle.adapter.AppSetAdapter;
import com.rallatia.userModle.setModle.bean.AppSetBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AppSetActivity extends XBaseActivity {
    ListView listview;
    /**
     * The adapter receives this same list object, so rows are added and edited here in place
     * rather than handed over again.
     */
    ArrayList<AppSetBean> appSetBeen = new ArrayList<>();
    AppSetAdapter appSetAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_set);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTop();
        top_title.setText("设置");
        listview = findViewById(R.id.listview);
        appSetAdapter = new AppSetAdapter(appSetBeen, this);
        listview.setAdapter(appSetAdapter);
        // getData runs after the adapter is attached, so its closing notifyDataSetChanged is what
        // makes the eight rows appear.
        getData();
        setFooter();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes appSetBeen directly, so the branches below assume the exact
                // order added in getData: 0 to 2 are check rows, 3 and 5 are click rows, 4 and 6
                // are SPACE rows, and 7 clears the cache.
                AppSetBean appSetBean = appSetBeen.get(position);

                // Only the bean's flag is flipped here; the refresh at the end of the handler
                // redraws the new check state.
                if (position == 0) {
                    if (appSetBean.isCheck()) {
                        appSetBean.setCheck(false);
                    } else {
                        appSetBean.setCheck(true);

                    }
                } else if (position == 1) {
                    if (appSetBean.isCheck()) {
                        appSetBean.setCheck(false);
                    } else {
                        appSetBean.setCheck(true);
                    }
                } else if (position == 2) {
                    if (appSetBean.isCheck()) {
                        appSetBean.setCheck(false);
                    } else {
                        appSetBean.setCheck(true);
                    }
                } else if (position == 3) {
                    Intent intent = new Intent(getApplicationContext(), SetGetOutCarActivity.class);
                    startActivity(intent);
                } else if (position == 4) {
                } else if (position == 5) {
                    Intent intent = new Intent(getApplicationContext(), SetAcountSalefyActivity.class);
                    startActivity(intent);
                } else if (position == 6) {

                } else if (position == 7) {
                    //清楚缓存
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Glide.get(AppSetActivity.this).clearDiskCache();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtil.showToast(AppSetActivity.this, "清除缓存成功");
                                }
                            });
                        }
                    }.start();
                }
                // Runs for every position, including the navigation rows and the SPACE rows that
                // do nothing else, so toggled check marks are redrawn.
                appSetAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setFooter() {
        View v = getLayoutInflater().inflate(R.layout.app_set_footer, null);
        Button button = (Button) v.findViewById(R.id.button);
        button.setText("退出登录");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored token and user info, then posts LoginMessage on the default
                // EventBus for its subscribers, and finally closes this screen.
                TokenSavemanager.clean();
                UserInfoManager.clean();
                EventBus.getDefault().post(new LoginMessage());
                finish();
            }
        });
        // The footer sits after the eight data rows and is not an entry in appSetBeen.
        listview.addFooterView(v);
    }

    private void getData() {
        appSetBeen.add(getBean("消息推送", SetType.CHECK, false));
        appSetBeen.add(getBean("短信提醒", SetType.CHECK, false));
        appSetBeen.add(getBean("wifi条件下自动更新", SetType.CHECK, false));

        appSetBeen.add(getBean("到站提醒", SetType.CLICK, false));
        appSetBeen.add(getBean("到站提醒", SetType.SPACE, false));
        appSetBeen.add(getBean("账号与安全", SetType.CLICK, false));
        appSetBeen.add(getBean("账号与安全", SetType.SPACE, false));
        appSetBeen.add(getBean("清除缓存", SetType.CLICK, false));
        appSetAdapter.notifyDataSetChanged();
    }

    private AppSetBean getBean(String itemName, SetType setType, boolean isCheck) {
        return new AppSetBean(itemName, setType, isCheck);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
