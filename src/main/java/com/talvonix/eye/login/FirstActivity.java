/*
 * Shows the entry screen, where three cards lead to phone login, email login or registration. Each
 * card starts its activity on top of this one without finishing it, so back returns here. Glide
 * loads the welcome drawable into the image view.
 */
package com.talvonix.eye.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import base.BaseActivity;

import com.talvonix.eye.R;
import com.talvonix.eye.register.RegisterActivity;

public class FirstActivity extends BaseActivity {
    public ImageView welcomeImage;
    public CardView phoneCard, emailCard, registerCard;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_first);
        getSupportActionBar().hide();

        welcomeImage = findViewById(R.id.welcome_image);
        phoneCard = findViewById(R.id.phone_card);
        emailCard = findViewById(R.id.email_card);
        registerCard = findViewById(R.id.register_card);

        // Uses the application context, so the image load is not tied to this activity's
        // lifecycle.
        Glide.with(getApplicationContext()).load(R.drawable.first_image).into(welcomeImage);

        phoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity stays on the back stack, so leaving the started screen returns
                // here.
                Intent intent = new Intent(FirstActivity.this, PhoneLoginActivity.class);
                startActivity(intent);
            }
        });

        emailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstActivity.this, EmailLoginActivity.class);
                startActivity(intent);
            }
        });

        registerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
    }
}
