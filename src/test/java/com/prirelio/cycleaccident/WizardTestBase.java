package com.prirelio.cycleaccident;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._user.LoginInformation;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.MediaPostHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report wizard as the app runs it: a new user logged in, a fresh report, MainActivity and the
 * page it shows, reached from Home's button or opened as the page before opens it. The device's
 * parts (camera, location fix, geocoder, media store) are answered here; the app's own screens,
 * the in-app gallery included, run as they are. Also the page fillings the wizard takes.
 */
@Config(shadows = WizardTestBase.KnownPlaces.class)
public abstract class WizardTestBase extends AppTest {

    protected ActivityController<MainActivity> mController;
    protected MainActivity mMain;
    protected LoginInformation mLogin;

    /** The device's geocoder: three places, known by name and by position. */
    @Implements(Geocoder.class)
    public static class KnownPlaces {
        static final Address QUEEN_ST = place("Queen Street Mall", -27.4705, 153.0260, "12 Queen Street", "Brisbane QLD 4000");
        static final Address EAGLE_ST = place("Eagle Street Pier", -27.4679, 153.0313, "1 Eagle Street", "Brisbane QLD 4000");
        static final Address ONE_QUEEN_ST = place("1 Queen St", -27.4698, 153.0251, "1 Queen St, Brisbane QLD");
        static final Address[] PLACES = {QUEEN_ST, EAGLE_ST, ONE_QUEEN_ST};

        static Address place(String name, double lat, double lng, String... addressLines) {
            Address a = new Address(Locale.US);
            a.setFeatureName(name);
            for (int i = 0; i < addressLines.length; i++) {
                a.setAddressLine(i, addressLines[i]);
            }
            a.setLatitude(lat);
            a.setLongitude(lng);
            return a;
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<Address>();
            for (Address a : PLACES) {
                if (a.getFeatureName().equalsIgnoreCase(name)) {
                    found.add(a);
                }
            }
            listener.onGeocode(found);
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> found = new ArrayList<Address>();
            for (Address a : PLACES) {
                if (Math.abs(a.getLatitude() - lat) < 0.0005 && Math.abs(a.getLongitude() - lng) < 0.0005) {
                    found.add(a);
                }
            }
            return found;
        }
    }

    @After
    public void closeMain() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    /** A fresh report, a new user logged in, the media store in place, MainActivity as the app opens it. */
    protected void openMain() {
        AccidentFormDetailsData.accidentFormDetailsData = null;
        mediaStoreHolds();
        mLogin = loggedInAsNewUser();
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mController.get();
    }

