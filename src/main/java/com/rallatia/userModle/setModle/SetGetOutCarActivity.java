/*
 * Settings screen for one master reminder switch, two dependent on/off switches and two text
 * choices, all kept in one private SharedPreferences file. init() runs first: it reads the stored
 * values once, writes a default for any missing key and sets the matching icons and labels.
 * setListener() then wires each row, and the handlers toggle icons and commit the new value
 * straight away. While the screen is open, the handlers take each switch's state from which of its
 * two images is visible, not from the preferences. The master switch (key "xiachetixing") gates
 * every other row, and turning it off also forces "zhengdong" and "linsheng" to "0".
 */
package com.rallatia.userModle.setModle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.rendaTro.CommonUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

import java.util.Map;

public class SetGetOutCarActivity extends XBaseActivity {
    private Context context = this;
    private RelativeLayout
            relayout1,
            relayout2,
            relayout3,
            fangshi_layout,
            zhanju_layout;
    /**
     * Each switch has a pair of images (imgN, weigenxinimN) and exactly one of them is shown. imgN
     * visible means the stored value is "1" and weigenxinimN visible means "0"; the listeners
     * below rely on this pairing.
     */
    private ImageView img1, img2, img3, weigenxinim1, weigenxinim2, weigenxinim3;
    private TextView text1, text2;

