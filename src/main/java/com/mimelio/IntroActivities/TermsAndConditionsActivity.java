/*
 * Shows the terms screen with a banner ad from one of two ad networks, registers the user with a
 * server when they agree, and plays an interstitial ad after either button. onCreate reads the
 * saved ad mode from the shared preferences file and uses it to pick the Google or Facebook path
 * for both the banner and the interstitial. In Google mode the interstitial is loaded up front, so
 * that showGoogleInterstitial can show it at once. Agreeing gathers the profile fields saved
 * earlier in preferences, the password from the launching Intent and a four-digit code, and hands
 * them to RegisterUserTask, which posts them through Volley. A successful reply marks the user as
 * authenticated in preferences and opens MainActivity together with an interstitial.
 */
package com.mimelio.IntroActivities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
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

public class TermsAndConditionsActivity extends AppCompatActivity{

    public Button okayBtn;
    public Button disagreeBtn;

    /**
     * The response listener in RegisterUserTask reuses this editor to write the registration flags
     * and user id.
     */
    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;
    /**
     * Any value other than "google" is treated as Facebook, for both the banner and the
     * interstitial.
     */
    public String adMode;

    /**
     * Set once in onCreate, so every registration attempt from this screen sends the same code.
     */
    private String code;
    /**
     * Created lazily by RegisterUserTask, so repeated presses share one queue.
     */
    private RequestQueue requestQueue;

    public com.google.android.gms.ads.AdView googleBannerAdView;
    public AdView fbAdView;

    public LinearLayout facebookBannerAdView;

    /**
     * Only created when adMode is "google". showGoogleInterstitial dereferences it, so every call
     * to that method must stay behind the same mode check.
     */
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    public InterstitialAd fbInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();
        adMode = appFile.getString(getResources().getString(R.string.ads_mode),
                getResources().getString(R.string.ads_mode_default));

        googleBannerAdView = findViewById(R.id.adView);
        facebookBannerAdView = findViewById(R.id.banner_container);

        okayBtn = findViewById(R.id.okay_button);
        disagreeBtn = findViewById(R.id.disagreeBtn);

        // The two banner containers are toggled so that only the chosen network's view takes space
        // in the layout.
        if (adMode.equals("google")){
            // setup google banner view
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            googleBannerAdView.loadAd(adRequest);
        }else{
            // setup fb
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            showFacebookBannerAd();
        }

