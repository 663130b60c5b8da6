/*
 * Callback that receives one event's parameters as an Android Bundle.
 */
package com.braterio.router_api.router.eventbus;

import android.os.Bundle;

public interface EventCallback {
    void onEvent(Bundle params);
}
