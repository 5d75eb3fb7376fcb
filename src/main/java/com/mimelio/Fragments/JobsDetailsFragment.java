/*
 * Shows the job preference screen, which has a job details section and a job location section,
 * each with a first-time layout and a status layout, plus a salary button. onCreateView reads two
 * saved flags from the host MainActivity's appFile. It then wires each button to launch its
 * editing activity and hides the first-time layout of any section whose flag is true. The flags
 * are read only when the view is created, so a section switches layouts only when the view is
 * built again.
 */
package com.mimelio.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.mimelio.JobsActivitites.JobLocationActivity;
import com.mimelio.JobsActivitites.ProfessionActivity;
import com.mimelio.JobsActivitites.SetSalaryActivity;
import com.mimelio.MainActivity;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

public class JobsDetailsFragment extends Fragment {
    public View rootView;
    private Button setJobDetailsBtn,editJobDetailsBtn;
    private RelativeLayout jobDetailsLayout,jobDetailsTwoLayout;
    /**
     * Copy of the saved job-details flag, taken once in onCreateView; it is false before that and
     * whenever the key is absent.
     */
    private boolean isJobDetailsSet = false;

    private RelativeLayout jobLocationLayout,jobLocationStatusLayout;
    private Button setJobLocationBtn, editJobLocationBtn;

    private Button setSalaryBtn;

    private boolean isJobLocationSet = false;
    public JobsDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_jobs_details, container, false);

        // The host must be MainActivity, or this cast throws ClassCastException; the keys are
        // string resources, and a missing key reads as false, which leaves the first-time layouts
        // showing.
        isJobDetailsSet = ((MainActivity)getActivity()).appFile.getBoolean
                (getResources().getString(R.string.is_job_set), false);

        isJobLocationSet = ((MainActivity)getActivity()).appFile.getBoolean
                (getResources().getString(R.string.is_job_location_set), false);

        //initialize buttons
        setJobDetailsBtn = (Button)rootView.findViewById(R.id.setJobDetailsBtn);
        editJobDetailsBtn = (Button)rootView.findViewById(R.id.editJobDetailsBtn);

        //initialize allLayouts
        jobDetailsLayout = (RelativeLayout)rootView.findViewById(R.id.jobsDetailsLayout);
        jobDetailsTwoLayout = (RelativeLayout)rootView.findViewById(R.id.jobsDetailsTwoLayout);

        // The set and edit buttons both open ProfessionActivity; the only difference between them
        // is which layout holds the visible one.
        setJobDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(setJobDetailsBtn,getActivity());

                //call activity
                Intent intent = new Intent(getActivity(), ProfessionActivity.class);
                startActivity(intent);
            }
        });

        editJobDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(editJobDetailsBtn,getActivity());

                //call activity
                Intent intent = new Intent(getActivity(), ProfessionActivity.class);
                startActivity(intent);
            }
        });

        // Only the true case is handled: when the flag is false, both layouts keep the visibility
        // given in the layout file. Example: is_job_set true hides jobsDetailsLayout and shows
        // jobsDetailsTwoLayout.
        if(isJobDetailsSet){
            jobDetailsTwoLayout.setVisibility(View.VISIBLE);
            jobDetailsLayout.setVisibility(View.GONE);
        }

        //initilizations for job location preference

        //initialize allLayouts
        jobLocationLayout = (RelativeLayout)rootView.findViewById(R.id.jobLocationLayout);
        jobLocationStatusLayout = (RelativeLayout)rootView.findViewById(R.id.jobLocationStatusLayout);

        //initialize buttons
        setJobLocationBtn = (Button)rootView.findViewById(R.id.setJobLocationBtn);
        // The edit button is found under the id jobLocationStatusBtn, inside the status layout.
        editJobLocationBtn = (Button)rootView.findViewById(R.id.jobLocationStatusBtn);

        setJobLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(setJobLocationBtn,getActivity());

                //call activity
                Intent intent = new Intent(getActivity(), JobLocationActivity.class);
                startActivity(intent);
            }
        });

        editJobLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(editJobLocationBtn,getActivity());

                //call activity
                Intent intent = new Intent(getActivity(), JobLocationActivity.class);
                startActivity(intent);
            }
        });

        // Same rule as the job details section: a true is_job_location_set hides jobLocationLayout
        // and shows jobLocationStatusLayout, and false changes nothing.
        if(isJobLocationSet){
            jobLocationStatusLayout.setVisibility(View.VISIBLE);
            jobLocationLayout.setVisibility(View.GONE);
        }

        //initialize Set Salary
        setSalaryBtn = (Button)rootView.findViewById(R.id.setSalaryBtn);
        // Salary has no saved flag here, so this button is wired the same way whatever the other
        // flags say.
        setSalaryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(setSalaryBtn,getActivity());

                //call activity
                Intent intent = new Intent(getActivity(), SetSalaryActivity.class);
                startActivity(intent);
            }
        });
        return rootView;
    }
}
