/*
 * Base class for the app's activities. Every screen stores its session and settings as strings in
 * one private SharedPreferences file, and the several alias getters and setters all use that same
 * file. The class also gives a connectivity check and a camera permission check. When the screen
 * is destroyed, it ends a location request that a subclass left in locationCallback.
 */
package base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

/**
 * Base of the app's screens: the saved session and settings, the network check and the camera
 * permission.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The single file name means that a value saved by one screen is read by every other screen.
     */
    public static final String PREFERENCES = "talvonix_eye";

    /** A screen's one-shot location request, ended with the screen when no fix came. */
    public LocationCallback locationCallback;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationCallback != null) {
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
        }
    }

    /** Saves a value under the key in the app's one preferences file. */
    public void savePreference(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background. A
        // following getPreference therefore already sees the new value.
        getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The value saved under the key, or "" when none is. */
    public String getPreference(String key) {
        SharedPreferences preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    /**
     * These aliases and the ones below only forward to savePreference or getPreference, so they
     * share the same file and the same "" default.
     */
    public void savePref(String key, String value) { savePreference(key, value); }

    public void storeValue(String key, String value) { savePreference(key, value); }

    public void saveString(String key, String value) { savePreference(key, value); }

    public String getPref(String key) { return getPreference(key); }

    public String getSavedValue(String key) { return getPreference(key); }

    public String getStoredValue(String key) { return getPreference(key); }

    public String getSavedString(String key) { return getPreference(key); }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network when this is null, and then the method answers false.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isOnline(Context context) { return isNetworkAvailable(context); }

    /** True when the camera may be used; otherwise asks for it (request code 100) and answers false. */
    public boolean hasCameraPermission(Activity activity) {
        // When permission is not yet granted, the request goes to the given activity. Its
        // onRequestPermissionsResult receives request code 100, and the caller must try again from
        // there.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 100);
        return false;
    }
}
