/*
 * Lists Country objects as rows with a label and a check box for JobLocationActivity, which must
 * be the context given to the constructor. Binding only sets each row's label; listeners are
 * attached once when a holder is built. A row tap or a check change stores the country's name, not
 * the object, in the activity's selected_country field and then calls dismissFragment, so only the
 * name reaches the job location screen.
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
import com.mimelio.JobsActivitites.JobLocationActivity;
import com.mimelio.Objects.Country;
import com.mimelio.R;

import java.util.List;

public class JobCountriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as the caller's list reference; its size drives getItemCount.
     */
    private List<Country> countryList;
    private Context context;
    private Gson gson;

    public JobCountriesAdapter(Context context,List<Country> countryList) {
        this.context = context;
        this.countryList = countryList;
        gson = new Gson();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView;
        // The parent is passed for layout params while attachToRoot is false, since RecyclerView
        // adds the row itself.
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.country_layout, viewGroup,false);
        return new RegularViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final Country country = countryList.get(position);

        try {
            ((RegularViewHolder) viewHolder).titleView.setText(country.getName());
        }catch (Exception e){
            // Binding errors become a short toast with the exception message rather than a crash.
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
        // Returning the position makes each row a separate view type, so holders are not shared
        // between positions.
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
                    // getAdapterPosition is read when the tap happens, matching the row's current
                    // index rather than the one it was bound at.
                    Country country = countryList.get(RegularViewHolder.this.getAdapterPosition());
                   ((JobLocationActivity) context).selected_country = country.getName();
                    ((JobLocationActivity) context).dismissFragment();

                }
            });
            // Called for either direction of the toggle; b is ignored, so unchecking a box also
            // selects that country and closes the fragment.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    Country country = countryList.get(RegularViewHolder.this.getAdapterPosition());
                    ((JobLocationActivity) context).selected_country = country.getName();
                    ((JobLocationActivity) context).dismissFragment();
                }
            });
        }
    }

}
