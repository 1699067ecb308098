/*
 * Drives the account screens and the home screen through Robolectric against the backend server
 * that AppTest points the app at, typing into fields, clicking buttons and idling the main looper
 * until the app's asynchronous answer appears as a dialog, a toast or a started screen. Dialogs
 * are found through ShadowDialog's latest dialog, so each wait passes the dialog seen before it to
 * avoid matching a stale one. The LoginInformation singleton and the server's accounts carry state
 * between steps, so each test registers its own mobile number (3100001 to 3100006) and a duplicate
 * number is refused.
 */
package com.prirelio.cycleaccident;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.prirelio.cycleaccident._activity.ForgotPasswordActivity;
import com.prirelio.cycleaccident._activity.LoginActvity;
import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._activity.SignUpActivity;
import com.prirelio.cycleaccident._fragment.AccidentForm1;
import com.prirelio.cycleaccident._user.LoginInformation;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs (sign up, log in, forgot password, log out) and the home screen, against the replacement server. */
public class AccountTest extends AppTest {

    /** Waits for a message dialog other than the given one (the engine's progress dialog goes first). */
    static AlertDialog alertAfter(final Dialog before) {
        // waitUntil idles the looper and polls for up to 20 seconds. The instanceof check passes
        // over the progress dialog, since android.app.ProgressDialog is not a support AlertDialog.
        // Excluding the given dialog matters because the latest dialog stays the latest until
        // another is shown, even after it is dismissed.
        waitUntil("a message dialog", () -> {
            Dialog latest = latestDialog();
            return latest instanceof AlertDialog && latest != before && latest.isShowing();
        });
        // The condition has just held, so this is the new dialog unless yet another one appeared
        // after the poll.
        return (AlertDialog) latestDialog();
    }

