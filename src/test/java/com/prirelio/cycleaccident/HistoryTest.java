/*
 * Drives the History screens end to end: saveReport stores reports for a given user id straight
 * through the accidentDetails call, then openHistory clicks MainActivity's History menu item and
 * waits until the list's adapter holds the expected number of rows, and row and openDetails reach
 * single rows and the details screen they open. Each test first logs in, or signs up another
 * account, so every saved report belongs to a known user before the list is opened. The static
 * tables FLAGS, ANSWERS, YES_ANSWERS and PHOTO_SETS drive both the fields that are saved and the
 * checks made later. The fields mPhotos and mVideoId carry what saveReport uploaded into the
 * details test's comparisons.
 */
package com.prirelio.cycleaccident;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prirelio.cycleaccident._activity.HistoryActivity;
import com.prirelio.cycleaccident._activity.HistoryDetailsActivity;
import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._user.LoginInformation;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.MediaPostHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History from MainActivity's menu: the list of the user's reports, a report's details, deleting a report. */
public class HistoryTest extends AppTest {

    /** The yes/no answers of a report (AccidentForm8's fields) and the details view that shows each, 0 when none does. */
    private static final Object[][] FLAGS = {
        {"damage_bike", R.id.tvDetailDamageBike}, {"user_injured", R.id.tvDetailInjured},
        {"is_damage_bike", R.id.tvDetailDamageBikePic}, {"is_user_injured", R.id.tvDetailInjuryPic},
        {"other_vehicle", R.id.tvDetailInvolvedVehicle}, {"isOtherDriverPhone", R.id.tvDetailOtherPhoneNo},
        {"isOtherVechLiscenceImg", R.id.tvDetailOtherLicensePic}, {"other_vehicle_registration", R.id.tvDetailOthersVehicle},
        {"isOtherVechNoPlate", R.id.tvDetailNumberPlatePic}, {"witness", R.id.tvDetailWitness},
        {"another_witness", R.id.tvDetailAnotherWitness}, {"isRoadConditionImage", 0}, {"isIncidentReported", 0},
        {"isWitnessesPhone", 0}, {"isWitnessesEmail", 0}, {"isOtherWitnessesPhone", 0}, {"isOtherWitnessesEmail", 0},
    };

    /** The answers given in every report, and their views. */
    private static final Object[][] ANSWERS = {
        {"accident_time", "5:30 PM", R.id.tvDetailTime}, {"weather", "Rain", R.id.tvDetailWeather},
        {"incidentOccuredId", "Main road", R.id.tvIncidentOccurred}, {"incidentStateId", "New South Wales", R.id.tvVehicalRegistered},
        {"incidentTypeId", "Dooring", R.id.tvDetailType}, {"incidentDesc", "A car door opened into the bike lane", R.id.tvIncidentDescription},
        {"user_name", "Rita Rider", R.id.tvDetailName}, {"user_phone", "5550100", R.id.tvDetailPhoneNo},
        {"user_email", "rita@mail.example", R.id.tvDetailEmailId}, {"latitude", "-33.8688", 0}, {"longitude", "151.2093", 0},
        {"location_map", "1", 0},
    };

    /** The answers given only after a "yes" (empty after a "no"), and their views. */
    private static final Object[][] YES_ANSWERS = {
        {"other_vehicle_name", "Dan Driver", R.id.tvDetailOtherPartyName}, {"other_driver_phone", "5550200", 0},
        {"registration_number", "ABC123", R.id.tvDetailOtherVehicleRegNo},
        {"witness_name", "Wendy Watcher", R.id.tvDetailWitnessName}, {"witness_phone", "5550300", R.id.tvDetailWitnessPhoneNo},
        {"witness_email", "wendy@mail.example", R.id.tvDetailWitnessEmail},
        {"another_witness_name", "Sam Seer", R.id.tvAnotherDetailWitnessName}, {"another_witness_phone", "5550400", R.id.tvAnotherDetailWitnessPhoneNo},
        {"another_witness_email", "sam@mail.example", R.id.tvAnotherDetailWitnessEmail},
        {"police_reported_date", "14-03-2024", 0}, {"police_reported_time", "6:10 PM", 0},
        {"police_station", "Sydney City", R.id.tvDetailPoliceStation}, {"police_officer", "Sgt Stone", R.id.tvDetailPoliceOfficer},
        {"police_reported_number", "E123456", R.id.tvDetailPoliceReportNo},
        {"police_officer_comment", "Driver cautioned", R.id.tvDetailPoliceOfficerComment},
    };

