package com.talvonix.eye;

import android.view.View;

import d1.b_2;

/**
 * Callback that makes the SuccessActivity content view visible when a() runs.
 */
public final class ShowVisibleTask extends b_2 {

    /** {@inheritDoc} */
    @Override()
    public final void a() {

        // Show the layout
        source.outer.contentView.setVisibility(View.VISIBLE);

    }

    // Source of this callback
    public final SuccessActivity.ViewUpdater source;

    // Keep the source object
    public ShowVisibleTask(SuccessActivity.ViewUpdater link) {
        // link must be non-null, because a() reads through it.
        source = link;
    }

}
