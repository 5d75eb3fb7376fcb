/*
 * Gathers three scholarship choices on one screen and sends the final submit through an
 * interstitial ad. Three layouts each add a picker fragment. The chosen values live in public
 * fields that nothing in this class assigns, and the submit listener continues only when none of
 * them is null. The ads_mode preference, read once in onCreate, decides both the banner and how
 * navigation meets the interstitial. In "google" mode MainActivity starts at once and the
 * preloaded AdMob ad is shown if it is ready; in any other mode a new Facebook interstitial is
 * loaded and MainActivity waits for it to close or fail.
 */
package com.mimelio.ScholarshipsActivities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.mimelio.Fragments.ProgramLevelFragment;
import com.mimelio.Fragments.ScholarshipCountriesFragment;
import com.mimelio.Fragments.StudentTypeFragment;
import com.mimelio.MainActivity;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

/**
 * Second form screen: program level, country and student type are picked in fragments. Submit,
 * once all three are picked, marks scholarship setup as done and opens MainActivity.
 */
public class ScholarshipInfoActivity extends AppCompatActivity {

    private FragmentManager fm;

    public RelativeLayout programLayout, scholarshipCountryLayout, studentTypeLayout;
    public TextView programView, scholarshipCountryView, studentTypeView;
    /**
     * Null means not yet picked. The submit listener checks all three before it writes anything.
     */
    public String programLevel, scholarshipCountry, studentType;

    private ImageView backBtn;
    public Button submitBtn;
    public com.facebook.ads.AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public InterstitialAd fbInterstitialAd;
    /**
     * Created in onCreate only in "google" mode and reused across submits. The listener set in
     * showGoogleInterstitial reloads it after each close or failure.
     */
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    public String adMode;
    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scholarship_info);

        //load files
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), MODE_PRIVATE);
        // A single editor is kept for the activity and is used only by the submit listener.
        appFileEditor = appFile.edit();
        fm = getSupportFragmentManager();
        backBtn = findViewById(R.id.icon);
        submitBtn = findViewById(R.id.continueBtn);


