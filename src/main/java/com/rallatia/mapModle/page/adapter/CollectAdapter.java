/*
 * Binds each favourite to a row, with the name on top. Below it comes 站点 for a station, or the end
 * station for a line. setImageViewVisible(false) is applied to the third view of every row.
 */
package com.rallatia.mapModle.page.adapter;

import android.app.Activity;

import com.rallatia.ccelt.R;
import com.rallatia.mapModle.page.bean.CollectBean;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;

import java.util.ArrayList;

/**
 * The favourites: a station's name, or a line's name and where it goes.
 */
public class CollectAdapter extends XAdapter<CollectBean> {

	public CollectAdapter(Activity activity, ArrayList<CollectBean> list) {
		super(activity, R.layout.dengche_shoucang_lishi, list);
	}

	@Override
	public void convert(XViewHolder helper, CollectBean bean) {
		helper.setText(R.id.dengche_shoucang_text1, bean.getName())
				.setText(R.id.dengche_shoucang_text2, bean.getMark() == 1 ? "站点" : "开往：" + bean.getEndStationName())
				.setImageViewVisible(R.id.dengche_shoucang_text3, false);
	}
}
