/*
 * Shows the loans screen, which has an account section, a loan section and a loan calculator
 * button. onCreateView reads an account flag and a stored loan id from the host MainActivity's
 * appFile and chooses which layout of each section is visible. It then wires the buttons to the
 * account, loan amount and calculator activities. The account flag also decides which of the two
 * account buttons is looked up and given a listener. The saved values are read only when the view
 * is created.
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

import com.mimelio.LoansActivites.AccountTypeActivity;
import com.mimelio.LoansActivites.LoanAmountActivity;
import com.mimelio.LoansActivites.LoanCalculatorActivity;
import com.mimelio.MainActivity;
import com.mimelio.Objects.ViewUtils;
import com.mimelio.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class LoansDetailsFragment extends Fragment {

    public View rootView;
    private RelativeLayout accountDetailsLayout,accountDetailsLayoutTwo;
    private Button setAccountDetailsBtn,editAccountDetailsBtn;

    public RelativeLayout applyLoanLayout;
    private Button applyLoanBtn;

    public RelativeLayout loanStatusLayout;
    public Button viewStatusBtn;

    public Button calculateLoansBtn;
    
    public LoansDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_loans_details, container, false);

        // The host must be MainActivity for this cast; a missing is_account_set key reads as
        // false, which selects the set-up branch below.
        boolean isAcctSet = ((MainActivity)getActivity()).appFile.getBoolean(
                getResources().getString(R.string.is_account_set), false);

        accountDetailsLayout = (RelativeLayout)rootView.findViewById(R.id.accountDetailsLayout);
        accountDetailsLayoutTwo = (RelativeLayout)rootView.findViewById(R.id.accountDetailsTwoLayout);

        // Unlike the loan section below, both branches set both visibilities explicitly, and only
        // the button in the visible layout gets a listener, so the other button field stays null
        // for this view. Example: with the flag true, setAccountDetailsBtn is never assigned.
        if(isAcctSet){
            accountDetailsLayout.setVisibility(View.GONE);
            accountDetailsLayoutTwo.setVisibility(View.VISIBLE);

            editAccountDetailsBtn = (Button)rootView.findViewById(R.id.editAccountBtn);
            // Editing existing account details goes to the same AccountTypeActivity as first-time
            // set-up.
            editAccountDetailsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.btnClick(editAccountDetailsBtn,getActivity());

                    //call the activity
                    Intent intent = new Intent(getActivity(), AccountTypeActivity.class);
                    startActivity(intent);
                }
            });

        }else{
            accountDetailsLayout.setVisibility(View.VISIBLE);
            accountDetailsLayoutTwo.setVisibility(View.GONE);

            setAccountDetailsBtn = (Button)rootView.findViewById(R.id.setAccountBtn);
            setAccountDetailsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.btnClick(setAccountDetailsBtn,getActivity());

                    //call the activity
                    Intent intent = new Intent(getActivity(), AccountTypeActivity.class);
                    startActivity(intent);
                }
            });
        }


        //initialize applyLoan layout & button
        applyLoanBtn = (Button)rootView.findViewById(R.id.applyLoanBtn);
        applyLoanLayout = (RelativeLayout)rootView.findViewById(R.id.applyLoanLayout);

        applyLoanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(applyLoanBtn,getActivity());

                //call the activity
                Intent intent = new Intent(getActivity(), LoanAmountActivity.class);
                startActivity(intent);
            }
        });

        //check if loan id has been set
        boolean isLoanSet = (((MainActivity)getActivity()).appFile.getString(getResources()
                .getString(R.string.loan_id), null) != null);

        //initialize viewStatus btn and layout
        loanStatusLayout = (RelativeLayout)rootView.findViewById(R.id.loanStatusLayout);
        viewStatusBtn = (Button)rootView.findViewById(R.id.viewStatusBtn);

        //if laon is set show status layout and hide applyLoanLayout
        if(isLoanSet){
            // A loan counts as set whenever any loan_id string is stored, even an empty one; when
            // none is stored, both layouts keep their layout-file visibility.
            loanStatusLayout.setVisibility(View.VISIBLE);
            applyLoanLayout.setVisibility(View.GONE);
        }

        // View status opens LoanAmountActivity, the same activity as the apply button, and this
        // listener is attached whether or not the status layout is visible.
        viewStatusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(viewStatusBtn,getActivity());

                //call the activity
                Intent intent = new Intent(getActivity(), LoanAmountActivity.class);
                startActivity(intent);
            }
        });

        //initialize calculateLoans
        calculateLoansBtn = (Button)rootView.findViewById(R.id.calculateBtn);
        // Unlike the other buttons, this one does not call startActivity: it passes the intent to
        // the host's getInterstitial1, which again needs the host to be MainActivity.
        calculateLoansBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.btnClick(calculateLoansBtn,getActivity());

                //call the activity
                Intent intent = new Intent(getActivity(), LoanCalculatorActivity.class);
                ((MainActivity)getActivity()).getInterstitial1(intent);
            }
        });

        return rootView;
    }

}
