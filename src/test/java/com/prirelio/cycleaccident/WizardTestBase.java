package com.prirelio.cycleaccident;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._gallery.CustomGalleryActivity;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report wizard's first pages as the app reaches them: a logged-in MainActivity, Home's button,
 * then page after page. The device's parts (camera, location fix, geocoder, media store) are
 * answered here; the app's own screens, the in-app gallery included, run as they are.
 */
public abstract class WizardTestBase extends AppTest {

    protected static final AccidentFormDetailsData FORM = AccidentFormDetailsData.getInstance();
    protected ActivityController<MainActivity> mController;
    protected MainActivity mMain;
    private ShadowActivity.IntentForResult mGalleryRequest;

    /** The device's geocoder: two places, known by name and by position. */
    @Implements(Geocoder.class)
    public static class KnownPlaces {
        static final Address QUEEN_ST = place("Queen Street Mall", "12 Queen Street", -27.4705, 153.0260);
        static final Address EAGLE_ST = place("Eagle Street Pier", "1 Eagle Street", -27.4679, 153.0313);

        static Address place(String name, String street, double lat, double lng) {
            Address a = new Address(Locale.US);
            a.setFeatureName(name);
            a.setAddressLine(0, street);
            a.setAddressLine(1, "Brisbane QLD 4000");
            a.setLatitude(lat);
            a.setLongitude(lng);
            return a;
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<Address>();
            for (Address a : new Address[]{QUEEN_ST, EAGLE_ST}) {
                if (a.getFeatureName().equalsIgnoreCase(name)) {
                    found.add(a);
                }
            }
            listener.onGeocode(found);
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> found = new ArrayList<Address>();
            for (Address a : new Address[]{QUEEN_ST, EAGLE_ST}) {
                if (Math.abs(a.getLatitude() - lat) < 0.0005 && Math.abs(a.getLongitude() - lng) < 0.0005) {
                    found.add(a);
                }
            }
            return found;
        }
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

