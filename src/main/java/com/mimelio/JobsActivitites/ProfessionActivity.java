/*
 * Handles the profession step of job setup. Submit reads the profession text together with the
 * public educationLevel and experienceLevel fields. Those two fields stay null until something
 * outside this class assigns them, since the dialogs opened here keep no link back. When all three
 * are present, the only value written is the is_job_set flag. Then, as in the location screen, a
 * Facebook interstitial gates navigation to MainActivity, or in google mode MainActivity opens at
 * once and a preloaded AdMob interstitial is shown.
 */
package com.mimelio.JobsActivitites;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.mimelio.Fragments.EducationLevelFragment;
import com.mimelio.Fragments.ExperienceLevelFragment;
import com.mimelio.MainActivity;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

/**
 * Collects profession, education level and experience level through dialog fragments. Submitting,
 * once all three are given, sets the is_job_set flag and opens MainActivity with an interstitial ad.
 */
public class ProfessionActivity extends AppCompatActivity {

    public EditText professionalEdit;
    public TextView educationView, experienceView;
    private ImageView backBtn;

    public Button submitBtn;
    public RelativeLayout educationLevelLayout, experienceLevelLayout;

    /**
     * A null value means "not chosen", and submit refuses while either field is null.
     */
    public String educationLevel, experienceLevel;

    private FragmentManager fm;

    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;
    public String adMode;
    public AdView fbAdView;
    public InterstitialAd fbInterstitialAd;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    public LinearLayout facebookBannerAdView;
    public com.google.android.gms.ads.AdView googleBannerAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession);

        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), MODE_PRIVATE);
        appFileEditor = appFile.edit();

        fm = getSupportFragmentManager();
        backBtn = (ImageView) findViewById(R.id.icon);
        submitBtn = (Button) findViewById(R.id.continueBtn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        professionalEdit = (EditText) findViewById(R.id.professionEdit);
        educationView = (TextView) findViewById(R.id.educationView);
        experienceView = (TextView) findViewById(R.id.experienceView);


        educationLevelLayout = (RelativeLayout) findViewById(R.id.educationLevelLayout);
        experienceLevelLayout = (RelativeLayout) findViewById(R.id.experienceSelectLayout);

        educationLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = fm.beginTransaction();
                // A new fragment is added on each tap and no reference to it is kept, so this
                // class cannot dismiss it; repeated taps can stack several dialogs.
                EducationLevelFragment educationFragment = new EducationLevelFragment();
                ft.add(educationFragment, "ua_"+System.currentTimeMillis());

                ft.commitAllowingStateLoss();
            }
        });

        experienceLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = fm.beginTransaction();
                // Same pattern as the education dialog: a new unreferenced fragment with a
                // time-based tag, committed even after state is saved.
                ExperienceLevelFragment experienceLevelFragment = new ExperienceLevelFragment();
                ft.add(experienceLevelFragment, "ua_"+System.currentTimeMillis());

                ft.commitAllowingStateLoss();
            }
        });

        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = (com.google.android.gms.ads.AdView)findViewById(R.id.adView);
        facebookBannerAdView = (LinearLayout)findViewById(R.id.banner_container);

        // Exactly "google" shows the AdMob banner; every other mode value shows the Facebook one.
        if(adMode.equals("google")){
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            googleBannerAdView.loadAd(adRequest);
        }else{
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            showFacebookBannerAd();
        }

        // Preloaded only in google mode, because showGoogleInterstitial is reached only from that
        // branch of submit, and this field is null in any other mode.
        if (adMode.equals("google")) {
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.btnClick(submitBtn, ProfessionActivity.this);
                // For example, profession "Nurse" with experienceLevel still null shows the toast
                // and returns before the flag is written.
                if (professionalEdit.getText().toString().length() == 0 || educationLevel == null || experienceLevel == null) {
                    Toast.makeText(ProfessionActivity.this, "Please provide your profession, education and experience", Toast.LENGTH_SHORT).show();
                    return;
                }
                final Intent  intent  = new Intent(ProfessionActivity.this, MainActivity.class);
                // The flag is committed before any ad, so it is set even if the ad never loads or
                // the user backs out while it plays.
                appFileEditor.putBoolean(getResources().getString(R.string.is_job_set), true).commit();

                // Every mode but "google" waits for the interstitial before starting MainActivity.
                // Google mode navigates immediately.
                if(!adMode.equals("google")){
                    showFacebookInterstitial(intent);
                }else{
                    startActivity(intent);
                    showGoogleInterstitial();
                }
            }
        });

    }
    /**
     * Creates a 50dp Facebook banner, adds it to the container and loads it; the listener is
     * attached after the load starts and ignores every callback.
     */
    private void showFacebookBannerAd(){
        fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner_2), AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout

        facebookBannerAdView.addView(fbAdView);
        fbAdView.loadAd();
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback


            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
// Add the ad listener to the ad view.
        fbAdView.setAdListener(adListener);



    }

    /**
     * The caller's intent is started from the dismiss or error callback, so MainActivity opens
     * only once the ad has closed or failed to load. Each call makes and loads a new interstitial.
     */
    public void showFacebookInterstitial(final Intent intent) {
        final ProgressDialog progressDialog  = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_2));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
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
                progressDialog.dismiss();
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                progressDialog.dismiss();
                startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                progressDialog.dismiss();
                // The progress dialog is closed first so that only the full-screen ad is showing;
                // navigation then waits for its dismissal.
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

        fbInterstitialAd.loadAd();

    }

    /**
     * Shows the preloaded ad only when isLoaded is true; otherwise it logs and closes the progress
     * dialog. The listener requests a new ad after a close or failure, and closes the dialog too.
     */
    public void showGoogleInterstitial(){
        final ProgressDialog progressDialog  = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);

        // The listener is attached again on each call, so the dialog it closes is always the one
        // created just above.
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
            public void onAdClosed() {
                super.onAdClosed();
                progressDialog.dismiss();
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                progressDialog.dismiss();
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                progressDialog.dismiss();

            }
        });

        // When isLoaded is false, no ad is shown on this submit; reloading after a failure or a
        // close lets a later call find a ready ad.
        if (googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
        }
        else{
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
            progressDialog.dismiss();
        }
    }

}
