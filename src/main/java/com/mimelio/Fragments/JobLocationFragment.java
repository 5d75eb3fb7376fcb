package com.mimelio.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimelio.Adapters.JobCountriesAdapter;
import com.mimelio.JobsActivitites.JobLocationActivity;
import com.mimelio.R;

/**
 * Dialog that lists the countries held by the hosting JobLocationActivity.
 */
public class JobLocationFragment extends DialogFragment {
    private RecyclerView countryRecyclerView;
    public JobCountriesAdapter countriesAdapter;
    public RecyclerView.LayoutManager recyclerViewlayoutManager;
    public View rootView;

    public JobLocationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_job_location, container, false);

        countryRecyclerView = (RecyclerView) rootView.findViewById(R.id.countryRecyclerView);

        //this is used for performance enhancement
        countryRecyclerView.setHasFixedSize(true);

        //this how we set how our list row/items are lad out
        //we uses linear layout
        recyclerViewlayoutManager = new LinearLayoutManager(getActivity());
        countryRecyclerView.setLayoutManager(recyclerViewlayoutManager);

        // The cast means only JobLocationActivity can host this dialog; any other host throws
        // ClassCastException here. The adapter receives the activity's countries field as it
        // stands now, so that list must be filled before the view is created.
        countriesAdapter = new JobCountriesAdapter(getActivity(),
                ((JobLocationActivity)getActivity()).countries);
        countryRecyclerView.setAdapter(countriesAdapter);

        return rootView;
    }
}
