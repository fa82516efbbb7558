/*
 * Stand-in for ExoPlayer's Player interface (ExoPlayer is an Android archive that needs a video
 * renderer): what the host reads of a player's state.
 */
package com.google.android.exoplayer2;

public interface Player {

    boolean isPlaying();

    MediaItem getCurrentMediaItem();
}
