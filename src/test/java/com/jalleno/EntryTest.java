/*
 * Drives the entry and account screens under Robolectric against a backend whose answers each test
 * can override per path, and checks navigation, stored user data, field errors and toasts. Most
 * tests start from begin(), which taps the welcome button, waits for StartActivity to finish and
 * returns the activity it routed to. register(), login() and signIn() build on that path to reach
 * the account forms. State lives in static fields on EICApp, BuilderUtils and OauthAuthenticator,
 * in the Paper book and in shared preferences, so tests set ids and tokens before launching the
 * screen that reads them. Failures are injected with StandInBackend.answerWith and cleared with
 * StandInBackend.reset.
 */
package com.jalleno;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalleno.backend.StandInBackend;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.OrderManagement;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.repository.api.retrofit.oauth.OauthAuthenticator;
import com.jalleno.promoincloud.ui.activity.AppListActivity;
import com.jalleno.promoincloud.ui.activity.LoginActivity;
import com.jalleno.promoincloud.ui.activity.RegisterActivity;
import com.jalleno.promoincloud.ui.activity.ResetPasswordActivity;
import com.jalleno.promoincloud.ui.activity.StartActivity;
import com.jalleno.promoincloud.ui.activity.SubscribeActivity;
import com.jalleno.promoincloud.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The entry and account screens: welcome, start routing, seller app list, login, register, password reset, subscribe. */
public class EntryTest extends AppHarness {

