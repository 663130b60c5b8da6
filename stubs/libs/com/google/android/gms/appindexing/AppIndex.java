/* Stand-in for Google's App Indexing API (play-services-appindexing is not served): only AppIndex.API,
 * which the app adds to a GoogleApiClient it never connects; its client answers no, zero or nothing. */
package com.google.android.gms.appindexing;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

import java.lang.reflect.Proxy;

public final class AppIndex {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                              ConnectionCallbacks callbacks, OnConnectionFailedListener failed) {
                    return (Api.Client) Proxy.newProxyInstance(Api.Client.class.getClassLoader(), new Class<?>[] {Api.Client.class},
                            (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
                                    : method.getReturnType() == int.class ? Integer.valueOf(0) : null);
                }
            }, new Api.ClientKey<>());

    private AppIndex() {
    }
}
