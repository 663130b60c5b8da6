/*
 * Lists tickets fetched with ticketStatus 0 page by page, opens a ticket's detail screen when a
 * row is tapped, and fetches and shows a QR code when a row's show-code button is tapped. onCreate
 * takes the request tag from the arguments set by newInstance. onCreateView builds the views in
 * setView and loads page 1 behind a progress bar. Pull-down and load-more both go through
 * initData, whose callback fills mList, sets the empty view and enables load-more from the reply's
 * page count. getQrCode runs separately behind a progress dialog and hands the parsed code to
 * ShowCodeDialog.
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
import com.rendaTro.WebUtil
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.rallatia.ccelt.R
import com.rallatia.ccelt.mall.adapter.MyDiscountTicketAdapter
import com.rallatia.ccelt.mall.bean.DiscountQrBean
import com.rallatia.ccelt.mall.bean.MyDiscountTicketBean
import com.rallatia.ccelt.mall.bean.PageListBean
import com.rallatia.ccelt.utils.Constants
import com.rallatia.operationModle.auxiliary.view.CustomProgressDialog
import com.rentarex.HttpPush
import com.rentarex.ReaquestBody.RequestBody
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader

/**可使用优惠券*/
class TicketValidFragment:Fragment() {

    /**
     * These are bound in setView from the inflated layout, and the network callbacks use them, so
     * setView must run before initData.
     */
    private lateinit var refreshLayout: SmoothRefreshLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var rv: RecyclerView
    private lateinit var mAdapter: MyDiscountTicketAdapter
    private lateinit var emptyView: LinearLayout

    /**
     * Tags every request this fragment starts. It stays "rallaTia" when the fragment is created
     * without newInstance or with a null tag.
     */
    private var mVolleyTag = "rallaTia"

    /**
     * Next page to request. It is reset to 1 each time the view is created or pulled down, and
     * advanced only after a reply that reports more pages.
     */
    private var page = 1

    /**
     * This list belongs to the fragment, not the view, so it outlives a recreated view; the next
     * page-1 reply clears it before refilling it.
     */
    private val mList = mutableListOf<MyDiscountTicketBean>()

