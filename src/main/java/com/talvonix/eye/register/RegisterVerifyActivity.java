/*
 * Confirms the SMS code for a registration and then submits the user's details. onCreate reads
 * name, phone, email and the code token from the intent extras and the photo from preferences, and
 * chains four one-character boxes so filling the last box presses the verify button. verifyOtp
 * joins the four digits into a GET request answered by listener objects that receive this
 * activity; submitRegistration shows a spinner and sends a multipart form with the photo and text
 * fields through a shared Retrofit client. submitRegistration is not called within this class.
 */
package com.talvonix.eye.register;

import retrofit2.Retrofit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import api.ApiClient;
import api.RegisterService;

import androidx.appcompat.app.AppCompatDelegate;

import base.BaseActivity;

import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.talvonix.eye.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import app.registration.OtpVerifyErrorListener;
import app.registration.OtpVerifyResponseListener;
import app.registration.SubmitCallback;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

public class RegisterVerifyActivity extends BaseActivity {

    /* Initialize View objects */
    public TextView titleText;

    public Button verifyButton;

    public EditText otpDigit1, otpDigit2, otpDigit3, otpDigit4;

    /* Initialize Registration String variables */
    public String phoneNumber;
    public String name;
    public String email;
    public String token;
    /**
     * Base64 text of the photo; empty means no image part is sent, which is why it defaults to ""
     * rather than null.
     */
    public String capturedImage = "";

    public ProgressDialog progressDialog;

    public ProgressDialog submitDialog;

    /**
     * Builds the verify URL from the token received in the intent and the four typed digits, shows
     * a non-cancelable spinner, and hands the result to the verify listeners.
     */
    public static void verifyOtp(RegisterVerifyActivity registerVerifyActivity) {

        /* Concatenate OTP digits */
        String otpDigit = registerVerifyActivity.otpDigit1.getText().toString() + registerVerifyActivity.otpDigit2.getText().toString() +
                registerVerifyActivity.otpDigit3.getText().toString() + registerVerifyActivity.otpDigit4.getText().toString();

        /* Url to verify OTP */
        String urlStr = "https://2factor.in/API/V1/YOUR_2FACTOR_API_KEY/SMS/VERIFY/" + registerVerifyActivity.token + "/" + otpDigit;

        // The dialog is kept in a field so it stays reachable through the activity passed to the
        // listeners.
        registerVerifyActivity.progressDialog = new ProgressDialog(registerVerifyActivity);
        registerVerifyActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        registerVerifyActivity.progressDialog.setTitle("");
        registerVerifyActivity.progressDialog.setMessage("Verifying OTP..");
        registerVerifyActivity.progressDialog.setCancelable(false);
        registerVerifyActivity.progressDialog.show();

        /* Otp Verify Request */
        JsonObjectRequest otpVerifyRequest = new JsonObjectRequest(Request.Method.GET, urlStr, (org.json.JSONObject) null,
                new OtpVerifyResponseListener(registerVerifyActivity), new OtpVerifyErrorListener(registerVerifyActivity));
        Volley.newRequestQueue(registerVerifyActivity).add(otpVerifyRequest);
    }

