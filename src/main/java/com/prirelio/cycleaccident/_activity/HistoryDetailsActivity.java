/*
 * Shows one saved accident record and lets the user reopen any of its ten sections for editing.
 * onCreate reads the record as a JSON string from the launching intent's "HistoryDetailsModel"
 * extra, parses it with Gson into a HistoryDetailsModel, and writes its values into the layout's
 * text views, turning flag strings into Yes or No. Each of the ten edit buttons goes through
 * onClick to openActivityIntent and then updatePreferenceValue. That method copies the whole
 * record and its media lists into the AccidentFormDetailsData instance, then starts the chosen
 * edit screen with the same JSON extra. The listeners are attached only after every display step
 * succeeds, so historyDetailsModel is always set before any click reaches updatePreferenceValue.
 */
package com.prirelio.cycleaccident._activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prirelio.cycleaccident.R;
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
import com.prirelio.cycleaccident._property.Utills;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.HistoryDetailsModel;
import com.prirelio.cycleaccident.model.MediaPostHolder;

import java.util.Hashtable;

/**
 * The activity is itself the click listener for all ten edit buttons, so onClick tells them apart
 * only by view ID.
 */
public class HistoryDetailsActivity extends Activity implements View.OnClickListener {
    /**
     * Parsed record. It stays null until onCreate parses the extra, and updatePreferenceValue
     * reads it again on every edit click.
     */
    HistoryDetailsModel historyDetailsModel;
    /**
     * Fetched once in onCreate. updatePreferenceValue writes every record field and media table
     * into it before starting an edit screen.
     */
    private AccidentFormDetailsData mAccidentFormDetailsData;
    String myJson;
    /**
     * Media tables keyed by image ID, each value a MediaPostHolder tagged "image". They are
     * fields, not locals, so they live as long as the activity and a second edit click puts into
     * the same tables. A repeated ID replaces the earlier entry instead of adding one. Hashtable
     * also rejects null keys and values, so an image with a null ID makes the put throw
     * NullPointerException.
     */
    private Hashtable<String, MediaPostHolder> tobePost = new Hashtable<String, MediaPostHolder>();
    private Hashtable<String, MediaPostHolder> tobePost1 = new Hashtable<String, MediaPostHolder>();
    private Hashtable<String, MediaPostHolder> tobePost2 = new Hashtable<String, MediaPostHolder>();
    private Hashtable<String, MediaPostHolder> tobePost3 = new Hashtable<String, MediaPostHolder>();
    private Hashtable<String, MediaPostHolder> tobePost4 = new Hashtable<String, MediaPostHolder>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws. Together with
        // the fullscreen flag set next, the screen shows with no title bar and no status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.history_details_screen);
        Gson gson = new Gson();
        // Everything up to the edit-button listeners sits in one try block. If any step throws,
        // the record cannot be shown or edited, so the screen says so and closes.
        try {


            // The instance is taken before parsing but is only used on the click path. The video
            // ID at the end of updatePreferenceValue goes through getInstance() again instead of
            // this field.
            mAccidentFormDetailsData = AccidentFormDetailsData.getInstance();

            // The record arrives as a JSON string, not a parcelable. A missing extra leaves the
            // model null and malformed JSON makes Gson throw. In both cases the first failing step
            // lands in the catch below.
            historyDetailsModel = gson.fromJson(getIntent().getStringExtra("HistoryDetailsModel"),HistoryDetailsModel.class);
            /*Step 1*/
            ((TextView) findViewById(R.id.tvDetailAddress)).setText(historyDetailsModel.getAddress());
            ((TextView) findViewById(R.id.tvDetailDate)).setText(Utills.changeDateFormat(historyDetailsModel.getAccident_date()));
            ((TextView) findViewById(R.id.tvDetailTime)).setText(historyDetailsModel.getAccident_time());
            ((TextView) findViewById(R.id.acciddent_id)).setText(historyDetailsModel.getIncidentKey());

            // Flags arrive as strings. Exactly "0" shows No, and any other value, such as "1" or
            // "2", shows Yes. A null flag makes equals throw NullPointerException, which the catch
            // turns into the error toast and finish.
            if (historyDetailsModel.getDamage_bike().equals("0"))
                ((TextView) findViewById(R.id.tvDetailDamageBike)).setText("No");
            else
                ((TextView) findViewById(R.id.tvDetailDamageBike)).setText("Yes");

            if (historyDetailsModel.getUser_injured().equals("0"))
                ((TextView) findViewById(R.id.tvDetailInjured)).setText("No");
            else
                ((TextView) findViewById(R.id.tvDetailInjured)).setText("Yes");

            if (historyDetailsModel.getIs_damage_bike().equals("0"))
                ((TextView) findViewById(R.id.tvDetailDamageBikePic)).setText("No");
            else
                ((TextView) findViewById(R.id.tvDetailDamageBikePic)).setText("Yes");

            if (historyDetailsModel.getIs_user_injured().equals("0"))
                ((TextView) findViewById(R.id.tvDetailInjuryPic)).setText("No");
            else
                ((TextView) findViewById(R.id.tvDetailInjuryPic)).setText("Yes");

            if (historyDetailsModel.getOther_vehicle().equals("0"))
                ((TextView) findViewById(R.id.tvDetailInvolvedVehicle)).setText("No");
            else
                ((TextView) findViewById(R.id.tvDetailInvolvedVehicle)).setText("Yes");
            if (historyDetailsModel.getAnother_witness().equals("0"))
                ((TextView) findViewById(R.id.tvDetailAnotherWitness)).setText("No");
            else
                ((TextView) findViewById(R.id.tvDetailAnotherWitness)).setText("Yes");

            if (historyDetailsModel.getWitness().equals("0"))
                ((TextView) findViewById(R.id.tvDetailWitness)).setText("No");
            else
                ((TextView) findViewById(R.id.tvDetailWitness)).setText("Yes");

            // The licence-image, plate-image and registration flags use the same rule: only "0"
            // means No.
            if (historyDetailsModel.getIs_other_vech_liscence_img().equals("0"))
                ((TextView) findViewById(R.id.tvDetailOtherLicensePic)).setText("No");
            else
                ((TextView) findViewById(R.id.tvDetailOtherLicensePic)).setText("Yes");

            if (historyDetailsModel.getIs_other_vech_no_plate().equals("0"))
                ((TextView) findViewById(R.id.tvDetailNumberPlatePic)).setText("No");
            else
                ((TextView) findViewById(R.id.tvDetailNumberPlatePic)).setText("Yes");

            if (historyDetailsModel.getOther_vehicle_registration().equals("0"))
                ((TextView) findViewById(R.id.tvDetailOthersVehicle)).setText("No");
            else
                ((TextView) findViewById(R.id.tvDetailOthersVehicle)).setText("Yes");

            // Video counts as uploaded only when the list has an entry and that first entry's URL
            // is non-empty. An entry whose URL is "" still shows No. The size check comes first,
            // so get(0) is never reached on an empty list. Later entries in the list are not
            // looked at.
            if (historyDetailsModel.getVideo().size() > 0 && (historyDetailsModel.getVideo().get(0).getVideourl().length() > 0))
                ((TextView) findViewById(R.id.tvDetailVideoUpload)).setText("Yes");
            else
                ((TextView) findViewById(R.id.tvDetailVideoUpload)).setText("No");

            // Only whether an other-driver phone exists is shown here. The number itself is never
            // displayed and is copied only in updatePreferenceValue.
            if (historyDetailsModel.getIs_other_driver_phone().equals("0"))
                ((TextView) findViewById(R.id.tvDetailOtherPhoneNo)).setText("No");
            else
                ((TextView) findViewById(R.id.tvDetailOtherPhoneNo)).setText("Yes");

            /*Step 2*/
            ((TextView) findViewById(R.id.tvDetailWeather)).setText(historyDetailsModel.getWeather());
            ((TextView) findViewById(R.id.tvIncidentOccurred)).setText(historyDetailsModel.getIncident_occured_id());
            ((TextView) findViewById(R.id.tvVehicalRegistered)).setText(historyDetailsModel.getIncident_state_id());
            ((TextView) findViewById(R.id.tvDetailType)).setText(historyDetailsModel.getIncident_type_id());
            ((TextView) findViewById(R.id.tvIncidentDescription)).setText(historyDetailsModel.getIncident_desc());

            /*Step 3*/
            ((TextView) findViewById(R.id.tvIncidentOccurred)).setText(historyDetailsModel.getIncident_occured_id());


            /*Step 4*/

            if (historyDetailsModel.getIncidentReport().equals("1"))
                ((TextView) findViewById(R.id.tvDetailPoliceReportedTime)).setText(Utills.changeDateFormat(historyDetailsModel.getPolice_reported_date()) + "\n" + historyDetailsModel.getPolice_reported_time());
            else
                ((TextView) findViewById(R.id.tvDetailPoliceReportedTime)).setText("");
            ((TextView) findViewById(R.id.tvDetailPoliceStation)).setText(historyDetailsModel.getPolice_station());
            ((TextView) findViewById(R.id.tvDetailPoliceOfficer)).setText(historyDetailsModel.getPolice_officer());
            ((TextView) findViewById(R.id.tvDetailPoliceReportNo)).setText(historyDetailsModel.getPolice_reported_number());
            ((TextView) findViewById(R.id.tvDetailPoliceOfficerComment)).setText(historyDetailsModel.getPolice_officer_comment());

            /*Step 5*/
            ((TextView) findViewById(R.id.tvDetailName)).setText(historyDetailsModel.getUser_name());
            ((TextView) findViewById(R.id.tvDetailPhoneNo)).setText(historyDetailsModel.getUser_phone());
            ((TextView) findViewById(R.id.tvDetailEmailId)).setText(historyDetailsModel.getUser_email());
            ((TextView) findViewById(R.id.tvDetailOtherPartyName)).setText(historyDetailsModel.getOther_vehicle_name());
            ((TextView) findViewById(R.id.tvDetailOtherVehicleRegNo)).setText(historyDetailsModel.getRegistration_number());
            ((TextView) findViewById(R.id.tvDetailWitnessName)).setText(historyDetailsModel.getWitness_name());
            ((TextView) findViewById(R.id.tvDetailWitnessPhoneNo)).setText(historyDetailsModel.getWitness_phone());
            ((TextView) findViewById(R.id.tvDetailWitnessEmail)).setText(historyDetailsModel.getWitness_email());
            ((TextView) findViewById(R.id.tvAnotherDetailWitnessName)).setText(historyDetailsModel.getAnother_witness_name());
            ((TextView) findViewById(R.id.tvAnotherDetailWitnessPhoneNo)).setText(historyDetailsModel.getAnother_witness_phone());
            ((TextView) findViewById(R.id.tvAnotherDetailWitnessEmail)).setText(historyDetailsModel.getAnother_witness_email());

            ((ImageView) findViewById(R.id.tvEditRecord1)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.tvEditRecord2)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.tvEditRecord3)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.tvEditRecord4)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.tvEditRecord5)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.tvEditRecord6)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.tvEditRecord7)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.tvEditRecord8)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.tvEditRecord9)).setOnClickListener(this);

            ((ImageView) findViewById(R.id.tvEditRecord10)).setOnClickListener(this);
        } catch (Exception ex) {
            // The trace goes to the log and the toast shows the parse_error string. By this point
            // some views may already be filled, but none of the edit buttons has a listener.
            ex.printStackTrace();
            Toast.makeText(this, R.string.parse_error, Toast.LENGTH_SHORT).show();
            // Closing the activity keeps the user from seeing a partly filled record whose edit
            // buttons would do nothing.
            finish();

        }


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Button N builds an explicit intent for EditAccidentFormN; for example, tvEditRecord3
        // opens EditAccidentForm3. A view ID not listed here falls through and nothing happens.
        switch (id) {
            case R.id.tvEditRecord1:
                Intent intentEditAccidentForm1 = new Intent(this, EditAccidentForm1.class);
                // The intent is not started here. It is handed on so the record can be copied into
                // the shared form data first.
                openActivityIntent(intentEditAccidentForm1);
                // here we open activity
                break;

            case R.id.tvEditRecord2:
                Intent intentEditAccidentForm2 = new Intent(this, EditAccidentForm2.class);
                // here we open activity
                openActivityIntent(intentEditAccidentForm2);
                break;

            case R.id.tvEditRecord3:
                Intent intentEditAccidentForm3 = new Intent(this, EditAccidentForm3.class);
                // here we open activity
                openActivityIntent(intentEditAccidentForm3);
                break;

            case R.id.tvEditRecord4:
                Intent intentEditAccidentForm4 = new Intent(this, EditAccidentForm4.class);
                // here we open activity
                openActivityIntent(intentEditAccidentForm4);
                break;

            case R.id.tvEditRecord5:
                Intent intentEditAccidentForm5 = new Intent(this, EditAccidentForm5.class);
                // here we open activity
                openActivityIntent(intentEditAccidentForm5);
                break;

            case R.id.tvEditRecord6:
                Intent intentEditAccidentForm6 = new Intent(this, EditAccidentForm6.class);
                // here we open activity
                openActivityIntent(intentEditAccidentForm6);
                break;

            case R.id.tvEditRecord7:
                Intent intentEditAccidentForm7 = new Intent(this, EditAccidentForm7.class);
                // here we open activity
                openActivityIntent(intentEditAccidentForm7);
                break;
            case R.id.tvEditRecord8:
                Intent intentEditAccidentForm8 = new Intent(this, EditAccidentForm8.class);
                // here we open activity
                openActivityIntent(intentEditAccidentForm8);
                break;
            case R.id.tvEditRecord9:
                Intent intentEditAccidentForm9 = new Intent(this, EditAccidentForm9.class);
                // here we open activity
                openActivityIntent(intentEditAccidentForm9);
                break;
            case R.id.tvEditRecord10:
                Intent intentEditAccidentForm10 = new Intent(this, EditAccidentForm10.class);
                // here we open activity
                openActivityIntent(intentEditAccidentForm10);
                break;
        }
    }

    /**
     * Thin wrapper that all ten buttons pass through. Anything that must happen before every edit
     * screen opens belongs in updatePreferenceValue, which is also where startActivity is called.
     */
    private void openActivityIntent(Intent activityIntent) {
        updatePreferenceValue(activityIntent);

    }

    /**
     * Copies the record field by field into mAccidentFormDetailsData, builds the media tables,
     * forwards the original JSON and then starts the edit screen. Getter results are passed
     * through as they are, so flags stay "0"/"1" strings and dates and times keep their raw form.
     * This runs outside the try block in onCreate, so an exception here is not caught by this
     * class.
     */
    private void updatePreferenceValue(Intent activityIntent) {
        mAccidentFormDetailsData.setIsPhotoOfRoadType(historyDetailsModel.getIs_accedent_image());
        mAccidentFormDetailsData.setIncidentRoadOccurredId(historyDetailsModel.getIncident_occured_id());
        mAccidentFormDetailsData.setIncidentStateId(historyDetailsModel.getIncident_state_id());
        mAccidentFormDetailsData.setIncidentTypeId(historyDetailsModel.getIncident_type_id());
        mAccidentFormDetailsData.setIncidentDesc(historyDetailsModel.getIncident_desc());
        mAccidentFormDetailsData.setIsPhotoOfRoadType(historyDetailsModel.getIs_accedent_image());


        // Latitude, longitude and the location_map flag are copied alongside the address text,
        // although onCreate displays none of the three.
        mAccidentFormDetailsData.setLatitutde(historyDetailsModel.getLatitude());
        mAccidentFormDetailsData.setLongitude(historyDetailsModel.getLongitude());


        mAccidentFormDetailsData.setAddress(historyDetailsModel.getAddress());
        mAccidentFormDetailsData.setIsCurrentLocation(historyDetailsModel.getLocation_map());

        // Raw accident_date, not the reformatted text shown in tvDetailDate.
        mAccidentFormDetailsData.setDateOfAccident(historyDetailsModel.getAccident_date());

        mAccidentFormDetailsData.setTimeOfAccident(historyDetailsModel.getAccident_time());
        mAccidentFormDetailsData.setIsWasBikeDamage(historyDetailsModel.getDamage_bike());
        mAccidentFormDetailsData.setIsWasInjured(historyDetailsModel.getUser_injured());
        mAccidentFormDetailsData.setIsPhotoOfBikeDamage(historyDetailsModel.getIs_damage_bike());
        mAccidentFormDetailsData.setIsPhotoOfInjuries(historyDetailsModel.getIs_user_injured());
        mAccidentFormDetailsData.setWeather(historyDetailsModel.getWeather());

        /*Step 5*/
        mAccidentFormDetailsData.setYourName(historyDetailsModel.getUser_name());
        mAccidentFormDetailsData.setYourPhoneNo(historyDetailsModel.getUser_phone());
        mAccidentFormDetailsData.setYourEmail(historyDetailsModel.getUser_email());
        mAccidentFormDetailsData.setIsInvolvesOtherInAccident(historyDetailsModel.getOther_vehicle());
        // The other party's name is stored through setOtherCyclistName. The other driver's phone
        // number copied next is never shown on this screen.
        mAccidentFormDetailsData.setOtherCyclistName(historyDetailsModel.getOther_vehicle_name());

        mAccidentFormDetailsData.setOtherDriverPhoneNumber(historyDetailsModel.getOther_driver_phone());
        mAccidentFormDetailsData.setIsOtherPartyRegisterVehicle(historyDetailsModel.getOther_vehicle_registration());
        mAccidentFormDetailsData.setOtherPartyRegistrationNumber(historyDetailsModel.getRegistration_number());
        mAccidentFormDetailsData.setIsAnyWitness(historyDetailsModel.getWitness());
        mAccidentFormDetailsData.setFirstWitnessName(historyDetailsModel.getWitness_name());
        mAccidentFormDetailsData.setFirstWitnessEmail(historyDetailsModel.getWitness_email());

        mAccidentFormDetailsData.setFirstWitnessNumber(historyDetailsModel.getWitness_phone());
        mAccidentFormDetailsData.setIsAnyOtherWitnness(historyDetailsModel.getAnother_witness());
        mAccidentFormDetailsData.setSecondWitnessName(historyDetailsModel.getAnother_witness_name());
        mAccidentFormDetailsData.setSecondWitnessEmail(historyDetailsModel.getAnother_witness_email());
        mAccidentFormDetailsData.setSecondWitnessNumber(historyDetailsModel.getAnother_witness_phone());


        /*Step 8*/

        mAccidentFormDetailsData.setIsOtherVechLiscenceImg(historyDetailsModel.getIs_other_vech_liscence_img());
        mAccidentFormDetailsData.setIsOtherVechNoPlateImg(historyDetailsModel.getIs_other_vech_no_plate());
        mAccidentFormDetailsData.setIsOtherDriverPhoneNumber(historyDetailsModel.getIs_other_driver_phone());
        // The witness and other-witness phone and email flags are copied here, although onCreate
        // displays none of them.
        mAccidentFormDetailsData.setIsWitnessesPhone(historyDetailsModel.getIs_witnesses_phone());
        mAccidentFormDetailsData.setIsWitnessesEmail(historyDetailsModel.getIs_witnesses_email());
        mAccidentFormDetailsData.setIsOtherWitnessesEmail(historyDetailsModel.getIs_other_witnesses_email());
        mAccidentFormDetailsData.setIsOtherWitnessesPhone(historyDetailsModel.getIs_other_witnesses_phone());




        // incidentReport is copied raw. onCreate shows police date and time only when it is
        // exactly "1". Even so, the police date, time and other police fields are copied here
        // whatever the flag holds.
        mAccidentFormDetailsData.setIsIncidentReported(historyDetailsModel.getIncidentReport());
        mAccidentFormDetailsData.setPoliceReportedDate(historyDetailsModel.getPolice_reported_date());
        mAccidentFormDetailsData.setPoliceReportedTime(historyDetailsModel.getPolice_reported_time());
        mAccidentFormDetailsData.setPoliceOfficerName(historyDetailsModel.getPolice_officer());
        mAccidentFormDetailsData.setPoliceStationName(historyDetailsModel.getPolice_station());
        mAccidentFormDetailsData.setPoliceReportNumber(historyDetailsModel.getPolice_reported_number());
        mAccidentFormDetailsData.setOfficerComment(historyDetailsModel.getPolice_officer_comment());
        // With no video, the video ID is cleared, so it does not keep a record opened earlier.
        if (historyDetailsModel.getVideo().size() > 0) {
            // Only the first video's ID is kept; any further entries in the list are ignored.
            AccidentFormDetailsData.getInstance().setVideoId(historyDetailsModel.getVideo().get(0).getID());
        } else {
            AccidentFormDetailsData.getInstance().setVideoId("");
        }

        // The record's own ID is stored too. Unlike the incident key shown in acciddent_id, it
        // does not appear on this screen.
        mAccidentFormDetailsData.setId(historyDetailsModel.getId());


        /*Post Image Array*/

        for (int i = 0; i <historyDetailsModel.getIncident_occured_image().size(); i++)
            tobePost.put(historyDetailsModel.getIncident_occured_image().get(i).getID(), new MediaPostHolder(historyDetailsModel.getIncident_occured_image().get(i).getImage(), "image"));


        // Like the road images above, every bike-damage entry is added, and so is every injury
        // entry below. The licence and number-plate lists further down contribute only their first
        // entry.
        for (int i = 0; i < historyDetailsModel.getBike_damage_image().size(); i++)
            tobePost1.put(historyDetailsModel.getBike_damage_image().get(i).getID(), new MediaPostHolder(historyDetailsModel.getBike_damage_image().get(i).getImage(), "image"));


        for (int i = 0; i < historyDetailsModel.getUser_damage_image().size(); i++)
            tobePost2.put(historyDetailsModel.getUser_damage_image().get(i).getID(), new MediaPostHolder(historyDetailsModel.getUser_damage_image().get(i).getImage(), "image"));

        // The size check guards get(0). An empty list adds nothing, so tobePost3 keeps whatever an
        // earlier click in this activity put there.
        if (historyDetailsModel.getOther_vech_liscence_img().size() > 0)
            tobePost3.put(historyDetailsModel.getOther_vech_liscence_img().get(0).getID(), new MediaPostHolder(historyDetailsModel.getOther_vech_liscence_img().get(0).getImage(), "image"));

        if (historyDetailsModel.getOther_vech_no_plate_image().size() > 0)
            tobePost4.put(historyDetailsModel.getOther_vech_no_plate_image().get(0).getID(), new MediaPostHolder(historyDetailsModel.getOther_vech_no_plate_image().get(0).getImage(), "image"));

        // The suffixes shift at handover: tobePost goes to setRoadPhotoPost, tobePost1 to
        // setTobePost and tobePost2 to setTobePost1. tobePost3 and tobePost4 keep their numbers.
        // Changing one list means matching both the field and the setter.
        mAccidentFormDetailsData.setRoadPhotoPost(tobePost);
        mAccidentFormDetailsData.setTobePost(tobePost1);
        mAccidentFormDetailsData.setTobePost1(tobePost2);
        mAccidentFormDetailsData.setTobePost3(tobePost3);
        mAccidentFormDetailsData.setTobePost4(tobePost4);
        // The original JSON string is forwarded, not a re-serialised model, under the same key
        // this activity read. The edit screen therefore receives exactly the text this screen was
        // given.
        activityIntent.putExtra("HistoryDetailsModel", getIntent().getStringExtra("HistoryDetailsModel"));

         // Started only after all copying is done, so mAccidentFormDetailsData already holds this
         // record and its media tables when the new screen is launched.
         startActivity(activityIntent);
    }


}
