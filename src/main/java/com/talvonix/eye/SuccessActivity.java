/*
 * Confirmation screen that plays a success GIF once and fills in the unit id, name and location
 * from preferences, with the current time as the date. Glide loads the animation into
 * animationImage and reports to ViewUpdater. ViewUpdater limits the GIF to a single loop and
 * registers a ShowVisibleTask as its animation callback. Both the exit button and back call
 * finishAffinity.
 */
package com.talvonix.eye;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SuccessActivity extends BaseActivity {

    public ImageView animationImage;
    public TextView unitIdText,unitNameText,locationText,dateText;
    public Button exitButton;
    /** Hidden by the layout until the success animation has played. */
    public View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        setContentView(R.layout.activity_success);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        animationImage = findViewById(R.id.animation_image);
        unitIdText = findViewById(R.id.unit_id_text);
        unitNameText = findViewById(R.id.unit_name_text);
        locationText = findViewById(R.id.location_text);
        dateText = findViewById(R.id.date_text);
        exitButton = findViewById(R.id.exit_btn);
        contentView = findViewById(R.id.content_view);

        // asGif() makes Glide decode a GifDrawable, the resource type that ViewUpdater's listener
        // is declared for.
        Glide.with(this)
                .asGif()
                .load(R.drawable.success_animation)
                .listener(new ViewUpdater(this))
                .into(animationImage);

        // This pattern gives a 12-hour clock with an AM/PM marker and a short month name in the
        // default locale. The time is taken once, when the screen is created, not when it is
        // shown.
        @SuppressLint("SimpleDateFormat") String date = new SimpleDateFormat("dd MMM yyyy, hh:mm:ss a", Locale.getDefault()).format(new Date());

        unitIdText.setText("Unit Id: " + getPref("unitId"));
        unitNameText.setText("Unit Name: " + getPref("unitName"));
        locationText.setText("Location: " + getPref("unitLocation"));
        dateText.setText("Date: " + date);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });

    }

    /**
     * super.onBackPressed() finishes this activity, and finishAffinity() then also finishes the
     * activities below it in the task that share its affinity, so back does not return to the
     * previous screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
    }

    /**
     * Listener of the success animation: plays it once, then ShowVisibleTask shows the content.
     */
    public static final class ViewUpdater implements RequestListener<GifDrawable> {

        public final SuccessActivity activity;

        public ViewUpdater(SuccessActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                       DataSource dataSource, boolean isFirstResource) {
            // A loop count of 1 stops the GIF after one play, which lets the end-of-animation
            // callback fire; with endless looping the animation would never end.
            resource.setLoopCount(1);
            ShowVisibleTask callback = new ShowVisibleTask(this);
            resource.registerAnimationCallback(callback);
            // Returning false lets Glide still set the drawable on the ImageView target as usual.
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target,
                                    boolean isFirstResource) {
            // Returning false leaves the failure to Glide's default handling, and no animation
            // callback is registered on this path.
            return false;
        }
    }
}
