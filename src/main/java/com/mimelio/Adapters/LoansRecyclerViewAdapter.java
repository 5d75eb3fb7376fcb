/*
 * Renders Lender items as cards with the lender's name, its description as plain text and a
 * Picasso-loaded image, and routes the card button to DetailsActivity. onBindViewHolder fills the
 * views for a position; RegularViewHolder attaches one button listener per holder that looks up
 * the lender at click time, serializes it with the adapter's Gson instance and gives the intent to
 * MainActivity.getInterstitialAd. clickCount lives on the adapter, so presses on any card add to
 * the same counter.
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
import com.mimelio.LoansActivites.DetailsActivity;
import com.mimelio.MainActivity;
import com.mimelio.Objects.Lender;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

import java.util.List;

/**
 * Lender list cards. The button passes the lender, serialized as JSON, to
 * MainActivity.getInterstitialAd with code 1 and the running click count. The context must be a
 * MainActivity or the casts throw.
 */
public class LoansRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Lender> lenderList;
    private Context context;
    private Gson gson;
    /**
     * One counter for the whole adapter: after three presses on any cards it holds 3, and the next
     * call receives 3.
     */
    private int clickCount = 0;


    public LoansRecyclerViewAdapter(Context context,List<Lender> lenderList) {
        this.context = context;
        this.lenderList = lenderList;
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
        // Unlike the jobs adapter, the description below is set as plain text without HTML
        // parsing.
        final Lender lender = lenderList.get(position);

        ((RegularViewHolder) viewHolder).titleView.setText(lender.getName());
        ((RegularViewHolder) viewHolder).excerptView.setText(lender.getDescription());
        // The image is fetched through the application context; on a failed load Picasso shows
        // sample_image in its place.
        Picasso.with(context.getApplicationContext())
                .load(lender.getImage())
                .error(R.drawable.sample_image)
                .config(Bitmap.Config.ARGB_8888)
                .into(((RegularViewHolder) viewHolder).articleImage);

    }

    @Override
    public int getItemCount() {
        return  lenderList.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // View type equals position, so every row is its own type and holders are not swapped
        // between rows.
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

            // Child views are found inside cardArticleItem, so lender_item must contain that id
            // and the four children or the casts and listener setup below fail.
            View cardItemView = itemView.findViewById(R.id.cardArticleItem);
            titleView = (TextView) cardItemView.findViewById(R.id.titleView);
            excerptView = (TextView) cardItemView.findViewById(R.id.excerptView);
            articleImage = (ImageView) cardItemView.findViewById(R.id.articleImage);
            viewDetailsBtn = (Button) cardItemView.findViewById(R.id.continueBtn);

            viewDetailsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading getAdapterPosition on each click keeps the lender in step with the
                    // row's current index.
                    final Lender lender = lenderList.get(RegularViewHolder.this.getAdapterPosition());
                    ViewUtils.btnClick(viewDetailsBtn,(MainActivity)context);
                    Intent intent = new Intent(context, DetailsActivity.class);
                    // The lender travels as a Gson JSON string under the key lender.
                    intent.putExtra("lender",gson.toJson(lender));
                    ((MainActivity)context).getInterstitialAd(intent,1,clickCount);
                    // The count is incremented after the call, so getInterstitialAd sees the value
                    // from before this click.
                    clickCount++;
                }
            });

        }
    }

}
