package com.talvonix.eye;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import db.ComplianceTask;

import e.i_2;

import t1.f_2;
import t1.o_2;

import u1.h_2;
import u1.m;

import app.callbacks.ViewTaskListResponseListener;
import app.callbacks.ViewTaskListErrorListener;

import java.util.ArrayList;

/**
 * Read-only variant of the task list. The proceed button's label decides whether EvidenceActivity
 * receives the QR code or the unit ids.
 */
public class ViewTaskListActivity extends BaseActivity {

    /**
     * Starts empty in onCreate. Until it is filled, the select-all count reads 0 and both row
     * loops do nothing.
     */
    public ArrayList<ComplianceTask> tasks;

    public TextView statusText, selectedText;
    public Button proceedButton, cancelButton;
    public LinearLayout cancelLayout;
    public RecyclerView recyclerView;
    /**
     * unitIds starts empty. It is what the fallback proceed branch passes as "unit_ids".
     */
    public String qrCode, unitIds = "";
    public ProgressDialog progressDialog;
    public static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Views must be bound before the listeners below are set, because the listeners read these
     * fields directly.
     */
    @Override()
    public final void onCreate(Bundle savedInstanceState) {

        // Call to screen and initialize view
        super.onCreate(savedInstanceState);
        i_2.w();
        setContentView(R.layout.activity_view_task_list);

        // Set the screen title
        setTitle("Task Viewer");

        // Initialize the task list
        tasks = new ArrayList<>();

        // Initialize view
        proceedButton = findViewById(R.id.proceed_btn);
        // titleCard, titleText and locationText are locals here, so no other code can reach them
        // through this activity.
        CardView titleCard = findViewById(R.id.title_card);
        selectedText = findViewById(R.id.selected_text);
        TextView titleText = findViewById(R.id.title_text);
        TextView locationText = findViewById(R.id.location_text);
        recyclerView = findViewById(R.id.recycler_view);
        statusText = findViewById(R.id.status_text);
        cancelButton = findViewById(R.id.cancel_btn);
        cancelLayout = findViewById(R.id.cancel_layout);

        // Hide the text
        selectedText.setVisibility(View.GONE);

        // Get the QR code from parameters
        Bundle extras = getIntent().getExtras();
        // Without extras qrCode stays null, and concatenation then writes "null" into the URL path
        // and into the "qr_code" extra.
        if (extras != null)
            qrCode = extras.getString("qr_code");

        // Set the recycler view type
        recyclerView.setLayoutManager(new LinearLayoutManager(LinearLayout.VERTICAL));

        // Check if it has camera permission
        if (hasCameraPermission(ViewTaskListActivity.this)) {

            // Read the stored user details
            String userId = getStoredValue("userId"), companyId = getStoredValue("companyId");

            // Load the task list from web
            progressDialog = new ProgressDialog(ViewTaskListActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("");
            progressDialog.setMessage("Loading..");
            // Not cancelable, so the back key won't dismiss the spinner while the request is
            // pending.
            progressDialog.setCancelable(false);

            // Show the progress dialog
            progressDialog.show();

            // Prepare URL
            String url = "https://www.tasks-portal.example/classic_mobile/all_open_unit_compliance_list/"
                    + userId + "/0/"
                    + qrCode
                    + "/4";

            // Display the URL on the console
            System.out.println("// Compliance List URL: " + url);

            // Make request to server
            o_2 request =
                new h_2(0, url, null,
                    new ViewTaskListResponseListener(this),
                    new ViewTaskListErrorListener(this));

            // Add the request to the queue with timeout
            request.A = new f_2(5000 * 4);
            m.a(ViewTaskListActivity.this).a(request);

        }

        // Set listeners on proceed button
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Check whether it is select all
                if (proceedButton.getText().toString().equals("Select All")) {

                    // On clicking, show select all state
                    for (int i = 0; i < tasks.size(); i++) {

                        // Get view holder
                        RecyclerView.ViewHolder viewHolder = recyclerView.G(i);
                        // Rows without a holder are skipped and keep their old look.
                        if (viewHolder == null)
                            continue;

                        // Decor
                        (viewHolder.itemView.findViewById(R.id.compliance_layout))
                            .setBackgroundResource(R.drawable.card_selected);
                        (viewHolder.itemView.findViewById(R.id.selected_image))
                            .setVisibility(View.VISIBLE);

                    }

                    // Update the view
                    cancelLayout.setVisibility(View.VISIBLE);
                    proceedButton.setText("Proceed");
                    // Counts every task, not only the decorated rows. With 12 tasks and 5 rows
                    // shown it still reads "12 Tasks Selected".
                    selectedText.setText(tasks.size() + " Tasks Selected");
                    selectedText.setVisibility(View.VISIBLE);

                }

                else {

                    // Both forward branches open EvidenceActivity but with different extras,
                    // "qr_code" or "unit_ids", so the target screen receives only one of them.
                    if (proceedButton.getText().toString().equals("Next")) {

                        // Call to next screen
                        Intent intent = new Intent(ViewTaskListActivity.this, EvidenceActivity.class);

                        // Pass the QR code
                        intent.putExtra("qr_code", qrCode);

                        // Start the activity
                        startActivity(intent);
                    }

                    else if (proceedButton.getText().toString().equals("Back"))
                        finish();

                    else {

                        // Call to next screen
                        Intent intent = new Intent(ViewTaskListActivity.this, EvidenceActivity.class);

                        // Pass the unit ids
                        intent.putExtra("unit_ids", unitIds);

                        // Start the activity
                        startActivity(intent);

                    }
                }
            }
        });

        // Set listeners on cancel button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            // Reverses Select All: it hides the cancel bar, restores the "Select All" label and
            // clears decoration on rows that have a holder.
            @Override
            public void onClick(View view) {

                // Cancel the layout
                cancelLayout.setVisibility(View.GONE);
                proceedButton.setText("Select All");
                selectedText.setVisibility(View.GONE);

                // On clicking, show unselect all state
                for (int i = 0; i < tasks.size(); i++) {

                    // Get view holder
                    RecyclerView.ViewHolder viewHolder = recyclerView.G(i);
                    if (viewHolder == null)
                        continue;

                    // Decor
                    (viewHolder.itemView.findViewById(R.id.compliance_layout))
                        .setBackgroundResource(0);
                    (viewHolder.itemView.findViewById(R.id.selected_image))
                        .setVisibility(View.GONE);

                }

            }
        });

    }

    @Override()
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return (true);

    }

    /**
     * Only action_help is handled here. Other items go to the superclass.
     */
    @Override()
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Get item id
        int id = item.getItemId();

        // Check if it's the call support
        if (id == R.id.action_help) {

            // Build the dialog title and message
            k1.i_2 dialogHeader = new k1.i_2("Contact Support", sb.c_2.CENTER, 7);
            sb.b_2.a_2 dialogMessageBuilder =
                new sb.b_2.a_2("Do you want to contact support?");

            // Make a new action
            qb.c_2.a_2 phoneClickAction = new qb.c_2.a_2() {
                // ACTION_CALL needs CALL_PHONE at runtime. Without it, this tap only requests the
                // permission with code 100, and the user has to choose Call again.
                @Override()
                public void a(rb.a_2 action) {

                    // Update the action
                    ((qb.c_2) action).a();

                    // Check the permission
                    if (z.a_2.a(ViewTaskListActivity.this, Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED)

                        y.a_2.d(ViewTaskListActivity.this, new String[] {
                            Manifest.permission.CALL_PHONE }, 100);

                    else {

                        // Call the support number
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel: +915550100100"));
                        startActivity(intent);

                    }

                }
            };

            // Make new action
            sb.a_2 okButton =
                new sb.a_2("Call", R.drawable.ic_baseline_phone_24, phoneClickAction);

            // Make a new action
            qb.c_2.a_2 errorCallback = new ViewTaskListDialogCancel();

            // Make new action
            sb.a_2 negativeButton =
                new sb.a_2("Cancel", R.drawable.ic_baseline_close_24, errorCallback);

            // Make a new dialog
            qb.f_2 confirmationDialog =
                new qb.f_2(ViewTaskListActivity.this, dialogHeader, dialogMessageBuilder, true, okButton, negativeButton);
            // The method returns true right after b(), marking the item as handled.
            confirmationDialog.b();

            // Return status
            return (true);

        }

        // Call to super method
        else return (super.onOptionsItemSelected(item));

    }

}
