/*
 * Caches a user profile as eleven string entries in the "user" preferences group and keeps it in
 * step with the server. getData serves the cache when userName, sex and name are all stored, and
 * otherwise fetches the profile, saves it through saveUserBean and reads it back before calling
 * back. commitData sends edited fields and, on success, stores the user the server returns. Sex is
 * stored as one of three text labels and sent to the server as the code 1, 2 or 3. Callbacks fire
 * only for the response codes checked below; any other reply calls nothing.
 */
package com.melrotra;

import android.app.Activity;
import android.text.TextUtils;

import com.rendaTro.WebUtil;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Map;

public class UserInfoManager {
    /**
     * Group name under which every key here is stored; clean deletes this whole group.
     */
    static String SAVENAME = "user";

    /**
     * Fields whose key is missing or null are never set on the new bean, yet
     * putDataInSharedPreferrence still writes all eleven, so they replace earlier stored values
     * rather than keeping them.
     */
    public static void saveUserBean(Map<String, Object> map) {
        UserBean bean = new UserBean();
        // Concatenating with "" turns any value into text, so a Double 12.0 becomes "12.0".
        if (judgeNull(map, "userName")) bean.setUserName(map.get("userName") + "");
        if (judgeNull(map, "photo")) bean.setPhoto(map.get("photo") + "");
        if (judgeNull(map, "name")) bean.setName(map.get("name") + "");
        // The raw value set first is always replaced: "1" gives the first label, "2" the second,
        // and anything else, such as "0" or "3", the third.
        if (judgeNull(map, "sex")) {
            bean.setSex(map.get("sex") + "");
            String sex=map.get("sex") + "";
            if(sex.equals("1")){
                bean.setSex("男");
            }else if(sex.equals("2")){
                bean.setSex("女");
            }else {
                bean.setSex("保密");
            }
        }
        if (judgeNull(map, "birthday")) bean.setBirthday(map.get("birthday") + "");
        if (judgeNull(map, "nickName")) bean.setNickName(map.get("nickName") + "");
        if (judgeNull(map, "idCard")) bean.setIdCard(map.get("idCard") + "");
        if (judgeNull(map, "cellPhone")) bean.setCellPhone(map.get("cellPhone") + "");
        if (judgeNull(map, "email")) bean.setEmail(map.get("email") + "");
        if (judgeNull(map, "integral")) bean.setIntegral(map.get("integral") + "");
        if (judgeNull(map, "lastReportDate")) bean.setLastReportDate(map.get("lastReportDate") + "");
        putDataInSharedPreferrence(bean);
    }

    /**
     * Writes the same eleven keys that getDataFromSharedPreferrence reads.
     */
    private static void putDataInSharedPreferrence(UserBean bean) {
        SharedPreferencesUtil.putDataByKey(SAVENAME, "userName", bean.getUserName());
        SharedPreferencesUtil.putDataByKey(SAVENAME, "name", bean.getName());
        SharedPreferencesUtil.putDataByKey(SAVENAME, "birthday", bean.getBirthday());
        SharedPreferencesUtil.putDataByKey(SAVENAME, "idCard", bean.getIdCard());
        SharedPreferencesUtil.putDataByKey(SAVENAME, "nickName", bean.getNickName());
        SharedPreferencesUtil.putDataByKey(SAVENAME, "cellPhone", bean.getCellPhone());
        SharedPreferencesUtil.putDataByKey(SAVENAME, "integral", bean.getIntegral());
        SharedPreferencesUtil.putDataByKey(SAVENAME, "lastReportDate", bean.getLastReportDate());
        SharedPreferencesUtil.putDataByKey(SAVENAME, "sex", bean.getSex());
        SharedPreferencesUtil.putDataByKey(SAVENAME, "email", bean.getEmail());
        SharedPreferencesUtil.putDataByKey(SAVENAME, "photo", bean.getPhoto());

    }

    private static UserBean getDataFromSharedPreferrence() {
        UserBean bean = new UserBean();
        Object userName = SharedPreferencesUtil.getDataByKey(SAVENAME, "userName");
        Object name = SharedPreferencesUtil.getDataByKey(SAVENAME, "name");
        Object birthday = SharedPreferencesUtil.getDataByKey(SAVENAME, "birthday");
        Object idCard = SharedPreferencesUtil.getDataByKey(SAVENAME, "idCard");
        Object nickName = SharedPreferencesUtil.getDataByKey(SAVENAME, "nickName");
        Object cellPhone = SharedPreferencesUtil.getDataByKey(SAVENAME, "cellPhone");
        Object integral = SharedPreferencesUtil.getDataByKey(SAVENAME, "integral");
        Object lastReportDate = SharedPreferencesUtil.getDataByKey(SAVENAME, "lastReportDate");
        Object sex = SharedPreferencesUtil.getDataByKey(SAVENAME, "sex");
        Object email = SharedPreferencesUtil.getDataByKey(SAVENAME, "email");
        Object photo = SharedPreferencesUtil.getDataByKey(SAVENAME, "photo");
        // A stored null stays null, which is what getData tests to decide whether the cache is
        // complete.
        bean.setIdCard(idCard == null ? null : idCard + "");
        bean.setBirthday(birthday == null ? null : birthday + "");
        bean.setCellPhone(cellPhone == null ? null : cellPhone + "");
        bean.setNickName(nickName == null ? null : nickName + "");
        bean.setIntegral(integral == null ? null : integral + "");
        bean.setLastReportDate(lastReportDate == null ? null : lastReportDate + "");
        bean.setSex(sex == null ? null : sex + "");
        bean.setName(name == null ? null : name + "");
        bean.setUserName(userName == null ? null : userName + "");
        bean.setEmail(email == null ? null : email + "");
        bean.setPhoto(photo == null ? null : photo + "");
        return bean;
    }

