/*
 * Builds the planned-visits map screen: onCreate binds the views, wires the wallet, profile, help,
 * dashboard and scan cards, asks for the last known location and posts a wallet-info request whose
 * answer goes to PlannedEarningsCallback. The map, lastLocation and progressDialog fields are
 * public, and the activity hands itself to each callback object it creates. Changing the radius
 * clears the map, recentres on lastLocation at a zoom for that radius and reloads visits through
 * loadPlannedVisits. onMapReady turns on the map controls and, when a marker's info window is
 * tapped, opens a bottom sheet for that unit with remark suggestions and cancel and route buttons.
 */
package com.talvonix.eye;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.callbacks.CancelVisitClickListener;
import app.callbacks.ClaimClickListener;
import app.callbacks.ErrorLogListener;
import app.callbacks.LogoutClickListener;
import app.callbacks.PlannedEarningsCallback;
import app.callbacks.PlannedVisitsLoadCallback;
import app.callbacks.PlannedVisitsLocationListener;
import app.callbacks.PlannedVisitsRetryListener;
import app.callbacks.RouteClickListener;
import app.callbacks.WalletInfoErrorListener;
import app.callbacks.WalletInfoListener;

import action.Action;

import base.BaseActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import db.CompanyEntry;

import dialog.ActionItem;
import dialog.ConfirmationDialog;

import header.DialogHeader;

import model.Alignment;
import model.DialogButton;
import model.DialogContent;

import com.google.android.gms.maps.CameraUpdateFactory;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

/**
 * Shows the planned visits screen. onMapReady() receives the GoogleMap and reads lastLocation, so
 * lastLocation must be set before onMapReady() runs.
 */
public class PlannedVisitsActivity extends BaseActivity implements OnMapReadyCallback {

	/**
	 * Assigned 0 in the static block below. plannedVisitCount starts at this value.
	 */
	public static final int NO_PLANNED_VISITS;

	/**
	 * Null until onMapReady stores it; the radius listener checks for null before touching the
	 * map.
	 */
	public GoogleMap map;

	public ImageView accountImage;
	public LinearLayout helpLayout;
	public TextView titleText;
	public RadioGroup radioGroup;
	public LinearLayout topLinearLayout;
	public RadioButton radio2km;
	public RadioButton radio5km;
	public TextView walletText;
	public CardView walletCard;
	public CardView dashboardCard;
	public CardView scanCard;

	/**
	 * Each wallet tap and each loadPlannedVisits call replace it with a new spinner, so it refers
	 * to the most recent one they created.
	 */
	public ProgressDialog progressDialog;

	/**
	 * Created in onCreate and reused by onRequestPermissionsResult to ask for the last location
	 * again once permission is granted.
	 */
	public FusedLocationProviderClient locationClient;
	/**
	 * This class's own code never assigns it; it stays null until something does, and both
	 * onMapReady and the radius listener check for that.
	 */
	public Location lastLocation;

	/**
	 * Starts at NO_PLANNED_VISITS, that is 0; nothing in this class changes it.
	 */
	public int plannedVisitCount = NO_PLANNED_VISITS;

	static {
		// Because the value is assigned in a static block rather than in the declaration,
		// NO_PLANNED_VISITS is not a compile-time constant, but it is still 0 before any instance
		// field initializer reads it.
		NO_PLANNED_VISITS = 0;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_planned_visits);

		// getSupportActionBar() is used without a null check, so the activity's theme must supply
		// an action bar.
		getSupportActionBar().hide();

		this.accountImage = findViewById(R.id.account_image);
		this.helpLayout = findViewById(R.id.help_layout);
		this.titleText = findViewById(R.id.title_text);
		this.radioGroup = findViewById(R.id.radio_group);
		this.topLinearLayout = findViewById(R.id.top_linear_layout);
		this.radio2km = findViewById(R.id.radio_2km);
		this.radio5km = findViewById(R.id.radio_5km);
		RadioButton radio10km = findViewById(R.id.radio_10km);
		this.walletText = findViewById(R.id.wallet_text);
		this.walletCard = findViewById(R.id.wallet_card);
		this.dashboardCard = findViewById(R.id.dashboard_card);
		this.scanCard = findViewById(R.id.scan_card);

