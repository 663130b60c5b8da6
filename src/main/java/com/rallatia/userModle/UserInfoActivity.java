/*
 * Shows and edits the user's profile. onResume fetches a UserBean and fills the nickname, name,
 * masked phone, sex, birthday and avatar, and it keeps the loaded sex and birthday in fields so
 * that setBack can tell whether they changed. Sex and birthday are picked in dialogs, and each
 * pick enables the save button; saving sends them through UserInfoManager.commitData and finishes
 * the activity on success. Nickname and name are edited in NickEditActivity and NameEditActivity,
 * started for results 100 and 200. A new avatar comes from the camera or the album, is cropped
 * square by UCrop into a file, then uploaded, and the returned path is committed and shown.
 */
package com.rallatia.userModle;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Explode;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.rendaTro.CommonUtil;
import com.rendaTro.PhotoUtil;
import com.rendaTro.WebUtil;
import com.melrotra.UserBean;
import com.melrotra.UserInfoManager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.permission_request.PermissionActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.BitmapRequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserInfoActivity extends XBaseActivity {
	private TextView timetext;
	private LinearLayout layout4, layout5;
	private TextView sextext;
	private TextView textphone;

	private Calendar calendar;
	private Date beijintime, xuanzestime;

	private TextView edittext1, edittext2;
	private String url;
	private DatePickerDialog datePickerDialog;
	private View view;
	private HashMap<String, String> param;
	private ImageView headerImageView;

	/**
	 * Sex and birthday as last delivered by UserInfoManager.getData; setBack compares the current
	 * texts against these two values to decide whether to ask about saving.
	 */
	private String sex;
	private String birthday;
	private LinearLayout nichengbuju,xingmingbuju;
	/**
	 * Camera output file path, set just before takePhotoResultLauncher is launched and read in its
	 * callback to build the crop source Uri.
	 */
	private String currentPhotoPath = "";
	/**
	 * UCrop output file path, set in startPhotoZoom and read by getImageToView after the crop
	 * returns RESULT_OK.
	 */
	private String currentCropPhotoPath = "";
	private ActivityResultLauncher<Uri> takePhotoResultLauncher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the framework throws.
		getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		setContentView(R.layout.userinfo_layout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setExitTransition(new Explode());
		}
		// init must run before setListener, because the listeners are attached to views that init
		// looks up.
		init();
		setListener();
	}

	private void init() {
		initTop();
		top_title.setText("个人信息");
		rightTvBn.setVisibility(View.VISIBLE);
		rightTvBn.setText("保存");
		// Save starts disabled; only a sex choice or an accepted date enables it.
		rightTvBn.setEnabled(false);
		rightTvBn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setpresent2();
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBack();
			}
		});
		edittext1 = findViewById(R.id.gerenxinxi_edittext1);
		edittext2 = findViewById(R.id.gerenxinxi_edittext2);
		textphone = findViewById(R.id.gerenxinxi_phone);

		layout4 = findViewById(R.id.gerenxinxi_layout4);
		layout5 = findViewById(R.id.gerenxinxi_layout5);
		sextext = findViewById(R.id.gerenxinxi_sex);
		timetext = findViewById(R.id.gerenxinxi_time);
		headerImageView = findViewById(R.id.header_image);
		nichengbuju = findViewById(R.id.nicheng_buju);
		xingmingbuju = findViewById(R.id.xingming_buju);
		Glide.with(getApplicationContext()).load(R.drawable.common_head_default).circleCrop()
				.placeholder(R.drawable.common_head_default).error(R.drawable.common_head_default)
				.into(headerImageView);
		// Registered during onCreate, as activity result launchers must be registered before the
		// activity starts; success is false when the camera returns without a photo.
		takePhotoResultLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), (success) -> {
			if (success) {
				startPhotoZoom(PhotoUtil.INSTANCE.transPath2Uri(this, new File(currentPhotoPath)));
			} else {
				CommonUtil.showToast(UserInfoActivity.this, "获取照片失败");
			}
		});
	}

	private void setListener() {
		layout4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView tv = new TextView(UserInfoActivity.this);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				tv.setText("性别");
				tv.setTextColor(Color.parseColor("#333333"));
				// 25 dp converted to pixels pads the custom title's left and top edges.
				int px = (int) Constants.Dp2Px(UserInfoActivity.this, 25);
				tv.setPadding(px, px, 0, 0);
				AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
				builder.setCustomTitle(tv);

				final String[] sexItems = { "男", "女", "保密" };

				builder.setItems(sexItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any of the three items enables save, even when it equals the current
						// value.
						switch (which) {
							case 0:
								sextext.setText("男");
								rightTvBn.setEnabled(true);

								break;
							case 1:
								sextext.setText("女");
								rightTvBn.setEnabled(true);

								break;
							case 2:
								sextext.setText("保密");
								rightTvBn.setEnabled(true);

								break;

							default:
								break;
						}
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});

		layout5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar.getInstance();
				//年
				int cyear = 1991;
				//月
				int cmonth = 0;
				//日
				int cday = 1;

				String time = timetext.getText().toString();
				if (!TextUtils.isEmpty(time)) {
					// Expects yyyy-MM-dd text; for example "1990-05-07" gives year 1990, month 4
					// and day 7.
					String[] datas = time.split("-");
					cday = Integer.parseInt("" + datas[2]);
					cmonth = Integer.parseInt("" + datas[1]) - 1;
					cyear = Integer.parseInt("" + datas[0]);
				}

				datePickerDialog = new DatePickerDialog(UserInfoActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						// The month comes zero-based, so it is incremented and then zero-padded,
						// like the day. For example, year 2001, monthOfYear 2 and day 5 give
						// "2001-03-05", while 11 and 15 give "2001-12-15".
						if (("" + (monthOfYear + 1)).length() == 1) {
							if (("" + dayOfMonth).length() == 1) {
								String times = year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth;
								setThinkTime(times);
							} else {
								String times = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
								setThinkTime(times);
							}

						} else {
							if (("" + dayOfMonth).length() == 1) {
								String times = year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth;
								setThinkTime(times);
							} else {
								String times = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
								setThinkTime(times);
							}
						}

					}
				}, cyear, cmonth, cday);
				// Limits the picker to dates up to now; setThinkTime checks again after parsing.
				datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
				datePickerDialog.show();
			}
		});
		headerImageView.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				TextView tv = new TextView(UserInfoActivity.this);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				tv.setText("头像");
				tv.setTextColor(Color.parseColor("#333333"));
				int px = (int) Constants.Dp2Px(UserInfoActivity.this, 25);
				tv.setPadding(px, px, 0, 0);
				AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
				builder.setCustomTitle(tv);

				final String[] sexItems = { "拍照", "相册" };

				builder.setItems(sexItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								// The camera path asks for both storage and camera permission;
								// superPermission runs once they are granted.
								checkPermission(new PermissionActivity.CheckPermListener() {

									@Override
									public void superPermission() {
										File file = PhotoUtil.INSTANCE.getAppMediaFile(UserInfoActivity.this, 1);
										// With no file to write into, the tap does nothing and
										// shows no message.
										if (file == null) return;
										currentPhotoPath = file.getAbsolutePath();
										Uri photoURI = PhotoUtil.INSTANCE.transPath2Uri(UserInfoActivity.this, file);
										takePhotoResultLauncher.launch(photoURI);
									}

								}, R.string.photo, Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.CAMERA);
								break;
							case 1:
								checkPermission(new PermissionActivity.CheckPermListener() {

									@Override
									public void superPermission() {
										// The onActivityResult shown here treats request code 0
										// with RESULT_OK as a picked image Uri and sends it to
										// cropping.
										CommonUtil.checkImageInAlbum(UserInfoActivity.this);
									}

								}, R.string.store, Manifest.permission.WRITE_EXTERNAL_STORAGE);
								break;


							default:
								break;
						}
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});
		nichengbuju.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getApplicationContext(), NickEditActivity.class);
				mIntent.putExtra("nicheng", edittext1.getText().toString());
				// Request code 100 is matched in onActivityResult to copy the edited nickname
				// back.
				startActivityForResult(mIntent,100);
			}
		});

		xingmingbuju.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getApplicationContext(), NameEditActivity.class);
				mIntent.putExtra("name", edittext2.getText().toString());
				startActivityForResult(mIntent,200);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through setBack, which either leaves or asks whether to save first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setBack();
		}
		return false;
	}

	private void setBack() {
		// Only sex and birthday count as changes; for example, a loaded sex of "男" now showing "女"
		// opens the save prompt.
		if (sextext.getText().toString().equals(sex) && timetext.getText().toString().equals(birthday)) {
			onBackPressed();
		} else {
			new android.app.AlertDialog.Builder(UserInfoActivity.this).setMessage("您的个人信息已经修改，退出前要保存吗？")
					.setPositiveButton("是", (dialog, which) -> {
						// Yes saves; the activity closes only when the commit reports success,
						// otherwise it stays open.
						setpresent2();
					}).setNegativeButton("否", (dialog, which) -> {
				onBackPressed();
			}).show();
		}
	}

	private void setpresent2() {
		// Only sex and birthday are set on the bean that is committed here.
		UserBean userBean = new UserBean();
		userBean.setSex(sextext.getText().toString());
		userBean.setBirthday(timetext.getText().toString());
		UserInfoManager.commitData(this, userBean, commitSuccess -> {
			if (commitSuccess) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the fields and the sex and birthday baselines are refreshed
		// each time the activity returns to the front, including after the editors or the crop
		// come back.
		UserInfoManager.getData(this, new UserInfoManager.UserBeanInerface() {
			@Override
			public void getuser(UserBean userBean) {
				sex = userBean.getSex();
				birthday = userBean.getBirthday();
				edittext1.setText(userBean.getNickName());
				edittext2.setText(userBean.getName());
				// mask the middle four digits of the phone number
				String phone = userBean.getCellPhone();
				// Keeps the first three characters and everything from index 7 on; for example,
				// "13812345678" becomes "138****5678".
				textphone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
				sextext.setText(sex);
				timetext.setText(birthday);
				// The photo is a path appended to WebUtil.ip; when it is empty, the default head
				// set in init stays.
				if (!TextUtils.isEmpty(userBean.getPhoto())) {
					Glide.with(getApplicationContext()).load(WebUtil.ip + userBean.getPhoto()).circleCrop()
							.placeholder(R.drawable.common_head_default).error(R.drawable.common_head_default)
							.into(headerImageView);
				}
			}
		});
	}

	private void setThinkTime(String time) {
		// Parses the picker text as midnight of that day in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date yy = sdf.parse(time);
			Date xx = new Date(System.currentTimeMillis());
			System.out.println("===yy=>" + yy + ";;;;;;" + xx);
			// The difference is in seconds and is negative only for a date later than now; picking
			// today gives midnight today, which is not negative, so it is accepted.
			long between = (xx.getTime() - yy.getTime()) / 1000;
			System.out.println("===between==>" + between);
			if (between < 0) {
				CommonUtil.showToast(UserInfoActivity.this, "时间不符合");
			} else {
				timetext.setText(time);
				rightTvBn.setEnabled(true);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An image picked from the album arrives here as the intent's data Uri.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (null != data) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
		} else if (requestCode == UCrop.REQUEST_CROP) {// 裁剪
			if (resultCode == RESULT_OK) {
				getImageToView();
			} else if (resultCode == UCrop.RESULT_ERROR) {
				CommonUtil.showToast(UserInfoActivity.this, "获取裁剪文件失败");
			}

		}else if (requestCode == 100  && resultCode == RESULT_OK) {
			// An empty or absent nickname clears the field.
			String nicheng = data.getStringExtra("nicheng");
			if (!TextUtils.isEmpty(nicheng)){
				edittext1.setText(nicheng);
			}else {
				edittext1.setText("");
			}

		} else if (requestCode == 200  && resultCode == RESULT_OK) {
			// Same handling as the nickname, for the name editor started with code 200.
			String name = data.getStringExtra("name");
			if (!TextUtils.isEmpty(name)){
				edittext2.setText(name);
			}else {
				edittext2.setText("");
			}
		}
	}

	public void startPhotoZoom(Uri uri) {
		try {
			// Creates a new file for the crop output, separate from the camera file.
			File file = PhotoUtil.INSTANCE.getAppMediaFile(this, 1);
			if (file == null || !file.exists()) {
				CommonUtil.showToast(this, "创建裁剪文件失败");
				return;
			}

			currentCropPhotoPath = file.getAbsolutePath();
			Uri destinationUri = Uri.fromFile(file);
			if (destinationUri == null) {
				CommonUtil.showToast(this, "获取路径失败");
				return;
			}
			UCrop uCrop = UCrop.of(uri, destinationUri);
			// Forces a 1:1 crop and limits the result to 300 by 300 pixels.
			uCrop = uCrop.withAspectRatio(1, 1);
			uCrop = uCrop.withMaxResultSize(300, 300);
			// The crop result returns to onActivityResult under UCrop.REQUEST_CROP.
			uCrop.start(this);
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToast(UserInfoActivity.this, "图片裁剪失败，无法上传图片！");
		}
	}

	private void getImageToView() {
		File file = new File(currentCropPhotoPath);
		// If the crop file is missing, nothing is uploaded and no message is shown.
		if (file.exists()) {
			Bitmap bit = BitmapFactory.decodeFile(currentCropPhotoPath);
			BitmapRequestBody requestBody = new BitmapRequestBody();
			// The bitmap is posted under the key "photo" with the file name "header.jpg".
			requestBody.setBitmapKey("photo");
			requestBody.addBitmap("header.jpg", bit);
			HttpPush.getInstance().startUpBitmap(UserInfoActivity.this, requestBody, WebUtil.newUrl + WebUtil.updataHeader, new ServerResponseListener() {
				@Override
				public void response(ResponseBody responseBody) {
					// The upload counts only when code is 1 and the map's type reads "1"; the
					// map's url value is then stored as the new photo path.
					if (responseBody.getCode() == 1) {
						Map map = responseBody.getMap();
						if (map.containsKey("type") && (map.get("type") + "").equals("1")) {
							String header = map.get("url") + "";
							UserBean userBean = new UserBean();
							userBean.setPhoto(header);
							// This commit carries only the photo, and the avatar is redrawn from
							// the server path only after the commit succeeds.
							UserInfoManager.commitData(UserInfoActivity.this, userBean, commitSuccess -> {
								if (commitSuccess) {
									Glide.with(getApplicationContext()).load(WebUtil.ip + userBean.getPhoto()).circleCrop()
											.placeholder(R.drawable.common_head_default).error(R.drawable.common_head_default)
											.into(headerImageView);
								} else {
									CommonUtil.showToast(UserInfoActivity.this, "上传失败");
								}
							});
						}
					}
				}
			});
		}
	}
}
