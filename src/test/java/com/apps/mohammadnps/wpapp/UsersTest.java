/*
 * Exercises the log-in, sign-up, profile, log-out and about screens, checking both the UI and the
 * exact method, body and Authorization header of each recorded request. The login field is shared:
 * form() builds UserLoginActivity on first use, idles the main looper so fragment transactions
 * commit, and returns the container holding the current form. signUpForm and alert work on that
 * same activity. Alerts are found by their "alertDialog" fragment tag. alertOf builds the expected
 * "title: message" text from resources, so the checks do not depend on translated wording.
 * Credentials given to ServiceGenerator.createService are carried into the calls that later
 * screens make.
 */
package com.apps.mohammadnps.wpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.apps.mohammadnps.wpapp.basicAuth.ServiceGenerator;
import com.apps.mohammadnps.wpapp.basicAuth.Services;
import com.apps.mohammadnps.wpapp.categories.ShowCategoriesActivity;
import com.apps.mohammadnps.wpapp.loginsignup.DetailUserInfoActivity;
import com.apps.mohammadnps.wpapp.loginsignup.Login_Fragment;
import com.apps.mohammadnps.wpapp.loginsignup.SignUp_Fragment;
import com.apps.mohammadnps.wpapp.loginsignup.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.Credentials;
import okhttp3.mockwebserver.RecordedRequest;

/** Log in, sign up, profile, log out and about. */
public class UsersTest extends SiteTest {

    /**
     * Both the login check and the profile update go to this path; the profile load goes to it
     * with ?context=edit.
     */
    private static final String ME = "/wp-json/wp/v2/users/me";
    /**
     * A user with two avatar sizes; after login, Home receives the 48-pixel one.
     */
    private static final String READER = "{\"id\":4,\"name\":\"Rita Reader\",\"email\":\"rita@example.com\","
            + "\"roles\":[\"subscriber\"],\"avatar_urls\":{\"48\":\"http://127.0.0.1:8080/rita-48.png\","
            + "\"96\":\"http://127.0.0.1:8080/rita-96.png\"}}";

    /**
     * Null until form() first runs; JUnit makes a new instance for each test, so no activity
     * carries over between tests.
     */
    private UserLoginActivity login;

    /**
     * The idle commits any pending fragment switch, so the container already holds the newly
     * chosen form.
     */
    private View form() {
        login = login == null ? Robolectric.buildActivity(UserLoginActivity.class).setup().get() : login;
        shadowOf(Looper.getMainLooper()).idle();
        return login.findViewById(R.id.frameContainer);
    }

    /** The alert's title and message, or null with none open. */
    private static String alert(AppCompatActivity screen) {
        // Idles first so a dialog shown by a reply is committed before the lookup; with no
        // fragment under the tag, the result is null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment alert = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("alertDialog");
        return alert == null ? null : text(alert.getView(), R.id.title) + ": " + text(alert.getView(), R.id.message);
    }

    /**
     * Same "title: message" shape as alert(), so the two can be compared directly.
     */
    private static String alertOf(AppCompatActivity screen, int title, int message) {
        return screen.getString(title) + ": " + screen.getString(message);
    }

    private static NavigationView drawer(Home home) {
        return home.findViewById(R.id.nav_view);
    }

    private Home home(Intent intent) {
        // An empty post list lets Home's own fetch finish without rows.
        answer("/wp-json/wp/v2/posts", "[]");
        return Robolectric.buildActivity(Home.class, intent).setup().get();
    }

    @Test
    public void rightCredentialsOpenHomeWithTheUserInTheDrawer() {
        withParameters();
        answer(ME, READER);
        View form = form();
        type(form, R.id.login_emailid, "reader");
        type(form, R.id.login_password, "reader-pass");
        form.findViewById(R.id.loginBtn).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Credentials.basic gives "Basic " plus the Base64 of "user:password", so this proves the
        // typed name and password were sent.
        assertEquals(Credentials.basic("reader", "reader-pass"), lastCall(ME).getHeader("Authorization"));

        Home home = startNext(login);
        NavigationView drawer = drawer(home);
        assertEquals("Rita Reader", text(drawer.getHeaderView(0), R.id.Header_userName));
        // A signed-in drawer hides the login item and shows the profile and log-out items.
        assertFalse(drawer.getMenu().findItem(R.id.nav_login).isVisible());
        assertTrue(drawer.getMenu().findItem(R.id.nav_user_information).isVisible());
        assertTrue(drawer.getMenu().findItem(R.id.nav_logout).isVisible());
        assertEquals("http://127.0.0.1:8080/rita-48.png", home.getIntent().getStringExtra("AuthenticatedUser_Avatar"));
    }

