/*
 * Lets the user pick an insurance type and go on to MainActivity, with a banner ad and an
 * interstitial ad along the way. onCreate wires the back and continue buttons and opens
 * InsuranceTypeChoiceFragment when the type row is tapped. It reads the ad mode from the app's
 * SharedPreferences and loads either a Google or a Facebook banner. The continue handler needs
 * insuranceType to be non-null and records a flag in the preferences. It then reaches MainActivity
 * through the interstitial path that matches the ad mode.
 */
package com.mimelio.InsuranceActivities;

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
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.mimelio.MainActivity;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

public class TypeOfInsuranceActivities extends AppCompatActivity {

    private ImageView backBtn;

    /**
     * Public and never assigned in this class; the continue handler refuses to go on while it is
     * null.
     */
    public String insuranceType;

    public RelativeLayout insuranceTypeLayout;
    public TextView insuranceTypeView;
    private FragmentManager fm;

    /**
     * App-wide preferences file: the ad mode is read from it, and the insurance-type flag is
     * written to it through appFileEditor.
     */
    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;

    //ads
    public InterstitialAd fbInterstitialAd;
    /**
     * Only the exact value "google" selects AdMob; every other value, the stored default included,
     * takes the Facebook branches.
     */
    public String adMode;
    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_type_of_insurance_activities);
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), MODE_PRIVATE);
        appFileEditor = appFile.edit();
        fm = getSupportFragmentManager();

        backBtn = findViewById(R.id.icon);
        submitBtn = findViewById(R.id.continueBtn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        insuranceTypeLayout = findViewById(R.id.studentLayout);
        insuranceTypeView = findViewById(R.id.studentView);

        insuranceTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = fm.beginTransaction();
                // The fragment is added with no container view, only a tag. The millisecond
                // timestamp makes each tap's tag distinct, so repeated taps add separate fragments
                // instead of sharing one tag.
                ft.add(new InsuranceTypeChoiceFragment(), "ia_"+System.currentTimeMillis());
                // commitAllowingStateLoss lets the add go through even after the activity's state
                // has been saved, at the cost of the transaction being lost if the activity is
                // later restored.
                ft.commitAllowingStateLoss();
            }
        });

        adMode = appFile.getString(
                getResources().getString(R.string.ads_mode),
                getResources().getString(R.string.ads_mode_default)
        );

        //init google ads
        googleBannerAdView = findViewById(R.id.adView);

        //init facebook ads
        facebookBannerAdView = findViewById(R.id.banner_container);

        // Exactly one banner container is made visible; the other is set to GONE so it takes no
        // layout space.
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

        // The Google interstitial starts loading here, well before any click, because
        // showGoogleInterstitial shows it only if isLoaded() is already true at that moment.
        if(adMode.equals("google")) {
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(submitBtn, TypeOfInsuranceActivities.this);
                if (insuranceType == null) {
                    Toast.makeText(TypeOfInsuranceActivities.this, "Please select insurance type", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only a boolean flag is stored, not the chosen type itself; commit() writes
                // synchronously before navigation starts.
                appFileEditor.putBoolean(getResources().getString(R.string.is_insurance_type_set), true).commit();

                Intent i = new Intent(TypeOfInsuranceActivities.this, MainActivity.class);
                // The Facebook path defers starting MainActivity until its ad fails or is
                // dismissed. The Google path starts MainActivity at once and then tries to show
                // the ad preloaded in onCreate.
                if(!adMode.equals("google")) {
                    showFacebookInterstitial(i);
                } else {
                    startActivity(i);
                    showGoogleInterstitial();
                }
            }
        });

    }

    private void showFacebookBannerAd() {
        // The banner view is built in code and added to the layout container; its listener below
        // only writes log lines.
        fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner_4), AdSize.BANNER_HEIGHT_50);
        facebookBannerAdView.addView(fbAdView);
        // request a generic ad for the banner.
        fbAdView.loadAd();

        // create an ad listener to get notified when and ad load.
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError e) {
                Log.d("umama", "error occured: "+ e.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("umama", "loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("umama", "click occured");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("umama", "impression occured");
            }
        };

        // set the ad listener.
        fbAdView.setAdListener(adListener);
    }

    /**
     * Shows a blocking progress dialog, then builds and loads a new interstitial on every call.
     * Navigation is left to the listener: intent starts in onError or in onInterstitialDismissed,
     * so the user moves on whether or not an ad appears.
     */
    public void showFacebookInterstitial(final Intent intent) {
        final ProgressDialog pd = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_4));

        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            String TAG = "mautam";
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                pd.dismiss();
                startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                pd.dismiss();
                // The dialog is dismissed before show() so it does not cover the ad.
                fbInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d(TAG, "Interstitial ad dismissed.");
                pd.dismiss();
                startActivity(intent);
            }
        });
        fbInterstitialAd.loadAd();
    }

    /**
     * Shows the ad preloaded in onCreate if it is ready; otherwise the dialog is dismissed at once
     * and nothing is shown. The listener set here requests a fresh ad after the current one closes
     * or fails to load, so a later call can find one ready.
     */
    public void showGoogleInterstitial() {
        final ProgressDialog pd = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                pd.dismiss();
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                pd.dismiss();
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                pd.dismiss();
            }
        });
        if (googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
        } else {
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
            pd.dismiss();
        }
    }
}
