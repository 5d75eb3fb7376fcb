/*
 * Renders Job items as cards with a title, an HTML excerpt and an image loaded by Picasso, and
 * opens JobDetailsActivity for the chosen job. Binding fills the card's views; the button
 * listener, attached once per holder, builds the intent and hands it to
 * MainActivity.getInterstitialAd. The clickCount field is shared by every card in this adapter, so
 * it counts presses across all rows, not per job.
 */
package com.mimelio.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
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
import com.mimelio.JobsActivitites.JobDetailsActivity;
import com.mimelio.MainActivity;
import com.mimelio.Objects.Job;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

import java.util.List;

/**
 * Job list cards. The button passes the job, serialized as JSON, to MainActivity.getInterstitialAd
 * along with a code and a click count. The context must be a MainActivity or the casts throw.
 */
public class JobsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Job> jobList;
    private Context context;
    private Gson gson;
    /**
     * Adapter-wide press counter starting at 0: the first press passes 0, the second 1, and so on,
     * and it starts over only when a new adapter is built.
     */
    private int clickCount = 0;


    public JobsRecyclerViewAdapter(Context context,List<Job> jobList) {
        this.context = context;
        this.jobList = jobList;
        gson = new Gson();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView;
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.job_item, viewGroup,false);
        return new RegularViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // The excerpt below is parsed with Html.fromHtml, so markup in it is rendered as styled
        // text rather than shown raw.
        final Job job = jobList.get(position);

        ((RegularViewHolder) viewHolder).titleView.setText(job.getTitle());
        ((RegularViewHolder) viewHolder).excerptView.setText(Html.fromHtml(job.getExcerpt()));
        // Picasso loads the job's image through the application context, shows sample_image if the
        // load fails, and decodes the bitmap as ARGB_8888.
        Picasso.with(context.getApplicationContext())
                .load(job.getImage())
                .error(R.drawable.sample_image)
                .config(Bitmap.Config.ARGB_8888)
                .into(((RegularViewHolder) viewHolder).articleImage);

    }

    @Override
    public int getItemCount() {
        return  jobList.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a card holder is only recycled for the same
        // row.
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

            // All child views are looked up inside the cardArticleItem view rather than directly
            // on the row root.
            View cardItemView = itemView.findViewById(R.id.cardArticleItem);
            titleView = (TextView) cardItemView.findViewById(R.id.titleView);
            excerptView = (TextView) cardItemView.findViewById(R.id.excerptView);
            articleImage = (ImageView) cardItemView.findViewById(R.id.articleImage);
            viewDetailsBtn = (Button) cardItemView.findViewById(R.id.continueBtn);

            viewDetailsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at click time so the job matches the card's current
                    // index.
                    final Job job = jobList.get(RegularViewHolder.this.getAdapterPosition());
                    ViewUtils.btnClick(viewDetailsBtn,(MainActivity)context);

                    Intent intent = new Intent(context, JobDetailsActivity.class);
                    // The details screen receives a Gson JSON string of the job under the key job,
                    // not the object itself.
                    intent.putExtra("job",gson.toJson(job));
                    ((MainActivity)context).getInterstitialAd(intent,2,clickCount);
                    // The count is incremented after the call, so getInterstitialAd sees the value
                    // from before this click.
                    clickCount++;
                }
            });
        }
    }

}
