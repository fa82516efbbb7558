package app.callbacks;

import android.content.Intent;
import android.widget.Toast;

import com.talvonix.eye.SignatureActivity;
import com.talvonix.eye.SuccessActivity;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class SignatureSubmitCallback implements ad.d_2<pc.f0_2> {

    public final SignatureActivity signatureActivity;

    public SignatureSubmitCallback(SignatureActivity signatureActivity) {
        this.signatureActivity = signatureActivity;
    }

    /**
     * Success path. Clears unitIds, then always moves to SuccessActivity, even if the body cannot
     * be read.
     */
    @Override
    public final void a(final ad.b_2<pc.f0_2> call, ad.a0_2<pc.f0_2> response) {
        signatureActivity.progressDialog.dismiss();
        signatureActivity.savePreference("unitIds", "");

        try {
            pc.f0_2 body = response.b;
            String bodyText;
            // Reads the body as text in its declared charset, UTF-8 otherwise
            try (zc.g_2 source = body.c()) {
                pc.u_2 contentType = body.b();
                // UTF-8 is used when there is no content type or charset, or when the name is
                // unknown or malformed. Both of those errors are IllegalArgumentException
                // subclasses.
                Charset charset = StandardCharsets.UTF_8;
                if (contentType != null) {
                    try {
                        String charsetName = contentType.c;
                        if (charsetName != null) {
                            charset = Charset.forName(charsetName);
                        }
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                bodyText = source.m0(qc.e_2.a(source, charset));
            }
            System.out.println("// Submit Response: " + bodyText);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Toast.makeText(signatureActivity.getApplicationContext(), "Submitted successfully!", Toast.LENGTH_SHORT).show();
        final Intent intent = new Intent(signatureActivity, SuccessActivity.class);
        signatureActivity.startActivity(intent);
        signatureActivity.finish();
    }

    @Override
    public final void b(final ad.b_2<pc.f0_2> call, final Throwable throwable) {
        signatureActivity.progressDialog.dismiss();
        Toast.makeText(signatureActivity.getApplicationContext(), "Submission Failed: " + throwable.toString(), Toast.LENGTH_LONG).show();
        System.out.println("// Error: " + throwable.toString());
    }
}
