/*
 * Drives each of the ten edit sections of a saved cycle accident report through its form fragment
 * and then checks the server copy. Every test reads the saved report first and opens one section
 * by its edit icon id. It then changes fields, photos or the video through the base class helpers
 * and submits with that section's next button. Last, it asserts that only the listed keys differ
 * from the earlier copy before checking their new values. Section numbers, fragment classes and
 * view id prefixes do not match one another, so each test names the ids it uses directly.
 */
package com.prirelio.cycleaccident;

import android.graphics.Color;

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
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/**
 * Editing a saved report, one test per edit section: a full report saved on the server is opened
 * from History → its details → the section's edit icon, changed and resubmitted; the server then
 * holds the section's new values and photos and every other field as it was.
 */
public class EditReportTest extends EditReportBase {

    @Test
    public void section1ChangesRoadNetworkStateAndRoadPhotos() throws Exception {
        // The copy read before any change is the baseline that assertUnchangedExcept compares
        // against, so it has to be taken before the edit is submitted.
        JSONObject before = savedReport();
        EditAccidentForm1 form = openEdit(R.id.tvEditRecord1, EditAccidentForm1.class);
        choose(form, R.id.form1_select_road_network_spinner, "Main road", "Cycle path");
        choose(form, R.id.form1_select_vehicle_state_spinner, "Victoria", "Queensland");
        // Drops the first saved road photo, mRoad[0]. The final assertPhotos then expects only
        // mRoad[1] to remain beside the camera shot and the gallery pick.
        removePhoto(form, R.id.selected_road_condition_photos_container, before, "incident_occured_image", mRoad[0]);
        File shot = camera(form, R.id.form1_road_condition_camera_capture_img);
        File pick = gallery(form, R.id.form1_road_condition_gallery_upload_img);
        finishEdit(form, R.id.form1_next_bt);
        // The keys listed are the only ones allowed to differ from the baseline, and the returned
        // object is the server copy after the edit that the following asserts inspect.
        JSONObject after = assertUnchangedExcept(before, "incident_occured_id", "incident_state_id", "incident_occured_image");
        assertEquals("Cycle path", after.getString("incident_occured_id"));
        assertEquals("Queensland", after.getString("incident_state_id"));
        assertPhotos(after, "incident_occured_image", new String[]{mRoad[1]}, shot, pick);
    }

    @Test
    public void section2ChangesIncidentTypeAndDescription() throws Exception {
        JSONObject before = savedReport();
        EditAccidentForm2 form = openEdit(R.id.tvEditRecord2, EditAccidentForm2.class);
        // Checks that the form is filled from the saved report before typing over it. The ids here
        // carry the form10 prefix although the class is EditAccidentForm2.
        assertEquals("A door opened", text(form, R.id.accident10_form_incident_des_et));
        choose(form, R.id.form10_select_type_of_incident_spinner, "Dooring", "Near miss");
        type(form, R.id.accident10_form_incident_des_et, "A car pulled out");
        finishEdit(form, R.id.accident_form10_next_bt);
        JSONObject after = assertUnchangedExcept(before, "incident_type_id", "incident_desc");
        assertEquals("Near miss", after.getString("incident_type_id"));
        assertEquals("A car pulled out", after.getString("incident_desc"));
    }

    @Test
    public void section3ChangesDateTimeAndAnswers() throws Exception {
        JSONObject before = savedReport();
        EditAccidentForm3 form = openEdit(R.id.tvEditRecord3, EditAccidentForm3.class);
        assertEquals("4:30 PM", text(form, R.id.accident_form2_time_tv));
        // The month argument is 1, yet the saved date must read 10-2-2024. So the stored month is
        // one higher than the argument, and neither the day nor the month is zero-padded.
        pickDate(form, R.id.accident_form2_date_tv, 2024, 1, 10);
        // Hour 7 and minute 5 must come back as 7:05 AM: a twelve-hour clock, with the minute
        // padded to two digits and the hour not padded.
        pickTime(form, R.id.accident_form2_time_tv, 7, 5);
        // The two no buttons are what the test expects to turn damage_bike and user_injured into
        // the string 0.
        form.findViewById(R.id.accident_form2_bike_dm_no_rd).performClick();
        form.findViewById(R.id.accident_form2_bike_in_no_rd).performClick();
        finishEdit(form, R.id.accident_form2_next_bt);
        JSONObject after = assertUnchangedExcept(before, "accident_date", "accident_time", "damage_bike", "user_injured");
        assertEquals("10-2-2024", after.getString("accident_date"));
        assertEquals("7:05 AM", after.getString("accident_time"));
        assertEquals("0", after.getString("damage_bike"));
        assertEquals("0", after.getString("user_injured"));
    }

