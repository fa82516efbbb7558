/*
 * Shows a localized how-to screen with five numbered steps, a demo-video link and an
 * acknowledgment button, then routes the user on according to how the screen was opened. onCreate
 * binds the views and picks one of five hard-coded text sets by matching the string stored under
 * "myLanguage" (which LanguageActivity writes) against exact language names. It then attaches
 * three click listeners. The "logged_in" extra decides what the button does: "1" only closes this
 * screen, and any other value records "introView" as "1" and opens FirstActivity. Both the
 * underlined sixth text and the video layout open VideoActivity.
 */
package com.talvonix.eye;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.talvonix.eye.login.FirstActivity;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Inherits the getPref and savePref helpers used here from BaseActivity or its ancestors, since
 * neither is defined in this class.
 */
public class IntroActivity extends BaseActivity {

    /**
     * Starts as "0" so that an intent without extras takes the first-run path in the button
     * listener. It is overwritten with the "logged_in" extra whenever the intent carries an extras
     * bundle.
     */
    public String loggedIn = "0";

    public TextView titleText;
    public TextView subTitleText;

    /**
     * The first five views hold the numbered instructions. The sixth is not a step: it is reused
     * as an underlined, clickable link to the demo video.
     */
    public TextView step1Text;
    public TextView step2Text;
    public TextView step3Text;
    public TextView step4Text;
    public TextView step5Text;
    public TextView step6Text;

    /**
     * A second tap target for the demo video, opening the same VideoActivity as step6Text.
     */
    public LinearLayout videoLayout;

