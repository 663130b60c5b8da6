/* Stand-in for Google's App Indexing API (play-services-appindexing is not served): only AppIndex.API,
 * which the app adds to a GoogleApiClient it never connects. */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            }, new Api.ClientKey<>());

    private AppIndex() {
    }
}
