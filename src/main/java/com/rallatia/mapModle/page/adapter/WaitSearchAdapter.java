package com.rallatia.mapModle.page.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The stations and lines found by a search; their rows are those of the search history.
 */
public class WaitSearchAdapter extends WaitSearchHistoryAdapter {
    public WaitSearchAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        super(context, list);
    }
}
