/*
 * Takes a four-digit one-time code in four single-character boxes and checks it with the SMS
 * service, using the phone number and token passed in the intent extras. Each box moves focus on
 * once it holds a character. Filling the last box hides the keyboard and clicks verify, so every
 * submission goes through the button's checks into verifyOtp. verifyOtp sends the joined code and
 * token as a GET and hands the reply to PhoneOtpVerifyListener or PhoneOtpVerifyErrorListener.
 * loginWithPhone is the separate login POST. Both static methods work through the passed
 * activity's public fields and dialogs.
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
import android.widget.Toast;

import app.login.callbacks.PhoneOtpVerifyErrorListener;
import app.login.callbacks.PhoneOtpVerifyListener;
import app.login.callbacks.PhoneVerifyErrorListener;
import app.login.callbacks.PhoneVerifyResponseListener;

import base.BaseActivity;

import com.talvonix.eye.R;

import androidx.appcompat.app.AppCompatDelegate;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

public class PhoneVerifyActivity extends BaseActivity {

    public EditText otpDigit1, otpDigit2, otpDigit3, otpDigit4;
    public TextView titleText;
    public Button verifyButton;
    /**
     * Filled from the "phone" and "token" extras in onCreate, and both stay null when the intent
     * carries no extras.
     */
    public String phoneNumber, verifyToken;
    /**
     * verifyDialog covers the code check and loadingDialog the login request. Neither is dismissed
     * in this class.
     */
    public ProgressDialog loadingDialog, verifyDialog;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_phone_verify);
        getSupportActionBar().hide();

        titleText = findViewById(R.id.title_text);
        verifyButton = findViewById(R.id.verify_btn);

        otpDigit1 = findViewById(R.id.edit1);
        otpDigit2 = findViewById(R.id.edit2);
        otpDigit3 = findViewById(R.id.edit3);
        otpDigit4 = findViewById(R.id.edit4);


        // getExtras returns null when the activity was started without extras, and a missing key
        // also gives null from getString.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            phoneNumber = extras.getString("phone");
            verifyToken = extras.getString("token");
        }

        titleText.setText("OTP has been sent\nto "  + phoneNumber);

        otpDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit and moves focus forward only when the box holds exactly one
                // character. Deleting a character never moves focus back.
                if (otpDigit1.getText().toString().length() == 1) {
                    otpDigit2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        otpDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (otpDigit2.getText().toString().length() == 1) {
                    otpDigit3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        otpDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (otpDigit3.getText().toString().length() == 1) {
                    otpDigit4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        otpDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing into the last box submits straight away. If an earlier box is still
                // blank, the click only shows the toast.
                if (otpDigit4.getText().toString().length() == 1) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                    // Through the button's checks: every box filled, and a network.
                    verifyButton.performClick();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any blank box stops submission. A box holding a space counts as filled.
                if (otpDigit1.getText().toString().equals("") ||
                        otpDigit2.getText().toString().equals("") ||
                        otpDigit3.getText().toString().equals("") ||
                        otpDigit4.getText().toString().equals("")) {
                    Toast.makeText(PhoneVerifyActivity.this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    // When offline nothing happens and no message is shown.
                    if (isNetworkAvailable(PhoneVerifyActivity.this)) {
                        verifyOtp(PhoneVerifyActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Joins the boxes in order, so 1, 2, 3 and 4 become 1234. The result is appended after
     * verifyToken as path segments of the verify URL.
     */
    public static void verifyOtp(PhoneVerifyActivity activity) {
        String enteredOtp = activity.otpDigit1.getText().toString()
                + activity.otpDigit2.getText().toString()
                + activity.otpDigit3.getText().toString()
                + activity.otpDigit4.getText().toString();

        String verifyOtpUrl = "https://2factor.in/API/V1/YOUR_2FACTOR_API_KEY/SMS/VERIFY/" + activity.verifyToken + "/" + enteredOtp;

        // Not cancelable, so back cannot close it while the check is in flight.
        activity.verifyDialog = new ProgressDialog(activity);
        activity.verifyDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.verifyDialog.setTitle("");
        activity.verifyDialog.setMessage("Verifying OTP..");
        activity.verifyDialog.setCancelable(false);
        activity.verifyDialog.show();

        // The cast to JSONObject picks the JSON-body overload, here with no body.
        JsonObjectRequest verifyOtpRequest = new JsonObjectRequest(Request.Method.GET, verifyOtpUrl, (JSONObject) null,
                new PhoneOtpVerifyListener(activity), new PhoneOtpVerifyErrorListener(activity));
        Volley.newRequestQueue(activity).add(verifyOtpRequest);

    }

    /**
     * Takes the number as a parameter instead of reading a field, and passes it on to
     * PhoneVerifyResponseListener. The body matches the one sent by PhoneLoginActivity's button.
     */
    public static void loginWithPhone(PhoneVerifyActivity activity, final String phoneNumber) {
        activity.loadingDialog = new ProgressDialog(activity);
        activity.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.loadingDialog.setTitle("");
        activity.loadingDialog.setMessage("Loading..");
        activity.loadingDialog.setCancelable(false);
        activity.loadingDialog.show();


        // Stays 0 if the package lookup throws, and 0 is then sent as app_version.
        int versionCode = 0;
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    activity.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String login_URL = "https://www.service.example/classic_mobile/app_login";
        System.out.println("// Login with Mobile api: " + login_URL);

        JSONObject loginParams = new JSONObject();
        try {
            loginParams.put("phone", phoneNumber);
            loginParams.put("app_version", versionCode);
        } catch (JSONException e) {
            Log.e("JSONObject Here", e.toString());
        }

        // No retry policy is set here, so Volley's default timeout applies rather than the 20000
        // ms used on the phone login screen.
        JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.POST, login_URL, loginParams,
                new PhoneVerifyResponseListener(activity, phoneNumber),
                new PhoneVerifyErrorListener(activity));
        Volley.newRequestQueue(activity).add(loginRequest);
    }


    /**
     * Same update dialog as on the two login screens: only its button leaves it, opening the store
     * page and then exiting the process.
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
        // Colored after show, because the button exists only once the dialog has been shown.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.purple_500));

        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
    }

}
