/*
 * Shows one page-by-page list of discount-mall orders filtered by a status string, with
 * pull-to-refresh and load-more, and lets the user cancel, pay for or open an order. The status
 * and a request tag arrive through newInstance arguments and are read in onCreate. onCreateView
 * builds the views in setView and then loads page 1 through initData. initData's callback rewrites
 * the shared mList, toggles the empty view and advances the page field, which the refresh listener
 * reuses for load-more. cancelOrder posts a cancel request and, on success, reloads from page 1.
 */
package com.rallatia.ccelt.mall

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalveDex.Mlog
import com.rendaTro.CommonUtil
import com.rendaTro.WebUtil
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.adapter.DiscountMallOrderAdapter
import com.rallatia.ccelt.mall.bean.DiscountMallOrderBean
import com.rallatia.ccelt.mall.bean.PageListBean
import com.rallatia.ccelt.utils.Constants
import com.rallatia.operationModle.auxiliary.view.CustomProgressDialog
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody
import com.rentarex.ResponseBody.ResponseBody
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader

class DiscountMallOrderDataFragment : Fragment() {

    companion object {
        private const val ARG_STATUS = "status"
        private const val ARG_TAG = "tag"

        @JvmStatic
        fun newInstance(status: String, tag: String): DiscountMallOrderDataFragment {
            return DiscountMallOrderDataFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_STATUS, status)
                    putString(ARG_TAG, tag)
                }
            }
        }
    }

    private var progressDialog: CustomProgressDialog? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyView: LinearLayout
    private lateinit var refreshLayout: SmoothRefreshLayout
    private lateinit var mAdapter: DiscountMallOrderAdapter
    /**
     * Tag passed with every request this fragment starts; the default applies only when no tag
     * argument was given.
     */
    private var mVolleyTag: String = "rallaTia"
    /**
     * Sent as the "statuses" query value of the list request, and defaults to "0" when the
     * argument is missing.
     */
    private var status: String = "0"
    /**
     * Backing list the adapter is built around; it is changed in place and the adapter notified,
     * never replaced by a new list.
     */
    private val mList = mutableListOf<DiscountMallOrderBean>()
    /**
     * Next page to request; it is reset to 1 on refresh and advanced by initData only when the
     * server reports more pages.
     */
    private var page: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            status = it.getString(ARG_STATUS) ?: "0"
            mVolleyTag = it.getString(ARG_TAG) ?: "rallaTia"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_discount_mall_order_data, container, false)
        setView(view)
        // Each new view starts again from page 1, so coming back to the fragment reloads the first
        // page instead of appending to the old list.
        page = 1
        initData(page)
        return view
    }

    private fun setView(view: View) {
        progressDialog = CustomProgressDialog(requireContext())
        progressDialog?.apply {
            setCanceledOnTouchOutside(false)
            setCancelable(true)
        }
        progressBar = view.findViewById(R.id.progressBar)
        emptyView = view.findViewById(R.id.emptyView)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout.apply {
            setMode(4)
            headerView = ClassicHeader(requireContext())
            footerView = ClassicFooter(requireContext())
            setEnableKeepRefreshView(true)
            autoRefresh(false)
        }
        val rvData = view.findViewById<RecyclerView>(R.id.rvData)
        rvData.layoutManager = LinearLayoutManager(requireContext())
        mAdapter = DiscountMallOrderAdapter(R.layout.item_discount_mall_order, mList)
        rvData.adapter = mAdapter
        // Position indexes mList directly, so the list must stay in step with what the adapter
        // shows, which initData keeps by notifying after every change.
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity(DiscountMallOrderDetailActivity.intentFor(requireContext(), mList[position]))
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tvCancel -> {
                    // Asks for confirmation first and only then calls cancelOrder with that row's
                    // order number.
                    AlertDialog.Builder(requireContext()).setTitle("温馨提示").setMessage("是否确认取消订单？")
                        .setNegativeButton("我再想想") { dialog, _ -> dialog.dismiss() }
                        .setPositiveButton("取消订单") { _, _ -> cancelOrder(mList[position].orderNo) }
                        .show()
                }
                R.id.tvPay -> {
                    val orderBean = mList[position]
                    // Status "0" opens the payment dialog in the host, so the host must be a
                    // DiscountMallOrderActivity or the cast throws; any other status opens the
                    // order detail.
                    when (orderBean.status) {
                        "0" -> (requireActivity() as DiscountMallOrderActivity).showPayDialog(
                            orderBean.orderNo,
                            orderBean.actualAmount
                        )

                        else -> startActivity(
                            DiscountMallOrderDetailActivity.intentFor(
                                requireContext(),
                                mList[position]
                            )
                        )
                    }
                }
            }
        }
        refreshLayout.setOnRefreshListener(object : SmoothRefreshLayout.OnRefreshListener {
            override fun onRefreshBegin(isRefresh: Boolean) {
                // A refresh restarts at page 1, while a load-more requests whatever page the last
                // successful load left in the field.
                if (isRefresh) {
                    page = 1
                    initData(page)
                } else {
                    initData(page)
                }
            }

            override fun onRefreshComplete() {
            }
        })
    }

    /**
     * The parameter page shadows the field: inside the callback, page is the number that was
     * requested and this.page is the field.
     */
    private fun initData(page: Int) {
        val params = mutableMapOf<String, String>()
        with(params) {
            // Fixed page size of 20 records per request.
            put("size", "20")
            put("current", page.toString())
            put("tradeType", "0")
            put("num", "1")
            put("statuses", status)
        }
        HttpPush.getInstance().startRequestNew(
            0,
            requireActivity(),
            RequestBody(),
            HttpPush.transToRealGetUrl(
                Constants.getDiscountOrderList, params
            ),
            mVolleyTag
        ) { responseBody: ResponseBody? ->
            progressDialog?.dismiss()
            // The loading indicators are cleared before the code check, so they also stop when the
            // request fails.
            refreshLayout.refreshComplete()
            progressBar.visibility = View.GONE
            if (responseBody?.code == 0) {
                // Malformed JSON becomes null and is reported as a parse failure, which leaves the
                // list unchanged.
                val bean: PageListBean<DiscountMallOrderBean>? = try {
                    Gson().fromJson<PageListBean<DiscountMallOrderBean>>(
                        responseBody.dataJsonStr,
                        object : TypeToken<PageListBean<DiscountMallOrderBean>>() {}.type
                    )
                } catch (e: JsonSyntaxException) {
                    null
                }
                if (bean == null) {
                    CommonUtil.showToast(requireContext(), "解析失败")
                    return@startRequestNew
                }
                val beanList = bean.records
                // Page 1 replaces the list, while later pages are appended to it.
                if (page == 1) {
                    mList.clear()
                }
                if (!beanList.isNullOrEmpty()) {
                    mList.addAll(beanList)
                    emptyView.visibility = View.GONE
                } else if (page == 1) {
                    emptyView.visibility = View.VISIBLE
                }
                mAdapter.notifyDataSetChanged()
                // Example: with pages = 3, a successful load of page 1 sets the field to 2 and
                // keeps load-more on, while a load of page 3 turns it off.
                if (bean.pages > page) {
                    this.page = page + 1
                    refreshLayout.setDisableLoadMore(false)
                } else {
                    refreshLayout.setDisableLoadMore(true)
                }
            } else {
                // A failed first page empties the list, but a failed later page keeps the rows
                // already loaded.
                if (page == 1) {
                    mList.clear()
                    mAdapter.notifyDataSetChanged()
                }
                if (mList.isEmpty()) emptyView.visibility = View.VISIBLE
                CommonUtil.showToast(requireContext(), responseBody?.msg ?: "获取失败")
            }
        }
    }


    private fun cancelOrder(orderNo: String?) {
        // On success the dialog stays up through the reload, because initData's callback dismisses
        // it; each failure path dismisses it here instead.
        progressDialog?.show()
        HttpPush.getInstance().startRequestNew(
            1,
            requireActivity(),
            RequestBody().apply {
                setParam("orderNo", orderNo)
            },
            WebUtil.ipNew + Constants.cancelOrder,
            mVolleyTag
        ) { responseBody: ResponseBody? ->
            if (responseBody?.code == 0) {
                // The data is read as a JSON boolean; a parse error is logged and counted as
                // false, which takes the failure branch.
                val bean: Boolean = try {
                    Gson().fromJson(responseBody.dataJsonStr, Boolean::class.java)
                } catch (e: JsonSyntaxException) {
                    Mlog.e("DiscMallOrderDataFrag", e.message)
                    false
                }
                if (bean == true) {
                    page = 1
                    initData(page)
                    CommonUtil.showToast(requireContext(), "取消订单成功")
                } else {
                    CommonUtil.showToast(requireContext(), responseBody.msg ?: "取消订单失败")
                    progressDialog?.dismiss()
                }
            } else {
                CommonUtil.showToast(requireContext(), responseBody?.msg ?: "取消订单失败")
                progressDialog?.dismiss()
            }
        }
    }
}
