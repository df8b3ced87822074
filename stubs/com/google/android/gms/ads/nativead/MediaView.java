// Stand-in for Google Mobile Ads SDK: shows the media content.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Shows only the main image; the SDK also plays video.
     */
    public void setMediaContent(MediaContent mediaContent) {
        ImageView image = new ImageView(getContext());
        image.setImageDrawable(mediaContent.getMainImage());
        removeAllViews();
        addView(image);
    }
}
