/*
 * Lists one user's card recharge records for a given year, month and filter type, fetched from the
 * server into a ListView with an empty-state view. The year, month, filter and first values arrive
 * through the constructor and are kept across recreation through the saved-state bundle. The
 * adapter shares the rechargeBeen list, so getdata clears and refills that list and calls
 * notifyDataSetChanged. Only when first is true does the fragment load as soon as its view is
 * built; otherwise a caller must call getdata. Tapping a row opens the detail screen with that
 * record's id, and pull-to-refresh reloads.
 */
package com.rallatia.operationModle.oneCardModle.oneCardPage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rendaTro.AmountUtils;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.XBaseFragment;
import com.rallatia.operationModle.oneCardModle.yikatong.RechargeAdapter;
import com.rallatia.operationModle.oneCardModle.yikatong.RechargeBean;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OneCardRechargeFragment extends XBaseFragment {

    SwipeRefreshLayout swipeRefreshLayout;
    ListView listView;
    RechargeAdapter rechargeAdapter;
    /**
     * The adapter holds this same list, so every change here must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    ArrayList<RechargeBean> rechargeBeen = new ArrayList<>();
    LinearLayout empty_view;
    /**
     * Sent unchanged as the filterType request parameter; this class gives it no meaning of its
     * own.
     */
    int filterType = 0;
    /**
     * Set to true after the first response with code 1 and never reset here, so a holder can tell
     * whether this page has loaded.
     */
    boolean isLoad = false;

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    /**
     * When true, initView calls getdata straight away; when false, loading waits for an outside
     * call or a pull-to-refresh.
     */
    boolean first = false;

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public boolean isLoad() {
        return isLoad;
    }

    public void setLoad(boolean load) {
        isLoad = load;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    int year;


    /**
     * The framework recreates fragments through this no-argument constructor, and onCreate then
     * restores the fields from the saved bundle.
     */
    public OneCardRechargeFragment() {
    }

    String month;

    public OneCardRechargeFragment(int year, String month, int filterType, boolean first) {
        this.year = year;
        this.month = month;
        this.first = first;
        this.filterType = filterType;
    }

    View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key falls back to the current field value, so a bundle missing a key keeps whatever
        // the constructor set.
        if (savedInstanceState != null) {
            year = savedInstanceState.getInt("year", year);
            month = savedInstanceState.getString("month", month);
            filterType = savedInstanceState.getInt("filterType", filterType);
            first = savedInstanceState.getBoolean("first", first);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("year", year);
        outState.putString("month", month);
        outState.putInt("filterType", filterType);
        outState.putBoolean("first", first);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime, so the list, adapter and
        // listeners are set up only once.
        if (mView == null) {
            mView = inflater.inflate(R.layout.one_card_recharge_fragment_layout, container, false);
            initView(mView);
        }
        // A reused view may still be attached to its old container, and adding a view that already
        // has a parent throws, so it is detached first.
        ViewGroup mViewGroup = (ViewGroup) mView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(mView);
        }
        return mView;
    }

    private void initView(View view) {
        listView = view.findViewById(R.id.listview);
        rechargeAdapter = new RechargeAdapter(rechargeBeen, getActivity());
        listView.setAdapter(rechargeAdapter);
        rechargeAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OneCardRechargeDetailActivity.class);
                // The position indexes straight into rechargeBeen, which holds because the adapter
                // shows that same list in the same order.
                intent.putExtra("orderId", rechargeBeen.get(position).getId());
                startActivity(intent);
            }
        });
        swipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //刷新进度条颜色
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once; the request body asks for its own progress
                // display instead.
                swipeRefreshLayout.setRefreshing(false);
                getdata();
            }
        });
        empty_view = view.findViewById(R.id.empty_view);
        if (first) {
            getdata();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getdata() {
        // Returns early when the fragment is not attached to an activity, since the request and
        // the adapter both need the activity.
        if (getActivity() == null) {
            return;
        }
        // The empty view stays hidden while loading and is shown again only after a successful
        // response with no rows.
        empty_view.setVisibility(View.GONE);
        RequestBody body = new RequestBody();
        body.setParam("userId", TokenSavemanager.userId());
        body.setParam("year", year);
        body.setParam("month", month);
        body.setParam("filterType", filterType);
        // Clearing before the request means old rows vanish at once. If the response code is not
        // 1, nothing is refilled and the list stays empty with the empty view hidden.
        rechargeBeen.clear();
        rechargeAdapter.notifyDataSetChanged();
        body.setShowProgress(true);
        body.setPrintRequest(true);
        body.setPrintResult(true);
        HttpPush.getInstance().startRequest(getActivity(), body, WebUtil.newUrl + Constants.getRechargeListByUserId, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    isLoad = true;
                    Map map = responseBody.getMap();
                    if (map.containsKey("type")) {
                        // Only type "1" fills the list. Any other type leaves it empty, so the
                        // size check below shows the empty view.
                        if (map.get("type").toString().equals("1")) {
                            ArrayList<HashMap> data = (ArrayList<HashMap>) map.get("data");
                            // The list is cleared again before filling, so rows from an earlier
                            // response never mix with this one.
                            rechargeBeen.clear();
                            for (HashMap hashMap : data) {
                                int amount = (int) hashMap.get("amount");
                                String invoiceState = "";
                                if (hashMap.containsKey("billGetStatus")) {
                                    // Concatenating with "" makes the check work whether the
                                    // server sends the number 1 or the string "1".
                                    if (("" + hashMap.get("billGetStatus")).equals("1")) {
                                        invoiceState = "发票已领取";
                                    }
                                }
                                // The status is parsed from its string form, so both 2 and "2"
                                // give 2. Because payTime is concatenated, a missing value becomes
                                // the text "null". The amount goes through AmountUtils.changeF2Y,
                                // and a currency suffix is added.
                                RechargeBean rechargeBean = getBean(hashMap.get("cardNumber").toString(),
                                        hashMap.get("payTime") + "",
                                        AmountUtils.changeF2Y(amount + "") + "元",
                                        Integer.parseInt(hashMap.get("status") + ""),
                                        hashMap.get("orderNumber").toString(),
                                        invoiceState);
                                // The id is kept as a string; row clicks pass it on as the orderId
                                // extra.
                                rechargeBean.setId(hashMap.get("id") + "");
                                rechargeBeen.add(rechargeBean);
                            }
                            rechargeAdapter.notifyDataSetChanged();
                        }
                    }
                    if (rechargeBeen.size() > 0) {
                        empty_view.setVisibility(View.GONE);
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Copies the values into a new RechargeBean and nothing else. The money string arrives already
     * formatted and the invoice text may be empty.
     */
    private RechargeBean getBean(String card_num, String time, String mouney, int ticketStates, String order, String invoice_state) {
        RechargeBean rechargeBean = new RechargeBean();
        rechargeBean.setOrder(order);
        rechargeBean.setCard_num(card_num);
        rechargeBean.setTicketState(ticketStates);
        rechargeBean.setMoney(mouney);
        rechargeBean.setTime(time);
        rechargeBean.setInvoice_status(invoice_state);
        return rechargeBean;
    }
}
