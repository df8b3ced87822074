/*
 * Robolectric tests of AdmobHelper's static entry points. Each test starts from Game.launch, which
 * resets AdmobHelper and clears the recorded native calls and logs. Each test then checks the
 * native calls, recorded in NativeSide.calls as "method(args) on thread", and the log messages
 * under a tag.
 */
package com.obralix;

import static org.cocos2dx.cpp.NativeSide.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobHelperTest {
    /**
     * Expected call strings: the start-game and privacy calls arrive on the thread that
     * initialised Game, while the initialised call arrives on the engine's GL thread.
     */
    private static final String CAN_START = "nativeSetCanStartGame() on " + Game.MAIN;
    private static final String PRIVACY = "nativeSetShowPrivacyOptions() on " + Game.MAIN;
    private static final String INITIALIZED = "nativeOnInitialized() on GLThread";
    private Cocos2dxActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Game.launch();
    }

    /** Waits for the native calls, in any order; checks the adapter logs and session event. */
    private static void assertSession(List<String> nativeCalls, int isInit) throws InterruptedException {
        // Waiting on the count alone is enough to start comparing, since the next line compares
        // the exact contents.
        Game.await(() -> calls.size() == nativeCalls.size());
        // One more idle of the main looper, so that anything posted after the last native call has
        // run before the logs are checked.
        Game.await(() -> true);
        // Both lists are sorted because calls from the main and GL threads can arrive in either
        // order.
        assertEquals(nativeCalls.stream().sorted().toList(), calls.stream().sorted().toList());
        // The stub MobileAds reports exactly one adapter, so there is one "Adapter name" log when
        // ads were started (isInit 1) and none otherwise.
        assertEquals(isInit, Game.logs("AdmobHelper").stream().filter(log -> log.startsWith("Adapter name")).count());
        assertEquals(List.of("native_ad_session_ev Bundle[{native_ad_session_ev_is_init=" + isInit + "}]"), Game.logs("FA"));
    }

    @Test
    public void initWithoutNetworkWarnsAndLetsTheGameStart() throws Exception {
        // With no active network the stub consent update fails with FormError code 2, which
        // AdmobHelper logs as "2: No active network".
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AdmobHelper.init();
        assertSession(List.of(CAN_START), 0);
        // The game may still start although the consent update failed, but ads are not
        // initialised.
        assertEquals(List.of("2: No active network"), Game.logs("AdmobHelper"));
    }

    @Test
    public void initWithConsentStartsMobileAdsOnceThenAtOnceOnTheNextLaunch() throws Exception {
        AdmobHelper.init();
        Game.answerConsentForm(DialogInterface.BUTTON_POSITIVE);
        assertSession(List.of(CAN_START, PRIVACY, INITIALIZED), 1);
        // A relaunch resets AdmobHelper, but the consent answer kept in SharedPreferences survives
        // within this test.
        Game.launch();
        AdmobHelper.init();
        // Because consent is already stored, init starts MobileAds synchronously, before any
        // native call or consent callback has happened.
        assertTrue("started before the consent callback", calls.isEmpty() && Game.mobileAdsStarted().get());
        assertSession(List.of(CAN_START, PRIVACY, INITIALIZED), 1);
    }

    @Test
    public void sendEventLogsOnlyAfterInit() {
        Bundle bundle = new Bundle();
        bundle.putInt("level", 3);
        // Dropped: AdmobHelper is not initialised yet, so only the second event is logged.
        AdmobHelper.sendEvent("level_up", bundle);
        AdmobHelper.init();
        AdmobHelper.sendEvent("level_up", bundle);
        assertEquals(List.of("level_up Bundle[{level=3}]"), Game.logs("FA"));
    }

    @Test
    public void runOnGLThreadRunsOnTheEnginesThreadOnlyAfterInit() throws Exception {
        String[] ranOn = new String[1];
        // Dropped before init; if it ran, ranOn would hold "dropped" rather than the thread name.
        AdmobHelper.runOnGLThread(() -> ranOn[0] = "dropped");
        AdmobHelper.init();
        AdmobHelper.runOnGLThread(() -> ranOn[0] = Thread.currentThread().getName());
        Game.await(() -> ranOn[0] != null);
        assertEquals("GLThread", ranOn[0]);
    }

    @Test
    public void setTestDeviceIdsSetsTheRequestConfigurationUnlessNullOrEmpty() {
        AdmobHelper.init();
        AdmobHelper.setTestDeviceIds(new String[] {"bb113344", "xx665544"});
        // Neither null nor an empty array replaces the IDs set on the line before.
        AdmobHelper.setTestDeviceIds(null);
        AdmobHelper.setTestDeviceIds(new String[0]);
        assertEquals(List.of("bb113344", "xx665544"), MobileAds.getRequestConfiguration().getTestDeviceIds());
    }

    @Test
    public void onPaidEventReportsTheAdValueOnTheGLThread() throws Exception {
        AdmobHelper.init();
        // The stub AdView has no response info, so the adapter is reported as "N/A"; the arguments
        // are reported as ad unit, micros, currency and precision, giving "banner, 10, USD, 1,
        // N/A".
        AdmobHelper.onPaidEvent(new AdView(activity, "banner"), new AdValue(1, "USD", 10));
        // Here the response info names the adapter, so "Adapter" is reported in place of "N/A".
        AdmobHelper.onPaidEvent(new RewardedAd("rewarded", new ResponseInfo("Adapter")), new AdValue(3, "JPY", 30));
        Game.await(() -> calls.size() == 2);
        assertEquals(List.of("nativeOnPaidEvent(banner, 10, USD, 1, N/A) on GLThread",
                "nativeOnPaidEvent(rewarded, 30, JPY, 3, Adapter) on GLThread"), calls);
    }
}
