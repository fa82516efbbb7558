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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import db.ComplianceTask;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import app.callbacks.TaskListResponseListener;
import app.callbacks.TaskListErrorListener;

import action.Action;

import dialog.ActionItem;
import dialog.ConfirmationDialog;

import header.DialogHeader;

import java.util.ArrayList;

import model.Alignment;
import model.DialogButton;
import model.DialogContent;

import org.json.JSONObject;

/**
 * Screen listing compliance tasks for one scanned QR code. The proceed button's label drives a
 * select-all and proceed flow.
 */
public class TaskListActivity extends BaseActivity {

    /**
     * Starts empty in onCreate. The select-all count and both row loops go over it, so until it is
     * filled they do nothing and the count reads 0.
     */
    public ArrayList<ComplianceTask> tasks;

    public TextView titleText, locationText, statusText, selectedText;
    public CardView titleCard;
    public Button proceedButton, cancelButton;
    public LinearLayout cancelLayout;
    public RecyclerView recyclerView;
    /**
     * qrCode stays null when the launching intent carries no extras.
     */
    public String qrCode, unitIds = "";
    public ProgressDialog progressDialog;
    public static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Views must be bound before the listeners below are set, because the listeners read these
     * fields directly.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Call to screen and initialize view
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_task_list);
        tasks = new ArrayList<>();

        // Initialize view
        proceedButton = findViewById(R.id.proceed_btn);
        titleCard = findViewById(R.id.title_card);
        selectedText = findViewById(R.id.selected_text);
        titleText = findViewById(R.id.title_text);
        locationText = findViewById(R.id.location_text);
        recyclerView = findViewById(R.id.recycler_view);
        statusText = findViewById(R.id.status_text);
        cancelButton = findViewById(R.id.cancel_btn);
        cancelLayout = findViewById(R.id.cancel_layout);

        // Hide the text
        selectedText.setVisibility(View.GONE);

        // Get the QR code from parameters
        Bundle extras = getIntent().getExtras();
        // Without extras qrCode stays null, and string concatenation then puts the text "null"
        // into the URL path.
        if (extras != null)
            qrCode = extras.getString("qr_code");

        // Set the recycler view type
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Set the screen title
        setTitle("Display Tasks");

        // Check if it has camera permission
        if (hasCameraPermission(TaskListActivity.this)) {

            // Read the stored user details
            String userId = getStoredValue("userId"), companyId = getStoredValue("companyId");

            // Load the task list from web
            progressDialog = new ProgressDialog(TaskListActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("");
            progressDialog.setMessage("Loading Tasks..");
            // Not cancelable, so the back key won't dismiss the spinner while the request is
            // pending.
            progressDialog.setCancelable(false);

            // Show the progress dialog
            progressDialog.show();

            // Prepare URL
            String url = "https://www.tasks-portal.example/classic_mobile/all_open_unit_compliance_list/"
                    + userId + "/0/" + qrCode + "/4";

            // Display the URL on the console
            System.out.println("// Compliance List URL: " + url);

            // Make request to server
            Request<JSONObject> request =
                new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                    new TaskListResponseListener(this),
                    new TaskListErrorListener(this));

            // Add the request to the queue with timeout
            request.setRetryPolicy(new DefaultRetryPolicy(5000 * 4, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(TaskListActivity.this).add(request);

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
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                        // Rows without a holder are skipped and keep their old look. Only the
                        // selected-count text covers them.
                        if (viewHolder == null)
                            continue;

                        // Décor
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

                else if (proceedButton.getText().toString().equals("Back"))
                    finish();

                else {

                    // Call to next screen
                    Intent intent = new Intent(TaskListActivity.this, EvidenceActivity.class);

                    // Pass the QR code
                    intent.putExtra("qr_code", qrCode);

                    // Start the activity
                    startActivity(intent);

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
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder == null)
                        continue;

                    // Décor
                    (viewHolder.itemView.findViewById(R.id.compliance_layout))
                        .setBackgroundResource(0);
                    (viewHolder.itemView.findViewById(R.id.selected_image))
                        .setVisibility(View.GONE);

                }

            }
        });

    }

    /**
     * Always returns true so the menu is shown.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return (true);

    }

    /**
     * Only action_help is handled here. Other items go to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Get item id
        int id = item.getItemId();

        // Check if it's the call support
        if (id == R.id.action_help) {

            // Build the dialog title and message
            DialogHeader dialogHeader = new DialogHeader("Contact Support", Alignment.CENTER, 7);
            DialogContent.DialogMessageBuilder dialogMessageBuilder =
                new DialogContent.DialogMessageBuilder("Do you want to contact support?");

            // Make a new action
            ActionItem.ActionListener phoneClickAction = new ActionItem.ActionListener() {
                // ACTION_CALL needs CALL_PHONE at runtime, so the call is placed only when that
                // permission is already granted. Without it, this tap just requests the permission
                // with code 100, and the user has to choose Call again.
                @Override
                public void onAction(Action action) {

                    // Update the action
                    ((ActionItem) action).perform();

                    // Check the permission
                    if (ContextCompat.checkSelfPermission(TaskListActivity.this, Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED)

                        ActivityCompat.requestPermissions(TaskListActivity.this, new String[] {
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
            DialogButton okButton =
                new DialogButton("Call", R.drawable.ic_baseline_phone_24, phoneClickAction);

            // Make a new action
            ActionItem.ActionListener cancelAction = new TaskListDialogCancel();

            // Make new action
            DialogButton negativeButton =
                new DialogButton("Cancel", R.drawable.ic_baseline_close_24, cancelAction);

            // Make a new dialog
            ConfirmationDialog confirmationDialog =
                    new ConfirmationDialog(TaskListActivity.this, dialogHeader, dialogMessageBuilder, true, okButton, negativeButton);
            // The method returns true right after show(), marking the item as handled.
            confirmationDialog.show();

            // Return status
            return (true);

        }

        // Call to super method
        else return (super.onOptionsItemSelected(item));

    }

}
