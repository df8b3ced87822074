// Stand-in for Google Mobile Ads SDK.
package com.google.android.gms.ads.appopen;

import com.google.android.gms.ads.ResponseInfo;

public record AppOpenAd(String getAdUnitId, ResponseInfo getResponseInfo) {
}
