// Stand-in for Google Mobile Ads SDK: a banner view, never loaded here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final String mAdUnitId;

    public AdView(Context context, String adUnitId) {
        super(context);
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() { return mAdUnitId; }

    public ResponseInfo getResponseInfo() { return null; }
}
