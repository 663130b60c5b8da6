/*
 * First step of the recharge flow. OneCardprogressActivity forwards NFC intents here through
 * scanCard, which parses the card and asks the server to check it. The getPermission dialog shows
 * progress and also acts as a busy flag: new scans are ignored while it is showing. A check result
 * of type 1 moves the host to the pay step, type 0 turns the dialog into a bind prompt, and any
 * other response code closes the dialog. Two links open a web explanation page and a video screen.
 */
package com.rallatia.operationModle.oneCardModle.oneCardPage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalveDex.BaseWebActivity;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.util.Mlog;
import com.rallatia.operationModle.custom__bus.XBaseFragment;
import com.rallatia.operationModle.oneCardModle.yikatong.CardMessage;
import com.rallatia.operationModle.oneCardModle.yikatong.ScanUtil;
import com.rallatia.operationModle.oneCardModle.yikatong.Video.VideoActivityTwo;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Map;

public class ScanFragment extends XBaseFragment {
    View mView;
    TextView rechargeText;
    TextView rechargeVideo;
    /**
     * Not read or written anywhere in this class.
     */
    boolean isprogress = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.scan_layout, container, false);
            initView(mView);
        }
        ViewGroup mViewGroup = (ViewGroup) mView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(mView);
        }
        // Runs on every onCreateView, so the click listeners are set again on the cached views
        // each time.
        initEvent();
        return mView;
    }

    public void scanCard(Intent intent) {
        // While the dialog is showing, a check or bind prompt is still open, so the tap is dropped
        // and only one check runs at a time.
        if (getPermission.isShowing()) {
            return;
        }
        CardMessage cardMessage = ScanUtil.scanCard(intent);
        if (cardMessage == null) {
            CommonUtil.showToast(getActivity(), "读卡失败");
        } else {
            check(cardMessage);
        }
    }

    private void check(final CardMessage cardMessage) {
        // The shared dialog is reused as the progress indicator, which also makes the busy check
        // in scanCard see it as showing.
        DialogUtil.getInstance().showProgress(getActivity(), getPermission,"正在读取卡片信息，请稍后");
        RequestBody body = new RequestBody();
        // The request's own progress display is turned off because the dialog above already shows
        // progress.
        body.setShowProgress(false);
        body.setParam("userId", TokenSavemanager.userId());
        // The card's display id and its inner number are sent as separate parameters.
        body.setParam("cardNumber", cardMessage.getCard_Disp_Id());
        body.setParam("cardInnerNumber", cardMessage.getCard_number());
        HttpPush.getInstance().startRequest(getActivity(), body, WebUtil.newUrl + Constants.checkCard, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    if (map.containsKey("type")) {
                        // The cast requires the host activity to be OneCardprogressActivity. The
                        // parsed card is handed to the pay step, with no order id yet.
                        if (map.get("type").toString().equals("1")) {
                            ((OneCardprogressActivity) getActivity()).showFragment(1, cardMessage, "");
                        } else if (map.get("type").toString().equals("0")) {
                            // The same dialog now shows the server's message as a bind prompt, so
                            // scans stay blocked until it is closed.
                            DialogUtil.getInstance().showToBind(getActivity(), getPermission, responseBody.getMsg());

                        }
                    }
                } else {
                    // Closing the dialog on failure lets the next card tap start a new check.
                    getPermission.dismiss();
                }

            }
        });

    }

    SweetAlertDialog getPermission;

    protected void initView(View mView) {
        // Created each time the view is first built and released in onDestroyView.
        getPermission = new SweetAlertDialog(getActivity());
        rechargeText = mView.findViewById(R.id.recharge_text);
        rechargeVideo = mView.findViewById(R.id.recharge_video);
        super.initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Mlog.e("destroy","destroy");
        // The dialog is dismissed so it does not outlive the fragment's view, and then the
        // reference is cleared.
        if (getPermission != null) {
            getPermission.dismiss();
        }
        getPermission = null;
    }

    private void initEvent() {
        rechargeText.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), BaseWebActivity.class);
            // BaseWebActivity receives the address of the recharge explanation page through the
            // "url" extra.
            intent.putExtra("url", Constants.Recharge_explain);
            startActivity(intent);
        });
        rechargeVideo.setOnClickListener(view -> startActivity(new Intent(getActivity(), VideoActivityTwo.class)));
    }

}
