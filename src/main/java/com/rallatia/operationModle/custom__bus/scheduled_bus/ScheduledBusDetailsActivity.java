/*
 * Lets the user pick a travel date and departure time for the bus line in the launching intent,
 * gather passengers and go on to payment. onCreate reads the TicketBean, and initView builds a
 * list with a header (spinners, remaining tickets, cost panel) and a footer (total, buy button).
 * getCurrentTime fetches the server time and hands it to getData, which fills the date spinner.
 * Choosing a date reloads the times through getTime, and choosing a date or time asks
 * getRemaindCard for the remaining-ticket count. Passengers come back through onActivityResult
 * into dataList, which the adapter shows, and the buy button checks the choices before starting
 * BusPayActivity.
 */
package com.rallatia.operationModle.custom__bus.scheduled_bus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.adapter.ScheduledBusAdapter;
import com.rallatia.operationModle.auxiliary.bean.TicketBean;
import com.rallatia.operationModle.auxiliary.bean.UserBean;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.operationModle.custom__bus.pay.BusPayActivity;
import com.rallatia.userModle.PassengerListActivity;
import com.login.Login;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ScheduledBusDetailsActivity extends XBaseActivity {
    ScheduledBusAdapter adapter;
    ListView listView;
    FrameLayout cost;
    TextView date_tv, time_tv, num_tv, yupiao_tv;
    LinearLayout date;
    LinearLayout time;
    LinearLayout num;
    private LinearLayout more_passer;
    private TextView more_passer_textview;
    LinearLayout yupiao;
    /**
     * Passenger list shared with the ScheduledBusAdapter; every change is followed by
     * notifyDataSetChanged and checkTotal so the list, ticket count and total stay in step.
     */
    ArrayList<UserBean> dataList = new ArrayList<>();
    Spinner dateSpinner, timeSpinner, numSpinner;
    Button button;
    TextView totol;
    /**
     * Ticket and line data from the "value" extra; its prices feed the cost panel and totals, and
     * the buy button writes the chosen date, time, remaining count and contact ids back into it
     * before passing it on.
     */
    TicketBean bean;
    private Date mobil;
    private Date net;
    private Date wangluodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bus_scheduled_bus_detail_layout);
        super.onCreate(savedInstanceState);
        // The bean must be read before initView, because addHeader calls setCost and checkTotal
        // reads its prices; without a "value" extra these calls fail on null.
        bean = (TicketBean) getIntent().getSerializableExtra("value");
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("选择日期和车次");
        listView = (ListView) findViewById(R.id.listView);
        // The header and footer are built before the adapter is set; addfooter assigns totol,
        // which checkTotal needs on the next lines.
        addHeader();
        addfooter();
        adapter = new ScheduledBusAdapter(dataList, this);
        // Removing a passenger by list position refreshes the rows and recounts tickets and total.
        adapter.setDeleteInter(new ScheduledBusAdapter.DeleteInter() {
            @Override
            public void delete(int pos) {
                dataList.remove(pos);
                adapter.notifyDataSetChanged();
                checkTotal();
            }
        });
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // With an empty list checkTotal writes a count of 0 and hides totol because the total is
        // 0; the next line also clears its text.
        checkTotal();
        totol.setText("");

        super.initView();
    }

    private void addHeader() {
        View view = getLayoutInflater().inflate(R.layout.bus_scheduled_bus_detail_header, null);
        date = (LinearLayout) view.findViewById(R.id.date);
        time = (LinearLayout) view.findViewById(R.id.time);
        num = (LinearLayout) view.findViewById(R.id.num);
        more_passer = (LinearLayout) view.findViewById(R.id.more_passenger);
        more_passer_textview = (TextView) more_passer.findViewById(R.id.add_person);
        more_passer_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored user id the user is sent to login instead of the passenger
                // picker.
                if (TextUtils.isEmpty(TokenSavemanager.userId())) {

                    Intent intent1=new Intent(ScheduledBusDetailsActivity.this,Login.class);
                    startActivity(intent1);
                    CommonUtil.showToast(ScheduledBusDetailsActivity.this, "请登录");
                } else {
                    Intent intent = new Intent(ScheduledBusDetailsActivity.this, PassengerListActivity.class);
                    intent.putExtra("tip", "");
                    // The chosen passenger returns in onActivityResult under the CHOOSEMEMBER
                    // request code.
                    startActivityForResult(intent, Constants.CHOOSEMEMBER);
                }
            }
        });

        yupiao = (LinearLayout) view.findViewById(R.id.yupiao);
        // The remaining-tickets row shows text only; that text is later filled by getRemaindCard
        // and parsed by the buy button.
        yupiao.findViewById(R.id.spinner).setVisibility(View.GONE);
        dateSpinner = (Spinner) date.findViewById(R.id.spinner);
        timeSpinner = (Spinner) time.findViewById(R.id.spinner);
        numSpinner = (Spinner) num.findViewById(R.id.spinner);
        numSpinner.setVisibility(View.GONE);
        date_tv = (TextView) date.findViewById(R.id.textview_black);
        time_tv = (TextView) time.findViewById(R.id.textview_black);
        num_tv = (TextView) num.findViewById(R.id.textview_black);
        yupiao_tv = (TextView) yupiao.findViewById(R.id.textview_black);
        cost = (FrameLayout) view.findViewById(R.id.cost);
        date_tv.setText("出行日期：");
        time_tv.setText("出行时间：");
        num_tv.setText("车票张数：");
        yupiao_tv.setText("剩余车票：");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // The date spinner starts empty and is filled asynchronously once getCurrentTime and
        // getData have answered.
        String[] dates = {};
        setdata(dateSpinner, dates);

        getCurrentTime();
        // Options "1" to "4"; this spinner is hidden, and the ticket count used for payment is the
        // passenger count.
        String[] nums = new String[4];
        for (int i = 0; i < 4; i++) {
            nums[i] = "" + (i + 1);
        }
        setdata(numSpinner, nums);

        setCost(bean.getPrice(), bean.getServicePrice(), bean.getPremium());
        listView.addHeaderView(view);
        // On each date choice the times are reloaded and the remaining count is requested. Because
        // getTime answers later, this request uses whatever timeSpinner holds now, which becomes
        // the string "null" when it is empty.
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getTime();
                getRemaindCard(bean.getLineNumber() + "", dateSpinner.getSelectedItem() + "", timeSpinner.getSelectedItem() + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A time choice asks for the remaining tickets of the current date and time pair.
                getRemaindCard(bean.getLineNumber() + "", dateSpinner.getSelectedItem() + "", timeSpinner.getSelectedItem() + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Posts lineNumber, goOutDate and mark to the line-class service. On code 1 with type "1" the
     * returned string list becomes the time options, but only when the bean's classes are
     * non-null. Any other type clears the times and shows the no-runs toast. A code other than 1
     * leaves the spinner as it was.
     */
    private void getTime() {
        RequestBody body = new RequestBody();
        body.setParam("lineNumber", bean.getLineNumber());
        body.setParam("goOutDate", dateSpinner.getSelectedItem() + "");
        body.setParam("mark", bean.getMark());
        body.setPrintRequest(true);
        body.setPrintResult(true);
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + Constants.customerlineclass, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBodyPojo) {
                if (responseBodyPojo.getCode() == 1) {
                    Map<String, Object> result = responseBodyPojo.getMap();
                    if (result.containsKey("type") && result.get("type") + "" != null && (result.get("type") + "").equals("1")) {
                        ArrayList<String> lineResult = (ArrayList<String>) result.get("data");

                        if (null != bean.getClasses()) {
                            String[] times1 = new String[lineResult.size()];
                            for (String lineBean : lineResult) {
                                times1[lineResult.indexOf(lineBean)] = lineBean;
                            }
                            setdata(timeSpinner, times1);
                        }

                    } else if (result.containsKey("type") && result.get("type") + "" != null && (result.get("type") + "").equals("1")) {
                        ArrayList<String> lineResult = new ArrayList<>();
                        if (null != bean.getClasses()) {
                            String[] times1 = new String[lineResult.size()];
                            for (String lineBean : lineResult) {
                                times1[lineResult.indexOf(lineBean)] = lineBean;
                            }
                            setdata(timeSpinner, times1);
                        }
                    } else {
                        // Setting an empty adapter leaves timeSpinner with no selection, which the
                        // buy button reports as no travel time.
                        setdata(timeSpinner, new String[0]);
                        Toast.makeText(ScheduledBusDetailsActivity.this, "当日无班次", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Dates are built from the server clock, not the device clock; the "time" value is passed on
     * to getData.
     */
    private void getCurrentTime() {
        RequestBody body = new RequestBody();
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + Constants.getTime, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBodyPojo) {
                if (responseBodyPojo.getCode() == 1) {
                    Map<String, Object> result = responseBodyPojo.getMap();
                    String currentTime = result.get("time").toString();
                    getData(currentTime);
                }
            }
        });

    }


    /**
     * Reads the booking window: days is the offset of the first bookable date from the server
     * time, and separatDays is how many further days follow. For example, days 1 and separatDays 2
     * give three entries: the server date plus 1, 2 and 3 days, formatted as yyyy-MM-dd.
     */
    private void getData(final String currentTime) {
        RequestBody body = new RequestBody();
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + Constants.timesetting, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBodyPojo) {
                if (responseBodyPojo.getCode() == 1) {
                    Map<String, Object> result = responseBodyPojo.getMap();
                    if (result.containsKey("type") && (result.get("type") + "").equals("1")) {
                        int days = (int) result.get("days");
                        int separatDays = (int) result.get("separatDays");
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String[] strings = new String[separatDays + 1];
                        for (int i = 0; i <= separatDays; i++) {
                            // A fresh Calendar is parsed from currentTime in each pass, so the day
                            // additions do not build on each other; if the parse fails, that slot
                            // stays null.
                            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Calendar ca = Calendar.getInstance();
                            //设置时间  
                            try {
                                ca.setTime(sd.parse(currentTime));
                            } catch (ParseException e) {
                                continue;
                            }
                            //增加天数  
                            ca.add(Calendar.DATE, days + i);
                            //获取新的时间  
                            strings[i] = df.format(ca.getTime());

                        }
                        setdata(dateSpinner, strings);
                    }

                }
            }
        });

    }

    /**
     * Builds the footer with the total line and the buy button, whose handler holds all purchase
     * checks.
     */
    private void addfooter() {
        ArrayList<UserBean> users = new ArrayList<>(new ArrayList<UserBean>());
        View view = getLayoutInflater().inflate(R.layout.bus_scheduled_bus_detail_footer, null);
        totol = (TextView) view.findViewById(R.id.totol);
        button = (Button) view.findViewById(R.id.button);
        button.setText("购买车票");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("========jjjj" + dataList.size());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The selected date and time are joined as "yyyy-MM-dd HH:mm" so that they can be
                // compared with the current moment.
                String Date1 = dateSpinner.getSelectedItem() + " " + timeSpinner.getSelectedItem();
                Date de1 = null, date2 = null;

                Calendar todayCal = Calendar.getInstance(Locale.CHINA) ;
                Date today = todayCal.getTime();
                // The trailing colon in this pattern is ignored when parsing, because
                // parse(String) reads from the start and stops after the minutes; now is therefore
                // cut down to the minute.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:");
                String Date22 = sdf.format(today); // 格式转换

                try {
                    de1 = formatter.parse(Date1);
                    date2 = formatter.parse(Date22);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A null time means the time spinner is empty, either because the day has no runs
                // or because the times have not arrived.
                if (timeSpinner.getSelectedItem() == null) {
                    CommonUtil.showToast(ScheduledBusDetailsActivity.this, "无出行时间");
                } else {
                    // The rolling-departure option skips the past-time and remaining-count checks.
                    // It needs at least one passenger and a remaining-ticket label that has been
                    // filled, because the bare label means no reply arrived.
                    if (timeSpinner.getSelectedItem().toString().equals("滚动发车")) {
                        if(dataList.size()==0){
                            CommonUtil.showToast(ScheduledBusDetailsActivity.this, "请添加乘客");
                            System.out.println("========>>.");
                        } else if (yupiao_tv.getText().toString().equals("剩余车票：")) {
                            CommonUtil.showToast(ScheduledBusDetailsActivity.this, "网络异常");
                        }else {

                            bean.setGoOutDate(dateSpinner.getSelectedItem() + "");
                            bean.setClasses(timeSpinner.getSelectedItem() + "");
                            // The label is split on the full-width colon, and index 1 is the
                            // number after "剩余车票：".
                            bean.setSurplusTicket(yupiao_tv.getText().toString().split("：")[1]);
                            Intent intent = new Intent(ScheduledBusDetailsActivity.this, BusPayActivity.class);

                            String contactId = "";
                            // Passenger ids are joined with commas, for example ids 7 and 9 give
                            // "7,9". The loop variable shadows the field bean only inside the
                            // loop, so the setter after it acts on the field.
                            for (UserBean bean : dataList) {
                                if (contactId.equals("")) {
                                    contactId = contactId + bean.getId();
                                } else {
                                    contactId = contactId + "," + bean.getId();
                                }
                            }
                            bean.setContactId(contactId);
                            intent.putExtra("value", bean);
                            intent.putExtra("type", 2);
                            intent.putExtra("ticketsCount", dataList.size());
                            // The per-ticket price is fare plus service fee plus premium; for
                            // example 20+2+1=23, and three passengers give a money_value of 69.
                            double cost = bean.getPrice() + bean.getServicePrice() + bean.getPremium();
                            intent.putExtra("money_value", cost * dataList.size());

                            startActivity(intent);
                        }
                    } else {
                        // A departure earlier than the current minute is refused.
                        if (de1.getTime() < date2.getTime()) {
                            CommonUtil.showToast(ScheduledBusDetailsActivity.this, "出发时间已过，请重新选择时间");
                        } else {

                            if (yupiao_tv.getText().toString().equals("剩余车票：")) {
                                CommonUtil.showToast(ScheduledBusDetailsActivity.this, "网络异常");
                            } else {
                                // The remaining count must be an integer in the label; more
                                // passengers than remaining tickets is refused.
                                if (dataList.size() > Integer.parseInt(yupiao_tv.getText().toString().split("：")[1])) {
                                    CommonUtil.showToast(ScheduledBusDetailsActivity.this, "余票不足");

                                } else {
                                    // A single entry with an empty name is treated as no
                                    // passenger, matching checkTotal's count of 0.
                                    if(dataList.size()==1&&TextUtils.isEmpty(dataList.get(0).getName())){
                                        CommonUtil.showToast(ScheduledBusDetailsActivity.this, "请添加乘客");
                                        System.out.println("========>>.");
                                    }else {


                                        bean.setGoOutDate(dateSpinner.getSelectedItem() + "");
                                        bean.setClasses(timeSpinner.getSelectedItem() + "");
                                        bean.setSurplusTicket(yupiao_tv.getText().toString().split("：")[1]);

                                        String contactId = "";
                                        for (UserBean bean : dataList) {
                                            if (contactId.equals("")) {
                                                contactId = contactId + bean.getId();
                                            } else {
                                                contactId = contactId + "," + bean.getId();
                                            }
                                        }
                                        bean.setContactId(contactId);
                                        Intent intent = new Intent(ScheduledBusDetailsActivity.this, BusPayActivity.class);
                                        intent.putExtra("value", bean);
                                        intent.putExtra("type", 2);
                                        // This branch is reached only with a non-empty list, and
                                        // BusPayActivity gets the same count and total as the
                                        // rolling-departure path.
                                        if (dataList.size() != 0) {
                                            intent.putExtra("ticketsCount", dataList.size());
                                            double cost = bean.getPrice() + bean.getServicePrice() + bean.getPremium();
                                            intent.putExtra("money_value", cost * dataList.size());

                                            startActivity(intent);
                                        } else {
                                            CommonUtil.showToast(ScheduledBusDetailsActivity.this, "请选择乘客");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        listView.addFooterView(view);
    }

    /**
     * Wraps the array in a platform spinner adapter; each call replaces the spinner's options and
     * its current selection.
     */
    private void setdata(Spinner spinner, final String[] data) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);//适配器
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);//设置下拉列表的样式
        spinner.setAdapter(adapter);//设置适配器
    }

    /**
     * Fills the four cost cells with a white label, a line break and a yuan amount: fare, service
     * fee, premium and their sum.
     */
    private void setCost(double a, double b, double c) {
        ((TextView) cost.findViewById(R.id.item1)).setText(Html.fromHtml("<font color='#ffffff'>票价</font><br/>￥" + a));
        ((TextView) cost.findViewById(R.id.item2)).setText(Html.fromHtml("<font color='#ffffff'>服务费</font><br/>￥" + b));
        ((TextView) cost.findViewById(R.id.item3)).setText(Html.fromHtml("<font color='#ffffff'>保险费</font><br/>￥" + c));
        ((TextView) cost.findViewById(R.id.item4)).setText(Html.fromHtml("<font color='#ffffff'>总额</font><br/>￥" + (a + b + c)));
    }

    private UserBean getBean(String id, String name, String idCard) {

        UserBean bean = new UserBean();
        bean.setIdCard(idCard);
        bean.setName(name);
        bean.setId(id);
        return bean;
    }

    /**
     * With a single nameless entry the count shows 0, while the total still multiplies by the list
     * size. For example, with a price of 20, a fee of 2, a premium of 1 and 3 passengers, the line
     * reads "23.0*3=69.0". A zero total, from an empty list or zero prices, hides the line.
     */
    private void checkTotal() {
        if(dataList.size()==1&&TextUtils.isEmpty(dataList.get(0).getName())){
            num_tv.setText("车票张数：0");
        }else {
            num_tv.setText("车票张数：" + dataList.size());
        }
        double cost = bean.getPrice() + bean.getServicePrice() + bean.getPremium();
        double total = cost * dataList.size();
        totol.setText((bean.getPrice() + bean.getServicePrice() + bean.getPremium()) + "*" + dataList.size() + "=" + total);
        if (total == 0) {
            totol.setVisibility(View.GONE);
        } else {
            totol.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; a cancelled or failed pick changes nothing.
        if (-1 != resultCode) {
            return;
        }
        if (requestCode == Constants.CHOOSEMEMBER) {
            String name = data.getStringExtra("name");
            String idCard = data.getStringExtra("idCard");

            String id = data.getStringExtra("id");

            // The first passenger is added directly; later ones are checked for duplicates by name
            // through chaxun before they are appended.
            if (dataList.size() == 0) {
                dataList.add(getBean(id, name, idCard));
                adapter.notifyDataSetChanged();
                checkTotal();
            } else {
                if (chaxun(name)) {
                    Toast.makeText(this, "已添加该乘客", Toast.LENGTH_SHORT).show();
                } else {
                    dataList.add(getBean(id, name, idCard));
                    adapter.notifyDataSetChanged();
                    checkTotal();
                }

            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does a linear scan and returns true at the first passenger whose name equals the given name.
     */
    private Boolean chaxun(String name) {
        boolean numm = false;
        for (int i = 0; i < dataList.size(); i++) {
            if (name.equals(dataList.get(i).getName())) {
                return true;
            }
        }
        return numm;
    }

    /**
     * Posts the line, date and class to the surplus-ticket service and, on code 1 with type "1",
     * writes "剩余车票：" plus the returned value. Otherwise the label keeps its previous text, and the
     * buy button reads the bare label as a network error.
     */
    private void getRemaindCard(String linenum, String date, String tim) {
        RequestBody body = new RequestBody();
        body.setParam("lineNumber", linenum);
        body.setParam("goOutDate", date);
        body.setParam("classes", tim + "");
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + Constants.surplusticket, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBodyPojo) {
                if (responseBodyPojo.getCode() == 1) {
                    Map<String, Object> result = responseBodyPojo.getMap();
                    if (result.containsKey("type") && (result.get("type") + "").equals("1")) {

                        yupiao_tv.setText("剩余车票：" + result.get("data"));


                    }

                }
            }
        });
    }


}
