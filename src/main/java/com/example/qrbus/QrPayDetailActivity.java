/*
 * Shows a paged list of payment records, either ordinary transaction details or, when the isNoPay
 * extra is true, unpaid credit-card orders; that flag picks both the title and the endpoint.
 * Pull-down refresh and a "refresh" broadcast set pager to 1 and call initData, while a load-more
 * calls it with the current pager. initData appends each non-empty page to list, which the adapter
 * shares, and advances pager. An empty first page or a failed response reveals a lazily inflated
 * error view.
 */
package com.example.qrbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.adapter.QrPayDetailAdapter;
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

public class QrPayDetailActivity extends XBaseActivity {
   private ListView listView;
   private QrPayDetailAdapter adapter;
   /**
    * Owned here and handed to the adapter by reference, so every change to it must be followed by
    * notifyDataSetChanged.
    */
   private List<Map<String,Object>> list =new ArrayList<>();
   private SmoothRefreshLayout smoothRefreshLayout;
   /**
    * Next page number to request; starts at 1 and grows by one only after a page that returned
    * rows.
    */
   private int pager=1;
   boolean  isNoPay;
   private View errorView;
   /**
    * Registered in onCreate and unregistered in onDestroy; these two calls must stay paired.
    */
   RefreshReceiver receiver = new RefreshReceiver();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_pay_detai_layout);
        initTop();
        isNoPay=getIntent().getBooleanExtra("isNoPay",false);
        if(isNoPay){
            top_title.setText("信用卡未支付订单");
        }else {
            top_title.setText("交易明细");
        }
        listView=findViewById(R.id.qr_pay_detail_listview);
        adapter=new QrPayDetailAdapter(this,list);
        listView.setAdapter(adapter);
        smoothRefreshLayout = (SmoothRefreshLayout) findViewById(R.id.smoothRefreshLayout);
        smoothRefreshLayout.setMode(4);
        smoothRefreshLayout.setHeaderView(new ClassicHeader(this));
        smoothRefreshLayout.setFooterView(new ClassicFooter(this));
        smoothRefreshLayout.setEnableKeepRefreshView(true);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        // Any broadcast with action "refresh" reloads from the first page, so other screens can
        // make this list reload.
        registerReceiver(receiver, filter);
        setListener();
    }

    private void setListener(){
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(final boolean isRefresh) {
                // A pull-down refresh restarts at page 1, which makes initData clear the list; a
                // load-more keeps pager, so the next page is appended.
                if(isRefresh){
                    pager=1;
                    initData();
                }else{
                    initData();
                }
            }

            @Override
            public void onRefreshComplete() {

            }
        });
        // Asks the layout to start a refresh on its own, so the first page is expected to come
        // through the listener above rather than through a direct initData call.
        smoothRefreshLayout.autoRefresh(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter wraps this same list, so the clicked position indexes it directly.
                Map<String,Object> map=list.get(position);

                QrConstant.gotoDetails(QrPayDetailActivity.this,true,map.get("id").toString(),null);
            }
        });
    }

    private void initData(){
        // Clearing before the request empties the screen at once on a reload instead of appending
        // to stale rows.
        if(pager==1){list.clear();adapter.notifyDataSetChanged();}
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("id", TokenSavemanager.userId());
        requestBody.setParam("pageNo",pager);
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        requestBody.setShowProgress(true);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl+(isNoPay?QrConstant.getCreditDetail:QrConstant.getDetail), new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                smoothRefreshLayout.refreshComplete();
                if(responseBody.getCode()==1){
                    Map<String, Object> map=responseBody.getMap();
                    // Example: with pager 2 and three rows returned, the rows are appended and
                    // pager becomes 3; a reply with no "detail" key changes nothing.
                    if(map.containsKey("detail")&&((List)map.get("detail")).size()!=0){
                        showContent();
                        List<Map<String, Object>> details= (List<Map<String, Object>>) map.get("detail");
                        list.addAll(details);
                        adapter.notifyDataSetChanged();;
                        pager=pager+1;
                    }else if(map.containsKey("detail")&&((List)map.get("detail")).size()==0){
                        // An empty first page means there are no records, so the error view is
                        // shown; an empty later page means the end was reached, so pager stays and
                        // a toast shows the server message or a default text.
                        if(pager==1){
                            showError();
                        }else {
                            QrConstant.showToast(QrPayDetailActivity.this,TextUtils.isEmpty(responseBody.getMsg())?"暂无数据！":responseBody.getMsg());
                        }
                    }
                }else {
                    showError();
                }
            }
        });
    }

    /**
     * A ViewStub can inflate only once, so the inflated view is kept and later calls just make it
     * visible again.
     */
    private void showError(){
        if(errorView!=null){
            errorView.setVisibility(View.VISIBLE);
        }else{
            ViewStub viewStub= (ViewStub) findViewById(R.id.error_layout);
            errorView=viewStub.inflate();
        }
    }

    private void showContent(){
        if(errorView!=null)errorView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            pager=1;
            initData();
        }
    }
}
