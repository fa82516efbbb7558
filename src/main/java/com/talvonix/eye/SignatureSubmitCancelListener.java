package com.talvonix.eye;

import qb.ActionItem;

import rb.Action;

/**
 * Cancel handler for the submit confirmation: runs the pressed action's execute() and does nothing
 * else.
 */
public final class SignatureSubmitCancelListener implements ActionItem.ActionListener {

    @Override
    public void onAction(Action action) {
        ((ActionItem) action).execute();
    }

}
