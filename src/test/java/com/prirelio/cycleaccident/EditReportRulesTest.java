/*
 * Checks, section by section, the rules the edit screens and the EditAccidentDetail resubmission
 * enforce, using the report savedReport stores and the details screen's edit icons. Some tests
 * skip the forms: they set the AccidentFormDetailsData singleton or its photo tables directly,
 * then start EditAccidentDetail with an "update" extra naming the section. Others drive a form and
 * expect Next to show a toast and start no EditAccidentDetail. Photo tests share mOffered and
 * mPicked across galleryOnDevice calls, so each new pick has its own colour and the last gallery's
 * offered paths can be checked.
 */
package com.prirelio.cycleaccident;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.prirelio.cycleaccident._activity.EditAccidentDetail;
import com.prirelio.cycleaccident._activity.HistoryDetailsActivity;
import com.prirelio.cycleaccident._fragment.EditAccidentForm1;
import com.prirelio.cycleaccident._fragment.EditAccidentForm10;
import com.prirelio.cycleaccident._fragment.EditAccidentForm2;
import com.prirelio.cycleaccident._fragment.EditAccidentForm3;
import com.prirelio.cycleaccident._fragment.EditAccidentForm4;
import com.prirelio.cycleaccident._fragment.EditAccidentForm5;
import com.prirelio.cycleaccident._fragment.EditAccidentForm6;
import com.prirelio.cycleaccident._fragment.EditAccidentForm7;
import com.prirelio.cycleaccident._fragment.EditAccidentForm8;
import com.prirelio.cycleaccident._fragment.EditAccidentForm9;
import com.prirelio.cycleaccident._gallery.CustomGallery;
import com.prirelio.cycleaccident._gallery.CustomGalleryActivity;
import com.prirelio.cycleaccident._property.ImageUtil;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.MediaPostHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the edit jobs rest on: each section's checks, the photo tables EditAccidentDetail
 * turns into ids, and the refusal of a future time today.
 */
public class EditReportRulesTest extends EditReportBase {

    @Test
    public void newRoadPhotosAreUploadedOnceEachBesideTheStoredOnes() throws Exception {
        JSONObject before = savedReport();
        // The tap fills the shared form data from the record; no form is built, so the road table
        // is then edited by hand.
        details(before).findViewById(R.id.tvEditRecord1).performClick();
        Hashtable<String, MediaPostHolder> road = AccidentFormDetailsData.getInstance().getRoadPhotoPost();
        // Stored photos are keyed by their id, so removing mRoad[0] drops it from the
        // resubmission.
        road.remove(mRoad[0]);
        File first = jpeg("new1", Color.LTGRAY), second = jpeg("new2", Color.WHITE);
        for (File photo : new File[]{first, second}) {
            String compressed = new ImageUtil(RuntimeEnvironment.getApplication()).compressImage(photo.getPath());
            // New photos are keyed by their compressed path, the same file assertPhotos later
            // compresses to compare bytes.
            road.put(compressed, new MediaPostHolder(compressed, "image"));
        }
        // Section 1 is the place section, the one holding the road photos.
        resubmit("1");
        // The probe must be numbered after every upload of the resubmission, so all of them have
        // to be answered first.
        waitForEveryUploadAnswered();
        // the server numbers every upload: the two new photos once each, then this probe
        assertEquals("images the app uploaded", Integer.parseInt(mVideo) + 3, Integer.parseInt(uploadImage(jpeg("probe", Color.BLACK))));
        // With mVideo the last upload of savedReport, say 8, the two new photos take 9 and 10 and
        // the probe 11; a repeated upload would make it 12.
        assertPhotos(record(), "incident_occured_image", new String[]{mRoad[1]}, first, second);
    }

