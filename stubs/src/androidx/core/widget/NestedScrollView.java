/*
 * Stand-in for androidx.core's NestedScrollView (an Android archive): a plain framework view.
 */
package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NestedScrollView extends android.widget.ScrollView {

    /**
     * A plain ScrollView, with none of androidx's nested scrolling.
     */
    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
