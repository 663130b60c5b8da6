/*
 * Lists the user's coupons page by page with pull-to-refresh and load-more, and opens web pages
 * for the coupon rules and for a coupon page. initView sets up the title bar, adapter and refresh
 * layout. It then calls setListener, which registers the listeners and starts an automatic refresh
 * that loads the first page, and isShow, which asks the server whether to show the extra button.
 * Each initData call sends page and the user id, appends the returned row maps to list, and
 * advances page. Tapping a coupon whose status is "3" opens the details of its consume order.
 */
package com.example.qrbus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalveDex.BaseWebActivity;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.adapter.QrCouponAdapter;
import com.example.qrbus.util.QrConstant;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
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

public class QrCouponActivity extends XBaseActivity {
    private ListView listView;
    /**
     * Rows are raw server maps shared with the adapter. This class reads "status" and
     * "consumeOrderId" from them and adds a "flag" entry to each.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private Button button;
    private QrCouponAdapter adapter;
    private SmoothRefreshLayout smoothRefreshLayout;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_activity_coupon);
        // initView calls super.initView and initTop before using top_title and rightTvBn, which
        // the base class provides.
        initView();
    }

    /**
     * Next page to request; set to 1 on pull-down refresh and raised after each page that returns
     * data.
     */
    private int page = 1;

    @Override
    protected void initView() {
        super.initView();
        initTop();
        top_title.setText("优惠券");
        rightTvBn.setVisibility(View.VISIBLE);
        rightTvBn.setText("优惠规则");
        rightTvBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrCouponActivity.this, BaseWebActivity.class);
                intent.putExtra("url", WebUtil.newUrl + QrConstant.couponRule);
                startActivity(intent);
            }
        });
        listView = (ListView) findViewById(R.id.qr_coupon_listview);
        button = (Button) findViewById(R.id.qr_coupon_button);
        adapter = new QrCouponAdapter(this, list);
        listView.setAdapter(adapter);
        smoothRefreshLayout = (SmoothRefreshLayout) findViewById(R.id.smoothRefreshLayout);
        smoothRefreshLayout.setMode(4);
        smoothRefreshLayout.setHeaderView(new ClassicHeader(this));
        smoothRefreshLayout.setFooterView(new ClassicFooter(this));
        smoothRefreshLayout.setEnableKeepRefreshView(true);
        setListener();
        isShow();
    }

    /**
     * The button becomes visible only when the reply has code 1 and "type" equals "1", and is
     * hidden on any other code. A code 1 reply with another type leaves the layout's default
     * visibility.
     */
    private void isShow() {
        RequestBody requestBody = new RequestBody();
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        requestBody.setShowProgress(true);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + QrConstant.hasActivity, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    if (map.containsKey("type") && map.get("type").toString().equals("1")) {
                        button.setVisibility(View.VISIBLE);
                    }
                } else {
                    button.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setListener() {
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(final boolean isRefresh) {
                if (isRefresh) {
                    page = 1;
                    initData();
                } else {
                    initData();
                }
            }

            @Override
            public void onRefreshComplete() {

            }
        });
        // The refresh listener is registered just above, before this call, because the automatic
        // refresh reports through it and so loads the first page.
        smoothRefreshLayout.autoRefresh(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrCouponActivity.this, BaseWebActivity.class);
                // The user id is passed to the web page as a query parameter.
                intent.putExtra("url", WebUtil.newUrl + QrConstant.coupon + "?userId=" + TokenSavemanager.userId());
                startActivity(intent);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map map = list.get(position);
                // Only coupons with status "3" and a non-empty consumeOrderId open the details
                // screen; other taps do nothing.
                if (map.get("status").toString().equals("3")) {
                    if (!TextUtils.isEmpty(map.get("consumeOrderId").toString())) {
                        QrConstant.gotoDetails(QrCouponActivity.this, true, map.get("consumeOrderId").toString(), null);
                    }
                }
            }
        });
    }

    /**
     * Sends the user id and the page number as "page".
     */
    private void initData() {
        // The list is emptied and the adapter notified before the request is sent.
        if (page == 1) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setParam("page", page);
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        requestBody.setShowProgress(true);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + QrConstant.userCoupons, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // The indicator stops as soon as any reply arrives, before the code is checked.
                smoothRefreshLayout.refreshComplete();
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    // Type "1" means rows are present. Each row gets "flag" set to the string
                    // "true" before it is appended.
                    if (map.containsKey("type") && map.get("type").toString().equals("1")) {
                        showContent();
                        List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
                        for (Map<String, Object> map1 : data) {
                            map1.put("flag", "true");
                        }
                        list.addAll(data);
                        adapter.notifyDataSetChanged();
                        page++;
                    } else {
                        // On page 1 the error view is shown. On later pages a toast shows the
                        // server message or a fallback, and page stays unchanged, so the next
                        // load-more repeats the request.
                        if (page == 1) {
                            showError();
                            return;
                        }
                        QrConstant.showToast(QrCouponActivity.this, TextUtils.isEmpty(responseBody.getMsg()) ? "暂无数据！" : responseBody.getMsg());
                    }
                } else {
                    // A failed code shows the error view but keeps any rows from earlier pages.
                    showError();
                }
            }
        });
    }


    /**
     * The error layout is a ViewStub that is inflated on first use and given its text then; later
     * calls only make it visible again.
     */
    private void showError() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.error_layout);
            errorView = viewStub.inflate();
            // Looked up on the activity after inflating, so it finds the text view inside the
            // newly inflated error layout.
            TextView errorText = (TextView) findViewById(R.id.error_text);
            errorText.setText("暂无优惠券！");
        }
    }

    private void showContent() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }
}
