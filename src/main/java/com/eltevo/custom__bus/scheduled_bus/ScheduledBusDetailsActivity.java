/*
 * Shows a bus ticket's price breakdown and lets the user pick a travel date, a departure class and
 * passengers before opening payment. onCreate reads the TicketBean from the "value" extra, and
 * initView builds one ListView: the header holds the spinners and price panel, the rows are
 * passengers shown by ScheduledBusAdapter, and the footer holds the total and the buy button.
 * Changing either spinner calls getdata, which writes the remaining-ticket count into yupiao_tv,
 * and the buy handler later parses that text back out. Passengers arrive through onActivityResult
 * from the member picker. dataList keeps at least one entry, a blank placeholder while nobody is
 * chosen, and add_pos records whether that placeholder has been replaced.
 */
package com.eltevo.custom__bus.scheduled_bus;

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

import com.eltevo.auxiliary.adapter.ScheduledBusAdapter;
import com.eltevo.auxiliary.bean.TicketBean;
import com.eltevo.auxiliary.bean.UserBean;
import com.eltevo.auxiliary.request.ResponseListener;
import com.eltevo.auxiliary.util.RequestUtil;
import com.eltevo.custom__bus.XBaseActivity;
import com.eltevo.custom__bus.pay.BusPayActivity;
import com.rallatia.ccelt.Activity.gerenzhongxin.Chenkexinxi;
import com.rallatia.ccelt.Activity.gerenzhongxin.Gerenzhongxin_denglu;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// 选择日期和格式的页面
public class ScheduledBusDetailsActivity extends XBaseActivity {
    /**
     * Ticket from the "value" extra. The buy handler writes the chosen date, class and remaining
     * count into it and then forwards it to BusPayActivity.
     */
    TicketBean bean;
    private Date mobil;
    private Date wangluodata;
    private Date net;

    /*
     * top部分
     * */
    TextView date_tv, time_tv, num_tv, yupiao_tv;

    /**
     * Each header row includes a spinner and a textview_black label. The num and yupiao rows hide
     * their spinners and show only text.
     */
    LinearLayout date, time, num,yupiao;
    Spinner dateSpinner, timeSpinner, numSpinner;
    FrameLayout cost;

