/*
 * Shows each bound card's number, taken from the map key cardNumber, and an unbind button that
 * passes the row's position to the UnLock listener. The button shows only while a listener is set.
 */
package com.rallatia.mapModle.page.adapter;

import android.app.Activity;
import android.view.View;

import com.rallatia.ccelt.R;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 已绑定的一卡通: the face number of each card and its unbind button.
 */
public class BundleCardAdapter extends XAdapter<HashMap<String, String>> {
    private UnLock unLock;

    public interface UnLock {
        void unlock(int postion);
    }

    public BundleCardAdapter(Activity activity, List<HashMap<String, String>> list) {
        super(activity, R.layout.bundle_card_item, list);
    }

    public void setUnLock(UnLock unLock) {
        this.unLock = unLock;
    }

    @Override
    public void convert(final XViewHolder helper, HashMap<String, String> item) {
        helper.setText(R.id.card_num, "卡号：" + item.get("cardNumber"));
        // Visibility is decided at each bind, so a listener set after rows are shown only appears
        // once they are bound again, for example after notifyDataSetChanged.
        helper.getConvertView().findViewById(R.id.unlock).setVisibility(unLock == null ? View.GONE : View.VISIBLE);
        helper.getConvertView().findViewById(R.id.unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unLock.unlock(helper.getPosition());
            }
        });
    }
}
