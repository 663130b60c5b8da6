/*
 * Shows the transit card service menu as a RecyclerView of four entries and opens the screen for
 * the entry tapped. setList fills beens, and RecycelAdapter binds each Bean to a Hold row. A row
 * tap passes the holder's current adapter position to recycleOnItemClick, whose switch maps that
 * position to a target activity. Each entry first checks for a stored user id and opens Login
 * instead when there is none. ErrorFileUpUtil.upErrorLog runs once per onCreate, after the view is
 * set up.
 */
package com.rallatia.operationModle.oneCardModle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrodor.RecycleOnItemClick;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.oneCardModle.BindingCard.BindingCardActivity;
import com.rallatia.operationModle.oneCardModle.oneCardPage.OneCardBaseActivity;
import com.rallatia.operationModle.oneCardModle.oneCardPage.OneCardRechargeActivity;
import com.rallatia.operationModle.oneCardModle.oneCardPage.OneCardprogressActivity;
import com.rallatia.operationModle.oneCardModle.oneCardPage.OnlyScanActivity;
import com.rallatia.operationModle.oneCardModle.yikatong.ErrorFileUpUtil;
import com.login.Login;

import java.util.ArrayList;

public class OneCardListActivity extends OneCardBaseActivity {
    RecyclerView recyclerView;
    RecycelAdapter recycelAdapter;
    /**
     * Menu rows in display order. A row's index is the position the click switch maps to a screen.
     */
    ArrayList<Bean> beens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_card_list);
        initView();
        ErrorFileUpUtil.upErrorLog(this);
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("一卡通服务");
        recyclerView = (RecyclerView) findViewById(R.id.one_card_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recycelAdapter = new RecycelAdapter();
        recyclerView.setAdapter(recycelAdapter);
        // The base class's initView runs after the RecyclerView and its adapter exist, and setList
        // runs last so its notify call reaches the attached adapter.
        super.initView();
        setList();
    }

    private void setList() {
        // The order of these adds fixes the mapping in recycleOnItemClick: 0 opens
        // OneCardprogressActivity, 1 opens OnlyScanActivity, 2 opens BindingCardActivity and 3
        // opens OneCardRechargeActivity. Reordering or inserting entries here changes which screen
        // each title opens.
        beens.add(new Bean(R.drawable.chongzhi, "一卡通充值"));
        beens.add(new Bean(R.drawable.chaxunyue, "查询一卡通余额"));
        beens.add(new Bean(R.mipmap.img_binding, "绑定一卡通"));
        beens.add(new Bean(R.drawable.chongzhijilu, "一卡通充值记录"));
        recycelAdapter.notifyDataSetChanged();
    }

    class RecycelAdapter extends RecyclerView.Adapter<Hold> {

        RecycleOnItemClick recycleOnItemClick = new RecycleOnItemClick() {
            @Override
            public void onClick(View v, int postion) {
                Intent it = new Intent();
                // TextUtils.isEmpty is true for both a null and an empty user id, so either case
                // sends the user to Login. The chosen screen is not opened afterwards from here.
                switch (postion) {
                    case 0:
                        if (TextUtils.isEmpty(TokenSavemanager.userId())) {
                            Intent intent1= new Intent(OneCardListActivity.this, Login.class);
                            startActivity(intent1);
                        }else {
                            it.setClass(OneCardListActivity.this, OneCardprogressActivity.class);
                            startActivity(it);
                        }
                        break;
                    case 1:
                        if (TextUtils.isEmpty(TokenSavemanager.userId())) {
                            Intent intent1= new Intent(OneCardListActivity.this, Login.class);
                            startActivity(intent1);
                        }else {
                            it.setClass(OneCardListActivity.this, OnlyScanActivity.class);
                            startActivity(it);
                        }

                        break;
                    case 2:
                        if (TextUtils.isEmpty(TokenSavemanager.userId())) {
                            Intent intent1= new Intent(OneCardListActivity.this, Login.class);
                            startActivity(intent1);
                        }else {
                            it.setClass(OneCardListActivity.this, BindingCardActivity.class);
                            startActivity(it);
                        }


                        break;
                    case 3:
                        if (TextUtils.isEmpty(TokenSavemanager.userId())) {
                            Intent intent1= new Intent(OneCardListActivity.this, Login.class);
                            startActivity(intent1);
                        }else {
                            it.setClass(OneCardListActivity.this, OneCardRechargeActivity.class);
                            startActivity(it);
                        }

                        break;
                    case 4:
                        if (TextUtils.isEmpty(TokenSavemanager.userId())) {
                            Intent intent1= new Intent(OneCardListActivity.this, Login.class);
                            startActivity(intent1);
                        }else {
                            it.setClass(OneCardListActivity.this, OneCardprogressActivity.class);
                            startActivity(it);
                        }
                        break;
                    case 5:
                        if (TextUtils.isEmpty(TokenSavemanager.userId())) {
                            Intent intent1= new Intent(OneCardListActivity.this, Login.class);
                            startActivity(intent1);
                        }else {
                            it.setClass(OneCardListActivity.this, OneCardRechargeActivity.class);
                            startActivity(it);
                        }
                        break;
                    case 6:
                        if (TextUtils.isEmpty(TokenSavemanager.userId())) {
                            Intent intent1= new Intent(OneCardListActivity.this, Login.class);
                            startActivity(intent1);
                        }else {
                            it.setClass(OneCardListActivity.this, OnlyScanActivity.class);
                            startActivity(it);
                        }
                        break;
                }
            }
        };

        @Override
        public Hold onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent but with attachToRoot false, so the layout params from the
            // item XML apply and RecyclerView attaches the view itself.
            View view = LayoutInflater.from(OneCardListActivity.this).inflate(R.layout.bus_main_list_item, parent, false);
            return new Hold(view);
        }

        @Override
        public void onBindViewHolder(final Hold holder, int position) {
            Bean bean = beens.get(position);
            holder.imageView.setImageResource(bean.image);
            holder.item_name.setText(bean.item_name);
            holder.item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays correct if rows shift. A holder no longer in the adapter reports
                    // NO_POSITION (-1), which matches no case and does nothing.
                    recycleOnItemClick.onClick(holder.item_view, holder.getAdapterPosition());
                }
            });

        }

        @Override
        public int getItemCount() {
            return beens.size();
        }
    }

    class Hold extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView item_name;
        TextView details;
        View item_view;

        public Hold(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.item_image);
            item_name = (TextView) view.findViewById(R.id.item_name);
            details = (TextView) view.findViewById(R.id.details);
            item_view = view.findViewById(R.id.item_view);
        }
    }

    /**
     * One menu row: a drawable or mipmap resource id for the icon, and the title text.
     */
    class Bean {
        public Bean(int image, String item_name) {
            this.image = image;
            this.item_name = item_name;
        }

        int image = 0;
        String item_name = "";
    }
}
