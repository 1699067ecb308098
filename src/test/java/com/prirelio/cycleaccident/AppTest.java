package com.prirelio.cycleaccident;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prirelio.cycleaccident._user.LoginInformation;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import stubserver.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test of the app shares: the replacement server (in-process, or the one given with
 * -Dbackend.port), the JVM's proxy pointing the app's own URLs at it, and ways to wait for the
 * app's asynchronous answers and follow the screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer sServer;
    private static int sPort;

    @Before
    public void pointAppAtServer() {
        if (sPort == 0) {
            Integer given = Integer.getInteger("backend.port");
            if (given == null) {
                sServer = BackendServer.start(0);
            }
            sPort = given != null ? given : sServer.port();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sPort));
            System.setProperty("http.nonProxyHosts", "");
        }
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive from other threads. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the next screen the activity starts and builds it from that intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(final Activity from, Class<T> type) {
        final Intent[] started = new Intent[1];
        waitUntil("a screen started by " + from, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        if (!type.getName().equals(started[0].getComponent().getClassName())) {
            fail("started " + started[0].getComponent().getClassName() + " instead of " + type.getName());
        }
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** A form POST straight to the server, for what a test needs before the job it tests. */
    protected static JSONObject post(String service, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://service-host.example/services/" + service).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** Registers an account on the server (or logs in to it) and saves its session in the app, as a login would. */
    protected static LoginInformation loggedIn(String mobile) throws Exception {
        JSONObject reply = post("signUp", "firstName", "Rita", "lastName", "Rider", "email", mobile + "@mail.example",
                "password", "secret1", "mobile", mobile, "deviceType", "Android");
        if (!reply.has("response")) {
            // registered by an earlier run against the same standalone server
            reply = post("login", "username", mobile, "password", "secret1", "deviceType", "Android", "type", "1");
        }
        JSONObject user = reply.getJSONObject("response");
        LoginInformation login = LoginInformation.getInstance();
        login.FIRSTNAME = user.getString("first_name");
        login.LASTNAME = user.getString("last_name");
        login.EMAIL = user.getString("email");
        login.CONTACT_NUMBER = user.getString("phone_no");
        login.USER_ID = user.getString("userId");
        login.LOGIN_STATUS = true;
        login.updateSetting();
        return login;
    }

    /** A new start of the app's process: the Application is created again and reads what was saved. */
    protected static void coldStart() {
        RuntimeEnvironment.getApplication().onCreate();
    }
}
