/*
 * Collects salary and household size, then sends the user on to MainActivity with an ad shown on
 * the way. onCreate reads the ads mode from the app's private preferences once and keeps it in
 * adMode. The banner choice, the interstitial preload and the submit branch all test that one
 * value against "google". In Google mode the interstitial is created and starts loading in
 * onCreate, so showGoogleInterstitial can only display what has already arrived. In any other mode
 * showFacebookInterstitial builds and loads a new Facebook interstitial on each submit and
 * navigates from its callbacks.
 */
package com.mimelio.InsuranceActivities;

import android.app.ProgressDialog;
import android.content.Context;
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
import androidx.fragment.app.FragmentManager;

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

/**
 * Final insurance setup screen. On submit, once both fields are filled, it records this step as
 * done and moves to MainActivity, showing an interstitial from whichever ad network the stored ads
 * mode selects.
 */
public class HouseHoldsActivity extends AppCompatActivity {

    /**
     * Preferences file named by the app_file_name resource; it supplies the ads mode and receives
     * the is_insurance_set flag.
     */
    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;
    private ImageView backBtn;
    public Button submitBtn;
    private FragmentManager fm;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    public InterstitialAd fbInterstitialAd;
    public EditText salaryEdit, homeSizeEdit;
    public AdView fbAdView;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public LinearLayout facebookBannerAdView;
    /**
     * Read once in onCreate, so a change to the stored mode takes effect only when the activity is
     * created again.
     */
    public String adMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_holds);

        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();

        fm = getSupportFragmentManager();

        backBtn = findViewById(R.id.icon);
        submitBtn = findViewById(R.id.continueBtn);
        salaryEdit = findViewById(R.id.fieldEdit);
        homeSizeEdit = findViewById(R.id.homeSizeEdit);

        // Falls back to the ads_mode_default resource when no mode has been stored yet.
        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = findViewById(R.id.adView);
        facebookBannerAdView = findViewById(R.id.banner_container);

        if (adMode.equals("google")){
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            googleBannerAdView.loadAd(adRequest);
        }else {
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            showFacebookBannerAd();
        }

        // The Google interstitial is created only in this mode, so googleInterstitialAd stays null
        // otherwise. showGoogleInterstitial must therefore be reached only through the Google
        // branch of the submit handler. Loading here gives the ad time to arrive before the user
        // taps submit.
        if (adMode.equals("google")){
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        }


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before validation, so it happens on every tap, including taps rejected
                // below.
                ViewUtils.btnClick(submitBtn, HouseHoldsActivity.this);
                // Only empty text is rejected: a single space has length 1 and passes, and neither
                // field is checked for being numeric.
                if (salaryEdit.getText().toString().length() == 0 || homeSizeEdit.getText().toString().length() == 0) {
                    Toast.makeText(HouseHoldsActivity.this, "Please enter your salary and household size", Toast.LENGTH_SHORT).show();
                    return;
                }
                // commit() writes synchronously, so the flag is stored before navigation starts.
                appFileEditor.putBoolean(getResources().getString(R.string.is_insurance_set), true).commit();

                Intent intent = new Intent(HouseHoldsActivity.this, MainActivity.class);
                // Only the exact value "google" takes the Google branch; every other mode takes
                // the Facebook path.
                if (!adMode.equals("google")) {
                   // The Facebook path leaves startActivity to the ad callbacks, so MainActivity
                   // opens only after the ad is dismissed or fails to load.
                   showFacebookInterstitial(intent);
                }else{
                    // MainActivity is started first and the interstitial is requested afterwards,
                    // so in Google mode navigation does not wait for the ad.
                    startActivity(intent);
                    showGoogleInterstitial();
                }


            }
        });
    }

    /**
     * Builds a 50dp-high Facebook banner for the facebook_banner_4 placement and adds it to
     * banner_container. The listener only logs, so a banner that fails leaves the container empty
     * and the rest of the screen unaffected.
     */
    private void showFacebookBannerAd() {
        fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner_4), AdSize.BANNER_HEIGHT_50);
        facebookBannerAdView.addView(fbAdView);
        fbAdView.loadAd();
        fbAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("umama", "error occured: " + adError.getErrorMessage());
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
        });
    }


    /**
     * Shows an indeterminate progress dialog, creates an interstitial for the
     * facebook_interstitial_4 placement and loads it. The given intent is started from whichever
     * callback comes first, dismissed or error. Each call replaces fbInterstitialAd with a new
     * instance.
     */
    public void showFacebookInterstitial(final Intent intent) {


        final ProgressDialog dialog = ProgressDialog.show(HouseHoldsActivity.this, "", "Loading an AD. Please wait...", true);
        // Instantiate an InterstitialAd object.
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_4));

        // Set listeners for the Interstitial Ad
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            String TAG = "mautam";

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.d(TAG, "Interstitial ad dismissed.");
                dialog.dismiss();
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                dialog.dismiss();
                // If loading fails, the user still reaches MainActivity, just without an ad.
                startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                dialog.dismiss();
                // The ad is shown as soon as it is ready; navigation then waits for
                // onInterstitialDismissed.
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
     * Shows the preloaded interstitial if it is ready; otherwise it logs and dismisses the
     * dialog.
     */
    public void showGoogleInterstitial(){
        // When the ad is ready, the dialog stays up until onAdClosed; otherwise the else branch
        // below dismisses it at once.
        final ProgressDialog dialog = ProgressDialog.show(HouseHoldsActivity.this, "", "Loading an AD. Please wait...", true);
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                dialog.dismiss();
                // Starts loading the next interstitial after this one closes, so a later call can
                // find one ready; onAdFailedToLoad retries the same way.
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                dialog.dismiss();
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dialog.dismiss();
            }
        });

        if (googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
        } else {
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
            dialog.dismiss();
        }
    }
}
