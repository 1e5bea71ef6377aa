// Stand-in for the HMS Ads SDK (an ad service that can't be had here): a full-screen ad. It
// loads unless the device is offline, and show() plays it through to the end.
package com.huawei.hms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Context context;
    private AdListener adListener = new AdListener();
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * No answer is picked by ad ID here, so the ID is not kept.
     */
    public void setAdId(String adId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdParam adParam) {
        loading = true;
        new LoadAnswer() {
            @Override
            protected void onLoaded() {
                loading = false;
                loaded = true;
                adListener.onAdLoaded();
            }

            @Override
            protected void onFailed(int errorCode) {
                loading = false;
                adListener.onAdFailed(errorCode);
            }
        }.post(context);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdOpened();
                adListener.onAdImpression();
                adListener.onAdClosed();
            }
        });
    }
}
