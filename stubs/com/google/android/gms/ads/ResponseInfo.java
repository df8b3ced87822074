// Stand-in for Google Mobile Ads SDK.
package com.google.android.gms.ads;

public record ResponseInfo(String getMediationAdapterClassName) {
}