    /** The photo sets' fields and how many photos a "yes" report has in each. */
    private static final Object[][] PHOTO_SETS = {
        {"bike_damage_image", 2}, {"user_damage_image", 1}, {"otherVechLiscenceImg", 1},
        {"otherVechNoPlateImage", 1}, {"incidentOccuredImage", 1},
    };

    /** Uploaded photos: id on the server -> the JPEG sent. */
    private final Map<String, byte[]> mPhotos = new HashMap<String, byte[]>();
    /**
     * Id of the video the last saveReport uploaded, or empty after a "no" report; the details test
     * compares it with the video id the details screen hands on to the edit screens.
     */
    private String mVideoId = "";

    /**
     * Saves a report of the user on the server in the shape AccidentForm8's submission sends: every
     * flag "1" with its answers, uploaded photos and video, or every flag "0" with those left empty.
     * Answers the saved record (id, incidentKey, ...).
     */
    private JSONObject saveReport(String userId, boolean yes, String address, String date) throws Exception {
        // Only a "yes" report uploads a video; the four bytes are simply its content, and the
        // returned id is sent as the "video" field below.
        mVideoId = yes ? uploadVideo(userId, new byte[]{1, 2, 3, 4}) : "";
        // The list holds name and value pairs in order, which is why every loop below adds exactly
        // two entries; post receives them flattened into one array, and editAccedentRecordId is
        // sent empty.
        List<String> fields = new ArrayList<String>(Arrays.asList("userId", userId, "address", address,
                "accident_date", date, "video", mVideoId, "deviceType", "Android", "type", "1",
                "editAccedentRecordId", ""));
        // All flags take the same value, so one report never mixes "1" and "0"; that lets the
        // details tests expect the same "Yes" or "No" in every mapped view.
        for (Object[] flag : FLAGS) {
            fields.addAll(Arrays.asList((String) flag[0], yes ? "1" : "0"));
        }
        for (Object[] answer : ANSWERS) {
            fields.addAll(Arrays.asList((String) answer[0], (String) answer[1]));
        }
        // After a "no" these keys are still sent, as empty strings, so both kinds of report carry
        // the same set of fields.
        for (Object[] answer : YES_ANSWERS) {
            fields.addAll(Arrays.asList((String) answer[0], yes ? (String) answer[1] : ""));
        }
        // A "yes" report uploads 2 + 1 + 1 + 1 + 1 = 6 photos over the five sets, the total the
        // details test checks at its end.
        for (Object[] set : PHOTO_SETS) {
            StringBuilder ids = new StringBuilder();
            // Because the yes test sits in the loop condition, a "no" report uploads nothing and
            // its id list stays empty. With a count of 2 the ids are joined as "id1,id2": the
            // comma goes before every id except the first.
            for (int i = 0; yes && i < (Integer) set[1]; i++) {
                ids.append(i == 0 ? "" : ",").append(uploadPhoto());
            }
            fields.addAll(Arrays.asList((String) set[0], ids.toString()));
        }
        // A save without SUCCESS fails the test here with the whole reply as the message; only the
        // response object, the saved record, is returned to the caller.
        JSONObject saved = post("accidentDetails", fields.toArray(new String[0]));
        assertEquals(saved.toString(), "SUCCESS", saved.getString("status"));
        return saved.getJSONObject("response");
    }

