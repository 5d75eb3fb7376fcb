/*
 * Serves as the intro screen: it starts push notifications and the ad SDKs, asks a server which ad
 * network to use, and on Next routes to MainActivity or AuthenticationMiddlewareActivity depending
 * on a saved authenticated flag. adsNetwork is read from preferences before AdNetworkController's
 * request returns. The server's answer, which is written to the same preferences key, therefore
 * only affects later reads, such as TermsAndConditionsActivity or the next launch. Google mode
 * preloads one interstitial here, while Facebook mode creates and loads a new one on each press
 * and starts the next screen when it closes or fails.
 */
package com.mimelio.IntroActivities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;
import com.mimelio.Constants;
import com.mimelio.MainActivity;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomePitchActivity extends Activity {
    private Button nextBtn;

    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;

    /**
     * Read once in onCreate and never refreshed, even after the server writes a new value.
     */
    private String adsNetwork;

    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    public InterstitialAd fbInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_page);

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        // ===== initialize google ads ======
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        // ===== initialize facebook ads ======
        AudienceNetworkAds.isInAdsProcess(this);


        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();

        adsNetwork = appFile.getString(getResources().getString(R.string.ads_mode),
                getResources().getString(R.string.ads_mode_default));
        // Only Google mode creates this ad, and showGoogleInterstitial relies on it existing. Both
        // paths must use the same check.
        if (adsNetwork.equals("google")){
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        // Runs asynchronously, and its answer is only stored, not applied to this screen.
        new AdNetworkController(WelcomePitchActivity.this).execute();

        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(nextBtn, WelcomePitchActivity.this);
                Intent i = null;
                // The flag is set to true by a successful registration in
                // TermsAndConditionsActivity, and defaults to false.
                if (appFile.getBoolean(getResources().getString(R.string.is_authenticated), false)){
                    i = new Intent(WelcomePitchActivity.this, MainActivity.class);
                }else{
                    i = new Intent(WelcomePitchActivity.this, AuthenticationMiddlewareActivity.class);
                }

                // In Facebook mode, the next screen waits for the ad to close or fail. In Google
                // mode, it starts at once and any preloaded ad is shown from this activity.
                if (!adsNetwork.equals("google")){
                    showFacebookInterstitial(i);
                }else {
                    WelcomePitchActivity.this.startActivity(i);
                    showGoogleInterstitial();
                }
            }
        });
    }

    /**
     * The intent is started in both the dismiss and error callbacks. It is never null here,
     * because onClick always assigns one.
     */
    public void showFacebookInterstitial(final Intent intent) {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);

        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_4));
        // Create the interstitial with the listener
        InterstitialAdListener fbInterstitialAdListener = new InterstitialAdListener() {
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
                dialog.dismiss();
                WelcomePitchActivity.this.startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                dialog.dismiss();
                WelcomePitchActivity.this.startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                dialog.dismiss();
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
        };
        fbInterstitialAd.setAdListener(fbInterstitialAdListener);

        // load the ad
        fbInterstitialAd.loadAd();
    }

    /**
     * Shows the ad only if the preload already finished. Otherwise the dialog closes immediately
     * and no ad is shown.
     */
    public void showGoogleInterstitial() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        googleInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                dialog.dismiss();
                // The ad is reloaded after it closes or fails, so that a later call can find one
                // ready.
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
        }else{
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
            dialog.dismiss();
        }
    }

    /**
     * Posts the app's package name to the server. On success, the returned "ad_net" string is
     * stored under the ads-mode key, and later readers treat anything other than "google" as
     * Facebook.
     */
    class AdNetworkController extends AsyncTask<Void, Void, Void> {
        private Context context;
        private String API;
        private Response.Listener<String> responseListener;
        private Response.ErrorListener errorListener;

        public AdNetworkController(Context context) {
            this.context = context;
            responseListener = getResponseListener();
            errorListener = getErrorListener();
            Constants constants = new Constants();
            API = constants.AD_REQUEST_API;
        }

        @Override
        protected Void doInBackground(Void... params) {
            AdNetworkRequest request = new AdNetworkRequest(API, responseListener, errorListener);
            // A fresh request queue is built on each execution, since no queue is kept on the
            // activity.
            Volley.newRequestQueue(context).add(request);
            return null;
        }

        private Response.Listener<String> getResponseListener() {
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        boolean success = obj.getBoolean("success");
                        if (success){
                            String adNet = obj.getString("ad_net");
                            appFileEditor.putString(
                                    getResources().getString(R.string.ads_mode),
                                    adNet).commit();
                        }else{
                            Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            return listener;
        }

        protected Response.ErrorListener getErrorListener() {
            Response.ErrorListener listener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only these five error types produce a toast. Any other VolleyError is
                    // ignored silently.
                    if (error instanceof TimeoutError){
                        String errorMessage = context.getResources().getString(R.string.timeout_error);
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }else if (error instanceof AuthFailureError){
                        String errorMessage = context.getResources().getString(R.string.authentication_error);
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }else if (error instanceof NetworkError){
                        String errorMessage = context.getResources().getString(R.string.network_error);
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }else if (error instanceof ServerError){
                        String errorMessage = context.getResources().getString(R.string.serverbusy_error);
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }else if (error instanceof ParseError){
                        String errorMessage = context.getResources().getString(R.string.parse_error);
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            };
            return listener;
        }

        private class AdNetworkRequest extends StringRequest {
            private Map<String, String> params = new HashMap<>();

            public AdNetworkRequest(String APIs, Response.Listener<String> listener, Response.ErrorListener errorListener) {
                super(Method.POST, APIs, listener, errorListener);
                // getPackageName resolves against the enclosing activity, so the server receives
                // this app's package id as the single form field.
                params.put("package", getPackageName());
            }

            @Override
            public Map<String, String> getParams() {
                return params;
            }
        }



    }
}