    /**
     * Its label is set per language branch below. Its click behaviour is decided from loggedIn
     * when it is tapped, not when the screen is created.
     */
    public Button understoodButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setContentView so that vector drawables referenced by the inflated
        // layout load through the compat path.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        setContentView(R.layout.activity_intro);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras returns null when the starting intent has no extras, as when
        // LanguageActivity's continue button opens this screen. In that case loggedIn stays "0".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            loggedIn = extras.getString("logged_in");
        }

        titleText = findViewById(R.id.title_text);
        subTitleText = findViewById(R.id.sub_title_text);

        videoLayout = findViewById(R.id.video_layout);

        step1Text = findViewById(R.id.step1_text);
        step2Text = findViewById(R.id.step2_text);
        step3Text = findViewById(R.id.step3_text);
        step4Text = findViewById(R.id.step4_text);

        step5Text = findViewById(R.id.step5_text);
        step6Text = findViewById(R.id.step6_text);

        understoodButton = findViewById(R.id.understood_btn);

        // Debug print of the stored language name to standard output, which Android routes to
        // logcat.
        System.out.println("// Language: " +  getPref("myLanguage"));

        // Each branch compares the stored name with an exact, case-sensitive string that
        // LanguageActivity saves. If none matches, the views keep the text from the inflated
        // layout. Every branch fills the same eight views, so adding a language needs a complete
        // branch here and a matching card in LanguageActivity.
        if (getPref("myLanguage").equals("English")) {
            titleText.setText("How to use the\nAcme Lens app");
            subTitleText.setText("Steps");
            step1Text.setText("1. Scan the QR code from the display document");
            step2Text.setText("2. Select all tasks");
            step3Text.setText("3. Capture the evidence photo");
            step4Text.setText("4. Submit the audit");
            step5Text.setText("5. After submitting all the audits, submit for the branch manager\u2019s acknowledgment");

            step6Text.setText("Click to watch app demo video");
            // OR-ing the underline flag into the current paint flags keeps any flags already set
            // instead of replacing them. Every branch repeats this call, so the underline appears
            // only when one of the five names matched.
            step6Text.setPaintFlags(step6Text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            understoodButton.setText("I understood");
        } else if (getPref("myLanguage").equals("Hindi")) {
            // The non-English branches hold their text as Unicode escapes. Their titles are a
            // single line, whereas the English title breaks with a newline.
            titleText.setText("Acme Lens \u090f\u092a\u094d\u0932\u0940\u0915\u0947\u0936\u0928 \u0915\u093e \u0909\u092a\u092f\u094b\u0917 \u0915\u0948\u0938\u0947 \u0915\u0930\u0947\u0902");
            subTitleText.setText("\u0915\u0926\u092e");
            step1Text.setText("1. \u0926\u0938\u094d\u0924\u093e\u0935\u0947\u091c\u093c \u0938\u0947 QR \u0915\u094b\u0921 \u0938\u094d\u0915\u0948\u0928 \u0915\u0930\u0947\u0902");
            step2Text.setText("2. \u0938\u092d\u0940 \u0915\u093e\u0930\u094d\u092f\u094b\u0902 \u0915\u093e \u091a\u092f\u0928 \u0915\u0930\u0947\u0902");
            step3Text.setText("3. \u0938\u093e\u0915\u094d\u0937\u094d\u092f \u092b\u094b\u091f\u094b \u0915\u0948\u092a\u094d\u091a\u0930 \u0915\u0930\u0947\u0902");
            step4Text.setText("4. \u0932\u0947\u0916\u093e \u092a\u0930\u0940\u0915\u094d\u0937\u093e \u091c\u092e\u093e \u0915\u0930\u0947\u0902");
            step5Text.setText("5. \u0938\u092d\u0940 \u0911\u0921\u093f\u091f \u0938\u092c\u092e\u093f\u091f \u0915\u0930\u0928\u0947 \u0915\u0947 \u092c\u093e\u0926 \u092c\u094d\u0930\u093e\u0902\u091a \u092e\u0948\u0928\u0947\u091c\u0930 \u090f\u0915\u094d\u0928\u0949\u0932\u0947\u091c\u092e\u0947\u0902\u091f \u092d\u0930\u0947\u0902");

            step6Text.setText("\u0910\u092a \u0921\u0947\u092e\u094b \u0935\u0940\u0921\u093f\u092f\u094b \u0926\u0947\u0916\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0947\u0902");
            step6Text.setPaintFlags(step6Text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            understoodButton.setText("\u092e\u0948 \u0938\u092e\u091d \u0917\u092f\u093e");
        } else if (getPref("myLanguage").equals("Kannada")) {

            titleText.setText("Acme Lens \u0c85\u0caa\u0ccd\u0cb2\u0cbf\u0c95\u0cc7\u0cb6\u0ca8\u0ccd \u0c85\u0ca8\u0ccd\u0ca8\u0cc1 \u0cb9\u0cc7\u0c97\u0cc6 \u0cac\u0cb3\u0cb8\u0cc1\u0cb5\u0cc1\u0ca6\u0cc1");
            subTitleText.setText("\u0cb9\u0c82\u0ca4\u0c97\u0cb3\u0cc1");
            step1Text.setText("1. \u0ca1\u0cbe\u0c95\u0ccd\u0caf\u0cc1\u0cae\u0cc6\u0c82\u0c9f\u0ccd\u200c\u0ca8\u0cbf\u0c82\u0ca6 QR \u0c95\u0ccb\u0ca1\u0ccd \u0c85\u0ca8\u0ccd\u0ca8\u0cc1 \u0cb8\u0ccd\u0c95\u0ccd\u0caf\u0cbe\u0ca8\u0ccd \u0cae\u0cbe\u0ca1\u0cbf");
            step2Text.setText("2. \u0c8e\u0cb2\u0ccd\u0cb2\u0cbe \u0c95\u0cbe\u0cb0\u0ccd\u0caf\u0c97\u0cb3\u0ca8\u0ccd\u0ca8\u0cc1 \u0c86\u0caf\u0ccd\u0c95\u0cc6\u0cae\u0cbe\u0ca1\u0cbf");
            step3Text.setText("3. \u0c8e\u0cb5\u0cbf\u0ca1\u0cc6\u0ca8\u0ccd\u0cb8\u0ccd \u0cab\u0ccb\u0c9f\u0ccb\u0cb5\u0ca8\u0ccd\u0ca8\u0cc1 \u0cb8\u0cc6\u0cb0\u0cc6\u0cb9\u0cbf\u0ca1\u0cbf\u0caf\u0cbf\u0cb0\u0cbf");
            step4Text.setText("4. \u0c86\u0ca1\u0cbf\u0c9f\u0ccd \u0cb8\u0cb2\u0ccd\u0cb2\u0cbf\u0cb8\u0cbf");
            step5Text.setText("5. \u0c8e\u0cb2\u0ccd\u0cb2\u0cbe \u0cb2\u0cc6\u0c95\u0ccd\u0c95\u0caa\u0cb0\u0cbf\u0cb6\u0ccb\u0ca7\u0ca8\u0cc6\u0c97\u0cb3\u0ca8\u0ccd\u0ca8\u0cc1 \u0cb8\u0cb2\u0ccd\u0cb2\u0cbf\u0cb8\u0cbf\u0ca6 \u0ca8\u0c82\u0ca4\u0cb0, \u0cb6\u0cbe\u0c96\u0cc6\u0caf \u0cb5\u0ccd\u0caf\u0cb5\u0cb8\u0ccd\u0ca5\u0cbe\u0caa\u0c95\u0cb0 \u0cb8\u0ccd\u0cb5\u0cc0\u0c95\u0cc3\u0ca4\u0cbf\u0caf\u0ca8\u0ccd\u0ca8\u0cc1 \u0cad\u0cb0\u0ccd\u0ca4\u0cbf \u0cae\u0cbe\u0ca1\u0cbf");

            step6Text.setText("\u0c85\u0caa\u0ccd\u0cb2\u0cbf\u0c95\u0cc7\u0cb6\u0ca8\u0ccd \u0ca1\u0cc6\u0cae\u0cca \u0cb5\u0cc0\u0ca1\u0cbf\u0caf\u0cca \u0cb5\u0cc0\u0c95\u0ccd\u0cb7\u0cbf\u0cb8\u0cb2\u0cc1 \u0c95\u0ccd\u0cb2\u0cbf\u0c95\u0ccd \u0cae\u0cbe\u0ca1\u0cbf");
            step6Text.setPaintFlags(step6Text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            understoodButton.setText("\u0ca8\u0ca8\u0c97\u0cc6 \u0ca4\u0cbf\u0cb3\u0cbf\u0caf\u0cbf\u0ca4\u0cc1");
        } else if (getPref("myLanguage").equals("Telugu")) {

            titleText.setText("Acme Lens \u0c2f\u0c3e\u0c2a\u0c4d\u200c\u0c28\u0c41 \u0c0e\u0c32\u0c3e \u0c09\u0c2a\u0c2f\u0c4b\u0c17\u0c3f\u0c02\u0c1a\u0c3e\u0c32\u0c3f");
            subTitleText.setText("\u0c26\u0c36\u0c32\u0c41");
            step1Text.setText("1. \u0c21\u0c3e\u0c15\u0c4d\u0c2f\u0c41\u0c2e\u0c46\u0c02\u0c1f\u0c4d \u0c28\u0c41\u0c02\u0c21\u0c3f QR \u0c15\u0c4b\u0c21\u0c4d\u200c\u0c28\u0c3f \u0c38\u0c4d\u0c15\u0c3e\u0c28\u0c4d \u0c1a\u0c47\u0c2f\u0c02\u0c21\u0c3f");
            step2Text.setText("2. \u0c05\u0c28\u0c4d\u0c28\u0c3f \u0c1f\u0c3e\u0c38\u0c4d\u0c15\u0c4d\u200c\u0c32\u0c28\u0c41 \u0c0e\u0c02\u0c1a\u0c41\u0c15\u0c4b\u0c02\u0c21\u0c3f");
            step3Text.setText("3. \u0c0e\u0c35\u0c3f\u0c21\u0c46\u0c28\u0c4d\u0c38\u0c4d \u0c2b\u0c4b\u0c1f\u0c4b\u0c28\u0c41 \u0c15\u0c4d\u0c2f\u0c3e\u0c2a\u0c4d\u0c1a\u0c30\u0c4d \u0c1a\u0c47\u0c2f\u0c02\u0c21\u0c3f");
            step4Text.setText("4. \u0c06\u0c21\u0c3f\u0c1f\u0c4d \u0c38\u0c2e\u0c30\u0c4d\u0c2a\u0c3f\u0c02\u0c1a\u0c02\u0c21\u0c3f");
            step5Text.setText("5. \u0c05\u0c28\u0c4d\u0c28\u0c3f \u0c06\u0c21\u0c3f\u0c1f\u0c4d\u200c\u0c32\u0c28\u0c41 \u0c38\u0c2e\u0c30\u0c4d\u0c2a\u0c3f\u0c02\u0c1a\u0c3f\u0c28 \u0c24\u0c30\u0c4d\u0c35\u0c3e\u0c24, \u0c2c\u0c4d\u0c30\u0c3e\u0c02\u0c1a\u0c4d \u0c2e\u0c47\u0c28\u0c47\u0c1c\u0c30\u0c4d \u0c05\u0c15\u0c4d\u0c28\u0c3e\u0c32\u0c46\u0c21\u0c4d\u0c1c\u0c4d\u200c\u0c2e\u0c46\u0c02\u0c1f\u0c4d\u200c\u0c28\u0c41 \u0c2a\u0c42\u0c30\u0c3f\u0c02\u0c1a\u0c02\u0c21\u0c3f");

            step6Text.setText("\u0c2f\u0c3e\u0c2a\u0c4d \u0c21\u0c46\u0c2e\u0c4b \u0c35\u0c40\u0c21\u0c3f\u0c2f\u0c4b\u0c28\u0c41 \u0c1a\u0c42\u0c21\u0c1f\u0c3e\u0c28\u0c3f\u0c15\u0c3f \u0c15\u0c4d\u0c32\u0c3f\u0c15\u0c4d \u0c1a\u0c47\u0c2f\u0c02\u0c21\u0c3f");
            step6Text.setPaintFlags(step6Text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            understoodButton.setText("\u0c28\u0c3e\u0c15\u0c41 \u0c05\u0c30\u0c4d\u0c27\u0c2e\u0c46\u0c56\u0c02\u0c26\u0c3f");
        } else if (getPref("myLanguage").equals("Tamil")) {

            titleText.setText("Acme Lens \u0baa\u0baf\u0ba9\u0bcd\u0baa\u0bbe\u0b9f\u0bcd\u0b9f\u0bc8 \u0b8e\u0bb5\u0bcd\u0bb5\u0bbe\u0bb1\u0bc1 \u0baa\u0baf\u0ba9\u0bcd\u0baa\u0b9f\u0bc1\u0ba4\u0bcd\u0ba4\u0bc1\u0bb5\u0ba4\u0bc1");
            subTitleText.setText("\u0baa\u0b9f\u0bbf\u0b95\u0bb3\u0bcd");
            step1Text.setText("1. \u0b86\u0bb5\u0ba3\u0ba4\u0bcd\u0ba4\u0bbf\u0bb2\u0bbf\u0bb0\u0bc1\u0ba8\u0bcd\u0ba4\u0bc1 QR \u0b95\u0bc1\u0bb1\u0bbf\u0baf\u0bc0\u0b9f\u0bcd\u0b9f\u0bc8 \u0bb8\u0bcd\u0b95\u0bc7\u0ba9\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bb5\u0bc1\u0bae\u0bcd");
            step2Text.setText("2. \u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0baa\u0ba3\u0bbf\u0b95\u0bb3\u0bc8\u0baf\u0bc1\u0bae\u0bcd \u0ba4\u0bc7\u0bb0\u0bcd\u0ba8\u0bcd\u0ba4\u0bc6\u0b9f\u0bc1\u0b95\u0bcd\u0b95\u0bb5\u0bc1\u0bae\u0bcd");
            step3Text.setText("3. \u0b86\u0ba4\u0bbe\u0bb0\u0baa\u0bcd \u0baa\u0bc1\u0b95\u0bc8\u0baa\u0bcd\u0baa\u0b9f\u0ba4\u0bcd\u0ba4\u0bc8\u0baa\u0bcd \u0baa\u0bbf\u0b9f\u0bbf\u0b95\u0bcd\u0b95\u0bb5\u0bc1\u0bae\u0bcd");
            step4Text.setText("4. \u0ba4\u0ba3\u0bbf\u0b95\u0bcd\u0b95\u0bc8\u0baf\u0bc8 \u0b9a\u0bae\u0bb0\u0bcd\u0baa\u0bcd\u0baa\u0bbf\u0b95\u0bcd\u0b95\u0bb5\u0bc1\u0bae\u0bcd");
            step5Text.setText("5. \u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0ba4\u0ba3\u0bbf\u0b95\u0bcd\u0b95\u0bc8\u0b95\u0bb3\u0bc8\u0baf\u0bc1\u0bae\u0bcd \u0b9a\u0bae\u0bb0\u0bcd\u0baa\u0bcd\u0baa\u0bbf\u0ba4\u0bcd\u0ba4 \u0baa\u0bbf\u0bb1\u0b95\u0bc1, \u0b95\u0bbf\u0bb3\u0bc8 \u0bae\u0bc7\u0bb2\u0bbe\u0bb3\u0bb0\u0bcd \u0b92\u0baa\u0bcd\u0baa\u0bc1\u0b95\u0bc8\u0baf\u0bc8 \u0ba8\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0bb5\u0bc1\u0bae\u0bcd");

            step6Text.setText("\u0b86\u0baa\u0bcd \u0b9f\u0bc6\u0bae\u0bcb \u0bb5\u0bc0\u0b9f\u0bbf\u0baf\u0bcb\u0bb5\u0bc8\u0baa\u0bcd \u0baa\u0bbe\u0bb0\u0bcd\u0b95\u0bcd\u0b95 \u0b95\u0bbf\u0bb3\u0bbf\u0b95\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bb5\u0bc1\u0bae\u0bcd");
            step6Text.setPaintFlags(step6Text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            understoodButton.setText("\u0ba8\u0bbe\u0ba9\u0bcd \u0baa\u0bc1\u0bb0\u0bbf\u0ba8\u0bcd\u0ba4\u0bc1 \u0b95\u0bc6\u0bbe\u0ba3\u0bcd\u0b9f\u0bc7\u0ba9\u0bcd");
        }

        // This listener and the video layout's listener both start VideoActivity with no extras
        // and do not finish this screen, so returning from the video lands here again.
        step6Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(com.talvonix.eye.IntroActivity.this, VideoActivity.class);
                startActivity(intent);
            }
        });

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(com.talvonix.eye.IntroActivity.this, VideoActivity.class);
                startActivity(intent);
            }
        });

        // With loggedIn equal to "1" the button only finishes this screen, returning to whatever
        // started it. Any other value, including the default "0" set when LanguageActivity opened
        // the screen, takes the second branch.
        understoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loggedIn.equals("1")) {
                    finish();
                } else {
                    // Records "1" under "introView" before moving on. This path never calls
                    // finish, so pressing back from FirstActivity returns to this screen.
                    savePref("introView", "1");

                    Intent intent = new Intent(IntroActivity.this, FirstActivity.class);
                    startActivity(intent);
                }

            }
        });
    }
}
