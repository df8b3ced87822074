// Stand-in for Google Mobile Ads SDK and its server: a load gets, on the main thread, the next ad put
// into the ad unit's inventory, or error 3 (no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

public class AdLoader {
    private static final Map<String, Queue<NativeAd>> sInventory = new ConcurrentHashMap<>();
    private final Builder mBuilder;

    private AdLoader(Builder builder) { mBuilder = builder; }

    public static void addToInventory(String adUnitId, NativeAd nativeAd) {
        sInventory.computeIfAbsent(adUnitId, unit -> new ConcurrentLinkedQueue<>()).add(nativeAd);
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Queue<NativeAd> ads = sInventory.get(mBuilder.mAdUnitId);
            NativeAd nativeAd = ads == null ? null : ads.poll();
            if (nativeAd == null) {
                mBuilder.mAdListener.onAdFailedToLoad(new LoadAdError(3));
            } else {
                nativeAd.setAdListener(mBuilder.mAdListener);
                mBuilder.mOnNativeAdLoaded.accept(nativeAd);
            }
        });
    }

    public static class Builder {
        private final String mAdUnitId;
        private Consumer<NativeAd> mOnNativeAdLoaded;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) { mAdUnitId = adUnitId; }

        public Builder forNativeAd(Consumer<NativeAd> onNativeAdLoaded) {
            mOnNativeAdLoaded = onNativeAdLoaded;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        /**
         * The options are ignored in this stub, unlike the SDK, which applies them to the ads it
         * loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }

        public AdLoader build() { return new AdLoader(this); }
    }
}
