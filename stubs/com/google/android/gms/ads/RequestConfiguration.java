// Stand-in for Google Mobile Ads SDK.
package com.google.android.gms.ads;

import java.util.List;

/**
 * Carries the builder's test device IDs, empty unless set.
 */
public record RequestConfiguration(List<String> getTestDeviceIds) {
    public static class Builder {
        private List<String> mTestDeviceIds = List.of();

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            mTestDeviceIds = testDeviceIds;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(mTestDeviceIds);
        }
    }
}
