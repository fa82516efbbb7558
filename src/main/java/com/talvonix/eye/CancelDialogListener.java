package com.talvonix.eye;

import action.Action;
import dialog.ActionItem;

/**
 * Cancel action of the support dialog. It only calls perform(), the same first step the Call action
 * takes.
 */
public final class CancelDialogListener implements ActionItem.ActionListener {
	@Override
	public final void onAction(Action action) {
		((ActionItem) action).perform();
	}
}
