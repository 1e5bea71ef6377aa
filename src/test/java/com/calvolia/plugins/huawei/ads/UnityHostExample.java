package com.calvolia.plugins.huawei.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the Unity game's part, which can't run here, against the real HuaweiAds.
 * Run it with mvn -q test -Dtest=UnityHostExample; its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        // A plain Activity stands in for the Unity player's.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every UnitySendMessage is logged under the tag Unity, so this prints them in order.
        ShadowLog.stream = System.out;

        HuaweiAds ads = HuaweiAds.getInstance();
        // Consent given sets the non-personalized flag to 0 before any ad is requested.
        ads.setConsent(true);
        ads.initialize("interstitial-id", "rewarded-video-id", "banner-id");
        ads.loadInterstitial();
        ads.loadRewardedVideo();
        ads.loadBanner();
        // The loads must be answered before the shows below; otherwise each show sends its Failed
        // message.
        shadowOf(Looper.getMainLooper()).idle();

        ads.showInterstitial();
        ads.showRewardedVideo();
        ads.showBanner();
        // This plays the interstitial and the video through to their close messages.
        shadowOf(Looper.getMainLooper()).idle();

        // After that idle the interstitial and video have closed, so the first two print false,
        // and the banner stays shown until hideBanner.
        System.out.println("isInterstitialShown: " + ads.isInterstitialShown());
        System.out.println("isRewardedVideoLoaded: " + ads.isRewardedVideoLoaded());
        System.out.println("isBannerShown: " + ads.isBannerShown());
        ads.hideBanner();
    }
}