    /**
     * welcomePermissionAnswersAreStored denies all four so the welcome screen has requests to
     * answer, and backOnWelcomeFinishesOrReturnsToTheSellerAppList grants all four before pressing
     * back.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Launches WelcomeActivity with no intent and returns only after its load is visibly done: the
     * store manager is set and the builder welcome text is non-empty. Callers can then tap or
     * press back without racing the backend.
     */
    private WelcomeActivity welcome() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, null);
        waitUntil(() -> EICApp.managerStore != null && !BuilderUtils.welcomeText.isEmpty());
        return welcome;
    }

    /**
     * Walks the entry path: the begin button finishes the welcome screen, the activity that
     * follows must be StartActivity, and StartActivity is awaited until it finishes by itself. The
     * activity returned is where it routed: RegisterActivity while Paper has no user_id, a
     * BaseActivity once one is stored.
     */
    private Activity begin() {
        WelcomeActivity welcome = welcome();
        click(welcome, R.id.btn_begin);
        // Asserted straight after click() with no wait, so the welcome screen finishes within the
        // tap and the looper pass that click() runs.
        assertTrue(welcome.isFinishing());
        Activity start = next(welcome);
        assertTrue(start instanceof StartActivity);
        waitUntil(start::isFinishing);
        return next(start);
    }

    /**
     * The first pass through begin() loads the builder welcome; a second WelcomeActivity then
     * shows the title with no wait at all, and the polling below covers only the background and
     * logo images.
     */
    @Test
    public void welcomeShowsTheBuilderWelcomeOnTheNextStart() {
        assertTrue(begin() instanceof RegisterActivity);
        assertEquals("1", EICApp.managerStore.getId());
        WelcomeActivity again = launch(WelcomeActivity.class, null);
        assertEquals("Benvenuto da LikeStore! Scopri offerte, cataloghi e negozi vicino a te.",
                ((TextView) again.findViewById(R.id.tv_welcome_title)).getText().toString());
        // Advances the main looper in 100 ms steps per check so the image loader's deferred
        // callbacks run; it stops once the background is a BitmapDrawable and the logo has a
        // drawable.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso batches its answers for 200 ms
            return again.findViewById(R.id.ll_welcome_main).getBackground() instanceof BitmapDrawable
                    && ((ImageView) again.findViewById(R.id.iv_logo_welcome)).getDrawable() != null;
        });
    }

    /**
     * With store id 999 the welcome load fails: the screen finishes by itself, toasts
     * network_error and leaves managerStore null, so nothing later treats that store as loaded.
     */
    @Test
    public void welcomeClosesOnANetworkError() {
        EICApp.storeID = 999;
        WelcomeActivity welcome = launch(WelcomeActivity.class, null);
        waitUntil(welcome::isFinishing);
        assertEquals(welcome.getString(R.string.network_error), lastToast());
        assertNull(EICApp.managerStore);
    }

    @Test
    public void welcomePermissionAnswersAreStored() {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String permission : PERMISSIONS) {
            packageManager.setShouldShowRequestPermissionRationale(permission, true); // denied, not "never ask again"
        }
        // Denying all four makes the welcome screen ask; the requests come one after another,
        // which is why each answer() call checks the first requested name before replying.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        WelcomeActivity welcome = welcome();
        answer(welcome, Manifest.permission.ACCESS_FINE_LOCATION, false);
        // The location answer shows in EICApp at once; the three Paper entries are read only after
        // all answers were given.
        assertTrue(EICApp.locationPermissionDenied);
        answer(welcome, Manifest.permission.CAMERA, true);
        answer(welcome, Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        // Each answer is kept under its own Paper key with true meaning denied, so the granted
        // camera reads back false.
        assertEquals(true, Paper.book().read("location_permission_denied"));
        assertEquals(false, Paper.book().read("camera_permission_denied"));
        assertEquals(true, Paper.book().read("write_permission_denied"));
    }

    /**
     * Answers the activity's latest permission request as the system would: it checks the first
     * requested name, builds the result intent with one result per requested name, and calls
     * Activity's hidden dispatchRequestPermissionsResult through reflection with the request's own
     * code so onRequestPermissionsResult sees a matching request.
     */
    private void answer(Activity activity, String permission, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        int[] results = new int[request.requestedPermissions.length];
        // Every requested name gets the same outcome: for a request with two names and granted
        // false the array is {PERMISSION_DENIED, PERMISSION_DENIED}.
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
    }

    /**
     * One entry path, two outcomes decided by Paper's user_id: absent, begin() ends on
     * RegisterActivity; after writing 1, a second begin() ends on a BaseActivity and EICApp.userID
     * is loaded as 1.
     */
    @Test
    public void beginOpensRegisterForANewUserAndTheMainScreenForAKnownOne() {
        Activity first = begin();
        assertTrue(first instanceof RegisterActivity);
        assertEquals("1", EICApp.store.getId());
        Paper.book().write("user_id", 1);
        Activity known = begin();
        assertTrue(known instanceof BaseActivity);
        assertEquals(1, EICApp.userID);
    }

    /**
     * Back on the welcome screen normally just finishes it and starts nothing. With
     * Config.SELLER_APP set it instead returns to AppListActivity, empties every cart and clears
     * the builder welcome text, so the next app picked starts without the previous store's state.
     */
    @Test
    public void backOnWelcomeFinishesOrReturnsToTheSellerAppList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        WelcomeActivity welcome = welcome();
        welcome.onBackPressed();
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        Config.SELLER_APP = true;
        WelcomeActivity seller = welcome();
        // Creates a cart for the loaded store first, so the emptiness check below proves back
        // cleared it rather than that none ever existed.
        OrderManagement.getInstance().getCart(EICApp.managerStore);
        seller.onBackPressed();
        assertTrue(seller.isFinishing());
        assertTrue(next(seller) instanceof AppListActivity);
        assertTrue(OrderManagement.getInstance().getCartMap().isEmpty());
        assertEquals("", BuilderUtils.welcomeText);
    }

    /**
     * The seller app list shows one row per app; picking the second sets app id 2 and store id 5
     * and opens a WelcomeActivity that loads store 5's welcome and stays open.
     */
    @Test
    public void pickingAnAppOpensItsWelcome() {
        AppListActivity list = launch(AppListActivity.class, null);
        ListView apps = (ListView) list.findViewById(R.id.lv_apps);
        // The adapter is set only once the list has arrived, so its presence marks the load as
        // finished.
        waitUntil(() -> apps.getAdapter() != null);
        assertEquals("LikeStore Roma Centro", apps.getAdapter().getItem(0));
        assertEquals(2, apps.getAdapter().getCount());
        shadowOf(apps).performItemClick(1);
        assertEquals(2, EICApp.appID);
        assertEquals(5, EICApp.storeID);
        Activity welcome = next(list);
        assertTrue(welcome instanceof WelcomeActivity);
        waitUntil(() -> EICApp.managerStore != null && BuilderUtils.welcomeText.startsWith("LikeStore Outlet"));
        assertEquals("5", EICApp.managerStore.getId());
        assertFalse(welcome.isFinishing());
    }

    /**
     * Reaches RegisterActivity through the full entry path, which holds only while Paper has no
     * user_id.
     */
    private RegisterActivity register() {
        Activity register = begin();
        assertTrue(register instanceof RegisterActivity);
        return (RegisterActivity) register;
    }

    /** Taps a view; ButterKnife takes the next tap only after the main looper ran. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the field's error text; null means validation passed for it or never ran.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    private static void fillRegister(Activity register, String name, String email, String password) {
        type(register, R.id.et_register_name, name);
        type(register, R.id.et_register_email, email);
        type(register, R.id.et_register_password, password);
    }

    /**
     * Goes from the register form to LoginActivity through the login link and types the email; the
     * cast fails at once if the link opens anything else.
     */
    private static LoginActivity login(RegisterActivity register, String email) {
        click(register, R.id.tv_login);
        LoginActivity login = (LoginActivity) next(register);
        type(login, R.id.et_login_email, email);
        return login;
    }

    /**
     * Callers then wait either for the login screen to finish (success) or for the login button to
     * be enabled again (failure), since the button is off while the call runs.
     */
    private static void signIn(LoginActivity login, String password) {
        type(login, R.id.et_login_password, password);
        click(login, R.id.btn_login);
    }

    /**
     * A right password finishes login, opens the main screen and writes the user's id and email to
     * Paper.
     */
    @Test
    public void loginWithTheRightPasswordOpensTheMainScreen() {
        LoginActivity login = login(register(), "mario@example.com");
        signIn(login, "password123");
        waitUntil(login::isFinishing);
        assertTrue(next(login) instanceof BaseActivity);
        assertEquals(1, (int) Paper.book().read("user_id"));
        assertEquals("mario@example.com", Paper.book().read("user_email"));
    }

    /**
     * A wrong password toasts the backend's own message unchanged, keeps the screen open and
     * stores no user_id.
     */
    @Test
    public void loginWithAWrongPasswordShowsTheBackendMessage() {
        LoginActivity login = login(register(), "mario@example.com");
        signIn(login, "wrong-password");
        // The button coming back is the sign the failed call returned; reading the toast any
        // earlier could find none.
        waitUntil(() -> login.findViewById(R.id.btn_login).isEnabled());
        assertEquals("Wrong password", lastToast());
        assertFalse(login.isFinishing());
        assertNull(Paper.book().read("user_id"));
    }

    /**
     * The temporary password exists only in the mail text the backend prints. Signing in with it
     * leads to a forced reset: login opens ResetPasswordActivity for user 2, and a matching new
     * password is saved, finishing the screen with reset_succesful.
     */
    @Test
    public void forgotPasswordMailsATemporaryOneThatLeadsToResetPassword() {
        LoginActivity login = login(register(), "giulia@example.com");
        // System.out is swapped only around the forgot-password call and restored in finally, so a
        // timeout in waitUntil cannot leave later test output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream mail = new ByteArrayOutputStream(); // the stand-in backend prints the mails it would send
        System.setOut(new PrintStream(mail, true));
        try {
            click(login, R.id.tv_forgot_password);
            waitUntil(() -> login.getString(R.string.password_recovery_sent).equals(lastToast()));
        } finally {
            System.setOut(out);
        }
        // Takes the first run of non-space characters after the label; for a line "Your temporary
        // password: abc123" group 1 is abc123.
        Matcher temporary = Pattern.compile("Your temporary password: (\\S+)").matcher(mail.toString());
        assertTrue(temporary.find());
        signIn(login, temporary.group(1));
        waitUntil(login::isFinishing);
        Activity reset = next(login);
        assertTrue(reset instanceof ResetPasswordActivity);
        assertEquals(2, EICApp.userID);
        type(reset, R.id.et_register_password, "password789");
        type(reset, R.id.et_confirm_password, "password789");
        click(reset, R.id.btn_reset);
        waitUntil(reset::isFinishing);
        assertEquals(reset.getString(R.string.reset_succesful), lastToast());
    }

    /**
     * A valid form with privacy ticked stores the new user (id 3 here) and shows the verify-email
     * popup; the main screen opens only when the popup's confirm button is pressed, which is why
     * next() is checked after that click.
     */
    @Test
    public void registerStoresTheUserAndOpensTheMainScreenAfterThePopup() {
        RegisterActivity register = register();
        fillRegister(register, "Anna Verdi", "anna@example.com", "password789");
        click(register, R.id.cb_register_privacy);
        click(register, R.id.btn_user_register);
        // Paper's user_id appearing is awaited as the sign that the register call returned.
        waitUntil(() -> Paper.book().contains("user_id"));
        assertEquals(3, (int) Paper.book().read("user_id"));
        assertEquals("anna@example.com", Paper.book().read("user_email"));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(texts(popup.getWindow().getDecorView()).contains(register.getString(R.string.verify_email_popup_title)));
        popup.findViewById(R.id.confirm_button).performClick();
        assertTrue(next(register) instanceof BaseActivity);
    }

    /**
     * An already registered email finishes the register screen, toasts the backend message and
     * opens LoginActivity with that email already typed in.
     */
    @Test
    public void registeringATakenEmailOpensLoginWithIt() {
        RegisterActivity register = register();
        fillRegister(register, "Mario Rossi", "mario@example.com", "password123");
        click(register, R.id.cb_register_privacy);
        click(register, R.id.btn_user_register);
        waitUntil(register::isFinishing);
        assertEquals("The e-mail mario@example.com is already registered: please log in", lastToast());
        Activity login = next(register);
        assertTrue(login instanceof LoginActivity);
        assertEquals("mario@example.com", ((EditText) login.findViewById(R.id.et_login_email)).getText().toString());
    }

    /**
     * A two-letter name, an email without a dot after the at sign and a seven-character password
     * each fail, and all three errors come from one tap, so every field is checked rather than
     * stopping at the first. With the fields fixed but privacy unticked, the tap toasts mandatory
     * and clears the old errors; settle() then lets any queued work run before checking nothing
     * was stored and the button is still enabled.
     */
    @Test
    public void registerValidatesNameEmailPasswordAndPrivacy() {
        RegisterActivity register = register();
        fillRegister(register, "Al", "anna@example", "passwor");
        click(register, R.id.btn_user_register);
        assertEquals(register.getString(R.string.name_length), error(register, R.id.et_register_name));
        assertEquals(register.getString(R.string.email_not_valid), error(register, R.id.et_register_email));
        assertEquals(register.getString(R.string.password_length), error(register, R.id.et_register_password));
        fillRegister(register, "Anna Verdi", "anna@example.com", "password789");
        click(register, R.id.btn_user_register);
        assertEquals(register.getString(R.string.mandatory), lastToast());
        assertNull(error(register, R.id.et_register_name));
        settle();
        assertFalse(Paper.book().contains("user_id"));
        assertTrue(register.findViewById(R.id.btn_user_register).isEnabled());
    }

    /**
     * A seven-character password sets password_length; a valid one with a different confirmation
     * clears that error and sets password_not_match on the second field. Neither tap reaches the
     * backend: after settle() there is no toast and the screen is open. Back is ignored and the
     * screen stays.
     */
    @Test
    public void resetPasswordValidatesAndIgnoresBack() {
        register();
        ResetPasswordActivity reset = launch(ResetPasswordActivity.class, null);
        type(reset, R.id.et_register_password, "passwor");
        click(reset, R.id.btn_reset);
        assertEquals(reset.getString(R.string.password_length), error(reset, R.id.et_register_password));
        type(reset, R.id.et_register_password, "password789");
        type(reset, R.id.et_confirm_password, "password780");
        click(reset, R.id.btn_reset);
        assertNull(error(reset, R.id.et_register_password));
        assertEquals(reset.getString(R.string.password_not_match), error(reset, R.id.et_confirm_password));
        settle();
        assertFalse(reset.isFinishing());
        assertNull(lastToast());
        reset.onBackPressed();
        assertFalse(reset.isFinishing());
    }

    /**
     * Without a signed-in user the first save is refused with the backend's "User not found"; a
     * forced 500 on password/save then gives page_error. Each failure enables the button again,
     * which is what lets the second tap through, and the screen never finishes.
     */
    @Test
    public void aFailedResetCanBeRetried() {
        register();
        ResetPasswordActivity reset = launch(ResetPasswordActivity.class, null);
        type(reset, R.id.et_register_password, "password789");
        type(reset, R.id.et_confirm_password, "password789");
        click(reset, R.id.btn_reset);
        waitUntil(() -> reset.findViewById(R.id.btn_reset).isEnabled());
        assertEquals("User not found", lastToast());
        StandInBackend.answerWith("password/save", 500);
        click(reset, R.id.btn_reset);
        waitUntil(() -> reset.findViewById(R.id.btn_reset).isEnabled());
        assertEquals(reset.getString(R.string.page_error), lastToast());
        assertFalse(reset.isFinishing());
    }

    /**
     * Walks every account call through a 500: register and login enable their buttons again after
     * page_error, and forgot-password toasts page_error. After reset only /control fails, and
     * login still finishes and opens the main screen.
     */
    @Test
    public void registerAndLoginSurviveHttpErrors() {
        RegisterActivity register = register();
        fillRegister(register, "Anna Verdi", "anna@example.com", "password789");
        click(register, R.id.cb_register_privacy);
        StandInBackend.answerWith("users/register", 500);
        click(register, R.id.btn_user_register);
        waitUntil(() -> register.findViewById(R.id.btn_user_register).isEnabled());
        assertEquals(register.getString(R.string.page_error), lastToast());
        LoginActivity login = login(register, "mario@example.com");
        // Clears earlier toasts so the wait below can only match a page_error from the
        // forgot-password call, not the identical one left by the register failure.
        ShadowToast.reset();
        StandInBackend.answerWith("users/resetPassword", 500);
        click(login, R.id.tv_forgot_password);
        waitUntil(() -> login.getString(R.string.page_error).equals(lastToast()));
        StandInBackend.answerWith("users/login", 500);
        signIn(login, "password123");
        waitUntil(() -> login.findViewById(R.id.btn_login).isEnabled());
        // reset() drops the users/login override; /control is then the only failing path, so login
        // itself succeeds.
        StandInBackend.reset();
        StandInBackend.answerWith("/control", 500);
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        assertTrue(next(login) instanceof BaseActivity);
    }

    /**
     * App 2 with store 5 has no consent text, so the communication checkbox stays hidden and
     * unticked; the captured subscription body must carry a2 as "0". The first attempt gets a 500
     * and toasts page_error without finishing; after reset the same button succeeds, so it was
     * left usable.
     */
    @Test
    public void subscribeSurvivesHttpErrorsAndSendsNoUngivenConsent() {
        // Set before register() so the entry path loads this app and store.
        EICApp.appID = 2;
        EICApp.storeID = 5; // no consent text: the communication checkbox is hidden
        register();
        SubscribeActivity subscribe = launch(SubscribeActivity.class, null);
        type(subscribe, R.id.et_subscribe_name, "Luca");
        type(subscribe, R.id.et_subscribe_email, "luca@example.com");
        click(subscribe, R.id.cb_subscribe_privacy);
        StandInBackend.answerWith("beacon/subscribe", 500);
        click(subscribe, R.id.btn_subscribe);
        waitUntil(() -> subscribe.getString(R.string.page_error).equals(lastToast()));
        StandInBackend.reset();
        click(subscribe, R.id.btn_subscribe);
        waitUntil(subscribe::isFinishing);
        JsonObject sent = served("subscribers", 0);
        assertEquals("luca@example.com", sent.get("email").getAsString());
        assertEquals("0", sent.get("a2").getAsString());
    }

    /**
     * A successful subscribe toasts a greeting with the typed name, stores the email as USER_ID
     * and the name as USER_NAME in the PREF shared preferences, and opens the main screen.
     */
    @Test
    public void subscribeSavesTheUserAndOpensTheMainScreen() {
        register();
        SubscribeActivity subscribe = launch(SubscribeActivity.class, null);
        type(subscribe, R.id.et_subscribe_name, "Luca");
        type(subscribe, R.id.et_subscribe_email, "luca@example.com");
        click(subscribe, R.id.cb_subscribe_privacy);
        click(subscribe, R.id.btn_subscribe);
        waitUntil(subscribe::isFinishing);
        assertEquals("Subscription completed, welcome Luca!", lastToast());
        SharedPreferences prefs = subscribe.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        assertEquals("luca@example.com", prefs.getString("USER_ID", null));
        assertEquals("Luca", prefs.getString("USER_NAME", null));
        assertTrue(next(subscribe) instanceof BaseActivity);
    }

    /**
     * Checks run in a fixed order with one toast per tap: privacy, then empty name, then empty
     * email, then email format. settle() lets anything queued run before confirming the screen
     * stayed open.
     */
    @Test
    public void subscribeValidatesPrivacyNameAndEmail() {
        register();
        SubscribeActivity subscribe = launch(SubscribeActivity.class, null);
        click(subscribe, R.id.btn_subscribe);
        assertEquals(subscribe.getString(R.string.mandatory), lastToast());
        click(subscribe, R.id.cb_subscribe_privacy);
        click(subscribe, R.id.btn_subscribe);
        assertEquals(subscribe.getString(R.string.empty_name), lastToast());
        type(subscribe, R.id.et_subscribe_name, "Luca");
        click(subscribe, R.id.btn_subscribe);
        assertEquals(subscribe.getString(R.string.empty_email), lastToast());
        type(subscribe, R.id.et_subscribe_email, "luca.example.com");
        click(subscribe, R.id.btn_subscribe);
        assertEquals(subscribe.getString(R.string.email_not_valid), lastToast());
        // An invalid email is wiped from the field, not just reported.
        assertEquals("", ((EditText) subscribe.findViewById(R.id.et_subscribe_email)).getText().toString());
        settle();
        assertFalse(subscribe.isFinishing());
    }

    /**
     * A stale static token makes the first backend call fail authorisation; the authenticator
     * fetches a new token and retries, so the welcome screen loads without closing and sToken ends
     * up replaced.
     */
    @Test
    public void aStaleTokenIsRefreshedOn401() {
        // sToken is written through reflection, since the test has no other way to reach the
        // field.
        ReflectionHelpers.setStaticField(OauthAuthenticator.class, "sToken", "stale");
        WelcomeActivity welcome = welcome();
        assertFalse(welcome.isFinishing());
        assertNotEquals("stale", ReflectionHelpers.getStaticField(OauthAuthenticator.class, "sToken"));
    }
}
