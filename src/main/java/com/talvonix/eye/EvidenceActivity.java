/*
 * Collects up to four photos as evidence for a unit identified by a QR code, stamps each photo
 * with the capture time, coordinates and address, and passes the results to the next screen. Each
 * tile creates a target file, stores its path in imageNPath and launches the camera with a request
 * code equal to its slot number. onActivityResult decodes that file into the slot's preview, sets
 * the slot's flag and layers text stamps onto the preview one render at a time. Meanwhile a
 * one-shot location fix fills latitude and longitude, and the address result fills gpsAddress, so
 * stamps and uploads carry only what has arrived by then. Proceed needs slots one to three; it
 * saves the previews as Base64 JPEG strings, opens SelfiActivity and posts the GPS data.
 */
package com.talvonix.eye;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import action.Action;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import base.BaseActivity;

import bitmaps.BitmapCopier;

import callbacks.ComplianceErrorListener;
import callbacks.ComplianceSuccessListener;
import app.callbacks.FallbackMessageLogger;
import callbacks.GpsSuccessListener;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.appbar.AppBarLayout;

import dialog.ActionItem;
import dialog.ConfirmationDialog;

import header.DialogHeader;

import imaging.ImageOrientationFixer;

import model.Alignment;
import model.DialogButton;
import model.DialogContent;

import overlay.TextOverlay;

import watermark.WatermarkRenderer;

import zoom.ZoomImageHelper;

import com.google.android.gms.location.LocationServices;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is held in public fields so that the static helpers and the listener objects given
 * this activity can read and write it directly. Each of the four slots has a tile, a placeholder
 * layout, a preview image, a taken flag and a file path, all matched by the same number.
 */
public class EvidenceActivity extends BaseActivity {

    public AppBarLayout appBar;
    public NestedScrollView scrollView;
    public RelativeLayout relativeLayout1, relativeLayout2;
    public TextView addressText, unitNameText, unitLocationText, unitIdText, selectedText, selectedFullText;
    public TextView noticeBoardSample, nameBoardSample, frontOfficeSample, registrationCertificateSample;
    public EditText commentEdit;
    /**
     * evidenceLayoutN are the tappable tiles that start a capture for slot N. previewLayoutN is
     * the placeholder that is hidden once slot N gets a photo back from the camera.
     */
    public LinearLayout evidenceLayout1, evidenceLayout2, evidenceLayout3, evidenceLayout4, previewLayout1, previewLayout2, previewLayout3, previewLayout4;
    /**
     * Each preview holds the stamped bitmap after a capture. That same bitmap is what the zoom
     * dialog shows and what proceed compresses and encodes.
     */
    public ImageView previewImage1, previewImage2, previewImage3, previewImage4;
    public Button backButton, proceedButton;
    /**
     * Only onActivityResult sets these flags, and only to true, when the camera returns RESULT_OK.
     * Proceed checks flags one to three, so slot four is optional.
     */
    public boolean image1Taken = false, image2Taken = false, image3Taken = false, image4Taken = false;
    /**
     * Each path is written by createCaptureFileN before the camera starts and read when the camera
     * returns. A path is null until its slot's first capture, and onSaveInstanceState keeps it so
     * it survives recreation.
     */
    public String image1Path = null, image2Path = null, image3Path = null, image4Path = null;

    /**
     * unitIds is saved as-is on proceed and starts empty. qrCode comes from the "qr_code" extra
     * and is used both in the compliance list URL and as unit_id in the GPS post.
     */
    public String unitIds = "", qrCode;
    /**
     * Created only when the device is online, just before the compliance list request; otherwise
     * it stays null.
     */
    public ProgressDialog progressDialog;
    /**
     * 0.0 doubles as "no fix yet". Photo stamps leave out the coordinates when either value is
     * exactly 0.0, but the proceed post sends whatever values are here.
     */
    public double latitude = 0.0, longitude = 0.0;
    /**
     * Stays empty until a successful address result arrives. An empty string makes every capture
     * skip the two address stamps.
     */
    public String gpsAddress = "";

    /**
     * The starting value of taskIndex, which is set to it again before the list fetch.
     */
    public static final int NO_SELECTED_TASKS = 0;
    /**
     * Built in onCreate with a Handler bound to the main thread's looper. As a result,
     * onReceiveResult runs on the UI thread and can show toasts and write gpsAddress there.
     */
    public AddressResultReceiver addressReceiver;
    public int taskIndex = NO_SELECTED_TASKS;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The camera may outlive this screen: the files it writes to come back with the new one.
        if (bundle != null) {
            // Bundle.getString returns null for a missing key, so a slot that was never captured
            // comes back as null.
            image1Path = bundle.getString("image1Path");
            image2Path = bundle.getString("image2Path");
            image3Path = bundle.getString("image3Path");
            image4Path = bundle.getString("image4Path");
        }

        // Vector compatibility has to be switched on before setContentView, so that vector
        // drawables in the layout inflate through the compat path.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_evidence);
        getSupportActionBar().hide();

        addressReceiver = new AddressResultReceiver(new Handler());

        unitIdText = findViewById(R.id.unit_id_text);
        unitNameText = findViewById(R.id.unit_name_text);
        unitLocationText = findViewById(R.id.unit_location_text);
        addressText = findViewById(R.id.address_text);
        selectedText = findViewById(R.id.selected_text);
        selectedFullText = findViewById(R.id.selected_full_text);

        TextView statusText = findViewById(R.id.status_text);

        appBar = findViewById(R.id.appbar);
        scrollView = findViewById(R.id.nested_scrollview);
        relativeLayout1 = findViewById(R.id.relative_layout1);
        relativeLayout2 = findViewById(R.id.relative_layout2);
        proceedButton = findViewById(R.id.proceed_btn);
        backButton = findViewById(R.id.back_btn);

        noticeBoardSample = findViewById(R.id.notice_board_sample);
        nameBoardSample = findViewById(R.id.name_board_sample);
        frontOfficeSample = findViewById(R.id.front_office_sample);
        registrationCertificateSample = findViewById(R.id.registration_certificate_sample);

        commentEdit = findViewById(R.id.comment_edit);
        evidenceLayout1 = findViewById(R.id.evidence_layout1);
        evidenceLayout2 = findViewById(R.id.evidence_layout2);
        evidenceLayout3 = findViewById(R.id.evidence_layout3);
        evidenceLayout4 = findViewById(R.id.evidence_layout4);
        previewLayout1 = findViewById(R.id.preview_layout1);
        previewLayout2 = findViewById(R.id.preview_layout2);
        previewLayout3 = findViewById(R.id.preview_layout3);
        previewLayout4 = findViewById(R.id.preview_layout4);
        previewImage1 = findViewById(R.id.preview_image1);
        previewImage2 = findViewById(R.id.preview_image2);
        previewImage3 = findViewById(R.id.preview_image3);
        previewImage4 = findViewById(R.id.preview_image4);