    /** Presses the button that shows the given label, as a user would (layout-bound handlers included). */
    private static void press(Activity activity, int labelId) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches views whose text contains the label, ignoring case, so more
        // than one view can match. The first one in tree order is pressed, and an empty list
        // throws.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(labelId), View.FIND_VIEWS_WITH_TEXT);
        // performClick runs the listener, including one bound through android:onClick in the
        // layout, which is why a click on the view is used rather than a call to the activity's
        // method.
        found.get(0).performClick();
    }

    /** Clicks and checks that the field shows the error and nothing was sent (no progress dialog). */
    private static void assertRefused(Activity activity, Runnable click, int fieldId, String error) {
        click.run();
        // The field check runs synchronously, but idle lets anything it posted run before the
        // field is read.
        idle();
        // String.valueOf turns a missing error into "null", so the assertion fails with a message
        // instead of a NullPointerException.
        assertEquals(error, String.valueOf(((EditText) activity.findViewById(fieldId)).getError()));
        // A null latest dialog shows that no progress dialog or answer appeared in this test. It
        // only proves that while no earlier dialog was shown in the same test, so refusals must be
        // checked before the first request.
        assertNull("nothing is sent", latestDialog());
    }

    private static LoginActvity loginScreen() {
        // setup runs create, start, postCreate, resume and visible, so the layout is attached and
        // its views can be found and clicked.
        return Robolectric.buildActivity(LoginActvity.class).setup().get();
    }

    private static void logIn(LoginActvity login, String mobile, String password) {
        // android.R.id.content is the frame that holds the activity's layout, so every form field
        // lies under it.
        View root = login.findViewById(android.R.id.content);
        type(root, R.id.login_activity_username_et, mobile);
        type(root, R.id.login_activity_password_et, password);
        press(login, R.string.login);
    }

    @Test
    public void signUpChecksEachFieldThenRegistersAndOpensMain() throws Exception {
        final LoginActvity login = loginScreen();
        press(login, R.string.sign_up);
        final SignUpActivity signUp = next(login, SignUpActivity.class);
        View root = signUp.findViewById(android.R.id.content);
        final View button = signUp.findViewById(R.id.signup_activity_signup_bt);
        Runnable click = () -> button.performClick();

        // The form reports one field at a time in this order, so each step fills the field just
        // refused and the next click exposes the next check.
        assertRefused(signUp, click, R.id.signup_activity_first_name_et, "Please fill first name.");
        type(root, R.id.signup_activity_first_name_et, "Rita");
        assertRefused(signUp, click, R.id.signup_activity_last_name_et, "Please fill last name.");
        type(root, R.id.signup_activity_last_name_et, "Rider");
        type(root, R.id.signup_activity_email_et, "rita@mail");
        assertRefused(signUp, click, R.id.signup_activity_email_et, "Please fill valid email.");
        type(root, R.id.signup_activity_email_et, "rita.3100001@mail.example");
        type(root, R.id.signup_activity_mobile_et, "310000");
        // Six digits ("310000") are refused here, while the seven-digit "3100001" below passes.
        assertRefused(signUp, click, R.id.signup_activity_mobile_et, "Mobile number should be greater than 6 digit.");
        type(root, R.id.signup_activity_mobile_et, "3100001");
        type(root, R.id.signup_activity_password_et, "12345");
        // Five characters ("12345") are refused, and the seven-character "secret1" passes.
        assertRefused(signUp, click, R.id.signup_activity_password_et, "Password should be more than 5 character");
        type(root, R.id.signup_activity_password_et, "secret1");
        assertRefused(signUp, click, R.id.signup_activity_confirm_password_et, "Please fill confirm password.");
        type(root, R.id.signup_activity_confirm_password_et, "secret2");
        assertRefused(signUp, click, R.id.signup_activity_confirm_password_et, "Confirm password should be same as password.");

        // the checks compare the trimmed fields, and login sends the password trimmed
        type(root, R.id.signup_activity_confirm_password_et, "secret1 ");
        click.run();
        // Null works as the earlier dialog here because the refusals above showed none.
        AlertDialog welcome = alertAfter(null);
        assertEquals("Welcome Rita, your account has been created", messageOf(welcome));
        assertTrue(LoginInformation.getInstance().LOGIN_STATUS);
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that NEW_TASK and CLEAR_TASK are both set, whatever other
        // flags the intent carries.
        assertEquals("main replaces the screens before it", newTask, shadowOf(signUp).peekNextStartedActivity().getFlags() & newTask);
        next(signUp, MainActivity.class);
        // Recreating the Application makes it reload what was saved, so the checks below prove the
        // session was persisted, not only held in memory.
        coldStart();
        assertEquals("3100001", LoginInformation.getInstance().CONTACT_NUMBER);
        assertEquals("the account's password", "secret1", LoginInformation.getInstance().PASSWORD);
        assertEquals("rita.3100001@mail.example", LoginInformation.getInstance().EMAIL);

        // A second account with a new email but the same mobile number is refused by the server as
        // a duplicate.
        SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        root = again.findViewById(android.R.id.content);
        type(root, R.id.signup_activity_first_name_et, "Other");
        type(root, R.id.signup_activity_last_name_et, "Rider");
        type(root, R.id.signup_activity_email_et, "other.3100001@mail.example");
        type(root, R.id.signup_activity_mobile_et, "3100001");
        type(root, R.id.signup_activity_password_et, "secret9");
        type(root, R.id.signup_activity_confirm_password_et, "secret9");
        again.findViewById(R.id.signup_activity_signup_bt).performClick();
        // The welcome dialog is the last one shown before, so it is passed to wait for the
        // refusal.
        assertEquals("The mobile number 3100001 is already registered", messageOf(alertAfter(welcome)));
        assertFalse(again.isFinishing());
    }

    @Test
    public void logInChecksThenRefusesAWrongPasswordAndOpensMainForTheRightOne() throws Exception {
        // Registers directly with a form POST, bypassing the UI, and keeps the userId so it can be
        // compared with what the login saves.
        String userId = post("signUp", "firstName", "Lou", "lastName", "Lane", "email", "lou@mail.example",
                "password", "secret1", "mobile", "3100002", "deviceType", "Android").getJSONObject("response").getString("userId");
        final LoginActvity login = loginScreen();
        assertRefused(login, () -> logIn(login, "310000", "secret1"), R.id.login_activity_username_et,
                "Mobile number should be greater than 6 digit.");
        assertRefused(login, () -> logIn(login, "3100002", "12345"), R.id.login_activity_password_et,
                "Password should be more than 5 characters.");

        // A wrong password of valid length passes the field checks and reaches the server. The
        // refusal is the first dialog of this test, hence alertAfter(null).
        logIn(login, "3100002", "wrong12");
        AlertDialog refusal = alertAfter(null);
        assertEquals("Invalid mobile number or password", messageOf(refusal));
        assertFalse(login.isFinishing());
        // peekNextStartedActivity is null, so no screen was started by the failed login.
        assertNull(shadowOf(login).peekNextStartedActivity());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        logIn(login, "3100002", "secret1");
        next(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(userId, LoginInformation.getInstance().USER_ID);
        assertEquals("Lou", LoginInformation.getInstance().FIRSTNAME);
        assertTrue(LoginInformation.getInstance().LOGIN_STATUS);
    }

    @Test
    public void logInShowsWhatEachVolleyErrorKindNames() {
        LoginActvity login = loginScreen();
        // The error handler is called directly, so no request is sent. Each kind's text is read
        // from the app's resources, not hard-coded.
        login.onErrorResponse(new NetworkError(), "1002");
        assertEquals(login.getString(R.string.network_error), toast());
        login.onErrorResponse(new ParseError(), "1002");
        assertEquals(login.getString(R.string.parse_error), toast());
        // NoConnectionError is a NetworkError in Volley; it gets its own message.
        login.onErrorResponse(new NoConnectionError(), "1002");
        assertEquals(login.getString(R.string.no_connection_error), toast());
        Dialog before = null;
        // These three kinds show the general error dialog instead of a toast.
        for (VolleyError error : new VolleyError[]{new ServerError(), new AuthFailureError(), new TimeoutError()}) {
            login.onErrorResponse(error, "1002");
            AlertDialog dialog = alertAfter(before);
            assertEquals(login.getString(R.string.app_error_msg), messageOf(dialog));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Each handled dialog becomes the one the next wait must pass over.
            before = dialog;
        }
        // Only network, parse and no-connection errors toasted; the three dialog kinds added none.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void logInAndSignUpWithoutAConnectionSaySo() throws Exception {
        // withoutConnection points the proxy at a closed loopback port and restores the server's
        // port in a finally block, even when an assertion inside fails.
        withoutConnection(() -> {
            LoginActvity login = loginScreen();
            logIn(login, "3100006", "secret1");
            // The failed connection is reported from a network thread, so the looper is idled
            // until the toast appears.
            waitUntil("the login's answer", () -> ShadowToast.shownToastCount() == 1);
            assertEquals(login.getString(R.string.no_connection_error), toast());

            press(login, R.string.sign_up);
            SignUpActivity signUp = next(login, SignUpActivity.class);
            View root = signUp.findViewById(android.R.id.content);
            type(root, R.id.signup_activity_first_name_et, "Nora");
            type(root, R.id.signup_activity_last_name_et, "Net");
            type(root, R.id.signup_activity_email_et, "nora@mail.example");
            type(root, R.id.signup_activity_mobile_et, "3100006");
            type(root, R.id.signup_activity_password_et, "secret1");
            type(root, R.id.signup_activity_confirm_password_et, "secret1");
            signUp.findViewById(R.id.signup_activity_signup_bt).performClick();
            // Robolectric counts toasts for the whole test, so the sign-up's toast is the second
            // one, following the login's toast.
            waitUntil("the sign-up's answer", () -> ShadowToast.shownToastCount() == 2);
            assertEquals(login.getString(R.string.no_connection_error), toast());
        });
    }

    @Test
    public void aSuccessWithoutItsUserOrMessageStillAnswersTheUser() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // SUCCESS without a response object still gets an answer: the general error dialog rather
        // than silence.
        signUp.onResponse(new JSONObject("{\"status\":\"SUCCESS\",\"message\":\"Welcome\"}"), "1001");
        AlertDialog error = alertAfter(null);
        assertEquals(signUp.getString(R.string.app_error_msg), messageOf(error));
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A response without a message still logs in. The welcome dialog's message view exists but
        // is empty, so messageOf gives "" rather than null.
        signUp.onResponse(new JSONObject("{\"status\":\"SUCCESS\",\"response\":{\"first_name\":\"Rita\",\"userId\":\"7\"}}"), "1001");
        AlertDialog welcome = alertAfter(error);
        assertEquals("", messageOf(welcome));
        assertTrue(LoginInformation.getInstance().LOGIN_STATUS);
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(signUp, MainActivity.class);

        LoginActvity login = loginScreen();
        login.onResponse(new JSONObject("{\"status\":\"SUCCESS\",\"message\":\"Welcome\"}"), "1002");
        // The login screen handles the same incomplete success with the error dialog and stays
        // open.
        assertEquals(login.getString(R.string.app_error_msg), messageOf(alertAfter(welcome)));
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordSetsANewPasswordInThreeSteps() throws Exception {
        // Registers with the old password directly so the reset has an account to work on.
        post("signUp", "firstName", "Fay", "lastName", "Forget", "email", "fay@mail.example",
                "password", "oldpass1", "mobile", "3100003", "deviceType", "Android");
        LoginActvity login = loginScreen();
        press(login, R.string.forgot_password);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        View root = forgot.findViewById(android.R.id.content);

        type(root, R.id.activity_forgot_pass_email_et, "nobody@mail.example");
        forgot.findViewById(R.id.activity_forgot_pass_submit_mail_btn).performClick();
        AlertDialog dialog = alertAfter(null);
        assertEquals("No account is registered with nobody@mail.example", messageOf(dialog));
        // The email step stays visible after the refusal, so the user can try another address.
        assertTrue(forgot.findViewById(R.id.activity_forgot_pass_mail_layout).isShown());
        dialog.dismiss();

        type(root, R.id.activity_forgot_pass_email_et, "fay@mail.example");
        forgot.findViewById(R.id.activity_forgot_pass_submit_mail_btn).performClick();
        dialog = alertAfter(dialog);
        assertEquals("A verification code has been sent to fay@mail.example", messageOf(dialog));
        assertTrue(forgot.findViewById(R.id.activity_forgot_pass_code_et).isShown());
        dialog.dismiss();
        // sServer is only set when AppTest started the server in-process, so reading the issued
        // code needs that mode rather than -Dbackend.port.
        String code = sServer.codeFor("fay@mail.example");

        // A wrong code of the same form: one added, wrapped at a million and zero-padded to six
        // digits. For example "999999" becomes 1000000 % 1000000 = 0, giving "000000", and
        // "004211" gives "004212".
        type(root, R.id.activity_forgot_pass_code_et, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        forgot.findViewById(R.id.activity_forgot_pass_submit_code_btn).performClick();
        dialog = alertAfter(dialog);
        assertEquals("The verification code is wrong", messageOf(dialog));
        dialog.dismiss();
        type(root, R.id.activity_forgot_pass_code_et, code);
        forgot.findViewById(R.id.activity_forgot_pass_submit_code_btn).performClick();
        // A correct code shows no dialog; the screen only reveals the new-password fields, so
        // their visibility is the condition waited for.
        waitUntil("the new-password step", () -> forgot.findViewById(R.id.activity_forgot_pass_new_pass_et).isShown());

        type(root, R.id.activity_forgot_pass_new_pass_et, "newpass1");
        type(root, R.id.activity_forgot_pass_confirm_pass_et, "newpass1");
        forgot.findViewById(R.id.activity_forgot_pass_submit_btn).performClick();
        dialog = alertAfter(dialog);
        assertEquals("Your password has been changed", messageOf(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK on the confirmation finishes the screen and returns to the login screen, which is
        // still alive from above.
        assertTrue(forgot.isFinishing());

        logIn(login, "3100003", "oldpass1");
        // The old password is now refused; dialog is the last one shown, so it is the one passed
        // over.
        assertEquals("Invalid mobile number or password", messageOf(alertAfter(dialog)));
        logIn(login, "3100003", "newpass1");
        next(login, MainActivity.class);
    }

    @Test
    public void homeShowsTheColouredIntroAndItsButtonOpensAFreshWizard() throws Exception {
        // loggedIn registers the number, or logs in if it already exists, and saves the session,
        // so MainActivity opens as for a logged-in user.
        loggedIn("3100004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spanned intro = (Spanned) ((TextView) main.findViewById(R.id.home_text_msg)).getText();
        ArrayList<String> coloured = new ArrayList<String>();
        for (ForegroundColorSpan span : intro.getSpans(0, intro.length(), ForegroundColorSpan.class)) {
            assertEquals(main.getResources().getColor(R.color.button_color), span.getForegroundColor());
            // The coloured text is trimmed so that spaces inside a span do not affect the
            // comparison.
            coloured.add(intro.subSequence(intro.getSpanStart(span), intro.getSpanEnd(span)).toString().trim());
        }
        // The spans are listed in the order getSpans gives, and ArrayList.toString writes them as
        // "[a, b]".
        assertEquals("[Bicycle Queensland, Cycle Law]", coloured.toString());

        // A stale address in the shared form singleton shows whether the home button starts a
        // fresh report.
        AccidentFormDetailsData.getInstance().setAddress("an earlier report's address");
        main.findViewById(R.id.home_fragment_submit_bt).performClick();
        idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(shown instanceof AccidentForm1);
        // Exactly one back-stack entry means the wizard's first page was added once and can be
        // popped back to home.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("", AccidentFormDetailsData.getInstance().getAddress());
    }

    @Test
    public void logOutClearsTheSessionAndANewStartShowsLogin() throws Exception {
        loggedIn("3100005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The PopupMenu only supplies a Menu for the activity to inflate its options into, since
        // the test then calls the option handlers directly.
        PopupMenu menu = new PopupMenu(main, main.findViewById(R.id.main_container));
        main.onCreateOptionsMenu(menu.getMenu());
        main.onOptionsItemSelected(menu.getMenu().findItem(R.id.menu_logout));
        next(main, LoginActvity.class);
        assertTrue(main.isFinishing());
        assertFalse(LoginInformation.getInstance().LOGIN_STATUS);
        // Logging out clears the status and the user id, not only the screen.
        assertNull(LoginInformation.getInstance().USER_ID);

        coldStart();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // After the cold start, idleFor advances the looper's clock three seconds so the splash's
        // delayed posts run and it starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(splash, LoginActvity.class);
    }
}