    /** A small real JPEG, uploaded as the app's image upload sends it; answers its id. */
    private String uploadPhoto() throws Exception {
        // Both the file name and the red channel come from mPhotos.size() before this upload, so
        // the first photo is IMG_0 with red 0, the second IMG_1 with red 40, and so on, keeping
        // each photo's bytes distinct for later comparison.
        File photo = jpeg(cacheFile("IMG_" + mPhotos.size() + ".jpg"), Color.rgb(40 * mPhotos.size(), 90, 200));
        String id = uploadImage(photo);
        // The bytes are kept under the id the server returned, so the details test can check what
        // the server later serves for that id.
        mPhotos.put(id, bytes(photo));
        return id;
    }

    /**
     * Creates another account through the signUp call and returns the userId from its response;
     * only this server call is made here.
     */
    private static String otherUser(String mobile) throws Exception {
        return post("signUp", "firstName", "Otto", "lastName", "Other", "email", mobile + "@mail.example",
                "password", "secret1", "mobile", mobile, "deviceType", "Android").getJSONObject("response").getString("userId");
    }

    /** MainActivity's menu item History, with the list answered and laid out. */
    private static HistoryActivity openHistory(int rows) {
        // A fresh MainActivity is built and its History item clicked; next then yields the
        // HistoryActivity that click started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_history);
        HistoryActivity history = next(main, HistoryActivity.class);
        // With zero rows there is no list to wait for; the no-reports test expects a dialog
        // instead.
        if (rows > 0) {
            waitForRows(history, rows);
        }
        return history;
    }

