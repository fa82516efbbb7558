/*
 * Replaces Geocoder lookups with a fixed answer or failure held in static fields, so every
 * Geocoder in a test gets the same result, and @Resetter clears both between tests. fix feeds a
 * GPS fix to an activity. It then runs the address service that the activity started on the test
 * thread and idles the main looper so the service's results are delivered.
 */
package com.talvonix.eye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The host's location part: the Geocoder's answer for every Geocoder (a shadow declared with
 * {@code @Config(shadows = HostLocation.class)}), and a GPS fix whose address lookup the system runs.
 */
@Implements(Geocoder.class)
public class HostLocation {

    static List<Address> answer = Collections.emptyList();
    static String failure;

    /** Answers every later lookup with one address of the given lines. */
    static void answer(String... lines) {
        Address address = new Address(Locale.getDefault());
        for (int i = 0; i < lines.length; i++) {
            address.setAddressLine(i, lines[i]);
        }
        answer = Collections.singletonList(address);
        // Clearing the failure lets answer follow a fail; fail alone leaves the earlier answer in
        // place.
        failure = null;
    }

    /** Makes every later lookup fail as a Geocoder without its service does. */
    static void fail(String message) {
        failure = message;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (failure != null) {
            throw new IOException(failure);
        }
        return answer;
    }

    @Resetter
    public static void reset() {
        answer = Collections.emptyList();
        failure = null;
    }

    /** A GPS fix reaches the activity; the address service it then starts is run as the system would. */
    static void fix(Activity activity, double latitude, double longitude) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        // Idling runs the activity's location listener, whose started service is read back below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedService();
        if (intent == null) {
            throw new AssertionError("no address lookup started");
        }
        // onHandleIntent is called directly on the test thread, so the lookup finishes before the
        // next line; the second idle delivers what it posted back to the main thread.
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
