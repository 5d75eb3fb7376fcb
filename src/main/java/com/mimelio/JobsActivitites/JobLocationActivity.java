/*
 * Lets the user choose a job country and saves that choice on the server. A list of countries is
 * read from a JSON string in the shared preferences file. Tapping the country row opens a
 * JobLocationFragment dialog; dismissFragment copies selected_country into the label and closes
 * that dialog. Continue, with a country of two or more characters, runs SetCountriesTask, which
 * POSTs user_id and country through Volley. A success response stores the is_job_location_set flag
 * and opens MainActivity behind an interstitial, chosen by the stored ads mode.
 */
package com.mimelio.JobsActivitites;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimelio.Constants;
import com.mimelio.Fragments.JobLocationFragment;
import com.mimelio.MainActivity;
import com.mimelio.Objects.Country;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobLocationActivity extends AppCompatActivity {


    public TextView selectedCountryView;
    private RelativeLayout selectCountryBtn;
    public JobLocationFragment countriesFragment;
    private FragmentManager fm;
    /**
     * Starts empty, so Continue is refused until a value of at least two characters is assigned;
     * it is public so code outside this class can set it.
     */
    public String selected_country = "";
    private Button continueBtn;
    private ImageView backBtn;

    /**
     * Replaced in onCreate by the list parsed from preferences, so the empty ArrayList made first
     * only lasts until that parse.
     */
    public List<Country> countries;
    public Gson gson;

    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;
    public String userID;
    public String adMode;
    public AdView fbAdView;
    public InterstitialAd fbInterstitialAd;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    public LinearLayout facebookBannerAdView;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_location);

        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), MODE_PRIVATE);
        appFileEditor = appFile.edit();

        countries = new ArrayList<>();
        gson = new Gson();
        // Falls back to "1" when no user id is stored, and that id is what the POST sends.
        userID = appFile.getString("user_id","1");


        // Serialising an empty ArrayList gives "[]". When no countries are stored, the parse below
        // then yields an empty list rather than null.
        String countrieslistJson = gson.toJson(new ArrayList<Country>());

        // The TypeToken carries the element type, which plain class literals lose to erasure;
        // without it Gson would build generic map objects instead of Country items.
        countries  = gson.fromJson(appFile.getString(getResources().getString(R.string.job_countries), countrieslistJson), new TypeToken<ArrayList<Country>>(){}.getType());


        backBtn = (ImageView) findViewById(R.id.icon);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        selectedCountryView =  (TextView) findViewById(R.id.countryView);

        fm = getSupportFragmentManager();

        selectCountryBtn = (RelativeLayout) findViewById(R.id.countrySelectLayout);
        continueBtn = (Button) findViewById(R.id.continueBtn);

        selectCountryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new transaction on the one support FragmentManager held in fm.
                FragmentTransaction ft = fm.beginTransaction();
                // Each tap replaces this reference, so dismissFragment only ever dismisses the
                // most recently added dialog; an earlier one still open is dismissed here.
                if (countriesFragment != null) countriesFragment.dismissAllowingStateLoss();
                countriesFragment =  new JobLocationFragment();
                // Adding with no container id shows the fragment only as a dialog; the time-based
                // tag differs on each tap, so tags never collide.
                ft.add(countriesFragment, "ua_"+System.currentTimeMillis());
                // commitAllowingStateLoss lets the commit go through even after the activity has
                // saved its state, at the cost of that change not being restored.
                ft.commitAllowingStateLoss();
            }
        });

        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = (com.google.android.gms.ads.AdView)findViewById(R.id.adView);
        facebookBannerAdView = (LinearLayout)findViewById(R.id.banner_container);

        if(adMode.equals("google")){
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            googleBannerAdView.loadAd(adRequest);
        }else{
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            showFacebookBannerAd();
        }

        // The AdMob interstitial exists and is preloaded only in google mode. In any other mode
        // googleInterstitialAd stays null, so showGoogleInterstitial may be called only when
        // adMode is "google".
        if (adMode.equals("google")) {
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.btnClick(continueBtn, JobLocationActivity.this);
                // For example, an empty selection ("" has length 0) shows the toast, while a
                // two-letter code or a full country name starts the task.
                if(selected_country.length()<2){
                    Toast.makeText(JobLocationActivity.this, "Please select country", Toast.LENGTH_SHORT).show();
                }else{

                    // A new task is made on each tap because an AsyncTask instance can be executed
                    // only once.
                    new SetCountriesTask(JobLocationActivity.this, userID, selected_country).execute();
                }


            }
        });


    }
    /**
     * Same banner setup as in the other screens: create the 50dp view, add it to the container,
     * load it, then attach a listener whose callbacks do nothing.
     */
    private void showFacebookBannerAd(){
        fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner_2), AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout

        facebookBannerAdView.addView(fbAdView);
        fbAdView.loadAd();
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback


            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
