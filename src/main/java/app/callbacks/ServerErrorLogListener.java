package app.callbacks;

import android.util.Log;

/**
 * Only logs the error. No dialog is dismissed and nothing is shown.
 */
public final class ServerErrorLogListener implements t1.q_2.a_2 {
    @Override
    public final void a(t1.t_2 apiError) {
        Log.e("Message from server", apiError.toString());
    }
}
