/*
 * Runs a scripted help-desk chat screen that also shows a banner ad and, on leaving, an
 * interstitial from one of two ad networks. onCreate binds the views, picks the network from
 * adMode and picks an attendee name and greeting. Five seconds later mStatusChecker posts the
 * greeting, and only then does the send button do anything. The first sends fill the second bubble
 * and each schedules mStatusChecker eight seconds out, which reveals the third bubble; later sends
 * go to the fourth bubble. The messageOneReady and messageTwoReady flags carry this state between
 * the button handler and the runnable.
 */
package com.mimelio;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.mimelio.Objects.ViewUtils;

public class HelpDeskActivity extends AppCompatActivity {


    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    public InterstitialAd fbInterstitialAd;

    public com.google.android.gms.ads.AdView googleBannerAdView;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    /**
     * Any value other than "google" selects the Facebook network; it is set once in onCreate and
     * checked again by the back button, so the interstitial comes from the network that was set
     * up.
     */
    private String adMode;

    private ImageView backBtn, sendBtn;
    private EditText messageEdit;
    private RelativeLayout messageOneLayout, messageTwoLayout, messageThreeLayout, messageFourLayout;
    private TextView messageOneView, messageTwoView, messageThreeView, messageFourView;
    /**
     * Both arrays hold exactly ten entries, so any single decimal digit from 0 to 9 indexes them;
     * onCreate uses the same digit for both, pairing a name with a salutation.
     */
    private String[] attendeeNames = {"Nia", "Rich", "Intisa", "Lilian", "Brenda",
            "Pacha", "Tina Mosha", "Sarah", "Peter", "Lucy"};
    private String[] salutations = {"Hi i'm ", "This is ", "Yes, this is ", "Hello i'm ",
            "Howdy, this is ", "How's everything? um ", "How's your day? i'm ",
            "Hey, i'm ", "How have you been, i'm ", "How do you do, i'm ",};
    /**
     * Defaults kept if the time-based pick in onCreate throws.
     */
    private String attendeeName = attendeeNames[0];
    private String initialSalutation = salutations[0];
    /**
     * Each accumulates every line sent during its phase, each followed by a newline, so a bubble
     * shows that phase's whole history.
     */
    private String messageTwo = "", messageFour = "";
    private boolean messageOneReady = false, messageTwoReady = false;
    /**
     * Delay in milliseconds between a first-phase send and the reveal of the third bubble.
     */
    private int mInterval = 8000;
    /**
     * Assigned only inside the delayed runnable, five seconds after onCreate, so it is null before
     * then.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_care);

        adMode = "facebook";

        googleBannerAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        facebookBannerAdView = (LinearLayout) findViewById(R.id.banner_container);
        sendBtn = (ImageView) findViewById(R.id.sendBtn);
        messageEdit = (EditText) findViewById(R.id.messageEdit);
        messageOneLayout = (RelativeLayout) findViewById(R.id.messageOneLayout);
        messageOneView = (TextView) findViewById(R.id.messageOneView);
        messageTwoLayout = (RelativeLayout) findViewById(R.id.messageTwoLayout);
        messageTwoView = (TextView) findViewById(R.id.messageTwoView);
        messageThreeLayout = (RelativeLayout) findViewById(R.id.messageThreeLayout);
        messageThreeView = (TextView) findViewById(R.id.messageThreeView);
        messageFourLayout = (RelativeLayout) findViewById(R.id.messageFourLayout);
        messageFourView = (TextView) findViewById(R.id.messageFourView);
        backBtn = (ImageView) findViewById(R.id.icon);

        // Only the chosen network's banner is shown and loaded; the other container is set to GONE
        // so it takes no space.
        if(adMode.equals("google")){

            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            googleBannerAdView.loadAd(adRequest);

        } else {

            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            showFacebookBannerAd();
        }
// The Google interstitial is created and preloaded here so it may be ready when the back button
// calls showGoogleInterstitial; in Facebook mode it stays null, and that method is never reached.
if (adMode.equals("google")){
    googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
    googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
    googleInterstitialAd.loadAd(new AdRequest.Builder().build());

}



        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity starts finishing first, and the interstitial is requested
                // afterwards.
                onBackPressed();
                if(!adMode.equals("google")){
                    showFacebookInterstitial();
                } else {
                    showGoogleInterstitial();
                }
            }
        });

        try {
            String currentMilis = "" + System.currentTimeMillis();
            // Uses the last decimal digit of the current time as an index from 0 to 9; for
            // example, a time of 1700000000007 gives digit 7, which selects the eighth name and
            // the eighth salutation.
            int digit = Integer.parseInt(currentMilis.substring(currentMilis.length() - 1));
            attendeeName = attendeeNames[digit];
            initialSalutation = salutations[digit];
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After five seconds the handler is created and the greeting appears at once; until then
        // messageOneReady is false, so presses of the send button are ignored and the typed text
        // stays in the field.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler = new Handler();
                startRepeatingTask();
            }
        }, 5000);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.btnClick(sendBtn, HelpDeskActivity.this);
                // First phase, with the greeting shown but no reply yet: every send appends its
                // text and queues another check, so several quick sends queue several checks, and
                // each one just sets messageTwoReady again.
                if (messageOneReady && !messageTwoReady) {
                    messageTwo += messageEdit.getText().toString() + "\n";
                    messageTwoLayout.setVisibility(View.VISIBLE);
                    messageTwoView.setText(messageTwo);
                    messageEdit.setText("");

                    mHandler.postDelayed(mStatusChecker, mInterval);
                } else if (messageOneReady && messageTwoReady) {
                    messageFour += messageEdit.getText().toString() + "\n";
                    messageFourLayout.setVisibility(View.VISIBLE);
                    messageFourView.setText(messageFour);
                    messageEdit.setText("");
                }
            }
        });

    }

    // Shows the greeting first, then the follow-up once the user has written something
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {

            // The first run comes directly from startRepeatingTask and shows the greeting; every
            // later run comes from a send and reveals the third bubble only if messageTwo already
            // holds text.
            if (!messageOneReady) {
                messageOneReady = true;
                messageOneLayout.setVisibility(View.VISIBLE);
                messageOneView.setText(initialSalutation + attendeeName + ", how can i help you?");
            } else {
                if (!(messageTwo.length() == 0)) {
                    messageTwoReady = true;
                    messageThreeLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes checks still queued by sends, so the runnable does not touch the views after the
        // activity is destroyed.
        stopRepeatingTask();
    }

    void startRepeatingTask() {
        // Runs the checker once, synchronously; it does not reschedule itself, and later runs come
        // only from sends.
        mStatusChecker.run();
    }

    void stopRepeatingTask() {
        // mHandler is still null if the activity is destroyed before the five-second delay has
        // passed; the catch absorbs the resulting exception.
        try {
            mHandler.removeCallbacks(mStatusChecker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFacebookBannerAd() {
        // Builds a new AdView and adds it to the container; this runs once, from onCreate, and the
        // listener's callbacks are all empty, so a failed load just leaves the container blank.
        fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner_1), AdSize.BANNER_HEIGHT_50);
        facebookBannerAdView.addView(fbAdView);
        fbAdView.loadAd();

        AdListener adListener = new com.facebook.ads.AdListener() {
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

        fbAdView.setAdListener(adListener);
    }

    public void showFacebookInterstitial() {
        // A fresh interstitial is built on every back press and is shown from onAdLoaded once
        // loading finishes, so it appears asynchronously, after the activity has started
        // finishing.
        fbInterstitialAd = new InterstitialAd(HelpDeskActivity.this, getResources().getString(R.string.facebook_interstitial_2));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            String TAG = "mautam";

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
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
        fbInterstitialAd.setAdListener(interstitialAdListener);

        fbInterstitialAd.loadAd();

    }

    public void showGoogleInterstitial(){

        // Both callbacks only defer to the default behavior, so the ad is not reloaded here after
        // it closes or fails.
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });

        // Only an ad already preloaded in onCreate is shown; if loading has not finished, the back
        // press just logs a message and no ad appears.
        if (googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
        } else {
            Log.d("UNIA", "The interstitial wasn't loaded yet.");
        }
    }
}
