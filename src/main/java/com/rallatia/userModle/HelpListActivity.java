/*
 * Builds a help menu of nine rows, each opening the shared BaseWebActivity with a fixed title and
 * a page address. initView binds the rows after the layout is set, and initEvent then gives each
 * row its click handler. No network call is made here: every handler only builds an Intent with
 * "title" and "url" extras. Six addresses are built on WebUtil.newUrl and three on WebUtil.ip,
 * each joined to a page path from Constants, QrConstant, WebUtil or a literal.
 */
package com.rallatia.userModle;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.jalveDex.BaseWebActivity;
import com.rendaTro.WebUtil;
import com.example.qrbus.util.QrConstant;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

public class HelpListActivity extends XBaseActivity {

    /**
     * One row per help page. All are found by id in initView and must be bound before initEvent
     * runs.
     */
    LinearLayout passengersInstructions, instructions, chunchengUseragreee, chunchengRecharge, chunchengYanjin,userAgreement,
            chuncheng_useragreee_wa, chuncheng_yanjin_xinyong, privacy_policy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_list_layout);
        initView();
        initEvent();
    }

    /**
     * Runs after setContentView in onCreate, so every findViewById here can resolve. initTop is
     * called before top_title is set, because the header views are bound there.
     */
    @Override
    protected void initView() {
        super.initView();
        initTop();
        top_title.setText("帮助");
        passengersInstructions = (LinearLayout) findViewById(R.id.passengers_instructions);
        userAgreement = (LinearLayout) findViewById(R.id.user_agreement);
        instructions = (LinearLayout) findViewById(R.id.instructions);
        chunchengUseragreee = (LinearLayout) findViewById(R.id.chuncheng_useragreee);
        chunchengRecharge = (LinearLayout) findViewById(R.id.chuncheng_recharge);
        chunchengYanjin = (LinearLayout) findViewById(R.id.chuncheng_yanjin);
        chuncheng_useragreee_wa=(LinearLayout) findViewById(R.id.chuncheng_useragreee_wa);
        chuncheng_yanjin_xinyong=(LinearLayout) findViewById(R.id.chuncheng_yanjin_xinyong);
        privacy_policy=(LinearLayout) findViewById(R.id.privacy_policy);
    }

    /**
     * Each handler follows the same pattern: the base address plus a page path, a fixed title, and
     * both passed as extras to BaseWebActivity. To add a page, copy one handler and keep the two
     * extra keys exactly as "title" and "url".
     */
    public void initEvent() {
        passengersInstructions.setOnClickListener(view -> {
            // The only address whose page path is a literal here rather than a constant.
            String url = WebUtil.newUrl + "img/newridbull.html";
            String title = "定制公交用户服务协议及使用须知";
            Intent intent = new Intent(HelpListActivity.this, BaseWebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            startActivity(intent);
        });

        userAgreement.setOnClickListener(view -> {
            // Unlike the other rows, this address is built on WebUtil.ip, as are the instructions
            // and privacy rows, instead of WebUtil.newUrl.
            String url =WebUtil.ip + WebUtil.UserAgree;
            String title = "春城e路通用户协议";
            Intent intent = new Intent(HelpListActivity.this, BaseWebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            startActivity(intent);
        });
        instructions.setOnClickListener(view -> {
            String url = WebUtil.ip + Constants.help;
            String title = "使用说明";
            Intent intent = new Intent(HelpListActivity.this, BaseWebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            startActivity(intent);
        });
        chunchengUseragreee.setOnClickListener(view -> {
            String url = WebUtil.newUrl + QrConstant.useProtocol;
            String title = "“春城通”用户须知（银联借记卡）";
            Intent intent = new Intent(HelpListActivity.this, BaseWebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            startActivity(intent);
        });
        chunchengRecharge.setOnClickListener(view -> {
            String url = WebUtil.newUrl + QrConstant.topUpInstructions;
            String title = "“春城通”充值说明以及优惠赠送说明";
            Intent intent = new Intent(HelpListActivity.this, BaseWebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            startActivity(intent);
        });
        chunchengYanjin.setOnClickListener(view -> {
            String url = WebUtil.newUrl + QrConstant.depositInstructions;
            String title = "“春城通”押金说明";
            Intent intent = new Intent(HelpListActivity.this, BaseWebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            startActivity(intent);
        });
        chuncheng_useragreee_wa.setOnClickListener(view -> {
            String url = WebUtil.newUrl + QrConstant.userProtocolWx;
            String title = "“春城通”用户须知(微信、支付宝)";
            Intent intent = new Intent(HelpListActivity.this, BaseWebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            startActivity(intent);
        });
        chuncheng_yanjin_xinyong.setOnClickListener(view -> {
            String url = WebUtil.newUrl + QrConstant.creditCard;
            String title = "春城通”用户须知（银联信用卡）";
            Intent intent = new Intent(HelpListActivity.this, BaseWebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            startActivity(intent);
        });
        privacy_policy.setOnClickListener(view -> {
            String url = WebUtil.ip + QrConstant.privacyPolicy;
            String title = "春城e路通隐私政策";
            Intent intent = new Intent(HelpListActivity.this, BaseWebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            startActivity(intent);
        });
    }
}
