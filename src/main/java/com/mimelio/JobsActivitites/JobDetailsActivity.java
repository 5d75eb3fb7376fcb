/*
 * Shows one job handed over by the launching screen. The job arrives as a JSON string in the "job"
 * extra and Gson turns it back into a Job. Its title, HTML description and image then fill the
 * layout. A saved ads mode picks either an AdMob banner or a Facebook banner. The apply button
 * opens the job's link through a view intent, and shows a toast when no app can handle it.
 */
package com.mimelio.JobsActivitites;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.mimelio.Objects.Job;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

public class JobDetailsActivity extends AppCompatActivity{

    private ImageView articleImage, backBtn;
    private TextView headView, bodyView;
    private Button applyBtn;
    public Gson gson;
    public LinearLayout facebookBannerAdView;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public AdView fbAdView;

    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;
    public String adMode;

    private Job job;

    private Intent preIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // The preferences file is named by a resource, so every screen that uses the same name
        // shares these values; here it only supplies the ads mode.
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), MODE_PRIVATE);
        appFileEditor = appFile.edit();
        gson = new Gson();

        try {
            preIntent = this.getIntent();
            Bundle intentBundle  =  preIntent.getExtras();
            // The key "job" must match the name the sending screen stored the JSON under.
            String jobJson =  intentBundle.getString("job");
            job = gson.fromJson(jobJson, Job.class);
        }catch (Exception e ){
            e.printStackTrace();
        }

        // Only the exact string "google" selects AdMob; any other stored value, and the resource
        // default unless it equals "google", selects Facebook.
        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = (com.google.android.gms.ads.AdView)findViewById(R.id.adView);
        facebookBannerAdView = (LinearLayout)findViewById(R.id.banner_container);

        articleImage = (ImageView) findViewById(R.id.articleImage);
        headView = (TextView) findViewById(R.id.titleView);
        bodyView = (TextView) findViewById(R.id.excerptView);
        applyBtn = (Button) findViewById(R.id.continueBtn);

        backBtn = (ImageView) findViewById(R.id.icon);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // fromHtml turns tags and entities in the title into styled text, so markup is not shown
        // as raw characters.
        headView.setText(Html.fromHtml(job.getTitle()));

        bodyView.setText(Html.fromHtml(job.getDescription()));
        // The link spans that fromHtml builds respond to taps only when this movement method is
        // set; without it the links look right but do nothing.
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());//to allow clicking on hyperlinks

        // Picasso loads the image off the main thread and shows sample_image if the load fails;
        // ARGB_8888 keeps full colour and alpha at four bytes per pixel.
        Picasso.with(this)
                .load(job.getImage())
                .error(R.drawable.sample_image)
                .config(Bitmap.Config.ARGB_8888)
                .into(articleImage);


        // Only one banner is visible at a time; the other is set to GONE so it takes no layout
        // space.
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

        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                Button clicking reaction
                ViewUtils.btnClick(applyBtn, JobDetailsActivity.this);
                String link = job.getLink();

                // Any app that handles ACTION_VIEW for this URI may open it; when none exists,
                // startActivity throws ActivityNotFoundException, which the catch turns into a
                // toast.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(JobDetailsActivity.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Builds a 50dp Facebook banner from the facebook_banner_2 unit id, adds it to the container
     * and starts the load. The listener is attached after loadAd, and its callbacks are empty, so
     * the load result changes nothing on screen.
     */
    private void showFacebookBannerAd(){
        fbAdView = new com.facebook.ads.AdView(this, getResources().getString(R.string.facebook_banner_2), AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout

        facebookBannerAdView.addView(fbAdView);
        fbAdView.loadAd();
        AdListener adListener = new AdListener() {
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
}
