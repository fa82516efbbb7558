/*
 * Stand-in for androidx.constraintlayout's ConstraintLayout (an Android archive): a plain framework view.
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ConstraintLayout extends android.widget.FrameLayout {

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