    /**
     * One editor is shared by every handler. Each write is followed by commit(), which saves
     * synchronously, so the file matches the icons after every tap.
     */
    private SharedPreferences.Editor editor;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_xiachetiixng);
        // All five keys ("xiachetixing", "zhengdong", "linsheng", "fangshi", "zhanju") live in
        // this one app-private file.
        sp = getApplicationContext().getSharedPreferences("Xiachetixing", Context.MODE_PRIVATE);
        // The editor is created once here, after sp, and reused by init() and all the click
        // handlers.
        editor = sp.edit();
        init();
        setListener();
    }

    private void init() {
        findViewById(R.id.tixing_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetGetOutCarActivity.this.onBackPressed();
            }
        });

        relayout1 = (RelativeLayout) findViewById(R.id.qihuan_tixing);
        relayout2 = (RelativeLayout) findViewById(R.id.qiehuan_zhengdong);
        relayout3 = (RelativeLayout) findViewById(R.id.qiehuan_lingsheng);

        img1 = (ImageView) findViewById(R.id.shezhi_genxin1);
        weigenxinim1 = (ImageView) findViewById(R.id.shezhi_weigenxin1);

        img2 = (ImageView) findViewById(R.id.shezhi_genxin2);
        weigenxinim2 = (ImageView) findViewById(R.id.shezhi_weigenxin2);

        img3 = (ImageView) findViewById(R.id.shezhi_genxin3);
        weigenxinim3 = (ImageView) findViewById(R.id.shezhi_weigenxin3);

        fangshi_layout = (RelativeLayout) findViewById(R.id.fangshi_layout);
        zhanju_layout = (RelativeLayout) findViewById(R.id.zhanju_layout);

        text1 = (TextView) findViewById(R.id.fangshi_text1);
        text2 = (TextView) findViewById(R.id.zhanju_text2);

        // Takes a single snapshot of the stored values. Each value is turned into text by string
        // concatenation before it is compared, so a value of any type can be tested.
        Map map = sp.getAll();
        System.out.println("=====222=====>");
        // On first launch the key is missing, so "1" is written and the switch is shown as on. The
        // two dependent switches default to on in the same way.
        if (!map.containsKey("xiachetixing")) {
            editor.putString("xiachetixing", "1");
            editor.commit();
            weigenxinim1.setVisibility(View.GONE);
            img1.setVisibility(View.VISIBLE);
        } else {
            // A stored value other than "1" or "0" matches neither branch, and the images stay as
            // the layout declares them.
            if (("" + map.get("xiachetixing")).equals("1")) {
                weigenxinim1.setVisibility(View.GONE);
                img1.setVisibility(View.VISIBLE);
            } else if (("" + map.get("xiachetixing")).equals("0")) {
                weigenxinim1.setVisibility(View.VISIBLE);
                img1.setVisibility(View.GONE);
            }
        }

        if (!map.containsKey("zhengdong")) {
            editor.putString("zhengdong", "1");
            editor.commit();
            weigenxinim2.setVisibility(View.GONE);
            img2.setVisibility(View.VISIBLE);
            System.out.println("=====77====>");
        } else {
            if (("" + map.get("zhengdong")).equals("1")) {
                weigenxinim2.setVisibility(View.GONE);
                img2.setVisibility(View.VISIBLE);
            } else if (("" + map.get("zhengdong")).equals("0")) {
                weigenxinim2.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
            }
            System.out.println("=====88====>");
        }
        if (!map.containsKey("linsheng")) {
            editor.putString("linsheng", "1");
            editor.commit();
            weigenxinim3.setVisibility(View.GONE);
            img3.setVisibility(View.VISIBLE);
        } else {
            if (("" + map.get("linsheng")).equals("1")) {
                weigenxinim3.setVisibility(View.GONE);
                img3.setVisibility(View.VISIBLE);
            } else if (("" + map.get("linsheng")).equals("0")) {
                weigenxinim3.setVisibility(View.VISIBLE);
                img3.setVisibility(View.GONE);
            }
        }

        // The default label is written both to the file and to the view. Later values are the
        // title of whichever menu item was picked in initStyleBottomList().
        if (!map.containsKey("fangshi")) {
            editor.putString("fangshi", "仅一次");
            editor.commit();
            text1.setText("仅一次");
        } else {
            text1.setText("" + map.get("fangshi"));
        }

        // Same seeding rule for the other choice. Its stored value is a menu title set by
        // initZhanJuBottomList().
        if (!map.containsKey("zhanju")) {
            editor.putString("zhanju", "提前一站");
            editor.commit();
            text2.setText("提前一站");
        } else {
            text2.setText("" + map.get("zhanju"));
        }
    }

    private void setListener() {
        // Tapping the master row while it is off asks for confirmation first. Only the positive
        // button writes "1", and the negative button leaves everything unchanged.
        relayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weigenxinim1.getVisibility() == View.VISIBLE) {
                    TextView title_txt = new TextView(SetGetOutCarActivity.this);
                    title_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    title_txt.setText("系统提示");
                    title_txt.setTextColor(Color.parseColor("#333333"));
                    int padding = Constants.Dp2Px(SetGetOutCarActivity.this, 25);
                    title_txt.setPadding(padding, padding, 0, 0);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SetGetOutCarActivity.this);
                    dialog.setCustomTitle(title_txt)
                            .setMessage("是否开启下车提醒？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Turning the master back on does not restore the two
                                    // dependent switches. They stay at "0" until each one is
                                    // tapped.
                                    weigenxinim1.setVisibility(View.GONE);
                                    img1.setVisibility(View.VISIBLE);

                                    editor.putString("xiachetixing", "1");
                                    editor.commit();
                                }
                            })
                            .setNegativeButton("否", null)
                            .show();
                } else {
                    // Turning the master off also switches both dependent switches off, and writes
                    // all three keys in a single commit.
                    img1.setVisibility(View.GONE);
                    weigenxinim1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.GONE);
                    weigenxinim2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.GONE);
                    weigenxinim3.setVisibility(View.VISIBLE);

                    //仅更新下车提醒
                    editor.putString("xiachetixing", "0");

                    //震动和铃声更新
                    editor.putString("zhengdong", "0");
                    editor.putString("linsheng", "0");
                    editor.commit();
                }
            }
        });
        // This handler and the three below first check the master's "off" image. If it is visible
        // they show a toast and change nothing.
        relayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weigenxinim1.getVisibility() == View.VISIBLE) {
                    CommonUtil.showToast(SetGetOutCarActivity.this, "请开启下车提醒");
                } else {
                    // Flips the switch based on the image now shown. For example, with img2
                    // visible the tap hides it, shows weigenxinim2 and stores "0".
                    if (img2.getVisibility() == View.VISIBLE) {
                        img2.setVisibility(View.GONE);
                        weigenxinim2.setVisibility(View.VISIBLE);

                        editor.putString("zhengdong", "0");
                        editor.commit();
                    } else {
                        img2.setVisibility(View.VISIBLE);
                        weigenxinim2.setVisibility(View.GONE);

                        editor.putString("zhengdong", "1");
                        editor.commit();
                    }
                }
            }
        });
        relayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weigenxinim1.getVisibility() == View.VISIBLE) {
                    CommonUtil.showToast(SetGetOutCarActivity.this, "请开启下车提醒");
                } else {
                    if (img3.getVisibility() == View.VISIBLE) {
                        img3.setVisibility(View.GONE);
                        weigenxinim3.setVisibility(View.VISIBLE);

                        editor.putString("linsheng", "0");
                        editor.commit();
                    } else {
                        img3.setVisibility(View.VISIBLE);
                        weigenxinim3.setVisibility(View.GONE);

                        editor.putString("linsheng", "1");
                        editor.commit();
                    }
                }
            }
        });
        fangshi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weigenxinim1.getVisibility() == View.VISIBLE) {
                    CommonUtil.showToast(SetGetOutCarActivity.this, "请开启下车提醒");
                } else {
                    initStyleBottomList();
                }
            }
        });

        zhanju_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weigenxinim1.getVisibility() == View.VISIBLE) {
                    CommonUtil.showToast(SetGetOutCarActivity.this, "请开启下车提醒");
                } else {
                    initZhanJuBottomList();
                }

            }
        });
    }


    /**
     * Builds a new bottom sheet from a menu resource on every tap. The three items all do the same
     * thing: the tapped item's title becomes the label and the stored "zhanju" value, so the file
     * holds exactly the text shown. Returning true marks the click as handled.
     */
    private void initZhanJuBottomList() {
        BottomSheet sheet = new BottomSheet.Builder(this)
                .title("选择提醒站距")
                .sheet(R.menu.car_out_list)
                .build();
        Menu menu = sheet.getMenu();
        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                text2.setText(menuItem.getTitle().toString());

                editor.putString("zhanju", menuItem.getTitle().toString());
                editor.commit();
                return true;
            }
        });
        menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                text2.setText(menuItem.getTitle().toString());

                editor.putString("zhanju", menuItem.getTitle().toString());
                editor.commit();
                return true;
            }
        });
        menu.getItem(2).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                text2.setText(menuItem.getTitle());

                editor.putString("zhanju", menuItem.getTitle().toString());
                editor.commit();
                return true;
            }
        });

        sheet.show();
    }


    /**
     * Same pattern as initZhanJuBottomList() but with two items. The chosen title is saved under
     * "fangshi" and shown in text1.
     */
    private void initStyleBottomList() {
        BottomSheet sheet = new BottomSheet.Builder(this)
                .title("选择提醒方式")
                .sheet(R.menu.car_out_list_2)
                .build();

        sheet.getMenu().getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                text1.setText(menuItem.getTitle());
                editor.putString("fangshi", menuItem.getTitle().toString());
                editor.commit();
                return true;
            }
        });
        sheet.getMenu().getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                text1.setText(menuItem.getTitle());

                editor.putString("fangshi", menuItem.getTitle().toString());
                editor.commit();
                return true;
            }
        });
        sheet.show();
    }
}
