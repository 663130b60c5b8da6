/*
 * Broadcast receiver whose onReceive does nothing, so every delivered broadcast is ignored.
 */
package com.rendaTro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AddShortReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
