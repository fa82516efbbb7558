/*
 * Stand-in for budiyev's Code Scanner view (an Android archive that needs a camera): a plain frame
 * where the camera preview would show.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
