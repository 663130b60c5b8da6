/*
 * Collects a report of uncivil behaviour: the user attaches photos from the camera or a gallery
 * picker, fills in name, phone, plate, date, time, place, line and type, and then submits. Media
 * paths are kept in imagePaths, whose last entry is the "000000" add tile while fewer than six
 * photos are held. GridAdapter shares that list, and each change to it rebuilds the grid. Text
 * watchers and most returned results call check(), which turns the submit button on or off.
 * Submitting first uploads the files to inform/upfiles; only when the server answers with type 1
 * does sendReport post the form, with the returned file URLs, to inform/save.
 */
package com.example.takephoto.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.takephoto.PHGifSizeFilter;
import com.example.takephoto.R;
import com.example.takephoto.dialog.PHWeiChatDialog;
import com.example.takephoto.util.PHUtil;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.permission_request.PermissionActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.FileRequestBody;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zxing.cameraapplication.CameraActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 上传不文明行为页面
 */

public class PHUploadActivity extends XBaseActivity {

    /**
     * View references are bound by init(), which onCreate calls before any of them is read.
     */
    GridView grideview;
    Button buttonLeft;
    Button buttonRight;
    EditText name;
    EditText phone;
    EditText carNumber;
    TextView time;
    LinearLayout timeLayout;
    private LinearLayout time2_layout;
    private TextView time2_text;
    EditText site;
    TextView siteButton;
    EditText carLine;
    TextView type;
    LinearLayout typeLayout;

    RadioButton radiobuttonOne;
    RadioButton radiobuttonTwo;
    RadioButton radiobuttonThree;
    RadioGroup group;

