/*
 * Binds each contact's name, idCard and phone strings to the three text views of a row. The values
 * go in unchanged, without the empty-string join other adapters here use, so a missing key passes
 * null on to setText.
 */
package com.rallatia.mapModle.page.adapter;

import android.content.Context;

import com.rallatia.ccelt.R;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 常用联系人列表的适配器
 */
public class PassengerListAdapter extends XAdapter<HashMap<String, String>> {

    public PassengerListAdapter(Context activity, List<HashMap<String, String>> list) {
        super(activity, R.layout.passenger_item, list);
    }

    @Override
    public void convert(XViewHolder helper, HashMap<String, String> map) {
        helper.setText(R.id.passenger_name, map.get("name"))
                .setText(R.id.passenger_idcard, map.get("idCard"))
                .setText(R.id.passenger_phone, map.get("phone"));
    }
}
