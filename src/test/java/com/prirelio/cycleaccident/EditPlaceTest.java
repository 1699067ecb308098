/*
 * Tests the place-section edit form beyond a single pass, on top of EditReportBase. Each test
 * saves a full report with savedReport and opens the form from the details screen. It then acts as
 * the user and either finishes the edit and reads the record back, or checks the shared
 * AccidentFormDetailsData singleton. Location tests grant the location permissions and feed fixes
 * to the shadow LocationManager. Photo tests fill the media store, drive the in-app gallery and
 * camera, and compare the stored set with assertPhotos.
 */
package com.prirelio.cycleaccident;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.prirelio.cycleaccident._activity.HistoryDetailsActivity;
import com.prirelio.cycleaccident._fragment.EditAccidentForm1;
import com.prirelio.cycleaccident._gallery.CustomGalleryActivity;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the place section (EditAccidentForm1) beyond one pass through it: a report made at the
 * current location, the device moving after a pause, photos picked again and a camera answer
 * reaching a recreated form.
 */
public class EditPlaceTest extends EditReportBase {

    @Test
    public void aReportMadeAtTheCurrentLocationKeepsItsAddress() throws Exception {
        savedReport();
        // Resaves the report with location_map set to 1, the way a report made at the current
        // location is stored; before is read after this so the flag is part of the baseline.
        post("accidentDetails", "userId", mLogin.USER_ID, "editAccedentRecordId", record().getString("id"), "location_map", "1");
        JSONObject before = record();
        // Granted before the form opens, so any location request it makes as it starts is allowed.
        allowLocation();
        EditAccidentForm1 form = openEdit(R.id.tvEditRecord1, EditAccidentForm1.class);
        // the device is elsewhere now
        shadowOf(locationManager()).simulateLocation(WizardTestBase.fix(-37.8136, 144.9631));
        idle();
        finishEdit(form, R.id.form1_next_bt);
        // Every key, address and coordinates included, must match the baseline, so the new fix
        // must not overwrite the saved place.
        assertUnchangedExcept(before);
    }

    @Test
    public void theCurrentLocationIsFollowedEveryFewSecondsAndAgainAfterAPause() throws Exception {
        JSONObject record = savedReport();
        allowLocation();
        // Kept as a controller rather than an activity so the test can pause and resume the same
        // form.
        ActivityController<EditAccidentForm1> form = openForm(record);
        form.get().findViewById(R.id.location_yes_rd).performClick();
        idle();
        // a dialog over the form, as the permission dialog is
        form.pause();
        idle();
        form.resume();
        idle();
        // A fix that only reaches the singleton if updates were requested again after resume.
        shadowOf(locationManager()).simulateLocation(WizardTestBase.fix(-37.8136, 144.9631));
        idle();
        assertEquals("-37.8136,144.9631", AccidentFormDetailsData.getInstance().getLatitutde() + ","
                + AccidentFormDetailsData.getInstance().getLongitude());
        // the next fix, six seconds on: past the form's fastest interval (5 s), far short of the default one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // A second, different place, so a value left from the first fix cannot pass the check.
        shadowOf(locationManager()).simulateLocation(WizardTestBase.fix(-33.8688, 151.2093));
        idle();
        assertEquals("-33.8688,151.2093", AccidentFormDetailsData.getInstance().getLatitutde() + ","
                + AccidentFormDetailsData.getInstance().getLongitude());
    }

    @Test
    public void photosPickedAgainAreAttachedOnceAndUntickedOrRemovedOnesAreNot() throws Exception {
        JSONObject before = savedReport();
        EditAccidentForm1 form = openEdit(R.id.tvEditRecord1, EditAccidentForm1.class);
        // Removed before the gallery opens, so each gallery below can be checked for not offering
        // the removed photo's url.
        removePhoto(form, R.id.selected_road_condition_photos_container, before, "incident_occured_image", mRoad[0]);
        File shot = camera(form, R.id.form1_road_condition_camera_capture_img);
        // The two picks differ in colour, so their compressed bytes differ and assertPhotos can
        // tell them apart.
        File pick = jpeg("picked", Color.rgb(200, 120, 30));
        File other = jpeg("picked", Color.rgb(30, 200, 120));
        // Grid order follows this list: index 0 is pick, 1 is other, 2 is the camera shot.
        mediaStoreHolds(pick.getPath(), other.getPath(), shot.getPath());
        // The gallery opens twice; only the first pass ticks pick, the second answers OK with it
        // already attached, which must not add it again.
        for (int time = 0; time < 2; time++) {
            form.findViewById(R.id.form1_road_condition_gallery_upload_img).performClick();
            CustomGalleryActivity gallery = openedGallery(form);
            assertFalse(gallery.getIntent().getStringArrayListExtra("imagepath").contains(url(before, mRoad[0])));
            if (time == 0) {
                tick(gallery, 0);
            }
            pickedWithOk(gallery);
        }
        // Three is mRoad[1], the shot and pick: the second pass added no copy.
        assertEquals("photos in the strip", 3, ((ViewGroup) form.findViewById(R.id.selected_road_condition_photos_container)).getChildCount());
        // a fourth photo is within the limit; the earlier pick is then unticked
        form.findViewById(R.id.form1_road_condition_gallery_upload_img).performClick();
        CustomGalleryActivity gallery = openedGallery(form);
        // Ticks other and taps index 0 again, which unticks pick; the count stays 3 as other
        // replaces it.
        tick(gallery, 1, 0);
        pickedWithOk(gallery);
        assertEquals("photos in the strip", 3, ((ViewGroup) form.findViewById(R.id.selected_road_condition_photos_container)).getChildCount());
        finishEdit(form, R.id.form1_next_bt);
        // pick is absent from the stored set, and the kept road photo is the only stored id left.
        assertPhotos(assertUnchangedExcept(before, "incident_occured_image"), "incident_occured_image",
                new String[]{mRoad[1]}, shot, other);
    }

