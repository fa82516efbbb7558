/*
 * Drives an acknowledgement screen where the user either takes a selfie or ticks a box and types a
 * comment, then hands the result to SignatureActivity. onCreate wires the views and asks for one
 * location fix; that fix fills latitude and longitude and starts FetchAddressIntentService, whose
 * answer reaches address through AddressResultReceiver. Tapping the selfie area creates a file
 * with createImageFile, which records photoPath, and launches the camera; onActivityResult decodes
 * that file, adds a dark bottom bar and stamps date, coordinates and address onto the preview. The
 * Next button encodes the preview as a Base64 JPEG into the "captured_image" preference before
 * starting the next screen.
 */
package com.talvonix.eye;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import base.BaseActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import zoom.ZoomImageHelper;

import watermark.WatermarkRenderer;

import overlay.OverlayPosition;
import overlay.TextOverlay;

import bitmaps.BitmapCopier;

import imaging.ImageOrientationFixer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;


public class SelfiActivity extends BaseActivity {

    /**
     * Holds the photo the Next button encodes; after onActivityResult has run it shows the
     * watermarked version rather than the file on disk.
     */
    public ImageView previewImage;

    public static final int defaultCode = 0;
    public Button nextButton;
    public CheckBox selfieCheck;
    /**
     * Set only in onActivityResult after a successful capture; the Next button refuses to continue
     * while this is false and the checkbox is unticked.
     */
    public boolean photoTaken = false;
    /**
     * Absolute path of the file the camera writes into, set by createImageFile before the camera
     * starts and read back in onActivityResult; it is saved and restored across recreation.
     */
    public String photoPath = null;

    public EditText commentEdit;
    /**
     * Both stay 0.0 until the first location fix; onActivityResult treats exactly 0.0 in either
     * one as no fix and skips the coordinates line.
     */
    public double latitude = 0.0, longitude = 0.0;

    public LinearLayout selfiLayout, evidenceLayout;

    public AddressResultReceiver addressReceiver;
    /**
     * Empty until AddressResultReceiver gets a successful answer, so the address lines are drawn
     * only if the lookup finished before the photo came back.
     */
    public String address = "";

    /**
     * Read from the "comment1" extra and forwarded unchanged under the same key to
     * SignatureActivity.
     */
    public String priorComment = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this screen: the file it writes to comes back with the new one.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        setContentView(com.talvonix.eye.R.layout.activity_selfi);
        setTitle("Acknowledgement");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The Handler is created on the main thread, so onReceiveResult runs on the UI thread and
        // may set address and show toasts directly.
        addressReceiver = new AddressResultReceiver(new Handler());

        selfieCheck = findViewById(com.talvonix.eye.R.id.selfie_check);

        RadioButton radio1 = findViewById(com.talvonix.eye.R.id.radio1);
        RadioButton radio2 = findViewById(com.talvonix.eye.R.id.radio2);

        evidenceLayout = findViewById(com.talvonix.eye.R.id.evidence_layout);
        selfiLayout = findViewById(com.talvonix.eye.R.id.selfi_layout);

        commentEdit = findViewById(com.talvonix.eye.R.id.comment_edit);

        Button flashButton = findViewById(com.talvonix.eye.R.id.selfi_btn);
        nextButton = findViewById(com.talvonix.eye.R.id.next_btn);

