/*
 * Stand-in for Glide's DataSource: where a resource came from (resources are local here).
 */
package com.bumptech.glide.load;

public enum DataSource {
    /**
     * Only LOCAL; Glide also has remote and cache sources.
     */
    LOCAL
}
