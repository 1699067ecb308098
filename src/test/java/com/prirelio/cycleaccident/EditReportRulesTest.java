package com.prirelio.cycleaccident;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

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
import com.prirelio.cycleaccident._property.ImageUtil;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.MediaPostHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the edit jobs rest on: each section's checks, the photo tables EditAccidentDetail
 * turns into ids, and the refusal of a future time today.
 */
public class EditReportRulesTest extends EditReportBase {

    @Test
    public void newRoadPhotosAreUploadedOnceEachBesideTheStoredOnes() throws Exception {
        JSONObject before = savedReport();
        details(before).findViewById(R.id.tvEditRecord1).performClick();
        Hashtable<String, MediaPostHolder> road = AccidentFormDetailsData.getInstance().getRoadPhotoPost();
        road.remove(mRoad[0]);
        File first = jpeg("new1", Color.LTGRAY), second = jpeg("new2", Color.WHITE);
        for (File photo : new File[]{first, second}) {
            String compressed = new ImageUtil(RuntimeEnvironment.getApplication()).compressImage(photo.getPath());
            road.put(compressed, new MediaPostHolder(compressed, "image"));
        }
        resubmit("1");
        waitForEveryUploadAnswered();
        // the server numbers every upload: the two new photos once each, then this probe
        assertEquals("images the app uploaded", Integer.parseInt(mVideo) + 3, Integer.parseInt(uploadImage(jpeg("probe", Color.BLACK))));
        assertPhotos(record(), "incident_occured_image", new String[]{mRoad[1]}, first, second);
    }

    @Test
    public void aPhotoSectionAnsweredNoSendsNoIdsAndEveryOtherSetKeepsItsOwn() throws Exception {
        JSONObject before = savedReport();
        details(before).findViewById(R.id.tvEditRecord6).performClick();
        AccidentFormDetailsData.getInstance().setIsPhotoOfBikeDamage("0");
        AccidentFormDetailsData.getInstance().setIsPhotoOfInjuries("0");
        resubmit("6");
        JSONObject after = assertUnchangedExcept(before, "is_damage_bike", "is_user_injured", "bike_damage_image", "user_damage_image");
        assertEquals("[] []", after.getJSONArray("bike_damage_image") + " " + after.getJSONArray("user_damage_image"));
    }

    @Test
    public void aReportWithoutVideoEditedAfterOneWithVideoKeepsNoVideo() throws Exception {
        details(savedReport()).findViewById(R.id.tvEditRecord6).performClick();
        post("accidentDetails", "userId", mLogin.USER_ID, "address", "2 Pitt St, Sydney", "user_name", "Rita Rider",
                "video", "", "deviceType", "Android", "type", "1", "editAccedentRecordId", "");
        JSONObject plain = reportsOf(mLogin.USER_ID).getJSONObject(1);
        details(plain).findViewById(R.id.tvEditRecord6).performClick();
        resubmit("6");
        assertEquals(0, reportsOf(mLogin.USER_ID).getJSONObject(1).getJSONArray("video").length());
        assertEquals(1, record().getJSONArray("video").length());
    }

