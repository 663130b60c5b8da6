/*
 * Runs AMap reverse-geocode and keyword POI searches and forwards results through DRouter. The
 * singleton is its own listener: getLocalDetail is answered in onRegeocodeSearched and
 * doSearchQuery in onPoiSearched, both asynchronously, so callers subscribe to the published keys
 * instead of getting a return value.
 */
package com.rallatia.custombus.CustombusDataManagement

import android.content.Context
import android.os.Bundle

import com.Appication.MyApplication
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.braterio.router_api.router.DRouter

import java.util.ArrayList

object CustomSearchNearbyHander:Object(),GeocodeSearch.OnGeocodeSearchListener,PoiSearch.OnPoiSearchListener{
    var currentPage=0
    /**
     * Last query issued by doSearchQuery; onPoiSearched compares replies against it.
     */
    var query: PoiSearch.Query? = null
    lateinit var poiSearch: PoiSearch
    /**
     * Created lazily on the first getLocalDetail call with the application context, then reused.
     */
    var geocoderSearch: GeocodeSearch? = null



    var list:ArrayList<Item> = ArrayList()
    var mylocal:Item?=null

    data class Item(var localString:String,var localDetail:String)
    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

    }

    /**
     * Publishes under "customSearchNearbyKey" only on a success code and only when the reply's
     * query equals the latest query, so a reply for a search replaced by a newer doSearchQuery
     * call is dropped; failure codes reach no subscriber.
     */
    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        var bundle:Bundle=Bundle()
        bundle.putInt("code",rCode)
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.query != null) {
                if (result.query.equals(query)) {
                    bundle.putParcelableArrayList("result",result.pois);
                    DRouter.publish("customSearchNearbyKey",bundle);
                }
            }
        }
    }

    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

    }

    /**
     * The code is read on every reply and the point whenever a result is given, but the bundle is published under
     * "customSearchNearbyLocal" only when rCode is 1000.
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        var bundle:Bundle=Bundle()
        bundle.putInt("code",rCode)
        if (result != null) {
            bundle.putDouble("latitude",result.regeocodeQuery.point.latitude)
            bundle.putDouble("longitude",result.regeocodeQuery.point.longitude)
        }
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null) {
            bundle.putParcelableArrayList("result",result.regeocodeAddress?.pois as ArrayList<PoiItem>)

            DRouter.publish("customSearchNearbyLocal",bundle);
        }
    }



    /**
     * distance is the search radius of the reverse geocode around (lat, log), with coordinates
     * read as AMap type.
     */
    fun getLocalDetail(lat:Double,log:Double,distance:Float){
        if (geocoderSearch==null) {
            geocoderSearch = GeocodeSearch(MyApplication.getInstance())
        }
        geocoderSearch!!.setOnGeocodeSearchListener(this)
        val latLonPoint = LatLonPoint(lat, log)
        val query = RegeocodeQuery(latLonPoint, distance, GeocodeSearch.AMAP)
        geocoderSearch!!.getFromLocationAsyn(query)
    }

    /**
     * Each call replaces query and poiSearch, fetching 20 results on page currentPage; the
     * parameter shadows the field of the same name, which stays unchanged.
     */
    fun doSearchQuery (currentPage:Int,key:String,context: Context) {
        query = PoiSearch.Query(key, "", "昆明")
        query!!.setPageSize(20)
        query!!.setPageNum(currentPage)
        poiSearch = PoiSearch(context,query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }


}
