/*
 * Fills each bus_passenger_item row with a UserBean's name and ID-card number and reports delete
 * clicks by row position; the row itself is not removed here.
 */
package com.rallatia.operationModle.auxiliary.adapter;

import android.app.Activity;
import android.view.View;

import com.rallatia.ccelt.R;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;
import com.rallatia.operationModle.auxiliary.bean.UserBean;

import java.util.ArrayList;

/**
 * The passengers chosen for a ticket, each with a delete button that reports the row to DeleteInter.
 */
public class ScheduledBusAdapter extends XAdapter<UserBean> {
    /**
     * Set after construction; it may stay null, and clicks then do nothing.
     */
    private DeleteInter deleteInter;

    public interface DeleteInter {
        void delete(int pos);
    }

    public ScheduledBusAdapter(ArrayList<UserBean> list, Activity activity) {
        super(activity, R.layout.bus_passenger_item, list);
    }

    public void setDeleteInter(DeleteInter deleteInter) {
        this.deleteInter = deleteInter;
    }

    @Override
    public void convert(final XViewHolder helper, UserBean bean) {
        helper.setText(R.id.name, bean.getName()).setText(R.id.id_card, bean.getIdCard());
        // The listener is replaced on every bind and captures this call's holder, so a recycled
        // row reports the position it was last bound to.
        helper.getConvertView().findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteInter != null) {
                    deleteInter.delete(helper.getPosition());
                }
            }
        });
    }
}
