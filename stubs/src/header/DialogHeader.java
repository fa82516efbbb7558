/*
 * Stand-in for the dialog library's header (library not identifiable): title and its alignment.
 * The third value is the library's option mask, kept as given.
 */
package header;

import model.Alignment;

public class DialogHeader {

    public final String title;
    public final Alignment alignment;
    public final int options;

    public DialogHeader(String title, Alignment alignment, int options) {
        this.title = title;
        this.alignment = alignment;
        this.options = options;
    }
}
