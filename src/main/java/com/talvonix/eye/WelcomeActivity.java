package com.talvonix.eye;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * Entry screen with the action bar hidden. The start button opens LanguageActivity.
 */
public class WelcomeActivity extends AppCompatActivity {

    public ImageView welcomeImage;

    /** Called when the activity is first created. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Call to super method
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Set the welcome screen
        setContentView(R.layout.activity_welcome);

        // Hide the action bar
        getSupportActionBar().hide();

        // Initialize the image view
        welcomeImage = findViewById(R.id.welcome_image);
        TextView welcomeText = findViewById(R.id.welcome_text);
        Button startBtn = findViewById(R.id.start_btn);

        // Set a click listener on the start button
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Go on to the next screen
                Intent intent = new Intent(WelcomeActivity.this, LanguageActivity.class);
                // This screen is not finished, so going back from LanguageActivity returns here.
                WelcomeActivity.this.startActivity(intent);

            }
        });

        // Set an image on the image view
        Glide.with(getApplicationContext()).load(R.drawable.first_image).into(welcomeImage);

    }

}
