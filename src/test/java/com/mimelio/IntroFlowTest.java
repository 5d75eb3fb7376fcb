/*
 * Drives the intro screens under Robolectric, one test per flow. Each test opens an activity,
 * types into fields, clicks buttons and waits for the next started intent, which follow turns into
 * a real activity. Shared state is the app preferences, cleared before each test, and the
 * backend's accounts, which setUp does not clear. That is why emails and phone numbers come from
 * unique(). Replies arrive asynchronously, so checks wait on TestHost.waitFor before asserting.
 */
package com.mimelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimelio.IntroActivities.AuthenticationMiddlewareActivity;
import com.mimelio.IntroActivities.CreatePasswordActivity;
import com.mimelio.IntroActivities.EmailActivity;
import com.mimelio.IntroActivities.FullNamesActivity;
import com.mimelio.IntroActivities.PasswordLoginActivity;
import com.mimelio.IntroActivities.PhoneLoginActivity;
import com.mimelio.IntroActivities.PrivacyPolicyActivity;
import com.mimelio.IntroActivities.SelectCountryActivity;
import com.mimelio.IntroActivities.TermsAndConditionsActivity;
import com.mimelio.IntroActivities.WelcomePitchActivity;
import com.mimelio.LoansActivites.AccountDetailsActivity;
import com.mimelio.Objects.Country;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Jobs 1 to 5: welcome, country lists, registration, sign-in by email and by phone. */
@RunWith(RobolectricTestRunner.class)
public class IntroFlowTest {
    /**
     * Added into unique() so that calls in the same millisecond still differ, for up to 100 calls.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    /**
     * Touches the backend before each test, then wipes the preferences so that no test sees
     * another test's login, ad mode or country lists.
     */
    @Before
    public void setUp() {
        TestHost.backend();
        TestHost.prefs().edit().clear().commit();
    }

    @Test
    public void welcomeStoresAdNetworkAndNextFollowsAuthentication() {
        // "google" is stored first so that the wait below proves the welcome screen overwrote it,
        // rather than finding a value already there.
        TestHost.prefs().edit().putString("ads_mode", "google").commit();
        WelcomePitchActivity welcome = open(WelcomePitchActivity.class, new Intent());
        // The stand-in answers "facebook" for this package, replacing the stored "google".
        TestHost.waitFor(() -> "facebook".equals(TestHost.prefs().getString("ads_mode", null)));

        // Without is_authenticated the button leads to the middleware. After the flag is set, the
        // same button leads to MainActivity, so the flag is read at click time.
        click(welcome, R.id.nextBtn);
        expect(welcome, AuthenticationMiddlewareActivity.class);
        TestHost.prefs().edit().putBoolean("is_authenticated", true).commit();
        click(welcome, R.id.nextBtn);
        expect(welcome, MainActivity.class);
    }

    @Test
    public void middlewareStoresLoanAndJobCountries() {
        open(AuthenticationMiddlewareActivity.class, new Intent());
        // Waits for job_countries, then checks both lists in stored order, each entry shown by
        // stored() as "name code".
        TestHost.waitFor(() -> TestHost.prefs().contains("job_countries"));
        assertEquals("kenya +254, uganda +256, nigeria +234, south_africa +27", stored("countries"));
        assertEquals("kenya +254, nigeria +234, south_africa +27, india +91", stored("job_countries"));
    }

