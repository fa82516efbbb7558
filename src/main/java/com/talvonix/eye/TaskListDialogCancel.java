package com.talvonix.eye;

import action.Action;

import dialog.ActionItem;

/**
 * Cancel action for the support dialog. The action must be an ActionItem, or the cast throws.
 */
public final class TaskListDialogCancel implements ActionItem.ActionListener {

    @Override
    public final void onAction(Action action) {

        ((ActionItem) action).perform();

    }

}
