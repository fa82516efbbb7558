/*
 * Plays the device's, the camera app's and the phone owner's part in Robolectric tests, and waits
 * for work the app finishes later. await drives the main looper until a condition holds, and
 * otpSentTo builds on it. next and takePhoto consume the intents an activity recorded, so each
 * start or request is answered once. SMS inboxes are files under .backend/sms named by phone
 * number: emptyInbox runs before a request and otpSentTo after it. Retrofit's platform is fixed in
 * the static initializer, so it takes effect only if Host loads before Retrofit's platform class
 * is first initialized.
 */
package com.talvonix.eye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part in a test run (what the device, its camera and the phone's owner do), and the
 * waiting that the app's calls to the server stand-in need.
 */
final class Host {

    static {
        // On a device Retrofit sees the Dalvik VM and answers on the main thread, as the app
        // expects; its platform is chosen once, when the class is first loaded.
        String vm = System.getProperty("java.vm.name");
        // Class.forName initializes the class, so its one-time platform choice runs now, while the
        // property reads Dalvik; the finally block puts the real name back for all other code.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private Host() {
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs the callbacks that background work has posted to the main thread,
            // so a condition that depends on them can turn true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition that holds on the
            // last pass still passes; the 20 ms sleep lets background threads progress between
            // passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Saves preferences as the app's own screens would have (key, value, key, value…). */
    static void preferences(Context context, String... keysAndValues) {
        android.content.SharedPreferences.Editor editor =
                context.getSharedPreferences(base.BaseActivity.PREFERENCES, Context.MODE_PRIVATE).edit();
        // Arguments go in pairs; an odd count throws ArrayIndexOutOfBoundsException on the last
        // key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // commit writes synchronously, so an activity built right after reads these values.
        editor.commit();
    }

    /** Starts the activity that the given one started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call sees
        // the start after it, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // Building with the recorded intent hands its extras to the new screen; setup runs it
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Installs a camera app, so that the image capture intent resolves. */
    static void installCamera(Context context) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.camera";
        info.activityInfo.name = "com.example.camera.Capture";
        // Registers an activity of another package for ACTION_IMAGE_CAPTURE, so a package manager
        // query for that intent returns it.
        shadowOf(context.getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), info);
    }

    /** Answers the app's last camera request: a photo written to the file it asked for. */
    static void takePhoto(Activity activity) throws Exception {
        takePhoto(activity, activity, grayPhoto());
    }

    /** The camera's plain photo: 320 × 240, gray. */
    static Bitmap grayPhoto() {
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        return photo;
    }

    /** The same with the given photo, answered to the screen that is there when the camera is done (recreated, say). */
    static void takePhoto(Activity asked, Activity answered, Bitmap photo) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(asked).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to the Uri the request named in EXTRA_OUTPUT before the result is
        // delivered, so the result needs no data of its own.
        try (OutputStream out = answered.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result goes to answered, which may be a newer instance than the one that asked, as
        // after a recreation.
        shadowOf(answered).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    /** Empties the phone's inbox, so that the next OTP read is a new one. */
    static void emptyInbox(String phone) throws Exception {
        // Deleting the file makes otpSentTo wait for the next SMS instead of reading an old one.
        Files.deleteIfExists(Paths.get(".backend", "sms", phone));
    }

    /** The OTP in the last SMS that the SMS service delivered to the phone. */
    static String otpSentTo(String phone) throws Exception {
        Path inbox = Paths.get(".backend", "sms", phone);
        await(() -> Files.exists(inbox));
        // Takes the first run of four digits anywhere in the file.
        Matcher otp = Pattern.compile("\\d{4}").matcher(new String(Files.readAllBytes(inbox), StandardCharsets.UTF_8));
        if (!otp.find()) {
            throw new AssertionError("no OTP in the SMS to " + phone);
        }
        return otp.group();
    }
}
