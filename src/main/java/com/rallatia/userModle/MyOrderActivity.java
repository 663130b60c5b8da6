/*
 * Shows the signed-in user's orders in a list fetched from the server, and lets the user open,
 * repay or delete them. loadData posts the user id to the all-orders endpoint and, on success,
 * refills the shared list in place so the adapter built in init shows the new rows. It runs on
 * create, on a new intent, on the refresh broadcast and after a delete succeeds. Tapping a row
 * branches on its state: states 2, 3 and 7 only show a toast, state 8 opens a payment sheet that
 * leads to repay and the payment manager, and any other state opens the detail screen. A
 * long-press asks for confirmation and then calls deleteOrder.
 */
package com.rallatia.userModle;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.adapter.MyOrderAdapter;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.operationModle.custom__bus.subscribe.OrderDetailActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sourceforge.simcpux.payManager.PayManager;
import net.sourceforge.simcpux.payManager.PayModel;

import org.json.JSONObject;

public class MyOrderActivity extends XBaseActivity {

    private ListView listView;
    private MyOrderAdapter adapter;
    /**
     * Backing data for the adapter; this same instance is cleared and refilled, so the adapter
     * created in init never needs replacing. Each row is a map of server fields such as id, state,
     * mark, lineName, time and dateStr.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    private TextView textView;
    /**
     * Empty-state layout: hidden when the server returns orders and shown when it does not.
     */
    private LinearLayout dingdanbuju;
    private String url;
    /**
     * Departure time in epoch milliseconds, parsed from the last tapped row's date and time.
     */
    private long time;
    /**
     * Registered in onCreate and unregistered in onDestroy; any broadcast with the refresh action
     * reloads the list.
     */
    RefreshRecriver refreshRecriver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodedingdan);
        refreshRecriver = new RefreshRecriver();
        // Registered before the first load so a refresh broadcast that arrives while the screen is
        // open triggers loadData; onDestroy must unregister it to keep the pair balanced.
        registerReceiver(refreshRecriver, new IntentFilter(Constants.refresh));
        // init must run before loadData and setListener, because both use the list view and
        // adapter it creates.
        init();
        loadData();
        setListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when the activity is brought back with a new intent, and reloads the orders instead
        // of recreating the screen.
        super.onNewIntent(intent);
        System.out.print("-------------刷新");
        loadData();
    }

    /**
     * 处理一些交互等操作
     */
    private void init() {
        findViewById(R.id.wodedingdan_fanhui).setOnClickListener(v -> onBackPressed());
        listView = (ListView) findViewById(R.id.wodedingdan_listview);
        dingdanbuju = (LinearLayout) findViewById(R.id.dingdan_buju);
        // The adapter is handed the activity's list field, so later clear and addAll calls on that
        // list change what it shows.
        adapter = new MyOrderAdapter(this, list);
        listView.setAdapter(adapter);
    }

    /**
     * Posts userId to newUrl plus allorders. A response with code 1 and type "1" replaces the rows
     * with the data array and hides the empty layout; code 1 with any other type clears the rows
     * and shows it; any other code leaves the list as it was.
     */
    private void loadData() {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.allorders, new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                if (body.getCode() == 1) {
                    Map map = body.getMap();
                    // The type value is joined with an empty string before comparing, so a numeric
                    // 1 and the string "1" both match.
                    if (map.containsKey("type") && ((map.get("type") + ""!=null)&&(map.get("type") + "").equals("1"))) {
                        dingdanbuju.setVisibility(View.GONE);
                        // The cast expects data to be a list of string-keyed maps.
                        ArrayList<HashMap<String, Object>> mapList = (ArrayList<HashMap<String, Object>>) map.get("data");
                        list.clear();
                        list.addAll(mapList);
                        // Makes the list view rebuild its rows from the refilled list.
                        adapter.notifyDataSetInvalidated();
                    } else {
                        list.clear();
                        adapter.notifyDataSetInvalidated();
                        dingdanbuju.setVisibility(View.VISIBLE);
                    }
                } else if (body.getCode() == 0) {
                }
            }
        });


    }


    /**
     * s is the line name shown in the title, s1 the order id and str the order's mark, and the
     * last two are passed on to repay. Menu item 0 pays with Alipay (payType 0) and item 1 with
     * WeChat (payType 1), chosen by position in R.menu.list, so the menu order must match these
     * indexes.
     */
    private void initBottomList(String s, final String s1, final String str) {
        BottomSheet bsd = new BottomSheet.Builder(this).title("你正在支付" + s + "次列车").sheet(R.menu.list)
                .listener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.zhifubao:
                                break;
                            case R.id.weixin:
                                break;
                        }
                    }
                }).build();
        Menu menu = bsd.getMenu();//如果需要拿到菜单的样式改变数据：
        // These per-item listeners are what start payment; returning true marks the click as
        // handled.
        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                CommonUtil.showToast(MyOrderActivity.this, "支付宝");
                repay(0, s1, str);
                return true;
            }
        });
        menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                CommonUtil.showToast(MyOrderActivity.this, "微信");
                repay(1, s1, str);
                return true;
            }
        });


        bsd.show();
    }

    /**
     * 重新支付
     *
     * @param payType
     * @param orderId
     * @param str
     */
    private void repay(final int payType, final String orderId, String str) {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("orderId",  orderId);
        requestBody.setParam("mark",  "" + str);
        requestBody.setParam("payType", "" + payType);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.repay, new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                if (body.getCode() == 1) {
                    Map map = body.getMap();
                    if (map.containsKey("type") && (map.get("type").toString()).equals("1")) {
                        if (payType == 0) {
                            PayManager.getInstance().startPay(MyOrderActivity.this, PayModel.AliPay, ((Map) map.get("data")).get("info").toString(), 4);
                        } else if (payType == 1) {
                            // new JSONObject(Map) serializes every field of the data map for the
                            // WeChat payment call.
                            PayManager.getInstance().startPay(MyOrderActivity.this, PayModel.WeChat, new JSONObject((Map) map.get("data")).toString(), 4);

                        }
                    }
                } else if (body.getCode() == 0) {
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; after this, refresh broadcasts no longer reach
        // the activity.
        unregisterReceiver(refreshRecriver);
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View v, int p, long id) {
                // Position p indexes the list directly, because the adapter shows that same list.
                String state = (String) list.get(p).get("state");
                String str0 = (String) list.get(p).get("time");
                String str3 = (String) list.get(p).get("dateStr");
                // lineName, id and mark are read with toString, so these keys must be present and
                // non-null in the tapped row.
                String s1 = list.get(p).get("lineName").toString();
                String s = list.get(p).get("id").toString();
                Log.i("orderid", list.toString());

                String str = list.get(p).get("mark").toString();
                Log.i("mark", str + "");
                // Joins dateStr and time with a space to fit the yyyy-MM-dd HH:mm pattern; on a
                // ParseException the stack trace is printed and time keeps its previous value.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String str1 = str3 + " " + str0;
                try {
                    time = simpleDateFormat.parse(str1).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // state is compared as a string; any state not handled above must parse as an
                // integer for the detail screen.
                if (state.equals("2")) {
                    CommonUtil.showToast(MyOrderActivity.this, "该订单已退订");
                } else if (state.equals("3")) {
                    CommonUtil.showToast(MyOrderActivity.this, "该订单已退款");
                } else if (state.equals("7")) {
                    CommonUtil.showToast(MyOrderActivity.this, "该订单已过期 ");
                } else if(state.equals("8")){
                    // Passes line name, order id and mark, in that order, to the payment sheet.
                    initBottomList(s1, s, str);
                } else {
                    Intent xiangqing_intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                    xiangqing_intent.putExtra("qi_str", (String) list.get(p).get("startAddress"));
                    xiangqing_intent.putExtra("zhong_str", (String) list.get(p).get("endAddress"));
                    xiangqing_intent.putExtra("num_str", (String) list.get(p).get("carNumber"));
                    String time_str = (String) list.get(p).get("time");
                    xiangqing_intent.putExtra("start_time", (String) list.get(p).get("dateStr") + " " + time_str);
                    // time carries the device's current time at the tap, while start_time carries
                    // the departure date and time.
                    xiangqing_intent.putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                    xiangqing_intent.putExtra("state", Integer.parseInt(state));
                    xiangqing_intent.putExtra("driverName", (String) list.get(p).get("driverName"));
                    xiangqing_intent.putExtra("getOnTimeStr", (String) list.get(p).get("getOnTimeStr"));
                    xiangqing_intent.putExtra("orderId", (String) list.get(p).get("id"));
                    // mark must be an integer string; mark "0" sends car_type 2 plus the ticket
                    // count when present, and any other mark sends car_type 1.
                    xiangqing_intent.putExtra("mark", Integer.parseInt(list.get(p).get("mark") + ""));
                    if ((list.get(p).get("mark") + "").equals("0")) {
                        xiangqing_intent.putExtra("car_type", 2);
                        // price is turned into text and then parsed, so a number or a numeric
                        // string both work.
                        xiangqing_intent.putExtra("money", Double.parseDouble(list.get(p).get("price") + ""));
                        // ticket_num is added only when ticketsCount is present, non-null and not
                        // empty, and then it must parse as an integer.
                        if (list.get(p).containsKey("ticketsCount") && list.get(p).get("ticketsCount") != null && !TextUtils.isEmpty(list.get(p).get("ticketsCount") + "")) {
                            xiangqing_intent.putExtra("ticket_num", Integer.parseInt(list.get(p).get("ticketsCount") + ""));
                        }
                        xiangqing_intent.putExtra("isRollStart",  list.get(p).get("isRollStart") + "");
                    } else {
                        xiangqing_intent.putExtra("car_type", 1);
                        xiangqing_intent.putExtra("money", Double.parseDouble(list.get(p).get("price") + ""));
                        xiangqing_intent.putExtra("isRollStart",  list.get(p).get("isRollStart") + "");
                    }
                    startActivity(xiangqing_intent);
                }
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Passes id, mark and lineName to the confirmation dialog; returning true consumes
                // the long-press so the normal click does not also fire.
                String orderId = list.get(position).get("id").toString();
                String mark = list.get(position).get("mark").toString();
                String s = list.get(position).get("lineName").toString();
                deletedialog(orderId, mark, s);
                return true;
            }
        });


    }

    /**
     * The button labelled 确定 sits in the negative slot and is the one that calls deleteOrder; 取消
     * in the positive slot only dismisses.
     */
    private void deletedialog(final String orderId, final String mark, String lineName) {
        AlertDialog build = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.btn_star)
                .setTitle("系统通知")
                .setMessage( "确定删除" + lineName + "号车?")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteOrder(orderId, mark);
                        dialogInterface.dismiss();
                    }
                }).create();
                build.show();
    }

    /**
     * Sends orderId and mark to the delete endpoint. On code 1 it shows the server's message and
     * reloads, so the row disappears only after a fresh fetch; other codes are ignored.
     */
    private void deleteOrder(String orderId, String mark) {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("orderId", "" + orderId);
        requestBody.setParam("mark", mark);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.deleteorder, new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                if (body.getCode() == 1) {
                    CommonUtil.showToast(MyOrderActivity.this, body.getMsg());
                    loadData();
                }
            }
        });
    }

    /**
     * Any broadcast that matches the filter from onCreate triggers loadData; the intent's contents
     * are not read.
     */
    public class RefreshRecriver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    }

}
