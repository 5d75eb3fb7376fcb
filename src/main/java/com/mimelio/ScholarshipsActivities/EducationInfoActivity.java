/*
 * Collects a profession, an education level and an experience level, then opens
 * ScholarshipInfoActivity once all three are present. onCreate wires the back icon, two layouts
 * that each add a picker fragment, the submit check, and the ads selected by the ads_mode
 * preference. The two level strings are public fields that nothing in this class assigns, so the
 * submit check passes only after other code has filled them in. In "google" mode an AdMob banner
 * loads and an AdMob interstitial is preloaded for showGoogleInterstitial. In any other mode a
 * Facebook banner is built, and showFacebookInterstitial builds a new ad on each call.
 */
package com.mimelio.ScholarshipsActivities;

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
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.mimelio.Fragments.ExperienceLevelFragment;
import com.mimelio.Fragments.ScholarEducationLevelFragment;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

public class EducationInfoActivity extends AppCompatActivity {

    private FragmentManager fm;
    public EditText professionalEdit;
    public RelativeLayout educationLevelLayout;
    public RelativeLayout experienceLevelLayout;
    public TextView educationView, experienceView;
    /**
     * Both values stay null until they are assigned from outside this class, and the submit
     * listener treats null as not yet chosen.
     */
    public String educationLevel, experienceLevel;
    private ImageView backBtn;
    public Button submitBtn;
    public com.facebook.ads.AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    /**
     * fbInterstitialAd is replaced with a new object on every showFacebookInterstitial call, while
     * googleInterstitialAd below is created once in onCreate, and only in "google" mode.
     */
    public InterstitialAd fbInterstitialAd;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    /**
     * Read once in onCreate. The exact value "google" selects AdMob, and every other value selects
     * Facebook.
     */
    public String adMode;
    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;




    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_info);

        //load files
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), MODE_PRIVATE);
        appFileEditor = appFile.edit();
        // Kept in a field so that the click listeners below can open transactions later.
        fm = getSupportFragmentManager();
        backBtn = findViewById(R.id.icon);
        submitBtn = findViewById(R.id.continueBtn);


//        set listeners
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        professionalEdit = findViewById(R.id.professionEdit);
        educationView = findViewById(R.id.educationView);
        experienceView = findViewById(R.id.experienceView);
        educationLevelLayout = findViewById(R.id.educationLevelLayout);
        experienceLevelLayout = findViewById(R.id.experienceSelectLayout);

        educationLevelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // The tag joins "ua_" with the current time in milliseconds, so taps at different
                // moments get distinct tags; taps at 1000 ms and 1250 ms, for example, give
                // "ua_1000" and "ua_1250". No container id is passed, so the fragment is added
                // without being placed into a layout view.
                fragmentTransaction.add(new ScholarEducationLevelFragment(), "ua_" + System.currentTimeMillis());
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state, where commit would throw IllegalStateException. The cost is
                // that this add can be lost if the activity is later restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        experienceLevelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.add(new ExperienceLevelFragment(), "ua_" + System.currentTimeMillis());
                fragmentTransaction.commitAllowingStateLoss();
            }
        });


        //initialise ads
        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = findViewById(R.id.adView);
        facebookBannerAdView = findViewById(R.id.banner_container);

        // Only one banner is visible at a time. The chosen network's container is shown and the
        // other is set to GONE, so it takes no layout space.
        if (adMode.equals("google")){
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);

            AdRequest googleAdRequest = new AdRequest.Builder().build();
            googleBannerAdView.loadAd(googleAdRequest);

        }else {
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            showFacebookBannerAd();
        }


        // Requesting the AdMob interstitial now gives it time to load before
        // showGoogleInterstitial checks isLoaded. In other modes googleInterstitialAd stays null.
        if (adMode.equals("google")){
            //create the admob interstitial ad
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
            googleInterstitialAd.loadAd(adRequest);
        }

        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewUtils.btnClick(submitBtn, EducationInfoActivity.this);

                // The form needs non-empty profession text and both levels set. For example,
                // profession "Nurse" with experienceLevel still null shows the toast and stays on
                // this screen. Whitespace-only text has a length above zero, so it passes.
                if (professionalEdit.getText().toString().length() == 0 || educationLevel == null || experienceLevel == null) {
                    Toast.makeText(EducationInfoActivity.this, "Please provide your profession, education and experience", Toast.LENGTH_SHORT).show();
                } else {
                    // Nothing from this form is put into the intent, so ScholarshipInfoActivity
                    // starts with no extras from here.
                    Intent scholarship = new Intent(EducationInfoActivity.this,
                            ScholarshipInfoActivity.class);

                    startActivity(scholarship);
                }


            }
        });

    }





    //facebook banner ad
    private void showFacebookBannerAd() {
       // Each call makes a new 50-dp-high Facebook AdView using the placement from
       // facebook_banner_3 and appends it to the container, so a second call would add a second
       // banner.
       fbAdView = new com.facebook.ads.AdView(this, getResources().getString(R.string.facebook_banner_3), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        facebookBannerAdView.addView(fbAdView);
        // Request an ad
        fbAdView.loadAd();
        // Every callback in this listener is empty, so load errors, loads and clicks cause no
        // reaction on this screen.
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

        // A new interstitial is created on every call and stored in the field, which onAdLoaded
        // then uses to show it.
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
                // The target screen opens only after the user closes the ad, so navigation waits
                // for the whole ad view.
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                p_dialog.dismiss();
                // A load failure still opens the target screen, so an ad error does not hold the
                // user on this screen.
                startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                p_dialog.dismiss();
                // The dialog is dismissed before show so that it does not sit over the ad.
                // Navigation then waits for onInterstitialDismissed.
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
        // Loading starts only after the listener is set, so the load result reaches the callbacks
        // above.
        fbInterstitialAd.loadAd();
    }


    //play the admob interstitial ad
    public void showGoogleInterstitial(){

        // Needs googleInterstitialAd, which onCreate creates only when adMode is "google". In any
        // other mode the field is null here.
        final ProgressDialog p_dialog = ProgressDialog.show(
                this, "", "Loading an AD. Please wait...", true);

        // The listener is replaced on each call. This method never starts an activity; its
        // callbacks only dismiss the dialog and refresh the ad.
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){


            @Override
            public void onAdClosed() {
                super.onAdClosed();
                p_dialog.dismiss();

                // An interstitial can be shown only once, so a fresh request after it closes keeps
                // a new ad loading for the next call.
                AdRequest adRequest = new AdRequest.Builder().build();
                // Load ads into Interstitial Ads
                googleInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                p_dialog.dismiss();

                // After a failed load the request is retried at once. The dialog is already gone,
                // so the retry happens without blocking the user.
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


        // If no ad has loaded yet, nothing is shown here and the dialog is dismissed.
        if (googleInterstitialAd.isLoaded()){
            googleInterstitialAd.show();
        }else{
            Log.d("UGASHO","The interstitial wasn't loaded yet.");
            p_dialog.dismiss();

        }

    }




}