    @Test
    public void aGifInAPickedBatchIsLeftOutAndTheRestAttached() throws Exception {
        JSONObject before = savedReport();
        EditAccidentForm1 form = openEdit(R.id.tvEditRecord1, EditAccidentForm1.class);
        File shot = camera(form, R.id.form1_road_condition_camera_capture_img);
        for (String id : mRoad) {
            removePhoto(form, R.id.selected_road_condition_photos_container, before, "incident_occured_image", id);
        }
        File pick = jpeg("picked", Color.rgb(200, 120, 30));
        // The media store lists a JPEG and a file named .gif, and both are ticked together.
        mediaStoreHolds(pick.getPath(), cacheFile("moving.gif", new byte[]{'G', 'I', 'F'}).getPath());
        form.findViewById(R.id.form1_road_condition_gallery_upload_img).performClick();
        CustomGalleryActivity gallery = openedGallery(form);
        tick(gallery, 0, 1);
        pickedWithOk(gallery);
        assertEquals("Gif not supported", toast());
        // Both road photos were removed, so two is the camera shot and pick, with the gif left
        // out.
        assertEquals("photos in the strip", 2, ((ViewGroup) form.findViewById(R.id.selected_road_condition_photos_container)).getChildCount());
        finishEdit(form, R.id.form1_next_bt);
        // Read with record() rather than assertUnchangedExcept, and nothing is kept from the saved
        // set.
        assertPhotos(record(), "incident_occured_image", new String[0], shot, pick);
    }

    @Test
    public void aPhotoTakenWhileTheFormWasRecreatedIsAttached() throws Exception {
        JSONObject before = savedReport();
        ActivityController<EditAccidentForm1> form = openForm(before);
        form.get().findViewById(R.id.form1_road_condition_camera_capture_img).performClick();
        // The camera request the form started, whose EXTRA_OUTPUT path is where the app expects
        // the photo.
        ShadowActivity.IntentForResult camera = nextRequest(form.get(), MediaStore.ACTION_IMAGE_CAPTURE);
        File shot = jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.BLUE);
        // The answer goes to the new instance, not the one that asked, so the form must find the
        // output path again after recreation.
        form.recreate();
        shadowOf(form.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        finishEdit(form.get(), R.id.form1_next_bt);
        // Both saved road photos stay and the shot is added once.
        assertPhotos(assertUnchangedExcept(before, "incident_occured_image"), "incident_occured_image", mRoad, shot);
    }

    /** The details screen's edit icon of the place section, and the form it starts, kept by its controller. */
    private static ActivityController<EditAccidentForm1> openForm(JSONObject record) {
        HistoryDetailsActivity details = details(record);
        details.findViewById(R.id.tvEditRecord1).performClick();
        // Building from the intent the details screen started keeps the controller, which openEdit
        // does not hand back.
        ActivityController<EditAccidentForm1> form = Robolectric.buildActivity(EditAccidentForm1.class,
                shadowOf(details).getNextStartedActivity()).setup();
        idle();
        return form;
    }

    /**
     * Both fine and coarse location, so the form's location request is not refused.
     */
    private static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The application's location service, the one whose shadow the tests feed fixes to.
     */
    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The url the record serves the photo with this id at. */
    private static String url(JSONObject record, String id) throws Exception {
        JSONArray set = record.getJSONArray("incident_occured_image");
        for (int i = 0; i < set.length(); i++) {
            if (id.equals(set.getJSONObject(i).getString("ID"))) {
                return set.getJSONObject(i).getString("image");
            }
        }
        // An unknown id fails the test here instead of returning null to the caller.
        throw new AssertionError("no photo " + id);
    }
}
