/*
 * Shows the signed-in user's message list page by page and opens a message's content in a detail
 * screen. onCreate binds the adapter to the shared list field, requests the first page, then
 * installs the click and scroll listeners. Each later page is requested when the user stops
 * scrolling with the last row on screen. A successful reply appends its rows to that same list and
 * advances page, so the adapter and this activity share one list that only grows.
 */
package com.rallatia.userModle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.adapter.MessageCenterAdapter;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageTicklingActivity extends XBaseActivity {
    private List<Map<String,Object>> list = new ArrayList<>();
    private ListView listview;
    private MessageCenterAdapter adapter;
    /**
     * 1-based page number sent as "currPage". It goes up only when its page arrives and the list is
     * never cleared, so each page is appended once to what is already shown.
     */
    private int page = 1;
    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_tickling);
        findViewById(R.id.Message_centre_fanhui).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                onBackPressed();
            }
        });
        // The adapter holds the same list instance that replies append to, so calling
        // notifyDataSetChanged after addAll is enough to show the new rows.
        adapter = new MessageCenterAdapter(getApplicationContext(),list);
        listview = findViewById(R.id.message_listview);
        listview.setAdapter(adapter);
        getData();
        setListener();
    }

    private void getData(){
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId",TokenSavemanager.userId());
        // Captured so the callback can tell whether its page is still the one wanted. Example: two
        // scroll stops both send currPage 2. The first reply appends and sets page to 3, so the
        // second reply fails the requestedPage == page check and is dropped rather than appended
        // twice.
        final int requestedPage = page;
        requestBody.setParam("currPage",requestedPage);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl+ Constants.message_center, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if(responseBody.getCode() == 1){
                    String msg = responseBody.getMsg();
                    // The server's usual success text is not toasted; any other message on a
                    // code-1 reply is shown to the user.
                    if(!msg.equals("获取消息列表成功")){
                        CommonUtil.showToast(MessageTicklingActivity.this,msg);
                    }
                    Map<String,Object> map = responseBody.getMap();
                    // Rows are taken only when type is "1". For any other type nothing is appended
                    // and page stays put, so the next scroll stop asks for the same page again.
                    if(map.containsKey("type")){
                        if((map.get("type")+"").equals("1")){
                            List<Map<String,Object>> mlists = (List<Map<String,Object>>)map.get("data");
                            if(requestedPage == page){
                                list.addAll(mlists);
                                adapter.notifyDataSetChanged();
                                page++;
                            }
                        }
                    }

                }
            }
        });
    }
    private void setListener(){
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes straight into the adapter's backing list. A missing
                // "content" is not passed, so the detail screen keeps its default text.
                Object content = list.get(i).get("content");
                Intent intent = new Intent(MessageTicklingActivity.this,MessageDetailActivity.class);
                if (content != null) {
                    intent.putExtra("content", content + "");
                }
                startActivity(intent);
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Set by onScroll when the last row comes into view and read once scrolling stops. It
            // is reset after a load so that one stop triggers one request.
            boolean isLastRow = false;

            public void onScrollStateChanged(AbsListView view, final int scrollState) {
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //加载更多功能的代码
                    getData();
                    isLastRow = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the visible window reaches the end, e.g. first visible 10 plus 5
                // visible equals 15 total. The totalItemCount > 0 test keeps an empty list from
                // counting as scrolled to the end.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }
        });
    }


}
