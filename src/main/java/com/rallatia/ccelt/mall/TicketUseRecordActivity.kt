/*
 * Shows the paged use history of one ticket, whose id arrives through the extra that intentFor
 * sets. onCreate sets up the refresh layout and the list, then loads page 1. Each pull-down or
 * load-more calls initData, whose callback fills mList, toggles the empty view and uses the
 * reply's page count to decide whether load-more stays on. The page field is shared between the
 * refresh listener and that callback: the listener reads it or resets it to 1, and only a
 * successful reply that reports more pages advances it.
 */
package com.rallatia.ccelt.mall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.rendaTro.CommonUtil
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.adapter.TicketUseRecordAdapter
import com.rallatia.ccelt.mall.bean.PageListBean
import com.rallatia.ccelt.mall.bean.TicketUseRecordBean
import com.rallatia.ccelt.utils.Constants
import com.rallatia.operationModle.custom__bus.XBaseActivity
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody
import kotlinx.android.synthetic.main.activity_ticket_use_record.*
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader

/**优惠券使用记录*/
class TicketUseRecordActivity:XBaseActivity() {

    /**
     * Sent as ticketId on every request. It stays empty when the extra is absent, and the request
     * still goes out.
     */
    private var tId = ""

    /**
     * Next page to request. It starts at 1, is reset to 1 on pull-down and is advanced only by
     * initData after a reply that reports more pages.
     */
    private var page = 1

    /**
     * The adapter displays this same list, so initData changes it in place and then notifies the
     * adapter; replacing it would detach the adapter.
     */
    private val mList = mutableListOf<TicketUseRecordBean>()

    private lateinit var mAdapter: TicketUseRecordAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_use_record)

        tId = intent.getStringExtra(INTENT_TID) ?: ""

        initTop()
        setView()
        initData(page)
    }

    private fun setView() {
        top_title.text = "使用记录"
        refreshLayout.setMode(4)
        refreshLayout.setHeaderView(ClassicHeader(this))
        refreshLayout.setFooterView(ClassicFooter(this))
        refreshLayout.setEnableKeepRefreshView(true)
        rv.layoutManager = LinearLayoutManager(this)
        mAdapter = TicketUseRecordAdapter(R.layout.item_ticket_use_record, mList)
        rv.adapter = mAdapter
        refreshLayout.setOnRefreshListener(object : SmoothRefreshLayout.OnRefreshListener {
            override fun onRefreshBegin(isRefresh: Boolean) {
                if (isRefresh) {
                    // Pull-down restarts from page 1; load-more asks for the page that the last
                    // successful reply advanced to.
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

    private fun initData(p:Int){
        val body = RequestBody().apply {
            isShowProgress = false
            isPrintResult = true
        }
        val map = mutableMapOf<String, String>().apply {
            put("ticketId", tId)
            put("size", "20")
            put("current", p.toString())
        }
        HttpPush.getInstance().startRequestNew(0, this
                ,body
                , HttpPush.transToRealGetUrl(Constants.getTicketUseRecord,map)
                , MY_VOLLEY_TAG) { res ->
            refreshLayout.refreshComplete()
            when(res.code){
                0 -> {

                    // Malformed JSON becomes null, so the reply ends in a toast without touching
                    // the rows or the load-more state.
                    var pageListBean = try {
                        Gson().fromJson<PageListBean<TicketUseRecordBean>>(res.dataJsonStr,object:TypeToken<PageListBean<TicketUseRecordBean>>(){}.type)
                    }catch (e: JsonSyntaxException){
                        null
                    }
                    if(pageListBean == null){
                        CommonUtil.showToast(this, "解析失败")
                        return@startRequestNew
                    }
                    val list = pageListBean.records
                    // Only page 1 replaces the rows; later pages append.
                    if(p == 1)
                        mList.clear()
                    if(list != null && list.isNotEmpty()){
                        mList.addAll(list)
                        emptyView.visibility = View.GONE
                    }else{
                        // An empty later page keeps the rows already shown, so the empty view
                        // appears only when page 1 has no records.
                        if(p == 1)
                            emptyView.visibility = View.VISIBLE
                    }
                    mAdapter.notifyDataSetChanged()
                    val pages = pageListBean.pages
                    // For example, with pages 3 and p 1, page moves to 2 and load-more stays on;
                    // with p 3, load-more is turned off.
                    if(pages > p){
                        ++page
                        refreshLayout.setDisableLoadMore(false)
                    }else{
                        refreshLayout.setDisableLoadMore(true)
                    }
                }
                else -> {
                    // A failed first page clears the rows; on any failure the empty view is shown,
                    // even while rows from earlier pages are still listed.
                    if(p == 1){
                        mList.clear()
                        mAdapter.notifyDataSetChanged()
                    }
                    emptyView.visibility = View.VISIBLE
                    CommonUtil.showToast(this, res.msg ?: "获取失败")
                }
            }
        }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy; initData tags each of its requests with MY_VOLLEY_TAG.
        cancelMyVolleyRequest()
        super.onDestroy()
    }

    companion object{
        private const val INTENT_TID = "intent_tid"
        @JvmStatic
        fun intentFor(context:Context,tId:String): Intent {
            return Intent(context, TicketUseRecordActivity::class.java)
                    .putExtra(INTENT_TID, tId)
        }
    }
}
