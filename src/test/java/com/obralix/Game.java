/*
 * Helpers for the Robolectric tests, plus a runnable walk-through, play. launch resets
 * AdmobHelper's static fields by reflection and starts a fresh activity. await pumps the main
 * looper until a condition holds, and the other helpers answer the consent dialog, read logs and
 * find the newest ad view. play follows one session: consent, initialisation, then a native ad
 * that is loaded, shown, clicked, reloaded and destroyed, printing the view's state after each
 * step.
 */
package com.obralix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.two.legend.ninja.warrior.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.obralix.admob.Native;

import org.cocos2dx.cpp.NativeSide;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** The game's part: play() is the start (see the README), asserting nothing; the rest serves the tests. */
@RunWith(RobolectricTestRunner.class)
public final class Game {
    /**
     * Name of the thread that initialises Game; AdmobHelperTest expects the start-game and privacy
     * calls on this thread.
     */
    public static final String MAIN = Thread.currentThread().getName();

    /** A launch as in a new process: AdmobHelper's state, native calls and logs cleared. */
    public static Cocos2dxActivity launch() throws Exception {
        // AdmobHelper keeps its state in static fields that outlive an activity, so they are
        // nulled by reflection; without this a second init would still see the previous activity
        // and analytics.
        field("sActivity").set(null, null);
        field("mAnalytics").set(null, null);
        // This resets AdmobHelper's own flag, because mobileAdsStarted returns the live
        // AtomicBoolean held in its field, not a copy.
        mobileAdsStarted().set(false);
        NativeSide.calls.clear();
        ShadowLog.clear();
        // setup() takes the activity through create, start and resume, as on a real launch.
        return Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
    }

    public static void answerConsentForm(int button) throws InterruptedException {
        // The stub consent form is built in a task posted to the main looper, so it exists only
        // after await has idled the looper.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
    }

    public static AtomicBoolean mobileAdsStarted() throws Exception {
        return (AtomicBoolean) field("isMobileAdsInitializeCalled").get(null);
    }

    /**
     * The AdmobHelper fields are private, so each lookup must be made accessible before get or
     * set.
     */
    private static Field field(String name) throws Exception {
        Field field = AdmobHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper and lets the other threads work until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 5000 ms in 5 ms steps. Each round first runs the tasks posted to the
        // main looper, such as stub ad loads and consent callbacks, and the sleep gives the GL
        // thread time to work.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        // Reached only on timeout; the message lists the native calls made so far, to show how far
        // the flow got.
        fail("timed out; native calls: " + NativeSide.calls);
    }

    /** The messages logged under the tag; "FA": the analytics events, "name Bundle[{...}]". */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).toList();
    }

    public static View adView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The newest child of the content frame is the most recently added view, here the ad view;
        // with no children getChildAt(-1) gives null, which printAdView shows as "removed".
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static void printAdView(Cocos2dxActivity activity) {
        View view = adView(activity);
        System.out.println("ad view: " + (view == null ? "removed" : "\"" + ((TextView) view.findViewById(R.id.ad_headline)).getText()
                + "\", " + (view.getVisibility() == View.VISIBLE ? "visible" : "hidden")));
    }

    @Test
    public void play() throws Exception {
        // Logs are also echoed to standard output, so the walk-through can be followed in the
        // console.
        ShadowLog.stream = System.out;
        Cocos2dxActivity activity = launch();
        AdmobHelper.init();
        answerConsentForm(DialogInterface.BUTTON_POSITIVE);
        await(() -> NativeSide.calls.contains("nativeOnInitialized() on GLThread"));

        // Two ads wait in the unit's inventory: the first for the initial load, the second for the
        // reload after the click.
        AdLoader.addToInventory("native-unit", new NativeAd("Ninja Run", "Run!", "Install", "Google Play", 4.5, null, null));
        AdLoader.addToInventory("native-unit", new NativeAd("Sword Quest", "Fight!", "Play", "", null, null, null));
        Native ad = new Native(activity, 1);
        ad.create("native-unit", 0, true, 0);
        // Width 600 and height 300 at left 20 and top 40, in the order that NativeTest's params()
        // bears out.
        ad.setSizeAndPosition(600, 300, 20, 40);
        ad.load();
        await(() -> NativeSide.calls.contains("onLoaded(1) on GLThread"));
        ad.show();
        printAdView(activity);

        // A click hides the view and, since the ad was created with needReload true, loads the
        // second ad; hence the wait for a second onLoaded.
        activity.findViewById(R.id.ad_call_to_action).performClick();
        printAdView(activity);
        await(() -> NativeSide.calls.stream().filter("onLoaded(1) on GLThread"::equals).count() == 2);
        printAdView(activity);
        // destroy removes the view from the layout, so the last print shows "removed".
        ad.destroy();
        printAdView(activity);
    }
}
