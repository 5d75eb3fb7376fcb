/*
 * Reads a phone number, prefixes it with the country code stored earlier, and routes the full
 * number by the source extra. onCreate fixes source, the country code and the ads mode once; the
 * continue button then either saves the number and moves to EmailActivity through an ad, or hands
 * it to PasswordLoginActivity as an extra with no ad. googleInterstitialAd is built only in google
 * mode, and showGoogleInterstitial relies on that.
 */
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
import com.mimelio.R;

/**
 * Phone step shared by sign-in and sign-up. The number is entered beside the stored country code
 * and the two are joined into one full number. With source "register" the full number is saved
 * and the flow moves on to the email step. Otherwise it is passed to the password login screen.
 */
public class PhoneLoginActivity extends AppCompatActivity {

    //ui vars
    private EditText phoneEdit;
    private TextView countryCodeView;
    private ImageView backBtn;
    private Button continueBtn;

    //source
    private String source = "login";
    private Intent sourceIntent;

    //country code stored by SelectCountryActivity
    private String countryCode;

    //app file
    private SharedPreferences appFile;
    /**
     * Used only on the register branch, where the full number is committed at once.
     */
    private SharedPreferences.Editor appFileEditor;

    //ads things
    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    public InterstitialAd fbInterstitialAd;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    /**
     * Read once in onCreate; it picks the banner, whether googleInterstitialAd is built, and the
     * interstitial path on the register branch.
     */
    public String adMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);

        //get app file
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), MODE_PRIVATE);
        appFileEditor = appFile.edit();

        //read source
        sourceIntent = getIntent();

        // If the intent has no extras, the exception is caught and source keeps its "login"
        // default.
        try {
            // A present but null source extra also keeps the default, since only a non-null value
            // replaces it.
            String extraSource = sourceIntent.getExtras().getString("source");
            if (extraSource != null) source = extraSource;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //connect ui vars
        phoneEdit = findViewById(R.id.phoneEdit);
        countryCodeView = findViewById(R.id.countryCodeView);
        backBtn = findViewById(R.id.icon);
        continueBtn = findViewById(R.id.continueBtn);

        //show the stored country code beside the number
        countryCode = appFile.getString(getResources().getString(R.string.country_code), "");
        // An empty string stands in when no code was stored, and then the full number is the
        // entered digits alone.
        countryCodeView.setText(countryCode);

        // Any stored value other than "google" falls through to the Facebook banner below.
        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        facebookBannerAdView = findViewById(R.id.banner_container);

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
            // Requested at screen start so it may be loaded by the time the register branch calls
            // showGoogleInterstitial.
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
            googleInterstitialAd.loadAd(adRequest);
        }

        //btn listeners
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(continueBtn, PhoneLoginActivity.this);
                // trim drops only leading and trailing spaces; inner spaces or dashes pass into
                // the full number unchanged.
                String number = phoneEdit.getText().toString().trim();
                if (number.length() != 0) {
                    // The full number is the country code followed by the entered digits, the
                    // same form for registration and for sign-in.
                    String phoneNo = countryCode + number;
                    // Example: with a stored code of +1 and an entry of " 5550100 ", phoneNo is
                    // +15550100. Only the exact string register takes the saving branch; every
                    // other source, the login default included, goes to the password screen.
                    if (source.equals("register")) {
                        //save data
                        appFileEditor.putString(getResources().getString(R.string.phone_no), phoneNo).commit();

                        //open email activity
                        Intent newIntent = new Intent(PhoneLoginActivity.this, EmailActivity.class);
                        // The register source is passed on so the email step keeps the sign-up
                        // path.
                        newIntent.putExtra("source", "register");
                        // In any mode but google the next screen opens from the ad callbacks. In
                        // google mode it opens at once and the interstitial is shown over it.
                        if (!adMode.equals("google")) showFacebookInterstitial(newIntent);
                        else {
                            startActivity(newIntent);
                            showGoogleInterstitial();
                        }
                    } else {
                        //open password login activity
                        Intent newIntent = new Intent(PhoneLoginActivity.this, PasswordLoginActivity.class);
                        // For sign-in the number travels as the "phone_no" extra and is not
                        // written to the app file.
                        newIntent.putExtra("phone_no", phoneNo);
                        // No interstitial on this path; the password screen opens straight away
                        // and this screen stays beneath it.
                        startActivity(newIntent);
                    }
                } else
                    Toast.makeText(PhoneLoginActivity.this, "Please enter a valid phone number", Toast.LENGTH_SHORT).show();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the banner in code and adds it to the container shown in onCreate; its callbacks are
     * empty, so a failed load just leaves no ad there.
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
     * Shows a non-cancelable dialog while a new ad loads. newIntent starts only after the ad is
     * dismissed or fails, so the user moves on in either case.
     */
    public void showFacebookInterstitial(final Intent newIntent) {
        // The dialog stays up until the dismiss, error or load callback below closes it.
        final ProgressDialog loadingDialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        // A new ad object replaces the field on every call, so the listener's show() acts on the
        // ad loaded here.
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_4));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            String TAG = "mautam";

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d(TAG, "Interstitial ad dismissed.");
                loadingDialog.dismiss();
                startActivity(newIntent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                loadingDialog.dismiss();
                startActivity(newIntent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The dialog goes first so it does not cover the ad; the email screen opens only
                // from onInterstitialDismissed.
                loadingDialog.dismiss();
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
        };

        // The listener is attached before loadAd so no load callback is missed.
        fbInterstitialAd.setAdListener(interstitialAdListener);
        fbInterstitialAd.loadAd();
    }

    /**
     * Shows the interstitial only if it has already loaded. The loading dialog is dismissed from
     * the close, failure or load callbacks, or at once when no ad is loaded.
     */
    public void showGoogleInterstitial() {
        // Shown even when no ad is ready; the else branch at the end closes it at once then.
        final ProgressDialog loadingDialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        // Replaces any earlier listener, so only this call's dialog is tied to the callbacks.
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadingDialog.dismiss();
                // After a close a fresh ad is requested so the next call can find one loaded.
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                loadingDialog.dismiss();
                // After a failure another load is started, so loading is retried each time it
                // fails.
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadingDialog.dismiss();
            }
        });
        // If isLoaded is false nothing waits for the ad; the dialog closes and the email screen,
        // already started, shows without an interstitial.
        if (googleInterstitialAd.isLoaded()) googleInterstitialAd.show();
        else {
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
            loadingDialog.dismiss();
        }
    }
}
