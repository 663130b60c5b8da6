/*
 * Keeps a history of start-to-end trips in the preferences file Database, each entry a JSON string
 * with both place names and their coordinates, under consecutive index keys "0", "1" and so on.
 * setTransferHistoryInfo appends only when no stored entry has the same start and end names,
 * keying the new entry by the current count. getallTransferHistoryInfo returns the entries newest
 * first, and deleteTransferHistoryInfo clears the file. Callers reach it through a lazily created
 * singleton that holds no state.
 */
package com.melrotra;

import android.app.Activity;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferHistoryManager {
    //设置单列管理实例
    private static volatile TransferHistoryManager transferHistoryManager;

    private TransferHistoryManager() {

    }

    //单列模式（懒汉式）
    public static TransferHistoryManager getInstance() {
        // Double-checked locking: the outer check avoids the lock once the instance exists, the
        // inner one stops two threads from each creating one, and volatile publishes the built
        // object.
        if (transferHistoryManager == null) {
            synchronized (TransferHistoryManager.class) {
                if (transferHistoryManager == null) {
                    transferHistoryManager = new TransferHistoryManager();
                }
            }
        }
        return transferHistoryManager;
    }

    public void setTransferHistoryInfo(Activity activity, String startPoint, LatLonPoint starLatLonPoint, String endPoint, LatLonPoint endLatLonPoint) {
        try {
            Map<String, String> map = (Map<String, String>) SharedPreferencesUtil.getData("Database");
            boolean isExists=false;
            for (int i=0;i<map.keySet().size();i++)
            {
                // An unreadable or missing entry yields an empty string, so that index never
                // matches non-empty names.
                String starpoint=""+getTransferHistoryInfo(activity, i+"", "startPoint");
                String endpoint=""+getTransferHistoryInfo(activity, i+"", "endPoint");
                // Both names must match; the same start with a different end is stored as a new
                // entry.
                if (starpoint.equals(startPoint)&&endpoint.equals(endPoint))
                {
                    isExists=true;
                    break;
                }
            }
            if (!isExists)
            {
                JSONObject object = new JSONObject();
                // Code that reads these entries must use these exact key spellings.
                object.put("startPoint", startPoint);
                object.put("starLat", starLatLonPoint.getLatitude());
                object.put("starLng", starLatLonPoint.getLongitude());
                object.put("endPoint", endPoint);
                object.put("endLat", endLatLonPoint.getLatitude());
                object.put("endlan", endLatLonPoint.getLongitude());
                // With trips stored under "0" to "2", the new one goes under "3".
                SharedPreferencesUtil.putDataByKey("Database", "" + map.keySet().size(), object.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Object getTransferHistoryInfo(Activity activity, String key, String childKey) {
        try {
            JSONObject json = new JSONObject(String.valueOf(SharedPreferencesUtil.getDataByKey("Database", key)));
            // toString returns the child as text, so a numeric coordinate comes back in string
            // form; a missing key or child yields an empty string.
            return json.get(childKey).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public ArrayList<JSONObject> getallTransferHistoryInfo(Activity activity) {
        ArrayList<JSONObject> datagianams = new ArrayList<JSONObject>();
        JSONObject object;
        try {
            Map<String, String> map = (Map<String, String>) SharedPreferencesUtil.getData("Database");
            // Walks from the highest index down, so with keys "0" to "2" the list holds entries 2,
            // 1, 0, newest first.
            for (int i = map.keySet().size()-1; i > -1; i--)

            {
                String allDatasString = map.get(i + "").toString();
                object = new JSONObject(allDatasString);
                datagianams.add(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datagianams;
    }

    public void deleteTransferHistoryInfo(Activity activity) {
        SharedPreferencesUtil.delectInfo("Database");
    }
}
