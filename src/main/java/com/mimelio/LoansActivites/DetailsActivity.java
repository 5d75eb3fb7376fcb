/*
 * Shows one lender's name, HTML description and image, and opens the lender's link when the apply
 * button is tapped. The lender arrives as a JSON string in the "lender" intent extra and is parsed
 * with Gson at the start of onCreate, before any view is filled, since every later step reads it.
 * The ad mode comes from the shared preferences file and picks a Google or Facebook banner after
 * the content is set.
 */
package com.mimelio.LoansActivites;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.mimelio.Objects.Lender;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

public class DetailsActivity extends AppCompatActivity {
    private ImageView backBtn, articleImage;
    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;
    private TextView headView, bodyView;
    private Button applyBtn;

    private Intent preIntent;
    private Lender lender;
    /**
     * Created in onCreate and used once, to turn the "lender" extra into a Lender object.
     */
    public Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        //----------fetching data from files
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();
        gson = new Gson();
        //----------fetching data from files

        try {
            //fetches lender data
            preIntent = getIntent();
            // getExtras() is null when the intent carries no extras, and Gson returns null for a
            // null string. Any exception here is only printed, leaving lender null for the code
            // below.
            String lenderJson = preIntent.getExtras().getString("lender");
            lender = gson.fromJson(lenderJson, Lender.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //--------show ads
        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        // adMode is read here but used only after the lender content is filled in. Any value other
        // than "google" selects the Facebook banner.
        googleBannerAdView = findViewById(R.id.adView);
        facebookBannerAdView = findViewById(R.id.banner_container);
        //----show ads

        articleImage = findViewById(R.id.articleImage);
        headView = findViewById(R.id.titleView);
        bodyView = findViewById(R.id.excerptView);
        applyBtn = findViewById(R.id.continueBtn);
        backBtn = findViewById(R.id.icon);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //--------visit lender
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.btnClick(applyBtn, DetailsActivity.this);
                // Uri.parse does not validate the string. Whether any app accepts the link is only
                // known when startActivity runs below.
                String link = lender.getLink();
                // ACTION_VIEW hands the link to whichever installed app handles its scheme,
                // usually a browser. If no app can handle it, a message says so.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DetailsActivity.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //--------visit lender

        //---------------update data
        headView.setText(lender.getName());
        // Html.fromHtml turns the description's markup into styled text, so tags are rendered
        // rather than shown literally.
        bodyView.setText(Html.fromHtml(lender.getDescription()));

        // Picasso loads the image off the main thread and sets it into articleImage. If loading
        // fails, the bundled sample_image is shown, and ARGB_8888 keeps full colour with alpha at
        // four bytes per pixel.
        Picasso.with(this)
                .load(lender.getImage())
                .error(R.drawable.sample_image)
                .config(Bitmap.Config.ARGB_8888)
                .into(articleImage);
        //---------update data

        //---------active ads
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
    }

    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public String adMode;

    private void showFacebookBannerAd() {
        // Creates the Facebook banner for the placement id in resources and adds it to the
        // container before loading, so it appears there once filled. The empty listener means a
        // failed load leaves the container blank.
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