    /**
     * Passenger rows shared with the adapter. A single entry with an empty name is the placeholder
     * and counts as no passenger.
     */
    ArrayList<UserBean> dataList = new ArrayList<>();
    ScheduledBusAdapter adapter;
    ListView listView;
    Button button;
    TextView totol;
    /**
     * 0 while dataList holds only the placeholder, 1 once a picked passenger has replaced it.
     */
    int add_pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bus_scheduled_bus_detail_layout);
        super.onCreate(savedInstanceState);
        bean = (TicketBean) getIntent().getSerializableExtra("value");
        // bean must be non-null here, because addHeader and checkTotal read its price fields.
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("选择日期和格式");
        listView = (ListView) findViewById(R.id.listView);

        // addfooter must run before checkTotal below, because it assigns totol. The header and
        // footer are attached before setAdapter.
        addHeader();
        addfooter();
        adapter = new ScheduledBusAdapter(dataList, this);
        adapter.setDeleteInter(new ScheduledBusAdapter.DeleteInter() {
            @Override
            public void delete(int pos) {

                // pos indexes dataList. Removing the last passenger puts a placeholder back and
                // resets add_pos, so the next pick replaces it instead of appending.
                dataList.remove(pos);
                if (dataList.isEmpty()) {
                    dataList.add(getBean("", ""));
                    add_pos = 0;
                }
                adapter.notifyDataSetChanged();
                checkTotal();
            }
        });
        adapter.setClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty user id is treated as a guest, who is sent to log in instead of the
                // picker.
                if (TextUtils.isEmpty(Constants.USRID)) {//游客
                    Intent intent = new Intent(ScheduledBusDetailsActivity.this, Gerenzhongxin_denglu.class);
                    ScheduledBusDetailsActivity.this.startActivity(intent);
                    Toast.makeText(ScheduledBusDetailsActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                } else {//登陆用户
                    Intent intent = new Intent(ScheduledBusDetailsActivity.this, Chenkexinxi.class);
                    intent.putExtra("tip", "");
                    // The picked passenger comes back through onActivityResult with this request
                    // code.
                    startActivityForResult(intent, com.eltevo.auxiliary.util.Constants.CHOOSEMEMBER);
                }

            }
        });
        listView.setAdapter(adapter);
        // Starts with the blank placeholder row.
        dataList.add(getBean("", ""));
        adapter.notifyDataSetChanged();
        checkTotal();
        // checkTotal counts the placeholder in the price, for example "13.0*1=13.0" with fares 10,
        // 2 and 1, so the footer total is blanked until a passenger is added.
        totol.setText("");
        super.initView();
    }

    private void addHeader() {
        View header = getLayoutInflater().inflate(R.layout.bus_scheduled_bus_detail_header, null);

        date = (LinearLayout) header.findViewById(R.id.date);
        time = (LinearLayout) header.findViewById(R.id.time);
        num = (LinearLayout) header.findViewById(R.id.num);
        yupiao = (LinearLayout) header.findViewById(R.id.yupiao);
        // The remaining-ticket row is text only. getdata fills it.
        yupiao.findViewById(R.id.spinner).setVisibility(View.GONE);
        dateSpinner = (Spinner) date.findViewById(R.id.spinner);
        timeSpinner = (Spinner) time.findViewById(R.id.spinner);
        numSpinner = (Spinner) num.findViewById(R.id.spinner);
        numSpinner.setVisibility(View.GONE);
        date_tv = (TextView) date.findViewById(R.id.textview_black);
        time_tv = (TextView) time.findViewById(R.id.textview_black);
        num_tv = (TextView) num.findViewById(R.id.textview_black);
        yupiao_tv = (TextView) yupiao.findViewById(R.id.textview_black);
        cost = (FrameLayout) header.findViewById(R.id.cost);

        date_tv.setText("出行日期：");
        time_tv.setText("出行时间：");
        num_tv.setText("车票张数：");
        yupiao_tv.setText("剩余车票：");

        // Copies the class list into an array in list order and uses it as the time spinner's
        // choices.
        if (bean.getClasses() !=null){
            int size = bean.getClassList().size();
            String cla[] =new String[size];
            for(String s : bean.getClassList()){
                cla[bean.getClassList().indexOf(s)] =  s;
            }
            setdata(timeSpinner, cla);

        }

        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        // 今天起连续10天，跨月跨年时由Calendar进位
        String date[] = new String[10];
        // Builds the ten entries as year-month-day without zero padding. The buy handler's
        // "yyyy-MM-dd" parse still accepts single-digit fields.
        for (int i = 0; i < date.length; i++) {
            date[i] = mYear + "-" + mMonth + "-" + mDay;
            c.add(Calendar.DAY_OF_MONTH, 1);
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH) + 1;
            mDay = c.get(Calendar.DAY_OF_MONTH);
        }

        setdata(dateSpinner, date);

        // Values 1 to 4 for the hidden count spinner. The shown count comes from checkTotal
        // instead.
        String num[] = new String[4];
        for (int i = 0; i < num.length; i++) {
            num[i] = "" + (i + 1);
        }
        setdata(numSpinner, num);

        // Fills the four cost cells from the ticket's fares.
        setCost(bean.getPrice(), bean.getServicePrice(), bean.getPremium());

        listView.addHeaderView(header);

        // Both spinners call getdata with the current selection of both, so changing either one
        // refreshes the remaining count.
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                getdata("" + bean.getLineNumber(), "" + dateSpinner.getSelectedItem(), "" + timeSpinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                getdata("" + bean.getLineNumber(), "" + dateSpinner.getSelectedItem(), "" + timeSpinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    private void addfooter() {
        new ArrayList<>(new ArrayList<UserBean>());

        View foot = getLayoutInflater().inflate(R.layout.bus_scheduled_bus_detail_footer, null);
        // totol shows the per-ticket sum times the row count. The button validates the selection
        // and opens payment.
        totol = (TextView) foot.findViewById(R.id.totol);
        button = (Button) foot.findViewById(R.id.button);
        button.setText("购买车票");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("========jjjj" + dataList.size());



                // Both the departure and the current time are parsed with this pattern, so the
                // comparison works at minute precision.
                SimpleDateFormat CurrentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // 获取发车时间
                String date = dateSpinner.getSelectedItem() +" "+timeSpinner.getSelectedItem();
                //获取北京时间
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                Date date1 = calendar.getTime();
                // The trailing colon is left over after "HH:mm". parse(String) stops once the
                // pattern is matched, so a time such as 14:07:59 parses as 14:07 and a departure
                // in the current minute still counts as not past.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:");
                String beijinTime = sdf.format(date1);
                Date xuanzestime = null;
                Date beijintime = null;
                try {
                    // Parsing can fail, for example on the rolling-departure label, and then
                    // xuanzestime stays null.
                    xuanzestime = CurrentTime.parse(date);//选择的时间
                    beijintime = CurrentTime.parse(beijinTime);//北京时间

                }catch (ParseException e){
                    e.printStackTrace();
                }
                System.out.println("=========>//" + xuanzestime + beijintime);
                // Rolling departure skips the time and stock checks. It only needs a real
                // passenger, and its remaining text is "有票".
                if ("滚动发车".equals("" + timeSpinner.getSelectedItem())) {

                    // Only the placeholder is present, so there is nobody to buy for.
                    if (dataList.size() == 1 && TextUtils.isEmpty(dataList.get(0).getName())) {
                        Toast.makeText(ScheduledBusDetailsActivity.this, "请添加乘客", Toast.LENGTH_SHORT).show();
                        System.out.println("========>>.");
                    } else {
                        bean.setGoOutDate("" + dateSpinner.getSelectedItem());
                        bean.setClasses("" + timeSpinner.getSelectedItem());
                        // Takes the text after the full-width colon, which is "有票" in this branch.
                        bean.setSurplusTicket(yupiao_tv.getText().toString().split("：")[1]);
                        Intent intent = new Intent(ScheduledBusDetailsActivity.this, BusPayActivity.class);
                        intent.putExtra("value", bean);
                        intent.putExtra("type", 2);
                        intent.putExtra("ticketsCount", dataList.size());
                        // Total price is the per-ticket sum times the passenger count, for example
                        // 13.0 * 2 = 26.0.
                        intent.putExtra("money_value", (bean.getPrice() + bean.getServicePrice() + bean.getPremium()) * dataList.size());
                        startActivity(intent);
                    }

                } else {
                    // A null parse is treated like a past time.
                    if (xuanzestime == null || (xuanzestime.getTime()) < (beijintime.getTime())) {
                        Toast.makeText(ScheduledBusDetailsActivity.this, "出发时间已过，请重新选择时间", Toast.LENGTH_SHORT).show();
                    } else if (yupiao_tv.getText().toString().equals("剩余车票：")) {
                        Toast.makeText(ScheduledBusDetailsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        // The remaining count is the text after the full-width colon in yupiao_tv.
                        // getdata clears it while loading, then writes it as "剩余车票：" plus a number,
                        // except for rolling departure, which never reaches here.
                        if (dataList.size() > Integer.parseInt(yupiao_tv.getText().toString().split("：")[1])) {
                            Toast.makeText(ScheduledBusDetailsActivity.this, "余票不足", Toast.LENGTH_SHORT).show();
                        } else {
                            // The stock check passes even with only the placeholder, so this
                            // repeats the passenger check before paying.
                            if (dataList.size() == 1 && TextUtils.isEmpty(dataList.get(0).getName())) {
                                Toast.makeText(ScheduledBusDetailsActivity.this, "请添加乘客", Toast.LENGTH_SHORT).show();
                                System.out.println("========>>.");
                            } else {
                                bean.setGoOutDate("" + dateSpinner.getSelectedItem());
                                bean.setClasses("" + timeSpinner.getSelectedItem());
                                bean.setSurplusTicket(yupiao_tv.getText().toString().split("：")[1]);
                                Intent intent = new Intent(ScheduledBusDetailsActivity.this, BusPayActivity.class);
                                intent.putExtra("value", bean);
                                intent.putExtra("type", 2);
                                intent.putExtra("ticketsCount", dataList.size());
                                intent.putExtra("money_value", (bean.getPrice() + bean.getServicePrice() + bean.getPremium()) * dataList.size());
                                startActivity(intent);
                            }
                        }
                    }

                }



            }
        });
        listView.addFooterView(foot);
    }


    /**
     * Replaces the spinner's choices with the given array, shown in the platform's plain spinner
     * layouts.
     */
    private void setdata(Spinner spinner, String[] data_list) {
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list);
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arr_adapter);
    }

    /**
     * Each cell shows a white label and, on the next line, the amount. The fourth cell is the sum,
     * for example 10 + 2 + 1 = 13.0.
     */
    private void setCost(double price, double service_charge, double safe_charge) {
        ((TextView) cost.findViewById(R.id.item1)).setText(Html.fromHtml("<font color='#ffffff'>票价</font><br/>￥" + price));
        ((TextView) cost.findViewById(R.id.item2)).setText(Html.fromHtml("<font color='#ffffff'>服务费</font><br/>￥" + service_charge));
        ((TextView) cost.findViewById(R.id.item3)).setText(Html.fromHtml("<font color='#ffffff'>保险费</font><br/>￥" + safe_charge));
        ((TextView) cost.findViewById(R.id.item4)).setText(Html.fromHtml("<font color='#ffffff'>总额</font><br/>￥" + (price + service_charge + safe_charge)));
    }


    /**
     * Called with two empty strings it makes the placeholder row that checkTotal and the buy
     * handler detect by its empty name.
     */
    private UserBean getBean(String name, String idCard) {
        UserBean bean = new UserBean();
        bean.setIdCard(idCard);
        bean.setName(name);
        return bean;
    }

    private void checkTotal() {
        // The placeholder is shown as zero tickets, but the total below still multiplies by the
        // list size.
        if (dataList.size() == 1 && TextUtils.isEmpty(dataList.get(0).getName())) {
            num_tv.setText("车票张数：0");
        } else {
            num_tv.setText("车票张数：" + dataList.size());
        }

        double totle = (bean.getPrice() + bean.getServicePrice() + bean.getPremium()) * dataList.size();
        totol.setText(bean.getPrice() + bean.getServicePrice() + bean.getPremium() + "*" + dataList.size() + "=" + totle);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Other results are ignored, and super is only called for OK
        // results.
        if (-1 == resultCode) {
            if (requestCode == com.eltevo.auxiliary.util.Constants.CHOOSEMEMBER) {
                // data is read without a null check, so the picker must return an Intent with
                // these extras.
                String name = data.getStringExtra("name");
                String idCard = data.getStringExtra("idCard");

                // The first chosen passenger replaces the blank placeholder. add_pos then stays 1
                // until the list is emptied, so later picks append.
                if (add_pos == 0) {
                    this.dataList.clear();
                    add_pos++;
                }
                if (dataList.size() == 0) {
                    dataList.add(getBean(name, idCard));
                    adapter.notifyDataSetChanged();
                    checkTotal();
                } else {
                    // Duplicates are detected by name only. Two people with the same name and
                    // different ID cards cannot both be added.
                    if (chaxun(name)) {
                        Toast.makeText(this, "已添加该乘客", Toast.LENGTH_SHORT).show();
                    } else {
                        dataList.add(getBean(name, idCard));
                        adapter.notifyDataSetChanged();
                        checkTotal();
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Scans dataList in order and returns true on the first row whose name equals the given name,
     * otherwise false.
     */
    private Boolean chaxun(String name) {
        Boolean b;
        for (int x = 0; x < dataList.size(); x++) {
            if (name.equals(dataList.get(x).getName())) {
                b = true;
                return b;
            }
        }
        b = false;
        return b;
    }


    /**
     * Asks the server for the remaining count of one line, date and class, and shows it in
     * yupiao_tv as "剩余车票：" plus the number.
     */
    private void getdata(String lineNumber, final String goOutDate, final String classes) {
        HashMap<String, String> hashMap1 = new HashMap<>();
        hashMap1.put("lineNumber", lineNumber);
        hashMap1.put("goOutDate", goOutDate);
        hashMap1.put("classes", "" + classes);
        // Rolling departure has no fixed seat count, so no request is made.
        if (classes.equals("滚动发车")) {
            yupiao_tv.setText("剩余车票：有票");
        } else {
            // Clearing to the bare prefix is what the buy handler reads as "still loading or
            // failed".
            yupiao_tv.setText("剩余车票：");
            showProgressBar();
            RequestUtil.threadRun(this, com.eltevo.auxiliary.util.Constants.webUrl + com.eltevo.auxiliary.util.Constants.project + com.eltevo.auxiliary.util.Constants.getSurplusTicket, hashMap1, new ResponseListener() {
                @Override
                public void onResponse( Map<String, Object> response_map) {
                    // A reply is applied only if both spinners still show what was requested, so a
                    // slow reply for an older selection cannot overwrite the newer count. Replies
                    // without "ret" leave the field at the bare prefix.
                    if (response_map.containsKey("ret") && goOutDate.equals("" + dateSpinner.getSelectedItem())
                            && classes.equals("" + timeSpinner.getSelectedItem())) {
                        int ret = Integer.parseInt(response_map.get("ret").toString());
                        // A negative count is shown as 0, so the stock check then rejects any
                        // purchase.
                        if (ret >= 0) {
                            yupiao_tv.setText("剩余车票：" + ret );
                        } else {
                            yupiao_tv.setText("剩余车票：" + 0);
                        }
                    }
                    // Runs on every reply, including ignored ones, so the progress bar is always
                    // hidden once a reply arrives.
                    hiddenProgressBar();
                }
            });
        }

    }

}
