/*
 * Covers TaskListActivity and ViewTaskListActivity, both opened with a qr_code extra after signing
 * in and granting the camera. Each screen loads its tasks while progressDialog shows, so tests
 * wait with Host.await until it closes. Row names are then read from the RecyclerView's bound view
 * holders. Proceed works in two presses: the first selects every task and shows the selection bar,
 * and the second opens EvidenceActivity with the same code. TaskListResponseListener and
 * ViewTaskListResponseListener are also called directly with hand-built JSON to test filtering and
 * replies without a result.
 */
package com.talvonix.eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.TaskListResponseListener;
import app.callbacks.ViewTaskListResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    @Before
    public void signIn() {
        Host.preferences(RuntimeEnvironment.getApplication(), "loginStatus", "1", "userId", "101", "groupId", "73");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * The method is generic because both list screens take the code through the same qr_code
     * extra; it returns the built activity as its own type.
     */
    private static <T extends Activity> T open(Class<T> type, String qrCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("qr_code", qrCode);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The task names shown in the list's rows. */
    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // The loop stops at the first position without a bound holder, so only rows that were laid
        // out are listed.
        for (int i = 0; list.findViewHolderForAdapterPosition(i) != null; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) row.findViewById(R.id.task_name_text)).getText().toString());
        }
        return names;
    }

    /** The unit's open Display tasks are listed; Select All, then Proceed opens the evidence screen with the code. */
    @Test
    public void selectAllAndProceedOpensEvidenceWithQrCode() {
        ViewTaskListActivity tasks = open(ViewTaskListActivity.class, "5001");
        // Waiting until the spinner closes means the reply has arrived and the adapter holds the
        // rows.
        Host.await(() -> !tasks.progressDialog.isShowing());
        assertEquals(List.of("Shop front signboard", "In-store counter display"), rows(tasks.recyclerView));

        // With nothing selected, the first press selects every task instead of moving on.
        tasks.proceedButton.performClick();
        assertEquals("2 Tasks Selected", tasks.selectedText.getText().toString());
        assertEquals(View.VISIBLE, tasks.cancelLayout.getVisibility());
        // The second press, with tasks selected, starts the evidence screen.
        tasks.proceedButton.performClick();
        Intent evidence = shadowOf(tasks).getNextStartedActivity();
        assertEquals(EvidenceActivity.class.getName(), evidence.getComponent().getClassName());
        assertEquals("5001", evidence.getStringExtra("qr_code"));
    }

    private static JSONObject task(String unitId, String type, String name) throws Exception {
        JSONObject task = new JSONObject();
        // Every other key gets the filler "x", so only unit_id, type and name differ between the
        // tasks built here.
        for (String key : new String[]{"act_name", "id", "unit_name", "company_type", "due_date", "percentage_completed",
                "status", "risk", "city", "owner", "remarks", "download_path"}) {
            task.put(key, "x");
        }
        return task.put("unit_id", unitId).put("type", type).put("name", name);
    }

    /** Only the scanned unit's tasks of type exactly "Display" are kept; the header and the saved unit show it. */
    @Test
    public void keepsOnlyTheScannedUnitsDisplayTasks() throws Exception {
        TaskListActivity tasks = open(TaskListActivity.class, "5003");
        Host.await(() -> !tasks.progressDialog.isShowing());
        assertEquals(List.of("Glow sign board"), rows(tasks.recyclerView));
        assertEquals("Koramangala Digital", tasks.titleText.getText().toString());
        assertEquals("Bengaluru", tasks.locationText.getText().toString());
        assertEquals(View.VISIBLE, tasks.titleCard.getVisibility());
        assertEquals("Koramangala Digital", tasks.getPreference("unitName"));
        assertEquals("5003", tasks.getPreference("unitId"));

        // A reply holding other units' tasks, which the server stand-in never sends.
        JSONArray reply = new JSONArray().put(task("5004", "Display", "Other unit"))
                .put(task("50031", "Display", "Longer id")).put(task("5003", "display", "Lower case"))
                .put(task("5003", "Display", "Kept"));
        new TaskListResponseListener(tasks).onResponse(new JSONObject().put("result", "Success").put("compliancesList", reply));
        // The earlier row stays and only "Kept" is added, so a second reply appends to the list
        // rather than replacing it.
        assertEquals(List.of("Glow sign board", "Kept"), rows(tasks.recyclerView));

        tasks.proceedButton.performClick();
        // The first press selects all and the second proceeds, and the code carried on is still
        // 5003.
        tasks.proceedButton.performClick();
        assertEquals("5003", shadowOf(tasks).getNextStartedActivity().getStringExtra("qr_code"));
    }

    /** A reply without its result still closes the spinner on both list screens. */
    @Test
    public void replyWithoutResultClosesSpinner() {
        TaskListActivity list = open(TaskListActivity.class, "5003");
        ViewTaskListActivity view = open(ViewTaskListActivity.class, "5003");
        Host.await(() -> !list.progressDialog.isShowing() && !view.progressDialog.isShowing());
        list.progressDialog.show();
        // An empty JSONObject has no result key, yet the listener must still dismiss the spinner.
        new TaskListResponseListener(list).onResponse(new JSONObject());
        assertFalse(list.progressDialog.isShowing());
        view.progressDialog.show();
        new ViewTaskListResponseListener(view).onResponse(new JSONObject());
        assertFalse(view.progressDialog.isShowing());
    }

    /** A unit with no Display task, or one the server doesn't know, shows the status text and Back closes. */
    @Test
    public void nothingFoundLeadsBack() {
        // Both codes must end in the same empty state: the status text is visible and Proceed has
        // become Back.
        for (String qrCode : new String[]{"5004", "9999"}) {
            ViewTaskListActivity tasks = open(ViewTaskListActivity.class, qrCode);
            Host.await(() -> !tasks.progressDialog.isShowing());
            assertEquals(View.VISIBLE, tasks.statusText.getVisibility());
            assertEquals("Back", tasks.proceedButton.getText().toString());
            tasks.proceedButton.performClick();
            // Back finishes the screen and starts nothing.
            assertTrue(tasks.isFinishing());
            assertNull(shadowOf(tasks).getNextStartedActivity());
        }
    }

    private static Button button(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws if no view carries the label; the cast expects the dialog's button.
        return (Button) found.get(0);
    }

    /** Help asks before calling support; Call asks for the phone permission first, then calls. */
    @Test
    public void helpCallsSupport() {
        TaskListActivity tasks = open(TaskListActivity.class, "5001");
        shadowOf(tasks).clickMenuItem(R.id.action_help);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without CALL_PHONE, Call requests that permission instead of calling.
        button(dialog, "Call").performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(tasks).getLastRequestedPermission().requestedPermissions[0]);
        // Clears the queue, so the read after the second try sees only the call intent.
        shadowOf(tasks).clearNextStartedActivities();

        // Once granted, the same Help and Call path places the call directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(tasks).clickMenuItem(R.id.action_help);
        button(ShadowDialog.getLatestDialog(), "Call").performClick();
        Intent call = shadowOf(tasks).getNextStartedActivity();
        // ACTION_CALL dials at once, unlike the scanner's ACTION_DIAL, which is why CALL_PHONE is
        // needed first.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: +915550100100", call.getDataString());
        // The confirmation dialog is dismissed once the call starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
