/*
 * Stand-in for the dialog library's button model (library not identifiable): text, icon, listener.
 */
package model;

import dialog.ActionItem;

public class DialogButton {

    public final String text;
    public final int icon;
    public final ActionItem.ActionListener listener;

    public DialogButton(String text, int icon, ActionItem.ActionListener listener) {
        this.text = text;
        this.icon = icon;
        this.listener = listener;
    }
}
