/*
 * Walks the first-run path: the splash's 3-second routing by saved preferences, the language
 * screen and the intro it opens, and the intro's demo video. Preferences written by one step stay
 * for the rest of the same test, so later checks see earlier choices.
 */
package com.talvonix.eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.talvonix.eye.login.FirstActivity;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndIntroTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String saved(String key) {
        return app().getSharedPreferences(base.BaseActivity.PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    /** Launches the splash with these saved preferences and answers the screen it opens after 3 s. */
    private static String routeAfterSplash(String... preferences) {
        Host.preferences(app(), preferences);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing may start by 2900 ms and something must by 3000 ms, so the splash delay lies
        // between the two; idleFor advances the looper's clock rather than waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        // Only the class name is answered, so each call checks just which screen the splash chose.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /** After 3 s the splash opens Welcome (intro not seen), First (logged out) or Home (logged in). */
    @Test
    public void splashRoutesByIntroAndLogin() {
        // The three calls share one preference file. The first has no introView, so Welcome opens.
        // The second adds introView 1 with loginStatus 0, so First opens. The third sets
        // loginStatus 1 again while introView is still 1, so Home opens.
        assertEquals(WelcomeActivity.class.getName(), routeAfterSplash("loginStatus", "1"));
        assertEquals(FirstActivity.class.getName(), routeAfterSplash("introView", "1", "loginStatus", "0"));
        assertEquals(HomeActivity.class.getName(), routeAfterSplash("loginStatus", "1"));
    }

    /** Welcome, a language card, the intro in that language, "I understood" saves introView and opens login. */
    @Test
    public void firstRunIntroInChosenLanguageLeadsToLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.start_btn).performClick();
        LanguageActivity language = Host.next(welcome, LanguageActivity.class);
        language.kannadaCard.performClick();
        // The picked card shows its own check image and hides English's, which the screen starts
        // with.
        assertEquals(View.VISIBLE, language.kannadaImage.getVisibility());
        assertEquals(View.GONE, language.englishImage.getVisibility());
        language.continueButton.performClick();

        IntroActivity intro = Host.next(language, IntroActivity.class);
        // Both expected texts are in the language of the card picked above, carried through the
        // continue step.
        assertEquals("\u0ca8\u0ca8\u0c97\u0cc6 \u0ca4\u0cbf\u0cb3\u0cbf\u0caf\u0cbf\u0ca4\u0cc1", intro.understoodButton.getText().toString());
        assertEquals("\u0cb9\u0c82\u0ca4\u0c97\u0cb3\u0cc1", intro.subTitleText.getText().toString());
        intro.understoodButton.performClick();
        assertEquals("1", saved("introView"));
        // Host.next throws unless First is what the intro started.
        Host.next(intro, FirstActivity.class);
    }

    /** Every card's saved name is one the intro recognises; the screen starts on English; a logged-in user just goes back. */
    @Test
    public void eachLanguageCardGivesItsOwnIntro() {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        Set<String> titles = new HashSet<>();
        for (View card : new View[]{language.englishCard, language.hindiCard, language.kannadaCard,
                language.teluguCard, language.tamilCard}) {
            card.performClick();
            language.continueButton.performClick();
            IntroActivity intro = Host.next(language, IntroActivity.class);
            // Set.add is false on a repeat, so across the five cards all ten texts, button and
            // link, must differ.
            assertTrue(titles.add(intro.understoodButton.getText().toString()));
            assertTrue(titles.add(intro.step6Text.getText().toString()));
            // The video link is drawn underlined in every language.
            assertTrue((intro.step6Text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        }
        // Tamil was the last card clicked; building a fresh language screen saves English again,
        // its starting choice.
        assertEquals("Tamil", saved("myLanguage"));
        Robolectric.buildActivity(LanguageActivity.class).setup();
        assertEquals("English", saved("myLanguage"));

        // With the logged_in extra 1, understood only closes the intro: no next screen, and
        // introView reads back as the default empty string.
        Intent again = new Intent(app(), IntroActivity.class).putExtra("logged_in", "1");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, again).setup().get();
        intro.understoodButton.performClick();
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertEquals("", saved("introView"));
    }

    /** The intro's video link plays the bundled demo video, released when the screen closes. */
    @Test
    public void videoLinkPlaysDemoVideoUntilClosed() {
        // Saving English first gives the intro a language to show.
        Host.preferences(app(), "myLanguage", "English");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.step6Text.performClick();
        ActivityController<VideoActivity> video =
                Robolectric.buildActivity(VideoActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
        SimpleExoPlayer player = video.get().player;
        assertTrue(player.isPlaying());
        assertEquals(RawResourceDataSource.buildRawResourceUri(R.raw.demo_video),
                player.getCurrentMediaItem().playbackProperties.uri);
        // Walking the controller through pause, stop and destroy is what must stop the player; the
        // reference kept above still answers after destroy.
        video.pause().stop().destroy();
        assertFalse(player.isPlaying());
    }
}
