/*
 * Shows a paged list of MyDiscountTicketBean records, fetched with ticketStatus 1 and 20 per page,
 * with pull-to-refresh and load-more from SmoothRefreshLayout. onCreateView binds the views and
 * requests page 1. A refresh resets page to 1, and a load-more requests the page that the previous
 * response already advanced. Each response replaces or extends mList, switches the empty view, and
 * allows load-more only while more pages remain. Requests carry mVolleyTag, which comes from the
 * arguments set by newInstance.
 */
package com.rallatia.ccelt.mall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendaTro.CommonUtil
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.adapter.MyDiscountTicketInvalidAdapter
import com.rallatia.ccelt.mall.bean.MyDiscountTicketBean
import com.rallatia.ccelt.mall.bean.PageListBean
import com.rallatia.ccelt.utils.Constants
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader
import java.util.HashMap

class TicketInvalidFragment : Fragment() {
    private lateinit var rv: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var refreshLayout: SmoothRefreshLayout
    private lateinit var emptyView: LinearLayout
    private lateinit var mAdapter: MyDiscountTicketInvalidAdapter
    private val mList = mutableListOf<MyDiscountTicketBean>()
    /**
     * Next page to request; it is set to 1 on a fresh load and advanced only by a successful
     * response that reports more pages.
     */
    private var page = 1


    private var mVolleyTag: String = "rallaTia"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { mVolleyTag = it.getString(ARG_V_TAG, "rallaTia") }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ticket_invalid, container, false)
        setView(view)
        progressBar.visibility = View.VISIBLE
        page = 1
        initData(page)
        return view
    }


    private fun setView(view: View) {
        rv = view.findViewById(R.id.rv)
        progressBar = view.findViewById(R.id.progressBar)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        emptyView = view.findViewById(R.id.emptyView)
        refreshLayout.setMode(4)
        refreshLayout.setHeaderView(ClassicHeader(requireContext()))
        refreshLayout.setFooterView(ClassicFooter(requireContext()))
        refreshLayout.setEnableKeepRefreshView(true)
        rv.layoutManager = LinearLayoutManager(requireContext())
        mAdapter =
            MyDiscountTicketInvalidAdapter(R.layout.item_my_discount_ticket_invalid, mList)
        rv.adapter = mAdapter
        // The position indexes mList, the same list the adapter displays, so the tapped bean is
        // passed to the detail screen.
        mAdapter.setOnItemClickListener { _, _, i ->
            startActivity(
                MyDiscountTicketDetailActivity.intentFor(
                    requireActivity(), mList[i]
                )
            )
        }
        refreshLayout.setOnRefreshListener(object :
            SmoothRefreshLayout.OnRefreshListener {
            override fun onRefreshBegin(isRefresh: Boolean) {
                // A pull-down refresh starts again from page 1, while a load-more requests the
                // field page, which the previous response already moved past the last loaded page.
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

    private fun initData(page: Int) {
        val body = RequestBody()
        body.isShowProgress = false
        body.isPrintResult = true
        val param = HashMap<String, String>()
        param["ticketStatus"] = "1"
        param["size"] = "20"
        // current carries the requested page number, so size and current together select records
        // 20 at a time.
        param["current"] = page.toString()
        HttpPush.getInstance().startRequestNew(
            0,
            requireActivity(),
            body,
            HttpPush.transToRealGetUrl(Constants.getDiscountTicket, param),
            mVolleyTag,
            {
                // Both refresh states end on every response, whether it succeeds or fails.
                refreshLayout.refreshComplete()
                progressBar.visibility = View.GONE
                if (it.code == 0) {
                    // A JSON syntax error gives null and a toast, and the list is left untouched.
                    val pageListBean = try {
                        Gson().fromJson<PageListBean<MyDiscountTicketBean>>(
                            it.dataJsonStr, object : TypeToken<PageListBean<MyDiscountTicketBean>?>() {}.type
                        )
                    } catch (e: JsonSyntaxException) {
                        null
                    }
                    if (pageListBean == null) {
                        CommonUtil.showToast(requireContext(), "解析失败")
                        return@startRequestNew
                    }
                    val records = pageListBean.records
                    // Inside this callback, page is the request's parameter and not the field, so
                    // the list is cleared only for a page-1 response.
                    if (page == 1) mList.clear()
                    // An empty later page leaves both the list and the empty view unchanged.
                    if (records.isNullOrEmpty()) {
                        if (page == 1) emptyView.visibility = View.VISIBLE
                    } else {
                        mList.addAll(records)
                        emptyView.visibility = View.GONE
                    }
                    mAdapter.notifyDataSetChanged()
                    // Example: with pages = 3, the response for page 1 moves the field to 2 and
                    // keeps load-more on; the response for page 3 finds 3 > 3 false and turns it
                    // off.
                    if (pageListBean.pages > page) {
                        // this.page refers to the field, because the parameter page shadows it
                        // here.
                        this.page++
                        refreshLayout.setDisableLoadMore(false)
                    } else {
                        refreshLayout.setDisableLoadMore(true)
                    }
                } else {
                    // Only a failed first-page request clears the list. The empty view is shown
                    // only when no items are listed.
                    if (page == 1) {
                        mList.clear()
                        mAdapter.notifyDataSetChanged()
                    }
                    if (mList.isEmpty()) emptyView.visibility = View.VISIBLE
                    CommonUtil.showToast(requireContext(), it.msg ?: "获取失败")
                }
            })
    }

    companion object {

        private const val ARG_V_TAG = "v_tag"

        /**
         * Builds the fragment with the request tag stored in its arguments, which onCreate reads
         * back.
         */
        @JvmStatic
        fun newInstance(volleyTag: String) =
            TicketInvalidFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_V_TAG, volleyTag)
                }
            }
    }
}
