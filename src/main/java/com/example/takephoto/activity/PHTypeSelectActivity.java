/*
 * Lets the user pick one entry from a list fetched from inform/getDict and returns that entry's
 * "flagValue" as the "typename" extra with RESULT_OK. The request runs once in onCreate. Its
 * "dicts" maps are appended to the list the adapter already holds. A null map, a missing "dicts"
 * or a non-1 code reveals an error view inflated from a ViewStub.
 */
package com.example.takephoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rendaTro.WebUtil;
import com.example.takephoto.R;
import com.example.takephoto.adapter.AdapterTypeSelect;
import com.example.takephoto.util.PHUtil;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PHTypeSelectActivity extends XBaseActivity {

    private AdapterTypeSelect adapter;
    private ListView listView;
    private View errorView;
    /**
     * The same list instance is shared by the adapter and the click handler, so it is filled in
     * place rather than replaced.
     */
    private List<Map<String, Object>> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phtypeselect);
        initTop();
        top_title.setText("\u8fdd\u7ae0\u7c7b\u578b");
        listView = (ListView) findViewById(R.id.phtype_listview);
        adapter = new AdapterTypeSelect(this, list);
        listView.setAdapter(adapter);
        initData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Concatenating with "" turns a missing flagValue into the text "null" rather than
                // a null extra.
                intent.putExtra("typename", list.get(position).get("flagValue") + "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        RequestBody body = new RequestBody();
        body.setPrintRequest(true);
        body.setPrintResult(true);
        body.setShowProgress(true);
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + "inform/getDict", new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                if (body.getCode() == 1) {
                    Map<String, Object> map = body.getMap();
                    if (map == null) {
                        showError();
                        return;
                    }
                    // "dicts" must be a list of maps, one per row, and each row's "flagValue" is
                    // what a click returns.
                    List<Map<String, Object>> list1 = (List<Map<String, Object>>) map.get("dicts");
                    if (list1 == null) {
                        showError();
                        return;
                    }
                    // Appending and then notifying the adapter makes the rows show up in the
                    // ListView that is already attached.
                    list.addAll(list1);
                    adapter.notifyDataSetChanged();
                } else {
                    showError();
                    // An empty server message falls back to a fixed toast text.
                    PHUtil.showToast(PHTypeSelectActivity.this, TextUtils.isEmpty(body.getMsg()) ? "\u6682\u65e0\u6570\u636e\uff01" : body.getMsg());
                }
            }
        });
    }

    private void showError() {
        // A ViewStub inflates only once and then leaves the layout, so repeat calls reuse the
        // saved errorView instead of looking the stub up again.
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        errorView = ((ViewStub) findViewById(R.id.error_layout)).inflate();
    }

    private void showContent() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

}
