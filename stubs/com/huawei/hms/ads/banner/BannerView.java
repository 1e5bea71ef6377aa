// Stand-in for the HMS Ads SDK (an ad service that can't be had here): a banner's view. It loads
// unless the device is offline, a click on it is reported, and once destroyed it reports nothing.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.view.View;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.LoadAnswer;

public class BannerView extends View {

    private AdListener adListener = new AdListener();
    private boolean loading;

    public BannerView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                adListener.onAdClicked();
            }
        });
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
                adListener.onAdLoaded();
            }

            @Override
            protected void onFailed(int errorCode) {
                loading = false;
                adListener.onAdFailed(errorCode);
            }
        }.post(getContext());
    }

    public boolean isLoading() {
        return loading;
    }

    public void destroy() {
        adListener = new AdListener();
    }
}
