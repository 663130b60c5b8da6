/*
 * Shows a paged list of messages of one type, which arrives in the "msgType" extra, inside a
 * pull-to-refresh layout. A pull from the top resets the page counter and reloads, and a pull from
 * the bottom asks for the next page. Both go through initData, which appends the reply rows to the
 * list shared with the adapter. A ViewStub error panel is inflated on the first failure and then
 * only shown or hidden. Tapping a row opens MessageDetailActivity with that row's content.
 */
package com.rallatia.userModle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.takephoto.util.PHUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.adapter.AdapterMessageParticulars;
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

public class MessageParticularsListActivity extends XBaseActivity {

    private ListView listView;
    private String msgType;
    private List<Map<String, Object>> list=new ArrayList<>();
    private AdapterMessageParticulars adapter;
    private SmoothRefreshLayout smoothRefreshLayout;
    /**
     * Next page to request, starting at 1. It is reset to 1 on refresh and moves up by one only
     * after a page arrives with type "1", so a failed or empty load asks for the same page again.
     */
    private int pager=1;
    /**
     * Stays null until the stub is first inflated in showError.
     */
    private View errorView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_particulars);
        initTop();
        msgType=getIntent().getStringExtra("msgType");
        top_title.setText("消息列表");
        listView=findViewById(R.id.message_particulars_listview);
        adapter=new AdapterMessageParticulars(getApplicationContext(),list);
        listView.setAdapter(adapter);
        smoothRefreshLayout = (SmoothRefreshLayout) findViewById(R.id.refresh_message);
        smoothRefreshLayout.setMode(4);
        smoothRefreshLayout.setHeaderView(new ClassicHeader(this));
        smoothRefreshLayout.setFooterView(new ClassicFooter(this));
        smoothRefreshLayout.setEnableKeepRefreshView(true);
        setListener();
    }

    private void setListener() {
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // isRefresh separates a pull from the top from a load-more pull. Only the first
                // resets the counter; initData then clears the list because pager is 1.
                if(isRefresh){
                    pager=1;
                    initData();
                }else {
                    initData();
                }
                smoothRefreshLayout.refreshComplete();
            }

            @Override
            public void onRefreshComplete() {

            }
        });
        // Starts a refresh when the screen opens, so the first page is requested without a user
        // gesture.
        smoothRefreshLayout.autoRefresh(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                Intent intent=new Intent(MessageParticularsListActivity.this,MessageDetailActivity.class);
                // A missing content is not passed, so the detail screen keeps its default text.
                Object content=list.get(position).get("content");
                if(content!=null){
                    intent.putExtra("content",""+content);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * When pager is 1 the old rows are cleared and the adapter is notified before the request, so
     * a refresh never mixes old and new pages.
     */
    private void initData() {
        if(pager==1){
            list.clear();
            adapter.notifyDataSetChanged();
        }
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setParam("msgType", msgType);
        requestBody.setParam("currPage", pager);
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        requestBody.setShowProgress(true);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.messageList, new ServerResponseListener() {
            @Override
            public void response(ResponseBody resultString) {
                if (resultString.getCode() == 1) {
                    Map<String, Object> res = resultString.getMap();
                    if(!res.containsKey("type")){
                        showError();
                        return;
                    }
                    // Unlike some other screens, a missing "type" key here counts as an error and
                    // shows the error panel.
                    String type=""+res.get("type");
                    if (type.equals("1")) {
                        showContent();
                        List<Map<String, Object>> data = (List<Map<String, Object>>) res.get("data");
                        list.addAll(data);
                        adapter.notifyDataSetChanged();
                        // Moves to the next page only after its rows have been added. For example,
                        // after pages 1 and 2 load, pager is 3.
                        pager++;
                    }else {
                        // Type "0" on the first page shows the error panel, since there is nothing
                        // to list. On a later page it only toasts and keeps the rows already
                        // loaded.
                        if(type.equals("0")){
                            if(pager==1){
                                showError();
                            }else {
                                PHUtil.showToast(MessageParticularsListActivity.this,"暂无数据！");
                            }
                        }
                    }
                }else{
                    showError();
                }
            }
        });
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept in errorView. Later calls
     * just make it visible again.
     */
    private void showError() {
        if(errorView!=null){
            errorView.setVisibility(View.VISIBLE);
        }else {
            ViewStub viewStub = (ViewStub)findViewById(R.id.error_layout);
            errorView = viewStub.inflate();
        }
    }

    /**
     * Before the first error, the stub has not been inflated and there is nothing to hide.
     */
    private void showContent(){
        if(errorView!=null){
            errorView.setVisibility(View.GONE);
        }
    }
}
