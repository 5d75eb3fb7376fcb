/*
 * Runs the app's main screen: four tabs (Loans, Jobs, Insurance, Scholarships) bound to a
 * ViewPager, a navigation drawer, a banner ad, and interstitial ads shown around the start of
 * other activities. onCreate reads the ad mode from shared preferences once, and every ad path
 * then branches on whether that string equals "google", using the Google Mobile Ads SDK in that
 * mode and the Facebook ads SDK otherwise. Callers pass an Intent to getInterstitial1 to 4 or
 * getInterstitialAd. In Facebook mode the intent starts only from the ad's dismiss or error
 * callback; in google mode it starts first and the preloaded ad is shown over it. A promo code,
 * taken from the launching intent or derived from the clock, goes into the invite text shared from
 * the drawer.
 */
package com.mimelio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.mimelio.Adapters.ViewPagerAdapter;
import com.mimelio.IntroActivities.WelcomePitchActivity;

import fr.tvbarthel.intentshare.IntentShare;
import fr.tvbarthel.intentshare.IntentShareListener;

public class MainActivity extends AppCompatActivity{
    public int hasRated;
    public String loanStatus;

    /**
     * Private preferences file named by R.string.app_file_name; onCreate reads the ad mode from it
     * before any ad is set up.
     */
    public SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;

    /**
     * Set once in onCreate and not reloaded here, so a change to the stored mode only takes effect
     * the next time this activity is created.
     */
    public String adMode;
    public ImageView menuBtn;
    public Intent sourceIntent;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public LinearLayout facebookBannerAdView;
    /**
     * Created and first loaded only in google mode, and reloaded after each close or failure so a
     * later showGoogleInterstitial call can find an ad ready; every caller of that method checks
     * the same mode first.
     */
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    /**
     * Replaced by a new instance on each showFacebookInterstitial call, so it holds the most
     * recently requested interstitial.
     */
    public com.facebook.ads.InterstitialAd fbInterstitialAd;
    /**
     * Built in showFacebookBannerAd and added as a child of facebookBannerAdView.
     */
    public AdView fbAdView;

    /**
     * From the "promo_code" extra, or from getPromoCode when that is absent; used only in the
     * invite text.
     */
    private String promoCode;
    /**
     * Read from the "promo_code_counter" extra; Bundle.getInt gives 0 when the key is missing.
     */
    private int promoCodeCounter;


    public TabLayout tabLayout;
    public ViewPager viewPager;

    private Toolbar toolbar;
    private View navigation_header;
    private NavigationView navigationView;
    private ActionBarDrawerToggle actionBarDrawerToggle;

    private DrawerLayout mainDrawerLayout;
    public ViewPagerAdapter viewPagerAdapter;