        // Loading early gives the ad time to arrive before a button is pressed, because
        // showGoogleInterstitial only shows an ad that is already loaded.
        if (adMode.equals("google")){
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        code = System.currentTimeMillis()+"";
        // Keeps the last four digits of the millisecond clock. For example, "…5678901" becomes
        // "8901". Leading zeros are kept, because the value stays a string.
        this.code = this.code.substring((this.code.length() - 4));

        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(disagreeBtn, TermsAndConditionsActivity.this);
                // The activity is finished first, and the interstitial is then requested with this
                // activity as context. The Facebook call passes a null Intent, so nothing new is
                // started when that ad ends.
                finish();
                if (!adMode.equals("google")){
                    showFacebookInterstitial(null);
                }else {
                    showGoogleInterstitial();
                }
            }
        });

        okayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(okayBtn, TermsAndConditionsActivity.this);

                // Each of these is null if an earlier screen never saved it, and the null is put
                // into the request parameters as it is.
                String firstName = appFile.getString(getResources().getString(R.string.first_name), null);
                String lastName = appFile.getString(getResources().getString(R.string.last_name), null);
                String country = appFile.getString(getResources().getString(R.string.country), null);
                String phoneNo = appFile.getString(getResources().getString(R.string.phone_no), null);
                String email = appFile.getString(getResources().getString(R.string.email), null);
                // Unlike the other fields, the password is read from the Intent extra keyed by the
                // same string resource, not from preferences.
                String password = getIntent().getStringExtra(getResources().getString(R.string.password));

                // Every press starts a new task, so several presses send several registrations,
                // all carrying the same code.
                new RegisterUserTask(TermsAndConditionsActivity.this, firstName, lastName,
                        country, phoneNo, email, password, code).execute();
            }
        });



    }

    /**
     * The listener is attached after loadAd, and all of its callbacks are empty. A banner that
     * fails to load therefore just leaves the container blank.
     */
    private void showFacebookBannerAd() {
        fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner_3), AdSize.BANNER_HEIGHT_50);
        facebookBannerAdView.addView(fbAdView);
        fbAdView.loadAd();

        AdListener fbBannerAdListener = new AdListener() {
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
        };

        fbAdView.setAdListener(fbBannerAdListener);
    }

    /**
     * The intent, if not null, is started once the ad is dismissed or fails to load, so callers
     * should not start it themselves. Each call builds a new ad object and replaces the field. The
     * indeterminate dialog stays up until the ad loads or fails.
     */
    public void showFacebookInterstitial(final Intent intent) {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);

        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_3));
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
                if (intent != null) {
                    TermsAndConditionsActivity.this.startActivity(intent);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                dialog.dismiss();
                if (intent != null) {
                    TermsAndConditionsActivity.this.startActivity(intent);
                }
            }

            // This dismisses only the dialog. The pending intent waits for
            // onInterstitialDismissed.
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
     * The ad is shown only if the preloaded one is ready. Otherwise the dialog is dismissed at
     * once and nothing is shown. This method never starts an activity, so callers open the next
     * screen themselves.
     */
    public void showGoogleInterstitial() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The ad is reloaded after it closes, so that a later call finds one ready.
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
                dialog.dismiss();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
                dialog.dismiss();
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
     * The background step waits, then queues a Volley POST and returns at once. The outcome
     * arrives later on the listeners built in the constructor, not in onPostExecute.
     */
    public class RegisterUserTask extends AsyncTask<Void, Integer, Integer> {

        private Context context;
        private Response.Listener<String> responseListener;
        private Response.ErrorListener errorListener;
        /**
         * A new Constants instance is made for each task, only to read the registration endpoint.
         */
        private String APIs = new Constants().REGISTER_API;
        private String firstName;
        private String lastName;
        private String country;
        private String phoneNo;
        private String email;
        private String password;
        private String verificationCode;

        public RegisterUserTask(Context context, String firstName, String lastName,
                                String country, String phoneNo, String email, String password,
                                String verificationCode) {
            this.context = context;
            this.firstName = firstName;
            this.lastName = lastName;
            this.country = country;
            this.phoneNo = phoneNo;
            this.email = email;
            this.password = password;
            this.verificationCode = verificationCode;

            this.errorListener = initializeErrorListener();
            this.responseListener = initializeResponseListener();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The loop runs with i from 0 to 10 inclusive, which gives eleven sleeps of 100 ms,
            // about 1.1 s, before the request is queued. An interrupt is printed and the loop
            // carries on.
            for (int i = 0; i <= 10; i++){
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            RegisterUserRequest request = new RegisterUserRequest(APIs, firstName, lastName, country, phoneNo,
                    email, password, verificationCode, responseListener, errorListener);
            // The activity's one RequestQueue is made on the first press.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
            requestQueue.getCache().clear();
            requestQueue.add(request);
            // onPostExecute always receives null, because the result is delivered asynchronously
            // by Volley.
            return null;
        }

        @Override
        protected void onPostExecute(Integer aInt) {
            super.onPostExecute(aInt);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * The reply must be JSON with a boolean "success". When it is true, three flags are
         * written, marking the user authenticated with email not verified and account not set, and
         * the returned "user_id" is saved. Each put is committed separately. A missing key or a
         * non-JSON body throws JSONException, which is caught and shown as a toast.
         */
        protected Response.Listener<String> initializeResponseListener(){
            return new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        boolean success = obj.getBoolean("success");
                        if (success){
                            appFileEditor.putBoolean(
                                    getResources().getString(R.string.is_email_verified), false).commit();
                            appFileEditor.putBoolean(
                                    getResources().getString(R.string.is_account_set), false).commit();
                            appFileEditor.putBoolean(
                                    getResources().getString(R.string.is_authenticated), true).commit();

                            appFileEditor.putString("user_id", obj.getString("user_id")).commit();

                            final Intent i = new Intent(TermsAndConditionsActivity.this, MainActivity.class);
                            // These flags clear the task, so going back from MainActivity does not
                            // return to the intro screens.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            // In Facebook mode, MainActivity starts only after the ad is dismissed
                            // or fails. In Google mode, it starts at once and the preloaded ad is
                            // requested from this activity.
                            if (!adMode.equals("google")){
                                showFacebookInterstitial(i);
                            }else {
                                TermsAndConditionsActivity.this.startActivity(i);
                                showGoogleInterstitial();
                            }
                        }else{
                            // On failure, the server's "message" text is shown. A missing
                            // "message" key throws and falls to the catch below.
                            Toast.makeText(TermsAndConditionsActivity.this,
                                    obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(TermsAndConditionsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }

        /**
         * Maps each Volley error subclass to a string resource. Any other error type leaves the
         * message empty, so an empty toast is shown.
         */
        protected Response.ErrorListener initializeErrorListener(){
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errorMessage = "";
                    if (error instanceof TimeoutError){
                        errorMessage = context.getResources().getString(R.string.timeout_error);
                    }else if (error instanceof AuthFailureError){
                        errorMessage = context.getResources().getString(R.string.authentication_error);
                    }else if (error instanceof NetworkError){
                        errorMessage = context.getResources().getString(R.string.network_error);
                    }else if (error instanceof ServerError){
                        errorMessage = context.getResources().getString(R.string.serverbusy_error);
                    }else if (error instanceof ParseError){
                        errorMessage = context.getResources().getString(R.string.parse_error);
                    }

                    Toast.makeText(TermsAndConditionsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            };
        }



        /**
         * Volley sends the map returned by getParams as the POST body. The map is filled once in
         * the constructor, so it always holds these seven fields, nulls included.
         */
        class RegisterUserRequest extends StringRequest {
            private Map<String, String> params = new HashMap<>();
            public RegisterUserRequest(String APIs, String firstName, String lastName, String country, String phoneNo,
                                       String email, String password, String code, Response.Listener<String> listener,
                                       Response.ErrorListener errorListener) {
                super(Method.POST, APIs, listener, errorListener);
                params.put("first_name", firstName);
                params.put("last_name", lastName);
                params.put("country", country);
                params.put("phone_no", phoneNo);
                params.put("email", email);
                params.put("password", password);
                params.put("code", code);
            }

            @Override
            public Map<String, String> getParams() {
                return params;
            }
        }
    }





}
