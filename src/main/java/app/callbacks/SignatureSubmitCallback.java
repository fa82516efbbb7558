/*
 * Retrofit callback for the signature submission. On success it dismisses the spinner, clears the
 * stored unitIds, logs the body text, and replaces the signature screen with SuccessActivity. A
 * non-2xx status is wrapped in an HttpException and routed to onFailure. onFailure only dismisses
 * the spinner and toasts the error, leaving the user on this screen.
 */
package app.callbacks;

import android.content.Intent;
import android.widget.Toast;

import com.talvonix.eye.SignatureActivity;
import com.talvonix.eye.SuccessActivity;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class SignatureSubmitCallback implements Callback<ResponseBody> {

    public final SignatureActivity signatureActivity;

    public SignatureSubmitCallback(SignatureActivity signatureActivity) {
        this.signatureActivity = signatureActivity;
    }

    /**
     * An error status carries no body and goes the failure way, keeping unitIds for another try.
     * Otherwise clears unitIds, then always moves to SuccessActivity, even if the body cannot be
     * read.
     */
    @Override
    public final void onResponse(final Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
            // HttpException's message holds the status code and reason, so a 500 reply toasts text
            // such as "HTTP 500 Internal Server Error" after the class name.
            onFailure(call, new HttpException(response));
            // Returning here keeps the success steps from running on an error status.
            return;
        }
        signatureActivity.progressDialog.dismiss();
        signatureActivity.savePreference("unitIds", "");

        try {
            ResponseBody body = response.body();
            String bodyText;
            // Reads the body as text in its declared charset, UTF-8 otherwise
            try (BufferedSource source = body.source()) {
                MediaType contentType = body.contentType();
                Charset charset = StandardCharsets.UTF_8;
                if (contentType != null) {
                    try {
                        // Takes the charset named in Content-Type, or UTF-8 when none is named. An
                        // IllegalArgumentException from an unknown name leaves UTF-8 in place.
                        String charsetName = contentType.charset(charset).name();
                        if (charsetName != null) {
                            charset = Charset.forName(charsetName);
                        }
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                // bomAwareCharset consumes a leading byte-order mark and lets it override the
                // chosen charset. For example, a UTF-16 BOM wins over a UTF-8 header.
                bodyText = source.readString(Util.bomAwareCharset(source, charset));
            }
            System.out.println("// Submit Response: " + bodyText);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Uses the application context because this activity finishes a few lines below.
        Toast.makeText(signatureActivity.getApplicationContext(), "Submitted successfully!", Toast.LENGTH_SHORT).show();
        final Intent intent = new Intent(signatureActivity, SuccessActivity.class);
        signatureActivity.startActivity(intent);
        // finish() removes the signature screen, so Back from the success screen does not return
        // to it.
        signatureActivity.finish();
    }

    @Override
    public final void onFailure(final Call<ResponseBody> call, final Throwable throwable) {
        signatureActivity.progressDialog.dismiss();
        // Shows the full throwable text, such as an IOException on a network failure or the
        // HttpException built in onResponse.
        Toast.makeText(signatureActivity.getApplicationContext(), "Submission Failed: " + throwable.toString(), Toast.LENGTH_LONG).show();
        System.out.println("// Error: " + throwable.toString());
    }
}
