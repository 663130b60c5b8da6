/*
 * Callback that receives each ResponseBody HttpPush builds from a reply or error.
 */
package com.rentarex;

import com.rentarex.ResponseBody.ResponseBody;

public interface ServerResponseListener {
    /**
     * 服务器返回数据监听
     */
    void response(ResponseBody responseBody);

}
