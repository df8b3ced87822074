// Stand-in for Google Mobile Ads SDK.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public record InitializationStatus(Map<String, AdapterStatus> getAdapterStatusMap) {
}
