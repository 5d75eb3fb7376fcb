/*
 * Robolectric tests that drive the job, insurance and scholarship screens from start to finish.
 * Each test clears the shared preferences and writes the user, country and flags it needs. It then
 * builds MainActivity on a tab and moves from screen to screen by building the next activity from
 * each intent a screen starts. Results are checked through the preference flags the screens write,
 * the latest toast and which tab layout is visible. The helpers own all waiting: follow consumes
 * started intents in order, dialog reads the newest fragment, rowsOf and refreshed wait on list
 * adapters, and assertRefused confirms that an incomplete form leads nowhere.
 */
package com.mimelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mimelio.Fragments.InsuranceDetailsFragment;
import com.mimelio.Fragments.InsuranceFragment;
import com.mimelio.Fragments.JobsDetailsFragment;
import com.mimelio.Fragments.JobsFragment;
import com.mimelio.Fragments.ScholarshipsFragment;
import com.mimelio.InsuranceActivities.HouseHoldsActivity;
import com.mimelio.InsuranceActivities.InsurancePlanActivity;
import com.mimelio.InsuranceActivities.TypeOfInsuranceActivities;
import com.mimelio.JobsActivitites.JobDetailsActivity;
import com.mimelio.JobsActivitites.JobLocationActivity;
import com.mimelio.JobsActivitites.ProfessionActivity;
import com.mimelio.JobsActivitites.SetSalaryActivity;
import com.mimelio.ScholarshipsActivities.EducationInfoActivity;
import com.mimelio.ScholarshipsActivities.ScholarshipDetailsActivity;
import com.mimelio.ScholarshipsActivities.ScholarshipInfoActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 to 17: the job, insurance and scholarship profiles, their lists and detail screens. */
@RunWith(RobolectricTestRunner.class)
public class JobsInsuranceScholarshipsTest {

    @Before
    public void setUp() {
        TestHost.backend();
        // Clearing with commit rather than apply writes at once, so no earlier test's user,
        // country or profile flags are seen by the first activity built here.
        TestHost.prefs().edit().clear().commit();
    }

    // ---- profession, salary and location on the Jobs tab

    @Test
    public void jobProfileSetsProfessionSalaryAndLocation() throws Exception {
        // The job countries are stored as a JSON array of name and code objects, and the location
        // dialog later lists them in this stored order, kenya first.
        TestHost.prefs().edit().putString("user_id", register("profile"))
                .putString("country", "kenya")
                .putString("job_countries", "[{\"name\":\"kenya\",\"code\":\"+254\"},{\"name\":\"india\",\"code\":\"+91\"}]")
                .commit();
        MainActivity main = mainOnTab(1);
        // No job flags are set yet, so tab 1 shows the details fragment, and its set button leads
        // to ProfessionActivity.
        click(fragment(main, JobsDetailsFragment.class), R.id.setJobDetailsBtn);
        ProfessionActivity profession = follow(main, ProfessionActivity.class);
        ((EditText) profession.findViewById(R.id.professionEdit)).setText("Bookkeeper");
        // Picking the degree box fills the education label, but experience is still empty, so the
        // next continue must be refused and is_job_set must stay false.
        dialog(profession, R.id.educationLevelLayout).findViewById(R.id.degreeBox).performClick();
        assertEquals("Bachelor's Degree", text(profession, R.id.educationView));
        assertRefused(profession, "Please provide your profession, education and experience", "is_job_set");
        dialog(profession, R.id.experienceSelectLayout).findViewById(R.id.midBox).performClick();
        assertEquals("Mid Level", text(profession, R.id.experienceView));
        // With profession, education and experience all given, continue stores is_job_set and
        // starts MainActivity. That activity is built fresh, so the tab is selected again before
        // checking that the second details layout is shown.
        profession.findViewById(R.id.continueBtn).performClick();
        main = follow(profession, MainActivity.class);
        assertTrue(TestHost.prefs().getBoolean("is_job_set", false));
        selectTab(main, 1);
        JobsDetailsFragment details = fragment(main, JobsDetailsFragment.class);
        assertEquals(View.VISIBLE, details.getView().findViewById(R.id.jobsDetailsTwoLayout).getVisibility());

        // Salary and location are both reached from the same details fragment. Each accepted
        // screen starts MainActivity, and follow consumes that intent so the next click's intent
        // is the one checked.
        click(details, R.id.setSalaryBtn);
        SetSalaryActivity salary = follow(main, SetSalaryActivity.class);
        ((EditText) salary.findViewById(R.id.amountEdit)).setText("20000");
        salary.findViewById(R.id.continueBtn).performClick();
        follow(salary, MainActivity.class);

        click(details, R.id.setJobLocationBtn);
        JobLocationActivity location = follow(main, JobLocationActivity.class);
        RecyclerView countries = dialog(location, R.id.countrySelectLayout).findViewById(R.id.countryRecyclerView);
        // The country rows are laid out asynchronously, so the test waits until both stored
        // countries appear before reading the first row's label.
        TestHost.waitFor(() -> countries.getChildCount() == 2);
        assertEquals("kenya", text(countries.getChildAt(0), R.id.countryLabel));
        countries.getChildAt(0).performClick();
        assertEquals("kenya", text(location, R.id.countryView));
        // A picked country that the server accepts sets is_job_location_set. With both job flags
        // set, tab 1 swaps to the JobsFragment list, and fragment fails the test if it is absent.
        location.findViewById(R.id.continueBtn).performClick();
        main = follow(location, MainActivity.class);
        assertTrue(TestHost.prefs().getBoolean("is_job_location_set", false));
        selectTab(main, 1);
        fragment(main, JobsFragment.class);
    }

