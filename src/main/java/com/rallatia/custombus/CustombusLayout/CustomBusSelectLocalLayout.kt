/*
 * Lets the user pick a place and returns its title and LatLng to the caller as the activity
 * result. While the map is shown, each finished camera move asks the "customSearchNearbyLocal"
 * route for places within 500 of the new centre. Opening the search view switches to keyword
 * search through "customSearchNearbyKey", with pull-up paging. Both routes reply through
 * DRouter.subscribe, and both replies go into refreshList, which fills one shared adapter. isload
 * picks which reply stream may change the list, and currentPage decides whether a reply replaces
 * the list or is appended to it.
 */
package com.rallatia.custombus.CustombusLayout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.braterio.router_api.router.DRouter
import com.rallatia.custombus.EBase.EBaseActivity
import com.rallatia.custombus.R
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout
import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

class CustomBusSelectLocalLayout : EBaseActivity() {

    lateinit var mSearchView: SearchView
    /**
     * Taken from the MapView once in onCreate. Every later call goes through ?., so it does
     * nothing while this is null.
     */
    var aMap: AMap? = null
    /**
     * Centre of the last finished camera move, 0.0 until the first one. It is sent as "lat"/"lng"
     * and compared with the coordinates each nearby reply carries.
     */
    var latitude = 0.0
    var longitude = 0.0
    /**
     * The open animation plays on content2 when search opens. The close animation plays when
     * search closes, and its end listener restarts the nearby search.
     */
    lateinit var searchOpenAnimation: Animation
    lateinit var searchCloseAnimation: Animation

    /**
     * Built on the first successful reply in refreshList, so every other path checks isInitialized
     * before touching it.
     */
    lateinit var adapter: CustomBusSelectLoaclAdapter

    /**
     * 1 while the map list is shown and 2 while keyword search is open. The search view's click
     * and close listeners switch it, and each reply handler drops replies that belong to the other
     * mode.
     */
    var isload = 1

    /**
     * Page 1 replaces the list and any later page is appended to it. Opening search, closing
     * search, submitting a query and loading more set this before each request.
     */
    var currentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any find call, because the views only exist once this content is set.
        CustomBusSelectLocalLayoutUI().setContentView(this)
        val mapview = find<MapView>(R.id.mapview)
        // MapView needs the activity lifecycle forwarded: onCreate here, then onResume, onPause
        // and onDestroy below.
        mapview.onCreate(savedInstanceState)

