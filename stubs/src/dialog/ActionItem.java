/*
 * Stand-in for the dialog library's button action (library not identifiable): handed to a
 * button's listener; perform() closes the dialog.
 */
package dialog;

import android.app.Dialog;

import action.Action;

public class ActionItem implements Action {

    public interface ActionListener {
        void onAction(Action action);
    }

    private final Dialog dialog;

    public ActionItem(Dialog dialog) {
        this.dialog = dialog;
    }

    public void perform() {
        dialog.dismiss();
    }
}
