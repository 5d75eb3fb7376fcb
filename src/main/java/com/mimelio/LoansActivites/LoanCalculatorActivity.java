/*
 * Computes a simple-interest repayable amount from a loan amount, a duration in days and a yearly
 * percentage rate, all typed by the user. The calculate handler first runs verifyInputs, which
 * only checks that all three fields are non-empty. It then parses and computes inside a try block,
 * so bad numbers show a toast instead of a result. The ad mode read from the shared preferences
 * file chooses the Google or Facebook banner in onCreate.
 */
package com.mimelio.LoansActivites;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdView;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

public class LoanCalculatorActivity extends AppCompatActivity {
    public EditText amountEdit, durationEdit, interestRateEdit;
    public TextView payableAmountView;
    public Button calculateButton;
    public ImageView backBtn;
    private SharedPreferences appFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_calculator);
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        amountEdit = (EditText) findViewById(R.id.amountEdit);
        durationEdit = (EditText) findViewById(R.id.durationEdit);
        interestRateEdit = (EditText) findViewById(R.id.interestRateEdit);
        payableAmountView = (TextView) findViewById(R.id.repayableAmountView);
        calculateButton = (Button) findViewById(R.id.calculateButton);
        backBtn = (ImageView) findViewById(R.id.icon);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //----show ads
        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        // Only the stored value "google" shows the Google banner. Every other value shows the
        // Facebook banner and hides the Google view.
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

        //------calculate button
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.btnClick(calculateButton, LoanCalculatorActivity.this);
                if (verifyInputs()) {
                    try {
                        // Parsing can still fail after verifyInputs passes, for example on "12a"
                        // or a value past int range. The catch then clears the result and shows
                        // the toast.
                        int loanAmount = Integer.parseInt(amountEdit.getText().toString());
                        int loanDuration = Integer.parseInt(durationEdit.getText().toString());
                        int loanInterestRate = Integer.parseInt(interestRateEdit.getText().toString());
                        //--convert days to whole months
                        float duration = loanDuration / 30;

                        //--- now lets multiply by interest
                        float interest = loanInterestRate * duration / 12 / 100;

                        //---lets now add this interest to the borrowed amount
                        float repayableAmount = loanAmount + interest * loanAmount;
                        // loanDuration / 30 is integer division done before the float assignment,
                        // so 59 days count as 1 month and anything under 30 days as 0, leaving the
                        // amount unchanged. The rate is yearly: 1000 at 12 for 60 days gives 2
                        // months, then 12 * 2 / 12 / 100 = 0.02, then 1000 + 0.02 * 1000 = 1020.
                        // The int cast drops any fraction instead of rounding.
                        payableAmountView.setText("Repayable amount is: " + ((int) repayableAmount));
                    } catch (Exception e) {
                        e.printStackTrace();
                        payableAmountView.setText("");
                        Toast.makeText(LoanCalculatorActivity.this, "Please enter valid numbers", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //------calculate button
    }

    /**
     * Returns false as soon as one field is empty, checking amount, duration and rate in that
     * order. It does not check that the text is numeric, and on false the handler skips the
     * calculation without any message.
     */
    private boolean verifyInputs() {
        boolean output = true;
        if (amountEdit.getText().toString().length() == 0)
            output = false;
        else if (durationEdit.getText().toString().length() == 0)
            output = false;
        else if (interestRateEdit.getText().toString().length() == 0)
            output = false;
        return output;
    }

    //------handle ads
    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public String adMode;
    public int CLICK_COUNT = 0;

    /**
     * Creates a 50-high Facebook banner for the placement id in resources, adds it to the
     * container and loads it. The listener reacts to no event.
     */
    private void showFacebookBannerAd() {
        // Instantiate an AdView object.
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