        // Extras are null when the activity is started without any. qrCode then stays null and is
        // written as the text "null" wherever it is concatenated.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            qrCode = extras.getString("qr_code");
            System.out.println("// QR Code: " + qrCode);
        }

        // The comment box is multi-line. On proceed its text goes to SelfiActivity as the comment1
        // extra.
        commentEdit.setLines(4);
        commentEdit.setSingleLine(false);
        commentEdit.setEnabled(true);

        // Request code 5 is the only code onRequestPermissionsResult acts on. If fine location is
        // already granted, updates start immediately.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5);
        } else {
            requestLocationUpdates();
        }

        // Slot one's tile. With camera permission it creates the target file and launches the
        // camera with request code 1, which onActivityResult uses to route the result. Without
        // permission it only asks for it, and the user has to tap again after granting.
        evidenceLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasCameraPermission(EvidenceActivity.this)) {
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // resolveActivity returns null when no app handles image capture. In that
                        // case the tap does nothing.
                        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            File photoFile = null;
                            try {
                                // Besides creating the file, this call stores its path in
                                // image1Path, which onActivityResult reads later. If it throws an
                                // IOException, photoFile stays null and the camera is not
                                // launched.
                                photoFile = createCaptureFile1(EvidenceActivity.this);
                            } catch (IOException error) {
                                error.printStackTrace();
                            }
                            if (photoFile != null) {
                                // The authority string must match the app's declared FileProvider.
                                // getUriForFile throws IllegalArgumentException for a file outside
                                // that provider's roots, and the outer catch only logs it.
                                Uri uri = FileProvider.getUriForFile(EvidenceActivity.this, "com.talvonix.eye.fileprovider", photoFile);
                                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                                // The full-size photo is written to this URI.
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                // Request code 1 selects the first branch of onActivityResult.
                                startActivityForResult(cameraIntent, 1);
                            }
                        }
                    } catch (Exception error) {
                        // This covers failures in building the URI or starting the camera. They
                        // are only logged, and the slot stays as it was.
                        error.printStackTrace();
                    }
                } else {
                    requestCameraPermission(EvidenceActivity.this);
                }
            }
        });

        // Slot two's tile follows the same flow as slot one, using createCaptureFile2, image2Path
        // and request code 2.
        evidenceLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasCameraPermission(EvidenceActivity.this)) {
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            File photoFile = null;
                            try {
                                photoFile = createCaptureFile2(EvidenceActivity.this);
                            } catch (IOException error) {
                                error.printStackTrace();
                            }
                            if (photoFile != null) {
                                Uri uri = FileProvider.getUriForFile(EvidenceActivity.this, "com.talvonix.eye.fileprovider", photoFile);
                                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                // Request code 2 routes the result to the second branch, which
                                // also reveals tile three.
                                startActivityForResult(cameraIntent, 2);
                            }
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                } else {
                    requestCameraPermission(EvidenceActivity.this);
                }
            }
        });

        // Slot three's tile uses createCaptureFile3, image3Path and request code 3.
        evidenceLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasCameraPermission(EvidenceActivity.this)) {
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            File photoFile = null;
                            try {
                                photoFile = createCaptureFile3(EvidenceActivity.this);
                            } catch (IOException error) {
                                error.printStackTrace();
                            }
                            if (photoFile != null) {
                                Uri uri = FileProvider.getUriForFile(EvidenceActivity.this, "com.talvonix.eye.fileprovider", photoFile);
                                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                // Request code 3 routes the result to the third branch, which also
                                // reveals tile four.
                                startActivityForResult(cameraIntent, 3);
                            }
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                } else {
                    requestCameraPermission(EvidenceActivity.this);
                }
            }
        });

        // Slot four's tile uses createCaptureFile4, image4Path and request code 4. This slot is
        // optional for proceed.
        evidenceLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasCameraPermission(EvidenceActivity.this)) {
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            File photoFile = null;
                            try {
                                photoFile = createCaptureFile4(EvidenceActivity.this);
                            } catch (IOException error) {
                                error.printStackTrace();
                            }
                            if (photoFile != null) {
                                Uri uri = FileProvider.getUriForFile(EvidenceActivity.this, "com.talvonix.eye.fileprovider", photoFile);
                                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(cameraIntent, 4);
                            }
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                } else {
                    // Camera permission is requested with code 200, which
                    // onRequestPermissionsResult ignores, so the user has to tap the tile again
                    // afterwards.
                    requestCameraPermission(EvidenceActivity.this);
                }
            }
        });

        // Tapping preview one opens a dialog with its current bitmap, which after a capture
        // includes all stamps. The cast relies on the drawable being the BitmapDrawable that
        // setImageBitmap installs.
        previewImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EvidenceActivity.this);

                // The view is inflated with no parent because the dialog takes ownership of it
                // through setView.
                View dialogView = LayoutInflater.from(EvidenceActivity.this).inflate(R.layout.image_layout, null);
                ImageView sampleImage = dialogView.findViewById(R.id.sample_image);
                sampleImage.setImageBitmap(((BitmapDrawable) previewImage1.getDrawable()).getBitmap());

                // Zoom handling is attached to the dialog's own image view, so the preview on the
                // screen itself is not affected.
                ZoomImageHelper zoomImageHelper = new ZoomImageHelper(sampleImage);
                zoomImageHelper.attach();

                builder.setView(dialogView);

                // Both buttons only dismiss the dialog; neither one changes the captured image.
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        // Same zoom dialog for preview two.
        previewImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EvidenceActivity.this);

                View dialogView = LayoutInflater.from(EvidenceActivity.this).inflate(R.layout.image_layout, null);
                ImageView sampleImage = dialogView.findViewById(R.id.sample_image);
                sampleImage.setImageBitmap(((BitmapDrawable) previewImage2.getDrawable()).getBitmap());

                ZoomImageHelper zoomImageHelper = new ZoomImageHelper(sampleImage);
                zoomImageHelper.attach();

                builder.setView(dialogView);

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        // Same zoom dialog for preview three.
        previewImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EvidenceActivity.this);

                View dialogView = LayoutInflater.from(EvidenceActivity.this).inflate(R.layout.image_layout, null);
                ImageView sampleImage = dialogView.findViewById(R.id.sample_image);
                sampleImage.setImageBitmap(((BitmapDrawable) previewImage3.getDrawable()).getBitmap());

                ZoomImageHelper zoomImageHelper = new ZoomImageHelper(sampleImage);
                zoomImageHelper.attach();

                builder.setView(dialogView);

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        // Same zoom dialog for preview four.
        previewImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EvidenceActivity.this);

                View dialogView = LayoutInflater.from(EvidenceActivity.this).inflate(R.layout.image_layout, null);
                ImageView sampleImage = dialogView.findViewById(R.id.sample_image);
                sampleImage.setImageBitmap(((BitmapDrawable) previewImage4.getDrawable()).getBitmap());

                ZoomImageHelper zoomImageHelper = new ZoomImageHelper(sampleImage);
                zoomImageHelper.attach();

                builder.setView(dialogView);

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        // The flags are OR-ed in, so existing paint flags are kept and only underlining is added
        // to the four sample labels.
        noticeBoardSample.setPaintFlags(noticeBoardSample.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        nameBoardSample.setPaintFlags(nameBoardSample.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        frontOfficeSample.setPaintFlags(frontOfficeSample.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        registrationCertificateSample.setPaintFlags(registrationCertificateSample.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Shows a bundled example photo in a titled, zoomable dialog. The android.resource URI is
        // built from the package name and the numeric resource id, so the package string must
        // match the app's package.
        noticeBoardSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EvidenceActivity.this);
                builder.setTitle("Notice board sample");

                final View dialogView = LayoutInflater.from(EvidenceActivity.this).inflate(R.layout.image_layout, null);

                ImageView sampleImage = dialogView.findViewById(R.id.sample_image);
                Uri sampleImageUri = Uri.parse("android.resource://com.talvonix.eye/" + R.drawable.notices);
                // Clearing the URI first makes the view load the resource even when it already
                // holds the same URI.
                sampleImage.setImageURI(null);
                sampleImage.setImageURI(sampleImageUri);

                ZoomImageHelper zoomImageHelper = new ZoomImageHelper(sampleImage);
                zoomImageHelper.attach();

                builder.setView(dialogView);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        // Same sample dialog, showing the name board drawable.
        nameBoardSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EvidenceActivity.this);
                builder.setTitle("Name board sample");

                View dialogView = LayoutInflater.from(EvidenceActivity.this).inflate(R.layout.image_layout, null);

                ImageView sampleImage = dialogView.findViewById(R.id.sample_image);
                Uri sampleImageUri = Uri.parse("android.resource://com.talvonix.eye/" + R.drawable.name_board_sample1);
                sampleImage.setImageURI(null);
                sampleImage.setImageURI(sampleImageUri);

                ZoomImageHelper zoomImageHelper = new ZoomImageHelper(sampleImage);
                zoomImageHelper.attach();

                builder.setView(dialogView);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        // Same sample dialog, showing the front office drawable.
        frontOfficeSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EvidenceActivity.this);
                builder.setTitle("Front office sample");

                View dialogView = LayoutInflater.from(EvidenceActivity.this).inflate(R.layout.image_layout, null);

                ImageView sampleImage = dialogView.findViewById(R.id.sample_image);
                Uri sampleImageUri = Uri.parse("android.resource://com.talvonix.eye/" + R.drawable.front_sample_2);
                sampleImage.setImageURI(null);
                sampleImage.setImageURI(sampleImageUri);

                ZoomImageHelper zoomImageHelper = new ZoomImageHelper(sampleImage);
                zoomImageHelper.attach();

                builder.setView(dialogView);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        // Same sample dialog, showing the registration certificate drawable.
        registrationCertificateSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EvidenceActivity.this);
                builder.setTitle("Registration sample");

                View dialogView = LayoutInflater.from(EvidenceActivity.this).inflate(R.layout.image_layout, null);

                ImageView sampleImage = dialogView.findViewById(R.id.sample_image);
                Uri sampleImageUri = Uri.parse("android.resource://com.talvonix.eye/" + R.drawable.registration_certificate);
                sampleImage.setImageURI(null);
                sampleImage.setImageURI(sampleImageUri);

                ZoomImageHelper zoomImageHelper = new ZoomImageHelper(sampleImage);
                zoomImageHelper.attach();

                builder.setView(dialogView);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        // Proceed encodes the stamped previews, hands off to SelfiActivity and posts the GPS
        // capture. These steps run only when the required slots are filled.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slots one to three are required; slot four is left out of this check, so its
                // photo may be missing.
                if (image1Taken && image2Taken && image3Taken) {
                    String encodedImage1 = "", encodedImage2 = "", encodedImage3 = "", encodedImage4 = "";

                    // All four image keys are reset to empty first. That way a skipped slot, or
                    // one whose encoding fails, stores an empty string rather than an earlier
                    // run's image.
                    saveString("unitIds", unitIds);
                    saveString("image1", "");
                    saveString("image2", "");
                    saveString("image3", "");
                    saveString("image4", "");

                    // Inside this branch the check is already true for slots one to three; it only
                    // decides anything for slot four.
                    if (image1Taken) {
                        try {
                            // The bitmap comes from the preview, so it carries the stamps rather
                            // than the raw file. It is compressed as JPEG at quality 75 out of
                            // 100, and Base64.DEFAULT wraps the encoded text with line breaks.
                            Bitmap bitmap = ((BitmapDrawable) previewImage1.getDrawable()).getBitmap();
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
                            byte[] bitmapBytes = outputStream.toByteArray();
                            encodedImage1 = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                            saveString("image1", encodedImage1);
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }

                    // Slot two is encoded the same way and saved under "image2". A failure is
                    // logged and leaves the empty string in place.
                    if (image2Taken) {
                        try {
                            Bitmap bitmap = ((BitmapDrawable) previewImage2.getDrawable()).getBitmap();
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
                            byte[] bitmapBytes = outputStream.toByteArray();
                            encodedImage2 = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                            saveString("image2", encodedImage2);
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }

                    // Slot three is encoded the same way and saved under "image3".
                    if (image3Taken) {
                        try {
                            Bitmap bitmap = ((BitmapDrawable) previewImage3.getDrawable()).getBitmap();
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
                            byte[] bitmapBytes = outputStream.toByteArray();
                            encodedImage3 = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                            saveString("image3", encodedImage3);
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }

                    // Slot four is the only one that can be absent here. When it was not taken,
                    // "image4" keeps the empty string set above.
                    if (image4Taken) {
                        try {
                            Bitmap bitmap = ((BitmapDrawable) previewImage4.getDrawable()).getBitmap();
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
                            byte[] bitmapBytes = outputStream.toByteArray();
                            encodedImage4 = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                            saveString("image4", encodedImage4);
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }

                    // SelfiActivity starts before the GPS post is queued. This activity is not
                    // finished, so pressing back returns here with the previews intact.
                    Intent intent = new Intent(EvidenceActivity.this, SelfiActivity.class);
                    intent.putExtra("comment1", commentEdit.getText().toString());
                    startActivity(intent);

                    System.out.println("// Update Location api: " + "https://portal.example/display/capture_company_gps_location");
                    // The body uses the fields as they are at tap time. The coordinates can still
                    // be 0.0 and the address empty if the fix or the lookup has not arrived yet.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("unit_id", qrCode);
                        jsonObject.put("gps_address", gpsAddress);
                        jsonObject.put("gps_lat", latitude);
                        jsonObject.put("gps_long", longitude);
                        jsonObject.put("gps_captured_by", getSavedString("userId"));
                    } catch (JSONException error) {
                        Log.e("JSONObject Here", error.toString());
                    }

                    // The post is fire-and-forget: its outcome goes to GpsSuccessListener or
                    // FallbackMessageLogger, and navigation does not wait for it. A new request
                    // queue is created for this single request.
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://portal.example/display/capture_company_gps_location", jsonObject, new GpsSuccessListener(), new FallbackMessageLogger());
                    Volley.newRequestQueue(EvidenceActivity.this).add(request);

                } else {
                    // Shown when any of the first three slots is missing; nothing is saved or sent
                    // in that case.
                    Toast.makeText(EvidenceActivity.this, "Evidence is mandatory, Please capture Image and upload.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without saving anything; any captured previews are lost.
                finish();
            }
        });

        // The compliance list is fetched only when online. When offline it is skipped without any
        // message, and progressDialog stays null.
        if (isOnline(EvidenceActivity.this)) {
            // Reset to the starting value just before the fetch whose listeners receive this
            // activity.
            taskIndex = NO_SELECTED_TASKS;
            String userId = getSavedString("userId");
            progressDialog = new ProgressDialog(EvidenceActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("");
            progressDialog.setMessage("Loading Tasks..");
            // The dialog cannot be cancelled by the user. The success and error listeners are
            // given this activity, through which progressDialog can be reached.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The path is made of userId, the literal 0, qrCode and the literal 4. A null userId
            // or qrCode appears in it as the text "null".
            String complianceListUrl = "https://portal.example/classic_mobile/all_open_unit_compliance_list/" + userId + "/0/" + qrCode + "/4";
            System.out.println("// Compliance List URL: " + complianceListUrl);
            // The (JSONObject) null cast picks the request constructor that takes a JSONObject
            // body, making this a GET with no body.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, complianceListUrl, (JSONObject) null, new ComplianceSuccessListener(EvidenceActivity.this), new ComplianceErrorListener(EvidenceActivity.this));
            // Each attempt waits 20000 ms before timing out; the retry count and backoff
            // multiplier use Volley's defaults.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(EvidenceActivity.this).add(request);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflates main_menu; returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the help item is handled here; every other item goes to the superclass.
        if (id == R.id.action_help) {
            DialogHeader header = new DialogHeader("Contact Support", Alignment.CENTER, 7);
            DialogContent.DialogMessageBuilder dialogMessageBuilder = new DialogContent.DialogMessageBuilder("Do you want to contact support?");

            ActionItem.ActionListener callListener = new ActionItem.ActionListener() {
                @Override
                public void onAction(Action action) {
                    // perform is called on the action before the permission check, and it runs on
                    // both the Call and the Cancel paths.
                    ActionItem actionItem = (ActionItem) action;
                    actionItem.perform();

                    // Without CALL_PHONE, permission is requested with code 100, which
                    // onRequestPermissionsResult ignores. The user has to press Call again after
                    // granting it.
                    if (ContextCompat.checkSelfPermission(EvidenceActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // You can directly ask for the permission.
                        ActivityCompat.requestPermissions(EvidenceActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                    } else {
                        // ACTION_CALL places the call directly without a dialer step, which is why
                        // it needs CALL_PHONE.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel: +915550100100"));
                        startActivity(intent);
                    }
                }
            };

            DialogButton callButton = new DialogButton("Call", R.drawable.ic_baseline_phone_24, callListener);

            ActionItem.ActionListener cancelListener = new ActionItem.ActionListener() {
                @Override
                public void onAction(Action action) {
                    ActionItem actionItem = (ActionItem) action;
                    actionItem.perform();
                }
            };

            DialogButton cancelButton = new DialogButton("Cancel", R.drawable.ic_baseline_close_24, cancelListener);
            // The dialog is built from the header, the message, the two buttons and a boolean
            // flag, and shown immediately.
            ConfirmationDialog dialog = new ConfirmationDialog(EvidenceActivity.this, header, dialogMessageBuilder, true, callButton, cancelButton);
            dialog.show();

            return true;
        }
        // Unhandled items fall through so the superclass can process them.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when CAMERA is granted. Every tile tap checks it again rather than caching
     * the result.
     */
    public static boolean hasCameraPermission(EvidenceActivity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses request code 200. onRequestPermissionsResult returns early for it, so granting does not
     * start a capture by itself.
     */
    public static void requestCameraPermission(EvidenceActivity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 200);
    }

    /**
     * The prefix is "jpg_" followed by a yyyyMMdd_HHmmss timestamp and the slot letter "_a".
     * createTempFile adds random characters before ".jpg", so two captures in the same second
     * still get different files. Setting image1Path here, before the camera starts, is what lets
     * onActivityResult find the photo later.
     */
    public static File createCaptureFile1(EvidenceActivity activity) throws IOException {
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = "jpg" + "_" + timestamp + "_a";
        String type = "jpg";
        // The app-specific external Pictures directory needs no storage permission. If it is
        // unavailable and null is returned, createTempFile falls back to the system temp
        // directory.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(fileName, "." + type, storageDir);
        activity.image1Path = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Same as slot one, with suffix "_b", storing the path into image2Path.
     */
    public static File createCaptureFile2(EvidenceActivity activity) throws IOException {
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = "jpg" + "_" + timestamp + "_b";
        String type = "jpg";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(fileName, "." + type, storageDir);
        activity.image2Path = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Same as slot one, with suffix "_c", storing the path into image3Path.
     */
    public static File createCaptureFile3(EvidenceActivity activity) throws IOException {
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = "jpg" + "_" + timestamp + "_c";
        String type = "jpg";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(fileName, "." + type, storageDir);
        activity.image3Path = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Same as slot one, with suffix "_d", storing the path into image4Path.
     */
    public static File createCaptureFile4(EvidenceActivity activity) throws IOException {
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = "jpg" + "_" + timestamp + "_d";
        String type = "jpg";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(fileName, "." + type, storageDir);
        activity.image4Path = imageFile.getAbsolutePath();
        return imageFile;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request (code 5) is acted on. Camera (200) and call (100) results
        // return here without any follow-up.
        if (requestCode != 5) {
            return;
        }
        // The result array is non-empty even when permission is denied. requestLocationUpdates
        // checks the permission again itself, so a denial simply registers nothing. An empty array
        // occurs when the request was interrupted.
        if (grantResults.length > 0) {
            requestLocationUpdates();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the four paths are saved. The flags and preview bitmaps return to their defaults on
        // recreation, while a returning capture rebuilds its own slot from its path.
        super.onSaveInstanceState(outState);
        outState.putString("image1Path", image1Path);
        outState.putString("image2Path", image2Path);
        outState.putString("image3Path", image3Path);
        outState.putString("image4Path", image4Path);
    }

    public final void requestLocationUpdates() {
        // Asks for high-accuracy fixes every 10 s, and never faster than every 3 s. Because the
        // callback removes itself on the first result, these intervals only limit how long the
        // first fix can take.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(3000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Either fine or coarse location is enough to register; with neither, the method does
        // nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The callback is kept in locationCallback and runs on the main looper. The coordinate
            // fields and the startService call are therefore handled on the UI thread.
            LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(locationRequest, locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // a single fix is enough, so stop further updates
                    LocationServices.getFusedLocationProviderClient(EvidenceActivity.this).removeLocationUpdates(this);
                    // A result can hold several locations; the last one in the list is the most
                    // recent, and it is the one used.
                    if (locationResult != null && locationResult.getLocations().size() > 0) {
                        int latestLocationIndex = locationResult.getLocations().size() - 1;
                        double latitude = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                        double longitude = locationResult.getLocations().get(latestLocationIndex).getLongitude();
                        System.out.println("// Lat: " + latitude);
                        System.out.println("// Lon: " + longitude);

                        // The local variables shadow the fields, so the outer fields need the
                        // EvidenceActivity.this qualifier to be updated.
                        EvidenceActivity.this.latitude = latitude;
                        EvidenceActivity.this.longitude = longitude;

                        // A Location carrying only these two coordinates is built and passed on
                        // for the address lookup.
                        Location location = new Location("providerNA");
                        location.setLatitude(latitude);
                        location.setLongitude(longitude);
                        fetchAddressFromLatLong(location);
                    }
                }
            }, Looper.getMainLooper());
        }
    }

    /**
     * The extra keys must match the ones FetchAddressIntentService reads. The receiver is sent as
     * a Parcelable, so its result comes back to addressReceiver on the main thread.
     */
    private void fetchAddressFromLatLong(Location location) {
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.talvonix.eye.RECEIVER", addressReceiver);
        intent.putExtra("com.talvonix.eye.LOCATION_DATA_EXTRA", location);
        startService(intent);
    }

    /**
     * Returns the current time formatted as two-digit day, month and four-digit year, followed by
     * a 12-hour time with seconds and an AM/PM marker in the default locale. A new formatter is
     * built on every call.
     */
    public final String getTimestamp() {
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault());
        return simpleDateFormat.format(currentTime);
    }

    /**
     * A non-static inner class, so its callbacks can write gpsAddress and use the activity as the
     * context for toasts.
     */
    public final class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Result code 1 carries the address under RESULT_DATA_KEY and stores it. Any other
            // code shows the text under that same key as a short toast and leaves gpsAddress
            // unchanged.
            if (resultCode == 1) {
                System.out.println("// Address: " + resultData.getString("com.talvonix.eye.RESULT_DATA_KEY"));
                gpsAddress = resultData.getString("com.talvonix.eye.RESULT_DATA_KEY");
            } else {
                Toast.makeText(EvidenceActivity.this, resultData.getString("com.talvonix.eye.RESULT_DATA_KEY"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles camera results routed by request code 1 to 4. A cancelled capture, or any other
     * code, changes nothing on screen, and the file created for it stays where it was.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The placeholder is hidden and the preview shown before any decoding, so the slot
            // switches even if the decode below fails.
            previewLayout1.setVisibility(View.GONE);
            previewImage1.setVisibility(View.VISIBLE);

            // The full-size file is decoded without downscaling. If decoding fails, myBitmap is
            // null, every stamp is skipped and the preview stays empty, but the flag is still set.
            Bitmap myBitmap = BitmapFactory.decodeFile(image1Path);
            previewImage1.setImageBitmap(myBitmap);
            image1Taken = true;

            try {
                File imgFile = new File(image1Path);
                // The orientation-corrected bitmap, not myBitmap, is the base of the first stamped
                // render. myBitmap is visible only until that render replaces it.
                ImageOrientationFixer imageOrientationFixer = new ImageOrientationFixer(this);
                Bitmap bitmap = imageOrientationFixer.fix(imgFile);

                // The time stamp uses getTimestamp at the moment the result arrives, not the
                // moment the photo was taken.
                TextOverlay textOverlay = new TextOverlay(getTimestamp());
                textOverlay.a();
                // The four stamps use position.y values of 0.82, 0.86, 0.9 and 0.94, in that order, and
                // every slot uses the same four values; an added line needs a value of its own.
                textOverlay.position.y = 0.82;
                // Every stamp uses the same call sequence and values (alpha 100, white text, size
                // 12.0); only the text and position.y differ.
                textOverlay.alpha = 100;
                textOverlay.textColor = Color.WHITE;
                textOverlay.b();
                textOverlay.textSize = 12.0;
                textOverlay.c();

                // The check is on the plain decode rather than on the corrected bitmap, so a
                // failed decode skips every stamp.
                if (myBitmap != null) {
                    // A copy is rendered so the bitmap returned by the orientation fixer is not
                    // drawn on directly.
                    Bitmap copy = BitmapCopier.copy(bitmap);
                    ArrayList markOverlays = new ArrayList<>();
                    ArrayList markBitmapOverlays = new ArrayList<>();

                    WatermarkRenderer watermarkRenderer = new WatermarkRenderer(this, copy, markBitmapOverlays, textOverlay, markOverlays);
                    watermarkRenderer.render(previewImage1);
                }

                // The coordinate stamp is left out when either value is exactly 0.0, which also
                // drops real fixes lying on the equator or the prime meridian.
                if (latitude != 0.0 && longitude != 0.0) {
                    // The doubles are printed in full Java form, so 1.5 and -0.25 produce "Lat:
                    // 1.5°, Lon: -0.25°".
                    TextOverlay onboardLatLng = new TextOverlay("Lat: " + latitude + "°, Lon: " + longitude + "°");
                    onboardLatLng.a();
                    onboardLatLng.position.y = 0.86;
                    onboardLatLng.alpha = 100;
                    onboardLatLng.textColor = Color.WHITE;
                    onboardLatLng.b();
                    onboardLatLng.textSize = 12.0;
                    onboardLatLng.c();

                    if (myBitmap != null) {
                        ArrayList markOverlays = new ArrayList<>();
                        ArrayList markBitmapOverlays = new ArrayList<>();
                        // Each later stamp copies the preview's current bitmap, which already
                        // holds the earlier stamps. The order therefore runs time, then
                        // coordinates, then the two address lines, and each render builds on the
                        // previous one.
                        previewImage1.invalidate();
                        Bitmap current = previewImage1.getDrawable() != null
                                ? BitmapCopier.copy(((BitmapDrawable) previewImage1.getDrawable()).getBitmap()) : null;
                        WatermarkRenderer watermarkRenderer = new WatermarkRenderer(this, current, markBitmapOverlays, onboardLatLng, markOverlays);
                        watermarkRenderer.render(previewImage1);
                    }
                }

                if (!gpsAddress.equals("")) {
                    // the address is stamped as two lines, the first one taking the extra character
                    int length = gpsAddress.length();
                    int subCount;
                    // For a length of 11, subCount is 6, giving a 6-character first half and a
                    // 5-character second half. For 10, both halves have 5. For 1, the second half
                    // is empty but is still rendered.
                    if (length % 2 == 0) {
                        subCount = length / 2;
                    } else {
                        subCount = (length / 2) + 1;
                    }
                    // substring(subCount) is always in range because subCount is at most the
                    // string's length.
                    String firstHalf = gpsAddress.substring(0, subCount);
                    String secondHalf = gpsAddress.substring(subCount);

                    TextOverlay overlayAddressPart1 = new TextOverlay(firstHalf);
                    overlayAddressPart1.a();
                    overlayAddressPart1.position.y = 0.9;
                    overlayAddressPart1.alpha = 100;
                    overlayAddressPart1.textColor = Color.WHITE;
                    overlayAddressPart1.b();
                    overlayAddressPart1.textSize = 12.0;
                    overlayAddressPart1.c();

                    if (myBitmap != null) {
                        ArrayList markOverlays = new ArrayList<>();
                        ArrayList markBitmapOverlays = new ArrayList<>();
                        previewImage1.invalidate();
                        Bitmap current = previewImage1.getDrawable() != null
                                ? BitmapCopier.copy(((BitmapDrawable) previewImage1.getDrawable()).getBitmap()) : null;
                        WatermarkRenderer watermarkRenderer = new WatermarkRenderer(this, current, markBitmapOverlays, overlayAddressPart1, markOverlays);
                        watermarkRenderer.render(previewImage1);
                    }

                    TextOverlay overlayAddressPart2 = new TextOverlay(secondHalf);
                    overlayAddressPart2.a();
                    overlayAddressPart2.position.y = 0.94;
                    overlayAddressPart2.alpha = 100;
                    overlayAddressPart2.textColor = Color.WHITE;
                    overlayAddressPart2.b();
                    overlayAddressPart2.textSize = 12.0;
                    overlayAddressPart2.c();

                    if (myBitmap != null) {
                        // The final address line is rendered through a builder created from the
                        // preview view itself, with only its text overlay set, instead of an
                        // explicit copy of the preview's bitmap.
                        WatermarkRenderer.Builder watermarkRenderer = WatermarkRenderer.Builder.from(this, previewImage1);
                        watermarkRenderer.textOverlay = overlayAddressPart2;
                        watermarkRenderer.build().render(previewImage1);
                    }
                }
            } catch (IOException ex) {
                // An IOException from the orientation fix skips all stamps. The preview keeps the
                // plain decode and image1Taken stays true.
                ex.printStackTrace();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Slot two follows the same steps as slot one, using image2Path and previewImage2.
            previewLayout2.setVisibility(View.GONE);
            previewImage2.setVisibility(View.VISIBLE);

            Bitmap myBitmap = BitmapFactory.decodeFile(image2Path);
            previewImage2.setImageBitmap(myBitmap);
            // Set before stamping, so slot two counts for proceed even if stamping fails.
            image2Taken = true;

            try {
                File imgFile = new File(image2Path);
                ImageOrientationFixer imageOrientationFixer = new ImageOrientationFixer(this);
                Bitmap bitmap = imageOrientationFixer.fix(imgFile);

                TextOverlay textOverlay = new TextOverlay(getTimestamp());
                textOverlay.a();
                textOverlay.position.y = 0.82;
                textOverlay.alpha = 100;
                textOverlay.textColor = Color.WHITE;
                textOverlay.b();
                textOverlay.textSize = 12.0;
                textOverlay.c();

                if (myBitmap != null) {
                    Bitmap copy = BitmapCopier.copy(bitmap);
                    ArrayList markOverlays = new ArrayList<>();
                    ArrayList markBitmapOverlays = new ArrayList<>();

                    WatermarkRenderer watermarkRenderer = new WatermarkRenderer(this, copy, markBitmapOverlays, textOverlay, markOverlays);
                    watermarkRenderer.render(previewImage2);
                }

                // Coordinates are stamped at position 0.86 only when both values are non-zero.
                if (latitude != 0.0 && longitude != 0.0) {
                    TextOverlay onboardLatLng = new TextOverlay("Lat: " + latitude + "°, Lon: " + longitude + "°");
                    onboardLatLng.a();
                    onboardLatLng.position.y = 0.86;
                    onboardLatLng.alpha = 100;
                    onboardLatLng.textColor = Color.WHITE;
                    onboardLatLng.b();
                    onboardLatLng.textSize = 12.0;
                    onboardLatLng.c();

                    if (myBitmap != null) {
                        ArrayList markOverlays = new ArrayList<>();
                        ArrayList markBitmapOverlays = new ArrayList<>();
                        // As in slot one, each stamp builds on the bitmap the previous render left
                        // in previewImage2.
                        previewImage2.invalidate();
                        Bitmap current = previewImage2.getDrawable() != null
                                ? BitmapCopier.copy(((BitmapDrawable) previewImage2.getDrawable()).getBitmap()) : null;
                        WatermarkRenderer watermarkRenderer = new WatermarkRenderer(this, current, markBitmapOverlays, onboardLatLng, markOverlays);
                        watermarkRenderer.render(previewImage2);
                    }
                }

                if (!gpsAddress.equals("")) {
                    // the address is stamped as two lines, the first one taking the extra character
                    int length = gpsAddress.length();
                    // Same split as slot one: for a length of 7, subCount is 4, giving halves of 4
                    // and 3 characters.
                    int subCount;
                    if (length % 2 == 0) {
                        subCount = length / 2;
                    } else {
                        subCount = (length / 2) + 1;
                    }
                    String firstHalf = gpsAddress.substring(0, subCount);
                    String secondHalf = gpsAddress.substring(subCount);

                    TextOverlay overlayAddressPart1 = new TextOverlay(firstHalf);
                    overlayAddressPart1.a();
                    overlayAddressPart1.position.y = 0.9;
                    overlayAddressPart1.alpha = 100;
                    overlayAddressPart1.textColor = Color.WHITE;
                    overlayAddressPart1.b();
                    overlayAddressPart1.textSize = 12.0;
                    overlayAddressPart1.c();

                    if (myBitmap != null) {
                        ArrayList markOverlays = new ArrayList<>();
                        ArrayList markBitmapOverlays = new ArrayList<>();
                        previewImage2.invalidate();
                        Bitmap current = previewImage2.getDrawable() != null
                                ? BitmapCopier.copy(((BitmapDrawable) previewImage2.getDrawable()).getBitmap()) : null;
                        WatermarkRenderer watermarkRenderer = new WatermarkRenderer(this, current, markBitmapOverlays, overlayAddressPart1, markOverlays);
                        watermarkRenderer.render(previewImage2);
                    }

                    TextOverlay overlayAddressPart2 = new TextOverlay(secondHalf);
                    overlayAddressPart2.a();
                    overlayAddressPart2.position.y = 0.94;
                    overlayAddressPart2.alpha = 100;
                    overlayAddressPart2.textColor = Color.WHITE;
                    overlayAddressPart2.b();
                    overlayAddressPart2.textSize = 12.0;
                    overlayAddressPart2.c();

                    // Second address line at position 0.94, drawn last over everything before it.
                    if (myBitmap != null) {
                        WatermarkRenderer.Builder watermarkRenderer = WatermarkRenderer.Builder.from(this, previewImage2);
                        watermarkRenderer.textOverlay = overlayAddressPart2;
                        watermarkRenderer.build().render(previewImage2);
                    }
                }

                // Tile three becomes visible only after slot two finishes stamping without an
                // IOException.
                evidenceLayout3.setVisibility(View.VISIBLE);
            } catch (IOException ex) {
                // If this catch runs, tile three stays in its previous visibility.
                ex.printStackTrace();
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // Slot three repeats the same steps with image3Path and previewImage3.
            previewLayout3.setVisibility(View.GONE);
            previewImage3.setVisibility(View.VISIBLE);

            Bitmap myBitmap = BitmapFactory.decodeFile(image3Path);
            previewImage3.setImageBitmap(myBitmap);
            // Counts toward proceed, the last of the three required slots.
            image3Taken = true;

            try {
                File imgFile = new File(image3Path);
                ImageOrientationFixer imageOrientationFixer = new ImageOrientationFixer(this);
                Bitmap bitmap = imageOrientationFixer.fix(imgFile);

                TextOverlay textOverlay = new TextOverlay(getTimestamp());
                textOverlay.a();
                textOverlay.position.y = 0.82;
                textOverlay.alpha = 100;
                textOverlay.textColor = Color.WHITE;
                textOverlay.b();
                textOverlay.textSize = 12.0;
                textOverlay.c();

                if (myBitmap != null) {
                    Bitmap copy = BitmapCopier.copy(bitmap);
                    ArrayList markOverlays = new ArrayList<>();
                    ArrayList markBitmapOverlays = new ArrayList<>();

                    WatermarkRenderer watermarkRenderer = new WatermarkRenderer(this, copy, markBitmapOverlays, textOverlay, markOverlays);
                    watermarkRenderer.render(previewImage3);
                }

                // Coordinate stamp for slot three, skipped while either value is still 0.0.
                if (latitude != 0.0 && longitude != 0.0) {
                    TextOverlay onboardLatLng = new TextOverlay("Lat: " + latitude + "°, Lon: " + longitude + "°");
                    onboardLatLng.a();
                    onboardLatLng.position.y = 0.86;
                    onboardLatLng.alpha = 100;
                    onboardLatLng.textColor = Color.WHITE;
                    onboardLatLng.b();
                    onboardLatLng.textSize = 12.0;
                    onboardLatLng.c();

                    if (myBitmap != null) {
                        ArrayList markOverlays = new ArrayList<>();
                        ArrayList markBitmapOverlays = new ArrayList<>();
                        // Stamps layer onto previewImage3's current bitmap in the same fixed
                        // order.
                        previewImage3.invalidate();
                        Bitmap current = previewImage3.getDrawable() != null
                                ? BitmapCopier.copy(((BitmapDrawable) previewImage3.getDrawable()).getBitmap()) : null;
                        WatermarkRenderer watermarkRenderer = new WatermarkRenderer(this, current, markBitmapOverlays, onboardLatLng, markOverlays);
                        watermarkRenderer.render(previewImage3);
                    }
                }

                if (!gpsAddress.equals("")) {
                    // the address is stamped as two lines, the first one taking the extra character
                    int length = gpsAddress.length();
                    // Same halving: an odd length puts the extra character in the first line.
                    int subCount;
                    if (length % 2 == 0) {
                        subCount = length / 2;
                    } else {
                        subCount = (length / 2) + 1;
                    }
                    String firstHalf = gpsAddress.substring(0, subCount);
                    String secondHalf = gpsAddress.substring(subCount);

                    TextOverlay overlayAddressPart1 = new TextOverlay(firstHalf);
                    overlayAddressPart1.a();
                    overlayAddressPart1.position.y = 0.9;
                    overlayAddressPart1.alpha = 100;
                    overlayAddressPart1.textColor = Color.WHITE;
                    overlayAddressPart1.b();
                    overlayAddressPart1.textSize = 12.0;
                    overlayAddressPart1.c();

                    if (myBitmap != null) {
                        ArrayList markOverlays = new ArrayList<>();
                        ArrayList markBitmapOverlays = new ArrayList<>();
                        previewImage3.invalidate();
                        Bitmap current = previewImage3.getDrawable() != null
                                ? BitmapCopier.copy(((BitmapDrawable) previewImage3.getDrawable()).getBitmap()) : null;
                        WatermarkRenderer watermarkRenderer = new WatermarkRenderer(this, current, markBitmapOverlays, overlayAddressPart1, markOverlays);
                        watermarkRenderer.render(previewImage3);
                    }

                    TextOverlay overlayAddressPart2 = new TextOverlay(secondHalf);
                    overlayAddressPart2.a();
                    overlayAddressPart2.position.y = 0.94;
                    overlayAddressPart2.alpha = 100;
                    overlayAddressPart2.textColor = Color.WHITE;
                    overlayAddressPart2.b();
                    overlayAddressPart2.textSize = 12.0;
                    overlayAddressPart2.c();

                    // Last render for slot three, again built from the preview view.
                    if (myBitmap != null) {
                        WatermarkRenderer.Builder watermarkRenderer = WatermarkRenderer.Builder.from(this, previewImage3);
                        watermarkRenderer.textOverlay = overlayAddressPart2;
                        watermarkRenderer.build().render(previewImage3);
                    }
                }

                // Tile four becomes visible only after slot three finishes without an IOException.
                evidenceLayout4.setVisibility(View.VISIBLE);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // Slot four repeats the same steps with image4Path and previewImage4.
            previewLayout4.setVisibility(View.GONE);
            previewImage4.setVisibility(View.VISIBLE);

            Bitmap myBitmap = BitmapFactory.decodeFile(image4Path);
            previewImage4.setImageBitmap(myBitmap);
            // Marks the optional slot as taken, so proceed encodes it under "image4".
            image4Taken = true;

            try {
                File imgFile = new File(image4Path);
                ImageOrientationFixer imageOrientationFixer = new ImageOrientationFixer(this);
                Bitmap bitmap = imageOrientationFixer.fix(imgFile);

                TextOverlay textOverlay = new TextOverlay(getTimestamp());
                textOverlay.a();
                textOverlay.position.y = 0.82;
                textOverlay.alpha = 100;
                textOverlay.textColor = Color.WHITE;
                textOverlay.b();
                textOverlay.textSize = 12.0;
                textOverlay.c();

                if (myBitmap != null) {
                    Bitmap copy = BitmapCopier.copy(bitmap);
                    ArrayList markOverlays = new ArrayList<>();
                    ArrayList markBitmapOverlays = new ArrayList<>();

                    WatermarkRenderer watermarkRenderer = new WatermarkRenderer(this, copy, markBitmapOverlays, textOverlay, markOverlays);
                    watermarkRenderer.render(previewImage4);
                }

                // Coordinate stamp for slot four, under the same 0.0 check.
                if (latitude != 0.0 && longitude != 0.0) {
                    TextOverlay onboardLatLng = new TextOverlay("Lat: " + latitude + "°, Lon: " + longitude + "°");
                    onboardLatLng.a();
                    onboardLatLng.position.y = 0.86;
                    onboardLatLng.alpha = 100;
                    onboardLatLng.textColor = Color.WHITE;
                    onboardLatLng.b();
                    onboardLatLng.textSize = 12.0;
                    onboardLatLng.c();

                    if (myBitmap != null) {
                        ArrayList markOverlays = new ArrayList<>();
                        ArrayList markBitmapOverlays = new ArrayList<>();
                        // Stamps build on previewImage4's current bitmap.
                        previewImage4.invalidate();
                        Bitmap current = previewImage4.getDrawable() != null
                                ? BitmapCopier.copy(((BitmapDrawable) previewImage4.getDrawable()).getBitmap()) : null;
                        WatermarkRenderer watermarkRenderer = new WatermarkRenderer(this, current, markBitmapOverlays, onboardLatLng, markOverlays);
                        watermarkRenderer.render(previewImage4);
                    }
                }

                if (!gpsAddress.equals("")) {
                    // the address is stamped as two lines, the first one taking the extra character
                    int length = gpsAddress.length();
                    // Same halving rule as the other slots.
                    int subCount;
                    if (length % 2 == 0) {
                        subCount = length / 2;
                    } else {
                        subCount = (length / 2) + 1;
                    }
                    String firstHalf = gpsAddress.substring(0, subCount);
                    String secondHalf = gpsAddress.substring(subCount);

                    TextOverlay overlayAddressPart1 = new TextOverlay(firstHalf);
                    overlayAddressPart1.a();
                    overlayAddressPart1.position.y = 0.9;
                    overlayAddressPart1.alpha = 100;
                    overlayAddressPart1.textColor = Color.WHITE;
                    overlayAddressPart1.b();
                    overlayAddressPart1.textSize = 12.0;
                    overlayAddressPart1.c();

                    if (myBitmap != null) {
                        ArrayList markOverlays = new ArrayList<>();
                        ArrayList markBitmapOverlays = new ArrayList<>();
                        previewImage4.invalidate();
                        Bitmap current = previewImage4.getDrawable() != null
                                ? BitmapCopier.copy(((BitmapDrawable) previewImage4.getDrawable()).getBitmap()) : null;
                        WatermarkRenderer watermarkRenderer = new WatermarkRenderer(this, current, markBitmapOverlays, overlayAddressPart1, markOverlays);
                        watermarkRenderer.render(previewImage4);
                    }

                    TextOverlay overlayAddressPart2 = new TextOverlay(secondHalf);
                    overlayAddressPart2.a();
                    overlayAddressPart2.position.y = 0.94;
                    overlayAddressPart2.alpha = 100;
                    overlayAddressPart2.textColor = Color.WHITE;
                    overlayAddressPart2.b();
                    overlayAddressPart2.textSize = 12.0;
                    overlayAddressPart2.c();

                    // Last render for slot four. This branch reveals no further tile.
                    if (myBitmap != null) {
                        WatermarkRenderer.Builder watermarkRenderer = WatermarkRenderer.Builder.from(this, previewImage4);
                        watermarkRenderer.textOverlay = overlayAddressPart2;
                        watermarkRenderer.build().render(previewImage4);
                    }
                }

            } catch (IOException ex) {
                // Logged only; the slot keeps its plain decode and stays marked as taken.
                ex.printStackTrace();
            }
        }
    }

}
