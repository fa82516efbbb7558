package com.talvonix.eye;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.ui.PlayerView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Collections;

import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Plays a bundled raw video as soon as the screen opens, with the action bar hidden.
 */
public class VideoActivity extends AppCompatActivity {

    public SimpleExoPlayer player;

    /** Called when the activity is first created. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Call to super method
        super.onCreate(savedInstanceState);

        // Set the layout
        setContentView(R.layout.activity_video);

        // Hide action bar
        getSupportActionBar().hide();

        // Initialise the player
        SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(VideoActivity.this);
        player = playerBuilder.build();

        // Attach the player to the view
        PlayerView playerView = findViewById(R.id.exo_player);
        playerView.setPlayer(player);

        // Video source
        Uri mp4VideoUri =RawResourceDataSource.buildRawResourceUri(R.raw.demo_video);

        // Create mediaItem
        // The raw resource URI is the only source, and it is set as a one-item list below.
        MediaItem mediaItem = MediaItem.fromUri(mp4VideoUri);

        // Set media item
        player.setMediaItems(Collections.singletonList(mediaItem));

        // Prepare the player
        player.prepare();

        // Play automatically
        player.setPlayWhenReady(true);

    }

    /**
     * Assumes onCreate ran and set player. A null player here throws.
     */
    @Override
    public final void onDestroy() {

        // Call to super method
        super.onDestroy();

        // Release the player
        player.release();

    }

}
