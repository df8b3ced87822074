// Stand-in for the game's native (C++) side: Robolectric shadows of the native methods of AdmobHelper
// and Native. Each call is printed and kept in `calls` as "name(arg, ...) on thread".
package org.cocos2dx.cpp;

import com.obralix.AdmobHelper;
import com.obralix.admob.Native;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NativeSide {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    static void record(String name, Object... args) {
        StringJoiner call = new StringJoiner(", ", name + "(", ") on " + Thread.currentThread().getName());
        for (Object arg : args) call.add(String.valueOf(arg));
        System.out.println("native: " + call);
        calls.add(call.toString());
    }

    /**
     * Robolectric runs these methods in place of AdmobHelper's native ones, so no C++ code runs;
     * each call only goes through record, which adds the calling thread's name.
     */
    @Implements(AdmobHelper.class)
    public static class AdmobHelperShadow {
        @Implementation
        protected static void nativeOnInitialized() { record("nativeOnInitialized"); }

        @Implementation
        protected static void nativeSetCanStartGame() { record("nativeSetCanStartGame"); }

        @Implementation
        protected static void nativeSetShowPrivacyOptions() { record("nativeSetShowPrivacyOptions"); }

        @Implementation
        protected static void nativeOnPaidEvent(String adUnit, long valueMicro, String currencyCode,
                                                int precisionType, String network) {
            record("nativeOnPaidEvent", adUnit, valueMicro, currencyCode, precisionType, network);
        }
    }

    /**
     * The same applies to Native's callbacks: the ptr argument is only recorded and is never used
     * as a pointer.
     */
    @Implements(Native.class)
    public static class NativeShadow {
        @Implementation
        protected void onLoaded(long ptr) { record("onLoaded", ptr); }

        @Implementation
        protected void onFailedToLoad(long ptr, int errorCode) { record("onFailedToLoad", ptr, errorCode); }

        @Implementation
        protected void onClosed(long ptr) { record("onClosed", ptr); }
    }
}
