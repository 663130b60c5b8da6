/*
 * Shows a paged news list in a RecyclerView inside a SmoothRefreshLayout, loading each page from
 * the news-list endpoint. Pull-down refresh and load-more both go through getdata, which resets or
 * keeps currPage and sends the page number. The response callback merges the returned items into
 * mainBeen, the list the adapter was built on, so changing that list and then calling notify is
 * what updates the screen. Banner entries survive a first-page reload, and tapping an item of view
 * type 0 opens NewsDetailWebActivity with that item's id.
 */
package com.rallatia.ccelt

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.rendaTro.WebUtil
import com.rallatia.ccelt.bean.MainBannerBean
import com.rallatia.ccelt.bean.MainBean
import com.rallatia.ccelt.bean.MainNewBean
import com.rallatia.ccelt.utils.Constants
import com.rallatia.operationModle.custom__bus.XBaseActivity
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody
import kotlinx.android.synthetic.main.news_layout.*
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader

class NewsActivity : XBaseActivity(){

    /**
     * Next page to request, starting at 1. It is reset to 1 on refresh and advanced only after a
     * response returns at least one item, so after an empty page the next load-more asks for the
     * same page again.
     */
    var currPage = 1

    lateinit var mainAdapter:MainAdapter

    /**
     * Backing list shared with mainAdapter by reference, so every change here must be followed by
     * a notify call on the adapter.
     */
    var mainBeen = ArrayList<MainBean>()

   override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
       setContentView(R.layout.news_layout)
       initView()
   }

    override fun initView() {
        initTop()
        top_title.text = "最新资讯"
        mainAdapter = MainAdapter(mainBeen,this)
        mainAdapter.setOnItemClick(object :MainFragment.OnItemClick{
            override fun onClick(view: View, viewType: Int, postion: Int) {
                if (viewType == 0) {
                    // Rows of type 0 are expected to be MainNewBean.NewBean, and the cast throws
                    // if another bean sits at that position.
                    val b = mainBeen[postion] as MainNewBean.NewBean
                    startActivity(NewsDetailWebActivity.intentFor(this@NewsActivity, b.id), ActivityOptionsCompat.makeSceneTransitionAnimation(this@NewsActivity).toBundle())
                }

            }

            override fun onClick(view: View, viewType: Int) {
            }
        })
        smoothRefreshLayout.setMode(4)
        smoothRefreshLayout.setHeaderView(ClassicHeader(this))
        smoothRefreshLayout.setFooterView(ClassicFooter(this))
        smoothRefreshLayout.setEnableKeepRefreshView(true)
        smoothRefreshLayout.autoRefresh(false)
        // The listener is installed before autoRefresh(true) below, so that automatic refresh
        // reaches getdata.
        smoothRefreshLayout.setOnRefreshListener(object : SmoothRefreshLayout.OnRefreshListener{
            override fun onRefreshBegin(isRefresh: Boolean) {
                // For this listener, isRefresh is true for a pull-down refresh, which restarts at
                // page 1, and false for a footer load-more, which keeps the current currPage.
                if (isRefresh){
                    getdata(true)
                }else{
                    getdata(false)
                }
                smoothRefreshLayout.refreshComplete()
            }

            override fun onRefreshComplete() {
            }

        })
        smoothRefreshLayout.autoRefresh(true)
        new_list.layoutManager = LinearLayoutManager(this)
        new_list.adapter = mainAdapter
    }

    private fun getdata(fresh:Boolean){
        if (fresh){
            currPage = 1
        }
        mainAdapter.notifyDataSetChanged()
        val body = RequestBody()
        body.isPrintRequest = true
        body.isPrintResult = true
        body.isShowProgress = false
        // currPage is read when the request is sent, and the callback later checks the same field
        // to decide between replacing and appending.
        body.setParam("currPage", currPage)
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + Constants.getNewsList) { requestBody ->
            Log.e("路径","到这里了")
            // Only code 1 counts as success. Any other code leaves both the list and currPage
            // unchanged.
            if (requestBody.code == 1) {
                val bean = requestBody.dataToBean(MainNewBean::class.java)
                // A response with type 0 ends handling without touching the list or the page
                // counter.
                if (bean.type == 0)
                    return@startRequest
                if (currPage == 1) {
                    // First page: drop everything except banners before adding the news items
                    val list1 = ArrayList<MainBean>()
                    // Collects every entry that is not a banner, so banners stay in place while
                    // old news rows are removed. For example, [banner, n1, n2] becomes [banner]
                    // before the new page is appended.
                    for (b in mainBeen) {
                        if (b is MainBannerBean)
                            continue
                        list1.add(b)
                    }

                    mainBeen.removeAll(list1)

                    // A full refresh notification follows the bulk removal because the removed
                    // indices are not tracked.
                    mainAdapter.notifyDataSetChanged()
                    for ( b in bean.data) {
                        mainBeen.add(b)
                        // Each item is announced at the index indexOf finds for it, which is the
                        // new last position unless an equal item already appears earlier in the
                        // list.
                        mainAdapter.notifyItemInserted(mainBeen.indexOf(b))
                    }

                } else {
                    for (b in bean.data) {
                        mainBeen.add(b)
                        mainAdapter.notifyItemInserted(mainBeen.indexOf(b))
                    }

                }

                if (bean.data.size > 0) {
                    currPage++
                }
            }
        }
    }
}
