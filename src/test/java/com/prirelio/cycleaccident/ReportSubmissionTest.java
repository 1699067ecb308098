/*
 * Walks the later pages of the accident report wizard, one page per test: open(n) shows a page,
 * the fill helpers enter its answers, its next button is clicked and waitForPage waits for the
 * following fragment. The answers are then read back from data(), the form store the pages share.
 * Page numbers passed to open are one ahead of the fragment names, so after open(4), the police
 * page, comes AccidentForm4. The last test submits, checks the single record the server saved, and
 * then that the thank-you dialog returns home with the store emptied.
 */
package com.prirelio.cycleaccident;

import android.graphics.Color;

import com.prirelio.cycleaccident._fragment.AccidentForm4;
import com.prirelio.cycleaccident._fragment.AccidentForm5;
import com.prirelio.cycleaccident._fragment.AccidentForm6;
import com.prirelio.cycleaccident._fragment.AccidentForm7;
import com.prirelio.cycleaccident._fragment.AccidentForm8;
import com.prirelio.cycleaccident._fragment.HomeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Extends WizardTestBase, whose mMain, mLogin, data(), open, click and fill helpers every test
 * here uses.
 */
public class ReportSubmissionTest extends WizardTestBase {

    @Before
    public void openMainFirst() {
        // Each test starts from MainActivity with camera and storage access, which the photo and
        // video pages need.
        openMainWithCameraAndStorage();
    }

    @Test
    public void policePageKeepsTheReportAndTheVideoUploadedInChunksThenOpensPage5() throws Exception {
        // Just over 10 MiB with an odd remainder, so the chunked upload has a final partial piece;
        // the full byte comparison below covers it.
        File video = video("ride.mp4", 10 * 1024 * 1024 + 4321);
        open(4);
        fillPolicePage(video);
        click(R.id.accident_form9_next_bt);
        waitForPage(AccidentForm4.class);

        // The police answers are kept in the store as entered, the date without leading zeros and
        // the time with its AM or PM.
        assertEquals("1", data().getIsIncidentReported());
        assertEquals("5-3-2024", data().getPoliceReportedDate());
        assertEquals("8:40 AM", data().getPoliceReportedTime());
        assertEquals("Roma Street", data().getPoliceStationName());
        assertEquals("Sgt Pat Lane", data().getPoliceOfficerName());
        assertEquals("QP2400123", data().getPoliceReportNumber());
        assertEquals("Driver cautioned", data().getOfficerComment());
        // Posting accidentDetails with the user id and the stored video id returns the video's
        // record; its URL is downloaded and must match the file byte for byte.
        String videoUrl = post("accidentDetails", "userId", mLogin.USER_ID, "video", data().getVideoId())
                .getJSONObject("response").getJSONArray("video").getJSONObject(0).getString("videourl");
        assertArrayEquals(bytes(video), download(videoUrl));
    }

    @Test
    public void contactPageIsFilledFromTheSessionThenOpensPage6() {
        open(5);
        // The contact page is filled from the session before any typing, and next keeps those same
        // values in the store.
        assertEquals("Rita Rider", text(mMain, R.id.form4_name_et));
        assertEquals(mLogin.CONTACT_NUMBER, text(mMain, R.id.form4_mobile_et));
        assertEquals(mLogin.EMAIL, text(mMain, R.id.form4_email_et));
        click(R.id.form4_next_bt);
        waitForPage(AccidentForm5.class);
        assertEquals("Rita Rider", data().getYourName());
        assertEquals(mLogin.CONTACT_NUMBER, data().getYourPhoneNo());
        assertEquals(mLogin.EMAIL, data().getYourEmail());
    }

    @Test
    public void otherPartyPageKeepsTheDriverAndTheLicencePhotoThenOpensPage7() throws Exception {
        open(6);
        fillOtherPartyPage();
        click(R.id.form5_next_bt);
        waitForPage(AccidentForm6.class);
        assertEquals("1", data().getIsInvolvesOtherInAccident());
        assertEquals("Dan Driver", data().getOtherCyclistName());
        assertEquals("1", data().getIsOtherDriverPhoneNumber());
        assertEquals("0400111222", data().getOtherDriverPhoneNumber());
        assertEquals("1", data().getIsOtherVechLiscenceImg());
        // The licence photo is kept in getTobePost3 as one entry whose file path points to a
        // non-empty local file.
        assertEquals(1, data().getTobePost3().size());
        assertTrue(new File(data().getTobePost3().values().iterator().next().getFilePath()).length() > 0);
    }

