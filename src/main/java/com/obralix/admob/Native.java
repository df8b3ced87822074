/*
 * Manages one native ad placement for a native-side owner identified by a pointer. It inflates a
 * hidden NativeAdView, loads ads with AdLoader, fills the view's asset fields, and reports load,
 * failure and click-close back to native code on the GL thread. create must come before load and
 * show, because it sets the ad unit and layout id and queues view creation on the UI thread. The
 * size, offset and hidden fields are shared state: posted UI tasks write them, and getLayoutParams
 * reads them whenever the view is positioned. Analytics events for load, loaded and failed are
 * sent only for a fixed set of layout ids.
 */
package com.obralix.admob;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.two.legend.ninja.warrior.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.obralix.AdmobHelper;

import java.util.Calendar;

public class Native {
    private NativeAd mNativeAd;
    private NativeAdView mAdView;
    private int mLayoutId;
    private String mAdUnitId;
    private final Activity mActivity;
    /**
     * Opaque pointer handed back unchanged in onLoaded, onFailedToLoad and onClosed.
     */
    private final long mNativeObjectPtr;
    /**
     * Set by hide and cleared by show. While true, updatePosition does nothing and a
     * click-triggered reload does not reshow the ad.
     */
    private boolean mHidden;
    private int mWidth;
    private int mHeight;
    private int mHorizontalOffset;
    private int mVerticalOffset;
    /**
     * Set once a request is issued and cleared by the ad or failure callback; while it is set,
     * further load calls only log an event.
     */
    private boolean isLoading;
    /**
     * When true, each click starts a replacement load, which shows itself on arrival unless the
     * placement was hidden meanwhile.
     */
    private boolean mNeedReload;
    private int mABTestValue = 0;
    /**
     * Wall-clock start of the last issued request, used by sendEventLoaded to report seconds
     * taken.
     */
    private long mLoadTime;

    public Native(Activity activity, long nativeObjectPtr) {
        this.mActivity = activity;
        this.mNativeObjectPtr = nativeObjectPtr;
    }

    /**
     * The view exists only once the queued UI task has run, so show and hide called before then
     * find mAdView null and do nothing.
     */
    public void create(String adUnitId, int layoutId, boolean needReload, int abTestValue) {
        mAdUnitId = adUnitId;
        mLayoutId = layoutId;
        mNeedReload = needReload;
        mABTestValue = abTestValue;
        mActivity.runOnUiThread(this::createAdView);
    }

    public void load() {
        loadAd(false);
    }

