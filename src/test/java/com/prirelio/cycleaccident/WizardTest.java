package com.prirelio.cycleaccident;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._user.LoginInformation;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.MediaPostHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Hashtable;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of wizard pages 4-9 share: a logged-in MainActivity, the page shown, clicks and
 * answers to the camera and picker the pages open, and the page fillings the wizard takes.
 */
public abstract class WizardTest extends AppTest {

    protected MainActivity mMain;
    protected LoginInformation mLogin;

    @Before
    public void openMainLoggedIn() throws Exception {
        AccidentFormDetailsData.accidentFormDetailsData = null;
        mLogin = loggedIn(String.format("77%08d", System.nanoTime() / 1000 % 100000000));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static AccidentFormDetailsData data() {
        return AccidentFormDetailsData.getInstance();
    }

    protected Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return mMain.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Page n as the page before it shows it. */
    protected Fragment open(int page) {
        mMain.loadAccdientForm(page);
        return shown();
    }

    protected <T extends Fragment> T waitForPage(final Class<T> type) {
        waitUntil(type.getSimpleName() + " shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(shown());
            }
        });
        return type.cast(shown());
    }

    protected View view() {
        return shown().getView();
    }

    protected void click(int id) {
        view().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void check(int id) {
        ((CompoundButton) view().findViewById(id)).setChecked(true);
    }

    protected void type(int id, String text) {
        type(view(), id, text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps Next and gives the toast it showed (null when none). */
    protected String nextRefused(int nextId) {
        ShadowToast.reset();
        click(nextId);
        return toast();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) latestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) latestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String dialogMessage() {
        View message = latestDialog() == null ? null : latestDialog().findViewById(android.R.id.message);
        return message instanceof TextView && latestDialog().isShowing() ? ((TextView) message).getText().toString() : null;
    }

    protected static void waitForDialog(final String message) {
        waitUntil("a dialog saying " + message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.equals(dialogMessage());
            }
        });
    }

    /** Chooses an item of the list dialog shown last (a support AlertDialog). */
    protected static void chooseItem(int position) {
        ListView list = ((android.support.v7.app.AlertDialog) latestDialog()).getListView();
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the camera button and answers the camera with a photo written where it was asked to. */
    protected File photoByCamera(int buttonId, int color) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5)); // the photo files are named by the time
        click(buttonId);
        Intent capture = shadowOf(mMain).getNextStartedActivityForResult().intent;
        File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        jpeg(file, color);
        shadowOf(mMain).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    /** Page 4: reported to police, with every detail, and the video picked from the device. */
    protected void fillPolicePage(File video) {
        check(R.id.from9_incident_reported_yes_rb);
        click(R.id.accident_form9_date_tv);
        pickDate(2024, 2, 5);
        click(R.id.accident_form9_time_tv);
        pickTime(8, 40);
        type(R.id.accident_form9_incident_reported_et, "Roma Street");
        type(R.id.accident_form9_accident_details_et, "Sgt Pat Lane");
        type(R.id.accident_form9_accident_police_report_et, "QP2400123");
        type(R.id.accident_form9_accident_police_comment_et, "Driver cautioned");
        pickVideo(video);
        waitForDialog("Media Uploaded Successfully");
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Page 4's video, chosen from the device's videos. */
    protected void pickVideo(File video) {
        click(R.id.upload_video);
        chooseItem(1);
        Intent pick = shadowOf(mMain).getNextStartedActivityForResult().intent;
        shadowOf(mMain).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Page 6: another party, its name and phone, and the licence photo by camera. */
    protected File fillOtherPartyPage() throws Exception {
        check(R.id.form5_vehicle_involve_accident_yes_rb);
        type(R.id.form5_cyclist_name_et, "Dan Driver");
        check(R.id.form5_vehicle_cyclist_mobile_yes_rb);
        type(R.id.form5_cyclist_mobile_et, "0400111222");
        check(R.id.form5_vehicle_involve_parties_driver_liscence_yes_rb);
        return photoByCamera(R.id.form5_liscence_camera_capture_img, Color.BLUE);
    }

    /** Page 7: a registered vehicle, its number and the number-plate photo by camera. */
    protected File fillRegistrationPage() throws Exception {
        check(R.id.form6_other_party_register_vehicle_yes_rb);
        type(R.id.form6_registration_number, "ABC123");
        check(R.id.form6_vehicle_involve_number_plate_photo_yes_rb);
        return photoByCamera(R.id.form6_number_plate_camera_capture_img, Color.GREEN);
    }

    /** Page 8: the first witness. */
    protected void fillFirstWitnessPage() {
        check(R.id.from7_any_witness_yes_rb);
        type(R.id.from7_first_witness_name, "Will Witness");
        type(R.id.from7_first_witness_mobile, "0455666777");
        type(R.id.from7_first_witness_email, "will@mail.example");
    }

    /** Page 9: the second witness. */
    protected void fillSecondWitnessPage() {
        check(R.id.from8_any_other_witness_yes_rb);
        type(R.id.from8_second_witness_name, "Wendy Witness");
        type(R.id.from8_second_witness_mobile, "0433222111");
        type(R.id.from8_second_witness_email, "wendy@mail.example");
    }

    protected static void waitForThankYou() {
        waitUntil("the thank-you", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return latestDialog() != null && latestDialog().findViewById(R.id.thankyou_ok_bt) != null;
            }
        });
    }

    /** Random bytes, in a file the device would hold. */
    protected static File video(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new java.util.Random(size).nextBytes(bytes);
        File file = cacheFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    protected static File jpeg(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    protected static File cacheFile(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    protected static Hashtable<String, MediaPostHolder> photos(File... files) {
        Hashtable<String, MediaPostHolder> table = new Hashtable<String, MediaPostHolder>();
        for (File file : files) {
            table.put(file.getPath(), new MediaPostHolder(file.getPath(), "image"));
        }
        return table;
    }

    /** The user's saved reports, read back from the server. */
    protected JSONArray reports() throws Exception {
        JSONObject reply = post("accidentDetailsList", "userId", mLogin.USER_ID);
        return reply.has("response") ? reply.getJSONArray("response") : new JSONArray();
    }

    protected static byte[] served(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
