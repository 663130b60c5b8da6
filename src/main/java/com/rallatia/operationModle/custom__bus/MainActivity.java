/*
 * Hosts the custom-bus home screen: onCreate inflates a layout with a fragment container and fills
 * it with a new BookingFragment through one replace transaction.
 */
package com.rallatia.operationModle.custom__bus;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.permission_request.PermissionActivity;
import com.rallatia.ccelt.R;
import com.rallatia.operationModle.custom__bus.fragment.BookingFragment;

/**
 * 定制公交主页
 */
public class MainActivity extends PermissionActivity {
    FrameLayout fragment_content;
    FragmentManager fm;
    FragmentTransaction transaction;
    Fragment booking;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_main);
        fragment_content = (FrameLayout) findViewById(R.id.fragment_content);

        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        booking = new BookingFragment();
        transaction.replace(R.id.fragment_content, booking);
        // commitAllowingStateLoss does not throw if state was already saved, but the change can
        // then be lost; because onCreate runs again on recreation, a fresh BookingFragment
        // replaces any restored one.
        transaction.commitAllowingStateLoss();
    }
}
