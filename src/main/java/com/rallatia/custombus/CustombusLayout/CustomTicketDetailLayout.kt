/*
 * Shows one bus ticket from the intent as a detail screen over an AMap map, with its line,
 * addresses and price, and draws the line's trajectory as a driving route. onCreate fills the
 * views, asks DRouter for the trajectory and subscribes for the reply. The reply reaches setMaker,
 * which places the start and end markers and passes the ordered points to setLing, which starts an
 * asynchronous drive-route search whose result arrives in onDriveRouteSearched. The ticket, map
 * and route search are lateinit fields set in onCreate that every later step reads. Back
 * navigation first slides away the content2 panel when it is showing and finishes only when it is
 * hidden, and a menu item opens a feedback dialog that sends the typed advice through DRouter.
 */
package com.rallatia.custombus.CustombusLayout

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.rendaTro.CommonUtil
import com.rendaTro.DrivingRouteOverlay
import com.braterio.router_api.router.DRouter
import com.rallatia.custombus.CustombusDataManagement.CustomBusLatLng
import com.rallatia.custombus.CustombusDataManagement.CustomBusTajectory
import com.rallatia.custombus.CustombusDataManagement.Ticket
import com.rallatia.custombus.EBase.EBaseActivity
import com.rallatia.custombus.R

import org.jetbrains.anko.setContentView

