/*
 * Shows each message's title and createTime. The values are joined to an empty string, so a
 * missing key shows as the text null instead of failing.
 */
package com.rallatia.mapModle.page.adapter;

import android.content.Context;

import com.rallatia.ccelt.R;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 消息中心列表的适配器
 */
public class MessageCenterAdapter extends XAdapter<Map<String, Object>> {

    public MessageCenterAdapter(Context context, List<Map<String, Object>> list) {
        super(context, R.layout.message_item, list);
    }

    @Override
    public void convert(XViewHolder helper, Map<String, Object> map) {
        helper.setText(R.id.message_title, "" + map.get("title"))
                .setText(R.id.message_time, "" + map.get("createTime"));
    }
}