    /**
     * Created in setView. It is shown while a QR code request is pending and dismissed when that
     * request's reply arrives.
     */
    private var progressDialog: CustomProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing arguments bundle keeps the default, and a null stored value falls back to
            // the same default.
            mVolleyTag = it.getString(ARG_V_TAG)?:"rallaTia"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ticket_valid, container, false)
        setView(view)
        // The bar stays visible until the first reply hides it, whether that reply succeeds or
        // fails.
        progressBar.visibility = View.VISIBLE
        page = 1
        initData(page)
        return view
    }

    private fun setView(view:View){

        // The back key can cancel the dialog, but a touch outside it cannot.
        progressDialog = CustomProgressDialog(requireActivity())
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.setCancelable(true)

        rv = view.findViewById(R.id.rv)
        progressBar = view.findViewById(R.id.progressBar)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        emptyView = view.findViewById(R.id.emptyView)


        refreshLayout.setMode(4)
        refreshLayout.setHeaderView(ClassicHeader(requireContext()))
        refreshLayout.setFooterView(ClassicFooter(requireContext()))
        refreshLayout.setEnableKeepRefreshView(true)
        rv.layoutManager = LinearLayoutManager(requireContext())
        mAdapter = MyDiscountTicketAdapter(R.layout.item_my_discount_ticket, mList)
        rv.adapter = mAdapter

        // Only the tvShowCode child is handled; its position indexes mList, which is the list the
        // adapter displays.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.tvShowCode -> {
                    val item = mList[position]
                    getQrCode(item.id)
                }
            }
        }

        // Passes the whole ticket item to the detail screen through its intentFor.
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity(MyDiscountTicketDetailActivity.intentFor(requireActivity(),mList[position]))
        }

        refreshLayout.setOnRefreshListener(object : SmoothRefreshLayout.OnRefreshListener {
            override fun onRefreshBegin(isRefresh: Boolean) {
                if (isRefresh) {
                    // Pull-down restarts at page 1; load-more asks for the page that the last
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
            // The status filter is fixed; size asks for 20 rows, and current is the page number p.
            put("ticketStatus", "0")
            put("size", "20")
            put("current", p.toString())
        }
        HttpPush.getInstance().startRequestNew(0, requireActivity()
                ,body
                , HttpPush.transToRealGetUrl(Constants.getDiscountTicket,map)
                , mVolleyTag) { res ->
            refreshLayout.refreshComplete()
            progressBar.visibility = View.GONE
            val code = res.code
            when(code){
                0 -> {
                    // Malformed JSON becomes null, and the reply then stops at a toast, leaving
                    // the rows and the load-more state unchanged.
                    val pageListBean = try {
                        Gson().fromJson<PageListBean<MyDiscountTicketBean>>(res.dataJsonStr,object:TypeToken<PageListBean<MyDiscountTicketBean>>(){}.type)
                    }catch (e: JsonSyntaxException){
                        null
                    }
                    if(pageListBean == null){
                        CommonUtil.showToast(requireContext(), "解析失败")
                        return@startRequestNew
                    }
                    val list = pageListBean.records
                    if(p == 1)
                        mList.clear()
                    if(list != null && list.isNotEmpty()){
                        mList.addAll(list)
                        emptyView.visibility = View.GONE
                    }else{
                        // An empty later page keeps the rows already shown; only an empty page 1
                        // shows the empty view.
                        if(p == 1)
                            emptyView.visibility = View.VISIBLE
                    }
                    mAdapter.notifyDataSetChanged()
                    val pages = pageListBean.pages
                    // For example, with pages 4, p 1 through 3 each bump page and leave load-more
                    // on; at p 4, load-more is turned off.
                    if(pages > p){
                        ++page
                        refreshLayout.setDisableLoadMore(false)
                    }else{
                        refreshLayout.setDisableLoadMore(true)
                    }
                }
                else -> {
                    // On a failed later page the rows stay and the empty view is left as it is.
                    if(p == 1){
                        mList.clear()
                        mAdapter.notifyDataSetChanged()
                        emptyView.visibility = View.VISIBLE
                    }
                    CommonUtil.showToast(requireContext(), res.msg ?: "获取失败")
                }
            }
        }
    }

    private fun getQrCode(ticketId:String){
        // Shown before the request and dismissed first thing in its callback, whatever the result.
        progressDialog?.show()
        val body = RequestBody().apply {
            isShowProgress = false
            isPrintResult = true
        }
        // The URL is the WebUtil base, the QR path from Constants and the ticket id, joined as
        // plain strings with no separator added.
        HttpPush.getInstance().startRequestNew(0, requireActivity()
                ,body
                , WebUtil.ipNew + Constants.getQrCode + ticketId
                , mVolleyTag) { res ->
            progressDialog?.dismiss()
            when(res.code){
                0 -> {
                    val qrBean = try {
                        Gson().fromJson<DiscountQrBean>(res.dataJsonStr, object : TypeToken<DiscountQrBean>() {}.type)
                    } catch (e: JsonSyntaxException) {
                        null
                    }
                    // Covers both a parse failure and a reply without qr_code; in either case no
                    // dialog opens.
                    if (qrBean?.qr_code == null) {
                        CommonUtil.showToast(requireContext(), "获取二维码失败")
                        return@startRequestNew
                    }
                    // The dialog gets the code together with the ticket id it was requested for.
                    ShowCodeDialog(requireActivity(),qrBean.qr_code,ticketId).show()
                }
                else -> {
                    CommonUtil.showToast(requireContext(), res.msg ?: "获取二维码失败")
                }
            }
        }
    }

    companion object{
        private const val ARG_V_TAG = "v_tag"
        @JvmStatic
        fun newInstance(volleyTag:String) =
                TicketValidFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_V_TAG,volleyTag)
                    }
                }
    }
}
