/*
 * Shows two checkboxes in a dialog. Checking one writes a code into the host's
 * selectedAccountType, puts a matching label into its selectedAccountTypeView, and closes the
 * dialog.
 */
package com.mimelio.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import com.mimelio.LoansActivites.AccountTypeActivity;
import com.mimelio.R;

/**
 * Dialog for picking an account type. The host must be AccountTypeActivity, which receives the
 * choice in selectedAccountType and selectedAccountTypeView.
 */
public class AccountTypeFragment extends DialogFragment {

    private CheckBox bankBox, mobileMoneyBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_account_types, container, false);

        bankBox = (CheckBox) view.findViewById(R.id.bankBox);
        mobileMoneyBox = (CheckBox) view.findViewById(R.id.mobileMoneyBox);

        // Only a change to checked acts; an uncheck event falls through with no effect on the
        // host.
        bankBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The stored code is "bank" while the shown label is "Bank", so code reading
                // selectedAccountType must compare against the lowercase code.
                if(isChecked) {
                    ((AccountTypeActivity) getActivity()).selectedAccountType = "bank";
                    ((AccountTypeActivity) getActivity()).selectedAccountTypeView.setText("Bank");
                    // Closing right after the write means one tap makes the choice, and the host
                    // already holds it when the dialog is gone.
                    dismiss();
                }

            }
        });

        mobileMoneyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the code "mobile_money" with the label "Mobile Money", the same split
                // between stored value and display as the bank box.
                if(isChecked) {
                    ((AccountTypeActivity) getActivity()).selectedAccountType = "mobile_money";
                    ((AccountTypeActivity) getActivity()).selectedAccountTypeView.setText("Mobile Money");
                    dismiss();
                }

            }
        });

        return view;
    }
}
