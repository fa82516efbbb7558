/*
 * Home screen that shows a map centred on the device's last known location together with nearby
 * display units, plus a radius selector that sets the zoom, cards for wallet, planned visits and
 * scanning, a profile sheet and a support-call dialog. onCreate wires views and listeners, sends a
 * login and version check when a phone number is saved, and starts a location-settings check when
 * GPS is off. onResume reloads earnings and calls fetchLocationAndMap, which stores the last
 * location, requests the map asynchronously and loads units. googleMap and lastLocation are shared
 * by the location callback, onMapReady and the radius listener, and the camera moves only once
 * both are set. The public fields are reachable by the callback classes, which each receive this
 * activity.
 */
package com.talvonix.eye;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import action.Action;

import base.BaseActivity;

import app.callbacks.CompanyListResponseListener;
import app.callbacks.ConfirmPaymentListener;
import callbacks.ConfirmVisitListener;
import app.callbacks.HomeEarningsCallback;
import app.callbacks.HomeErrorListener;
import app.callbacks.CompanyListErrorListener;
import app.callbacks.HomeUpdateCheckCallback;
import app.callbacks.LocationFailureListener;
import app.callbacks.LocationSuccessListener;
import app.callbacks.HomeLogoutClickListener;
import app.callbacks.ServerErrorLogListener;
import app.callbacks.ServerMessageLogger;
import app.callbacks.WalletDetailsCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import db.CompanyEntry;

import com.android.volley.toolbox.Volley;

import dialog.ActionItem;
import dialog.ConfirmationDialog;

import com.google.android.gms.maps.CameraUpdateFactory;

import header.DialogHeader;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;

import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.Marker;

import model.Alignment;
import model.DialogButton;
import model.DialogContent;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import toolbox.CompanyListRequest;
import com.android.volley.toolbox.JsonObjectRequest;


import java.util.ArrayList;

/**
 * Implementing OnMapReadyCallback lets getMapAsync(this) hand the map back to onMapReady once it
 * is ready.
 */
