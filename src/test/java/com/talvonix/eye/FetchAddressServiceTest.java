/*
 * Runs FetchAddressIntentService synchronously under the location shadow, which sets the
 * geocoder's answer or failure, and reads the result through an Answer receiver. lookUp builds the
 * intent as the screens do. The last test sends a fix to SelfiActivity to see how a screen
 * presents a failure.
 */
package com.talvonix.eye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostLocation.class)
public class FetchAddressServiceTest {

    /** The Geocoder's address lines come back joined, with code 1. */
    @Test
    public void addressLinesSentBack() {
        HostLocation.answer("14 MG Road", "Bengaluru 560001");
        Answer answer = lookUp(12.9756, 77.6050);
        assertEquals(1, answer.code);
        // The lines are separated by the platform's line separator.
        assertEquals("14 MG Road" + System.lineSeparator() + "Bengaluru 560001", answer.text);
    }

    /** A Geocoder error, or no address, comes back with code 0; a screen shows the error as a toast. */
    @Test
    public void failuresSentBackWithCodeZero() {
        HostLocation.fail("Service not Available");
        Answer answer = lookUp(12.9756, 77.6050);
        assertEquals(0, answer.code);
        assertEquals("Service not Available", answer.text);

        // With no answer set, this point gets no address: code 0 with empty text.
        HostLocation.reset();
        answer = lookUp(0.5, 0.5);
        assertEquals(0, answer.code);
        assertEquals("", answer.text);

        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SelfiActivity selfi = Robolectric.buildActivity(SelfiActivity.class).setup().get();
        HostLocation.fail("Service not Available");
        // The fix reaches the screen, which asks the service; the failure text becomes a toast and
        // the address stays empty.
        HostLocation.fix(selfi, 12.9756, 77.6050);
        assertEquals("Service not Available", ShadowToast.getTextOfLatestToast());
        assertEquals("", selfi.address);
    }

    /** Starts the service as the screens do and returns what came back. */
    private static Answer lookUp(double latitude, double longitude) {
        Location location = new Location("providerNA");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Answer answer = new Answer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FetchAddressIntentService.class)
                .putExtra("com.talvonix.eye.RECEIVER", answer)
                .putExtra("com.talvonix.eye.LOCATION_DATA_EXTRA", location);
        // create() runs the service's setup, then onHandleIntent is called on this thread, so the
        // Answer is filled before lookUp returns.
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().get().onHandleIntent(intent);
        return answer;
    }

    static final class Answer extends ResultReceiver {
        /**
         * A code of -1 means no result arrived.
         */
        int code = -1;
        String text;

        Answer() {
            // With no Handler, ResultReceiver runs onReceiveResult directly inside send on the
            // sender's thread, which keeps lookUp synchronous.
            super(null);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            code = resultCode;
            // A missing key leaves text null.
            text = resultData.getString("com.talvonix.eye.RESULT_DATA_KEY");
        }
    }
}
