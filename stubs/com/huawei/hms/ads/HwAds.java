// Stand-in for the HMS Ads SDK (an ad service that can't be had here): its global entry point.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {

    private static RequestOptions requestOptions = new RequestOptions.Builder().build();

    /**
     * The SDK connects to its service here; the stand-ins need no set-up.
     */
    public static void init(Context context) {
    }

    public static RequestOptions getRequestOptions() {
        return requestOptions;
    }

    public static void setRequestOptions(RequestOptions requestOptions) {
        HwAds.requestOptions = requestOptions;
    }
}
