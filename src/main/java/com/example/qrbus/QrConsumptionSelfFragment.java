/*
 * Shows a paged list of the user's consumption records fetched from the server; isNoPay selects
 * between unpaid credit records and ordinary records, and sets the empty-state text to match.
 * initView builds the list, adapter and pull-to-refresh layout, then loads the first page. Each
 * initData call requests the page held in pager and, when a non-empty reply arrives, appends its
 * items to the shared list and advances pager. An item's pay action opens a confirmation dialog,
 * and confirming calls pay, which reloads from page 1 when the reply succeeds with a message.
 */
package com.example.qrbus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.adapter.QrConsumptionSelfAdapter;
import com.example.qrbus.bean.QrConsumptionBean;
import com.example.qrbus.dialog.SelfDialog;
import com.example.qrbus.util.QrConstant;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter;
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link QrConsumptionSelfFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link QrConsumptionSelfFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class QrConsumptionSelfFragment extends Fragment {
    /**
     * Next page number to request. It is reset to 1 on pull-down refresh or after a payment and
     * raised only after a page returns items, so after pages 1 and 2 have loaded it holds 3.
     */
    private int pager = 1;
    RecyclerView recyclerview;
    /**
     * Backing list shared with the adapter. It is changed in place with clear and addAll before
     * each notify, so assigning a new list would leave the adapter showing the old one.
     */
    List<QrConsumptionBean.DetailBean> qrConsumptionBeans = new ArrayList<>();
    QrConsumptionSelfAdapter qrConsumptionSelfAdapter;
    SmoothRefreshLayout smoothRefreshLayout;
    View mView;
    // the fragment initialization parameter
    private static final String ARG_PARAM1 = "param1";
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private View errorView;
    LinearLayout first_content;
    /**
     * True loads unpaid credit records and their empty-state text; false loads ordinary
     * consumption records.
     */
    boolean isNoPay;
    public QrConsumptionSelfFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment QrConsumptionSelfFragment.
     */
    public static QrConsumptionSelfFragment newInstance(boolean param1) {
        QrConsumptionSelfFragment fragment = new QrConsumptionSelfFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, param1);
        // Also stored in the arguments, which onCreate reads back, so the flag is restored when
        // the system recreates the fragment from its arguments.
        fragment.isNoPay = param1;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to false when the key is absent.
            isNoPay = getArguments().getBoolean(ARG_PARAM1,false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and initialized once per instance; later calls reuse it, keeping
        // the loaded rows and the current pager.
        if (mView == null){
            mView = inflater.inflate(R.layout.qr_consumption_self_fragment, container, false);
            initView(mView);
        }
        // A reused view may still be attached to its previous container, and Android throws when a
        // view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

/**
 * Must run after isNoPay is settled, since it picks the empty-state text here and initData picks
 * the endpoint from it.
 */
private void initView(View mView) {
    recyclerview = (RecyclerView) mView.findViewById(R.id.recyclerview);
    errorView = mView.findViewById(R.id.error_layout);
    first_content = (LinearLayout) mView.findViewById(R.id.first_content);
    if (isNoPay){
        ((TextView)errorView.findViewById(R.id.error_text)).setText("无信用卡未支付记录");
    }else {
        ((TextView)errorView.findViewById(R.id.error_text)).setText("暂无春城通消费记录");
    }

    qrConsumptionSelfAdapter = new QrConsumptionSelfAdapter(qrConsumptionBeans,getActivity());
    qrConsumptionSelfAdapter.setOnItemClick(new QrConsumptionSelfAdapter.OnItemClick() {
        @Override
        public void payMoney(final QrConsumptionBean.DetailBean detailBean) {
            // pay runs only from the confirm button; both buttons dismiss the dialog first.
            final SelfDialog selfDialog = new SelfDialog(getActivity());
            selfDialog.setMessage("确定还款吗？");
            selfDialog.setYesOnclickListener("确定", new SelfDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    selfDialog.dismiss();
                    pay(detailBean);
                }
            });
            selfDialog.setNoOnclickListener("取消", new SelfDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    selfDialog.dismiss();
                }
            });
            selfDialog.show();
        }
    });
    recyclerview.setAdapter(qrConsumptionSelfAdapter);
    recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
    smoothRefreshLayout = (SmoothRefreshLayout) mView.findViewById(R.id.smoothRefreshLayout);
    smoothRefreshLayout.setMode(4);
    smoothRefreshLayout.setHeaderView(new ClassicHeader(getActivity()));
    smoothRefreshLayout.setFooterView(new ClassicFooter(getActivity()));
    smoothRefreshLayout.setEnableKeepRefreshView(true);
    smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefreshBegin(boolean isRefresh) {
            // Pull-down refresh restarts at page 1; a load-more keeps pager so the next page is
            // appended.
            if (isRefresh) {
                pager = 1;
                initData();
            } else {
                initData();
            }
            // The request is asynchronous, so the refresh indicator is ended here before the reply
            // is handled.
            smoothRefreshLayout.refreshComplete();
        }

        @Override
        public void onRefreshComplete() {

        }
    });

    initData();
}


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Sends the same creditPay request as pay but takes an order id directly; on success it only
     * shows the message and does not reload the list.
     */
    public void payMoney(String id){
        RequestBody requestBody=new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setParam("orderId",id);
        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl + QrConstant.creditPay, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // Only code 1 counts as success; any other code is ignored without feedback.
                if (responseBody.getCode()==1){
                    responseBody.getMap();
                    if (!TextUtils.isEmpty(responseBody.getMsg())){
                        CommonUtil.showToast(getActivity(),responseBody.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, otherwise attaching fails with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * The user id is sent as "id" and the page as "pageNo" to one of two endpoints, chosen by
     * isNoPay.
     */
    private void initData() {
        RequestBody requestBody=new RequestBody();
        requestBody.setParam("id", TokenSavemanager.userId());
        requestBody.setParam("pageNo",pager);
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        requestBody.setShowProgress(true);
        // Records the page at send time so the reply can be matched against pager when it arrives;
        // for example, if a refresh resets pager to 1 while page 3 is pending, the page 3 reply is
        // dropped.
        final int requestedPage = pager;
        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl+(isNoPay?QrConstant.getCreditDetail:QrConstant.getDetail), new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // A response for a page other than the one now expected is outdated.
                if (requestedPage != pager) {
                    return;
                }
                // On page 1 the old rows are dropped only when the reply arrives, so they stay
                // visible while loading.
                if(pager == 1){
                    qrConsumptionBeans.clear();
                }
                if (responseBody.getCode()==1){
                    QrConsumptionBean qrConsumptionBean=responseBody.dataToBean(QrConsumptionBean.class);
                    // An empty first page shows the error view. An empty later page marks the end
                    // of data: a toast shows the server message or a fallback, and pager stays
                    // unchanged, so the next load-more asks for the same page.
                    if (qrConsumptionBean.getDetail()==null||qrConsumptionBean.getDetail().size()==0){
                        if (pager==1){
                            showError();
                            return;
                        }
                        QrConstant.showToast(getContext(),TextUtils.isEmpty(responseBody.getMsg())?"暂无数据！":responseBody.getMsg());
                        return;
                    }
                    showContent();
                    qrConsumptionBeans.addAll(qrConsumptionBean.getDetail());
                    qrConsumptionSelfAdapter.notifyDataSetChanged();
                    // Advances only after items were added, so a failed or empty reply repeats the
                    // same page.
                    pager++;
                }else {
                    // Any code other than 1 clears the whole list, even when a later page was
                    // requested.
                    showError();
                }
            }
        });
    }


    /**
     * Clears the rows and notifies the adapter so no stale items remain behind the error view.
     */
    private void showError() {
        qrConsumptionBeans.clear();
        qrConsumptionSelfAdapter.notifyDataSetChanged();
        // errorView is only set in initView, so it is null until the view has been created.
        if (errorView != null){
            errorView.setVisibility(View.VISIBLE);
        }
    }
    private void showContent() {
        if (errorView != null){
            errorView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The list reloads from page 1 only when the reply has code 1 and a non-empty message; the
     * order id comes from the tapped item.
     */
    public void pay(QrConsumptionBean.DetailBean result) {
        RequestBody requestBody=new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setParam("orderId",result.getId());
        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl + QrConstant.creditPay, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode()==1){
                    responseBody.getMap();
                    if (!TextUtils.isEmpty(responseBody.getMsg())){
                        CommonUtil.showToast(getActivity(),responseBody.getMsg());
                        pager = 1;
                        initData();
                    }
                }
            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
