/*
 * Retrofit callback for the final registration submit from RegisterVerifyActivity. Both outcomes
 * close submitDialog and toast a message, and only a body status of "success" sends the user back
 * to FirstActivity.
 */
package app.registration;

import android.content.Intent;
import android.widget.Toast;

import com.talvonix.eye.login.FirstActivity;
import com.talvonix.eye.register.RegisterVerifyActivity;

import db.RegisterResponse;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;

import java.util.Objects;

public final class SubmitCallback implements Callback<RegisterResponse> {
    public final RegisterVerifyActivity activity;

    public SubmitCallback(RegisterVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
        // An error status carries no body: it is told as a failure.
        if (!response.isSuccessful()) {
            // Routing through onFailure keeps the dialog dismissal and the error toast in one
            // place. The HttpException carries the status code and message into the toast text.
            onFailure(call, new HttpException(response));
            return;
        }
        this.activity.submitDialog.dismiss();
        // A successful response with no body throws NullPointerException here, after the dialog
        // has already been closed.
        RegisterResponse registerResponse = Objects.requireNonNull(response.body());
        Toast.makeText(this.activity.getApplicationContext(), registerResponse.message, Toast.LENGTH_LONG).show();
        // On success the user goes back to the first screen to log in.
        if (registerResponse.status.equals("success")) {
            Intent intent = new Intent(this.activity, FirstActivity.class);
            // If FirstActivity is already in the task, the activities above it, this screen
            // included, are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
        }
    }

    @Override
    public final void onFailure(Call<RegisterResponse> call, Throwable t) {
        this.activity.submitDialog.dismiss();
        // t.toString() puts the exception class name in front of its message in the toast.
        Toast.makeText(this.activity.getApplicationContext(), "Submission Failed: " + t.toString(), Toast.LENGTH_LONG).show();
        System.out.println("// Error: " + t.toString());
    }
}
