// Stand-in for Google Mobile Ads SDK.
package com.google.android.gms.ads;

public record AdValue(int getPrecisionType, String getCurrencyCode, long getValueMicros) {
}
