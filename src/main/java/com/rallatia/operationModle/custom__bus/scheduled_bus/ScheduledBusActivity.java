/*
 * Lets the user pick a start and end point, searches bus lines between them page by page, and
 * shows the results in a list whose rows open RegularBusActivity. initView wires every control and
 * fires the first search with whatever text the two fields hold. The search button and scrolling
 * to the list end both go through getdata, which posts the query and feeds each reply to refresh.
 * Paging is kept consistent by four shared fields, page, isMayLoad, isrun and searchId; searchId
 * lets a new search discard replies to older ones. Map picks come back through onActivityResult
 * into the two fields but do not start a search by themselves.
 */
package com.rallatia.operationModle.custom__bus.scheduled_bus;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Explode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.utilPage.SelectPointInMapPage;
import com.rallatia.operationModle.auxiliary.adapter.TicketAdapter;
import com.rallatia.operationModle.auxiliary.bean.TicketBean;
import com.rallatia.operationModle.auxiliary.view.IconEditView;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.operationModle.custom__bus.subscribe.CustomCollectActivity;
import com.rallatia.operationModle.custom__bus.subscribe.MyOrderActivity;
import com.login.Login;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

public class ScheduledBusActivity extends XBaseActivity {

    IconEditView qidian;
    IconEditView zhongdian;
    ImageView dingzhi;
    Button blue_button;
    /**
     * Backing list handed to the adapter; it is changed in place rather than replaced, and each
     * change is followed by notifyDataSetChanged.
     */
    ArrayList<TicketBean> dataList = new ArrayList<>();
    TicketAdapter adapter;
    ListView listView;
    /**
     * Next page number to request; a new search resets it to 1, and it is raised only after a
     * reply carrying type "1", so a failed page is asked for again on the next scroll.
     */
    int page = 1;
    /**
     * Cleared when the server answers with type "0" and set again only by a new search; while
     * false, scrolling triggers no loads.
     */
    boolean isMayLoad = true;
    /**
     * True while a getdata request is pending, which stops onScroll from sending the same page
     * twice.
     */
    boolean isrun = false;
    /**
     * Search generation; each search button tap bumps it, and getdata replies stamped with an
     * older value are dropped.
     */
    int searchId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window enter transitions and Explode exist only from API level 21, so older devices skip
        // this block.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setEnterTransition(new Explode());
            // 设置一个进入的效果
            getWindow().setEnterTransition(new Explode());
        }
        setContentView(R.layout.bus_scheduled_bus_layout);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When an Intent is delivered to this already running instance, the order list is opened
        // with order_type 2, the same extra the header order button uses.
        super.onNewIntent(intent);
        Intent intent1 = new Intent(this, MyOrderActivity.class);
        intent1.putExtra("order_type", 2);
        startActivity(intent1);
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("班车购票");
        right_bn.setImageResource(R.mipmap.order);
        right_bn.setVisibility(View.VISIBLE);
        dingzhi = (ImageView) findViewById(R.id.dingzhi);
        dingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduledBusActivity.this, CustomCollectActivity.class);
                startActivity(intent);
            }
        });
        right_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored user id the order list is not shown and the login screen opens
                // instead.
                if (TextUtils.isEmpty(TokenSavemanager.userId())) {
                    Intent intent1 = new Intent(ScheduledBusActivity.this, Login.class);
                    startActivity(intent1);
                } else {
                    Intent intent = new Intent(ScheduledBusActivity.this, MyOrderActivity.class);
                    intent.putExtra("order_type", 2);
                    startActivity(intent);
                }
            }
        });
        qidian = (IconEditView) findViewById(R.id.qidian);
        qidian.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduledBusActivity.this, SelectPointInMapPage.class);
                // The picked address comes back in onActivityResult, where this request code
                // routes it into the start field.
                startActivityForResult(intent, Constants.QIDIAN);
            }
        });
        zhongdian = (IconEditView) findViewById(R.id.zhongdian);
        zhongdian.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduledBusActivity.this, SelectPointInMapPage.class);
                // Same picker as the start field; Constants.ZHONGDIAN routes its result into the
                // end field.
                startActivityForResult(intent, Constants.ZHONGDIAN);
            }
        });

        blue_button = (Button) findViewById(R.id.button);
        blue_button.setText("查询");
        blue_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search empties the list at once, restarts paging at page 1, re-enables
                // loading and bumps searchId so replies to requests still in flight are ignored.
                // Example: page 2 of the old query was sent with id 0; after this tap searchId is
                // 1, so that reply is dropped and neither adds rows nor moves page past 1.
                dataList.clear();
                adapter.notifyDataSetChanged();
                page=1;
                isMayLoad = true;
                searchId++;
                getdata(qidian.getText(), zhongdian.getText(), page);

                try {
                    // The search text is also sent to the search history endpoint; a JSONException
                    // from that call is printed and does not undo the search already started
                    // above.
                    commitBigData(qidian.getText(), zhongdian.getText());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Created before the list is bound and before the first getdata, so refresh has an adapter
        // to notify when the first reply arrives.
        adapter = new TicketAdapter(dataList, this, R.layout.bus_ticket_white_item, 3);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ScheduledBusActivity.this,RegularBusActivity.class);
                // The tapped TicketBean is passed under "value", and its id and line name are also
                // reported as a line view.
                TicketBean bean = (TicketBean) adapter.getItem(position);
                intent.putExtra("value",(TicketBean)adapter.getItem(position));
                startActivity(intent);
                commitLineBrowdetail(bean.getId(), bean.getLineName());
            }
        });
        // Right after binding, the first page is requested with the current field text, before the
        // scroll listener is set.
        listView.setAdapter(adapter);
        //自动启动
        getdata(qidian.getText(), zhongdian.getText(), page);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 当滚动到最后一行且最后一行能够完全显示的时候，加载下一页的数据
                System.out.println("===3333==>" + firstVisibleItem + visibleItemCount + totalItemCount);
                // Loads the next page when the last row is in view: with 20 rows, first visible 14
                // and 6 visible, 20 == 14 + 6. An empty list gives 0 == 0 + 0 as well, so the
                // isrun flag set by the pending first request is what keeps this from asking for
                // page 1 a second time.
                if (totalItemCount == firstVisibleItem + visibleItemCount&&isMayLoad&&(!isrun)) {
                    System.out.println("===111==>");
                    getdata(qidian.getText(), zhongdian.getText(), page);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        super.initView();

    }

    /**
     * 提交一条 线路浏览
     *
     * @param id
     * @param name
     */
    private void commitLineBrowdetail(String id, String name) {
        RequestBody requestBody = new RequestBody();
        // userId is added only for a logged-in user, while lineId and lineName are always sent;
        // the reply is ignored.
        if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
            requestBody.setParam("userId", TokenSavemanager.userId());
        }
        requestBody.setParam("lineId", id);
        requestBody.setParam("lineName", name);
        requestBody.setPrintResult(true);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.lineBrowserDetail, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
            }
        });
    }

    /**
     * 请求搜索的结果
     * currPage（页码）,start（起点）,end（终点）
     *
     * @param qi
     * @param zhong
     * @param i
     */
    private void getdata(String qi, String zhong, final int i) {
        // isrun is set before sending and cleared in the reply handler; id captures the search
        // generation this request belongs to.
        isrun=true;
        final int id = searchId;
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("start", qi);
        requestBody.setParam("end", zhong);
        requestBody.setParam("currPage", i + "");
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.buslines, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // A reply from an earlier search returns here, leaving isrun to be cleared by the
                // current search's own reply.
                if (id != searchId) return;
                // Only code 1 with type "1" adds rows and advances page, and type "0" marks the
                // end of results; any other reply just clears isrun, so the same page can be
                // requested again.
                if (responseBody.getCode() == 1) {
                    Map map1 = responseBody.getMap();
                    ArrayList<TicketBean> arrayList;
                    if (map1.containsKey("type") && map1.get("type").toString().equals("1")) {
                        arrayList = (ArrayList<TicketBean>) map1.get("data");
                        // The "data" list is passed through Constants.dealData with
                        // TicketBean.class, and that result is what refresh receives.
                        arrayList = Constants.dealData(arrayList, TicketBean.class);
                        refresh(arrayList, i);
                        page++;
                    } else if (map1.containsKey("type") && map1.get("type").toString().equals("0")) {
                        // 没有更多数据
                        isMayLoad = false;
                    }
                }
                isrun=false;
            }
        });
    }

    /**
     * 提交到大数据cell
     *
     * @param qi
     * @param zhong
     */
    private void commitBigData(String qi, String zhong) throws JSONException {
        RequestBody requestBody = new RequestBody();
        // The content is one string of four parts joined by Constants.split: the literal "4",
        // "baseInfo", the start text and the end text. The reply is ignored.
        requestBody.setParam("content", "4" + Constants.split + "baseInfo" + Constants.split + qi + Constants.split + zhong);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.savesearchhistory, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {

            }
        });
    }

    /**
     * 刷新数据
     *
     * @param arrayList
     */
    private void refresh(ArrayList<TicketBean> arrayList, int i) {
        // Page 1 replaces the list and later pages append; a page-2 reply with 10 beans after 10
        // existing rows leaves 20.
        if (i == 1) {
            dataList.clear();
        }
        dataList.addAll(arrayList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks change nothing; the "address" extra is read and super is
        // called only for RESULT_OK.
        if (resultCode != Activity.RESULT_OK) return;
        String name = data.getStringExtra("address");
        // The request code decides which field gets the address; only the text is set, and no
        // search runs until the button is tapped.
        if (requestCode == Constants.QIDIAN) {
            qidian.setText(name);
        } else if (requestCode == Constants.ZHONGDIAN) {
            zhongdian.setText(name);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
