/*
 * Dialog button listener that casts the action to ActionItem and calls its perform().
 */
package com.talvonix.eye;

import action.Action;
import dialog.ActionItem;

public final class SupportCancelAction implements ActionItem.ActionListener {
    @Override
    public void onAction(Action action) {
        ((ActionItem) action).perform();
    }
}