    @After
    public void closeMain() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    /** Logged in, camera and storage allowed, MainActivity as the app opens it; Home's button opens page 0. */
    protected Fragment startWizard() {
        allow(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMain();
        return startReport();
    }

    protected void openMain() {
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        MediaStoreImages.PATHS.clear();
        try {
            loggedIn("4447" + (100000 + new Random().nextInt(900000)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mController.get();
    }

    protected static void allow(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected Fragment startReport() {
        click(R.id.home_fragment_submit_bt);
        return page();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment page() {
        idle();
        return mMain.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    protected void click(int id) {
        mMain.findViewById(id).performClick();
        idle();
    }

    protected void typeInto(int id, String text) {
        type(mMain.findViewById(android.R.id.content), id, text);
    }

    protected static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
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

    /** A small real JPEG on the device's storage. */
    protected static String jpeg(File file, int color) {
        try {
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The camera app: writes a photo where the capture intent says and answers OK. */
    protected void answerCamera(int color) {
        ShadowActivity.IntentForResult request = nextRequest(MediaStore.ACTION_IMAGE_CAPTURE);
        assertNotNull("the camera was started", request);
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()), color);
        shadowOf(mMain).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
    }

    /** Images on the device, listed by its media store. */
    protected static List<String> deviceImages(String name, int count) {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "DCIM");
        List<String> added = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            added.add(jpeg(new File(dir, name + i + ".jpg"), 0xFF000000 | (i * 0x402010)));
        }
        MediaStoreImages.PATHS.addAll(added);
        return added;
    }

    /**
     * The next screen the app started for a result, which must have this action (permission
     * requests in between are passed over); null if there is none.
     */
    protected ShadowActivity.IntentForResult nextRequest(String action) {
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(mMain).getNextStartedActivityForResult()) != null
                && !action.equals(request.intent.getAction())) {
            assertEquals("started for a result", PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        }
        return request;
    }

    /** The system's permission dialog answered, delivered as Android delivers it. */
    protected void answerPermissions(boolean grant) {
        ShadowActivity.IntentForResult request = nextRequest(PackageManager.ACTION_REQUEST_PERMISSIONS);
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

    /** The in-app gallery built from the intent the page started. */
    protected CustomGalleryActivity openedGallery() {
        mGalleryRequest = nextRequest("geowash.ACTION_MULTIPLE_PICK");
        assertNotNull("the gallery was started", mGalleryRequest);
        assertEquals(CustomGalleryActivity.class.getName(),
                mMain.getPackageManager().resolveActivity(mGalleryRequest.intent, 0).activityInfo.name);
        return Robolectric.buildActivity(CustomGalleryActivity.class, new Intent(mGalleryRequest.intent)).setup().get();
    }

    /** Ticks the gallery's items at the given positions. */
    protected static void tick(CustomGalleryActivity gallery, int... positions) {
        GridView grid = (GridView) gallery.findViewById(R.id.gallery_grid);
        for (int position : positions) {
            grid.performItemClick(null, position, position);
        }
    }

    /** OK in the gallery, and its result handed back to the page that asked. */
    protected String[] pickedWithOk(CustomGalleryActivity gallery) {
        gallery.findViewById(R.id.gallery_ok_bt).performClick();
        Intent result = shadowOf(gallery).getResultIntent();
        shadowOf(mMain).receiveResult(mGalleryRequest.intent, shadowOf(gallery).getResultCode(), result);
        idle();
        return result.getStringArrayExtra("all_path");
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

    protected static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected static void dialogButton(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Types an address into the place search and sends it, as the keyboard's search key does. */
    protected void searchAddress(String address) {
        EditText input = (EditText) mMain.findViewById(R.id.place_autocomplete_search_input);
        input.setText(address);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    protected String searchText() {
        return ((TextView) mMain.findViewById(R.id.place_autocomplete_search_input)).getText().toString();
    }

    /** The map's own view: its camera and markers as text. */
    protected String map() {
        View map = mMain.getFragmentManager().findFragmentById(R.id.booking_fragment_to_map).getView();
        return ((TextView) ((ViewGroup) map).getChildAt(0)).getText().toString();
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

    /** Pages 0 to 2 filled (bike damaged and injured), then Next. */
    protected Fragment pastDateAndInjuries() {
        pastIncident();
        pickDate(day(-1));
        pickTime(14, 5);
        click(R.id.accident_form2_bike_dm_yes_rd);
        click(R.id.accident_form2_bike_in_yes_rd);
        click(R.id.accident_form2_next_bt);
        return page();
    }

    protected static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return day;
    }

    /** Page 0 filled (typed address, one road photo from the camera), then Next. */
    protected Fragment pastPlace() {
        startWizard();
        click(R.id.location_no_rd);
        searchAddress("Queen Street Mall");
        choose(R.id.form1_select_road_network_spinner, "Main road");
        choose(R.id.form1_select_vehicle_state_spinner, "Queensland");
        click(R.id.form1_road_condition_photo_yes_rb);
        click(R.id.form1_road_condition_camera_capture_img);
        answerCamera(0xFF202020);
        click(R.id.form1_next_bt);
        return page();
    }

    /** Pages 0 and 1 filled, then Next. */
    protected Fragment pastIncident() {
        pastPlace();
        choose(R.id.form10_select_type_of_incident_spinner, "Dooring");
        typeInto(R.id.accident10_form_incident_des_et, "A parked car's door opened into the bike lane.");
        click(R.id.accident_form10_next_bt);
        return page();
    }

    /** The date picker opened from the date field: the day set, then OK. */
    protected void pickDate(Calendar day) {
        click(R.id.accident_form2_date_tv);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The time picker opened from the time field: the time set, then OK. */
    protected void pickTime(int hour, int minute) {
        click(R.id.accident_form2_time_tv);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
