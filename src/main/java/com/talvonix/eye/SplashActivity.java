/*
 * Shows the splash layout for 3 seconds and then opens the next screen based on two preference
 * flags. If introView is not "1", it opens WelcomeActivity. Otherwise it opens HomeActivity when
 * loginStatus is "1" and FirstActivity for any other value.
 */
package com.talvonix.eye;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import base.BaseActivity;

import com.talvonix.eye.login.FirstActivity;

import androidx.appcompat.app.AppCompatDelegate;

public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        setContentView(R.layout.activity_splash);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The Handler is bound to the main thread, so the Runnable runs there after 3000 ms.
        // finish() then takes the splash off the back stack, so back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (getPref("introView").equals("1")) {
                    if (getPref("loginStatus").equals("1")) {
                        intent = new Intent(SplashActivity.this, HomeActivity.class);
                    } else {
                        intent = new Intent(SplashActivity.this, FirstActivity.class);
                    }
                } else {
                    intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }, 3000);
    }

}