    public static void submitRegistration(RegisterVerifyActivity registerVerifyActivity) {

        registerVerifyActivity.submitDialog = new ProgressDialog(registerVerifyActivity);
        registerVerifyActivity.submitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        registerVerifyActivity.submitDialog.setTitle("");
        registerVerifyActivity.submitDialog.setMessage("Submitting..");
        registerVerifyActivity.submitDialog.setCancelable(false);
        registerVerifyActivity.submitDialog.show();


        /*adding time out*/
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // All three timeouts are one minute, giving room for the image upload.
        httpClientBuilder.connectTimeout(1, TimeUnit.MINUTES);
        httpClientBuilder.readTimeout(1, TimeUnit.MINUTES);
        httpClientBuilder.writeTimeout(1, TimeUnit.MINUTES);
        // A client is built on every call but is attached only when the shared Retrofit instance
        // is first created, so later calls keep the first client's settings.
        OkHttpClient httpClient = httpClientBuilder.build();

        /* Build the shared client only once */
        if (ApiClient.retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            // Retrofit requires a base URL ending in "/", so relative service paths resolve under
            // display/.
            builder.baseUrl("https://www.app.example/display/");
            Gson serializer = new Gson();
            GsonConverterFactory converterFactory = GsonConverterFactory.create(serializer);
            builder.addConverterFactory(converterFactory);
            builder.client(httpClient);
            ApiClient.retrofit = builder.build();
        }

        /* Create Services Interface Object */
        RegisterService registerService = ApiClient.retrofit.create(RegisterService.class);

        /* Image Part */
        MultipartBody.Part userImagePart = null;
        // With no captured image the part stays null and only the three text parts are filled.
        if (!registerVerifyActivity.capturedImage.equals("")) {
            // Decodes the stored Base64 text back into the image bytes sent as the file content.
            byte[] encodeByte = Base64.decode(registerVerifyActivity.capturedImage, Base64.DEFAULT);
            RequestBody imageFileRequest = RequestBody.create(MediaType.parse("image/*"), encodeByte);
            // The file name embeds the local time as ddMMyy_HHmmss, so uploads made in different
            // seconds get different names.
            String imageName = "profile_image_" + new SimpleDateFormat("ddMMyy_HHmmss", Locale.getDefault()).format(Calendar.getInstance().getTime()) + ".jpg";
            userImagePart = MultipartBody.Part.createFormData("user_image", imageName, imageFileRequest);
        }
        /* Other parts */
        RequestBody userNamePart = RequestBody.create(MediaType.parse("text/plain"), registerVerifyActivity.name);
        RequestBody phonePart = RequestBody.create(MediaType.parse("text/plain"), registerVerifyActivity.phoneNumber);
        RequestBody emailPart = RequestBody.create(MediaType.parse("text/plain"), registerVerifyActivity.email);

        /* Response Call */
        registerService.registerUser(userImagePart, userNamePart, phonePart, emailPart)
                .enqueue(new SubmitCallback(registerVerifyActivity));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables vector drawables from resources; it must run before setContentView inflates the
        // layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_register_verify);
        getSupportActionBar().hide();

        /* View initialization*/
        titleText = findViewById(R.id.title_text);
        verifyButton = findViewById(R.id.verify_btn);
        otpDigit1 = findViewById(R.id.edit1);
        otpDigit2 = findViewById(R.id.edit2);
        otpDigit3 = findViewById(R.id.edit3);
        otpDigit4 = findViewById(R.id.edit4);

        /* Initialize Registration String Variables */
        Bundle bundle = getIntent().getExtras();
        // Without extras, all four strings stay null and capturedImage keeps its "" default.
        if (bundle != null) {
            name = bundle.getString("name");
            phoneNumber = bundle.getString("phone");
            email = bundle.getString("email");
            // The photo comes through the preferences: it is too large for an intent.
            capturedImage = getPreference("captured_image");
            token = bundle.getString("token");
        }

        /* Show A Title Text */
        titleText.setText("OTP has been sent\nto " + phoneNumber);

        /* otp EditText TextChangedListener */
        otpDigit1.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each box moves focus to the next as soon as it holds one character, so four
            // keystrokes fill the code without tapping.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int otpDigitLength = otpDigit1.getText().toString().length();
                if (otpDigitLength == 1) {
                    otpDigit2.requestFocus();
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });
        otpDigit2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int otpDigitLength = otpDigit2.getText().toString().length();
                if (otpDigitLength == 1) {
                    otpDigit3.requestFocus();
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });
        otpDigit3.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int otpDigitLength = otpDigit3.getText().toString().length();
                if (otpDigitLength == 1) {
                    otpDigit4.requestFocus();
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });
        otpDigit4.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int otpDigitLength = otpDigit4.getText().toString().length();
                if (otpDigitLength == 1) {
                    // Through the button's checks: every box filled, and a network.
                    verifyButton.performClick();
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });

        /* verify button OnClickListener */
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (otpDigit1.getText().toString().equals("") || otpDigit2.getText().toString().equals("")
                        || otpDigit3.getText().toString().equals("") || otpDigit4.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    // When isOnline is false the click does nothing and shows no message.
                    if (isOnline(getApplicationContext())) {
                        verifyOtp(RegisterVerifyActivity.this);
                    }
                }
            }
        });
        /* verify button OnClickListener */
    }
}
