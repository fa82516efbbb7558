package com.talvonix.eye;

import qb.c_2;

/**
 * Cancel action for the support dialog. The action must be a c_2, or the cast throws.
 */
public final class ViewTaskListDialogCancel implements c_2.a_2 {

    @Override
    public final void a(rb.a_2 action) {

        ((c_2) action).a();

    }

}
