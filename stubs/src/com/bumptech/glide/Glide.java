/*
 * Stand-in for Glide's entry point (com.github.bumptech.glide, an Android archive): hands out a
 * RequestManager for the context.
 */
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    /**
     * Returns a new, unshared manager on every call, unlike Glide's lifecycle-bound managers.
     */
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
