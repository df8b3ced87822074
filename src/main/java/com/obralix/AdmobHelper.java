/*
 * Bridges the Cocos2d-x native side to the Google Mobile Ads SDK and Firebase Analytics: it
 * gathers consent, starts the SDK once, and forwards ad revenue events. init must run first,
 * because it fills the static activity, analytics and consent-manager fields that every other
 * method reads. Until then, sendEvent, runOnGLThread and setTestDeviceIds do nothing. After
 * consent gathering finishes, native code is told the game may start, and then either the SDK is
 * started or a session event is logged with is_init 0. Paid callbacks from each ad format are
 * reduced to plain values and handed to native code on the GL thread.
 */
package com.obralix;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobHelper {

    private static final String TAG = "AdmobHelper";
    /**
     * Guards initAdmob so the SDK is started at most once, even though init can reach it both
     * directly and from the consent callback.
     */
    private static final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Set by init and null before it, which is what turns runOnGLThread and setTestDeviceIds into
     * no-ops.
     */
    private static Cocos2dxActivity sActivity = null;
    private static GoogleMobileAdsConsentManager consentManager = null;
    private static FirebaseAnalytics mAnalytics = null;

    /**
     * Events sent before init has created the analytics instance are dropped, not queued.
     */
    public static void sendEvent(String eventName, Bundle bundle) {
        if (mAnalytics != null) mAnalytics.logEvent(eventName, bundle);
    }

    public static void init() {
        sActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        mAnalytics = FirebaseAnalytics.getInstance(sActivity);
        consentManager = GoogleMobileAdsConsentManager.getInstance(sActivity);
        // The callback unblocks game start before looking at the error, so a failed consent
        // request never leaves the game waiting.
        consentManager.gatherConsent(sActivity, error -> {
            nativeSetCanStartGame();
            if (error != null) {
                Log.w(TAG, String.format("%s: %s", error.getErrorCode(), error.getMessage()));
            }
            if (consentManager.canRequestAds()) {
                initAdmob();
            } else {
                sendEventSession(false);
            }
            if (consentManager.isPrivacyOptionsRequired()) {
                nativeSetShowPrivacyOptions();
            }
        });
        // Also checks right away, so ads can start from consent stored in an earlier session
        // without waiting for the callback; the atomic flag in initAdmob turns the second call
        // into an early return.
        if (consentManager.canRequestAds()) {
            initAdmob();
        }
    }

    /**
     * Native callbacks are posted to the Cocos2d-x GL thread; if init has not run, the task is
     * silently dropped.
     */
    public static void runOnGLThread(Runnable task) {
        if (sActivity != null) {
            sActivity.runOnGLThread(task);
        }
    }

    /**
     * For test mode
     *
     * @param testDeviceIds String {"bb113344", "xx665544"}
     */
    public static void setTestDeviceIds(String[] testDeviceIds) {
        // A null or empty array leaves the current request configuration unchanged.
        if (testDeviceIds == null || testDeviceIds.length <= 0) {
            return;
        }
        if (sActivity != null) {
            sActivity.runOnUiThread(() -> {
                List<String> testDeviceIDsList = Arrays.asList(testDeviceIds);
                RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIDsList).build();
                MobileAds.setRequestConfiguration(configuration);
            });
        }
    }

    /**
     * Banner ads are the only format here checked for missing response info; in that case the
     * network is reported as "N/A".
     */
    public static void onPaidEvent(AdView ad, AdValue value) {
        final ResponseInfo responseInfo = ad.getResponseInfo();
        final String network = responseInfo == null ? "N/A" : responseInfo.getMediationAdapterClassName();
        onPaidEvent(ad.getAdUnitId(), value.getValueMicros(),
                value.getCurrencyCode(), value.getPrecisionType(), network);
    }

    public static void onPaidEvent(InterstitialAd ad, AdValue value) {
        final ResponseInfo responseInfo = ad.getResponseInfo();
        final String network = responseInfo.getMediationAdapterClassName();
        onPaidEvent(ad.getAdUnitId(), value.getValueMicros(),
                value.getCurrencyCode(), value.getPrecisionType(), network);
    }

    public static void onPaidEvent(RewardedAd ad, AdValue value) {
        final ResponseInfo responseInfo = ad.getResponseInfo();
        final String network = responseInfo.getMediationAdapterClassName();
        onPaidEvent(ad.getAdUnitId(), value.getValueMicros(),
                value.getCurrencyCode(), value.getPrecisionType(), network);
    }

    public static void onPaidEvent(AppOpenAd ad, AdValue value) {
        final ResponseInfo responseInfo = ad.getResponseInfo();
        final String network = responseInfo.getMediationAdapterClassName();
        onPaidEvent(ad.getAdUnitId(), value.getValueMicros(),
                value.getCurrencyCode(), value.getPrecisionType(), network);
    }

    /**
     * All public overloads end here. valueMicro is in millionths of the currency unit, so 1500
     * means 0.0015.
     */
    private static void onPaidEvent(String adUnit, long valueMicro, String currencyCode,
                                    int precisionType, String network) {
        runOnGLThread(() -> nativeOnPaidEvent(adUnit, valueMicro, currencyCode, precisionType, network));
    }

    /**
     * nativeOnInitialized and nativeOnPaidEvent are posted through runOnGLThread, while
     * nativeSetCanStartGame and nativeSetShowPrivacyOptions are called straight from the consent
     * callback without a thread hop.
     */
    private static native void nativeOnInitialized();

    private static native void nativeSetCanStartGame();

    private static native void nativeSetShowPrivacyOptions();

    private static native boolean nativeGetRemoteConfig(String key);

    private static native void nativeOnPaidEvent(String adUnit, long valueMicro, String currencyCode,
                                                 int precisionType, String network);

    private static void initAdmob() {
        // Initialize the Google Mobile Ads SDK on a background thread.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        // The completion callback logs each adapter's status. It then notifies native code on the
        // GL thread and records a session event with is_init 1.
        new Thread(() -> {
            MobileAds.initialize(sActivity.getApplicationContext(), initializationStatus -> {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    if (status != null) {
                        Log.d(TAG, String.format("Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                }
                runOnGLThread(AdmobHelper::nativeOnInitialized);
                sendEventSession(true);
            });
        }).start();
    }

    /**
     * Records whether the SDK was started in this session: 1 comes from initAdmob's completion,
     * and 0 comes from the consent callback when ad requests are not allowed.
     */
    private static void sendEventSession(boolean isInit) {
        Bundle bundle = new Bundle();
        bundle.putInt("native_ad_session_ev_is_init", isInit ? 1 : 0);
        sendEvent("native_ad_session_ev", bundle);
    }
}
