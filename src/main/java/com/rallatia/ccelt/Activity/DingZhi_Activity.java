/*
 * Menu screen that opens one of four booking screens or the order list from image and text
 * buttons, and goes back when the header area is tapped. onCreate sets the layout, wires the back
 * and order listeners, looks up the four menu images and then calls setListener, which needs those
 * images to be assigned first.
 */
package com.rallatia.ccelt.Activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallatia.ccelt.Adapter.Dingzhiz_Adapter;
import com.rallatia.ccelt.Bean.Dingzhiz_Gridview_bean;
import com.rallatia.ccelt.R;
import com.rallatia.userModle.MyOrderActivity;

import java.util.List;

public class DingZhi_Activity extends AppCompatActivity   {

    private ImageView zhengji;

    private GridView dingzhi_gridview;
    private List<Dingzhiz_Gridview_bean> list;

    private Dingzhiz_Adapter adapter;
    private TextView text_dingdan;
    private ImageView dingzhi_img1;
    private RelativeLayout relativeLayout;
    private ImageView yuyue;
    private ImageView dinggou;
    private ImageView baoche;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_zhi_);
        text_dingdan= (TextView) findViewById(R.id.text_dingdan);
        dingzhi_img1= (ImageView) findViewById(R.id.dingzhi_img1);
        relativeLayout= (RelativeLayout) findViewById(R.id.dingzhi_Layout);
        // The header layout acts as a back button through onBackPressed.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The order text opens MyOrderActivity with no extras.
        text_dingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inten=new Intent(getApplicationContext(),MyOrderActivity.class);
                startActivity(inten);
            }
        });


        // The four menu images are looked up before setListener runs, since it attaches listeners
        // to these fields and would hit null otherwise.
        yuyue = (ImageView) findViewById(R.id.dingzhi_yuyue);
        dinggou= (ImageView) findViewById(R.id.dingzhi_dinggou);
        baoche= (ImageView) findViewById(R.id.dingzhi_baoche);
        zhengji= (ImageView) findViewById(R.id.dingzhi_zhengji);

        setListener();


    }

    /**
     * Each menu image starts its own screen with an intent that carries no extras and is built
     * from the application context. This menu is not finished, so it stays below the new screen on
     * the back stack.
     */
    private void setListener() {
        yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),YuYue_Activity.class);
                startActivity(intent);
            }
        });
        dinggou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),DingGou_Activity.class);
                startActivity(intent);
            }
        });
        baoche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),BaoChe_Activity.class);
                startActivity(intent);
            }
        });
        zhengji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),ZhenJi_Activity.class);
                startActivity(intent);

            }
        });

    }
}