public class HomeActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs; the radius listener checks it before touching the map.
     */
    public GoogleMap googleMap;
    public FusedLocationProviderClient locationClient;
    /**
     * Set from getLastLocation, which can deliver null when no cached fix exists, so every reader
     * checks it first.
     */
    public Location lastLocation;
    public LocationManager locationManager;
    public ImageView accountImage;
    public TextView walletText;
    public RadioGroup radioGroup;
    public LinearLayout topLinearLayout;
    public RadioButton radio2km, radio5km;
    public CardView walletCard, plannedCard, scanCard;
    /**
     * Each loading step replaces this field with a fresh spinner, so it holds only the most recent
     * one.
     */
    public ProgressDialog progressDialog;
    public LinearLayout helpLayout;
    /** Location is asked for once per screen: a refusal resumes the screen, which would ask again. */
    public boolean locationPermissionAsked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        getSupportActionBar().hide();

        accountImage = findViewById(R.id.account_image);
        helpLayout = findViewById(R.id.help_layout);
        walletText = findViewById(R.id.wallet_text);
        radioGroup = findViewById(R.id.radio_group);
        topLinearLayout = findViewById(R.id.top_linear_layout);

        radio2km = findViewById(R.id.radio_2km);
        radio5km = findViewById(R.id.radio_5km);
        // Kept local because the 10 km choice is never read directly; it is the else branch of
        // every radius check.
        RadioButton radio10km = findViewById(R.id.radio_10km);
        walletCard = findViewById(R.id.wallet_card);
        plannedCard = findViewById(R.id.planned_card);
        scanCard = findViewById(R.id.scan_card);

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // For any other saved group the wallet card is removed, and the top row's weight sum is
        // set to 4 so the remaining items share its width.
        if (!getSavedValue("groupId").equals("73")) {
            walletCard.setVisibility(View.GONE);
            topLinearLayout.setWeightSum(4);
        }


        // This default radius is also what onMapReady reads to pick its first zoom of 13.
        radio2km.setChecked(true);
        // the zoom level follows the selected radius
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {

            // Until the location callback and onMapReady have set lastLocation and googleMap there
            // is nothing to move; onMapReady then zooms to the checked radius. Each zoom step down
            // doubles the visible width, so 11 shows four times the width of 13 and 9 shows
            // sixteen times.
            if (googleMap == null || lastLocation == null) {
                return;
            }
            // Each branch clears every marker and reloads the units. Volley delivers the list
            // response later on the main thread, so fetching before or after the camera move gives
            // the same result.
            if (radio2km.isChecked()) {
                googleMap.clear();
                fetchDisplayUnits(HomeActivity.this);
                LatLng cameraPos = new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude());
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(cameraPos));
                // The first move only recentres; this one recentres and sets the zoom level for
                // the 2 km choice.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPos, 13.0f));

            } else if (radio5km.isChecked()) {
                googleMap.clear();
                LatLng cameraPos = new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude());
                googleMap.moveCamera(
                        CameraUpdateFactory.newLatLng(cameraPos));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPos, 11.0f));
                fetchDisplayUnits(HomeActivity.this);
            } else {
                googleMap.clear();
                LatLng cameraPos = new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude());
                googleMap.moveCamera(
                        CameraUpdateFactory.newLatLng(cameraPos));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPos, 9.0f));
                fetchDisplayUnits(HomeActivity.this);
            }
        });

        walletCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sheet is built here but not shown here; it goes to WalletDetailsCallback
                // together with its text views and claim button.
                final Dialog bottomSheetDialog = new Dialog(HomeActivity.this);
                bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                bottomSheetDialog.setContentView(R.layout.wallet_bottomsheet_layout);

                TextView totalText = bottomSheetDialog.findViewById(R.id.total_text);
                TextView dueText = bottomSheetDialog.findViewById(R.id.due_text);
                Button claimBtn = bottomSheetDialog.findViewById(R.id.claim_btn);
                claimBtn.setOnClickListener(new ConfirmPaymentListener(HomeActivity.this));

                // Not cancelable, so back cannot close this spinner; only a dismiss call through
                // the field can.
                progressDialog = new ProgressDialog(HomeActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle("");
                progressDialog.setMessage("Loading..");
                progressDialog.setCancelable(false);
                progressDialog.show();

                System.out.println("// Wallet URL: https://www.displayportal.example/display/get_wallet_info");

                JSONObject jsonObject = new JSONObject();
                try {
                    // Body is {"user_id": saved user id}. A failed put is only logged, and the
                    // request is still sent.
                    jsonObject.put("user_id", getSavedValue("userId"));

                } catch (JSONException e) {
                    Log.e("JSONObject Here", e.toString());
                }

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.displayportal.example/display/get_wallet_info", jsonObject,
                        new WalletDetailsCallback(HomeActivity.this, claimBtn, totalText, dueText, bottomSheetDialog), new HomeErrorListener(HomeActivity.this));
                // The first attempt is allowed 20000 ms. With Volley's default single retry and
                // backoff multiplier of 1, the retry's timeout grows by 20000 ms to 40000 ms.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // A new request queue is created for each tap rather than reused.
                Volley.newRequestQueue(HomeActivity.this).add(jsonObjectRequest);

            }
        });
        plannedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivity.this, PlannedVisitsActivity.class);
                startActivity(intent);
            }
        });

        scanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivity.this, ScannerActivity.class);
                startActivity(intent);
            }
        });



        accountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog bottomSheetDialog = new Dialog(HomeActivity.this);
                bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                bottomSheetDialog.setContentView(R.layout.profile_bottomsheet_layout);

                TextView nameText = bottomSheetDialog.findViewById(R.id.name_text);
                TextView phoneText = bottomSheetDialog.findViewById(R.id.phone_text);
                ImageView profileImage = bottomSheetDialog.findViewById(R.id.profile_image);
                TextView appVersionText = bottomSheetDialog.findViewById(R.id.app_version_text);
                Button logoutBtn = bottomSheetDialog.findViewById(R.id.logout_btn);
                nameText.setText(getSavedValue("name"));
                phoneText.setText(getSavedValue("PhoneNo"));
                try {
                    // If the package lookup fails, the version line keeps its layout text and the
                    // sheet is still shown.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    appVersionText.setText("Display Scout v" + pInfo.versionName);


                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                logoutBtn.setOnClickListener(new HomeLogoutClickListener(HomeActivity.this));




                // Full-width layout, a transparent background, the animation style and bottom
                // gravity make this plain Dialog sit at the bottom like a sheet.
                bottomSheetDialog.show();
                bottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                bottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);




            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogHeader dialogHeader = new DialogHeader("Contact Support",
                        Alignment.CENTER, 7);

                DialogContent.DialogMessageBuilder dialogContent = new DialogContent.
                        DialogMessageBuilder("Do you want to contact support?");

                ActionItem.ActionListener callListener = new ActionItem.ActionListener() {
                    @Override
                    public void onAction(Action action) {
                        ((ActionItem) action).perform();

                        // Without CALL_PHONE this branch only requests it with code 100, and no
                        // call is placed on this tap.
                        if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(HomeActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, 100);

                        } else {

                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // which is why CALL_PHONE is checked first.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel: +910000000000"));
                            startActivity(intent);
                        }
                    }
                };

                DialogButton confirmButton = new DialogButton("Call", R.drawable.ic_baseline_phone_24, callListener);

                // Its body is the same as DismissDialogAction's: it only calls perform() on the
                // action.
                ActionItem.ActionListener cancelListener = new SupportCancelAction();

                DialogButton dismissButton = new DialogButton("Cancel", R.drawable.ic_baseline_close_24, cancelListener);
                ConfirmationDialog confirmationDialog = new ConfirmationDialog(HomeActivity.this,
                        dialogHeader, dialogContent, true, confirmButton, dismissButton);
                confirmationDialog.show();
            }
        });


        // The login and version check runs only when a phone number has been saved.
        if (!getSavedValue("PhoneNo").equals("")) {

            String phone = getSavedValue("PhoneNo");

            // Stays 0 if the package lookup fails, and 0 is then sent as app_version.
            int currentVersion = 0;
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                currentVersion = pInfo.versionCode;


            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            System.out.println("// Login with Mobile api: https://www.displayportal.example/classic_mobile/app_login");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("phone", phone);
                // Body is {"phone": saved number, "app_version": version code};
                // HomeUpdateCheckCallback receives the activity to act on the reply.
                jsonObject.put("app_version", currentVersion);


            } catch (JSONException e) {
                Log.e("JSONObject Here", e.toString());
            }

            // No retry policy is set, so Volley's default timeout and retry apply here instead of
            // the 20 s used elsewhere.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.displayportal.example/classic_mobile/app_login", jsonObject, new HomeUpdateCheckCallback(HomeActivity.this), new ServerMessageLogger());
            Volley.newRequestQueue(HomeActivity.this).add(jsonObjectRequest);

        }


        // GPS is off: check the location settings so the user can be asked to enable it
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // High accuracy with a 10000 ms interval and a 5000 ms fastest interval describes what
            // the app needs to the settings check; no location updates are started from this
            // request.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(10 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            ArrayList<LocationRequest> locationRequests = new ArrayList<>();
            locationRequests.add(locationRequest);
            // setAlwaysShow(true) asks for the enable-location prompt to be shown without its
            // option to skip it permanently.
            LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(locationRequests).setAlwaysShow(true).build();

            SettingsClient client = LocationServices.getSettingsClient(this);
            Task<LocationSettingsResponse> task = client.checkLocationSettings(locationSettingsRequest);
            // Listeners registered with an activity are removed when it stops, so neither fires
            // into a stopped screen.
            task.addOnSuccessListener(this, new LocationSuccessListener(HomeActivity.this));
            task.addOnFailureListener(this, new LocationFailureListener(HomeActivity.this));
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // Every return to the screen refreshes the wallet figures. It uses the same endpoint as
        // the wallet card but a different success handler, and errors are only logged.
        System.out.println("// Wallet URL: https://www.displayportal.example/display/get_wallet_info");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", getSavedValue("userId"));

        } catch (JSONException e) {
            Log.e("JSONObject Here", e.toString());
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.displayportal.example/display/get_wallet_info", jsonObject, new HomeEarningsCallback(HomeActivity.this), new ServerErrorLogListener());
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(HomeActivity.this).add(jsonObjectRequest);



        // This runs on every resume, so returning from the permission prompt tries again, and
        // locationPermissionAsked keeps the prompt from reappearing.
        fetchLocationAndMap();


    }

    /**
     * Either fine or coarse permission is enough to continue. When neither is held, only fine is
     * requested (code 101, the first time only) and nothing is loaded on this call.
     */
    public void fetchLocationAndMap() {
        // The flag is an instance field, so after a refusal the map stays empty for this instance
        // and is asked for again only once the activity is recreated.
        if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!locationPermissionAsked) {
                locationPermissionAsked = true;
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
            return;
        }
        // getLastLocation returns the cached fix without waiting for a new one, and MAIN_THREAD
        // delivers it where views and fields can be touched.
        locationClient.getLastLocation().addOnSuccessListener(TaskExecutors.MAIN_THREAD, location -> {

            // Assigned even when null, and before getMapAsync, because onMapReady reads it to
            // decide whether to set up the map.
            lastLocation = location;

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // Called on every successful lookup, so each resume brings another onMapReady and
            // another full setup of the same map.
            mapFragment.getMapAsync(HomeActivity.this);
            // Units are requested even when the location is null, independent of whether the map
            // gets centred.
            fetchDisplayUnits(HomeActivity.this);


        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before the null check so the radius listener can use the map once a later lookup
        // sets lastLocation.
        this.googleMap = googleMap;

        // With no fix the map is kept, but the camera, the my-location layer, the UI controls and
        // the info-window listener are all left unset.
        if (lastLocation != null) {
            LatLng cameraPos = new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude());
            this.googleMap.moveCamera(
                    CameraUpdateFactory.newLatLng(cameraPos));
            // Zoom follows the radio buttons: 2 km gives 13, 5 km gives 11, and anything else, the
            // 10 km choice, gives 9.
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPos,
                    radio2km.isChecked() ? 13.0f : radio5km.isChecked() ? 11.0f : 9.0f));
            // setMyLocationEnabled needs a location permission. This re-request ignores
            // locationPermissionAsked and returns before any UI setting or listener is applied.
            if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                return;
            }
            // A RemoteException from any of these calls is rethrown unchecked as
            // RuntimeRemoteException, which ends onMapReady without running the remaining
            // settings.
            try {
                this.googleMap.setMyLocationEnabled(true);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            try {
                this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }

            try {
                this.googleMap.getUiSettings().setRotateGesturesEnabled(true);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            try {
                this.googleMap.getUiSettings().setTiltGesturesEnabled(true);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }


            try {
                this.googleMap.getUiSettings().setZoomControlsEnabled(true);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }


            this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    // each marker carries the company it stands for
                    CompanyEntry companyEntry;
                    try {
                        // Every marker whose info window can be clicked needs a CompanyEntry tag;
                        // a missing tag leaves companyEntry null, and the address read below
                        // fails.
                        companyEntry = (CompanyEntry) marker.getTag();
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    Dialog dialog = new Dialog(HomeActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.visit_bottomsheet_layout);

                    TextView addressText = dialog.findViewById(R.id.address_text);
                    TextView nameText = dialog.findViewById(R.id.name_text);
                    Button confirmBtn = dialog.findViewById(R.id.confirm_visit_btn);

                    addressText.setText(companyEntry.address);
                    nameText.setText(companyEntry.unitName);

                    String companyId = companyEntry.unitId;
                    String companyName = companyEntry.unitName;

                    // The listener receives the sheet, the company id and name, and the marker
                    // itself, so it can act on both the dialog and the map.
                    confirmBtn.setOnClickListener(new ConfirmVisitListener(HomeActivity.this, dialog, companyId, companyName,marker));

                    dialog.show();
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog.getWindow().setGravity(Gravity.BOTTOM);

                    // After the sheet opens, the camera glides to the tapped marker at the current
                    // zoom.
                    HomeActivity.this.googleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));

                }
            });
        }


    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so back only opens this prompt, and the screen closes
        // only through Exit.
        DialogHeader dialogHeader = new DialogHeader("Confirm Exit",
                Alignment.CENTER, 7);

        DialogContent.DialogMessageBuilder dialogContent = new DialogContent.
                DialogMessageBuilder("Are you sure you want to exit?");

        ActionItem.ActionListener exitListener = new ActionItem.ActionListener() {
            @Override
            public void onAction(Action action) {
                ((ActionItem) action).perform();
                // finish runs after perform, only when the user chooses Exit.
                finish();
            }
        };

        DialogButton confirmButton = new DialogButton("Exit", R.drawable.ic_baseline_check_24, exitListener);

        ActionItem.ActionListener cancelListener = new DismissDialogAction();

        DialogButton dismissButton = new DialogButton("Cancel", R.drawable.ic_baseline_close_24, cancelListener);

        ConfirmationDialog confirmationDialog = new ConfirmationDialog(this,
                dialogHeader, dialogContent, true, confirmButton, dismissButton);
        confirmationDialog.show();
    }




    /**
     * Shows a blocking dialog whose only button opens the store listing and then ends the process.
     * The market URI is tried first, and the web listing is used when no app handles it.
     */
    public void showUpdateRequiredDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_update_app).setMessage(R.string.dialog_google_credentials_message)
                .setPositiveButton(R.string.dialog_got_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.talvonix.eye")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.talvonix.eye")));
                        }
                        finish();
                        // System.exit(0) runs right after finish, ending the whole process, not
                        // just this screen.
                        System.exit(0);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns a button only once the dialog has been shown, so the colour is set
        // after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.purple_500));
        // Together with the next line, this leaves the button as the only way out, since back and
        // outside taps no longer close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Static, and takes the activity explicitly so it can be called from lambdas and listeners. It
     * is called from the location callback and from each radius change. Each call shows a new
     * non-cancelable spinner in the shared field and queues a CompanyListRequest whose listeners
     * both receive the activity.
     */
    public static void fetchDisplayUnits(HomeActivity context) {

        context.progressDialog = new ProgressDialog(context);
        context.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        context.progressDialog.setTitle("");
        context.progressDialog.setMessage("Loading Display Units..");
        context.progressDialog.setCancelable(false);
        context.progressDialog.show();


        System.out.println("// Nearby List URL: https://www.displayportal.example/display/get_open_displays");

        CompanyListRequest companyListRequest = new CompanyListRequest(new CompanyListResponseListener(context), new CompanyListErrorListener(context));
        // Same 20000 ms timeout policy as the wallet request, on a new queue for each call.
        companyListRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(context).add(companyListRequest);


    }
}
