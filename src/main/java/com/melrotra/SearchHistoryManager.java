/*
 * Keeps a list of searched places, each a JSON string with the place name and its latitude and
 * longitude, in one preferences file under consecutive index keys "0", "1", "2" and so on.
 * setSearchHistoryInfo scans the stored entries by place name and appends only when none matches,
 * using the current entry count as the new key. getallSearchHistoryInfo reads them back in index
 * order, and deleteSearchHistoryInfo clears the whole file. Callers reach it through a lazily
 * created singleton that holds no state of its own.
 */
package com.melrotra;

import android.app.Activity;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistoryManager {
    //设置单列管理实例
    private static volatile SearchHistoryManager SearchHistoryManager;

    private SearchHistoryManager() {

    }

    //单列模式（懒汉式）
    public static SearchHistoryManager getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads from both creating one, and the volatile field lets other threads see
        // the finished object.
        if (SearchHistoryManager == null) {
            synchronized (SearchHistoryManager.class) {
                if (SearchHistoryManager == null) {
                    SearchHistoryManager = new SearchHistoryManager();
                }
            }
        }
        return SearchHistoryManager;
    }

    public void setSearchHistoryInfo(Activity activity, String place,LatLonPoint latlonpoint) {
        try {
            Map<String, String> map = (Map<String, String>) SharedPreferencesUtil.getData("dengchesousuolishi");
            boolean isExists=false;
            // Entries are looked up by index from 0 to size-1 rather than by iterating the map,
            // matching the way new entries are numbered.
            for (int i=0;i<map.keySet().size();i++)
            {
                // A missing or unreadable entry comes back as an empty string, so it never matches
                // a non-empty place.
                String placeinfo=""+getSearchHistoryInfoByKey(activity, i+"", "place");
                Log.i("placeinfo",placeinfo);
                if (placeinfo.equals(place))
                {
                    isExists=true;
                    break;
                }
            }
            if (!isExists)
            {
                JSONObject object = new JSONObject();
                object.put("place", place);
                object.put("lan", latlonpoint.getLatitude());
                object.put("lon", latlonpoint.getLongitude());
                // The new key equals the current count: with "0" and "1" stored, the new entry
                // goes under "2".
                SharedPreferencesUtil.putDataByKey("dengchesousuolishi", "" + map.keySet().size(), object.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Object getSearchHistoryInfoByKey(Activity activity, String key, String childKey) {
        try {
            // A missing key or a missing child field raises JSONException, which this method turns
            // into an empty-string result.
            JSONObject json = new JSONObject(String.valueOf(SharedPreferencesUtil.getDataByKey("dengchesousuolishi", key)));
            return json.get(childKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public ArrayList<JSONObject> getallSearchHistoryInfo(Activity activity) {
        ArrayList<JSONObject> datagianams = new ArrayList<JSONObject>();
        JSONObject object;
        try {
            Map<String, String> map = (Map<String, String>) SharedPreferencesUtil.getData("dengchesousuolishi");
            // Entries come back in ascending key order; a missing index or bad JSON is caught by
            // the broad catch, which ends the loop and returns what was collected so far.
            for (int i = 0; i < map.keySet().size(); i++)
            {
                String allDatasString = map.get(i + "").toString();
                object = new JSONObject(allDatasString);
                datagianams.add(object);
            }
        } catch (Exception e) {
            Log.e("异常", e.toString());
        }
        return datagianams;
    }

    public void deleteSearchHistoryInfo(Activity activity) {
        SharedPreferencesUtil.delectInfo("dengchesousuolishi");
    }
}