    // ---- the jobs list, refresh, a card's details and its link

    @Test
    public void jobsListShowsTheUsersJobCountryAndOpensAJobAndItsLink() {
        // jobSeeker sets the user's job country on the server, and both job flags are set so that
        // tab 1 opens straight on the list.
        TestHost.prefs().edit().putString("user_id", jobSeeker("kenya"))
                .putBoolean("is_job_set", true).putBoolean("is_job_location_set", true).commit();
        MainActivity main = mainOnTab(1);
        RecyclerView rows = rowsOf(fragment(main, JobsFragment.class), R.id.jobs_recyclerView);
        // Kenya has two jobs, and the first card's title and excerpt come from the first entry in
        // the reply.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Field Sales Agent", text(rows.getChildAt(0), R.id.titleView));
        assertEquals("Sell airtime and data bundles in Nairobi.", text(rows.getChildAt(0), R.id.excerptView));
        refreshed(fragment(main, JobsFragment.class), rows);

        // The card's continue opens JobDetailsActivity for that job. Its own continue fires an
        // ACTION_VIEW intent with the job's link, which getNextStartedActivity captures instead of
        // launching.
        rows.getChildAt(0).findViewById(R.id.continueBtn).performClick();
        JobDetailsActivity job = follow(main, JobDetailsActivity.class);
        assertEquals("Field Sales Agent", text(job, R.id.titleView));
        job.findViewById(R.id.continueBtn).performClick();
        Intent link = shadowOf(job).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://jobs.example/field-sales-agent"), link.getData());

        // another user, whose job country is nigeria, sees that country's jobs
        TestHost.prefs().edit().putString("user_id", jobSeeker("nigeria")).commit();
        // A freshly built MainActivity reads the changed user_id, so the list is loaded for that
        // user's country: one job, Bookkeeper.
        rows = rowsOf(fragment(mainOnTab(1), JobsFragment.class), R.id.jobs_recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Bookkeeper", text(rows.getChildAt(0), R.id.titleView));
    }

    // ---- insurance type, plan and households on the Insurance tab

    @Test
    public void insuranceProfileStoresTypePlanAndHouseholds() {
        // No insurance flags are set, so tab 2 shows the details fragment with the type button.
        MainActivity main = mainOnTab(2);
        click(fragment(main, InsuranceDetailsFragment.class), R.id.setInsuranceTypeBtn);
        TypeOfInsuranceActivities type = follow(main, TypeOfInsuranceActivities.class);
        assertRefused(type, "Please select insurance type", "is_insurance_type_set");
        dialog(type, R.id.studentLayout).findViewById(R.id.medicareBox).performClick();
        assertEquals("Medicare Insurance", text(type, R.id.studentView));
        type.findViewById(R.id.continueBtn).performClick();
        main = follow(type, MainActivity.class);
        assertTrue(TestHost.prefs().getBoolean("is_insurance_type_set", false));

        // Once the type is stored, the details fragment shows its second layout, which holds the
        // plan and household buttons.
        selectTab(main, 2);
        InsuranceDetailsFragment details = fragment(main, InsuranceDetailsFragment.class);
        assertEquals(View.VISIBLE, details.getView().findViewById(R.id.typeOfInsuranceTwoLayout).getVisibility());
        click(details, R.id.setInsurancePlanBtn);
        InsurancePlanActivity plan = follow(main, InsurancePlanActivity.class);
        assertRefused(plan, "Please select insurance plan", "is_insurance_plan_set");
        // The standard box fills the plan label with its price band, and continue then stores
        // is_insurance_plan_set.
        dialog(plan, R.id.studentLayout).findViewById(R.id.standardBox).performClick();
        assertEquals("500 USD - 2,000 USD (Standard)", text(plan, R.id.studentView));
        plan.findViewById(R.id.continueBtn).performClick();
        follow(plan, MainActivity.class);
        assertTrue(TestHost.prefs().getBoolean("is_insurance_plan_set", false));

        // Salary alone is refused because the household size is also required. With both given,
        // is_insurance_set is stored and tab 2 swaps to InsuranceFragment.
        click(details, R.id.setSalaryBtn);
        HouseHoldsActivity households = follow(main, HouseHoldsActivity.class);
        ((EditText) households.findViewById(R.id.fieldEdit)).setText("30000");
        assertRefused(households, "Please enter your salary and household size", "is_insurance_set");
        ((EditText) households.findViewById(R.id.homeSizeEdit)).setText("4");
        households.findViewById(R.id.continueBtn).performClick();
        main = follow(households, MainActivity.class);
        assertTrue(TestHost.prefs().getBoolean("is_insurance_set", false));
        selectTab(main, 2);
        fragment(main, InsuranceFragment.class);
    }

    // ---- the insurance offers list, refresh and a card's details

    @Test
    public void insuranceOffersListRefreshesAndOpensAnOffer() {
        // With all three insurance flags set, tab 2 opens on the offers list, which uses the same
        // RecyclerView id as the jobs list.
        TestHost.prefs().edit().putBoolean("is_insurance_type_set", true)
                .putBoolean("is_insurance_plan_set", true).putBoolean("is_insurance_set", true).commit();
        MainActivity main = mainOnTab(2);
        RecyclerView rows = rowsOf(fragment(main, InsuranceFragment.class), R.id.jobs_recyclerView);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Family Health Cover", text(rows.getChildAt(0), R.id.titleView));
        refreshed(fragment(main, InsuranceFragment.class), rows);

        // An offer card opens the same JobDetailsActivity that job cards open, showing the offer's
        // title.
        rows.getChildAt(0).findViewById(R.id.continueBtn).performClick();
        JobDetailsActivity offer = follow(main, JobDetailsActivity.class);
        assertEquals("Family Health Cover", text(offer, R.id.titleView));
    }

    // ---- the scholarship profile from the Scholarships tab banner

    @Test
    public void scholarshipProfileFromTheBannerSetsTheFlag() {
        // The banner is visible while is_scholarship_set is unset, and its button starts the
        // two-screen scholarship profile.
        MainActivity main = mainOnTab(3);
        ScholarshipsFragment list = fragment(main, ScholarshipsFragment.class);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.verifyEmailLayout).getVisibility());
        click(list, R.id.verifyEmailBtn);
        EducationInfoActivity education = follow(main, EducationInfoActivity.class);
        dialog(education, R.id.educationLevelLayout).findViewById(R.id.degreeBox).performClick();
        assertEquals("Bachelor's Degree", text(education, R.id.educationView));
        dialog(education, R.id.experienceSelectLayout).findViewById(R.id.entryBox).performClick();
        assertEquals("Entry Level", text(education, R.id.experienceView));
        // Education and experience are picked but the profession is blank, so continue is refused.
        // A null flag skips the preference check, because the flag belongs to the following
        // screen.
        assertRefused(education, "Please provide your profession, education and experience", null);
        ((EditText) education.findViewById(R.id.professionEdit)).setText("Student");
        // A complete education screen moves on to ScholarshipInfoActivity rather than back to
        // MainActivity.
        education.findViewById(R.id.continueBtn).performClick();

