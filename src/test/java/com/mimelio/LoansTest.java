/*
 * Robolectric tests for the loan screens: setting a payout account, applying for a loan, the loan
 * calculator, and the lenders list with its refresh, details link and interstitial pacing, plus
 * the local amount and input rules. Each test clears the preferences and writes the email, user,
 * country or flags the screens read. It then builds an activity and follows the intents it starts
 * by building the next activity from each one. Waiting goes through TestHost.waitFor: fragment
 * waits until a fragment has a view, and waitForNext consumes the next started intent once one
 * exists.
 */
package com.mimelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mimelio.Fragments.LoansDetailsFragment;
import com.mimelio.Fragments.LoansFragment;
import com.mimelio.LoansActivites.AccountDetailsActivity;
import com.mimelio.LoansActivites.AccountTypeActivity;
import com.mimelio.LoansActivites.DetailsActivity;
import com.mimelio.LoansActivites.LoanAmountActivity;
import com.mimelio.LoansActivites.LoanCalculatorActivity;
import com.mimelio.LoansActivites.LoanDurationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** Jobs 8 to 11: payout account, loan application, loan calculator, lenders; and their rules. */
@RunWith(RobolectricTestRunner.class)
public class LoansTest {

    @Before
    public void setUp() {
        TestHost.backend();
        // Clearing with commit writes at once, so no test inherits a user, country or flag from
        // another.
        TestHost.prefs().edit().clear().commit();
    }

    @Test
    public void payoutAccountIsSetThroughTypeAndDetails() throws Exception {
        // The account is looked up by email, so a unique email is registered and stored. The phone
        // number is the low nine digits of nanoTime, with no padding.
        String email = "payout" + System.nanoTime() + "@example.com";
        TestHost.register(email, "" + System.nanoTime() % 1000000000L, "secret1");
        TestHost.prefs().edit().putString("email", email).commit();

        MainActivity main = launchMain();
        // With is_account_set unset, the details fragment's rootView holds setAccountBtn, which
        // starts AccountTypeActivity.
        fragment(main, LoansDetailsFragment.class).rootView.findViewById(R.id.setAccountBtn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountTypeActivity.class.getName(), next.getComponent().getClassName());

        AccountTypeActivity type = launch(next);
        type.findViewById(R.id.countrySelectLayout).performClick();
        // The type dialog is shown as a fragment. The test waits for it and takes the first entry
        // in the manager's list.
        TestHost.waitFor(() -> !type.getSupportFragmentManager().getFragments().isEmpty());
        type.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.bankBox).performClick();
        // Choosing bank and continuing stores account_type as "bank" before the next screen
        // starts.
        type.findViewById(R.id.continueBtn).performClick();
        assertEquals("bank", TestHost.prefs().getString("account_type", null));