        if (aMap == null) {
            aMap = mapview.map
        }
        val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        // 2000 ms between fixes in continuous mode.
        myLocationStyle.interval(2000) //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.myLocationType(1)
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.custom_dingwei))
        aMap?.setMyLocationStyle(myLocationStyle)//设置定位蓝点的Style
        aMap?.setMyLocationEnabled(true)// 设置为true表示启动显示定位蓝点
        aMap?.uiSettings?.setZoomControlsEnabled(false)

        val toolbar = find<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        searchOpenAnimation = AnimationUtils.loadAnimation(this, R.anim.custombusselect)
        searchCloseAnimation = AnimationUtils.loadAnimation(this, R.anim.custombusselect_back)

        searchCloseAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

            // By the time this runs, onClose has already set isload back to 1. So the nearby reply
            // for the stored centre is accepted again and refills the list for map mode.
            override fun onAnimationEnd(p0: Animation?) {
                find<RelativeLayout>(R.id.content1).visibility = View.VISIBLE
                find<LottieAnimationView>(R.id.lottie).playAnimation()

                val bundle = Bundle()
                bundle.putDouble("lat", latitude)
                bundle.putDouble("lng", longitude)
                bundle.putFloat("distance", 500f)
                DRouter
                    .router("custombus", "customSearchNearbyLocal")
                    .setParams(bundle)
                    .route()
            }
        })

        // Starts at zoom 15. The finished move it causes is the first one to trigger a nearby
        // search.
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(15f))

        aMap?.setOnMyLocationChangeListener {

        }


        // While the map moves, onCameraChange clears the list and shows the lottie1 spinner. When
        // it stops, onCameraChangeFinish stores the centre and requests nearby places. The request
        // goes out in either mode, but in keyword mode isload makes the subscriber drop its reply.
        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                // Throws if the camera position or its target is null.
                latitude = cameraPosition!!.target!!.latitude
                longitude = cameraPosition!!.target!!.longitude


                find<LottieAnimationView>(R.id.lottie).playAnimation()
                val bundle = Bundle()
                bundle.putDouble("lat", latitude)
                bundle.putDouble("lng", longitude)
                bundle.putFloat("distance", 500f)
                DRouter
                    .router("custombus", "customSearchNearbyLocal")
                    .setParams(bundle)
                    .route()
            }

            override fun onCameraChange(cameraPosition: CameraPosition?) {
                find<LottieAnimationView>(R.id.lottie).cancelAnimation()
                // The list exists from the first reply on; the map's first move comes before it.
                if (this@CustomBusSelectLocalLayout::adapter.isInitialized) {
                    adapter.pois = null
                    adapter.notifyDataSetChanged()
                }
                find<LottieAnimationView>(R.id.lottie1).visibility = View.VISIBLE
                // onCameraChange fires many times during one drag, so the spinner is only started
                // when it is not already running.
                if (!find<LottieAnimationView>(R.id.lottie1).isAnimating) {
                    find<LottieAnimationView>(R.id.lottie1).playAnimation()
                }
            }
        })


        find<SmoothRefreshLayout>(R.id.smoothRefreshLayout).setOnRefreshListener(object : SmoothRefreshLayout.OnRefreshListener {
            override fun onRefreshBegin(isRefresh: Boolean) {
                // Raised before the request, so refreshList sees a page above 1 and appends. The
                // query is read from mSearchView, which onCreateOptionsMenu sets.
                currentPage++
                val bundle = Bundle()
                bundle.putString("key", mSearchView.query.toString())
                bundle.putInt("currentPage", currentPage)
                DRouter
                    .router("custombus", "customSearchNearbyKey")
                    .setParams(bundle)
                    .extra(this@CustomBusSelectLocalLayout)
                    .route()
            }

            override fun onRefreshComplete() {

            }
        })


        // Even a stale mode's reply still hides the spinner once its coordinates match, but only
        // map mode (isload 1) lets it reach the list.
        DRouter.subscribe(this@CustomBusSelectLocalLayout, "customSearchNearbyLocal") {

            // Replies carry the centre they were searched for, so one is used only when its
            // latitude and its longitude both equal the current camera centre. This drops replies
            // for positions the map has already left.
            if (it.getDouble("latitude", 0.0) == latitude && it.getDouble("longitude", 0.0) == longitude) {

                find<LottieAnimationView>(R.id.lottie1).cancelAnimation()

                find<LottieAnimationView>(R.id.lottie1).visibility = View.GONE
                if (isload != 1) {
                    return@subscribe
                }

                refreshList(it)
            }
        }

        // Keyword replies carry no coordinate check. Every reply ends the pull-up refresh and
        // hides the spinner, even one that is then dropped because search is closed.
        DRouter.subscribe(this@CustomBusSelectLocalLayout, "customSearchNearbyKey") {

            find<LottieAnimationView>(R.id.lottie1).cancelAnimation()
            find<LottieAnimationView>(R.id.lottie1).visibility = View.GONE
            find<SmoothRefreshLayout>(R.id.smoothRefreshLayout).refreshComplete()

            if (isload != 2) {
                return@subscribe
            }

            refreshList(it)
        }

    }


    /**
     * Fills or empties the list from a reply bundle, using "code" and the "result" list of
     * PoiItem.
     */
    fun refreshList(bundle: Bundle) {
        // Only CODE_AMAP_SUCCESS carries results. Any other code empties the list.
        if (bundle.getInt("code") == AMapException.CODE_AMAP_SUCCESS) {
            val pois = bundle.getParcelableArrayList<PoiItem>("result")

            if (!this::adapter.isInitialized) {
                // On first creation the reply list becomes the adapter's list as it is, whatever
                // the page number.
                adapter = CustomBusSelectLoaclAdapter(this@CustomBusSelectLocalLayout, pois, object : CustomBusSelectLoaclAdapter.ItemClick {
                    override fun OnItemClick(poiItem: PoiItem) {
                        // The item's title goes back as "data" and its position as "latlng", then
                        // the activity finishes with RESULT_OK.
                        var intent = Intent()
                        intent.putExtra("data", poiItem.title)
                        intent.putExtra(
                            "latlng",
                            LatLng(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude)
                        )
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })

                find<RecyclerView>(R.id.recyclerview).adapter = adapter
            } else {
                // Example: the first search sets the page to 1 and replaces the list. One pull-up
                // makes it 2, and that reply is added after the first page's items.
                if (currentPage > 1) {
                    adapter.pois?.addAll(pois)
                } else {
                    adapter.pois = pois
                }
                adapter.notifyDataSetChanged()
            }
        } else if (this::adapter.isInitialized) {
            adapter.pois = null
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.custom_menu, menu)
        val searchItem = menu?.findItem(R.id.action_search)
        // mSearchView is set here, after onCreate, so the load-more listener relies on the menu
        // having been built first. The cast throws if the item has no action view.
        mSearchView = searchItem?.getActionView() as SearchView

        if (mSearchView != null) {

            // 拿到輸入框
            val textView = mSearchView.findViewById<EditText>(R.id.search_src_text)

            // 修改字體顔色
            textView.setTextColor(ContextCompat.getColor(this, R.color.white))

            // 修改提示文字顔色
            textView.setHintTextColor(ContextCompat.getColor(this, R.color.hint_gray))

        }

        // Clears the list, plays the close animation, returns to map mode at page 1 and turns off
        // load-more. Returning false lets the SearchView also run its own default close handling.
        mSearchView.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                if (this@CustomBusSelectLocalLayout::adapter.isInitialized) {
                    adapter.pois = null
                    adapter.notifyDataSetChanged()
                }
                find<RelativeLayout>(R.id.content2).startAnimation(searchCloseAnimation)
                isload = 1
                currentPage = 1
                find<SmoothRefreshLayout>(R.id.smoothRefreshLayout).setDisableLoadMore(true)
                return false;
            }
        })


        // Hides the map content, plays the open animation, enters keyword mode at page 1, turns
        // load-more on and clears the nearby results.
        mSearchView.setOnSearchClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                find<RelativeLayout>(R.id.content1).visibility = View.GONE
                find<RelativeLayout>(R.id.content2).startAnimation(searchOpenAnimation)
                isload = 2
                currentPage = 1
                find<SmoothRefreshLayout>(R.id.smoothRefreshLayout).setDisableLoadMore(false)
                if (this@CustomBusSelectLocalLayout::adapter.isInitialized) {
                    adapter.pois = null
                    adapter.notifyDataSetChanged()
                }
            }
        })

        mSearchView.setSubmitButtonEnabled(true)//设置提交按钮是否展示

        mSearchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Page 1 makes the reply replace whatever the list holds.
                currentPage = 1
                if (this@CustomBusSelectLocalLayout::adapter.isInitialized) {
                    adapter.pois = null
                    adapter.notifyDataSetChanged()
                }
                find<LottieAnimationView>(R.id.lottie1).visibility = View.VISIBLE
                find<LottieAnimationView>(R.id.lottie1).playAnimation()

                var bundle = Bundle()
                bundle.putString("key", query)
                bundle.putInt("currentPage", currentPage)
                DRouter
                    .router("custombus", "customSearchNearbyKey")
                    .setParams(bundle)
                    .extra(this@CustomBusSelectLocalLayout)
                    .route()
                // Returning false lets the SearchView also run its default submit action.
                return false
            }

            // Typing alone starts no search. Only a submit sends a request.
            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }

        })

        // True so the menu, and with it the search view, is shown.
        return true
    }

    override fun onDestroy() {
        // Forwarded to the MapView before super.onDestroy, while the view still exists.
        find<MapView>(R.id.mapview).onDestroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Forwarded after super.onResume.
        find<MapView>(R.id.mapview).onResume()
    }

    override fun onPause() {
        // Forwarded before super.onPause.
        find<MapView>(R.id.mapview).onPause()
        super.onPause()

    }
}
