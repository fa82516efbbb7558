/*
 * Drives HomeActivity under Robolectric against the backend, comparing its map markers, wallet
 * sheet, dialogs and saved session with what the server reports. home saves a signed-in session,
 * and optionally a GPS fix, before building the screen. server reads or restores server state
 * directly, so a test that changes it, like Confirm Visit, undoes the change in finally. units
 * turns both markers and server lists into sorted "id lat,lng" strings, so the two compare
 * regardless of order. walletAndClaim and openWallet take a Supplier for the spinner and read it
 * afresh at each wait.
 */
package com.talvonix.eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.talvonix.eye.login.FirstActivity;

import app.callbacks.CompanyListResponseListener;
import app.callbacks.HomeEarningsCallback;

import db.CompanyEntry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Map centred on the location, open units' markers, earnings, re-zoom, Confirm Visit. */
    @Test
    public void homeShowsOpenUnitsAndConfirmsVisit() throws Exception {
        HomeActivity home = home("101", "73", true);
        // Waits for three things together: the map is ready, loading has finished, and the
        // earnings text has arrived.
        Host.await(() -> home.googleMap != null && !home.progressDialog.isShowing()
                && home.walletText.getText().toString().equals("Rs. 2500\nMy earnings"));
        // The camera centres on the last known GPS fix that home set.
        assertEquals(12.9716, home.googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(77.5946, home.googleMap.getCameraPosition().target.longitude, 1e-9);
        assertEquals(13.0f, home.googleMap.getCameraPosition().zoom, 0);
        // The markers must match the server's current open units exactly, in any order.
        assertEquals(units(new JSONArray(server("get_open_displays", null))), units(home.googleMap.getMarkers()));

        int[] radii = {R.id.radio_5km, R.id.radio_10km, R.id.radio_2km};
        // The expected zoom for each radius: 5 km gives 11, 10 km gives 9, 2 km gives 13. Ending
        // on 2 km returns to the starting zoom.
        float[] zooms = {11.0f, 9.0f, 13.0f};
        for (int i = 0; i < 3; i++) {
            home.findViewById(radii[i]).performClick();
            // Each radius refetches the units, so markers are checked only after the spinner
            // closes.
            Host.await(() -> !home.progressDialog.isShowing());
            assertEquals(zooms[i], home.googleMap.getCameraPosition().zoom, 0);
            assertEquals(units(new JSONArray(server("get_open_displays", null))), units(home.googleMap.getMarkers()));
        }

        // Takes the last marker; its tag carries the CompanyEntry whose fields the sheet must
        // show.
        List<Marker> markers = home.googleMap.getMarkers();
        Marker marker = markers.get(markers.size() - 1);
        CompanyEntry unit = (CompanyEntry) marker.getTag();
        // Confirming changes server state, so finally cancels the visit and the unit is open again
        // for later runs.
        try {
            home.googleMap.performInfoWindowClick(marker);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertEquals(unit.unitName, text(sheet, R.id.name_text));
            assertEquals(unit.address, text(sheet, R.id.address_text));
            // Opening the sheet moves the camera onto the marker, compared exactly.
            assertEquals(marker.getPosition().latitude, home.googleMap.getCameraPosition().target.latitude, 0);
            sheet.findViewById(R.id.confirm_visit_btn).performClick();
            assertFalse(sheet.isShowing());
            Host.await(() -> !home.progressDialog.isShowing());
            assertEquals(unit.unitName + " Visit Confirmed", ShadowToast.getTextOfLatestToast());
            // A confirmed unit loses its marker, and the server lists it among user 101's planned
            // visits.
            assertFalse(home.googleMap.getMarkers().contains(marker));
            assertTrue(server("get_planned_visits?user_id=101", null).contains("\"id\":\"" + unit.unitId + "\""));
        } finally {
            server("cancel_visit", "{\"display_user_id\":\"101\",\"unit_id\":\"" + unit.unitId + "\"}");
        }
    }

    /** Group 73's wallet sheet shows total and due; Claim → confirm → payment request → in progress. */
    @Test
    public void walletSheetClaims() throws Exception {
        HomeActivity home = home("101", "73", false);
        // Runs without a GPS fix, so only the wallet flow is at stake.
        walletAndClaim(home, () -> home.progressDialog, "Payment Initiated");
    }

    /** Only group 73 sees the wallet card; nothing due disables Claim. */
    @Test
    public void walletRules() {
        HomeActivity other = home("102", "41", false);
        // Group 41 hides the wallet card, and the top row's weight sum drops to 4 so the remaining
        // items share the space.
        assertEquals(View.GONE, other.walletCard.getVisibility());
        assertEquals(4, ((LinearLayout) other.findViewById(R.id.top_linear_layout)).getWeightSum(), 0);

        HomeActivity home = home("102", "73", false);
        Dialog sheet = openWallet(home, () -> home.progressDialog);
        assertEquals("Rs. 800", text(sheet, R.id.total_text));
        // User 102 in group 73 has 800 in total and nothing due.
        assertEquals("Rs. 0", text(sheet, R.id.due_text));
        Button claim = sheet.findViewById(R.id.claim_btn);
        assertFalse(claim.isEnabled());
        // A disabled Claim still reads Claim, unlike the in-progress text shown after a claim.
        assertEquals("Claim", claim.getText().toString());
    }

    /** Profile sheet → Logout → Yes clears the session and opens FirstActivity. */
    @Test
    public void logoutClearsSession() {
        HomeActivity home = home("101", "73", false);
        // The account image opens the profile sheet, which shows the saved phone.
        home.accountImage.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("9876543210", text(sheet, R.id.phone_text));
        sheet.findViewById(R.id.logout_btn).performClick();
        // Logout asks first; only Yes clears the session.
        click(ShadowDialog.getLatestDialog(), "Yes");
        // Cleared keys read back as the empty default.
        assertEquals("", preference("loginStatus"));
        assertEquals("", preference("userId"));
        assertEquals("", preference("PhoneNo"));
        assertEquals(FirstActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /** Help → Call dials support once CALL_PHONE is granted (asked for first); Back asks before exit. */
    @Test
    public void helpCallsSupportAndBackAsksToExit() {
        HomeActivity home = home("101", "73", false);
        home.helpLayout.performClick();
        click(ShadowDialog.getLatestDialog(), "Call");
        // Without CALL_PHONE, the first Call asks for it.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // The test expects some intent to be started here, only not a call; a null from
        // getNextStartedActivity would fail it.
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(home).getNextStartedActivity().getAction()));
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.helpLayout.performClick();
        click(ShadowDialog.getLatestDialog(), "Call");
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The expected URI keeps the space after "tel:" exactly.
        assertEquals("tel: +910000000000", call.getDataString());

        home.onBackPressed();
        // Cancel closes the exit question and leaves Home running.
        click(ShadowDialog.getLatestDialog(), "Cancel");
        assertFalse(home.isFinishing());
        home.onBackPressed();
        click(ShadowDialog.getLatestDialog(), "Exit");
        assertTrue(home.isFinishing());
    }

    /** The version check with the saved phone: an installed version below the server's minimum → update dialog. */
    @Test
    public void oldVersionGetsUpdateDialog() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 11;
        home("101", "73", false);
        // The version check runs on its own after start, so the dialog is awaited rather than
        // expected at once.
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.dialog_title_update_app), shadowOf(dialog).getTitle().toString());
    }

    /** Units whose coordinates are no numbers get no marker while the others do; a total that is no number leaves the earnings. */
    @Test
    public void repliesWithoutNumbers() throws Exception {
        HomeActivity home = home("101", "73", true);
        Host.await(() -> home.googleMap != null && !home.progressDialog.isShowing()
                && home.walletText.getText().toString().equals("Rs. 2500\nMy earnings"));
        // Clearing first leaves only the markers from the crafted reply below.
        home.googleMap.clear();
        // The listener is fed directly: 7001 has an empty latitude, 7002 has the text null for
        // both, and only 7003 has numbers.
        new CompanyListResponseListener(home).onResponse(new JSONArray()
                .put(unit("7001", "", "77.6")).put(unit("7002", "null", "null")).put(unit("7003", "12.98", "77.61")));
        // Positions print as doubles, so "12.98" reads 12.98.
        assertEquals(List.of("7003 12.98,77.61"), units(home.googleMap.getMarkers()));
        // A JSON null total must not overwrite the earnings already shown.
        new HomeEarningsCallback(home).onResponse(new JSONObject().put("total_amount", JSONObject.NULL));
        assertEquals("Rs. 2500\nMy earnings", home.walletText.getText().toString());
    }

    /** Location refused: a radius tap has no map to move, and the refusal is not asked again on each return. */
    @Test
    public void withoutLocation() {
        // No permission is granted here, so location stays refused, and this session has no phone.
        Host.preferences(RuntimeEnvironment.getApplication(), "loginStatus", "1", "userId", "101", "groupId", "73");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.radio_5km).performClick();
        // Without location the map is never created, and the radius tap must cope without it.
        assertNull(home.googleMap);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Pausing and resuming would produce a new request if the screen asked again; the same
        // request object shows it did not.
        controller.pause().resume();
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
    }

    /** A server list item {"Company": …} of a unit with the given coordinates. */
    static JSONObject unit(String id, String lat, String lng) throws Exception {
        // Coordinates go in as strings, as the server sends them, so non-numeric text can be
        // tested.
        return new JSONObject().put("Company", new JSONObject().put("id", id).put("lat", lat).put("long", lng)
                .put("address", "Street " + id).put("name", "Unit " + id));
    }

    /** Home of a signed-in user, with a GPS fix at MG Road and location permission when located. */
    static HomeActivity home(String userId, String groupId, boolean located) {
        Application application = RuntimeEnvironment.getApplication();
        Host.preferences(application, "loginStatus", "1", "userId", userId, "groupId", groupId, "PhoneNo",
                userId.equals("101") ? "9876543210" : "9123456780");
        if (located) {
            shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(12.9716);
            fix.setLongitude(77.5946);
            // The fix is time-stamped now, so it is current when the screen reads it.
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        // setup takes the screen through create, start and resume.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** User 101's wallet sheet matches the server; Claim is sent when the server still allows it. */
    static void walletAndClaim(Activity activity, Supplier<ProgressDialog> spinner, String toast) throws Exception {
        // The server decides whether a claim is still open: status "0" allows it. If an earlier
        // run has claimed, it stays closed and only the disabled state is checked.
        boolean claimable = new JSONObject(server("get_wallet_info", "{\"user_id\":\"101\"}"))
                .getString("transaction_status").equals("0");
        Dialog sheet = openWallet(activity, spinner);
        assertEquals("Rs. 2500", text(sheet, R.id.total_text));
        assertEquals("Rs. 1200", text(sheet, R.id.due_text));
        Button claim = sheet.findViewById(R.id.claim_btn);
        assertEquals(claimable, claim.isEnabled());
        if (claimable) {
            claim.performClick();
            click(ShadowDialog.getLatestDialog(), "Confirm");
            Host.await(() -> !spinner.get().isShowing());
            // A null toast skips the message check.
            if (toast != null) {
                assertEquals(toast, ShadowToast.getTextOfLatestToast());
            }
        }
        // Reopened after any claim, the sheet shows Claim disabled as in progress.
        claim = openWallet(activity, spinner).findViewById(R.id.claim_btn);
        assertFalse(claim.isEnabled());
        assertEquals("Transaction is in Progress", claim.getText().toString());
    }

    static Dialog openWallet(Activity activity, Supplier<ProgressDialog> spinner) {
        activity.findViewById(R.id.wallet_card).performClick();
        // The spinner is read through the Supplier at each check, so a dialog the click creates is
        // the one waited on.
        Host.await(() -> !spinner.get().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text containing the word, ignoring case, so the exact
        // comparison below picks the right button.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        // Fails the test when no button has exactly this text.
        throw new AssertionError("no button " + text);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The units the markers stand for: id and position. */
    static List<String> units(List<Marker> markers) throws Exception {
        List<String> units = new ArrayList<>();
        for (Marker marker : markers) {
            // Coordinates print as Java doubles, matching the parsed server strings.
            units.add(((CompanyEntry) marker.getTag()).unitId + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        // Sorted so that marker order and server order do not matter.
        Collections.sort(units);
        return units;
    }

    /** The units of a server list of {"Company": …}: id and position. */
    static List<String> units(JSONArray list) throws Exception {
        List<String> units = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject unit = list.getJSONObject(i).getJSONObject("Company");
            // Parsing and then printing normalises the server's text, so "12.9800" becomes 12.98,
            // like the marker's double.
            units.add(unit.getString("id") + " " + Double.parseDouble(unit.getString("lat")) + "," + Double.parseDouble(unit.getString("long")));
        }
        Collections.sort(units);
        return units;
    }

    /** Asks the server stand-in directly (its state now, or restoring it): GET, or POST of JSON. */
    static String server(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://www.backend.example/display/" + path).openConnection();
        if (json != null) {
            // setDoOutput turns the request into a POST carrying the JSON body; without a body it
            // stays a GET.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reads the whole reply as UTF-8; an error status makes getInputStream throw, which fails
        // the caller.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String preference(String key) {
        // Missing keys read as the empty string.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(base.BaseActivity.PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }
}
