/*
 * Offers three experience levels as checkboxes in a dialog. It hands the picked level to choose,
 * which writes it into whichever of two host activities opened the dialog, and then closes the
 * dialog.
 */
package com.mimelio.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import com.mimelio.JobsActivitites.ProfessionActivity;
import com.mimelio.R;
import com.mimelio.ScholarshipsActivities.EducationInfoActivity;

/**
 * Dialog for choosing one experience level. The host must be ProfessionActivity or
 * EducationInfoActivity, whose experienceLevel and experienceView receive the choice.
 */
public class ExperienceLevelFragment extends DialogFragment {

    /**
     * Three boxes mapped to "Entry Level", "Mid Level" and "Senior Level" in that order.
     */
    private CheckBox entryBox, midBox, seniorBox;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_experience_level, container, false);

        entryBox = (CheckBox) rootView.findViewById(R.id.entryBox);
        midBox = (CheckBox) rootView.findViewById(R.id.midBox);
        seniorBox = (CheckBox) rootView.findViewById(R.id.seniorBox);

        // Only a change to checked acts; the label passed to choose is both the stored value and
        // the shown text.
        entryBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    choose("Entry Level");
                    // Dismissed after choose, so the host field and view are filled before the
                    // dialog closes.
                    dismiss();
                }
            }
        });

        midBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    choose("Mid Level");
                    dismiss();
                }
            }
        });

        seniorBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    choose("Senior Level");
                    dismiss();
                }
            }
        });


        return rootView;
    }

    /**
     * Picks the host by type: EducationInfoActivity is tested first, and every other host is cast
     * to ProfessionActivity, so a host of any third type throws ClassCastException here. Example:
     * when the dialog is opened from EducationInfoActivity, ticking midBox sets its
     * experienceLevel to "Mid Level" and its experienceView to show the same text.
     */
    private void choose(String level) {
        if (getActivity() instanceof EducationInfoActivity) {
            ((EducationInfoActivity) getActivity()).experienceLevel = level;
            ((EducationInfoActivity) getActivity()).experienceView.setText(level);
        } else {
            ((ProfessionActivity) getActivity()).experienceLevel = level;
            ((ProfessionActivity) getActivity()).experienceView.setText(level);
        }
    }
}
