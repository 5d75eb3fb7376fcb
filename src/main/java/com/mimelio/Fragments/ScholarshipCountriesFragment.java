/*
 * Dialog with three country checkboxes for ScholarshipInfoActivity. Checking one copies its
 * country name into the activity's scholarshipCountry field and scholarshipCountryView text, then
 * dismisses the dialog. onCreateView inflates the layout into a local view, finds the boxes and
 * attaches one listener to each. The host must be a ScholarshipInfoActivity, because each listener
 * casts getActivity() to it.
 */
package com.mimelio.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import com.mimelio.R;
import com.mimelio.ScholarshipsActivities.ScholarshipInfoActivity;

public class ScholarshipCountriesFragment extends DialogFragment {

    public View rootView;
    private CheckBox dubaiBox, nigeriaBox, saBox;

    /**
     * No-argument constructor that the fragment framework calls when it recreates the dialog.
     */
    public ScholarshipCountriesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scholarship_countries, container, false);

        // These ids must exist in fragment_scholarship_countries, or setting the listeners throws
        // on null.
        dubaiBox = (CheckBox)view.findViewById(R.id.dubaiBox);
        nigeriaBox = (CheckBox) view.findViewById(R.id.nigeriaBox);
        saBox = (CheckBox) view.findViewById(R.id.saBox);

        dubaiBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // Only checking a box acts; unchecking leaves the stored country unchanged.
                if (ischecked){
                    ((ScholarshipInfoActivity)getActivity()).scholarshipCountry = "Dubai";
                    ((ScholarshipInfoActivity)getActivity()).scholarshipCountryView.setText("Dubai");
                    // Both activity members are written before dismiss, so the choice is in place
                    // when the dialog closes.
                    dismiss();
                }
            }
        });

        nigeriaBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked){
                    ((ScholarshipInfoActivity)getActivity()).scholarshipCountry = "Nigeria";
                    ((ScholarshipInfoActivity)getActivity()).scholarshipCountryView.setText("Nigeria");
                    dismiss();
                }
            }
        });

        saBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked){
                    ((ScholarshipInfoActivity)getActivity()).scholarshipCountry = "South Africa";
                    ((ScholarshipInfoActivity)getActivity()).scholarshipCountryView.setText("South Africa");
                    dismiss();
                }
            }
        });

        return view;
    }

}
