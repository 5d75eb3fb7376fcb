/*
 * Collects the password for an identifier handed over by an earlier screen and signs the user in
 * with a POST to the login API. onCreate reads the identifier, wires the views and picks one ad
 * network from the stored ads mode. The continue button starts LoginUserTask, whose Volley request
 * carries the identifier and password. Its response listener writes the session values into the
 * shared app file, then leaves through the interstitial path for the same ads mode.
 * googleInterstitialAd is built only in google mode, so showGoogleInterstitial may only be reached
 * on that path.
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
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * Last sign-in step. The identifier comes in as the "email" extra (EmailActivity) or the
 * "phone_no" extra (PhoneLoginActivity); it is posted with the password to the login API. On
 * success the user is marked authenticated and MainActivity opens in a fresh task.
 */
public class PasswordLoginActivity extends AppCompatActivity {

    //ui vars
    private EditText passwordEdit;
    private ImageView backBtn;
    private Button continueBtn;

    //identifier from the previous screen
    private String email;
    /**
     * Null unless the phone step opened this screen; it also decides whether phone_no is written
     * to the app file after a successful sign-in.
     */
    private String phoneNo;
    private Intent sourceIntent;

    //app file
    private SharedPreferences appFile;
    /**
     * Shared with the task's response listener, which writes the session values through it; every
     * put there is committed at once.
     */
    private SharedPreferences.Editor appFileEditor;

