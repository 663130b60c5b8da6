/*
 * Notice screen: a ListView bound to a Gongshi_Adapter over gongshi_list, with a header area that
 * returns to the previous screen.
 */
package com.rallatia.ccelt.Activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rallatia.ccelt.Adapter.Gongshi_Adapter;
import com.rallatia.ccelt.Bean.Gongshi_bean;
import com.rallatia.ccelt.R;

import java.util.List;

public class GongGao_Activity extends AppCompatActivity implements AdapterView.OnItemClickListener {


    private ListView listview;

    /**
     * Initialised at declaration, so the adapter always gets a non-null list, empty at first.
     */
    private List<Gongshi_bean> gongshi_list = new java.util.ArrayList<>();
    private Gongshi_Adapter adapter;
    private RelativeLayout relativeLayout3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gong_gao_);
        relativeLayout3= (RelativeLayout) findViewById(R.id.gongshi_Layout3);
        relativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listview= (ListView) findViewById(R.id.listview);
        adapter=new Gongshi_Adapter(gongshi_list,getApplicationContext());
        listview.setAdapter(adapter);
        // Item taps are routed to this activity's onItemClick.
        listview.setOnItemClickListener(this);
        getData();
    }

    /**
     * Only notifies the adapter, so the rows show whatever gongshi_list holds at that moment,
     * which is empty when called from onCreate.
     */
    private void getData() {

        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
