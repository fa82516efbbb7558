/*
 * Stand-in for the watermark library's overlay position (library not identifiable): where a text
 * overlay starts, as fractions of the image's width (x) and height (y).
 */
package overlay;

public class OverlayPosition {

    public double x;
    public double y;
}
