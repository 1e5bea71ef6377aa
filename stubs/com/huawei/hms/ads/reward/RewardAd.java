// Stand-in for the HMS Ads SDK (an ad service that can't be had here): a rewarded video. It
// loads unless the device is offline, show() plays it through as a viewer who watches to the
// end, and once destroyed it reports nothing.
package com.huawei.hms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.LoadAnswer;

public class RewardAd {

    private final Context context;
    private RewardAdListener rewardAdListener;
    private boolean loaded;
    private boolean destroyed;

    private RewardAd(Context context) {
        this.context = context;
    }

    public static RewardAd createRewardAdInstance(Context context) {
        return new RewardAd(context);
    }

    public void setRewardAdListener(RewardAdListener rewardAdListener) {
        this.rewardAdListener = rewardAdListener;
    }

    public void loadAd(String adId, AdParam adParam) {
        new LoadAnswer() {
            @Override
            protected void onLoaded() {
                if (!destroyed) {
                    loaded = true;
                    rewardAdListener.onRewardAdLoaded();
                }
            }

            @Override
            protected void onFailed(int errorCode) {
                if (!destroyed) {
                    rewardAdListener.onRewardAdFailedToLoad(errorCode);
                }
            }
        }.post(context);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                rewardAdListener.onRewardAdOpened();
                rewardAdListener.onRewardAdStarted();
                rewardAdListener.onRewardAdCompleted();
                rewardAdListener.onRewarded(new Reward());
                rewardAdListener.onRewardAdClosed();
            }
        });
    }

    public void destroy(Context context) {
        destroyed = true;
    }
}
