/*
 * Robolectric tests for the wizard's later pages and for the final submit. Each test jumps to a
 * page with open(n), presses Next with one answer missing at a time, and checks the refusal toast
 * and that the same page stays. It then switches a yes/no to no and checks that the shared model
 * from data() drops the answers tied to it. The submit tests prepare the earlier pages with
 * storeEarlierPages. They then read what the test server sServer stored through reports(), so a
 * refused or failed submit shows up as an empty list.
 */
package com.prirelio.cycleaccident;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._fragment.AccidentForm4;
import com.prirelio.cycleaccident._fragment.AccidentForm5;
import com.prirelio.cycleaccident._fragment.AccidentForm6;
import com.prirelio.cycleaccident._fragment.AccidentForm7;
import com.prirelio.cycleaccident._fragment.AccidentForm8;
import com.prirelio.cycleaccident._fragment.AccidentForm9;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WizardEndRulesTest extends WizardTestBase {

    /**
     * Runs before each test, so every test starts with MainActivity already open, as
     * openMainWithCameraAndStorage leaves it.
     */
    @Before
    public void openMainFirst() {
        openMainWithCameraAndStorage();
    }

    /** Taps Next and waits for the toast that says the request found no connection. */
    private void nextSaysNoConnection(int nextId) {
        // Clears earlier toasts, so only a toast raised by this tap can end the wait below.
        ShadowToast.reset();
        click(nextId);
        // waitUntil keeps checking the condition until it holds. Comparing with the app's own
        // string resource keeps the check in step with the text the app shows.
        waitUntil("the no-connection toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mMain.getString(R.string.no_connection_error).equals(toast());
            }
        });
    }

    /**
     * Checks two things: the toast that Next produced, and that the current page is still of the
     * given class. Together these show that the wizard did not move on.
     */
    private void assertRefused(int nextId, String message, Class<?> page) {
        assertEquals(message, nextRefused(nextId));
        assertTrue(page.isInstance(page()));
    }

    /**
     * The page's camera button; while the camera app is in front, MainActivity is destroyed and
     * comes back from its saved state (as after a rotation or the process's death); then the
     * camera answers with a photo where it was asked to write it.
     */
    private void cameraAnswersTheRecreatedPage(int cameraId) {
        // Advances the main looper by 5 ms, running anything due in that time, before the camera
        // button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        click(cameraId);
        ShadowActivity.IntentForResult request = nextRequest(mMain, MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT holds the location where the page asked the camera app to write its photo.
        // The JPEG is written there before the page is recreated.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()), Color.CYAN);
        Bundle state = new Bundle();
        // The instance state is saved into the Bundle before destroy, as the system does. The new
        // activity built from it on the next line is the only copy left that knows the pending
        // output path.
        mController.pause().saveInstanceState(state).stop().destroy();
        mController = Robolectric.buildActivity(MainActivity.class).setup(state);
        mMain = mController.get();
        // The camera's result goes to the new MainActivity, not the destroyed one. For the photo
        // to appear, the recreated page must have rebuilt its pending request from the saved
        // state.
        shadowOf(mMain).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void aPhotoTakenWhileThePageIsRecreatedIsKept() {
        open(0);
        // On page 0 the camera button is only used after the road-condition photo answer is yes.
        click(R.id.form1_road_condition_photo_yes_rb);
        cameraAnswersTheRecreatedPage(R.id.form1_road_condition_camera_capture_img);
        assertEquals(1, strip(R.id.selected_road_condition_photos_container).size());
        open(3);
        cameraAnswersTheRecreatedPage(R.id.form3_bike_damage_camera_capture_img);
        assertEquals(1, strip(R.id.selected_photos_container).size());
        open(6);
        cameraAnswersTheRecreatedPage(R.id.form5_liscence_camera_capture_img);
        assertEquals(1, strip(R.id.form5_selected_photos_container).size());
        open(7);
        cameraAnswersTheRecreatedPage(R.id.form6_number_plate_camera_capture_img);
        assertEquals(1, strip(R.id.form6_selected_photos_container).size());
        // The number-plate photo must also reach the shared model, not only the thumbnail strip.
        assertEquals(1, data().getTobePost4().size());
    }

    @Test
    public void policePageNeedsAnAnswerAndEveryDetailOfAReportAndNoClearsThem() {
        Calendar now = Calendar.getInstance();
        // At 23:58 or later, the 23:59 pick below might no longer be in the future. For example,
        // at 23:59 a pick of 23:59 is not later than now, so the refusal toast would not come.
        // Idling three minutes and reading now again moves past midnight first.
        if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) >= 58) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
            now = Calendar.getInstance();
        }
        open(4);
        int next = R.id.accident_form9_next_bt;
        assertRefused(next, "Please select incident reported radio button yes/no.", AccidentForm9.class);
        check(R.id.from9_incident_reported_yes_rb);
        assertRefused(next, "Please select date.", AccidentForm9.class);
        // Tapping the time field before any date gives a toast and no time picker.
        click(R.id.accident_form9_time_tv);
        assertEquals("Please select date first.", toast());
        pickDate(mMain, R.id.accident_form9_date_tv, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        assertRefused(next, "Please select time.", AccidentForm9.class);
        // 23:59 on today's date is refused, and the field is left empty, as the next assert
        // checks.
        pickTime(mMain, R.id.accident_form9_time_tv, 23, 59);
        assertEquals("Cannot select a future time.", toast());
        assertEquals("", text(mMain, R.id.accident_form9_time_tv));
        // Midnight is accepted and shown in 12-hour form as 12:00 AM.
        pickTime(mMain, R.id.accident_form9_time_tv, 0, 0);
        assertEquals("12:00 AM", text(mMain, R.id.accident_form9_time_tv));
        assertRefused(next, "Please enter police station where incident was reported.", AccidentForm9.class);
        type(R.id.accident_form9_incident_reported_et, "Roma Street");
        assertRefused(next, "Please enter police officer took details.", AccidentForm9.class);
        type(R.id.accident_form9_accident_details_et, "Sgt Pat Lane");
        assertRefused(next, "Please enter police report number.", AccidentForm9.class);
        type(R.id.accident_form9_accident_police_report_et, "QP2400123");
        // With station, officer and report number all typed, the one check left is the officer's
        // comments.
        assertRefused(next, "Please enter police office comments.", AccidentForm9.class);

        // Switching to no empties the station field at once. Next then passes even though the
        // comments are still missing.
        check(R.id.from9_incident_reported_no_rb);
        assertEquals("", text(mMain, R.id.accident_form9_incident_reported_et));
        click(next);
        waitForPage(AccidentForm4.class);
        assertEquals("0", data().getIsIncidentReported());
        // The three values are joined, so the sum equals "" only when each one is empty. A null
        // value would join as "null" and fail the check.
        assertEquals("", data().getPoliceReportedDate() + data().getPoliceStationName() + data().getPoliceReportNumber());
    }

    @Test
    public void aVideoOf100000KbIsRefusedAndARefusedUploadShowsTheErrorAndKeepsNoId() throws Exception {
        // 100000 × 1024 = 102,400,000 bytes, which the page refuses with the 100 mb toast before
        // anything is sent.
        File big = sparseCacheFile("long.mp4", 100000L * 1024);
        open(4);
        pickVideo(mMain, big);
        assertEquals("You can not upload more than 100 mb file.", toast());
        assertTrue(sServer.videosOf(mLogin.USER_ID).isEmpty());

        // The server refuses the next three chunks it receives. This makes the upload of the short
        // video fail.
        sServer.refuseNextChunks(3);
        pickVideo(mMain, video("short.mp4", 2000));
        waitForDialog(mMain.getString(R.string.app_error_msg));
        // After the failed upload, the model keeps no video id.
        assertEquals("", data().getVideoId());
        assertTrue(sServer.videosOf(mLogin.USER_ID).isEmpty());
    }

    @Test
    public void contactPageNeedsANameAMobileOfSevenDigitsAndAValidEmail() {
        open(5);
        type(R.id.form4_name_et, "");
        assertRefused(R.id.form4_next_bt, "Please fill name.", AccidentForm4.class);
        type(R.id.form4_name_et, "Rita Rider");
        // Six digits are refused and seven are accepted. The toast text, including its double
        // space, must match exactly.
        type(R.id.form4_mobile_et, "123456");
        assertRefused(R.id.form4_next_bt, "Please  fill more than 6 digit mobile number.", AccidentForm4.class);
        type(R.id.form4_mobile_et, "1234567");
        type(R.id.form4_email_et, "rita@");
        assertRefused(R.id.form4_next_bt, "Please fill valid email.", AccidentForm4.class);
    }

    @Test
    public void otherPartyPageNeedsEachAnswerOfYesAndNoClearsThem() throws Exception {
        open(6);
        int next = R.id.form5_next_bt;
        assertRefused(next, "Please select another vehicles/cyclist's or pedestrian involved radio button yes/no.", AccidentForm5.class);
        check(R.id.form5_vehicle_involve_accident_yes_rb);
        assertRefused(next, "Please fill  drivers/cyclist's name.", AccidentForm5.class);
        type(R.id.form5_cyclist_name_et, "Dan Driver");
        assertRefused(next, "Please select other driver's phone number radio button yes/no.", AccidentForm5.class);
        check(R.id.form5_vehicle_cyclist_mobile_yes_rb);
        // "040011" has six digits, so it fails the more-than-6-digit rule.
        type(R.id.form5_cyclist_mobile_et, "040011");
        assertRefused(next, "Please fill more than 6 digit mobile number.", AccidentForm5.class);
        // Answering no to the phone question removes the mobile check. The next missing answer is
        // then the licence photo.
        check(R.id.form5_vehicle_cyclist_mobile_no_rb);
        assertRefused(next, "Please select take photo of other parties driver's license radio button yes/no.", AccidentForm5.class);
        check(R.id.form5_vehicle_involve_parties_driver_liscence_yes_rb);
        assertRefused(next, "Please attach photo of other parties driver's license.", AccidentForm5.class);
        // The typed phone number has not reached the model, since Next never passed.
        assertEquals("", data().getOtherDriverPhoneNumber());

        // Answering no to another party being involved clears the party's flags and name in the
        // model, as the asserts after the page change show.
        check(R.id.form5_vehicle_involve_accident_no_rb);
        click(next);
        waitForPage(AccidentForm6.class);
        assertEquals("0", data().getIsInvolvesOtherInAccident());
        assertEquals("0", data().getIsOtherDriverPhoneNumber());
        assertEquals("0", data().getIsOtherVechLiscenceImg());
        assertEquals("", data().getOtherCyclistName());
    }

    @Test
    public void registrationPageNeedsTheNumberAndThePlateAnswersAndNoClearsThem() throws Exception {
        open(7);
        int next = R.id.form6_next_bt;
        assertRefused(next, "Please select other party driving registered vehicle radio button yes/no.", AccidentForm6.class);
        check(R.id.form6_other_party_register_vehicle_yes_rb);
        assertRefused(next, "Please fill registration number.", AccidentForm6.class);
        type(R.id.form6_registration_number, "ABC123");
        assertRefused(next, "Please select take photo of number plate radio button yes/no.", AccidentForm6.class);
        check(R.id.form6_vehicle_involve_number_plate_photo_yes_rb);
        assertRefused(next, "Please attach photo of number plate.", AccidentForm6.class);

        // Answering no to a registered vehicle lets Next pass with the plate photo still missing.
        // It also stores "0" flags and an empty number.
        check(R.id.form6_other_party_register_vehicle_no_rb);
        click(next);
        waitForPage(AccidentForm7.class);
        assertEquals("0", data().getIsOtherPartyRegisterVehicle());
        assertEquals("0", data().getIsOtherVechNoPlateImg());
        assertEquals("", data().getOtherPartyRegistrationNumber());
    }

    @Test
    public void firstWitnessPageNeedsAnAnswerAndANameAndNoClearsTheWitness() {
        open(8);
        assertRefused(R.id.form7_next_bt, "Please select any witness radio button yes/no.", AccidentForm7.class);
        check(R.id.from7_any_witness_yes_rb);
        // A mobile number alone is not enough; the witness name is still required.
        type(R.id.from7_first_witness_mobile, "0455666777");
        assertRefused(R.id.form7_next_bt, "Please fill witness name.", AccidentForm7.class);
        check(R.id.from7_any_witness_no_rb);
        click(R.id.form7_next_bt);
        waitForPage(AccidentForm8.class);
        assertEquals("0", data().getIsAnyWitness());
        // The joined name and number are "" only if both were cleared.
        assertEquals("", data().getFirstWitnessName() + data().getFirstWitnessNumber());
    }

    @Test
    public void submitNeedsAnAnswerAndANameAndWithoutPhotosPostsAtOnce() throws Exception {
        // The same file is passed for all six photo slots. Every photo flag is set to "0" below,
        // so none of them is sent.
        File none = cacheFile("none.jpg");
        storeEarlierPages(none, none, none, none, none, none);
        data().setIsPhotoOfRoadType("0");
        data().setIsPhotoOfBikeDamage("0");
        data().setIsPhotoOfInjuries("0");
        data().setIsOtherVechLiscenceImg("0");
        data().setIsOtherVechNoPlateImg("0");
        open(9);
        assertRefused(R.id.form8_next_bt, "Please select another witness radio button yes/no.", AccidentForm8.class);
        check(R.id.from8_any_other_witness_yes_rb);
        assertRefused(R.id.form8_next_bt, "Please fill witness name.", AccidentForm8.class);
        // A refused Next stores no report on the server.
        assertEquals(0, reports().length());

        check(R.id.from8_any_other_witness_no_rb);
        click(R.id.form8_next_bt);
        waitForThankYou();
        JSONObject report = reports().getJSONObject(0);
        assertEquals("0", report.getString("another_witness"));
        // The two image arrays add up to 0, so each one is empty.
        assertEquals(0, report.getJSONArray("bike_damage_image").length() + report.getJSONArray("incident_occured_image").length());
    }

    @Test
    public void withoutAConnectionSubmitSaysSoForTheReportAndForItsPhotos() throws Exception {
        File bike = jpeg(cacheFile("bike.jpg"), Color.RED);
        storeEarlierPages(bike, bike, bike, bike, bike, bike);
        data().setIsPhotoOfRoadType("0");
        data().setIsPhotoOfBikeDamage("0");
        data().setIsPhotoOfInjuries("0");
        data().setIsOtherVechLiscenceImg("0");
        data().setIsOtherVechNoPlateImg("0");
        open(9);
        check(R.id.from8_any_other_witness_no_rb);
        // Both submits run inside withoutConnection, the first with no photos and the second after
        // the bike-damage flag is set to "1". In this way the report request and the photo path
        // are each shown to give the no-connection toast.
        withoutConnection(() -> {
            nextSaysNoConnection(R.id.form8_next_bt);
            data().setIsPhotoOfBikeDamage("1");
            nextSaysNoConnection(R.id.form8_next_bt);
            // Waits until each upload has been answered before the block ends. This way the final
            // check sees everything the failed submit did.
            waitForEveryUploadAnswered();
        });
        assertEquals(0, reports().length());
    }

    @Test
    public void aRefusedPhotoStopsTheChainWithTheServersMessageAndASecondSubmitSendsEachPhotoOnce() throws Exception {
        // bike2 is written with zero bytes, and every other photo holds a JPEG of its own colour.
        File road = jpeg(cacheFile("road.jpg"), Color.GRAY), bike1 = jpeg(cacheFile("bike1.jpg"), Color.RED),
                bike2 = cacheFile("bike2.jpg", new byte[0]), injury = jpeg(cacheFile("injury.jpg"), Color.MAGENTA),
                licence = jpeg(cacheFile("licence.jpg"), Color.BLUE), plate = jpeg(cacheFile("plate.jpg"), Color.GREEN);
        storeEarlierPages(road, bike1, bike2, injury, licence, plate);
        open(9);
        check(R.id.from8_any_other_witness_no_rb);
        click(R.id.form8_next_bt);
        // The empty bike photo is refused with the message "The image file is empty", and no
        // report is stored.
        waitForDialog("The image file is empty");
        waitForEveryUploadAnswered();
        assertEquals(0, reports().length());

        // bike2 now holds a yellow JPEG, so the second submit can complete.
        jpeg(bike2, Color.YELLOW);
        click(R.id.form8_next_bt);
        waitForThankYou();
        JSONObject report = reports().getJSONObject(0);
        // The report's image arrays are compared with the files expected for each field.
        assertPhotos(report, "bike_damage_image", bike1, bike2);
        assertPhotos(report, "user_damage_image", injury);
        assertPhotos(report, "incident_occured_image", road);
    }
}
