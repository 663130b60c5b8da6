/*
 * Shows the current user's upload records as a paged list loaded from the server's inform/list
 * endpoint, with pull-to-refresh, load-more, and a detail page for a tapped row. The refresh
 * listener drives initData: a pull-down resets pager to 1, and a load-more keeps the current page.
 * initData clears the shared list when pager is 1, posts the user id and page number, and on
 * success appends rows and advances pager. showError and showContent swap the header and divider
 * for a lazily inflated error view.
 */
package com.example.takephoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.takephoto.R;
import com.example.takephoto.adapter.AdapterUploadeRecode;
import com.example.takephoto.util.PHUtil;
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

/**
 * 上传记录
 */

public class PHUploadRecordActivity extends XBaseActivity{
   
    private SmoothRefreshLayout smoothRefreshLayout;
    private ListView listView;
    private AdapterUploadeRecode adapter;
    /**
     * Backing rows for the adapter, which gets this same instance and is never given a new one.
     * Rows change only through clear and addAll, each followed by notifyDataSetChanged.
     */
    private List<Map<String,Object>> list = new ArrayList<>();
    /**
     * Next page to request. It starts at 1, goes back to 1 on pull-down, and rises only after a
     * page returns rows, so after two loads with data it is 3.
     */
    private int  pager = 1;
    private RelativeLayout top_layout;
    /**
     * errorView stays null until the first showError inflates the stub.
     */
    private View errorView,line;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phuploaderecode);
        initTop();
        top_title.setText("文明即时拍上传记录");
        top_layout= (RelativeLayout) findViewById(R.id.ph_recopde_top_layout);
        line = findViewById(R.id.ph_code_line);
        listView= (ListView) findViewById(R.id.phuprecode_listview);
        // The adapter holds a reference to list, so later edits to list show up after a notify
        // call.
        adapter = new AdapterUploadeRecode(this,list);
        listView.setAdapter(adapter);
        smoothRefreshLayout= (SmoothRefreshLayout)findViewById(R.id.smoothRefreshLayout);
        smoothRefreshLayout.setMode(4);
        smoothRefreshLayout.setHeaderView(new ClassicHeader(this));
        smoothRefreshLayout.setFooterView(new ClassicFooter(this));
        smoothRefreshLayout.setEnableKeepRefreshView(true);
        setListener();
    }


    private void setListener()
    {
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // A pull-down reloads from page 1. Any other refresh reuses the current pager
                // value, which fetches the following page.
                if (isRefresh){
                    pager = 1;
                    initData();
                }else{
                    initData();
                }
                smoothRefreshLayout.refreshComplete();
            }

            @Override
            public void onRefreshComplete() {

            }
        });
        // Starts a refresh once the listeners are attached, which is how the first page loads when
        // the screen opens.
        smoothRefreshLayout.autoRefresh(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(PHUploadRecordActivity.this,PHWebActivity.class);
                // ""+ turns the clicked row's id into a string, so a row without an id sends
                // "null".
                intent.putExtra("id",""+list.get(i).get("id"));
                startActivity(intent);
            }
        });
    }
    private void initData() {
        // Page 1 means a fresh load, so old rows are cleared before the request and the new
        // results are not appended after them.
        if (pager ==1)
        {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        RequestBody body = new RequestBody();
        body.setParam("id", TokenSavemanager.userId());
        body.setParam("pageNo",pager);
        body.setPrintRequest(true);
        body.setPrintResult(true);
        body.setShowProgress(true);
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + "inform/list", new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                // Only code 1 is read as success. Any other code shows the error layout and leaves
                // list and pager unchanged.
                if (body.getCode()==1)
                {
                    Map<String,Object> map = body.getMap();
                    // Concatenating with "" turns a missing type into the string "null", so the
                    // equals checks below cannot throw.
                    String type = ""+map.get("type");
                    if (type.equals("1"))
                    {
                        showContent();
                        List<Map<String,Object>> mlist = (List<Map<String, Object>>) map.get("informInfolist");
                        list.addAll(mlist);
                        adapter.notifyDataSetChanged();
                        // pager advances only after rows arrive, so an empty or failed response
                        // makes the next load ask for the same page again.
                        pager++;
                    }else if (type.equals("0"))
                    {
                        // An empty first page swaps the list for the error layout. An empty later
                        // page keeps the loaded rows and only shows a toast.
                        if (pager == 1)
                        {
                            showError();
                            return;
                        }
                        PHUtil.showToast(PHUploadRecordActivity.this,"暂无数据！");
                    }else
                    {
                        // Any type other than "1" or "0" only shows a toast and leaves the list as
                        // it is.
                        PHUtil.showToast(PHUploadRecordActivity.this,"无此用户！");
                    }
                }else
                {
                        showError();
                }
            }

        });
    }

    /**
     * Hides the header and divider. The stub is inflated on the first call, and after that the
     * inflated view is shown again by changing its visibility.
     */
    private void showError() {
        top_layout.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        if (errorView != null)
        {
            errorView.setVisibility(View.VISIBLE);
        }else
        {
            errorView = ((ViewStub)findViewById(R.id.error_layout)).inflate();
        }
    }

    private void showContent() {
        top_layout.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        // errorView is null if no error has been shown yet, so there is nothing to hide.
        if (errorView != null)
        {
            errorView.setVisibility(View.GONE);
        }
    }
}