		this.locationClient = LocationServices.getFusedLocationProviderClient(this);
		// Each wallet tap builds a new dialog, shows a spinner and posts user_id. The dialog is
		// not shown here; it and its three views go to WalletInfoListener.
		this.walletCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				Dialog dialog = new Dialog(PlannedVisitsActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.wallet_bottomsheet_layout);
				TextView totalAmount = dialog.findViewById(R.id.total_text);
				TextView dueAmount = dialog.findViewById(R.id.due_text);
				Button claimButton = dialog.findViewById(R.id.claim_btn);
				claimButton.setOnClickListener(new ClaimClickListener(PlannedVisitsActivity.this));
				PlannedVisitsActivity.this.progressDialog = new ProgressDialog(PlannedVisitsActivity.this);
				PlannedVisitsActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				PlannedVisitsActivity.this.progressDialog.setTitle("");
				PlannedVisitsActivity.this.progressDialog.setMessage("Loading..");
				// Because the spinner is not cancelable, back and outside taps do not dismiss it,
				// so it stays until code dismisses it.
				PlannedVisitsActivity.this.progressDialog.setCancelable(false);
				PlannedVisitsActivity.this.progressDialog.show();
				String walletUrl = "https://www.backend.example/display/get_wallet_info";
				System.out.println("// Wallet URL: " + walletUrl);
				JSONObject walletObject = new JSONObject();
				try {
					// If put fails, the error is only logged and the request still goes out
					// without user_id.
					walletObject.put("user_id", PlannedVisitsActivity.this.getStoredValue("userId"));
				}
				catch (JSONException e) {
					Log.e("JSONObject Here", e.toString());
				}
				// A POST whose body carries user_id. loadPlannedVisits sends a GET with a null body
				// instead.
				JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, walletUrl, walletObject, new WalletInfoListener(PlannedVisitsActivity.this, claimButton, totalAmount, dueAmount, dialog), new WalletInfoErrorListener(PlannedVisitsActivity.this));
				// The first timeout is 20000 ms, with Volley's default retry count and backoff
				// multiplier. With those defaults (one retry, multiplier 1), an attempt that times
				// out is retried once with a 40000 ms timeout.
				request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				Volley.newRequestQueue(PlannedVisitsActivity.this).add(request);
			}
		});
		// Dashboard only finishes this activity, which returns to whatever started it.
		this.dashboardCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				PlannedVisitsActivity.this.finish();
			}
		});
		// Scan opens ScannerActivity on top of this screen and leaves this one on the back stack.
		this.scanCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				Intent scannerIntent = new Intent(PlannedVisitsActivity.this, ScannerActivity.class);
				PlannedVisitsActivity.this.startActivity(scannerIntent);
			}
		});
		// Any stored groupId other than the one value tested hides the wallet card and sets the
		// row's total weight to 4.0, so the weights of the remaining cards are measured against
		// that sum.
		if (!getStoredValue("groupId").equals("73")) {
			this.walletCard.setVisibility(View.GONE);
			this.topLinearLayout.setWeightSum(4.0f);
		}
		// The profile sheet takes the name and phone from stored values and the version from the
		// package info.
		this.accountImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				Dialog dialog = new Dialog(PlannedVisitsActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.profile_bottomsheet_layout);
				TextView nameText = dialog.findViewById(R.id.name_text);
				TextView phoneText = dialog.findViewById(R.id.phone_text);
				ImageView profileImage = dialog.findViewById(R.id.profile_image);
				TextView versionText = dialog.findViewById(R.id.app_version_text);
				Button logoutButton = dialog.findViewById(R.id.logout_btn);
				nameText.setText(PlannedVisitsActivity.this.getStoredValue("name"));
				phoneText.setText(PlannedVisitsActivity.this.getStoredValue("PhoneNo"));
				// If the package lookup fails, the stack trace is printed and the version text
				// keeps whatever the layout gave it.
				PackageInfo packageInfo = null;
				try {
					packageInfo = PlannedVisitsActivity.this.getPackageManager().getPackageInfo(PlannedVisitsActivity.this.getPackageName(), 0);
					versionText.setText("Visit App v" + packageInfo.versionName);
				}
				catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				logoutButton.setOnClickListener(new LogoutClickListener(PlannedVisitsActivity.this, dialog));
				dialog.show();
				// These are applied after show(), so the sheet sits full-width at the bottom.
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				dialog.getWindow().setGravity(Gravity.BOTTOM);
			}
		});
		// Help opens a confirmation dialog. Its Call button rings support directly when CALL_PHONE
		// is granted; otherwise it only asks for that permission under request code 100.
		this.helpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				new ConfirmationDialog(PlannedVisitsActivity.this, new DialogHeader("Contact Support", Alignment.CENTER, 7), new DialogContent.DialogMessageBuilder("Do you want to contact support?"), true, new DialogButton("Call", R.drawable.ic_baseline_phone_24, new ActionItem.ActionListener() {
					@Override
					public final void onAction(Action action) {
						((ActionItem)action).perform();
						// Without CALL_PHONE no call is placed. onRequestPermissionsResult acts
						// only on code 101, so after granting, the user has to tap Call again.
						if (ContextCompat.checkSelfPermission(PlannedVisitsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(PlannedVisitsActivity.this, new String[]{ Manifest.permission.CALL_PHONE }, 100);
						}
						else {
							// ACTION_CALL places the call without the dialer's confirmation step,
							// which is why CALL_PHONE is checked first.
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel: +15550100100"));
							PlannedVisitsActivity.this.startActivity(callIntent);
						}
					}
				}), new DialogButton("Cancel", R.drawable.ic_baseline_close_24, new CancelDialogListener())).show();
			}
		});
		// The 2 km button is checked before the listener is attached, so this first check never
		// reaches the listener and causes no reload or camera move.
		this.radio2km.setChecked(true);
		this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public final void onCheckedChanged(RadioGroup group, int checkedId) {
				// The value passed with latLng to newLatLngZoom is 13, 11 or 9 for the 2, 5 or 10 km
				// buttons. 13 matches the value onMapReady() uses. Every branch needs map and
				// lastLocation, so nothing moves until both are set.
				if (PlannedVisitsActivity.this.map == null || PlannedVisitsActivity.this.lastLocation == null) {
					return;
				}
				if (PlannedVisitsActivity.this.radio2km.isChecked()) {
					// map.clear() removes every marker, so nothing from the previous radius is
					// left on the map when loadPlannedVisits sends its new request.
					PlannedVisitsActivity.this.map.clear();
					PlannedVisitsActivity.loadPlannedVisits(PlannedVisitsActivity.this);
					LatLng latLng = new LatLng(PlannedVisitsActivity.this.lastLocation.getLatitude(), PlannedVisitsActivity.this.lastLocation.getLongitude());
					PlannedVisitsActivity.this.map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
					// newLatLngZoom targets the same point and also sets the zoom, so the
					// newLatLng call before it only recentres. Each zoom step halves the scale:
					// going from 13 to 11 shows four times the width, and 9 shows sixteen times.
					PlannedVisitsActivity.this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.0f));
				}
				else if (PlannedVisitsActivity.this.radio5km.isChecked()) {
					PlannedVisitsActivity.this.map.clear();
					LatLng latLng = new LatLng(PlannedVisitsActivity.this.lastLocation.getLatitude(), PlannedVisitsActivity.this.lastLocation.getLongitude());
					PlannedVisitsActivity.this.map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
					PlannedVisitsActivity.this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11.0f));
					PlannedVisitsActivity.loadPlannedVisits(PlannedVisitsActivity.this);
				}
				else {
					PlannedVisitsActivity.this.map.clear();
					LatLng latLng = new LatLng(PlannedVisitsActivity.this.lastLocation.getLatitude(), PlannedVisitsActivity.this.lastLocation.getLongitude());
					PlannedVisitsActivity.this.map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
					PlannedVisitsActivity.this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 9.0f));
					PlannedVisitsActivity.loadPlannedVisits(PlannedVisitsActivity.this);
				}
			}
		});
		System.out.println("// Fetch last here");
		// The location is requested only when fine or coarse permission is already held. Otherwise
		// the prompt asks for fine location under code 101, and onRequestPermissionsResult starts
		// the same task after a grant.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 101);
		}
		else {
			Task<Location> task = this.locationClient.getLastLocation();
			// The success listener runs on the main thread, so it can touch views and the map
			// without switching threads.
			task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new PlannedVisitsLocationListener(this));
		}
		// Same endpoint and body as the wallet tap, but here the answer goes to
		// PlannedEarningsCallback, failures go only to ErrorLogListener, and no spinner is shown.
		String walletUrl = "https://www.backend.example/display/get_wallet_info";
		System.out.println("// Wallet URL: " + walletUrl);
		JSONObject walletObject = new JSONObject();
		try {
			walletObject.put("user_id", this.getStoredValue("userId"));
		}
		catch (JSONException e) {
			Log.e("JSONObject Here", e.toString());
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, walletUrl, walletObject, new PlannedEarningsCallback(this), new ErrorLogListener());
		request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		Volley.newRequestQueue(this).add(request);
	}

	/**
	 * Location granted in the prompt that onCreate opened: the last-location task starts now.
	 */
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first entry of a code-101 result is checked. A denial, an empty result or any
		// other request code does nothing beyond the superclass call.
		if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			this.locationClient.getLastLocation().addOnSuccessListener(TaskExecutors.MAIN_THREAD, new PlannedVisitsLocationListener(this));
		}
	}

	/**
	 * Shows a non-cancelable spinner, then sends a GET whose only input is the stored userId in
	 * the query string. Success goes to PlannedVisitsLoadCallback and failure to
	 * PlannedVisitsRetryListener, and both receive the activity. The method is static and takes
	 * the activity explicitly; within this class only the radius listener calls it. The userId is
	 * appended as it is, so it must contain only characters valid in a query string.
	 */
	public static void loadPlannedVisits(final PlannedVisitsActivity activity) {
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.progressDialog.setTitle("");
		activity.progressDialog.setMessage("Loading Display Units..");
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
		String plannedVisitsUrl = "https://www.backend.example/display/get_planned_visits?user_id=" + activity.getStoredValue("userId");
		System.out.println("// Planned Visit List URL: " + plannedVisitsUrl);
		// The cast selects the constructor overload that takes a JSONObject body; for this GET
		// there is no body.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, plannedVisitsUrl, (JSONObject) null, new PlannedVisitsLoadCallback(activity), new PlannedVisitsRetryListener(activity));
		request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		Volley.newRequestQueue(activity).add(request);
	}

	/**
	 * Stores the map and centres it on lastLocation when one is known (a device with no fix yet
	 * has none). Without a location permission it returns early, and the marker listener below is
	 * never registered.
	 */
	@Override
	public final void onMapReady(final GoogleMap googleMap) {
		// The map is stored before the permission check, so the radius listener can use it even
		// when this method returns early.
		map = googleMap;
		// lastLocation is null when no location has been delivered yet; the camera then keeps its
		// default position.
		if (this.lastLocation != null) {
			LatLng latLng = new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude());
			map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.0f));
		}
		// A grant here also arrives under code 101, which fetches the location. But nothing in the
		// shown code runs this method again, so the my-location layer and controls stay off.
		if (ContextCompat.checkSelfPermission(PlannedVisitsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(PlannedVisitsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(PlannedVisitsActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
			return;
		}
		// Each RemoteException from these calls is rethrown wrapped in RuntimeRemoteException, never swallowed.
		try {
			// setMyLocationEnabled needs a location permission, which is why the check above must
			// come first; without it the call throws SecurityException.
			map.setMyLocationEnabled(true);
		}
		catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
		try {
			map.getUiSettings().setMyLocationButtonEnabled(true);
		}
		catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
		try {
			map.getUiSettings().setRotateGesturesEnabled(true);
		}
		catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
		try {
			map.getUiSettings().setTiltGesturesEnabled(true);
		}
		catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
		try {
			map.getUiSettings().setZoomControlsEnabled(true);
		}
		catch (RemoteException e) {
			throw new RuntimeRemoteException(e);
		}
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public final void onInfoWindowClick(Marker marker) {
				Object tag;
				try {
					tag = marker.getTag();
				}
				catch (RemoteException e) {
					throw new RuntimeRemoteException(e);
				}
				// Every marker whose info window can be tapped must carry a CompanyEntry tag. A
				// null tag passes the cast but fails when unitId is read on the next line.
				CompanyEntry companyEntry = (CompanyEntry)tag;
				final String unitId = companyEntry.unitId;
				final String lat = companyEntry.latitude;
				final String lng = companyEntry.longitude;
				final String address = companyEntry.address;
				final String unitName = companyEntry.unitName;
				Dialog dialog = new Dialog(PlannedVisitsActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.planned_bottomsheet_layout);
				TextView nameText = dialog.findViewById(R.id.name_text);
				TextView addressText = dialog.findViewById(R.id.address_text);
				AutoCompleteTextView remarksText = dialog.findViewById(R.id.visit_autocomplete);
				Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
				Button routeBtn = dialog.findViewById(R.id.route_btn);
				nameText.setText(unitName);
				addressText.setText(address);
				// These are fixed suggestions for the remarks field. The autocomplete lists those
				// that match the typed text, and any other remark can still be typed.
				ArrayList<String> remarksList = new ArrayList<String>();
				remarksList.add("Office Shifted");
				remarksList.add("Company is shifted location photos captured");
				remarksList.add("Wrong address Delivery office is different location not in given address");
				remarksList.add("Office closed from 1 month");
				remarksList.add("Location found but unit is closed doors are locked, location photos captured");
				remarksList.add("Not opened from 20 days");
				remarksList.add("Office is shifted at different location");
				remarksList.add("Address not found location photos captured");
				remarksList.add("Address not found and not traceable");
				remarksList.add("Address not found");
				remarksList.add("Unable to find the office");
				remarksList.add("Document misplaced");
				remarksList.add("Address not found & not traceable");
				remarksList.add("Incomplete address");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(PlannedVisitsActivity.this, R.layout.dropdown_menu_popup_item, remarksList);
				remarksText.setAdapter(adapter);
				// Both buttons receive the sheet. The cancel listener also gets the unit id, name
				// and marker; the route listener gets the unit's coordinates as strings.
				cancelBtn.setOnClickListener(new CancelVisitClickListener(PlannedVisitsActivity.this, dialog, unitId, unitName, marker));
				routeBtn.setOnClickListener(new RouteClickListener(PlannedVisitsActivity.this, dialog, lat, lng));
				dialog.show();
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				dialog.getWindow().setGravity(Gravity.BOTTOM);
				// Once the sheet is open, the camera animates to centre on the tapped marker.
				map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
			}
		});
	}
}
