package com.talvonix.eye;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import bb.BaseActivity;

import com.talvonix.eye.login.FirstActivity;

import e.AppBootstrap;

public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       AppBootstrap.init();

        setContentView(R.layout.activity_splash);

        getHelper().setup();

        // The Handler binds to the thread running onCreate. Routing happens after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                // Only the exact value "1" counts for either flag; anything else, including "",
                // takes the other branch.
                if (getPref("introView").equals("1")) {
                    if (getPref("loginStatus").equals("1")) {
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                    } else {
                        intent = new Intent(SplashActivity.this, FirstActivity.class);
                    }
                } else {
                    intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                }
                startActivity(intent);
                // Finishing keeps the splash out of the back stack.
                finish();
            }
        }, 3000);
    }

}
