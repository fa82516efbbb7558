/*
 * Checks SuccessActivity after a submission. The unit id, name and location from preferences
 * appear with their labels, and the date line begins with today in dd MMM yyyy. The details stay
 * invisible while the animated drawable runs and become visible once it stops. Thirty seconds of
 * looper time lets the one-shot animation end, and Exit then finishes the activity.
 */
package com.talvonix.eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Animatable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SuccessTest {

    /** Unit, place and date shown after the success animation has played once; Exit closes the app. */
    @Test
    public void showsSubmittedUnitAfterAnimationThenExits() {
        Host.preferences(RuntimeEnvironment.getApplication(), "unitId", "5001", "unitName", "MG Road Mobiles", "unitLocation", "Bengaluru");
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class).setup().get();
        assertEquals("Unit Id: 5001", text(success, R.id.unit_id_text));
        assertEquals("Unit Name: MG Road Mobiles", text(success, R.id.unit_name_text));
        assertEquals("Location: Bengaluru", text(success, R.id.location_text));
        // Only the text up to ", " is compared, so whatever follows the date is left unchecked.
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
        assertTrue(text(success, R.id.date_text).startsWith("Date: " + today + ", "));

        View content = success.findViewById(R.id.content_view);
        Animatable animation = (Animatable) ((ImageView) success.findViewById(R.id.animation_image)).getDrawable();
        assertTrue(animation.isRunning());
        // The content is INVISIBLE rather than GONE while the animation plays.
        assertEquals(View.INVISIBLE, content.getVisibility());
        // idleFor moves the main looper clock forward 30 seconds, running the animation's frames
        // and anything posted when it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse("played once, then stopped", animation.isRunning());
        assertEquals(View.VISIBLE, content.getVisibility());

        success.findViewById(R.id.exit_btn).performClick();
        // Exit finishes this activity; the test does not check what it starts.
        assertTrue(success.isFinishing());
    }

    private static String text(SuccessActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
