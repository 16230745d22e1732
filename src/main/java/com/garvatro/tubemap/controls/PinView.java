package com.garvatro.tubemap.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * The offline map view.
 */
public class PinView extends SubsamplingScaleImageView {

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Frees the map's bitmaps; setImage loads them again.
     */
    public void releaseImages() {
        recycle();
    }
}
