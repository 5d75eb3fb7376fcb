/*
 * Dialog with four program-level checkboxes. Checking any one of them writes its label into the
 * host ScholarshipInfoActivity's programLevel field and programView text, then closes the dialog.
 * onCreateView inflates the layout, finds the boxes and gives each its own listener, so the only
 * state they share is those two members of the host activity. The dialog must be shown from a
 * ScholarshipInfoActivity, because every listener casts getActivity() to that type.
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

public class ProgramLevelFragment extends DialogFragment {

    private View rootView;
    /**
     * The boxes are not grouped, so nothing here unchecks the others. Since the dialog closes on
     * the first check, only one choice reaches the activity each time the dialog is shown.
     */
    private CheckBox postBox, phdBox, degreeBox, mastersBox;

    /**
     * Empty public no-argument constructor, the form the fragment framework uses when it recreates
     * the dialog.
     */
    public ProgramLevelFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the view is returned from onCreateView and the framework
        // attaches it itself.
        rootView = inflater.inflate(R.layout.fragment_program_level, container, false);

        // Each id must exist in fragment_program_level; otherwise findViewById returns null and
        // the setOnCheckedChangeListener calls below throw.
        postBox = (CheckBox)rootView.findViewById(R.id.postBox);
        phdBox = (CheckBox) rootView.findViewById(R.id.phdBox);
        degreeBox = (CheckBox) rootView.findViewById(R.id.degreeBox);
        mastersBox = (CheckBox) rootView.findViewById(R.id.mastersBox);

        postBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // Only a change to checked does anything; unchecking a box leaves the activity's
                // values as they are.
                if (ischecked){
                    ((ScholarshipInfoActivity)getActivity()).programLevel = "Other Post Graduate Studies";
                    ((ScholarshipInfoActivity)getActivity()).programView.setText("Other Post Graduate Studies");
                    // dismiss runs after both writes, so the activity already holds the choice
                    // when the dialog closes.
                    dismiss();
                }
            }
        });

        phdBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked){
                    ((ScholarshipInfoActivity)getActivity()).programLevel = "PhD Degree";
                    ((ScholarshipInfoActivity)getActivity()).programView.setText("PhD Degree");
                    dismiss();
                }
            }
        });

        degreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked){
                    ((ScholarshipInfoActivity)getActivity()).programLevel = "Bachelor's Degree";
                    ((ScholarshipInfoActivity)getActivity()).programView.setText("Bachelor's Degree");
                    dismiss();
                }
            }
        });

        mastersBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked){
                    ((ScholarshipInfoActivity)getActivity()).programLevel = "Master's Degree";
                    ((ScholarshipInfoActivity)getActivity()).programView.setText("Master's Degree");
                    dismiss();
                }
            }
        });

        return rootView;
    }

}
