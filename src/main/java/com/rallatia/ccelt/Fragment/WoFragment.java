/*
 * Drives the account tab: it shows either login and register buttons or the user's avatar,
 * nickname, phone, points and daily sign-in state, and sends menu taps to other screens only when
 * a profile has been loaded. The static fields of Constants serve as the shared session cache.
 * onResume reads that cache or fetches the profile, setzhanshi paints it, and the sign-in handler
 * updates the points and last sign-in time in it. Views are bound in onCreateView through init
 * before onActivityCreated attaches the remaining listeners, so that order must hold.
 */
package com.rallatia.ccelt.Fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rallatia.ccelt.Activity.Wo_Bangzhu_Activity;
import com.rallatia.ccelt.Activity.gerenzhongxin.Chenkexinxi;
import com.rallatia.ccelt.Activity.gerenzhongxin.Geren_zhuce;
import com.rallatia.ccelt.Activity.gerenzhongxin.Gerenxinxi_activity;
import com.rallatia.ccelt.Activity.gerenzhongxin.Gerenzhongxin_denglu;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;
import com.rallatia.operationModle.custom__bus.subscribe.MyOrderActivity;
import com.rallatia.userModle.setModle.SetActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 我
 */


public class WoFragment extends Fragment {

    private Button button_denglu;
    private Button button_zhuce;
    private View view;
    private LinearLayout geren_button_layout; //未登录时显示的按钮布局
    private RelativeLayout geren_touxiang_layout;
    private ImageView gerentouxiangimg;
    private TextView gerenname;
    private TextView gerenphone;
    private LinearLayout qiandao_layout;
    /**
     * img1 visible with img2 gone means not yet signed in today; img1 gone with img2 visible means
     * already signed in, and the sign-in click handler tests exactly that pair.
     */
    private ImageView qiandao_img1, qiandao_img2;
    private TextView qiandaojigfen;
    private RelativeLayout qiandao_img_layout;
    /**
     * Request body for the profile query sent from onResume; rebuilt on each fetch so it always
     * carries the current user id.
     */
    private HashMap<String, String> param;
    /**
     * Request body for the sign-in call, rebuilt on every sign-in tap.
     */
    private HashMap<String, String> param2;
    private String url, url2;
    /**
     * One SimpleDateFormat per thread, because a single SimpleDateFormat instance must not be
     * shared between threads; filled lazily by getDateFormat.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in a field because init and the later listener setup both look
        // up child views through it.
        view = inflater.inflate(R.layout.activity_wo, container, false);
        // Binds views and the menu listeners before the view is returned, so every view field is
        // set before onActivityCreated runs setListener.
        init();
        return view;
    }

    private void init() {

        button_denglu = (Button) view.findViewById(R.id.button_denglu);
        button_zhuce = (Button) view.findViewById(R.id.button_zhuce);
        geren_button_layout = (LinearLayout) view.findViewById(R.id.geren_button_layout);  //个人中心用于显示或隐藏登录注册按钮
        geren_touxiang_layout = (RelativeLayout) view.findViewById(R.id.geren_touxiang_layout);//头像那栏中个人信息
        gerentouxiangimg = (ImageView) view.findViewById(R.id.geren_touxiang2);      //头像图标点击事件
        gerenname = (TextView) view.findViewById(R.id.geren_name);                   //用户名称
        gerenphone = (TextView) view.findViewById(R.id.geren_phone);                 //用户手机号
        qiandao_layout = (LinearLayout) view.findViewById(R.id.qiandao_layout);      //签到这一栏
        qiandao_img1 = (ImageView) view.findViewById(R.id.qiandao_img);            //签到的那张图
        qiandao_img2 = (ImageView) view.findViewById(R.id.qiandao_img2);            //签到的那张图
        qiandaojigfen = (TextView) view.findViewById(R.id.qiandao_jifen);            //显示签到积分
        qiandao_img_layout = (RelativeLayout) view.findViewById(R.id.qiandao_img_layout);  //签到图图片区域


        /**
         * 头像图标点击事件
         */
        gerentouxiangimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Gerenxinxi_activity.class);
                startActivity(intent);
            }
        });
        /**
         * 点击我的订单的事件
         */
        RelativeLayout relativeLayout1 = (RelativeLayout) view.findViewById(R.id.shoucang_layout1);
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of "0" is the success code that the profile fetch in onResume copies
                // from the server's ret field, so it marks a user whose profile has loaded; any
                // other value leads to the login prompt.
                if (Constants.huoquxinxi.equals("0")) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    // order_type 3 is passed through unchanged to the order screen, which decides
                    // what it selects.
                    intent.putExtra("order_type", 3);
                    startActivity(intent);
                } else {
                    // Shared fallback for all four menu entries: toast a login prompt and open the
                    // login screen.
                    setpandan();
                }
            }
        });
        /**
         * 点击乘客信息的事件
         */
        RelativeLayout relativeLayout2 = (RelativeLayout) view.findViewById(R.id.shoucang_layout2);
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.huoquxinxi.equals("0")) {
                    Intent intent = new Intent(getActivity(), Chenkexinxi.class);
                    // The passenger screen receives tip "0" when it is opened from here.
                    intent.putExtra("tip", "0");
                    startActivity(intent);
                } else {
                    setpandan();
                }
            }
        });
        /**
         * 点击帮助的事件
         */
        RelativeLayout relativeLayout3 = (RelativeLayout) view.findViewById(R.id.shoucang_layout3);
        relativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.huoquxinxi.equals("0")) {
                    Intent intent = new Intent(getActivity(), Wo_Bangzhu_Activity.class);
                    startActivity(intent);
                } else {
                    setpandan();
                }
            }
        });
        /**
         * 点击设置的事件
         */
        RelativeLayout relativeLayout4 = (RelativeLayout) view.findViewById(R.id.shoucang_layout4);
        relativeLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.huoquxinxi.equals("0")) {
                    Intent intent = new Intent(getActivity(), SetActivity.class);
                    startActivity(intent);
                } else {
                    setpandan();
                }
            }
        });

    }

    /**
     * 提示登录并跳转到登录界面
     */
    private void setpandan(){
        // Shows the prompt and starts the login activity in the same tap; nothing here waits for a
        // login result, so the screen only changes on the next onResume.
        Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getActivity(), Gerenzhongxin_denglu.class);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the buttons and sign-in views bound in init are already set
        // when listeners are attached.
        setListener();
    }

    /**
     * Attaches the login, register and sign-in listeners; the menu-row listeners are attached
     * earlier in init.
     */
    private void setListener() {

        /**
         * 跳转到登录界面
         */
        button_denglu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), Gerenzhongxin_denglu.class);
                startActivity(intent);
            }
        });
        /**
         * 跳转到注册界面
         */
        button_zhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), Geren_zhuce.class);
                startActivity(intent);
            }
        });

        /**
         * 个人签到
         */
        qiandao_img_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已签到时（img1 隐藏、img2 显示）不再请求
                if (qiandao_img1.getVisibility() != View.GONE || qiandao_img2.getVisibility() != View.VISIBLE) {
                    // Reached unless the images already show the signed-in pair, so a second tap
                    // after a successful sign-in sends no request.
                    param2 = new HashMap<String, String>();
                    param2.put("userId", Constants.USRID);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The request URL is the base address plus the sign-in path, and the
                            // body carries only the current user id.
                            HttpsUtil.request(getActivity(), Constants.yumingurl + Constants.geren_qiandao, param2, new HttpsUtil.ResponseListener() {
                                @Override
                                public void onResponse(Map<String, Object> response) {
                                    // ret is turned into text before comparing, so a numeric 0 and
                                    // the string "0" both count as success; a missing ret fails
                                    // the containsKey check and takes the error branch.
                                    if (response.containsKey("ret") && ("" + response.get("ret")) != null
                                            && ("" + response.get("ret")).equals("0")) {
                                        String message = (String) response.get("message");
                                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                        // Switching to the signed-in image pair here blocks
                                        // further sign-in requests from this view without
                                        // refetching the profile.
                                        qiandao_img1.setVisibility(view.GONE);
                                        qiandao_img2.setVisibility(view.VISIBLE);
                                        // Adds ten points locally instead of reading them back
                                        // from the server: stored "20" becomes 30 and is shown as
                                        // 积分30. parseInt throws NumberFormatException if the
                                        // cached value is not a plain integer.
                                        int a = Integer.parseInt(Constants.integral);
                                        int b = a + 10;
                                        Constants.integral = String.valueOf(b);
                                        qiandaojigfen.setText("积分" + Constants.integral);
                                        Calendar date = Calendar.getInstance(Locale.CHINA);
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        String dateString = dateFormat.format(date.getTime());
                                        // Stored in the same pattern getDateFormat parses, so
                                        // IsToday recognises it and the next setzhanshi keeps the
                                        // signed-in image.
                                        Constants.lastReportDate = dateString;

                                    } else {
                                        String message = (String) response.get("message");
                                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * 该方法来判断是否显示按钮
     */
    @Override
    public void onResume() {
        super.onResume();

        //获取Activity中的控件
        RadioGroup radio = (RadioGroup) getActivity().findViewById(R.id.radGroup);
        // Child index 3 of the host activity's radio group is the button tied to this tab; the
        // refresh below runs only when that button is the checked one.
        RadioButton raidB = (RadioButton) radio.getChildAt(3);
        //获取父控件中被选中控件的 ID，与查找对应Fragment中的控件的ID
        int id1 = radio.getCheckedRadioButtonId();
        int id2 = raidB.getId();
        if (id2 == id1) {
            System.out.println("=====oooo==>" + Constants.USRID);
            System.out.println("=====uuu==>" + Constants.photo);
            System.out.println("=====iii==>" + Constants.nickName);
            System.out.println("====ppp==>" + Constants.cellPhone);
            System.out.println("====ttt==>" + Constants.huoquxinxi);

            // No user id means nobody is logged in: hide the profile and sign-in rows and show the
            // login and register buttons.
            if (null == Constants.USRID) {
                qiandao_layout.setVisibility(View.GONE);
                geren_touxiang_layout.setVisibility(View.GONE);
                geren_button_layout.setVisibility(View.VISIBLE);
            } else if ((null != Constants.photo) && (null != Constants.nickName) && (null != Constants.cellPhone)) {
                geren_touxiang_layout.setVisibility(View.VISIBLE);
                qiandao_layout.setVisibility(View.VISIBLE);
                geren_button_layout.setVisibility(View.GONE);
                setzhanshi();
            } else {
                // Otherwise, with a user id but part of the cache missing, the full profile is
                // fetched and copied into Constants.
                param = new HashMap<String, String>();
                param.put("userId", Constants.USRID);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpsUtil.request(getActivity(), Constants.yumingurl + Constants.geren_chaxun, param, new HttpsUtil.ResponseListener() {
                            @Override
                            public void onResponse(Map<String, Object> response) {
                                // Same success test as the sign-in call: ret rendered as text must
                                // equal "0".
                                if (response.containsKey("ret") && ("" + response.get("ret")) != null
                                        && ("" + response.get("ret")).equals("0")) {
                                    geren_touxiang_layout.setVisibility(View.VISIBLE);
                                    qiandao_layout.setVisibility(View.VISIBLE);
                                    geren_button_layout.setVisibility(View.GONE);
                                    Constants.photo = (String) response.get("photo");
                                    Constants.userName = (String) response.get("userName");
                                    Constants.name = (String) response.get("name");
                                    String sexbiaozhi = (String) response.get("sex");
                                    // Sex code "1" maps to 男 and "2" to 女; any other value,
                                    // including a missing one, becomes 保密.
                                    if ("1".equals(sexbiaozhi)) {
                                        Constants.sex = "男";
                                    } else if ("2".equals(sexbiaozhi)) {
                                        Constants.sex = "女";
                                    } else {
                                        Constants.sex = "保密";
                                    }
                                    Constants.birthday = (String) response.get("birthday");
                                    Constants.nickName = (String) response.get("nickName");
                                    Constants.idCard = (String) response.get("idCard");
                                    Constants.cellPhone = (String) response.get("cellPhone");
                                    // Copies the success code "0" into the flag that unlocks the
                                    // menu rows in init.
                                    Constants.huoquxinxi = (String) response.get("ret");
                                    Constants.email = (String) response.get("email");
                                    Constants.cardNumber = (String) response.get("cardNumber");
                                    //签到等刷新
                                    Constants.integral = (String) response.get("integral");
                                    // Points and last sign-in time are taken from the server here,
                                    // replacing any values the sign-in handler set locally.
                                    Constants.lastReportDate = (String) response.get("lastReportDate");
                                    // Painted only after every cache field above is filled, since
                                    // setzhanshi reads them all.
                                    setzhanshi();//成功获取用户信息后给控件初始化显示数据
                                } else {
                                    Toast.makeText(getActivity(), "信息获取失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * 成功获取到用户信息来显示，对各个控件赋值
     */
    private void setzhanshi() {
        System.out.println("=====kkkkk=====>"+ Constants.yumingurl + Constants.photo);
        // The stored photo is a path appended to the base address; an empty or null path shows the
        // bundled default avatar instead.
        if (!TextUtils.isEmpty(Constants.photo)) {
            Glide.with(getActivity()).load(Constants.yumingurl + Constants.photo).into(gerentouxiangimg);
        } else {
            gerentouxiangimg.setImageResource(R.drawable.touxiang);
        }
        if (!TextUtils.isEmpty(Constants.nickName)) {
            gerenname.setText(Constants.nickName);
        } else {
            gerenname.setText("昵称");
        }
        // The phone is shown as cached, with no placeholder when it is empty.
        gerenphone.setText(Constants.cellPhone);

        // With no recorded sign-in time the user has not signed in yet, so the sign-in image is
        // shown.
        if (TextUtils.isEmpty(Constants.lastReportDate)) {
            qiandao_img1.setVisibility(view.VISIBLE);
            qiandao_img2.setVisibility(view.GONE);
        } else {
            // Stays false when the stored time cannot be parsed, so an unreadable value shows the
            // sign-in image rather than the signed-in one.
            boolean b = false;
            try {
                b = IsToday(Constants.lastReportDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only a sign-in recorded earlier today shows the signed-in image; any earlier day
            // offers sign-in again.
            if (!b) {
                qiandao_img1.setVisibility(view.VISIBLE);
                qiandao_img2.setVisibility(view.GONE);
            } else {
                qiandao_img1.setVisibility(view.GONE);
                qiandao_img2.setVisibility(view.VISIBLE);
            }
        }
        // Uses a full-width colon, unlike the text set after signing in, and shows "null" if no
        // points value is cached.
        qiandaojigfen.setText("积分：" + Constants.integral);
    }

    /**
     * 判断是否是今天（同年同一天），用于签到判断
     */
    public static boolean IsToday(String day) throws ParseException {
        // Captures the current moment in the default time zone; the parsed value below is read in
        // that same zone.
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);
        Calendar cal = Calendar.getInstance();
        // Throws ParseException unless the text matches yyyy-MM-dd HH:mm:ss; setzhanshi catches it
        // and treats the day as not today.
        Date date = getDateFormat().parse(day);
        cal.setTime(date);
        // Year and day-of-year must both match: day 45 against day 45 of the same year gives a
        // difference of 0 and returns true, while day 45 of the previous year fails the year test
        // and returns false.
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);
            // Any non-zero difference, earlier or later in the year, returns false.
            if (diffDay == 0) {
                return true;
            }
        }
        return false;


    }

    public static SimpleDateFormat getDateFormat() {
        // Creates the formatter on first use in each thread; later calls on that thread return the
        // same instance.
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA));
        }
        return DateLocal.get();
    }


}
