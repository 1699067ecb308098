/*
 * Runs on the app's Robolectric test base. It checks the Utills form validators at their limits
 * and drives PostApiEngine through a form post and an offline failure with a recording listener.
 * It also round-trips LoginInformation through a cold start and checks that a refused logout from
 * MainActivity's menu leaves the session in place.
 */
package com.prirelio.cycleaccident;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.PopupMenu;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.prirelio.cycleaccident._activity.LoginActvity;
import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._httpengine.PostApiEngine;
import com.prirelio.cycleaccident._init.RequestResponse;
import com.prirelio.cycleaccident._property.Const;
import com.prirelio.cycleaccident._property.Utills;
import com.prirelio.cycleaccident._user.LoginInformation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the account jobs rest on: the form checks, PostApiEngine's delivery, the saved session. */
public class AccountRulesTest extends AppTest {

    /** Keeps what the engine hands to a RequestResponse. */
    private static class Recorder implements RequestResponse {
        /**
         * Each field holds the last value delivered and stays null until then; the waits below
         * poll these fields.
         */
        JSONObject mReply;
        VolleyError mError;
        String mTag;

        @Override
        public void onResponse(JSONObject response, String tag) {
            mReply = response;
            mTag = tag;
        }

        @Override
        public void onErrorResponse(VolleyError error, String tag) {
            mError = error;
            mTag = tag;
        }

        /**
         * PostApiEngine only calls the JSON-object and error callbacks, so the array and string
         * forms are left empty.
         */
        @Override
        public void onResponse(JSONArray response, String tag) {
        }

        @Override
        public void onResponse(String response, String tag) {
        }
    }

    @Test
    public void accountFormChecks() {
        // Seven digits is the shortest accepted number, and six fails.
        assertTrue(Utills.isMobileNumber("1234567"));
        assertFalse("6 digits", Utills.isMobileNumber("123456"));
        assertFalse("login checks the untrimmed text", Utills.isMobileNumber(" 1234567"));
        assertFalse(Utills.isMobileNumber("12345x7"));
        // Six characters is the shortest accepted password, whatever they are.
        assertTrue(Utills.isValidPassword("123456"));
        assertFalse(Utills.isValidPassword("12345"));
        assertTrue(Utills.isValidEmail("rita.rider@mail.example"));
        assertFalse(Utills.isValidEmail("rita@"));
        assertFalse(Utills.isValidEmail("rita rider@mail.example"));
        assertTrue(Utills.isFirstName("R"));
        assertFalse(Utills.isFirstName(""));
        assertFalse(Utills.isLastName(""));
        assertTrue(Utills.isBothPasswordEqual("secret1", "secret1"));
        // The comparison is case-sensitive.
        assertFalse(Utills.isBothPasswordEqual("secret1", "Secret1"));
    }

    @Test
    public void formPostHandsTheJsonReplyAndTheSameTagToTheListenerSetLast() throws Exception {
        // Creates the account the login below uses; the reply's first_name is checked against the
        // name sent here.
        post("signUp", "firstName", "Pat", "lastName", "Post", "email", "pat@mail.example",
                "password", "secret1", "mobile", "3100011", "deviceType", "Android");
        LoginActvity screen = Robolectric.buildActivity(LoginActvity.class).setup().get();
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", "3100011");
        params.put("password", "secret1");
        // A null value checks that the null-to-"" mapping lets the post go through.
        params.put("deviceType", null);
        // A new String object, so assertSame proves the engine hands back this exact object, not
        // just an equal text.
        String tag = new String("1002");
        Recorder first = new Recorder();
        final Recorder last = new Recorder();
        // Type 4 is the form post, which never reads files, so null is fine. setLisner is called
        // before any answer, so the reply must reach last and never first.
        new PostApiEngine(screen, Const.LOGIN_URL, null, "", 4, params, "", first, null, "Login...", tag).setLisner(last);
        // The dialog is shown inside the constructor, because the context is an Activity and the
        // text is non-empty.
        Dialog progress = latestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        waitUntil("the reply", () -> last.mReply != null);
        assertSame(tag, last.mTag);
        assertEquals("SUCCESS", last.mReply.getString("status"));
        assertEquals("Pat", last.mReply.getJSONObject("response").getString("first_name"));
        assertNull(first.mReply);
        // mPending reached zero in requestDone before onResponse ran, so the dialog is already
        // closed.
        assertFalse(progress.isShowing());
    }