        AccountDetailsActivity account = launch(shadowOf(type).getNextStartedActivity());
        ((EditText) account.findViewById(R.id.passwordEdit)).setText("Equity Bank");
        account.findViewById(R.id.continueBtn).performClick();
        Intent home = waitForNext(account);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(TestHost.prefs().getBoolean("is_account_set", false));
    }

    @Test
    public void loanApplicationStoresLoanId() throws Exception {
        String userId = TestHost.register("apply" + System.nanoTime() + "@example.com", "" + System.nanoTime() % 1000000000L, "secret1");
        // Country kenya gives the currency KES, which is stored once the amount is accepted.
        TestHost.prefs().edit().putString("user_id", userId).putString("country", "kenya").commit();

        MainActivity main = launchMain();
        fragment(main, LoansDetailsFragment.class).rootView.findViewById(R.id.applyLoanBtn).performClick();
        LoanAmountActivity amount = launch(shadowOf(main).getNextStartedActivity());
        ((EditText) amount.findViewById(R.id.amountEdit)).setText("2000");
        amount.findViewById(R.id.continueBtn).performClick();
        assertEquals("KES", TestHost.prefs().getString("loan_currency", null));

        LoanDurationActivity duration = launch(shadowOf(amount).getNextStartedActivity());
        ((EditText) duration.findViewById(R.id.durationEdit)).setText("30");
        duration.findViewById(R.id.continueBtn).performClick();
        // The loan_id must be stored by the time the duration screen starts MainActivity.
        Intent home = waitForNext(duration);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(TestHost.prefs().getString("loan_id", null));
    }

    @Test
    public void loanCalculatorShowsRepayableAmount() {
        MainActivity main = launchMain();
        fragment(main, LoansDetailsFragment.class).rootView.findViewById(R.id.calculateBtn).performClick();
        // waitForNext is used because the calculator's start may come later than the click.
        LoanCalculatorActivity calc = launch(waitForNext(main));
        TextView result = calc.findViewById(R.id.repayableAmountView);

        // 1000 over 60 days (2 months) at 12 % a year: 1000 + 1000 * 12 * 2 / 12 / 100 = 1020
        calculate(calc, "1000", "60", "12");
        assertEquals("Repayable amount is: 1020", result.getText().toString());
    }

    @Test
    public void loanCalculatorCountsWholeMonthsAndSkipsIncompleteInput() {
        LoanCalculatorActivity calc = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().get();
        TextView result = calc.findViewById(R.id.repayableAmountView);
        // An empty day count or a non-numeric rate leaves the result empty instead of showing an
        // error. 89 days give the same 1020 as 60 days: 89 days is about 2.97 months, and counting
        // only the 2 whole months gives 1000 + 1000 * 12 * 2 / 12 / 100 = 1020.
        calculate(calc, "1000", "", "12");
        assertEquals("", result.getText().toString());
        calculate(calc, "1000", "60", "twelve");
        assertEquals("", result.getText().toString());
        calculate(calc, "1000", "89", "12"); // 89 days are 2 whole months
        assertEquals("Repayable amount is: 1020", result.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn frames end the spinner's animation, which calls the refresh
    public void lendersListRefreshesAndOpensLenderLink() {
        // These ShadowView settings are static, so the finally block turns them back off for later
        // tests even if the list test fails.
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        try {
            lendersList();
        } finally {
            ShadowView.setUseRealViewAnimations(false);
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    private void lendersList() {
        // With is_account_set true, MainActivity shows LoansFragment without a tab change. The row
        // is read only once a view holder exists at position 0.
        TestHost.prefs().edit().putBoolean("is_account_set", true).putString("user_id", "1").commit();
        MainActivity main = launchMain();
        LoansFragment loans = fragment(main, LoansFragment.class);
        RecyclerView list = loans.recyclerView;
        TestHost.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Harambee Credit", ((TextView) row.findViewById(R.id.titleView)).getText().toString());

        RecyclerView.Adapter<?> first = list.getAdapter();
        // Here the refresh is driven by a real drag gesture. The test then waits for a new adapter
        // instance that holds the same three lenders.
        pullDown(loans.swipeRefreshLayout);
        TestHost.waitFor(() -> list.getAdapter() != first && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(3, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.continueBtn).performClick();
        assertNull(shadowOf(main).peekNextStartedActivity()); // the first click waits for the ad
        DetailsActivity details = launch(waitForNext(main));
        details.findViewById(R.id.continueBtn).performClick();
        // The details screen's continue fires ACTION_VIEW with the lender's link, which is
        // captured instead of launched.
        Intent visit = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals(Uri.parse("https://harambee-credit.example/apply"), visit.getData());
    }

    @Test
    public void lendersListLeavesOutAnEntryLackingAFieldAndStopsTheSpinnerWhenALoadFails() {
        TestHost.prefs().edit().putBoolean("is_account_set", true).commit();
        // With a lender lacking an excerpt, three rows are still expected. A pull plus a scroll
        // during the reload must end with the spinner stopped, and a pull while offline must end
        // with the network toast.
        TestHost.withEntryLacking("lender", "excerpt", () -> {
            LoansFragment loans = fragment(launchMain(), LoansFragment.class);
            RecyclerView list = loans.recyclerView;
            TestHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
            assertEquals(3, list.getAdapter().getItemCount());
            TestHost.pull(loans.swipeRefreshLayout);
            list.scrollBy(0, list.getHeight()); // the user scrolls while the list reloads
            TestHost.waitFor(() -> !loans.swipeRefreshLayout.isRefreshing());
            TestHost.offline(() -> {
                TestHost.pull(loans.swipeRefreshLayout);
                TestHost.waitFor(() -> !loans.swipeRefreshLayout.isRefreshing());
            });
            assertEquals("No internet connection. Please check your network and try again.",
                    ShadowToast.getTextOfLatestToast());
        });
        // an empty user_id: get_lenders.php refuses it with an object instead of a list
        TestHost.prefs().edit().putString("user_id", "").commit();
        // A rebuilt MainActivity reads the empty id, and the test only requires its spinner to
        // stop.
        LoansFragment refused = fragment(launchMain(), LoansFragment.class);
        TestHost.waitFor(() -> !refused.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void lenderCardShowsInterstitialOnlyEveryThirdClick() {
        TestHost.prefs().edit().putBoolean("is_account_set", true).commit();
        MainActivity main = launchMain();
        RecyclerView list = fragment(main, LoansFragment.class).recyclerView;
        TestHost.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        View card = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.continueBtn);
        // Clicks on one card follow a cycle of three. Clicks 1 and 4 start nothing at once and
        // open DetailsActivity only later, while clicks 2 and 3 start it immediately.
        card.performClick();
        waitForNext(main);
        for (int click = 2; click <= 3; click++) {
            card.performClick(); // clicks 2 and 3 open the details at once
            assertNotNull("click " + click, shadowOf(main).getNextStartedActivity());
        }
        card.performClick();
        assertNull(shadowOf(main).getNextStartedActivity()); // click 4 waits for the ad again
        assertEquals(DetailsActivity.class.getName(), waitForNext(main).getComponent().getClassName());
    }

    @Test
    public void loanAmountRangeIsInclusivePerCountry() {
        // Kenya's range is 1000 to 5000 with both bounds accepted, and 999, 5001 or non-numeric
        // text start nothing. A country the app does not list lowers the minimum to 250 and keeps
        // 5000.
        TestHost.prefs().edit().putString("country", "Kenya").commit();
        LoanAmountActivity kenya = Robolectric.buildActivity(LoanAmountActivity.class).setup().get();
        assertTrue(accepts(kenya, "1000"));
        assertTrue(accepts(kenya, "5000"));
        assertFalse(accepts(kenya, "999"));
        assertEquals("Error, Min amount is: 1000, Max amount is: 5000", ShadowToast.getTextOfLatestToast());
        assertFalse(accepts(kenya, "5001"));
        assertFalse(accepts(kenya, "lots"));

        TestHost.prefs().edit().putString("country", "atlantis").commit();
        LoanAmountActivity unknown = Robolectric.buildActivity(LoanAmountActivity.class).setup().get();
        assertTrue(accepts(unknown, "250"));
        assertFalse(accepts(unknown, "249"));
        assertEquals("Error, Min amount is: 250, Max amount is: 5000", ShadowToast.getTextOfLatestToast());
        assertFalse(accepts(unknown, "5001"));
    }

    @Test
    public void accountDetailsRefusesShortVendorAndShowsServerRefusal() {
        String email = "unknown" + System.nanoTime() + "@example.com";
        TestHost.prefs().edit().putString("email", email).commit();
        AccountDetailsActivity account = Robolectric.buildActivity(AccountDetailsActivity.class).setup().get();
        EditText vendor = account.findViewById(R.id.passwordEdit);

        vendor.setText("ab");
        account.findViewById(R.id.continueBtn).performClick();
        assertEquals("Please provide method information", ShadowToast.getTextOfLatestToast());
        assertNull(TestHost.prefs().getString("account_vendor", null));

        vendor.setText("abc");
        account.findViewById(R.id.continueBtn).performClick();
        TestHost.waitFor(() -> ("No account with the email " + email).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TestHost.prefs().getBoolean("is_account_set", false));
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    // ---- helpers

    private static MainActivity launchMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T launch(Intent intent) {
        try {
            // The activity class is resolved from the intent's component name. A wrong target type
            // surfaces as a ClassCastException at the caller, and a missing class fails the test
            // as an AssertionError.
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent waitForNext(Activity activity) {
        // peek waits without consuming, and get then removes the intent, so the next wait sees
        // only later starts.
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // find accepts only a fragment whose view exists, so fragment waits until the view has
        // been created, not just until the fragment has been added.
        TestHost.waitFor(() -> find(activity, type) != null);
        return find(activity, type);
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        return null;
    }

    /**
     * All three fields are filled before the click, so each call fully replaces the previous
     * inputs.
     */
    private static void calculate(LoanCalculatorActivity calc, String amount, String days, String rate) {
        ((EditText) calc.findViewById(R.id.amountEdit)).setText(amount);
        ((EditText) calc.findViewById(R.id.durationEdit)).setText(days);
        ((EditText) calc.findViewById(R.id.interestRateEdit)).setText(rate);
        calc.findViewById(R.id.calculateButton).performClick();
    }

    /**
     * Returns whether continue started a screen, and if so requires it to be LoanDurationActivity.
     * The intent is consumed, so later calls start with nothing queued.
     */
    private static boolean accepts(LoanAmountActivity activity, String amount) {
        ((EditText) activity.findViewById(R.id.amountEdit)).setText(amount);
        activity.findViewById(R.id.continueBtn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) assertEquals(LoanDurationActivity.class.getName(), next.getComponent().getClassName());
        return next != null;
    }

    /** A finger drags the list down far enough to trigger the refresh. */
    private static void pullDown(SwipeRefreshLayout layout) {
        // All events share the down time t. The finger goes down at y 10, moves in 30 px steps to
        // y 600 (20 moves, at t+30 through t+600), and lifts at t+700.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
    }
}
