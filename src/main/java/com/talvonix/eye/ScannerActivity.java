/*
 * Runs a camera QR scanner. onCreate blanks five stored unit values, binds a CodeScanner to the
 * scanner view and registers a decode callback that either opens ViewTaskListActivity with the
 * scanned text as qr_code or shows a snackbar. Each onResume checks camera permission through
 * Dexter with a CameraPermissionListener, and onPause releases the scanner's resources. Tapping
 * the scanner view calls startPreview, and the help menu item opens the dialer on the support
 * number.
 */
package com.talvonix.eye;

import com.google.zxing.Result;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import base.BaseActivity;

import app.callbacks.CameraPermissionListener;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;

import com.budiyev.android.codescanner.DecodeCallback;

public class ScannerActivity extends BaseActivity {

	public CodeScannerView scannerView;
	public CodeScanner codeScanner;
	public ConstraintLayout constraintLayout;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner);
		this.setTitle("Scan QR Code");
		this.constraintLayout = findViewById(R.id.constraint_layout);
		this.scannerView = findViewById(R.id.scannerView);
		this.codeScanner = new CodeScanner(this, this.scannerView);
		final TextView textView = findViewById(R.id.resultsOfQr);
		// All five unit keys are reset to empty, so values stored for an earlier unit are not read
		// as current after this scan.
		this.storeValue("unitIds", "");
		this.storeValue("unitId", "");
		this.storeValue("unitName", "");
		this.storeValue("unitAddress", "");
		this.storeValue("unitLocation", "");
		// Set the decode callback, also on the decoder when the scanner is already initialized
			// The result is handed to the UI thread before an activity is started or a snackbar is
			// shown.
			this.codeScanner.setDecodeCallback(new DecodeCallback() {
				public final void onDecoded(final Result result) {
					runOnUiThread(new Runnable() {
						@Override
						public final void run() {
							// Only text without a hyphen is accepted. For example, a scan reading
							// ABC123 opens the task list, while AB-123 only shows the snackbar and
							// stays on this screen.
							if (!result.getText().contains("-")) {
								Intent viewTaskIntent = new Intent(ScannerActivity.this, ViewTaskListActivity.class);
								viewTaskIntent.putExtra("qr_code", result.getText());
								ScannerActivity.this.startActivity(viewTaskIntent);
							}
							else {
								Snackbar snackbar = Snackbar.make(ScannerActivity.this.constraintLayout, "Please Scan the QR code from the Booklet!", Snackbar.LENGTH_LONG);
								// The 4000 ms set here replaces the LENGTH_LONG given to make().
								snackbar.setDuration(4000);
								snackbar.show();
							}
						}
					});
				}
			});
		// Tapping the view calls startPreview, so the preview can be started again from here.
		this.scannerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				ScannerActivity.this.codeScanner.startPreview();
			}
		});
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.action_help) {
			// ACTION_DIAL only fills in the dialer and needs no CALL_PHONE permission, unlike the
			// Call button on the planned-visits screen.
			Intent dialIntent = new Intent(Intent.ACTION_DIAL);
			dialIntent.setData(Uri.parse("tel: +15550100100"));
			startActivity(dialIntent);
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// This runs on every resume, including the first one after onCreate, so permission is
		// checked again on each return from another screen.
		Dexter.withActivity(this).withPermission(Manifest.permission.CAMERA).withListener(new CameraPermissionListener(this)).check();
	}

	/** The camera is let go while the screen is away; onResume's permission check starts it again. */
	@Override
	public final void onPause() {
		this.codeScanner.releaseResources();
		super.onPause();
	}

	@Override
	public final boolean onSupportNavigateUp() {
		// The action bar's up arrow acts the same as the back button.
		onBackPressed();
		return true;
	}
}
