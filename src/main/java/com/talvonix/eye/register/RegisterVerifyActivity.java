package com.talvonix.eye.register;

import ad.b0_2;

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

import base.BaseActivity;

import bd.a_2;

import com.talvonix.eye.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import pc.c0_2;
import pc.u_2;
import pc.v;
import pc.w_2;

import qc.e_2;

import app.registration.OtpVerifyErrorListener;
import app.registration.OtpVerifyResponseListener;
import app.registration.SubmitCallback;

import u1.h_2;
import u1.m;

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
    public String capturedImage = "";

    public ProgressDialog progressDialog;

    public ProgressDialog submitDialog;

    public static void verifyOtp(RegisterVerifyActivity registerVerifyActivity) {

        /* Concatenate OTP digits */
        String otpDigit = registerVerifyActivity.otpDigit1.getText().toString() + registerVerifyActivity.otpDigit2.getText().toString() +
                registerVerifyActivity.otpDigit3.getText().toString() + registerVerifyActivity.otpDigit4.getText().toString();

        /* Url to verify OTP */
        String urlStr = "https://2factor.in/API/V1/YOUR_2FACTOR_API_KEY/SMS/VERIFY/" + registerVerifyActivity.token + "/" + otpDigit;

        registerVerifyActivity.progressDialog = new ProgressDialog(registerVerifyActivity);
        registerVerifyActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        registerVerifyActivity.progressDialog.setTitle("");
        registerVerifyActivity.progressDialog.setMessage("Verifying OTP..");
        registerVerifyActivity.progressDialog.setCancelable(false);
        registerVerifyActivity.progressDialog.show();

        /* Otp Verify Request */
        h_2 otpVerifyRequest = new h_2(0, urlStr, null,
                new OtpVerifyResponseListener(registerVerifyActivity), new OtpVerifyErrorListener(registerVerifyActivity));
        m.a(registerVerifyActivity).a(otpVerifyRequest);
    }

    public static void submitRegistration(RegisterVerifyActivity registerVerifyActivity) {

        registerVerifyActivity.submitDialog = new ProgressDialog(registerVerifyActivity);
        registerVerifyActivity.submitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        registerVerifyActivity.submitDialog.setTitle("");
        registerVerifyActivity.submitDialog.setMessage("Submitting..");
        registerVerifyActivity.submitDialog.setCancelable(false);
        registerVerifyActivity.submitDialog.show();


        /*adding time out*/
        w_2.b_2 httpClientBuilder = new w_2.b_2();
        httpClientBuilder.s = e_2.c();
        httpClientBuilder.t = e_2.c();
        httpClientBuilder.u = e_2.c();
        w_2 httpClient = new w_2(httpClientBuilder);

        /* Build the shared client only once */
        if (ApiClient.retrofit == null) {
            b0_2.b_2 builder = new b0_2.b_2();
            builder.a("https://www.app.example/display/");
            s9.h_2 serializer = new s9.h_2();
            a_2 converterFactory = new a_2(serializer);
            builder.d.add(converterFactory);
            builder.b = httpClient;
            ApiClient.retrofit = builder.b();
        }

        /* Create Services Interface Object */
        RegisterService registerService = ApiClient.retrofit.b(RegisterService.class);

        /* Image Part */
        v.b_2 userImagePart = null;
        if (!registerVerifyActivity.capturedImage.equals("")) {
            byte[] encodeByte = Base64.decode(registerVerifyActivity.capturedImage, Base64.DEFAULT);
            c0_2 imageFileRequest = c0_2.d(u_2.b("image/*"), encodeByte);
            String imageName = "profile_image_" + new SimpleDateFormat("ddMMyy_HHmmss", Locale.getDefault()).format(Calendar.getInstance().getTime()) + ".jpg";
            userImagePart = v.b_2.b("user_image", imageName, imageFileRequest);
        }
        /* Other parts */
        c0_2 userNamePart = c0_2.c(u_2.b("text/plain"), registerVerifyActivity.name);
        c0_2 phonePart = c0_2.c(u_2.b("text/plain"), registerVerifyActivity.phoneNumber);
        c0_2 emailPart = c0_2.c(u_2.b("text/plain"), registerVerifyActivity.email);

        /* Response Call */
        registerService.registerUser(userImagePart, userNamePart, phonePart, emailPart)
                .x(new SubmitCallback(registerVerifyActivity));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        e.i_2.w();
        setContentView(R.layout.activity_register_verify);
        u().a();

        /* View initialization*/
        titleText = findViewById(R.id.title_text);
        verifyButton = findViewById(R.id.verify_btn);
        otpDigit1 = findViewById(R.id.edit1);
        otpDigit2 = findViewById(R.id.edit2);
        otpDigit3 = findViewById(R.id.edit3);
        otpDigit4 = findViewById(R.id.edit4);

        /* Initialize Registration String Variables */
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name");
            phoneNumber = bundle.getString("phone");
            email = bundle.getString("email");
            capturedImage = bundle.getString("captured_image");
            token = bundle.getString("token");
        }

        /* Show A Title Text */
        titleText.setText("OTP has been sent\nto " + phoneNumber);

        /* otp EditText TextChangedListener */
        otpDigit1.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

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
                    verifyOtp(RegisterVerifyActivity.this);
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
                    if (isOnline(getApplicationContext())) {
                        verifyOtp(RegisterVerifyActivity.this);
                    }
                }
            }
        });
        /* verify button OnClickListener */
    }
}
