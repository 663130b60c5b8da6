/*
 * Shows the user's bound bank cards in a ListView and lets them replace a card or add a credit
 * card. onCreate reads dataTime from the Intent and builds the views. getData runs on every
 * onResume and on each lock callback from the adapter. It posts the user id to the bound-card
 * endpoint and refills beanArrayList in place, since the adapter shares that list. The response
 * also decides whether the add-credit-card footer is attached and whether the error stub or the
 * content shows.
 */
package com.example.qrbus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.adapter.BankListAdapter;
import com.example.qrbus.bean.BankBean;
import com.example.qrbus.dialog.SelfDialog;
import com.example.qrbus.util.QrConstant;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QrBankListActivity extends XBaseActivity {
    ListView list;
    BankListAdapter bankListAdapter;

    /**
     * The same instance is handed to BankListAdapter, so getData must clear and refill it rather
     * than replace it, or notifyDataSetChanged would not show the new cards.
     */
    ArrayList<BankBean> beanArrayList = new ArrayList<>();
    View foot;
    LinearLayout footImage;

    /**
     * Starts empty, but onCreate overwrites it with getStringExtra, which gives null when the
     * extra is absent.
     */
    String dataTime = "";

    /**
     * Stays null until showError first inflates the ViewStub; after that only its visibility is
     * toggled.
     */
    private View errorView;//缺省页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_bank_layout);
        // Read before initView because the adapter receives dataTime there.
        dataTime = getIntent().getStringExtra("dataTime");
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTop();
        top_title.setText("我的银行卡");

        list = (ListView) findViewById(R.id.list);

        bankListAdapter = new BankListAdapter(beanArrayList, this);
        bankListAdapter.setDataTime(dataTime);

        // The adapter's lock callback reloads the whole list through getData.
        bankListAdapter.setLockOnClick(new BankListAdapter.LockOnClick() {
            @Override
            public void lock() {
                getData();
            }
        });
        list.setAdapter(bankListAdapter);
        bankListAdapter.notifyDataSetChanged();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BankBean bean = beanArrayList.get(position);
                final SelfDialog selfDialog = new SelfDialog(QrBankListActivity.this);
                selfDialog.setNoOnclickListener("取消", new SelfDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        selfDialog.dismiss();
                    }
                });
                // Type "2" marks a credit card, and confirming starts the credit-card flow with
                // mode 1; any other type, including empty, starts the debit-card flow with 4 and
                // an empty string.
                if (!TextUtils.isEmpty(bean.getType()) && bean.getType().equals("2")) {
                    selfDialog.setMessage("如果您有未支付订单，将从您最后绑定的信用卡中扣取乘车费用。您确定更换信用卡吗？");
                    selfDialog.setYesOnclickListener("确定", new SelfDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            selfDialog.dismiss();
                            Intent intent = QrOpenCreditCardFirstActivity.intentFor(QrBankListActivity.this, 1);
                            startActivity(intent);
                        }
                    });
                } else {
                    selfDialog.setMessage("您确定更换银行卡吗？");
                    selfDialog.setYesOnclickListener("确定", new SelfDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            selfDialog.dismiss();
                            Intent intent = QrDebitCardFirstActivity.intentFor(QrBankListActivity.this, 4, "");
                            startActivity(intent);
                        }
                    });
                }
                selfDialog.show();
            }
        });

        // The footer is inflated once and the same View is reused, so getData can detach and
        // reattach it on each refresh.
        foot = getLayoutInflater().inflate(R.layout.qr_mybanklist_foot, null);
        footImage = (LinearLayout) foot.findViewById(R.id.foot_im);
        footImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer starts the credit-card flow with mode 0, while replacing a credit
                // card from a row uses mode 1.
                Intent intent = QrOpenCreditCardFirstActivity.intentFor(QrBankListActivity.this, 0);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets the list reflect cards bound in the activities started
        // from here.
        getData();
    }

    private void getData() {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        requestBody.setShowProgress(true);
        HttpPush.getInstance().startRequest(QrBankListActivity.this, requestBody, WebUtil.newUrl + QrConstant.getBindedCard, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // Code 1 means success; any other code shows the error page and a toast with the
                // server message, or a default text when that message is empty.
                if (responseBody.getCode() == 1) {
                    beanArrayList.clear();
                    Map map = responseBody.getMap();
                    // A successful response without "type" is handled as an error, and the list
                    // has already been cleared.
                    if (!map.containsKey("type")) {
                        QrBankListActivity.this.showError();
                        return;
                    }
                    QrBankListActivity.this.showContent();
                    //type为0时只显示添加新卡入口
                    if (map.containsKey("type") && map.get("type").toString().equals("0")) {
                        // Removing before adding keeps repeated refreshes from stacking the
                        // footer; the early return skips parsing, so no card rows are added.
                        list.removeFooterView(foot);
                        list.addFooterView(foot);
                        return;
                    }

                    // Each entry must carry bankName, cardNo and id; remarks and type are
                    // optional, and type falls back to an empty string.
                    List<Map> arrayList = (List<Map>) map.get("data");
                    boolean isHasDebit = false;//是否有信用卡 每次刷新列表时 是否需要添加foot时用，有信用卡代表不需要显示添加新卡入口，没有则需要
                    for (Map map1 : arrayList) {
                        BankBean bean = new BankBean();
                        bean.setBankName(map1.get("bankName").toString());
                        bean.setBankNum(map1.get("cardNo").toString());
                        bean.setId(map1.get("id").toString());
                        if (map1.containsKey("remarks")) {
                            bean.setRemarks(map1.get("remarks").toString());
                        }
                        String type = "";
                        if (map1.containsKey("type")) {
                            type = (map1.get("type").toString());
                        }
                        // For example, cards typed "1" and "2" set the flag, so no footer is
                        // shown; two cards typed "1" leave it false, so the footer is added.
                        if (!TextUtils.isEmpty(type) && type.equals("2")) {
                            isHasDebit = true;
                        }
                        bean.setType(type);
                        beanArrayList.add(bean);
                    }
                    bankListAdapter.notifyDataSetChanged();

                    //尾部有信用卡不显示新卡入口，没有则显示
                    list.removeFooterView(foot);
                    if (!isHasDebit) {
                        list.addFooterView(foot);
                    } else {
                        list.removeFooterView(foot);
                    }
                } else {
                    //添加失败重试页面
                    QrBankListActivity.this.showError();
                    QrConstant.showToast(QrBankListActivity.this, TextUtils.isEmpty(responseBody.getMsg()) ? "暂无数据！" : responseBody.getMsg());
                }
            }
        });

    }

    /**
     * The first call inflates the stub, and the inflated view is visible; later calls only make it
     * visible again.
     */
    private void showError() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.error_layout);
            errorView = viewStub.inflate();
        }
    }

    /**
     * Does nothing until the stub has been inflated, because no error view exists before then.
     */
    private void showContent() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }
}
