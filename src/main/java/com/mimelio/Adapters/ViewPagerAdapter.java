/*
 * Supplies the four pages of a tabbed pager in a fixed order: loans, jobs, insurance and
 * scholarships. For each of the first three pages, getItem reads boolean flags from the host
 * MainActivity's appFile. It returns a setup fragment until all the flags that page needs are
 * true, and the listing fragment after that. getPageTitle gives the tab labels in the same index
 * order, and getCount fixes the number of pages at four.
 */
package com.mimelio.Adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mimelio.Fragments.InsuranceDetailsFragment;
import com.mimelio.Fragments.InsuranceFragment;
import com.mimelio.Fragments.JobsDetailsFragment;
import com.mimelio.Fragments.JobsFragment;
import com.mimelio.Fragments.LoansDetailsFragment;
import com.mimelio.Fragments.LoansFragment;
import com.mimelio.Fragments.ScholarshipsFragment;
import com.mimelio.MainActivity;
import com.mimelio.R;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must be a MainActivity, since getItem casts it to reach appFile; any other Context throws
     * ClassCastException for positions 0 to 2.
     */
    private Context context;

    public ViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        //LoansFragment
        if (position == 0) {
            // A missing key reads as false, so until the flag is stored the loans page is
            // LoansDetailsFragment.
            boolean isAccountSet = ((MainActivity) context).appFile.getBoolean(context.getResources().getString(R.string.is_account_set), false);

            //if the account is not set yet
            if (!isAccountSet) {
                return new LoansDetailsFragment();
            }
            else{
                return new LoansFragment();
            }

        } else if (position == 1) {
            boolean isJobSet = ((MainActivity) context).appFile.getBoolean(context.getResources().getString(R.string.is_job_set), false);
            boolean isJobLocationSet = ((MainActivity) context).appFile.getBoolean(context.getResources().getString(R.string.is_job_location_set), false);

            // Both job flags are needed: with is_job_set true but the location flag false, the
            // details fragment is shown.
            if(isJobSet && isJobLocationSet) {
                return new JobsFragment();
            }
            else {
                return new JobsDetailsFragment();
            }
        } else if (position == 2) {
            boolean isInsuranceTypeSet = ((MainActivity) context).appFile.getBoolean(context.getResources().getString(R.string.is_insurance_type_set), false);
            boolean isInsurancePlanSet = ((MainActivity) context).appFile.getBoolean(context.getResources().getString(R.string.is_insurance_plan_set), false);
            boolean isInsuranceSet = ((MainActivity) context).appFile.getBoolean(context.getResources().getString(R.string.is_insurance_set), false);

            // All three insurance flags must be true for the listing; any one false gives
            // InsuranceDetailsFragment.
            if(isInsurancePlanSet && isInsuranceTypeSet && isInsuranceSet) {
                return new InsuranceFragment();
            }
            else{
                return new InsuranceDetailsFragment();
            }

        } else {
            // Every position other than 0, 1 or 2 lands here, so position 3 is scholarships.
            return new ScholarshipsFragment();
        }
    }

    @Override
    public int getCount() {
        // Must stay in step with the branches in getItem and getPageTitle.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        if (position == 0) {
            return "Loans";
        } else if (position == 1) {
            return "Jobs";
        } else if (position == 2) {
            return "Insurance";
        } else {
            return "Scholarships";
        }
    }
}
