/*
 * Connects Huawei Ads Kit interstitial, rewarded video and banner ads to a Unity game through one
 * lazily created singleton. Callers run initialize first: it stores the three ad IDs, initialises
 * HwAds and adds a full-screen container to the activity for banners. Each load creates a new SDK
 * ad object using either the configured ID or a test ID, depending on testMode at that moment.
 * Inner listener classes and the show methods report results to one Unity game object via
 * UnitySendMessage. The listeners also clear the shared ad fields and shown flags that the public
 * query methods read.
 */
package com.calvolia.plugins.huawei.ads;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdListener;
import com.unity3d.player.UnityPlayer;

public class HuaweiAds {

    /**
     * Receiver of every message this class sends; the constants below are method names on it, each
     * called with an empty string or, for load failures, the SDK error code as text.
     */
    private static final String UNITY_GAME_OBJECT = "HuaweiAdsComponent";
    private static final String UNITY_ON_INTERSTITIAL_LOAD_SUCCEEDED = "OnInterstitialLoadSucceeded";
    private static final String UNITY_ON_INTERSTITIAL_LOAD_FAILED = "OnInterstitialLoadFailed";
    private static final String UNITY_ON_INTERSTITIAL_FAILED = "OnInterstitialFailed";
    private static final String UNITY_ON_INTERSTITIAL_OPENED = "OnInterstitialOpened";
    private static final String UNITY_ON_INTERSTITIAL_CLICKED = "OnInterstitialClicked";
    private static final String UNITY_ON_INTERSTITIAL_CLOSED = "OnInterstitialClosed";
    private static final String UNITY_ON_VIDEO_LOAD_SUCCEEDED = "OnVideoLoadSucceeded";
    private static final String UNITY_ON_VIDEO_LOAD_FAILED = "OnVideoLoadFailed";
    private static final String UNITY_ON_VIDEO_FAILED = "OnVideoFailed";
    private static final String UNITY_ON_VIDEO_OPENED = "OnVideoOpened";
    private static final String UNITY_ON_VIDEO_CLICKED = "OnVideoClicked";
    private static final String UNITY_ON_VIDEO_REWARDED = "OnVideoRewarded";
    private static final String UNITY_ON_VIDEO_CANCELLED = "OnVideoCancelled";
    private static final String UNITY_ON_VIDEO_CLOSED = "OnVideoClosed";
    private static final String UNITY_ON_VIDEO_FINISHED = "OnVideoFinished";
    private static final String UNITY_ON_BANNER_LOAD_SUCCEEDED = "OnBannerLoadSucceeded";
    private static final String UNITY_ON_BANNER_LOAD_FAILED = "OnBannerLoadFailed";
    private static final String UNITY_ON_BANNER_FAILED = "OnBannerFailed";
    private static final String UNITY_ON_BANNER_OPENED = "OnBannerOpened";
    private static final String UNITY_ON_BANNER_CLICKED = "OnBannerClicked";
    private static final String UNITY_ON_BANNER_CLOSED = "OnBannerClosed";

    /**
     * Used instead of the configured IDs whenever testMode is true at load time.
     */
    private static final String TEST_ID_BANNER = "testw6vs28auh3";
    private static final String TEST_ID_REWARDED_VIDEO = "testx9dtjwj8hp";
    private static final String TEST_ID_INTERSTITIAL = "teste9ih9j0rc3";

    private static final String TAG = "HuaweiAds";

    /**
     * getInstance is synchronized, so concurrent first calls still yield one shared instance.
     */
    private static HuaweiAds mInstance = null;

    /**
     * Read only when an ad is loaded, so changing it affects later loads and not an ad already
     * loading or loaded.
     */
    private boolean testMode;
    private RelativeLayout bannerContainer;
    private BannerView bannerView;
    private String bannerId;
    private RewardAd rewardedVideoAd;
    private String rewardedVideoId;
    /**
     * Set by showRewardedVideo and cleared only in destroyRewardedVideo, so it stays true until
     * the video closes, fails to load or is replaced by a new load.
     */
    private boolean rewardedVideoAdShown;
    private InterstitialAd interstitialAd;
    private String interstitialId;
    /**
     * Set by showInterstitial and cleared when the ad closes or fails, or when a later load
     * replaces an existing ad.
     */
    private boolean interstitialAdShown;

