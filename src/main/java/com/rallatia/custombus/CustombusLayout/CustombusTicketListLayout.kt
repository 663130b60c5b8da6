/*
 * Lists custom bus tickets from either a start/end point search or a keyword search, chosen by the
 * "mode" extra, and appends each page of results to the RecyclerView. The first search runs once
 * after the first layout pass. Later pages are requested by the refresh layout's load-more
 * callback. Results arrive through the "customSearchline" subscription, which advances currentPage
 * only when a page succeeds. The start and end cards open a location picker whose result is stored
 * in the text views' tags for the next point search.
 */
package com.rallatia.custombus.CustombusLayout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.amap.api.maps.model.LatLng
import com.rendaTro.CommonUtil
import com.braterio.router_api.router.DRouter
import com.google.android.material.tabs.TabLayout
import com.rallatia.custombus.CustombusDataManagement.CustomBusTicket
import com.rallatia.custombus.CustombusDataManagement.Ticket
import com.rallatia.custombus.EBase.EBaseActivity
import com.rallatia.custombus.R

import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout

import org.jetbrains.anko.contentView
import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

class CustombusTicketListLayout : EBaseActivity() {
    /**
     * Page number sent with each search; reset to 1 before the first search and incremented only
     * after a successful result, so each load-more asks for the following page.
     */
    var currentPage = 1
    /**
     * Request code for the start picker; it must differ from requestEnd so onActivityResult can
     * tell the two pickers apart.
     */
    var requestStart = 1
    var requestEnd = 2
    /**
     * 0 selects point search; any other value, including -1 when the extra is absent, selects
     * keyword search.
     */
    var mode = -1
    lateinit var bundle: Bundle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CustombusTicketListLayoutUI().setContentView(this)
        find<TabLayout>(R.id.tablayout).setupWithViewPager(find<ViewPager>(R.id.viewpager))
        find<RecyclerView>(R.id.recyclerview).adapter = CustombusTicketListAdapter(this, object : CustombusTicketListAdapter.ItemClick {
            override fun OnItemClick(ticket: Ticket) {
                //跳转到详情页面
                DRouter.navigator("/custombus/CustomBusDetail")
                        .withSerializable("ticket", ticket)
                        .navigateTo(this@CustombusTicketListLayout)
            }
        })
        // Throws if the activity was started without extras.
        bundle = intent.extras!!
        mode = bundle.getInt("mode", -1)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        //注册路由事件，该路由事件相当于一个事件总线，用于接收线路查询结果
        DRouter.subscribe(this, "customSearchline") { bundle ->
            val ticket = bundle.getSerializable("lines") as CustomBusTicket
            // Called before the branch so the refresh indicator stops on both success and failure.
            find<SmoothRefreshLayout>(R.id.smoothRefreshLayout).refreshComplete()
            // Type 1 counts as success; the new page is appended to the existing list rather than
            // replacing it, and data must be non-null.
            if (ticket.type == 1) {
                find<ImageView>(R.id.image).visibility = View.GONE
                currentPage++
                (find<RecyclerView>(R.id.recyclerview).adapter as CustombusTicketListAdapter).tickets.addAll(ticket.data!!)
                find<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
            } else {
                // The image is shown when no page was added, and the server message is toasted.
                find<ImageView>(R.id.image).visibility = View.VISIBLE
                CommonUtil.showToast(this@CustombusTicketListLayout, ticket.msg)
            }
        }
        find<SmoothRefreshLayout>(R.id.smoothRefreshLayout).setOnRefreshListener(object : SmoothRefreshLayout.OnRefreshListener {
            override fun onRefreshBegin(isRefresh: Boolean) {
                val index = find<TabLayout>(R.id.tablayout).selectedTabPosition
                // Only the load-more direction (isRefresh false) triggers a request; a pull-down
                // refresh does nothing.
                if (!isRefresh) {
                    if (mode != 0) {
                        toSearchbyKey()
                    } else {
                        toSearchByPoint()
                    }
                }
            }

            override fun onRefreshComplete() {
            }
        })
        // Defers the initial search to the first global layout; the listener removes itself at the
        // end, so it runs only once.
        contentView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (mode == 0) {
                    find<TextView>(R.id.text1).text = bundle.getString("start")
                    // The LatLng is kept in the view tag because toSearchByPoint reads the
                    // coordinates back from there by cast.
                    find<TextView>(R.id.text1).tag = bundle.getParcelable<Parcelable>("startLatLng") as LatLng
                    find<TextView>(R.id.text2).text = bundle.getString("end")
                    find<TextView>(R.id.text2).tag = bundle.getParcelable<Parcelable>("endLatLng") as LatLng
                    currentPage = 1
                    toSearchByPoint()
                } else {
                    find<EditText>(R.id.editview).setText(bundle.getString("key"))
                    // Keyword mode switches to the second tab; the !! fails if the layout has
                    // fewer than two tabs.
                    val tab = find<TabLayout>(R.id.tablayout).getTabAt(1)
                    tab!!.select()
                    currentPage = 1
                    toSearchbyKey()
                }
                find<CardView>(R.id.cardview1).setOnClickListener {
                    DRouter.navigator("/custombus/selectlocal").navigateForResult(this@CustombusTicketListLayout, requestStart)
                }
                find<CardView>(R.id.cardview2).setOnClickListener {
                    DRouter.navigator("/custombus/selectlocal").navigateForResult(this@CustombusTicketListLayout, requestEnd)
                }
                find<CardView>(R.id.cardview1).visibility = View.VISIBLE
                contentView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.custombus_ticklist_menu, menu)
        // Returning false leaves the click unconsumed, so normal menu handling still runs after
        // navigating.
        menu?.findItem(R.id.gotodingzhi)!!.setOnMenuItemClickListener {
            DRouter.navigator("/custombus/CustomBusZhengji").navigateTo(this)
            return@setOnMenuItemClickListener false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both extras are read null-safely before the result check, so a cancelled picker with no
        // data does not crash.
        val tempLatlng = data?.getParcelableExtra<LatLng>("latlng")
        val tempData = data?.getStringExtra("data")
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                requestStart -> {
                    // Updating the tag as well as the text makes the next toSearchByPoint use the
                    // newly picked location.
                    find<TextView>(R.id.text1).text = tempData
                    find<TextView>(R.id.text1).tag = tempLatlng
                }
                requestEnd -> {
                    find<TextView>(R.id.text2).text = tempData
                    find<TextView>(R.id.text2).tag = tempLatlng
                }
            }
        }
    }

    /**
     * Precondition: both text views' tags must hold a LatLng, otherwise the casts throw. Sends the
     * page number plus the start and end latitude and longitude as separate doubles.
     */
    fun toSearchByPoint() {
        val bundle = Bundle()
        bundle.putInt("currentPage", currentPage)
        val startLatLng = find<TextView>(R.id.text1).tag as LatLng
        val endLatLng = find<TextView>(R.id.text2).tag as LatLng
        bundle.putDouble("startLat", startLatLng.latitude)
        bundle.putDouble("startLng", startLatLng.longitude)
        bundle.putDouble("endLat", endLatLng.latitude)
        bundle.putDouble("endLng", endLatLng.longitude)
        DRouter.router("custombus", "customSearchlinebyPoint").setParams(bundle).extra(this).route()
    }

    /**
     * Sends the edit text's current contents unchanged, including an empty string, along with the
     * current page.
     */
    fun toSearchbyKey() {
        val bundle = Bundle()
        bundle.putInt("currentPage", currentPage)
        bundle.putString("key", find<EditText>(R.id.editview).text.toString())
        DRouter.router("custombus", "customSearchline").setParams(bundle).extra(this).route()
    }
}
