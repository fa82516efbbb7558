package com.talvonix.eye;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.ui.PlayerView;

import e.g_2;

import java.util.Collections;

import l5.f0_2;

import n3.c0_2;
import n3.n1_2;
import n3.p0_2;
import n3.u_2;

/**
 * Plays a bundled raw video as soon as the screen opens, with the action bar hidden.
 */
public class VideoActivity extends g_2 {

    public n1_2 player;

    /** Called when the activity is first created. */
    @Override()
    public final void onCreate(Bundle savedInstanceState) {

        // Call to super method
        super.onCreate(savedInstanceState);

        // Set the layout
        setContentView(R.layout.activity_video);

        // Hide action bar
        u().a();

        // Initialise the player
        u_2 playerBuilder = new u_2(VideoActivity.this);
        // r is read before it is set, so a second player built from this builder would find r
        // already true.
        m5.a_2.e(!playerBuilder.r);
        playerBuilder.r = true;
        player = new n1_2(playerBuilder);

        // Attach the player to the view
        PlayerView playerView = findViewById(R.id.exo_player);
        playerView.setPlayer(player);

        // Video source
        Uri mp4VideoUri =f0_2.buildRawResourceUri(R.raw.demo_video);

        // Create mediaItem
        p0_2.b_2 mediaItemBuilder = new p0_2.b_2();
        // The raw resource URI is the only source, and it is set as a one-item list below.
        mediaItemBuilder.b = mp4VideoUri;
        p0_2 mediaItem = mediaItemBuilder.a();

        // Set media item
        player.d0(Collections.singletonList(mediaItem));

        // Prepare the player
        player.e0();
        player.b.f();

        // Play automatically
        player.i(true);

    }

    /**
     * Assumes onCreate ran and set player. A null player here throws.
     */
    @Override()
    public final void onDestroy() {

        // Call to super method
        super.onDestroy();

        // Stop the player
        player.e0();
        c0_2 playerImpl = player.b;
        playerImpl.A0();
        playerImpl.A0();
        playerImpl.z.e(playerImpl.p(), 1);
        playerImpl.v0(null);
        playerImpl.c0 = z4.c_2.r;

    }

}
