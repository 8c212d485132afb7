package com.obrilia.waterfallframes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The editors' photo view, under the frame image.
 */
public class CollageView extends ImageView {
    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