    /**
     * mHidden is cleared inside the UI task, so updatePosition in that same task sees it cleared
     * and applies the current size and offsets before the view becomes visible.
     */
    public void show() {
        if (mAdView != null) {
            mActivity.runOnUiThread(() -> {
                mHidden = false;
                updatePosition();
                mAdView.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * Unlike show, this sets mHidden at once on the calling thread, and only the visibility change
     * is posted.
     */
    public void hide() {
        if (mAdView != null) {
            mHidden = true;
            mActivity.runOnUiThread(() -> mAdView.setVisibility(View.GONE));
        }
    }

    /**
     * Fields are written on the UI thread so getLayoutParams reads them there. While the view is
     * hidden, the values are only stored and take effect at the next show.
     */
    public void setSize(final int width, final int height) {
        mActivity.runOnUiThread(() -> {
            mWidth = width;
            mHeight = height;

            updatePosition();
        });
    }

    public void setPosition(final int x, final int y) {
        mActivity.runOnUiThread(() -> {
            mHorizontalOffset = x;
            mVerticalOffset = y;

            updatePosition();
        });
    }

    public void setSizeAndPosition(final int width, final int height, final int x, final int y) {
        mActivity.runOnUiThread(() -> {
            mWidth = width;
            mHeight = height;
            mHorizontalOffset = x;
            mVerticalOffset = y;

            updatePosition();
        });
    }

    /**
     * Releases the ad and the view, and detaches the view from its parent. A load still in flight
     * later finds mAdView null and destroys its new ad instead of attaching it.
     */
    public void destroy() {
        mActivity.runOnUiThread(() -> {
            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }

            if (mAdView != null) {
                mAdView.destroy();
                ViewParent parentView = mAdView.getParent();
                if (parentView instanceof ViewGroup) {
                    ((ViewGroup) parentView).removeView(mAdView);
                }
                mAdView = null;
            }
        });
    }

    /**
     * Layout ids 2, 4, 6, 10, 11 and 13 use ad_unified_1_2, id 12 uses ad_unified_3, and any other
     * id, including 0, falls back to ad_unified_2_1.
     */
    private void createAdView() {
        int viewResId = R.layout.ad_unified_2_1;
        // Pick the layout resource for this layout id.
        switch (mLayoutId) {
            case 2:
            case 4:
            case 6:
            case 10:
            case 11:
            case 13:
                viewResId = R.layout.ad_unified_1_2;
                break;
            case 12:
                viewResId = R.layout.ad_unified_3;
                break;
        }
        mAdView = (NativeAdView) mActivity.getLayoutInflater().inflate(viewResId, null, false);
        mAdView.setVisibility(View.GONE);
        mActivity.addContentView(mAdView, getLayoutParams());
        // Layouts 0 and 7 get a dark grey background with alpha 0x80, about half opaque.
        if (mLayoutId == 0 || mLayoutId == 7) {
            mAdView.setBackgroundColor(0x80323232);
        }
    }

    /**
     * Posts another UI task even when already on the UI thread, so the new params are applied
     * after the current task finishes.
     */
    private void updatePosition() {
        if (mAdView != null && !mHidden) {
            mActivity.runOnUiThread(() -> mAdView.setLayoutParams(getLayoutParams()));
        }
    }

    /**
     * Negative offsets are clamped to 0: setPosition(-20, 150) gives leftMargin 0 and topMargin
     * 150. Width and height are taken as stored, so they are 0 until setSize or setSizeAndPosition
     * runs.
     */
    private FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Utils.getLayoutGravityForPositionCode(-1);
        params.bottomMargin = 0;
        params.rightMargin = 0;

        int leftMargin = mHorizontalOffset;
        if (leftMargin < 0) {
            leftMargin = 0;
        }
        int topMargin = mVerticalOffset;
        if (topMargin < 0) {
            topMargin = 0;
        }
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;

        params.width = mWidth;
        params.height = mHeight;
        return params;
    }

    /**
     * Asset views that a layout lacks come back null and are skipped. Body text and stars exclude
     * each other: with a store name the body is blanked and stars may show; without one the body
     * shows and the stars are hidden.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        // Register the asset views.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setMediaView(adView.findViewById(R.id.ad_image));

        // No store info: show the body instead of the rating
        boolean hideStore = (nativeAd.getStore() == null || nativeAd.getStore().isEmpty());

        // Headline
        TextView headline = (TextView) adView.getHeadlineView();
        if (headline != null) {
            headline.setText(nativeAd.getHeadline());
        }

        // Body
        TextView body = (TextView) adView.getBodyView();
        if (body != null) {
            if (nativeAd.getBody() == null || !hideStore) {
                body.setText("");
            } else {
                body.setText(nativeAd.getBody());
            }
        }

        // Icon.
        ImageView imageIcon = (ImageView) adView.getIconView();
        if (imageIcon != null) {
            if (nativeAd.getIcon() == null) {
                imageIcon.setVisibility(View.GONE);
            } else {
                imageIcon.setVisibility(View.VISIBLE);
                imageIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
            }
        }

        // Call to action.
        Button button = (Button) adView.getCallToActionView();
        if (button != null) {
            if (nativeAd.getCallToAction() == null) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
                button.setText(nativeAd.getCallToAction());
            }
        }

        // Set the media content.
        MediaView mediaView = adView.getMediaView();
        if (mediaView != null) {
            if (nativeAd.getMediaContent() == null) {
                mediaView.setVisibility(View.GONE);
            } else {
                mediaView.setVisibility(View.VISIBLE);
                mediaView.setMediaContent(nativeAd.getMediaContent());
            }
        }

        // Set rating.
        LinearLayout star = adView.findViewById(R.id.star_layout);
        if (star != null) {
            if (nativeAd.getStarRating() == null || hideStore) {
                star.setVisibility(View.GONE);
            } else {
                star.setVisibility(View.VISIBLE);
                int starNumber = nativeAd.getStarRating().intValue();
                // The rating is truncated, so 4.7 gives starNumber 4: children 0 to 3 stay visible
                // and every child from index 4 on is hidden.
                for (int i = star.getChildCount() - 1; i >= 0; --i) {
                    star.getChildAt(i).setVisibility(i >= starNumber ? View.GONE : View.VISIBLE);
                }
            }
        }

        // Called last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * isReload is true only for the click-triggered reload. It is used for the analytics flag and
     * to decide whether the arriving ad is shown automatically.
     */
    private void loadAd(final boolean isReload) {
        if (isLoading) {
            sendEventLoad(isReload, true);
            return;
        }
        sendEventLoad(isReload, false);
        AdLoader adLoader = new AdLoader.Builder(mActivity, mAdUnitId)
                .forNativeAd(nativeAd -> {
                    isLoading = false;
                    sendEventLoaded();
                    // If the activity or view is gone, the new ad is destroyed rather than
                    // attached, which keeps a late result from touching a released view.
                    boolean isDestroyed = mActivity.isDestroyed() || mAdView == null;
                    // If the activity or the view is gone, the new ad is destroyed instead of being attached.
                    if (isDestroyed) {
                        nativeAd.destroy();
                        return;
                    }
                    // The previous ad is destroyed only when its replacement arrives, so the view
                    // keeps showing old content until then.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                    }

                    mNativeAd = nativeAd;
                    populateAdView(nativeAd, mAdView);
                    AdmobHelper.runOnGLThread(() -> onLoaded(mNativeObjectPtr));
                    // An ordinary load leaves the view hidden until show is called. A reload
                    // reshows it only if hide was not called meanwhile.
                    if (isReload && !mHidden) {
                        show();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoading = false;
                        AdmobHelper.runOnGLThread(() -> onFailedToLoad(mNativeObjectPtr, loadAdError.getCode()));
                        sendEventFailed(loadAdError.getCode());
                    }

                    // A click counts as closing. The view is hidden without setting mHidden, an
                    // optional reload starts, and native code is told through onClosed. Because
                    // mHidden stays false, the reload's arrival calls show.
                    @Override
                    public void onAdClicked() {
                        privateHide();
                        if (mNeedReload) {
                            loadAd(true);
                        }
                        AdmobHelper.runOnGLThread(() -> onClosed(mNativeObjectPtr));
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
        isLoading = true;
    }

    /**
     * Hides the view but leaves mHidden false, which lets a click-triggered reload show the ad
     * again.
     */
    private void privateHide() {
        if (mAdView != null) {
            mActivity.runOnUiThread(() -> mAdView.setVisibility(View.GONE));
        }
    }

    private void sendEventLoad(boolean isReload, boolean isLoading) {
        if (!isEventAd(mLayoutId)) return;
        Bundle bundle = new Bundle();
        bundle.putInt("native_ad_load_ev_id", mLayoutId);
        bundle.putInt("native_ad_load_ev_is_reload", isReload ? 1 : 0);
        bundle.putInt("native_ad_load_ev_is_loading", isLoading ? 1 : 0);
        AdmobHelper.sendEvent("native_ad_load_ev", bundle);
        // The start time is recorded only for requests actually issued, not for the ignored calls
        // logged while a load is pending.
        if (!isLoading) mLoadTime = Calendar.getInstance().getTimeInMillis();
    }

    private void sendEventLoaded() {
        if (!isEventAd(mLayoutId)) return;
        // Rounds to the nearest second: 2600 ms gives 2.6 + 0.5 = 3.1, which is cast down to 3.
        float timeDiff = Calendar.getInstance().getTimeInMillis() - mLoadTime;
        int loadTimeS = (int) (timeDiff / 1000f + 0.5f);
        Bundle bundle = new Bundle();
        bundle.putInt("native_ad_loaded_ev_id", mLayoutId);
        bundle.putInt("native_ad_loaded_ev_time", loadTimeS);
        AdmobHelper.sendEvent("native_ad_loaded_ev", bundle);
    }

    private void sendEventFailed(int code) {
        if (!isEventAd(mLayoutId)) return;
        Bundle bundle = new Bundle();
        bundle.putInt("native_ad_failed_ev_id", mLayoutId);
        bundle.putInt("native_ad_failed_ev_code", code);
        AdmobHelper.sendEvent("native_ad_failed_ev", bundle);
    }

    /**
     * Only layouts 0, 7, 8 and 13 send load, loaded and failed analytics events.
     */
    private static boolean isEventAd(int layoutId) {
        return layoutId == 0 || layoutId == 7 || layoutId == 8 || layoutId == 13;
    }

    public native void onLoaded(long ptr);

    public native void onFailedToLoad(long ptr, int errorCode);

    public native void onClosed(long ptr);
}
