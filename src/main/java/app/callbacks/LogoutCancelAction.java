package app.callbacks;

import action.Action;
import dialog.ActionItem;

/**
 * The interface passed in must be an ActionItem, or the cast throws.
 */
public final class LogoutCancelAction implements ActionItem.ActionListener {
    @Override
    public final void onAction(Action action) {
        ((ActionItem) action).perform();
    }
}