        ScholarshipInfoActivity info = follow(education, ScholarshipInfoActivity.class);
        dialog(info, R.id.educationLevelLayout).findViewById(R.id.mastersBox).performClick();
        dialog(info, R.id.countryLayout).findViewById(R.id.nigeriaBox).performClick();
        // Program level and country are picked but student type is not, so the refusal leaves
        // is_scholarship_set false.
        assertRefused(info, "Please select program level, country and student type", "is_scholarship_set");
        dialog(info, R.id.studentLayout).findViewById(R.id.interBox).performClick();
        assertEquals("Master's Degree", text(info, R.id.educationView));
        assertEquals("Nigeria", text(info, R.id.countryView));
        assertEquals("International Student", text(info, R.id.studentView));
        info.findViewById(R.id.continueBtn).performClick();
        main = follow(info, MainActivity.class);
        assertTrue(TestHost.prefs().getBoolean("is_scholarship_set", false));
        // After the flag is stored, a rebuilt MainActivity hides the banner on tab 3.
        selectTab(main, 3);
        assertEquals(View.GONE, fragment(main, ScholarshipsFragment.class).getView()
                .findViewById(R.id.verifyEmailLayout).getVisibility());
    }

    // ---- the scholarships list, refresh, a card's details and its link

    @Test
    public void scholarshipsListRefreshesAndOpensAScholarshipAndItsLink() {
        MainActivity main = mainOnTab(3);
        // The scholarships list loads with the preferences cleared, and the first card's title
        // comes from the first entry in the reply.
        RecyclerView rows = rowsOf(fragment(main, ScholarshipsFragment.class), R.id.recyclerView);
        assertEquals("Engineering Bachelor's Grant", text(rows.getChildAt(0), R.id.titleView));
        refreshed(fragment(main, ScholarshipsFragment.class), rows);

        rows.getChildAt(0).findViewById(R.id.continueBtn).performClick();
        ScholarshipDetailsActivity details = follow(main, ScholarshipDetailsActivity.class);
        assertEquals("Engineering Bachelor's Grant", text(details, R.id.titleView));
        // The details screen's continue fires ACTION_VIEW with the scholarship's link, which is
        // captured instead of launched.
        details.findViewById(R.id.continueBtn).performClick();
        Intent link = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://scholarships.example/engineering"), link.getData());
    }

    // ---- the three lists: an entry lacking a field is left out; a failed load stops the spinner

    @Test
    public void listsLeaveOutAnEntryLackingAFieldAndStopTheSpinnerWhenALoadFails() {
        // Every profile flag is set so that tabs 1 and 2 open on their lists rather than on the
        // details fragments.
        TestHost.prefs().edit().putBoolean("is_job_set", true).putBoolean("is_job_location_set", true)
                .putBoolean("is_insurance_type_set", true).putBoolean("is_insurance_plan_set", true)
                .putBoolean("is_insurance_set", true).commit();
        // no user yet: get_jobs.php refuses user_id 0 with an object instead of a list
        stopped(fragment(mainOnTab(1), JobsFragment.class));

        // From here on, a registered job seeker in kenya is the user, so the jobs request is
        // accepted.
        TestHost.prefs().edit().putString("user_id", jobSeeker("kenya")).commit();
        // Each block runs with an entry of the named kind lacking the named field. The expected
        // counts are the ones the other tests see for these lists. failsOffline then checks that a
        // pull with no network ends cleanly.
        TestHost.withEntryLacking("job", "excerpt", () -> {
            JobsFragment jobs = fragment(mainOnTab(1), JobsFragment.class);
            assertEquals(2, rowsOf(jobs, R.id.jobs_recyclerView).getAdapter().getItemCount());
            failsOffline(jobs);
        });
        TestHost.withEntryLacking("insurance", "image", () -> {
            InsuranceFragment insurance = fragment(mainOnTab(2), InsuranceFragment.class);
            assertEquals(3, rowsOf(insurance, R.id.jobs_recyclerView).getAdapter().getItemCount());
            failsOffline(insurance);
        });
        TestHost.withEntryLacking("scholarship", "link", () -> {
            ScholarshipsFragment scholarships = fragment(mainOnTab(3), ScholarshipsFragment.class);
            assertEquals(3, rowsOf(scholarships, R.id.recyclerView).getAdapter().getItemCount());
            failsOffline(scholarships);
        });
        // an empty user_id: get_scholarships.php refuses it with an object instead of a list
        TestHost.prefs().edit().putString("user_id", "").commit();
        stopped(fragment(mainOnTab(3), ScholarshipsFragment.class));
    }

    // ---- rules

    @Test
    public void salaryIsRefusedOutsideTheCountrysInclusiveRange() {
        // The capitalised "Kenya" still gives the KES label and a range of 10000 to 500000.
        TestHost.prefs().edit().putString("country", "Kenya").commit();
        SetSalaryActivity salary = Robolectric.buildActivity(SetSalaryActivity.class).setup().get();
        assertEquals("Set Amount in (KES)", text(salary, R.id.amountView));
        // Every refused input gets the same range message: below or above the bounds, non-numeric,
        // comma-grouped or empty. submit resets the toasts first, so an earlier message cannot
        // satisfy the check.
        for (String refused : new String[]{"9999", "500001", "abc", "12,000", ""}) {
            assertEquals(refused, "Error, Min amount is: 10000, Max amount is: 500000", submit(salary, refused));
        }
        // Advancing the looper by 600 ms lets any delayed start run. None has, so the refusals
        // started no screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(salary).getNextStartedActivity());
        // Both bounds are accepted, so the range is inclusive. follow consumes each MainActivity
        // intent, so the second pass sees only its own start.
        for (String accepted : new String[]{"10000", "500000"}) {
            submit(salary, accepted);
            follow(salary, MainActivity.class);
        }

        // A country the app does not list falls back to the Peso label and a 2500 minimum: 2499 is
        // refused, and the maximum stays 500000.
        TestHost.prefs().edit().putString("country", "atlantis").commit();
        salary = Robolectric.buildActivity(SetSalaryActivity.class).setup().get();
        assertEquals("Set Amount in (Peso)", text(salary, R.id.amountView));
        assertEquals("Error, Min amount is: 2500, Max amount is: 500000", submit(salary, "2499"));
    }

    @Test
    public void jobLocationNeedsACountryPickedAndOneTheServerOffers() throws Exception {
        // a stale stored list: uganda is a loan country, not one that jobs are offered in
        TestHost.prefs().edit().putString("user_id", register("location"))
                .putString("job_countries", "[{\"name\":\"uganda\",\"code\":\"+256\"}]").commit();
        // Continue before any pick is refused on the device with the select-country message.
        JobLocationActivity location = Robolectric.buildActivity(JobLocationActivity.class).setup().get();
        location.findViewById(R.id.continueBtn).performClick();
        assertEquals("Please select country", ShadowToast.getTextOfLatestToast());

        RecyclerView countries = dialog(location, R.id.countrySelectLayout).findViewById(R.id.countryRecyclerView);
        // The dialog lists only the one stored country. Picking it passes the local check, so the
        // request is sent, and the test waits for the server's refusal toast.
        TestHost.waitFor(() -> countries.getChildCount() == 1);
        countries.getChildAt(0).performClick();
        location.findViewById(R.id.continueBtn).performClick();
        TestHost.waitFor(() -> "Country was not set".equals(ShadowToast.getTextOfLatestToast()));
        // After 600 ms of looper time the flag is still unset and no screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(TestHost.prefs().getBoolean("is_job_location_set", false));
        assertNull(shadowOf(location).getNextStartedActivity());
    }

    // ---- helpers

    /** A user on the stand-in (set_job_country.php needs one), as registration would create it. */
    private static String register(String tag) {
        // Email and phone are derived from System.nanoTime, so each call registers new values. The
        // phone suffix is not zero-padded: a remainder of 123456 gives 0712123456, while a
        // remainder of 42 gives 071242.
        return TestHost.register("jis-" + tag + "-" + System.nanoTime() + "@example.com",
                "0712" + (System.nanoTime() % 1000000), "secret12");
    }

    /** A registered user whose job country is set on the stand-in, as JobLocationActivity sets it. */
    private static String jobSeeker(String country) {
        String userId = register("jobs");
        // The form body joins user_id and country by plain concatenation, and the returned id is
        // what the tests store as user_id.
        TestHost.post(new Constants().SET_JOB_API, "user_id=" + userId + "&country=" + country);
        return userId;
    }

    private static MainActivity mainOnTab(int tab) {
        // setup() takes the activity through create, start and resume, so the tab layout exists
        // before a tab is selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectTab(main, tab);
        return main;
    }

    private static void selectTab(MainActivity main, int tab) {
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.toolbar_tab)).getTabAt(tab).select();
        // Idling runs whatever the tab change queued on the main thread, such as a fragment swap,
        // before the caller looks for that tab's fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <F extends Fragment> F fragment(AppCompatActivity activity, Class<F> type) {
        // Returns the first fragment of the type in the manager's list, without waiting. A missing
        // fragment fails the test with the type's simple name.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
    }

    /** Taps a picker row and returns the content of the dialog it opens. */
    private static View dialog(AppCompatActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        // Idling lets the dialog's fragment transaction commit. The last entry in the manager's
        // list is then taken as the dialog, so any fragment added after it would fail the cast.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        return ((DialogFragment) shown.get(shown.size() - 1)).getView();
    }

    /** The next screen the activity starts (after any interstitial's no-fill), launched. */
    private static <A extends Activity> A follow(Activity from, Class<A> type) {
        // peek leaves the intent queued while the test waits, and get then removes it, so each
        // follow consumes exactly one started intent. The next activity is built from that intent,
        // so it receives the same extras.
        TestHost.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static RecyclerView rowsOf(Fragment list, int id) {
        RecyclerView rows = list.getView().findViewById(id);
        // An adapter and at least one laid-out row are both required, because the list is filled
        // after an asynchronous load.
        TestHost.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        return rows;
    }

    /**
     * Pulls the list to refresh, scrolls it while it reloads (as a user may), and waits for a new
     * adapter with rows from the stand-in.
     */
    private static void refreshed(Fragment list, RecyclerView rows) {
        SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipeRefreshLayout);
        // The old adapter is kept to detect the reload, which installs a new adapter instead of
        // updating the existing one.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        TestHost.pull(swipe);
        rows.scrollBy(0, rows.getHeight());
        // All three conditions are needed, because a new adapter alone could arrive before the
        // spinner stops or before rows are laid out. The reload must then yield as many entries as
        // before.
        TestHost.waitFor(() -> rows.getAdapter() != before && !swipe.isRefreshing() && rows.getChildCount() > 0);
        assertNotSame(before, rows.getAdapter());
        assertEquals(before.getItemCount(), rows.getAdapter().getItemCount());
    }

    /** Waits for the list's spinner to stop: the load has ended, whatever its reply. */
    private static void stopped(Fragment list) {
        SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipeRefreshLayout);
        TestHost.waitFor(() -> !swipe.isRefreshing());
    }

    /** With the network down, a pull to refresh ends with the spinner stopped and the network message. */
    private static void failsOffline(Fragment list) {
        // Only the pull and the wait run with the network down. The toast is read afterwards and
        // must be the network message, not a server reply.
        TestHost.offline(() -> {
            TestHost.pull(list.getView().findViewById(R.id.swipeRefreshLayout));
            stopped(list);
        });
        assertEquals("No internet connection. Please check your network and try again.",
                ShadowToast.getTextOfLatestToast());
    }

    private static String submit(SetSalaryActivity salary, String amount) {
        // Resetting first makes the returned text come from this submit alone. If no toast was
        // shown, the result is null.
        ShadowToast.reset();
        ((EditText) salary.findViewById(R.id.amountEdit)).setText(amount);
        salary.findViewById(R.id.continueBtn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Continue with the form incomplete: a message, no next screen and, for a flag, the flag unset. */
    private static void assertRefused(Activity screen, String message, String flag) {
        screen.findViewById(R.id.continueBtn).performClick();
        // The 600 ms idle lets any delayed navigation run before asserting that none happened.
        // getNextStartedActivity also removes a started intent, if there is one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        if (flag != null) assertFalse(TestHost.prefs().getBoolean(flag, false));
    }

    /**
     * These overloads read a TextView's text as a String, looked up by id in an activity or within
     * a row or dialog view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
