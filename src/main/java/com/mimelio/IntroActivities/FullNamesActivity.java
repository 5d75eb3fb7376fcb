package com.mimelio.IntroActivities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

public class FullNamesActivity extends AppCompatActivity {

    //app file
    private SharedPreferences appFile;
    /**
     * One editor is shared by both name writes, and each write is committed on its own.
     */
    private SharedPreferences.Editor appFileEditor;

    //ui vars
    private ImageView backBtn;
    private Button continueBtn;
    private EditText firstNameEdit;
    private EditText lastNameEdit;

    //form vars
    private String email;

    //source intent
    private Intent sourceIntent;

    //ads things
    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    public InterstitialAd fbInterstitialAd;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    /**
     * Read once in onCreate with the resource default as fallback; only "google" selects AdMob,
     * and any other value selects Facebook.
     */
    private String adMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_details);

        //get app file
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), MODE_PRIVATE);
        appFileEditor = appFile.edit();

        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        facebookBannerAdView = findViewById(R.id.banner_container);
//connect ui vars
        continueBtn = findViewById(R.id.continueBtn);
        firstNameEdit = findViewById(R.id.firstNameEdit);
        lastNameEdit = findViewById(R.id.lastNameEdit);

        // One banner container is shown, and the other is set to GONE so it takes no layout space.
        if (adMode.equals("google")) {
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            googleBannerAdView.loadAd(adRequest);
        } else {
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            showFacebookBannerAd();
        }

        //check adMode
        if (adMode.equals("google")) {
            //setup admob interstitial ad
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            // Requested at startup because showGoogleInterstitial displays the ad only if it has
            // already finished loading.
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
            googleInterstitialAd.loadAd(adRequest);
        }

        //btn handler
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(continueBtn, FullNamesActivity.this);
                // Both names must be non-empty: "Ann" with an empty last name fails, while a
                // single space counts as filled because nothing is trimmed.
                if (verifyDetails()) {
                    //save data
                    appFileEditor.putString(getResources().getString(R.string.first_name), firstNameEdit.getText().toString()).commit();
                    // The first name has already been committed by the time this second write
                    // runs.
                    appFileEditor.putString(getResources().getString(R.string.last_name), lastNameEdit.getText().toString()).commit();

                    //open phone login activity
                    Intent newIntent = new Intent(FullNamesActivity.this, PhoneLoginActivity.class);
                    // Marks the phone screen as part of registration with the same "source" extra
                    // and value that EmailActivity reads.
                    newIntent.putExtra("source", "register");
                    // Every mode but google opens the next screen from the ad callbacks. Google
                    // mode opens it at once and shows the interstitial on top.
                    if (!adMode.equals("google")) showFacebookInterstitial(newIntent);
                    else {
                        startActivity(newIntent);
                        showGoogleInterstitial();
                    }
                } else {
                    Toast.makeText(FullNamesActivity.this, "Please enter your valid names", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns false if either field is empty. Both checks always run, and the text is not trimmed
     * or checked further.
     */
    private boolean verifyDetails() {
        boolean result = true;
        if (firstNameEdit.getText().toString().length() == 0) result = false;
        if (lastNameEdit.getText().toString().length() == 0) result = false;
        return result;
    }

    /**
     * Builds a 50dp-high Facebook banner from the placement id in resources, adds it to the
     * visible container and requests an ad; the listener callbacks below are all empty.
     */
    private void showFacebookBannerAd() {
        fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner_4), AdSize.BANNER_HEIGHT_50);

        // Add the ad view to your activity layout
        facebookBannerAdView.addView(fbAdView);

        // Request an ad
        fbAdView.loadAd();

        fbAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
    }

    /**
     * Shows a loading dialog, loads a new Facebook interstitial and leaves navigation to its
     * callbacks, which start the given intent after the ad is dismissed or if loading fails.
     */
    public void showFacebookInterstitial(final Intent newIntent) {
        final ProgressDialog loadingDialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        // The field is replaced on every call and must be set before loadAd, because onAdLoaded
        // shows the ad through it.
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_4));

        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            String TAG = "mautam";

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.d(TAG, "Interstitial ad dismissed.");
                loadingDialog.dismiss();
                startActivity(newIntent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // A load failure still navigates, so a missing ad cannot stall registration.
                loadingDialog.dismiss();
                startActivity(newIntent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                loadingDialog.dismiss();
                // The dialog is dismissed before showing the ad so it does not cover it, and the
                // next screen waits for onInterstitialDismissed.
                fbInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        fbInterstitialAd.setAdListener(interstitialAdListener);
        fbInterstitialAd.loadAd();
    }

    /**
     * Shows the ad only if it is already loaded. The dialog is dismissed from the listener
     * callbacks, or at once when no ad is loaded.
     */
    public void showGoogleInterstitial() {
        // Requires googleInterstitialAd, which onCreate creates only in google mode.
        final ProgressDialog loadingDialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        // This listener replaces any earlier one on each call. Its close and failure callbacks
        // request a fresh ad, so a later press of Continue can find one loaded.
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadingDialog.dismiss();
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                loadingDialog.dismiss();
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // This only dismisses the dialog; an ad that finishes reloading here is not shown
                // until the next showGoogleInterstitial call.
                loadingDialog.dismiss();
            }
        });
        // With no loaded ad this logs and dismisses the dialog; navigation has already happened.
        if (googleInterstitialAd.isLoaded()) googleInterstitialAd.show();
        else {
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
            loadingDialog.dismiss();
        }
    }
}