    /**
     * Requires a present, non-null value; containsKey alone would accept a key mapped to null.
     * Throws NullPointerException if map itself is null.
     */
    private static boolean judgeNull(Map<String, Object> map, String key) {
        if (map.containsKey(key) && map.get(key) != null) {
            return true;
        } else {
            return false;
        }
    }

    public static void getData(Activity activity, final UserBeanInerface inerface) {
        UserBean b = getDataFromSharedPreferrence();
        // Only these three fields decide a cache hit; the others may still be null when the cached
        // bean is returned.
        if (b.getUserName() != null && b.getSex() != null && b.getName() != null ) {
            inerface.getuser(b);
        } else {
            RequestBody body = new RequestBody();
            // The server looks the user up by the id held in TokenSavemanager.
            body.setParam("id", TokenSavemanager.userId());
            HttpPush.getInstance().startRequest(activity, body, WebUtil.newUrl + WebUtil.getuser, new ServerResponseListener() {
                @Override
                public void response(ResponseBody responseBody) {
                    // Only code 1 with type "1" reaches the callback; any other reply leaves
                    // inerface uncalled.
                    if (responseBody.getCode() == 1) {
                        Map<String, Object> map = responseBody.getMap();
                        if (map.containsKey("type")) {
                            if ((map.get("type") + "").equals("1")) {
                                // Expects "user" to be a nested map; the cast is unchecked.
                                saveUserBean((Map<String, Object>)map.get("user"));
                                // Reads back from preferences instead of using the map, so the
                                // caller sees the stored form, with sex as a label.
                                inerface.getuser(getDataFromSharedPreferrence());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * After this, the next getData finds no cached fields and asks the server.
     */
    public static void clean(){
        SharedPreferencesUtil.delectInfo(SAVENAME);
    }


    public static void commitData(XBaseActivity activity, UserBean bean, final CommitInerface inerface) {
        RequestBody body = new RequestBody();
        body.setParam("id", TokenSavemanager.userId());
        // TextUtils.isEmpty treats null and "" alike, so only filled fields are sent; id is always
        // sent.
        if(!TextUtils.isEmpty(bean.getUserName())) body.setParam("userName", bean.getUserName());
        if(!TextUtils.isEmpty(bean.getBirthday())) body.setParam("birthday", bean.getBirthday());
        if(!TextUtils.isEmpty(bean.getCellPhone())) body.setParam("cellPhone", bean.getCellPhone());
        if(!TextUtils.isEmpty(bean.getEmail())) body.setParam("email", bean.getEmail());
        if(!TextUtils.isEmpty(bean.getIdCard())) body.setParam("idCard", bean.getIdCard());
        if(!TextUtils.isEmpty(bean.getIntegral())) body.setParam("integral", bean.getIntegral());
        if(!TextUtils.isEmpty(bean.getLastReportDate())) body.setParam("lastReportDate", bean.getLastReportDate());
        if(!TextUtils.isEmpty(bean.getName())) body.setParam("name", bean.getName());
        if(!TextUtils.isEmpty(bean.getPhoto())) body.setParam("photo", bean.getPhoto());
        if(!TextUtils.isEmpty(bean.getNickName())) body.setParam("nickName", bean.getNickName());
        // Reverses the save mapping: the first label sends 1, the second 2, and any other text 3.
        // The int comes back as text through saveUserBean's + "".
        if(!TextUtils.isEmpty(bean.getSex())) {
            if(bean.getSex().equals("男")){
                body.setParam("sex", 1);
            }else if(bean.getSex().equals("女")){
                body.setParam("sex", 2);
            }else {
                body.setParam("sex", 3);
            }
        }
        HttpPush.getInstance().startRequest(activity, body, WebUtil.newUrl + WebUtil.updata, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map<String, Object> map = responseBody.getMap();
                    if (map.containsKey("type")) {
                        if ((map.get("type") + "").equals("1")) {
                            // The returned user is saved before commit(true), so a listener that
                            // reads the cache sees the updated profile.
                            saveUserBean((Map<String, Object>)map.get("user"));
                            inerface.commit(true);
                        } else if ((map.get("type") + "").equals("0")) {
                            inerface.commit(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Receives the profile from getData, either straight from the cache or after a successful
     * fetch.
     */
    public interface UserBeanInerface {
        void getuser(UserBean bean);
    }

    /**
     * Receives true after the server accepts and the returned user is cached, false on type "0".
     */
    public interface CommitInerface {
        void commit(boolean isOk);
    }
}
