package app.callbacks;

/**
 * The interface passed in must be a qb.c_2, or the cast throws.
 */
public final class LogoutCancelAction implements qb.c_2.a_2 {
    @Override
    public final void a(rb.a_2 dialogInterface) {
        ((qb.c_2) dialogInterface).a();
    }
}
