/*
 * Asks for a loan amount, checks it against per-country limits, and stores the amount, currency
 * and a fixed reason before opening LoanDurationActivity. The country comes from the shared
 * preferences file and is lowercased once in onCreate. It then keys three lookup chains: currency
 * label, minimum and maximum. The continue handler parses the text, compares it to those bounds,
 * and either shows the limits in a toast or writes three preferences. The same file supplies the
 * ad mode that chooses the banner.
 */
package com.mimelio.LoansActivites;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdView;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

public class LoanAmountActivity extends AppCompatActivity {
    private String[] amountList;
    public TextView amountView;
    public Button continueBtn;
    public EditText amountEdit;
    public String country, selectedCurrency;
    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;

    /**
     * Holds the last parsed entry. It is overwritten on every continue tap, with 0 standing for
     * anything that did not parse.
     */
    public int amountInt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_amount);
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();
        country = appFile.getString(getResources().getString(R.string.country), "");
        // Lowercasing lets a stored "Kenya" or "KENYA" match the lowercase keys in the lookups. An
        // empty stored country matches none and gets the fallback values.
        country = country.toLowerCase();

        amountEdit = findViewById(R.id.amountEdit);
        amountView = findViewById(R.id.amountView);
        continueBtn = findViewById(R.id.continueBtn);

        // The heading shows the currency label for the country, for example "Set Amount in (KES)"
        // for kenya.
        amountView.setText("Set Amount in (" + getCountryCurrency(country) + ")");

        //--------show ads
        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        facebookBannerAdView = (LinearLayout) findViewById(R.id.banner_container);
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

        //-------continue button
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.btnClick(continueBtn, LoanAmountActivity.this);
                try {
                    // Integer.parseInt also rejects values beyond int range, such as "3000000000",
                    // so those too become 0 below.
                    amountInt = Integer.parseInt(amountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    // an empty or non-numeric entry is reported as out of range below
                    amountInt = 0;
                }
                // Both bounds are inclusive. For kenya (1000 to 5000), 999 and 5001 are rejected
                // while 1000 and 5000 are accepted. An unparsed 0 always fails, because every
                // minimum is at least 50.
                if (amountInt < getMinAmountForCountry(country) || amountInt > getMaxAmountForCountry(country)) {
                    Toast.makeText(LoanAmountActivity.this, "Error, Min amount is: " + getMinAmountForCountry(country) + ", Max amount is: " + getMaxAmountForCountry(country), Toast.LENGTH_SHORT).show();
                } else {
                    //record amount and move to next page
                    appFileEditor.putString(getResources().getString(R.string.loan_amount), amountInt + "").commit();
                    // The currency is stored as the same label the heading shows, and the reason
                    // is always "no_reason". Each put is committed separately, giving one
                    // synchronous write per value before LoanDurationActivity starts.
                    appFileEditor.putString(getResources().getString(R.string.loan_currency), getCountryCurrency(country)).commit();
                    appFileEditor.putString(getResources().getString(R.string.loan_reason), "no_reason").commit();
                    Intent i = new Intent(LoanAmountActivity.this, LoanDurationActivity.class);
                    startActivity(i);
                }
            }
        });
        //------continue button
    }

    //--return country currency
    private String getCountryCurrency(String s) {
        // Matches the lowercased country against fixed keys, and "south_africa" needs the
        // underscore. Any unmatched name, including an empty one, falls through to "Peso", the
        // same label as philippines.
        if (s.equals("tanzania"))
            return "TZS";
        else if (s.equals("philippines"))
            return "Peso";
        else if (s.equals("kenya"))
            return "KES";
        else if (s.equals("uganda"))
            return "USH";
        else if (s.equals("rwanda"))
            return "R\u20a3";
        else if (s.equals("nigeria"))
            return "\u20a6";
        else if (s.equals("south_africa"))
            return "ZAR";
        else if (s.equals("india"))
            return "\u20b9";
        else if (s.equals("zambia"))
            return "ZK";
        return "Peso";
    }
    //-----return country currency

    //----return max amount that can be borrowed in the country
    private int getMaxAmountForCountry(String s) {
        // Upper limit per country, using the same keys as the currency lookup. Unknown countries
        // get 5000, matching philippines and kenya.
        if (s.equals("tanzania"))
            return 100000;
        else if (s.equals("philippines"))
            return 5000;
        else if (s.equals("kenya"))
            return 5000;
        else if (s.equals("uganda"))
            return 100000;
        else if (s.equals("rwanda"))
            return 50000;
        else if (s.equals("nigeria"))
            return 15000;
        else if (s.equals("south_africa"))
            return 1000;
        else if (s.equals("india"))
            return 50000;
        else if (s.equals("zambia"))
            return 10000;
        return 5000;
    }
    //----return max amount that can be borrowed in the country

    //----return min amount that can be borrowed in the country
    private int getMinAmountForCountry(String s) {
        // Lower limit per country. An unknown country gets 250, so together with the fallback
        // maximum it is treated exactly like philippines: 250 to 5000 Peso.
        if (s.equals("tanzania"))
            return 10000;
        else if (s.equals("philippines"))
            return 250;
        else if (s.equals("kenya"))
            return 1000;
        else if (s.equals("uganda"))
            return 10000;
        else if (s.equals("rwanda"))
            return 5000;
        else if (s.equals("nigeria"))
            return 1500;
        else if (s.equals("south_africa"))
            return 100;
        else if (s.equals("india"))
            return 300;
        else if (s.equals("zambia"))
            return 50;
        return 250;
    }
    //----return min amount that can be borrowed in the country

    //------handle ads
    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public String adMode;

    private void showFacebookBannerAd() {
        // Creates a 50-high Facebook banner for the resource placement id, attaches it to the
        // container and loads it. Every listener callback is empty.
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
    //----handle ads
}
