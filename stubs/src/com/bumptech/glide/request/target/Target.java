/*
 * Stand-in for Glide's Target, named only in RequestListener's signatures (no members).
 */
package com.bumptech.glide.request.target;

public interface Target<R> {
}
