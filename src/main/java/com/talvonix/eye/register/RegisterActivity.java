/*
 * Registers a new user from a form of name, phone and email, with an optional profile photo taken
 * by the camera and stamped with the current date and time. Typing a tenth phone character starts
 * a duplicate-phone check, and the register button starts a duplicate-email check; the results go
 * to listener objects that receive this activity and read or write its public fields. The photo
 * path is chosen by createImageFile, handed to the camera, saved across recreation in
 * onSaveInstanceState, and read back in onActivityResult. sendOtp shows a spinner and requests an
 * SMS code for the entered phone.
 */
package com.talvonix.eye.register;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import base.BaseActivity;

import bitmaps.BitmapCopier;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.talvonix.eye.R;

import imaging.ImageOrientationFixer;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.registration.EmailCheckErrorListener;
import app.registration.EmailCheckResponseListener;
import app.registration.OtpSendErrorListener;
import app.registration.OtpSendResponseListener;
import app.registration.PhoneCheckErrorListener;
import app.registration.PhoneCheckResponseListener;

import overlay.TextOverlay;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import watermark.WatermarkRenderer;

public class RegisterActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0x0;

    /**
     * Set true once a camera result arrives with RESULT_OK; it is set even when decoding the file
     * fails.
     */
    public boolean hasImage = false;

    public CircularImageView profileImageView;

    public EditText nameEdit, phoneEdit, emailEdit;

    public ProgressDialog progressDialog;

    public ProgressDialog loadingDialog;

    /**
     * Absolute path of the file the camera writes to; null until createImageFile runs, and
     * restored in onCreate after recreation.
     */
    public String imagePath = null;

    /**
     * Starts true, so the register button rejects the form with a duplicate-phone error until this
     * flag is cleared; no code in this class clears it.
     */
    public boolean phoneExists = true;

    /**
     * Creates an empty uniquely named .jpg in the app's external pictures folder and records its
     * path in imagePath as a side effect, which is how onActivityResult later finds the photo.
     */
    public static File createImageFile(RegisterActivity registerActivity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "jpg_" + timeStamp + "_a";
        File storageDir = registerActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile puts random characters between the "jpg_<timestamp>_a" prefix and ".jpg",
        // so two calls in the same second still get distinct files; if storageDir is null, Java
        // falls back to the default temp directory.
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir      /* directory */
        );
        registerActivity.imagePath = image.getAbsolutePath();
        return image;
    }


    /**
     * Generates a four-digit code, shows a non-cancelable spinner, and sends a GET to the SMS code
     * endpoint with the phone text and code in the path; the code is not stored in any field here.
     */
    public static void sendOtp(RegisterActivity registerActivity) {
        String urlStr;
        // "%04d" zero-pads so the code always has four digits: nextInt returning 42 gives "0042",
        // and the range 0 to 9999 never exceeds four.
        String token = String.format("%04d", new SecureRandom().nextInt(10000));
        urlStr = "https://2factor.in/API/V1/YOUR_2FACTOR_API_KEY/SMS/" + registerActivity.phoneEdit.getText().toString() + "/" + token;

        // The dialog is kept in a field rather than a local, so it stays reachable through the
        // activity passed to the listeners.
        registerActivity.progressDialog = new ProgressDialog(registerActivity);
        registerActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        registerActivity.progressDialog.setTitle("");
        registerActivity.progressDialog.setMessage("Sending OTP..");
        registerActivity.progressDialog.setCancelable(false);
        registerActivity.progressDialog.show();


        /* Otp Send Request */
        JsonObjectRequest otpSendRequest = new JsonObjectRequest(Request.Method.GET, urlStr, (JSONObject) null,
                new OtpSendResponseListener(registerActivity), new OtpSendErrorListener(registerActivity));
        // A new request queue is created on every call.
        Volley.newRequestQueue(registerActivity).add(otpSendRequest);
    }


    /* Capture Image */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in the photo click handler; a
        // cancelled capture leaves the view and hasImage untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The camera was given EXTRA_OUTPUT, so the picture is read from imagePath rather than
            // from the result intent.
            Bitmap bmp = BitmapFactory.decodeFile(imagePath);
            // The raw photo is shown at once; the watermarked version is rendered into the same
            // view afterwards and replaces it.
            profileImageView.setImageBitmap(bmp);
            hasImage = true;
            try {
                File imgFile = new File(imagePath);
                Bitmap processedBitmap = new ImageOrientationFixer(RegisterActivity.this).fix(imgFile);
                // The watermark is the capture time in 12-hour form with an AM/PM marker, in the
                // device locale.
                String watermarkText = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault())
                        .format(Calendar.getInstance().getTime());

                TextOverlay textOverlay = new TextOverlay(watermarkText);
                textOverlay.position.x = 0.04;
                textOverlay.position.y = 0.82;
                textOverlay.alpha = 100;
                textOverlay.textColor = Color.WHITE;
                textOverlay.fontRes = R.font.didact_gothic;
                textOverlay.textSize = 12.0;
                // Every overlay field is assigned before c() is called.
                textOverlay.c();

                // Rendering runs only when the raw file decoded; the orientation-fixed bitmap is
                // copied first so the renderer gets its own bitmap.
                if (bmp != null) {

                    // Both lists are passed to the renderer empty; the date-and-time overlay is
                    // passed on its own.
                    ArrayList textOverlaysToDraw = new ArrayList<>();
                    ArrayList watermarkOverlays = new ArrayList<>();

                    Bitmap preparedBitmap = BitmapCopier.copy(processedBitmap);
                    WatermarkRenderer watermarkRenderer = new WatermarkRenderer(RegisterActivity.this,
                            preparedBitmap, watermarkOverlays, textOverlay, textOverlaysToDraw);
                    watermarkRenderer.render(profileImageView);
                }


            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the photo path so a result arriving after the activity is recreated still finds
        // its file.
        outState.putString("imagePath", imagePath);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this screen: the file it writes to comes back with the new one.
        if (savedInstanceState != null) {
            // Restored before anything else so onActivityResult, which may run right after this,
            // sees the path.
            imagePath = savedInstanceState.getString("imagePath");
        }
        setContentView(R.layout.activity_register);
        getSupportActionBar().hide();

        /* Find all Views From Layout By id*/
        profileImageView = findViewById(R.id.circle_image_view);
        nameEdit = findViewById(R.id.name_edit);
        phoneEdit = findViewById(R.id.phone_edit);
        emailEdit = findViewById(R.id.email_edit);
        Button registerBtn = findViewById(R.id.register_btn);

        /* Register Button OnClickListener starts here */
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /* On Register Button click it will check all the edit text */
                boolean isFormSubmittable = false;

                if (nameEdit.getText().toString().equals("")) {
                    isFormSubmittable = false;
                    nameEdit.setError("Cannot be empty");
                } else if (phoneEdit.getText().toString().equals("")) {
                    isFormSubmittable = false;
                    phoneEdit.setError("Cannot be empty");
                } else if (!(phoneEdit.getText().toString().length() == 10)) {
                    isFormSubmittable = false;
                    phoneEdit.setError("Enter valid phone number");
                } else if (emailEdit.getText().toString().equals("")) {
                    isFormSubmittable = false;
                    emailEdit.setError("Cannot be empty");
                } else if (phoneExists) {
                    isFormSubmittable = false;
                    phoneEdit.setError("Phone number already exists");
                } else {
                    isFormSubmittable = true;
                }

                if (isFormSubmittable) {
                    if (!phoneExists) {

                        /* First show a loader */
                        loadingDialog = new ProgressDialog(RegisterActivity.this);
                        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        loadingDialog.setTitle("");
                        loadingDialog.setMessage("Loading..");
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();

                        /* Check for duplicate email */
                        String url = "https://dev.app.example/display/check_duplicate_input";
                        System.out.println("// check email URL: " + url);
                        // The body is {"input": email, "input_type": "email"}; a JSONException is
                        // only logged, and the request is sent anyway with whatever keys were
                        // added.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("input", emailEdit.getText().toString());
                            jsonObject.put("input_type", "email");
                        } catch (JSONException e) {
                            Log.e("JSONObject Here", e.toString());
                        }
                        Request<JSONObject> emailCheckRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                                new EmailCheckResponseListener(RegisterActivity.this), new EmailCheckErrorListener(RegisterActivity.this));
                        // Raises the socket timeout to 20000 ms, keeping Volley's default retry
                        // count and backoff multiplier.
                        emailCheckRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        Volley.newRequestQueue(RegisterActivity.this).add(emailCheckRequest);
                    } else {
                        phoneEdit.setError("Phone number already exists");
                    }
                }
            }
        });
        /* Register Button OnClickListener ends here */

        /* Circle image view onclick listener */
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPermissionAllowed = false;
                // Without CAMERA permission this only asks for it with request code 200 and
                // returns; this class does not override onRequestPermissionsResult, so the user
                // must tap the image again after granting.
                if (ContextCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    isPermissionAllowed = true;
                } else {
                    isPermissionAllowed = false;
                    ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.CAMERA}, 200);
                }

                if (isPermissionAllowed) {
                    /* Camera work is below */
                    try {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // resolveActivity returns null when no app can take a picture, in which
                        // case the tap does nothing.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                // Also sets imagePath, which onActivityResult and
                                // onSaveInstanceState rely on.
                                photoFile = RegisterActivity.createImageFile(RegisterActivity.this);
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                                ex.printStackTrace();
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                // The authority string must match the FileProvider declared in the
                                // app manifest, and the file must lie under one of its configured
                                // paths, or getUriForFile throws and the outer catch swallows it.
                                Uri photoURI = FileProvider.getUriForFile(RegisterActivity.this, "com.talvonix.eye.fileprovider", photoFile);
                                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                                // With EXTRA_OUTPUT the camera writes the full image into
                                // photoFile instead of returning a thumbnail in the intent.
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(takePictureIntent, 1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        /* Circle image view onclick listener */

        /* Set TextChangedListener on phone edit text */
        phoneEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every edit; each time the text reaches exactly 10 characters, including
            // after deleting and retyping the last digit, another duplicate-phone request is sent.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int phoneLength = phoneEdit.getText().toString().length();
                if (phoneLength == 10) {

                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getSystemService(
                                    INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's state, so if it was showing it is
                    // hidden.
                    inputMethodManager.toggleSoftInput(
                            InputMethodManager.SHOW_IMPLICIT, 0
                    );

                    // Moving focus to the email box is what a user sees as the form advancing
                    // after the phone number.
                    emailEdit.requestFocus();

                    /* Check for duplicate phone */
                    String url = "https://dev.app.example/display/check_duplicate_input";
                    System.out.println("// check phone URL: " + url);
                    // The body is {"input": phone, "input_type": "phone"}, the same endpoint and
                    // shape as the email check.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("input", phoneEdit.getText().toString());
                        jsonObject.put("input_type", "phone");
                    } catch (JSONException e) {
                        Log.e("JSONObject Here", e.toString());
                    }
                    Request<JSONObject> phoneCheckRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                            new PhoneCheckResponseListener(RegisterActivity.this), new PhoneCheckErrorListener(RegisterActivity.this));
                    // Same 20000 ms timeout policy as the email check.
                    phoneCheckRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    Volley.newRequestQueue(RegisterActivity.this).add(phoneCheckRequest);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        /* Set TextChangedListener on phone edit text */

    }

}