//        set listeners
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });


        //initialise ads
        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = findViewById(R.id.adView);
        facebookBannerAdView = findViewById(R.id.banner_container);

        // Only one banner is visible. The chosen network's container is shown and the other is set
        // to GONE, so it takes no layout space.
        if (adMode.equals("google")) {
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);

            AdRequest googleAdRequest = new AdRequest.Builder().build();
            googleBannerAdView.loadAd(googleAdRequest);

        } else {
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            showFacebookBannerAd();
        }


        // Preloading here lets the ad load during the time between opening the screen and pressing
        // submit. showGoogleInterstitial shows nothing if the ad has not loaded by then.
        if (adMode.equals("google")) {
            //create the admob interstitial ad
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
            googleInterstitialAd.loadAd(adRequest);
        }


        programView = findViewById(R.id.educationView);
        programLayout = findViewById(R.id.educationLevelLayout);

        programLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // Each tap adds a new picker instance under a time-based tag, with no container
                // view. commitAllowingStateLoss avoids IllegalStateException when the tap comes
                // after the state is saved, at the risk of losing the add on restore.
                fragmentTransaction.add(new ProgramLevelFragment(), "ua_" + System.currentTimeMillis());
                fragmentTransaction.commitAllowingStateLoss();
            }
        });


        scholarshipCountryView = findViewById(R.id.countryView);
        scholarshipCountryLayout = findViewById(R.id.countryLayout);

        scholarshipCountryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // Same pattern as the program picker: a new instance is added under a tag made
                // from "ua_" and the current milliseconds.
                fragmentTransaction.add(new ScholarshipCountriesFragment(), "ua_" + System.currentTimeMillis());
                fragmentTransaction.commitAllowingStateLoss();
            }
        });



        studentTypeView = findViewById(R.id.studentView);
        studentTypeLayout = findViewById(R.id.studentLayout);

        studentTypeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // Same pattern again for the student type picker, so repeated taps each add
                // another instance.
                fragmentTransaction.add(new StudentTypeFragment(), "ua_" + System.currentTimeMillis());
                fragmentTransaction.commitAllowingStateLoss();
            }
        });



        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewUtils.btnClick(submitBtn, ScholarshipInfoActivity.this);
                // Any single unpicked value blocks submit. For example, with program and country
                // set but studentType null, the toast shows and the method returns before the flag
                // is written.
                if (programLevel == null || scholarshipCountry == null || studentType == null) {
                    Toast.makeText(ScholarshipInfoActivity.this, "Please select program level, country and student type", Toast.LENGTH_SHORT).show();
                    return;
                }

                // commit writes synchronously, so the flag is stored before either branch below
                // starts MainActivity. Pressing submit again simply writes true again.
                appFileEditor.putBoolean(getResources().getString(R.string.is_scholarship_set), true).commit();

                Intent home = new Intent(ScholarshipInfoActivity.this, MainActivity.class);

                //check mode and interstitial ad accordingly
                if (!adMode.equals("google")){

                    // In any mode but google MainActivity opens only after the ad closes or
                    // fails to load.
                    showFacebookInterstitial(home);
                }else{
                    // In this branch MainActivity is started before the ad call, so navigation
                    // does not wait for the interstitial.
                    startActivity(home);
                    showGoogleInterstitial();
                }

            }
        });


    }


    //facebook banner ad
    private void showFacebookBannerAd() {
        fbAdView = new com.facebook.ads.AdView(this, getResources().getString(R.string.facebook_banner_3), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        facebookBannerAdView.addView(fbAdView);
        // Request an ad
        fbAdView.loadAd();
        fbAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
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
        });

    }


    //facebook interstitial ad
    public void showFacebookInterstitial(final Intent intent) {
        // The indeterminate dialog covers the wait for the ad, and each callback that ends the
        // wait dismisses it.
        final ProgressDialog p_dialog = ProgressDialog.show(
                this, "", "Loading an AD. Please wait...", true);

        // A new interstitial is created on every call and stored in the field, so repeated submits
        // each start their own load.
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_3));
        // Set listeners for the Interstitial Ad
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            final String TAG = "mautam";

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.d(TAG, "Interstitial ad dismissed.");
                p_dialog.dismiss();
                // MainActivity opens only after the user closes the ad.
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                p_dialog.dismiss();
                // A load failure still opens MainActivity, so an ad error does not leave the user
                // on this screen after the flag is already saved.
                startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                p_dialog.dismiss();
                // The dialog is dismissed before show so that it does not cover the ad. Navigation
                // then waits for onInterstitialDismissed.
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
        });
        // Loading starts only after the listener is set, so the result reaches the callbacks
        // above.
        fbInterstitialAd.loadAd();
    }


    //play the admob interstitial ad
    public void showGoogleInterstitial() {

        // The only call, from the submit listener, is in the "google" branch, where onCreate has
        // created googleInterstitialAd.
        final ProgressDialog p_dialog = ProgressDialog.show(
                this, "", "Loading an AD. Please wait...", true);

        // The listener is replaced on every call. Its callbacks only dismiss the dialog and
        // refresh the ad, because navigation already happened in the submit listener.
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {


            @Override
            public void onAdClosed() {
                super.onAdClosed();
                p_dialog.dismiss();

                // An interstitial can be shown only once, so a fresh request after it closes
                // prepares an ad for a later submit.
                AdRequest adRequest = new AdRequest.Builder().build();
                // Load ads into Interstitial Ads
                googleInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                p_dialog.dismiss();

                // After a failed load the request is retried at once. The dialog is already
                // dismissed, so the retry does not block the user.
                AdRequest adRequest = new AdRequest.Builder().build();
                // Load ads into Interstitial Ads
                googleInterstitialAd.loadAd(adRequest);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                p_dialog.dismiss();
            }
        });


        // Shows only an ad that has already loaded. Otherwise the dialog is dismissed at once.
        if (googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
        } else {
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
            p_dialog.dismiss();

        }

    }


}
