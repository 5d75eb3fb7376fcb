/*
 * Dialog with four student-type checkboxes for ScholarshipInfoActivity. Checking a box stores its
 * label in the activity's studentType field, shows the same label in studentTypeView, and
 * dismisses the dialog. onCreateView inflates the layout into a local view, finds each box and
 * attaches a separate listener. The host must be a ScholarshipInfoActivity, because every listener
 * casts getActivity() to that class.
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

public class StudentTypeFragment extends DialogFragment {

    public View rootView;
    /**
     * The boxes are independent; the first one checked closes the dialog, so only one type is
     * stored each time the dialog is shown.
     */
    private CheckBox interBox, domesticBox, onlineBox, partTimeBox;

    /**
     * The fragment framework calls this no-argument constructor when it recreates the dialog.
     */
    public StudentTypeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the framework attaches the view returned from
        // onCreateView.
        View view = inflater.inflate(R.layout.fragment_student_type, container, false);

        // These ids must exist in fragment_student_type, or setting the listeners below throws on
        // null.
        interBox = (CheckBox)view.findViewById(R.id.interBox);
        domesticBox = (CheckBox) view.findViewById(R.id.domesticBox);
        onlineBox = (CheckBox) view.findViewById(R.id.onlineBox);
        partTimeBox = (CheckBox) view.findViewById(R.id.partTimeBox);

        interBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // Only a change to checked acts; unchecking a box leaves studentType as it was.
                if (ischecked){
                    ((ScholarshipInfoActivity)getActivity()).studentType = "International Student";
                    ((ScholarshipInfoActivity)getActivity()).studentTypeView.setText("International Student");
                    // For example, checking interBox stores "International Student" in both the
                    // field and the view's text before the dialog closes.
                    dismiss();
                }
            }
        });

        domesticBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked){
                    ((ScholarshipInfoActivity)getActivity()).studentType = "Domestic Student";
                    ((ScholarshipInfoActivity)getActivity()).studentTypeView.setText("Domestic Student");
                    dismiss();
                }
            }
        });

        onlineBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked){
                    ((ScholarshipInfoActivity)getActivity()).studentType = "Online Student";
                    ((ScholarshipInfoActivity)getActivity()).studentTypeView.setText("Online Student");
                    dismiss();
                }
            }
        });

        partTimeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if (ischecked){
                    ((ScholarshipInfoActivity)getActivity()).studentType = "Part Time Student";
                    ((ScholarshipInfoActivity)getActivity()).studentTypeView.setText("Part Time Student");
                    dismiss();
                }
            }
        });

        return view;
    }
}
