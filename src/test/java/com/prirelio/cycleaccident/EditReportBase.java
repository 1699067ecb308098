package com.prirelio.cycleaccident;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.prirelio.cycleaccident._activity.EditAccidentDetail;
import com.prirelio.cycleaccident._activity.HistoryActivity;
import com.prirelio.cycleaccident._activity.HistoryDetailsActivity;
import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._gallery.CustomGalleryActivity;
import com.prirelio.cycleaccident._property.ImageUtil;
import com.prirelio.cycleaccident._user.LoginInformation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the edit tests share: a full report saved on the server for a new user, the ways the app
 * opens its edit screens and resubmits them, the user's hands (spinners, camera, gallery, photo
 * strips) and a check of the record read back.
 */
public abstract class EditReportBase extends AppTest {

    protected LoginInformation mLogin;
    /** Ids of the saved report's photos and video. */
    protected String[] mRoad, mBike, mInjury;
    protected String mLicence, mPlate, mVideo;

    /** Robolectric's spinner calls its listener inside setSelection; a device calls it after the next layout. */
    @Before
    public void deviceAsOnAPhone() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void spinnersAsRobolectricHasThem() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // ---- the saved report and the way to it ----

    /** Saves a report with every field, photo set and a video for a new user; answers it as the server lists it. */
    protected JSONObject savedReport() throws Exception {
        mLogin = loggedInAsNewUser();
        mRoad = new String[]{uploadImage(jpeg("road1", Color.GRAY)), uploadImage(jpeg("road2", Color.DKGRAY))};
        mBike = new String[]{uploadImage(jpeg("bike1", Color.RED)), uploadImage(jpeg("bike2", Color.MAGENTA))};
        mInjury = new String[]{uploadImage(jpeg("injury1", Color.YELLOW)), uploadImage(jpeg("injury2", Color.GREEN))};
        mLicence = uploadImage(jpeg("licence", Color.CYAN));
        mPlate = uploadImage(jpeg("plate", Color.BLUE));
        mVideo = uploadVideo(mLogin.USER_ID, bytes(jpeg("video", Color.BLACK)));
        post("accidentDetails", "userId", mLogin.USER_ID, "latitude", "-33.8688", "longitude", "151.2093",
                "address", "1 George St, Sydney", "location_map", "0", "accident_date", "05-03-2024",
                "accident_time", "4:30 PM", "damage_bike", "1", "user_injured", "1", "is_damage_bike", "1",
                "is_user_injured", "1", "bike_damage_image", mBike[0] + "," + mBike[1],
                "user_damage_image", mInjury[0] + "," + mInjury[1], "weather", "Rain", "user_name", "Rita Rider",
                "user_phone", "0412345678", "user_email", "rita@mail.example", "other_vehicle", "1",
                "other_vehicle_name", "Carl Driver", "other_driver_phone", "",
                "other_vehicle_registration", "1", "registration_number", "ABC123", "witness", "1",
                "witness_name", "Wendy Watcher", "witness_phone", "0411222333", "witness_email", "wendy@mail.example",
                "another_witness", "0", "another_witness_name", "", "another_witness_phone", "",
                "another_witness_email", "", "isOtherVechLiscenceImg", "1", "isOtherVechNoPlate", "1",
                "otherVechLiscenceImg", mLicence, "otherVechNoPlateImage", mPlate, "isOtherDriverPhone", "0",
                "isWitnessesPhone", "1", "isWitnessesEmail", "1", "isOtherWitnessesPhone", "1",
                "isOtherWitnessesEmail", "1", "isIncidentReported", "1", "police_reported_date", "06-03-2024",
                "police_reported_time", "9:15 AM", "police_station", "Central", "police_officer", "Sgt Pepper",
                "police_reported_number", "R-42", "police_officer_comment", "Noted", "video", mVideo,
                "incidentOccuredId", "Main road", "incidentStateId", "Victoria", "incidentTypeId", "Dooring",
                "incidentDesc", "A door opened", "isRoadConditionImage", "1",
                "incidentOccuredImage", mRoad[0] + "," + mRoad[1], "deviceType", "Android", "type", "1",
                "editAccedentRecordId", "");
        return record();
    }

    /** The user's only report, as accidentDetailsList answers it. */
    protected JSONObject record() throws Exception {
        return reportsOf(mLogin.USER_ID).getJSONObject(0);
    }