        previewImage = findViewById(com.talvonix.eye.R.id.preview_image);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            priorComment = extras.getString("comment1");
        }

        System.out.println("// Selfi: "+ getPreference("unitIds"));

        // Request code 5 is the one onRequestPermissionsResult handles.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Request permissions
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5);
        } else {
            // Permission already granted
            requestLocation();
        }

        previewImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Use the Builder class for convenient dialog construction
                AlertDialog.Builder builder = new AlertDialog.Builder(SelfiActivity.this);

                LayoutInflater inflater = LayoutInflater.from(SelfiActivity.this);

                View dialogView = inflater.inflate(com.talvonix.eye.R.layout.image_layout, null);

                ImageView sampleImage = dialogView.findViewById(com.talvonix.eye.R.id.sample_image);

                // The cast requires previewImage to hold a BitmapDrawable; the dialog shows that
                // same Bitmap, and ZoomImageHelper is attached only to the dialog's ImageView.
                sampleImage.setImageBitmap(((BitmapDrawable) previewImage.getDrawable()).getBitmap());
                ZoomImageHelper zoomImageHelper = new ZoomImageHelper(sampleImage);

                zoomImageHelper.attach();

                builder.setView(dialogView);

                // Add the buttons
                builder.setPositiveButton("Ok", new OkDismissListener());
                builder.setNegativeButton("Cancel", new CancelDismissListener());

                // Create and show the AlertDialog
                builder.show();
            }
        });

        selfiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The camera permission is requested with code 200, which
                // onRequestPermissionsResult does not act on, so after granting it the user taps
                // again to open the camera.
                int permissionCheck = ContextCompat.checkSelfPermission(SelfiActivity.this,
                        Manifest.permission.CAMERA);

                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {

                    try {
                        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // resolveActivity returns null when no app can take the capture intent,
                        // and then the tap does nothing.
                        if (imageCaptureIntent.resolveActivity(getPackageManager()) != null) {
                            File photoFile = null;
                            try {
                                // Besides creating the empty file, this sets photoPath, which
                                // onActivityResult needs to find the picture.
                                photoFile = createImageFile(SelfiActivity.this);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            if (photoFile != null) {
                                // The authority must match a FileProvider the app declares;
                                // otherwise getUriForFile throws and the outer catch only prints
                                // it.
                                Uri photoUri = FileProvider.getUriForFile(SelfiActivity.this, "com.talvonix.eye.fileprovider", photoFile);
                                imageCaptureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                // Request code 1 is the one onActivityResult handles.
                                startActivityForResult(imageCaptureIntent, 1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Permission is not granted
                    ActivityCompat.requestPermissions(SelfiActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            200);
                }
            }
        });

        commentEdit.setLines(4);
        commentEdit.setSingleLine(false);
        commentEdit.setEnabled(true);


        // Ticking the box swaps the selfie path for a comment: the selfie and evidence areas hide
        // and the comment box shows, and unticking reverses this.
        selfieCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if(isChecked == true)
                {
                    selfiLayout.setVisibility(View.GONE);
                    evidenceLayout.setVisibility(View.GONE);
                    commentEdit.setVisibility(View.VISIBLE);

                }
                else {
                    selfiLayout.setVisibility(View.VISIBLE);
                    evidenceLayout.setVisibility(View.VISIBLE);
                    commentEdit.setVisibility(View.GONE);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Three outcomes: ticked with an empty comment asks for a comment; unticked
                // without a photo asks for a selfie; anything else goes on, e.g. ticked with
                // comment "ok" and no photo stores an empty "captured_image" and sends comment
                // "ok".
                if(selfieCheck.isChecked() && commentEdit.getText().toString().equals("")) {
                    commentEdit.setFocusable(true);
                    Toast.makeText(SelfiActivity.this, "Enter comment and continue", Toast.LENGTH_SHORT).show();

                }
                else {

                    if(selfieCheck.isChecked() == false && photoTaken == false)
                    {
                        Toast.makeText(SelfiActivity.this, "Click selfie and continue", Toast.LENGTH_SHORT).show();

                    }
                    else {

                        String codeString = "";

                        if (photoTaken) {

                            try {

                                // Same BitmapDrawable cast as the zoom dialog; any failure here is
                                // printed and leaves codeString empty.
                                Bitmap bitmap = ((BitmapDrawable) previewImage.getDrawable()).getBitmap();
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // Sends the preview as shown, watermarks included, not the file on
                                // disk. Quality 75 keeps it small.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                                byte[] imageBytes = baos.toByteArray();
                                codeString = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                            } catch (Exception e) {

                                e.printStackTrace();

                            }
                        }


                        // codeString stays empty when no photo was taken or encoding failed. It
                        // travels through the preferences, as the evidence photos do: a photo is
                        // too large for an intent.
                        Intent i = new Intent(SelfiActivity.this, SignatureActivity.class);

                        savePreference("captured_image", codeString);
                        i.putExtra("comment", commentEdit.getText().toString());
                        i.putExtra("comment1", priorComment);

                        startActivity(i);
                    }
                }
            }
        });

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Only the camera request (code 1) with RESULT_OK is handled; a cancelled capture leaves
        // the screen and photoTaken as they were.
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                previewImage.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);

                // Hiding the checkbox after a capture stops the user from switching to the comment
                // path with a photo already taken.
                evidenceLayout.setVisibility(View.GONE);
                selfieCheck.setVisibility(View.GONE);

                // The raw decoded file is shown and photoTaken set before the watermark steps, so
                // if those throw IOException the plain photo still stands and Next still works.
                Bitmap originalImageBitmap = BitmapFactory.decodeFile(photoPath);
                previewImage.setImageBitmap(originalImageBitmap);
                photoTaken = true;


                try {

                    File photoFile = new File(photoPath);
                    ImageOrientationFixer helper = new ImageOrientationFixer(this);

                    Bitmap fixed = helper.fix(photoFile);
                    // The bottom bar goes onto the bitmap returned by ImageOrientationFixer;
                    // originalImageBitmap serves below only as a null check that gates every
                    // render.
                    Bitmap bitmap = drawBottomBar(fixed);


                    Date currentTime = Calendar.getInstance().getTime();

                    // The stamp is the time the result arrives, not when the shot was taken, on a
                    // 12-hour clock with an AM/PM marker and the device's locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a",Locale.getDefault());
                    String strTime = sdf.format(currentTime);


                    // The four text lines share x 0.04, alpha 150, white text, the same font and
                    // size 12, and step down in y by 0.04 (0.82, 0.86, 0.90, 0.94) so they stack
                    // as rows.
                    TextOverlay txtDate = new TextOverlay(strTime);
                    OverlayPosition datePosition = txtDate.position;
                    datePosition.x = 0.04;
                    datePosition.y = 0.82;
                    txtDate.alpha = 150;
                    txtDate.textColor = Color.WHITE;
                    txtDate.fontRes = R.font.didact_gothic;
                    txtDate.textSize = 12.0;

                    if(originalImageBitmap != null) {

                        ArrayList originalData = new ArrayList();
                        ArrayList mutableData = new ArrayList();

                        // The first render starts from a copy of the barred bitmap; every later
                        // render copies whatever previewImage shows at that moment, so each line
                        // is drawn over the earlier ones and this date render must come first.
                        WatermarkRenderer watermarkRenderer = new WatermarkRenderer(SelfiActivity.this, BitmapCopier.copy(bitmap) , originalData, txtDate, mutableData);
                        watermarkRenderer.render(previewImage);
                    }

                    if(latitude != 0.0 && longitude != 0.0) {

                        // Uses Java's default double formatting followed by a degree sign, e.g.
                        // latitude 12.5 and longitude 77.25 give "Lat: 12.5°, Lon: 77.25°".
                        String dms = "Lat: " + latitude + "\u00B0, Lon: " + longitude + "\u00B0";

                        TextOverlay txtLoc = new TextOverlay(dms);
                        OverlayPosition locPosition = txtLoc.position;
                        locPosition.x = 0.04;
                        locPosition.y = 0.86;
                        txtLoc.alpha = 150;
                        txtLoc.textColor = Color.WHITE;
                        txtLoc.fontRes = R.font.didact_gothic;
                        txtLoc.textSize = 12.0;

                        if (originalImageBitmap != null) {

                            ArrayList originalData = new ArrayList();
                            ArrayList mutableData = new ArrayList();

                            // Watermark on top of what the preview currently shows
                            previewImage.invalidate();
                            // If the preview has no drawable, null is passed to the renderer.
                            Bitmap currentBitmap = previewImage.getDrawable() != null
                                    ? BitmapCopier.copy(((BitmapDrawable) previewImage.getDrawable()).getBitmap()) : null;
                            WatermarkRenderer watermarkRenderer = new WatermarkRenderer(SelfiActivity.this, currentBitmap , originalData, txtLoc, mutableData);
                            watermarkRenderer.render(previewImage);

                        }
                    }


                    if (!address.equals("")) {

                        // Split the address over two lines
                        int length = address.length();
                        String firstHalf = "", secondHalf ="";
                        // Odd lengths give the extra character to the first line: 7 characters
                        // split 4 and 3, 10 split 5 and 5; the cut falls at the midpoint even
                        // inside a word.
                        if(length%2 == 0) {

                            firstHalf = address.substring(0, length / 2);
                            secondHalf = address.substring(length / 2);

                        }
                        else {
                            firstHalf = address.substring(0, (length / 2)+1);
                            secondHalf = address.substring((length / 2)+1);
                        }

                        TextOverlay txtAdd = new TextOverlay(firstHalf);
                        OverlayPosition addPosition = txtAdd.position;
                        addPosition.x = 0.04;
                        addPosition.y = 0.9;
                        txtAdd.alpha = 150;
                        txtAdd.textColor = Color.WHITE;
                        txtAdd.fontRes = R.font.didact_gothic;
                        txtAdd.textSize = 12.0;


                        if (originalImageBitmap != null) {

                            ArrayList originalData = new ArrayList();
                            ArrayList mutableData = new ArrayList();

                            previewImage.invalidate();
                            Bitmap currentBitmap = previewImage.getDrawable() != null
                                    ? BitmapCopier.copy(((BitmapDrawable) previewImage.getDrawable()).getBitmap()) : null;
                            WatermarkRenderer watermarkRenderer = new WatermarkRenderer(SelfiActivity.this, currentBitmap , originalData, txtAdd, mutableData);
                            watermarkRenderer.render(previewImage);

                        }


                        TextOverlay txtAdd1 = new TextOverlay(secondHalf);
                        OverlayPosition addPosition1 = txtAdd1.position;
                        addPosition1.x = 0.04;
                        addPosition1.y = 0.94;
                        txtAdd1.alpha = 150;
                        txtAdd1.textColor = Color.WHITE;
                        txtAdd1.fontRes = R.font.didact_gothic;
                        txtAdd1.textSize = 12.0;


                        if (originalImageBitmap != null) {

                            ArrayList originalData = new ArrayList();
                            ArrayList mutableData = new ArrayList();

                            previewImage.invalidate();
                            Bitmap currentBitmap = previewImage.getDrawable() != null
                                    ? BitmapCopier.copy(((BitmapDrawable) previewImage.getDrawable()).getBitmap()) : null;
                            WatermarkRenderer watermarkRenderer = new WatermarkRenderer(SelfiActivity.this, currentBitmap , originalData, txtAdd1, mutableData);
                            watermarkRenderer.render(previewImage);

                        }

                    }

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns a new bitmap of the same size and config with the input drawn at its origin and a
     * bar over the bottom 210 pixels in black at alpha 0xAA (170 of 255); e.g. a 3000 px tall
     * image gets the bar from y 2790 to 3000. The input bitmap is not drawn on, and one shorter
     * than 210 px is covered entirely.
     */
    public final Bitmap drawBottomBar(Bitmap bitmap)
    {

        int w = bitmap.getWidth(), h = bitmap.getHeight();

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#AA000000"));
        Bitmap.Config config = bitmap.getConfig();
        final Bitmap resultBitmap = Bitmap.createBitmap(w, h, config);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(50);
        textPaint.setAntiAlias(true);
        textPaint.setUnderlineText(false);

        // Dark translucent bar along the bottom edge
        canvas.drawRect(0, h - 210, w, h, paint);
        return resultBitmap;
    }


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps photoPath across recreation while the camera app is in front; onCreate reads it
        // back.
        outState.putString("photoPath", photoPath);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request (code 5) is handled, and any non-empty result calls
        // requestLocation, which checks the permission itself and returns quietly if neither fine
        // nor coarse location was granted.
        if (requestCode == 5) {
            if (grantResults.length > 0) {
                requestLocation();
            }
        }
    }

    /**
     * Asks for high-accuracy updates every 10 s, at most every 3 s, but the callback unsubscribes
     * on its first result, so each call uses just one fix.
     */
    public final void requestLocation() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(3000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The callback is also stored in locationCallback, and results arrive on the main looper,
        // so latitude, longitude and the service start run on the UI thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult locationResult) {
                FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(SelfiActivity.this);
                locationClient.removeLocationUpdates(this);
                if (locationResult != null && locationResult.getLocations().size() > 0) {

                    // LocationResult lists locations oldest first, so the last index is the newest
                    // fix.
                    int latestLocationIndex = locationResult.getLocations().size() - 1;
                    double latValue = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                    double lngValue = locationResult.getLocations().get(latestLocationIndex).getLongitude();

                    System.out.println("// Lat: " + latValue);
                    System.out.println("// Lon: " + lngValue);

                    latitude = latValue;
                    longitude = lngValue;

                    // Built from the two values alone; the provider name is only a label.
                    Location location = new Location("providerNA");
                    location.setLatitude(latValue);
                    location.setLongitude(lngValue);

                    // Resolve the address in the background service
                    Intent intent = new Intent(SelfiActivity.this, FetchAddressIntentService.class);
                    // The service answers through this receiver; these extra keys must match the
                    // ones FetchAddressIntentService reads.
                    intent.putExtra("com.talvonix.eye.RECEIVER", addressReceiver);
                    intent.putExtra("com.talvonix.eye.LOCATION_DATA_EXTRA", location);
                    startService(intent);
                }
            }
        }, Looper.getMainLooper());
    }

    /**
     * Receives the service's answer: result code 1 stores the string as the address, and any other
     * code shows the text under the same key as a toast.
     */
    public final class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            if (resultCode == 1) { // Address is fetched.

                System.out.println("// Address: " + resultData.getString("com.talvonix.eye.RESULT_DATA_KEY"));
                address = resultData.getString("com.talvonix.eye.RESULT_DATA_KEY");

            } else {
                Toast.makeText(SelfiActivity.this,
                        resultData.getString("com.talvonix.eye.RESULT_DATA_KEY"), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }


    /**
     * Names the file "jpg_" plus a yyyyMMdd_HHmmss timestamp and "_a"; createTempFile adds a
     * unique part before ".jpg", so two taps in the same second still get separate files. The file
     * goes in the app's own Pictures directory, and its path is stored in the activity's photoPath
     * as a side effect.
     */
    public static File createImageFile(SelfiActivity activity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(new Date());
        String imageFileName = "jpg_" + timeStamp + "_a";
        File storageDir = null;
        storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        activity.photoPath = image.getAbsolutePath();

        return image;
    }

}
