/*
 * Stand-in for Dexter (com.karumi:dexter 5, an Android archive), over the framework permission
 * calls: checks the permission, asks for it when it is not held, and tells the listener whether
 * it was granted or denied. The answer to a request is read when the activity comes back to the
 * front, which it does once the system's permission dialog closes.
 */
package com.karumi.dexter;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public final class Dexter {

    private static final int PERMISSION_REQUEST_CODE = 42;

    private final Activity activity;
    private String permission;
    private PermissionListener listener;

    private Dexter(Activity activity) {
        this.activity = activity;
    }

    public static Dexter withActivity(Activity activity) {
        return new Dexter(activity);
    }

    public Dexter withPermission(String permission) {
        this.permission = permission;
        return this;
    }

    public Dexter withListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            report();
        } else if (activity.shouldShowRequestPermissionRationale(permission)) {
            listener.onPermissionRationaleShouldBeShown(new PermissionRequest(permission), this::requestPermission);
        } else {
            requestPermission();
        }
    }

    private void requestPermission() {
        // The answer is read on the next resume, while Dexter reads the permission result in its
        // own activity.
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                activity.unregisterActivityLifecycleCallbacks(this);
                report();
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
            }
        });
        activity.requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
    }

    private void report() {
        PermissionRequest request = new PermissionRequest(permission);
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted(new PermissionGrantedResponse(request));
        } else {
            listener.onPermissionDenied(new PermissionDeniedResponse(request));
        }
    }
}
