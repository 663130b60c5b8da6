/*
 * Lets the user pick a place, either by typing and choosing a suggestion or by choosing a saved
 * history entry, and returns its name and coordinates to the calling screen. onCreate binds two
 * list views to two adapters built over the activity's own bean lists, loads stored history, and
 * then registers the listeners. Each text change hides the history panel, shows the suggestion
 * panel and starts an asynchronous input-tips query, and onGetInputtips refills the suggestion
 * list. A tapped suggestion is saved to history before it is returned, while a tapped history row
 * is returned as it is; both go through setResult, which finishes the activity.
 */
package com.rallatia.mapModle.page.switchBus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.jalveDex.ToastUtil;
import com.rendaTro.AMapUtil;
import com.melrotra.SearchHistoryManager;
import com.rallatia.ccelt.R;
import com.rallatia.mapModle.page.adapter.AssociateAdapter;
import com.rallatia.mapModle.page.bean.AssociateBean;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SwitchSearchActivity extends XBaseActivity implements TextWatcher, Inputtips.InputtipsListener {
    private EditText editText;
    private RelativeLayout quxiao;
    private ListView associatelistView, historyListview;
    private RelativeLayout qingkong;
    private LinearLayout xianshi_layout, weixianshi_layout;
    /**
     * These lists are refilled in place and followed by notifyDataSetChanged on the adapter built
     * over them in onCreate, so the list views follow their contents.
     */
    ArrayList<AssociateBean> associateBeanArrayList = new ArrayList<>();
    ArrayList<AssociateBean> historyBeanArrayList = new ArrayList<>();
    private AssociateAdapter associateAdapter, historyAdapter;
    String newText = "";
    /**
     * A new Inputtips is created on every non-empty text change, and this activity is registered
     * as its listener.
     */
    Inputtips inputTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huancheng_sousuo_activity);
        // The keyboard is shown when the screen opens; afterTextChanged switches the mode to
        // hidden after the first edit.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        init();
        // The adapters must exist before getHistoryData runs, because it ends by calling
        // historyAdapter.notifyDataSetChanged.
        historyAdapter = new AssociateAdapter(this, historyBeanArrayList);
        historyListview.setAdapter(historyAdapter);
        associateAdapter = new AssociateAdapter(this, associateBeanArrayList);
        associatelistView.setAdapter(associateAdapter);
        getHistoryData();
        setListener();

    }

    /**
     * Rebuilds historyBeanArrayList from the stored entries, taking "place" as the name and "lan"
     * and "lon" as the first and second LatLonPoint arguments (latitude, then longitude). If an
     * entry fails, the entries already added stay in the list, and the adapter is still notified
     * because that call sits outside the try.
     */
    private void getHistoryData() {
        ArrayList<JSONObject> getallSearchHistoryInfo = SearchHistoryManager.getInstance().getallSearchHistoryInfo(this);
        historyBeanArrayList.clear();
        try {
            for (JSONObject item : getallSearchHistoryInfo) {
                HashMap<String, Object> hashMap = new HashMap<>();
                AssociateBean associateBean = new AssociateBean();
                associateBean.setAddressName(item.getString("place"));
                associateBean.setLatLng(new LatLonPoint(item.getDouble("lan"), item.getDouble("lon")));
                historyBeanArrayList.add(associateBean);
            }
        } catch (Exception e) {
            // a malformed history entry stops loading the remaining ones
        }
        historyAdapter.notifyDataSetChanged();
    }

    private void init() {

        quxiao = (RelativeLayout) findViewById(R.id.huancheng_sousuo_quxiao);
        editText = (EditText) findViewById(R.id.huancheng_sousuo_edit);
        associatelistView = (ListView) findViewById(R.id.huancheng_list);
        historyListview = (ListView) findViewById(R.id.huancheng_listlishi);
        qingkong = (RelativeLayout) findViewById(R.id.huancheng_sousuo_qingkong);
        xianshi_layout = (LinearLayout) findViewById(R.id.huanchenglishi_layout);
        weixianshi_layout = (LinearLayout) findViewById(R.id.huanchengweixianshi_layout);
        // getStringExtra returns null when the caller passed no "hine" extra.
        String hine = getIntent().getStringExtra("hine");
        editText.setHint(hine);


    }

    private void setListener() {
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        editText.addTextChangedListener(this);

        // The position i indexes associateBeanArrayList directly, which works because
        // associateAdapter is built over that same list.
        associatelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AssociateBean associateBean = associateBeanArrayList.get(i);
                SearchHistoryManager.getInstance().setSearchHistoryInfo(SwitchSearchActivity.this, associateBean.getAddressName(), associateBean.getLatLng());
                setResult(associateBean.getAddressName(), associateBean.getLatLng());
            }
        });
        // A history row is returned without being written to history again.
        historyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AssociateBean associateBean = historyBeanArrayList.get(i);
                setResult(associateBean.getAddressName(), associateBean.getLatLng());
            }
        });

        // The in-memory list, the adapter view and the stored history are all cleared, so the
        // entries do not come back on the next getHistoryData.
        qingkong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                historyBeanArrayList.clear();
                historyAdapter.notifyDataSetInvalidated();
                SearchHistoryManager.getInstance().deleteSearchHistoryInfo(SwitchSearchActivity.this);
            }
        });
    }

    /**
     * Puts the name under "address" and the point under "latLng", sets RESULT_OK and finishes.
     * Both click paths therefore close the screen.
     */
    private void setResult(String address, LatLonPoint latLng) {
        Intent intent = new Intent();
        intent.putExtra("address", address);
        intent.putExtra("latLng", latLng);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The panels switch on every change, including a change that empties the field. Text that
     * trims to "" (for example "   ") sends no query, so the previous suggestions stay listed. The
     * query passes a fixed city code, and setCityLimit(true) keeps the tips within that city.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        xianshi_layout.setVisibility(View.GONE);
        weixianshi_layout.setVisibility(View.VISIBLE);
        newText = s.toString().trim();
        if (!AMapUtil.IsEmptyOrNullString(newText)) {
            InputtipsQuery inputquery = new InputtipsQuery(newText, "0871");
            inputquery.setCityLimit(true);
            inputTips = new Inputtips(getApplicationContext(), inputquery);
            inputTips.setInputtipsListener(this);
            // Earlier requests are not cancelled here, so every successful response that arrives
            // replaces the suggestion list.
            inputTips.requestInputtipsAsyn();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }


    /**
     * On success the list is cleared and rebuilt, and tips with a null point are skipped. For
     * example, 5 tips of which 2 have no point give 3 rows. On any other rCode, ToastUtil shows
     * the error and the current suggestions stay as they are.
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            associateBeanArrayList.clear();
            for (int i = 0; i < tipList.size(); i++) {
                AssociateBean associateBean = new AssociateBean();
                Tip tip = tipList.get(i);
                LatLonPoint latLonPoint = tip.getPoint();
                if (latLonPoint != null) {
                    associateBean.setAddressName(tip.getName());
                    associateBean.setLatLng(latLonPoint);
                    associateBeanArrayList.add(associateBean);
                }
            }
            associateAdapter.notifyDataSetChanged();

        } else {
            ToastUtil.showerror(this, rCode);
        }
    }


}
