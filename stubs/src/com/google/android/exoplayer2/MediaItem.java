/*
 * Stand-in for ExoPlayer's MediaItem (ExoPlayer is an Android archive): the URI of one item.
 */
package com.google.android.exoplayer2;

import android.net.Uri;

public final class MediaItem {

    public static final class PlaybackProperties {

        public final Uri uri;

        private PlaybackProperties(Uri uri) {
            this.uri = uri;
        }
    }

    public final PlaybackProperties playbackProperties;

    private MediaItem(PlaybackProperties playbackProperties) {
        this.playbackProperties = playbackProperties;
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(new PlaybackProperties(uri));
    }
}
