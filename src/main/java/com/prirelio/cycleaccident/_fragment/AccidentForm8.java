/*
 * Collects a second witness's details on the last accident form step, then uploads the queued
 * photos group by group and submits the whole report held in the shared AccidentFormDetailsData
 * singleton. onClick validates the fields, resets the id buffers and counters, and starts the
 * first group whose flag is "1", in the order bike damage, injuries, licence, number plate, road.
 * Each group goes out as one PostApiEngine multipart request whose per-file replies come back to
 * onSuccess tagged with that group's request type. When the shared counter reaches the group's
 * queued size, the ids are joined into a comma string and the next flagged group starts, or
 * hitAccidentFormDetails posts the form. The form's JSON reply goes through onResponse to
 * responseParser, which shows a thank-you dialog or the server message.
 */
package com.prirelio.cycleaccident._fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._httpengine.PostApiEngine;
import com.prirelio.cycleaccident._init.MultipartDataPostResponse;
import com.prirelio.cycleaccident._init.RequestResponse;
import com.prirelio.cycleaccident._property.AlertDialogView;
import com.prirelio.cycleaccident._property.Const;
import com.prirelio.cycleaccident._property.RequestType;
import com.prirelio.cycleaccident._user.LoginInformation;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.MediaPostHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both listener interfaces that PostApiEngine is given. Upload replies are handled in
 * onSuccess and onFail, matched by the upload request types. The form submission reply is handled
 * in onResponse and onErrorResponse, matched by REQUEST_ACCIDENT_DETAILS.
 */
public class AccidentForm8 extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,RequestResponse,MultipartDataPostResponse {
    /**
     * Root of the inflated accident_form8 layout; the three witness fields are looked up from it
     * once in onCreateView.
     */
    private View mView;
    /**
     * The three second witness fields start disabled and are enabled only when "yes" is chosen for
     * another witness; validateView reads their trimmed text.
     */
    private EditText mNameEt;
    private EditText mPhoneNumberEt;
    private EditText mEmailEt;
    /**
     * Singleton shared with the earlier form steps. It supplies the photo queues, the photo flags
     * and every submitted field, and it is cleared only from the thank-you dialog's OK button.
     */
    private AccidentFormDetailsData mAccidentFormDetailsData;
    /**
     * Holds the last result of getOutputMediaFile; it first points at the folder and is then
     * replaced by the file inside it.
     */
    private File mediaFile;
    /**
     * One counter serves all five upload groups because they run strictly one after another. Each
     * MultiPost method resets it to 0 and each successful reply adds 1. For example, with 3 bike
     * photos the counter goes 1, 2, 3, and at 3 it equals imagePostSize, so the next group starts
     * and resets it.
     */
    private int imageCounter;
    /**
     * Size of the bike damage queue, getTobePost.
     */
    private int imagePostSize = 0; //Number of images to upload, the listener waits until this many responses have arrived
    /**
     * Size of the injuries queue, getTobePost1.
     */
    private int imagePostSize1 = 0; //Number of images to upload, the listener waits until this many responses have arrived
    /**
     * Size of the licence queue, getTobePost3, checked in the REQUEST_UPLOAD_LIC_IMGS branch.
     */
    private int imagePostSize2 = 0; //Number of images to upload, the listener waits until this many responses have arrived
    /**
     * Size of the number plate queue, getTobePost4, checked in the REQUEST_UPLOAD_NUMBER_IMG
     * branch.
     */
    private int imagePostSize3 = 0; //Number of images to upload, the listener waits until this many responses have arrived
    /**
     * Size of the road photo queue, getRoadPhotoPost, checked in the REQUEST_ROAD_CONDITION_IMG
     * branch.
     */
    private int imagePostSize4 = 0; //Number of images to upload, the listener waits until this many responses have arrived
    /**
     * Comma-joined server ids for each group, such as "12,15,20", in the order bike, injuries,
     * licence, number plate, road. They are passed to hitAccidentFormDetails in that same position
     * order, and an empty string means the group sent nothing.
     */
    private String imageArray,imageArray1,imageArray2,imageArray3,imageArray4;
    /**
     * Built once in onCreateView for an image file; its path is passed as the path argument of
     * every upload request, and "" is used in its place when it is null.
     */
    private Uri fileUri;
    private HashMap<String,MediaPostHolder> tobePost;
    /**
     * Ids returned by the server for each group, appended in the order the replies arrive; the
     * numeric suffix matches the imageArray with the same suffix.
     */
    private ArrayList<String> server_image_id;
    private ArrayList<String> server_image_id1;
    private ArrayList<String> server_image_id2;
    private ArrayList<String> server_image_id3;
    private ArrayList<String> server_image_id4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, as onCreateView requires;
        // the fragment manager adds the returned view itself.
        mView = inflater.inflate(R.layout.accident_form8, container, false);
        // The next button leads to onClick; the radio group toggles the witness fields through
        // onCheckedChanged.
        mView.findViewById(R.id.form8_next_bt).setOnClickListener(this);
        ((RadioGroup) mView.findViewById(R.id.from8_any_other_witness_rg)).setOnCheckedChangeListener(this);

        mNameEt = (EditText) mView.findViewById(R.id.from8_second_witness_name);
        mPhoneNumberEt = (EditText) mView.findViewById(R.id.from8_second_witness_mobile);
        mEmailEt = (EditText) mView.findViewById(R.id.from8_second_witness_email);

        // Disabled until onCheckedChanged receives the "yes" id for another witness.
        mNameEt.setEnabled(false);
        mPhoneNumberEt.setEnabled(false);
        mEmailEt.setEnabled(false);

        // Kept as a field so the upload and submit methods read the same instance the earlier
        // steps filled.
        mAccidentFormDetailsData = AccidentFormDetailsData.getInstance();

        // Created here so the clear calls in onClick and the add calls in onSuccess always have a
        // list to work on.
        server_image_id= new ArrayList<String>();
        server_image_id1= new ArrayList<String>();
        server_image_id2= new ArrayList<String>();
        server_image_id3= new ArrayList<String>();
        server_image_id4= new ArrayList<String>();


        // Type 2 names a timestamped IMG_ jpg; building it also creates the app folder as a side
        // effect of getOutputMediaFile.
        fileUri = getOutputMediaFileUri(2);

