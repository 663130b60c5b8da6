/*
 * Shows the runs available for one line on one date and returns the one the user taps. The line
 * number, date and mark come from the starting intent and go out as request parameters. The
 * reply's "data" list is copied into the list behind the adapter. A row tap returns that entry as
 * the "shijian" extra with RESULT_OK.
 */
package com.rallatia.operationModle.custom__bus.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.Map;

public class ChooseTimeActivity extends XBaseActivity {
    private ListView listView;
    private ArrayList<String> arrayList;
    private ArrayAdapter arrayAdapter;
    private String url;
    /**
     * Read once in onCreate from the starting intent. A missing extra leaves the field null.
     */
    private String lineNumber;
    private String goOutDate;
    private String mark;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuxingshijian_activity);
        Intent intent=getIntent();
        lineNumber=intent.getStringExtra("lineNumber");
        goOutDate=intent.getStringExtra("goOutDate");
        mark=intent.getStringExtra("mark");
        // inti must run before setqing, because the response handler adds to arrayList and
        // notifies arrayAdapter, and both are created in inti.
        inti();
        setqing();
        setListener();
    }

    private void inti() {
        RelativeLayout layout=findViewById(R.id.chuxingshijian_fanhui);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listView=findViewById(R.id.chuxingshijian_list);
        arrayList=new ArrayList<>();
        arrayAdapter=new ArrayAdapter(ChooseTimeActivity.this,android.R.layout.simple_list_item_1,arrayList);
        listView.setAdapter(arrayAdapter);
    }

    private void setqing() {
        RequestBody requestBody=new RequestBody();
        requestBody.setParam("lineNumber",lineNumber);
        requestBody.setParam("goOutDate",goOutDate);
        requestBody.setParam("mark",mark);
        HttpPush.getInstance().startRequest(ChooseTimeActivity.this, requestBody, WebUtil.newUrl + Constants.customerlineclass, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode()==1){
                    Map map=responseBody.getMap();
                    // Only a reply whose "type" reads as "1" fills the list. Otherwise a short
                    // toast is shown and the list stays empty.
                    if (map.containsKey("type")&&(""+map.get("type"))!=null&&(""+map.get("type")).equals("1")){
                        ArrayList lsit=(ArrayList) map.get("data");
                        // The list starts empty and setqing runs once, so after this it holds just
                        // the rows from this reply. The click handler returns those rows
                        // untouched.
                        arrayList.addAll(lsit);
                        arrayAdapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(ChooseTimeActivity.this,"当日无班次",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             Intent intent=new Intent();
             // Position indexes arrayList directly, which matches the rows because the adapter
             // wraps that same list.
             intent.putExtra("shijian",arrayList.get(position));
             setResult(RESULT_OK,intent);
             finish();
            }
        });

    }
}
