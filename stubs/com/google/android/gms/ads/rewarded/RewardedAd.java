// Stand-in for Google Mobile Ads SDK.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.ResponseInfo;

public record RewardedAd(String getAdUnitId, ResponseInfo getResponseInfo) {
}