    @Test
    public void registrationPageKeepsTheNumberAndThePlatePhotoThenOpensPage8() throws Exception {
        open(7);
        fillRegistrationPage();
        click(R.id.form6_next_bt);
        waitForPage(AccidentForm7.class);
        assertEquals("1", data().getIsOtherPartyRegisterVehicle());
        assertEquals("ABC123", data().getOtherPartyRegistrationNumber());
        assertEquals("1", data().getIsOtherVechNoPlateImg());
        // The plate photo goes to getTobePost4 in the same way.
        assertEquals(1, data().getTobePost4().size());
        assertTrue(new File(data().getTobePost4().values().iterator().next().getFilePath()).length() > 0);
    }

    @Test
    public void firstWitnessPageKeepsTheWitnessThenOpensPage9() {
        open(8);
        fillFirstWitnessPage();
        click(R.id.form7_next_bt);
        waitForPage(AccidentForm8.class);
        // The witness flag is "1" once a first witness has been entered.
        assertEquals("1", data().getIsAnyWitness());
        assertEquals("Will Witness", data().getFirstWitnessName());
        assertEquals("0455666777", data().getFirstWitnessNumber());
        assertEquals("will@mail.example", data().getFirstWitnessEmail());
    }

    @Test
    public void submitUploadsEveryPhotoSetThenSavesTheReportAndTheThankYouReturnsHome() throws Exception {
        // Six JPEGs in distinct colours, so each set's comparison can tell which photo landed in
        // which field.
        File road = jpeg(cacheFile("road.jpg"), Color.GRAY), bike1 = jpeg(cacheFile("bike1.jpg"), Color.RED),
                bike2 = jpeg(cacheFile("bike2.jpg"), Color.YELLOW), injury = jpeg(cacheFile("injury.jpg"), Color.MAGENTA),
                licence = jpeg(cacheFile("licence.jpg"), Color.BLUE), plate = jpeg(cacheFile("plate.jpg"), Color.GREEN);
        // storeEarlierPages puts the earlier pages' answers and these photos into the store, so
        // only the last page needs filling here.
        storeEarlierPages(road, bike1, bike2, injury, licence, plate);
        open(9);
        fillSecondWitnessPage();
        click(R.id.form8_next_bt);
        waitForThankYou();

        JSONArray reports = reports();
        // Exactly one record on the server shows the submit saved the report once.
        assertEquals(1, reports.length());
        JSONObject report = reports.getJSONObject(0);
        // The saved record uses snake_case names, such as other_vech_liscence_img, and each set
        // must hold exactly the photos given, in order.
        assertPhotos(report, "bike_damage_image", bike1, bike2);
        assertPhotos(report, "user_damage_image", injury);
        assertPhotos(report, "other_vech_liscence_img", licence);
        assertPhotos(report, "other_vech_no_plate_image", plate);
        assertPhotos(report, "incident_occured_image", road);
        assertEquals("1", report.getString("another_witness"));
        assertEquals("Wendy Witness", report.getString("another_witness_name"));
        assertEquals("0433222111", report.getString("another_witness_phone"));
        assertEquals("wendy@mail.example", report.getString("another_witness_email"));
        assertEquals("Dan Driver", report.getString("other_vehicle_name"));

        // OK on the thank-you dialog returns to HomeFragment and resets the store.
        latestDialog().findViewById(R.id.thankyou_ok_bt).performClick();
        assertTrue(page() instanceof HomeFragment);
        assertEquals("", data().getAddress());
        assertEquals("", data().getSecondWitnessName());
        // Joining two values checks in one assertion that both are empty strings.
        assertEquals("", data().getYourPhoneNo() + data().getIsIncidentReported());
    }
}