    @Test
    public void aFailedPostGoesToTheErrorCallbackWithTheSameTag() throws Exception {
        LoginActvity screen = Robolectric.buildActivity(LoginActvity.class).setup().get();
        String tag = new String("1003");
        final Recorder recorder = new Recorder();
        // Inside withoutConnection the post can't connect, so Volley reports a NoConnectionError
        // through deliverError.
        withoutConnection(() -> {
            new PostApiEngine(screen, "https://offline.example/services/logout", null, "", 4,
                    new HashMap<String, String>(), "", recorder, null, "Wait...", tag).setLisner(recorder);
            Dialog progress = latestDialog();
            waitUntil("the error", () -> recorder.mError != null);
            // The error path also runs requestDone, so the dialog closes there too.
            assertFalse(progress.isShowing());
        });
        // On failure the message shows the error that did arrive.
        assertTrue(String.valueOf(recorder.mError), recorder.mError instanceof NoConnectionError);
        assertSame(tag, recorder.mTag);
        assertNull(recorder.mReply);
    }

    @Test
    public void theSavedSessionAndItsEndSurviveAColdStart() {
        LoginInformation saved = LoginInformation.getInstance();
        saved.USER_TYPE_ID = "1";
        saved.FIRSTNAME = "Rita";
        saved.LASTNAME = "Rider";
        saved.EMAIL = "rita@mail.example";
        saved.CONTACT_NUMBER = "3100012";
        saved.DEVICE_TYPE = "Android";
        saved.PASSWORD = "secret1";
        saved.USER_ID = "12";
        saved.LOGIN_STATUS = true;
        // Saving is synchronous, so coldStart can reload the values at once.
        saved.updateSetting();
        coldStart();
        LoginInformation loaded = LoginInformation.getInstance();
        // A different object proves the values were loaded from preferences, not kept in memory.
        assertNotSame(saved, loaded);
        assertEquals(Arrays.asList("1", "Rita", "Rider", "rita@mail.example", "3100012", "Android", "secret1", "12", true),
                Arrays.<Object>asList(loaded.USER_TYPE_ID, loaded.FIRSTNAME, loaded.LASTNAME, loaded.EMAIL,
                        loaded.CONTACT_NUMBER, loaded.DEVICE_TYPE, loaded.PASSWORD, loaded.USER_ID, loaded.LOGIN_STATUS));

        // A null id removes its key, so it loads back as null; false is saved as false.
        loaded.USER_ID = null;
        loaded.LOGIN_STATUS = false;
        loaded.updateSetting();
        coldStart();
        assertNull(LoginInformation.getInstance().USER_ID);
        assertFalse(LoginInformation.getInstance().LOGIN_STATUS);
    }

    @Test
    public void aLogoutTheServerRefusesShowsItsMessageAndKeepsTheSession() {
        LoginInformation login = loggedInAsNewUser();
        // Prefixing the id gives one the server does not know, so the logout request is refused.
        login.USER_ID = "unknown-" + login.USER_ID;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The PopupMenu only supplies a Menu for the activity to fill, so the logout item can be
        // selected directly.
        PopupMenu menu = new PopupMenu(main, main.findViewById(R.id.main_container));
        main.onCreateOptionsMenu(menu.getMenu());
        main.onOptionsItemSelected(menu.getMenu().findItem(R.id.menu_logout));
        waitUntil("the refusal", () -> ("No account has the id " + login.USER_ID).equals(toast()));
        // A refused logout must leave the activity running and LOGIN_STATUS still true.
        assertFalse(main.isFinishing());
        assertTrue(LoginInformation.getInstance().LOGIN_STATUS);
    }
}
