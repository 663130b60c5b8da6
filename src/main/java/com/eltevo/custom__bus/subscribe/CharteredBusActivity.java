/*
 * Fills in a chartered-bus request form and submits it to the server. The start and end fields
 * open a map picker and take back its address, the time field opens a date dialog, and the car
 * type and special service labels open ServerAndCardTypeActivity. The selections from that screen
 * are kept in carType and specialService, and check shows them through the label colours.
 * commitdata reads every field at the moment the confirm button is pressed, adds the derived
 * service counts and posts the form, closing the screen only when the reply's ret is "1".
 */
package com.eltevo.custom__bus.subscribe;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.eltevo.auxiliary.request.ResponseListener;
import com.eltevo.auxiliary.util.Constants;
import com.eltevo.auxiliary.util.RequestUtil;
import com.eltevo.auxiliary.util.ToastUtil;
import com.eltevo.auxiliary.view.IconEditView;
import com.eltevo.custom__bus.XBaseActivity;
import com.rallatia.ccelt.Ditu_xuanze_zuobiao;
import com.rallatia.ccelt.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CharteredBusActivity extends XBaseActivity {

    IconEditView name, zhongdian, qidian, phone, num, time;
    Button button;
    TextView card, serverce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bus_chartered_bus);
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Selections returned from ServerAndCardTypeActivity; both start empty, so the labels begin in
     * the unselected colour, and specialService is split on commas when the counts are built.
     */
    String carType = "";
    String specialService = "";

    @Override
    protected void initView() {
        initTop();
        top_title.setText("包车");

        qidian = (IconEditView) findViewById(R.id.qidian);
        zhongdian = (IconEditView) findViewById(R.id.zhongdian);
        time = (IconEditView) findViewById(R.id.time);
        // Start and end share the same picker activity; request codes 100 and 200 tell
        // onActivityResult which field the returned address belongs to.
        qidian.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Ditu_xuanze_zuobiao.class);
                startActivityForResult(intent, 100);
            }
        });

        zhongdian.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Ditu_xuanze_zuobiao.class);
                startActivityForResult(intent, 200);
            }
        });

        time.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start from today's year, month, and date
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int date = calendar.get(Calendar.DATE);
                // Initialize a year, month, and date dialog box
                DatePickerDialog datePickerDialog = new DatePickerDialog(CharteredBusActivity.this
                        , new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Called when a date is set; month and day are zero-padded to two digits

                        if (("" + (monthOfYear + 1)).length() == 1) {
                            if (("" + dayOfMonth).length() == 1) {
                                time.setText(year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth);
                            } else {
                                time.setText(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        } else {
                            if (("" + dayOfMonth).length() == 1) {
                                time.setText(year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth);
                            } else {
                                time.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        }

                    }
                }, year, month, date);
                datePickerDialog.show();

            }
        });

        phone = (IconEditView) findViewById(R.id.phone);
        num = (IconEditView) findViewById(R.id.num);
        name = (IconEditView) findViewById(R.id.name);
        // Phone and head count fields take the number input type.
        phone.setInput(EditorInfo.TYPE_CLASS_NUMBER);
        num.setInput(EditorInfo.TYPE_CLASS_NUMBER);

        button = (Button) findViewById(R.id.button);
        button.setText("确      定");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitdata();
            }
        });

        card = (TextView) findViewById(R.id.card);
        serverce = (TextView) findViewById(R.id.serverce);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCardServer(1, "车型");
            }
        });
        serverce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCardServer(2, "特色服务");
            }
        });
        super.initView();
    }

    private void gotoCardServer(final int type, String title) {
        Intent intent = new Intent(this, ServerAndCardTypeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        // check_str passes the current selection for the chosen type to the selection screen; a
        // type other than 1 or 2 sends no check_str.
        if (type == 1) {
            intent.putExtra("check_str", carType);
        } else if (type == 2) {
            intent.putExtra("check_str", specialService);

        }
        // Both choices share request code 3; onActivityResult tells them apart by which extra
        // comes back.
        startActivityForResult(intent, 3);
    }

    private void commitdata() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user.id", Constants.user_id);
        hashMap.put("startTime", time.getText());
        hashMap.put("startAddress", qidian.getText());
        // The coordinate fields are sent as fixed literals, the same pair for start and end; only
        // the address text comes from the map picker.
        hashMap.put("startLat", "39.91050339479358");
        hashMap.put("startLng", "116.39813739027987");
        hashMap.put("endAddress", zhongdian.getText());
        hashMap.put("endLat", "39.91050339479358");
        hashMap.put("endLng", "116.39813739027987");
        hashMap.put("headCount", num.getText());
        hashMap.put("cellPhone", phone.getText());
        hashMap.put("contacts", name.getText());
        hashMap.put("carType", carType);
        hashMap.put("specialService", specialService);
        // serviceCountByPer gets one "1" for each comma-separated service, so "a,b,c" gives
        // "1,1,1". An empty specialService gives no elements and so "".
        String[] s = TextUtils.isEmpty(specialService) ? new String[0] : specialService.split(",");
        String m = "";
        for (int i = 0; i < s.length; i++) {
            if (TextUtils.isEmpty(m))
                m = "1";
            else {
                m = m + ",1";
            }
        }
        hashMap.put("serviceCountByPer", m);
        // The progress bar shown here is hidden in the listener after either outcome.
        showProgressBar();
        RequestUtil.threadRun(this, Constants.webUrl + Constants.project + Constants.addCharteredBus, hashMap, new ResponseListener() {
                    @Override
                    public void onResponse(Map<String, Object> response_map) {
                        if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {
                            ToastUtil.show(CharteredBusActivity.this, "提交成功");
                            // On success the screen closes; on failure it stays open with its
                            // fields as they were.
                            finish();
                        } else {
                            ToastUtil.show(CharteredBusActivity.this, "提交失败");

                        }
                        hiddenProgressBar();
                    }
                }
        );

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored entirely, and super.onActivityResult is only reached for
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                // Each extra is copied only when present, so a result that carries just one kind
                // keeps the other selection as it was.
                if (data.hasExtra("specialService")) {
                    specialService = data.getStringExtra("specialService");
                }
                if (data.hasExtra("carType")) {
                    carType = data.getStringExtra("carType");
                }
                // Recolours after every request-3 result so the labels match the stored
                // selections.
                check();
            } else if (requestCode == 100) {//起点地图选点回调
                String address = data.getStringExtra("address");
                qidian.setText(address);
            } else if (requestCode == 200) {
                String address = data.getStringExtra("address");
                zhongdian.setText(address);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Blue marks a label with a non-empty selection and black an empty one; the two labels are
     * judged independently.
     */
    private void check() {
        if (!TextUtils.isEmpty(specialService)) {
            serverce.setTextColor(getResources().getColor(R.color.bus_blue));
        } else {
            serverce.setTextColor(getResources().getColor(R.color.bus_black));
        }
        if (!TextUtils.isEmpty(carType)) {
            card.setTextColor(getResources().getColor(R.color.bus_blue));
        } else {
            card.setTextColor(getResources().getColor(R.color.bus_black));
        }
    }
}
