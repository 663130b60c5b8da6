/*
 * Feeds a list view with the user's bound bank cards and lets each row start an unbind or
 * cancel-unbind request. getView picks a row style from the card's remarks and type, fills the
 * text through layout, and attaches a lock button. That button's confirmation dialog calls one of
 * two request methods. Both requests post the user id and card id. On code 1 with a non-empty
 * message, they call the registered LockOnClick and show the server message. The single dataTime
 * value set by the owner is shown only on credit card rows.
 */
package com.example.qrbus.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.R;
import com.example.qrbus.bean.BankBean;
import com.example.qrbus.dialog.SelfDialog;
import com.example.qrbus.util.QrConstant;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;

public class BankListAdapter extends BaseAdapter {

    /**
     * Callback fired after an unbind or cancel-unbind request succeeds with a message; it runs
     * before the result dialog is shown.
     */
    public interface LockOnClick {
        void lock();
    }


    LockOnClick lockOnClick;

    public LockOnClick getLockOnClick() {
        return lockOnClick;
    }

    public void setLockOnClick(LockOnClick lockOnClick) {
        this.lockOnClick = lockOnClick;
    }

    /**
     * Caches a row's child views; getView stores it as the row's tag so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        TextView bankName,
                bankNum,
                type;
        LinearLayout bank_bg;
        ImageView bank_image;
        TextView datatime;
        RelativeLayout lock;
        ImageView lock_img;

        ViewHolder(View view) {
            bankName = (TextView) view.findViewById(R.id.bank_name);
            bankNum = (TextView) view.findViewById(R.id.bank_num);
            type = (TextView) view.findViewById(R.id.type);
            bank_bg = (LinearLayout) view.findViewById(R.id.bank_bg);
            bank_image = (ImageView) view.findViewById(R.id.bank_image);
            datatime = (TextView) view.findViewById(R.id.datatime);
            lock = (RelativeLayout) view.findViewById(R.id.lock);
            lock_img = (ImageView) view.findViewById(R.id.lock_img);
        }
    }

    /**
     * Kept by reference, so getCount and getView read the caller's list as it stands at each call.
     */
    ArrayList<BankBean> beanArrayList = null;
    Activity activity = null;
    /**
     * Authorisation end date as six digits yyMMdd, shared by every credit card row; for example
     * "251231" is shown as 2025年12月31日.
     */
    String dataTime="";

