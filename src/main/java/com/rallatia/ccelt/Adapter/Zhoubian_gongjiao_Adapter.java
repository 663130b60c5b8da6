/*
 * Shows each line of a station as a row in the same layout as the search results, using only the
 * map's "lineName" entry.
 */
package com.rallatia.ccelt.Adapter;

import android.content.Context;

import com.rallatia.ccelt.R;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

// 站点的公交线路Adapter
public class Zhoubian_gongjiao_Adapter extends XAdapter<HashMap<String, Object>> {

	public Zhoubian_gongjiao_Adapter(Context context, ArrayList<HashMap<String, Object>> list) {
		super(context, R.layout.dengche_shoucang_lishi, list);
	}

	@Override
	public void convert(XViewHolder helper, HashMap<String, Object> item) {
		// The value is cast to String, so a non-String under "lineName" throws ClassCastException;
		// the other two fields get setImageViewVisible(false).
		helper.setText(R.id.dengche_shoucang_text1, (String) item.get("lineName"))
				.setImageViewVisible(R.id.dengche_shoucang_text2, false)
				.setImageViewVisible(R.id.dengche_shoucang_text3, false);
	}
}
