/*
 * Builds the insurance setup screen with three steps: choosing an insurance type, choosing a plan
 * and entering households, each of which opens its own activity. When the view is created, two
 * flags read from the host MainActivity's appFile decide whether the type and plan steps show
 * their first-time layout or their second, already-set layout. The flags are read only in
 * onCreateView, so a change made in a launched activity shows only after the view is built again.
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

import com.mimelio.InsuranceActivities.HouseHoldsActivity;
import com.mimelio.InsuranceActivities.InsurancePlanActivity;
import com.mimelio.InsuranceActivities.TypeOfInsuranceActivities;
import com.mimelio.MainActivity;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

public class InsuranceDetailsFragment extends Fragment {

    private Button setInsuranceTypeBtn, editInsuranceTypeBtn, insurancePlanBtn, insurancePlanTwoBtn, houseHoldsBtn;
    private RelativeLayout typeOfInsuranceLayout, typeOfInsuranceTwoLayout, insurancePlanLayout, insurancePlanTwoLayout;
    private View rootView;
    /**
     * Defaults to false until onCreateView reads appFile; a missing key also reads as false.
     */
    private boolean isInsuranceTypeSet = false;
    private boolean isInsurancePlanSet = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_insurance_details, container, false);

        // The host must be MainActivity, because the cast is needed to reach its appFile.
        isInsuranceTypeSet = ((MainActivity) getActivity()).appFile.getBoolean(getResources().getString(R.string.is_insurance_type_set), false);
        isInsurancePlanSet = ((MainActivity) getActivity()).appFile.getBoolean(getResources().getString(R.string.is_insurance_plan_set), false);


        typeOfInsuranceLayout = (RelativeLayout) rootView.findViewById(R.id.insuranceTypeLayout);
        typeOfInsuranceTwoLayout = (RelativeLayout) rootView.findViewById(R.id.typeOfInsuranceTwoLayout);
        setInsuranceTypeBtn = (Button) rootView.findViewById(R.id.setInsuranceTypeBtn);
        editInsuranceTypeBtn = (Button) rootView.findViewById(R.id.editInsuranceTypeBtn);

        setInsuranceTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(setInsuranceTypeBtn, getActivity());
                Intent typeOfInsuranceIntent = new Intent(getActivity(), TypeOfInsuranceActivities.class);
                startActivity(typeOfInsuranceIntent);
            }
        });

        // Both type buttons open TypeOfInsuranceActivities; they differ only in which layout holds
        // them.
        editInsuranceTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(editInsuranceTypeBtn, getActivity());
                Intent typeOfInsuranceIntent = new Intent(getActivity(), TypeOfInsuranceActivities.class);
                startActivity(typeOfInsuranceIntent);
            }
        });
        // Only the set case changes visibility; when the flag is false, the layouts keep whatever
        // visibility the XML gives them.
        if(isInsuranceTypeSet){
            typeOfInsuranceTwoLayout.setVisibility(View.VISIBLE);
            typeOfInsuranceLayout.setVisibility(View.GONE);
        }


        insurancePlanLayout = (RelativeLayout) rootView.findViewById(R.id.insurancePlanLayout);
        insurancePlanTwoLayout = (RelativeLayout) rootView.findViewById(R.id.insurancePlanTwoLayout);
        insurancePlanBtn = (Button) rootView.findViewById(R.id.setInsurancePlanBtn);
        insurancePlanTwoBtn = (Button) rootView.findViewById(R.id.insurancePlanTwoBtn);

        insurancePlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(insurancePlanBtn, getActivity());
                Intent insurancePlanIntent = new Intent(getActivity(), InsurancePlanActivity.class);
                startActivity(insurancePlanIntent);
            }
        });

        // Same target as insurancePlanBtn, reached from the already-set plan layout.
        insurancePlanTwoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(insurancePlanTwoBtn, getActivity());
                Intent insurancePlanIntent = new Intent(getActivity(), InsurancePlanActivity.class);
                startActivity(insurancePlanIntent);
            }
        });
        if(isInsurancePlanSet){
            insurancePlanTwoLayout.setVisibility(View.VISIBLE);
            insurancePlanLayout.setVisibility(View.GONE);
        }

        // The households button is looked up under R.id.setSalaryBtn and, unlike the other two
        // steps, has no flag and no second layout.
        houseHoldsBtn = (Button) rootView.findViewById(R.id.setSalaryBtn);

        houseHoldsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(houseHoldsBtn, getActivity());
                Intent houseHoldsIntent = new Intent(getActivity(), HouseHoldsActivity.class);
                startActivity(houseHoldsIntent);
            }
        });


        // The returned view holds the layouts chosen above; nothing here reacts if appFile changes
        // later.
        return rootView;
    }
}
