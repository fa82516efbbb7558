package app.callbacks;

import android.util.Log;

/**
 * Only logs the failed request; nothing is shown to the user.
 */
public final class ServerMessageLogger implements t1.q_2.a_2 {

    public ServerMessageLogger() { }

    @Override
    public final void a(t1.t_2 apiError) {
        Log.e("Message from server", apiError.toString());
    }
}