    /** Camera and storage allowed, then MainActivity opened. */
    protected void openMainWithCameraAndStorage() {
        allow(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMain();
    }

    /** Camera and storage allowed, MainActivity as the app opens it; Home's button opens page 0. */
    protected Fragment startWizard() {
        openMainWithCameraAndStorage();
        return startReport();
    }

    protected static void allow(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected Fragment startReport() {
        click(R.id.home_fragment_submit_bt);
        return page();
    }

    protected static AccidentFormDetailsData data() {
        return AccidentFormDetailsData.getInstance();
    }

    /** The page shown. */
    protected Fragment page() {
        idle();
        return mMain.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Page n as the page before it shows it. */
    protected Fragment open(int page) {
        mMain.loadAccdientForm(page);
        return page();
    }

    protected <T extends Fragment> T waitForPage(final Class<T> type) {
        waitUntil(type.getSimpleName() + " shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(page());
            }
        });
        return type.cast(page());
    }

    // ---- the user's hands ----

    protected void click(int id) {
        mMain.findViewById(id).performClick();
        idle();
    }

    protected void check(int id) {
        ((CompoundButton) mMain.findViewById(id)).setChecked(true);
    }

    protected void type(int id, String text) {
        type(mMain, id, text);
    }

    /** Taps Next and gives the toast it showed (null when none). */
    protected String nextRefused(int nextId) {
        ShadowToast.reset();
        click(nextId);
        return toast();
    }

    /** Waits for the server's list in the spinner and returns its entries (HashMap order, "Please Select" first). */
    protected List<String> listIn(final int spinnerId) {
        waitUntil("the list in spinner " + spinnerId, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Spinner spinner = (Spinner) mMain.findViewById(spinnerId);
                return spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1;
            }
        });
        Spinner spinner = (Spinner) mMain.findViewById(spinnerId);
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            entries.add((String) spinner.getAdapter().getItem(i));
        }
        return entries;
    }

    protected void choose(int spinnerId, String name) {
        Spinner spinner = (Spinner) mMain.findViewById(spinnerId);
        spinner.setSelection(listIn(spinnerId).indexOf(name));
        idle();
    }

    /** Page 2's date field: the day set in its picker, then OK. */
    protected void pickAccidentDate(Calendar day) {
        pickDate(mMain, R.id.accident_form2_date_tv, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    /** Page 2's time field: the time set in its picker, then OK. */
    protected void pickAccidentTime(int hour, int minute) {
        pickTime(mMain, R.id.accident_form2_time_tv, hour, minute);
    }

    protected static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return day;
    }

    /** The thumbnails shown in a strip, by the path each one shows. */
    protected List<String> strip(int containerId) {
        ViewGroup container = (ViewGroup) mMain.findViewById(containerId);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            shown.add((String) container.getChildAt(i).findViewById(R.id.media_image).getTag());
        }
        return shown;
    }

    /** The remove mark on a thumbnail, then Yes. */
    protected void removeThumbnail(int containerId, int index) {
        ViewGroup container = (ViewGroup) mMain.findViewById(containerId);
        container.getChildAt(index).findViewById(R.id.remove_image_picture).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Types an address into the place search and sends it, as the keyboard's search key does. */
    protected void searchAddress(String address) {
        EditText input = (EditText) mMain.findViewById(R.id.place_autocomplete_search_input);
        input.setText(address);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    protected String searchText() {
        return text(mMain, R.id.place_autocomplete_search_input);
    }

    /** The map's own view: its camera and markers as text. */
    protected String map() {
        View map = mMain.getFragmentManager().findFragmentById(R.id.booking_fragment_to_map).getView();
        return ((TextView) ((ViewGroup) map).getChildAt(0)).getText().toString();
    }

    // ---- the device ----

    /** The system's permission dialog answered, delivered as Android delivers it. */
    protected void answerPermissions(boolean grant) {
        ShadowActivity.IntentForResult request = nextRequest(mMain, PackageManager.ACTION_REQUEST_PERMISSIONS);
        assertNotNull("permissions were asked for", request);
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            allow(names);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(mMain).receiveResult(request.intent, Activity.RESULT_OK, answer);
        idle();
    }

    /** Taps the camera button and answers the camera with a photo written where it was asked to. */
    protected File photoByCamera(int buttonId, int color) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5)); // the photo files are named by the time
        click(buttonId);
        return answerCamera(mMain, color);
    }

    /** Images on the device, listed by its media store. */
    protected static List<String> deviceImages(String name, int count) {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "DCIM");
        List<String> added = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            added.add(jpeg(new File(dir, name + i + ".jpg"), 0xFF000000 | (i * 0x402010)).getAbsolutePath());
        }
        MediaStoreImages.PATHS.addAll(added);
        return added;
    }

    /** Random bytes, in a file the device would hold. */
    protected static File video(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new java.util.Random(size).nextBytes(bytes);
        return cacheFile(name, bytes);
    }

    protected LocationManager locationManager() {
        return (LocationManager) mMain.getSystemService(Context.LOCATION_SERVICE);
    }

    protected static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    // ---- pages filled ----

    /** Page 0 filled (typed address, one road photo from the camera), then Next. */
    protected Fragment pastPlace() {
        startWizard();
        click(R.id.location_no_rd);
        searchAddress("Queen Street Mall");
        choose(R.id.form1_select_road_network_spinner, "Main road");
        choose(R.id.form1_select_vehicle_state_spinner, "Queensland");
        click(R.id.form1_road_condition_photo_yes_rb);
        click(R.id.form1_road_condition_camera_capture_img);
        answerCamera(mMain, 0xFF202020);
        click(R.id.form1_next_bt);
        return page();
    }

    /** Pages 0 and 1 filled, then Next. */
    protected Fragment pastIncident() {
        pastPlace();
        choose(R.id.form10_select_type_of_incident_spinner, "Dooring");
        type(R.id.accident10_form_incident_des_et, "A parked car's door opened into the bike lane.");
        click(R.id.accident_form10_next_bt);
        return page();
    }

    /** Pages 0 to 2 filled (bike damaged and injured), then Next. */
    protected Fragment pastDateAndInjuries() {
        pastIncident();
        pickAccidentDate(day(-1));
        pickAccidentTime(14, 5);
        click(R.id.accident_form2_bike_dm_yes_rd);
        click(R.id.accident_form2_bike_in_yes_rd);
        click(R.id.accident_form2_next_bt);
        return page();
    }

    /** Page 4: reported to police, with every detail, and the video picked from the device. */
    protected void fillPolicePage(File video) {
        check(R.id.from9_incident_reported_yes_rb);
        pickDate(mMain, R.id.accident_form9_date_tv, 2024, 2, 5);
        pickTime(mMain, R.id.accident_form9_time_tv, 8, 40);
        type(R.id.accident_form9_incident_reported_et, "Roma Street");
        type(R.id.accident_form9_accident_details_et, "Sgt Pat Lane");
        type(R.id.accident_form9_accident_police_report_et, "QP2400123");
        type(R.id.accident_form9_accident_police_comment_et, "Driver cautioned");
        pickVideo(mMain, video);
        waitForDialog("Media Uploaded Successfully");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Page 6: another party, its name and phone, and the licence photo by camera. */
    protected File fillOtherPartyPage() {
        check(R.id.form5_vehicle_involve_accident_yes_rb);
        type(R.id.form5_cyclist_name_et, "Dan Driver");
        check(R.id.form5_vehicle_cyclist_mobile_yes_rb);
        type(R.id.form5_cyclist_mobile_et, "0400111222");
        check(R.id.form5_vehicle_involve_parties_driver_liscence_yes_rb);
        return photoByCamera(R.id.form5_liscence_camera_capture_img, Color.BLUE);
    }

    /** Page 7: a registered vehicle, its number and the number-plate photo by camera. */
    protected File fillRegistrationPage() {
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

    /** Pages 0-8 as they store a report with every photo set flagged. */
    protected static void storeEarlierPages(File road, File bike1, File bike2, File injury, File licence, File plate) {
        AccidentFormDetailsData d = data();
        d.setIsCurrentLocation("0");
        d.setLatitutde("-27.4698");
        d.setLongitude("153.0251");
        d.setAddress("1 Queen St, Brisbane");
        d.setIncidentRoadOccurredId("Local road");
        d.setIncidentStateId("Queensland");
        d.setIsPhotoOfRoadType("1");
        d.setRoadPhotoPost(photos(road));
        d.setIncidentTypeId("Dooring");
        d.setIncidentDesc("A car door opened into the bike lane");
        d.setDateOfAccident("05-03-2024");
        d.setTimeOfAccident("8:15 AM");
        d.setIsWasBikeDamage("1");
        d.setIsWasInjured("1");
        d.setIsPhotoOfBikeDamage("1");
        d.setTobePost(photos(bike1, bike2));
        d.setIsPhotoOfInjuries("1");
        d.setTobePost1(photos(injury));
        d.setWeather("Rain");
        d.setIsIncidentReported("0");
        d.setYourName("Rita Rider");
        d.setYourPhoneNo("0412345678");
        d.setYourEmail("rita@mail.example");
        d.setIsInvolvesOtherInAccident("1");
        d.setOtherCyclistName("Dan Driver");
        d.setIsOtherDriverPhoneNumber("1");
        d.setOtherDriverPhoneNumber("0400111222");
        d.setIsOtherVechLiscenceImg("1");
        d.setTobePost3(photos(licence));
        d.setIsOtherPartyRegisterVehicle("1");
        d.setOtherPartyRegistrationNumber("ABC123");
        d.setIsOtherVechNoPlateImg("1");
        d.setTobePost4(photos(plate));
        d.setIsWitnessesPhone("1");
        d.setIsWitnessesEmail("1");
        d.setIsAnyWitness("0");
    }

    protected static Hashtable<String, MediaPostHolder> photos(File... files) {
        Hashtable<String, MediaPostHolder> table = new Hashtable<String, MediaPostHolder>();
        for (File file : files) {
            table.put(file.getPath(), new MediaPostHolder(file.getPath(), "image"));
        }
        return table;
    }

    // ---- the saved report ----

    /** The user's saved reports, read back from the server. */
    protected JSONArray reports() throws Exception {
        return reportsOf(mLogin.USER_ID);
    }

    /** The photos of a set, as the server serves them, are the files the app had (in any order). */
    protected static void assertPhotos(JSONObject report, String key, File... files) throws Exception {
        JSONArray set = report.getJSONArray(key);
        Set<String> sent = new HashSet<String>(), stored = new HashSet<String>();
        for (File file : files) {
            sent.add(Arrays.toString(bytes(file)));
        }
        for (int i = 0; i < set.length(); i++) {
            stored.add(Arrays.toString(download(set.getJSONObject(i).getString("image"))));
        }
        assertEquals(key, files.length, set.length());
        assertEquals(key, sent, stored);
    }
}
