// Stand-in for the HMS Ads SDK (an ad service that can't be had here): the callbacks of a
// rewarded ad.
package com.huawei.hms.ads.reward;

public interface RewardAdListener {
    void onRewarded(Reward reward);

    void onRewardAdClosed();

    void onRewardAdFailedToLoad(int errorCode);

    void onRewardAdLeftApp();

    void onRewardAdLoaded();

    void onRewardAdOpened();

    void onRewardAdCompleted();

    void onRewardAdStarted();
}
