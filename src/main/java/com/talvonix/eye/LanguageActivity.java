/*
 * Lets the user pick one of five interface languages from cards. The chosen card shows its marker
 * image, the language name is saved under "myLanguage", and the continue button then opens
 * IntroActivity. Each card's listener hides the other four markers and writes its own name, so the
 * last card tapped decides what IntroActivity reads. The saved names must match exactly the
 * strings IntroActivity compares against.
 */
package com.talvonix.eye;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import base.BaseActivity;

public class LanguageActivity extends BaseActivity {

    /**
     * Each language has a card that acts as the tap target and an image of the same language that
     * serves as the marker, visible only for the current choice.
     */
    public CardView englishCard;
    public CardView hindiCard;
    public CardView kannadaCard;
    public CardView teluguCard;
    public CardView tamilCard;

    public ImageView englishImage;
    public ImageView hindiImage;
    public ImageView kannadaImage;
    public ImageView teluguImage;
    public ImageView tamilImage;

    public Button continueButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        englishCard = findViewById(R.id.english_card);
        hindiCard = findViewById(R.id.hindi_card);
        kannadaCard = findViewById(R.id.kannada_card);
        teluguCard = findViewById(R.id.telugu_card);
        tamilCard = findViewById(R.id.tamil_card);

        englishImage = findViewById(R.id.english_image);
        hindiImage = findViewById(R.id.hindi_image);
        kannadaImage = findViewById(R.id.kannada_image);
        teluguImage = findViewById(R.id.telugu_image);
        tamilImage = findViewById(R.id.tamil_image);

        continueButton = findViewById(R.id.continue_btn);

        // Resets the saved language to English every time this screen is created, matching the
        // initial marker state set just below. A choice from an earlier visit is therefore
        // overwritten until the user taps another card.
        savePref("myLanguage", "English");

        englishImage.setVisibility(View.VISIBLE);
        hindiImage.setVisibility(View.GONE);
        kannadaImage.setVisibility(View.GONE);
        teluguImage.setVisibility(View.GONE);
        tamilImage.setVisibility(View.GONE);

        // Every card listener sets all five visibilities explicitly rather than tracking the
        // previous choice, so taps in any order leave exactly one marker shown. For example,
        // tapping the Tamil card stores "Tamil", which selects IntroActivity's last branch.
        englishCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                englishImage.setVisibility(View.VISIBLE);
                hindiImage.setVisibility(View.GONE);
                kannadaImage.setVisibility(View.GONE);
                teluguImage.setVisibility(View.GONE);
                tamilImage.setVisibility(View.GONE);

                savePref("myLanguage", "English");
            }
        });

        hindiCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                englishImage.setVisibility(View.GONE);
                hindiImage.setVisibility(View.VISIBLE);
                kannadaImage.setVisibility(View.GONE);
                teluguImage.setVisibility(View.GONE);
                tamilImage.setVisibility(View.GONE);

                savePref("myLanguage", "Hindi");
            }
        });

        kannadaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                englishImage.setVisibility(View.GONE);
                hindiImage.setVisibility(View.GONE);
                kannadaImage.setVisibility(View.VISIBLE);
                teluguImage.setVisibility(View.GONE);
                tamilImage.setVisibility(View.GONE);

                savePref("myLanguage", "Kannada");
            }
        });

        teluguCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                englishImage.setVisibility(View.GONE);
                hindiImage.setVisibility(View.GONE);
                kannadaImage.setVisibility(View.GONE);
                teluguImage.setVisibility(View.VISIBLE);
                tamilImage.setVisibility(View.GONE);

                savePref("myLanguage", "Telugu");
            }
        });

        tamilCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                englishImage.setVisibility(View.GONE);
                hindiImage.setVisibility(View.GONE);
                kannadaImage.setVisibility(View.GONE);
                teluguImage.setVisibility(View.GONE);
                tamilImage.setVisibility(View.VISIBLE);

                savePref("myLanguage", "Tamil");
            }
        });

        // Starts IntroActivity without a "logged_in" extra, so IntroActivity takes its first-run
        // path. This screen is not finished and stays beneath it on the back stack.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(com.talvonix.eye.LanguageActivity.this, IntroActivity.class);
                startActivity(intent);
            }
        });
    }
}
