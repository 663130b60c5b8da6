/*
 * Binds each search result to a three-line row: the first line gets getId(), the second the
 * departure and terminal names joined by a dash, and the third getTime().
 */
package com.rallatia.ccelt.Adapter;

import android.content.Context;

import com.rallatia.ccelt.R;
import com.rallatia.mapModle.page.bean.seachBean;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;

import java.util.List;

// 搜索到的公交线路Adapter
public class Sousuo_adapter extends XAdapter<seachBean> {

	public Sousuo_adapter(Context context, List<seachBean> list) {
		super(context, R.layout.dengche_shoucang_lishi, list);
	}

	@Override
	public void convert(XViewHolder helper, seachBean bean) {
		// String concatenation turns a null name into the text "null", e.g. "A—null".
		helper.setText(R.id.dengche_shoucang_text1, bean.getId())
				.setText(R.id.dengche_shoucang_text2, bean.getFachename() + "—" + bean.getZhongdianname())
				.setText(R.id.dengche_shoucang_text3, bean.getTime());
	}
}
