// Stand-in for Google Mobile Ads SDK: a click on an asset view of the ad set reports onAdClicked.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View mHeadlineView, mBodyView, mIconView, mCallToActionView;
    private MediaView mMediaView;
    private NativeAd mNativeAd;

    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setHeadlineView(View view) { mHeadlineView = view; }

    public View getHeadlineView() { return mHeadlineView; }

    public void setBodyView(View view) { mBodyView = view; }

    public View getBodyView() { return mBodyView; }

    public void setIconView(View view) { mIconView = view; }

    public View getIconView() { return mIconView; }

    public void setCallToActionView(View view) { mCallToActionView = view; }

    public View getCallToActionView() { return mCallToActionView; }

    public void setMediaView(MediaView view) { mMediaView = view; }

    public MediaView getMediaView() { return mMediaView; }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
        // Only these five asset views report clicks here; the SDK also has star rating, store,
        // price and advertiser views.
        for (View view : new View[] {mHeadlineView, mBodyView, mIconView, mCallToActionView, mMediaView}) {
            if (view != null) view.setOnClickListener(v -> {
                if (mNativeAd != null) mNativeAd.reportClick();
            });
        }
    }

    public void destroy() { mNativeAd = null; }
}
