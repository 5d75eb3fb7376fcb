/*
 * Collects an email address on a screen shared by the login and registration flows, with the
 * "source" extra choosing which. In login mode Continue forwards the email to the password login
 * screen. In register mode it saves the email to the app's shared preferences and moves on to
 * password creation. The ad mode stored in those preferences picks an AdMob or a Facebook banner
 * at startup, and in google mode also preloads the AdMob interstitial that showGoogleInterstitial
 * displays later. The two interstitial helpers differ in who starts the next screen: the Facebook
 * one starts it from its callbacks, while the caller starts it before calling the Google one.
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
import android.widget.RelativeLayout;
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

public class EmailActivity extends AppCompatActivity {

    //ui vars
    private EditText emailEdit;
    private TextView toolbarTitleView;
    private ImageView backBtn;
    private RelativeLayout signUpBtn;
    private Button continueBtn;

    //source
    private String source = "login";
    private Intent sourceIntent;

    //app file
    private SharedPreferences appFile;
    /**
     * One editor is reused for every write, and each putString is followed by commit, which writes
     * synchronously, so the value is stored before the next screen is started.
     */
    private SharedPreferences.Editor appFileEditor;

    //ads things
    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    public InterstitialAd fbInterstitialAd;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    /**
     * Created only when adMode is "google", so it stays null otherwise and showGoogleInterstitial
     * may only be reached from that mode.
     */
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    /**
     * Read once in onCreate; only the exact string "google" selects AdMob, and any other stored or
     * default value selects the Facebook path.
     */
    public String adMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);

        //get app file
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), MODE_PRIVATE);
        appFileEditor = appFile.edit();

        //read source
        sourceIntent = getIntent();

        // With no extras, getExtras returns null and the exception is caught, so source keeps its
        // "login" default and a plain launch behaves as login.
        try {
            source = sourceIntent.getExtras().getString("source");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //connect ui vars
        emailEdit = findViewById(R.id.emailEdit);
        backBtn = findViewById(R.id.icon);
        continueBtn = findViewById(R.id.continueBtn);
        signUpBtn = findViewById(R.id.signupBtn);

        toolbarTitleView = findViewById(R.id.welcome_note);

        // Register mode relabels Continue as the second registration stage and hides the sign-up
        // link; any other source leaves both as laid out.
        try {
            if (source.equals("register")) {
                continueBtn.setText(getResources().getString(R.string.complete_stage_two));
                signUpBtn.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        facebookBannerAdView = findViewById(R.id.banner_container);

        // Exactly one banner container is shown. The AdMob view already sits in the layout and
        // only needs a request, while the Facebook banner is built in code and added to its
        // container.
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
            // The interstitial is requested here at startup because showGoogleInterstitial
            // displays it only if isLoaded is already true when Continue is pressed.
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
            googleInterstitialAd.loadAd(adRequest);
        }

        //btn listeners
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(continueBtn, EmailActivity.this);
                if (emailEdit.getText().toString().length() >= 5) {
                    // Register mode stores the email in preferences under the R.string.email key
                    // and passes nothing in the intent.
                    if (source.equals("register")) {
                        //save data
                        appFileEditor.putString(getResources().getString(R.string.email), emailEdit.getText().toString()).commit();

                        //open third activity
                        Intent newIntent = new Intent(EmailActivity.this, CreatePasswordActivity.class);
                        // In any mode but google the next screen opens from the ad callbacks. In
                        // google mode it opens at once and the interstitial is shown over it.
                        if (!adMode.equals("google")) showFacebookInterstitial(newIntent);
                        else {
                            startActivity(newIntent);
                            showGoogleInterstitial();
                        }
                    } else {
                        //open password login activity
                        String email = emailEdit.getText().toString();
                        // The login path does the reverse of register mode: it carries the typed
                        // email as the "email" extra and writes nothing to preferences.
                        Intent newIntent = new Intent(EmailActivity.this, PasswordLoginActivity.class);
                        newIntent.putExtra("email", email);
                        startActivity(newIntent);
                    }
                } else
                    Toast.makeText(EmailActivity.this, "Please enter a valid email", Toast.LENGTH_SHORT).show();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up starts at country selection and passes source "register", the same extra
                // and value this screen reads to switch into register mode.
                Intent intent = new Intent(EmailActivity.this, SelectCountryActivity.class);
                intent.putExtra("source", "register");
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a 50dp-high Facebook banner using the placement id from resources, adds it to the
     * visible container and requests an ad; every listener callback is empty, so nothing reacts to
     * load errors or clicks.
     */
    private void showFacebookBannerAd() {
        fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner_4), AdSize.BANNER_HEIGHT_50);

// Add the ad view to your activity layout
        facebookBannerAdView.addView(fbAdView);

// Request an ad
        fbAdView.loadAd();

// Set ad listening callbacks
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
     * Shows an indeterminate loading dialog, loads a new Facebook interstitial and hands
     * navigation to its callbacks, which start the caller's intent either after the ad is
     * dismissed or when loading fails.
     */
    public void showFacebookInterstitial(final Intent newIntent) {
        final ProgressDialog loadingDialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        // A new ad object replaces the field on every call. onAdLoaded shows the ad through this
        // field, so the field must be assigned before loadAd runs.
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_4));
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
                // A load failure still opens the next screen, so a missing ad does not hold the
                // user on this one.
                loadingDialog.dismiss();
                startActivity(newIntent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                loadingDialog.dismiss();
                // The dialog is dismissed first so it does not sit over the full-screen ad, and
                // navigation waits for onInterstitialDismissed.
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
     * Shows the interstitial only if it has already loaded. The loading dialog is dismissed from
     * the close, failure or load callbacks, or at once when no ad is loaded.
     */
    public void showGoogleInterstitial() {
        final ProgressDialog loadingDialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        // The listener is replaced on each call, and none of its callbacks request a new ad, so
        // nothing here reloads the interstitial after it has been shown once.
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadingDialog.dismiss();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                loadingDialog.dismiss();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadingDialog.dismiss();
            }
        });
        // When no ad is ready this logs and dismisses the dialog, since the next screen was already
        // started by the caller.
        if (googleInterstitialAd.isLoaded()) googleInterstitialAd.show();
        else {
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
            loadingDialog.dismiss();
        }
    }
}
