/*
 * Builds the one-card recharge prompts by reconfiguring a SweetAlertDialog that the caller owns
 * and passes in, then showing it. One lazily created shared instance is returned by getInstance.
 * Each method resets the alert type, the content text (parsed as HTML) and the button labels. Most
 * prompts take their confirm and cancel listeners from the caller, so the resulting actions are
 * defined by the calling screen. Because one dialog object can be passed to several methods in
 * turn, any setting a method leaves alone, such as a cancel listener, carries over from the
 * previous prompt.
 */
package com.rallatia.operationModle.oneCardModle.oneCardPage;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.rallatia.operationModle.oneCardModle.BindingCard.BindingCardActivity;

public class DialogUtil {

    /**
     * volatile, so a thread that reads the field outside the lock sees a fully constructed
     * instance under the double-checked locking in getInstance.
     */
    private static volatile  DialogUtil dialogUtil;

    private  DialogUtil(){}


    /**
     * The first check skips locking once the instance exists; the second check, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public  static  DialogUtil getInstance(){
        if(dialogUtil == null){
            synchronized (DialogUtil.class){
                if(dialogUtil == null){
                    dialogUtil = new DialogUtil();
                }
            }
        }
        return  dialogUtil;
    }

    /**
     * Confirming dismisses the dialog and opens BindingCardActivity from the given activity;
     * cancelling only dismisses. msg is rendered as HTML.
     */
    public void showToBind(final Activity activity, SweetAlertDialog sweetAlertDialog, String msg){
        sweetAlertDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setContentText(Html.fromHtml(msg));
        sweetAlertDialog.setConfirmText("去绑定");
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                Intent intent = new Intent(activity, BindingCardActivity.class);
                activity.startActivity(intent);
            }
        });
        sweetAlertDialog.setCancelText("取消");
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();

            }
        });
        sweetAlertDialog.show();
    }

    /**
     * Switches to the spinner type with empty listeners and the cancel button hidden, so the user
     * has no handled action; the caller must later switch the dialog to another type or dismiss
     * it.
     */
    public   void showProgress(final Activity activity, SweetAlertDialog sweetAlertDialog, String msg){
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setConfirmText("去绑定");
        sweetAlertDialog.setContentText(Html.fromHtml(msg));
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {

            }
        });
        sweetAlertDialog.setCancelText("取消");
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {

            }
        });
        sweetAlertDialog.showCancelButton(false);
        sweetAlertDialog.show();
    }
    public void showRepay(final Activity activity, SweetAlertDialog sweetAlertDialog, SweetAlertDialog.OnSweetClickListener sure, SweetAlertDialog.OnSweetClickListener cancel){


        // Asks whether to continue after a failed payment; "yes" runs sure and "no" runs cancel.
        sweetAlertDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setConfirmText("是");
        sweetAlertDialog.setContentText(Html.fromHtml("支付未成功，是否继续支付?"));
        sweetAlertDialog.setConfirmClickListener(sure);
        sweetAlertDialog.setCancelText("否");
        sweetAlertDialog.setCancelClickListener(cancel);
        sweetAlertDialog.show();

    }

    /**
     * 网络连接失败，重新尝试或退出充值
     */
    public  void showRestart(final Activity activity, SweetAlertDialog sweetAlertDialog, SweetAlertDialog.OnSweetClickListener sure, SweetAlertDialog.OnSweetClickListener cancel){

        // Offers a retry through sure or leaving the recharge through cancel after a network
        // failure.
        sweetAlertDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setConfirmText("重新尝试");
        sweetAlertDialog.setContentText(Html.fromHtml("网络连接失败"));
        sweetAlertDialog.setConfirmClickListener(sure);
        sweetAlertDialog.setCancelText("退出充值");
        sweetAlertDialog.setCancelClickListener(cancel);
        sweetAlertDialog.show();

    }

    /**
     * 读取信息异常，提示去验证
     */
    public   void showToComfire(final Activity activity, SweetAlertDialog sweetAlertDialog,String error,SweetAlertDialog.OnSweetClickListener sure){

        sweetAlertDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setConfirmText("去验证");
        // The caller's error text is appended after the fixed message and parsed as HTML together
        // with it; the cancel button is hidden below, so sure is the only way onward.
        sweetAlertDialog.setContentText(Html.fromHtml("读取信息异常，请前往验证一卡通！" +error));
        sweetAlertDialog.setConfirmClickListener(sure);
        sweetAlertDialog.setCancelText("退出");
        sweetAlertDialog.showCancelButton(false);
        sweetAlertDialog.show();

    }


    /**
     * Asks for a second tap so the recharge can be written to the card; with cancel hidden, sure
     * is the only action.
     */
    public   void showWriteWaning(final Activity activity, SweetAlertDialog sweetAlertDialog,SweetAlertDialog.OnSweetClickListener sure){
        sweetAlertDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setConfirmText("确定");
        sweetAlertDialog.setContentText(Html.fromHtml("为将充值金额写入一卡通，请再次刷卡"));
        sweetAlertDialog.setConfirmClickListener(sure);
        sweetAlertDialog.setCancelText("退出");
        sweetAlertDialog.showCancelButton(false);
        sweetAlertDialog.showCancelButton(false);
        sweetAlertDialog.show();
    }

    /**
     * 无法读取卡，退款提示
     */
    public void showGoon(final Activity activity, SweetAlertDialog sweetAlertDialog, String time, SweetAlertDialog.OnSweetClickListener sure, SweetAlertDialog.OnSweetClickListener cancel){
        sweetAlertDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setConfirmText("再试一次");
        // time is placed inside a coloured font tag as the remaining tap count; for example, "2"
        // renders a blue 2 before the closing word. Confirm retries through sure, and cancel leads
        // to the refund through cancel.
        sweetAlertDialog.setContentText(Html.fromHtml("无法读取卡片信息，请保证网络畅通, 并将一卡通放置NFC感应区停留5秒以上<br/> 本轮剩余刷卡次数<font color='#0098ff'>"+time + "</font>次！"));
        sweetAlertDialog.setConfirmClickListener(sure);
        sweetAlertDialog.setCancelText("去退款");
        sweetAlertDialog.setCancelClickListener(cancel);
        sweetAlertDialog.show();
    }

    public   void showOver(final Activity activity, SweetAlertDialog sweetAlertDialog, String time, SweetAlertDialog.OnSweetClickListener sure){
        // Shown when the recharge result cannot be confirmed; with cancel hidden, sure, labelled
        // as the refund, is the only action.
        sweetAlertDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setConfirmText("去退款");
        sweetAlertDialog.setContentText(Html.fromHtml("未能确认充值结果，请前往退款"));
        sweetAlertDialog.setConfirmClickListener(sure);
        sweetAlertDialog.setCancelText("放弃充值去退款");
        sweetAlertDialog.showCancelButton(false);
        sweetAlertDialog.show();

    }

}
