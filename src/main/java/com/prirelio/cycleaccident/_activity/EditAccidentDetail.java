/*
 * Re-submits an edited accident record held in the AccidentFormDetailsData singleton. onCreate
 * reads the "update" intent extra, which picks the photo group, if any, whose local files must be
 * uploaded first; otherwise it posts the whole form at once. Existing image ids are map keys
 * without a slash, and these are gathered into the ...A strings. Local paths without "http" are
 * sent through PostApiEngine, and onSuccess counts each upload reply into the shared imageCounter
 * and collects the returned ids. When a group's count is reached, onSuccess starts the next group
 * or calls hitAccidentFormDetails, whose reply onResponse turns into a thank-you screen.
 */
package com.prirelio.cycleaccident._activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._httpengine.PostApiEngine;
import com.prirelio.cycleaccident._init.MultipartDataPostResponse;
import com.prirelio.cycleaccident._init.RequestResponse;
import com.prirelio.cycleaccident._property.AlertDialogView;
import com.prirelio.cycleaccident._property.Const;
import com.prirelio.cycleaccident._property.RequestType;
import com.prirelio.cycleaccident._user.LoginInformation;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.HistoryDetailsModel;
import com.prirelio.cycleaccident.model.MediaPostHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both listeners for PostApiEngine: the RequestResponse side receives the form post reply
 * and the Volley errors, and the MultipartDataPostResponse side receives the image upload replies,
 * which are told apart by request type string.
 */
