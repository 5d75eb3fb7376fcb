/*
 * Robolectric tests that drive MainActivity, HelpDeskActivity, PromoActivity and EmailActivity
 * against the local BackendServer, which TestHost reaches through the JVM's HTTPS proxy settings.
 * Before each test, setUp starts that server (the first time only) and empties the preference
 * file, so every test begins with no stored flags and no stored ads mode. Each activity is built
 * through its whole start-up lifecycle by main or Robolectric directly. Then each test either
 * checks state at once after a call, moves the paused main looper's clock with idle to cross a
 * timed callback, or uses TestHost.waitFor when the result depends on work off the main thread.
 */
package com.mimelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.mimelio.Fragments.InsuranceDetailsFragment;
import com.mimelio.Fragments.InsuranceFragment;
import com.mimelio.Fragments.JobsDetailsFragment;
import com.mimelio.Fragments.JobsFragment;
import com.mimelio.Fragments.LoansDetailsFragment;
import com.mimelio.Fragments.LoansFragment;
import com.mimelio.Fragments.ScholarshipsFragment;
import com.mimelio.IntroActivities.CreatePasswordActivity;
import com.mimelio.IntroActivities.EmailActivity;
import com.mimelio.IntroActivities.WelcomePitchActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6, 7, 18, 19, 20: main screen tabs and pages, drawer, help desk chat, promo code, ads. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs before every test: backend() starts the shared server only on its first call in the
     * JVM, and commit() writes the cleared preferences synchronously, so the activity built next
     * cannot read a flag left by an earlier test.
     */
    @Before
    public void setUp() {
        TestHost.backend();
        TestHost.prefs().edit().clear().commit();
    }

    private static MainActivity main(Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views, tabs and pager exist when the call returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due in that
        // window; the tests pair two calls, such as 4900 then 200, to bracket a delay of 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void flags(boolean value, int... keys) {
        // The preference key is the text of the string resource, not its id, so each key is
        // resolved first; each write is committed on its own.
        for (int key : keys) TestHost.prefs().edit().putBoolean(str(key), value).commit();
    }

    private static String str(int id) {
        // Resolves a string resource through the test application, which is how the preference
        // keys in flags and the ads-mode key are built.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * True only when a fragment of this class (or a subclass) is in the activity's fragment
     * manager and attached, so a page the pager has not created yet does not count.
     */
    private static boolean shows(MainActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.isAdded()) return true;
        }
        return false;
    }

    // Four tabs in order; tab and pager move together; a fresh user sees the set-up page.
    @Test
    public void mainScreenTabsAndPagerStayInStep() {
        // With the preferences empty, no flag is set, which is why page 0 is expected to be the
        // set-up page LoansDetailsFragment.
        MainActivity activity = main(new Intent());
        assertEquals(4, activity.tabLayout.getTabCount());
        String[] names = {"Loans", "Jobs", "Insurance", "Scholarships"};
        for (int i = 0; i < 4; i++) assertEquals(names[i], activity.tabLayout.getTabAt(i).getText().toString());
        assertTrue(shows(activity, LoansDetailsFragment.class));

        // Selecting a tab must move the pager, and idle(500) lets the pager's page change and
        // fragment transactions run before the checks.
        activity.tabLayout.getTabAt(2).select();
        idle(500);
        assertEquals(2, activity.viewPager.getCurrentItem());
        // The insurance flags are unset here, so page 2 is the details page, not
        // InsuranceFragment.
        assertTrue(shows(activity, InsuranceDetailsFragment.class));

        // The reverse direction: moving the pager must select the matching tab.
        activity.viewPager.setCurrentItem(3);
        idle(500);
        assertEquals(3, activity.tabLayout.getSelectedTabPosition());
        assertTrue(shows(activity, ScholarshipsFragment.class));
    }

    // Rule: ViewPagerAdapter picks each page by the stored flags; every flag is needed.
    @Test
    public void pagesFollowStoredFlags() {
        // getItem is called directly after the flags change, so these checks need getItem to read
        // the preferences at each call rather than once when the activity is created.
        MainActivity activity = main(new Intent());
        // These are resource ids; flags turns each into its preference key.
        int acc = R.string.is_account_set, job = R.string.is_job_set, loc = R.string.is_job_location_set;
        int type = R.string.is_insurance_type_set, plan = R.string.is_insurance_plan_set, ins = R.string.is_insurance_set;

        assertTrue(activity.viewPagerAdapter.getItem(0) instanceof LoansDetailsFragment);
        // No flag is written before this check, so the scholarships page is checked only with
        // empty preferences.
        assertTrue(activity.viewPagerAdapter.getItem(3) instanceof ScholarshipsFragment);
        flags(true, acc);
        // is_account_set alone turns page 0 from the details page into LoansFragment.
        assertTrue(activity.viewPagerAdapter.getItem(0) instanceof LoansFragment);

        // Each inner array holds one of the two job flags; the loop proves that either one alone
        // still gives the details page.
        int[][] jobHalves = {{job}, {loc}};
        for (int[] half : jobHalves) {
            // Clearing first leaves exactly this half's flag set, and it also drops the account
            // flag written above.
            TestHost.prefs().edit().clear().commit();
            flags(true, half);
            assertTrue(activity.viewPagerAdapter.getItem(1) instanceof JobsDetailsFragment);
        }
        // After the loop only is_job_location_set remains, so this sets both job flags; only then
        // does page 1 become JobsFragment.
        flags(true, job, loc);
        assertTrue(activity.viewPagerAdapter.getItem(1) instanceof JobsFragment);

        int[] three = {type, plan, ins};
        // Each round sets all three insurance flags, then writes false for one; in round one, for
        // example, type is false and plan and ins are true. A stored false is treated like a
        // missing flag.
        for (int missing : three) {
            flags(true, three);
            flags(false, missing);
            assertTrue(activity.viewPagerAdapter.getItem(2) instanceof InsuranceDetailsFragment);
        }
        // The last round left one flag false, so all three are set again before expecting
        // InsuranceFragment.
        flags(true, three);
        assertTrue(activity.viewPagerAdapter.getItem(2) instanceof InsuranceFragment);
    }

    // Drawer items open help desk and promo, share the promo code, and log out to a cleared task.
    @Test
    public void drawerItemsNavigate() {
        // The promo_code extra is the value the invite action must put into the shared text.
        MainActivity activity = main(new Intent().putExtra("promo_code", "4815162"));
        ShadowActivity shadow = shadowOf(activity);
        NavigationView nav = activity.findViewById(R.id.main_navigation_view);

        // performIdentifierAction runs the item's handler as a tap on it would, without the drawer
        // being open.
        nav.getMenu().performIdentifierAction(R.id.nav_care, 0);
        // getNextStartedActivity removes the intent from the shadow's queue, so each check uses up
        // the start it asserts.
        assertEquals(HelpDeskActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_promotion, 0);
        assertEquals(PromoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Gives the shadow package manager one activity that accepts plain-text ACTION_SEND, so
        // the share intent has a target to offer.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "chat.example";
        chat.activityInfo.name = "chat.example.Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        nav.getMenu().performIdentifierAction(R.id.nav_invite, 0);
        Intent chooser = shadow.getNextStartedActivity();
        // After the chooser is taken off the queue, the queue must be empty: the invite item
        // starts exactly one activity.
        assertNull(shadow.getNextStartedActivity()); // one share flow
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, and its type and text are
        // checked there.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("4815162"));

        nav.getMenu().performIdentifierAction(R.id.nav_log_out, 0);
        // The log-out start does not happen within the click, so the test pumps the looper until
        // an intent is queued; peek leaves it on the queue for the next line.
        TestHost.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent out = shadow.getNextStartedActivity();
        assertEquals(WelcomePitchActivity.class.getName(), out.getComponent().getClassName());
        // Masking keeps only the two flags, so the check passes whatever other flags are set; for
        // example, NEW_TASK | CLEAR_TASK | SINGLE_TOP masked gives the two flags and matches,
        // while NEW_TASK alone does not.
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(cleared, out.getFlags() & cleared);
    }

    // Rule: getInterstitialAd shows an ad only every third time (adsShow % 3 == 0); then, in facebook
    // mode, the next screen waits for the ad's no-fill callback.
    @Test
    public void interstitialEveryThirdClickDelaysNextScreen() {
        // With no ads mode stored, the interstitial goes the path described in the comment above.
        MainActivity activity = main(new Intent());
        ShadowActivity shadow = shadowOf(activity);
        Intent next = new Intent(activity, HelpDeskActivity.class);

        // 1, 2 and 4 are not multiples of 3, so no ad is involved and the next screen must start
        // within the call.
        for (int adsShow : new int[] {1, 2, 4}) {
            activity.getInterstitialAd(next, 1, adsShow);
            assertNotNull("adsShow " + adsShow, shadow.getNextStartedActivity());
        }
        // 0 % 3 and 3 % 3 are both 0, so the ad path is taken: nothing starts at once (peek does
        // not consume), then waitFor pumps the looper until the ad's callback starts the screen.
        for (int adsShow : new int[] {0, 3}) {
            activity.getInterstitialAd(next, 2, adsShow);
            assertNull("adsShow " + adsShow, shadow.peekNextStartedActivity());
            TestHost.waitFor(() -> shadow.peekNextStartedActivity() != null);
            // assertEquals relies on Intent.equals, which the platform does not override, so the
            // started intent must be the very object passed in.
            assertEquals(next, shadow.getNextStartedActivity());
        }
    }

    // Greeting after 5 s, the user's message shown, the follow-up 8 s later, then more messages.
    @Test
    public void helpDeskChatAnswers() {
        // Built without an intent; the greeting is timed from this start-up.
        HelpDeskActivity activity = Robolectric.buildActivity(HelpDeskActivity.class).setup().get();
        View greeting = activity.findViewById(R.id.messageOneLayout);
        TextView edit = activity.findViewById(R.id.messageEdit);
        View send = activity.findViewById(R.id.sendBtn);

        // At 4.9 s on the looper clock the greeting must still be hidden, and 0.2 s later it must
        // show, so the delay lies between 4900 and 5100 ms.
        idle(4900);
        assertEquals(View.GONE, greeting.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, greeting.getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.messageOneView)).getText().toString().endsWith("how can i help you?"));

        edit.setText("My loan is late");
        // The send click acts at once, with no idle: the user's text appears in the second bubble
        // with a newline added, and the input field is emptied.
        send.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.messageTwoLayout).getVisibility());
        assertEquals("My loan is late\n", ((TextView) activity.findViewById(R.id.messageTwoView)).getText().toString());
        assertEquals("", edit.getText().toString());

        View followUp = activity.findViewById(R.id.messageThreeLayout);
        // The clock now counts from the send: still hidden at 7.9 s, shown at 8.1 s, so the
        // follow-up comes about 8 s after the message.
        idle(7900);
        assertEquals(View.GONE, followUp.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, followUp.getVisibility());

        // A second send fills the fourth bubble in the same way, with the text plus a newline.
        edit.setText("No, thanks");
        send.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.messageFourLayout).getVisibility());
        assertEquals("No, thanks\n", ((TextView) activity.findViewById(R.id.messageFourView)).getText().toString());
    }

    // A 7-character code is accepted; shorter or longer codes are refused.
    @Test
    public void promoCodeNeedsSevenCharacters() {
        // Each case is an input and the toast it must raise: 7 characters are accepted, while 6
        // and 8 are refused, so the rule is tested on both sides of the length.
        String[][] cases = {{"AB12CD3", "Promo code received"}, {"AB12CD", "Invalid promo code"}, {"AB12CD34", "Invalid promo code"}};
        for (String[] c : cases) {
            // A new activity for each case, so a toast or text from the case before cannot carry
            // over.
            PromoActivity activity = Robolectric.buildActivity(PromoActivity.class).setup().get();
            ((TextView) activity.findViewById(R.id.amountEdit)).setText(c[0]);
            activity.findViewById(R.id.continueBtn).performClick();
            // c[0] is the failure message, naming the code that failed; the check reads only the
            // most recent toast.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    // In both ads modes the banner slot of that network shows, and the interstitial path
    // (facebook: wait for no fill; google: start at once) goes on to the next screen. Any other
    // stored mode takes the facebook path, for the interstitial as for the banner.
    @Test
    public void adsInBothModesLetNavigationGoOn() {
        // "admob" is neither "facebook" nor "google"; it shows how an unknown stored value is
        // handled.
        String[] modes = {"facebook", "google", "admob"};
        for (int i = 0; i < modes.length; i++) {
            String mode = modes[i];
            // The mode is written before the activity is built, so its onCreate already reads it.
            TestHost.prefs().edit().putString(str(R.string.ads_mode), mode).commit();
            EmailActivity activity = Robolectric.buildActivity(EmailActivity.class,
                    new Intent().putExtra("source", "register")).setup().get();
            boolean google = mode.equals("google");
            // adView shows only in "google" mode, and banner_container only in the other modes.
            assertEquals(mode, google ? View.VISIBLE : View.GONE, activity.findViewById(R.id.adView).getVisibility());
            LinearLayout fbSlot = activity.findViewById(R.id.banner_container);
            assertEquals(mode, google ? View.GONE : View.VISIBLE, fbSlot.getVisibility());
            // In a non-google mode the container holds exactly one child view, the banner put
            // there at start-up; in "google" mode it stays empty.
            assertEquals(mode, google ? 0 : 1, fbSlot.getChildCount());

            ((TextView) activity.findViewById(R.id.emailEdit)).setText("ads" + i + "@mainscreen.test");
            if (google) idle(600); // the interstitial preloaded in onCreate fails before the click
            activity.findViewById(R.id.continueBtn).performClick();
            ShadowActivity shadow = shadowOf(activity);
            // The "facebook" path, which "admob" also takes, must not start the next screen at
            // once, because it waits for the no-fill callback; the "google" path may start at
            // once, so nothing is checked for it.
            if (!google) assertNull(mode, shadow.peekNextStartedActivity());
            TestHost.waitFor(() -> shadow.peekNextStartedActivity() != null);
            assertEquals(mode, CreatePasswordActivity.class.getName(),
                    shadow.getNextStartedActivity().getComponent().getClassName());
            // One more second of looper time lets any pending dismissal run before the last shown
            // dialog is checked.
            idle(1000);
            assertFalse(mode, ShadowDialog.getLatestDialog().isShowing()); // no "Loading an AD" left up
        }
    }
}
