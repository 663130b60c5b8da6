/*
 * Runs the custom bus main screen: it inflates CustombusMainLayoutUi, links the tabs to the pager
 * and exchanges data with DRouter. For banners and the line search, it subscribes to a topic, then
 * routes a request to that same topic with itself as the extra; each subscription is registered
 * before its route call. Banner replies are filtered into the banner widget, and line search
 * replies are appended to the ticket list adapter, with the page counter advancing on success. Two
 * cards open the location picker for a result under distinct request codes, and onActivityResult
 * writes the returned name and LatLng into the matching text field.
 */
package com.rallatia.custombus.CustombusLayout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.Appication.MyApplication
import com.amap.api.maps.model.LatLng
import com.jalveDex.Mlog
import com.rendaTro.CommonUtil
import com.braterio.router_api.router.DRouter
import com.google.android.material.tabs.TabLayout
import com.rallatia.custombus.CustombusDataManagement.BannerList
import com.rallatia.custombus.CustombusDataManagement.CustomBusTicket
import com.rallatia.custombus.EBase.EBaseActivity
import com.rallatia.custombus.R
import com.youth.banner.Banner

import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout

import org.jetbrains.anko.setContentView

class CustombusMainLayout : EBaseActivity() {
    /**
     * The two request codes tell onActivityResult which card opened the picker, so the start and
     * end fields receive their own results.
     */
    var requestStart: Int = 1;
    var requestEnd: Int = 2;
    /**
     * Page number sent as currentPage; it starts at 1 and rises only on a reply of type 1, so the
     * next toSearchbyKey call asks for the following page.
     */
    var pos = 1;
    /**
     * Holds only banner entries of type "4"; it is handed to Banner.setImages.
     */
    var list = ArrayList<Any>();
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CustombusMainLayoutUi().setContentView(this)
        val tableLayout = this.findViewById<TabLayout>(R.id.tablayout);
        val viewPage = this.findViewById<ViewPager>(R.id.viewpager);
        tableLayout.setupWithViewPager(viewPage);

        // The list is cleared before refilling, so repeated deliveries do not pile up; for entries
        // typed "4", "1", "4", two banner items remain.
        DRouter.subscribe(this, "banners", {
            val list = it["bannerList"] as BannerList
            this.list.clear()
            list?.data?.forEach {
                if (it.type.equals("4")) {
                    this.list.add(it)
                }
            }
            if (list?.data?.size != 0) {
                this.findViewById<Banner>(R.id.banner).setImages(this.list)?.start();
            }
        })
        DRouter.router("custombus", "banners")?.extra(this)?.route()

        val toolbar = this.findViewById<Toolbar>(R.id.toolbar);
        this.setSupportActionBar(toolbar)
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        // Screen size in dp is pixels divided by density, so 1080 px at density 3.0 logs 360.
        Mlog.e("screenWidth", (MyApplication.getInstance().screenWidth / dm.density).toString())
        Mlog.e("screenHeight", (MyApplication.getInstance().screenHeight / dm.density).toString())

        this.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            this.finish()
        }

        (this.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!.viewTreeObserver.addOnGlobalLayoutListener {
            this.findViewById<CardView>(R.id.cardview1).setOnClickListener {
                DRouter.navigator("/custombus/selectlocal")?.navigateForResult(this, requestStart);
            }
            this.findViewById<CardView>(R.id.cardview2).setOnClickListener {
                DRouter.navigator("/custombus/selectlocal")?.navigateForResult(this, requestEnd);
            }
        }

        // The refresh indicator is stopped before the type is checked, so it ends on failure too;
        // type 1 appends the data to the adapter's tickets, and any other type shows msg as a
        // toast.
        DRouter.subscribe(this, "customSearchlinemain", {
            val tickets = it["lines"] as CustomBusTicket
            val smoothRefresh = this.findViewById<SmoothRefreshLayout>(R.id.smoothRefreshLayout);
            smoothRefresh.refreshComplete()
            if (tickets.type == 1) {
                pos++;
                (this.findViewById<RecyclerView>(R.id.recyclerview).adapter as CustombusTicketListAdapter).tickets.addAll(tickets.data!!)
                this.findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
            } else {
                CommonUtil.showToast(this, tickets.msg)
            }
        })
        toSearchbyKey();
    }

    /**
     * Only RESULT_OK is handled; for any other result both text fields stay as they were. Storing
     * the LatLng in the tag keeps the coordinates with the view, next to the shown name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val dataStr = data?.getStringExtra("data");
        val latlng: LatLng? = data?.getParcelableExtra<LatLng>("latlng")
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == requestStart) {
                    this.findViewById<TextView>(R.id.text1).text = dataStr;
                    this.findViewById<TextView>(R.id.text1).tag = latlng;

                } else if (requestCode == requestEnd) {
                    this.findViewById<TextView>(R.id.text2).text = dataStr;
                    this.findViewById<TextView>(R.id.text2).tag = latlng;
                }
            }
            else -> {

            }
        }

    }

    /**
     * Packs the current page and a key into a Bundle; the reply arrives through the
     * customSearchlinemain subscription set up in onCreate.
     */
    fun toSearchbyKey() {
        val bundle = Bundle();
        bundle.putInt("currentPage", pos);
        bundle.putString("key", "");
        DRouter.router("custombus", "customSearchlinemain")?.setParams(bundle)?.extra(this)?.route()
    }
}
