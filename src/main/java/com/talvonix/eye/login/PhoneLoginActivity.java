/*
 * Starts phone sign-in. The user types a ten-character number, and the button checks its length
 * and the network before POSTing the number and the app version code through Volley.
 * PhoneLoginResponseListener and PhoneLoginErrorListener handle the reply. sendOtp is a separate
 * static step: it texts a four-digit code to the number still in phoneField and reports to
 * PhoneOtpSendListener or PhoneOtpSendErrorListener. Links open RegisterActivity or
 * EmailLoginActivity, and showUpdateAppDialog offers the store page and then ends the process.
 */
package com.talvonix.eye.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.login.callbacks.PhoneLoginErrorListener;
import app.login.callbacks.PhoneLoginResponseListener;
import app.login.callbacks.PhoneOtpSendErrorListener;
import app.login.callbacks.PhoneOtpSendListener;

import base.BaseActivity;

import com.talvonix.eye.R;
import com.talvonix.eye.register.RegisterActivity;

import androidx.appcompat.app.AppCompatDelegate;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

public class PhoneLoginActivity extends BaseActivity {
    public EditText phoneField;
    public Button sendOtpButton;
    public TextView signUpText, emailText;
    /**
     * loadingDialog covers the login request and sendOtpDialog the SMS step. Each is replaced on
     * every attempt, and neither is dismissed in this class.
     */
    public ProgressDialog loadingDialog, sendOtpDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_phone_login);
        getSupportActionBar().hide();


        phoneField = findViewById(R.id.phone_edit);
        sendOtpButton = findViewById(R.id.send_otp_btn);
        signUpText = findViewById(R.id.sign_up_text);
        emailText = findViewById(R.id.email_text);

        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit and counts characters only, so it fires again each time the
                // length returns to 10 after a deletion.
                if (phoneField.getText().toString().length() == 10) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean valid = false;

                // An empty field gets its own message. Any other length except exactly 10, such as
                // 9 or 11 characters, gets the second message.
                if (phoneField.getText().toString().equals("")) {
                    valid = false;
                    phoneField.setError("Cannot be empty");
                } else if (phoneField.getText().toString().length() != 10) {
                    valid = false;
                    phoneField.setError("Enter a valid phone number");
                } else {
                    valid = true;
                }

                if (valid) {
                    // Unlike the email screen, no toast appears when offline, so the tap has no
                    // visible effect.
                    if (isNetworkAvailable(PhoneLoginActivity.this)) {

                        loadingDialog = new ProgressDialog(PhoneLoginActivity.this);
                        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        loadingDialog.setTitle("");
                        loadingDialog.setMessage("Loading..");
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();

                        // Stays 0 if the package lookup throws, and 0 is then sent as app_version.
                        int versionCode = 0;
                        try {
                            PackageManager manager = PhoneLoginActivity.this.getPackageManager();
                            PackageInfo info = manager.getPackageInfo(
                                    PhoneLoginActivity.this.getPackageName(), 0);
                            versionCode = info.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        String login_URL = "https://www.service.example/classic_mobile/app_login";
                        System.out.println("// Login with Mobile api: " + login_URL);

                        JSONObject loginParams = new JSONObject();
                        try {
                            // Only the number and the version are sent, with no code or password.
                            loginParams.put("phone", phoneField.getText().toString());
                            loginParams.put("app_version", versionCode);
                        } catch (JSONException e) {
                            Log.e("JSONObject Here", e.toString());
                        }

                        JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.POST, login_URL, loginParams,
                                new PhoneLoginResponseListener(PhoneLoginActivity.this),
                                new PhoneLoginErrorListener(PhoneLoginActivity.this));

                        // Raises the initial timeout to 20000 ms and keeps Volley's default retry
                        // count and backoff multiplier.
                        loginRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        Volley.newRequestQueue(PhoneLoginActivity.this).add(loginRequest);
                    }
                }
            }
        });

        // Registration and email login open on top of this screen. The email screen's own link
        // finishes it to come back here.
        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signUpIntent = new Intent(PhoneLoginActivity.this, RegisterActivity.class);
                startActivity(signUpIntent);
            }
        });

        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailLoginIntent = new Intent(PhoneLoginActivity.this, EmailLoginActivity.class);
                startActivity(emailLoginIntent);
            }
        });

    }

    /**
     * Same dialog as on the email screen: it cannot be cancelled, opens the store page with a web
     * fallback, then finishes and exits the process.
     */
    public final void showUpdateAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.dialog_title_update_app)
                .setMessage(R.string.dialog_google_credentials_message)
                .setPositiveButton(R.string.dialog_got_it, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.talvonix.eye")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.talvonix.eye")));
                        }
                        finish();
                        System.exit(0);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.purple_500));

        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
    }


    /**
     * Works entirely through the activity passed in. It reads phoneField and stores its spinner in
     * sendOtpDialog, so that activity must already have run onCreate.
     */
    public static void sendOtp(PhoneLoginActivity activity) {
        // nextInt(10000) yields 0 to 9999, and %04d zero-pads the result to four digits. For
        // example, 42 becomes 0042, which matches the four code boxes on PhoneVerifyActivity.
        String otp = String.format("%04d", new SecureRandom().nextInt(10000));
        // The number, exactly as typed, and the code are appended as path segments of the request
        // URL.
        String sendOtpUrl = "https://2factor.in/API/V1/YOUR_2FACTOR_API_KEY/SMS/" + activity.phoneField.getText().toString() + "/" + otp;


        activity.sendOtpDialog = new ProgressDialog(activity);
        activity.sendOtpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.sendOtpDialog.setTitle("");
        activity.sendOtpDialog.setMessage("Sending OTP..");
        activity.sendOtpDialog.setCancelable(false);
        activity.sendOtpDialog.show();

        // A GET with no body. The (JSONObject) cast selects the constructor overload that takes a
        // JSON body.
        JsonObjectRequest sendOtpRequest = new JsonObjectRequest(Request.Method.GET, sendOtpUrl, (JSONObject) null,
                new PhoneOtpSendListener(activity), new PhoneOtpSendErrorListener(activity));
        Volley.newRequestQueue(activity).add(sendOtpRequest);

    }
}
