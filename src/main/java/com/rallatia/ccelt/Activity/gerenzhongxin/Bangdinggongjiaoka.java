/*
 * Lists the transit cards bound to the user in Constants.USRID, and lets the user bind and unbind
 * them. onCreate finds the views, loads the list with qingqiu, then wires the add and long-press
 * handlers in setListener. Adding opens NFCScanActivity. The scanned id and card number come back
 * through onNewIntent, which hands them to commitData to bind the card. The list backing the
 * adapter and the count in tatol are shared by every request callback, and both change after each
 * successful bind or unbind.
 */
package com.rallatia.ccelt.Activity.gerenzhongxin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.operationModle.oneCardModle.yikatong.NFCScanActivity;
import com.rallatia.mapModle.page.adapter.BundleCardAdapter;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bangdinggongjiaoka extends XBaseActivity {
    private ListView listview;
    /**
     * The same list object is passed to the adapter, so it is changed in place (cleared and
     * refilled, appended to, or shrunk) and the adapter is notified after each change.
     */
    private List<HashMap<String,String>> list=new ArrayList<>();
    private BundleCardAdapter adapter;
    private HashMap<String,String> param;
    private HashMap<String,String> param2;
    private RelativeLayout text;
    private LinearLayout linearLayout;
    /**
     * Card count, set from the server's "tatol" value and then adjusted locally; it stays 0 until
     * a non-zero total arrives, and setListener uses it to cap cards at 5.
     */
    private int tatol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bangdinggongjiaoka);
        init();
        qingqiu();
        setListener();
    }

    /**
     * 公交卡扫描成功后回跳 返回公交卡号和id
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Hides the empty-state layout before binding, because a card is about to be added.
        linearLayout.setVisibility(View.GONE);
        String id =intent.getStringExtra("id");
        String cardNumber=intent.getStringExtra("card_num_str");//公交卡号
        // The card number is read from the "card_num_str" extra and the id from "id".
        commitData(cardNumber,id);//绑定公交卡
    }

    private void init() {
        RelativeLayout back=(RelativeLayout) findViewById(R.id.gongjiaoka_fanhui);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        text=(RelativeLayout)findViewById(R.id.gongjiaoka_text);
        listview=(ListView)findViewById(R.id.gongjiaoka_list);
        linearLayout=(LinearLayout)findViewById(R.id.gongjiaoka_buju);
        adapter=new BundleCardAdapter(this,list);
        listview.setAdapter(adapter);
    }

    /**
     * Replaces the whole card list with the server's copy; this runs on start and again after each
     * successful bind.
     */
    private void qingqiu() {//网络请求
        param=new HashMap<>();
        param.put("userId",Constants.USRID);
        showProgressBar();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsUtil.request(Bangdinggongjiaoka.this,Constants.yumingurl +Constants.chaxungongjiaoka,
                        param, new HttpsUtil.ResponseListener() {
                    @Override
                    public void onResponse(Map<String, Object> map) {
                        // A total of "0" and a missing total both show the empty-state layout; any
                        // other value fills the list from "userCardList".
                        if (map.get("tatol")!= null&&(map.get("tatol")+"").equals("0")){
                            linearLayout.setVisibility(View.VISIBLE);
                            hiddenProgressBar();
                        }else if(map.get("tatol")!=null&&!(map.get("tatol")+"").equals("0")){
                            // The cast requires the server's total to come back as an Integer
                            // object.
                            tatol=(Integer) map.get("tatol");
                            System.out.println("===111=====>"+tatol);
                            linearLayout.setVisibility(View.GONE);
                            ArrayList<HashMap<String,String>> templist= (ArrayList<HashMap<String,String>>) map.get("userCardList");
                            // The list is cleared before addAll, so calling qingqiu again leaves
                            // no duplicate rows.
                            list.clear();
                            list.addAll(templist);
                            adapter.notifyDataSetChanged();
                            hiddenProgressBar();
                        }else{
                            linearLayout.setVisibility(View.VISIBLE);
                            hiddenProgressBar();
                        }
                    }
                });
            }
        }).start();
    }

    private void setListener() {//设置监听
        text.setOnClickListener(new View.OnClickListener() {//添加
            @Override
            public void onClick(View v) {
                // The check uses the local count, so with 4 cards bound the scan opens, and after
                // a successful bind raises the count to 5 the next tap shows the limit toast.
                if (tatol<5){
                    Intent intent=new Intent(Bangdinggongjiaoka.this, NFCScanActivity.class);
                    intent.putExtra("isback",true);
                    // Started with request code 100 and the extra isback set to true; the scanned
                    // card is handled in onNewIntent, not in a result callback in this class.
                    startActivityForResult(intent,100);
                }else {
                    Constants.showToast(Bangdinggongjiaoka.this,"该用户绑定公交卡已达上限,请长按删除后再绑定");
                }

            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only the positive button sends the unbind request; the negative button has no
                // listener and just closes the dialog.
                new AlertDialog.Builder(Bangdinggongjiaoka.this).setMessage("确定要解绑此公交卡吗？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        param2=new HashMap<>();
                        // The row's "id" value is sent, and the same position is later used to
                        // remove the row, so the list must not change between the press and the
                        // response.
                        param2.put("id",list.get(position).get("id"));
                        showProgressBar();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HttpsUtil.request(Bangdinggongjiaoka.this,Constants.yumingurl +Constants.jiebang,
                                        param2, new HttpsUtil.ResponseListener() {
                                    @Override
                                    public void onResponse(Map<String, Object> map) {
                                        // Unbinding counts as successful only on ret "0".
                                        if (map.containsKey("ret")&&(map.get("ret")+"")!=null&&(map.get("ret")+"").equals("0")){
                                            hiddenProgressBar();
                                            Toast.makeText(Bangdinggongjiaoka.this, "解绑成功", Toast.LENGTH_SHORT).show();
                                            list.remove(position);
                                            // The row is removed locally and tatol is decremented
                                            // without reloading from the server.
                                            adapter.notifyDataSetInvalidated();
                                            tatol=tatol-1;
                                        }else{
                                            hiddenProgressBar();
                                            Toast.makeText(Bangdinggongjiaoka.this, "解绑失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                }).setNegativeButton("否",null).show();
                // Returning false leaves the long press unconsumed, so the list's normal click
                // handling may also run.
                return false;
            }
        });
    }

    /**
     * 绑定公交卡
     */
    private void commitData(final String cardNumber,final String id) {
        // This local map shadows the param field, so each bind request keeps its own parameters.
        final HashMap<String,String> param=new HashMap<>();
        param.put("userId",Constants.USRID);
        param.put("cardNumber",cardNumber);
        showProgressBar();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsUtil.request(Bangdinggongjiaoka.this,(Constants.yumingurl+Constants.geren_bangdinggongjiaoka),
                        param, new HttpsUtil.ResponseListener() {
                    @Override
                    public void onResponse(Map<String, Object> map){
                        // Binding counts as successful on ret "0". A ret of "1" with a message
                        // shows that server message; every other response shows a generic failure
                        // toast.
                        if (map.containsKey("ret")&&(map.get("ret"))+""!=null&&((map.get("ret"))+"").equals("0")){//绑定成功
                            hiddenProgressBar();
                            Constants.showToast(getApplicationContext(),"绑定成功");
                            // The new row is built locally from the scan's id and card number,
                            // then the list is reloaded from the server to get the binding id.
                            HashMap<String,String> tianjiamap=new HashMap<String,String>();
                            tianjiamap.put("id",id);
                            tianjiamap.put("cardNumber",cardNumber);
                            System.out.println("===444===>"+cardNumber);
                            list.add(tianjiamap);
                            adapter.notifyDataSetInvalidated();
                            // The local row and the count increment are overwritten when qingqiu's
                            // response replaces the list and the total with the server's values.
                            tatol=tatol+1;
                            qingqiu();
                        }else if(map.containsKey("ret")&&(map.get("ret"))+""!=null&&((map.get("ret"))+"").equals("1")&&map.get("message")!=null){//绑定失败并返回提示信息
                            hiddenProgressBar();
                            String message=(String) map.get("message");
                            Constants.showToast(getApplicationContext(),message);
                        }else {//绑定失败
                            hiddenProgressBar();
                            Constants.showToast(getApplicationContext(),"绑定失败");
                        }

                    }
                });
            }
        }).start();
    }

}