    //ads things
    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    public InterstitialAd fbInterstitialAd;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    /**
     * Read once in onCreate; the same value picks the banner, decides whether googleInterstitialAd
     * is built, and picks the interstitial path after sign-in.
     */
    public String adMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);

        //get app file
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), MODE_PRIVATE);
        appFileEditor = appFile.edit();

        //read the identifier
        sourceIntent = getIntent();

        // Without extras the exception is caught and both stay null.
        try {
            // getString returns null for an absent key, so a screen that sends only one identifier
            // leaves the other field null instead of throwing.
            email = sourceIntent.getExtras().getString("email");
            phoneNo = sourceIntent.getExtras().getString("phone_no");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //connect ui vars
        passwordEdit = findViewById(R.id.passwordEdit);
        backBtn = findViewById(R.id.icon);
        continueBtn = findViewById(R.id.continueBtn);

        // Any stored value other than "google" falls through to the Facebook banner below.
        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        facebookBannerAdView = findViewById(R.id.banner_container);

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
            // The ad is requested at screen start so it may already be loaded when sign-in
            // succeeds; showGoogleInterstitial shows it only if isLoaded is true by then.
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
            googleInterstitialAd.loadAd(adRequest);
        }

        //btn listeners
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(continueBtn, PasswordLoginActivity.this);
                String password = passwordEdit.getText().toString();
                // Only emptiness is checked, with no trim, so a password made of spaces is still
                // sent and the server decides.
                if (password.length() != 0) {
                    // A new task is built on every tap with the email and phoneNo read in
                    // onCreate, either of which may be null.
                    new LoginUserTask(PasswordLoginActivity.this, email, phoneNo, password).execute();
                } else {
                    Toast.makeText(PasswordLoginActivity.this, "Please enter your password", Toast.LENGTH_SHORT).show();
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the banner in code and adds it to the container made visible in onCreate; the
     * listener callbacks are empty, so a failed load leaves the container with no ad.
     */
    private void showFacebookBannerAd() {
        fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner_4), AdSize.BANNER_HEIGHT_50);

        // Add the ad view to your activity layout
        facebookBannerAdView.addView(fbAdView);

        // Request an ad
        fbAdView.loadAd();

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
     * Shows a non-cancelable dialog while a new ad loads. newIntent starts only after the ad is
     * dismissed or fails, so the user moves on in either case.
     */
    public void showFacebookInterstitial(final Intent newIntent) {
        // The dialog is indeterminate and stays up until one of the load or error callbacks below
        // dismisses it.
        final ProgressDialog loadingDialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        // A new ad object replaces the field on every call, so show() in onAdLoaded acts on the ad
        // requested by this call.
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_4));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            String TAG = "mautam";

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d(TAG, "Interstitial ad dismissed.");
                loadingDialog.dismiss();
                startActivity(newIntent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                loadingDialog.dismiss();
                startActivity(newIntent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The dialog is closed before show() so it does not sit over the ad; the next
                // screen still waits for onInterstitialDismissed.
                loadingDialog.dismiss();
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

        // The listener is attached before loadAd so no load callback is missed.
        fbInterstitialAd.setAdListener(interstitialAdListener);
        fbInterstitialAd.loadAd();
    }

    /**
     * Shows the interstitial only if it has already loaded. The loading dialog is dismissed from
     * the close, failure or load callbacks, or at once when no ad is loaded.
     */
    public void showGoogleInterstitial() {
        // Shown even when no ad is ready; the else branch at the end closes it at once in that
        // case.
        final ProgressDialog loadingDialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        // Replaces any earlier listener on the shared ad object, so only the newest dialog is tied
        // to these callbacks.
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadingDialog.dismiss();
                // A fresh ad is requested after every close so a later call can find isLoaded
                // true.
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                loadingDialog.dismiss();
                // A failed load also starts a new request, so loading is retried after each
                // failure.
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadingDialog.dismiss();
            }
        });
        // Nothing waits for a pending ad: if isLoaded is false the dialog closes and no
        // interstitial appears on this call.
        if (googleInterstitialAd.isLoaded()) googleInterstitialAd.show();
        else {
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
            loadingDialog.dismiss();
        }
    }


    /**
     * Posts the login through Volley: doInBackground only enqueues the request and returns null,
     * and the result arrives later through the two listeners built in the constructor. Being an
     * inner class, it reads and writes the outer activity's app file, ads mode and screens.
     */
    public class LoginUserTask extends AsyncTask<Void, Integer, Integer> {

        private Context context;
        private Response.Listener<String> responseListener;
        private Response.ErrorListener errorListener;
        private String APIs = new Constants().LOGIN_API;
        private String email;
        private String phoneNo;
        private String password;

        public LoginUserTask(Context context, String email, String phoneNo, String password) {
            this.context = context;
            this.email = email;
            this.phoneNo = phoneNo;
            this.password = password;

            // Both listeners are made here, before execute, so they exist before the request that
            // uses them is built in doInBackground.
            this.errorListener = initializeErrorListener();
            this.responseListener = initializeResponseListener();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            LoginUserRequest request = new LoginUserRequest(APIs, email, phoneNo, password,
                    responseListener, errorListener);
            // A new queue is made for every login; Volley.newRequestQueue starts it, so adding the
            // request is enough to send it.
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            requestQueue.getCache().clear();
            requestQueue.add(request);
            return null;
        }

        protected Response.Listener<String> initializeResponseListener() {
            return new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The body must be a JSON object with a boolean success; a non-JSON body
                        // or a missing field lands in the catch below, whose exception message is
                        // shown as a toast.
                        JSONObject obj = new JSONObject(response);
                        boolean success = obj.getBoolean("success");
                        if (success) {
                            // Values are committed one by one in this order: authenticated flag,
                            // user_id, the returned email, then phone_no when the phone step
                            // supplied it.
                            appFileEditor.putBoolean(
                                    getResources().getString(R.string.is_authenticated), true).commit();
                            appFileEditor.putString("user_id", obj.getString("user_id")).commit();
                            // The account's email is kept where the registration flow keeps it,
                            // for set_account_details after either way of signing in.
                            appFileEditor.putString(getResources().getString(R.string.email), obj.getString("email")).commit();
                            // phoneNo is non-null only when this screen came from the phone step;
                            // an email sign-in leaves any stored phone number as it was.
                            if (phoneNo != null) {
                                appFileEditor.putString(getResources().getString(R.string.phone_no), phoneNo).commit();
                            }

                            final Intent i = new Intent(PasswordLoginActivity.this, MainActivity.class);
                            // NEW_TASK with CLEAR_TASK ends the task holding the intro screens, so
                            // Back from MainActivity does not return to this login flow.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            // Any mode but google opens MainActivity only after the Facebook ad
                            // closes or fails; google mode opens it first and then asks for an
                            // interstitial.
                            if (!adMode.equals("google")) {
                                showFacebookInterstitial(i);
                            } else {
                                PasswordLoginActivity.this.startActivity(i);
                                showGoogleInterstitial();
                            }
                        } else {
                            // A false success shows the server's message; if message is absent,
                            // getString throws and the catch shows the exception text instead.
                            Toast.makeText(PasswordLoginActivity.this,
                                    obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(PasswordLoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }

        protected Response.ErrorListener initializeErrorListener() {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // NoConnectionError is a NetworkError, so it gets the network message.
                    String errorMessage = "";
                    // The chain stops at the first matching type, so NetworkError subclasses all
                    // get the network text.
                    if (error instanceof TimeoutError) {
                        errorMessage = context.getResources().getString(R.string.timeout_error);
                    } else if (error instanceof AuthFailureError) {
                        errorMessage = context.getResources().getString(R.string.authentication_error);
                    } else if (error instanceof NetworkError) {
                        errorMessage = context.getResources().getString(R.string.network_error);
                    } else if (error instanceof ServerError) {
                        errorMessage = context.getResources().getString(R.string.serverbusy_error);
                    } else if (error instanceof ParseError) {
                        errorMessage = context.getResources().getString(R.string.parse_error);
                    }

                    // An error of none of the listed types leaves errorMessage empty, and the user
                    // sees nothing.
                    if (errorMessage.length() != 0) {
                        Toast.makeText(PasswordLoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }


        /**
         * Volley calls getParams when building a POST body and sends the map form-encoded.
         */
        class LoginUserRequest extends StringRequest {
            private Map<String, String> params = new HashMap<>();

            public LoginUserRequest(String APIs, String email, String phoneNo, String password,
                                    Response.Listener<String> listener,
                                    Response.ErrorListener errorListener) {
                super(Method.POST, APIs, listener, errorListener);
                // Only the identifier this screen was given is sent.
                if (email != null) params.put("email", email);
                if (phoneNo != null) params.put("phone_no", phoneNo);
                // password is always added; from the phone step the body holds phone_no and
                // password, from the email step email and password, and with both identifiers null
                // only password.
                params.put("password", password);
            }

            @Override
            public Map<String, String> getParams() {
                // Returns the map filled in the constructor; nothing adds to it later.
                return params;
            }
        }
    }
}
