// Stand-in for Google Mobile Ads SDK: start-up answers on the main thread with one adapter's status.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import java.util.Map;
import java.util.function.Consumer;

public final class MobileAds {
    private static RequestConfiguration sRequestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, Consumer<InitializationStatus> listener) {
        // Always reports one fixed adapter as ready, unlike the SDK, which reports each adapter's
        // actual state.
        InitializationStatus status = new InitializationStatus(Map.of(MobileAds.class.getName(), new AdapterStatus("Ready", 0)));
        new Handler(Looper.getMainLooper()).post(() -> listener.accept(status));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) { sRequestConfiguration = configuration; }

    public static RequestConfiguration getRequestConfiguration() { return sRequestConfiguration; }
}
