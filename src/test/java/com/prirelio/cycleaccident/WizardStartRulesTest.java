/*
 * Robolectric tests for pages 0 to 3 of the wizard: AccidentForm1, AccidentForm10, AccidentForm2
 * and AccidentForm3. Most tests press Next once for each missing answer, in the order each page
 * checks them, through WizardTestBase helpers. Location tests grant permissions and drive the
 * shadow LocationManager with simulated fixes. They also answer the location-settings screen and
 * move the main looper's clock. Gallery tests add device images and tick them in
 * CustomGalleryActivity to check the four-photo limit, which counts camera shots, and the
 * filtering of gif files.
 */
package com.prirelio.cycleaccident;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.prirelio.cycleaccident._fragment.AccidentForm10;
import com.prirelio.cycleaccident._fragment.AccidentForm2;
import com.prirelio.cycleaccident._fragment.AccidentForm3;
import com.prirelio.cycleaccident._fragment.AccidentForm9;
import com.prirelio.cycleaccident._gallery.CustomGalleryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the wizard's pages 0 to 3 rest on: each page's checks, the photo limits, no future date or time. */
public class WizardStartRulesTest extends WizardTestBase {

    /** Waits for the toast the page shows when its request finds no connection. */
    private void waitForNoConnectionToast() {
        waitUntil("the no-connection toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mMain.getString(R.string.no_connection_error).equals(toast());
            }
        });
    }

    /**
     * Camera shot K taken, then the gallery opened and the device's image ticked with a gif listed
     * after it; gives K. The gif is named .gif whatever it holds, as the app goes by the name.
     */
    private String cameraShotThenGalleryWithAGif(int cameraId, int galleryId, int stripId) {
        // One image is put on the device. A JPEG saved under a .gif name is then listed after it
        // in MediaStoreImages.PATHS.
        String image = deviceImages("shot", 1).get(0);
        String gif = jpeg(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "DCIM/moving.gif"), 0xFF00AA00).getAbsolutePath();
        MediaStoreImages.PATHS.add(gif);
        photoByCamera(cameraId, 0xFF123456);
        String shot = strip(stripId).get(0);
        click(galleryId);
        CustomGalleryActivity gallery = openedGallery(mMain);
        // Ticks index 0, the device image, and index 1, the gif. The gallery hands back both
        // paths; it is the page that drops the gif and shows the toast.
        tick(gallery, 0, 1);
        assertArrayEquals(new String[]{image, gif}, pickedWithOk(gallery));
        assertTrue(ShadowToast.showedToast("Gif not supported"));
        return shot;
    }

    /** Next shows this toast and the page stays. */
    private void nextRefuses(int nextId, String toast) {
        Object shown = page();
        assertEquals(toast, nextRefused(nextId));
        // Identity comparison, so the page must be the same instance, not just one of the same
        // class.
        assertTrue(page() == shown);
    }

    @Test
    public void page0ChecksAddressLocationAnswerRoadNetworkPhotoAndState() {
        startWizard();
        listIn(R.id.form1_select_road_network_spinner);
        listIn(R.id.form1_select_vehicle_state_spinner);
        // Until an address is found, the address check comes first.
        nextRefuses(R.id.form1_next_bt, "Enter the address in the search bar on the map.");
        searchAddress("Queen Street Mall");
        nextRefuses(R.id.form1_next_bt, "Please select current location on map radio button yes/no.");
        // Answering no to current location empties the search text, so the address is asked for
        // again.
        click(R.id.location_no_rd);
        assertEquals("", searchText());
        nextRefuses(R.id.form1_next_bt, "Enter the address in the search bar on the map.");
        searchAddress("Queen Street Mall");
        nextRefuses(R.id.form1_next_bt, "Please select road network type.");
        choose(R.id.form1_select_road_network_spinner, "Local road");
        nextRefuses(R.id.form1_next_bt, "Please select upload photo of your incident side to show road condition radio button yes/no.");
        click(R.id.form1_road_condition_photo_yes_rb);
        // A yes to the road photo with nothing attached is refused until the camera answers.
        nextRefuses(R.id.form1_next_bt, "Please attach photo of road condition.");
        click(R.id.form1_road_condition_camera_capture_img);
        answerCamera(mMain, 0xFF336699);
        // The state spinner is checked last, after the photo, even though it was listed earlier.
        nextRefuses(R.id.form1_next_bt, "Please select state.");
        choose(R.id.form1_select_vehicle_state_spinner, "Tasmania");
        click(R.id.form1_next_bt);
        assertTrue(page() instanceof AccidentForm10);
    }

    @Test
    public void page0WithoutALocationFixOffersToTryAgain() {
        allow(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openMain();
        startReport();
        // With permission but no location fix, the page shows this dialog. Its positive button
        // lets a later fix fill the address.
        assertEquals("Sorry unable to fetch your loacation,please try again.", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        shadowOf(locationManager()).simulateLocation(fix(KnownPlaces.QUEEN_ST.getLatitude(), KnownPlaces.QUEEN_ST.getLongitude()));
        idle();
        // The fix shows up as a marked place on the map, and the model holds a three-line address
        // ending in a newline.
        assertTrue(map(), map().contains("\u25CF 12 Queen Street"));
        assertEquals("12 Queen Street\nBrisbane QLD 4000\n", data().getAddress());
    }

    @Test
    public void page0WithLocationOffOpensTheSettingsScreenAndStartsWhenItAnswersOk() {
        allow(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openMain();
        shadowOf(locationManager()).setLocationEnabled(false);
        startReport();
        // Dismisses the start dialog with its negative button, so the yes answer below is what
        // asks for the settings screen.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        click(R.id.location_yes_rd);
        ShadowActivity.IntentForResult settings = nextRequest(mMain, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        shadowOf(locationManager()).setLocationEnabled(true);
        // The settings screen answers RESULT_CANCELED even though location is now on. The fix that
        // follows is ignored, and the address stays empty.
        shadowOf(mMain).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(locationManager()).simulateLocation(fix(KnownPlaces.QUEEN_ST.getLatitude(), KnownPlaces.QUEEN_ST.getLongitude()));
        idle();
        assertEquals("", data().getAddress());

        click(R.id.location_no_rd);
        shadowOf(locationManager()).setLocationEnabled(false);
        click(R.id.location_yes_rd);
        settings = nextRequest(mMain, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        shadowOf(locationManager()).setLocationEnabled(true);
        // This time the settings screen answers RESULT_OK, so the later Eagle Street fix fills the
        // address.
        shadowOf(mMain).receiveResult(settings.intent, Activity.RESULT_OK, null);
        idle();
        shadowOf(locationManager()).simulateLocation(fix(KnownPlaces.EAGLE_ST.getLatitude(), KnownPlaces.EAGLE_ST.getLongitude()));
        idle();
        assertEquals("1 Eagle Street\nBrisbane QLD 4000\n", data().getAddress());
    }

    @Test
    public void photoButtonsAskForCameraAndStorageFirst() {
        openMain();
        startReport();
        // Grants the permissions asked for when the report starts, before the camera asks for its
        // own.
        answerPermissions(true);
        click(R.id.form1_road_condition_photo_yes_rb);
        click(R.id.form1_road_condition_camera_capture_img);
        // The camera button asks for camera, read and write storage, in that order.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(shadowOf(mMain).getLastRequestedPermission().requestedPermissions));
        answerPermissions(true);
        // Granting them does not start the camera yet; only a second tap does.
        assertNull(nextRequest(mMain, MediaStore.ACTION_IMAGE_CAPTURE));
        assertEquals("Permission Granted", toast());
        click(R.id.form1_road_condition_camera_capture_img);
        answerCamera(mMain, 0xFF996633);
        assertEquals(1, strip(R.id.selected_road_condition_photos_container).size());
    }

    @Test
    public void galleryStopsAtFourAndReturnsTheWholeSelection() {
        startWizard();
        List<String> onDevice = deviceImages("road", 5);
        click(R.id.form1_road_condition_photo_yes_rb);
        click(R.id.form1_road_condition_gallery_upload_img);
        CustomGalleryActivity gallery = openedGallery(mMain);
        // Ticking a fifth image gives the toast, and only the first four come back.
        tick(gallery, 0, 1, 2, 3, 4);
        assertEquals("You can't attach more than 4 image!", toast());
        assertArrayEquals(onDevice.subList(0, 4).toArray(), pickedWithOk(gallery));
        assertEquals("You have reached max attachement 4 images!", toast());
        assertEquals(4, strip(R.id.selected_road_condition_photos_container).size());

        click(R.id.form1_road_condition_camera_capture_img);
        // With four photos attached, the camera is not started, and a dialog asks for one to be
        // removed.
        assertNull(nextRequest(mMain, MediaStore.ACTION_IMAGE_CAPTURE));
        assertEquals("Please delete the current one image because you can't attach more than.4 image!", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        // Removing index 1 drops onDevice[1]. Ticking index 4 then returns the whole selection, 0,
        // 2, 3 and 4, still four photos.
        removeThumbnail(R.id.selected_road_condition_photos_container, 1);
        click(R.id.form1_road_condition_gallery_upload_img);
        gallery = openedGallery(mMain);
        tick(gallery, 4);
        assertArrayEquals(new String[]{onDevice.get(0), onDevice.get(2), onDevice.get(3), onDevice.get(4)}, pickedWithOk(gallery));
        assertEquals(4, strip(R.id.selected_road_condition_photos_container).size());
    }

    @Test
    public void page1ChecksTypeThenDescription() {
        pastPlace();
        listIn(R.id.form10_select_type_of_incident_spinner);
        nextRefuses(R.id.accident_form10_next_bt, "Please select type of incident where you involved in.");
        choose(R.id.form10_select_type_of_incident_spinner, "Near miss");
        nextRefuses(R.id.accident_form10_next_bt, "Please briefly describe your incident(max 300 characters).");
        type(R.id.accident10_form_incident_des_et, "A van cut in.");
        click(R.id.accident_form10_next_bt);
        assertTrue(page() instanceof AccidentForm2);
    }

    @Test
    public void page2ChecksDateTimeBikeDamageAndInjury() {
        pastIncident();
        nextRefuses(R.id.accident_form2_next_bt, "Please select date.");
        click(R.id.accident_form2_time_tv);
        assertEquals("Please select date first.", toast());
        // day(-1) is yesterday, so no future-date rule applies here.
        pickAccidentDate(day(-1));
        nextRefuses(R.id.accident_form2_next_bt, "Please select time.");
        pickAccidentTime(9, 30);
        nextRefuses(R.id.accident_form2_next_bt, "Please select bike damaged radio button.");
        click(R.id.accident_form2_bike_dm_no_rd);
        nextRefuses(R.id.accident_form2_next_bt, "Please select you injured radio button.");
        click(R.id.accident_form2_bike_in_yes_rd);
        click(R.id.accident_form2_next_bt);
        assertTrue(page() instanceof AccidentForm3);
    }

    @Test
    public void noFutureDateAndNoFutureTimeToday() throws Exception {
        pastIncident();
        Calendar now = Calendar.getInstance();
        // Near midnight the test sleeps in real time until one second after midnight. Otherwise
        // adding a minute below would wrap. For example, 23:59 plus one minute is 00:00, which is
        // not in the future on today's date.
        if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) >= 58) {
            Calendar tomorrow = day(1);
            tomorrow.set(Calendar.HOUR_OF_DAY, 0);
            tomorrow.set(Calendar.MINUTE, 0);
            tomorrow.set(Calendar.SECOND, 1);
            Thread.sleep(tomorrow.getTimeInMillis() - now.getTimeInMillis());
        }
        click(R.id.accident_form2_date_tv);
        long maxDate = ((DatePickerDialog) latestDialog()).getDatePicker().getMaxDate();
        // The date picker's maximum must be within the last minute and never later than now.
        assertTrue(maxDate <= System.currentTimeMillis() && maxDate > System.currentTimeMillis() - 60000);
        latestDialog().dismiss();

        pickAccidentDate(day(0));
        now = Calendar.getInstance();
        // One minute ahead of now on today's date must be refused, and both the field and the
        // model left empty.
        now.add(Calendar.MINUTE, 1);
        pickAccidentTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        assertEquals("Cannot select a future time.", toast());
        assertEquals("", text(mMain, R.id.accident_form2_time_tv));
        assertEquals("", data().getTimeOfAccident());
        // Midnight today is in the past, so it is kept as "12:00 AM".
        pickAccidentTime(0, 0);
        assertEquals("12:00 AM", data().getTimeOfAccident());

        pickAccidentDate(day(-1));
        // On yesterday's date even 23:59 is accepted.
        pickAccidentTime(23, 59);
        assertEquals("11:59 PM", data().getTimeOfAccident());
        // the late time on an earlier day does not stand when the day is changed to today
        pickAccidentDate(day(0));
        assertEquals("", text(mMain, R.id.accident_form2_time_tv));
        assertEquals("", data().getTimeOfAccident());
    }

    @Test
    public void page3ChecksAnswersPhotosAndWeatherAndCountsCameraShotsInTheGallery() {
        pastDateAndInjuries();
        // Four device images are added. Together with one camera shot, this makes five candidates
        // against the limit of four.
        List<String> onDevice = deviceImages("bike", 4);
        listIn(R.id.form3_select_weather_spinner);
        nextRefuses(R.id.form3_next_bt, "Please select take photo of your damage bike radio button yes/no.");
        click(R.id.form3_bike_photo_yes_rb);
        nextRefuses(R.id.form3_next_bt, "Please select take photo of your injuries radio button yes/no.");
        click(R.id.form3_injury_photo_no_rb);
        nextRefuses(R.id.form3_next_bt, "Please attach photo of your damage bike.");

        click(R.id.form3_bike_damage_camera_capture_img);
        answerCamera(mMain, 0xFF445566);
        click(R.id.form3_bike_damage_gallery_upload_img);
        CustomGalleryActivity gallery = openedGallery(mMain);
        // The camera shot already counts, so the fourth tick gives the toast and only three device
        // images come back. That makes 1 + 3 = 4 in the strip.
        tick(gallery, 0, 1, 2, 3);
        assertEquals("You can't attach more than 4 image!", toast());
        assertArrayEquals(onDevice.subList(0, 3).toArray(), pickedWithOk(gallery));
        assertEquals(4, strip(R.id.selected_photos_container).size());
        click(R.id.form3_bike_damage_gallery_upload_img);
        // With four photos, tapping the gallery brings up the remove-one dialog.
        assertTrue(dialogMessage().startsWith("Please delete the current one image"));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        nextRefuses(R.id.form3_next_bt, "Please select weather.");

        click(R.id.form3_injury_photo_yes_rb);
        nextRefuses(R.id.form3_next_bt, "Please attach  photo of your injuries.");
        click(R.id.form3_injury_camera_capture_img);
        answerCamera(mMain, 0xFF778899);
        // Removes index 0, the bike camera shot, leaving 3 bike photos. The injury photo is
        // counted apart, in getTobePost1.
        removeThumbnail(R.id.selected_photos_container, 0);
        assertEquals(3, data().getTobePost().size());
        choose(R.id.form3_select_weather_spinner, "Fog");
        click(R.id.form3_next_bt);
        assertTrue(page() instanceof AccidentForm9);
        assertEquals(3, data().getTobePost().size());
        assertEquals(1, data().getTobePost1().size());
    }

    @Test
    public void aSecondReportAsksPage0sQuestionsAgain() {
        pastPlace();
        shadowOf(mMain).clickMenuItem(R.id.menu_home);
        startReport();
        // page 0's view is reused with the first report's lists until the server's lists arrive again
        waitUntil("page 0's lists loaded again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both spinners back at "Please Select" show that page 0's lists were loaded again
                // for the new report.
                return "Please Select".equals(data().getIncidentRoadOccurredId()) && "Please Select".equals(data().getIncidentStateId());
            }
        });
        searchAddress("Queen Street Mall");
        // The first report's location answer is not carried over, so it is asked again.
        nextRefuses(R.id.form1_next_bt, "Please select current location on map radio button yes/no.");
        click(R.id.location_no_rd);
        searchAddress("Queen Street Mall");
        choose(R.id.form1_select_road_network_spinner, "Cycle path");
        nextRefuses(R.id.form1_next_bt, "Please select upload photo of your incident side to show road condition radio button yes/no.");
        click(R.id.form1_road_condition_photo_no_rb);
        nextRefuses(R.id.form1_next_bt, "Please select state.");
        choose(R.id.form1_select_vehicle_state_spinner, "Victoria");
        click(R.id.form1_next_bt);
        assertTrue(page() instanceof AccidentForm10);
        // Answering no to the road photo stores "0".
        assertEquals("0", data().getIsPhotoOfRoadType());
    }

    @Test
    public void withoutAConnectionEachPageSaysSoAndPage1WantsATypeFromTheList() throws Exception {
        openMainWithCameraAndStorage();
        withoutConnection(() -> {
            startReport();
            // Each page that loads data on opening shows the no-connection toast. The toast is
            // reset before each page, so every wait sees a fresh one.
            waitForNoConnectionToast();

            ShadowToast.reset();
            open(1);
            waitForNoConnectionToast();
            type(R.id.accident10_form_incident_des_et, "A van cut in.");
            // With no type list loaded, a description alone is refused with the type message.
            nextRefuses(R.id.accident_form10_next_bt, "Please select type of incident where you involved in.");

            ShadowToast.reset();
            open(3);
            waitForNoConnectionToast();
        });
    }

    @Test
    public void page0LeavesOutAGifAndKeepsTheCameraShotAsItWas() {
        startWizard();
        click(R.id.location_no_rd);
        searchAddress("Queen Street Mall");
        choose(R.id.form1_select_road_network_spinner, "Main road");
        choose(R.id.form1_select_vehicle_state_spinner, "Queensland");
        click(R.id.form1_road_condition_photo_yes_rb);
        String shot = cameraShotThenGalleryWithAGif(R.id.form1_road_condition_camera_capture_img,
                R.id.form1_road_condition_gallery_upload_img, R.id.selected_road_condition_photos_container);
        List<String> shown = strip(R.id.selected_road_condition_photos_container);
        // Two thumbnails remain: the camera shot and the device image, with no gif.
        assertEquals(2, shown.size());
        assertTrue(shown.contains(shot));
        assertFalse(shown.toString().contains(".gif"));

        click(R.id.form1_next_bt);
        assertTrue(page() instanceof AccidentForm10);
        // The model's road photos are exactly the paths shown in the strip.
        assertEquals(new HashSet<String>(shown), data().getRoadPhotoPost().keySet());
    }

    @Test
    public void page3LeavesOutAGifAndKeepsTheCameraShotAsItWas() {
        openMainWithCameraAndStorage();
        open(3);
        click(R.id.form3_bike_photo_yes_rb);
        click(R.id.form3_injury_photo_no_rb);
        String shot = cameraShotThenGalleryWithAGif(R.id.form3_bike_damage_camera_capture_img,
                R.id.form3_bike_damage_gallery_upload_img, R.id.selected_photos_container);
        List<String> shown = strip(R.id.selected_photos_container);
        assertEquals(2, shown.size());
        assertTrue(shown.contains(shot));
        assertFalse(shown.toString().contains(".gif"));

        choose(R.id.form3_select_weather_spinner, "Fog");
        click(R.id.form3_next_bt);
        assertTrue(page() instanceof AccidentForm9);
        assertEquals(new HashSet<String>(shown), data().getTobePost().keySet());
    }

    @Test
    public void page0FollowsTheCurrentLocationEveryFewSecondsAndAgainAfterAPause() {
        startWizard();
        // Grants location permission, so the yes answer can start location updates.
        answerPermissions(true);
        click(R.id.location_yes_rd);
        // a dialog over the app, as the permission dialog is
        mController.pause();
        idle();
        mController.resume();
        idle();
        shadowOf(locationManager()).simulateLocation(fix(KnownPlaces.EAGLE_ST.getLatitude(), KnownPlaces.EAGLE_ST.getLongitude()));
        idle();
        // The Eagle Street fix reaches the model after the pause and resume, with latitude
        // -27.4679.
        assertEquals(-27.4679, Double.parseDouble(data().getLatitutde()), 1e-9);
        // six seconds on: past page 0's fastest interval (5 s), far short of the default one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf(locationManager()).simulateLocation(fix(KnownPlaces.QUEEN_ST.getLatitude(), KnownPlaces.QUEEN_ST.getLongitude()));
        idle();
        // The Queen Street fix six seconds later replaces it, with latitude -27.4705.
        assertEquals(-27.4705, Double.parseDouble(data().getLatitutde()), 1e-9);
    }
}
