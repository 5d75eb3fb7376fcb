/*
 * Lets the user pick an account type and saves it before moving on to account details. Tapping the
 * selector row adds a new AccountTypeFragment. The continue button checks selectedAccountType,
 * writes it to the shared preferences file and starts AccountDetailsActivity. The same preferences
 * file supplies the ad mode, which decides in onCreate whether a Google or a Facebook banner is
 * shown.
 */
package com.mimelio.LoansActivites;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.facebook.ads.AdView;
import com.mimelio.Fragments.AccountTypeFragment;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

public class AccountTypeActivity extends AppCompatActivity {
    private ImageView backBtn;
    private RelativeLayout selectAccountTypeBtn;
    private FragmentManager fm;
    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;
    private Button continueBtn;

    /**
     * Public and starting empty. Nothing in this class assigns it, and the continue handler
     * rejects it until it holds at least two characters.
     */
    public TextView selectedAccountTypeView;
    public String selectedAccountType = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_type);
        // Private preferences file whose name comes from a string resource. It holds both the ad
        // mode read below and the account type written on continue.
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();
        backBtn = findViewById(R.id.icon);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        selectedAccountTypeView = findViewById(R.id.countryView);
        fm = getSupportFragmentManager();

        selectAccountTypeBtn = findViewById(R.id.countrySelectLayout);
        continueBtn = findViewById(R.id.continueBtn);
        selectAccountTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = fm.beginTransaction();
                AccountTypeFragment accountTypeFragment = new AccountTypeFragment();
                // The timestamp makes each tap's tag different, so repeated taps each add a
                // separate fragment rather than reusing one by tag.
                String tag = "ua_" + System.currentTimeMillis();
                ft.add(accountTypeFragment, tag);
                // commitAllowingStateLoss lets the commit go through even after the activity state
                // is saved, at the cost that the added fragment can be lost if the activity is
                // recreated.
                ft.commitAllowingStateLoss();
            }
        });

        //--------show ads
        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = findViewById(R.id.adView);
        facebookBannerAdView = findViewById(R.id.banner_container);
        // Only the exact string "google" picks the Google banner. Any other stored or default
        // value falls through to the Facebook one, and the unused banner is set GONE so it takes
        // no space.
        if (adMode.equals("google")) {
            //show google
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            googleBannerAdView.loadAd(adRequest);
        } else {
            //show facebook
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            showFacebookBannerAd();
        }
        //----show ads

        //--------confirm button
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.btnClick(continueBtn, AccountTypeActivity.this);
                // An empty selection (length 0) or a single character fails this check and only
                // shows a toast, so nothing is saved.
                if (selectedAccountType.length() < 2)
                    Toast.makeText(AccountTypeActivity.this, "Please select method", Toast.LENGTH_SHORT).show();
                else {
                    //record selected account type and proceed to next page
                    appFileEditor.putString(getResources().getString(R.string.account_type), selectedAccountType).commit();
                    // commit() writes the preference synchronously, so the value is stored before
                    // the next activity is started.
                    Intent i = new Intent(AccountTypeActivity.this, AccountDetailsActivity.class);
                    startActivity(i);
                }
            }
        });
        //---------confirm button
    }

    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public String adMode;

    private void showFacebookBannerAd() {
        // Builds a 50-high Facebook banner for the placement id in resources, attaches it to the
        // container and requests it. The listener's callbacks are empty, so load errors, clicks
        // and impressions have no visible effect here.
        fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner_1), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        facebookBannerAdView.addView(fbAdView);
        // Request an ad
        fbAdView.loadAd();
        fbAdView.setAdListener(new com.facebook.ads.AdListener() {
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
    //------handle ads
}
