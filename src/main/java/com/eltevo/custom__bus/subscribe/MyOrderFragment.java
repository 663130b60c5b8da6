/*
 * Lists ticket orders in a ListView through TicketAdapter and lets the user open an order's detail
 * screen or return an order. The host pushes data in through refreshAdapter, which refills
 * dataList. The adapter was built on that same list, so the click handlers and the adapter read
 * the same objects by position. A row tap opens OrderDetailActivity only when the order state is
 * at most 1. The adapter's recycle callback asks for confirmation, then returnTicket posts the
 * order id and, when ret is 1, sets that bean to state 2 in place.
 */
package com.eltevo.custom__bus.subscribe;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.eltevo.auxiliary.adapter.TicketAdapter;
import com.eltevo.auxiliary.bean.TicketBean;
import com.eltevo.auxiliary.request.ResponseListener;
import com.eltevo.auxiliary.util.Constants;
import com.eltevo.auxiliary.util.RequestUtil;
import com.eltevo.auxiliary.util.ToastUtil;
import com.eltevo.custom__bus.XBaseFragment;
import com.eltevo.custom__bus.XBaseFragmentActivity;
import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The two-argument constructor keeps type and layout_id in fields, not in an arguments Bundle. If
 * the system rebuilds the fragment through the empty constructor, both fields stay 0.
 */
@SuppressLint("ValidFragment")
public class MyOrderFragment extends XBaseFragment {
    ListView listView;
    TicketAdapter adapter;
    /**
     * One list instance is shared with TicketAdapter. It is cleared and refilled, never replaced,
     * so the adapter keeps seeing the current rows.
     */
    ArrayList<TicketBean> dataList = new ArrayList<>();
    /**
     * Caches the inflated view, so later onCreateView calls reuse it and initView runs only once
     * per fragment instance.
     */
    View mView;
    int type, layout_id;

    public MyOrderFragment() {
    }

    public MyOrderFragment(int type, int layout_id) {
        this.type = type;
        this.layout_id = layout_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.bus_common_listview, container,
                    false);
            initView(mView);
        }
        // A cached view may still be attached to the container from an earlier call. Detaching it
        // first lets the framework add it again without the view already having a parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new TicketAdapter(dataList, getActivity(), layout_id, type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                TicketBean bean = dataList.get(position);
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("zhong_str", bean.getEndAddress());
                intent.putExtra("qi_str", bean.getStartAddress());
                intent.putExtra("num_str", bean.getCarNumber());
                // Only types 6 and 7 set time_str, each from a different bean field. For any other
                // type the extra is absent.
                if (type == 6) {
                    intent.putExtra("time_str", bean.getStartTime());
                } else if (type == 7) {
                    intent.putExtra("time_str", bean.getClasses());
                }
                intent.putExtra("state", bean.getState());
                // Example: state 0 or 1 opens the detail screen, state 2 shows the unsubscribed
                // toast, and 3 or higher shows the completed toast.
                if (bean.getState() <= 1) {
                    startActivity(intent);
                } else {
                    if (bean.getState() == 2) {
                        Toast.makeText(getActivity(), "该订单已退订，无法出票", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "该订单已完成，无法出票", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The adapter reports a row position. The bean is taken from dataList at that position and
        // handed to the confirmation dialog.
        adapter.setRecycle(new TicketAdapter.Recycle() {

            @Override
            public void recycle(int pos) {
                TicketBean bean = dataList.get(pos);
                dialog(bean);
            }
        });
    }

    /**
     * Must run after onCreateView, because adapter is only created in initView. It copies temp
     * into the shared list so the existing adapter sees the new rows.
     */
    public void refreshAdapter(ArrayList<TicketBean> temp) {
        dataList.clear();
        dataList.addAll(temp);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the button labelled 确定, set as the negative button, calls returnTicket. The other
     * button only dismisses the dialog.
     */
    private void dialog(final TicketBean bean) {
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.btn_star)
                .setTitle("系统通知")
                .setMessage(
                        "确定退订" + bean.getLineName() + "?")
                .setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                returnTicket(bean);

                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Sends orderId to the banchetuiding endpoint with the progress bar shown. hiddenProgressBar
     * runs in both the success and the failure branch.
     */
    private void returnTicket(final TicketBean bean) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("orderId", bean.getId());
        showProgressBar();
        RequestUtil.threadRun((XBaseFragmentActivity) getActivity(), Constants.webUrl + Constants.project + Constants.banchetuiding, hashMap, new ResponseListener() {


            @Override
            public void onResponse(Map<String, Object> response_map) {
                System.out.println("=======111====>" + response_map);
                if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {
                    ToastUtil.show(getActivity(), "退款成功");
                    // Changes the bean in place and redraws. A later tap on that row then takes
                    // the state-2 branch instead of opening the detail screen.
                    bean.setState(2);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(getActivity(), "退款失败");
                }
                hiddenProgressBar();
            }
        });
    }

}
