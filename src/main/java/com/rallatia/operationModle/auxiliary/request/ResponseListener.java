/*
 * Callback that receives a request's reply already converted into a string-keyed map.
 */
package com.rallatia.operationModle.auxiliary.request;

import java.util.Map;

public interface ResponseListener {
     void onResponse(Map<String, Object> returnMap);
}
