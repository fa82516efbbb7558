package com.talvonix.eye;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * Callback that makes the SuccessActivity content view visible when onAnimationEnd runs.
 */
public final class ShowVisibleTask extends Animatable2Compat.AnimationCallback {

    /** {@inheritDoc} */
    @Override
    public final void onAnimationEnd(Drawable drawable) {

        // Show the layout
        source.activity.contentView.setVisibility(View.VISIBLE);

    }

    // Source of this callback
    public final SuccessActivity.ViewUpdater source;

    // Keep the source object
    public ShowVisibleTask(SuccessActivity.ViewUpdater link) {
        // link must be non-null, because onAnimationEnd reads through it.
        source = link;
    }

}
