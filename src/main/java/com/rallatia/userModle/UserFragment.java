/*
 * Renders the account screen: when a user id is stored it shows the profile header, the daily
 * check-in area and the points total, and otherwise it shows login and register buttons.
 * onCreateView inflates the layout, and init binds the views and wires the navigation rows.
 * onActivityCreated then adds the login, register and check-in listeners to views that init
 * already found. onResume re-reads the stored user id each time the screen returns and, when
 * present, loads the user bean through a callback into setUserInfo. The two check-in icons are
 * shared state: setUserInfo sets them from the last check-in time via IsToday, and a successful
 * check-in request swaps them.
 */
package com.rallatia.userModle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.melrotra.UserBean;
import com.melrotra.UserInfoManager;
import com.example.takephoto.activity.PHUploadRecordActivity;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.WebShowActivity;
import com.rallatia.operationModle.custom__bus.XBaseFragment;
import com.rallatia.operationModle.custom__bus.subscribe.MyOrderActivity;
import com.rallatia.userModle.setModle.SetActivity;
import com.login.Login;
import com.login.RegisterActivity;
import com.login.UserAgreementActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserFragment extends XBaseFragment {

    /**
     * Root view inflated in onCreateView; every findViewById in init and setListener reads from
     * it, so it must be set before either of them runs.
     */
    private View view;
    /**
     * Holds the login and register buttons; onResume shows it only when no user id is stored, the
     * opposite of the profile header and check-in layout.
     */
    private LinearLayout geren_button_layout;
    private RelativeLayout geren_touxiang_layout;
    private Button button_denglu;
    private Button button_zhuce;
    /**
     * Unsigned icon, paired with signed; setUserInfo and a successful check-in each leave exactly
     * one of the two visible, and the check-in click handler reads this pair to decide whether to
     * send a request.
     */
    private ImageView sign;
    private ImageView signed;
    private RelativeLayout qiandao_img_layout;
    private String url;
    private HashMap<String, String> param2;
    /**
     * Points label; setUserInfo and the check-in callback both write it with the same prefix
     * followed by the bean's integral value.
     */
    private TextView integralText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_wo, container, false);
        // init must run after inflation because every lookup goes through view.
        init();
        return view;
    }

    private ImageView gerentouxiangimg;
    private TextView gerenname;
    private TextView gerenphone;
    private LinearLayout qiandao_layout;
    private RelativeLayout up_record;
    private void init() {
        button_denglu = (Button) view.findViewById(R.id.button_denglu);
        button_zhuce = (Button) view.findViewById(R.id.button_zhuce);

        geren_button_layout = (LinearLayout) view.findViewById(R.id.geren_button_layout);
        geren_touxiang_layout = (RelativeLayout) view.findViewById(R.id.geren_touxiang_layout);
        gerentouxiangimg = (ImageView) view.findViewById(R.id.geren_touxiang2);
        gerenname = (TextView) view.findViewById(R.id.geren_name);
        gerenphone = (TextView) view.findViewById(R.id.geren_phone);
        qiandao_layout = (LinearLayout) view.findViewById(R.id.qiandao_layout);
        sign = (ImageView) view.findViewById(R.id.qiandao_img);
        signed = (ImageView) view.findViewById(R.id.qiandao_img2);
        integralText = (TextView) view.findViewById(R.id.qiandao_jifen);
        qiandao_img_layout = (RelativeLayout) view.findViewById(R.id.qiandao_img_layout);
        up_record=(RelativeLayout) view.findViewById(R.id.up_record);
        // Each protected row follows the same rule: an empty stored user id sends the user to the
        // Login screen instead of the target, so these targets are opened only while a user id is
        // present.
        up_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                    Intent intent=new Intent(getActivity(), PHUploadRecordActivity.class);
                    startActivity(intent);
                }else{
                    login();
                }
            }
        });
        gerentouxiangimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    login();
                }
            }
        });
        ((RelativeLayout)view.findViewById(R.id.shoucang_layout1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("order_type", 3);
                    startActivity(intent);
                } else {
                    login();
                }
            }
        });
        ((RelativeLayout)view.findViewById(R.id.shoucang_layout2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                    Intent intent = new Intent(getActivity(), PassengerListActivity.class);
                    intent.putExtra("tip", "0");
                    startActivity(intent);
                } else {
                    login();
                }
            }
        });
        ((RelativeLayout)view.findViewById(R.id.message_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                    Intent intent = new Intent(getActivity(), MessageTicklingActivity.class);
                    startActivity(intent);
                } else {
                    login();
                }
            }
        });
        ((RelativeLayout)view.findViewById(R.id.shoucang_layout3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(TokenSavemanager.userId())){
                    Intent intent = new Intent(getActivity(), HelpActivity.class);
                    startActivity(intent);
                }else{
                    login();
                }
            }
        });
        ((RelativeLayout)view.findViewById(R.id.shoucang_layout4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                    Intent intent = new Intent(getActivity(), SetActivity.class);
                    startActivity(intent);
                } else {
                    login();
                }
            }
        });
        view.findViewById(R.id.personage_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The agreement and passenger notice entries open without any login check, unlike the rows
        // above.
        view.findViewById(R.id.userAgreement).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), UserAgreementActivity.class);
                        startActivity(intent);
                    }
                });
        view.findViewById(R.id.passengerNotice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebShowActivity.class);
                // The web screen receives the page address in the "url" extra, taken from
                // Constants.passenger_agreement.
                intent.putExtra("url", Constants.passenger_agreement);
                startActivity(intent);
            }
        });

    }

    /**
     * Only launches the Login screen; when the user comes back, onResume re-checks the stored user
     * id and refreshes the header.
     */
    private void login() {
        Intent intent = new Intent(getActivity(), Login.class);
        startActivity(intent);
    }

    /**
     * Listeners are attached here rather than in init; this works because onCreateView, and
     * therefore init, has already assigned the button and layout fields before this callback runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListener();
    }

    private void setListener() {
        button_denglu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Login.class);
                startActivity(intent);
            }
        });
        button_zhuce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
            }
        });
        qiandao_img_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Already checked in today means the unsigned icon is gone and the signed one is
                // visible, so no request is sent; any other combination sends one.
                if (sign.getVisibility()==View.GONE&&signed.getVisibility()==View.VISIBLE){
                    return;
                }else{
                    RequestBody requestBody = new RequestBody();
                    // The layout holding this control is visible only when a user id is stored, as
                    // set in onResume, so the id sent here is normally non-empty.
                    requestBody.setParam("userId", TokenSavemanager.userId());
                    HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl+ Constants.sign, new ServerResponseListener() {
                        @Override
                        public void response(ResponseBody response) {
                            // Only code 1 is handled; for any other code no message is shown and
                            // the icons stay as they are.
                            if (response.getCode() == 1) {
                                String msg = response.getMsg();
                                CommonUtil.showToast(getActivity(), msg);
                                Map map = response.getMap();
                                if (map.containsKey("type")) {
                                    // Concatenating with "" turns whatever type the map holds into
                                    // text. An Integer 1 gives "1" and matches, while a Double 1.0
                                    // gives "1.0" and does not. A missing key never reaches this
                                    // line because of the containsKey check.
                                    String typeString = map.get("type") + "";
                                    if (typeString.equals("1")) {
                                        sign.setVisibility(View.GONE);
                                        signed.setVisibility(View.VISIBLE);
                                        // The returned user map is saved before getData is called,
                                        // and the callback writes the points label from the bean
                                        // it delivers.
                                        UserInfoManager.saveUserBean((Map) map.get("user"));
                                        UserInfoManager.getData(getActivity(), new UserInfoManager.UserBeanInerface() {
                                            @Override
                                            public void getuser(UserBean user) {
                                                integralText.setText("积分:"+user.getIntegral());
                                            }
                                        });
                                    }
                                }
                            }


                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from Login, Register or any of the screens opened
        // here re-evaluates the login state and reloads the profile.
        if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
            geren_touxiang_layout.setVisibility(View.VISIBLE);
            qiandao_layout.setVisibility(View.VISIBLE);
            geren_button_layout.setVisibility(View.GONE);
            // The bean arrives through a callback, so setUserInfo may run after onResume has
            // already returned.
            UserInfoManager.getData(getActivity(), new UserInfoManager.UserBeanInerface() {
                @Override
                public void getuser(UserBean user) {
                    setUserInfo(user);
                }
            });
        } else {
            qiandao_layout.setVisibility(View.GONE);
            geren_touxiang_layout.setVisibility(View.GONE);
            geren_button_layout.setVisibility(View.VISIBLE);
        }
    }

    private void setUserInfo(UserBean user) {
        // The stored photo is a path appended to WebUtil.ip. The same default drawable serves as
        // Glide's placeholder while loading and is set directly when there is no photo.
        if (!TextUtils.isEmpty(user.getPhoto())) {
            Glide.with(getActivity()).load(WebUtil.ip + user.getPhoto())
                    .placeholder(R.drawable.touxiang)
                    .into(gerentouxiangimg);
        } else {
            gerentouxiangimg.setImageResource(R.drawable.touxiang);
        }
        if (!TextUtils.isEmpty(user.getNickName())) {
            gerenname.setText(user.getNickName());
        } else if (TextUtils.isEmpty(user.getNickName())) {
            gerenname.setText("");
        }
        gerenphone.setText(user.getCellPhone());
        // No last check-in time means the user has not checked in, so the unsigned icon is shown.
        if (TextUtils.isEmpty(user.getLastReportDate())){
            sign.setVisibility(View.VISIBLE);
            signed.setVisibility(View.GONE);
        }else{
            boolean isDate=false;
            // A value that fails to parse leaves isDate false, so the user sees the unsigned icon
            // and can send a check-in request again.
            try {
               isDate=IsToday(user.getLastReportDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!isDate) {
                sign.setVisibility(View.VISIBLE);
                signed.setVisibility(View.GONE);
                System.out.println("=====uu=====>");
            }else{
                sign.setVisibility(View.GONE);
                signed.setVisibility(View.VISIBLE);
                System.out.println("=====ii=====>");
            }
        }
        // An empty points value is replaced with "0" on the bean itself as well as in the label.
        if (TextUtils.isEmpty(user.getIntegral())){
            user.setIntegral("0");
            integralText.setText("积分:0");
        }else {
            integralText.setText("积分:"+user.getIntegral());
        }
    }

    /**
     * Parses the time with getDateFormat's pattern and compares calendar fields with the current
     * moment, ignoring the time of day. For example, a parsed day-of-year of 45 against today's 45
     * in the same year gives diffDay 0 and true, while day 45 of the previous year fails the year
     * check. Both calendars use the default time zone, and a string that does not match the
     * pattern throws ParseException to the caller.
     */
    public static boolean IsToday(String day) throws ParseException {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);
        Calendar cal = Calendar.getInstance();
        Date date = getDateFormat().parse(day);
        cal.setTime(date);
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay=cal.get(Calendar.DAY_OF_YEAR)-pre.get(Calendar.DAY_OF_YEAR);
            if (diffDay==0) {
                return true;
            }
        }
        return false;
    }
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. getDateFormat
     * creates it lazily on first use with the pattern "yyyy-MM-dd HH:mm:ss".
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();
    public static SimpleDateFormat getDateFormat() {
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA));
        }
        return DateLocal.get();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
