/*
 * Binds each map to a message_type_item row through XAdapter's convert.
 */
package com.rallatia.operationModle.auxiliary.adapter;

import android.content.Context;

import com.rallatia.ccelt.R;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 消息类型列表：类型名和未读条数（"0" 时不显示）
 */
public class AdapterMessageType extends XAdapter<Map<String, Object>> {

    public AdapterMessageType(Context context, List<Map<String, Object>> list) {
        super(context, R.layout.message_type_item, list);
    }

    @Override
    public void convert(XViewHolder helper, Map<String, Object> map) {
        // Concatenating with "" turns a missing key into the text "null"; only the exact text "0"
        // hides the unread view, so an Integer 0 hides it too but "00" does not.
        String count = "" + map.get("notRead");
        helper.setText(R.id.message_type_name, "" + map.get("typeName"))
                .setImageViewVisible(R.id.message_type_unread, !count.equals("0"))
                .setText(R.id.message_type_unread, count);
    }
}
