package com.prirelio.cycleaccident;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prirelio.cycleaccident._gallery.CustomGalleryActivity;
import com.prirelio.cycleaccident._user.LoginInformation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test of the app shares: the replacement server (in-process, or the one given with
 * -Dbackend.port), the JVM's proxy and trust store pointing the app's own URLs at it, ways to wait for the app's
 * asynchronous answers and follow the screens it starts, the user's hands on dialogs and pickers,
 * the device's parts the app asks for (camera, media store, files), and the server used directly.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer sServer;
    private static int sPort;
    private static long sMobile = 7000000000L + System.nanoTime() % 1000000000L;
    private ShadowActivity.IntentForResult mGalleryRequest;
    private Activity mGalleryOpener;

    @Before
    public void pointAppAtServer() {
        if (sPort == 0) {
            Integer given = Integer.getInteger("backend.port");
            if (given == null) {
                sServer = BackendServer.start(0);
            }
            sPort = given != null ? given : sServer.port();
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(sPort));
            System.setProperty("javax.net.ssl.trustStore", BackendServer.class.getResource(BackendServer.KEY_STORE).getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", BackendServer.KEY_STORE_PASSWORD);
        }
    }

    /** Something the user does, which may throw. */
    protected interface Step {
        void run() throws Exception;
    }

    /** Runs the step as on a device without a connection: the app's proxy is a port that nothing listens on. */
    protected static void withoutConnection(Step step) throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        String serverPort = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            step.run();
        } finally {
            System.setProperty("https.proxyPort", serverPort);
        }
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive from other threads. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < deadline) {
                idle();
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

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    // ---- the user's hands ----

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog's message, null when it has none. */
    protected static String messageOf(Dialog dialog) {
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The message of the dialog shown last while it shows; null when none shows. */
    protected static String dialogMessage() {
        Dialog dialog = latestDialog();
        return dialog != null && dialog.isShowing() ? messageOf(dialog) : null;
    }

    /** Waits for the app's message dialog (not its progress dialog) saying this, and gives it. */
    protected static AlertDialog waitForDialog(final String message) {
        waitUntil("a dialog saying " + message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return latestDialog() instanceof AlertDialog && message.equals(dialogMessage());
            }
        });
        return (AlertDialog) latestDialog();
    }

    /** Taps a button of the message dialog shown last; the dialog hands the click on through the main looper. */
    protected static void dialogButton(int which) {
        ((AlertDialog) latestDialog()).getButton(which).performClick();
        idle();
    }

    /** Chooses an item of the list dialog shown last. */
    protected static void chooseItem(int position) {
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, position, position);
        idle();
    }

    /** Waits until no progress dialog shows: every upload the app started has been answered. */
    protected static void waitForEveryUploadAnswered() {
        waitUntil("every upload answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** Waits for the thank-you that a saved report shows. */
    protected static void waitForThankYou() {
        waitUntil("the thank-you", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = latestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.thankyou_ok_bt) != null;
            }
        });
    }

    /** The date picker that the screen's date field opens: the day set, then OK. */
    protected static void pickDate(Activity screen, int dateField, int year, int month, int day) {
        screen.findViewById(dateField).performClick();
        idle();
        DatePickerDialog dialog = (DatePickerDialog) latestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The time picker that the screen's time field opens: the time set, then OK. */
    protected static void pickTime(Activity screen, int timeField, int hour, int minute) {
        screen.findViewById(timeField).performClick();
        idle();
        TimePickerDialog dialog = (TimePickerDialog) latestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // ---- the device ----

    /**
     * The next screen the activity started for a result, which must have this action (permission
     * requests in between are passed over); null if there is none.
     */
    protected static ShadowActivity.IntentForResult nextRequest(Activity screen, String action) {
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(screen).getNextStartedActivityForResult()) != null
                && !action.equals(request.intent.getAction())) {
            assertEquals("started for a result", PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        }
        return request;
    }

    /** The camera app: writes a photo where the screen's capture intent says, answers OK and gives the photo. */
    protected static File answerCamera(Activity screen, int color) {
        ShadowActivity.IntentForResult request = nextRequest(screen, MediaStore.ACTION_IMAGE_CAPTURE);
        assertNotNull("the camera was started", request);
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = jpeg(new File(output.getPath()), color);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
        return photo;
    }

    /** The police page's video button, the device's videos chosen in its list, and this video picked. */
    protected static void pickVideo(Activity screen, File video) {
        screen.findViewById(R.id.upload_video).performClick();
        idle();
        chooseItem(1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        idle();
    }

    /** The in-app gallery built from the intent the screen started. */
    protected CustomGalleryActivity openedGallery(Activity screen) {
        mGalleryOpener = screen;
        mGalleryRequest = nextRequest(screen, "geowash.ACTION_MULTIPLE_PICK");
        assertNotNull("the gallery was started", mGalleryRequest);
        assertEquals(CustomGalleryActivity.class.getName(),
                screen.getPackageManager().resolveActivity(mGalleryRequest.intent, 0).activityInfo.name);
        return Robolectric.buildActivity(CustomGalleryActivity.class, new Intent(mGalleryRequest.intent)).setup().get();
    }

    /** Ticks the gallery's items at the given positions. */
    protected static void tick(CustomGalleryActivity gallery, int... positions) {
        GridView grid = (GridView) gallery.findViewById(R.id.gallery_grid);
        for (int position : positions) {
            grid.performItemClick(null, position, position);
        }
    }

    /** OK in the gallery, and its result handed back to the screen that opened it; gives the paths it answered. */
    protected String[] pickedWithOk(CustomGalleryActivity gallery) {
        gallery.findViewById(R.id.gallery_ok_bt).performClick();
        Intent result = shadowOf(gallery).getResultIntent();
        shadowOf(mGalleryOpener).receiveResult(mGalleryRequest.intent, shadowOf(gallery).getResultCode(), result);
        idle();
        return result.getStringArrayExtra("all_path");
    }

    /**
     * The device's media store: lists the images the test put on the device; a file it is asked to
     * scan (as Android does with a capture intent's output) keeps its file uri.
     */
    public static class MediaStoreImages extends ContentProvider {
        static final List<String> PATHS = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PATHS) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's media store in place, listing these images (and those a test adds to its PATHS). */
    protected static void mediaStoreHolds(String... paths) {
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        MediaStoreImages.PATHS.clear();
        MediaStoreImages.PATHS.addAll(Arrays.asList(paths));
    }

    /** A small real JPEG of one colour, written to the file (its folders made). */
    protected static File jpeg(File file, int color) {
        try {
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A file in the app's cache directory (not written). */
    protected static File cacheFile(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    /** A file in the app's cache directory holding these bytes. */
    protected static File cacheFile(String name, byte[] content) throws Exception {
        File file = cacheFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        return file;
    }

    /** A file of this length in the app's cache directory, with nothing written (sparse). */
    protected static File sparseCacheFile(String name, long length) throws Exception {
        RandomAccessFile file = new RandomAccessFile(cacheFile(name), "rw");
        file.setLength(length);
        file.close();
        return cacheFile(name);
    }

    protected static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    protected static byte[] bytes(InputStream in) throws Exception {
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    // ---- the server, for what a test needs before the job it tests ----

    /** A form POST straight to the server. */
    protected static JSONObject post(String service, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        return postToServer(service, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
    }

    /** A multipart POST straight to the server: the text fields, then one file. */
    private static JSONObject multipart(String service, String fileField, String fileName, byte[] content,
                                        String... fields) throws Exception {
        String boundary = "AppTest" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes("UTF-8"));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        body.write(content);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        return postToServer(service, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    private static JSONObject postToServer(String service, String contentType, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://service-host.example/services/" + service).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
        return new JSONObject(new String(bytes(connection.getInputStream()), "UTF-8"));
    }

    /** A photo uploaded as the app's image upload sends it; gives the id the server gave it. */
    protected static String uploadImage(File photo) throws Exception {
        return multipart("uploadImage", "file", photo.getName(), bytes(photo)).getJSONObject("response")
                .getJSONObject("ClRelatedImage").getString("id");
    }

    /** A video of the user in one chunk, uploaded as the police page's upload sends it; gives its id. */
    protected static String uploadVideo(String userId, byte[] content) throws Exception {
        return multipart("uplodehighlargefiles", "chunkfile", "1700000000000@" + userId + "_0", content,
                "output_file", "1700000000000_" + userId + ".mp4", "chunk_file", "1", "user_id", userId)
                .getJSONObject("response").getString("insertedId");
    }

    /** What the server serves at the url (a photo or a video it stores). */
    protected static byte[] download(String url) throws Exception {
        return bytes(new URL(url).openStream());
    }

    /** The user's saved reports as accidentDetailsList answers them (empty when it answers none). */
    protected static JSONArray reportsOf(String userId) throws Exception {
        JSONObject reply = post("accidentDetailsList", "userId", userId);
        return reply.has("response") ? reply.getJSONArray("response") : new JSONArray();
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

    /** A new user (a mobile number no other test uses) logged in, as {@link #loggedIn} does. */
    protected static LoginInformation loggedInAsNewUser() {
        try {
            return loggedIn(String.valueOf(sMobile++));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A new start of the app's process: the Application is created again and reads what was saved. */
    protected static void coldStart() {
        RuntimeEnvironment.getApplication().onCreate();
    }
}