    @Test
    public void aFutureTimeTodayIsRefusedForTheAccidentAndForThePoliceReport() throws Exception {
        JSONObject record = savedReport();
        TimeZone zone = TimeZone.getDefault();
        // local time near noon, so that an hour later and an hour earlier are still today
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + String.format("%+d",
                12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        try {
            Calendar now = Calendar.getInstance();
            EditAccidentForm3 accident = open(record, R.id.tvEditRecord3, EditAccidentForm3.class);
            pickDate(accident, R.id.accident_form2_date_tv, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            pickTime(accident, R.id.accident_form2_time_tv, now.get(Calendar.HOUR_OF_DAY) + 1, 0);
            assertEquals("Cannot select a future time.", toast());
            assertRefused(accident, R.id.accident_form2_next_bt, "Please select time.");
            // a late time on an earlier day stands until the day is changed to today
            pickDate(accident, R.id.accident_form2_date_tv, 2024, 1, 10);
            pickTime(accident, R.id.accident_form2_time_tv, now.get(Calendar.HOUR_OF_DAY) + 1, 0);
            pickDate(accident, R.id.accident_form2_date_tv, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            assertRefused(accident, R.id.accident_form2_next_bt, "Please select time.");

            EditAccidentForm5 police = open(record, R.id.tvEditRecord5, EditAccidentForm5.class);
            pickDate(police, R.id.accident_form9_date_tv, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            pickTime(police, R.id.accident_form9_time_tv, now.get(Calendar.HOUR_OF_DAY) + 1, 0);
            assertEquals("", text(police, R.id.accident_form9_time_tv));
            assertRefused(police, R.id.accident_form9_next_bt, "Please select time.");
            pickTime(police, R.id.accident_form9_time_tv, 10, 30);
            assertEquals("10:30 AM", text(police, R.id.accident_form9_time_tv));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void placeAndIncidentChecks() throws Exception {
        JSONObject record = savedReport();
        EditAccidentForm1 place = open(record, R.id.tvEditRecord1, EditAccidentForm1.class);
        choose(place, R.id.form1_select_road_network_spinner, "Main road", "Please Select");
        assertRefused(place, R.id.form1_next_bt, "Please select road network type.");
        choose(place, R.id.form1_select_road_network_spinner, "Please Select", "Cycle path");
        choose(place, R.id.form1_select_vehicle_state_spinner, "Victoria", "Please Select");
        assertRefused(place, R.id.form1_next_bt, "Please select state.");
        removePhoto(place, R.id.selected_road_condition_photos_container, record, "incident_occured_image", mRoad[0]);
        removePhoto(place, R.id.selected_road_condition_photos_container, record, "incident_occured_image", mRoad[1]);
        assertRefused(place, R.id.form1_next_bt, "Please attach photo of road condition.");
        place.getFragmentManager().findFragmentById(R.id.booking_fragment_to_place_autocomplete_fragment).getView()
                .findViewById(R.id.place_autocomplete_clear_button).performClick();
        assertRefused(place, R.id.form1_next_bt, "Enter the address in the search bar on the map.");

        EditAccidentForm2 incident = open(record, R.id.tvEditRecord2, EditAccidentForm2.class);
        type(incident, R.id.accident10_form_incident_des_et, " ");
        assertRefused(incident, R.id.accident_form10_next_bt, "Please briefly describe your incident(max 300 characters).");
        choose(incident, R.id.form10_select_type_of_incident_spinner, "Dooring", "Please Select");
        assertRefused(incident, R.id.accident_form10_next_bt, "Please select type of incident where you involved in.");
    }

    @Test
    public void photoAndWeatherChecks() throws Exception {
        JSONObject record = savedReport();
        EditAccidentForm4 form = open(record, R.id.tvEditRecord4, EditAccidentForm4.class);
        choose(form, R.id.form3_select_weather_spinner, "Rain", "Please Select");
        assertRefused(form, R.id.form3_next_bt, "Please select weather.");
        for (String id : mInjury) {
            removePhoto(form, R.id.selected_photos_container1, record, "user_damage_image", id);
        }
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
        for (int i = 0; i < fields.length; i++) {
            type(form, fields[i], "");
            assertRefused(form, R.id.accident_form9_next_bt, refusals[i]);
        }
        form.findViewById(R.id.from9_incident_reported_no_rb).performClick();
        form.findViewById(R.id.accident_form9_next_bt).performClick();
        next(form, EditAccidentDetail.class);
        assertEquals("0||", AccidentFormDetailsData.getInstance().getIsIncidentReported() + "|"
                + AccidentFormDetailsData.getInstance().getPoliceReportedDate() + "|"
                + AccidentFormDetailsData.getInstance().getPoliceStationName());
    }

    @Test
    public void peopleChecks() throws Exception {
        JSONObject record = savedReport();
        EditAccidentForm6 you = open(record, R.id.tvEditRecord6, EditAccidentForm6.class);
        refuseTyped(you, R.id.form4_next_bt, R.id.form4_email_et, "rita@", "Please fill valid email.");
        refuseTyped(you, R.id.form4_next_bt, R.id.form4_mobile_et, "123456", "Please  fill more than 6 digit mobile number.");
        refuseTyped(you, R.id.form4_next_bt, R.id.form4_name_et, "", "Please fill name.");

        EditAccidentForm7 other = open(record, R.id.tvEditRecord7, EditAccidentForm7.class);
        removePhoto(other, R.id.form5_selected_photos_container, record, "other_vech_liscence_img", mLicence);
        assertRefused(other, R.id.form5_next_bt, "Please attach photo of other parties driver's license.");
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
        second.findViewById(R.id.from8_any_other_witness_yes_rb).performClick();
        assertRefused(second, R.id.form8_next_bt, "Please fill witness name.");
    }

    /** The edit screen as the details screen's icon opens it. */
    private static <T extends Activity> T open(JSONObject record, int editIcon, Class<T> type) {
        HistoryDetailsActivity details = details(record);
        details.findViewById(editIcon).performClick();
        return next(details, type);
    }

    private static void resubmit(String section) {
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
        for (Intent started; (started = shadowOf(form).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("EditAccidentDetail"));
        }
    }

    @Test
    public void aResubmitWithoutAConnectionSaysSo() throws Exception {
        savedReport();
        final EditAccidentForm3 form = openEdit(R.id.tvEditRecord3, EditAccidentForm3.class);
        final int shown = ShadowToast.shownToastCount();
        withoutConnection(() -> {
            form.findViewById(R.id.accident_form2_next_bt).performClick();
            EditAccidentDetail detail = next(form, EditAccidentDetail.class);
            waitUntil("the resubmit's answer", () -> ShadowToast.shownToastCount() > shown);
            assertEquals(detail.getString(R.string.no_connection_error), toast());
        });
    }
}
