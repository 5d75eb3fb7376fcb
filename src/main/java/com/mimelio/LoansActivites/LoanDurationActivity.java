/*
 * Collects a loan duration, reads the other application fields from the shared preferences file
 * and posts all five values with Volley. The AsyncTask only enqueues the request, and the reply
 * arrives in the response listener. On success the listener stores the loan id and moves to the
 * main screen through the ad network chosen by the stored mode. In Facebook mode (any value other
 * than "google") the next screen starts from the interstitial's dismiss or error callback. In
 * Google mode it starts at once and the preloaded interstitial is shown over it.
 */
package com.mimelio.LoansActivites;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.mimelio.Constants;
import com.mimelio.MainActivity;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last loan application step: asks for the duration in days and posts it with the amount,
 * currency and reason that LoanAmountActivity stored. On success the returned loan id is stored
 * and MainActivity opens in a fresh task.
 */
public class LoanDurationActivity extends AppCompatActivity {

    //Account
    private SharedPreferences appFile;
    /**
     * Created once in onCreate; the response listener writes the loan id through it, so onCreate
     * must run before any request is sent.
     */
    private SharedPreferences.Editor appFileEditor;
    public Button continueBtn;
    public EditText durationEdit;
    /**
     * Replaced on every showFacebookInterstitial call; onAdLoaded reads this field to show the ad
     * that just loaded.
     */
    public InterstitialAd fbInterstitialAd;
    /**
     * Only created when adMode is "google", and showGoogleInterstitial is only called in that
     * mode, so in Facebook mode it stays null and is never touched.
     */
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;

    //banner ad
    public String adMode;
    public AdView fbAdView;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    /**
     * Container that receives the banner view built in showFacebookBannerAd; it is hidden in
     * Google mode.
     */
    public LinearLayout facebookBannerAdView;

