/*
 * Shows Country objects as rows with a label and a check box, and hands the chosen country back to
 * the hosting screen. onBindViewHolder only fills each row's label; the click and check listeners
 * are set once per holder in RegularViewHolder. Tapping a row or toggling its box writes the
 * country into SelectCountryActivity.selectedCountry and then calls its dismissFragment, so the
 * context passed in must be that activity or the cast throws ClassCastException.
 */
package com.mimelio.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mimelio.IntroActivities.SelectCountryActivity;
import com.mimelio.Objects.Country;
import com.mimelio.R;

import java.util.List;

public class CountriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference rather than copied, so changes to the caller's list show up here once the
     * adapter is notified.
     */
    private List<Country> countryList;
    private Context context;
    private Gson gson;

    public CountriesAdapter(Context context,List<Country> countryList) {
        this.context = context;
        this.countryList = countryList;
        gson = new Gson();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView;
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params resolve.
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.country_layout, viewGroup,false);
        return new RegularViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final Country country = countryList.get(position);

        try {
            ((RegularViewHolder) viewHolder).titleView.setText(country.getName());
        }catch (Exception e){
            // Any failure while binding the label is shown as a short toast instead of
            // propagating.
            Toast.makeText(context,e.getMessage().toString(),Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public int getItemCount() {
        return  countryList.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    class RegularViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout countryLayout;
        TextView titleView;
        CheckBox checkBox;


        public RegularViewHolder(View itemView) {
            super(itemView);

            countryLayout = (RelativeLayout) itemView.findViewById(R.id.countryLayout);
            titleView = (TextView) itemView.findViewById(R.id.countryLabel);
            checkBox = (CheckBox) itemView.findViewById(R.id.countryBox);

            countryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the country matches the row's current
                    // place in the list.
                    Country country = countryList.get(RegularViewHolder.this.getAdapterPosition());
                    ((SelectCountryActivity) context).selectedCountry = country;
                    ((SelectCountryActivity) context).dismissFragment();
                }
            });
            // Fires on both checking and unchecking; the new state b is not read, so either toggle
            // selects the country.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    Country country = countryList.get(RegularViewHolder.this.getAdapterPosition());
                    ((SelectCountryActivity) context).selectedCountry = country;
                    ((SelectCountryActivity) context).dismissFragment();
                }
            });
        }
    }

}