    public BankListAdapter(ArrayList<BankBean> beanArrayList, Activity activity) {
        this.beanArrayList = beanArrayList;
        this.activity = activity;
    }


    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    @Override
    public int getCount() {
        return beanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old state, so each branch below sets the lock visibility, icon
        // and listener again, and layout always sets the date view's visibility.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.qr_bank_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final BankBean bankBean = beanArrayList.get(position);

        // remarks "1" marks a card whose unbind can be cancelled: grey row, the qr_img_suo_quxiao
        // icon, and confirming runs cancel_cancelBundle. getRemarks must not be null here.
        if (bankBean.getRemarks().equals("1")) {
            // layout runs first because it sets the card image and background by type; the grey
            // ones below must overwrite them.
            layout(viewHolder, bankBean);
            viewHolder.bank_image.setImageResource(R.mipmap.qr_money_grey);
            viewHolder.bank_bg.setBackgroundResource(R.mipmap.qr_bg_grey);

            viewHolder.lock.setVisibility(View.VISIBLE);
            viewHolder.lock_img.setImageResource(R.mipmap.qr_img_suo_quxiao);
            viewHolder.lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SelfDialog selfDialog = new SelfDialog(activity);
                    selfDialog.setMessage("确定要取消解绑银联信用卡吗？");
                    selfDialog.setNoOnclickListener("取消", new SelfDialog.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            selfDialog.dismiss();
                        }
                    });
                    selfDialog.setYesOnclickListener("确定", new SelfDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            selfDialog.dismiss();
                            cancel_cancelBundle(bankBean);
                        }
                    });
                    selfDialog.show();
                }
            });


        } else {
            viewHolder.lock.setVisibility(View.VISIBLE);
            viewHolder.lock_img.setImageResource(R.mipmap.qr_img_suo);
            viewHolder.lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SelfDialog selfDialog = new SelfDialog(activity);
                    // Type "2" is a credit card; a null or any other type gets the debit card
                    // message.
                    if (bankBean.getType() != null && bankBean.getType().equals("2"))
                        selfDialog.setMessage("解绑银联信用卡期间，您不能使用银联信用卡生成乘车码坐公交；由于乘车码是先乘车后付款，若产生未结算交易，春城通平台将扣取您的乘车费用。解绑信用卡将在7-15个工作日内完成。您确定解绑银联信用卡吗？");
                    else
                        selfDialog.setMessage("解绑银联借记卡成功后，春城通平台不会保存您的银联借记卡信息，也不会扣取您的卡上金额。您确定解绑银联借记卡吗？");
                    selfDialog.setNoOnclickListener("取消解绑", new SelfDialog.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            selfDialog.dismiss();
                        }
                    });
                    selfDialog.setYesOnclickListener("确定解绑", new SelfDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            selfDialog.dismiss();
                            cancelBundle(bankBean);
                        }
                    });
                    selfDialog.show();
                }
            });
            // In this branch layout runs last, so its type-based image and background stay.
            layout(viewHolder, bankBean);
        }
        return convertView;
    }

    /**
     * Fills a row's text and style from the card; the caller may override the image and background
     * afterwards.
     */
    private void layout(ViewHolder viewHolder, BankBean bankBean) {
        viewHolder.bankName.setText(bankBean.getBankName());
        String s1 = bankBean.getBankNum();
        // Keeps the last four characters; for example "6222021234567890" shows as "**** **** ****
        // 7890". A number shorter than four characters throws here.
        String s2 = s1.substring(s1.length() - 4, s1.length());
        viewHolder.bankNum.setText("**** **** **** " + s2);
        if (bankBean.getType() != null && bankBean.getType().equals("2")) {
            viewHolder.type.setText("银联信用卡");
            viewHolder.bank_image.setImageResource(R.mipmap.qr_money2);
            viewHolder.bank_bg.setBackgroundResource(R.mipmap.qr_bank_bg2);
            // Shorter, longer or empty dataTime hides the date view.
            if (!TextUtils.isEmpty(dataTime) && dataTime.length() == 6) {
                viewHolder.datatime.setVisibility(View.VISIBLE);
                // Splits yyMMdd into year, month and day and prefixes the century "20".
                viewHolder.datatime.setText("授权截止日期：20" + dataTime.substring(0, 2) + "年" + dataTime.substring(2, 4) + "月" + dataTime.substring(4, 6) + "日");
            } else {
                viewHolder.datatime.setVisibility(View.GONE);
            }
        } else {
            viewHolder.type.setText("银联借记卡");
            viewHolder.bank_image.setImageResource(R.mipmap.qr_money);
            viewHolder.bank_bg.setBackgroundResource(R.mipmap.qr_bank_bg);
            viewHolder.datatime.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server through rmvDelBank to cancel the pending unbind of the card. Request fields
     * and success handling match cancelBundle; only the endpoint differs.
     */
    private void cancel_cancelBundle(BankBean bean) {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setParam("bankId", bean.getId());
        HttpPush.getInstance().startRequest(activity, requestBody, WebUtil.newUrl + QrConstant.rmvDelBank,
                new ServerResponseListener() {
                    @Override
                    public void response(ResponseBody responseBody) {
                        // A code 1 reply with an empty message is handled like a failure: no
                        // callback and no dialog. Any other code also shows nothing.
                        if (responseBody.getCode() == 1 && !responseBody.getMsg().isEmpty()) {
                            if (lockOnClick != null)
                                lockOnClick.lock();
                            final SelfDialog selfDialog = new SelfDialog(activity);
                            selfDialog.setMessage(responseBody.getMsg());
                            selfDialog.setYesOnclickListener("确定", new SelfDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    selfDialog.dismiss();
                                }
                            });
                            selfDialog.show();
                        }
                    }
                });
    }

    /**
     * Asks the server through delBank to unbind the card, posting the current user id and the
     * card's id.
     */
    private void cancelBundle(BankBean bean) {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setParam("bankId", bean.getId());
        HttpPush.getInstance().startRequest(activity, requestBody, WebUtil.newUrl + QrConstant.delBank,
                new ServerResponseListener() {
                    @Override
                    public void response(ResponseBody responseBody) {
                        // Same rule as cancel_cancelBundle: only code 1 with a message notifies
                        // lockOnClick and shows the message in a one-button dialog.
                        if (responseBody.getCode() == 1 && !responseBody.getMsg().isEmpty()) {
                            if (lockOnClick != null)
                                lockOnClick.lock();
                            final SelfDialog selfDialog = new SelfDialog(activity);
                            selfDialog.setMessage(responseBody.getMsg());
                            selfDialog.setYesOnclickListener("确定", new SelfDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    selfDialog.dismiss();
                                }
                            });
                            selfDialog.show();
                        }
                    }
                });
    }


}
