/*
 * Receives one activity result as its result code and returned Intent.
 */
package com.braterio.router_api.router.ui.forresult;

import android.content.Intent;

public interface Callback {
    void onActivityResult(int resultCode, Intent data);
}
