/*
 * Shows one order's route, vehicle number and departure time from the Intent extras, plus a
 * countdown to departure refreshed once a second. onCreate parses time_str into epoch milliseconds
 * before initView runs. initView uses that value to finish the screen when departure is more than
 * 30 minutes away, and it also starts the countdown thread. The thread loops while run is true and
 * posts each text update to the UI thread. onDestroy clears run so the loop ends after its current
 * sleep.
 */
package com.eltevo.custom__bus.subscribe;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevo.auxiliary.util.CountDownThread;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.ccelt.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class OrderDetailActivity extends XBaseActivity {
    TextView zhongdian, qidian, time, count_down, num;
    String zhong_str, qi_str, num_str, time_str;
    /**
     * Stays 0 when time_str fails to parse with a ParseException.
     */
    long time_long = 0;
    CountDownThread thread;
    /**
     * Read by the countdown thread only between one-second sleeps, and cleared in onDestroy.
     */
    boolean run = false;
    int state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bus_order_detail_layout);
        zhong_str = getIntent().getStringExtra("zhong_str");
        qi_str = getIntent().getStringExtra("qi_str");
        num_str = getIntent().getStringExtra("num_str");
        time_str = getIntent().getStringExtra("time_str");
        // Expects year-month-day followed by a 24-hour hour and minute, for example the pattern
        // yyyy-MM-dd HH:mm.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            time_long = format.parse(time_str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        state = getIntent().getIntExtra("state", 0);
        // The extras and the parsed time are ready before super.onCreate, and initView runs right
        // after it.
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("我的订单");
        RelativeLayout head = (RelativeLayout) findViewById(R.id.head);
        ImageView headim = (ImageView) findViewById(R.id.head_image);
        // Only states 0 and 1 change the header background and icon. Other values leave the layout
        // defaults.
        if (state == 0) {
            head.setBackgroundColor(getResources().getColor(R.color.bus_zhifu_red));
            headim.setImageResource(R.mipmap.weizhifu);
        } else if (state == 1) {
            head.setBackgroundResource(R.mipmap.banner_green);
            headim.setImageResource(R.mipmap.yiweizhifu);
        }
        zhongdian = (TextView) findViewById(R.id.zhongdian);
        zhongdian.setText("目的地：" + zhong_str);
        qidian = (TextView) findViewById(R.id.qidian);
        qidian.setText("始发地：" + qi_str);
        count_down = (TextView) findViewById(R.id.count_down);
        // 30 * 60 * 1000 is 1,800,000 ms. finish() only schedules closing the screen, so the rest
        // of initView still runs after the toast.
        if (time_long - System.currentTimeMillis() > 30 * 60 * 1000) {
            finish();
            Toast.makeText(this,"开车前30分钟才能出票", Toast.LENGTH_SHORT).show();
        }
        count_down.setText("" + formatDateTime(time_long - System.currentTimeMillis()));
        num = (TextView) findViewById(R.id.num);
        num.setText("车辆自编号：" + num_str);
        time = (TextView) findViewById(R.id.time);
        time.setText("发车时间：" + time_str);
        super.initView();
        run = true;
        count();
    }

    private void count() {
        new Thread() {
            @Override
            public void run() {
                while (run) {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            count_down.setText("" + formatDateTime(time_long - System.currentTimeMillis()));
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Splits a millisecond span into whole days, hours, minutes and seconds by subtracting each
     * larger unit. Example: 90,061,000 ms gives 1 day (86,400,000), 1 hour (3,600,000), 1 minute
     * (60,000) and 1 second (1,000).
     */
    public String formatDateTime(long mss) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;
        return days + "天" + hours + "时" + minutes + "分" + seconds + "秒";
    }

    @Override
    public void onDestroy() {
        // Stops the countdown loop. The thread still finishes its current sleep and one last UI
        // post.
        run = false;
        super.onDestroy();
    }
}
