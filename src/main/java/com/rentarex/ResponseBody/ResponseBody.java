package com.rentarex.ResponseBody;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * A server reply {"code","msg","data"} as HttpPush hands it on. startRequest keeps "data" as a
 * map, startRequestNew as its JSON text. A body that never got a reply keeps code -10 (no
 * network) and an empty map.
 */
public class ResponseBody {
    private int code = -10;
    private String msg;
    private HashMap<String, Object> map = new HashMap<>();
    private String dataJsonStr;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public HashMap<String, Object> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Object> map) {
        this.map = map;
    }

    public String getDataJsonStr() {
        return dataJsonStr;
    }

    public void setDataJsonStr(String dataJsonStr) {
        this.dataJsonStr = dataJsonStr;
    }

    /**
     * Fills a bean from "data": from its JSON text when kept, else from the map.
     */
    public <T> T dataToBean(Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(dataJsonStr != null ? dataJsonStr : gson.toJson(map), clazz);
    }
}
