/*
 * Receives a parsed reply as a map, on the UI thread.
 */
package com.eltevo.auxiliary.request;

import java.util.Map;

public interface ResponseListener {
	void onResponse(Map<String, Object> responseData);
}
