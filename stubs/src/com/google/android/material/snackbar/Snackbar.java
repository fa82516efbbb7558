/*
 * Stand-in for Material Components' Snackbar (an Android archive that needs the material
 * resources): shows its text in a bar at the bottom of the screen for its duration.
 */
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final FrameLayout parent;
    private final TextView view;
    private int duration;

    private Snackbar(FrameLayout parent, TextView view, int duration) {
        this.parent = parent;
        this.view = view;
        this.duration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        TextView textView = new TextView(view.getContext());
        int padding = (int) (16 * view.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(Color.parseColor("#323232"));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setText(text);
        return new Snackbar(findSuitableParent(view), textView, duration);
    }

    public Snackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Each bar is added at once, so several can show together, while Material Components queues
     * them and shows one at a time.
     */
    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (duration != LENGTH_INDEFINITE) {
            long millis = duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration;
            view.postDelayed(() -> parent.removeView(view), millis);
        }
    }

    /** The window's content frame, or else the outermost frame above the view. */
    private static FrameLayout findSuitableParent(View view) {
        FrameLayout fallback = null;
        // Only frames are looked at here, while Material Components prefers a CoordinatorLayout on
        // the way up.
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (FrameLayout) view;
                }
                fallback = (FrameLayout) view;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }
}
