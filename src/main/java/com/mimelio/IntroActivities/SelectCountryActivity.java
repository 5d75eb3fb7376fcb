/*
 * Lets the user pick a country and then continue to the next login or sign-up screen, showing ads
 * along the way. onCreate reads the saved country list from shared preferences as JSON and uses
 * the "source" extra to choose which button layout is visible. It then uses the stored ads mode to
 * load either an AdMob or a Facebook banner, plus an AdMob interstitial in google mode. The public
 * selectedCountry field must be set before dismissFragment or setCountryInfo run, since both read
 * its name. Each continue button refuses to move on while selected_country is empty; otherwise it
 * saves the country's name and code and starts the next activity, in some paths after an
 * interstitial.
 */
package com.mimelio.IntroActivities;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimelio.Fragments.CountriesFragment;
import com.mimelio.Objects.Country;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryActivity extends AppCompatActivity {

    private RelativeLayout selectCountryBtn;
    private LinearLayout signInButtonsLayout;
    private RelativeLayout signUpButtonsLayout;
    private ImageView backBtn;
    private Button continueBtn;
    private Button emailBtn;
    private Button phoneBtn;
    public TextView continueWithLabel;
    public TextView selectedCountryView;
    /**
     * Starts empty; the phone, email and continue handlers treat a zero length as "no country
     * chosen yet" and show a toast instead of moving on.
     */
    public String selected_country = "";
    public CountriesFragment countriesFragment;
    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;
    private FragmentManager fm;
    /**
     * Read by both dismissFragment and setCountryInfo through getName, so it must be non-null by
     * the time either runs.
     */
    public Country selectedCountry;

    private String source;
    public Intent sourceIntent;
    public List<Country> countries;

    public Gson gson;

    /**
     * Exactly "google" selects AdMob; any other stored value, including the resource default if it
     * differs, selects the Facebook ads.
     */
    public String adMode;
    public InterstitialAd fbInterstitialAd;
    /**
     * Only created in google mode, and only the google branches of the phone and email handlers
     * use it.
     */
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;

    public com.facebook.ads.AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    public com.google.android.gms.ads.AdView googleBannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);

        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), MODE_PRIVATE);
        appFileEditor = appFile.edit();
        countries = new ArrayList<>();
        gson = new Gson();
        // Serializing an empty list gives the JSON "[]", which serves as the default when no
        // country list has been saved, so the parse below yields an empty list instead of failing.
        String json = gson.toJson(new ArrayList<Country>());
        // The TypeToken keeps the generic element type, so Gson builds Country objects rather than
        // generic maps.
        countries = gson.fromJson(appFile.getString(getResources().getString(R.string.countries), json), new TypeToken<ArrayList<Country>>() {}.getType());

        selectCountryBtn = (RelativeLayout)findViewById(R.id.countrySelectLayout);
        signInButtonsLayout = (LinearLayout)findViewById(R.id.signInButtonLayout);
        signUpButtonsLayout = (RelativeLayout)findViewById(R.id.signUpButtonLayout);
        continueWithLabel = (TextView)findViewById(R.id.nextStepLabel);
        phoneBtn = (Button)findViewById(R.id.phoneBtn);
        emailBtn = (Button)findViewById(R.id.emailBtn);
        backBtn = (ImageView) findViewById(R.id.icon);
        continueBtn = (Button)findViewById(R.id.continueBtn);

        selectedCountryView = (TextView)findViewById(R.id.countryView);

        fm = getSupportFragmentManager();

        sourceIntent = getIntent();

        // getExtras returns null when the activity was started without extras; the resulting
        // exception is caught, source stays null and the sign-up layout is chosen below.
        try {
            source = sourceIntent.getExtras().getString("source");
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only the exact string "login" shows the sign-in layout; any other value or a missing
        // extra shows the sign-up layout and also hides the "continue with" label.
        if ("login".equals(source)){
            signInButtonsLayout.setVisibility(View.VISIBLE);
            signUpButtonsLayout.setVisibility(View.INVISIBLE);
        }else{
            signInButtonsLayout.setVisibility(View.INVISIBLE);
            signUpButtonsLayout.setVisibility(View.VISIBLE);
            continueWithLabel.setVisibility(View.INVISIBLE);
        }

        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = (com.google.android.gms.ads.AdView)findViewById(R.id.adView);
        facebookBannerAdView = (LinearLayout)findViewById(R.id.banner_container);

        // The banner shown is decided once here; changing the stored mode takes effect only on the
        // next onCreate.
        if (adMode.equals("google")){
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);
            AdRequest adRequest =
                    new AdRequest.Builder().build();
            googleBannerAdView.loadAd(adRequest);

        }else{
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            showFacebookBannerAd();
        }

        if (adMode.equals("google")) {
            // The interstitial is preloaded here so that showGoogleInterstitial, which shows it
            // only when isLoaded is true, usually has one ready by the first click.
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
            googleInterstitialAd.loadAd(adRequest);
        }

        selectCountryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = fm.beginTransaction();
                // dismissFragment closes only the newest dialog, so an earlier one still open is
                // dismissed here.
                if (countriesFragment != null) countriesFragment.dismissAllowingStateLoss();
                countriesFragment = new CountriesFragment();
                // Adding the current time to the tag gives each new countries dialog a distinct
                // tag, so an older instance is not found under the same tag.
                ft.add(countriesFragment, "ua_"+System.currentTimeMillis());
                // Allows the commit even after the activity's state has been saved, at the cost of
                // this transaction not being restored with that state.
                ft.commitAllowingStateLoss();

            }
        });

        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(phoneBtn, SelectCountryActivity.this);

                if(selected_country.length() != 0){
                    // Runs before the intent is built, so the next screen can read the saved
                    // country name and code from the same preferences file.
                    setCountryInfo();

                    Intent intent = new Intent(SelectCountryActivity.this, PhoneLoginActivity.class);

                    // In any mode but google the next screen opens only after the ad closes or
                    // fails. In google mode the screen opens at once and the Google interstitial is
                    // shown only if it has already loaded.
                    if (!adMode.equals("google")){
                        showFacebookInterstitial(intent);
                    }else{
                        startActivity(intent);
                        showGoogleInterstitial();
                    }

                }else {

                    Toast.makeText(SelectCountryActivity.this, "Please select your country", Toast.LENGTH_SHORT).show();
                }
            }
        });

        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ViewUtils.btnClick(emailBtn, SelectCountryActivity.this);

                if(selected_country.length() != 0){
                    setCountryInfo();

                    Intent intent = new Intent(SelectCountryActivity.this, EmailActivity.class);

                    if (!adMode.equals("google")){
                        showFacebookInterstitial(intent);
                    }else{
                        startActivity(intent);
                        showGoogleInterstitial();
                    }
                }else {

                    Toast.makeText(SelectCountryActivity.this, "Please select your country", Toast.LENGTH_SHORT).show();
                }
            }
        });

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(continueBtn, SelectCountryActivity.this);

                // The sign-up continue path starts FullNamesActivity directly and shows no
                // interstitial.
                if(selected_country.length() != 0){
                    setCountryInfo();

                    Intent intent = new Intent(SelectCountryActivity.this, FullNamesActivity.class);
                    startActivity(intent);
                }else {

                    Toast.makeText(SelectCountryActivity.this, "Please select your country", Toast.LENGTH_SHORT).show();
                }
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Replaces the default enter animation for this activity with the app's slide animations.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Writes the name and the code of selectedCountry under two preference keys; commit writes
     * each value synchronously before the next step, so a started activity sees both.
     */
    private void setCountryInfo(){
        appFileEditor.putString(getResources().getString(R.string.country), selectedCountry.getName()).commit();
        selected_country = selectedCountry.getName();
        appFileEditor.putString(getResources().getString(R.string.country_code), selectedCountry.getCode()).commit();
    }

    /**
     * The banner view is added to its container before loading so it has a place to appear; the
     * listener's callbacks are empty, so load errors are silently ignored.
     */
    private void showFacebookBannerAd() {
        fbAdView = new com.facebook.ads.AdView(this, getResources().getString(R.string.facebook_banner_4), AdSize.BANNER_HEIGHT_50);
        facebookBannerAdView.addView(fbAdView);

        fbAdView.loadAd();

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


    /**
     * Copies the chosen country's name into the label and into selected_country, which unlocks the
     * continue buttons, then dismisses the newest countries dialog; countriesFragment must not be
     * null here.
     */
    public void dismissFragment(){
        selectedCountryView.setText(selectedCountry.getName());
        selected_country = selectedCountry.getName();
        countriesFragment.dismiss();
    }

    /**
     * Builds a new Facebook interstitial on each call and blocks the screen with a progress dialog
     * while it loads; the target activity starts only from the dismissed or error callbacks, so it
     * opens after the ad closes or fails.
     */
    public void showFacebookInterstitial(final Intent intent){
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        // Each call replaces fbInterstitialAd, so the onAdLoaded callback below always shows the
        // ad created by the latest call.
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_3));
        InterstitialAdListener adListener = new InterstitialAdListener() {
            String TAG = "mautam";
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d(TAG, "Interstitial ad dismissed.");
                dialog.dismiss();
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                dialog.dismiss();
                startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The dialog is hidden before showing the ad; the later dismiss in
                // onInterstitialDismissed then acts on an already dismissed dialog and has no
                // effect.
                dialog.dismiss();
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

        fbInterstitialAd.setAdListener(adListener);
        fbInterstitialAd.loadAd();

    }
    /**
     * The listener is replaced on every call. The ad is shown only if a preloaded one is ready;
     * otherwise the call logs and dismisses the dialog.
     */
    public void showGoogleInterstitial(){
        // The dialog is shown before the isLoaded check below, which dismisses it at once when no
        // ad is ready, so it only flashes in that case.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dialog.dismiss();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                dialog.dismiss();
                // After a failed load a new request is started at once, so a later click may find
                // an ad ready.
                AdRequest adRequest = new AdRequest.Builder().build();
                googleInterstitialAd.loadAd(adRequest);

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                dialog.dismiss();
                // Reloads after the ad is closed because a shown interstitial cannot be shown
                // again; the next click then finds a fresh one if loading has finished.
                AdRequest adRequest = new AdRequest.Builder().build();
                googleInterstitialAd.loadAd(adRequest);

            }
        });
        // Never waits for an ad: when the preloaded one is not ready, the next screen, already
        // started by the caller, simply appears without it.
        if (googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
        } else {
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
            dialog.dismiss();
        }
    }



}
