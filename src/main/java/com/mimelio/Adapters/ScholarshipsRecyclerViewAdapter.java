/*
 * Shows scholarships as cards with title, excerpt and a Picasso-loaded image, and opens
 * ScholarshipDetailsActivity for the pressed card. Binding sets the views per position; each
 * holder's button listener finds the scholarship by its current position, serializes it with Gson
 * and hands the intent to getInterstitialAd along with the adapter's clickCount. The counter
 * belongs to this adapter instance, so it counts separately from the jobs and loans adapters even
 * though the code passed matches the loans one.
 */
package com.mimelio.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.mimelio.MainActivity;
import com.mimelio.Objects.Job;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;
import com.mimelio.ScholarshipsActivities.ScholarshipDetailsActivity;

import java.util.List;

/**
 * Scholarship cards. They reuse the Job model and the lender_item layout. The button passes the
 * scholarship to MainActivity.getInterstitialAd with code 1, the same code the loans adapter uses.
 * The context must be a MainActivity.
 */
public class ScholarshipsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Job> scholarshipList;
    private Context context;
    private Gson gson;
    /**
     * Starts at 0 for each new adapter; after two presses the next call receives 2.
     */
    private int clickCount = 0;


    public ScholarshipsRecyclerViewAdapter(Context context,List<Job> scholarshipList) {
        this.context = context;
        this.scholarshipList = scholarshipList;
        gson = new Gson();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView;
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lender_item, viewGroup,false);
        return new RegularViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // The excerpt below is set as plain text, so any HTML in it is shown as typed, unlike the
        // jobs cards.
        final Job job = scholarshipList.get(position);

        ((RegularViewHolder) viewHolder).titleView.setText(job.getTitle());
        ((RegularViewHolder) viewHolder).excerptView.setText(job.getExcerpt());
        // Picasso loads via the application context and falls back to sample_image when the image
        // cannot be loaded.
        Picasso.with(context.getApplicationContext())
                .load(job.getImage())
                .error(R.drawable.sample_image)
                .config(Bitmap.Config.ARGB_8888)
                .into(((RegularViewHolder) viewHolder).articleImage);

    }

    @Override
    public int getItemCount() {
        return  scholarshipList.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position doubles as view type, so each row has a type of its own and a holder is only
        // reused at its own position.
        return position;
    }

    class RegularViewHolder extends RecyclerView.ViewHolder {

        CardView itemView;
        TextView titleView;
        TextView excerptView;
        ImageView articleImage;
        Button viewDetailsBtn;


        public RegularViewHolder(View itemView) {
            super(itemView);

            // The four child views come from inside cardArticleItem, so that id must exist in
            // lender_item for the lookups below to work.
            View cardItemView = itemView.findViewById(R.id.cardArticleItem);
            titleView = (TextView) cardItemView.findViewById(R.id.titleView);
            excerptView = (TextView) cardItemView.findViewById(R.id.excerptView);
            articleImage = (ImageView) cardItemView.findViewById(R.id.articleImage);
            viewDetailsBtn = (Button) cardItemView.findViewById(R.id.continueBtn);

            viewDetailsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scholarship is looked up at click time, matching the card's current
                    // index.
                    final Job job = scholarshipList.get(RegularViewHolder.this.getAdapterPosition());
                    ViewUtils.btnClick(viewDetailsBtn,(MainActivity)context);
                    Intent intent = new Intent(context, ScholarshipDetailsActivity.class);
                    // The scholarship JSON goes under the key lender, the same key the loans
                    // adapter uses.
                    intent.putExtra("lender",gson.toJson(job));
                    ((MainActivity)context).getInterstitialAd(intent,1,clickCount);
                    // The count is incremented after the call, so getInterstitialAd sees the value
                    // from before this click.
                    clickCount++;

                }
            });

        }
    }

}