public class EditAccidentDetail extends Activity implements RequestResponse,
		MultipartDataPostResponse {
	HistoryDetailsModel historyDetailsModel;
	private Context context;
	/**
	 * Holds a timestamped IMG_ path built once in onCreate; its path is passed as the path
	 * argument of every upload request.
	 */
	private Uri fileUri;
	/**
	 * Reused by getOutputMediaFile, first for the folder it creates and then for the file path it
	 * returns.
	 */
	private File mediaFile;
	/**
	 * Local bike-damage paths, filled only in the update "4" branch; the injury completion in
	 * onSuccess checks its size to choose between the freshly joined bike ids and the existing
	 * ones.
	 */
	private ArrayList<String> server_image;
	/**
	 * Local paths per photo group, filled in onCreate only for the group its update code selects;
	 * each size decides whether an upload is started at all.
	 */
	private ArrayList<String> server_image_injuries,
			server_image_licence, server_image_plate, server_image_road;
	/**
	 * imageArrayA holds existing bike ids, each followed by a comma; imageArray is those ids plus
	 * the newly uploaded bike ids, with the last comma trimmed.
	 */
	private String imageArray, imageArrayA;
	/**
	 * Ids returned by the server for uploaded images, one list per group: no suffix for bike, 1
	 * injuries, 2 licence, 3 plate, 4 road.
	 */
	private ArrayList<String> server_image_id, server_image_id1,
			server_image_id2, server_image_id3, server_image_id4;

	/**
	 * imageCounter counts upload replies for whichever group is running and is reset to zero by
	 * each MultiPost method; each imagePostSize field is the number of files sent for one group,
	 * using the same suffix scheme as the id lists.
	 */
	private int imageCounter, imagePostSize = 0, imagePostSize1 = 0,
			imagePostSize2 = 0, imagePostSize3 = 0,
			imagePostSize4 = 0;
	protected static final String TAG = "MainActivity";
	/**
	 * Final id strings for injuries, licence, plate and road, built in onSuccess once that group's
	 * reply count is reached.
	 */
	private String imageArray1, imageArray2, imageArray3,
			imageArray4;
	/**
	 * Existing ids per group gathered by addImageArrayData; onCreate sets them to empty strings
	 * first so the += appends onto a blank string rather than onto "null".
	 */
	private String imageArray1A, imageArray2A, imageArray3A, imageArray4A;

	/**
	 * Picks a path from the "update" extra: 1 uploads road photos, 4 uploads bike and then injury
	 * photos, 7 licence photos and 8 plate photos, while 2, 3, 5, 6, 9 and 10 only gather existing
	 * ids and post the form. Any other value does nothing after the setup. Every branch runs
	 * addImageArrayData first, so the ...A strings are ready before any upload reply or form post
	 * reads them.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_accident_activity);
		server_image = new ArrayList<String>();
		server_image_road = new ArrayList<String>();
		server_image_licence = new ArrayList<String>();
		server_image_plate = new ArrayList<String>();
		imageArrayA = "";
		imageArray1A = "";
		imageArray2A = "";
		imageArray3A = "";
		imageArray4A = "";
		server_image_injuries = new ArrayList<String>();
		server_image_id = new ArrayList<String>();
		server_image_id1 = new ArrayList<String>();
		server_image_id2 = new ArrayList<String>();
		server_image_id3 = new ArrayList<String>();
		server_image_id4 = new ArrayList<String>();
		AccidentFormDetailsData.getInstance()
				.getIsPhotoOfBikeDamage();

		AccidentFormDetailsData.getInstance()
				.getIsPhotoOfInjuries();
		// Type 2 asks getOutputMediaFile for an IMG_ .jpg path; the result is only used as the
		// path argument of the upload requests.
		fileUri = getOutputMediaFileUri(2);
		String update = getIntent().getStringExtra("update");
		if (update.equalsIgnoreCase("1")) {
			addImageArrayData();
			// Entries whose file path contains "http" are left out, so a record whose road photos
			// are all remote goes straight to the form post with its existing ids.
			Set<Entry<String, MediaPostHolder>> mapSet = AccidentFormDetailsData
					.getInstance().getRoadPhotoPost().entrySet();

			Iterator<Entry<String, MediaPostHolder>> mapIterator = mapSet
					.iterator();
			while (mapIterator.hasNext()) {
				Entry<String, MediaPostHolder> mapEntry = mapIterator.next();
				MediaPostHolder value = mapEntry.getValue();
				if(!value.getFilePath().contains("http")) 
					server_image_road.add(value.getFilePath());
			}

			// With at least one local road photo the form post waits for the upload replies
			// handled in onSuccess; otherwise the existing ids alone are submitted.
			if (server_image_road.size() > 0) {
				MultiPostRaodImage();
			} else {
				hitAccidentFormDetails(imageArrayA, imageArray1A, imageArray2A, imageArray3A, imageArray4A);
			}
		} else if (update.equalsIgnoreCase("4")) {
			addImageArrayData();
			// Both the bike and the injury maps are scanned before any upload starts, because the
			// bike completion in onSuccess reads server_image_injuries to decide whether injuries
			// follow.
			Set<Entry<String, MediaPostHolder>> mapSet = AccidentFormDetailsData
					.getInstance().getTobePost().entrySet();

			Iterator<Entry<String, MediaPostHolder>> mapIterator = mapSet
					.iterator();
			while (mapIterator.hasNext()) {
				Entry<String, MediaPostHolder> mapEntry = mapIterator.next();
				MediaPostHolder value = mapEntry.getValue();
				if(!value.getFilePath().contains("http")) 
					server_image.add(value.getFilePath());
			}
			Set<Entry<String, MediaPostHolder>> mapSet1 = AccidentFormDetailsData
					.getInstance().getTobePost1().entrySet();

			Iterator<Entry<String, MediaPostHolder>> mapIterator1 = mapSet1
					.iterator();
			while (mapIterator1.hasNext()) {
				Entry<String, MediaPostHolder> mapEntry1 = mapIterator1.next();
				MediaPostHolder value1 = mapEntry1.getValue();
				if(!value1.getFilePath().contains("http")) 
					server_image_injuries.add(value1.getFilePath());
			}

			// Bike photos go first and the injury upload is started from onSuccess once every bike
			// reply is counted. With no local bike photos the injury upload starts at once, and
			// with neither group the form is posted directly.
			if (server_image.size() > 0) {
				MultiPostImageBike();
			} else if (server_image_injuries.size() > 0) {
				MultiPostImageEnjured();
			} else {
				hitAccidentFormDetails(imageArrayA, imageArray1A, imageArray2A, imageArray3A, imageArray4A);
			}
		} else if (update.equalsIgnoreCase("7")) {
			addImageArrayData();

			// Same filter and decision for the licence group taken from getTobePost3.
			Set<Entry<String, MediaPostHolder>> mapSet3 = AccidentFormDetailsData
					.getInstance().getTobePost3().entrySet();

			Iterator<Entry<String, MediaPostHolder>> mapIterator3 = mapSet3
					.iterator();
			while (mapIterator3.hasNext()) {
				Entry<String, MediaPostHolder> mapEntry3 = mapIterator3.next();
				MediaPostHolder value3 = mapEntry3.getValue();
				if(!value3.getFilePath().contains("http")) 
					server_image_licence.add(value3.getFilePath());
			}

			if (server_image_licence.size() > 0) {
				MultiPostImageLic();
			} else {
				hitAccidentFormDetails(imageArrayA, imageArray1A, imageArray2A, imageArray3A, imageArray4A);
			}
		} else if (update.equalsIgnoreCase("8")) {
			addImageArrayData();
			// Same filter and decision for the number plate group taken from getTobePost4.
			Set<Entry<String, MediaPostHolder>> mapSet4 = AccidentFormDetailsData
					.getInstance().getTobePost4().entrySet();

			Iterator<Entry<String, MediaPostHolder>> mapIterator4 = mapSet4
					.iterator();
			while (mapIterator4.hasNext()) {
				Entry<String, MediaPostHolder> mapEntry4 = mapIterator4.next();
				MediaPostHolder value4 = mapEntry4.getValue();
				if(!value4.getFilePath().contains("http")) 
					server_image_plate.add(value4.getFilePath());
			}

			if (server_image_plate.size() > 0) {
				MultiPostImageNumber();
			} else {
				hitAccidentFormDetails(imageArrayA, imageArray1A, imageArray2A, imageArray3A, imageArray4A);
			}
		} else if (update.equalsIgnoreCase("2")) {
			// These codes upload nothing and send the form with each group's existing ids only.
			addImageArrayData();
			hitAccidentFormDetails(imageArrayA, imageArray1A, imageArray2A,
					imageArray3A, imageArray4A);
		} else if (update.equalsIgnoreCase("3")) {
			addImageArrayData();
			hitAccidentFormDetails(imageArrayA, imageArray1A, imageArray2A,
					imageArray3A, imageArray4A);
		} else if (update.equalsIgnoreCase("5")) {
			addImageArrayData();
			hitAccidentFormDetails(imageArrayA, imageArray1A, imageArray2A,
					imageArray3A, imageArray4A);
		} else if (update.equalsIgnoreCase("6")) {
			addImageArrayData();
			hitAccidentFormDetails(imageArrayA, imageArray1A, imageArray2A,
					imageArray3A, imageArray4A);
		} else if (update.equalsIgnoreCase("9")) {
			addImageArrayData();
			hitAccidentFormDetails(imageArrayA, imageArray1A, imageArray2A,
					imageArray3A, imageArray4A);
		} else if (update.equalsIgnoreCase("10")) {
			addImageArrayData();
			hitAccidentFormDetails(imageArrayA, imageArray1A, imageArray2A,
					imageArray3A, imageArray4A);
		}
	}
	/**
	 * For each group whose photo flag is "1", appends every map key that has no slash, plus a
	 * comma, to that group's ...A string; keys containing a slash are skipped. For example keys
	 * "12", "15" and one path key give "12,15,". Road goes to imageArray4A, bike to imageArrayA,
	 * injuries to imageArray1A, licence to imageArray2A and plate to imageArray3A. The trailing
	 * comma lets onSuccess append new ids directly, and removeComma strips it before posting.
	 */
	private void addImageArrayData() {
		if (AccidentFormDetailsData.getInstance().getIsPhotoOfRoadType()
				.equalsIgnoreCase("1")) {

			// The null and size checks guard each map before its keySet is read; an empty or
			// absent map leaves the string as it was.
			if (AccidentFormDetailsData.getInstance().getRoadPhotoPost() != null
					&& AccidentFormDetailsData.getInstance().getRoadPhotoPost()
							.size() > 0) {
				Set<String> keys = AccidentFormDetailsData.getInstance()
						.getRoadPhotoPost().keySet();
				for (String key : keys) {
					if (!key.contains("/")) {
						System.out.println(key);
						imageArray4A += key + ",";
					}
				}
			}
		}

		if (AccidentFormDetailsData.getInstance().getIsPhotoOfBikeDamage()
				.equalsIgnoreCase("1")) {

			if (AccidentFormDetailsData.getInstance().getTobePost() != null
					&& AccidentFormDetailsData.getInstance().getTobePost()
							.size() > 0) {
				Set<String> keys = AccidentFormDetailsData.getInstance()
						.getTobePost().keySet();
				for (String key : keys) {
					if (!key.contains("/")) {
						System.out.println(key);
						imageArrayA += key + ",";
					}
				}
			}
		}

		if (AccidentFormDetailsData.getInstance().getIsPhotoOfInjuries()
				.equalsIgnoreCase("1")) {

			if (AccidentFormDetailsData.getInstance().getTobePost1() != null
					&& AccidentFormDetailsData.getInstance().getTobePost1()
							.size() > 0) {
				Set<String> keys = AccidentFormDetailsData.getInstance()
						.getTobePost1().keySet();
				for (String key : keys) {
					if (!key.contains("/")) {
						System.out.println(key);
						imageArray1A += key + ",";
					}
				}
			}
		}

			// Licence and plate groups follow the same rule, each keyed by its own flag from the
			// singleton.
			if (AccidentFormDetailsData.getInstance()
					.getIsOtherVechLiscenceImg().equalsIgnoreCase("1")) {
				if (AccidentFormDetailsData.getInstance().getTobePost3() != null
						&& AccidentFormDetailsData.getInstance().getTobePost3()
								.size() > 0) {
					Set<String> keys = AccidentFormDetailsData.getInstance()
							.getTobePost3().keySet();
					for (String key : keys) {
						if (!key.contains("/")) {
							System.out.println(key);
							imageArray2A += key + ",";
						}
					}
				}
			}
			if (AccidentFormDetailsData.getInstance().getIsOtherVechNoPlateImg()
					.equalsIgnoreCase("1")) {
				if (AccidentFormDetailsData.getInstance().getTobePost4() != null
						&& AccidentFormDetailsData.getInstance().getTobePost4()
								.size() > 0) {
					Set<String> keys = AccidentFormDetailsData.getInstance()
							.getTobePost4().keySet();
					for (String key : keys) {
						if (!key.contains("/")) {
							System.out.println(key);
							imageArray3A += key + ",";
						}
					}
				}
			}
	}
	/**
	 * Builds the full form from the singleton plus five id strings, in the order bike, injuries,
	 * licence, plate, road, and sends it as one JSON object POST. Each id string loses one
	 * trailing comma, so callers may pass either the raw ...A strings or the already trimmed
	 * strings from onSuccess.
	 */
	public void hitAccidentFormDetails(String bikeImageArray,
			String injuriesImageArray, String licenceImageArray,
			String numberPlateImgArray, String roadConditionImageArray) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", LoginInformation.getInstance().USER_ID);
		AccidentFormDetailsData.getInstance();
		params.put(
				"latitude",
				AccidentFormDetailsData.getInstance()
						.getLatitutde());
		params.put(
				"longitude",
				AccidentFormDetailsData.getInstance().getLongitude());
		params.put("address", AccidentFormDetailsData
				.getInstance().getAddress());
		params.put("location_map", AccidentFormDetailsData
				.getInstance().getIsCurrentLocation());
		params.put("accident_date", AccidentFormDetailsData
				.getInstance().getDateOfAccident());
		params.put("accident_time", AccidentFormDetailsData
				.getInstance().getTimeOfAccident());
		params.put("damage_bike", AccidentFormDetailsData
				.getInstance().getIsWasBikeDamage());
		params.put("user_injured", AccidentFormDetailsData
				.getInstance().getIsWasInjured());
		params.put("is_damage_bike", AccidentFormDetailsData
				.getInstance().getIsPhotoOfBikeDamage());
		params.put("is_user_injured", AccidentFormDetailsData
				.getInstance().getIsPhotoOfInjuries());
		// removeComma turns the ...A form "12,15," into "12,15"; an empty string passes through as
		// empty.
		params.put("bike_damage_image",
				removeComma(bikeImageArray));
		params.put("user_damage_image",
				removeComma(injuriesImageArray));
		params.put("weather", AccidentFormDetailsData.getInstance()
				.getWeather());
		params.put("user_name", AccidentFormDetailsData.getInstance()
				.getYourName());
		params.put("user_phone", AccidentFormDetailsData.getInstance()
				.getYourPhoneNo());
		params.put("user_email", AccidentFormDetailsData.getInstance()
				.getYourEmail());
		params.put("other_vehicle", AccidentFormDetailsData
				.getInstance().getIsInvolvesOtherInAccident());
		params.put("other_vehicle_name", AccidentFormDetailsData
				.getInstance().getOtherCyclistName());
		params.put("other_driver_phone", AccidentFormDetailsData
				.getInstance().getOtherDriverPhoneNumber());
		params.put("other_vehicle_registration",
				AccidentFormDetailsData.getInstance()
						.getIsOtherPartyRegisterVehicle());
		params.put("registration_number",
				AccidentFormDetailsData.getInstance()
						.getOtherPartyRegistrationNumber());
		params.put("witness", AccidentFormDetailsData.getInstance()
				.getIsAnyWitness());
		params.put("witness_name", AccidentFormDetailsData
				.getInstance().getFirstWitnessName());
		params.put("witness_phone", AccidentFormDetailsData
				.getInstance().getFirstWitnessNumber());
		params.put("witness_email", AccidentFormDetailsData
				.getInstance().getFirstWitnessEmail());
		params.put("another_witness", AccidentFormDetailsData
				.getInstance().getIsAnyOtherWitnness());
		params.put("another_witness_name", AccidentFormDetailsData
				.getInstance().getSecondWitnessName());
		params.put("another_witness_phone", AccidentFormDetailsData
				.getInstance().getSecondWitnessNumber());
		params.put("another_witness_email", AccidentFormDetailsData
				.getInstance().getSecondWitnessEmail());
		params.put("isOtherVechLiscenceImg",
				AccidentFormDetailsData.getInstance().getIsOtherVechLiscenceImg());
		params.put("isOtherVechNoPlate",
				AccidentFormDetailsData.getInstance().getIsOtherVechNoPlateImg());
		params.put("otherVechLiscenceImg",
				removeComma(licenceImageArray));
		params.put("otherVechNoPlateImage",
				removeComma(numberPlateImgArray));
		params.put("isOtherDriverPhone",
				AccidentFormDetailsData.getInstance()
						.getIsOtherDriverPhoneNumber());
		params.put("isWitnessesPhone", AccidentFormDetailsData
				.getInstance().getIsWitnessesPhone());
		params.put("isWitnessesEmail", AccidentFormDetailsData
				.getInstance().getIsWitnessesEmail());
		params.put("isOtherWitnessesPhone",
				AccidentFormDetailsData.getInstance().getIsOtherWitnessesPhone());
		params.put("isOtherWitnessesEmail",
				AccidentFormDetailsData.getInstance().getIsOtherWitnessesEmail());
		params.put("isIncidentReported",
				AccidentFormDetailsData.getInstance().getIsIncidentReported());
		params.put("police_reported_date",
				AccidentFormDetailsData.getInstance()
						.getPoliceReportedDate());
		params.put("police_reported_time",
				AccidentFormDetailsData.getInstance()
						.getPoliceReportedTime());
		params.put("police_station", AccidentFormDetailsData
				.getInstance().getPoliceStationName());
		params.put("police_officer", AccidentFormDetailsData
				.getInstance().getPoliceOfficerName());
		params.put("police_reported_number",
				AccidentFormDetailsData.getInstance()
						.getPoliceReportNumber());
		params.put("police_officer_comment",
				AccidentFormDetailsData.getInstance().getOfficerComment());
		params.put("video",
				AccidentFormDetailsData.getInstance().getVideoId());
		params.put("incidentOccuredId",
				AccidentFormDetailsData.getInstance()
						.getIncidentRoadOccurredId());
		params.put("incidentStateId", AccidentFormDetailsData
				.getInstance().getIncidentStateId());
		params.put("incidentTypeId", AccidentFormDetailsData
				.getInstance().getIncidentTypeId());
		params.put("incidentDesc", AccidentFormDetailsData
				.getInstance().getIncidentDesc());
		params.put("isRoadConditionImage",
				AccidentFormDetailsData.getInstance().getIsPhotoOfRoadType());
		params.put("incidentOccuredImage",
				removeComma(roadConditionImageArray));
		// deviceType and type are the same constants on every post from this screen.
		params.put("deviceType", "Android");
		params.put("type", "1");
		// The id of the record being edited goes with the form, alongside the rest of the
		// singleton's fields.
		params.put("editAccedentRecordId",
				AccidentFormDetailsData.getInstance().getId());

		Log.e("All Params", params.toString());
		// The submit reply arrives through onResponse(JSONObject) with request type
		// REQUEST_ACCIDENT_DETAILS, which is set through setLisner. Upload replies instead arrive
		// through onSuccess.
		new PostApiEngine(this,
				Const.ACCIDENT_DETAILS_URL, null, "", Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_POST,
				params, "", this, null,
				"Submitting accident details...", RequestType.REQUEST_ACCIDENT_DETAILS)
				.setLisner(this);
	}
	/**
	 * Removes at most one trailing comma: "4,5,," becomes "4,5," and a string without a trailing
	 * comma is returned unchanged.
	 */
	private String removeComma(String stringData) {
		if (stringData.endsWith(",")) {
			stringData = stringData.substring(0, stringData.length() - 1);
		}
		return stringData;
	}
	/**
	 * Resets the shared imageCounter, collects the local bike paths with the same "http" filter as
	 * onCreate, stores their count in imagePostSize and sends them all in one PostApiEngine call
	 * of the multipart multiple type. onSuccess compares its success count against imagePostSize
	 * to know when this group is complete.
	 */
	public void MultiPostImageBike() {
		imageCounter = 0;
		ArrayList<String> mediaPath = new ArrayList<String>();
		Set<Entry<String, MediaPostHolder>> mapSet = AccidentFormDetailsData
				.getInstance().getTobePost().entrySet();

		Iterator<Entry<String, MediaPostHolder>> mapIterator = mapSet
				.iterator();
		while (mapIterator.hasNext()) {
			Entry<String, MediaPostHolder> mapEntry = mapIterator.next();
			MediaPostHolder value = mapEntry.getValue();
			if(!value.getFilePath().contains("http")) 
				mediaPath.add(value.getFilePath());
		}
		imagePostSize = mediaPath.size();
		// The params map is sent empty; a Hashtable rejects null keys and values if entries are
		// ever added.
		Map<String, String> params = new Hashtable<String, String>();
		String path = "";
		// The null check leaves path empty when fileUri was not built.
		if (fileUri != null) {
			path = fileUri.getPath().toString();
		}

		// Upload replies come back through onSuccess with request type REQUEST_UPLOAD_BIKE_IMG. The
		// same list filter as in onCreate is applied again here, so both must stay in step.
		new PostApiEngine(this, Const.UPLOAD_IMGS_LIST_URL,
				mediaPath, "",
				Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_MULTIPART_MULTIPLE_URL, params, path,
				this, this,
				"Uploading Images...", RequestType.REQUEST_UPLOAD_BIKE_IMG);
	}
	/**
	 * Same steps as the bike upload, for getTobePost1, storing the count in imagePostSize1. It can
	 * run second, after the bike group, so resetting imageCounter here keeps bike replies from
	 * counting toward the injury total.
	 */
	public void MultiPostImageEnjured() {
		imageCounter = 0;
		ArrayList<String> mediaPath = new ArrayList<String>();
		Set<Entry<String, MediaPostHolder>> mapSet = AccidentFormDetailsData
				.getInstance().getTobePost1().entrySet();

		Iterator<Entry<String, MediaPostHolder>> mapIterator = mapSet
				.iterator();
		while (mapIterator.hasNext()) {
			Entry<String, MediaPostHolder> mapEntry = mapIterator.next();
			MediaPostHolder value = mapEntry.getValue();
			if (!value.getFilePath().contains("http")) 
				mediaPath.add(value.getFilePath());
		}
		imagePostSize1 = mediaPath.size();
		Map<String, String> params = new Hashtable<String, String>();
		String path = "";
		if (fileUri != null) {
			path = fileUri.getPath().toString();
		}

		// Replies arrive as request type REQUEST_UPLOAD_INJURED_IMGS and complete with the injury ids
		// merged.
		new PostApiEngine(this, Const.UPLOAD_IMGS_LIST_URL,
				mediaPath, "",
				Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_MULTIPART_MULTIPLE_URL, params, path,
				this, this,
				"Uploading Images...", RequestType.REQUEST_UPLOAD_INJURED_IMGS);
	}
	/**
	 * Licence upload from getTobePost3; imagePostSize2 holds the count, and its completion posts
	 * the form directly.
	 */
	public void MultiPostImageLic() {
		imageCounter = 0;
		ArrayList<String> mediaPath = new ArrayList<String>();
		Set<Entry<String, MediaPostHolder>> mapSet = AccidentFormDetailsData
				.getInstance().getTobePost3().entrySet();

		Iterator<Entry<String, MediaPostHolder>> mapIterator = mapSet
				.iterator();
		while (mapIterator.hasNext()) {
			Entry<String, MediaPostHolder> mapEntry = mapIterator.next();
			MediaPostHolder value = mapEntry.getValue();
			if(!value.getFilePath().contains("http"))
				mediaPath.add(value.getFilePath());
		}
		imagePostSize2 = mediaPath.size();
		Map<String, String> params = new Hashtable<String, String>();
		String path = "";
		if (fileUri != null) {
			path = fileUri.getPath().toString();
		}

		// Replies arrive as request type REQUEST_UPLOAD_LIC_IMGS.
		new PostApiEngine(this, Const.UPLOAD_IMGS_LIST_URL,
				mediaPath, "",
				Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_MULTIPART_MULTIPLE_URL, params, path,
				this, this,
				"Uploading Images...", RequestType.REQUEST_UPLOAD_LIC_IMGS);
	}
	/**
	 * Plate upload from getTobePost4, with the count in imagePostSize3; its completion posts the
	 * form directly.
	 */
	public void MultiPostImageNumber() {
		imageCounter = 0;
		ArrayList<String> mediaPath = new ArrayList<String>();
		Set<Entry<String, MediaPostHolder>> mapSet = AccidentFormDetailsData
				.getInstance().getTobePost4().entrySet();

		Iterator<Entry<String, MediaPostHolder>> mapIterator = mapSet
				.iterator();
		while (mapIterator.hasNext()) {
			Entry<String, MediaPostHolder> mapEntry = mapIterator.next();
			MediaPostHolder value = mapEntry.getValue();
			if(!value.getFilePath().contains("http")) 
				mediaPath.add(value.getFilePath());
		}
		imagePostSize3 = mediaPath.size();
		Map<String, String> params = new Hashtable<String, String>();
		String path = "";
		if (fileUri != null) {
			path = fileUri.getPath().toString();
		}

		// Replies arrive as request type REQUEST_UPLOAD_NUMBER_IMG.
		new PostApiEngine(this, Const.UPLOAD_IMGS_LIST_URL,
				mediaPath, "",
				Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_MULTIPART_MULTIPLE_URL, params, path,
				this, this,
				"Uploading Images...", RequestType.REQUEST_UPLOAD_NUMBER_IMG);
	}
	/**
	 * Road photo upload from getRoadPhotoPost, started from onCreate for update code 1.
	 */
	public void MultiPostRaodImage() {
		imageCounter = 0;
		ArrayList<String> mediaPath = new ArrayList<String>();
		Set<Entry<String, MediaPostHolder>> mapSet = AccidentFormDetailsData
				.getInstance().getRoadPhotoPost().entrySet();

		Iterator<Entry<String, MediaPostHolder>> mapIterator = mapSet
				.iterator();
		while (mapIterator.hasNext()) {
			Entry<String, MediaPostHolder> mapEntry = mapIterator.next();
			MediaPostHolder value = mapEntry.getValue();
			if(!value.getFilePath().contains("http")) 
				mediaPath.add(value.getFilePath());
		}
		// imagePostSize4 is the number of local road photos. REQUEST_ROAD_CONDITION_IMG replies are
		// counted against it.
		imagePostSize4 = mediaPath.size();
		Map<String, String> params = new Hashtable<String, String>();
			String path = "";
			if (fileUri != null) {
				path = fileUri.getPath().toString();
			}

			new PostApiEngine(this,
					Const.UPLOAD_IMGS_LIST_URL, mediaPath,
					"", Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_MULTIPART_MULTIPLE_URL,
					params, path, this,
					this, "Uploading Images...", RequestType.REQUEST_ROAD_CONDITION_IMG);
	}
	/**
	 * Wraps the File from getOutputMediaFile in a file Uri.
	 */
	private Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}
	/**
	 * Builds a path under the folder named by R.string.path, on external storage when it is
	 * mounted and under the cache directory otherwise. Type 1 gives a VID_ .mp4 name, type 2 an
	 * IMG_ .jpg name, and any other type returns the folder itself. Only the folder is created
	 * with mkdir; the media file itself is not.
	 */
	private File getOutputMediaFile(int type) {

		Date date = new Date();
		// The pattern goes down to milliseconds, so names from calls in different milliseconds
		// differ.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS")
				.format(date.getTime());
		if (isExternalStorageWritable()) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			mediaFile = new File(path + "/" + getString(R.string.path));
			// mkdir creates only the last path part and just returns false if it already exists.
			mediaFile.mkdir();
			if (type == 1)
				mediaFile = new File(path + "/" + getString(R.string.path)
						+ "/VID_" + timeStamp + ".mp4");
			else if (type == 2)
				mediaFile = new File(path + "/" + getString(R.string.path)
						+ "/IMG_" + timeStamp + ".jpg");
		} else {
			mediaFile = new File(getApplicationContext().getCacheDir(), "/"
					+ getString(R.string.path));
			mediaFile.mkdir();
			if (type == 1)
				mediaFile = new File(getApplicationContext().getCacheDir(),
						"/VID_" + timeStamp + ".mp4");
			else if (type == 2)
				mediaFile = new File(getApplicationContext().getCacheDir(),
						"/IMG_" + timeStamp + ".jpg");
		}
		return mediaFile;
	}
	/* Checks if external storage is available for read and write */
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		// Only the mounted state counts; a read-only mount returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}
	@Override
	public void onFail(VolleyError volleyError, String requestType) {
		
	}
	/**
	 * Handles upload replies by request type. For each SUCCESS reply it bumps imageCounter and
	 * stores response.ClRelatedImage.id in that group's id list; when the counter reaches the
	 * group's imagePostSize it joins existing and new ids and moves on. A FAILURE reply shows the
	 * server message, and any other status is ignored without counting.
	 */
	@Override
	public void onSuccess(JSONObject response, String requestType) {
			Log.d("requestType--->", requestType);
			try {
				if (requestType.equalsIgnoreCase(RequestType.REQUEST_UPLOAD_BIKE_IMG)) {
					if (response.has("status")
							&& response.getString("status")
									.equalsIgnoreCase("SUCCESS")) {
						try {

							// The counter is bumped before the id is read, so a reply without
							// ClRelatedImage still counts toward completion, only adding no id.
							imageCounter++;
							JSONObject imageJson;
							imageJson = response.getJSONObject("response")
									.getJSONObject("ClRelatedImage");
							if (imageJson.has("id")) {
								server_image_id
										.add(imageJson.getString("id"));

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.d("ImageUpd_Counter--->", "" + imageCounter);
						Log.d("ImageUpd_iPostSize--->", "" + imagePostSize);

						// Example: imageArrayA "12," and two replies with ids 20 and 21 give
						// "12,20,21," and, after the trim below, "12,20,21".
						if (imageCounter == imagePostSize) {
							imageArray = imageArrayA;
							for (String id : server_image_id) {
								imageArray = imageArray + id + ",";
							}
							if (imageArray.endsWith(",")) {
								imageArray = imageArray.substring(0,
										imageArray.length() - 1);
							}
							Log.d(TAG, imageArray);
							// With the bike group done, injuries are uploaded next if onCreate
							// found local injury files; otherwise the form goes out with the new
							// bike ids and the other groups' existing ids.
							if (server_image_injuries.size() > 0) {
								MultiPostImageEnjured();
							} else {
								hitAccidentFormDetails(imageArray,
										imageArray1A, imageArray2A,
										imageArray3A, imageArray4A);
							}
						}
					} else if (response.has("status")
							&& response.getString("status").equalsIgnoreCase(
									"FAILURE")) {
						// The handler does nothing more; the alert only shows the server's message
						// with an Ok button.
						DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						};
						new AlertDialogView().showAlertMessage("",
								response.getString("message"),
								new int[] {
									DialogInterface.BUTTON_POSITIVE },
								new String[] {
									"Ok" },
								new DialogInterface.OnClickListener[] {
									yesHandler }, this, this);
					}

				} else if (requestType.equalsIgnoreCase(RequestType.REQUEST_UPLOAD_INJURED_IMGS)) {
					if (response.has("status")
							&& response.getString("status")
									.equalsIgnoreCase("SUCCESS")) {
						try {

							imageCounter++;
							JSONObject imageJson;
							imageJson = response.getJSONObject("response")
									.getJSONObject("ClRelatedImage");
							if (imageJson.has("id")) {
								server_image_id1.add(imageJson
										.getString("id"));

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.d("ImageUpd_Counter1--->", "" + imageCounter);
						Log.d("ImageUpd_iPostSize1--->", "" + imagePostSize1);

						// Same join as the bike group, starting from the existing injury ids in
						// imageArray1A.
						if (imageCounter == imagePostSize1) {
							imageArray1 = imageArray1A;
							for (String id : server_image_id1) {
								imageArray1 = imageArray1 + id + ",";
							}
							if (imageArray1.endsWith(",")) {
								imageArray1 = imageArray1.substring(0,
										imageArray1.length() - 1);
							}
							Log.d(TAG + "1", imageArray1);
							// imageArray is set only by the bike completion, so it is sent only
							// when bike photos were uploaded first; otherwise the existing bike
							// ids in imageArrayA are used.
							if (server_image.size() > 0) {
								hitAccidentFormDetails(imageArray,
										imageArray1, imageArray2A,
										imageArray3A, imageArray4A);
							} else
								hitAccidentFormDetails(imageArrayA,
										imageArray1, imageArray2A,
										imageArray3A, imageArray4A);
						}
					} else if (response.has("status")
							&& response.getString("status").equalsIgnoreCase(
									"FAILURE")) {

						DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						};
						new AlertDialogView().showAlertMessage("",
								response.getString("message"),
								new int[] {
									DialogInterface.BUTTON_POSITIVE },
								new String[] {
									"Ok" },
								new DialogInterface.OnClickListener[] {
									yesHandler }, this, this);
					}

				} else if (requestType.equalsIgnoreCase(RequestType.REQUEST_UPLOAD_LIC_IMGS)) {
					if (response.has("status")
							&& response.getString("status")
									.equalsIgnoreCase("SUCCESS")) {
						try {

							imageCounter++;
							JSONObject imageJson;
							imageJson = response.getJSONObject("response")
									.getJSONObject("ClRelatedImage");
							if (imageJson.has("id")) {
								server_image_id2.add(imageJson
										.getString("id"));

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.d("ImageUpd_Counter1--->", "" + imageCounter);
						Log.d("ImageUpd_iPostSize1--->", "" + imagePostSize2);

						// On completion the returned licence ids are joined and posted as the
						// licence string, with the other groups' existing ids.
						if (imageCounter == imagePostSize2) {
							imageArray2 = "";
							for (String id : server_image_id2) {
								imageArray2 = imageArray2 + id + ",";
							}
							if (imageArray2.endsWith(",")) {
								imageArray2 = imageArray2.substring(0,
										imageArray2.length() - 1);
							}
							Log.d(TAG + "1", imageArray2);
							hitAccidentFormDetails(imageArrayA, imageArray1A,
									imageArray2, imageArray3A, imageArray4A);
						}
					} else if (response.has("status")
							&& response.getString("status").equalsIgnoreCase(
									"FAILURE")) {

						DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						};
						new AlertDialogView().showAlertMessage("",
								response.getString("message"),
								new int[] {
									DialogInterface.BUTTON_POSITIVE },
								new String[] {
									"Ok" },
								new DialogInterface.OnClickListener[] {
									yesHandler }, this, this);
					}

				} else if (requestType.equalsIgnoreCase(RequestType.REQUEST_UPLOAD_NUMBER_IMG)) {
					if (response.has("status")
							&& response.getString("status")
									.equalsIgnoreCase("SUCCESS")) {
						try {

							imageCounter++;
							JSONObject imageJson;
							imageJson = response.getJSONObject("response")
									.getJSONObject("ClRelatedImage");
							if (imageJson.has("id")) {
								server_image_id3.add(imageJson
										.getString("id"));

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.d("ImageUpd_Counter1--->", "" + imageCounter);
						Log.d("ImageUpd_iPostSize1--->", "" + imagePostSize3);

						// On completion the returned plate ids are joined and posted as the plate
						// string, with the other groups' existing ids.
						if (imageCounter == imagePostSize3) {
							imageArray3 = "";
							for (String id : server_image_id3) {
								imageArray3 = imageArray3 + id + ",";
							}
							if (imageArray3.endsWith(",")) {
								imageArray3 = imageArray3.substring(0,
										imageArray3.length() - 1);
							}
							Log.d(TAG + "1", imageArray3);
							hitAccidentFormDetails(imageArrayA, imageArray1A,
									imageArray2A, imageArray3, imageArray4A);
						}
					} else if (response.has("status")
							&& response.getString("status").equalsIgnoreCase(
									"FAILURE")) {

						DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						};
						new AlertDialogView().showAlertMessage("",
								response.getString("message"),
								new int[] {
									DialogInterface.BUTTON_POSITIVE },
								new String[] {
									"Ok" },
								new DialogInterface.OnClickListener[] {
									yesHandler }, this, this);
					}

				} else if (requestType.equalsIgnoreCase(RequestType.REQUEST_ROAD_CONDITION_IMG)) {
					if (response.has("status")
							&& response.getString("status")
									.equalsIgnoreCase("SUCCESS")) {
						try {

							imageCounter++;
							JSONObject imageJson;
							imageJson = response.getJSONObject("response")
									.getJSONObject("ClRelatedImage");
							if (imageJson.has("id")) {
								server_image_id4.add(imageJson
										.getString("id"));

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.d("ImageUpd_Counter1--->", "" + imageCounter);
						Log.d("ImageUpd_iPostSize1--->", "" + imagePostSize4);

						// The road join starts from imageArray4A, so existing and new road ids are
						// sent together as the last argument.
						if (imageCounter == imagePostSize4) {
							imageArray4 = imageArray4A;
							for (String id : server_image_id4) {
								imageArray4 = imageArray4 + id + ",";
							}
							if (imageArray4.endsWith(",")) {
								imageArray4 = imageArray4.substring(0,
										imageArray4.length() - 1);
							}
							Log.d(TAG + "1", imageArray4);
							hitAccidentFormDetails(imageArrayA, imageArray1A,
									imageArray2A, imageArray3A, imageArray4);

						}
					} else if (response.has("status")
							&& response.getString("status").equalsIgnoreCase(
									"FAILURE")) {

						DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						};
						new AlertDialogView().showAlertMessage("",
								response.getString("message"),
								new int[] {
									DialogInterface.BUTTON_POSITIVE },
								new String[] {
									"Ok" },
								new DialogInterface.OnClickListener[] {
									yesHandler }, this, this);
					}

				}
			} catch (Exception e) {
				// A JSON error outside the inner try, such as a FAILURE reply without "message",
				// ends here and is only printed.
				e.printStackTrace();
			}
		
	}
	/**
	 * Shows one toast per Volley error class. NoConnectionError extends NetworkError in Volley, so
	 * the first test excludes it and lets the later branch give the no-connection message. Error
	 * classes not listed show nothing.
	 */
	@Override
	public void onErrorResponse(VolleyError error, String requestType) {
		if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		} else if (error instanceof ServerError) {
			Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
		} else if (error instanceof AuthFailureError) {
			Toast.makeText(this, R.string.auth_failure_error, Toast.LENGTH_SHORT).show();
		} else if (error instanceof ParseError) {
			Toast.makeText(this, R.string.parse_error, Toast.LENGTH_SHORT).show();
		} else if (error instanceof NoConnectionError) {
			Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
		} else if (error instanceof TimeoutError) {
			Toast.makeText(this, R.string.timeout_error, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onResponse(String response, String requestType) {
		
	}
	/**
	 * Handles the form post reply. Only REQUEST_ACCIDENT_DETAILS is acted on, and its status must
	 * equal "SUCCESS" exactly, case included, unlike the case-insensitive checks in onSuccess. Any
	 * other status shows the server message in a simple alert.
	 */
	@Override
	public void onResponse(JSONObject responseObj, String requestType) {
		try {
			if (requestType.equalsIgnoreCase(RequestType.REQUEST_ACCIDENT_DETAILS)) {

				if (responseObj.has("status")
						&& responseObj.getString("status").equals(
								"SUCCESS")) {
					// getJSONObject throws if "response" is absent, so such a reply falls to the
					// catch below and no thank-you screen is shown.
					responseObj.getJSONObject("response");
					Const.HORIZONTAL_VALUE = 1;
					// Full-screen and not cancelable, so the OK button is the only way to leave
					// the thank-you screen.
					final Dialog dialog = new Dialog(
							this,
							android.R.style.Theme_Black_NoTitleBar_Fullscreen);

					View view = LayoutInflater.from(this)
							.inflate(R.layout.thankyou_dialog, null, false);
					dialog.setCancelable(false);
					View okBt = view
							.findViewById(R.id.thankyou_ok_bt);
					okBt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// OK clears the singleton form data before opening MainActivity, so a
							// later form starts empty; this activity is not finished here.
							AccidentFormDetailsData.getInstance()
									.clearAccidentFormDetailsData();
							Intent intent = new Intent(
									EditAccidentDetail.this,
									MainActivity.class);
							startActivity(intent);
							if (dialog != null)
								dialog.dismiss();
						}
					});
					dialog.setContentView(view);
					dialog.show();
				} else {
					DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					};

					new AlertDialogView().showSimpleAlert("",
							"" + responseObj.getString("message"),
							okHandler, this, this);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onResponse(JSONArray responseArray, String requestType) {
		
	}
}
