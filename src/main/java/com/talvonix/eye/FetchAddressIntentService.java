/*
 * Reverse-geocodes one Location taken from the Intent and reports the outcome to a ResultReceiver
 * from the same Intent. A found address is sent with code 1 as its address lines joined by the
 * platform line separator; a failure is sent with code 0 and the exception message. The work runs
 * on the IntentService worker thread, so the blocking Geocoder call stays off the main thread.
 */
package com.talvonix.eye;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class FetchAddressIntentService extends IntentService {

    /**
     * Overwritten by every handled intent, so it always points at the receiver of the request
     * being processed.
     */
    public ResultReceiver resultReceiver;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // Without an intent there is no receiver to reply to, so the call ends silently.
        if (intent == null) {
            return;
        }

        resultReceiver = intent.getParcelableExtra("com.talvonix.eye.RECEIVER");
        Location location = intent.getParcelableExtra("com.talvonix.eye.LOCATION_DATA_EXTRA");
        // A missing location ends the request before any geocoding, and no reply of either code is
        // sent.
        if (location == null) {
            return;
        }

        List<Address> addressList = null;
        String errorMessage = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // maxResults 1 asks for the single best match, which is why only element 0 is read
            // below.
            addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

        } catch (Exception exception) {
            // If the lookup returns an empty list without throwing, errorMessage keeps its initial
            // value, and that is what the code-0 reply carries.
            errorMessage = exception.getMessage();
        }

        // result code 0 reports a failure, 1 a resolved address
        if (addressList == null || addressList.isEmpty()) {

            Bundle bundle = new Bundle();
            bundle.putString("com.talvonix.eye.RESULT_DATA_KEY", errorMessage);
            resultReceiver.send(0, bundle);
        } else {
            Address address = addressList.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }

            String lineSeparator = System.getProperty("line.separator");
            // Fails fast if the property is absent, rather than handing null to TextUtils.join.
            Objects.requireNonNull(lineSeparator);
            Bundle bundle = new Bundle();
            bundle.putString("com.talvonix.eye.RESULT_DATA_KEY",
                    TextUtils.join(lineSeparator, addressFragments));
            resultReceiver.send(1, bundle);
        }
    }
}
