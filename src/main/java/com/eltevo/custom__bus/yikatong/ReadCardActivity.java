/*
 * Runs one NFC top-up of a transit CPU card for a single order. On creation it takes the card and
 * order data from the intent and posts it to the server (getorder), which returns write commands
 * that AnalyzeServerMessage turns into m_pReadCardMessage. Each card tap reaches onNewIntent, and
 * a background thread then runs WriteReadCpuCard, sending every command over IsoDep and appending
 * it to a per-order log file. Commands with act 18 or 33 hand the card's reply through the handler
 * to lineData, which posts it to the server; the worker polls isPass until the reply arrives.
 * Success reports the result; failure either shows an error or asks for a refund through
 * returnResultBy21.
 */
package com.eltevo.custom__bus.yikatong;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.eltevo.auxiliary.request.ResponseListener;
import com.eltevo.auxiliary.util.RequestUtil;
import com.eltevo.auxiliary.util.ToastUtil;
import com.eltevo.custom__bus.XBaseActivity;
import com.rallatia.ccelt.MainActivity;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ReadCardActivity extends XBaseActivity {

	// 卡片号码
	String cardNumber = "";

	/**
	 * Hex card ID, compared with the tapped tag's UID bytes before writing and sent to the server
	 * as cardCsn.
	 */
	String cardId = "";
	
	/**
	 * cardInfo, consumptionRecord and payRecord come from intent extras and are only forwarded to
	 * the server in getorder.
	 */
	String cardInfo = "";

	String consumptionRecord = "";

	String payRecord = "";

	/**
	 * Only the value 1 makes recharge_success_readCpuCard parse card replies. Any other value
	 * leaves cardMessage with whatever init() set.
	 */
	int cardClassify = 0;

	/**
	 * Balance before the top-up, sent as rechargeBeforeAmount in commitResult and as balance in
	 * getorder.
	 */
	String balance = "";

	//充值金额
	String payMoney = "";

	/**
	 * Both are filled from the receiveData response and passed to SetAnalyzeMessage. writeOrder is
	 * also written into the log file header.
	 */
	String writeCard = "";
	String writeOrder = "";

	//充值订单
	String orderNumber = "";

	/**
	 * Read from the "payType" extra (default 0) and sent as a decimal string in every server
	 * request.
	 */
	int payTape = 0;

	/**
	 * Parsed with Integer.parseInt from the server response, so a non-numeric value throws inside
	 * the response listener.
	 */
	int writeCardClassify = 0;

	/**
	 * Stays null until getorder parses the server's commands. While it is null, a tap only shows a
	 * toast.
	 */
	ReadCardMessage m_pReadCardMessage = null;
	
	CardMessage card;
	
	/**
	 * One dialog instance shared by every show* method. Each method resets its type, title and
	 * listeners before use.
	 */
	SweetAlertDialog alertDialog;
	
	private TextView warning;
	
	Animation enterAnimation;

	/**
	 * Created in onCreate before init(), because init() calls getorder, whose response uses this
	 * object.
	 */
	AnalyzeServerMessage analyzeServerMessage;

	private NfcAdapter nfcAdapter = null;// 获取默认的NFC控制器

	/**
	 * Relaunches this same activity with FLAG_ACTIVITY_SINGLE_TOP, so tag intents arrive in
	 * onNewIntent instead of a new instance.
	 */
	private PendingIntent pi = null;

	private Tag tagFromIntent;

	/**
	 * Collects the fields parsed from card replies during a write pass. init() clears it at the
	 * start of every pass, and commitResult and the success dialog read it afterwards.
	 */
	CardMessage cardMessage = new CardMessage();

	private boolean isNFC_support = false; // 判断设备是否支持NFC卡

	/**
	 * Each inner array holds one technology, so a tag matches if it supports any one of the five.
	 */
	public static String[][] TECHLISTS;
	public static IntentFilter[] FILTERS;

	/**
	 * Handshake between the worker thread and the lineData callback. 0 means waiting, 1 means the
	 * server reply is in data, 2 means the request failed. The worker sets it to 0 before it posts
	 * each handler message.
	 */
	private int isPass = 0;

	/**
	 * Server reply text for the pending act 18/33 command. It is written by lineData and read by
	 * the worker once isPass becomes 1.
	 */
	String data = "";

	/**
	 * -1 until commands arrive, 0 once getorder succeeds, 1 once a command with act 18 or 33 is
	 * about to be sent, 2 when success is shown. At 1, no refund request is made and failure shows
	 * a counter-service error instead.
	 */
	int case_int = -1;

	/**
	 * Set when the server has reported a refund or final outcome. After that, back navigation
	 * opens MainActivity instead of requesting a refund.
	 */
	boolean returned = false;

	/**
	 * Stops a second refund request while one is in flight. It is cleared before
	 * returnResultBy21(true) and set again when that response arrives.
	 */
	boolean allowBack = true;

	// 写卡重试次数
	int write_card_number = 0;

	/**
	 * 0 means ready for a tap, -1 means writing or aborted by an exception, 1 means success, 2
	 * means final failure. onNewIntent starts a write only when it is 0.
	 */
	int writeCardSuccess = 0;

	/**
	 * Server receive time, expected as 14 digits; commitResult cuts it into date and time parts.
	 */
	String rcvTime="";

	/**
	 * Created during field initialisation on the thread that builds the activity, which is the
	 * main thread, so lineData and its dialogs run on the UI thread even when the worker sends the
	 * message.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			lineData(msg);
		}
	};
	
	static {
		try {
			// A single filter for ACTION_TECH_DISCOVERED with any MIME type; the tech lists above
			// narrow which tags are delivered.
			TECHLISTS = new String[][] { new String[] { IsoDep.class.getName() }, new String[]{NfcV.class.getName()}, new String[]{NfcF.class.getName()}, new String[]{NfcA.class.getName()},  new String[]{NfcB.class.getName()}};
			FILTERS = new IntentFilter[] {new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*"),};
		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.read_card);

		// Missing string extras leave these fields null, and missing int extras give 0.
		cardClassify=getIntent().getIntExtra("cardClassify",0);
		cardId=getIntent().getStringExtra("cardId");
		cardInfo=getIntent().getStringExtra("cardInfo");
		consumptionRecord=getIntent().getStringExtra("consumptionRecord");
		payRecord=getIntent().getStringExtra("payRecord");
		cardNumber=getIntent().getStringExtra("cardNumber");

		payMoney=getIntent().getStringExtra("payMoney");
		balance=getIntent().getStringExtra("balance");
		payTape=getIntent().getIntExtra("payType",0);
		card=(CardMessage)getIntent().getSerializableExtra("card");
		orderNumber=getIntent().getStringExtra("orderNumber");
		
		analyzeServerMessage = new AnalyzeServerMessage();
		
		super.onCreate(savedInstanceState);

		// NFC setup runs before init(), so pi exists by the time onResume enables dispatch.
		initNFCData();

		init();
	}

	private void init(){
		RelativeLayout back=(RelativeLayout)findViewById(com.rallatia.ccelt.R.id.duka_fanhui);
		
		// 拦截返回,一定要返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After an outcome, back goes home. Otherwise one refund request with finish=true
				// is sent, unless an act 18/33 command has started (case_int 1).
				if (returned) {
					Intent intent = new Intent(ReadCardActivity.this, MainActivity.class);
					startActivity(intent);
				} else {
					if (allowBack && case_int != 1) {
						allowBack = false;
						returnResultBy21(true);
					}
				}
			}
		});

		TextView help=(TextView)findViewById(R.id.help);
		help.setVisibility(View.GONE);
		
		ImageView animationIV=(ImageView)findViewById(R.id.duka_imgview);
		animationIV.setImageResource(R.drawable.animation);
		AnimationDrawable animationDrawable = (AnimationDrawable) animationIV.getDrawable();
		animationDrawable.start();
		
		warning=(TextView)findViewById(R.id.warning);
		warning.setVisibility(View.GONE);
		enterAnimation = AnimationUtils.loadAnimation(this,R.anim.warning_in);
		
		alertDialog=new SweetAlertDialog(this);
		// Returning true for the first back-key press consumes it, so the dialog cannot be
		// dismissed with back.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
			}
		});

		getorder();
	}

	/**
	 * Reports a completed write to the writeCardSuccess endpoint, using the fields parsed from the
	 * card replies plus the order data.
	 */
	private void commitResult(CardMessage cardMessage){
		HashMap<String,String> param=new HashMap<>();

		param.put("userId", Constants.USRID);

		param.put("eWalletAmount",cardMessage.getRecharge_Electronic_wallet_money_Hex());
		param.put("tradeSerialNumber",cardMessage.getRecharge_serial_number_Hex());
		param.put("eWalletTradeAmount",cardMessage.getRecharge_money_Hex());
		param.put("tradeType", cardMessage.getRecharge_type());
		param.put("terminalNumber", cardMessage.getRecharge_Terminal_number());
		param.put("tradeDate",cardMessage.getRecharge_datetime_Hex());

		param.put("payType", ""+payTape);
		param.put("rechargeStatus","1");
		param.put("outTradeNo",orderNumber);
		param.put("tac",cardMessage.getRecharge_TAC());
		param.put("rechargeBeforeAmount", balance);
		param.put("rechargeAfterAmount",cardMessage.getMoney());
		param.put("rechargeAmount",cardMessage.getRecharge_money());

		param.put("cardCsn",cardId);

		// Positions 0-3 give the year, 4-5 the month, 6-7 the day, then 8-9 the hour, 10-11 the
		// minutes and 12 onward the seconds. They are joined as "yyyy-MM-dd HH:mm:ss". Fewer than
		// 14 characters throws StringIndexOutOfBoundsException.
		String yearCard=rcvTime.substring(0,8);
		String dayCard=rcvTime.substring(8);
		String year=yearCard.substring(0,4);
		String month=yearCard.substring(4,6);
		String day=yearCard.substring(6);

		String hour=dayCard.substring(0,2);
		String min=dayCard.substring(2,4);
		String sec=dayCard.substring(4);

		String time=year+"-"+month+"-"+day+" "+hour+":"+min+":"+sec;
		param.put("msgRcvTime",time);

		// The response is only logged; nothing in the flow waits on it.
		RequestUtil.threadRunWithoutToast(this, Constants.NFCinter+Constants.writeCardSuccess, param, new ResponseListener() {
			@Override
			public void onResponse(Map<String, Object> response_map) {
				Log.i("result_result",response_map.toString());
			}
		});
	}

	/**
	 * Posts the card identity, device maker and model, and the Android release to the
	 * saveWriteCardRecord endpoint. The response is only logged.
	 */
	private void commitVersion(){
		HashMap<String,String> param=new HashMap<>();

		param.put("userId",Constants.USRID);

		param.put("cardNumber", cardNumber);
		param.put("cardId",cardId);
		param.put("phoneType",Build.MANUFACTURER+" "+Build.MODEL);
		param.put("androidVersion",Build.VERSION.RELEASE);
		param.put("cardType",getIntent().getStringExtra("card_type_str"));
		System.out.println(getIntent().getStringExtra("card_type_str"));
		param.put("cardClassify",""+cardClassify);

		RequestUtil.threadVolleryWithoutToast(this, Constants.NFCinter+Constants.saveWriteCardRecord, param, new ResponseListener() {
			@Override
			public void onResponse(Map<String, Object> response_map) {
				Log.i("result_version",response_map.toString());
			}
		});
	}

	/**
	 * Asks the server to refund the order. finish=true comes from the user leaving and shows a
	 * progress bar; false comes after a failed write. Both map to the status values "1" and "2".
	 */
	private void returnResultBy21(boolean finish) {
		if(finish){
			showProgressBar();
		}
		HashMap<String, String> param = new HashMap<>();

		param.put("payType", ""+payTape);
		param.put("outTradeNo", orderNumber);
		param.put("totalAmount",payMoney);
		param.put("refundAmount",payMoney);
		param.put("status",finish?"1":"2");

		System.out.print(param.toString());

		RequestUtil.threadRunWithoutToast(ReadCardActivity.this, Constants.NFCinter+Constants.writeCardError, param, new ResponseListener() {
			@Override
			public void onResponse(Map<String, Object> response_map) {
				Log.i("result21",response_map.toString());

				if(finish){
					hiddenProgressBar();
				}
				// ret "1" and ret "0" are handled alike: mark returned, show the message and, when
				// finish is true, go home after 3000 ms. Any other reply only re-enables back.
				if(response_map.containsKey("ret")&&response_map.get("ret").toString().equals("1")){
					returned=true;
					showReturn(response_map.get("message").toString());
					if(finish){
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(ReadCardActivity.this, MainActivity.class);
								startActivity(intent);
							}
						}, 3000);
					}
				}else if(response_map.containsKey("ret")&&response_map.get("ret").toString().equals("0")){
					returned=true;
					showReturn(response_map.get("message").toString());
					if(finish){
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(ReadCardActivity.this, MainActivity.class);
								startActivity(intent);
							}
						}, 3000);
					}
				}

				// Always re-enabled, so a failed or unexpected reply lets the user try leaving
				// again.
				allowBack=true;
			}
		});
	}

	private void initNFCData() {
		// Assumes support, then clears the flag if there is no adapter or NFC is switched off. In
		// either case a toast asks the user and no dispatch is set up.
		isNFC_support = true;
		nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());

		if (nfcAdapter == null) {
			String metaInfo = "设备不支持NFC！";
			Toast.makeText(this, metaInfo, Toast.LENGTH_SHORT).show();
			isNFC_support = false;
		} else if (!nfcAdapter.isEnabled()) {
			String metaInfo = "请在系统设置中先启用NFC功能！";
			Toast.makeText(this, metaInfo, Toast.LENGTH_SHORT).show();
			isNFC_support = false;
		}
		if (isNFC_support) {
			init_NFC();
		}
	}

	private void init_NFC() {
		// Request code 0 and flags 0; the SINGLE_TOP intent brings tag intents back to this
		// running activity.
		pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isNFC_support) {
			startNFC_Listener();
		}

	}

	// 在onResume中开启监听
	private void startNFC_Listener() {

		// Foreground dispatch must be enabled while the activity is resumed, which is why it runs
		// from onResume.
		nfcAdapter.enableForegroundDispatch(this, pi, FILTERS, TECHLISTS);

	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// Work runs on a new thread because IsoDep.transceive blocks and the worker sleeps while
		// waiting for the server.
		Thread thread = new Thread() {
			public void run() {
				super.run();
				if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
					// Locking the activity means two quick taps cannot write at once.
					// writeCardSuccess is checked inside the lock, so a tap after success or final
					// failure is ignored.
					synchronized (ReadCardActivity.this) {
						if(writeCardSuccess==0){
							WriteReadCpuCard(intent);
						}
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * 写卡功能
	 * 
	 * @param intent
	 *            使用CPU卡读指令
	 */
	public void WriteReadCpuCard(Intent intent) {
		// Runs the server's commands against the card in up to five passes. Each pass restarts
		// from command 0. The method ends with writeCardSuccess at 1 on success or 2 on final
		// failure; an exception leaves it at -1 for the handling at the end.
		Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

		IsoDep m_isodep = IsoDep.get(tagFromIntent);

		// 开始通讯
		if (m_pReadCardMessage == null) {
			ToastUtil.show(this, "没有写卡信息");
		} else {

			try {
				// 判断卡号是否正确
				if (NFCUtil.ByteCompareHexString(tagFromIntent.getId(),
						cardId) == false) {
					ToastUtil.show(this, "请不要中途切换公交卡");
					return;
				}
				// Reached only when the tag's UID matches cardId; a different card returns before
				// connecting.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showWriteStart("开始写卡,请不要将公交卡离开手机");
					}
				});

				m_isodep.connect();

				// Stays -1 if an exception escapes the loop, which the check after the try block
				// then handles.
				writeCardSuccess = -1;

				boolean is_disp_ts = false;

				Response res = new Response(null);

				cardMessage.init();

				if (m_pReadCardMessage.getOrdernum() > 0) {// 判断写指令有指令才执行写指令

					int n = m_pReadCardMessage.getOrdernum();

					int i = 0;

					// write_card_number counts passes that ended before the last command. Five of
					// them end the loop; a full pass ends it at once.
					while (write_card_number < 5) {

						// 首先保存写卡头信息：用户ID 卡号 卡ID 订单号 接收时间 支付方式 写卡指令
						SaveWriteOrderInit();

						// 首先初始化传过来的充值结构
						cardMessage.init();
						// i是写卡序号
						i = 0;
						// 指令行数
						int m = 1;
						// 记录上一次发送写卡序号
						int i_bf = -1;
						// 循环对每条消息
						while (i < n) {
							// 首先判断这条指令以前是否执行过，没有执行才可以
							if (i != i_bf) {
								System.out.println("========================开始写卡");
								ReadCardOrder m_ReadCardOrder = m_pReadCardMessage
										.getReadCardOrder(i);
								Log.e("Nfc_cmd", NFCUtil.toHexString(m_ReadCardOrder.getCmd()));

								if (m_ReadCardOrder.getAct() == 18
										|| m_ReadCardOrder.getAct() == 33) {
									// Marked before transceive, so a failure from here on is
									// treated as needing the counter rather than a refund.
									case_int = 1;
								}
								// Each command is logged as "|<line>#<return tag hex>#<command
								// hex>", and its card reply is appended after it as "#<reply
								// hex>".
								SavedChipToText(orderNumber + ".txt","|"+ m + "#"+ NFCUtil.toHexString(m_ReadCardOrder.getReturn_Tag()) + "#"+ NFCUtil.toHexString(m_ReadCardOrder.getCmd()),true);
								// 执行命令并写卡
								byte[] write_order_returnd = m_isodep
										.transceive(m_ReadCardOrder
												.getCmd());
								m++;
								SavedChipToText(orderNumber + ".txt","#"
										+ NFCUtil
												.toHexString(write_order_returnd),true);

								// Compares the card reply with the expected reply spec of this
								// command. A mismatch ends the pass.
								if (res.getResponse(write_order_returnd,
										m_ReadCardOrder.getCmd_Return())) {

									// 执行命令正确
									// 开始分析卡里的金额
									cardMessage = recharge_success_readCpuCard(
											cardMessage,
											cardClassify,
											write_order_returnd,
											m_ReadCardOrder.getReturn_Tag(),
											m_ReadCardOrder.getCmd());
									// 分析执行到的充值指令
									m_ReadCardOrder.getNum_subclass();

									// 保存当前读过来的指令子类数
									m_pReadCardMessage
											.setReadCardOrderAct_12_Receive(i,
													m_ReadCardOrder
															.getNum_subclass());
									// 24写/21读卡号后是否需要执行新的命令
									i_bf = i;

									if (m_ReadCardOrder.getAct() == 18
											|| m_ReadCardOrder.getAct() == 33) {
										// 需要将返回数据发给服务器，再执行服务器下发的命令

										// 变量isPass重新初始化
										isPass = 0;
										// 修改发送命令指令
										m_pReadCardMessage
												.getReadCardOrder(i)
												.setSendMessage(
														NFCUtil.memcpy_byte(
																write_order_returnd,
																0,
																write_order_returnd.length - 2));
										// 给服务器发送消息
										Message message = new Message();
										// arg1 carries the command index, so lineData can read
										// that command's send data and routing fields.
										message.what = 1;
										message.arg1 = i;
										message.arg2 = m_ReadCardOrder
												.getNum_subclass();
										handler.sendMessage(message);
									} else {
										i++;
									}
								} else {
									is_disp_ts = true;
									System.out
											.println("========================执行命令数据出错");
									Log.e("执行命令数据出错",
											NFCUtil.toHexString(write_order_returnd));
									// 21/24的接收数据错误
									break;
								}
							} else {
								// Polls once a second with no timeout. Only the lineData callback
								// ends this wait, by setting isPass to 1 or 2.
								while (isPass == 0) {
									try {
										System.out.println("========================睡眠");
										Thread.sleep(1000);
									} catch (InterruptedException e) {

										e.printStackTrace();
									}
								}
								if (isPass == 1) {
									// 分析服务器传过来的消息
									ReadCardOrder m_ReadCardOrder = analyzeServerMessage
											.SetAnalyzeMessageAct12(data);
									if (m_ReadCardOrder != null) {
										System.out
												.println("========================重新写卡");

										SavedChipToText(orderNumber
														+ ".txt",
												"|"+ m+ "#"+ NFCUtil.toHexString(m_ReadCardOrder.getReturn_Tag())
														+ "#"+ NFCUtil.toHexString(m_ReadCardOrder.getCmd()),true);
										// 执行命令并写卡
										byte[] write_order_returnd = m_isodep
												.transceive(m_ReadCardOrder
														.getCmd());
										m++;
										SavedChipToText(orderNumber + ".txt","#"+ NFCUtil.toHexString(write_order_returnd),true);
										// 重新比较返回数据和返回数据包规格
										if (res.getResponse(write_order_returnd,
												m_ReadCardOrder.getCmd_Return())) {

											// 执行命令正确
											// 开始分析卡里的金额
											cardMessage = recharge_success_readCpuCard(
													cardMessage,
													cardClassify,
													write_order_returnd,
													m_ReadCardOrder
															.getReturn_Tag(),
													m_ReadCardOrder.getCmd());
											// 分析执行到的充值指令
											m_ReadCardOrder.getNum_subclass();

											// The replacement command may itself need another
											// server round. i is unchanged, so the new reply is
											// stored on the same entry, and arg2 is 0 here.
											if (m_ReadCardOrder.getAct() == 18
													|| m_ReadCardOrder
															.getAct() == 33) {
												// 需要再次将返回数据发给服务器

												System.out
														.println("========================请求21执行新命令");
												// 变量isPass重新初始化
												isPass = 0;

												// 修改发送命令指令
												m_pReadCardMessage
														.getReadCardOrder(i)
														.setSendMessage(NFCUtil
																.memcpy_byte(
																		write_order_returnd,
																		0,
																		write_order_returnd.length - 2));

												// 给服务器发送消息
												Message message = new Message();
												message.what = 1;
												message.arg1 = i;
												message.arg2 = 0;
												handler.sendMessage(message);
											} else {
												System.out
														.println("========================21执行新命令");
												i++;
											}
										} else {
											is_disp_ts = true;
											System.out
													.println("========================重新写卡失败");
											Log.e("重新写卡失败",
													NFCUtil.toHexString(write_order_returnd));
											// 21/24的接收数据错误
											break;
										}
									} else {
										System.out
												.println("===================无法获取读卡=====错误");
										is_disp_ts = true;
										break;
									}

								} else {
									// 接收消息失败
									System.out
											.println("=============接收消息失败===========");
									is_disp_ts = true;
									break;
								}
							}
						}
						// i equals n only when every command ran; any break leaves i smaller and
						// counts a failed pass.
						if (i == n) {
							// 表示执行完成
							break;
						} else {
							write_card_number++;
						}
					}

					// 关闭卡片链接
					m_isodep.close();

					if (i != n) {
						// Set before the end check below, so the -1 handling there is skipped for
						// a normal loop exit.
						writeCardSuccess=2;
						// 写卡失败
						if (case_int == 1) {
							// 出现异常
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showWriteError("写卡异常请到柜台处理");
								}
							});
						} else {
							// 充值失败，发起退款任务
							returnResultBy21(false);
						}
						if (!is_disp_ts) {
							System.out.println("========================写卡失败");
						}
					}else{
						// Deletes the per-order log, then reports the result and device info
						// before showing the parsed values.
						writeCardSuccess=1;
						// 成功
						ErrorFileUpUtil
								.deleteCorrectFile(orderNumber + ".txt");
						// 提交充值成功
						commitResult(cardMessage);
						commitVersion();
						if (!is_disp_ts) {
							System.out
									.println("========================执行完成写卡命令");
							System.out.println("充值后余额:" + cardMessage.getMoney()
									+ "充值金额:"
									+ cardMessage.getRecharge_money()
									+ "充值类型:"
									+ cardMessage.getRecharge_type()
									+ "充值终端编号:"
									+ cardMessage.getRecharge_Terminal_number()
									+ "充值时间:"
									+ cardMessage.getRecharge_datetime());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Set on the UI thread together with the success dialog; the
									// back-key refund path needs case_int 0.
									case_int=2;
									showSuccess("充值后余额"
											+ cardMessage.getMoney()
											+ "\r\n充值金额:"
											+ cardMessage.getRecharge_money()
											+ "\r\n充值类型:"
											+ cardMessage.getRecharge_type()
											+ "\r\n充值终端编号:"
											+ cardMessage
													.getRecharge_Terminal_number()
											+ "\r\n充值时间:"
											+ cardMessage.getRecharge_datetime());
								}
							});
						}
					}
				} else {
					// 错误
					System.out
							.println("========================还没有接收到写卡命令");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showWriteError("写卡命令获取失败");
						}
					});
					m_isodep.close();
				}
			} catch (Exception e) {

				e.printStackTrace();
				try {
					m_isodep.close();
				} catch (Exception ioe) {
					ioe.printStackTrace();
				}
			}
			// Only an exception leaves -1 here. With fewer than five failed passes, the state
			// returns to 0 so the next tap retries.
			if (writeCardSuccess==-1) {
				if (write_card_number < 5) {
					writeCardSuccess=0;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showWriteError("写卡异常请重新刷卡！充值完成前请不要将公交卡离开您的手机！！");
						}
					});
				} else {
					// Five failed passes: past an act 18/33 command the error log is uploaded,
					// otherwise only the message dialog is shown.
					writeCardSuccess=2;
					// 写卡失败五次，出现异常
					if (case_int == 1) {
						// 出现异常，上传错误日志
						ErrorFileUpUtil.upErrorLog(this);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showWriteError("写卡异常请到柜台处理");
							}
						});

					} else {
						// 充值失败，发起退款任务
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showReturn("写卡失败已经发起退款");
							}
						});
					}

				}
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		// Back is intercepted only after commands arrive and before any write starts. In every
		// other state the key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& writeCardSuccess==0 && case_int == 0) {
			if (returned) {
				Intent intent = new Intent(ReadCardActivity.this, MainActivity.class);
				startActivity(intent);
			} else {
				if (allowBack) {
					allowBack = false;
					returnResultBy21(true);
				}
			}
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}

		return returnValue;
	}

	private void lineData(Message msg) {
		if (msg.what == 1) {
			// Copied because the looper recycles msg once handleMessage returns, while the retry
			// dialog may re-send it later.
			final Message retryMsg = Message.obtain(msg);
			HashMap<String, String> map = new HashMap<>();

			// All values come from the command at index arg1, which the worker filled with the
			// card reply before posting.
			map.put("data", m_pReadCardMessage.getReadCardOrder(msg.arg1).getSendMessage());
			map.put("ap", m_pReadCardMessage.getReadCardOrder(msg.arg1).getCmdIp_AddressIpString());
			map.put("am", m_pReadCardMessage.getReadCardOrder(msg.arg1).getCmdIp_AddressMaskString());
			map.put("ao", m_pReadCardMessage.getReadCardOrder(msg.arg1).getCmdIp_AddressPortDispString());

			map.put("payType",""+payTape);
			map.put("outTradeNo", orderNumber);
			map.put("totalAmount",payMoney);
			map.put("refundAmount",payMoney);

			System.out.println("========================开始请求");
			RequestUtil.threadRun(ReadCardActivity.this, Constants.NFCinter + Constants.sendDataToServer, map, new ResponseListener() {
				@Override
				public void onResponse(Map<String, Object> response_map) {
					// ret "1" delivers the next command's source text and wakes the worker. Any
					// other reply sets isPass to 2, which makes the worker abandon the pass and,
					// if passes remain, start again from command 0.
					if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {
						System.out.println("========================请求成功");
						data = response_map.get("data").toString();
						isPass = 1;
					} else {
						isPass = 2;
						// ret "2" is a final outcome from the server, so back navigation goes home
						// from then on.
						if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("2")) {
							returned = true;
							showReturn(response_map.get("message").toString());
						} else {
							showRestart(retryMsg,"网络连接失败，请连接网络后点击继续。",2);
						}
					}
				}
			});
		}
	}

	// 将所有充值放入结构
	public CardMessage recharge_success_readCpuCard(CardMessage m_cardmesg,
			int type, byte[] run_order_byte, byte[] return_tag,
			byte[] order_byte) {

		// For card type 1, the return tag's integer value is matched against recharge_data_tbl,
		// read in rows of seven ints until a row starts with 0. Every matching row is applied.
		int m;
		int n;

		int l;
		int k;
		int data_in_out;
		int j;
		int s;
		int analyze_type;
		int card_msg_num;

		switch (type) {
		case 1:

			n = NFCUtil.toInt(return_tag, 0, return_tag.length);
			for (j = 0; kunmingykt.recharge_data_tbl[j * 7] != 0; j++) {
				m = kunmingykt.recharge_data_tbl[j * 7];

				if (m == n) {

					// Column 1 picks the source (1 means the card reply, anything else the command
					// bytes), columns 3 and 4 give start offset and length, column 5 the format
					// and column 6 the target field. For example, a row with offset 2, length 4
					// and format 2 turns bytes 2 to 5 of the source into an int and stores its
					// decimal string.
					data_in_out = kunmingykt.recharge_data_tbl[j * 7 + 1];
					s = kunmingykt.recharge_data_tbl[j * 7 + 3];
					l = kunmingykt.recharge_data_tbl[j * 7 + 4];
					analyze_type = kunmingykt.recharge_data_tbl[j * 7 + 5];
					card_msg_num = kunmingykt.recharge_data_tbl[j * 7 + 6];
					switch (analyze_type) {
					case 0:
						if (data_in_out == 1) {
							m_cardmesg.setCardMessage(card_msg_num, NFCUtil
									.toHexString(run_order_byte, s, l));
						} else {
							m_cardmesg.setCardMessage(card_msg_num, NFCUtil
									.toHexString(order_byte, s, l));
						}
						break;
					case 1:
						if (data_in_out == 1) {
							m_cardmesg.setCardMessage(card_msg_num,
									NFCUtil.byte_gbk_to_String(run_order_byte,
											s, l));
						} else {
							m_cardmesg.setCardMessage(card_msg_num,
									NFCUtil.byte_gbk_to_String(order_byte, s,
											l));
						}
						break;
					case 2:
						if (data_in_out == 1) {
							k = NFCUtil.toInt(run_order_byte, s, l);
						} else {
							k = NFCUtil.toInt(order_byte, s, l);
						}
						m_cardmesg.setCardMessage(card_msg_num,
								String.valueOf(k));
						break;
					case 3:
						if (data_in_out == 1) {
							k = NFCUtil.toInt(run_order_byte, s, l);
						} else {
							k = NFCUtil.toInt(order_byte, s, l);
						}
						// Format 3 turns the raw integer into a money string with
						// NFCUtil.toMoneyIntString before storing it.
						m_cardmesg.setCardMessage(card_msg_num,
								NFCUtil.toMoneyIntString(k));
						break;
					case 4:
						if (data_in_out == 1) {
							m_cardmesg.setCardMessage(card_msg_num, NFCUtil
									.toHexStringDateTime(run_order_byte, s, l));
						} else {
							m_cardmesg.setCardMessage(card_msg_num, NFCUtil
									.toHexStringDateTime(order_byte, s, l));
						}
						break;
					default:
						break;
					}
				}
			}
			break;
		default:
			break;
		}

		return m_cardmesg;
	}

	/**
	 * Fetches the write commands for this order, showing a non-cancelable wait dialog. On ret "1"
	 * the commands are parsed; ret "2" shows the server's final message; anything else offers a
	 * retry.
	 */
	private void getorder() {
		HashMap<String,String> param=new HashMap<>();

		param.put("userId", Constants.USRID);
		param.put("payType",orderNumber);
		//以下参数是刷卡后在请求订单后台获取的充值数据
		param.put("outTradeNo",orderNumber);//订单号
		param.put("payType", ""+payTape);//支付方式
		param.put("totalAmount", payMoney);
		param.put("refundAmount",payMoney);
		param.put("payMoney", payMoney);

		param.put("cardNumber", cardNumber);
		param.put("cardCsn", cardId);
		param.put("consumptionRecord", consumptionRecord);
		param.put("payRecord", payRecord);
		param.put("cardInfo", cardInfo);
		param.put("balance", balance);
		param.put("cardClassify",""+cardClassify);

		alertDialog.changeAlertType(5);
		alertDialog.setTitleText("正在获取充值数据....");
		alertDialog.showContentText(false);
		alertDialog.setCancelable(false);
		alertDialog.setConfirmClickListener(null);
		alertDialog.setCancelClickListener(null);
		alertDialog.show();
		RequestUtil.threadRunWithoutToast(this, Constants.NFCinter+Constants.receiveData, param, new ResponseListener() {
			@Override
			public void onResponse(Map<String, Object> response_map) {

				if(response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")){

					// Each of these get() calls assumes the key is present; a missing key throws
					// inside the listener.
					rcvTime=response_map.get("rcvTime").toString();
					writeCard=response_map.get("cardCsn").toString();
					writeOrder=response_map.get("wirteOrder").toString();
					writeCardClassify=Integer.parseInt(response_map.get("cardClassify").toString());

					HashMap<String,String> pa=new HashMap<>();
					pa.put("outTradeNo",orderNumber);

					// Tells the server the commands were received; the reply is only logged.
					RequestUtil.threadRunWithoutToast(ReadCardActivity.this, Constants.NFCinter+Constants.isReceviedCmd, pa, new ResponseListener() {
						@Override
						public void onResponse(Map<String, Object> response_map) {
							Log.e("返回",response_map.toString());
						}
					});

					if (analyzeServerMessage.SetAnalyzeMessage(writeCardClassify, writeCard, writeOrder)) {
						alertDialog.dismiss();
						warning.setVisibility(View.VISIBLE);
						warning.startAnimation(enterAnimation);
						m_pReadCardMessage=analyzeServerMessage.getM_pReadCardMessage();

						// Resetting these enables taps (writeCardSuccess 0) and the back-key
						// refund (case_int 0) for a new run.
						write_card_number = 0;
						writeCardSuccess = 0;
						case_int=0;
					} else {
						// type 1 makes the retry button call getorder again.
						showRestart(null,"写卡命令获取失败",1);
					}
				}else if(response_map.containsKey("ret") && response_map.get("ret").toString().equals("2")){
					returned = true;
					showReturn(response_map.get("message").toString());
				}else{
					showRestart(null,"网络请求失败",1);
				}
			}
		});
	}

	/**
	 * Reconfigures the shared dialog with retry and cancel. type 1 repeats getorder, type 2
	 * re-sends the server request for msg, and cancel goes home.
	 */
	private void showRestart(Message msg,String dispmsg,int type){
		alertDialog.changeAlertType(1);
		alertDialog.setTitleText(dispmsg);
		alertDialog.setCancelable(false);
		alertDialog.setConfirmText("重试");
		alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				if(type==1){
					getorder();
				}else if(type==2){
					lineData(msg);
				}

			}
		});
		alertDialog.setCancelText("取消");
		alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				Intent intent = new Intent(ReadCardActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Shown from the worker through runOnUiThread once the card UID matches.
	 */
	private void showWriteStart(String progress){
		alertDialog.changeAlertType(5);
		alertDialog.setTitleText(progress);
		alertDialog.showContentText(false);
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * Its confirm button only dismisses the dialog, so the user stays here and can tap the card
	 * again.
	 */
	private void showWriteError(String text){
		alertDialog.changeAlertType(1);
		alertDialog.setTitleText(text);
		alertDialog.showContentText(false);
		alertDialog.setCancelable(false);
		alertDialog.setConfirmText("确定");
		alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Any confirm leads home, and the cancel button is hidden, so the user has no other choice.
	 */
	private void showReturn(String message){
		alertDialog.changeAlertType(0);
		alertDialog.setTitleText(message);
		alertDialog.showContentText(false);
		alertDialog.setCancelable(false);
		alertDialog.setConfirmText("确定");
		alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				Intent intent = new Intent(ReadCardActivity.this, com.rallatia.ccelt.MainActivity.class);
				startActivity(intent);
			}
		});
		alertDialog.showCancelButton(false);
		alertDialog.show();
	}

	private void showSuccess(String msg){
		alertDialog.changeAlertType(2);
		alertDialog.setTitleText(msg);
		alertDialog.showContentText(false);
		alertDialog.setCancelable(false);
		alertDialog.setConfirmText("确定");
		alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				Intent intent = new Intent(ReadCardActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		alertDialog.showCancelButton(false);
		alertDialog.show();
	}

	public void SaveWriteOrderInit(){
		// Pipe-separated log header: user, card number, card ID, order, receive time, pay type and
		// the raw write commands.
		String start_write_head = Constants.USRID+ "|"+ cardNumber+ "|"+ cardId+ "|"+ orderNumber+ "|"+ rcvTime+ "|"+ payTape+ "|"+ writeOrder;
		SavedChipToText(orderNumber+".txt", start_write_head,false);
	}

	public void SavedChipToText(String FileName, String stringToWrite,boolean is_app){
		FileWriter writer = null;
		String foldername = FileName;
		// Log files live under the external storage root in "ykt", one file per order number.
		foldername = Environment.getExternalStorageDirectory().getPath() + "/ykt/" + foldername;
		try {
			// Names that resolve outside that folder, such as "../x.txt", are logged and skipped.
			// Write errors are only logged, so a logging failure never stops the card write.
			if (!isInsideLogFolder(foldername)) {
				Log.e("error", "-----write------invalid file name: " + FileName);
				return;
			}
			writer = new FileWriter(foldername, is_app);
			writer.write(stringToWrite);// 写入文件
			writer.close();
			writer = null;
		} catch (Exception e) {
			Log.e("error", "-----write------" + e.toString());
		}
	}

	private static boolean isInsideLogFolder(String path) throws IOException {
		// The trailing separator makes the prefix test exact, so a sibling such as "ykt2" does not
		// pass as inside "ykt".
		String base = new File(Environment.getExternalStorageDirectory().getPath(), "ykt").getCanonicalPath() + File.separator;
		return new File(path).getCanonicalPath().startsWith(base);
	}

}
