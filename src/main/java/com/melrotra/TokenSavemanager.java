/*
 * Stores login token fields in the preferences file named token, one key per field, and rebuilds
 * Token or TokenNew objects from them. Token uses the keys id, userId, token, freshToken,
 * expireTime and createTime, while TokenNew uses tokenNew and userIdNew in the same file, so clean
 * removes both sets at once. On reading, an absent key leaves that field at the object's own
 * default, and every stored value is turned back into a string.
 */
package com.melrotra;

//用户信息存储
public class TokenSavemanager {
    //存储
    public static void save(Token token){
            // putDataByKey writes only String, Integer or Boolean values, so each field is stored
            // only when its getter returns one of those types.
            SharedPreferencesUtil.putDataByKey("token","id",token.getId());
            SharedPreferencesUtil.putDataByKey("token","userId",token.getUserId());
        SharedPreferencesUtil.putDataByKey("token","token",token.getToken());
        SharedPreferencesUtil.putDataByKey("token","freshToken",token.getFreshToken());
        SharedPreferencesUtil.putDataByKey("token","expireTime",token.getExpireTime());
        SharedPreferencesUtil.putDataByKey("token","createTime",token.getCreateTime());
    }
    //存储
    public static void saveNewToken(TokenNew tokennew){
        SharedPreferencesUtil.putDataByKey("token","tokenNew",tokennew.getToken());
        SharedPreferencesUtil.putDataByKey("token","userIdNew",tokennew.getUserId());
    }
    //提取新版token
    public static TokenNew getNewToken(){
        TokenNew token=new TokenNew();

        // getDataByKey gives null for a key never saved, and the null checks below leave that
        // field unset.
        Object oguserId= SharedPreferencesUtil.getDataByKey("token","userIdNew");
        Object ogtoken= SharedPreferencesUtil.getDataByKey("token","tokenNew");

        if (oguserId!=null)
            token.setUserId(oguserId+"");
        if (ogtoken!=null)
            token.setToken(ogtoken+"");
        return token;
    }
    //清除
    public static void clean(){
        SharedPreferencesUtil.delectInfo("token");
    }
    //抽取
    public static String userId(){
           // Reads every token field through extract just to get the user id; an empty stored id
           // is returned as null.
           Token token= extract();
           if (token.getUserId().equals(""))return null;
           else return token.getUserId();

    }
    //抽取
    public static Token extract(){
        Token token=new Token();

        Object oid= SharedPreferencesUtil.getDataByKey("token","id");
        Object ouserId= SharedPreferencesUtil.getDataByKey("token","userId");
        Object otoken= SharedPreferencesUtil.getDataByKey("token","token");
        Object ofreshToken= SharedPreferencesUtil.getDataByKey("token","freshToken");
        Object oexpireTime= SharedPreferencesUtil.getDataByKey("token","expireTime");
        Object ocreateTime= SharedPreferencesUtil.getDataByKey("token","createTime");
        // Concatenating with an empty string turns a stored Integer or Boolean back into text, for
        // example 42 into "42".
        if (oid!=null)
        token.setId(oid+"");
        if (ouserId!=null)
         token.setUserId(ouserId+"");
        if (otoken!=null)
         token.setToken(otoken+"");
        if (ofreshToken!=null)
            token.setFreshToken(ofreshToken+"");
        if (oexpireTime!=null)
            token.setExpireTime(oexpireTime+"");
        if (ocreateTime!=null)
            token.setCreateTime(ocreateTime+"");
        return  token;
    }
}
