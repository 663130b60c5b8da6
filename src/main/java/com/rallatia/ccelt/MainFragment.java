package com.rallatia.ccelt;

import android.net.Uri;
import android.view.View;

/** The callbacks of the main page: its host's interaction and taps on its list rows and shortcuts. */
public interface MainFragment {
    interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    interface OnItemClick {
        void onClick(View view, int viewType, int postion);

        void onClick(View view, int viewType);
    }
}
