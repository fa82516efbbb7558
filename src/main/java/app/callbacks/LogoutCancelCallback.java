/*
 * Forwards an action to its own perform method. Anything that is not an ActionItem throws
 * ClassCastException.
 */
package app.callbacks;

import action.Action;
import dialog.ActionItem;

public final class LogoutCancelCallback implements ActionItem.ActionListener {

    public LogoutCancelCallback() {}

    @Override
    public final void onAction(final Action action) {
        ((ActionItem) action).perform();
    }
}