    /** History (as the main screen's menu starts it) → the report's row → its details → the edit icon → the edit screen. */
    protected static <T extends Activity> T openEdit(int editIcon, Class<T> type) {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) history.findViewById(R.id.recyclerView);
        waitUntil("the report's row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() > 0;
            }
        });
        rows.getChildAt(0).performClick();
        HistoryDetailsActivity details = next(history, HistoryDetailsActivity.class);
        details.findViewById(editIcon).performClick();
        return next(details, type);
    }

    /** The report's details screen as a tap on its History row opens it. */
    protected static HistoryDetailsActivity details(JSONObject record) {
        return Robolectric.buildActivity(HistoryDetailsActivity.class,
                new Intent().putExtra("HistoryDetailsModel", record.toString())).setup().get();
    }

    /** Next → EditAccidentDetail resubmits → the thank-you's OK opens the main screen. */
    protected static void finishEdit(Activity form, int nextButton) {
        form.findViewById(nextButton).performClick();
        thankYou(next(form, EditAccidentDetail.class));
    }

    protected static void thankYou(EditAccidentDetail detail) {
        waitForThankYou();
        latestDialog().findViewById(R.id.thankyou_ok_bt).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** The record read back: every key but the given ones as it was before the edit (photo sets in any order). */
    protected JSONObject assertUnchangedExcept(JSONObject before, String... edited) throws Exception {
        JSONObject after = record();
        List<String> skip = Arrays.asList(edited);
        for (Iterator<String> keys = before.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!skip.contains(key)) {
                assertEquals(key, comparable(before.get(key)), comparable(after.get(key)));
            }
        }
        return after;
    }

    private static String comparable(Object value) {
        if (!(value instanceof JSONArray)) {
            return value.toString();
        }
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < ((JSONArray) value).length(); i++) {
            items.add(((JSONArray) value).opt(i).toString());
        }
        Collections.sort(items);
        return items.toString();
    }

    /** The set holds the kept ids and, under new ids, each added photo exactly once, as the app compressed it. */
    protected static void assertPhotos(JSONObject record, String key, String[] kept, File... added) throws Exception {
        JSONArray set = record.getJSONArray(key);
        List<String> ids = new ArrayList<String>();
        List<byte[]> fresh = new ArrayList<byte[]>();
        for (int i = 0; i < set.length(); i++) {
            ids.add(set.getJSONObject(i).getString("ID"));
            if (!Arrays.asList(kept).contains(ids.get(i))) {
                fresh.add(download(set.getJSONObject(i).getString("image")));
            }
        }
        assertTrue(key + " " + ids, ids.containsAll(Arrays.asList(kept)));
        assertEquals(key + " " + ids, kept.length + added.length, ids.size());
        for (File photo : added) {
            byte[] sent = bytes(new File(new ImageUtil(RuntimeEnvironment.getApplication()).compressImage(photo.getPath())));
            int times = 0;
            for (byte[] stored : fresh) {
                times += Arrays.equals(sent, stored) ? 1 : 0;
            }
            assertEquals(key + ": " + photo.getName() + " stored", 1, times);
        }
    }

    // ---- the user's hands ----

    /** Waits for the spinner to show the saved choice, then picks another one. */
    protected static void choose(Activity form, int spinnerId, final String saved, String choice) {
        final Spinner spinner = (Spinner) form.findViewById(spinnerId);
        waitUntil("the spinner showing " + saved, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved.equals(spinner.getSelectedItem());
            }
        });
        for (int i = 0; i < spinner.getCount(); i++) {
            if (choice.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    /** Taps the photo's remove button in the strip and answers Yes. */
    protected static void removePhoto(Activity form, int strip, JSONObject record, String key, String id) throws Exception {
        String url = null;
        JSONArray set = record.getJSONArray(key);
        for (int i = 0; i < set.length(); i++) {
            if (id.equals(set.getJSONObject(i).getString("ID"))) {
                url = set.getJSONObject(i).getString("image");
            }
        }
        ViewGroup photos = (ViewGroup) form.findViewById(strip);
        for (int i = 0; i < photos.getChildCount(); i++) {
            View remove = photos.getChildAt(i).findViewById(R.id.remove_image_picture);
            if (url.equals(remove.getTag())) {
                remove.performClick();
                dialogButton(DialogInterface.BUTTON_POSITIVE);
                return;
            }
        }
        throw new AssertionError("the strip does not show " + url);
    }

    /** Taps the camera icon and answers with a photo written where the app asked. */
    protected static File camera(Activity form, int icon) {
        form.findViewById(icon).performClick();
        return answerCamera(form, Color.rgb(30, 120, 200));
    }

    /** Taps the gallery icon, ticks a new photo in the in-app gallery and hands back its answer. */
    protected File gallery(Activity form, int icon) {
        File photo = jpeg("picked", Color.rgb(200, 120, 30));
        mediaStoreHolds(photo.getPath());
        form.findViewById(icon).performClick();
        CustomGalleryActivity gallery = openedGallery(form);
        tick(gallery, 0);
        pickedWithOk(gallery);
        return photo;
    }

    /** A small real JPEG in the app's external cache. */
    protected static File jpeg(String name, int color) {
        return jpeg(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name + System.nanoTime() + ".jpg"), color);
    }
}
