/*
 * Binds an ImageView to an image code fetched from the server. The constructor shows a refresh
 * icon and makes taps call refreshImageCode. That method requests WebUtil.newUrl plus
 * WebUtil.imgCode; on code 1 it loads WebUtil.ip plus the returned imgurl into the view and stores
 * the returned ukey, otherwise it shows any non-empty message. getUkey gives the key of the latest
 * loaded image, empty until the first success.
 */
package com.rendaTro;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.baseapplicationmodule.R;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Map;

public class ImageCodeUtilBean {
    private ImageView imageView;
    private Activity activity;
    private String imgurl = "";
    private String ukey = "";

    private ImageCodeUtilBean() {

    }

    public ImageCodeUtilBean(Activity activity, ImageView objectImage) {
        this.imageView = objectImage;
        // The refresh icon shows before any image is requested, so the view invites a first tap.
        objectImage.setImageResource(R.drawable.img_refresh);

        this.activity = activity;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshImageCode();
            }
        });
    }


    public String getUkey() {
        return ukey;
    }

    private void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public void refreshImageCode() {
       RequestBody requestBody = new RequestBody();
        requestBody.setPrintResult(true);
        HttpPush.getInstance().startRequest(activity, requestBody, WebUtil.newUrl + WebUtil.imgCode, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();

                    // Glide shows the refresh icon while loading and on failure, so a failed image
                    // still offers a retry tap.
                    Glide.with(activity).load(WebUtil.ip + map.get("imgurl")).error(R.drawable.img_refresh).placeholder(R.drawable.img_refresh).into(imageView);

                    // Appending an empty string turns a missing ukey into the text "null" rather
                    // than a null reference.
                    setUkey(map.get("ukey") + "");
                } else {
                    if (!TextUtils.isEmpty(responseBody.getMsg())) {
                        CommonUtil.showToast(activity, responseBody.getMsg());
                    }
                }
            }
        });
    }
}
