/*
 * Fills the four text views of a recharge row from the keys cardNumber, rechargeAmount,
 * rechargeTime and orderNumber. A missing card, time or order key shows as null in its text.
 */
package com.rallatia.mapModle.page.adapter;

import android.app.Activity;

import com.rallatia.ccelt.R;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;
import com.rendaTro.AmountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * 旧版充值记录: card, amount, time and order number of each recharge.
 */
public class CardRechargeAdapter extends XAdapter<HashMap<String, Objects>> {

    public CardRechargeAdapter(Activity activity, ArrayList<HashMap<String, Objects>> list) {
        super(activity, R.layout.recharge_item_layout, list);
    }

    @Override
    public void convert(XViewHolder helper, HashMap<String, Objects> row) {
        // The amount goes as a string through AmountUtils.changeF2Y, and 元 is added to its result.
        helper.setText(R.id.card, "卡号：" + row.get("cardNumber"))
                .setText(R.id.money, AmountUtils.changeF2Y("" + row.get("rechargeAmount")) + "元")
                .setText(R.id.time, "充值时间：" + row.get("rechargeTime"))
                .setText(R.id.order, "订单号：" + row.get("orderNumber"));
    }
}
