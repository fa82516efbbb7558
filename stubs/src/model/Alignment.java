/*
 * Stand-in for the dialog library's text alignment (library not identifiable).
 */
package model;

import android.view.Gravity;

public enum Alignment {
    CENTER(Gravity.CENTER_HORIZONTAL);

    public final int gravity;

    Alignment(int gravity) {
        this.gravity = gravity;
    }
}