    @Test
    public void aPhotoSectionAnsweredNoSendsNoIdsAndEveryOtherSetKeepsItsOwn() throws Exception {
        JSONObject before = savedReport();
        details(before).findViewById(R.id.tvEditRecord6).performClick();
        // Answering No to both photo questions in the shared data, as the form's radio buttons
        // would.
        AccidentFormDetailsData.getInstance().setIsPhotoOfBikeDamage("0");
        AccidentFormDetailsData.getInstance().setIsPhotoOfInjuries("0");
        resubmit("6");
        // Only the two flags and their two sets may change; every other set, the road photos
        // included, keeps its ids.
        JSONObject after = assertUnchangedExcept(before, "is_damage_bike", "is_user_injured", "bike_damage_image", "user_damage_image");
        // Both sets come back empty and print as "[] []".
        assertEquals("[] []", after.getJSONArray("bike_damage_image") + " " + after.getJSONArray("user_damage_image"));
    }

    @Test
    public void aReportWithoutVideoEditedAfterOneWithVideoKeepsNoVideo() throws Exception {
        // Opening the video report's section first leaves its video in the shared data before the
        // plain report is opened.
        details(savedReport()).findViewById(R.id.tvEditRecord6).performClick();
        // A second report for the same user with an empty video field.
        post("accidentDetails", "userId", mLogin.USER_ID, "address", "2 Pitt St, Sydney", "user_name", "Rita Rider",
                "video", "", "deviceType", "Android", "type", "1", "editAccedentRecordId", "");
        // Taken as the user's second listed report; record() keeps reading index 0, the first one.
        JSONObject plain = reportsOf(mLogin.USER_ID).getJSONObject(1);
        details(plain).findViewById(R.id.tvEditRecord6).performClick();
        resubmit("6");
        // The plain report must not pick up the video the earlier edit left in the shared data.
        assertEquals(0, reportsOf(mLogin.USER_ID).getJSONObject(1).getJSONArray("video").length());
        // The first report keeps its own video.
        assertEquals(1, record().getJSONArray("video").length());
    }

