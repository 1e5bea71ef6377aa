// Stand-in for the HMS Ads SDK (an ad service that can't be had here): an ad request, which
// carries nothing here.
package com.huawei.hms.ads;

public class AdParam {

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