    @Test
    public void loginFormShakesWhenEmptyAlertsOnWrongCredentialsAndOpensItsLinks() {
        withParameters();
        answer(ME, 401);
        View form = form();
        type(form, R.id.login_emailid, "reader");
        form.findViewById(R.id.loginBtn).performClick();
        // An empty password shakes the form and sends no request.
        assertNotNull(form.findViewById(R.id.login_layout).getAnimation());
        assertNull(lastCall(ME));

        View show = form.findViewById(R.id.show_password);
        EditText password = form.findViewById(R.id.login_password);
        type(form, R.id.login_password, "wrong");
        // The show-password toggle appears once the password field has text; each click flips
        // between plain and masked.
        assertEquals(View.VISIBLE, show.getVisibility());
        show.performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        show.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        form.findViewById(R.id.loginBtn).performClick();
        waitUntil(() -> alert(login) != null);
        // A 401 gives the generic error alert and opens no screen.
        assertEquals(alertOf(login, R.string.errorTitle, R.string.error), alert(login));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Back closes the alert.
        login.onBackPressed();
        assertNull(alert(login));

        form.findViewById(R.id.forgot_password).performClick();
        // Forgot-password opens the site's lost-password page in a browser intent.
        assertEquals("http://127.0.0.1:8080/wp-login.php?action=lostpassword",
                shadowOf(login).getNextStartedActivity().getDataString());
        form.findViewById(R.id.createAccount).performClick();
        // Idles so that the switch to the sign-up fragment is committed before the check.
        form();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof SignUp_Fragment);
        login.findViewById(R.id.close_activity).performClick();
        assertTrue(login.isFinishing());
    }

    /**
     * Opens the log-in screen, switches to sign-up, fills the four fields and submits; it does not
     * wait for any reply.
     */
    private View signUpForm(String name, String email, String password, String confirmed) {
        withParameters();
        form().findViewById(R.id.createAccount).performClick();
        View form = form();
        type(form, R.id.signup_username, name);
        type(form, R.id.signup_email, email);
        type(form, R.id.signup_password, password);
        type(form, R.id.signup_confirmed_password, confirmed);
        form.findViewById(R.id.signUpBtn).performClick();
        return form;
    }

    @Test
    public void signUpAlertsOnAnEmptyFieldAMalformedEmailOrDifferentPasswordsAndSendsNothing() {
        View form = signUpForm("dan", "dan@example.com", "dan-pass", "");
        assertEquals(alertOf(login, R.string.errorTitle, R.string.emptyfield), alert(login));
        ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("alertDialog")).getDialog().onBackPressed();
        assertNull(alert(login));

        type(form, R.id.signup_confirmed_password, "dan-pass");
        // An address without a dot after "@" is rejected as invalid.
        type(form, R.id.signup_email, "dan@example");
        form.findViewById(R.id.signUpBtn).performClick();
        assertEquals(alertOf(login, R.string.errorTitle, R.string.authorEmailInvalid), alert(login));
        // This alert is removed by popping the fragment back stack.
        login.getSupportFragmentManager().popBackStackImmediate();

        type(form, R.id.signup_email, "dan@example.com");
        type(form, R.id.signup_confirmed_password, "other-pass");
        form.findViewById(R.id.signUpBtn).performClick();
        // Mismatched passwords both shake the form and raise the alert.
        assertNotNull(form.findViewById(R.id.signup_layout).getAnimation());
        assertEquals(alertOf(login, R.string.errorTitle, R.string.mismatchedPassword), alert(login));
        // None of the three invalid forms sent a registration request.
        assertNull(lastCall("/wp-json/wp/v2/users"));

        // Back from the sign-up form, with no alert open, shows the log-in form; so does "already a user".
        login.getSupportFragmentManager().popBackStackImmediate();
        // With no alert left open, back returns to the log-in form.
        login.onBackPressed();
        form().findViewById(R.id.createAccount).performClick();
        form().findViewById(R.id.already_user).performClick();
        form();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof Login_Fragment);
    }

    @Test
    public void validSignUpRegistersThroughTheSiteAccountAndARejectedOneAlerts() {
        answer("/wp-json/wp/v2/users", "{\"id\":9,\"name\":\"dan\",\"email\":\"dan@example.com\"}");
        View form = signUpForm("dan", "dan@example.com", "dan-pass", "dan-pass");
        waitUntil(() -> alert(login) != null);
        assertEquals(alertOf(login, R.string.congratulation, R.string.successfulRegister), alert(login));
        RecordedRequest register = lastCall("/wp-json/wp/v2/users");
        assertEquals("POST", register.getMethod());
        // Form-encoded body in username, password, email order; "@" is sent as %40.
        assertEquals("username=dan&password=dan-pass&email=dan%40example.com", register.getBody().readUtf8());
        // The registration is authorised with a separate account's credentials, not those of the
        // user being created.
        assertEquals(Credentials.basic("usermaker", "usermaker-pass"), register.getHeader("Authorization"));

        login.getSupportFragmentManager().popBackStackImmediate();
        // A 400 reply on a resubmit of the same form raises the "unsuccessful" alert.
        answer("/wp-json/wp/v2/users", 400);
        form.findViewById(R.id.signUpBtn).performClick();
        waitUntil(() -> alert(login) != null);
        assertEquals(alertOf(login, R.string.errorTitle, R.string.unsuccessfulRegister), alert(login));
    }

    @Test
    public void signUpAnsweredAfterTheFormWasLeftShowsNothing() throws InterruptedException {
        answer("/wp-json/wp/v2/users", "{\"id\":9,\"name\":\"dan\",\"email\":\"dan@example.com\"}");
        View form = signUpForm("dan", "dan@example.com", "dan-pass", "dan-pass");
        // The form is left before the reply arrives.
        form.findViewById(R.id.already_user).performClick();
        waitUntil(() -> lastCall("/wp-json/wp/v2/users") != null);
        // No event marks an alert that must never appear, so the test waits a fixed time before
        // checking for it.
        Thread.sleep(500); // time for the answer to reach the app
        assertNull(alert(login));
        // The log-in form stays, and no alert is shown over it.
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof Login_Fragment);
    }

    @Test
    public void profileShowsAndUpdatesTheSignedInUserAndBackOpensHomeWithTheNewName() {
        withParameters();
        answer(ME + "?context=edit", READER);
        // Stores the credentials that the profile screen's calls then carry.
        ServiceGenerator.createService(Services.class, "reader", "reader-pass");
        DetailUserInfoActivity profile = Robolectric.buildActivity(DetailUserInfoActivity.class).setup().get();
        View page = profile.getWindow().getDecorView();
        waitUntil(() -> text(page, R.id.detailuserEmailId).length() > 0);
        assertEquals("Rita Reader", text(page, R.id.detailFullName));
        assertEquals("rita@example.com", text(page, R.id.detailuserEmailId));
        // Each role is followed by a space, so one role ends with a trailing space.
        assertEquals("subscriber ", text(page, R.id.detailRole));
        assertEquals(Credentials.basic("reader", "reader-pass"), lastCall(ME).getHeader("Authorization"));

        answer(ME, READER.replace("Rita Reader", "Rita R."));
        type(page, R.id.detailFullName, "Rita R.");
        profile.findViewById(R.id.upDateBtn).performClick();
        waitUntil(() -> alert(profile) != null);
        assertEquals(alertOf(profile, R.string.congratulation, R.string.successfulUpdate), alert(profile));
        RecordedRequest update = lastCall(ME);
        assertEquals("POST", update.getMethod());
        // Space and "@" are percent-encoded as %20 and %40.
        assertEquals("name=Rita%20R.&email=rita%40example.com", update.getBody().readUtf8());

        // The dialog's OK button dismisses it.
        profile.getSupportFragmentManager().findFragmentByTag("alertDialog").getView().findViewById(R.id.ok_Btn).performClick();
        assertNull(alert(profile));
        profile.onBackPressed();
        // Back from the profile starts Home and passes the updated name as an extra.
        Intent home = shadowOf(profile).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals("Rita R.", home.getStringExtra("AuthenticatedUser_Name"));
    }

    @Test
    public void logOutReopensHomeSignedOutAndLaterCallsCarryNoCredentials() {
        withParameters();
        ServiceGenerator.createService(Services.class, "reader", "reader-pass");
        // Extras make Home start as signed in, with no login step.
        Home home = home(new Intent().putExtra("AuthenticatedUser", true).putExtra("AuthenticatedUser_Name", "Rita Reader"));
        answer(ME, 401);
        drawer(home).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The log-out request itself is already sent without credentials.
        assertNull(lastCall(ME).getHeader("Authorization"));

        Home signedOut = startNext(home);
        assertTrue(drawer(signedOut).getMenu().findItem(R.id.nav_login).isVisible());
        assertFalse(drawer(signedOut).getMenu().findItem(R.id.nav_logout).isVisible());
        // After log-out, the drawer header name is empty and the login item is back.
        assertEquals("", text(drawer(signedOut).getHeaderView(0), R.id.Header_userName));

        answer("/wp-json/wp/v2/categories", "[{\"id\":2,\"name\":\"News\"}]");
        Robolectric.buildActivity(ShowCategoriesActivity.class).setup();
        waitUntil(() -> lastCall("/wp-json/wp/v2/categories") != null);
        // A later, unrelated screen's request is also sent without credentials.
        assertNull(lastCall("/wp-json/wp/v2/categories").getHeader("Authorization"));
    }

    @Test
    public void aboutShowsTheSiteTextsOnlyTheFilledContactRowsAndDialsThePhone() {
        withParameters();
        ShowAbout about = Robolectric.buildActivity(ShowAbout.class).setup().get();
        View page = about.getWindow().getDecorView();
        assertEquals("About", text(page, R.id.title));
        assertEquals("A test site", text(page, R.id.description));
        // Only the contact rows with a value are shown; the empty telegram and instagram rows are
        // GONE.
        assertEquals(View.VISIBLE, about.findViewById(R.id.phone_layout).getVisibility());
        assertEquals("http://127.0.0.1:8080/", text(page, R.id.link));
        assertEquals(View.GONE, about.findViewById(R.id.telegram_layout).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.instagram_layout).getVisibility());

        about.findViewById(R.id.phone).performClick();
        // Tapping the phone opens the dialer with a tel: URI rather than calling.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());
    }
}