    //view
    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_duration);

        // The amount, currency and reason are read from this same file when Continue is clicked,
        // so they must already be stored there by then.
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();

        backBtn = findViewById(R.id.icon);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Read once per onCreate. Only the exact string "google" selects Google ads; every other
        // value, including the default resource, takes the Facebook path here and in the response
        // listener.
        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        facebookBannerAdView = (LinearLayout) findViewById(R.id.banner_container);

        // Exactly one banner container is visible; the other is set GONE so it takes no layout
        // space.
        if (adMode.equals("google")) {
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);
            //banner ad
            AdRequest adRequest = new AdRequest.Builder().build();
            googleBannerAdView.loadAd(adRequest);
        } else {
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            //banner show
            showFacebookBannerAd();
        }

        // Loaded here, well before use, because showGoogleInterstitial only shows the ad if
        // isLoaded() is already true when it is called.
        if (adMode.equals("google")) {
            //interstitial ad init
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        continueBtn = (Button) findViewById(R.id.continueBtn);
        durationEdit = (EditText) findViewById(R.id.durationEdit);

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the press animation and returns at once, so the input check below runs
                // without waiting for it.
                ViewUtils.btnClick(continueBtn, LoanDurationActivity.this);
                // Trimmed, so a field of only spaces counts as empty. The text is not checked to
                // be a number: "30" and "abc" both pass and are posted as typed.
                String duration = durationEdit.getText().toString().trim();

                if (duration.length() != 0) {
                    // Falls back to "0" when no user_id is stored, as the loans list does.
                    String userId = appFile.getString("user_id", "0");
                    // A missing amount, currency or reason falls back to an empty string and is
                    // still posted.
                    String amount = appFile.getString(getResources().getString(R.string.loan_amount), "");
                    String currency = appFile.getString(getResources().getString(R.string.loan_currency), "");
                    String reason = appFile.getString(getResources().getString(R.string.loan_reason), "");

                    // Each valid click creates and runs a new task, which only enqueues the
                    // request; the result comes back later through the listeners.
                    new ApplyLoanTask(LoanDurationActivity.this, userId, amount, currency, reason, duration).execute();
                } else {
                    Toast.makeText(LoanDurationActivity.this, "Please enter the loan duration in days", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //facebook ads
    //banner ad
    private void showFacebookBannerAd() {
        // The banner is built in code with the 50dp-high size and added to the container before it
        // loads.
        fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner_1), AdSize.BANNER_HEIGHT_50);

        // Add the ad view to your activity layout
        facebookBannerAdView.addView(fbAdView);

        // Request an ad
        fbAdView.loadAd();

        // Set an ad listener
        fbAdView.setAdListener(new AdListener() {
            // All banner callbacks are empty, so a failed banner just leaves the container empty
            // and nothing else reacts.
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
        // The dialog is dismissed only by the load, error or dismiss callbacks below.
        final ProgressDialog progress = ProgressDialog.show(this, "",
                "Loading an AD. Please wait...", true);
        // A new interstitial is created on each call, so earlier listeners and ads are not reused.
        this.fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_1));
        this.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            String TAG = "mautam";

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, "Interstitial ad displayed.");
            }

            // Navigation continues only once the user closes the ad. dismiss is called again here,
            // although onAdLoaded may already have removed the dialog.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d(TAG, "Interstitial ad dismissed.");
                progress.dismiss();
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                progress.dismiss();
                startActivity(intent);
            }

            // Shows the ad as soon as it loads; starting the next screen then waits for
            // onInterstitialDismissed.
            @Override
            public void onAdLoaded(Ad ad) {
                progress.dismiss();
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
        });

        // Loading starts only after the listener is attached, so every outcome reaches one of the
        // callbacks above.
        this.fbInterstitialAd.loadAd();
    }

    /**
     * Each call replaces the listener. Closing or failing requests a new ad, so the next call may
     * find one loaded.
     */
    public void showGoogleInterstitial() {
        final ProgressDialog progress = ProgressDialog.show(this, "",
                "Loading an AD. Please wait...", true);
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                progress.dismiss();
                // Loads the next ad straight away, because an interstitial that has been shown
                // cannot be shown again.
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                progress.dismiss();
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                progress.dismiss();
            }
        });

        // Only an ad that has already loaded is shown. Otherwise the call logs and drops the
        // spinner. Navigation does not depend on this, because the caller has already started
        // MainActivity.
        if (googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
        } else {
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
            progress.dismiss();
        }
    }

    //                                      Apply for the loan

    class ApplyLoanTask extends AsyncTask<Void, Void, Void> {
        /**
         * The activity. It is used for the request queue and for the error toasts.
         */
        private Context context;
        private Response.Listener<String> responseListener;
        private Response.ErrorListener errorListener;
        private String API, userId, amount, currency, reason, duration;

        public ApplyLoanTask(Context context, String userId, String amount, String currency,
                             String reason, String duration) {
            this.context = context;
            // Both listeners are built in the constructor on the calling thread, before
            // doInBackground runs.
            this.responseListener = getResponseListener();
            this.errorListener = getErrorListener();
            // The endpoint is read from a fresh Constants instance as an instance field.
            this.API = new Constants().APPLY_LOAN_API;

            this.userId = userId;
            this.amount = amount;
            this.currency = currency;
            this.reason = reason;
            this.duration = duration;
        }

        @Override
        protected Void doInBackground(Void... params) {
            ApplyLoanRequest applyLoanRequest = new ApplyLoanRequest(API, userId, amount, currency,
                    reason, duration, responseListener, errorListener);
            // A new request queue is created for each task. Volley runs the request on its own
            // threads and calls the listeners on the main thread, so this method returns as soon
            // as the request is enqueued.
            Volley.newRequestQueue(context).add(applyLoanRequest);
            return null;
        }

        private Response.Listener<String> getResponseListener() {
            return new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Expects a JSON object with a boolean "success". A non-JSON body or a
                        // missing key throws JSONException, which is only printed, leaving the
                        // screen as it is.
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // Stored as text: the loans screens read it with getString and treat
                            // any stored value as an applied loan.
                            appFileEditor.putString(getResources().getString(R.string.loan_id),
                                    jsonObject.getString("loan_id")).commit();
                            // commit writes synchronously, so the loan id is already stored when
                            // the main screen starts.
                            Intent intent = new Intent(LoanDurationActivity.this, MainActivity.class);
                            // NEW_TASK with CLEAR_TASK removes this screen and the earlier
                            // application steps from the back stack, so Back from the main screen
                            // cannot return to the form.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Outside Google mode the Facebook interstitial starts the intent
                            // itself, from its dismiss or error callback.
                            if (!adMode.equals("google")) {
                                showFacebookInterstitial(intent);
                            } else {
                                // In Google mode the main screen starts first and the ad is then
                                // shown over it.
                                startActivity(intent);
                                showGoogleInterstitial();
                            }
                        } else {
                            // On failure the server's "message" is shown; if that key is missing,
                            // getString throws and the catch below takes over.
                            String message = jsonObject.getString("message");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        protected Response.ErrorListener getErrorListener() {
            return new Response.ErrorListener() {
                // Checks run in this order and the first matching type wins. A plain VolleyError,
                // or any subtype outside these five, matches no branch and shows no toast.
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley's NoConnectionError is a NetworkError, so it gets the network
                    // message.
                    if (error instanceof TimeoutError) {
                        String message = context.getResources()
                                .getString(R.string.timeout_error);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        String message = context.getResources()
                                .getString(R.string.authentication_error);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NetworkError) {
                        String message = context.getResources()
                                .getString(R.string.network_error);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError) {
                        String message = context.getResources()
                                .getString(R.string.serverbusy_error);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError) {
                        String message = context.getResources()
                                .getString(R.string.parse_error);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }

        private class ApplyLoanRequest extends StringRequest {

            /**
             * Form fields for the POST body; Volley reads them through getParams when it builds
             * the body.
             */
            private Map<String, String> params = new HashMap<>();

            public ApplyLoanRequest(String API, String userId, String amount, String currency,
                                    String reason, String duration,
                                    Response.Listener<String> listener,
                                    Response.ErrorListener errorListener) {
                // A StringRequest whose POST body is the url-encoded params map below.
                super(Request.Method.POST, API, listener, errorListener);
                // None of these values can be null, because every preference read has a non-null
                // default and the duration comes from EditText text. Empty strings are still sent.
                params.put("user_id", userId);
                params.put("amount", amount);
                params.put("currency", currency);
                params.put("reason", reason);
                params.put("duration", duration);
            }

            @Override
            public Map<String, String> getParams() {
                // Returns the live map filled in the constructor; it is not copied.
                return params;
            }
        }
    }
}
