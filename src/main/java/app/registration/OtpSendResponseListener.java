/*
 * Handles the OTP send reply. On a "Status" of "Success" it takes the token from "Details", stores
 * the profile photo as Base64 JPEG text in a preference, and opens RegisterVerifyActivity with the
 * name, phone, email and token as extras. Any other status only shows a toast and stays on the
 * current screen.
 */
package app.registration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.Toast;

import com.talvonix.eye.register.RegisterActivity;
import com.talvonix.eye.register.RegisterVerifyActivity;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public final class OtpSendResponseListener implements Response.Listener<JSONObject> {
    public final RegisterActivity activity;

    public OtpSendResponseListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        this.activity.progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            // Stays empty when no photo was taken or encoding fails, so a photo of an earlier try
            // is never sent.
            String imageString = "";
            // Keys here are capitalised, unlike the lowercase "status" of the email and phone
            // checks. A missing key throws JSONException, which is caught below without any toast.
            if (!jsonObject.getString("Status").equals("Success")) {
                Toast.makeText(this.activity, "OTP not sent", Toast.LENGTH_SHORT).show();
                return;
            } else if (this.activity.hasImage) {
                // Send the captured photo along as a Base64 JPEG
                try {
                    // A drawable that is not a BitmapDrawable throws here and is caught below, so
                    // registration goes on without a photo.
                    Bitmap newBitmap = ((BitmapDrawable) this.activity.profileImageView.getDrawable()).getBitmap();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Quality 75 out of 100 trades file size against detail.
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                    // Base64.DEFAULT wraps lines.
                    imageString = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Read after the photo step; if "Details" is missing, JSONException skips both the
            // intent and the toast.
            String token = jsonObject.getString("Details");
            Intent intent = new Intent(this.activity, RegisterVerifyActivity.class);
            intent.putExtra("name", this.activity.nameEdit.getText().toString());
            intent.putExtra("phone", this.activity.phoneEdit.getText().toString());
            intent.putExtra("email", this.activity.emailEdit.getText().toString());
            // Through the preferences, as the other photos go: it is too large for an intent.
            this.activity.savePreference("captured_image", imageString);
            intent.putExtra("token", token);
            this.activity.startActivity(intent);
            Toast.makeText(this.activity, "The OTP has been sent to " + this.activity.phoneEdit.getText().toString(), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
