package app.registration;

import android.widget.Toast;

import com.talvonix.eye.register.RegisterVerifyActivity;

import db.RegisterResponse;

import http.HttpResponse;
import http.RequestCall;
import http.RequestCallback;

import java.util.Objects;

public final class SubmitCallback implements RequestCallback<RegisterResponse> {
    public final RegisterVerifyActivity activity;

    public SubmitCallback(RegisterVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(RequestCall<RegisterResponse> call, HttpResponse<RegisterResponse> response) {
        // Dismissed first so the dialog closes even when the body check throws.
        this.activity.submitDialog.dismiss();
        Objects.requireNonNull(response.body);
        throw null;
    }

    @Override
    public final void onFailure(RequestCall<RegisterResponse> call, Throwable t) {
        this.activity.submitDialog.dismiss();
        // Uses the application context and includes the exception text in the long toast.
        Toast.makeText(this.activity.getApplicationContext(), "Submission Failed: " + t.toString(), 1).show();
        System.out.println("// Error: " + t.toString());
    }
}
