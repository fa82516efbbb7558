/*
 * Signs a user in with email and password. The login button checks that both fields are non-empty,
 * hides the keyboard and, when isNetworkAvailable reports a connection, shows a blocking spinner.
 * It then POSTs the credentials and the app's version code as JSON through Volley.
 * EmailLoginResponseListener and EmailLoginErrorListener receive this activity and handle the
 * reply; nothing in this class dismisses loadingDialog. showUpdateAppDialog is a separate public
 * entry that offers the store page and then ends the process.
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
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.login.callbacks.EmailLoginErrorListener;
import app.login.callbacks.EmailLoginResponseListener;

import base.BaseActivity;

import com.talvonix.eye.R;

import androidx.appcompat.app.AppCompatDelegate;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

public class EmailLoginActivity extends BaseActivity {
    /**
     * Bound once in onCreate, so they are null until then.
     */
    public EditText emailField, passwordField;
    public TextView phoneLoginText;
    public Button loginButton;
    /**
     * Replaced by a new dialog on every valid attempt made with a network, and null before the
     * first one.
     */
    public ProgressDialog loadingDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enables vector drawables from resources in compat views, and must be set before
        // setContentView so the layout inflation sees it.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_email_login);
        getSupportActionBar().hide();

        emailField = findViewById(R.id.email_edit);
        passwordField = findViewById(R.id.password_edit);
        phoneLoginText = findViewById(R.id.phone_login_text);
        loginButton = findViewById(R.id.login_btn);

        phoneLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to the screen that opened this one, such as the phone login or
                // the first screen, rather than starting a new activity.
                finish();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first empty field is flagged, so with both blank the password error
                // appears on a later tap. Whitespace-only text counts as filled.
                boolean valid = false;
                if (emailField.getText().toString().equals("")) {
                    valid = false;
                    emailField.setError("Cannot be empty");
                } else if (passwordField.getText().toString().equals("")) {
                    valid = false;
                    passwordField.setError("Cannot be empty");
                } else {
                    valid = true;
                }

                if (valid) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the button's window token to hide the keyboard before the spinner
                    // covers the screen.
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    if (isNetworkAvailable(EmailLoginActivity.this)) {
                        loadingDialog = new ProgressDialog(EmailLoginActivity.this);
                        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        loadingDialog.setTitle("");
                        loadingDialog.setMessage("Loading..");
                        // Not cancelable, so back cannot close the spinner while the request is in
                        // flight.
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();

                        // Stays 0 if the package lookup throws, and 0 is then sent as app_version.
                        int versionCode = 0;
                        try {
                            PackageManager manager = EmailLoginActivity.this.getPackageManager();
                            PackageInfo info = manager.getPackageInfo(
                                    EmailLoginActivity.this.getPackageName(), 0);
                            versionCode = info.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }


                        String login_URL = "https://www.service.example/classic_mobile/app_email_login";
                        System.out.println("// Login with Email api: " + login_URL);

                        // The body holds user_email, user_password and app_version, read from the
                        // fields at tap time.
                        JSONObject loginParams = new JSONObject();
                        try {
                            loginParams.put("user_email", emailField.getText().toString());
                            loginParams.put("user_password", passwordField.getText().toString());
                            loginParams.put("app_version", versionCode);
                        } catch (JSONException e) {
                            Log.e("JSONObject Here", e.toString());
                        }

                        // Volley calls exactly one of the two listeners, and each gets this
                        // activity so it can act on this screen.
                        JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.POST, login_URL, loginParams,
                                new EmailLoginResponseListener(EmailLoginActivity.this),
                                new EmailLoginErrorListener(EmailLoginActivity.this));
                        // A new request queue is built for each attempt, and the request starts as
                        // soon as it is added.
                        Volley.newRequestQueue(EmailLoginActivity.this).add(loginRequest);
                    } else {
                        // Offline, no spinner is shown and no request is made, only this toast.
                        Toast.makeText(EmailLoginActivity.this, "Please check your Internet Connection!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Only the button leaves this dialog. It opens the store page through the market scheme, falls
     * back to the web page when no app handles that scheme, and then ends the process.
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
                        // finish followed by System.exit ends the whole process, not just this
                        // screen, after the store intent has been launched.
                        finish();
                        System.exit(0);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        // getButton returns the button only after show, so the color is applied here and not on
        // the builder.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.purple_500));

        // Back and outside taps cannot close the dialog, so the button is the only way out.
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
    }

}