    /**
     * Builds the screen in a fixed order: preferences first because the ad mode is read from them,
     * then toolbar, promo code, drawer views, ads, tabs and pager, and last the drawer listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appFile = this.getSharedPreferences(getResources().getString(R.string.app_file_name), MODE_PRIVATE);
        appFileEditor = appFile.edit();
        toolbar = findViewById(R.id.tabbed_categories_toolbar);

        tabLayout = findViewById(R.id.toolbar_tab);
        viewPager = findViewById(R.id.viewPager);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        sourceIntent = getIntent();
        // getExtras() returns null when the launching intent carries no extras; the
        // NullPointerException is caught, promoCode stays null and the fallback below runs.
        try {
            promoCode = sourceIntent.getExtras().getString("promo_code");
            promoCodeCounter = sourceIntent.getExtras().getInt("promo_code_counter");
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Also covers extras that exist but lack the key, where getString returns null.
        if (promoCode == null) {
            promoCode = getPromoCode();
        }

        menuBtn = findViewById(R.id.icon);
        mainDrawerLayout =  findViewById(R.id.main_drawerLayout);
        navigationView = findViewById(R.id.main_navigation_view);
        navigation_header = navigationView.getHeaderView(0);
        // Falls back to the ads_mode_default string resource when nothing has been stored under
        // the ads_mode key.
        adMode = appFile.getString(
                getResources().getString(R.string.ads_mode),
                getResources().getString(R.string.ads_mode_default)
        );

        googleBannerAdView = findViewById(R.id.adView);
        facebookBannerAdView = findViewById(R.id.banner_container);


        // Only the exact value "google" picks the Google banner; any other value shows the
        // Facebook one. The interstitial helpers choose the same way.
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


        // Preloads the Google interstitial so showGoogleInterstitial can show it without a wait;
        // in any other mode this field is left unset.
        if (adMode.equals("google")) {
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            // This listener only reloads after a close; showGoogleInterstitial replaces it with
            // its own listener the first time it runs.
            googleInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                    // Requests a fresh ad so one may be ready for the next show.
                    googleInterstitialAd.loadAd(new AdRequest.Builder().build());

                }

                @Override
                public void onAdClicked() {

                }
            });
        }

        // Tabs are added at explicit positions 0 to 3, and tab position is used directly as the
        // page index, so this order must match the pages ViewPagerAdapter returns.
        tabLayout.addTab(tabLayout.newTab().setText("Loans"), 0);
        tabLayout.addTab(tabLayout.newTab().setText("Jobs"), 1);
        tabLayout.addTab(tabLayout.newTab().setText("Insurance"), 2);
        tabLayout.addTab(tabLayout.newTab().setText("Scholarships"), 3);

        // getTabAt cannot return null for 0 to 3 because those four tabs were added just above.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_loans);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_jobs);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_insurance);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_scholarships);


        viewPagerAdapter = new ViewPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to the same index; the listener added below does
                // the reverse, keeping tab and page in step both ways.
                viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Moves the tab selection and indicator as the pager is swiped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        //navigation drawer
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mainDrawerLayout, R.string.open, R.string.close);
        // Registered as a drawer listener and synced so the toggle's state matches the drawer's
        // current open or closed state.
        mainDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gravity.START opens the drawer from the leading edge, which follows the layout
                // direction.
                mainDrawerLayout.openDrawer(Gravity.START);
            }
        });


        // Drawer items do nothing until setupDrawerContent attaches the selection listener.
        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }



    }

    /**
     * Creates a 50dp-high Facebook banner for the facebook_banner_4 placement, adds it to the
     * container onCreate made visible, and starts loading it. The listener only writes log lines,
     * so a failed load leaves the container without an ad.
     */
    private void showFacebookBannerAd() {
        fbAdView = new AdView(
                this,
                getResources().getString(
                        R.string.facebook_banner_4
                ),
                AdSize.BANNER_HEIGHT_50
        );
        facebookBannerAdView.addView(fbAdView);
        fbAdView.loadAd();
        fbAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("umama", "error occured: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("umama", "loaded");

            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("umama", "click occured");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("umama", "impression occured");

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens the given intent with an ad. In any mode but google the start waits for the Facebook
     * interstitial to close or fail. In google mode the activity starts at once and the Google ad
     * is shown over it.
     * getInterstitial1 to 4 differ only in the Facebook unit used.
     */
    public void getInterstitial1(Intent intent) {
        if (!adMode.equals("google")) {
            showFacebookInterstitial1(intent);
        } else {
            // showGoogleInterstitial never starts an intent itself, so the start has to happen
            // here; starting first also means navigation goes ahead when no ad is ready.
            startActivity(intent);
            showGoogleInterstitial();
        }
    }

    /**
     * Same flow as getInterstitial1 with the second Facebook unit; log out in the drawer goes
     * through this one.
     */
    public void getInterstitial2(Intent intent) {
        if (!adMode.equals("google")) {
            showFacebookInterstitial2(intent);
        } else {
            startActivity(intent);
            showGoogleInterstitial();
        }
    }

    public void getInterstitial3(Intent intent) {
        if (!adMode.equals("google")) {
            showFacebookInterstitial3(intent);
        } else {
            startActivity(intent);
            showGoogleInterstitial();
        }
    }

    public void getInterstitial4(Intent intent) {
        if (!adMode.equals("google")) {
            showFacebookInterstitial4(intent);
        } else {
            startActivity(intent);
            showGoogleInterstitial();

        }
    }

    /**
     * Routes each drawer item to its action and closes the drawer afterwards. Returning true marks
     * every selection as handled, including item IDs that match no case.
     */
    private void setupDrawerContent(final NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.nav_care:
                                Intent helpActivityIntent = new Intent(MainActivity.this, HelpDeskActivity.class);
                                startActivity(helpActivityIntent);
                                mainDrawerLayout.closeDrawers();
                                break;
                            case R.id.nav_promotion:
                                Intent promoCodeActivityIntent = new Intent(MainActivity.this, PromoActivity.class);
                                startActivity(promoCodeActivityIntent);
                                mainDrawerLayout.closeDrawers();
                                break;
                            case R.id.nav_log_out:
                                Intent welcomePitchIntent = new Intent(MainActivity.this, WelcomePitchActivity.class);
                                // NEW_TASK with CLEAR_TASK discards this task's activities, so
                                // after logging out the back button cannot return to this screen.
                                welcomePitchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // In Facebook mode the welcome screen opens only after the second
                                // interstitial is dismissed or fails to load.
                                MainActivity.this.getInterstitial2(welcomePitchIntent);
                                mainDrawerLayout.closeDrawers();
                                break;
                            case R.id.nav_invite:
                                // Only its EXTRA_TEXT is read back below; the action and type set
                                // here do not reach IntentShare.
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                // Example: with promo code 1234567 the text reads "Please assist
                                // me by filling my promo code: 1234567 in this app", then a blank
                                // line, then the store listing URL built from this app's package
                                // name.
                                sendIntent.putExtra(Intent.EXTRA_TEXT, "Please assist me by filling my promo code: " + promoCode + " in this app \n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                                sendIntent.setType("text/plain");

                                // One share flow: the chooser offers the invitation above.
                                IntentShare.with(MainActivity.this)
                                        .chooserTitle("Select a sharing target : ")
                                        .text(sendIntent.getStringExtra(Intent.EXTRA_TEXT))
                                        .listener(new IntentShareListener() {
                                            // Both outcomes only write a log line; nothing is
                                            // recorded about the invite.
                                            @Override
                                            public void onCompleted(String appName) {
                                                Log.e("yes", "yes");
                                            }

                                            @Override
                                            public void onCanceled() {
                                                Log.e("no", "no");
                                            }
                                        })
                                        .deliver();
                                mainDrawerLayout.closeDrawers();
                                break;
                        }
                        return true;
                    }
                });
    }

    /**
     * Takes the last seven decimal digits of the current time in milliseconds, for example
     * 1234567890123 gives "7890123". Leading zeros stay because the result is a string. The value
     * repeats every 10,000,000 ms (about 2.8 hours), and a new code is derived each time no promo
     * code is passed in, so two launches can give different codes or, across devices, the same
     * one.
     */
    public String getPromoCode() {
        String timestamp = "" + System.currentTimeMillis();
        return timestamp.substring(timestamp.length() - 7);
    }


    //ad displaying

    public void getInterstitialAd(Intent intentNext, int ads, int adsShow) {
        // Shows an ad only when adsShow is a multiple of 3: 0, 3 and 6 show one, while 1 and 2
        // just start the intent. Negative multiples such as -3 also pass because -3 % 3 is 0. In
        // Facebook mode ads picks the unit: 1 to 3 map to units 1 to 3, and any other value, such
        // as 0 or 7, falls to unit 4.
        if (adsShow % 3 == 0) {
            if (!adMode.equals("google")) {
                if (ads == 1) {
                    showFacebookInterstitial1(intentNext);

                } else if (ads == 2) {
                    showFacebookInterstitial2(intentNext);
                } else if (ads == 3) {
                    showFacebookInterstitial3(intentNext);
                } else {
                    showFacebookInterstitial4(intentNext);
                }
            } else {
                // Starts the intent before the ad for the same reason as in getInterstitial1.
                startActivity(intentNext);
                showGoogleInterstitial();
            }
        } else {
            // Calls that skip the ad start the intent at once with no dialog.
            startActivity(intentNext);
        }
    }





    /**
     * Uses the interstitial loaded earlier. If it is not ready yet, nothing is shown: a log line is
     * written and the dialog is dismissed. The intent has already been started by the caller.
     */
    public void showGoogleInterstitial() {
        // Every path below dismisses this indeterminate dialog: right away when no ad is ready,
        // otherwise from a callback once the ad closes.
        final ProgressDialog dialog = ProgressDialog.show(MainActivity.this, "", "Loading an AD. Please wait...", true);
        // Replaces the listener set in onCreate, keeping its reload-on-close and adding dialog
        // dismissal plus a reload after a failed request.
        googleInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                dialog.dismiss();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
                dialog.dismiss();
                // Retries after a failed request so a later call may find an ad ready.
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                super.onAdClosed();
                dialog.dismiss();
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());

            }
        });

        // isLoaded answers at once; a load still in progress is not waited for, and its later
        // onAdLoaded only dismisses the dialog.
        if (googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
        } else {
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
            dialog.dismiss();

        }
    }

    /**
     * Loads a new Facebook interstitial for unit 1 on every call and holds intentNext until the ad
     * is over: either the user dismissing the ad or a load error starts it. The dialog covers the
     * wait for the load.
     */
    public void showFacebookInterstitial1(final Intent intentNext) {
        final ProgressDialog dialog = ProgressDialog.show(MainActivity.this, "", "Loading an AD. Please wait...", true);
        // Assigned before the listener is attached because onAdLoaded shows the ad through this
        // field.
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_1));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            String TAG = "mautam";

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.d(TAG, "Interstitial ad dismissed.");
                dialog.dismiss();
                // The next screen opens only after the user closes the ad.
                startActivity(intentNext);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                dialog.dismiss();
                // The intent still starts on a load error, so a failed ad does not block
                // navigation.
                startActivity(intentNext);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                dialog.dismiss();
               // Shown as soon as it loads, after the loading dialog has been closed.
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

        // Loading starts only after the listener is attached, so the load callbacks reach it.
        fbInterstitialAd.loadAd();
    }

    /**
     * Same flow as showFacebookInterstitial1 with the facebook_interstitial_2 unit.
     */
    public void showFacebookInterstitial2(final Intent intentNext) {
        final ProgressDialog dialog = ProgressDialog.show(MainActivity.this, "", "Loading an AD. Please wait...", true);
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_2));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            String TAG = "mautam";

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.d(TAG, "Interstitial ad dismissed.");
                dialog.dismiss();
                // Starts the intent on dismissal, as in the other variants.
                startActivity( intentNext);

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                dialog.dismiss();
                // A load error still lets navigation continue.
                startActivity(intentNext);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                dialog.dismiss();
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
     * Same flow as showFacebookInterstitial1 with the facebook_interstitial_3 unit.
     */
    public void showFacebookInterstitial3(final Intent intentNext) {
        final ProgressDialog dialog = ProgressDialog.show(MainActivity.this, "", "Loading an AD. Please wait...", true);
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_3));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            String TAG = "mautam";

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.d(TAG, "Interstitial ad dismissed.");
                dialog.dismiss();
                // Starts the intent only once the ad has been closed.
                startActivity(intentNext);

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                dialog.dismiss();
                // A load error still lets navigation continue.
                startActivity(intentNext);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                dialog.dismiss();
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
     * Same flow as showFacebookInterstitial1 with the facebook_interstitial_4 unit;
     * getInterstitialAd also uses it for any ads value outside 1 to 3.
     */
    public void showFacebookInterstitial4(final Intent intentNext) {
        final ProgressDialog dialog = ProgressDialog.show(MainActivity.this, "", "Loading an AD. Please wait...", true);
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_4));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            String TAG = "mautam";

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.d(TAG, "Interstitial ad dismissed.");
                dialog.dismiss();
                // Starts the intent only once the ad has been closed.
                startActivity(intentNext);

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                dialog.dismiss();
                // A load error still lets navigation continue.
                startActivity(intentNext);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                dialog.dismiss();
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

        // Listener first, then load, in the same order as the other variants.
        fbInterstitialAd.loadAd();
    }
}
