/*
 * Password-creation screen that checks the password against its confirmation and passes it to
 * TermsAndConditionsActivity. onCreate reads the ad mode from the app's SharedPreferences and
 * loads either a Google or a Facebook banner, hiding the other container. Validation runs again on
 * every click of the continue button, so editing a field and retrying needs no other reset.
 */
package com.mimelio.IntroActivities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

public class CreatePasswordActivity extends AppCompatActivity {

    private SharedPreferences appFile;

    //ads
    public String adMode;
    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;

    public com.google.android.gms.ads.AdView googleBannerAdView;


    Button completeBtn;
    EditText passwordEdit, confirmPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_security);
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), MODE_PRIVATE);

        completeBtn = findViewById(R.id.continueBtn);
        passwordEdit = findViewById(R.id.passwordEdit);
        confirmPasswordEdit = findViewById(R.id.confirmPasswordEdit);


        adMode = appFile.getString(
                getResources().getString(R.string.ads_mode),
                getResources().getString(R.string.ads_mode_default)
        );

        //init google ads
        googleBannerAdView = findViewById(R.id.adView);

        //init facebook ads
        facebookBannerAdView = findViewById(R.id.banner_container);

        // One banner is shown and loaded while the other container is set to GONE, so only a
        // single ad slot ever takes layout space.
        if(adMode.equals("google")) {
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            googleBannerAdView.loadAd(adRequest);
        } else {
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            showFacebookBannerAd();
        }

        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(completeBtn, CreatePasswordActivity.this);
                // Accepts only a non-empty password equal to its confirmation: "abc"/"abc" passes,
                // ""/"" fails on length, and "abc"/"abd" fails on equality. Nothing is trimmed, so
                // a trailing space makes two otherwise equal entries differ.
                if (passwordEdit.getText().toString().length() != 0 && passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
                    // The password goes on to the terms screen in its intent only, never to storage.
                    Intent i = new Intent(CreatePasswordActivity.this, TermsAndConditionsActivity.class);
                    i.putExtra(getResources().getString(R.string.password), passwordEdit.getText().toString());
                    startActivity(i);
                } else {
                    Toast.makeText(CreatePasswordActivity.this, "Please enter a valid password", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Builds the Facebook banner in code and adds it to the container. Every callback of the
     * listener attached below is empty, so nothing on this screen reacts to the banner loading,
     * failing, being clicked or logging an impression.
     */
    private void showFacebookBannerAd() {
        fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner_3), AdSize.BANNER_HEIGHT_50);
        facebookBannerAdView.addView(fbAdView);
        // request a generic ad for the banner.
        fbAdView.loadAd();

        // create an ad listener to get notified when and ad load.
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        // set the ad listener.
        fbAdView.setAdListener(adListener);
    }
}
