/*
 * Stand-in for the CircularImageView library's view (an Android archive): a plain framework view.
 */
package com.mikhaellopez.circularimageview;

import android.content.Context;
import android.util.AttributeSet;

public class CircularImageView extends android.widget.ImageView {

    public CircularImageView(Context context, AttributeSet attrs) {
        // No circular clipping or border here.
        super(context, attrs);
    }
}
