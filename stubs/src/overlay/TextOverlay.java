/*
 * Stand-in for the watermark library's text overlay (library not identifiable): the text and how
 * it is drawn (position, alpha 0-255, colour, font resource, size in sp).
 */
package overlay;

import android.graphics.Color;

public class TextOverlay {

    public final String text;
    public final OverlayPosition position = new OverlayPosition();
    public int alpha = 255;
    public int textColor = Color.BLACK;
    public int fontRes;
    public double textSize = 20.0;

    public TextOverlay(String text) {
        this.text = text;
    }

    /** Starts the text at the left margin that the app's stamps use. */
    public void a() {
        position.x = 0.04;
    }

    /** Draws the text in the app's font. */
    public void b() {
        fontRes = com.talvonix.eye.R.font.didact_gothic;
    }

    /** A step whose effect no caller shows: it does nothing. */
    public void c() {
    }
}
