/*
 * Shows a paged list of ticket-use records, fetched 20 per request, with pull-to-refresh and
 * load-more. onCreate builds the views and then requests page 1. The refresh listener requests
 * page 1 again on refresh, or the stored next page on load-more. Each successful response fills
 * the shared mList that the adapter displays, advances page only while the server reports more
 * pages, and turns load-more on or off to match.
 */
package com.rallatia.ccelt.mall

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.rendaTro.CommonUtil
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.adapter.MyTravelRecordAdapter
import com.rallatia.ccelt.mall.bean.PageListBean
import com.rallatia.ccelt.mall.bean.TicketUseRecordBean
import com.rallatia.ccelt.utils.Constants
import com.rallatia.operationModle.custom__bus.XBaseActivity
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody
import kotlinx.android.synthetic.main.activity_my_travel_record.*
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader

/**
 * 我的乘车记录
 */
class MyTravelRecordActivity : XBaseActivity() {
    /**
     * The next page to request, counting from 1. Pull-to-refresh resets it, and it only advances
     * after a response reports further pages.
     */
    private var page = 1
    /**
     * The adapter holds this same list instance, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private var mList = mutableListOf<TicketUseRecordBean>()
    private lateinit var mAdapter: MyTravelRecordAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_travel_record)

        initTop()
        setView()
        initData(page)
    }

    private fun setView() {
        top_title.text = "我的乘车记录"
        refreshLayout.mode = 4
        refreshLayout.setHeaderView(ClassicHeader(this))
        refreshLayout.setFooterView(ClassicFooter(this))
        refreshLayout.setEnableKeepRefreshView(true)
        rv.layoutManager = LinearLayoutManager(this)
        mAdapter = MyTravelRecordAdapter(R.layout.item_my_travel_record,mList)
        rv.adapter = mAdapter
        refreshLayout.setOnRefreshListener(object : SmoothRefreshLayout.OnRefreshListener {
            override fun onRefreshBegin(isRefresh: Boolean) {
                if (isRefresh) {
                    page = 1
                    initData(page)
                } else {
                    // The field already points past the last loaded page, so this fetches the
                    // following page.
                    initData(page)
                }
            }

            override fun onRefreshComplete() {}
        })
    }

    /**
     * The parameter hides the field, so the callback compares against the page that was requested,
     * and only this.page changes the field.
     */
    private fun initData(page: Int) {
        val requestDefaultBody = RequestBody()
        requestDefaultBody.setShowProgress(false)
        requestDefaultBody.setPrintResult(true)
        val hashMap = HashMap<String, String>()
        hashMap["size"] = "20"
        hashMap["current"] = "$page"
        val mUrl = Constants.getTicketUseRecord
        val skipGetUrl = HttpPush.transToRealGetUrl(mUrl, hashMap)
        // The callback first ends the refresh animation so it stops on every outcome.
        HttpPush.getInstance().startRequestNew(
            0,
            this,
            requestDefaultBody,
            skipGetUrl,
            MY_VOLLEY_TAG
        ) { responseBody ->
            refreshLayout.refreshComplete()
            if (responseBody.code == 0) {
                val bean: PageListBean<TicketUseRecordBean>?
                bean = try {
                    val gson = Gson()
                    gson.fromJson(responseBody.dataJsonStr, object :TypeToken<PageListBean<TicketUseRecordBean>>() {}.type)
                } catch (e: JsonSyntaxException) {
                    null
                }
                // After a parse failure the list and page stay unchanged, so the next load-more
                // asks for the same page again.
                if (bean == null) {
                    CommonUtil.showToast(this, "解析失败")
                    return@startRequestNew
                }
                val beanList = bean.records
                // The list is cleared only for page 1, so a refresh replaces the records and later
                // pages append to them.
                if (page == 1) {
                    mList.clear()
                }
                if (beanList != null && beanList.isNotEmpty()) {
                    mList.addAll(beanList)
                    emptyView.visibility = View.GONE
                } else {
                    if (page == 1) {
                        emptyView.visibility = View.VISIBLE
                    }
                }
                mAdapter.notifyDataSetChanged()
                val pages = bean.pages
                // For example, if pages is 3 after loading page 1, the field becomes 2 and
                // load-more stays enabled. After page 3 loads, 3 is not greater than 3, so
                // load-more is disabled.
                if (pages > page) {
                    this.page++
                    refreshLayout.setDisableLoadMore(false)
                } else {
                    refreshLayout.setDisableLoadMore(true)
                }
            } else {
                // A failed first page empties the list, and the empty view and message appear for
                // a failure on any page.
                if (page == 1) {
                    mList.clear()
                    mAdapter.notifyDataSetChanged()
                }
                emptyView.visibility = View.VISIBLE
                CommonUtil.showToast(this, responseBody.msg ?: "获取失败")
            }
        }
    }

    override fun onDestroy() {
        cancelMyVolleyRequest()
        super.onDestroy()
    }
}