    @Test
    public void section4AddsBikePhotosDropsTheInjuryPhotosAndChangesTheWeather() throws Exception {
        JSONObject before = savedReport();
        EditAccidentForm4 form = openEdit(R.id.tvEditRecord4, EditAccidentForm4.class);
        choose(form, R.id.form3_select_weather_spinner, "Rain", "Fog");
        File shot = camera(form, R.id.form3_bike_damage_camera_capture_img);
        File pick = gallery(form, R.id.form3_bike_damage_gallery_upload_img);
        // Answering no to injury photos is expected to set is_user_injured to 0 and to clear
        // user_damage_image completely, as the empty array in the last assertion shows.
        form.findViewById(R.id.form3_injury_photo_no_rb).performClick();
        finishEdit(form, R.id.form3_next_bt);
        JSONObject after = assertUnchangedExcept(before, "weather", "bike_damage_image", "is_user_injured", "user_damage_image");
        assertEquals("Fog", after.getString("weather"));
        assertEquals("0", after.getString("is_user_injured"));
        // Every saved bike photo id in mBike stays, and both new files are added beside them.
        assertPhotos(after, "bike_damage_image", mBike, shot, pick);
        assertPhotos(after, "user_damage_image", new String[0]);
    }

    @Test
    public void section5ChangesThePoliceDetailsAndTheVideo() throws Exception {
        JSONObject before = savedReport();
        final EditAccidentForm5 form = openEdit(R.id.tvEditRecord5, EditAccidentForm5.class);
        assertEquals("Central", text(form, R.id.accident_form9_incident_reported_et));
        assertEquals("06-03-2024", text(form, R.id.accident_form9_date_tv));
        // 22:40 on the picker must be stored as 10:40 PM, the same twelve-hour form as in section
        // 3.
        pickTime(form, R.id.accident_form9_time_tv, 22, 40);
        type(form, R.id.accident_form9_incident_reported_et, "Harbour");
        type(form, R.id.accident_form9_accident_details_et, "Cst Bloggs");
        type(form, R.id.accident_form9_accident_police_report_et, "R-77");
        type(form, R.id.accident_form9_accident_police_comment_et, "Seen");
        // The same File is kept so its bytes can later be compared with what the server's video
        // URL returns.
        File video = jpeg("clip", Color.WHITE);
        pickVideo(form, video);
        // Polls the shared AccidentFormDetailsData singleton until its video id is no longer the
        // saved mVideo, that is until the new upload has an id. Submitting before that could send
        // the old id, which the assertNotEquals below would catch.
        waitUntil("the video uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !mVideo.equals(AccidentFormDetailsData.getInstance().getVideoId());
            }
        });
        finishEdit(form, R.id.accident_form9_next_bt);
        JSONObject after = assertUnchangedExcept(before, "police_reported_time", "police_station", "police_officer",
                "police_reported_number", "police_officer_comment", "video");
        // The five police fields are joined with spaces, so one assertion shows all of them
        // together when it fails.
        assertEquals("10:40 PM Harbour Cst Bloggs R-77 Seen", after.getString("police_reported_time") + " "
                + after.getString("police_station") + " " + after.getString("police_officer") + " "
                + after.getString("police_reported_number") + " " + after.getString("police_officer_comment"));
        JSONArray videos = after.getJSONArray("video");
        assertEquals(1, videos.length());
        // Exactly one video remains, it has a new ID, and its download must match the local file
        // byte for byte.
        assertNotEquals(mVideo, videos.getJSONObject(0).getString("ID"));
        assertArrayEquals(bytes(video), download(videos.getJSONObject(0).getString("videourl")));
    }

    @Test
    public void section6ChangesYourDetails() throws Exception {
        JSONObject before = savedReport();
        EditAccidentForm6 form = openEdit(R.id.tvEditRecord6, EditAccidentForm6.class);
        assertEquals("Rita Rider", text(form, R.id.form4_name_et));
        type(form, R.id.form4_name_et, "Rita Rides");
        type(form, R.id.form4_mobile_et, "0400111222");
        type(form, R.id.form4_email_et, "rita@new.example");
        finishEdit(form, R.id.form4_next_bt);
        // Both user_name and userName may change, though only user_name is checked below.
        JSONObject after = assertUnchangedExcept(before, "user_name", "userName", "user_phone", "user_email");
        assertEquals("Rita Rides", after.getString("user_name"));
        assertEquals("0400111222", after.getString("user_phone"));
        assertEquals("rita@new.example", after.getString("user_email"));
    }

    @Test
    public void section7ChangesTheOtherPartyAndReplacesTheLicencePhoto() throws Exception {
        JSONObject before = savedReport();
        EditAccidentForm7 form = openEdit(R.id.tvEditRecord7, EditAccidentForm7.class);
        assertEquals("Carl Driver", text(form, R.id.form5_cyclist_name_et));
        type(form, R.id.form5_cyclist_name_et, "Carla Driver");
        // The saved licence photo is removed and one camera shot replaces it, so the later
        // assertPhotos expects no saved id to remain.
        removePhoto(form, R.id.form5_selected_photos_container, before, "other_vech_liscence_img", mLicence);
        File shot = camera(form, R.id.form5_liscence_camera_capture_img);
        finishEdit(form, R.id.form5_next_bt);
        JSONObject after = assertUnchangedExcept(before, "other_vehicle_name", "other_vech_liscence_img");
        assertEquals("Carla Driver", after.getString("other_vehicle_name"));
        assertPhotos(after, "other_vech_liscence_img", new String[0], shot);
    }

    @Test
    public void section8ChangesTheRegistrationAndReplacesThePlatePhoto() throws Exception {
        JSONObject before = savedReport();
        EditAccidentForm8 form = openEdit(R.id.tvEditRecord8, EditAccidentForm8.class);
        assertEquals("ABC123", text(form, R.id.form6_registration_number));
        type(form, R.id.form6_registration_number, "XYZ987");
        // As in section 7, the saved plate photo goes. This time a gallery pick is the only photo
        // expected afterwards.
        removePhoto(form, R.id.form6_selected_photos_container, before, "other_vech_no_plate_image", mPlate);
        File pick = gallery(form, R.id.form6_number_plate_gallery_upload_img);
        finishEdit(form, R.id.form6_next_bt);
        JSONObject after = assertUnchangedExcept(before, "registration_number", "other_vech_no_plate_image");
        assertEquals("XYZ987", after.getString("registration_number"));
        assertPhotos(after, "other_vech_no_plate_image", new String[0], pick);
    }

    @Test
    public void section9ChangesTheFirstWitness() throws Exception {
        JSONObject before = savedReport();
        EditAccidentForm9 form = openEdit(R.id.tvEditRecord9, EditAccidentForm9.class);
        assertEquals("Wendy Watcher", text(form, R.id.from7_first_witness_name));
        type(form, R.id.from7_first_witness_name, "Walt Watcher");
        type(form, R.id.from7_first_witness_mobile, "0433444555");
        type(form, R.id.from7_first_witness_email, "walt@mail.example");
        finishEdit(form, R.id.form7_next_bt);
        JSONObject after = assertUnchangedExcept(before, "witness_name", "witness_phone", "witness_email");
        // Joined with spaces, like the police fields in section 5, so one comparison covers the
        // name, phone and email.
        assertEquals("Walt Watcher 0433444555 walt@mail.example", after.getString("witness_name") + " "
                + after.getString("witness_phone") + " " + after.getString("witness_email"));
    }

    @Test
    public void section10AddsASecondWitness() throws Exception {
        JSONObject before = savedReport();
        EditAccidentForm10 form = openEdit(R.id.tvEditRecord10, EditAccidentForm10.class);
        // The second witness name field must start disabled. Clicking the yes button is what lets
        // the following type calls fill the three fields.
        assertFalse(form.findViewById(R.id.from8_second_witness_name).isEnabled());
        form.findViewById(R.id.from8_any_other_witness_yes_rb).performClick();
        type(form, R.id.from8_second_witness_name, "Otto Other");
        type(form, R.id.from8_second_witness_mobile, "0422333444");
        type(form, R.id.from8_second_witness_email, "otto@mail.example");
        finishEdit(form, R.id.form8_next_bt);
        JSONObject after = assertUnchangedExcept(before, "another_witness", "another_witness_name",
                "another_witness_phone", "another_witness_email");
        // another_witness must read 1 after the yes click, and the three fields must hold what was
        // typed. The values are joined with pipes into one string for a single comparison.
        assertEquals("1|Otto Other|0422333444|otto@mail.example", after.getString("another_witness") + "|"
                + after.getString("another_witness_name") + "|" + after.getString("another_witness_phone") + "|"
                + after.getString("another_witness_email"));
    }
}