    @Test
    public void registrationRunsFromMiddlewareToMainScreen() {
        // Fresh digits keep the email and phone new to the backend, whose accounts persist across
        // tests.
        String n = unique(), email = "reg" + n + "@mail.test";
        AuthenticationMiddlewareActivity auth = middleware();
        click(auth, R.id.registerBtn);
        // follow launches the exact intent that was started, so extras such as "source" reach the
        // next screen.
        PrivacyPolicyActivity privacy = follow(auth, PrivacyPolicyActivity.class);
        assertEquals("register", privacy.getIntent().getStringExtra("source"));
        click(privacy, R.id.agreeBtn);
        SelectCountryActivity select = follow(privacy, SelectCountryActivity.class);
        assertEquals("register", select.getIntent().getStringExtra("source"));
        pickCountry(select, "kenya");
        click(select, R.id.continueBtn);
        FullNamesActivity names = follow(select, FullNamesActivity.class);
        type(names, R.id.firstNameEdit, "Amina");
        type(names, R.id.lastNameEdit, "Otieno");
        click(names, R.id.continueBtn);
        PhoneLoginActivity phone = follow(names, PhoneLoginActivity.class);
        assertEquals("register", phone.getIntent().getStringExtra("source"));
        // Typed without the country code; the check after the email screen opens shows that the
        // picked country's code is put in front. With unique() = "12345678", "712345678" becomes
        // "+254712345678".
        type(phone, R.id.phoneEdit, "7" + n);
        click(phone, R.id.continueBtn);
        EmailActivity emailStep = follow(phone, EmailActivity.class);
        assertEquals("+2547" + n, TestHost.prefs().getString("phone_no", null));
        type(emailStep, R.id.emailEdit, email);
        click(emailStep, R.id.continueBtn);
        CreatePasswordActivity password = follow(emailStep, CreatePasswordActivity.class);
        type(password, R.id.passwordEdit, "secret99");
        type(password, R.id.confirmPasswordEdit, "secret99");
        click(password, R.id.continueBtn);
        TermsAndConditionsActivity terms = follow(password, TermsAndConditionsActivity.class);
        click(terms, R.id.okay_button);
        expect(terms, MainActivity.class);
        assertTrue(TestHost.prefs().getBoolean("is_authenticated", false));
        assertFalse(TestHost.prefs().contains("password")); // handed on in the intent, never stored
        // The stored user_id must equal the id that a direct login with the same email and
        // password returns.
        assertEquals(login("email", email, "secret99"), TestHost.prefs().getString("user_id", null));
    }

    @Test
    public void formsRefuseMistakes() {
        SelectCountryActivity select = open(SelectCountryActivity.class, new Intent().putExtra("source", "register"));
        // Nothing has been picked, so the country check refuses and no screen starts.
        click(select, R.id.continueBtn);
        assertRefused(select, "Please select your country");

        FullNamesActivity names = open(FullNamesActivity.class, new Intent());
        // Only the last name is filled, so the names check refuses.
        type(names, R.id.lastNameEdit, "Otieno");
        click(names, R.id.continueBtn);
        assertRefused(names, "Please enter your valid names");

        PhoneLoginActivity phone = open(PhoneLoginActivity.class, new Intent().putExtra("source", "register"));
        click(phone, R.id.continueBtn);
        assertRefused(phone, "Please enter a valid phone number");

        EmailActivity email = open(EmailActivity.class, new Intent().putExtra("source", "register"));
        // "a@b." has nothing after the dot, so it must fail the email check.
        type(email, R.id.emailEdit, "a@b.");
        click(email, R.id.continueBtn);
        assertRefused(email, "Please enter a valid email");

        CreatePasswordActivity password = open(CreatePasswordActivity.class, new Intent());
        type(password, R.id.passwordEdit, "secret99");
        // The two passwords differ by one digit, so the confirmation check fails.
        type(password, R.id.confirmPasswordEdit, "secret98");
        click(password, R.id.continueBtn);
        assertRefused(password, "Please enter a valid password");
    }

