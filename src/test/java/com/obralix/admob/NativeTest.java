/*
 * Robolectric tests of the Native ad wrapper, driven through the stub AdLoader. The helper create
 * fills an inventory for an ad unit unique to the test object and layout id, so each load gets the
 * next ad or fails with code 3. Results are read from NativeSide.calls, the "FA" analytics log and
 * the ad view itself, which shown() and params() turn into comparable strings.
 */
package com.obralix.admob;

import static org.cocos2dx.cpp.NativeSide.calls;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.two.legend.ninja.warrior.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.obralix.AdmobHelper;
import com.obralix.Game;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeTest {
    /**
     * 42 is the id every Native in this class is created with, and it comes back in each callback.
     */
    private static final String LOADED = "onLoaded(42) on GLThread";
    private Cocos2dxActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Game.launch();
        AdmobHelper.init();
    }

    /** A Native for an ad unit of this test, which serves the ads. */
    private Native create(int layoutId, boolean needReload, NativeAd... ads) {
        // The unit id joins this test object with the layout id, so inventories of other tests and
        // layouts never feed this one.
        for (NativeAd ad : ads) AdLoader.addToInventory(this + "/" + layoutId, ad);
        Native ad = new Native(activity, 42);
        ad.create(this + "/" + layoutId, layoutId, needReload, 0);
        return ad;
    }

    private static NativeAd ad(String headline) {
        // Has media and a 3.7 rating but no icon, so the icon shows as "-".
        return new NativeAd(headline, "Body", "Install", "Store", 3.7, null, new MediaContent(new ColorDrawable()));
    }

    private View view(int id) {
        // Id 0 means the ad view's root; any other id is looked up inside it.
        return id == 0 ? Game.adView(activity) : Game.adView(activity).findViewById(id);
    }

    /** Shown or hidden, then headline, body, call to action, icon, media and stars; "-" if gone. */
    private String shown() {
        StringBuilder shown = new StringBuilder(view(0).getVisibility() == View.VISIBLE ? "shown" : "hidden");
        for (int id : new int[] {R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action, R.id.ad_app_icon, R.id.ad_image, R.id.star_layout}) {
            View asset = view(id);
            // Gone or invisible assets print "-", text views their text, other views "+"; for
            // example "hidden Bare Body - + - -".
            shown.append(' ').append(asset.getVisibility() != View.VISIBLE ? "-" : asset instanceof TextView ? ((TextView) asset).getText() : "+");
        }
        return shown.toString();
    }

    @Test
    public void createAddsTheLayoutOfTheIdHiddenAndOnlyLayouts0_7_8_13LogLoadEvents() throws Exception {
        // No ads are queued for any layout, so every load below fails with the stub's no-fill code
        // 3.
        for (int layoutId = 0; layoutId <= 13; layoutId++) {
            calls.clear();
            create(layoutId, false).load();
            LinearLayout root = (LinearLayout) ((ViewGroup) view(0)).getChildAt(0);
            ColorDrawable background = (ColorDrawable) view(0).getBackground();
            // Expected per layout: shape "1_2" for 2, 4, 6, 10, 11 and 13, "3" for 12 and "2_1"
            // otherwise; hidden with GONE after create; background 0x80323232 only for layouts 0
            // and 7.
            assertEquals(List.of(List.of(2, 4, 6, 10, 11, 13).contains(layoutId) ? "1_2" : layoutId == 12 ? "3" : "2_1",
                            View.GONE, layoutId == 0 || layoutId == 7 ? 0x80323232 : 0),
                    List.of(root.getOrientation() == LinearLayout.HORIZONTAL ? "2_1" : root.getChildAt(0) instanceof MediaView ? "1_2" : "3",
                            view(0).getVisibility(), background == null ? 0 : background.getColor()));
            Game.await(() -> !calls.isEmpty());
            assertEquals(List.of("onFailedToLoad(42, 3) on GLThread"), calls);
            // Only layouts 0, 7, 8 and 13 log a failed event; the others fail without one.
            assertEquals(List.of(0, 7, 8, 13).contains(layoutId), Game.logs("FA").contains(
                    "native_ad_failed_ev Bundle[{native_ad_failed_ev_code=3, native_ad_failed_ev_id=" + layoutId + "}]"));
        }
        assertEquals(8, Game.logs("FA").size());
    }

    @Test
    public void loadFillsTheViewReportsOnLoadedAndDropsASecondLoad() throws Exception {
        Native ad = create(0, false, ad("Ninja"), ad("Second"));
        ad.load();
        // The second load is dropped while the first is pending, so only one onLoaded arrives and
        // "Second" stays unserved.
        ad.load();
        Game.await(() -> calls.contains(LOADED));
        // Loading alone leaves the view hidden; no icon gives "-", the media and star layout give
        // "+".
        assertEquals("hidden Ninja  Install - + +", shown());
        // Rating 3.7 shows the first 3 of the 5 stars: i = 0, 1 and 2 are visible, while 3 and 4
        // are not.
        for (int i = 0; i < 5; i++) assertEquals(i < 3, ((ViewGroup) view(R.id.star_layout)).getChildAt(i).getVisibility() == View.VISIBLE);
        // Entries 1 and 2 are the load event, flagged as loading and not a reload, and the loaded
        // event.
        assertEquals(List.of("native_ad_load_ev Bundle[{native_ad_load_ev_id=0, native_ad_load_ev_is_loading=1, native_ad_load_ev_is_reload=0}]",
                "native_ad_loaded_ev Bundle[{native_ad_loaded_ev_time=0, native_ad_loaded_ev_id=0}]"), Game.logs("FA").subList(1, 3));

        // No call to action, an icon with a null drawable and no media give "- + - -" on layout 1.
        create(1, false, new NativeAd("Bare", "Body", null, "", 4.0, new NativeAd.Image(null), null)).load();
        // calls is not cleared, so the first onLoaded still counts and this load makes 2.
        Game.await(() -> calls.size() == 2);
        assertEquals("hidden Bare Body - + - -", shown());
    }

    private String params() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view(0).getLayoutParams();
        // Gravity 51 is TOP (48) | LEFT (3), as Utils returns for every position code.
        return params.width + "x" + params.height + " at " + params.leftMargin + "," + params.topMargin + " gravity " + params.gravity;
    }

    @Test
    public void showAppliesTheLatestSizeAndPositionAndHideHidesTheView() {
        Native ad = create(1, false);
        ad.show();
        ad.setSizeAndPosition(300, 200, -20, 50);
        // Applied at once while shown; x -20 is clamped to 0, giving "at 0,50".
        assertEquals("shown 300x200 at 0,50 gravity 51", shown().split(" ")[0] + " " + params());
        ad.hide();
        ad.setSize(100, 60);
        ad.setPosition(10, -5);
        // While hidden, the new size and position are not applied, so the old 300x200 at 0,50
        // remains.
        assertEquals("hidden 300x200 at 0,50 gravity 51", shown().split(" ")[0] + " " + params());
        ad.show();
        // show applies the latest values; y -5 is clamped to 0, giving "at 10,0".
        assertEquals("100x60 at 10,0 gravity 51", params());
    }

    @Test
    public void aClickHidesTheViewReportsOnClosedAndReloadsWhenAsked() throws Exception {
        Native ad = create(0, true, ad("First"), new NativeAd("Second", "", "Install", "Store", 5.0, null, null), ad("Third"));
        ad.load();
        Game.await(() -> calls.contains(LOADED));
        ad.show();
        view(R.id.ad_call_to_action).performClick();
        // The click hides the view at once; the reload arrives only after the main looper runs.
        assertEquals("hidden First  Install - + +", shown());
        Game.await(() -> calls.size() == 3);
        assertEquals(List.of(LOADED, "onClosed(42) on GLThread", LOADED), calls);
        // The reload shows "Second" again because the view was shown before the click; it has no
        // icon and no media.
        assertEquals("shown Second  Install - - +", shown());
        // Rating 5.0 makes the fifth star visible too.
        assertEquals(View.VISIBLE, ((ViewGroup) view(R.id.star_layout)).getChildAt(4).getVisibility());

        ad.hide();
        view(R.id.ad_headline).performClick();
        Game.await(() -> calls.size() == 5);
        // Clicked while hidden: onClosed and onLoaded make calls 4 and 5, and "Third" is loaded
        // but stays hidden.
        assertEquals("hidden Third  Install - + +", shown());

        create(1, false, ad("Once"), ad("Never")).load();
        Game.await(() -> calls.size() == 6);
        // This Native was created with needReload false, so the click adds only onClosed and
        // "Never" is never served.
        view(R.id.ad_headline).performClick();
        Game.await(() -> calls.size() == 7);
        assertEquals("hidden Once  Install - + +", shown());
    }

    @Test
    public void destroyRemovesTheViewAndDropsAnAdLoadedAfterIt() throws Exception {
        Native ad = create(0, false, ad("Late"));
        ad.load();
        // Destroyed before the main looper serves the ad, so the late ad leads to no native call.
        ad.destroy();
        Game.await(() -> Game.logs("FA").size() == 2);
        assertEquals(List.of(), calls);
        // The ad view is removed from the layout, so none of its assets can be found.
        assertEquals(null, activity.findViewById(R.id.ad_headline));
    }
}
