/*
 * One end-to-end Robolectric test enters a report from the home screen through the ten pages. The
 * pages come in the order AccidentForm1, 10, 2, 3, 9, 4, 5, 6, 7, 8. The later pages are filled by
 * WizardTestBase helpers such as fillPolicePage and fillOtherPartyPage. The single report the test
 * server stores is then compared field by field with the expected values. Its video and photo
 * arrays are compared with what the shared model from data() holds.
 */
package com.prirelio.cycleaccident;

import android.graphics.Color;

import com.prirelio.cycleaccident._fragment.AccidentForm1;
import com.prirelio.cycleaccident._fragment.AccidentForm10;
import com.prirelio.cycleaccident._fragment.AccidentForm2;
import com.prirelio.cycleaccident._fragment.AccidentForm3;
import com.prirelio.cycleaccident._fragment.AccidentForm4;
import com.prirelio.cycleaccident._fragment.AccidentForm5;
import com.prirelio.cycleaccident._fragment.AccidentForm6;
import com.prirelio.cycleaccident._fragment.AccidentForm7;
import com.prirelio.cycleaccident._fragment.AccidentForm8;
import com.prirelio.cycleaccident._fragment.AccidentForm9;
import com.prirelio.cycleaccident.model.MediaPostHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class WizardEndTest extends WizardTestBase {

    @Before
    public void openMainFirst() {
        openMainWithCameraAndStorage();
    }

    /**
     * Turns each MediaPostHolder's path into a File. The order follows the Hashtable's iteration,
     * which need not match the order the photos were added.
     */
    private static File[] files(Hashtable<String, MediaPostHolder> table) {
        List<File> files = new ArrayList<File>();
        for (MediaPostHolder holder : table.values()) {
            files.add(new File(holder.getFilePath()));
        }
        return files.toArray(new File[0]);
    }

    @Test
    public void aReportEnteredFromHomeThroughTheTenPagesIsSavedWithEverythingSent() throws Exception {
        click(R.id.home_fragment_submit_bt);
        waitForPage(AccidentForm1.class);
        check(R.id.location_no_rd);
        searchAddress("1 Queen St");
        // The address reaches the model only after the search has answered, so the test waits
        // until it is non-empty.
        waitUntil("the typed address", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data().getAddress().length() > 0;
            }
        });
        choose(R.id.form1_select_road_network_spinner, "Main road");
        choose(R.id.form1_select_vehicle_state_spinner, "Queensland");
        check(R.id.form1_road_condition_photo_yes_rb);
        photoByCamera(R.id.form1_road_condition_camera_capture_img, Color.GRAY);
        click(R.id.form1_next_bt);

        waitForPage(AccidentForm10.class);
        choose(R.id.form10_select_type_of_incident_spinner, "Dooring");
        type(R.id.accident10_form_incident_des_et, "A car door opened into the bike lane");
        click(R.id.accident_form10_next_bt);

        waitForPage(AccidentForm2.class);
        // Calendar months count from 0, so 2 is March. This is why accident_date is expected as
        // "05-03-2024".
        pickDate(mMain, R.id.accident_form2_date_tv, 2024, 2, 5);
        // 8:15 is stored in 12-hour form, as "8:15 AM".
        pickAccidentTime(8, 15);
        check(R.id.accident_form2_bike_dm_yes_rd);
        check(R.id.accident_form2_bike_in_yes_rd);
        click(R.id.accident_form2_next_bt);

        waitForPage(AccidentForm3.class);
        check(R.id.form3_bike_photo_yes_rb);
        // Two camera shots on the bike-damage button; the last assert checks that both are held in
        // getTobePost().
        photoByCamera(R.id.form3_bike_damage_camera_capture_img, Color.RED);
        photoByCamera(R.id.form3_bike_damage_camera_capture_img, Color.YELLOW);
        check(R.id.form3_injury_photo_yes_rb);
        photoByCamera(R.id.form3_injury_camera_capture_img, Color.MAGENTA);
        choose(R.id.form3_select_weather_spinner, "Rain");
        click(R.id.form3_next_bt);

        waitForPage(AccidentForm9.class);
        fillPolicePage(video("crash.mp4", 300000));
        click(R.id.accident_form9_next_bt);
        waitForPage(AccidentForm4.class);
        // The contact page is passed without typing. The expected user_phone and user_email are
        // the login's values.
        click(R.id.form4_next_bt);
        waitForPage(AccidentForm5.class);
        fillOtherPartyPage();
        click(R.id.form5_next_bt);
        waitForPage(AccidentForm6.class);
        fillRegistrationPage();
        click(R.id.form6_next_bt);
        waitForPage(AccidentForm7.class);
        fillFirstWitnessPage();
        click(R.id.form7_next_bt);
        waitForPage(AccidentForm8.class);
        fillSecondWitnessPage();
        click(R.id.form8_next_bt);
        waitForThankYou();

        JSONArray reports = reports();
        assertEquals(1, reports.length());
        JSONObject report = reports.getJSONObject(0);
        // Alternating key and value. The police date is expected unpadded as "5-3-2024", unlike
        // the padded accident_date.
        String[] expected = {"address", "1 Queen St, Brisbane QLD", "latitude", "-27.4698", "longitude", "153.0251",
                "location_map", "0", "incident_occured_id", "Main road", "incident_state_id", "Queensland",
                "is_accedent_image", "1", "incident_type_id", "Dooring", "incident_desc", "A car door opened into the bike lane",
                "accident_date", "05-03-2024", "accident_time", "8:15 AM", "damage_bike", "1", "user_injured", "1",
                "is_damage_bike", "1", "is_user_injured", "1", "weather", "Rain", "isIncidentReported", "1",
                "police_reported_date", "5-3-2024", "police_reported_time", "8:40 AM", "police_station", "Roma Street",
                "police_officer", "Sgt Pat Lane", "police_reported_number", "QP2400123", "police_officer_comment", "Driver cautioned",
                "user_name", "Rita Rider", "user_phone", mLogin.CONTACT_NUMBER, "user_email", mLogin.EMAIL,
                "other_vehicle", "1", "other_vehicle_name", "Dan Driver", "is_other_driver_phone", "1",
                "other_driver_phone", "0400111222", "is_other_vech_liscence_img", "1", "other_vehicle_registration", "1",
                "registration_number", "ABC123", "is_other_vech_no_plate", "1", "witness", "1", "witness_name", "Will Witness",
                "is_witnesses_phone", "1", "witness_phone", "0455666777", "is_witnesses_email", "1", "witness_email", "will@mail.example",
                "another_witness", "1", "another_witness_name", "Wendy Witness", "is_other_witnesses_phone", "1",
                "another_witness_phone", "0433222111", "is_other_witnesses_email", "1", "another_witness_email", "wendy@mail.example"};
        // Steps two at a time. The key is also used as the assertion message, so a failure names
        // the field.
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], report.getString(expected[i]));
        }
        // The report's first video entry must carry the id the model kept after uploading
        // crash.mp4.
        assertEquals(data().getVideoId(), report.getJSONArray("video").getJSONObject(0).getString("ID"));
        // Each photo array in the report is checked against the files held in the model's matching
        // table.
        assertPhotos(report, "incident_occured_image", files(data().getRoadPhotoPost()));
        assertPhotos(report, "bike_damage_image", files(data().getTobePost()));
        assertPhotos(report, "user_damage_image", files(data().getTobePost1()));
        assertPhotos(report, "other_vech_liscence_img", files(data().getTobePost3()));
        assertPhotos(report, "other_vech_no_plate_image", files(data().getTobePost4()));
        assertEquals(2, data().getTobePost().size());
    }
}
