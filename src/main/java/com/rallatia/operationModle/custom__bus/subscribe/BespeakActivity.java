/*
 * Shows a paged list of bookable lines from the customerlines endpoint, filtered by a keyword
 * typed into the search box. Tapping a line opens an order screen, and the dingzhi image opens a
 * separate collection screen. A search and reaching the end of the list both go through getdata,
 * which sends the current page and keyword. The shared page counter and the isMayLoad and isrun
 * flags decide when another page may be asked for, and requestSeq makes sure only the newest
 * response changes the list. Search submits and item taps also post records to the search-history
 * and line-browse endpoints and ignore the replies.
 */
package com.rallatia.operationModle.custom__bus.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.adapter.TicketAdapter;
import com.rallatia.operationModle.auxiliary.bean.TicketBean;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

/**
 * 选取线路或者定制线路
 */
public class BespeakActivity extends XBaseActivity {
    EditText search;
    TicketAdapter adapter;
    ArrayList<TicketBean> dataList = new ArrayList<>();
    ListView listView;

    /**
     * Next page number to request. It starts at 1, a new search resets it to 1, and it only
     * advances after a page with data arrives.
     */
    int page = 1;
    /**
     * Cleared when the server answers type "0" (no more rows), which stops scroll loading; only a
     * new search sets it again.
     */
    boolean isMayLoad = true;
    ImageView dingzhi;
    /**
     * True while a list request is outstanding, so the scroll listener does not start a second
     * one.
     */
    boolean isrun = false;
    /**
     * Incremented for every list request; a response carrying an older number is dropped, so a
     * late page from an earlier keyword cannot be added after a new search.
     */
    int requestSeq = 0;
    String key_word = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bus_bespeak_layout);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("预约并订购");

        search = (EditText) findViewById(R.id.search);
        dingzhi = (ImageView) findViewById(R.id.dingzhi);
        dingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BespeakActivity.this, CustomCollectActivity.class);
                startActivity(intent);
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter press sends a down and an up event; non-down Enter events are
                // consumed here so the search below runs once per press, on the down event.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // The IME search action, or an Enter down event, starts a new search from page 1
                // with the current text.
                if(actionId == EditorInfo.IME_ACTION_SEARCH|| (event!=null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    isMayLoad = true;
                    key_word = search.getText().toString();
                    page = 1;
                    try {
                        // Records the keyword in search history; a JSONException is only printed
                        // and the search still runs.
                        commitBigData(key_word);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called even if a request is in flight: its response then carries an older
                    // seq and is ignored, and isrun stays true until this newer response arrives.
                    getdata();

                    return true;
                }

                return false;
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        adapter = new TicketAdapter(dataList, this, R.layout.customization_bus_item, 1);

        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.getId(position);
                TicketBean bean = (TicketBean) adapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(BespeakActivity.this, SureOrderActivity.class);
                intent.putExtra("ticket", bean);
                startActivity(intent);
                // Logs the browse after the order screen has been started, sending the line id and
                // name of the tapped item.
                commitLineBrowdetail(bean.getId(), bean.getLineName());
            }
        });
        super.initView();
        // First load: page 1 with an empty keyword.
        getdata();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row is on screen, e.g. 20 rows with first visible 12 and 8
                // visible gives 12 + 8 = 20, so the next page is fetched.
                if (totalItemCount == firstVisibleItem + visibleItemCount) {

                    if (isMayLoad && isrun == false) {
                        getdata();
                    }
                }
            }
        });

    }


    private void commitBigData(String word) throws JSONException {
        RequestBody body = new RequestBody();

        // The content value joins "5", "baseInfo" and the keyword with Constants.split between
        // them.
        String data = "5" + Constants.split + "baseInfo" + Constants.split + word;
        body.setParam("content", data);
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl+Constants.savesearchhistory, new ServerResponseListener() {
            @Override
            public void response(ResponseBody result) {
            }
        });
    }

    private void commitLineBrowdetail(String lineId, String name) {
        RequestBody body = new RequestBody();
        // userId is only sent when a user id is stored.
        if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
            body.setParam("userId", TokenSavemanager.userId());
        }
        body.setParam("lineId", lineId);
        body.setParam("lineName", name);
        body.setPrintResult(true);
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl+Constants.lineBrowserDetail, new ServerResponseListener() {
            @Override
            public void response(ResponseBody result) {
            }
        });
    }

    private void getdata() {
        isrun = true;
        final int seq = ++requestSeq;
        RequestBody body = new RequestBody();
        body.setParam("currPage", page + "");
        body.setParam("keyword", key_word);
        body.setPrintResult(true);
        body.setPrintRequest(true);
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl+Constants.customerlines, new ServerResponseListener() {
            @Override
            public void response(ResponseBody result) {
                if (seq != requestSeq) {
                    return;
                }
                // isrun is cleared only by the current response; the stale check above returns
                // before reaching this line.
                isrun = false;
                if (result.getCode() == 1) {
                    Map<String, Object> map = result.getMap();
                    // Type "1" means rows came back: they are shown for the current page, then
                    // page moves on so the next scroll asks for the following page.
                    if (map.containsKey("type") && map.get("type").toString().equals("1")) {
                        Log.e("======page=====>", page + "");
                        ArrayList<TicketBean> arrayList = Constants.dealData((ArrayList<Map<String, Object>>) map.get("data"), TicketBean.class);
                        System.out.println("=====size=====>" + arrayList.size());
                        refresh(arrayList, page);
                        page++;

                    } else if (map.containsKey("type") && map.get("type").toString().equals("0")) {
                        Log.e("======page=====>", page + "");
                        // Type "0" means no more rows. On page 1 this is a search with no hits, so
                        // the old list is emptied as well.
                        isMayLoad = false;
                        if (page == 1) {

                            dataList.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    private void refresh(ArrayList<TicketBean> arrayList, int page) {


        // Page 1 replaces the list and later pages append to it; e.g. 10 rows on page 1 and 10 on
        // page 2 leave 20 rows.
        if (page == 1) {
            dataList.clear();
        }
        dataList.addAll(arrayList);
        adapter.notifyDataSetChanged();
    }


}
