package com.talvonix.eye;

import qb.c_2;

/**
 * Cancel action of the support dialog. It only calls a(), the same first step the Call action
 * takes.
 */
public final class CancelDialogListener implements c_2.a_2 {
	@Override
	public final void a(rb.a_2 action) {
		((c_2) action).a();
	}
}
