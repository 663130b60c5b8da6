/*
 * Builds each grid cell from a UserBean in the user_item layout.
 */
package com.rallatia.ccelt;

import android.content.Context;

import com.rallatia.ccelt.bean.UserBean;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;

import java.util.ArrayList;

/** The user tab's grid: one cell a row of UserBean, opening what the row's listener opens. */
public class UserAdapter extends XAdapter<UserBean> {

    public UserAdapter(ArrayList<UserBean> userBeen, Context context) {
        super(context, R.layout.user_item, userBeen);
    }

    @Override
    public void convert(XViewHolder helper, UserBean bean) {
        // showSpace is passed to setImageViewVisible for the space view.
        helper.setImageViewVisible(R.id.space, bean.isShowSpace())
                .setImage(R.id.icon, bean.getIcon())
                .setText(R.id.title, bean.getTitle());
        // Set on every bind, so a recycled cell takes the current row's listener instead of the
        // one it had; a row with no listener passes null.
        helper.getConvertView().setOnClickListener(bean.getOnClickListener());
    }
}
