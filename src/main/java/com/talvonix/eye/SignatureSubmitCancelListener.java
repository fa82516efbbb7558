package com.talvonix.eye;

import dialog.ActionItem;

import action.Action;

/**
 * Cancel handler for the submit confirmation: runs the pressed action's perform() and does nothing
 * else.
 */
public final class SignatureSubmitCancelListener implements ActionItem.ActionListener {

    @Override
    public void onAction(Action action) {
        ((ActionItem) action).perform();
    }

}
