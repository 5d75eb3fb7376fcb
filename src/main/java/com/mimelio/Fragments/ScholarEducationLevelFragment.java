/*
 * Dialog with six education-level checkboxes for EducationInfoActivity. Checking a box stores its
 * label in the activity's educationLevel field, shows the same label in educationView, and
 * dismisses the dialog. onCreateView inflates the layout, finds every box and attaches one
 * listener per box; those two activity members are the only state the listeners share. The host
 * must be an EducationInfoActivity, since each listener casts getActivity() to that type.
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
import com.mimelio.ScholarshipsActivities.EducationInfoActivity;

public class ScholarEducationLevelFragment extends DialogFragment {

    private View rootView;
    /**
     * The six boxes act independently; no code here clears the others, and the dialog closes on
     * the first box checked.
     */
    private CheckBox primaryEduBox, secondaryEduBox, highEduBox, diplomaBox, degreeBox, mastersBox;

    /**
     * The framework uses this no-argument constructor to recreate the dialog, so it must stay
     * public and empty of required arguments.
     */
    public ScholarEducationLevelFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passing false for attachToRoot lets onCreateView return the view unattached for the
        // framework to place.
        rootView = inflater.inflate(R.layout.fragment_scholar_education_level, container, false);

        // The ids must match fragment_scholar_education_level, or the listener setup below fails
        // on a null view.
        primaryEduBox = (CheckBox)rootView.findViewById(R.id.primaryEducationBox);
        secondaryEduBox = (CheckBox) rootView.findViewById(R.id.secondaryEducationBox);
        highEduBox = (CheckBox) rootView.findViewById(R.id.highSchoolBox);
        diplomaBox = (CheckBox) rootView.findViewById(R.id.diplomaBox);
        degreeBox = (CheckBox) rootView.findViewById(R.id.degreeBox);
        mastersBox = (CheckBox) rootView.findViewById(R.id.mastersBox);

        primaryEduBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // Acts only when a box becomes checked; unchecking changes nothing in the
                // activity.
                if (ischecked){
                    ((EducationInfoActivity)getActivity()).educationLevel = "Primary Education";
                    ((EducationInfoActivity)getActivity()).educationView.setText("Primary Education");
                    // For example, checking diplomaBox sets educationLevel to "Diploma", sets
                    // educationView's text to "Diploma", and then closes the dialog.
                    dismiss();
                }
            }
        });

        secondaryEduBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked){
                    ((EducationInfoActivity)getActivity()).educationLevel = "Secondary Education";
                    ((EducationInfoActivity)getActivity()).educationView.setText("Secondary Education");
                    dismiss();
                }
            }
        });

        highEduBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked){
                    ((EducationInfoActivity)getActivity()).educationLevel = "High School";
                    ((EducationInfoActivity)getActivity()).educationView.setText("High School");
                    dismiss();
                }
            }
        });

        diplomaBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked){
                    ((EducationInfoActivity)getActivity()).educationLevel = "Diploma";
                    ((EducationInfoActivity)getActivity()).educationView.setText("Diploma");
                    dismiss();
                }
            }
        });

        degreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // The stored value and the displayed text are separate literals, so changing a
                // label means editing both strings.
                if (ischecked){
                    ((EducationInfoActivity)getActivity()).educationLevel = "Bachelor's Degree";
                    ((EducationInfoActivity)getActivity()).educationView.setText("Bachelor's Degree");
                    dismiss();
                }
            }
        });


        mastersBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // This label reads "Master's Degree or Higher", unlike the plain "Master's Degree"
                // that ProgramLevelFragment stores.
                if (ischecked){
                    ((EducationInfoActivity)getActivity()).educationLevel = "Master's Degree or Higher";
                    ((EducationInfoActivity)getActivity()).educationView.setText("Master's Degree or Higher");
                    // Closing after the writes ensures the activity holds the value before the
                    // dialog goes away.
                    dismiss();
                }
            }
        });

        return rootView;
    }

}