    @Test
    public void termsRefuseDuplicateRegistrationAndDisagreeCloses() {
        String n = unique(), email = "dup" + n + "@mail.test";
        // The account already exists, under a different password from the one the terms screen
        // sends, so the refusal shown must be about the duplicate email.
        TestHost.register(email, "+2547" + n, "secret99");
        // Seeds the values the earlier steps would have stored, so the terms screen can be opened
        // on its own.
        TestHost.prefs().edit().putString("first_name", "Amina").putString("last_name", "Otieno")
                .putString("country", "kenya").putString("phone_no", "+2547" + n)
                .putString("email", email).commit();
        TermsAndConditionsActivity terms = open(TermsAndConditionsActivity.class, new Intent().putExtra("password", "other99"));
        click(terms, R.id.okay_button);
        String refusal = "An account with the email " + email + " already exists";
        // Waits for the server's refusal toast; assertRefused then checks that no screen started.
        TestHost.waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertRefused(terms, refusal);
        assertFalse(TestHost.prefs().getBoolean("is_authenticated", false));

        // Disagree must finish the screen without starting another.
        click(terms, R.id.disagreeBtn);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void signInByEmail() {
        String n = unique(), email = "mail" + n + "@mail.test";
        // register returns the new account's id, which is compared with the stored user_id after
        // sign-in.
        String userId = TestHost.register(email, "+2547" + n, "secret99");
        SelectCountryActivity select = signInCountry("kenya");
        click(select, R.id.emailBtn);
        EmailActivity emailStep = follow(select, EmailActivity.class);
        type(emailStep, R.id.emailEdit, email);
        click(emailStep, R.id.continueBtn);
        PasswordLoginActivity password = follow(emailStep, PasswordLoginActivity.class);
        assertEquals(email, password.getIntent().getStringExtra("email"));
        type(password, R.id.passwordEdit, "secret99");
        click(password, R.id.continueBtn);
        expect(password, MainActivity.class);
        assertTrue(TestHost.prefs().getBoolean("is_authenticated", false));
        assertEquals(userId, TestHost.prefs().getString("user_id", null));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signInByPhoneUsesStoredCountryCodeAndKeepsTheEmailForThePayout() throws Exception {
        String n = unique();
        String userId = TestHost.register("tel" + n + "@mail.test", "+2567" + n, "secret99");
        SelectCountryActivity select = signInCountry("uganda");
        click(select, R.id.phoneBtn);
        PhoneLoginActivity phone = follow(select, PhoneLoginActivity.class);
        // The code shown comes from the stored country list, where uganda maps to "+256".
        assertEquals("+256", ((TextView) phone.findViewById(R.id.countryCodeView)).getText().toString());
        type(phone, R.id.phoneEdit, "7" + n);
        click(phone, R.id.continueBtn);
        PasswordLoginActivity password = follow(phone, PasswordLoginActivity.class);
        // The password screen receives the full number: "+256", then "7", then the unique digits.
        assertEquals("+2567" + n, password.getIntent().getStringExtra("phone_no"));
        type(password, R.id.passwordEdit, "secret99");
        click(password, R.id.continueBtn);
        expect(password, MainActivity.class);
        assertTrue(TestHost.prefs().getBoolean("is_authenticated", false));
        assertEquals(userId, TestHost.prefs().getString("user_id", null));

        // the payout step posts the account's email, kept from the sign-in reply
        AccountDetailsActivity account = open(AccountDetailsActivity.class, new Intent());
        // On the payout screen the field with id passwordEdit holds the account vendor name.
        type(account, R.id.passwordEdit, "Capitec Bank");
        click(account, R.id.continueBtn);
        expect(account, MainActivity.class);
        assertTrue(TestHost.prefs().getBoolean("is_account_set", false));
        // Reads the backend's private users list by reflection to confirm that the vendor was
        // saved under this user id.
        Field users = BackendServer.class.getDeclaredField("users");
        users.setAccessible(true);
        String vendor = null;
        // Each user is a map. The last entry whose user_id matches sets vendor, and null means no
        // entry matched.
        for (Map<?, ?> u : (List<Map<?, ?>>) users.get(TestHost.backend()))
            if (userId.equals(u.get("user_id"))) vendor = (String) u.get("account_vendor");
        assertEquals("Capitec Bank", vendor);
    }

    @Test
    public void signInRefusalsShowTheServerMessage() {
        String email = "pw" + unique() + "@mail.test";
        TestHost.register(email, "+2547" + unique(), "secret99");
        // Right email with the wrong password: the server's message must appear as the toast.
        refused(new Intent().putExtra("email", email), "secret98", "Wrong password");

        // the right digits under another country's code match no account
        String n = unique();
        TestHost.register("cc" + n + "@mail.test", "+2348" + n, "secret99");
        // The account is registered under +234 but looked up under +254 with the same digits, so
        // no account matches.
        refused(new Intent().putExtra("phone_no", "+2548" + n), "secret99", "No account with the phone number +2548" + n);
    }

    /**
     * Opens the password screen directly with either an email or a phone_no extra, submits it, and
     * checks the toast and that is_authenticated stays false.
     */
    private static void refused(Intent identifier, String secret, String message) {
        PasswordLoginActivity password = open(PasswordLoginActivity.class, identifier);
        type(password, R.id.passwordEdit, secret);
        click(password, R.id.continueBtn);
        TestHost.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertRefused(password, message);
        assertFalse(TestHost.prefs().getBoolean("is_authenticated", false));
    }

    @Test
    public void unreachableServerShowsNetworkError() {
        // The whole exchange runs inside TestHost.offline. The expected text is read from the
        // network_error resource, so the check follows any change to that string.
        TestHost.offline(() -> {
            PasswordLoginActivity password = open(PasswordLoginActivity.class,
                    new Intent().putExtra("email", "nobody@mail.test"));
            type(password, R.id.passwordEdit, "secret99");
            click(password, R.id.continueBtn);
            String expected = password.getString(R.string.network_error);
            TestHost.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
            assertRefused(password, expected);
        });
    }

    // ---- steps

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so the layout and click
        // listeners exist before the test clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        // performClick runs the listener synchronously; anything it posts or sends has to be
        // waited for separately.
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits for the next screen (in facebook mode it starts from the ad's no-fill callback). */
    private static Intent expect(Activity from, Class<? extends Activity> to) {
        // peek leaves the intent queued and get then removes it, so each started screen is
        // consumed once.
        TestHost.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Only the target class name is compared; extras are checked by the callers.
        assertEquals(to.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> to) {
        return open(to, expect(from, to));
    }

    private static void assertRefused(Activity activity, String toast) {
        // Advances the main looper by one second of test time, so posted toasts and starts happen
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Null means the refusal did not move the user on to another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static AuthenticationMiddlewareActivity middleware() {
        AuthenticationMiddlewareActivity auth = open(AuthenticationMiddlewareActivity.class, new Intent());
        // Waits until the middleware has stored the countries, which the country dialog lists.
        TestHost.waitFor(() -> TestHost.prefs().contains("countries"));
        return auth;
    }

    private static SelectCountryActivity signInCountry(String country) {
        AuthenticationMiddlewareActivity auth = middleware();
        click(auth, R.id.logInBtn);
        SelectCountryActivity select = follow(auth, SelectCountryActivity.class);
        assertEquals("login", select.getIntent().getStringExtra("source"));
        pickCountry(select, country);
        return select;
    }

    /** Opens the country dialog and taps the row showing the country's name. */
    private static void pickCountry(SelectCountryActivity select, String country) {
        // The click opens a DialogFragment; idling the looper lets the fragment transaction run
        // and the list lay out.
        click(select, R.id.countrySelectLayout);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        // If more than one DialogFragment is present, the last one found is taken as the country
        // dialog.
        for (Fragment f : select.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) dialog = (DialogFragment) f;
        }
        RecyclerView list = dialog.requireView().findViewById(R.id.countryRecyclerView);
        // Only rows that have been laid out are children, so the country must be among the visible
        // rows or nothing is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.countryLabel);
            if (label.getText().toString().equals(country)) list.getChildAt(i).performClick();
        }
        // After idling, the dialog is expected to have closed and the chosen name to show in
        // countryView.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(country, ((TextView) select.findViewById(R.id.countryView)).getText().toString());
        assertFalse(dialog.isAdded());
    }

    // ---- data

    /** Eight digits, unique in this JVM: a phone number's tail and an email's tag. */
    private static String unique() {
        // Example: a clock reading ending in 123456 ms keeps 123456, times 100 gives 12345600, and
        // with SEQ at 7 the result is 12345607. Smaller values get leading zeros from %08d, so the
        // result is always eight digits.
        long n = (System.currentTimeMillis() % 1000000) * 100 + SEQ.incrementAndGet() % 100;
        return String.format("%08d", n);
    }

    private static String stored(String key) {
        // Decodes the stored JSON list with Gson; the anonymous TypeToken subclass keeps
        // List<Country> as the generic type at runtime.
        List<Country> list = new Gson().fromJson(TestHost.prefs().getString(key, null),
                new TypeToken<List<Country>>() {}.getType());
        List<String> shown = new ArrayList<>();
        // Each entry becomes "name code", e.g. "kenya +254", and entries are joined with ", ".
        for (Country c : list) shown.add(c.getName() + " " + c.getCode());
        return String.join(", ", shown);
    }

    private static String login(String field, String value, String password) {
        // Posts url-encoded form fields straight to the login endpoint. The registration test
        // compares the result with the stored user_id.
        return TestHost.post(new Constants().LOGIN_API, field + "=" + TestHost.enc(value) + "&password=" + TestHost.enc(password));
    }

}