class CustomTicketDetailLayout : EBaseActivity(),RouteSearch.OnRouteSearchListener {
    /**
     * Feedback dialog built once in onCreate and shown again from the menu item each time;
     * inputServer is never cleared here, so earlier text stays in it.
     */
    lateinit var dialog:AlertDialog
    /**
     * Created in onCreate with this activity as listener; only drive queries are sent through it,
     * from setLing.
     */
    lateinit var routeSearch: RouteSearch
    lateinit var inputServer: EditText
    /**
     * Read from the "ticket" extra; every view text, marker title and router request below reads
     * it.
     */
    lateinit var ticket:Ticket
    lateinit var translateAnimation:Animation
    lateinit var showBottom:Animation
    /**
     * Shared by the toolbar and the back key; its listener, not the caller, hides content2 and
     * re-enables bottombutton once the slide ends.
     */
    lateinit var hideBottom:Animation
    /**
     * Holds the route drawn by the last successful drive search, so a later result can remove it
     * before drawing its own.
     */
    var drivingRouteOverlay: DrivingRouteOverlay? = null
    /**
     * Taken from the MapView only while still unset, then used for markers, camera moves and the
     * route overlay.
     */
    lateinit var aMap: AMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(intent.hasExtra("ticket")){
            ticket = intent.getSerializableExtra("ticket") as Ticket
        }
        CustomTicketDetailLayoutUI().setContentView(this)
        val mapview = findViewById<MapView>(R.id.mapview)
        // The MapView must get onCreate with the saved state before its map is used; onResume,
        // onPause and onDestroy below forward the rest of the lifecycle.
        mapview.onCreate(savedInstanceState)
        if(!::aMap.isInitialized){
            aMap = mapview.map
        }
        aMap.uiSettings?.isZoomControlsEnabled = false
        var bundle = Bundle()
        // The trajectory request uses id and falls back to lineNumber only when id is null or
        // empty.
        if(TextUtils.isEmpty(ticket.id)){
            bundle.putString("lineId",ticket.lineNumber)
        }else {
            bundle.putString("lineId",ticket.id)
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The toolbar navigation icon behaves the same as the back key in onKeyDown.
        toolbar.setNavigationOnClickListener{
            if (findViewById<View>(R.id.content2).visibility == View.VISIBLE) {
                findViewById<View>(R.id.content2).startAnimation(hideBottom)
            } else {
                finish()
            }
        }
        translateAnimation = AnimationUtils.loadAnimation(this, R.anim.custombus_show_ticket_detail);
        showBottom = AnimationUtils.loadAnimation(this,R.anim.custombus_show_from_bottom)
        hideBottom = AnimationUtils.loadAnimation(this, R.anim.custombus_show_to_bottom);
        // content2 becomes GONE only when the animation ends, so it stays visible while sliding,
        // and a second press during the slide restarts the animation instead of finishing.
        hideBottom.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<View>(R.id.content2).visibility = View.GONE
                findViewById<FrameLayout>(R.id.bottombutton).setEnabled(true);
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        findViewById<TextView>(R.id.text1).text = ticket.lineName
        findViewById<TextView>(R.id.text2).text = ticket.startAddress
        findViewById<TextView>(R.id.text3).text = ticket.endAddress
        findViewById<TextView>(R.id.button).text =
            "￥${ticket.price}"
        // mark is compared as a string, so only mark "1" shows startTime and the remaining-ticket
        // count; for any other mark text4 and text5 keep their layout visibility.
        if (ticket.mark.toString() == "1") {
            findViewById<TextView>(R.id.text4).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text5).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text4).text = ticket.startTime
            findViewById<TextView>(R.id.text5).text = Html.fromHtml(
                "剩余<font color='#88c64c'>${ticket.surplusTicket}</font>张票"
            )
        }
        routeSearch = RouteSearch(this)
        // Must be set before setLing runs, which happens only after the trajectory reply arrives.
        routeSearch.setRouteSearchListener(this)
        bundle.putString("mark",ticket.mark)
        // Starts the trajectory request with lineId and mark; the reply is not returned here but
        // delivered to the subscription below under the same key.
        DRouter.router("custombus","customSearchlineTajectory").setParams(bundle).extra(this).route()
        // The reply must hold a CustomBusTajectory under "customBusTajectory"; the cast throws if
        // the entry is missing or of another type, and its data list drives all map drawing.
        DRouter.subscribe(this,"customSearchlineTajectory"){
            bundle:Bundle ->
            val customBusTajectory = bundle.get("customBusTajectory") as CustomBusTajectory
            setMaker(customBusTajectory.data)
        }
        val frameLayout = FrameLayout(this)
        frameLayout.layoutParams = ViewGroup.LayoutParams(-1,-2)
        frameLayout.setPadding(CommonUtil.dp2px(this,5f),CommonUtil.dp2px(this,5f),CommonUtil.dp2px(this,5f),CommonUtil.dp2px(this,5f))
        // The EditText sits in a padded FrameLayout, is 100dp tall with text starting at the top,
        // and accepts at most 100 characters.
        inputServer = EditText(this)
        val layoutParams = FrameLayout.LayoutParams(-1,CommonUtil.dp2px(this,100f))
        inputServer.layoutParams = layoutParams
        inputServer.setBackgroundResource(R.drawable.custom_edit_bg)
        inputServer.gravity = Gravity.TOP
        inputServer.filters = arrayOf(InputFilter.LengthFilter(100));
        inputServer.setPadding(CommonUtil.dp2px(this,5f),CommonUtil.dp2px(this,5f),CommonUtil.dp2px(this,5f),CommonUtil.dp2px(this,5f))
        frameLayout.addView(inputServer)
        dialog = AlertDialog.Builder(this).setTitle("您对${ticket.lineName}线路有什么意见或好的建议？").setView(frameLayout).setNegativeButton("取消", object :DialogInterface.OnClickListener{
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                dialog.cancel()
            }
        }).setPositiveButton("确定",object :DialogInterface.OnClickListener{
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                // Empty advice only shows a toast and sends nothing.
                if(inputServer.text.toString().isEmpty()){
                    CommonUtil.showToast(baseContext,"请填写您的建议")
                    return
                }
                val bundle = Bundle()
                // Sends ticket.id as it is, without the lineNumber fallback used for the
                // trajectory request.
                bundle.putString("lineId",ticket.id)
                bundle.putString("mark",ticket.mark)
                bundle.putString("lineName",ticket.lineName)
                bundle.putString("advice",inputServer.text.toString())
                DRouter.router("custombus","advice").setParams(bundle).extra(this@CustomTicketDetailLayout).route()
            }
        }).create()
        // Entry animation for the ticket details runs once the views and dialog are set up.
        findViewById<View>(R.id.content1).startAnimation(translateAnimation)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed: it either slides content2 away with hideBottom or finishes;
        // every other key goes to the default handling.
        return if(keyCode==KeyEvent.KEYCODE_BACK){
            if(findViewById<View>(R.id.content2).visibility == View.VISIBLE){
                findViewById<View>(R.id.content2).startAnimation(hideBottom)
            }else{
                finish()
            }
            true
        }else{
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.custombus_tick_detail_menu,menu)
        // The !! calls throw if the inflated menu lacks the advice item; the HTML font tag renders
        // the title in white.
        menu?.findItem(R.id.advice)!!.title = Html.fromHtml("<font color='#ffffff'>意见反馈</font>")
        // Returning false lets the normal menu item handling continue after the dialog is shown.
        menu?.findItem(R.id.advice)!!.setOnMenuItemClickListener {
            dialog.show()
            false
        }
        return true
    }

    /**
     * An empty da adds no markers and goes straight to the no-trajectory toast in setLing. With a
     * single point, both markers share it.
     */
    fun setMaker(da:ArrayList<CustomBusLatLng>){
        var latlngs = ArrayList<LatLng>()
        da.forEach {
            latlngs.add(LatLng(it.lat.toDouble(),it.lng.toDouble()))
        }
        if(latlngs.isEmpty()) {
            setLing(latlngs)
            return
        }
        val tempData = ArrayList<LatLng>()
        // Unless mark is "2", the start marker goes on the last point and the end marker on the first
        if(ticket.mark.toString() != "2") {
            aMap.addMarker(
                MarkerOptions().position(latlngs[latlngs.size - 1]).icon(
                    BitmapDescriptorFactory.fromResource(R.mipmap.custombus_start_point)
                ).title("起点：${ticket.startAddress}").draggable(true)
            )
            aMap.addMarker(
                MarkerOptions().position(latlngs[0]).icon(
                    BitmapDescriptorFactory.fromResource(R.mipmap.custombus_end_point)
                ).title("终点：${ticket.endAddress}").draggable(true)
            )
            // tempData holds only the two endpoints, start first, so this first camera move frames
            // just the markers.
            tempData.add(latlngs[latlngs.size-1])
            tempData.add(latlngs[0])
            // Reversing puts the start-marker point first, so setLing routes from the start marker
            // to the end marker; for points A, B, C the start marker sits on C, the end marker on
            // A, and the route runs C, B, A.
            latlngs.reverse()
        }else{
            aMap.addMarker(
                MarkerOptions().position(latlngs[0]).icon(
                    BitmapDescriptorFactory.fromResource(R.mipmap.custombus_start_point)
                ).title("起点：${ticket.startAddress}").draggable(true)
            )
            aMap.addMarker(
                MarkerOptions().position(latlngs[latlngs.size - 1]).icon(
                    BitmapDescriptorFactory.fromResource(R.mipmap.custombus_end_point)
                ).title("终点：${ticket.endAddress}").draggable(true)
            )
            tempData.add(latlngs[0])
            tempData.add(latlngs[latlngs.size-1])
        }
        // 50 is the padding in pixels around the bounds; setLing then moves the camera again to
        // cover every point.
        val latLngBounds = getLatLngBounds(tempData)
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds,50))
        setLing(latlngs)
    }

    /**
     * Needs at least two points: the first becomes the route origin, the last its destination, and
     * those between them waypoints.
     */
    fun setLing(data:ArrayList<LatLng>){
        if(data.size>1) {
            // Inner points become waypoints of the drive route, at most 17 of them
            val periods = ArrayList<LatLonPoint>()
            data.forEach {
                // Position is found with indexOf, so a point equal to the first is skipped
                // wherever it appears, and a copy of the last point found earlier in the list is
                // taken as a waypoint.
                if(data.indexOf(it) != 0 && data.indexOf(it) != data.size-1){
                    // return@forEach skips only the current item, so once 17 waypoints are held
                    // the rest of the loop adds nothing; with 20 points, 18 are inner and the last
                    // inner one is dropped.
                    if(periods.size>16){
                        return@forEach
                    }
                    periods.add(LatLonPoint(it.latitude, it.longitude))
                }
            }
            val latLngBounds = getLatLngBounds(data)
            // These bounds cover every point and replace the endpoint framing set in setMaker.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50))
            val startPoint =
                LatLonPoint(data[0].latitude, data[0].longitude)
            val endPoint =
                LatLonPoint(
                    data[data.size-1].latitude,
                    data[data.size-1].longitude
                )
            val fromAndTo = RouteSearch.FromAndTo(startPoint, endPoint)
            val driveRouteQuery = RouteSearch.DriveRouteQuery(
                fromAndTo,
                2,
                periods,
                null,
                ""
            )
            // The search runs asynchronously and reports to onDriveRouteSearched through the
            // listener set in onCreate.
            routeSearch.calculateDriveRouteAsyn(driveRouteQuery)
        }else{
            // Reached with zero or one point, so a single-point trajectory keeps its markers but
            // gets no route.
            Toast.makeText(this,"没有移动轨迹",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds the smallest bounds holding every point; both callers pass at least two points.
     */
    fun getLatLngBounds(pointList:ArrayList<LatLng>): LatLngBounds {
        val b = LatLngBounds.builder()
        pointList.forEach {
            b.include(it)
        }
        return b.build()
    }

    override fun onDestroy() {
        findViewById<MapView>(R.id.mapview).onDestroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapview).onResume()
    }
    override fun onPause() {
        findViewById<MapView>(R.id.mapview).onPause()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 100 sets value1 from "riqi" and first clears value2, so a value2 chosen earlier
        // through code 200 never stays paired with a new value1; code 200 then fills value2 from
        // "shijian".
        if (requestCode == 100&&resultCode== Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(findViewById<TextView>(R.id.value2).text.toString())) {
                findViewById<TextView>(R.id.value2).text = ""
            }
            val shijian = data!!.getStringExtra("riqi")
            findViewById<TextView>(R.id.value1).text = shijian
        }
        if (requestCode == 200&&resultCode== Activity.RESULT_OK) {
            val shijian = data!!.getStringExtra("shijian")
            findViewById<TextView>(R.id.value2).text = shijian
        }
    }

    /**
     * Empty because only drive queries are issued; the listener interface also requires the bus,
     * ride and walk callbacks.
     */
    override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {
    }

    override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, errorCode: Int) {
        // Only a success code with at least one path draws anything; any other result leaves just
        // the markers on the map.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size > 0) {
                    // Only the first returned path is drawn.
                    val drivePath = driveRouteResult.getPaths()[0]
                    if (drivingRouteOverlay != null) {
                        // Removing the previous overlay keeps a single route on the map if more
                        // than one result arrives.
                        drivingRouteOverlay!!.removeFromMap()
                    }
                    // The overlay takes its start and end positions from the search result rather
                    // than from the markers.
                    drivingRouteOverlay = DrivingRouteOverlay(
                        baseContext, aMap, drivePath, driveRouteResult.startPos,
                        driveRouteResult.targetPos, null
                    )
                    // Drawn as a single-colour line without node icons, then zoomToSpan fits the
                    // camera to the route, replacing the framing set in setLing.
                    drivingRouteOverlay!!.setIsColorfulline(false)
                    drivingRouteOverlay!!.setNodeIconVisibility(false)
                    drivingRouteOverlay!!.addToMap()
                    drivingRouteOverlay!!.zoomToSpan()
                }
            }
        }
    }

    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
    }

    override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
    }
}
