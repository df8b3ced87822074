// Stand-in for Google Mobile Ads SDK: media content, an image.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public record MediaContent(Drawable getMainImage) {
}
