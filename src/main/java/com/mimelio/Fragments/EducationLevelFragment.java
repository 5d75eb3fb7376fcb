/*
 * Offers six education levels as checkboxes in a dialog. Checking one writes its text into the
 * host ProfessionActivity's educationLevel field and into its educationView, then closes the
 * dialog. Each box has its own listener with the same three steps, so the stored value and the
 * shown text are always the same string. The host must be ProfessionActivity, since every listener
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

import com.mimelio.JobsActivitites.ProfessionActivity;
import com.mimelio.R;

public class EducationLevelFragment extends DialogFragment {

    /**
     * One box per level, in ascending order; the field names do not all match the layout ids, for
     * instance highEduBox is bound to R.id.highSchoolBox.
     */
    private CheckBox primaryEduBox, secondaryEduBox, highEduBox, diplomaBox, degreeBox, mastersBox;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_education_level, container, false);

        primaryEduBox = (CheckBox) rootView.findViewById(R.id.primaryEducationBox);
        secondaryEduBox = (CheckBox) rootView.findViewById(R.id.secondaryEducationBox);
        highEduBox = (CheckBox) rootView.findViewById(R.id.highSchoolBox);
        diplomaBox = (CheckBox) rootView.findViewById(R.id.diplomaBox);
        degreeBox = (CheckBox) rootView.findViewById(R.id.degreeBox);
        mastersBox = (CheckBox) rootView.findViewById(R.id.mastersBox);

        // Only a change to checked acts; unchecking leaves the host fields as they were.
        primaryEduBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ((ProfessionActivity) getActivity()).educationLevel = "Primary Education";
                    ((ProfessionActivity) getActivity()).educationView.setText("Primary Education");
                    // Dismissing right after the write closes the dialog on the first pick, so
                    // only one level is set per opening.
                    dismiss();
                }
            }
        });

        secondaryEduBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ((ProfessionActivity) getActivity()).educationLevel = "Secondary Education";
                    ((ProfessionActivity) getActivity()).educationView.setText("Secondary Education");
                    dismiss();
                }
            }
        });

        // Bound to the highSchoolBox id and stores "High School", which sits between secondary
        // education and diploma in the box order.
        highEduBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ((ProfessionActivity) getActivity()).educationLevel = "High School";
                    ((ProfessionActivity) getActivity()).educationView.setText("High School");
                    dismiss();
                }
            }
        });

        diplomaBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ((ProfessionActivity) getActivity()).educationLevel = "Diploma";
                    ((ProfessionActivity) getActivity()).educationView.setText("Diploma");
                    dismiss();
                }
            }
        });

        // The stored value carries an apostrophe, "Bachelor's Degree", so any code matching
        // educationLevel must use that exact text.
        degreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ((ProfessionActivity) getActivity()).educationLevel = "Bachelor's Degree";
                    ((ProfessionActivity) getActivity()).educationView.setText("Bachelor's Degree");
                    dismiss();
                }
            }
        });

        mastersBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ((ProfessionActivity) getActivity()).educationLevel = "Master's Degree or Higher";
                    ((ProfessionActivity) getActivity()).educationView.setText("Master's Degree or Higher");
                    dismiss();
                }
            }
        });

        // The returned view keeps no choice of its own; every listener writes straight into the
        // host.
        return rootView;
    }
}
