/*
 * Lists discount goods for one type id in a paged list that only loads more on pull-up.
 * onCreateView wires the views through setView and requests page 1, and each later pull-up calls
 * initData with the stored page counter. The response callback parses a PageListBean and clears
 * mList on page 1. It then appends the records, refreshes the adapter, and either advances page or
 * disables load-more by comparing against the total page count. mList backs both the adapter and
 * the item click handler, which passes the clicked item's id to the host DiscountMallActivity.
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
import com.rallatia.ccelt.mall.adapter.DiscountMallAdapter
import com.rallatia.ccelt.mall.bean.DiscountListBean
import com.rallatia.ccelt.mall.bean.PageListBean
import com.rallatia.ccelt.utils.Constants
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter

/**
 *   商品数据
 */

private const val ARG_TYPE = "type"
private const val ARG_TAG = "tag"

class DiscountMallDataFragment : Fragment() {
    /**
     * Type id from the arguments; an empty string means no typeId filter is sent.
     */
    private var id= ""
    private var mVolleyTag = "rallaTia"
    private lateinit var mAdapter: DiscountMallAdapter
    private val mList = mutableListOf<DiscountListBean>()
    /**
     * Next page to request; it starts at 1 and only advances after a successful response reports
     * more pages.
     */
    private var page= 1

    private lateinit var progressBar: ProgressBar
    private lateinit var refreshLayout: SmoothRefreshLayout
    private lateinit var emptyView: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            id = it.getString(ARG_TYPE) ?: ""
            // Without a tag, requests go out under "rallaTia".
            mVolleyTag = it.getString(ARG_TAG) ?: "rallaTia"
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_discount_mall_data, container, false)
        setView(view)
        progressBar.visibility = View.VISIBLE
        // Resetting to 1 makes a recreated view reload from the start, and the page-1 response
        // clears any kept items.
        page = 1
        initData(page)
        return view
    }

    private fun setView(view: View) {
        progressBar = view.findViewById(R.id.progressBar)
        emptyView = view.findViewById(R.id.emptyView)
        //分页刷新控件
        refreshLayout = view.findViewById(R.id.refreshLayout)
        // 只允许上拉加载更多
        refreshLayout.setMode(2)
        refreshLayout.footerView = ClassicFooter(requireContext())
        refreshLayout.setEnableKeepRefreshView(true)
        //adapter
        val recyclerView = view.findViewById<RecyclerView>(R.id.mallDataRcv)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mAdapter = DiscountMallAdapter(R.layout.item_discount_mall, mList)
        recyclerView.adapter = mAdapter
        //刷新监听
        refreshLayout.setOnRefreshListener(object : SmoothRefreshLayout.OnRefreshListener {
            override fun onRefreshBegin(isRefresh: Boolean) {
                // Only the load-more direction sends a request, and page already points at the
                // next unloaded page.
                if (!isRefresh) {
                    initData(page)
                }
            }

            override fun onRefreshComplete() {
            }
        })

        mAdapter.setOnItemClickListener { adapter, view, position ->
            (requireActivity() as DiscountMallActivity).getDetailData( mList[position].id)
        }
    }

    private fun initData(page: Int) {
        val rb = RequestBody()
        rb.isShowProgress = false
        rb.isPrintResult = true
        val map = HashMap<String, String>()
        // With id "" and page 3, the map holds only size "20" and current "3".
        if (id!="") map["typeId"] = id
        map["size"] = "20"
        map["current"] = page.toString()
        HttpPush.getInstance().startRequestNew(0, requireActivity(), rb, HttpPush.transToRealGetUrl(
            Constants.getGoodsPage, map), mVolleyTag) {
            // Ends the footer animation and hides the spinner whatever the result.
            refreshLayout.refreshComplete()
            progressBar.visibility = View.GONE
            if (it.code ==0) {
                var recordList: PageListBean<DiscountListBean>? = null
                // A JsonSyntaxException leaves recordList null, which falls through to the
                // parse-failure toast.
                try {
                    val type = object : TypeToken<PageListBean<DiscountListBean>>(){}.type
                    recordList =  Gson().fromJson(it.dataJsonStr, type)
                }catch (e:JsonSyntaxException){
                }

                if (recordList != null) {
                    val recordsData: List<DiscountListBean>? = recordList.records

                    // page here is the parameter, so only a first-page response replaces the list
                    // and later pages append.
                    if (page ==1) mList.clear()
                    if (recordsData!=null && recordsData.isNotEmpty()){
                        mList.addAll(recordsData)
                        emptyView.visibility = View.GONE
                    } else {
                        //判断第一页没数据清空
                        if (page == 1) emptyView.visibility = View.VISIBLE
                    }
                    mAdapter.notifyDataSetChanged()

                    //加载更多
                    val pages =recordList.pages
                    // If pages is 3 after loading page 2, the field becomes 3 and load-more stays
                    // on; after page 3 it is disabled.
                    if (pages > page){
                        this.page++
                        refreshLayout.setDisableLoadMore(false)
                    }else{
                        refreshLayout.setDisableLoadMore(true)
                    }
                }else{
                    CommonUtil.showToast(requireContext(),"解析失败")
                }
            }else{
                //判断第一页没数据清空
                if (page == 1) {
                    // A failed first page drops stale items; page is not advanced, so a later
                    // pull-up retries the same page.
                    mList.clear()
                    mAdapter.notifyDataSetChanged()
                }
                // The empty view shows on a failed request only when no items are listed.
                if (mList.isEmpty()) emptyView.visibility = View.VISIBLE
                CommonUtil.showToast(requireContext(),it.msg ?: "获取失败")
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(id: String, tag: String) =
            DiscountMallDataFragment().apply {
                // onCreate reads these back: the id becomes the typeId filter and the tag labels
                // every request.
                arguments = Bundle().apply {
                    putString(ARG_TYPE, id)
                    putString(ARG_TAG, tag)
                }
            }
    }
}
