package com.talvonix.eye;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bb.BaseActivity;

import e.AppBootstrap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import q2.e_2;

public class SuccessActivity extends BaseActivity {

    public ImageView animationImage;
    public TextView unitIdText,unitNameText,locationText,dateText;
    public Button exitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       AppBootstrap.init();

        setContentView(R.layout.activity_success);

        getHelper().setup();

        animationImage = findViewById(R.id.animation_image);
        unitIdText = findViewById(R.id.unit_id_text);
        unitNameText = findViewById(R.id.unit_name_text);
        locationText = findViewById(R.id.location_text);
        dateText = findViewById(R.id.date_text);
        exitButton = findViewById(R.id.exit_btn);

        // Plays the success animation in animationImage.
        com.bumptech.glide.b_2.b(this).v_2
                .c(this).l()
                .C(R.drawable.success_animation)
                .B(new e_2<l2.c_2>() {
                    @Override
                    public void b(Object resource) {
                        l2.c_2 drawable = (l2.c_2) resource;
                        drawable.w = 1;
                        ShowVisibleTask callback = new ShowVisibleTask(this);
                        // The list may still be null here, so it is created before the first add.
                        if (drawable.A == null) {
                            drawable.A = new ArrayList<>();
                        }
                        drawable.A.add(callback);
                    }
                    @Override
                    public void c() {
                    }
                })
                .A(animationImage);

        // 12-hour clock with an AM/PM marker; month name and marker follow the device locale.
        @SuppressLint("SimpleDateFormat") String date = new SimpleDateFormat("dd MMM yyyy, hh:mm:ss a", Locale.getDefault()).format(new Date());

        // These values are shown exactly as stored in preferences, with no fallback for empty
        // ones.
        unitIdText.setText("Unit Id: " + getPref("unitId"));
        unitNameText.setText("Unit Name: " + getPref("unitName"));
        locationText.setText("Location: " + getPref("unitLocation"));
        dateText.setText("Date: " + date);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes every activity below this one in the task, not just this
                // screen.
                finishAffinity();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes only this activity. finishAffinity then also closes the ones beneath it,
        // so back leaves the app's task instead of returning to the previous screen.
        finishAffinity();
    }
}
