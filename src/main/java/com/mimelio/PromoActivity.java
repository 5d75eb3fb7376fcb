/*
 * Promo code screen: shows how far a fixed counter is from 10, accepts a code entry, and shows
 * banner and interstitial ads from either Google or Facebook depending on adMode. onCreate wires
 * the views, picks the banner network and, only in Google mode, preloads the Google interstitial
 * so showGoogleInterstitial can find it loaded later. On submit the code is judged only by its
 * length, the screen is backed out of, and then an interstitial is requested from the same
 * network. The Facebook interstitial is instead created and loaded on demand and shows itself once
 * loading finishes.
 */
package com.mimelio;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

public class PromoActivity extends AppCompatActivity {

    private TextView promoCodeNoticeView;
    private ImageView backBtn;
    private EditText promoCodeEdit;
    /**
     * Set to 3 in onCreate and not changed anywhere else in this class.
     */
    private int promoCodeCounterValue;
    private Button submitCodeBtn;

    public LinearLayout facebookBannerAdView;
    public AdView fbAdView;
    public InterstitialAd fbInterstitialAd;


    // Ads
    private String adMode;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);

        promoCodeCounterValue = 3;
        // Any value other than "google" takes the Facebook banner path below, and the submit
        // handler's Facebook interstitial path too.
        adMode = "facebook"; //google // facebook

        //ADS
        googleBannerAdView = (com.google.android.gms.ads.AdView)findViewById(R.id.adView);
        facebookBannerAdView = (LinearLayout)findViewById(R.id.banner_container);

        promoCodeEdit = (EditText)findViewById(R.id.amountEdit);
        submitCodeBtn = (Button)findViewById(R.id.continueBtn);
        promoCodeNoticeView = (TextView)findViewById(R.id.promoCodeNotice);
        // With the counter at 3 the notice reads 10 - 3 = 7 steps away; a value of 10 or more
        // would show the completed text.
        if(promoCodeCounterValue < 10){
            promoCodeNoticeView.setText("Your Promo code is "+(10 - (promoCodeCounterValue))+" steps away from being completed, Keep sharing");
        }else {
            promoCodeNoticeView.setText("Your Promo code is now completed");
        }

        backBtn = (ImageView) findViewById(R.id.icon);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(backBtn,PromoActivity.this);
                onBackPressed();
            }
        });

        // LOad banner Ad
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
        // The Google interstitial is created and preloaded only in Google mode; otherwise
        // googleInterstitialAd stays null, and showGoogleInterstitial is only reached in Google
        // mode.
        if(adMode.equals("google")){
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
            googleInterstitialAd.loadAd(adRequest);
        }
        submitCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(submitCodeBtn,PromoActivity.this);
                int length = promoCodeEdit.getText().toString().length();
                // Only the length is checked: any 7 characters count as received and clear the
                // field, anything else is reported invalid.
                if(length == 7){
                    Toast.makeText(PromoActivity.this,"Promo code received",Toast.LENGTH_SHORT).show();
                    promoCodeEdit.setText("");
                }else{
                    Toast.makeText(PromoActivity.this,"Invalid promo code",Toast.LENGTH_SHORT).show();
                }
                // onBackPressed runs for valid and invalid codes alike, before the interstitial is
                // requested.
                onBackPressed();
                if(!adMode.equals("google")){
                    showFacebookInterstitial();
                }else{
                    showGoogleInterstitial();
                }
            }
        });
    }

    //Facebook ads
    private void showFacebookBannerAd() {
        // The banner uses the facebook_banner_4 placement at 50 dp height and is added to the
        // container before loading.
        fbAdView = new com.facebook.ads.AdView(this, getResources().getString(R.string.facebook_banner_4), AdSize.BANNER_HEIGHT_50);
        facebookBannerAdView.addView(fbAdView);
        fbAdView.loadAd();
        // The listener is attached after loadAd and every callback is empty, so load results,
        // clicks and impressions are not acted on.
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
                // Ad impression logged callback
            }
        });
    }

    public void showFacebookInterstitial() {
        // A new interstitial is built on every call, replacing any earlier one held in
        // fbInterstitialAd.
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
            }

            // Load failures are only logged; nothing is shown and no retry is made.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            // Showing from onAdLoaded means the ad appears as soon as it arrives, with no separate
            // show call needed.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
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

        // Loading starts only after the listener is set, so onAdLoaded is in place to show the ad.
        fbInterstitialAd.loadAd();
    }

    public void showGoogleInterstitial(){
        // Both overrides only call the base implementation, so closing or failing to load changes
        // nothing here.
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });

        // Show the ad if it's ready.
        if (googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
        }else {
            // If the preload from onCreate has not finished, this press shows no ad, and nothing
            // in this class loads it again.
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
        }
    }
}
