/*
 * Shows a list of ticket orders and handles the actions taken on them: tapping, long-pressing,
 * cancelling, refunding and paying again. The list items live in dataList, which the TicketAdapter
 * and every click handler share; refreshAdapter and clearAdapter replace its contents in place. A
 * tap on an order in state 8 opens a payment-method sheet that leads to repay; a tap on any other
 * order first fetches the server time and then opens the detail screen. A refund runs as a chain
 * of calls: recycledialog asks the server for a refund message, returnMoneyTicket fetches the
 * trade data, and returnMoney calls the refund endpoint for that payment type. After a delete or a
 * refund succeeds, the host activity is cast to MyOrderActivity and reloads the list.
 */
package com.rallatia.operationModle.custom__bus.subscribe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.jalveDex.ProgressCircle;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.adapter.TicketAdapter;
import com.rallatia.operationModle.auxiliary.bean.TicketBean;
import com.rallatia.operationModle.auxiliary.request.ResponseListener;
import com.rallatia.operationModle.auxiliary.util.RequestUtil;
import com.rallatia.operationModle.custom__bus.XBaseFragment;
import com.rallatia.operationModle.custom__bus.XBaseFragmentActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sourceforge.simcpux.payManager.PayManager;
import net.sourceforge.simcpux.payManager.PayModel;

import org.json.JSONObject;

/**
 * Each request result comes back through a callback that works on the same bean object held in
 * dataList, so any change made there shows on the next notifyDataSetChanged.
 */
public class MyOrderFragment extends XBaseFragment {
    ListView listView;
    /**
     * The adapter gets this same list object at construction, so the list must be cleared and
     * refilled, never reassigned, or the adapter would keep showing the old list.
     */
    ArrayList<TicketBean> dataList = new ArrayList<>();
    TicketAdapter adapter;
    LinearLayout empty_view;
    TextView empty_tv;
    View mView;
    /**
     * Passed to the adapter; a value of 9 also makes the start time come from the date plus the
     * time instead of depending on mark.
     */
    int type;
    int layout_id;

    /**
     * Android re-creates fragments through the no-argument constructor, and in that case type and
     * layout_id stay 0.
     */
    public MyOrderFragment() {
    }

    public MyOrderFragment(int type, int layout_id) {
        this.type = type;
        this.layout_id = layout_id;
    }

    /**
     * The inflated view is cached in mView, so the list, its adapter and its listeners are built
     * only once. A cached view may still be attached to its old container, and adding a view that
     * already has a parent throws IllegalStateException, so it is detached before being returned.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle paramBundle) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.bus_common_listview, container, false);
            initView(mView);
        }
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p != null) {
            p.removeView(mView);
        }
        return mView;
    }

    /**
     * The listener on the sheet itself does nothing; each action is set on the menu items instead.
     * Item 0 of R.menu.list calls repay with payType 0, which repay sends to AliPay, and item 1
     * calls it with payType 1, which goes to WeChat.
     */
    private void initBottomList(String name, final String orderId, final int mark) {

        BottomSheet bottomSheet = new BottomSheet.Builder(getActivity()).title("线路：" + name + "，请选择支付方式：").sheet(R.menu.list).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).build();

