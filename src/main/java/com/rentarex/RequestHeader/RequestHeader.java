/*
 * Builds the HTTP header map for a request from the saved token, a newer token and the app version
 * read through the given activity.
 */
package com.rentarex.RequestHeader;

import android.app.Activity;

import com.rendaTro.CommonUtil;
import com.melrotra.Token;
import com.melrotra.TokenSavemanager;

import java.util.HashMap;

public class RequestHeader extends HashMap<String,String> {
        public RequestHeader(Activity activity) {
            Token token = TokenSavemanager.extract();
            // The token and user id headers are added only when their values are non-null and
            // non-empty.
            if(token.getToken()!=null&&!token.getToken().equals("")){
                put("X-Auth-Token",token.getToken());
            }
            if(token.getUserId()!=null&&!token.getUserId().equals("")){
                put("X-Auth-UserId",""+token.getUserId());
            }
            // Writes AND followed directly by the version name.
            put("X-Auth-Version","AND"+ CommonUtil.getVersionName(activity));

            String tokNew =  TokenSavemanager.getNewToken().getToken();
            if(tokNew!=null&&!tokNew.equals("")){
                // The value is Bearer joined directly to the token, with nothing between them.
                put("Authorization","Bearer"+tokNew);
            }

            put("Terminal_Type", "android-user");//平台
            put("Terminal_Version", "" + CommonUtil.getVersionCode(activity.getApplicationContext()));

        }
}
