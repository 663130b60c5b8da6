/*
 * Shows one screen: on creation it sets its layout and places a new BookingFragment into the
 * fragment_content frame.
 */
package com.eltevo.custom__bus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.eltevo.custom__bus.fragment.BookingFragment;
import com.rallatia.ccelt.R;

public class MainActivity extends FragmentActivity {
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
        // Commits even after state has been saved, avoiding the exception commit() would throw, at
        // the cost of possibly losing this transaction.
        transaction.commitAllowingStateLoss();
    }

}
