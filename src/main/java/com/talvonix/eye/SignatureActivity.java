/*
 * Collects a signed acknowledgement. The signer draws on a SignaturePad and enters a name, an
 * email and a 10-character phone number, and a confirmation dialog's Yes action then checks the
 * form. If the checks pass, it posts one multipart request through the shared Retrofit instance.
 * That request carries up to four evidence images and the user, company and group ids read from
 * preferences, an optional selfie, the signature as a JPEG and a comment built from the intent
 * extras. Alongside this, onCreate asks for location permission, takes a single location fix and
 * passes it to FetchAddressIntentService, whose reply comes back on the main thread through
 * AddressResultReceiver. The signatureCaptured flag, kept in step by the pad's listener, decides
 * whether anything is sent.
 */
package com.talvonix.eye;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import submission.ApiClient;
import submission.ApiService;

import header.DialogHeader;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import dialog.ActionItem;
import dialog.ConfirmationDialog;

import action.Action;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import model.Alignment;
import model.DialogButton;
import model.DialogContent;

import app.callbacks.SignatureSubmitCallback;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SignatureActivity extends BaseActivity {

    /**
     * Read only at submit time: all three must be non-empty, and the phone must be exactly 10
     * characters, before the request is built.
     */
    public EditText nameEdit,emailEdit,phoneEdit;
    public TextView clearText;
    public Button submitButton;

    /**
     * Created in onCreate before any location request can finish, because fetchAddressFromLatLong
     * passes this receiver to the address service; its Handler ties replies to the main thread.
     */
    public AddressResultReceiver resultReceiver;

    public SignaturePad signaturePad;

    /**
     * True only while the pad holds a drawing: onSigned sets it and onClear resets it. The Yes
     * action refuses to submit while it is false.
     */
    public boolean signatureCaptured = false;

    /**
     * These start empty so the emptiness checks at submit work when the activity is opened without
     * extras. capturedImage is Base64 text decoded into the selfie part. comment is sent only when
     * there is no selfie, and a non-empty secondComment is put in front of whatever comment is
     * sent.
     */
    public String capturedImage = "",comment = "",secondComment = "";

    /**
     * Spinner shown while the upload runs; it is not cancelable, and nothing in this class
     * dismisses it.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        setContentView(R.layout.activity_signature);

        setTitle("Acknowledgement");

        // getSupportActionBar() returns null when the theme has no action bar, so this activity
        // needs a theme that supplies one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        resultReceiver = new AddressResultReceiver(new Handler());
        nameEdit = findViewById(R.id.name_edit);
        emailEdit = findViewById(R.id.email_edit);
        phoneEdit = findViewById(R.id.phone_edit);
        clearText = findViewById(R.id.clear_text);
        submitButton = findViewById(R.id.submit_btn);
        signaturePad = findViewById(R.id.signature_pad);

        System.out.println("// Ack: " + getPref("unitIds"));

        // getExtras() is null when the launching intent carried no extras; the three fields then
        // keep their empty defaults and no selfie is read.
        Bundle extras = getIntent().getExtras();

        if (extras != null){
            // The selfie comes through the preferences: a photo is too large for an intent.
            capturedImage = getPreference("captured_image");
            // getString returns null for a missing key, and the submit code calls equals on the
            // comment and secondComment values, so a sender that passes extras needs to include
            // both comment and comment1.
            comment = extras.getString("comment");
            secondComment = extras.getString("comment1");
        }

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so each time the length becomes exactly ten the keyboard is
                // toggled. Typing the tenth digit hides an open keyboard, and deleting back from
                // eleven characters to ten toggles it again.
                if (phoneEdit.getText().toString().length() == 10){
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fine location is requested under code 5, which onRequestPermissionsResult matches. When
        // the permission is already held, updates start at once.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
              Manifest.permission.ACCESS_FINE_LOCATION)
              != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                  SignatureActivity.this,
                  new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                  5
            );

        }else {

            requestLocationUpdates();

        }

        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                signatureCaptured = true;

            }

            @Override
            public void onClear() {
                signatureCaptured = false;

            }
        });

        // The underline flag is ORed into the existing paint flags, so the flags already set on
        // the view are kept.
        clearText.setPaintFlags(clearText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the pad fires onClear, which sets signatureCaptured back to false, so a
                // cleared pad blocks submission.
                signaturePad.clear();
            }
        });

        // The button only opens a confirmation dialog. The checks and the upload run in yesAction
        // after Yes is tapped, and a new dialog is built on every tap.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {

                // The pressed action's perform() is called first, whether or not the checks below
                // pass.
                ActionItem.ActionListener yesAction = new ActionItem.ActionListener() {
                            @Override
                            public void onAction(Action action) {

                                ((ActionItem) action).perform();

                                // The signature is checked before the text fields; when it is
                                // missing, only a toast is shown and no field error is set.
                                if (signatureCaptured){

                                    boolean isValid = false;

                                    // Fields are checked in the order name, email, phone, and only
                                    // the first failing one gets an error. For example, an empty
                                    // name and an empty email mark just the name. Values are not
                                    // trimmed, so a field holding only spaces passes the emptiness
                                    // check.
                                    if (!nameEdit.getText().toString().equals("")){

                                        if (!emailEdit.getText().toString().equals("")){

                                            if (!phoneEdit.getText().toString().equals("")){

                                                // Length is the only phone rule, so any ten
                                                // characters pass; the email text gets no format
                                                // check.
                                                if (phoneEdit.getText().toString().length() == 10){

                                                    isValid = true;

                                                }else {

                                                    phoneEdit.setError("Invalid phone number");
                                                    isValid = false;
                                                }

                                            }else {

                                                phoneEdit.setError("Phone number cannot be empty");
                                                isValid = false;
                                            }

                                        }else {

                                            emailEdit.setError("Email cannot be empty");
                                            isValid = false;
                                        }

                                    }else {

                                        nameEdit.setError("Name cannot be empty");
                                        isValid = false;
                                    }

                                    if (isValid){

                                        // Marked non-cancelable so a back press can't dismiss it
                                        // while the request is in flight.
                                        progressDialog = new ProgressDialog(SignatureActivity.this);
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        progressDialog.setTitle("");
                                        progressDialog.setMessage("Submitting..");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                        String submitUrl = "https://www.portal.example/classic_mobile/";

                                        String userId = getPref("userId");
                                        String companyId = getPref("companyId");
                                        String groupId = getPref("groupId");

                                        // Sets one-minute connect, read and write timeouts. This
                                        // client is used only when the shared Retrofit instance is
                                        // first built; on later submits it is discarded, and the
                                        // first instance keeps its own client and base URL.
                                        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                              .connectTimeout(1, TimeUnit.MINUTES)
                                              .readTimeout(1, TimeUnit.MINUTES)
                                              .writeTimeout(1, TimeUnit.MINUTES)
                                              .build();

                                        // The Retrofit instance is built once and shared
                                        if (ApiClient.retrofit == null) {
                                            ApiClient.retrofit = new Retrofit.Builder()
                                                  .baseUrl(submitUrl)
                                                  .addConverterFactory(GsonConverterFactory.create(new Gson()))
                                                  .client(okHttpClient)
                                                  .build();
                                        }

                                        Retrofit retrofit = ApiClient.retrofit;

                                        // A part stays null when its source is empty. Retrofit
                                        // leaves null parts out of the multipart body, so only the
                                        // images that exist are uploaded.
                                        MultipartBody.Part image1Part = null,image2Part = null,
                                              image3Part = null,image4Part = null,image5Part = null;
                                        MultipartBody.Part image6Part = null;

                                        // image1 to image4 are Base64 strings kept in preferences.
                                        // Each is decoded to raw bytes and named evidenceN_ plus
                                        // the 13-character ddMMyy_HHmmss timestamp, so parts built
                                        // in the same second share a timestamp and differ only by
                                        // prefix.
                                        if (!getPref("image1").equals("")){

                                            // Base64.DEFAULT accepts line breaks in the stored
                                            // text; text that is not valid Base64 makes decode
                                            // throw IllegalArgumentException.
                                            byte[] imageBytes = Base64.decode(getPref("image1"), Base64.DEFAULT);

                                            RequestBody imageRequestBody = RequestBody.create(MediaType.parse("image/*"),
                                                  imageBytes);

                                            image1Part = MultipartBody.Part.createFormData(
                                                  "image1",
                                                  "evidence1_"+createTimestamp()+".jpg",
                                                  imageRequestBody
                                            );
                                        }

                                        if (!getPref("image2").equals("")){

                                            byte[] imageBytes = Base64.decode(getPref("image2"), Base64.DEFAULT);

                                            RequestBody imageRequestBody = RequestBody.create(MediaType.parse("image/*"),
                                                  imageBytes);

                                            image2Part = MultipartBody.Part.createFormData(
                                                  "image2",
                                                  "evidence2_"+createTimestamp()+".jpg",
                                                  imageRequestBody
                                            );
                                        }

                                        if (!getPref("image3").equals("")){

                                            byte[] imageBytes = Base64.decode(getPref("image3"), Base64.DEFAULT);

                                            RequestBody imageRequestBody = RequestBody.create(MediaType.parse("image/*"),
                                                  imageBytes);

                                            image3Part = MultipartBody.Part.createFormData(
                                                  "image3",
                                                  "evidence3_"+createTimestamp()+".jpg",
                                                  imageRequestBody
                                            );
                                        }

                                        if (!getPref("image4").equals("")){

                                            byte[] imageBytes = Base64.decode(getPref("image4"), Base64.DEFAULT);

                                            RequestBody imageRequestBody = RequestBody.create(MediaType.parse("image/*"),
                                                  imageBytes);

                                            image4Part = MultipartBody.Part.createFormData(
                                                  "image4",
                                                  "evidence4_"+createTimestamp()+".jpg",
                                                  imageRequestBody
                                            );
                                        }

                                        // This local shadows the comment field. It stays empty
                                        // when a selfie is sent and takes the comment extra only
                                        // when capturedImage is empty.
                                        String comment = "";

                                        // The selfie is sent as image5, named selfi_ plus the
                                        // timestamp.
                                        if (!capturedImage.equals("")){

                                            byte[] imageBytes = Base64.decode(capturedImage, Base64.DEFAULT);

                                            RequestBody imageRequestBody = RequestBody.create(MediaType.parse("image/*"),
                                                  imageBytes);

                                            image5Part = MultipartBody.Part.createFormData(
                                                  "image5",
                                                  "selfi_"+createTimestamp()+".jpg",
                                                  imageRequestBody
                                            );
                                        }else {

                                            comment = SignatureActivity.this.comment;

                                            System.out.println("// Comment: " + comment);
                                        }

                                        // Checked again here even though the Yes action already
                                        // requires it, so image6 is built only for a signed pad.
                                        if (signatureCaptured){

                                            System.out.println("// Signature captured");

                                            try {

                                                // The pad's bitmap is compressed to JPEG at quality
                                                // 100 in memory; nothing is written to disk.
                                                Bitmap bitmap = signaturePad.getSignatureBitmap();

                                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                                                byte[] imageBytes = stream.toByteArray();

                                                RequestBody imageRequestBody = RequestBody.create(MediaType.parse("image/*"),
                                                      imageBytes);

                                                image6Part = MultipartBody.Part.createFormData(
                                                      "image6",
                                                      "sign_"+createTimestamp()+".jpg",
                                                      imageRequestBody
                                                );

                                            }catch (Exception exception){

                                                // If the bitmap can't be produced or compressed, the
                                                // error is only printed and image6Part stays null,
                                                // so the request still goes out without a signature.
                                                exception.printStackTrace();

                                            }
                                        }

                                        // Joins secondComment first, then comment, with a comma
                                        // and a space when both are non-empty. For example, "Gate
                                        // locked" and "No one present" give "Gate locked, No one
                                        // present". An empty secondComment sends comment alone,
                                        // and comment is empty whenever a selfie exists.
                                        String finalComment;

                                        if (!secondComment.equals("")){

                                            if (!comment.equals("")){

                                                finalComment = secondComment + ", " + comment;

                                            }else {

                                                finalComment = secondComment;
                                            }

                                        }else {

                                            finalComment = comment;
                                        }

                                        // Every scalar value is sent as a text/plain part; unitIds
                                        // is passed exactly as stored in preferences.
                                        RequestBody unitIdRequestBody = RequestBody.create(MediaType.parse("text/plain")
                                              ,getPref("unitIds"));

                                        // The battery value is always sent as "100", and unit
                                        // name, address and city are always sent as empty strings.
                                        RequestBody batteryRequestBody = RequestBody.create(MediaType.parse("text/plain")
                                              ,"100");

                                        RequestBody commentRequestBody = RequestBody.create(MediaType.parse("text/plain")
                                              ,finalComment);

                                        RequestBody unitNameRequestBody = RequestBody.create(MediaType.parse("text/plain")
                                              ,"");

                                        RequestBody addressRequestBody = RequestBody.create(MediaType.parse("text/plain")
                                              ,"");

                                        RequestBody cityRequestBody = RequestBody.create(MediaType.parse("text/plain")
                                              ,"");

                                        RequestBody userIdRequestBody = RequestBody.create(MediaType.parse("text/plain")
                                              ,userId);

                                        RequestBody groupIdRequestBody = RequestBody.create(MediaType.parse("text/plain")
                                              ,groupId);

                                        RequestBody companyIdRequestBody = RequestBody.create(MediaType.parse("text/plain")
                                              ,companyId);

                                        // Signer details are sent exactly as typed, untrimmed.
                                        RequestBody userNameRequestBody = RequestBody.create(MediaType.parse("text/plain")
                                              ,nameEdit.getText().toString());

                                        RequestBody userEmailRequestBody = RequestBody.create(MediaType.parse("text/plain")
                                              ,emailEdit.getText().toString());

                                        RequestBody userPhoneRequestBody = RequestBody.create(MediaType.parse("text/plain")
                                              ,phoneEdit.getText().toString());

                                        // A new ApiService proxy is created for each submit. The
                                        // 18 arguments, six image parts and then twelve text
                                        // parts, are matched to submitSignature by position, so
                                        // their order must follow its declaration. enqueue runs
                                        // the call off the main thread and hands the result to
                                        // SignatureSubmitCallback, which is given this activity.
                                        retrofit.create(ApiService.class)
                                              .submitSignature(
                                                    image1Part,
                                                    image2Part,
                                                    image3Part,
                                                    image4Part,
                                                    image5Part,
                                                    image6Part,
                                                    unitIdRequestBody,
                                                    batteryRequestBody,
                                                    commentRequestBody,
                                                    unitNameRequestBody,
                                                    addressRequestBody,
                                                    cityRequestBody,
                                                    userIdRequestBody,
                                                    groupIdRequestBody,
                                                    companyIdRequestBody,
                                                    userNameRequestBody,
                                                    userEmailRequestBody,
                                                    userPhoneRequestBody
                                              ).enqueue(new SignatureSubmitCallback(
                                                    SignatureActivity.this
                                        ));

                                    }

                                }else {

                                    Toast.makeText(SignatureActivity.this,
                                          "Please put the signature on phone and submit",
                                          Toast.LENGTH_SHORT).show();
                                }

                            }
                        };

                // Cancel only runs the action's perform(); nothing is validated or sent.
                ActionItem.ActionListener cancelAction = new SignatureSubmitCancelListener();

                new ConfirmationDialog(
                        SignatureActivity.this,
                        new DialogHeader("Confirm Submit",Alignment.CENTER,7),
                        new DialogContent.DialogMessageBuilder("Are you sure you want to submit?"),
                        true,
                        new DialogButton("Yes",R.drawable.ic_baseline_check_24,yesAction),
                        new DialogButton("Cancel",R.drawable.ic_baseline_close_24,cancelAction)
                ).show();

            }
        });
    }

    /**
     * Formats the current time as ddMMyy_HHmmss on a 24-hour clock: six date digits, an underscore
     * and six time digits. Because it only reaches the second, it separates uploads in different
     * seconds but not within one.
     */
    @SuppressLint("SimpleDateFormat")
    public String createTimestamp() {
        Date today = Calendar.getInstance().getTime();

        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy_HHmmss", Locale.getDefault());

        return formatter.format(today);
    }

    /**
     * Asks the fused provider for high-accuracy fixes every 10 s, no faster than every 3 s, but
     * the callback unregisters itself on its first result, so each call yields one fix. Nothing is
     * requested when neither fine nor coarse permission is held, which is also the outcome after a
     * denied permission prompt.
     */
    @SuppressWarnings("MissingPermission")
    public void requestLocationUpdates() {

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(3 * 1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        if ((ContextCompat.checkSelfPermission(this,
              Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
              (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

            // Results are delivered on the main looper, and the callback is also stored in
            // locationCallback.
            LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(
                  locationRequest,
                  locationCallback = new LocationCallback() {
                      @Override
                      public void onLocationResult(LocationResult locationResult) {
                          // Updates are removed before the result is read, which makes each
                          // request one-shot.
                          LocationServices.getFusedLocationProviderClient(SignatureActivity.this)
                                .removeLocationUpdates(this);
                          if (locationResult != null && locationResult.getLocations().size() > 0) {
                              // A LocationResult lists locations from oldest to newest, so the
                              // last index is the newest fix; with three locations it is index 2.
                              int latestLocationIndex = locationResult.getLocations().size() - 1;

                              double lat = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                              double lon = locationResult.getLocations().get(latestLocationIndex).getLongitude();

                              System.out.println("// Lat: " + lat);
                              System.out.println("// Lon: " + lon);

                              // Only latitude and longitude are copied into a new Location with
                              // provider name providerNA; accuracy, time and altitude from the fix
                              // are not passed on.
                              Location location = new Location("providerNA");
                              location.setLatitude(lat);
                              location.setLongitude(lon);

                              fetchAddressFromLatLong(location);
                          }
                      }
                  },
                  Looper.getMainLooper()
            );
        }
    }

    /**
     * Starts FetchAddressIntentService with resultReceiver and the location as extras; the reply
     * comes back in AddressResultReceiver.onReceiveResult.
     */
    private void fetchAddressFromLatLong(Location location){
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.talvonix.eye.RECEIVER",resultReceiver);
        intent.putExtra("com.talvonix.eye.LOCATION_DATA_EXTRA",location);
        startService(intent);
    }

    /**
     * Matches the code-5 request from onCreate. Any non-empty result, granted or denied, retries
     * requestLocationUpdates, which checks the permission again and does nothing if it was denied.
     * An interrupted prompt returns empty grantResults and is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5 && grantResults.length > 0) {
            requestLocationUpdates();
        }
    }

    /**
     * Receives the address lookup reply. Because it was built with a Handler created on the main
     * thread, onReceiveResult runs there and can show toasts.
     */
    public final class AddressResultReceiver extends ResultReceiver {

        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Result code 1 is the success branch, where RESULT_DATA_KEY holds the address text.
            // For any other code, the text under that same key is shown as a toast.
            if (resultCode == 1) {

                System.out.println("// Address: " + resultData.getString("com.talvonix.eye.RESULT_DATA_KEY"));

                setPresenterState(SignatureActivity.this,resultData.getString("com.talvonix.eye.RESULT_DATA_KEY"));

            } else {
                Toast.makeText(SignatureActivity.this, resultData.getString("com.talvonix.eye.RESULT_DATA_KEY"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setPresenterState(Context context, String text) {

    }
}