        Menu menu = bottomSheet.getMenu();
        MenuItem item1 = menu.getItem(0);
        item1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                repay(0, orderId, mark);
                return true;
            }
        });
        MenuItem item2 = menu.getItem(1);
        item2.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                repay(1, orderId, mark);
                return true;
            }
        });
        bottomSheet.show();
    }

    /**
     * Must run before refreshAdapter or clearAdapter, because those use empty_tv and adapter,
     * which are set here.
     */
    private void initView(View mView) {
        listView = (ListView) mView.findViewById(R.id.listView);
        adapter = new TicketAdapter(dataList, getActivity(), layout_id, type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The click position indexes dataList directly, which holds only while the adapter
                // is backed by this exact list and the ListView has no header rows.
                final TicketBean bean = dataList.get(position);
                // An order in state 8 goes to the pay-again sheet. Every other state fetches the
                // server time first, and it is passed to the detail screen as "time".
                if (bean.getState() == 8) {
                    initBottomList(bean.getLineName(), bean.getId(), bean.getMark());
                } else {
                    RequestBody requestBody1 = new RequestBody();
                    HttpPush.getInstance().startRequest(getActivity(), requestBody1, WebUtil.newUrl + Constants.getTime, new ServerResponseListener() {
                        @Override
                        public void response(ResponseBody responseBody) {
                            // If the time request returns any code other than 1, the detail screen
                            // is not opened and nothing is shown.
                            if (responseBody.getCode() == 1) {
                                String time = responseBody.getMap().get("time").toString();
                                gotoDetail(bean, time);
                            }
                        }
                    });

                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TicketBean bean = dataList.get(position);
                deletedialog(bean);
                return true;
            }
        });
        // These are the adapter's per-row button callbacks: recycle asks to confirm a
        // cancellation, and recycleMoney starts the refund-query flow.
        adapter.setRecycle(new TicketAdapter.Recycle() {
            @Override
            public void recycle(final int pos) {
                TicketBean bean = dataList.get(pos);
                dialog(bean);

            }

            @Override
            public void recycleMoney(int pos) {
                TicketBean bean = dataList.get(pos);
                recycledialog(bean);
            }
        });
        empty_view = (LinearLayout) mView.findViewById(R.id.empty_view);
        empty_tv = (TextView) mView.findViewById(R.id.empty_tv);
        // This loading text stays on the empty view until refreshAdapter or clearAdapter replaces
        // it; the ListView shows empty_view whenever dataList is empty.
        empty_tv.setText("订单加载中......");
        listView.setEmptyView(empty_view);
    }


    public void gotoDetail(TicketBean bean, String currentTime) {
        Intent intent1 = new Intent(getActivity(), OrderDetailActivity.class);
        intent1.putExtra("zhong_str", bean.getEndAddress());
        intent1.putExtra("qi_str", bean.getStartAddress());
        intent1.putExtra("num_str", bean.getCarNumber());
        // The total is the per-ticket price, service price and premium added together, then
        // multiplied by the ticket count; for example 20 + 2 + 1 with 3 tickets gives 69.
        intent1.putExtra("money", (bean.getPrice() + bean.getServicePrice() + bean.getPremium()) * bean.getTicketsCount());
        intent1.putExtra("isRollStart", bean.getIsRollStart());
        intent1.putExtra("ticket_num", bean.getTicketsCount());
        // When type is 9, the start time is the date and the time joined by a space. Otherwise a
        // nonzero mark uses getStartTime and mark 0 uses getClasses.
        if (type == 9) {
            intent1.putExtra("start_time", bean.getDateStr() + " " + bean.getTime());
            // A nonzero mark always gives car_type 1 and mark 0 gives car_type 2, so every bean
            // sets car_type.
            if (bean.getMark() != 0) {
                intent1.putExtra("car_type", 1);

            } else if (bean.getMark() == 0) {
                intent1.putExtra("car_type", 2);
            }
            intent1.putExtra("endTime", bean.getEndTime());
        } else {
            if (bean.getMark() != 0) {
                intent1.putExtra("start_time", bean.getStartTime());
                intent1.putExtra("car_type", 1);
                intent1.putExtra("endTime", bean.getEndTime());
            } else if (bean.getMark() == 0) {
                intent1.putExtra("start_time", bean.getClasses());
                intent1.putExtra("endTime", bean.getEndTime());
                intent1.putExtra("car_type", 2);
            }

        }
        intent1.putExtra("state", bean.getState());
        intent1.putExtra("driverName", bean.getDriverName());
        intent1.putExtra("getOnTimeStr", bean.getGetOnTimeStr());
        intent1.putExtra("orderId", bean.getId());
        intent1.putExtra("mark", bean.getMark());
        intent1.putExtra("time", currentTime);
        // The intent is fully built, but the screen only opens when the state is not 2, 3 or 7;
        // those states show the "unsubscribed", "refunded" and "expired" toasts instead.
        if (bean.getState() == 2) {
            CommonUtil.showToast(getActivity(), "该订单已退订 ");
        } else if (bean.getState() == 3) {
            CommonUtil.showToast(getActivity(), "该订单已退款");
        } else if (bean.getState() == 7) {
            CommonUtil.showToast(getActivity(), "该订单已过期");
        } else {
            startActivity(intent1);
        }
    }

    /**
     * The rows are copied into the shared list, and the empty view text switches from the loading
     * message to "no orders" only when the new list is empty.
     */
    public void refreshAdapter(ArrayList<TicketBean> temp) {
        dataList.clear();
        dataList.addAll(temp);
        if (temp.size() == 0) {
            empty_tv.setText("暂无订单信息");
        } else {
            empty_tv.setText("");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties the list and shows "no orders" without waiting for a server reply.
     */
    public void clearAdapter() {
        dataList.clear();
        empty_tv.setText("暂无订单信息");
        adapter.notifyDataSetChanged();
    }

    private void dialog(final TicketBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.common_app_icon);
        builder.setTitle("系统通知");
        builder.setMessage("确定退订" + bean.getLineName() + "号车吗?");
        // The positive button is labelled "取消" (cancel) and only closes the dialog; the negative
        // button, labelled "确定" (confirm), is the one that cancels the ticket.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                returnTicket(bean);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The startTime parameter is chosen by the same rule gotoDetail uses: date plus time when type
     * is 9, otherwise getClasses for mark 0 and getStartTime for any other mark.
     */
    private void recycledialog(final TicketBean bean) {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("orderId", bean.getId());
        requestBody.setParam("mark", bean.getMark());
        requestBody.setPrintResult(true);
        if (type == 9) {
            requestBody.setParam("startTime", bean.getDateStr() + " " + bean.getTime());
        } else if (bean.getMark() == 0) {
            requestBody.setParam("startTime", bean.getClasses());
        } else {
            requestBody.setParam("startTime", bean.getStartTime());
        }
        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl + Constants.refundMessage, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    // The server's "data" text becomes the dialog message; the cancel button is
                    // always present.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.btn_star).setTitle("系统通知")
                            .setMessage(responseBody.getMap().get("data") + "").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();

                                }
                            });
                    builder.setIcon(R.drawable.common_app_icon);
                    // The confirm button, which goes on to returnMoneyTicket, is added only when
                    // the server returns "type" as "1"; otherwise the dialog can only be closed.
                    if (responseBody.getMap().get("type").toString().equals("1")) {
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                returnMoneyTicket(bean);
                                dialog.dismiss();
                            }
                        });
                    }
                    builder.create().show();
                } else {
                    if (responseBody.getCode() == 4) {

                    } else {

                    }
                }
            }
        });
    }

    private void deletedialog(final TicketBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.common_app_icon);
        builder.setTitle("系统通知");
        builder.setMessage("确定删除" + bean.getLineName() + "号车?");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteOrder(bean);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The toast shows the server message in every case, whether or not the cancellation took
     * effect.
     */
    private void returnTicket(final TicketBean bean) {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("orderId", bean.getId());
        requestBody.setParam("mark", bean.getMark());
        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl + Constants.cancelorder, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                Map map = responseBody.getMap();
                if (map.containsKey("type") && map.get("type") + "" != null) {
                    if ((map.get("type") + "").equals("1")) {
                        // Setting state 2 locally updates the row without a reload, and gotoDetail
                        // will then show the "unsubscribed" toast for this order.
                        bean.setState(2);
                        adapter.notifyDataSetChanged();
                    }
                }
                CommonUtil.showToast(getActivity(), responseBody.getMsg());
            }
        });
    }

    private void returnMoneyTicket(final TicketBean bean) {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("orderId", bean.getId());
        requestBody.setParam("mark", bean.getMark());
        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl + Constants.refundinfo, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    // Only "type" equal to "1" starts the actual refund; a code other than 1 or
                    // any other type ends the flow silently.
                    if (map.containsKey("type") && map.get("type").toString().equals("1")) {
                        String outTradeNo = map.get("outTradeNo").toString();
                        String payType = map.get("payType").toString();
                        // These casts require the server values to be Doubles. Joining them with
                        // "" gives text such as "30.0", which returnMoney may reformat.
                        double totalMoney = (double) map.get("totalMoney");
                        double refundMoney = (double) map.get("refundMoney");
                        returnMoney(outTradeNo, payType, refundMoney + "", totalMoney + "");
                    }
                }
            }
        });
    }

    private void returnMoney(String out_trade_no, String payType, String refund_amount, String total_amount) {
        Log.e("payType", payType);
        // The loading dialog opened here is closed only in the response callback, on both the
        // success and the failure path.
        ProgressCircle.showLoadingDialog(getActivity());
        String url_str = "";
        HashMap<String, String> map = new HashMap<>();

        // When payType is "1", the request goes to the WeChat refund endpoint, with both amounts
        // passed through replace(".0", ""), so "30.0" becomes "30". Any other payType goes to the
        // Alipay endpoint with the refund amount sent as it is.
        if (payType.equals("1")) {
            url_str = WebUtil.ip + "/interface_pay/wxpay/refund";
            map.put("total_fee", total_amount.replace(".0", ""));
            map.put("refund_fee", refund_amount.replace(".0", ""));
            map.put("out_trade_no", out_trade_no);
        } else {
            url_str = WebUtil.ip + "/interface_pay/alipay/refund";
            map.put("refund_amount", refund_amount);
            map.put("out_trade_no", out_trade_no);
        }
        RequestUtil.threadRun((XBaseFragmentActivity) getActivity(), url_str, map, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> response_map) {

                Log.i("response_map", response_map.toString());
                // The refund counts as successful when the response has no "ret" key. On success
                // the host activity reloads the orders, so the row's new state comes from the
                // server.
                if (!response_map.containsKey("ret")) {
                    ((MyOrderActivity) getActivity()).loadData();
                    CommonUtil.showToast(getActivity(), "退款成功");
                } else {
                    CommonUtil.showToast(getActivity(), "退款失败");
                }
                ProgressCircle.closeLoadingDialog();
            }
        });
    }

    /**
     * The id and mark are sent as strings here. On success the whole list is reloaded from the
     * host activity instead of the row being removed locally; on failure nothing is shown.
     */
    private void deleteOrder(final TicketBean bean) {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("orderId", bean.getId() + "");
        requestBody.setParam("mark", bean.getMark() + "");
        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl + Constants.deleteorder, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    CommonUtil.showToast(getActivity(), responseBody.getMsg());
                    ((MyOrderActivity) getActivity()).loadData();
                }
            }
        });
    }

    /**
     * 重新支付订单
     */
    private void repay(final int payType, String orderId, int mark) {
        // The selected pay type is sent with the order so the server can build matching payment
        // data.
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("orderId", orderId);
        requestBody.setParam("mark", mark + "");
        requestBody.setParam("payType", payType + "");
        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl + Constants.repay, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    // Payment starts only when the code is 1 and "type" is "1". For AliPay the
                    // "info" string inside "data" is passed on; for WeChat the whole "data" map is
                    // passed as JSON text.
                    if (map.containsKey("type") && map.get("type").toString().equals("1")) {
                        if (payType == 0) {
                            PayManager.getInstance().startPay(getActivity(), PayModel.AliPay,
                                    ((Map) map.get("data")).get("info").toString(), 3);
                        } else if (payType == 1) {
                            // new JSONObject(Map) turns the nested map into a JSON object, and
                            // toString gives the text handed to the payment manager.
                            PayManager.getInstance().startPay(getActivity(), PayModel.WeChat,
                                    new JSONObject((Map) map.get("data")).toString(), 3);
                        }
                    }
                } else {
                    if (responseBody.getCode() == 4) {

                    } else {

                    }
                }
            }
        });
    }
}
