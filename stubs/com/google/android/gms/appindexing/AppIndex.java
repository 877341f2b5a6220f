// Stand-in for Google Play services' com.google.android.gms.appindexing.AppIndex: the app-index
// API a GoogleApiClient can be built with.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public class AppIndex {
    public static final Api API = new Api("AppIndex.API");
}
