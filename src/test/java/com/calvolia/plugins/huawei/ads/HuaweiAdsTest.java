/*
 * Checks HuaweiAds through its public calls on a Robolectric Activity, and reads back each Unity
 * message it sends from the log. The SDK classes answer a load later on the main looper, failing
 * with code 2 if no network was active when the request was made. A shown ad also plays its
 * callbacks on that looper, so nothing is reported until idle() runs them. Each expected list
 * holds only that test's messages, because Robolectric clears ShadowLog between tests.
 */
package com.calvolia.plugins.huawei.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.hms.ads.HwAds;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives HuaweiAds as the game does, through getInstance on a started Activity, and reads what
 * Unity was sent back from the Unity log. The singleton outlives each test, so each sets the test
 * mode and initializes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiAdsTest {

    private Activity activity;
    private HuaweiAds ads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Replaced in each test, so the container that initialize adds lands in this test's
        // Activity and not in one left from an earlier test.
        UnityPlayer.currentActivity = activity;
        ads = HuaweiAds.getInstance();
        // testModeLoadsWithoutIds turns test mode on in the shared singleton, so every test begins
        // by turning it off.
        ads.setTestMode(false);
    }

    @Test
    public void initializeAddsFullScreenBannerContainer() {
        ads.initialize("i", "v", "b");
        // The container is expected as the first child of android.R.id.content, which holds
        // nothing else in a plain Activity.
        View container = content().getChildAt(0);
        assertTrue(container instanceof RelativeLayout);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().height);
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        ads.initialize("i", "v", "b");
        ads.loadInterstitial();
        // Runs the posted load answer; before this the interstitial is still loading and no
        // message has been sent.
        idle();
        assertEquals(Arrays.asList("OnInterstitialLoadSucceeded()"), sent());
        assertTrue(ads.isInterstitialLoaded());
        ads.showInterstitial();
        assertTrue(ads.isInterstitialShown());
        // show() only posts its callbacks, so opened and closed arrive here; the impression
        // callback is expected to send no message.
        idle();
        assertEquals(Arrays.asList("OnInterstitialLoadSucceeded()", "OnInterstitialOpened()",
                "OnInterstitialClosed()"), sent());
        assertFalse(ads.isInterstitialShown());
    }

    @Test
    public void rewardedVideoIsRewardedAfterTheClose() {
        ads.initialize("i", "v", "b");
        ads.loadRewardedVideo();
        idle();
        ads.showRewardedVideo();
        assertTrue(ads.isRewardedVideoShown());
        idle();
        // The ad calls onRewarded before onRewardAdClosed, yet OnVideoRewarded is expected last,
        // after OnVideoClosed.
        assertEquals(Arrays.asList("OnVideoLoadSucceeded()", "OnVideoOpened()", "OnVideoFinished()",
                "OnVideoClosed()", "OnVideoRewarded()"), sent());
        assertFalse(ads.isRewardedVideoLoaded());
        assertFalse(ads.isRewardedVideoShown());
    }

    @Test
    public void bannerLoadsShowsTakesClicksAndHides() {
        ads.initialize("i", "v", "b");
        ads.loadBanner();
        idle();
        assertTrue(ads.isBannerLoaded());
        ads.showBanner();
        ViewGroup container = (ViewGroup) content().getChildAt(0);
        View banner = container.getChildAt(0);
        assertTrue(ads.isBannerShown());
        // BannerView reports only clicks, so OnBannerOpened is expected from showBanner itself and
        // OnBannerClicked from this click listener.
        banner.performClick();
        assertEquals(Arrays.asList("OnBannerLoadSucceeded()", "OnBannerOpened()", "OnBannerClicked()"),
                sent());
        ads.hideBanner();
        assertEquals(0, container.getChildCount());
        assertFalse(ads.isBannerShown());
    }

    @Test
    public void testModeLoadsWithoutIds() {
        ads.setTestMode(true);
        ads.initialize("", "", "");
        ads.loadInterstitial();
        ads.loadRewardedVideo();
        ads.loadBanner();
        idle();
        assertEquals(Arrays.asList("OnInterstitialLoadSucceeded()", "OnVideoLoadSucceeded()",
                "OnBannerLoadSucceeded()"), sent());
    }

    @Test
    public void consentSetsNonPersonalizedAds() {
        ads.setConsent(true);
        // HwAds keeps the options in a static field, so this reads what setConsent last stored:
        // consent true gives 0, false gives 1.
        assertEquals(Integer.valueOf(0), HwAds.getRequestOptions().getNonPersonalizedAd());
        ads.setConsent(false);
        assertEquals(Integer.valueOf(1), HwAds.getRequestOptions().getNonPersonalizedAd());
    }

    @Test
    public void emptyIdsWithoutTestModeFailAndLoadNothing() {
        ads.initialize("", "", "");
        ads.loadInterstitial();
        ads.loadRewardedVideo();
        ads.loadBanner();
        idle();
        // Exactly the three failures: no load was started, so no load answer follows.
        assertEquals(Arrays.asList("OnInterstitialFailed()", "OnVideoFailed()", "OnBannerFailed()"), sent());
    }

    @Test
    public void showBeforeLoadFinishesFails() {
        // The singleton may hold ads loaded by an earlier test, so new loads that have not been
        // answered yet stand for ads not loaded.
        ads.initialize("i", "v", "b");
        ads.loadInterstitial();
        ads.loadRewardedVideo();
        ads.loadBanner();
        // No idle() has run, so all three load answers are still queued on the looper when the
        // shows are called.
        ads.showInterstitial();
        ads.showRewardedVideo();
        ads.showBanner();
        assertEquals(Arrays.asList("OnInterstitialFailed()", "OnVideoFailed()", "OnBannerFailed()"), sent());
    }

    @Test
    public void offlineLoadsFailWithTheErrorCode() {
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, LoadAnswer.post marks the request offline, so each answer is
        // onFailed(2), and the 2 is expected as the message of each LoadFailed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ads.initialize("i", "v", "b");
        ads.loadInterstitial();
        ads.loadRewardedVideo();
        ads.loadBanner();
        idle();
        assertEquals(Arrays.asList("OnInterstitialLoadFailed(2)", "OnVideoLoadFailed(2)",
                "OnBannerLoadFailed(2)"), sent());
        assertFalse(ads.isRewardedVideoLoaded());
    }

    private static void idle() {
        // Runs every runnable queued on the main looper, which delivers load answers and the
        // callbacks posted by show().
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * The methods called on HuaweiAdsComponent so far, with their messages, in order.
     */
    private static List<String> sent() {
        List<String> methods = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Each logged message has the form HuaweiAdsComponent.Method(message), so stripping
            // the prefix leaves, for example, OnVideoLoadFailed(2), or OnInterstitialOpened() for
            // an empty message.
            methods.add(item.msg.replace("HuaweiAdsComponent.", ""));
        }
        return methods;
    }
}
