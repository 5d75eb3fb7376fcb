/*
 * Shows one scholarship passed in from the previous screen and lets the user open its link in
 * another app. onCreate decodes the "lender" extra into a Job with Gson and uses it to fill the
 * title, an HTML-rendered description and an image. It then sets up the banner chosen by the
 * ads_mode preference. The apply button reads the link from the same Job, so every view here
 * depends on that decode.
 */
package com.mimelio.ScholarshipsActivities;

import android.content.ActivityNotFoundException;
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
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.mimelio.Objects.Job;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

public class ScholarshipDetailsActivity extends AppCompatActivity {

	public com.facebook.ads.AdView fbAdView;
	public LinearLayout facebookBannerAdView;
	public com.google.android.gms.ads.AdView googleBannerAdView;
	public String adMode;
	private SharedPreferences appFile;
	private SharedPreferences.Editor appFileEditor;
	private ImageView articleImage, backBtn;
	private TextView headView, bodyView;
	private Button applyBtn;
	private Intent preIntent;
	/**
	 * Holds the decoded scholarship. The title, description, image and apply button all read from
	 * this one object.
	 */
	private Job scholarship;
	public Gson gson;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);

		appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), MODE_PRIVATE);
		appFileEditor = appFile.edit();
		gson = new Gson();

		// Expects the extra "lender" to hold a Job serialized with Gson. Any failure here is only
		// printed, and scholarship keeps its previous value.
		try {
			preIntent = getIntent();
			Bundle extras = preIntent.getExtras();

			String scholarshipJson = extras.getString("lender");
			scholarship = gson.fromJson(scholarshipJson, Job.class);

		} catch (Exception e) {
			e.printStackTrace();
		}


		//initialise ads
		adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
		googleBannerAdView = findViewById(R.id.adView);
		facebookBannerAdView = findViewById(R.id.banner_container);


		//initialise views
		articleImage = findViewById(R.id.articleImage);
		headView = findViewById(R.id.titleView);
		bodyView = findViewById(R.id.excerptView);
		applyBtn = findViewById(R.id.continueBtn);
		backBtn = findViewById(R.id.icon);

		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		applyBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewUtils.btnClick(applyBtn, ScholarshipDetailsActivity.this);

				String url = scholarship.getLink();

				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				// Uri.parse does not validate the link. When no installed app can handle it, the
				// ActivityNotFoundException is caught below and reported with a toast instead of
				// ending the activity.
				browserIntent.setData(Uri.parse(url));

				try {
					startActivity(browserIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(ScholarshipDetailsActivity.this, "No app can open this link", Toast.LENGTH_SHORT).show();
				}


			}
		});

		headView.setText(scholarship.getTitle());

		// The description is parsed as HTML, so tags such as <b> or <p> become styled text instead
		// of showing as raw markup.
		bodyView.setText(Html.fromHtml(scholarship.getDescription()));

		// Picasso loads the image asynchronously and shows sample_image if the load fails.
		// ARGB_8888 keeps full colour at four bytes per pixel.
		Picasso.with(this)
				.load(scholarship.getImage())
				.error(R.drawable.sample_image)
				.config(Bitmap.Config.ARGB_8888)
				.into(articleImage);


		// Only the exact value "google" picks the AdMob banner. Every other value picks Facebook,
		// and the unused container is set to GONE.
		if (adMode.equals("google")) {
			googleBannerAdView.setVisibility(View.VISIBLE);
			facebookBannerAdView.setVisibility(View.GONE);

			AdRequest googleAdRequest = new AdRequest.Builder().build();
			googleBannerAdView.loadAd(googleAdRequest);

		} else {
			googleBannerAdView.setVisibility(View.GONE);
			facebookBannerAdView.setVisibility(View.VISIBLE);
			showFacebookBannerAd();
		}



	}








	//facebook banner ad
	private void showFacebookBannerAd() {
		// Builds a new 50-dp-high Facebook banner from facebook_banner_3 and appends it to the
		// container. The listener's callbacks are empty, so load results have no effect on this
		// screen.
		fbAdView = new com.facebook.ads.AdView(this, getResources().getString(R.string.facebook_banner_3), AdSize.BANNER_HEIGHT_50);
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


}
