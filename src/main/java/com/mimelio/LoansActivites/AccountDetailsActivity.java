/*
 * Collects a payout method name, saves it locally and posts it, with the stored email and account
 * type, to the account details API, moving to MainActivity behind an interstitial on success.
 * onCreate reads the ad mode from preferences, shows the matching banner and, in google mode,
 * preloads the Google interstitial. The continue handler saves the vendor and a fixed account
 * number, then runs SetAccountDetailsTask, which queues a Volley POST built by
 * SetAccountDetailsRequest. Its listeners either mark the account as set and take the mode's ad
 * path, or show a toast; they share the activity's preferences editor, ad mode and request queue.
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

public class AccountDetailsActivity extends AppCompatActivity {

    //Account
    private SharedPreferences appFile;
    /**
     * This one editor is shared by the click handler and the task's response listener. Each put is
     * followed by commit, which writes to disk synchronously before returning.
     */
    private SharedPreferences.Editor appFileEditor;
    public Button editBtn, continueBtn;
    public EditText accountVendorEdit;
    public InterstitialAd fbInterstitialAd;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;

    //banner ad

    public String adMode;
    public AdView fbAdView;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public LinearLayout facebookBannerAdView;

    //view
    private ImageView backBtn;
    /**
     * Created on first use by SetAccountDetailsTask and reused for later submits from this
     * activity.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);

        //                                      Account
        //===============================================================================
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();

        backBtn = findViewById(R.id.icon);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header icon acts as the system back action.
                onBackPressed();
            }
        });

        // Any mode other than google uses Facebook for both the banner and the interstitial shown
        // after a successful submit.
        adMode = appFile.getString(getResources().getString(R.string.ads_mode),getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = (com.google.android.gms.ads.AdView)findViewById(R.id.adView);
        facebookBannerAdView = (LinearLayout)findViewById(R.id.banner_container);

        if(adMode.equals("google")){
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);
            //banner ad
            AdRequest adRequest = new AdRequest.Builder().build();
            googleBannerAdView.loadAd(adRequest);
        }else{
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            //banner show
            showFacebookBannerAd();
        }

        // Only google mode creates the Google interstitial. showGoogleInterstitial uses it and is
        // called here only from the google branch of the response listener.
        if(adMode.equals("google")){
            //interstitial ad init
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

                                            //Button Init
                                            // ----------------------------------------------------------

        continueBtn = (Button)findViewById(R.id.continueBtn);
        // The vendor text comes from the view with id passwordEdit in this layout.
        accountVendorEdit = (EditText)findViewById(R.id.passwordEdit);
        //======================

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.btnClick(continueBtn,AccountDetailsActivity.this);
                String accountVendor = accountVendorEdit.getText().toString();
                // Account type and email come from preferences. When they are absent, the defaults
                // are mobile_money and the four-letter text null.
                String accountType = appFile.getString(getResources().getString(R.string.account_type),"mobile_money");
                // The account number stored and sent is always the fixed value __.
                String accountNo = "__";
                String email  = appFile.getString(getResources().getString(R.string.email), "null");


                // At least three characters are required: Abc passes, while Ab shows the toast and
                // sends nothing.
                if(accountVendor.length() > 2 ){
                    // The vendor and number are stored before the request, so they remain saved
                    // even if the server rejects it. is_account_set is written only on success.
                    appFileEditor.putString(getResources().getString(R.string.account_vendor),accountVendor).commit();
                    appFileEditor.putString(getResources().getString(R.string.account_no),accountNo).commit();
                    // Each valid click builds and runs a new task, and each run adds its own
                    // request to the queue.
                    SetAccountDetailsTask setAccountDetailsTask = new SetAccountDetailsTask(AccountDetailsActivity.this,email, accountType, accountVendor, accountNo);
                    setAccountDetailsTask.execute();
                }else{
                    Toast.makeText(AccountDetailsActivity.this, "Please provide " +
                            "method information", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //facebook ads
    //banner ad
    private void showFacebookBannerAd() {
        // Uses the facebook_banner_1 placement; the listener below ignores every callback, so a
        // failed load leaves the container empty.
        fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner_1), AdSize.BANNER_HEIGHT_50);

        // Add the ad view to your activity layout
        facebookBannerAdView.addView(fbAdView);

        // Request an ad
        fbAdView.loadAd();

        // Set an ad listener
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

    //interstitial ad
    public void showFacebookInterstitial(final Intent intent) {

        // The dialog stays up until the ad loads or fails; it is dismissed in onAdLoaded,
        // onInterstitialDismissed or onError.
        final ProgressDialog progress = ProgressDialog.show(this, "",
                "Loading an AD. Please wait...", true);
        // A new ad is built per call. MainActivity is started only from onInterstitialDismissed or
        // onError, so navigation waits for the ad to close or fail.
        this.fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_1));
        this.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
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
                progress.dismiss();
                // The intent carries NEW_TASK and CLEAR_TASK, so starting it here replaces this
                // task's stack with MainActivity.
                startActivity(intent);

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                progress.dismiss();
                // A load failure still navigates, so a missing ad does not hold the user here
                // after the account is saved.
                startActivity(intent);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                progress.dismiss();
                // Interstitial ad is loaded and ready to be displayed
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
        });

        this.fbInterstitialAd.loadAd();
    }

    /**
     * Replaces the listener on the preloaded ad at each call and shows the ad only if a load has
     * finished. Here it is called after MainActivity has already been started.
     */
    public void showGoogleInterstitial(){
        final ProgressDialog progress = ProgressDialog.show(this, "",
                "Loading an AD. Please wait...", true);
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                progress.dismiss();
                // A shown interstitial cannot be reused, so a fresh load readies one for a later
                // call.
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                progress.dismiss();
                // A failed load is retried at once with a new request.
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                progress.dismiss();
            }

        });

        // If nothing is loaded yet, the dialog is dismissed at once.
        if (googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
        } else {
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
            progress.dismiss();
        }
    }

    //                                      Save Account Settings

    class SetAccountDetailsTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private Response.Listener<String> responseListener;
        private Response.ErrorListener errorListener;
        private String API, accountType, accountVendor, accountNo, email;

        /**
         * Both listeners and the API URL are prepared here; doInBackground only assembles and
         * queues the request.
         */
        public SetAccountDetailsTask(Context context,String email,String accountType,String accountVendor,String accountNo) {
            this.context = context;
            this.responseListener = getResponseListener();
            this.errorListener = getErrorListener();
            this.API = new Constants().ACCOUNT_DETAILS_API;

            this.accountType = accountType;
            this.accountVendor = accountVendor;
            this.accountNo = accountNo;
            this.email = email;
        }

        @Override
        protected Void doInBackground(Void... params) {
            SetAccountDetailsRequest setAccountDetailsRequest = new SetAccountDetailsRequest(API,email,accountType,
                    accountVendor,accountNo,responseListener,errorListener);
            // The activity's one RequestQueue is made on the first call.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(setAccountDetailsRequest);
            return null;
        }

        private Response.Listener<String> getResponseListener() {
            return new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Expects a JSON object with a boolean success and, when false, a string
                    // message. A reply that is not JSON or lacks these keys throws JSONException,
                    // which is only printed, so the user sees nothing.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // Saved before navigating, so the flag is already set when
                            // MainActivity starts.
                            appFileEditor.putBoolean(getResources().getString(R.string.is_account_set),true).commit();
                            Intent intent = new Intent(AccountDetailsActivity.this,MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The same mode split as on the salary screen: Facebook mode navigates
                            // after the ad, while google mode starts MainActivity first and then
                            // tries the preloaded ad.
                            if(!adMode.equals("google")){
                                showFacebookInterstitial(intent);
                            }else{
                                startActivity(intent);
                                showGoogleInterstitial();
                            }
                        } else {
                            // The server's own text is shown as the toast, e.g. its reason for
                            // refusing the details.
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
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Each handled Volley error type maps to its own string resource.
                    // NoConnectionError is a subclass of NetworkError and takes that branch; a
                    // VolleyError of any other type shows no toast.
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

        /**
         * Sends the four fields as a POST form body; Volley builds the body from getParams,
         * URL-encoding each pair.
         */
        private class SetAccountDetailsRequest extends StringRequest {

            private Map<String, String> params = new HashMap<>();

            public SetAccountDetailsRequest(String API, String email, String accountType, String accountVendor,
                                            String accountNo, Response.Listener<String> listener,
                                            Response.ErrorListener errorListener) {
                super(Request.Method.POST, API, listener, errorListener);
                // With the defaults, this sends email=null, account_type=mobile_money and
                // account_no=__ along with the typed vendor.
                params.put("email", email);
                params.put("account_type", accountType);
                params.put("account_vendor", accountVendor);
                params.put("account_no", accountNo);
            }
            @Override
            public Map<String, String> getParams() {
                return params;
            }
        }
    }



}