    /**
     * Rebuilt after every change to imagePaths. It wraps the same list, so its constructor's
     * trimming edits imagePaths directly.
     */
    private GridAdapter gridAdapter;
    /**
     * Selected media paths in display order, with the "000000" add tile at the end while it is
     * present. A list holding only the tile has size 1, which is why the size checks below use
     * numbers one above the photo count.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Count of real photos, kept apart from imagePaths so the tile is never counted. The gallery
     * picker may add at most 6 minus this value; with 4 held, 2 more can be chosen.
     */
    private int totalConunt = 0;
    private static final int REQUEST_CODE_CHOOSE = 23;//定义请求码常量
    private SelectedItemCollection mSelectedCollection = new SelectedItemCollection(this);//已选文件集合

    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;
    /**
     * Media kind taken from the starting intent. "img" turns on the photo-count rules and the add
     * tile, and it sets fileType 0 in the report.
     */
    private String mimeType;
    /**
     * Grid position of the item last opened for preview. onActivityResult removes the entry at
     * this position when the preview returns RESULT_OK.
     */
    private int image_position = -1;
    /**
     * Carrier name sent with the report. It keeps this value until the radio group reports a
     * change.
     */
    private String operator = "移动";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phupload);
        initTop();
        init();
        top_title.setText("上传不文明行为");
        //默认有一张“添加照片”的图
        imagePaths.add("000000");
        gridAdapter = new GridAdapter(imagePaths);
        grideview.setAdapter(gridAdapter);
        // Hands the saved bundle to the picker's selection collection so it can restore its state.
        mSelectedCollection.onCreate(savedInstanceState);
        initData();
        setListener();
    }

    /**
     * Binds each view by id. The cursor of the site field is placed after any text it already
     * holds.
     */
    private void init() {
        grideview = (GridView) findViewById(R.id.grideview);
        buttonLeft = (Button) findViewById(R.id.button_left);
        buttonRight = (Button) findViewById(R.id.button_right);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        carNumber = (EditText) findViewById(R.id.car_number);
        time = (TextView) findViewById(R.id.time);
        timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        time2_layout = (LinearLayout) findViewById(R.id.time2_layout);
        time2_text = (TextView) findViewById(R.id.time2);
        site = (EditText) findViewById(R.id.site);
        site.setSelection(site.getText().length());
        siteButton = (TextView) findViewById(R.id.site_button);
        carLine = (EditText) findViewById(R.id.car_line);
        type = (TextView) findViewById(R.id.type);
        typeLayout = (LinearLayout) findViewById(R.id.type_layout);
        radiobuttonOne = (RadioButton) findViewById(R.id.radiobutton_one);
        radiobuttonTwo = (RadioButton) findViewById(R.id.radiobutton_two);
        radiobuttonThree = (RadioButton) findViewById(R.id.radiobutton_three);
        group = (RadioGroup) findViewById(R.id.group);
    }

    /**
     * Wires every input to check(), so the submit button follows how complete the form is. It also
     * attaches the click handlers for the grid, date, time, carrier, type, location and submit
     * controls.
     */
    private void setListener() {
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each watcher rechecks the whole form after any edit. This includes text set by
                // the date and time pickers, the type screen and the location lookup.
                check();
            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                check();
            }
        });
        carNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                check();
            }
        });
        time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                check();
            }
        });
        time2_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                check();
            }
        });
        site.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                check();
            }
        });
        carLine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                check();
            }
        });
        type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                check();
            }
        });
        grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each grid item is the path string itself, so the add tile is recognised by its
                // value, not by its position.
                String item = (String) adapterView.getItemAtPosition(position);
                if ("000000".equals(item)) {//选择照片、
                    // The dialog offers camera or gallery. Each branch asks for its permission
                    // first, and the camera screen or picker opens only from the granted callback.
                    PHWeiChatDialog dialog = new PHWeiChatDialog(PHUploadActivity.this);
                    dialog.setTopRightVisible(false);
                    dialog.setOnShootClickListener(new PHWeiChatDialog.OnShootClickListener() {
                        @Override
                        public void onShootClick() {
                            checkPermission(new PermissionActivity.CheckPermListener() {
                                @Override
                                public void superPermission() {
                                    // 跳转到拍照页面
                                    Intent intent = new Intent(PHUploadActivity.this, CameraActivity.class);
                                    // The camera screen is opened with request code 100, the same
                                    // code the preview uses. onActivityResult tells the two apart
                                    // by result code: 101 is treated as a captured photo.
                                    intent.putExtra("flag", "ONLY_CAPTURE");
                                    startActivityForResult(intent, 100);
                                }
                            }, R.string.ph_camera_stronge, Manifest.permission.CAMERA);
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnSelectClickListener(new PHWeiChatDialog.OnSelectClickListener() {
                        @Override
                        public void onSelectClick() {
                            checkPermission(new PermissionActivity.CheckPermListener() {
                                @Override
                                public void superPermission() {
                                    // The gallery choice is capped so the total stays at six; with
                                    // 2 photos held, maxSelectable is 4. The filter gets 320, 320
                                    // and a limit of 5*1024*1024 = 5242880 bytes. Chosen paths
                                    // come back under REQUEST_CODE_CHOOSE.
                                    Matisse.from(PHUploadActivity.this)
                                            .choose(MimeType.ofImage(), true)//仅图片
                                            .theme(R.style.Matisse_Dracula)
                                            //有序选择图片 123456...
                                            .countable(true)
                                            .capture(false)
                                            .captureStrategy(new CaptureStrategy(true, "com.example.takephoto.fileprovider"))
                                            .maxSelectable(6 - totalConunt)
                                            //筛选资源类型：全部/图片/视频
                                            .showSingleMediaType(true)
                                            .addFilter(new PHGifSizeFilter(320, 320, 5 * 1024 * 1024))
                                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                            .thumbnailScale(0.85f)//参数是结果界面预览图大小设定
                                            .imageEngine(new GlideEngine())
                                            .forResult(REQUEST_CODE_CHOOSE);
                                }
                            }, R.string.ph_choose_stronge, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                } else {
                    //是否为视频
                    if (PHUtil.isVideo(item)) {
                        return;
                    }
                    //跳转预览
                    Intent intent = new Intent(PHUploadActivity.this, PHImageActivity.class);
                    intent.putExtra("img_url", item);
                    intent.putExtra("imag_type", PHUtil.isImage(item) ? "图片浏览" : "视频");
                    // The position is stored so that a RESULT_OK from the preview deletes exactly
                    // this entry.
                    image_position = position;
                    startActivityForResult(intent, 100);
                }
            }
        });
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a date picker that starts on today and cannot go past today. If a date is
                // already shown, the picker starts on that date instead, by splitting its
                // year-month-day text.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog;
                datePickerDialog = new DatePickerDialog(PHUploadActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        StringBuffer sb = new StringBuffer();
                        // DatePicker months count from 0, so one is added before formatting. Month
                        // index 2 and day 5 are written as -03-05 after the year.
                        sb.append(String.format("%d-%02d-%02d",
                                dp.getYear(),
                                dp.getMonth() + 1,
                                dp.getDayOfMonth()));
                        time.setText(sb);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                if (!TextUtils.isEmpty(time.getText().toString())) {
                    String[] time = PHUploadActivity.this.time.getText().toString().split("-");
                    // The reverse step takes one off the stored month before updating the picker:
                    // "03" becomes index 2. The day and year parts go in unchanged.
                    datePickerDialog.getDatePicker().updateDate(Integer.parseInt("" + time[0]), Integer.parseInt("" + time[1]) - 1, Integer.parseInt("" + time[2]));
                }
                datePickerDialog.show();
            }
        });
        time2_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 24-hour picker that starts at the current time. Only the minute is
                // zero-padded, so 9 and 5 give "9:05". This text is later joined to the date with
                // a space, both for validation and for shootTime.
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                TimePickerDialog time2PickerDialog = new TimePickerDialog(PHUploadActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d:%02d", hourOfDay, minute));
                        time2_text.setText(sb);
                    }
                }, hour, minute, true);
                time2PickerDialog.show();
            }
        });
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Besides the group's own handling, the other two buttons are unchecked by hand,
                // and the matching carrier name is stored for the report.
                if (checkedId == R.id.radiobutton_one) {
                    radiobuttonTwo.setChecked(false);
                    radiobuttonThree.setChecked(false);
                    operator = "移动";
                } else if (checkedId == R.id.radiobutton_two) {
                    radiobuttonOne.setChecked(false);
                    radiobuttonThree.setChecked(false);
                    operator = "联通";
                } else if (checkedId == R.id.radiobutton_three) {
                    radiobuttonTwo.setChecked(false);
                    radiobuttonOne.setChecked(false);
                    operator = "电信";
                }
            }
        });
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upfile();
            }
        });
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is chosen on a separate screen. It comes back under request code 300 as
                // the "typename" extra and is shown in the type field.
                Intent intent = new Intent(PHUploadActivity.this, PHTypeSelectActivity.class);
                startActivityForResult(intent, 300);
            }
        });
        siteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location lookup starts only after fine-location permission is granted. Its
                // result fills the site field.
                checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        startLocalService();
                    }
                }, R.string.ph_location_stronge, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });
    }

    /**
     * 获取文件大小
     *
     * @param file File实例
     * @return long
     * @throws Exception
     */
    public static long getFileSize(File file) throws Exception {
        // Returns 0 for a null or missing file. Otherwise the size is taken from
        // FileInputStream.available() on a newly opened stream. An exception from opening or
        // reading the file goes to the caller.
        long size = 0;
        if (file == null) return size;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        }
        return size;
    }

    /**
     * Validates the form, then uploads the files; the form itself is sent only from the upload's
     * success callback. With the tile present, a size below 4 means fewer than three photos. The
     * phone must pass CommonUtil.isMobileNO. The date and time, joined by a space, must pass
     * PHUtil.compare; if they don't, the user is told the time is later than now.
     */
    private void upfile() {
        if (mimeType.equals("img") && imagePaths.size() < 4) {
            PHUtil.showToast(PHUploadActivity.this, "上传至少三张图片！");
            return;
        }
        if (!CommonUtil.isMobileNO(phone.getText().toString())) {
            PHUtil.showToast(PHUploadActivity.this, "电话号码格式不正确！");
            return;
        }
        if (!(PHUtil.compare(time.getText() + " " + time2_text.getText()))) {
            PHUtil.showToast(PHUploadActivity.this, "选择的时间不能大于当前时间,请重新输入！");
            return;
        }
        // Every path except the tile goes into one multipart request under the field name
        // imgfiles.
        FileRequestBody requestBody = new FileRequestBody();
        requestBody.setFileParamName("imgfiles");
        for (String path : imagePaths) {
            if (path.contains("000000")) {
                continue;
            }
            File f = new File(path);
            requestBody.addFiles(f);
        }

        requestBody.setPrintResult(true);
        requestBody.setPrintRequest(true);
        requestBody.setShowProgress(true);
        HttpPush.getInstance().startUpFile(PHUploadActivity.this, requestBody, WebUtil.newUrl + "inform/upfiles", new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                // Success needs code 1 and a map whose type reads "1". The "" + concatenation
                // turns a missing type into the text "null", which takes the branch that shows the
                // server message.
                if (body.getCode() == 1) {
                    //处理业务逻辑
                    Map map = body.getMap();
                    if (("" + map.get("type")).equals("1")) {
                        String fileUrls = "" + map.get("fileUrls");
                        //成功上传图片后上传信息
                        sendReport(fileUrls);
                    } else {
                        CommonUtil.showToast(PHUploadActivity.this, body.getMsg());
                    }
                } else {
                    CommonUtil.showToast(PHUploadActivity.this, "上传失败");
                }
            }
        });
    }

    /**
     * Posts the form to inform/save with the URLs returned by the upload. The plate is sent as the
     * fixed prefix 云A followed by the typed text. shootTime joins date and time with a space, and
     * fileType is 0 for img and 1 for any other kind.
     */
    private void sendReport(String fileUrls) {
        RequestBody body = new RequestBody();
        body.setParam("id", TokenSavemanager.userId());
        body.setParam("userName", name.getText().toString());
        body.setParam("phone", phone.getText().toString());
        body.setParam("carNo", "云A" + carNumber.getText().toString());
        body.setParam("shootTime", time.getText().toString() + " " + time2_text.getText());
        body.setParam("shootAddress", site.getText().toString());
        body.setParam("lineNo", carLine.getText().toString());
        body.setParam("illegalType", type.getText().toString());
        body.setParam("operator", operator);
        body.setParam("fileType", mimeType.equals("img") ? 0 : 1);
        body.setParam("fileUrls", fileUrls);
        body.setPrintRequest(true);
        body.setPrintResult(true);
        body.setShowProgress(true);
        HttpPush.getInstance().startRequest(PHUploadActivity.this, body, WebUtil.newUrl + "inform/save", new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                // On success the server message is shown, and an intent that carries only the
                // eltevo URI is started. On failure the server message is shown, or a default text
                // when that message is empty.
                if (body.getCode() == 1) {
                    //处理业务逻辑
                    PHUtil.showToast(PHUploadActivity.this, body.getMsg());
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("eltevo://www.main.com"));
                    startActivity(intent);
                } else {
                    PHUtil.showToast(PHUploadActivity.this, TextUtils.isEmpty(body.getMsg()) ? "举报失败！" : body.getMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branches are separate ifs, so each result is tested against all four. Gallery and
        // camera results both append paths as "img" and raise totalConunt. A camera result is
        // recognised by result code 101 alone, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<String> paths = Matisse.obtainPathResult(data);
            totalConunt = totalConunt + paths.size();
            Log.i("库2——选择图片", "" + paths);
            loadAdpater(paths, "img");
            check();
        }
        if (resultCode == 101) {
            String path = data.getStringExtra("path");
            List<String> paths = new ArrayList<>();
            paths.add(path);
            totalConunt = totalConunt + paths.size();
            Log.e("库1——拍照", "" + paths);
            loadAdpater(paths, "img");
            check();
        }
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // A RESULT_OK under code 100 deletes the previewed entry. If six photos were held, the
            // tile had been trimmed away, so it is put back: six photos, remove one, size 5, add
            // the tile, size 6.
            imagePaths.remove(image_position);
            totalConunt = totalConunt - 1;
            if (!imagePaths.contains("000000")) imagePaths.add("000000");
            gridAdapter = new GridAdapter(imagePaths);
            grideview.setAdapter(gridAdapter);
            check();
        }
        if (requestCode == 300 && resultCode == RESULT_OK) {
            // The type screen's result replaces the shown type. The type watcher then calls
            // check().
            String typename = data.getStringExtra("typename");
            type.setText(typename);
        }
    }

    /**
     * 检测上传按钮是否可用
     */
    private void check() {
        // For img, a size below 2 means the list holds only the tile, so one photo is enough to
        // turn the button on, while upfile still asks for three. Every text field must also be
        // non-blank after trimming.
        if ((mimeType.equals("img") && imagePaths.size() < 2) || TextUtils.isEmpty(name.getText().toString().trim()) ||
                TextUtils.isEmpty(phone.getText().toString().trim()) ||
                TextUtils.isEmpty(carNumber.getText().toString().trim()) ||
                TextUtils.isEmpty(time.getText().toString().trim()) ||
                TextUtils.isEmpty(time2_text.getText().toString().trim()) ||
                TextUtils.isEmpty(site.getText().toString().trim()) ||
                TextUtils.isEmpty(carLine.getText().toString().trim()) ||
                TextUtils.isEmpty(type.getText().toString().trim())) {
            buttonRight.setEnabled(false);
        } else {
            buttonRight.setEnabled(true);
        }
    }

    private void initData() {
        // Media from the starting intent is loaded only when both the datalist and mimeType extras
        // are present. totalConunt starts at the list's size.
        if (getIntent().hasExtra("datalist") && getIntent().hasExtra("mimeType")) {
            List<String> list = (List<String>) getIntent().getSerializableExtra("datalist");
            mimeType = getIntent().getStringExtra("mimeType");
            totalConunt = list.size();
            loadAdpater(list, mimeType);
        }
    }

    /**
     * Appends new paths after the existing photos and keeps the tile last. The tile is added back
     * only for img, so other kinds leave the grid without an add tile. Example: 3 photos plus the
     * tile, add 3; the tile is removed, giving 6 photos, then added back to make 7, and the
     * adapter trims the list back to 6.
     */
    private void loadAdpater(List<String> paths, String mimeType) {
        if (imagePaths.contains("000000")) {
            imagePaths.remove("000000");
        }
        imagePaths.addAll(paths);

        // On the size warning, the new paths are taken back out of imagePaths and out of the
        // count. The tile is then re-added and the grid rebuilt as usual.
        if (PHUtil.judgeSize(imagePaths)) {
            PHUtil.showToast(PHUploadActivity.this, "请选择小于50M的文件！");
            imagePaths.subList(imagePaths.size() - paths.size(), imagePaths.size()).clear();
            totalConunt = totalConunt - paths.size();
        }
        if (mimeType.equals("img")) imagePaths.add("000000");
        gridAdapter = new GridAdapter(imagePaths);
        grideview.setAdapter(gridAdapter);
        try {
            Log.e("--", new JSONArray(imagePaths).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Client from the latest lookup. Each tap on the site button replaces it with a new one.
     */
    AMapLocationClient mLocationClient;

    private AMapLocationClient getmLocationClient() {
        return mLocationClient;
    }

    private void startLocalService() {
        // The privacy consent flags are set before the client is built, because the constructor
        // can throw. A failure is printed and the lookup is dropped.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        try {
            mLocationClient = new AMapLocationClient(
                    getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A single high-accuracy fix is asked for. On error code 0 the address fills site; any
        // other code is logged together with its info text.
        mLocationOption.setOnceLocation(true);
        getmLocationClient().setLocationOption(mLocationOption);
        getmLocationClient().setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                System.out.println(
                        "------------------------->>定位返回" + aMapLocation);
                //解析定位结果
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        site.setText(aMapLocation.getAddress());
                    } else {
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
        getmLocationClient().startLocation();
    }

    /**
     * 图片适配器
     * */
    private class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> listUrls;

        public GridAdapter(List<String> listUrls) {
            // The list is kept by reference, so the removal below also shortens imagePaths.
            this.listUrls = listUrls;
            // 最多显示6项，超出时去掉末尾的“添加”项
            if (listUrls.size() == 7) {
                listUrls.remove(listUrls.size() - 1);
            }
            inflater = LayoutInflater.from(PHUploadActivity.this);
        }


        @Override
        public int getCount() {
            return listUrls.size();
        }

        @Override
        public String getItem(int position) {
            return listUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Recycled rows are reused through the ViewHolder tag, so the image view is looked up
            // only when a new row is inflated.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_image, viewGroup, false);
                holder.image = (ImageView) view.findViewById(R.id.imageView);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String path = listUrls.get(position);

            if (path.equals("000000")) {
                holder.image.setImageResource(R.mipmap.img_add);
            } else {

                // The corner radius is 6 dp, converted to pixels for this screen; Glide
                // cross-fades the loaded image in.
                Glide.with(PHUploadActivity.this)
                        .load(path)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .transform(new CenterCrop(), new RoundedCorners(CommonUtil.dp2px(PHUploadActivity.this, 6.0f)))
                .into(holder.image);

            }
            return view;
        }

        /**
         * Holds the row's image view on the row's tag.
         */
        class ViewHolder {
            ImageView image;
        }
    }
}
