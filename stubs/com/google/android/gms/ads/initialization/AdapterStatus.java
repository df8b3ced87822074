// Stand-in for Google Mobile Ads SDK.
package com.google.android.gms.ads.initialization;

public record AdapterStatus(String getDescription, int getLatency) {
}
