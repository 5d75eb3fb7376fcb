/*
 * Shows five insurance-type checkboxes as a dialog and writes the first one checked back into the
 * hosting activity, which must be a TypeOfInsuranceActivities. Each listener stores a short type
 * key in the host's insuranceType field and a display label in its insuranceTypeView, then
 * dismisses the dialog. The host is reached by a cast of getActivity(), not through an interface,
 * so any other host throws ClassCastException on the first check.
 */
package com.mimelio.InsuranceActivities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import com.mimelio.R;

public class InsuranceTypeChoiceFragment extends DialogFragment {

    private View rootView;
    /**
     * One box per type, mapping to the keys "car", "medicare", "property", "life" and
     * "employment".
     */
    private CheckBox carBox, medicareBox, propertyBox, lifeBox, employmentBox;

    /**
     * The fragment manager recreates fragments through a public no-argument constructor, so one
     * must exist.
     */
    public InsuranceTypeChoiceFragment(){
        // empty required for Dialog Fragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_insurance_type, container, false);

        carBox = rootView.findViewById(R.id.carBox);
        medicareBox = rootView.findViewById(R.id.medicareBox);
        propertyBox = rootView.findViewById(R.id.propertyBox);
        lifeBox = rootView.findViewById(R.id.lifeBox);
        employmentBox = rootView.findViewById(R.id.employmentBox);

        carBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a change to checked acts; unchecking a box does nothing.
                if (b) {
                    ((TypeOfInsuranceActivities) getActivity()).insuranceType = "car";
                    ((TypeOfInsuranceActivities) getActivity()).insuranceTypeView.setText("Car Insurance");
                    // Closing right after the first check stops a second box from overwriting the
                    // choice within the same dialog.
                    dismiss();
                }
            }
        });

        medicareBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stores "medicare", a key that differs from its label "Medicare Insurance"; code
                // comparing insuranceType must use the key.
                if (b) {
                    ((TypeOfInsuranceActivities) getActivity()).insuranceType = "medicare";
                    ((TypeOfInsuranceActivities) getActivity()).insuranceTypeView.setText("Medicare Insurance");
                    dismiss();
                }
            }
        });

        propertyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking stores "property" with its label and closes the dialog.
                if (b) {
                    ((TypeOfInsuranceActivities) getActivity()).insuranceType = "property";
                    ((TypeOfInsuranceActivities) getActivity()).insuranceTypeView.setText("Property Insurance");
                    dismiss();
                }
            }
        });

        lifeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking stores "life" with its label and closes the dialog.
                if (b) {
                    ((TypeOfInsuranceActivities) getActivity()).insuranceType = "life";
                    ((TypeOfInsuranceActivities) getActivity()).insuranceTypeView.setText("Life Insurance");
                    dismiss();
                }
            }
        });

        employmentBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking stores "employment" with its label. A later pick from another instance
                // of this dialog overwrites both host fields.
                if (b) {
                    ((TypeOfInsuranceActivities) getActivity()).insuranceType = "employment";
                    ((TypeOfInsuranceActivities) getActivity()).insuranceTypeView.setText("Employment Insurance");
                    dismiss();
                }
            }
        });
        return rootView;
    }
}
