/*
 * Stand-in for ExoPlayer's SimpleExoPlayer (an Android archive that needs a video renderer): keeps
 * its media items and its play state and renders nothing.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {

    public static final class Builder {

        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    private final List<MediaItem> mediaItems = new ArrayList<>();
    private boolean prepared;
    private boolean playWhenReady;

    private SimpleExoPlayer() {
    }

    public void setMediaItems(List<MediaItem> mediaItems) {
        this.mediaItems.clear();
        this.mediaItems.addAll(mediaItems);
    }

    public void prepare() {
        prepared = true;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /** Frees the player: it stops and goes back to idle. */
    public void release() {
        prepared = false;
    }

    @Override
    public boolean isPlaying() {
        // True as soon as it is prepared and set to play, while ExoPlayer also waits to reach its
        // ready state.
        return prepared && playWhenReady && !mediaItems.isEmpty();
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        // Always the first item, because this player has no way to move to another item.
        return mediaItems.isEmpty() ? null : mediaItems.get(0);
    }
}
