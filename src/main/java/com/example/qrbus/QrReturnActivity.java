/*
 * Hosts a single QrOrderFragment built for OrderType.RETURN inside the fragment_content container,
 * under a titled top bar. onCreate inflates the layout before initView, and initView adds the
 * fragment in one transaction.
 */
package com.example.qrbus;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.qrbus.Enum.OrderType;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

public class QrReturnActivity extends XBaseActivity {


    FrameLayout fragment_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_return_layout);
        initView();
    }


    @Override
    protected void initView() {
        super.initView();
        initTop();
        top_title.setText("退款明细");
        fragment_content = (FrameLayout)findViewById(R.id.fragment_content) ;
        QrOrderFragment fragment = QrOrderFragment.newInstance(OrderType.RETURN);
        //创建fragment的管理器
        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change, the fragment manager restores the earlier fragment into
        // this container. Returning here keeps a second copy from stacking on top, and the new
        // instance created above is then dropped.
        if (fm.findFragmentById(R.id.fragment_content) != null) return;
        //开启事务
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment is added into R.id.fragment_content only when none is there yet.
        transaction.add(R.id.fragment_content,fragment);
        transaction.show(fragment);
        transaction.commit();
    }
}
