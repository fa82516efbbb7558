/*
 * Volley error callback for EvidenceActivity's task list request. It closes the spinner, shows a
 * long retry toast and logs the error.
 */
package callbacks;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvonix.eye.EvidenceActivity;

/**
 * Handles a failed task list request for EvidenceActivity: hides the progress dialog, asks the
 * user to retry and logs the error.
 */
public final class ComplianceErrorListener implements Response.ErrorListener {

    public final EvidenceActivity evidenceActivity;

    public ComplianceErrorListener(EvidenceActivity evidenceActivity) {
        this.evidenceActivity = evidenceActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Dismissing here, as the success path does, ensures the blocking spinner always closes.
        evidenceActivity.progressDialog.dismiss();
        Toast.makeText(evidenceActivity, "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
        Log.e("Message from server", error.toString());
    }
}
