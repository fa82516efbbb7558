package app.callbacks;

/**
 * Closes the dialog and does nothing else. It serves as the Cancel action.
 */
public final class LogoutCancelCallback implements qb.c_2.a_2 {

    public LogoutCancelCallback() {}

    @Override
    public final void a(final rb.a_2 dialog) {
        ((qb.c_2) dialog).a();
    }
}