// Add the ad listener to the ad view.
        fbAdView.setAdListener(adListener);



    }

    /**
     * Navigation runs from the ad callbacks, not from the caller. MainActivity starts after the
     * interstitial is dismissed, or right away when it fails to load. A new InterstitialAd is made
     * on each call, and it replaces the one held in fbInterstitialAd.
     */
    public void showFacebookInterstitial(final Intent intent) {

        // The indeterminate dialog covers the screen while the ad loads; each callback that ends
        // the wait dismisses it.
        final ProgressDialog progressDialog  = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_2));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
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
                progressDialog.dismiss();
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                progressDialog.dismiss();
                startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                progressDialog.dismiss();
                // The dialog is closed before show so it does not sit over or behind the
                // full-screen ad; navigation then waits for onInterstitialDismissed.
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

        fbInterstitialAd.loadAd();

    }

    /**
     * Shows the preloaded AdMob interstitial only if it is ready; otherwise the attempt is logged
     * and the progress dialog dismissed. After a close or a load failure, a new ad is requested so
     * a later call may find one ready. The listener callbacks dismiss the dialog too.
     */
    public void showGoogleInterstitial(){
        final ProgressDialog progressDialog  = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);

        // The listener is set again on every call, so its callbacks always close the dialog made
        // by this call.
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
            public void onAdClosed() {
                super.onAdClosed();
                progressDialog.dismiss();
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                progressDialog.dismiss();
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                progressDialog.dismiss();

            }
        });

        // With nothing loaded yet, no ad appears this time; the failure callback's reload is what
        // gives a later call a chance.
        if (googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
        }
        else{
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
            progressDialog.dismiss();
        }
    }


    /**
     * Sets the label before dismissing, so it shows whatever selected_country holds at that
     * moment. countriesFragment must be non-null, which holds only after the country row has been
     * tapped at least once.
     */
    public void dismissFragment(){
        selectedCountryView.setText(selected_country);
        countriesFragment.dismiss();
    }

    /**
     * Sends a POST whose form fields are user_id and country. The map is built once in the
     * constructor, and the success body goes to the given listener.
     */
    class SetCountriesRequest extends StringRequest {

        private Map<String, String> params;

        public SetCountriesRequest(String url, String user_id, String country, Response.Listener<String> listener) {
            super(Method.POST, url, listener, null);

            params = new HashMap<String, String>();
            params.put("user_id", user_id);
            params.put("country", country);
        }

        /**
         * Volley calls this when it builds the POST body, and it encodes each entry as a form
         * field.
         */
        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }

    /**
     * doInBackground only enqueues the request. Volley runs the network call on its own threads
     * and delivers onResponse on the main thread, which is what lets the listener touch the UI.
     * Every execution uses the activity's one RequestQueue, made on the first.
     */
    public class SetCountriesTask extends AsyncTask<Void, Integer, Integer> {
        /**
         * Used for the toasts in the response listener and for creating the shared RequestQueue.
         */
        private Context context;
        private Response.Listener<String> responseListener;
        private String userID;
        private String country;

        public SetCountriesTask(Context context, String userID, String country) {
            this.context = context;
            // The listener is built once per task, before the request exists, so the request can
            // take it as its success callback.
            responseListener = initializeResponseListener();
            this.userID = userID;
            this.country = country;
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // The endpoint comes from a fresh Constants instance on each run.
            String urlPath =  new Constants().SET_JOB_API;
            SetCountriesRequest request = new SetCountriesRequest(urlPath, userID, country, responseListener);
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.context);
            requestQueue.add(request);
            // Reports 100 at once, since the request is only queued here; onProgressUpdate does
            // nothing with it.
            publishProgress(100);
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        private Response.Listener<String> initializeResponseListener(){
            Response.Listener<String> responseListener = new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {

                    try {
                        // The body must be a JSON object with a boolean "success". Non-JSON text
                        // or a missing key throws JSONException, which ends in the same toast as a
                        // false value.
                        final JSONObject jsonObject = new JSONObject(s);

//                    Reading JSON data
                        boolean success_status =  jsonObject.getBoolean("success");

                        if(success_status){


                            // commit writes to disk synchronously before navigation starts, so the
                            // flag is stored even if the user leaves during the ad.
                            appFileEditor.putBoolean(getResources().getString(R.string.is_job_location_set), true).commit();

                            final Intent  intent  = new Intent(JobLocationActivity.this, MainActivity.class);

                            // Every mode but "google" defers navigation until the ad ends. In
                            // google mode, MainActivity starts at once and the AdMob
                            // interstitial does not gate it.
                            if(!adMode.equals("google")){
                                showFacebookInterstitial(intent);
                            }else{
                                startActivity(intent);
                                // Called after startActivity, so the progress dialog and any ad
                                // are shown on this activity while MainActivity is already being
                                // opened.
                                showGoogleInterstitial();
                            }

                        }else {
                            Toast.makeText(context, "Country was not set", Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Country was not set", Toast.LENGTH_SHORT).show();
                    }

                }
            };

            return responseListener;
        }
    }
}
