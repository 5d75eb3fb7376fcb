/*
 * Shows three plan checkboxes as a dialog and writes the first one the user checks back into the
 * hosting InsurancePlanActivity. Each listener stores a plan key in the host's insurancePlan field
 * and a price-range label in its insurancePlanView, then closes the dialog, so one check ends the
 * choice.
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

public class InsurancePlanFragment extends DialogFragment {

    private View rootView;
    private CheckBox economyBox, standardBox, premiumBox;

    /**
     * The fragment manager recreates fragments through a public no-argument constructor, so one
     * must exist.
     */
    public InsurancePlanFragment(){
        // empty required for Dialog Fragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_insurance_plan, container, false);

        economyBox = rootView.findViewById(R.id.economyBox);
        standardBox = rootView.findViewById(R.id.standardBox);
        premiumBox = rootView.findViewById(R.id.premiumBox);

        economyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a change to checked acts; unchecking is ignored. The cast works only while
                // the host is InsurancePlanActivity; any other host throws ClassCastException.
                if (b) {
                    ((InsurancePlanActivity) getActivity()).insurancePlan = "economy";
                    ((InsurancePlanActivity) getActivity()).insurancePlanView.setText("200 USD - 400 USD (Economy)");
                    // Dismissing at once means only one box can take effect per dialog. The next
                    // tap on the plan row opens a new picker with the layout's initial check
                    // states.
                    dismiss();
                }
            }
        });

        standardBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same pattern as economy: checking stores "standard" with its label and closes
                // the dialog.
                if (b) {
                    ((InsurancePlanActivity) getActivity()).insurancePlan = "standard";
                    ((InsurancePlanActivity) getActivity()).insurancePlanView.setText("500 USD - 2,000 USD (Standard)");
                    dismiss();
                }
            }
        });

        premiumBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking stores "premium" with its label and closes the dialog; a later pick
                // from a new picker overwrites whatever is in the host's fields.
                if (b) {
                    ((InsurancePlanActivity) getActivity()).insurancePlan = "premium";
                    ((InsurancePlanActivity) getActivity()).insurancePlanView.setText("2,000 USD - 50,000 USD (Premium)");
                    dismiss();
                }
            }
        });
        return rootView;
    }
}