    @Test
    public void aFutureTimeTodayIsRefusedForTheAccidentAndForThePoliceReport() throws Exception {
        JSONObject record = savedReport();
        TimeZone zone = TimeZone.getDefault();
        // local time near noon, so that an hour later and an hour earlier are still today
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + String.format("%+d",
                12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        // The default zone is restored in finally so later tests run in their usual zone even when
        // an assertion fails.
        try {
            Calendar now = Calendar.getInstance();
            EditAccidentForm3 accident = open(record, R.id.tvEditRecord3, EditAccidentForm3.class);
            // Today's date, with the month as Calendar numbers it, passed through unchanged.
            pickDate(accident, R.id.accident_form2_date_tv, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            pickTime(accident, R.id.accident_form2_time_tv, now.get(Calendar.HOUR_OF_DAY) + 1, 0);
            assertEquals("Cannot select a future time.", toast());
            // The refused time is not kept, so Next refuses for a missing time.
            assertRefused(accident, R.id.accident_form2_next_bt, "Please select time.");
            // a late time on an earlier day stands until the day is changed to today
            pickDate(accident, R.id.accident_form2_date_tv, 2024, 1, 10);
            pickTime(accident, R.id.accident_form2_time_tv, now.get(Calendar.HOUR_OF_DAY) + 1, 0);
            // Moving the date back to today must recheck the late time picked while another day
            // was set.
            pickDate(accident, R.id.accident_form2_date_tv, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            assertRefused(accident, R.id.accident_form2_next_bt, "Please select time.");

            // The police report's date and time follow the same rule on their own form.
            EditAccidentForm5 police = open(record, R.id.tvEditRecord5, EditAccidentForm5.class);
            pickDate(police, R.id.accident_form9_date_tv, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            pickTime(police, R.id.accident_form9_time_tv, now.get(Calendar.HOUR_OF_DAY) + 1, 0);
            // The refused time leaves the field empty rather than showing the rejected value.
            assertEquals("", text(police, R.id.accident_form9_time_tv));
            assertRefused(police, R.id.accident_form9_next_bt, "Please select time.");
            pickTime(police, R.id.accident_form9_time_tv, 10, 30);
            // An earlier hour today is accepted and shown in 12-hour form.
            assertEquals("10:30 AM", text(police, R.id.accident_form9_time_tv));
            pickDate(police, R.id.accident_form9_date_tv, 2024, 1, 10);
            pickTime(police, R.id.accident_form9_time_tv, now.get(Calendar.HOUR_OF_DAY) + 1, 0);
            pickDate(police, R.id.accident_form9_date_tv, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            assertRefused(police, R.id.accident_form9_next_bt, "Please select time.");
        } finally {
            // Runs even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void placeAndIncidentChecks() throws Exception {
        JSONObject record = savedReport();
        EditAccidentForm1 place = open(record, R.id.tvEditRecord1, EditAccidentForm1.class);
        // Each check is broken while the ones before stay valid, then set right again before the
        // next one is broken.
        choose(place, R.id.form1_select_road_network_spinner, "Main road", "Please Select");
        assertRefused(place, R.id.form1_next_bt, "Please select road network type.");
        choose(place, R.id.form1_select_road_network_spinner, "Please Select", "Cycle path");
        choose(place, R.id.form1_select_vehicle_state_spinner, "Victoria", "Please Select");
        assertRefused(place, R.id.form1_next_bt, "Please select state.");
        // State is still unselected here, so seeing the photo refusal shows the photo check runs
        // before the state check.
        removePhoto(place, R.id.selected_road_condition_photos_container, record, "incident_occured_image", mRoad[0]);
        removePhoto(place, R.id.selected_road_condition_photos_container, record, "incident_occured_image", mRoad[1]);
        assertRefused(place, R.id.form1_next_bt, "Please attach photo of road condition.");
        // Clears the address through the place autocomplete fragment's own clear button; with
        // state and photos still broken, the address refusal shows that check comes first.
        place.getFragmentManager().findFragmentById(R.id.booking_fragment_to_place_autocomplete_fragment).getView()
                .findViewById(R.id.place_autocomplete_clear_button).performClick();
        assertRefused(place, R.id.form1_next_bt, "Enter the address in the search bar on the map.");

        EditAccidentForm2 incident = open(record, R.id.tvEditRecord2, EditAccidentForm2.class);
        // A single space counts as no description.
        type(incident, R.id.accident10_form_incident_des_et, " ");
        assertRefused(incident, R.id.accident_form10_next_bt, "Please briefly describe your incident(max 300 characters).");
        // The description is still blank, so the type refusal shows the type is checked before the
        // description.
        choose(incident, R.id.form10_select_type_of_incident_spinner, "Dooring", "Please Select");
        assertRefused(incident, R.id.accident_form10_next_bt, "Please select type of incident where you involved in.");
    }

    @Test
    public void photoAndWeatherChecks() throws Exception {
        JSONObject record = savedReport();
        EditAccidentForm4 form = open(record, R.id.tvEditRecord4, EditAccidentForm4.class);
        // Weather is left broken while photos are removed, so each later refusal shows its check
        // runs earlier.
        choose(form, R.id.form3_select_weather_spinner, "Rain", "Please Select");
        assertRefused(form, R.id.form3_next_bt, "Please select weather.");
        for (String id : mInjury) {
            removePhoto(form, R.id.selected_photos_container1, record, "user_damage_image", id);
        }
        // The injury refusal appears with weather still unselected, and the bike refusal below
        // with both broken.
        assertRefused(form, R.id.form3_next_bt, "Please attach  photo of your injuries.");
        for (String id : mBike) {
            removePhoto(form, R.id.selected_photos_container, record, "bike_damage_image", id);
        }
        assertRefused(form, R.id.form3_next_bt, "Please attach photo of your damage bike.");
    }

    @Test
    public void policeChecksHoldOnlyWhenTheIncidentWasReported() throws Exception {
        JSONObject record = savedReport();
        EditAccidentForm5 form = open(record, R.id.tvEditRecord5, EditAccidentForm5.class);
        int[] fields = {R.id.accident_form9_accident_police_comment_et, R.id.accident_form9_accident_police_report_et,
                R.id.accident_form9_accident_details_et, R.id.accident_form9_incident_reported_et};
        String[] refusals = {"Please enter police office comments.", "Please enter police report number.",
                "Please enter police officer took details.", "Please enter police station where incident was reported."};
        // Fields are emptied in turn and stay empty, and each refusal names the latest field, so
        // the form checks station, details, report number and comment in that order.
        for (int i = 0; i < fields.length; i++) {
            type(form, fields[i], "");
            assertRefused(form, R.id.accident_form9_next_bt, refusals[i]);
        }
        // Answering No lifts every police check, so Next passes with the fields still empty.
        form.findViewById(R.id.from9_incident_reported_no_rb).performClick();
        form.findViewById(R.id.accident_form9_next_bt).performClick();
        next(form, EditAccidentDetail.class);
        // The reported flag is 0 and the saved date and station are cleared, printing as "0||".
        assertEquals("0||", AccidentFormDetailsData.getInstance().getIsIncidentReported() + "|"
                + AccidentFormDetailsData.getInstance().getPoliceReportedDate() + "|"
                + AccidentFormDetailsData.getInstance().getPoliceStationName());
    }

    @Test
    public void peopleChecks() throws Exception {
        JSONObject record = savedReport();
        EditAccidentForm6 you = open(record, R.id.tvEditRecord6, EditAccidentForm6.class);
        // Each field is broken after the previous one, so name is checked before mobile and mobile
        // before email.
        refuseTyped(you, R.id.form4_next_bt, R.id.form4_email_et, "rita@", "Please fill valid email.");
        // Six digits are refused; the number needs more than six.
        refuseTyped(you, R.id.form4_next_bt, R.id.form4_mobile_et, "123456", "Please  fill more than 6 digit mobile number.");
        refuseTyped(you, R.id.form4_next_bt, R.id.form4_name_et, "", "Please fill name.");

        EditAccidentForm7 other = open(record, R.id.tvEditRecord7, EditAccidentForm7.class);
        removePhoto(other, R.id.form5_selected_photos_container, record, "other_vech_liscence_img", mLicence);
        assertRefused(other, R.id.form5_next_bt, "Please attach photo of other parties driver's license.");
        // The record answered No to the other driver's phone, so Yes must be chosen for the phone
        // check to apply.
        other.findViewById(R.id.form5_vehicle_cyclist_mobile_yes_rb).performClick();
        refuseTyped(other, R.id.form5_next_bt, R.id.form5_cyclist_mobile_et, "123", "Please fill more than 6 digit mobile number.");
        refuseTyped(other, R.id.form5_next_bt, R.id.form5_cyclist_name_et, "", "Please fill  drivers/cyclist's name.");

        EditAccidentForm8 vehicle = open(record, R.id.tvEditRecord8, EditAccidentForm8.class);
        removePhoto(vehicle, R.id.form6_selected_photos_container, record, "other_vech_no_plate_image", mPlate);
        assertRefused(vehicle, R.id.form6_next_bt, "Please attach photo of number plate.");
        refuseTyped(vehicle, R.id.form6_next_bt, R.id.form6_registration_number, "", "Please fill registration number.");

        refuseTyped(open(record, R.id.tvEditRecord9, EditAccidentForm9.class), R.id.form7_next_bt,
                R.id.from7_first_witness_name, "", "Please fill witness name.");
        EditAccidentForm10 second = open(record, R.id.tvEditRecord10, EditAccidentForm10.class);
        // The record answered No to another witness, with an empty name, so Yes alone makes Next
        // refuse.
        second.findViewById(R.id.from8_any_other_witness_yes_rb).performClick();
        assertRefused(second, R.id.form8_next_bt, "Please fill witness name.");
    }

    @Test
    public void cameraShotsAreSentOnceThroughGalleryPicksAndNotAfterNoThenYes() throws Exception {
        JSONObject before = savedReport();
        EditAccidentForm4 form = open(before, R.id.tvEditRecord4, EditAccidentForm4.class);
        // the device's media store lists the camera's photos, as its scanner does
        removePhoto(form, R.id.selected_photos_container1, before, "user_damage_image", mInjury[0]);
        File shot = camera(form, R.id.form3_injury_camera_capture_img);
        // The shot is on the device and already attached; only the one new photo is ticked.
        String[] first = galleryOnDevice(form, R.id.form3_injury_gallery_upload_img, new String[]{shot.getPath()}, 1);
        // The shot and the first pick are both on the device and attached; a second new photo is
        // added without sending either again.
        String[] second = galleryOnDevice(form, R.id.form3_injury_gallery_upload_img, new String[]{shot.getPath(), first[0]}, 1);

        File dropped = camera(form, R.id.form3_bike_damage_camera_capture_img);
        form.findViewById(R.id.form3_bike_photo_no_rb).performClick();
        // No then Yes clears the bike strip, the shot just taken and both stored bike photos with
        // it.
        form.findViewById(R.id.form3_bike_photo_yes_rb).performClick();
        // a gif listed first is passed over, and the pick after it is still attached
        File gif = jpeg(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "animated" + System.nanoTime() + ".gif"), Color.BLACK);
        // The gif is a JPEG under a .gif name; it is tapped along with the new photo.
        String[] picked = galleryOnDevice(form, R.id.form3_bike_damage_gallery_upload_img, new String[]{gif.getPath(), dropped.getPath()}, 1, gif.getPath());
        // an earlier pick unticked in the gallery is dropped
        String[] instead = galleryOnDevice(form, R.id.form3_bike_damage_gallery_upload_img, picked, 1, picked[0]);
        finishEdit(form, R.id.form3_next_bt);
        JSONObject after = assertUnchangedExcept(before, "bike_damage_image", "user_damage_image");
        assertPhotos(after, "user_damage_image", new String[]{mInjury[1]}, shot, new File(first[0]), new File(second[0]));
        // After No then Yes only the last pick remains; none of the stored bike ids are kept.
        assertPhotos(after, "bike_damage_image", new String[0], new File(instead[0]));
    }

    @Test
    public void deletedSavedPhotosLeaveTheGallerysSelectionAndTheGalleryLimitsStay() throws Exception {
        JSONObject before = savedReport();
        EditAccidentForm4 form = open(before, R.id.tvEditRecord4, EditAccidentForm4.class);
        int bikeGallery = R.id.form3_bike_damage_gallery_upload_img, injuryGallery = R.id.form3_injury_gallery_upload_img;
        removePhoto(form, R.id.selected_photos_container, before, "bike_damage_image", mBike[0]);
        String[] b1 = galleryOnDevice(form, bikeGallery, new String[0], 1);
        // The removed saved photo's url must not be among the paths the gallery is told are
        // attached.
        assertFalse(mOffered.toString(), mOffered.contains(urlOf(before, "bike_damage_image", mBike[0])));
        String[] b2 = galleryOnDevice(form, bikeGallery, b1, 1);
        // Three new photos join mBike[1].
        String[] b3 = galleryOnDevice(form, bikeGallery, new String[]{b1[0], b2[0]}, 1);

        // the bike photos are at their limit; the injury strip's redraw does not say so
        ShadowToast.reset();
        removePhoto(form, R.id.selected_photos_container1, before, "user_damage_image", mInjury[1]);
        assertEquals(0, ShadowToast.shownToastCount());
        String[] i1 = galleryOnDevice(form, injuryGallery, new String[0], 1);
        removePhoto(form, R.id.selected_photos_container1, before, "user_damage_image", mInjury[0]);
        String[] i2 = galleryOnDevice(form, injuryGallery, i1, 1);
        // With both saved injury photos removed, neither url may be offered.
        assertFalse(mOffered.toString(), mOffered.contains(urlOf(before, "user_damage_image", mInjury[0])));
        assertFalse(mOffered.toString(), mOffered.contains(urlOf(before, "user_damage_image", mInjury[1])));
        String[] i3 = galleryOnDevice(form, injuryGallery, new String[]{i1[0], i2[0]}, 1);
        finishEdit(form, R.id.form3_next_bt);
        JSONObject after = record();
        assertPhotos(after, "bike_damage_image", new String[]{mBike[1]}, new File(b1[0]), new File(b2[0]), new File(b3[0]));
        // Every saved injury photo is gone, leaving the three picks.
        assertPhotos(after, "user_damage_image", new String[0], new File(i1[0]), new File(i2[0]), new File(i3[0]));

        EditAccidentForm7 other = open(before, R.id.tvEditRecord7, EditAccidentForm7.class);
        removePhoto(other, R.id.form5_selected_photos_container, before, "other_vech_liscence_img", mLicence);
        other.findViewById(R.id.form5_liscence_gallery_upload_img).performClick();
        // The licence gallery's pick request, caught as the form starts it.
        ShadowActivity.IntentForResult request = nextRequest(other, "geowash.ACTION_MULTIPLE_PICK");
        // The only licence photo was removed, so the gallery is told nothing is attached.
        assertEquals(new ArrayList<String>(), request.intent.getStringArrayListExtra("imagepath"));
    }

    @Test
    public void theSavedWeatherIsShownWhateverTheLengthOfTheRoadNetworkId() throws Exception {
        JSONObject record = savedReport();
        // A copy of the record with a one-character road network id; the stored record is left as
        // it was.
        EditAccidentForm4 form = open(new JSONObject(record.toString()).put("incident_occured_id", "5"),
                R.id.tvEditRecord4, EditAccidentForm4.class);
        // Choosing Rain again only waits until the spinner shows the saved weather.
        choose(form, R.id.form3_select_weather_spinner, "Rain", "Rain");
        finishEdit(form, R.id.form3_next_bt);
        assertEquals("Rain", record().getString("weather"));
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsKept() throws Exception {
        JSONObject before = savedReport();
        File[] shots = new File[3];
        // the report as History lists it, here without its licence photo, then without its plate photo
        EditAccidentForm7 other = shotAcrossRecreation(withNo(record(), "other_vech_liscence_img"), R.id.tvEditRecord7,
                EditAccidentForm7.class, R.id.form5_liscence_camera_capture_img, shots, 0);
        finishEdit(other, R.id.form5_next_bt);
        EditAccidentForm8 vehicle = shotAcrossRecreation(withNo(record(), "other_vech_no_plate_image"), R.id.tvEditRecord8,
                EditAccidentForm8.class, R.id.form6_number_plate_camera_capture_img, shots, 1);
        finishEdit(vehicle, R.id.form6_next_bt);
        // Read after the two edits above, with both bike photos still stored.
        EditAccidentForm4 bike = shotAcrossRecreation(record(), R.id.tvEditRecord4, EditAccidentForm4.class,
                R.id.form3_bike_damage_camera_capture_img, shots, 2);
        choose(bike, R.id.form3_select_weather_spinner, "Rain", "Rain");
        finishEdit(bike, R.id.form3_next_bt);
        JSONObject after = assertUnchangedExcept(before, "other_vech_liscence_img", "other_vech_no_plate_image", "bike_damage_image");
        assertPhotos(after, "other_vech_liscence_img", new String[0], shots[0]);
        assertPhotos(after, "other_vech_no_plate_image", new String[0], shots[1]);
        // Both stored bike photos stay and the shot is added.
        assertPhotos(after, "bike_damage_image", mBike, shots[2]);
    }

    @Test
    public void aVideoThatCannotBeSentIsReportedAndTakeVideoGoesOnToTheCameraOnceAllowed() throws Exception {
        JSONObject record = savedReport();
        EditAccidentForm5 form = open(record, R.id.tvEditRecord5, EditAccidentForm5.class);
        // The message each failed video upload must show.
        String failed = form.getString(R.string.app_error_msg);
        // A file that was never written.
        pickVideo(form, new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "gone.mp4"));
        waitForDialog(failed);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        pickVideo(form, cacheFile("empty.mp4", new byte[0]));
        waitForDialog(failed);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Every upload chunk is refused until the finally block turns this off, so a failed
        // assertion cannot leave the server refusing later uploads.
        sServer.refuseNextChunks(Integer.MAX_VALUE);
        try {
            pickVideo(form, cacheFile("refused.mp4", new byte[2048]));
            waitForDialog(failed);
        } finally {
            sServer.refuseNextChunks(0);
        }
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // After three failures the shared data still holds the saved video.
        assertEquals(mVideo, AccidentFormDetailsData.getInstance().getVideoId());

        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers an activity for ACTION_VIDEO_CAPTURE in the default category, so the capture
        // intent resolves to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        // Read access is denied so taking a video has to ask for it first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.upload_video).performClick();
        idle();
        // The dialog's first item, taking a video.
        chooseItem(0);
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The form gets the system's answer by hand, reporting two grants for the request it made.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNotNull("the video camera was started", nextRequest(form, MediaStore.ACTION_VIDEO_CAPTURE));
    }

    /** The paths the in-app gallery was last told are attached ("imagepath"). */
    private List<String> mOffered;
    /**
     * Counts the new photos made in this test; each shifts the blue channel by 40 (30, 70, 110,
     * and on), so every compressed pick has its own bytes.
     */
    private int mPicked;

    /**
     * Taps the gallery icon with these files on the device and the given number of new photos,
     * ticks the new ones, taps the files named after them in the in-app gallery, answers OK and
     * gives the new photos' paths.
     */
    private String[] galleryOnDevice(Activity form, int icon, String[] onDevice, int fresh, String... alsoTapped) {
        List<String> device = new ArrayList<String>(Arrays.asList(onDevice));
        List<String> ticked = new ArrayList<String>(Arrays.asList(alsoTapped));
        String[] added = new String[fresh];
        for (int i = 0; i < fresh; i++) {
            // For example the third new photo of a test is rgb(200, 120, 110).
            added[i] = jpeg("picked", Color.rgb(200, 120, 30 + 40 * mPicked++)).getPath();
            device.add(added[i]);
            ticked.add(added[i]);
        }
        // The device lists the given files first, then the new ones, in that order.
        mediaStoreHolds(device.toArray(new String[device.size()]));
        form.findViewById(icon).performClick();
        CustomGalleryActivity gallery = openedGallery(form);
        // Kept in mOffered so the test can check what the gallery was told is attached.
        mOffered = gallery.getIntent().getStringArrayListExtra("imagepath");
        GridView grid = (GridView) gallery.findViewById(R.id.gallery_grid);
        // Ticks each grid item whose path is in the new photos or in alsoTapped; tapping an
        // already attached one unticks it.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (ticked.contains(((CustomGallery) grid.getAdapter().getItem(i)).sdcardPath)) {
                tick(gallery, i);
            }
        }
        pickedWithOk(gallery);
        return added;
    }

    private static JSONObject withNo(JSONObject record, String photoSet) throws Exception {
        // Works on a copy through toString, so the record passed in keeps its photos.
        return new JSONObject(record.toString()).put(photoSet, new JSONArray());
    }

    private static String urlOf(JSONObject record, String key, String id) throws Exception {
        JSONArray set = record.getJSONArray(key);
        for (int i = 0; i < set.length(); i++) {
            if (id.equals(set.getJSONObject(i).getString("ID"))) {
                return set.getJSONObject(i).getString("image");
            }
        }
        // An unknown id fails the test here instead of returning null to the caller.
        throw new AssertionError(key + " holds no " + id);
    }

    /**
     * Opens the edit screen, taps its camera icon, lets the camera write a photo, recreates the
     * screen meanwhile (as the system does when it needs the memory) and hands the camera's answer
     * to the new screen; the photo goes to shots[index].
     */
    private static <T extends Activity> T shotAcrossRecreation(JSONObject record, int editIcon, Class<T> type, int cameraIcon,
                                                               File[] shots, int index) {
        HistoryDetailsActivity details = details(record);
        details.findViewById(editIcon).performClick();
        ActivityController<T> controller = Robolectric.buildActivity(type, shadowOf(details).getNextStartedActivity()).setup();
        // Fills the media store with nothing before the camera is tapped.
        mediaStoreHolds();
        controller.get().findViewById(cameraIcon).performClick();
        ShadowActivity.IntentForResult request = nextRequest(controller.get(), MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The colour falls by 40 per index, so each of the three shots is told apart by its bytes.
        shots[index] = jpeg(new File(output.getPath()), Color.rgb(30, 120, 200 - 40 * index));
        controller.recreate();
        // The old instance's request code goes to the recreated one, which must still know where
        // the camera wrote.
        shadowOf(controller.get()).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        idle();
        return controller.get();
    }

    /** The edit screen as the details screen's icon opens it. */
    private static <T extends Activity> T open(JSONObject record, int editIcon, Class<T> type) {
        HistoryDetailsActivity details = details(record);
        details.findViewById(editIcon).performClick();
        return next(details, type);
    }

    private static void resubmit(String section) {
        // The "update" extra names the section whose data is resent; thankYou waits for the
        // thank-you dialog and checks it leads to the main screen.
        thankYou(Robolectric.buildActivity(EditAccidentDetail.class, new Intent().putExtra("update", section)).setup().get());
    }

    private static void refuseTyped(Activity form, int nextButton, int field, String text, String refusal) {
        type(form, field, text);
        assertRefused(form, nextButton, refusal);
    }

    /** Next shows the refusal and opens nothing. */
    private static void assertRefused(Activity form, int nextButton, String refusal) {
        form.findViewById(nextButton).performClick();
        assertEquals(refusal, toast());
        // Drains every activity the form started, none of which may be EditAccidentDetail.
        for (Intent started; (started = shadowOf(form).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("EditAccidentDetail"));
        }
    }

    @Test
    public void withoutAConnectionTheEditScreensListsAndResubmitSaySo() throws Exception {
        final JSONObject record = savedReport();
        final String noConnection = RuntimeEnvironment.getApplication().getString(R.string.no_connection_error);
        withoutConnection(() -> {
            // Clears toasts left by savedReport, so the first screen waits on its own.
            ShadowToast.reset();
            saysNoConnection(open(record, R.id.tvEditRecord1, EditAccidentForm1.class), noConnection);
            saysNoConnection(open(record, R.id.tvEditRecord2, EditAccidentForm2.class), noConnection);
            saysNoConnection(open(record, R.id.tvEditRecord4, EditAccidentForm4.class), noConnection);
            EditAccidentForm3 form = open(record, R.id.tvEditRecord3, EditAccidentForm3.class);
            // Cleared again so only the resubmission's answer counts.
            ShadowToast.reset();
            form.findViewById(R.id.accident_form2_next_bt).performClick();
            saysNoConnection(next(form, EditAccidentDetail.class), noConnection);
        });
    }

    /** Waits for the screen's answer to its request (the list it asks for as it opens, the resubmit). */
    private static void saysNoConnection(Activity screen, String noConnection) {
        // Waits until any toast is shown, then checks it is the no-connection message.
        waitUntil("the answer on " + screen, () -> ShadowToast.shownToastCount() > 0);
        assertEquals(screen.toString(), noConnection, toast());
        // Cleared so the next screen waits for a toast of its own.
        ShadowToast.reset();
    }
}