    public static synchronized HuaweiAds getInstance() {
        if (mInstance == null) {
            mInstance = new HuaweiAds();
        }
        return mInstance;
    }

    /**
     * Stores the IDs without checking them; an empty or null ID is reported only later, when the
     * matching load runs outside test mode.
     */
    public void initialize(String interstitialId, String rewardedVideoId, String bannerId) {
        Log.i(TAG, "initialize");
        this.interstitialId = interstitialId;
        this.rewardedVideoId = rewardedVideoId;
        this.bannerId = bannerId;
        HwAds.init(UnityPlayer.currentActivity);
        bannerContainer = new RelativeLayout(UnityPlayer.currentActivity);
        // Bottom gravity with horizontal fill pins the banner to the bottom edge across the full
        // width; the MATCH_PARENT params below make the container cover the whole content area.
        bannerContainer.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        // The container is built on the calling thread but attached on the UI thread, because
        // Android view hierarchies may only be changed there.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.currentActivity.addContentView(bannerContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    // Interstitial

    public void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        // The ID check is skipped in test mode because the test ID replaces the configured one. A
        // missing ID sends OnInterstitialFailed, not the load-failure callback, and carries no
        // error code.
        if (!testMode && (interstitialId == null || interstitialId.isEmpty())) {
            Log.e(TAG, "Interstitial ID not set");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_FAILED, "");
            return;
        }
        // The previous ad is dropped without further calls; its shown flag is reset because it
        // described that ad.
        if (interstitialAd != null) {
            interstitialAdShown = false;
            interstitialAd = null;
        }
        // With testMode on, the test ID is used even if interstitialId is set.
        interstitialAd = new InterstitialAd(UnityPlayer.currentActivity);
        interstitialAd.setAdId(testMode ? TEST_ID_INTERSTITIAL : interstitialId);
        interstitialAd.setAdListener(new InterstitialListener());
        AdParam adParam = new AdParam.Builder().build();
        interstitialAd.loadAd(adParam);
    }

    public boolean isInterstitialLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public boolean isInterstitialLoading(){
        return interstitialAd != null && interstitialAd.isLoading();
    }

    /**
     * OnInterstitialOpened is sent as soon as show() returns, not from the listener's onAdOpened,
     * which only logs. When no loaded ad exists, Unity gets OnInterstitialFailed instead.
     */
    public void showInterstitial() {
        Log.i(TAG, "showInterstitial");
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAdShown = true;
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_OPENED, "");
        } else {
            Log.e(TAG, "Interstitial ad not loaded");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_FAILED, "");
        }
    }

    public boolean isInterstitialShown() {
        return interstitialAdShown;
    }

    // Video

    public void loadRewardedVideo() {
        Log.i(TAG, "loadRewardedVideo");
        // Same ID rule as loadInterstitial, reported through OnVideoFailed.
        if (!testMode && (rewardedVideoId == null || rewardedVideoId.isEmpty())) {
            Log.e(TAG, "Rewarded video ID not set");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_FAILED, "");
            return;
        }
        // Destroys any previous reward ad and clears its shown flag, so only one RewardAd is live
        // per load.
        destroyRewardedVideo();
        rewardedVideoAd = RewardAd.createRewardAdInstance(UnityPlayer.currentActivity);
        rewardedVideoAd.setRewardAdListener(new RewardedVideoListener());
        AdParam adParam = new AdParam.Builder().build();
        // Unlike the interstitial and banner, the reward ad takes its ID as a loadAd argument
        // rather than through setAdId.
        rewardedVideoAd.loadAd(testMode ? TEST_ID_REWARDED_VIDEO : rewardedVideoId, adParam);
    }

    public boolean isRewardedVideoLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    public void showRewardedVideo() {
        Log.i(TAG, "showRewardedVideo");
        // Opened is reported here right after show(); the listener's onRewardAdOpened only logs.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            rewardedVideoAdShown = true;
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_OPENED, "");
        } else {
            Log.e(TAG, "Rewarded video not loaded");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_FAILED, "");
        }
    }

    public boolean isRewardedVideoShown() {
        return rewardedVideoAdShown;
    }

    // Banner

    public void loadBanner() {
        Log.i(TAG, "loadBanner");
        // Same ID rule as the other formats, reported through OnBannerFailed.
        if (!testMode && (bannerId == null || bannerId.isEmpty())) {
            Log.e(TAG, "Banner ID not set");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_FAILED, "");
            return;
        }
        // Drops the current banner before making a new one. hideBanner removes and destroys an
        // attached view; one that was never attached is destroyed here.
        hideBanner();
        if (bannerView != null && bannerView.getParent() == null) {
            bannerView.destroy();
        }
        // The new view stays detached in bannerView until showBanner adds it to the container.
        bannerView = new BannerView(UnityPlayer.currentActivity);
        bannerView.setAdId(testMode ? TEST_ID_BANNER : bannerId);
        bannerView.setAdListener(new BannerListener());
        AdParam adParam = new AdParam.Builder().build();
        bannerView.loadAd(adParam);
    }

    public boolean isBannerLoaded() {
        // Counts as loaded once loading stops. A failed banner does not count, as its listener
        // drops it.
        return bannerView != null && !bannerView.isLoading();
    }

    public void showBanner() {
        Log.i(TAG, "showBanner");
        // The load check runs inside the UI runnable, so it reflects bannerView when the runnable
        // executes, which may follow a later loadBanner or a failure callback.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView == null || bannerView.isLoading()) {
                    Log.e(TAG, "Banner not loaded");
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_FAILED, "");
                } else {
                    // A view already in the container is left in place, and a repeat call only
                    // resends OnBannerOpened. A view held by another parent is moved into the
                    // container.
                    if (bannerView.getParent() == null) {
                        bannerContainer.addView(bannerView);
                    } else if (bannerView.getParent() != bannerContainer) {
                        ((ViewGroup)bannerView.getParent()).removeView(bannerView);
                        bannerContainer.addView(bannerView);
                    }
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_OPENED, "");
                }
            }
        });
    }

    public void hideBanner() {
        Log.i(TAG, "hideBanner");
        if (bannerView != null) {
            // Captured because a loadBanner that follows replaces bannerView before the UI runnable
            // runs, so its new view cannot be removed.
            final BannerView oldBannerView = bannerView;
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked on the UI thread, after a showBanner called before has attached it.
                    if (oldBannerView.getParent() != null) {
                        ((ViewGroup) oldBannerView.getParent()).removeView(oldBannerView);
                        oldBannerView.destroy();
                        if (bannerView == oldBannerView) {
                            bannerView = null;
                        }
                    }
                }
            });
        }
    }

    public boolean isBannerShown() {
        // isShown additionally requires the view and all its ancestors to be visible, so a banner
        // hidden by an invisible parent reports false.
        return bannerView != null && bannerView.getParent() != null && bannerView.isShown();
    }

    // Other

    public void setTestMode(boolean testMode) {
        Log.i(TAG, "setTestMode");
        this.testMode = testMode;
    }

    /**
     * Only the non-personalized flag changes, and the SDK's other global request options are kept.
     * Consent true sets it to 0 and false sets it to 1.
     */
    public void setConsent(boolean consent) {
        Log.i(TAG, "setConsent");
        RequestOptions.Builder builder = HwAds.getRequestOptions().toBuilder();
        builder.setNonPersonalizedAd(consent ? 0 : 1);
        HwAds.setRequestOptions(builder.build());
    }

    /**
     * Shared by loadRewardedVideo and the reward listener. It resets the shown flag even when no
     * ad exists, so a failed or closed video never reads as shown.
     */
    private void destroyRewardedVideo() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(UnityPlayer.currentActivity);
            rewardedVideoAd = null;
        }
        rewardedVideoAdShown = false;
    }

    /**
     * Forwards banner callbacks to Unity. onAdLeave, onAdOpened and onAdImpression only log, so
     * Unity's banner-opened message comes solely from showBanner.
     */
    private class BannerListener extends AdListener {
        @Override
        public void onAdClosed() {
            Log.i(TAG, "BannerListener::onAdClosed");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_CLOSED, "");
            // Closing also removes and destroys the view when it is attached, leaving bannerView
            // null so isBannerLoaded turns false until the next loadBanner.
            hideBanner();
        }

        @Override
        public void onAdFailed(int errorCode) {
            Log.i(TAG, "BannerListener::onAdFailed errorCode: " + errorCode);
            // Dropped before Unity is told, so a failed banner never reads as loaded and
            // showBanner cannot attach it empty.
            if (bannerView != null && bannerView.getParent() == null) {
                bannerView.destroy();
                bannerView = null;
            }
            // The error code is passed as decimal text, so Unity can tell this SDK load failure
            // from OnBannerFailed, which carries an empty argument.
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_LOAD_FAILED, String.valueOf(errorCode));
        }

        @Override
        public void onAdLeave() {
            Log.i(TAG, "BannerListener::onAdLeave");
        }

        @Override
        public void onAdOpened() {
            Log.i(TAG, "BannerListener::onAdOpened");
        }

        @Override
        public void onAdLoaded() {
            Log.i(TAG, "BannerListener::onAdLoaded");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_LOAD_SUCCEEDED, "");
        }

        @Override
        public void onAdClicked() {
            Log.i(TAG, "BannerListener::onAdClicked");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_CLICKED, "");
        }

        @Override
        public void onAdImpression() {
            Log.i(TAG, "BannerListener::onAdImpression");
        }
    }

    /**
     * One instance per loaded interstitial. Only the closed, failed, loaded and clicked callbacks
     * reach Unity; the rest only log.
     */
    private class InterstitialListener extends AdListener {
        @Override
        public void onAdClosed() {
            Log.i(TAG, "InterstitialListener::onAdClosed");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_CLOSED, "");
            interstitialAdShown = false;
        }

        @Override
        public void onAdFailed(int errorCode) {
            Log.i(TAG, "InterstitialListener::onAdFailed errorCode: " + errorCode);
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_LOAD_FAILED, String.valueOf(errorCode));
            // A load failure sends OnInterstitialLoadFailed with the error code and keeps the ad
            // object, so isInterstitialLoaded stays false until the next load.
            interstitialAdShown = false;
        }

        @Override
        public void onAdLeave() {
            Log.i(TAG, "InterstitialListener::onAdLeave");
        }

        @Override
        public void onAdOpened() {
            Log.i(TAG, "InterstitialListener::onAdOpened");
        }

        @Override
        public void onAdLoaded() {
            Log.i(TAG, "InterstitialListener::onAdLoaded");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_LOAD_SUCCEEDED, "");
        }

        @Override
        public void onAdClicked() {
            Log.i(TAG, "InterstitialListener::onAdClicked");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_CLICKED, "");
        }

        @Override
        public void onAdImpression() {
            Log.i(TAG, "InterstitialListener::onAdImpression");
        }
    }

    private class RewardedVideoListener implements RewardAdListener {

        /**
         * A new listener is created for each load, so this starts false for every ad and only
         * onRewarded sets it.
         */
        private boolean wasRewarded;

        @Override
        public void onRewarded(Reward reward) {
            Log.i(TAG, "RewardedVideoListener::onRewarded");
            wasRewarded = true;
        }

        /**
         * OnVideoClosed always goes first, then exactly one of Rewarded or Cancelled, depending on
         * whether onRewarded arrived before the close. The ad is then destroyed, so a new load is
         * needed before the next show.
         */
        @Override
        public void onRewardAdClosed() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdClosed");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_CLOSED, "");
            if (wasRewarded) {
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_REWARDED, "");
            } else {
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_CANCELLED, "");
            }
            destroyRewardedVideo();
        }

        @Override
        public void onRewardAdFailedToLoad(int errorCode) {
            Log.i(TAG, "RewardedVideoListener::onRewardAdFailedToLoad errorCode: " + errorCode);
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_LOAD_FAILED, String.valueOf(errorCode));
            // Destroying on failure makes isRewardedVideoLoaded false and clears the shown flag.
            destroyRewardedVideo();
        }

        @Override
        public void onRewardAdLeftApp() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdLeftApp");
            // Leaving the app is the only event reported to Unity as a video click.
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_CLICKED, "");
        }

        @Override
        public void onRewardAdLoaded() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdLoaded");
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_LOAD_SUCCEEDED, "");
        }

        @Override
        public void onRewardAdOpened() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdOpened");
        }

        @Override
        public void onRewardAdCompleted() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdCompleted");
            // Finished only reports that playback reached the end; whether a reward is granted is
            // decided at close time from wasRewarded.
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_FINISHED, "");
        }

        @Override
        public void onRewardAdStarted() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdStarted");
        }
    }
}
