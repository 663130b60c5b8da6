/*
 * Reads a contactless card over NFC, decodes its fields, opens the next screen with them and
 * reports the read to a server. onCreate sends users without a saved user id to Login, then sets
 * up the layout, the enable-NFC dialog and the adapter. onResume turns on foreground dispatch, or
 * shows the dialog when NFC is off, and onPause turns it off, so tags reach onNewIntent only while
 * this screen is in front. processIntent talks to the card over IsoDep using the kunmingykt
 * command list and read table, fills a CardMessage and passes it to commitCardinfo.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalveDex.ToastUtil;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.request.ResponseListener;
import com.rallatia.operationModle.auxiliary.util.RequestUtil;
import com.rallatia.operationModle.custom__bus.WebShowActivity;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.operationModle.oneCardModle.BindingCard.BindingCardActivity;
import com.login.Login;

import java.util.HashMap;
import java.util.Map;

public class NFCScanActivity extends XBaseActivity {

	private Tag tagFromIntent; // 定义nfc接触到返回的标签类对象
	private NfcAdapter nfcAdapter = null; // 定义手机nfc设备对象
	/**
	 * Each inner array is its own tech list, and dispatch matches when a tag has every tech in any
	 * one inner array, so a tag with any one of these five technologies is delivered.
	 */
	public static String[][] TECHLISTS; // 创建一个技术过滤器，这个过滤器里把五个nfc技术类的类名封装到了二维数组里面
	public static IntentFilter[] FILTERS;
	private static final String NFC_TECH = "android.nfc.action.TECH_DISCOVERED";

	static {
		// The try is needed because the IntentFilter constructor that takes a MIME type declares
		// the checked MalformedMimeTypeException.
		try {
			TECHLISTS = new String[][] { new String[] { IsoDep.class.getName() }, { NfcV.class.getName() },
					{ NfcF.class.getName() }, { NfcA.class.getName() }, { NfcB.class.getName() } };
			// Matches TECH_DISCOVERED intents carrying any MIME type.
			FILTERS = new IntentFilter[] { new IntentFilter(NFC_TECH, "*/*"), };
		} catch (Exception ex) {
		}
	}
	ImageView message;
	AlertDialog nfcDialog;
	/**
	 * Read from the launching intent and forwarded unchanged to the next screen in gotoIntent.
	 */
	int type = 0;
	/**
	 * When true, gotoIntent opens BindingCardActivity and leaves this activity running instead of
	 * finishing it.
	 */
	boolean isback = false; //是否是绑卡取卡

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// finish() does not return from onCreate, so the layout and NFC setup below still run
		// before the activity closes.
		if (TextUtils.isEmpty(TokenSavemanager.userId())){
			startActivity(new Intent(this, Login.class));
			finish();
		}
		setContentView(R.layout.scan_card);
		init();
		type = getIntent().getIntExtra("type", 0);
		isback = getIntent().getBooleanExtra("isback", false);
	}

	private void init() {

		findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView help = (TextView) findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NFCScanActivity.this,WebShowActivity.class);
				intent.putExtra("url", Constants.Recharge_explain);
				startActivity(intent);
			}
		});

		message = (ImageView) findViewById(R.id.message);
		message.setImageResource(R.drawable.brush);

		final ImageView duka = (ImageView) findViewById(R.id.duka_imgview);
		duka.setImageResource(R.drawable.animation);
		// The cast requires the drawable set just above to be an AnimationDrawable, otherwise it
		// throws ClassCastException.
		final AnimationDrawable frameAnim = (AnimationDrawable) duka.getDrawable();
		frameAnim.start();
		
		initNfcDialog();

		initNFCData();
	}

	private void initNfcDialog() {
		// Built once here and shown from onResume whenever NFC is off; both buttons finish the
		// activity, so the user must open this screen again after enabling NFC.
		nfcDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否启动NFC")
				.setNeutralButton("取消", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 跳转到设置界面
                                startActivityForResult(new Intent(android.provider.Settings.ACTION_NFC_SETTINGS), 0);
                                finish();
                            }
                        }).create();
	}

	private void initNFCData() {
		// 获取默认的NFC适配器
		nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		// 检查当前设备是否支持NFC功能
		if (nfcAdapter == null) {
            // Calling finish() inside onCreate skips onResume, so onResume never meets a null
            // adapter.
            finish();
			CommonUtil.showToast(this, "您的设备不支持nfc功能");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The adapter is non-null here because of the finish() in initNFCData.
		if (!nfcAdapter.isEnabled()) {
			CommonUtil.showToast(this, "请开启nfc功能");
			nfcDialog.show();
		} else {
			// 开启nfc前台调度系统
			startNFC_Listener();
		}
	}

	/**
	 * android nfc 代码
	 */
	private void startNFC_Listener() {
		// 创建意图对象PendingIntent，用来包装tag标签里携带的intent意图
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
		// FLAG_ACTIVITY_SINGLE_TOP makes the system deliver a tapped card to this same instance
		// through onNewIntent instead of starting a new one; FLAG_MUTABLE lets the system add the
		// tag extras to the intent.
		nfcAdapter.enableForegroundDispatch(this, pendingIntent, FILTERS, TECHLISTS);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only TECH_DISCOVERED is handled, matching the single action in FILTERS.
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			processIntent(intent);
		}
	}

	public void processIntent(Intent intent) {
		// 取出封装在intent中的TAG
		tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		String tagInfo = "卡片ID：" + NFCUtil.toHexString(tagFromIntent.getId()) + "\n";
		IsoDep mfc = null;

		// 支持NfcA或IsoDep时，都按IsoDep读取
		boolean mtechSupported = false;

		CardMessage m_cardmesg;
		String tmp_str;

		// nfc设置读取的技术类型

		String techlist[] = tagFromIntent.getTechList();
		for (int i = 0; i < techlist.length; i++) {
			if (techlist[i].equals(NfcA.class.getName())) {
				mtechSupported = true;
				tagInfo += "支持：NfcA" + "\n";
			} else if (techlist[i].equals(IsoDep.class.getName())) {
				mtechSupported = true;
				tagInfo += "支持：IsoDep" + "\n";
			} else if (techlist[i].equals(android.nfc.tech.NfcB.class.getName())) {
				tagInfo += "支持：NfcB" + "\n";
			} else if (techlist[i].equals(android.nfc.tech.NfcV.class.getName())) {
				tagInfo += "支持：NfcV" + "\n";
			} else if (techlist[i].equals(android.nfc.tech.NfcF.class.getName())) {
				tagInfo += "支持：NfcF" + "\n";
			}
		}

		if (mtechSupported) {
			// IsoDep.get returns null for a tag without IsoDep; the exception from connect then
			// goes to the catch below.
			mfc = IsoDep.get(tagFromIntent);
			try {

				mfc.connect();
				m_cardmesg = new CardMessage();
				Response response = new Response(null);
				byte[] response_byte = null;
				int status = 1;
				int cnt;

				m_cardmesg.init();

				cnt = 0;
				// Each command index i gets one APDU; an answer counts toward cnt only when
				// getResponse accepts it against status word 0x9000, the ISO 7816 success code.
				int max_count = kunmingykt.get_read_max_number();
				for (int i = 0; i < max_count; i++) {
					response_byte = mfc.transceive(kunmingykt.get_read_order(i));
					if (response.getResponse(response_byte, 0x9000)) {
						cnt++;
						// read_data_tbl holds rows of 7 ints and ends at the first row whose first
						// element is 0; a row applies when its column 1 equals the command index.
						// Column 3 is the start byte, 4 the length, 5 the format and 6 the
						// CardMessage field.
						for (int j = 0; kunmingykt.read_data_tbl[j * 7] != 0; j++) {
							if (kunmingykt.read_data_tbl[j * 7 + 1] == i) {
								int st = kunmingykt.read_data_tbl[j * 7 + 3];
								int len = kunmingykt.read_data_tbl[j * 7 + 4];
								int format = kunmingykt.read_data_tbl[j * 7 + 5];
								int mean = kunmingykt.read_data_tbl[j * 7 + 6];
								// Example: a row with index 2, start 5, length 4 and format 3
								// turns bytes 5 to 8 of the answer to command 2 into an int and
								// then into a money string; any other format value stores nothing.
								switch (format) {
								case 0:
									tmp_str = NFCUtil.toHexString(response_byte, st, len);
									m_cardmesg.setCardMessage(mean, tmp_str);
									tagInfo += CardMessage.card_msg_name_tbl[mean] + m_cardmesg.getCardMessage(mean)
											+ "\n";
									break;

								case 1:
									tmp_str = NFCUtil.byte_gbk_to_String(response_byte, st, len);
									m_cardmesg.setCardMessage(mean, tmp_str);
									tagInfo += CardMessage.card_msg_name_tbl[mean] + m_cardmesg.getCardMessage(mean)
											+ "\n";
									break;

								case 2:
									tmp_str = String.valueOf(NFCUtil.toInt(response_byte, st, len));
									m_cardmesg.setCardMessage(mean, tmp_str);
									tagInfo += CardMessage.card_msg_name_tbl[mean] + m_cardmesg.getCardMessage(mean)
											+ "\n";
									break;

								case 3:
									tmp_str = NFCUtil.toMoneyIntString(NFCUtil.toInt(response_byte, st, len));
									m_cardmesg.setCardMessage(mean, tmp_str);
									tagInfo += CardMessage.card_msg_name_tbl[mean] + m_cardmesg.getCardMessage(mean)
											+ "\n";
									break;
								}
							}
						}
					}
				}
				// A single failed command makes this a partial read, and then type and the card
				// ids are not set.
				if (cnt!=max_count) {
					status = 0; // 没有读完
				} else {
					status = 1; // 读完
				}

				if (status == 1) {
					m_cardmesg.setType(1);
					m_cardmesg.setCard_Id(NFCUtil.toHexString(tagFromIntent.getId()));
					// The displayed number comes from the UID through toIntR with arguments 3 and
					// 4, is read as unsigned, and is padded to 10 characters with "0".
					m_cardmesg.setCard_Disp_Id(NFCUtil.rigth_add_char(String.valueOf(NFCUtil.getUnsignedIntt(NFCUtil.toIntR(tagFromIntent.getId(), 3, 4))), 10, "0"));
					tagInfo += CardMessage.card_class_tbl[m_cardmesg.getType()] + "\n";
					tagInfo += m_cardmesg.getCard_Disp_Id();
				}

				// Closed before navigating; the finally block closes again and catches anything
				// that second close throws.
				mfc.close();
				// Called after partial reads too, with isSuccess "0" because the type stays 0
				// unless every command succeeded.
				commitCardinfo(m_cardmesg, m_cardmesg.getCard_Disp_Id(), m_cardmesg.getCard_Id(),
						m_cardmesg.getCard_type(), m_cardmesg.getType() != 0 ? "1" : "0", m_cardmesg.getTerm_of_validity(),
						m_cardmesg.getMoney(), "card_info", m_cardmesg.getType(),m_cardmesg.getRecords_of_consumption(),m_cardmesg.getRecharge_record());

			} catch (Exception e) {
				// Any failure, such as the card leaving the field, shows the tap-again image and
				// commits nothing, so the user can tap again.
				message.setImageResource(R.drawable.brushagain);
				e.printStackTrace();
			} finally {
				try {
					mfc.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void gotoIntent(CardMessage m_cardmesg, String card_type_str, String card_num_str, String data_str,
			String money_str, String cardId, String cardinfo, int i,String consumptionRecord,String renew) {
		Intent intent = new Intent(this, NFCAcountActivity.class);
		// putExtra with an object only compiles if CardMessage is Serializable or Parcelable.
		intent.putExtra("card", m_cardmesg);
		intent.putExtra("card_type_str", card_type_str);
		intent.putExtra("card_num_str", card_num_str);
		intent.putExtra("data_str", data_str);
		intent.putExtra("money_str", money_str);
		intent.putExtra("cardId", cardId);
		intent.putExtra("cardInfo", cardinfo);
		intent.putExtra("cardClassify", i);
		intent.putExtra("consumptionRecord", consumptionRecord);
		intent.putExtra("payRecord", renew);
		intent.putExtra("type", type);

		// The same extras are reused for BindingCardActivity; only the target class and whether
		// this screen finishes differ.
		if(isback) {
			intent.setClass(this, BindingCardActivity.class);
			startActivity(intent);
		}else {
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is dismissed on every pause; onResume shows it again if NFC is still off.
		nfcDialog.dismiss();
		// The null check covers a pause on a device with no NFC adapter.
		if (nfcAdapter != null && nfcAdapter.isEnabled()) {
			stopNFC_Listener();
		}
	}

	private void stopNFC_Listener() {
		// 关闭前台调度系统
		nfcAdapter.disableForegroundDispatch(this);
	}

	/**
	 * Navigation happens first and the report follows, so the request may finish after this
	 * activity is gone; isSuccess is final so the listener can read it.
	 */
	private void commitCardinfo(final CardMessage cardMessage, final String cardNumber, final String cardId, String cardType,
			final String isSuccess, final String Term_of_validity, final String money, String cardinfo, final int i,final String consumptionRecord,final String payRecord) {
		gotoIntent(cardMessage, cardType, cardNumber, Term_of_validity, money, cardId, cardinfo, i,consumptionRecord,payRecord);
		HashMap paramsVals = new HashMap();
		paramsVals.put("userId", TokenSavemanager.userId()); // 用户id
		paramsVals.put("cardNumber", cardNumber); // 卡号
		paramsVals.put("cardType", cardType); // 卡类型
		paramsVals.put("isSuccess", isSuccess); // 是否读卡成功
		paramsVals.put("cardId", cardId); // 物理卡id
		RequestUtil.threadRunWithoutToast( this, WebUtil.ip + Constants.eCardInterface, paramsVals, new ResponseListener() {

			@Override
			public void onResponse(Map<String, Object> response_map) {
				Log.i("response",response_map.toString());
				// The reply is only logged; the failure toast depends on the local read result,
				// not on the server reply.
				if (isSuccess==null || !isSuccess.equals("1")){
					ToastUtil.show(NFCScanActivity.this,"取卡失败");
				}
			}
		});
	}

	@Override
	protected void onDestroy(){
		// The null check and reset stop a second dismiss on an already cleared dialog.
		if (nfcDialog!=null){
			nfcDialog.dismiss();
			nfcDialog=null;
		}
		super.onDestroy();
	}
}
