package com.example.qrbus;

import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * The Alipay ride-code bills tab; QrConsumptionActivity shows only its own tab, so only the
 * listener this fragment reports through is used.
 */
public class QrConsumptionAlipayFragment extends Fragment {
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