    private static void waitForRows(HistoryActivity history, final int rows) {
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerView);
        // The adapter can still be null until the reply is handled, so the check tests for null
        // before counting items.
        waitUntil(rows + " rows in the history", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // The list is measured and laid out explicitly so RecyclerView binds view holders for its
        // rows; row relies on this, because findViewHolderForAdapterPosition returns null for a
        // position that has no bound holder. The 4000-pixel height leaves room for every row these
        // tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    private static View row(HistoryActivity history, int position) {
        // Valid only after waitForRows has laid out the list; an unbound position gives a null
        // holder and a NullPointerException here.
        return ((RecyclerView) history.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static HistoryDetailsActivity openDetails(HistoryActivity history, int position) {
        // Clicking the row itself starts HistoryDetailsActivity, which next returns.
        row(history, position).performClick();
        return next(history, HistoryDetailsActivity.class);
    }

    /**
     * Another user's report is saved first, so a count of exactly two rows shows the list holds
     * only the logged-in user's reports; the rows are expected in the order the two reports were
     * saved.
     */
    @Test
    public void historyListsTheUsersReports() throws Exception {
        String other = otherUser("6606102");
        saveReport(other, false, "1 Other Rd, Perth WA", "02-01-2024");
        String me = loggedIn("6606101").USER_ID;
        String[][] mine = {{"12 George St, Sydney NSW", "14-03-2024"}, {"8 Swanston St, Melbourne VIC", "21-04-2024"}};
        String[] keys = new String[mine.length];
        for (int i = 0; i < mine.length; i++) {
            // The server assigns each incidentKey, so the keys are read back from the saved
            // records to compare with the rows' ids.
            keys[i] = saveReport(me, false, mine[i][0], mine[i][1]).getString("incidentKey");
        }

        HistoryActivity history = openHistory(2);

        for (int i = 0; i < mine.length; i++) {
            View row = row(history, i);
            assertEquals(keys[i], text(row, R.id.tvIncidentID));
            assertEquals(mine[i][0], text(row, R.id.tvLocation));
            assertEquals(mine[i][1], text(row, R.id.tvDate));
        }
    }

    @Test
    public void aUserWithoutReportsSeesTheServersMessageAndOkReturns() throws Exception {
        loggedIn("6606111");
        // Zero rows means openHistory does not wait for a list; the server's message arrives in a
        // dialog, and its OK button finishes the screen.
        HistoryActivity history = openHistory(0);

        waitForDialog("No accident reports found");
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        assertTrue(history.isFinishing());
    }

    @Test
    public void aRowOpensTheReportWithEverySectionAsSavedAndItsTenEditIcons() throws Exception {
        String me = loggedIn("6606121").USER_ID;
        // A "yes" report, so every flag, answer, photo set and the video are filled and can be
        // checked in the details screen.
        JSONObject saved = saveReport(me, true, "12 George St, Sydney NSW", "14-03-2024");

        HistoryDetailsActivity details = openDetails(openHistory(1), 0);

        assertEquals(saved.getString("incidentKey"), text(details, R.id.acciddent_id));
        assertEquals("12 George St, Sydney NSW", text(details, R.id.tvDetailAddress));
        assertEquals("14-03-2024", text(details, R.id.tvDetailDate));
        // The police report's date and time share one view, joined by a newline.
        assertEquals("14-03-2024\n6:10 PM", text(details, R.id.tvDetailPoliceReportedTime));
        // Reads "Yes" because this report was saved with a video id.
        assertEquals("Yes", text(details, R.id.tvDetailVideoUpload));
        // Views with id 0 are skipped, because no single view of the details screen shows those
        // fields.
        for (Object[][] answers : new Object[][][]{ANSWERS, YES_ANSWERS}) {
            for (Object[] answer : answers) {
                if ((Integer) answer[2] != 0) {
                    assertEquals((String) answer[0], answer[1], text(details, (Integer) answer[2]));
                }
            }
        }
        for (Object[] flag : FLAGS) {
            if ((Integer) flag[1] != 0) {
                assertEquals((String) flag[0], "Yes", text(details, (Integer) flag[1]));
            }
        }

        // Edit icons tvEditRecord1 to tvEditRecord10 are looked up by resource name; each must
        // start the EditAccidentForm with the same number and pass the report as the
        // HistoryDetailsModel string extra.
        for (int n = 1; n <= 10; n++) {
            details.findViewById(details.getResources().getIdentifier("tvEditRecord" + n, "id", details.getPackageName())).performClick();
            // getNextStartedActivity removes the intent from the queue, so each pass sees only the
            // activity its own click started.
            Intent edit = shadowOf(details).getNextStartedActivity();
            assertEquals("com.prirelio.cycleaccident._fragment.EditAccidentForm" + n, edit.getComponent().getClassName());
            assertNotNull(edit.getStringExtra("HistoryDetailsModel"));
        }
        // The photo sets reach the edit screens as the server's URLs, each serving the photo uploaded.
        AccidentFormDetailsData data = AccidentFormDetailsData.getInstance();
        // Each entry's key is the server id the photo was uploaded under and its file path is a
        // URL, so downloading it must return exactly the bytes kept in mPhotos; six entries match
        // the six photos saveReport uploaded.
        int photos = 0;
        for (Hashtable<String, MediaPostHolder> set : Arrays.asList(data.getRoadPhotoPost(), data.getTobePost(),
                data.getTobePost1(), data.getTobePost3(), data.getTobePost4())) {
            for (Map.Entry<String, MediaPostHolder> photo : set.entrySet()) {
                assertArrayEquals(photo.getKey(), mPhotos.get(photo.getKey()),
                        download(photo.getValue().getFilePath()));
                photos++;
            }
        }
        assertEquals(6, photos);
        assertEquals(mVideoId, data.getVideoId());
    }

    @Test
    public void aReportWithEveryFlagNoShowsNoInEverySection() throws Exception {
        String me = loggedIn("6606131").USER_ID;
        // A "no" report: every flag "0", no photos, no video, and the answers after a "yes" sent
        // empty.
        saveReport(me, false, "12 George St, Sydney NSW", "14-03-2024");

        HistoryDetailsActivity details = openDetails(openHistory(1), 0);

        for (Object[] flag : FLAGS) {
            if ((Integer) flag[1] != 0) {
                assertEquals((String) flag[0], "No", text(details, (Integer) flag[1]));
            }
        }
        // Reads "No" since the video id was sent empty.
        assertEquals("No", text(details, R.id.tvDetailVideoUpload));
        // Both police date and time were sent empty, so the joined view shows nothing at all, not
        // even the newline.
        assertEquals("", text(details, R.id.tvDetailPoliceReportedTime));
        // Answers sent in every report still appear after a "no".
        assertEquals("Rita Rider", text(details, R.id.tvDetailName));
    }

    @Test
    public void aListOrReportThatCannotBeReadSaysSoAndCloses() throws Exception {
        String me = loggedIn("6606161").USER_ID;
        JSONObject saved = saveReport(me, false, "12 George St, Sydney NSW", "14-03-2024");
        HistoryActivity history = openHistory(1);

        // The response handler is called directly with a SUCCESS status but no report data and
        // "1001" as the second argument; the screen shows its generic error dialog, and OK
        // finishes it.
        history.onResponse(new JSONObject("{\"status\":\"SUCCESS\",\"message\":\"1 accident report(s) found\"}"), "1001");
        waitForDialog(history.getString(R.string.app_error_msg));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(history.isFinishing());

        // Removing the witness field from an otherwise valid saved record is enough for the
        // details screen to fail reading it; it toasts the parse error and finishes.
        saved.remove("witness");
        HistoryDetailsActivity details = Robolectric.buildActivity(HistoryDetailsActivity.class,
                new Intent().putExtra("HistoryDetailsModel", saved.toString())).setup().get();
        assertEquals(details.getString(R.string.parse_error), toast());
        assertTrue(details.isFinishing());
    }

    @Test
    public void deleteAsksFirstNoKeepsTheReportYesDeletesItAndReloads() throws Exception {
        String me = loggedIn("6606141").USER_ID;
        JSONObject first = saveReport(me, false, "12 George St, Sydney NSW", "14-03-2024");
        JSONObject second = saveReport(me, false, "8 Swanston St, Melbourne VIC", "21-04-2024");
        HistoryActivity history = openHistory(2);

        // Rows follow save order, so row 0 is the first report.
        row(history, 0).findViewById(R.id.ivDelete).performClick();
        AlertDialog ask = waitForDialog(history.getString(R.string.delete_record));
        // The negative answer only closes the question; the server still holds both reports.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        assertEquals(2, reportsOf(me).length());

        row(history, 0).findViewById(R.id.ivDelete).performClick();
        waitForDialog(history.getString(R.string.delete_record));
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        // The server's message names the deleted report's key, and the list then reloads to its
        // one remaining row, the second report.
        waitForDialog("Accident report " + first.getString("incidentKey") + " deleted");
        waitForRows(history, 1);
        assertEquals(second.getString("incidentKey"), text(row(history, 0), R.id.tvIncidentID));
        assertEquals(1, reportsOf(me).length());
    }

    @Test
    public void deletingAnotherUsersReportIsRefusedAndKeepsIt() throws Exception {
        String owner = loggedIn("6606151").USER_ID;
        saveReport(owner, false, "12 George St, Sydney NSW", "14-03-2024");
        // The list is loaded while the owner is logged in, so the row exists before the session
        // changes.
        HistoryActivity history = openHistory(1);
        // The delete goes out under another user's id (the session now holds another account).
        LoginInformation.getInstance().USER_ID = otherUser("6606152");

        row(history, 0).findViewById(R.id.ivDelete).performClick();
        waitForDialog(history.getString(R.string.delete_record));
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        // The server refuses with its message, and the owner's count of reports stays at one.
        waitForDialog("No such accident report of yours");
        assertEquals(1, reportsOf(owner).length());
    }
}
