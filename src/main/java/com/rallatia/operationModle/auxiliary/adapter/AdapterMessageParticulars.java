/*
 * Adds nothing to MessageCenterAdapter: the context and list go straight to its constructor, so
 * each map binds exactly as there.
 */
package com.rallatia.operationModle.auxiliary.adapter;

import android.content.Context;

import com.rallatia.mapModle.page.adapter.MessageCenterAdapter;

import java.util.List;
import java.util.Map;

/**
 * 某一类消息的列表：与消息中心的行相同（标题、时间）
 */
public class AdapterMessageParticulars extends MessageCenterAdapter {
    public AdapterMessageParticulars(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }
}
