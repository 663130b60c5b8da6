/*
 * Shows one bus ticket's details from Intent extras and lets the rider confirm boarding only
 * within a window around departure time. onCreate turns the passed date strings into milliseconds.
 * initView fills the labels and wires the confirm dialog. A background loop then advances the
 * passed-in current time by one second per tick and re-runs initHeader and initViewBystate on the
 * UI thread, so the countdown and button follow that clock rather than the device clock.
 * sureGetCar posts the confirmation; on success it sets state to 5, and the next tick greys the
 * header and disables the button.
 */
package com.rallatia.operationModle.custom__bus.subscribe;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rendaTro.CommonUtil;
import com.rendaTro.CountDownThread;
import com.rendaTro.WebUtil;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * 我的车票
 */
public class OrderDetailActivity extends XBaseActivity {

    /**
     * 头部图片
     */
    RelativeLayout head;
    ImageView headim;
    /**
     * 上车时间
     */
    TextView up_time;
    /**
     * 地点
     */
    TextView qidian;
    TextView zhongdian;
    /**
     * 司机师傅
     */
    TextView draver;
    /**
     * 倒计时图标
     */
    ImageView count_down_image;
    /**
     * 倒计时
     */
    TextView count_down;
    /**
     * 车辆自编号
     */
    TextView num;
    /**
     * 发车时间
     */
    TextView time;
    /**
     * 总金额
     */
    TextView money_text;
    /**
     * 总张数
     */
    TextView ticket_num_tx;
    /**
     * 按钮
     */
    Button button;
    /**
     * 终点
     */
    String zhong_str;
    /**
     * 起点
     */
    String qi_str;
    /**
     * 车辆编号
     */
    String num_str;
    /**
     * 发车时间
     */
    String start_time;
    /**
     * 司机姓名
     */
    String driverName_str;
    /**
     * 上车时间
     */
    String getOnTimeStr_str;
    /**
     * 订单ID
     */
    String orderId;
    /**
     * 标记
     */
    int mark;
    /**
     * 状态
     */
    int state;
    /**
     * 金额
     */
    double money = 0;
    /**
     * 车票总数
     */
    int ticket_num = 0;
    /**
     * 车型
     */
    int car_type = 0;
    /**
     * 是否是滚动发车  0不是 1是
     */
    String isRollStart;
    /**
     * 插图动画
     */
    Animation rote;
    CountDownThread thread;
    /**
     * 发车时间
     */
    long start_time_long = 0;
    /**
     * 结束时间
     */
    long end_time_long = 0;
    /**
     * 当前时间
     */
    long current_time = 0;
    /**
     * 是否需要在开始和结束时间 半小时之内 按钮才可以点击
     */
    private final int rangeTime = 30 * 60 * 1000;
    /**
     * 结束时间，未传入时为空
     */
    String endtime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bus_order_detail_layout);
        zhong_str = getIntent().getStringExtra("zhong_str");
        qi_str = getIntent().getStringExtra("qi_str");
        num_str = getIntent().getStringExtra("num_str");
        start_time = getIntent().getStringExtra("start_time");
        driverName_str = getIntent().getStringExtra("driverName");
        getOnTimeStr_str = getIntent().getStringExtra("getOnTimeStr");
        orderId = getIntent().getStringExtra("orderId");
        mark = getIntent().getIntExtra("mark", 0);
        money = getIntent().getDoubleExtra("money", 0);
        car_type = getIntent().getIntExtra("car_type", 0);
        ticket_num = getIntent().getIntExtra("ticket_num", 0);
        isRollStart = getIntent().getStringExtra("isRollStart");

        if (getIntent().hasExtra("endTime")) {//结束时间
            endtime = getIntent().getStringExtra("endTime");
        }

        // The "time" extra carries the current time with seconds and serves as the starting clock;
        // count() later advances current_time from this value.
        String time = getIntent().getStringExtra("time");//当前时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The parses run in order, so if start_time fails to parse, current_time and end_time_long
        // are never set and stay 0.
        try {
            start_time_long = format.parse(start_time).getTime();
            current_time = format1.parse(time).getTime();
            // Without an endTime extra, end_time_long stays 0.
            if (!TextUtils.isEmpty(endtime)) //转换为毫秒
                end_time_long = format.parse(endtime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        state = getIntent().getIntExtra("state", 0);
        super.onCreate(savedInstanceState);
        // Loaded before initView because initView starts this animation on the countdown icon.
        rote = AnimationUtils.loadAnimation(this, R.anim.order_rote);
        initView();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private GoogleApiClient client;

    @Override
    protected void initView() {
        // top_title is assigned by initTop, so initTop must run before the title is set.
        initTop();
        top_title.setText("我的车票");
        head = (RelativeLayout) findViewById(R.id.head);
        headim = (ImageView) findViewById(R.id.head_image);
        zhongdian = (TextView) findViewById(R.id.zhongdian);
        zhongdian.setText("目的地：" + zhong_str);
        qidian = (TextView) findViewById(R.id.qidian);
        qidian.setText("始发地：" + qi_str);
        up_time = (TextView) findViewById(R.id.up_time);
        count_down_image = (ImageView) findViewById(R.id.count_down_image);
        count_down_image.startAnimation(rote);
        // A missing boarding time shows as dashes, and initHeader later shows the same
        // placeholder.
        if (TextUtils.isEmpty(getOnTimeStr_str))
            getOnTimeStr_str = "-----";
        up_time.setText("确认上车时间：" + getOnTimeStr_str);
        draver = (TextView) findViewById(R.id.draver);
        draver.setText("开车师傅：" + driverName_str);
        count_down = (TextView) findViewById(R.id.count_down);
        num = (TextView) findViewById(R.id.num);
        num.setText("车辆自编号：" + num_str);
        time = (TextView) findViewById(R.id.time);
        money_text = (TextView) findViewById(R.id.money_text);
        money_text.setText("总金额：" + money + "元");
        ticket_num_tx = (TextView) findViewById(R.id.ticket_num_tx);
        button = (Button) findViewById(R.id.button);
        button.setText("确认上车");
        // Only the positive button of the warning dialog calls sureGetCar; the neutral button just
        // closes the dialog.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(OrderDetailActivity.this).setTitle("确认上车").
                        setMessage("确认上车后，此票将作废，请谨慎操作！").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                sureGetCar();
                            }
                        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        });

        // Renders once immediately, because the loop's first refresh comes only after a one-second
        // sleep.
        initViewBystate();
        initHeader();
        startCount();
    }

    AlertDialog alertDialog;

    /**
     * Called once from initView and then every second from count(), so each call must fully
     * rewrite the ticket count, departure text, countdown and button state from the current
     * fields.
     */
    private void initViewBystate() {
        if (ticket_num != 0) {
            ticket_num_tx.setText("已订购：" + ticket_num + "张票");
            ticket_num_tx.setVisibility(View.VISIBLE);
        } else {
            ticket_num_tx.setVisibility(View.GONE);
        }
        // Rolling departure shows no countdown. The button depends on the time window and stays
        // disabled once boarded.
        if (!TextUtils.isEmpty(isRollStart) && isRollStart.equals("1")) {
            time.setText("发车时间：" + start_time.split(" ")[0] + " (滚动发车)");
            count_down.setVisibility(View.GONE);
            button.setEnabled(false);

            // rangeTime is 1,800,000 ms (30 minutes). With start 08:00, end 18:00 and current
            // 07:45, the first difference is -15 min, which is above -30 min, and current minus
            // end is negative, so the button is enabled. With end_time_long at 0, the second test
            // fails for any real timestamp and the button stays disabled.
            if (state < 5 && current_time - start_time_long > -rangeTime && current_time - end_time_long < rangeTime) {//当前时间在开始前半小时到结束后半小时之间
                button.setEnabled(true);
            }
            // The rolling branch still writes the countdown text, although the view is hidden.
            count_down.setText("" + formatDateTime(start_time_long - current_time));
        } else {
            time.setText("发车时间：" + start_time);
            count_down.setVisibility(View.VISIBLE);
            count_down.setText("" + formatDateTime(start_time_long - current_time));
            //判断 当发车时间与当前时间相差半个小时 但尚未发车，这个时间段可以上车
            //当发车时间与当前时间 已发车超过半个小时，那么停止上车
            if (start_time_long - current_time > rangeTime) { //距发车还有半小时以上
                button.setEnabled(false);
            } else if (Math.abs(start_time_long - current_time) < rangeTime) { //两个时间差半小时以内
                if (state >= 5) {//已上车
                    button.setEnabled(false);
                } else if (state < 5) {//未上车
                    button.setEnabled(true);
                }
            } else if (start_time_long - current_time < -rangeTime) { //已经发车时间超过半个小时了
                button.setEnabled(false);
            }
        }
    }

    /**
     * 根据状态设置头部背景
     */
    private void initHeader() {
        // States 2 and 3 match no branch, so the header keeps its layout default or its last
        // setting.
        if (state == 0) {
            head.setBackgroundResource(R.mipmap.banner_red);
            headim.setImageResource(R.mipmap.weizhifu);
        } else if (state == 1 || state == 4) {
            head.setBackgroundResource(R.mipmap.banner_green);
            headim.setImageResource(R.mipmap.yiweizhifu);
        } else if (state >= 5) {
            head.setBackgroundResource(R.mipmap.banner_grey);
            headim.setImageResource(R.mipmap.yishangche);
            // This repeats the boarding-time label with a half-width colon, so a time received
            // from sureGetCar appears on the next tick.
            up_time.setText("确认上车时间: " + getOnTimeStr_str);
        }
    }


    /**
     * The flag must be set before the thread starts, or the loop would exit at once.
     */
    private void startCount() {
        run = true;
        count();
    }

    boolean run = false;

    private void count() {
        // The loop runs until onDestroy clears run.
        new Thread() {
            public void run() {
                while (run) {
                    try {
                        sleep(1000);
                        // The increment is skipped if sleep is interrupted, but the screen is
                        // still refreshed in that pass.
                        current_time += 1000;//进行时间叠加
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Views may only be touched on the UI thread, so the per-second re-render is
                    // posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initHeader();
                            initViewBystate();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Splits a millisecond span into days, hours, minutes and seconds. For example, 90,061,000 ms
     * is 1 day, 1 hour, 1 minute and 1 second, giving "1天1时1分1秒".
     */
    public String formatDateTime(long mss) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;

        // Both branches return the same text for any negative span, meaning departure time has
        // passed.
        if (!TextUtils.isEmpty(isRollStart) && isRollStart.equals("1")) {//滚动发车
            if (mss < 0) return "已发车";
        } else {
            if (mss < 0) return "已发车";
        }

        // Units that are zero are left out, so 3,600,000 ms gives "1时" and exactly 0 gives an
        // empty string.
        String DateTimes = "";
        if (days > 0) {
            DateTimes = days + "天";
        }
        if (hours > 0) {
            DateTimes = DateTimes + hours + "时";
        }
        if (minutes > 0) {
            DateTimes = DateTimes + minutes + "分";
        }
        if (seconds > 0) {
            DateTimes = DateTimes + seconds + "秒";
        }
        return DateTimes;
    }

    /**
     * Sends the order id and mark to the confirm-boarding endpoint.
     */
    private void sureGetCar() {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("orderId", orderId);
        requestBody.setParam("mark", mark + "");
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.confirmgeton, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // The server message is shown whether or not the call succeeded.
                CommonUtil.showToast(OrderDetailActivity.this, responseBody.getMsg());
                // Changes happen only when both the code is 1 and the map's type is "1"; any other
                // reply leaves the screen unchanged.
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    if (map.containsKey("type")) {
                        if (map.get("type").toString().equals("1")) {
                            getOnTimeStr_str = map.get("getOnTime").toString();
                            Intent it = new Intent(Constants.refresh);
                            // The broadcast uses the Constants.refresh action so receivers
                            // listening for it can reload after boarding.
                            sendBroadcast(it);
                            // No redraw happens here; the next loop tick applies the state of 5,
                            // turning the header grey and disabling the button.
                            state = 5;
                        }

                    }
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        // Clearing the flag ends the tick loop after its current sleep, so no more UI updates are
        // posted.
        run = false;
        super.onDestroy();
    }
}
