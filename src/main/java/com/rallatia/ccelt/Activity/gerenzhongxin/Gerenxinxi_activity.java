/*
 * Lets the signed-in user view and edit profile fields and replace the avatar. init fills the
 * views from static Constants fields. setListener wires the sex chooser and date picker, which
 * only change the on-screen text, and the back row, which compares that text with Constants and
 * either just goes back or posts the changes. On a "0" ret it copies the changes into Constants
 * and finishes. The avatar row starts a camera or album flow whose results reach onActivityResult,
 * are cropped by startPhotoZoom and are uploaded by getImageToView, which then reloads the image.
 */
package com.rallatia.ccelt.Activity.gerenzhongxin;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.jalveDex.ToastUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;
import com.rendaTro.CommonUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Gerenxinxi_activity extends AppCompatActivity {
    private RelativeLayout fanhui;
    private RelativeLayout touxiang;
    private ImageView imageView;
    private EditText nickNameEdit;//昵称
    private EditText realNameEdit;//姓名
    private TextView textphone;  //手机号码
    private TextView sextext;
    private LinearLayout layout4;
    private LinearLayout layout5;
    private TextView timetext;
    private String url;
    /**
     * Request parameters built on the UI thread by the back-row handler and then read by the
     * worker thread that sends them; a new map is made on each submit.
     */
    private HashMap<String, String> param;
    private DatePickerDialog datePickerDialog;
    /**
     * Progress view from Constants.getprogrseebar; only the submit path with a birthday shows it,
     * and both outcomes of that request hide it again.
     */
    private View view;
    private Calendar calendar;
    /*保存图片的文件*/
    private static final String IMAGE_FILE_NAME = "faceImage.png";
    /**
     * Picked birthday and today, both parsed with the same yyyy-MM-dd pattern so the comparison
     * ignores the time of day.
     */
    private Date xuanzestime;
    private Date beijintime;
    /**
     * Volley queue for avatar uploads; getImageToView creates it on the first upload and onDestroy
     * stops it, so it exists only between those two points.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerenxinxi_activity);
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // Stops the upload queue's dispatchers if one was ever created; nulling it lets a later
        // getImageToView build a fresh queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
    /**
     * Binds the views and fills them from the Constants profile fields; it must run before
     * setListener, which uses the same views.
     */
    private void init(){
        fanhui=(RelativeLayout)findViewById(R.id.gerenxinxi_fanhui);
        touxiang=(RelativeLayout)findViewById(R.id.gerenxinxi_touxiang);
        nickNameEdit=(EditText)findViewById(R.id.gerenxinxi_edittext1);
        nickNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickNameEdit.setCursorVisible(true);
            }
        });
        // Places the cursor at the end of whatever text the field holds at this point, which is
        // before the stored nickname is set below.
        nickNameEdit.setSelection(nickNameEdit.getText().length()); //光标所在位置
        realNameEdit=(EditText)findViewById(R.id.gerenxinxi_edittext2);
        realNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realNameEdit.setCursorVisible(true);
            }
        });
        realNameEdit.setSelection(realNameEdit.getText().length()); //光标所在位置
        textphone=(TextView)findViewById(R.id.gerenxinxi_phone);
        layout4=(LinearLayout)findViewById(R.id.gerenxinxi_layout4);
        layout5=(LinearLayout)findViewById(R.id.gerenxinxi_layout5);
        sextext=(TextView) findViewById(R.id.gerenxinxi_sex);
        timetext=(TextView) findViewById(R.id.gerenxinxi_time);
        imageView=(ImageView) findViewById(R.id.touxiang_img);
        // The avatar loads only when a stored path exists; its full address is the server base
        // Constants.yumingurl plus that relative path, the same form getImageToView uses after an
        // upload.
        if(!TextUtils.isEmpty(Constants.photo)){
            Glide.with(getApplicationContext()).load(Constants.yumingurl+Constants.photo).into(imageView);
        }
        // These displayed values are the baseline the back-row handler compares against to decide
        // whether anything changed.
        nickNameEdit.setText(Constants.nickName);
        System.out.println("=====1111====>"+Constants.nickName);
        realNameEdit.setText(Constants.name);
        System.out.println("=====22====>"+Constants.name);
        textphone.setText(Constants.cellPhone);
        System.out.println("====33====>"+Constants.cellPhone);
        sextext.setText(Constants.sex);
        System.out.println("====44====>"+Constants.sex);
        timetext.setText(Constants.birthday);
        System.out.println("=====555====>"+Constants.birthday);
    }
    /**
     * Wires the back row (leave or save), the sex row layout4, the birthday row layout5 and the
     * avatar row; all of them use views bound in init.
     */
    private void setListener(){
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("====777=====>"+nickNameEdit.getText().toString()+realNameEdit.getText().toString()+sextext.getText().toString()+timetext.getText().toString());
                System.out.println("====666=====>"+Constants.nickName+Constants.name+Constants.sex+Constants.birthday);
                //如果没有改变信息直接返回上一个界面
                if(nickNameEdit.getText().toString().equals(Constants.nickName)&&realNameEdit.getText().toString().equals(Constants.name)&&sextext.getText().toString().equals(Constants.sex)&&timetext.getText().toString().equals(Constants.birthday)){
                    Gerenxinxi_activity.this.onBackPressed();
                }else{
                    // A non-empty birthday is checked against today first; with an empty birthday
                    // the else branch submits directly and shows no progress view.
                    if(!TextUtils.isEmpty(timetext.getText().toString())){
                        SimpleDateFormat CurrentTime =new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                        Calendar calendar =Calendar.getInstance(Locale.CHINA);
                        Date date = calendar.getTime();
                        // Today is formatted and parsed back, so it becomes the start of the
                        // current day; a birthday equal to today passes, and only a strictly later
                        // day is rejected.
                        String dateString=CurrentTime.format(date);
                        try{
                            xuanzestime = CurrentTime.parse(timetext.getText().toString());    //生日选择的日期时间
                            beijintime = CurrentTime.parse(dateString);  //当前日期时间
                        }catch (ParseException e){
                        }
                        // A rejected date sends nothing and keeps the screen open with all edits
                        // in place, so the user can pick another date and press back again.
                        if(xuanzestime.getTime()>beijintime.getTime()){
                            Toast.makeText(Gerenxinxi_activity.this,"生日选择不正确，请重新选择",Toast.LENGTH_SHORT).show();
                        }else {
                            view = Constants.getprogrseebar(Gerenxinxi_activity.this);
                            view.setVisibility(View.VISIBLE);
                            // id and userName come from the logged-in state in Constants; the
                            // remaining fields come from the views.
                            param=new HashMap<String, String>();
                            param.put("id", Constants.USRID);
                            param.put("userName", Constants.userName);
                            if(realNameEdit.getText().toString()==null){
                                param.put("name","");
                            }else{
                                param.put("name",realNameEdit.getText().toString());
                            }
                            System.out.println("====///=====>"+realNameEdit.getText().toString());
                            // Sex is sent as a code: "男" maps to 1, "女" to 2, and anything else,
                            // including "保密" or an empty label, to 3.
                            if(sextext.getText().toString().equals("男")){
                                param.put("sex","1");
                            }else if(sextext.getText().toString().equals("女")){
                                param.put("sex","2");
                            }else{
                                param.put("sex","3");
                            }
                            if(timetext.getText().toString()==null){
                                param.put("birthday","");
                            }else{
                                param.put("birthday",timetext.getText().toString());
                            }
                            if(nickNameEdit.getText().toString()==null){
                                param.put("nickName","");
                            }else{
                                param.put("nickName",nickNameEdit.getText().toString());
                            }
                            System.out.println("====???=====>"+nickNameEdit.getText().toString());
                            // The request is started from a separate thread; its listener then
                            // updates views and Constants and finishes the screen.
                            new Thread(new Runnable() {
                                public void run() {
                                    HttpsUtil.request(Gerenxinxi_activity.this, Constants.yumingurl+Constants.geren_xiugaigerenxinxi, param, new HttpsUtil.ResponseListener() {
                                        @Override
                                        public void onResponse(Map<String,Object> response) {
                                            // Prefixing "" turns the ret value into a string, so
                                            // an Integer 0 and a String "0" both count as success,
                                            // while a value such as 0.0 becomes "0.0" and counts
                                            // as failure. A missing key fails through containsKey.
                                            if(response.containsKey("ret")&&(""+response.get("ret"))!=null&&(""+response.get("ret")).equals("0")){
                                                view.setVisibility(View.GONE);
                                                if(nickNameEdit.getText().toString()==null){
                                                    Constants.nickName=null;
                                                }else{
                                                    // On success the edited values become the new
                                                    // Constants baseline, so other screens that read
                                                    // Constants see them and a reopened profile screen
                                                    // starts from them.
                                                    Constants.nickName=nickNameEdit.getText().toString();
                                                }
                                                if(realNameEdit.getText().toString()==null){
                                                    Constants.name=null;
                                                }else{
                                                    Constants.name=realNameEdit.getText().toString();
                                                }
                                                // Sex is stored back as the displayed label, not as
                                                // the numeric code sent to the server, which keeps
                                                // the next equality check against sextext working.
                                                Constants.sex=sextext.getText().toString();
                                                Constants.birthday=timetext.getText().toString();
                                                Gerenxinxi_activity.this.finish();
                                            }else {
                                                view.setVisibility(View.GONE);
                                                // On failure the screen stays open with the edits,
                                                // so pressing back again resubmits them.
                                                Toast.makeText(Gerenxinxi_activity.this,"修改失败",Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }
                    }else {
                        // Same parameters and request as the branch above, but without the date
                        // check and without the progress view.
                        param=new HashMap<String, String>();
                        param.put("id", Constants.USRID);
                        param.put("userName", Constants.userName);
                        if(realNameEdit.getText().toString()==null){
                            param.put("name","");
                        }else{
                            param.put("name",realNameEdit.getText().toString());
                        }
                        System.out.println("====///=====>"+realNameEdit.getText().toString());
                        if(sextext.getText().toString().equals("男")){
                            param.put("sex","1");
                        }else if(sextext.getText().toString().equals("女")){
                            param.put("sex","2");
                        }else{
                            param.put("sex","3");
                        }
                        if(timetext.getText().toString()==null){
                            param.put("birthday","");
                        }else{
                            param.put("birthday",timetext.getText().toString());
                        }
                        if(nickNameEdit.getText().toString()==null){
                            param.put("nickName","");
                        }else{
                            param.put("nickName",nickNameEdit.getText().toString());
                        }
                        System.out.println("====???=====>"+nickNameEdit.getText().toString());
                        new Thread(new Runnable() {
                            public void run() {
                                HttpsUtil.request(Gerenxinxi_activity.this, Constants.yumingurl+Constants.geren_xiugaigerenxinxi, param, new HttpsUtil.ResponseListener() {
                                    @Override
                                    public void onResponse(Map<String,Object> response) {
                                        if(response.containsKey("ret")&&(""+response.get("ret"))!=null&&(""+response.get("ret")).equals("0")){
                                            if(nickNameEdit.getText().toString()==null){
                                                Constants.nickName=null;
                                            }else{
                                                Constants.nickName=nickNameEdit.getText().toString();
                                            }
                                            if(realNameEdit.getText().toString()==null){
                                                Constants.name=null;
                                            }else{
                                                Constants.name=realNameEdit.getText().toString();
                                            }
                                            Constants.sex=sextext.getText().toString();
                                            Constants.birthday=timetext.getText().toString();
                                            Gerenxinxi_activity.this.finish();
                                        }else {
                                            Toast.makeText(Gerenxinxi_activity.this,"修改失败",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                }
            }
        });
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing an item only changes the label; nothing is sent until the back row is
                // pressed. Cancel leaves the label as it was.
                new AlertDialog.Builder(Gerenxinxi_activity.this).setTitle("性别")
                        .setItems(new String[] { "男", "女","保密" },
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        switch (which) {
                                            case 0:
                                                sextext.setText("男");
                                                break;

                                            case 1:
                                                sextext.setText("女");
                                                break;
                                            case 2:
                                                sextext.setText("保密");
                                                break;
                                        }
                                    }
                                }).setNegativeButton("取消", null).show();
            }
        });
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the stored birthday.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(Gerenxinxi_activity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so one is added, and a single-digit month or
                        // day gets a leading 0 to keep the yyyy-MM-dd form the back-row check
                        // parses. For example, month index 2 and day 5 become 03 and 05.
                        if((""+(monthOfYear+1)).length()==1){
                            if((""+dayOfMonth).length()==1){
                                timetext.setText(year+"-"+0+(monthOfYear+1)+"-"+0+dayOfMonth);
                            }else{
                                timetext.setText(year+"-"+0+(monthOfYear+1)+"-"+dayOfMonth);
                            }
                        }else{
                            if((""+dayOfMonth).length()==1){
                                timetext.setText(year+"-"+(monthOfYear+1)+"-"+0+dayOfMonth);
                            }else{
                                timetext.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                            }
                        }
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });
        touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choice 0 hands off to the camera with IMAGE_FILE_NAME and choice 1 to the album
                // picker; their results come back through onActivityResult.
                new AlertDialog.Builder(Gerenxinxi_activity.this).setTitle("头像")
                        .setItems(new String[] { "拍照", "相册"},
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        switch (which) {
                                            case 0:
                                                Constants.takePhoto(Gerenxinxi_activity.this,IMAGE_FILE_NAME);
                                                break;

                                            case 1:
                                                CommonUtil.checkImageInAlbum(Gerenxinxi_activity.this);
                                                break;

                                        }
                                    }
                                }).setNegativeButton("取消", null).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, album or crop step does nothing.
        if (resultCode == RESULT_CANCELED)
            return;
        // onActivityResult handles request code 0 as an album pick and 1 as a camera shot. Code 2
        // is the crop that startPhotoZoom starts, and its output goes to the upload.
        switch (requestCode) {
            case 0: //相册裁剪
                if (data != null) {
                    // The album result carries the picked image as its data URI, which is passed
                    // on for cropping.
                    startPhotoZoom(data.getData());
                }
                break;
            case 1://照相裁剪
                // The camera result carries no image data. The shot is read back from the file at
                // Constants.filecache plus IMAGE_FILE_NAME, so storage has to be present.
                if (!Constants.hasSdcard()) { //没有内存卡
                    ToastUtil.show(this,"未找到存储卡，无法存储照片！");
                    break;
                }
                File tempFile = new File(Constants.filecache+IMAGE_FILE_NAME);
                startPhotoZoom(Uri.fromFile(tempFile));
                break;
            // Crop output; nothing is uploaded when no intent came back.
            case 2:
                if (data != null) {
                    getImageToView(data);
                }
                break;
        }
    }
    /**
     * Launches the system crop action for the given image with request code 2. On API 19 and
     * above, the URI is turned into a file path with Constants.getPath and wrapped back as a file
     * URI; older versions pass the URI through unchanged. return-data asks for the cropped bitmap
     * itself in the result extras under "data", which getImageToView reads. Any exception, such as
     * no app handling the crop action, ends in a toast and no upload.
     */
    public void startPhotoZoom(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT >= 19) {
                String url = Constants.getPath(this, uri);
                intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
            // 设置裁剪
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            ToastUtil.show(this,"图片裁剪失败，无法上传图片！");
        }
    }
    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void getImageToView(Intent picdata) {
        // Without extras there is no bitmap, and nothing is uploaded.
        Bundle extras = picdata.getExtras();
        Map<String,String> params = new HashMap<>();
        params.put("userId",Constants.USRID);

        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(Gerenxinxi_activity.this);
            }
            // The cropped bitmap is sent as the form field "photo", with userId as the only other
            // parameter.
            HttpsUtil.upHeader(requestQueue,Gerenxinxi_activity.this ,"photo",photo,params, new HttpsUtil.ResponseListener() {
                @Override
                public void onResponse(Map<String,Object> response) {
                    // On success the server returns the new relative avatar path. It replaces
                    // Constants.photo and is loaded into the view with the same base URL that init
                    // uses. In both outcomes the server's message is shown.
                    if(response.containsKey("ret")&&(""+(response.get("ret"))!=null)&&(""+(response.get("ret"))).equals("0")){
                        String msg =(String) response.get("message");
                        String photo=(String)response.get("photo");
                        Constants.photo=photo;
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        Glide.with(getApplicationContext()).load(Constants.yumingurl+Constants.photo).into(imageView);
                    }else{
                        String msg =(String) response.get("message");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
