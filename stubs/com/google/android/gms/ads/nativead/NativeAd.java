// Stand-in for Google Mobile Ads SDK: a native ad, as AdLoader serves it.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

public class NativeAd {
    public record Image(Drawable getDrawable) {
    }

    private final String mHeadline, mBody, mCallToAction, mStore;
    private final Double mStarRating;
    private final Image mIcon;
    private final MediaContent mMediaContent;
    private AdListener mAdListener;

    public NativeAd(String headline, String body, String callToAction, String store, Double starRating,
                    Image icon, MediaContent mediaContent) {
        mHeadline = headline;
        mBody = body;
        mCallToAction = callToAction;
        mStore = store;
        mStarRating = starRating;
        mIcon = icon;
        mMediaContent = mediaContent;
    }

    public String getHeadline() { return mHeadline; }

    public String getBody() { return mBody; }

    public String getCallToAction() { return mCallToAction; }

    public String getStore() { return mStore; }

    public Double getStarRating() { return mStarRating; }

    public Image getIcon() { return mIcon; }

    public MediaContent getMediaContent() { return mMediaContent; }

    public void setAdListener(AdListener adListener) { mAdListener = adListener; }

    void reportClick() {
        if (mAdListener != null) mAdListener.onAdClicked();
    }

    /**
     * Only drops the listener, so later clicks report nothing; the SDK's destroy also releases the
     * ad's resources.
     */
    public void destroy() { mAdListener = null; }
}
