/*
 * Lets the user enter an amount for the country saved in preferences and, if it lies within that
 * country's inclusive range, moves on to MainActivity behind an interstitial ad. onCreate reads
 * the country and ad mode from the shared preferences file, labels the amount field with the
 * country's currency, and shows either the Google or the Facebook banner. The continue handler
 * parses the amount and checks it against getMinAmountForCountry and getMaxAmountForCountry,
 * which, like getCountryCurrency, key on the same lower-cased country string. The ad mode read
 * once in onCreate decides both the banner and the interstitial path taken on continue.
 */
package com.mimelio.JobsActivitites;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class SetSalaryActivity extends Activity {
    //Account
    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;
    public Button continueBtn;
    /**
     * country holds the preferences value lower-cased in onCreate, so it can match the lower-case
     * literals in the three lookup methods.
     */
    public String selectedCurrency,country;
    public TextView amountView;
    public EditText amountEdit;
    public InterstitialAd fbInterstitialAd;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;

    //banner ad
    public String adMode;
    public AdView fbAdView;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public LinearLayout facebookBannerAdView;

    private String[] amountList;
    /**
     * Holds the last parsed amount; it is reassigned on every continue click and is 0 when the
     * text does not parse.
     */
    public int amountInt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_salary);

        //                                      Account
        //===============================================================================
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();
        country = appFile.getString(getResources().getString(R.string.country),"");
        // Lower-casing lets a stored value such as Kenya match "kenya". An empty or unknown value
        // takes the default branch in every lookup, giving Peso, a minimum of 2500 and a maximum
        // of 500000.
        country = country.toLowerCase();

        //gets views
        amountEdit = (EditText)findViewById(R.id.amountEdit);
        amountView = (TextView)findViewById(R.id.amountView);
        //                              Button Init

        continueBtn = (Button)findViewById(R.id.continueBtn);
        // With country kenya the label reads Set Amount in (KES).
        amountView.setText("Set Amount in ("+getCountryCurrency(country)+")");


        // The ad mode is read only here, so a mode saved later takes effect only when the activity
        // is created again.
        adMode = appFile.getString(getResources().getString(R.string.ads_mode),getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = (com.google.android.gms.ads.AdView)findViewById(R.id.adView);
        facebookBannerAdView = (LinearLayout)findViewById(R.id.banner_container);

        // Any mode other than "google" shows the Facebook banner here, and the continue handler
        // takes the Facebook interstitial path for it too.
        if(adMode.equals("google")){
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);
            //banner ad
            AdRequest adRequest = new AdRequest.Builder().build();
            googleBannerAdView.loadAd(adRequest);
        }else{
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            //banner show
            showFacebookBannerAd();
        }

        // The Google interstitial is created and starts loading only in google mode.
        // showGoogleInterstitial uses this field and is called here only from the google branch of
        // the click handler.
        if(adMode.equals("google")){
            //interstitial ad init
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ViewUtils.btnClick(continueBtn,SetSalaryActivity.this);
                try {
                    // Integer.parseInt throws for blank text, decimals, separators such as 10,000
                    // and values beyond the int range, e.g. 3000000000; each of these lands in the
                    // catch below.
                    amountInt = Integer.parseInt(amountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or non-numeric input falls below every minimum
                    amountInt = 0;
                }
                // Both bounds are inclusive. For kenya, 10000 and 500000 pass, while 9999 or a
                // failed parse (0) shows the toast. Negative input such as -5 parses but fails the
                // minimum.
                if(amountInt >= getMinAmountForCountry(country) && amountInt <= getMaxAmountForCountry(country)){
                    Intent intent = new Intent(SetSalaryActivity.this, MainActivity.class);
                    // In Facebook mode, navigation waits until the interstitial is dismissed or
                    // fails. In google mode, MainActivity is started first and the preloaded
                    // interstitial is then shown if it is ready.
                    if(!adMode.equals("google")){
                        showFacebookInterstitial(intent);
                    }else{
                        startActivity(intent);
                        showGoogleInterstitial();
                    }
                }else{
                    // For kenya the toast reads Error, Min amount is: 10000, Max amount is:
                    // 500000.
                    Toast.makeText(SetSalaryActivity.this,"Error, Min amount is: "+getMinAmountForCountry(country)+", Max amount is: "+getMaxAmountForCountry(country),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Maps the lower-cased country to the label shown in the amount prompt. Any other value,
     * including empty, gets Peso, the same as philippines.
     */
    private String getCountryCurrency(String country) {
        if(country.equals("tanzania")){
            return "TZS";
        }else if(country.equals("philippines")){
            return "Peso";
        }else if(country.equals("kenya")){
            return "KES";
        }else if(country.equals("uganda")){
            return "USH";
        }else if(country.equals("rwanda")){
            return "R₣";
        }else if(country.equals("nigeria")){
            return "₦";
        }else if(country.equals("south_africa")){
            return "ZAR";
        }else if(country.equals("india")){
            return "₹";
        }else if(country.equals("zambia")){
            return "ZK";
        }else{
            return "Peso";
        }
    }

    /**
     * Upper bound, checked inclusively by the continue handler. Unknown countries share the
     * philippines value of 500000. The country keys here must stay in step with
     * getMinAmountForCountry and getCountryCurrency so that each country gets a matching label and
     * range.
     */
    private int getMaxAmountForCountry(String country) {
        if(country.equals("tanzania")){
            return 10000000;
        }else if(country.equals("philippines")){
            return 500000;
        }else if(country.equals("kenya")){
            return 500000;
        }else if(country.equals("uganda")){
            return 10000000;
        }else if(country.equals("rwanda")){
            return 5000000;
        }else if(country.equals("nigeria")){
            return 1500000;
        }else if(country.equals("south_africa")){
            return 100000;
        }else if(country.equals("india")){
            return 5000000;
        }else if(country.equals("zambia")){
            return 1000000;
        }else{
            return 500000;
        }
    }

    /**
     * Lower bound, also inclusive. Each listed minimum is below its maximum, e.g. south_africa
     * allows 1000 to 100000. Unknown countries get 2500, as philippines does.
     */
    private int getMinAmountForCountry(String country) {
        if(country.equals("tanzania")){
            return 100000;
        }else if(country.equals("philippines")){
            return 2500;
        }else if(country.equals("kenya")){
            return 10000;
        }else if(country.equals("uganda")){
            return 100000;
        }else if(country.equals("rwanda")){
            return 50000;
        }else if(country.equals("nigeria")){
            return 15000;
        }else if(country.equals("south_africa")){
            return 1000;
        }else if(country.equals("india")){
            return 3000;
        }else if(country.equals("zambia")){
            return 500;
        }else{
            return 2500;
        }
    }

    //facebook ads

    //banner ad
    private void showFacebookBannerAd() {
        // Builds a new Facebook banner on the facebook_banner_2 placement and adds it to the
        // container that onCreate made visible. onCreate calls this once, only in non-google mode.
        fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner_2), AdSize.BANNER_HEIGHT_50);

        // Add the ad view to your activity layout
        facebookBannerAdView.addView(fbAdView);

        // Request an ad
        fbAdView.loadAd();

        // Set an ad listener
        fbAdView.setAdListener(new AdListener() {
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
        });
    }

    //interstitial ad
    public void showFacebookInterstitial(final Intent intent) {

        // The indeterminate dialog covers the screen while the ad loads. It is dismissed in
        // onAdLoaded, onInterstitialDismissed or onError.
        final ProgressDialog progress = ProgressDialog.show(this, "",
                "Loading an AD. Please wait...", true);
        // A fresh InterstitialAd is built and loaded on each call, so each qualifying click
        // requests a new ad instead of reusing one.
        this.fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_2));
        this.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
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
                progress.dismiss();
                // MainActivity starts only after the user closes the ad, so the ad is seen before
                // this screen is left.
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                progress.dismiss();
                // A load failure still moves on, so a missing ad does not hold the user on this
                // screen.
                startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                progress.dismiss();
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad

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

        this.fbInterstitialAd.loadAd();
    }

    /**
     * Replaces the listener on the preloaded ad at each call, then shows the ad only if a load has
     * already finished.
     */
    public void showGoogleInterstitial(){
        final ProgressDialog progress = ProgressDialog.show(this, "",
                "Loading an AD. Please wait...", true);
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                progress.dismiss();
                // A shown interstitial cannot be shown again, so a new load prepares one for the
                // next call.
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                progress.dismiss();
                // A failed load is retried at once with a new request.
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                progress.dismiss();
            }

        });

        // When no ad is ready, the dialog is dismissed at once.
        if (googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
        } else {
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
            progress.dismiss();
        }
    }

}
