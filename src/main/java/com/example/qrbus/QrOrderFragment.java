/*
 * Shows a paged, pull-to-refresh list of the user's order records for one OrderType, and opens a
 * detail screen when a row is tapped. The type is set through newInstance and kept in the saved
 * instance state so a recreated fragment can restore it in onCreate. onCreateView wires the list,
 * the refresh layout and the adapter, then starts an automatic refresh that calls initData. Each
 * non-empty page is appended to beanArrayList, which the adapter renders directly, and pager then
 * moves to the next page. A row tap requests that order's details and builds an Intent whose
 * extras encode the order's type and status.
 */
package com.example.qrbus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.Enum.OrderType;
import com.example.qrbus.adapter.MyOrderAdapter;
import com.example.qrbus.bean.OrderBean;
import com.example.qrbus.bean.QrOrderDetailsBean;
import com.example.qrbus.util.QrConstant;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter;
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

public class QrOrderFragment extends Fragment {

    /**
     * The type goes into a field, not into fragment arguments, so it survives recreation only
     * through onSaveInstanceState and onCreate.
     */
    public static QrOrderFragment newInstance(OrderType orderType) {
        QrOrderFragment fragment = new QrOrderFragment();
        fragment.setOrderType(orderType);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the type only when none was set and a saved bundle exists, so a type given by
        // newInstance takes precedence over the bundle.
        if (orderType == null && savedInstanceState != null) {
            orderType = (OrderType) savedInstanceState.getSerializable("orderType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("orderType", orderType);
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    OrderType orderType;
    /**
     * This is the same list object the adapter renders, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    ArrayList<OrderBean.DetailBean> beanArrayList = new ArrayList<OrderBean.DetailBean>();
    MyOrderAdapter myOrderAdapter;
    ListView listView;
    private SmoothRefreshLayout smoothRefreshLayout;
    /**
     * Holds the next page to request. A pull-down resets it to 1, and it advances only after a
     * non-empty page arrives, so an empty or failed load asks for the same page again.
     */
    private int pager = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qr_order_layout, container, false);
        listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only CHARGE and RETURN rows open details; taps on CONSUMPTION rows do nothing.
                // The position indexes straight into beanArrayList because the adapter shows that
                // same list.
                if (orderType == OrderType.CHARGE) {
                    gotoDetails(beanArrayList.get(position));
                } else if (orderType == OrderType.RETURN) {
                    gotoDetails(beanArrayList.get(position));
                }
            }
        });
        // The error layout is a ViewStub, which showError inflates the first time it is needed.
        stub = view.findViewById(R.id.error_layout);
        smoothRefreshLayout=view.findViewById(R.id.qr_smoothRefreshLayout);
        smoothRefreshLayout.setMode(4);
        smoothRefreshLayout.setHeaderView(new ClassicHeader(getActivity()));
        smoothRefreshLayout.setFooterView(new ClassicFooter(getActivity()));
        smoothRefreshLayout.setEnableKeepRefreshView(true);
        // initView must run before setListener, because autoRefresh leads to initData, and
        // initData calls notifyDataSetChanged on the adapter that initView creates.
        initView();
        setListener();
        return view;
    }

    private void setListener() {
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(final boolean isRefresh) {
                // A true isRefresh means a pull-down, so paging restarts at 1 and initData clears
                // the list. A false value is a load-more from the footer, which keeps pager so the
                // next page is appended.
                if (isRefresh) {
                    pager = 1;
                    initData();
                } else {
                    initData();
                }
            }

            @Override
            public void onRefreshComplete() {

            }

        });
        smoothRefreshLayout.autoRefresh(false);
    }

    /**
     * Fetches the tapped record by its id. A row from the RETURN list opens QrReimburseActivity;
     * any other list opens QrDepositRechargeActivity. If the reply has no order, nothing happens.
     */
    private void gotoDetails(final OrderBean.DetailBean detailBean) {

        RequestBody requestBody = new RequestBody();
        requestBody.setParam("id", detailBean.getId());
        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl + QrConstant.detail, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    QrOrderDetailsBean qrOrderDetailsBean = responseBody.dataToBean(QrOrderDetailsBean.class);
                    QrOrderDetailsBean.Order order = qrOrderDetailsBean.getOrder();
                    QrOrderDetailsBean.Ordersz ordersz = qrOrderDetailsBean.getOrdersz();
                    if (order == null) return;
                    Intent intent = new Intent();
                    if (orderType ==OrderType.RETURN){
                        intent.setClass(getActivity(), QrReimburseActivity.class);
                    }else {
                        intent.setClass(getActivity(), QrDepositRechargeActivity.class);
                    }
                    intent.putExtra("isTimely", false);
                    intent.putExtra("amount", order.getAmount());
                    intent.putExtra("time", order.getCreateDate().getTime());
                    // Order type "0" maps to isCharge 1 and "1" to isCharge 2, and both pass the
                    // order number and remark. Type "3" maps to 3 and "5" to 4, and both pass the
                    // whole details bean. Any other type sets no isCharge.
                    if (order.getType().equals("0")) {
                        intent.putExtra("isCharge", 1);
                        intent.putExtra("orderNo", order.getOrderNo());
                        intent.putExtra("bank", qrOrderDetailsBean.getRemark());
                    } else if (order.getType().equals("1")) {
                        intent.putExtra("isCharge", 2);
                        intent.putExtra("orderNo", order.getOrderNo());
                        intent.putExtra("bank", qrOrderDetailsBean.getRemark());
                    } else if (order.getType().equals("3")) {
                        intent.putExtra("isCharge", 3);
                        intent.putExtra("order",qrOrderDetailsBean);
                    } else if (order.getType().equals("5")) {
                        intent.putExtra("isCharge", 4);
                        intent.putExtra("order",qrOrderDetailsBean);
                    }
                    // Status "1" gives type 7, unless an Ordersz is present whose status is not
                    // "1", which gives 3. For example, order status "1" with ordersz status "0"
                    // gives type 3. Status "2" gives 3, and any other status gives 2.
                    if (order.getStatus().equals("1")) {
                        intent.putExtra("type", 7);
                        if (ordersz != null) {
                            if (ordersz.getStatus().equals("1")) {
                                intent.putExtra("type", 7);
                            } else {
                                intent.putExtra("type", 3);
                            }
                        }
                    } else if (order.getStatus().equals("2")) {
                        intent.putExtra("type", 3);
                    } else {
                        intent.putExtra("type", 2);
                    }
                    startActivity(intent);
                } else {
                    // On failure a toast appears only when the server sent a message; otherwise
                    // the tap has no visible effect.
                    if(!TextUtils.isEmpty(responseBody.getMsg()))
                    CommonUtil.showToast(getActivity(), responseBody.getMsg());
                }
            }
        });

    }

    private void initData() {
        // A first-page load clears the rows before the request is sent, so a pull-down never mixes
        // old rows with new ones.
        if (pager == 1) {
            beanArrayList.clear();
            myOrderAdapter.notifyDataSetChanged();
        }
        final RequestBody requestBody = new RequestBody();
        requestBody.setParam("id", TokenSavemanager.userId());
        // The server expects a numeric type: consumption is 2, charge is 1 and return is 3.
        if (orderType.equals(OrderType.CONSUMPTION)) {
            requestBody.setParam("type", 2);
        } else if (orderType.equals(OrderType.CHARGE)) {
            requestBody.setParam("type", 1);
        } else if (orderType.equals(OrderType.RETURN)) {
            requestBody.setParam("type", 3);
        }
        requestBody.setParam("pageNo", pager);
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        requestBody.setShowProgress(true);
        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl + QrConstant.getDetail, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // Stops the refresh or load-more indicator first, on every response, whether it
                // succeeded or failed.
                smoothRefreshLayout.refreshComplete();
                String prompt = "暂无数据！";
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    // An empty detail list on page 1 shows the error layout because there are no
                    // records at all. On later pages it only shows a toast, using the server
                    // message or the default prompt, and keeps the rows already loaded. A reply
                    // without a "detail" key changes nothing.
                    if (map.containsKey("detail") && ((List) map.get("detail")).size() == 0) {
                        if (pager == 1) {
                            showError();
                        } else {
                            QrConstant.showToast(getActivity(), TextUtils.isEmpty(responseBody.getMsg()) ? prompt : responseBody.getMsg());
                        }
                    } else if (map.containsKey("detail") && ((List) map.get("detail")).size() != 0) {
                        // Hides the error layout, appends the page and advances pager. For
                        // example, after pages 1 and 2 have loaded, pager is 3.
                        showContent();
                        OrderBean orderBean = responseBody.dataToBean(OrderBean.class);
                        beanArrayList.addAll(orderBean.getDetail());
                        myOrderAdapter.notifyDataSetChanged();
                        ++pager;
                    }
                } else {
                    // A non-success code shows the error layout and a toast but keeps the loaded
                    // rows, and leaves pager unchanged.
                    showError();
                    QrConstant.showToast(getActivity(), TextUtils.isEmpty(responseBody.getMsg()) ? prompt : responseBody.getMsg());
                }
            }
        });
    }

    private void initView() {
        myOrderAdapter = new MyOrderAdapter(orderType, beanArrayList, getActivity());
        listView.setAdapter(myOrderAdapter);
    }

    private ViewStub stub;
    private View errorView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes showError inflate the stub of the new view hierarchy next
        // time, instead of touching the view from the destroyed one.
        errorView = null;
    }

    /**
     * A ViewStub can be inflated only once, so later calls just make the already inflated view
     * visible again.
     */
    private void showError() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView = stub.inflate();
        }
    }

    private void showContent() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void getDetail() {

    }
}
