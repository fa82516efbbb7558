/*
 * Checks the planned-visits map screen against the server's own lists: markers and title count,
 * the visit sheet's Route and Cancel, the wallet and Claim, Help's call, logout, and the location
 * prompt. Each test first saves a logged-in user and group. It then waits until the map exists and
 * the progress dialog is closed before reading markers. The cancel test changes server data and
 * restores it in finally, so other tests see the same visits.
 */
package com.talvonix.eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.Marker;
import com.talvonix.eye.login.FirstActivity;

import app.callbacks.PlannedEarningsCallback;
import app.callbacks.PlannedVisitsLoadCallback;

import db.CompanyEntry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlannedVisitsTest {

    /** From Home's card, the planned visits' markers and count; visit sheet → Route, Cancel visit; dashboard back. */
    @Test
    public void plannedVisitsRouteAndCancel() throws Exception {
        HomeActivity home = HomeTest.home("101", "73", true);
        home.findViewById(R.id.planned_card).performClick();
        PlannedVisitsActivity planned = Host.next(home, PlannedVisitsActivity.class);
        // The map arrives asynchronously and the visits load behind the progress dialog, so both
        // must be done before markers are read.
        Host.await(() -> planned.map != null && !planned.progressDialog.isShowing());
        String visits = HomeTest.server("get_planned_visits?user_id=101", null);
        // HomeTest.units reduces the server's results and the map's markers to the same form, so
        // the markers must match the server's visits one to one.
        assertEquals(HomeTest.units(new JSONObject(visits).getJSONArray("results")), HomeTest.units(planned.map.getMarkers()));
        assertEquals("Your Planned Visits - " + planned.map.getMarkers().size(), planned.titleText.getText().toString());

        List<Marker> markers = planned.map.getMarkers();
        Marker marker = markers.get(markers.size() - 1);
        // Each marker carries its CompanyEntry as tag, which is what the sheet's fields are
        // compared with.
        CompanyEntry unit = (CompanyEntry) marker.getTag();
        planned.map.performInfoWindowClick(marker);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(unit.unitName, HomeTest.text(sheet, R.id.name_text));
        assertEquals(unit.address, HomeTest.text(sheet, R.id.address_text));
        AutoCompleteTextView remarks = sheet.findViewById(R.id.visit_autocomplete);
        // The remarks field offers 14 fixed reasons, with Office Shifted first.
        assertEquals(14, remarks.getAdapter().getCount());
        assertEquals("Office Shifted", remarks.getAdapter().getItem(0));
        sheet.findViewById(R.id.route_btn).performClick();
        assertFalse(sheet.isShowing());
        Intent route = shadowOf(planned).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // Route closes the sheet and asks for navigation to the unit's latitude and longitude,
        // joined by a comma.
        assertEquals("google.navigation:q=" + unit.latitude + "," + unit.longitude, route.getDataString());

        // The cancel must also remove the visit on the server, checked through a fresh
        // get_planned_visits call.
        try {
            planned.map.performInfoWindowClick(marker);
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
            Host.await(() -> !planned.progressDialog.isShowing());
            assertEquals(unit.unitName + " Visit Cancelled", ShadowToast.getTextOfLatestToast());
            assertFalse(planned.map.getMarkers().contains(marker));
            assertFalse(HomeTest.server("get_planned_visits?user_id=101", null).contains("\"id\":\"" + unit.unitId + "\""));
        } finally {
            // confirm_visit runs even when an assertion fails, putting the cancelled visit back so
            // later tests and runs find the same list.
            HomeTest.server("confirm_visit", "{\"display_user_id\":\"101\",\"unit_id\":\"" + unit.unitId + "\"}");
        }
        planned.findViewById(R.id.dashboard_card).performClick();
        assertTrue(planned.isFinishing());
    }

    /** Wallet sheet and Claim as on Home, Help → Call, profile sheet → Logout. */
    @Test
    public void walletHelpAndLogout() throws Exception {
        PlannedVisitsActivity planned = planned("101", "73");
        HomeTest.walletAndClaim(planned, () -> planned.progressDialog, null);

        // Granting CALL_PHONE before Help lets Call start ACTION_CALL directly.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        planned.helpLayout.performClick();
        HomeTest.click(ShadowDialog.getLatestDialog(), "Call");
        Intent call = shadowOf(planned).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: +15550100100", call.getDataString());

        planned.accountImage.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.logout_btn).performClick();
        // Logout asks first; the Yes in that confirmation is what clears the session.
        HomeTest.click(ShadowDialog.getLatestDialog(), "Yes");
        assertFalse(sheet.isShowing());
        assertEquals("", HomeTest.preference("loginStatus"));
        assertEquals("", HomeTest.preference("userId"));
        assertEquals(FirstActivity.class.getName(), shadowOf(planned).getNextStartedActivity().getComponent().getClassName());
        assertTrue(planned.isFinishing());
    }

    /** Only group 73 sees the wallet card; nothing due disables Claim. */
    @Test
    public void walletRules() {
        PlannedVisitsActivity other = planned("102", "41");
        assertEquals(View.GONE, other.walletCard.getVisibility());
        // With the wallet card gone, the top row's weightSum is 4, checked with zero tolerance.
        assertEquals(4, ((LinearLayout) other.findViewById(R.id.top_linear_layout)).getWeightSum(), 0);

        PlannedVisitsActivity planned = planned("102", "73");
        Dialog sheet = HomeTest.openWallet(planned, () -> planned.progressDialog);
        // User 102 in group 73 has 800 in total and nothing due, so Claim stays disabled.
        assertEquals("Rs. 800", HomeTest.text(sheet, R.id.total_text));
        assertEquals("Rs. 0", HomeTest.text(sheet, R.id.due_text));
        assertFalse(sheet.findViewById(R.id.claim_btn).isEnabled());
    }

    /** Location granted in the system's prompt (a radius tap before it does nothing): the map and the visits load, with no fix yet too. */
    @Test
    public void locationGrantedInThePrompt() throws Exception {
        PlannedVisitsActivity planned = planned("101", "73");
        // Without the permission, the radius tap asks for fine location instead of changing
        // anything.
        planned.findViewById(R.id.radio_5km).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(planned).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is delivered by calling the activity's callback directly, with request code
        // 101 and a granted result.
        planned.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // No GPS fix is ever simulated, so the visits must load without one.
        Host.await(() -> planned.map != null && !planned.progressDialog.isShowing());
        String visits = HomeTest.server("get_planned_visits?user_id=101", null);
        assertEquals(HomeTest.units(new JSONObject(visits).getJSONArray("results")), HomeTest.units(planned.map.getMarkers()));
    }

    /** Visits whose coordinates are no numbers get no marker but are counted; a total that is no number leaves the earnings. */
    @Test
    public void repliesWithoutNumbers() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PlannedVisitsActivity planned = planned("101", "73");
        // The earnings are awaited too, so the last check below sees the loaded text and not a
        // later load.
        Host.await(() -> planned.map != null && !planned.progressDialog.isShowing()
                && planned.walletText.getText().toString().equals("Rs. 2500\nMy earnings"));
        planned.map.clear();
        int counted = planned.plannedVisitCount;
        // Unit 7001 has an empty latitude and gets no marker, while 7003 gets one; both still
        // raise the title's count, from counted to counted + 2.
        new PlannedVisitsLoadCallback(planned).onResponse(new JSONObject().put("results", new JSONArray()
                .put(HomeTest.unit("7001", "", "77.6")).put(HomeTest.unit("7003", "12.98", "77.61"))));
        assertEquals(List.of("7003 12.98,77.61"), HomeTest.units(planned.map.getMarkers()));
        assertEquals("Your Planned Visits - " + (counted + 2), planned.titleText.getText().toString());
        // A null total_amount leaves the earlier earnings text as it was.
        new PlannedEarningsCallback(planned).onResponse(new JSONObject().put("total_amount", JSONObject.NULL));
        assertEquals("Rs. 2500\nMy earnings", planned.walletText.getText().toString());
    }

    private static PlannedVisitsActivity planned(String userId, String groupId) {
        // The user is saved as logged in with the given user and group before the activity is
        // built.
        Host.preferences(RuntimeEnvironment.getApplication(), "loginStatus", "1", "userId", userId, "groupId", groupId);
        return Robolectric.buildActivity(PlannedVisitsActivity.class).setup().get();
    }
}
