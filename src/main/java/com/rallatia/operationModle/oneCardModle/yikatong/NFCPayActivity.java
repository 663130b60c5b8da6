/*
 * Runs a top-up screen for a stored-value card. It shows card details from the launching intent
 * and lets the user pick one of six amounts and a payment method. It checks that balance plus
 * top-up stays within 300 yuan, asks the server for an order and hands the order data to
 * PayManager. When a later intent arrives that did not come from NFC foreground dispatch and an
 * order number exists, it queries the payment status and, on success, opens ReadCardActivity with
 * the order and card data. Dispatch is enabled in onResume and disabled in onPause, both gated by
 * a flag computed once in onCreate.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalveDex.LineFeedRadioGroup;
import com.jalveDex.ProgressCircle;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.request.ResponseListener;
import com.rallatia.operationModle.auxiliary.util.RequestUtil;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.simcpux.payManager.PayManager;
import net.sourceforge.simcpux.payManager.PayModel;

import org.json.JSONObject;

public class NFCPayActivity extends XBaseActivity {
	private String cardInfo;

	private String cardId;

	private String payRecord;

	private String consumptionRecord;
	CardMessage card;

	/**
	 * Read from the launching intent (default 0) and only forwarded to ReadCardActivity.
	 */
	private int cardClassify = 0;

	private String card_type_str;
	private String card_num_str;
	private String data_str;
	private String money_str;

	private TextView card_type;
	private TextView card_num;
	private TextView deta;
	private TextView money;

	RadioButton money_1;
	RadioButton money_2;
	RadioButton money_3;
	RadioButton money_4;
	RadioButton money_5;
	RadioButton money_6;

	RadioButton wechat;

	RadioButton alipay;
	private Button button;

	NfcAdapter nfcAdapter;
	/*********************************************** 安卓NFC功能所需属性 */
	private boolean isNFC_support;
	/**
	 * Each inner array lists technologies a tag must all support, and a tag matches if it
	 * satisfies any inner array, so a tag with any one of these five technologies is dispatched.
	 */
	public static String[][] TECHLISTS;	
	/**
	 * One filter for ACTION_TECH_DISCOVERED with a wildcard MIME type; the tech lists above decide
	 * which tags actually match.
	 */
	public static IntentFilter[] FILTERS;
	
	private LineFeedRadioGroup money_group;
	private LineFeedRadioGroup pay_group;

	/**
	 * Top-up amount in hundredths of a yuan: the 10.00元 option sets 1000. It starts at 1 and is
	 * only overwritten when the button handler matches a checked amount. This value is sent to the
	 * server and forwarded to the read-card screen.
	 */
	int money_values = 1;

	String orderId = "";
	/**
	 * Empty until the order request succeeds, and onNewIntent does nothing while it is empty, so a
	 * status query is only sent for an order this screen created.
	 */
	String orderNumber = "";

	TextView pay_text;


	/**
	 * 1 selects WeChat and 0 Alipay; the field keeps the last chosen value so onNewIntent and
	 * gotoReadCard report the method used for the order.
	 */
	int paytype =0;

	/*************************** 安卓NFC功能属性设置 */
	static {
		try {
			// 所有支持的技术的列表
			TECHLISTS = new String[][] { new String[] { IsoDep.class.getName() }, new String[] { NfcV.class.getName() },
					new String[] { NfcF.class.getName() }, new String[] { NfcA.class.getName() },
					new String[] { NfcB.class.getName() } };

			// 过滤规则，其实就是只处理哪些NFC
			FILTERS = new IntentFilter[] {
					new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*")
			};

		} catch (final Exception e) {
		}
	}
	/************************************************/
	private void initNFCData() {
		/********************* init data *****************************/
		isNFC_support = true;
		// getDefaultAdapter returns null on devices without NFC hardware, and a disabled adapter
		// is treated the same way. The flag is only computed here in onCreate, so enabling NFC
		// while the screen is open does not start dispatch.
		nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		if (nfcAdapter == null) {
			isNFC_support = false;
		} else if (!nfcAdapter.isEnabled()) {
			isNFC_support = false;
		}
		/*************************************************************/
	}


	@Override
	protected void onResume() {
		/*** 安卓NFC所需属性：监听NFC事件的开始*/
		super.onResume();
		// onResume runs after onCreate, so isNFC_support is already set; the same flag guards
		// onPause, keeping the enable and disable calls paired.
		if (isNFC_support) {
			startNFC_Listener();
		}
	}

	private void startNFC_Listener() {
		/** 判断是否有卡靠近移动设备*/
		Intent nfcintent = new Intent(this,NFCPayActivity.class);
		// This marker extra stays in the intents the system delivers for a detected tag, which
		// lets onNewIntent tell tag events apart from other new intents.
		nfcintent.putExtra("nfcadapter",1);
		// Foreground dispatch requires a resumed activity, which is why it is started in onResume
		// and stopped in onPause.
		nfcAdapter.enableForegroundDispatch(this,
				PendingIntent.getActivity(this, 0, nfcintent,
						PendingIntent.FLAG_IMMUTABLE), FILTERS,TECHLISTS);
	}

	private void stopNFC_Listener() {
		/** 安卓NFC所需属性： 停止监听NFC事件*/
		nfcAdapter.disableForegroundDispatch(this);
	}
	

	@Override
	protected void onPause() {
		/** 安卓NFC所需属性： onPause方法中需要增加关闭NFC监听 并且保持与PendingIntent保持一致*/
		super.onPause();
		if (isNFC_support) {
			stopNFC_Listener();
		}
	}

	/*** 安卓NFC所需属性*** end */

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhiyemian_);
		// Every displayed and forwarded value comes from the launching intent; missing string
		// extras stay null and inti shows them as empty text.
		card = (CardMessage) getIntent().getSerializableExtra("card");
		card_type_str = getIntent().getStringExtra("card_type_str");
		card_num_str = getIntent().getStringExtra("card_num_str");
		data_str = getIntent().getStringExtra("data_str");
		money_str = getIntent().getStringExtra("money_str");
		cardClassify = getIntent().getIntExtra("cardClassify", 0);
		cardInfo = getIntent().getStringExtra("cardInfo");
		consumptionRecord = getIntent().getStringExtra("consumptionRecord");
		cardId = getIntent().getStringExtra("cardId");
		payRecord = getIntent().getStringExtra("payRecord");
		// inti must run before any click, because its listeners read the views and radio buttons
		// it binds.
		inti();

		/*** 安卓NFC所需属性:NFC支持的初始化 */
		initNFCData();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		/** 安卓NFC所需属性:发送过程中有NFC intent触发*/
		if(intent.hasExtra("nfcadapter")){
			// Tag intents from foreground dispatch carry the nfcadapter marker and are ignored
			// here; any other new intent triggers the payment status check.
			return;
		}
		HashMap map = new HashMap<>();
		map.put("payType",""+paytype);
		// Without an order number there is nothing to query, so the loading dialog is not shown.
		if (TextUtils.isEmpty(orderNumber)) {
			return;
		}
		map.put("outTradeNo",orderNumber);
		ProgressCircle.showLoadingDialog(NFCPayActivity.this);

		RequestUtil.threadRun(NFCPayActivity.this, WebUtil.ip + Constants.payQuery, map, new ResponseListener() {
			@Override
			public void onResponse(Map<String, Object> response_map) {
				ProgressCircle.closeLoadingDialog();
				Log.i("response_map", response_map.toString());
				// ret 1 proceeds to the read-card screen, ret -11 shows a toast that the payment
				// result is unknown, and any other value only closes the dialog.
				if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {
					gotoReadCard();
				}else if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("-11")) {
					CommonUtil.showToast(NFCPayActivity.this, "网络无法连接，无法确定支付结果");
				}
			}
		});
	}

	private void inti(){
		findViewById(R.id.yikatong_chongzhi_fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		card_type = (TextView)findViewById(R.id.card_type);
		card_num = (TextView)findViewById(R.id.num);
		deta = (TextView)findViewById(R.id.deta);
		money = (TextView)findViewById(R.id.money);
		pay_text = (TextView)findViewById(R.id.pay_text);
		card_type.setText(TextUtils.isEmpty(card_type_str)?"":card_type_str);
		// This label replaces the text set on the line above: only the code 0000 shows a label,
		// and any other value, including null, leaves the field empty.
		String cardTypeText = card_type_str != null && card_type_str.equals("0000") ? "普通卡" :"";
		card_type.setText(cardTypeText);
		card_num.setText(TextUtils.isEmpty(card_num_str)?"":card_num_str);
		deta.setText(TextUtils.isEmpty(data_str)?"":data_str);
		// money_str is shown in yuan; the click handler parses the same string as yuan when
		// checking the limit.
		money.setText(TextUtils.isEmpty(money_str)?"":money_str+"元");
		
		button = (Button)findViewById(R.id.yikatong_chongzhi_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 is the no-selection id, so both groups must have a choice before any amount
				// or method is read.
				if (money_group.getCheckedRadioButtonId() == -1) {
					CommonUtil.showToast(NFCPayActivity.this,"请选择充值金额");
					return;
				}
				if (pay_group.getCheckedRadioButtonId() == -1) {
					CommonUtil.showToast(NFCPayActivity.this,"请选择支付方式");
					return;
				}
				if (money_group.getCheckedRadioButtonId() == money_1.getId()) {
					money_values = 1000;
				}else if (money_group.getCheckedRadioButtonId() == money_2.getId()) {
					money_values = 2000;
				}else if (money_group.getCheckedRadioButtonId() == money_3.getId()) {
					money_values = 3000;
				}else if (money_group.getCheckedRadioButtonId() == money_4.getId()) {
					money_values = 5000;
				}else if (money_group.getCheckedRadioButtonId() == money_5.getId()) {
					money_values = 10000;
				}else if (money_group.getCheckedRadioButtonId() == money_6.getId()) {
					money_values = 20000;
				}

				// The balance is converted from yuan to hundredths so it can be added to
				// money_values. Example: a balance of 250.00 plus the 100.00 option gives 25000 +
				// 10000 = 35000, above 30000, so the toast is shown and no order is made. A null
				// or unparseable balance counts as 0.
				double cardMoney = 0;
				try {
					cardMoney=Double.parseDouble(money_str);
				}catch (Exception e){
					cardMoney = 0;
				}
				double send_money =  (cardMoney*100)+money_values;
				if (send_money > 30000){
					CommonUtil.showToast(NFCPayActivity.this,"一卡通余额不得超过300元");
					return;
				}
				// 说明：paytype 1 为微信支付，0 为支付宝
				if (pay_group.getCheckedRadioButtonId() == wechat.getId()) {
					paytype = 1;
				}else if (pay_group.getCheckedRadioButtonId() == alipay.getId()) {
					paytype = 0;
				}
				// card_num_str comes straight from the launching intent and is sent as the order's
				// card number.
				getOrderInfo(card_num_str,paytype);

			}
		});
		money_group = (LineFeedRadioGroup) findViewById(R.id.money_group);
		money_group.setOnCheckedChangeListener(new LineFeedRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(LineFeedRadioGroup group, int checkedId) {
				// Only updates the displayed amount; money_values is set from the checked button
				// when the top-up button is pressed.
				if (checkedId == money_1.getId()) {
					pay_text.setText("支付金额: 10.00元");
				}else if (checkedId == money_2.getId()) {
					pay_text.setText("支付金额: 20.00元");
				}else if (checkedId == money_3.getId()) {
					pay_text.setText("支付金额: 30.00元");
				}else if (checkedId == money_4.getId()) {
					pay_text.setText("支付金额: 50.00元");
				}else if (checkedId == money_5.getId()) {
					pay_text.setText("支付金额: 100.00元");
				}else if (checkedId == money_6.getId()) {
					pay_text.setText("支付金额: 200.00元");
				}
			}
		});
		pay_group = (LineFeedRadioGroup) findViewById(R.id.pay_group);
		// The radio buttons are bound after the listeners are installed; the listeners only read
		// them when invoked, by which time initView has run.
		initView();
	}

	protected void initView() {
		money_1 = (RadioButton) findViewById(R.id.money_1);
		money_2 = (RadioButton) findViewById(R.id.money_2);
		money_3 = (RadioButton) findViewById(R.id.money_3);
		money_4= (RadioButton) findViewById(R.id.money_4);
		money_5 = (RadioButton) findViewById(R.id.money_5);
		money_6 = (RadioButton) findViewById(R.id.money_6);
		wechat = (RadioButton) findViewById(R.id.wechat);
		alipay = (RadioButton) findViewById(R.id.alipay);
	}

	/**
	 * Posts userId, card number, amount in hundredths and pay type. On ret 1 it stores orderId and
	 * orderNumber before starting payment, so the later status query and the read-card screen can
	 * use them. Alipay receives the data.info string and WeChat receives the whole data map
	 * serialised as JSON; other ret values only close the dialog.
	 */
	private void getOrderInfo(String cardNumber,final int payType) {
		HashMap map = new HashMap<>();
		map.put("userId", TokenSavemanager.userId());
		map.put("cardNumber",cardNumber);
		map.put("money",""+money_values);
		map.put("payType",""+payType);
		ProgressCircle.showLoadingDialog(NFCPayActivity.this);

		RequestUtil.threadRun(NFCPayActivity.this, WebUtil.ip + Constants.saveEcardPayOrde, map, new ResponseListener() {
			@Override
			public void onResponse(Map<String, Object> response_map) {
				ProgressCircle.closeLoadingDialog();
				Log.i("response_map", response_map.toString());
				if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {
					orderId = response_map.get("orderId").toString();
					orderNumber = response_map.get("orderNumber").toString();
					if (payType ==0) {
						HashMap dataMap = (HashMap)response_map.get("data");
						String data = String.valueOf(dataMap.get("info"));
						PayManager.getInstance().startPay(NFCPayActivity.this, PayModel.AliPay,data, 6);
					} else if (payType ==1) {
						HashMap data = (HashMap) response_map.get("data");
						JSONObject jsonObject = new JSONObject(data);
						PayManager.getInstance().startPay(NFCPayActivity.this,PayModel.WeChat, jsonObject.toString(), 6);
					}
				}
			}
		});
	}
	/**
	 * 跳转读卡界面*/

	private void gotoReadCard(){
		Intent intent = new Intent(NFCPayActivity.this, ReadCardActivity.class);
		intent.putExtra("cardClassify", cardClassify);
		// The card message is updated with the paid amount in hundredths, and its result replaces
		// the cardInfo extra this screen received.
		card.setRequest_Message(money_values);
		intent.putExtra("cardInfo", card.getRequest_Message());
		intent.putExtra("payType",paytype);
		intent.putExtra("consumptionRecord",consumptionRecord);
		intent.putExtra("payRecord",payRecord);
		intent.putExtra("cardId",cardId);
		// payMoney is in hundredths of a yuan while balance is the original yuan string, so the
		// receiver gets the two values in different units.
		intent.putExtra("payMoney", money_values + "");
		intent.putExtra("cardNumber",card_num_str);
		intent.putExtra("balance",money_str);
		intent.putExtra("orderNumber",orderNumber);
		intent.putExtra("card_type_str", card_type_str);
		// The card object is forwarded as received from the launching intent.
		intent.putExtra("card",getIntent().getSerializableExtra("card"));
		startActivity(intent);
	}

}