        // Start empty, so a report with no photos sends empty id strings; onClick resets all five
        // again before each submit.
        imageArray = "";
        imageArray1 = "";
        imageArray2 = "";
        imageArray3 = "";
        // Phone and email default to "1", so validateView copies the typed phone number and email
        // unless the user later picks "no" for them.
        AccidentFormDetailsData.getInstance().setIsOtherWitnessesPhone("1");
        AccidentFormDetailsData.getInstance().setIsOtherWitnessesEmail("1");
        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.form8_next_bt:
                // When validation fails a toast has already been shown and nothing is uploaded or
                // sent.
                if (validateView()) {
                    // Cleared, with the ids collected so far, so a repeated submit does not reuse
                    // ids uploaded during an earlier attempt.
                    imageArray = "";
                    imageArray1 = "";
                    imageArray2 = "";
                    imageArray3 = "";
                    imageArray4 = "";
                    server_image_id.clear();
                    server_image_id1.clear();
                    server_image_id2.clear();
                    server_image_id3.clear();
                    server_image_id4.clear();



                    // Queue sizes are captured before any upload starts, so each onSuccess branch
                    // knows how many replies to wait for. For example, 2 injury photos give
                    // imagePostSize1 = 2, and that group finishes on its second successful reply.
                    imagePostSize=mAccidentFormDetailsData.getTobePost().size();
                    imagePostSize1=mAccidentFormDetailsData.getTobePost1().size();
                    imagePostSize2=mAccidentFormDetailsData.getTobePost3().size();
                    imagePostSize3=mAccidentFormDetailsData.getTobePost4().size();
                    imagePostSize4=mAccidentFormDetailsData.getRoadPhotoPost().size();

                    // Only the first flagged group is started here; every later group is started
                    // from onSuccess once the group before it is complete, which keeps uploads
                    // sequential and lets one counter serve them all.
                    if(mAccidentFormDetailsData.getIsPhotoOfBikeDamage().equalsIgnoreCase("1")){
                        MultiPostImageBike();
                    }
                    else  if(mAccidentFormDetailsData.getIsPhotoOfInjuries().equalsIgnoreCase("1")) {
                        MultiPostImageEnjured();
                    }
                    else  if(mAccidentFormDetailsData.getIsOtherVechLiscenceImg().equalsIgnoreCase("1")) {
                        MultiPostImageLic();
                    }
                    else  if(mAccidentFormDetailsData.getIsOtherVechNoPlateImg().equalsIgnoreCase("1")) {
                        MultiPostImageNumber();
                    }
                    else  if(mAccidentFormDetailsData.getIsPhotoOfRoadType().equalsIgnoreCase("1")) {
                        MultiPostRaodImage();
                    }
                    else {
                        // No photo flag is "1", so the form is posted at once with all five id
                        // strings empty.
                        hitAccidentFormDetails(imageArray, imageArray1, imageArray2, imageArray3,imageArray4);
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * Uploads every queued bike damage photo in one PostApiEngine call. onSuccess counts one reply
     * per file against imagePostSize, then moves on to the next flagged group.
     */
    public void MultiPostImageBike(){

        // Reset so this group's replies count from zero rather than continuing from an earlier
        // group's total.
        imageCounter = 0;
        // Collect the file paths of the images waiting to be uploaded
        ArrayList<String> mediaPath = new ArrayList<String>();
        // Only the holders' file paths are sent; map keys are ignored, and the file order follows
        // the map's entry iteration.
        Set<Map.Entry<String, MediaPostHolder>> mapSet = mAccidentFormDetailsData.getTobePost().entrySet();
        Iterator<Map.Entry<String, MediaPostHolder>> mapIterator = mapSet.iterator();
        while (mapIterator.hasNext()) {
            Map.Entry<String, MediaPostHolder> mapEntry = mapIterator
                    .next();
            MediaPostHolder value = mapEntry.getValue();


            mediaPath.add(value.getFilePath());


        }


        // Empty parameter table; uploads carry only the files, and the form fields go later in
        // hitAccidentFormDetails.
        Map<String, String> params = new Hashtable<String, String>();
        String path = "";
        if(fileUri != null)
            path = fileUri.getPath().toString();

        // REQUEST_UPLOAD_BIKE_IMG routes every response for these files to the bike branch of
        // onSuccess.
        new PostApiEngine(getActivity(), Const.UPLOAD_IMGS_LIST_URL, mediaPath,"", Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_MULTIPART_MULTIPLE_URL,params, path , this, this,"Uploading Images...",RequestType.REQUEST_UPLOAD_BIKE_IMG);
    }
    /**
     * Uploads the queued injury photos from getTobePost1; it is started from onClick or after the
     * bike group completes in onSuccess.
     */
    public void MultiPostImageEnjured(){

        // Reset so the injuries replies are counted against imagePostSize1 from zero.
        imageCounter = 0;
        // Collect the file paths of the images waiting to be uploaded
        ArrayList<String> mediaPath = new ArrayList<String>();
        Set<Map.Entry<String, MediaPostHolder>> mapSet = mAccidentFormDetailsData.getTobePost1().entrySet();
        Iterator<Map.Entry<String, MediaPostHolder>> mapIterator = mapSet.iterator();
        while (mapIterator.hasNext()) {
            Map.Entry<String, MediaPostHolder> mapEntry = mapIterator
                    .next();
            MediaPostHolder value = mapEntry.getValue();


            mediaPath.add(value.getFilePath());


        }


        Map<String, String> params = new Hashtable<String, String>();
        String path = "";
        if(fileUri != null)
            path = fileUri.getPath().toString();

        // REQUEST_UPLOAD_INJURED_IMGS ties these responses to the injuries branch of onSuccess.
        new PostApiEngine(getActivity(), Const.UPLOAD_IMGS_LIST_URL, mediaPath,"", Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_MULTIPART_MULTIPLE_URL,params, path , this, this,"Uploading Images...",RequestType.REQUEST_UPLOAD_INJURED_IMGS);
    }
    /**
     * Uploads the queued licence photos from getTobePost3; it is reached after the bike and
     * injuries groups, or directly when those flags are not "1".
     */
    public void MultiPostImageLic(){

        // Reset so the licence replies are counted from zero against imagePostSize2, which was
        // taken from the same getTobePost3 queue.
        imageCounter = 0;
        // Collect the file paths of the images waiting to be uploaded
        ArrayList<String> mediaPath = new ArrayList<String>();
        Set<Map.Entry<String, MediaPostHolder>> mapSet = mAccidentFormDetailsData.getTobePost3().entrySet();
        Iterator<Map.Entry<String, MediaPostHolder>> mapIterator = mapSet.iterator();
        while (mapIterator.hasNext()) {
            Map.Entry<String, MediaPostHolder> mapEntry = mapIterator
                    .next();
            MediaPostHolder value = mapEntry.getValue();


            mediaPath.add(value.getFilePath());


        }


        Map<String, String> params = new Hashtable<String, String>();
        String path = "";
        if(fileUri != null)
            path = fileUri.getPath().toString();

        // REQUEST_UPLOAD_LIC_IMGS ties these responses to the licence branch, which is counted
        // against imagePostSize2.
        new PostApiEngine(getActivity(), Const.UPLOAD_IMGS_LIST_URL, mediaPath,"", Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_MULTIPART_MULTIPLE_URL,params, path , this, this,"Uploading Images...",RequestType.REQUEST_UPLOAD_LIC_IMGS);
    }

    /**
     * Uploads the queued number plate photos from getTobePost4; it is the fourth group in the
     * chain.
     */
    public void MultiPostImageNumber(){

        // Reset so the number plate replies are counted from zero against imagePostSize3, which
        // was taken from getTobePost4.
        imageCounter = 0;
        // Collect the file paths of the images waiting to be uploaded
        ArrayList<String> mediaPath = new ArrayList<String>();
        Set<Map.Entry<String, MediaPostHolder>> mapSet = mAccidentFormDetailsData.getTobePost4().entrySet();
        Iterator<Map.Entry<String, MediaPostHolder>> mapIterator = mapSet.iterator();
        while (mapIterator.hasNext()) {
            Map.Entry<String, MediaPostHolder> mapEntry = mapIterator
                    .next();
            MediaPostHolder value = mapEntry.getValue();


            mediaPath.add(value.getFilePath());


        }


        Map<String, String> params = new Hashtable<String, String>();
        String path = "";
        if(fileUri != null)
            path = fileUri.getPath().toString();

        // REQUEST_UPLOAD_NUMBER_IMG ties these responses to the number plate branch, which is
        // counted against imagePostSize3.
        new PostApiEngine(getActivity(), Const.UPLOAD_IMGS_LIST_URL, mediaPath,"", Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_MULTIPART_MULTIPLE_URL,params, path , this, this,"Uploading Images...",RequestType.REQUEST_UPLOAD_NUMBER_IMG);
    }

    /**
     * Uploads the queued road photos from getRoadPhotoPost; it is always the last group, and its
     * completion triggers the form submission.
     */
    public void MultiPostRaodImage(){

        // Reset so the road replies are counted from zero against imagePostSize4.
        imageCounter = 0;
        // Collect the file paths of the images waiting to be uploaded
        ArrayList<String> mediaPath = new ArrayList<String>();
        Set<Map.Entry<String, MediaPostHolder>> mapSet = mAccidentFormDetailsData.getRoadPhotoPost().entrySet();
        Iterator<Map.Entry<String, MediaPostHolder>> mapIterator = mapSet.iterator();
        while (mapIterator.hasNext()) {
            Map.Entry<String, MediaPostHolder> mapEntry = mapIterator
                    .next();
            MediaPostHolder value = mapEntry.getValue();


            mediaPath.add(value.getFilePath());


        }


        Map<String, String> params = new Hashtable<String, String>();
        String path = "";
        if(fileUri != null)
            path = fileUri.getPath().toString();

        // REQUEST_ROAD_CONDITION_IMG ties these responses to the road branch, the final stage
        // before submitting.
        new PostApiEngine(getActivity(), Const.UPLOAD_IMGS_LIST_URL, mediaPath,"", Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_MULTIPART_MULTIPLE_URL,params, path , this, this,"Uploading Images...",RequestType.REQUEST_ROAD_CONDITION_IMG);
    }

    /**
     * Copies the second witness fields into the singleton before checking them, so the values are
     * stored even when validation fails. Phone and email are copied only when their flag is "1"
     * and are otherwise stored as "". It returns true when the answer is "1" and a name is
     * present, or when the answer is anything else non-empty. For example, "yes" with the name "
     * " trims to "", so it shows the name toast and returns false.
     */
    private boolean validateView() {
        boolean isValid = false;
        AccidentFormDetailsData.getInstance().setSecondWitnessName(mNameEt.getText().toString().trim());
        if (AccidentFormDetailsData.getInstance().getIsOtherWitnessesPhone().equalsIgnoreCase("1")) {
            AccidentFormDetailsData.getInstance().setSecondWitnessNumber(mPhoneNumberEt.getText().toString().trim());
        } else {
            AccidentFormDetailsData.getInstance().setSecondWitnessNumber("");
        }

        if (AccidentFormDetailsData.getInstance().getIsOtherWitnessesEmail().equalsIgnoreCase("1")) {
            AccidentFormDetailsData.getInstance().setSecondWitnessEmail(mEmailEt.getText().toString().trim());
        } else {
            AccidentFormDetailsData.getInstance().setSecondWitnessEmail("");
        }

        // An empty answer means neither radio button has been chosen yet.
        if (AccidentFormDetailsData.getInstance().getIsAnyOtherWitnness() != null
                    && AccidentFormDetailsData.getInstance().getIsAnyOtherWitnness().length() <= 0) {
            Toast.makeText(getActivity(), "Please select another witness radio button yes/no.", Toast.LENGTH_SHORT).show();
        } else if (AccidentFormDetailsData.getInstance().getIsAnyOtherWitnness().equalsIgnoreCase("1")){
            if (AccidentFormDetailsData.getInstance().getSecondWitnessName() != null
                    && AccidentFormDetailsData.getInstance().getSecondWitnessName().length() <= 0) {
                Toast.makeText(getActivity(), "Please fill witness name.", Toast.LENGTH_SHORT).show();
            }else
                isValid = true;
        }
        else {
            AccidentFormDetailsData.getInstance().setSecondWitnessName("");
            AccidentFormDetailsData.getInstance().setSecondWitnessNumber("");
            AccidentFormDetailsData.getInstance().setSecondWitnessEmail("");
            isValid = true;
        }
        return isValid;
    }

    /**
     * Stores the selected yes/no answer and enables or shows the matching fields.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        // Each case stores its answer as "1" or "0" in the singleton, where validateView and
        // hitAccidentFormDetails read it.
        switch (id) {
            // "Yes" enables all three fields; "no" disables them, and validateView then blanks the
            // stored values.
            case R.id.from8_any_other_witness_yes_rb:
                AccidentFormDetailsData.getInstance().setIsAnyOtherWitnness(
                        "1");
                mNameEt.setEnabled(true);
                mPhoneNumberEt.setEnabled(true);
                mEmailEt.setEnabled(true);
                break;
            case R.id.from8_any_other_witness_no_rb:
                AccidentFormDetailsData.getInstance().setIsAnyOtherWitnness(
                        "0");
                mNameEt.setEnabled(false);
                mPhoneNumberEt.setEnabled(false);
                mEmailEt.setEnabled(false);
                break;
            // Choosing "no" for phone hides and disables the field and sets the flag to "0", so
            // validateView stores "" as the number.
            case R.id.from8_first_witness_mobile_yes_rb:
                AccidentFormDetailsData.getInstance().setIsOtherWitnessesPhone(
                        "1");
                mPhoneNumberEt.setVisibility(View.VISIBLE);
                mPhoneNumberEt.setEnabled(true);
                break;
            case R.id.from8_first_witness_mobile_no_rb:
                AccidentFormDetailsData.getInstance().setIsOtherWitnessesPhone(
                        "0");
                mPhoneNumberEt.setVisibility(View.GONE);
                mPhoneNumberEt.setEnabled(false);
                break;
            // The email cases follow the phone cases; with "0", validateView stores "" as the
            // email.
            case R.id.from8_first_witness_email_yes_rb:

                AccidentFormDetailsData.getInstance().setIsOtherWitnessesEmail(
                        "1");
                mEmailEt.setVisibility(View.VISIBLE);
                mEmailEt.setEnabled(true);
                break;
            case R.id.from8_first_witness_email_no_rb:
                AccidentFormDetailsData.getInstance().setIsOtherWitnessesEmail(
                        "0");
                mEmailEt.setVisibility(View.GONE);
                mEmailEt.setEnabled(false);
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError, String requestType) {
        // Same instanceof order as onFail. NoConnectionError is a NetworkError, so the first
        // branch leaves it to its own. Other VolleyError types show nothing.
        if (volleyError instanceof NetworkError && !(volleyError instanceof NoConnectionError)) {
            // The toast uses getActivity as its context, so it relies on the fragment still being
            // attached when the error arrives.
            Toast.makeText(getActivity(), R.string.network_error,
                    Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof ServerError) {
            Toast.makeText(getActivity(), R.string.server_error,
                    Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof AuthFailureError) {
            Toast.makeText(getActivity(), R.string.auth_failure_error,
                    Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof ParseError) {
            Toast.makeText(getActivity(), R.string.parse_error,
                    Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof NoConnectionError) {
            Toast.makeText(getActivity(), R.string.no_connection_error,
                    Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof TimeoutError) {
            Toast.makeText(getActivity(), R.string.timeout_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * JSON replies are the only kind handled, and responseParser acts only on
     * REQUEST_ACCIDENT_DETAILS.
     */
    @Override
    public void onResponse(JSONObject response, String requestType) {
        responseParser(response, requestType);
    }

    /**
     * String replies are ignored; only the JSON form reaches responseParser.
     */
    @Override
    public void onResponse(String response, String requestType) {

    }

    /**
     * Array replies are ignored in the same way.
     */
    @Override
    public void onResponse(JSONArray response, String requestType) {

    }

    /**
     * Builds the same request as MultiPostImageBike from getTobePost under
     * REQUEST_UPLOAD_BIKE_IMG, so its replies run through the bike branch of onSuccess and
     * continue the same chain.
     */
    public void postImageMultipart()
    {

        // Reset so the replies are counted from zero against imagePostSize.
        imageCounter = 0;
        // Collect the file paths of the images waiting to be uploaded
        ArrayList<String> mediaPath = new ArrayList<String>();
        // The paths are collected in the map's entry iteration order, as in the other upload
        // methods.
        Set<Map.Entry<String, MediaPostHolder>> mapSet = mAccidentFormDetailsData.getTobePost().entrySet();
        Iterator<Map.Entry<String, MediaPostHolder>> mapIterator = mapSet.iterator();
        while (mapIterator.hasNext()) {
            Map.Entry<String, MediaPostHolder> mapEntry = mapIterator
                    .next();
            MediaPostHolder value = mapEntry.getValue();


            mediaPath.add(value.getFilePath());


        }


        Map<String, String> params = new Hashtable<String, String>();
        String path = "";
        if(fileUri != null)
            path = fileUri.getPath().toString();

        new PostApiEngine(getActivity(), Const.UPLOAD_IMGS_LIST_URL, mediaPath,"", Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_MULTIPART_MULTIPLE_URL,params, path , this, this,"Uploading Images...",RequestType.REQUEST_UPLOAD_BIKE_IMG);


    }
    /**
     * Builds the injuries upload from getTobePost1, the same request as MultiPostImageEnjured.
     */
    public void postImageMultipart1()
    {

        // Reset so the replies are counted from zero against imagePostSize1.
        imageCounter = 0;
        // Collect the file paths of the images waiting to be uploaded
        ArrayList<String> mediaPath = new ArrayList<String>();
        Set<Map.Entry<String, MediaPostHolder>> mapSet = mAccidentFormDetailsData.getTobePost1().entrySet();
        Iterator<Map.Entry<String, MediaPostHolder>> mapIterator = mapSet.iterator();
        while (mapIterator.hasNext()) {
            Map.Entry<String, MediaPostHolder> mapEntry = mapIterator
                    .next();
            MediaPostHolder value = mapEntry.getValue();


            mediaPath.add(value.getFilePath());


        }


        Map<String, String> params = new Hashtable<String, String>();
        String path = "";
        if(fileUri != null)
            path = fileUri.getPath().toString();

        // Same upload as MultiPostImageEnjured under REQUEST_UPLOAD_INJURED_IMGS, so its responses go
        // through the injuries branch.
        new PostApiEngine(getActivity(), Const.UPLOAD_IMGS_LIST_URL, mediaPath,"", Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_MULTIPART_MULTIPLE_URL,params, path , this, this,"Uploading Images...",RequestType.REQUEST_UPLOAD_INJURED_IMGS);


    }


    /**
     * Builds one flat string map from the singleton plus the five id strings and posts it as a
     * JSON object request. The id strings are positional: bike goes to bike_damage_image, injuries
     * to user_damage_image, licence to otherVechLiscenceImg, number plate to otherVechNoPlateImage
     * and road to incidentOccuredImage. HashMap accepts null values, so a getter that returns null
     * still yields an entry.
     */
    private void hitAccidentFormDetails(String bikeImageArray, String injuriesImageArray, String licenceImageArray, String numberPlateImgArray,String roadConditionImageArray) {
        Map<String, String> params = new HashMap<String, String>();
        // The user id comes from the login singleton, not from the form data.
        params.put("userId", LoginInformation.getInstance().USER_ID);
        params.put("latitude", mAccidentFormDetailsData.getLatitutde());//Latitude of the accident location
        params.put("longitude", mAccidentFormDetailsData.getLongitude());
        params.put("address", mAccidentFormDetailsData.getAddress());
        params.put("location_map", mAccidentFormDetailsData.getIsCurrentLocation());
        params.put("accident_date", mAccidentFormDetailsData.getDateOfAccident());
        params.put("accident_time", mAccidentFormDetailsData.getTimeOfAccident());
        params.put("damage_bike", mAccidentFormDetailsData.getIsWasBikeDamage());
        params.put("user_injured", mAccidentFormDetailsData.getIsWasInjured());
        // The photo flags travel with the id lists, so a flag of "1" paired with an empty list
        // means the upload produced no ids.
        params.put("is_damage_bike", mAccidentFormDetailsData.getIsPhotoOfBikeDamage());
        params.put("is_user_injured", mAccidentFormDetailsData.getIsPhotoOfInjuries());
        params.put("bike_damage_image", bikeImageArray);
        params.put("user_damage_image", injuriesImageArray);

        params.put("weather",  mAccidentFormDetailsData.getWeather());
        params.put("user_name", mAccidentFormDetailsData.getYourName());
        params.put("user_phone", mAccidentFormDetailsData.getYourPhoneNo());
        params.put("user_email", mAccidentFormDetailsData.getYourEmail());
        params.put("other_vehicle", mAccidentFormDetailsData.getIsInvolvesOtherInAccident());
        params.put("other_vehicle_name", mAccidentFormDetailsData.getOtherCyclistName());
        params.put("other_driver_phone", mAccidentFormDetailsData.getOtherDriverPhoneNumber());
        params.put("other_vehicle_registration", mAccidentFormDetailsData.getIsOtherPartyRegisterVehicle());
        params.put("registration_number", mAccidentFormDetailsData.getOtherPartyRegistrationNumber());
        // The first witness fields come from an earlier step; the another_witness fields below
        // come from validateView on this screen.
        params.put("witness", mAccidentFormDetailsData.getIsAnyWitness());
        params.put("witness_name", mAccidentFormDetailsData.getFirstWitnessName());
        params.put("witness_phone", mAccidentFormDetailsData.getFirstWitnessNumber());
        params.put("isIncidentReported", AccidentFormDetailsData.getInstance().getIsIncidentReported());
        params.put("witness_email",mAccidentFormDetailsData.getFirstWitnessEmail());
        params.put("another_witness",mAccidentFormDetailsData.getIsAnyOtherWitnness());
        params.put("another_witness_name", mAccidentFormDetailsData.getSecondWitnessName());
        params.put("another_witness_phone", mAccidentFormDetailsData.getSecondWitnessNumber());
        params.put("another_witness_email", mAccidentFormDetailsData.getSecondWitnessEmail());
        params.put("isOtherVechLiscenceImg", mAccidentFormDetailsData.getIsOtherVechLiscenceImg());
        params.put("isOtherVechNoPlate", mAccidentFormDetailsData.getIsOtherVechNoPlateImg());
        params.put("otherVechLiscenceImg", licenceImageArray);
        params.put("otherVechNoPlateImage", numberPlateImgArray);
        params.put("isOtherDriverPhone", mAccidentFormDetailsData.getIsOtherDriverPhoneNumber());
        params.put("isWitnessesPhone", mAccidentFormDetailsData.getIsWitnessesPhone());
        params.put("isWitnessesEmail", mAccidentFormDetailsData.getIsWitnessesEmail());
        params.put("isOtherWitnessesPhone", mAccidentFormDetailsData.getIsOtherWitnessesPhone());
        params.put("isOtherWitnessesEmail", mAccidentFormDetailsData.getIsOtherWitnessesEmail());

        params.put("police_reported_date", mAccidentFormDetailsData.getPoliceReportedDate());
        params.put("police_reported_time", mAccidentFormDetailsData.getPoliceReportedTime());
        params.put("police_station", mAccidentFormDetailsData.getPoliceStationName());
        params.put("police_officer", mAccidentFormDetailsData.getPoliceOfficerName());
        params.put("police_reported_number", mAccidentFormDetailsData.getPoliceReportNumber());
        params.put("police_officer_comment",mAccidentFormDetailsData.getOfficerComment());
        // The video id is read from the singleton as stored by an earlier step; this screen
        // uploads no video.
        params.put("video", mAccidentFormDetailsData.getVideoId());


        params.put("incidentOccuredId",mAccidentFormDetailsData.getIncidentRoadOccurredId());
        params.put("incidentStateId",mAccidentFormDetailsData.getIncidentStateId());
        params.put("incidentTypeId",mAccidentFormDetailsData.getIncidentTypeId());
        params.put("incidentDesc",mAccidentFormDetailsData.getIncidentDesc());
        params.put("isRoadConditionImage",mAccidentFormDetailsData.getIsPhotoOfRoadType());
        params.put("incidentOccuredImage",roadConditionImageArray);




        // The device type and type are fixed values on every submission from this screen.
        params.put("deviceType", "Android");
        params.put("type", "1");

        // Sent as an empty string on every submission from this screen.
        params.put("editAccedentRecordId","");
        Log.e("All Params", params.toString());
        // Request type REQUEST_ACCIDENT_DETAILS is handled by responseParser through onResponse. The
        // multipart listener argument is null here, and this fragment is registered afterwards
        // through setLisner.
        PostApiEngine apiEngine = new PostApiEngine(getActivity(), Const.ACCIDENT_DETAILS_URL, null, "",
                Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_POST, params, "", this, null,
                "Submitting accident details...", RequestType.REQUEST_ACCIDENT_DETAILS);
        apiEngine.setLisner(this);
    }

    /**
     * Acts only on REQUEST_ACCIDENT_DETAILS; replies of any other type are ignored. Success needs
     * the status to be exactly "SUCCESS", compared case-sensitively, unlike the equalsIgnoreCase
     * checks in onSuccess.
     */
    private void responseParser(JSONObject response, String requestType) {

        try {
            if (requestType.equalsIgnoreCase(RequestType.REQUEST_ACCIDENT_DETAILS)) {
                if (response.has("status")
                        && response.getString("status").equals(
                        "SUCCESS")) {
                    // The result is not kept, but the call throws a JSONException when "response"
                    // is missing or is not an object; the catch below then drops it, so the
                    // thank-you dialog appears only when that object exists.
                    response.getJSONObject("response");
                    // Sets a shared static on Const before the dialog opens; other code reads it.
                    Const.HORIZONTAL_VALUE = 1;
                    // A full-screen dialog that cannot be cancelled, so the user must leave
                    // through its OK button.
                    final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.thankyou_dialog,null,false);
                    dialog.setCancelable(false);
                    view.findViewById(R.id.thankyou_ok_bt).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the singleton first so the next report starts empty, then
                            // asks the host to show view 0. The cast requires the host activity to
                            // be MainActivity.
                            mAccidentFormDetailsData.clearAccidentFormDetailsData();
                            ((MainActivity) getActivity()).displayView(0);
                            if(dialog != null){
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.setContentView(view);
                    dialog.show();
                } else {
                    // Any status other than "SUCCESS" shows the server's message with a handler
                    // that only closes the alert; the form data is kept, so the user can submit
                    // again.
                    DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };

                    new AlertDialogView().showSimpleAlert("",""+ response.getString("message"), okHandler,getActivity(),getActivity());
                }
            }

        } catch (Exception e) {
            // JSON errors are printed and otherwise dropped, so neither dialog appears.
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(VolleyError error, String requestType) {
        // In Volley, NoConnectionError extends NetworkError, so the first branch leaves it to its
        // own toast. Server, auth and timeout failures show the generic alert, and the rest show
        // a toast.
        if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
            // The toast and showErrorMsgAlert both need the fragment attached, since they use
            // getActivity or getResources.
            Toast.makeText(getActivity(), R.string.network_error,
                    Toast.LENGTH_SHORT).show();
        } else if (error instanceof ServerError) {
            showErrorMsgAlert();
        } else if (error instanceof AuthFailureError) {
            showErrorMsgAlert();
        } else if (error instanceof ParseError) {
            Toast.makeText(getActivity(), R.string.parse_error,
                    Toast.LENGTH_SHORT).show();
        } else if (error instanceof NoConnectionError) {
            Toast.makeText(getActivity(), R.string.no_connection_error,
                    Toast.LENGTH_SHORT).show();
        } else if (error instanceof TimeoutError) {
            showErrorMsgAlert();
        }
    }

    @Override
    public void onSuccess(JSONObject response, String requestType) {
        // Dispatches by request type to one of five upload branches. Each branch counts replies,
        // joins the ids once its group is complete, and starts the next flagged group or submits
        // the form.
        Log.d("requestType--->", requestType);
        try {
            if (requestType
                    .equalsIgnoreCase(RequestType.REQUEST_UPLOAD_BIKE_IMG)) {

                // Only a "SUCCESS" status advances the counter; any other status leaves it short
                // of the group size, so the chain stops at this group.
                if (response.has("status")
                        && response.getString("status")
                        .equalsIgnoreCase("SUCCESS")) {
                    try {

                        // The counter is incremented before the id is read, so a successful reply
                        // without an id still counts toward completion but adds no id. For
                        // example, with 3 photos and one reply missing "id", the counter reaches 3
                        // and imageArray holds two ids.
                        imageCounter++;
                        JSONObject uploadedImage = response.getJSONObject(
                                "response").getJSONObject(
                                "ClRelatedImage");
                        if (uploadedImage.has("id")) {
                            server_image_id.add(uploadedImage.getString("id"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.d("ImageUpd_Counter--->", imageCounter + "");
                    Log.d("ImageUpd_iPostSize--->", imagePostSize + "");
                    // The chain moves on only when exactly this many replies have been counted,
                    // which is the size captured in onClick.
                    if (imageCounter == imagePostSize) {

                        // Joined with a trailing comma that is then stripped: ["7","9"] becomes
                        // "7,9," and then "7,9". An empty list leaves "".
                        imageArray = "";
                        for (String imageId : server_image_id) {
                            imageArray += imageId + ",";
                        }
                        if (imageArray.endsWith(",")) {
                            imageArray = imageArray.substring(0,
                                    imageArray.length() - 1);
                        }
                        Log.d("MainActivity", imageArray);
                        // The next group is chosen in the same order as onClick, with bike already
                        // done.
                        if(mAccidentFormDetailsData.getIsPhotoOfInjuries().equalsIgnoreCase("1")) {
                            MultiPostImageEnjured();
                        }
                        else  if(mAccidentFormDetailsData.getIsOtherVechLiscenceImg().equalsIgnoreCase("1")) {
                            MultiPostImageLic();
                        }
                        else  if(mAccidentFormDetailsData.getIsOtherVechNoPlateImg().equalsIgnoreCase("1")) {
                            MultiPostImageNumber();
                        }
                        else  if(mAccidentFormDetailsData.getIsPhotoOfRoadType().equalsIgnoreCase("1")) {
                            MultiPostRaodImage();
                        }
                        else {
                            // Bike was the only flagged group, so only its ids are sent and the
                            // other four strings are "".
                            hitAccidentFormDetails(imageArray, "", "", "","");
                        }

                    }

                } else if (response.has("status")
                        && response.getString("status")
                        .equalsIgnoreCase("FAILURE")) {
                    // On "FAILURE" the server's message is shown with a single OK button that only
                    // closes the alert. The counter is not advanced, so nothing is submitted until
                    // the user presses next again.
                    DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    };
                    // The three arrays are parallel: button id, label and handler at the same
                    // index.
                    int[] mRes = {DialogInterface.BUTTON_POSITIVE};
                    String[] mTxt = {"Ok"};
                    DialogInterface.OnClickListener mHandlers[] = {yesHandler};
                    new AlertDialogView().showAlertMessage("",
                            response.getString("message"),
                            mRes, mTxt, mHandlers, getActivity(),getActivity());

                }
            }
            else if (requestType
                    .equalsIgnoreCase(RequestType.REQUEST_UPLOAD_INJURED_IMGS)) {

                if (response.has("status")
                        && response.getString("status")
                        .equalsIgnoreCase("SUCCESS")) {
                    try {

                        // Same counting rule as the bike branch, counted against imagePostSize1
                        // and collected into server_image_id1.
                        imageCounter++;
                        JSONObject uploadedImage = response.getJSONObject(
                                "response").getJSONObject(
                                "ClRelatedImage");
                        if (uploadedImage.has("id")) {
                            server_image_id1.add(uploadedImage.getString("id"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.d("ImageUpd_Counter1--->", imageCounter + "");
                    Log.d("ImageUpd_iPostSize1--->", imagePostSize1 + "");
                    if (imageCounter == imagePostSize1) {

                        // Joined the same way as the bike ids, for example ["4"] becomes "4".
                        imageArray1 = "";
                        for (String imageId : server_image_id1) {
                            imageArray1 += imageId + ",";
                        }
                        if (imageArray1.endsWith(",")) {
                            imageArray1 = imageArray1.substring(0,
                                    imageArray1.length() - 1);
                        }
                        Log.d("MainActivity1", imageArray1);
                        // The remaining groups are tried in order: licence, number plate, road.
                        if(mAccidentFormDetailsData.getIsOtherVechLiscenceImg().equalsIgnoreCase("1")) {
                            MultiPostImageLic();
                        }
                        else  if(mAccidentFormDetailsData.getIsOtherVechNoPlateImg().equalsIgnoreCase("1")) {
                            MultiPostImageNumber();
                        }
                        else  if(mAccidentFormDetailsData.getIsPhotoOfRoadType().equalsIgnoreCase("1")) {
                            MultiPostRaodImage();
                        }
                        else{

                            // Both branches pass the bike and injury ids as they stand, since an
                            // empty one equals "".
                            if(imageArray!=null && imageArray.length()>0 && imageArray1!=null && imageArray1.length()>0) {
                                hitAccidentFormDetails(imageArray, imageArray1, "", "","");
                            }

                            else {
                                hitAccidentFormDetails(imageArray, imageArray1, "", "","");
                            }

                        }


                    }

                } else if (response.has("status")
                        && response.getString("status")
                        .equalsIgnoreCase("FAILURE")) {
                    // Failure handling is the same as in the bike branch; the chain stops at the
                    // injuries group.
                    DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    };
                    int[] mRes = {DialogInterface.BUTTON_POSITIVE};
                    String[] mTxt = {"Ok"};
                    DialogInterface.OnClickListener mHandlers[] = {yesHandler};
                    new AlertDialogView().showAlertMessage("",
                            response.getString("message"),
                            mRes, mTxt, mHandlers, getActivity(),getActivity());

                }
            }
            else if (requestType
                    .equalsIgnoreCase(RequestType.REQUEST_UPLOAD_LIC_IMGS)) {

                if (response.has("status")
                        && response.getString("status")
                        .equalsIgnoreCase("SUCCESS")) {
                    try {

                        // Same counting rule as the bike branch, counted against imagePostSize2
                        // and collected into server_image_id2.
                        imageCounter++;
                        JSONObject uploadedImage = response.getJSONObject(
                                "response").getJSONObject(
                                "ClRelatedImage");
                        if (uploadedImage.has("id")) {
                            server_image_id2.add(uploadedImage.getString("id"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.d("ImageUpd_Counter1--->", imageCounter + "");
                    Log.d("ImageUpd_iPostSize1--->", imagePostSize2 + "");
                    if (imageCounter == imagePostSize2) {

                        // Joins the licence ids the same way, stripping the trailing comma.
                        imageArray2= "";
                        for (String imageId : server_image_id2) {
                            imageArray2 += imageId + ",";
                        }
                        if (imageArray2.endsWith(",")) {
                            imageArray2 = imageArray2.substring(0,
                                    imageArray2.length() - 1);
                        }
                        Log.d("MainActivity1", imageArray2);
                        // After licence, only number plate and road remain in the chain.
                        if(mAccidentFormDetailsData.getIsOtherVechNoPlateImg().equalsIgnoreCase("1")) {
                            MultiPostImageNumber();
                        }
                        else  if(mAccidentFormDetailsData.getIsPhotoOfRoadType().equalsIgnoreCase("1")) {
                            MultiPostRaodImage();
                        }
                        else {
                        // The three else-if arms and the separate if below cover the four empty or
                        // non-empty combinations of imageArray and imageArray1 with exactly one
                        // call. Each call passes "" where a group is empty, so the request equals
                        // passing both strings as held. For example, bike "" and injuries "5" take
                        // the second arm and call ("", "5", licence, "", "").
                        if(imageArray!=null && imageArray.length()>0 && imageArray1!=null && imageArray1.length()>0) {
                            hitAccidentFormDetails(imageArray, imageArray1, imageArray2, "","");
                        }
                        else if(imageArray!=null && imageArray.length()==0 && imageArray1!=null && imageArray1.length()>0){
                            hitAccidentFormDetails("",imageArray1, imageArray2, "","");
                        }
                        else if(imageArray1!=null && imageArray1.length()==0 && imageArray!=null && imageArray.length()>0){
                            hitAccidentFormDetails(imageArray,"", imageArray2, "","");
                        }



                        if(imageArray1!=null && imageArray1.length()==0 && imageArray!=null && imageArray.length()==0){
                            hitAccidentFormDetails("","", imageArray2, "","");
                        }


                }
                }

                } else if (response.has("status")
                        && response.getString("status")
                        .equalsIgnoreCase("FAILURE")) {
                    // Failure handling is the same as in the bike branch; the chain stops at the
                    // licence group.
                    DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    };
                    int[] mRes = {DialogInterface.BUTTON_POSITIVE};
                    String[] mTxt = {"Ok"};
                    DialogInterface.OnClickListener mHandlers[] = {yesHandler};
                    new AlertDialogView().showAlertMessage("",
                            response.getString("message"),
                            mRes, mTxt, mHandlers, getActivity(),getActivity());

                }
            }
            else if (requestType
                    .equalsIgnoreCase(RequestType.REQUEST_UPLOAD_NUMBER_IMG)) {

                if (response.has("status")
                        && response.getString("status")
                        .equalsIgnoreCase("SUCCESS")) {
                    try {

                        // Same counting rule, counted against imagePostSize3 and collected into
                        // server_image_id3.
                        imageCounter++;
                        JSONObject uploadedImage = response.getJSONObject(
                                "response").getJSONObject(
                                "ClRelatedImage");
                        if (uploadedImage.has("id")) {
                            server_image_id3.add(uploadedImage.getString("id"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.d("ImageUpd_Counter1--->", imageCounter + "");
                    Log.d("ImageUpd_iPostSize1--->", imagePostSize3 + "");
                    if (imageCounter == imagePostSize3) {

                        // Joins the number plate ids the same way.
                        imageArray3= "";
                        for (String imageId : server_image_id3) {
                            imageArray3 += imageId + ",";
                        }
                        if (imageArray3.endsWith(",")) {
                            imageArray3 = imageArray3.substring(0,
                                    imageArray3.length() - 1);
                        }
                        Log.d("MainActivity1", imageArray3);


                        // Road is the only group left after number plate.
                        if(mAccidentFormDetailsData.getIsPhotoOfRoadType().equalsIgnoreCase("1")) {
                            MultiPostRaodImage();
                        }
                        else {
                        // The eight arms cover every empty or non-empty combination of the bike,
                        // injury and licence strings, and each passes "" for an empty one. For
                        // example, bike "3", injuries "" and licence "8" fail the first two arms
                        // and match the third, which calls ("3", "", "8", plate ids, "").
                        if(imageArray!=null && imageArray.length()>0 && imageArray1!=null && imageArray1.length()>0 && imageArray2!=null && imageArray2.length()>0) {
                            hitAccidentFormDetails(imageArray, imageArray1, imageArray2, imageArray3,"");
                        }
                        else if(imageArray!=null && imageArray.length()==0 && imageArray1!=null && imageArray1.length()>0 && imageArray2!=null && imageArray2.length()>0){
                            hitAccidentFormDetails("",imageArray1, imageArray2, imageArray3,"");
                        }
                        else if(imageArray1!=null && imageArray1.length()==0 && imageArray!=null && imageArray.length()>0 && imageArray2!=null && imageArray2.length()>0){
                            hitAccidentFormDetails(imageArray,"", imageArray2, imageArray3,"");
                        }
                        else if(imageArray1!=null && imageArray1.length()>0 && imageArray!=null && imageArray.length()>0 && imageArray2!=null && imageArray2.length()==0){
                            hitAccidentFormDetails(imageArray,imageArray1, "", imageArray3,"");
                        }
                        else if(imageArray1!=null && imageArray1.length()==0 && imageArray!=null && imageArray.length()==0 && imageArray2!=null && imageArray2.length()>0){
                            hitAccidentFormDetails("","", imageArray2, imageArray3,"");
                        }
                        else if(imageArray1!=null && imageArray1.length()==0 && imageArray!=null && imageArray.length()>0 && imageArray2!=null && imageArray2.length()==0){
                            hitAccidentFormDetails(imageArray,"", "", imageArray3,"");
                        }
                        else if(imageArray1!=null && imageArray1.length()>0 && imageArray!=null && imageArray.length()==0 && imageArray2!=null && imageArray2.length()==0){
                            hitAccidentFormDetails("",imageArray1, "", imageArray3,"");
                        }
                        else if(imageArray1!=null && imageArray1.length()==0 && imageArray!=null && imageArray.length()==0 && imageArray2!=null && imageArray2.length()==0){
                            hitAccidentFormDetails("","", "", imageArray3,"");
                        }

                    }
                }

                } else if (response.has("status")
                        && response.getString("status")
                        .equalsIgnoreCase("FAILURE")) {
                    // Failure handling is the same as in the bike branch; the chain stops at the
                    // number plate group.
                    DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    };
                    int[] mRes = {DialogInterface.BUTTON_POSITIVE};
                    String[] mTxt = {"Ok"};
                    DialogInterface.OnClickListener mHandlers[] = {yesHandler};
                    new AlertDialogView().showAlertMessage("",
                            response.getString("message"),
                            mRes, mTxt, mHandlers, getActivity(),getActivity());

                }
            }
            else if (requestType
                    .equalsIgnoreCase(RequestType.REQUEST_ROAD_CONDITION_IMG)) {

                if (response.has("status")
                        && response.getString("status")
                        .equalsIgnoreCase("SUCCESS")) {
                    try {

                        // Same counting rule, counted against imagePostSize4 and collected into
                        // server_image_id4.
                        imageCounter++;
                        JSONObject uploadedImage = response.getJSONObject(
                                "response").getJSONObject(
                                "ClRelatedImage");
                        if (uploadedImage.has("id")) {
                            server_image_id4.add(uploadedImage.getString("id"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.d("ImageUpd_Counter1--->", imageCounter + "");
                    Log.d("ImageUpd_iPostSize1--->", imagePostSize4 + "");
                    if (imageCounter == imagePostSize4) {

                        // Joins the road ids the same way; this is the last group in the chain.
                        imageArray4= "";
                        for (String imageId : server_image_id4) {
                            imageArray4 += imageId + ",";
                        }
                        if (imageArray4.endsWith(",")) {
                            imageArray4 = imageArray4.substring(0,
                                    imageArray4.length() - 1);
                        }
                        Log.d("MainActivity1", imageArray4);

                        // Road is always last, so the form is posted here with all five strings as
                        // held, with "" for any group that was skipped.
                        hitAccidentFormDetails(imageArray,imageArray1, imageArray2, imageArray3,imageArray4);
                    }
                }

                else if (response.has("status")
                        && response.getString("status")
                        .equalsIgnoreCase("FAILURE")) {
                    // Failure handling is the same as in the other branches; the form is not
                    // submitted.
                    DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    };
                    int[] mRes = {DialogInterface.BUTTON_POSITIVE};
                    String[] mTxt = {"Ok"};
                    DialogInterface.OnClickListener mHandlers[] = {yesHandler};
                    new AlertDialogView().showAlertMessage("",
                            response.getString("message"),
                            mRes, mTxt, mHandlers, getActivity(),getActivity());

                }
            }
        } catch (Exception e) {
            // Any JSON error outside the inner try blocks is printed and ends handling of this
            // reply, so the chain stops.
            e.printStackTrace();
        }
    }

    /**
     * Wraps the file from getOutputMediaFile in a file-scheme Uri.
     */
    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Returns a new timestamped file for a video (type 1) or an image (type 2).
     */
    private File getOutputMediaFile(int type) {
        // The timestamp reaches milliseconds, so only two calls in the same millisecond would
        // produce the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
        // External storage is used only when it is mounted read-write. The folder named by
        // R.string.path is created under its root, and the result of mkdir is not checked.
        if (isExternalStorageWritable()) {
            File folder = Environment.getExternalStorageDirectory();
            String rootPath = folder.getAbsolutePath();
            mediaFile = new File(rootPath + "/" + getString(R.string.path));
            mediaFile.mkdir();
            // For a type other than 1 or 2, mediaFile stays the folder itself and that is what
            // gets returned.
            if (type == 1) {
                mediaFile = new File(rootPath + "/" + getString(R.string.path)
                        + "/VID_" + timeStamp + ".mp4");
            } else if (type == 2) {
                mediaFile = new File(rootPath + "/" + getString(R.string.path)
                        + "/IMG_" + timeStamp + ".jpg");
            }
        } else {
            // Cache fallback: the folder is created inside the cache directory, while the VID_ or
            // IMG_ file below is placed directly in the cache directory rather than in that
            // folder.
            mediaFile = new File(getActivity().getApplicationContext().getCacheDir(), "/" + getString(R.string.path));
            mediaFile.mkdir();
            if (type == 1) {
                mediaFile = new File(getActivity().getApplicationContext().getCacheDir(), "/VID_" + timeStamp + ".mp4");

            } else if (type == 2) {

                mediaFile = new File(getActivity().getApplicationContext().getCacheDir(), "/IMG_" + timeStamp + ".jpg");
            }

        }
        return mediaFile;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false, so the cache fallback is
        // used.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Shows the generic app_error_msg alert with one OK button that only closes it. onFail uses it
     * for server, auth and timeout errors.
     */
    private void showErrorMsgAlert() {
        DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        // getResources throws IllegalStateException when the fragment is detached; the catch
        // prints that and no alert appears.
        try {
            int[] mRes = {DialogInterface.BUTTON_POSITIVE};
            String[] mTxt = {"OK"};
            DialogInterface.OnClickListener mHandlers[] = {yesHandler};
            new AlertDialogView().showAlertMessage("",
                    getResources().getString(R.string.app_error_msg), mRes, mTxt, mHandlers,
                    getActivity(),getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
