// Stand-in for Google Mobile Ads SDK.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.ResponseInfo;

public record InterstitialAd(String getAdUnitId, ResponseInfo getResponseInfo) {
}
