/*
 * Shows, in a dialog, a vertical scrolling list of the host SelectCountryActivity's countries
 * through a CountriesAdapter built when the view is created.
 */
package com.mimelio.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimelio.Adapters.CountriesAdapter;
import com.mimelio.IntroActivities.SelectCountryActivity;
import com.mimelio.R;

public class CountriesFragment extends DialogFragment {

    private RecyclerView countryRecyclerView;
    public RecyclerView.LayoutManager recyclerViewlayoutManager;
    public CountriesAdapter countriesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_countries, container, false);

        countryRecyclerView = (RecyclerView) view.findViewById(R.id.countryRecyclerView);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // item changes skip a full relayout.
        countryRecyclerView.setHasFixedSize(true);

        recyclerViewlayoutManager = new LinearLayoutManager(getActivity());
        countryRecyclerView.setLayoutManager(recyclerViewlayoutManager);

        // The host must be SelectCountryActivity; its countries list is read here at view
        // creation, so the adapter gets the list as it stands at that moment.
        countriesAdapter = new CountriesAdapter(getActivity(), ((SelectCountryActivity) getActivity()).countries);
        countryRecyclerView.setAdapter(countriesAdapter);

        return view;
    }
}
