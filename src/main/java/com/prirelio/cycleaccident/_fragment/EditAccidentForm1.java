/*
 * Lets the user edit the first page of a saved accident report: where it happened, the road
 * network type, the state and the road-condition photos. onCreate parses the record from a JSON
 * intent extra, copies its values into the shared AccidentFormDetailsData object, fires two list
 * requests whose responses fill the spinners, and shows the record's saved images. The location
 * comes either from the fused location provider, started by the yes radio after a settings check
 * and runtime permissions, or from the place search box; both write the coordinates and address
 * into AccidentFormDetailsData. Photos pass through tobePost, imageLis, cameraImage and
 * selectImageRecord, which the camera, picker and delete paths must keep in step before the
 * thumbnail strip is redrawn. The next button runs validateView and, if it passes, opens
 * EditAccidentDetail.
 */
package com.prirelio.cycleaccident._fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.EditAccidentDetail;
import com.prirelio.cycleaccident._activity.LocationService;
import com.prirelio.cycleaccident._httpengine.GetApiEngine;
import com.prirelio.cycleaccident._init.RequestResponseGet;
import com.prirelio.cycleaccident._property.AlertDialogView;
import com.prirelio.cycleaccident._property.AppUtils;
import com.prirelio.cycleaccident._property.Const;
import com.prirelio.cycleaccident._property.ImageUtil;
import com.prirelio.cycleaccident._property.LogFile;
import com.prirelio.cycleaccident._property.Permissions;
import com.prirelio.cycleaccident._property.RequestType;
import com.prirelio.cycleaccident.adapters.ServiceTypeSpinnerAdapter;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.AutoLocationModel;
import com.prirelio.cycleaccident.model.HistoryDetailsModel;
import com.prirelio.cycleaccident.model.MediaPostHolder;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class contains Accident Form1 screen (incident information) data and all events.
 *
 */
public class EditAccidentForm1 extends Activity implements PlaceSelectionListener, RadioGroup.OnCheckedChangeListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult>, AdapterView.OnItemSelectedListener, RequestResponseGet, View.OnClickListener {
    /**
     * radio group initialization.
     */
    private RadioGroup mLocationRadioGroup;
    /**
     * place auto complete fragment instance.
     */
    private PlaceAutocompleteFragment autocompleteFragment;
    /**
     * place auto complete out put model initialization.
     */
    AutoLocationModel placeModel;
    /**
     * address.
     */
    String source_address;
    /**
     * source additional  for address.
     */
    String source_additional_detail;
    /**
     * source latitude.
     */
    double source_latitude;
    /**
     * source longitude.
     */
    double source_longitude;
    /**
     * formated  source address.
     */
    String mAddress;
    /**
     * string type location.
     */
    private String location;
    /**
     * double type location latitude.
     */
    private double locationLat;
    /**
     * double type location longitude.
     */
    private double locationLong;

    /*
     * Define a request code to send to Google Play services. This code is returned in Activity.onActivityResult
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Ten seconds between location fixes; the fastest interval below is half of it, 5000 ms.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    protected static final String TAG = "MainActivity";

    protected static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";

    protected static final String KEY_LOCATION = "location";

    protected static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";

    /**
     * Bundle key under which onSaveInstanceState stores the camera capture file path and onCreate
     * reads it back.
     */
    protected static final String KEY_MEDIA_FILE = "media-file";

    /**
     * Tracks the status of the location updates request.
     */
    protected Boolean mRequestingLocationUpdates;

    /**
     * Time when the location was updated represented as a String.
     */
    protected String mLastUpdateTime;
    /**
     * google api client.
     */
    protected GoogleApiClient mGoogleApiClient;

    /**
     * location request initialization.
     */
    protected LocationRequest mLocationRequest;

    /**
     * Stores the types of location services the client is interested in using. Used for checking settings to determine if the device has optimal location settings.
     */
    protected LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Represents a geographical location.
     */
    protected Location mCurrentLocation;
    private static View mView;
    /**
     * gooogle map instance.
     */
    private GoogleMap googleMap;
    private ImageView mCameraImg, mGalleryImg;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout selected_photos_container;
    /**
     * Attachments to send. Images loaded from the record are keyed by their ID and new ones by
     * their compressed file path, and each holder keeps the URL or path. Its size is what the
     * four-image cap, the reached-max notice and validateView count.
     */
    private Hashtable<String, MediaPostHolder> tobePost = new Hashtable<String, MediaPostHolder>();
    private ImageUtil imageUtil;
    /**
     * Request code for the multiple-image picker; the camera uses TAKE_PHOTO_CODE_ATTACHEMENT.
     * These codes all differ from REQUEST_CHECK_SETTINGS (1), which onActivityResult handles on
     * its own.
     */
    private int RESULT_LOAD_IMAGE = 1006;
    /**
     * Snapshot of cameraImage taken while a picker result is applied, so the camera photos can be
     * lifted out and added back around the new selection.
     */
    private Hashtable<String, String> cameraImageTemp;
    /**
     * Camera photos only, compressed path to original file path; the originals are handed to the
     * picker and compressed again when a picker result is applied.
     */
    private Hashtable<String, String> cameraImage = new Hashtable<String, String>();
    /**
     * Everything the picker should see as already chosen: compressed path to original path for new
     * images, ID to URL for saved ones.
     */
    private Hashtable<String, String> selectImageRecord = new Hashtable<String, String>();
    /**
     * Capture target for the camera. getOutputMediaFile sets it and onActivityResult reads it, so
     * it has to survive until the camera returns.
     */
    private File mediaFile;
    private Uri fileUri;
    private int TAKE_PHOTO_CODE_ATTACHEMENT = 1007;
    private int PICTURE_REQUEST_CODE = 1004, TAKE_PHOTO_CODE = 1005;
    /**
     * Image sources in display order: URLs for saved images and compressed paths for new ones.
     * Both thumbnail builders iterate it, and the camera path checks it for duplicates.
     */
    private Stack<String> imageLis = new Stack<String>();

    /**
     * maxImageAttachmentForShare (4) is the cap checked before the camera or picker opens;
     * maxImageAttachment at 1 makes the single-image request codes replace every image already in
     * tobePost.
     */
    private byte maxImageAttachmentForShare = 4, maxImageAttachment = 1;

    private static final int PERMISSION_LOCATION_REQUEST_CODE = 100;

    /**
     * The record being edited, parsed from the intent. Its address and spinner values are blanked
     * as they are consumed, so later callbacks take the user's input instead.
     */
    private HistoryDetailsModel historyDetailsModel;
    Gson gson = new Gson();
    private LocationService locationService;
    private Button updateButton;
    private Spinner mRoadNetworkSpinner, mStateSpinner;
    /**
     * Id to name maps filled from the list responses; only the names reach the spinners.
     */
    private HashMap<String, String> roadType, stateType;
    private ServiceTypeSpinnerAdapter mRoadNetworkSpinnerAdapter;
    private ServiceTypeSpinnerAdapter mStateSpinnerAdapter;
    /**
     * Instance for the backed model class.
     */
    private AccidentFormDetailsData mFormDetailsData;

    /**
     * Order matters here. The location client and requests are built before onStart connects. The
     * radio listeners are attached before the record's choices are checked, so the handlers run.
     * The record's coordinates are copied into the singleton only after the location radios are
     * set, so clearing done by the no handler does not erase them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_accident_form1);
        // The camera may still be writing to mediaFile when the activity is recreated.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_MEDIA_FILE) != null) {
            mediaFile = new File(savedInstanceState.getString(KEY_MEDIA_FILE));
        }

        // Precondition: the starting intent carries the record as JSON under this key; the rest of
        // onCreate reads it without null checks.
        historyDetailsModel = gson.fromJson(getIntent().getStringExtra("HistoryDetailsModel"), HistoryDetailsModel.class);

        // mFormDetailsData and the direct getInstance() calls below are used interchangeably,
        // which relies on getInstance handing back the same object each time.
        mFormDetailsData = AccidentFormDetailsData.getInstance();
        ((RadioButton) findViewById(R.id.location_yes_rd)).setChecked(false);
        ((RadioButton) findViewById(R.id.location_no_rd)).setChecked(false);
        ((RadioButton) findViewById(R.id.form1_road_condition_photo_yes_rb)).setChecked(false);
        ((RadioButton) findViewById(R.id.form1_road_condition_photo_no_rb)).setChecked(false);
        mLocationRadioGroup = (RadioGroup) findViewById(R.id.location_radio_group);
        updateButton = (Button) findViewById(R.id.form1_next_bt);
        updateButton.setOnClickListener(this);

        // The cleared group and the blank flag make validateView ask for a yes/no choice until one
        // of the location radios is checked.
        mLocationRadioGroup.clearCheck();
        mFormDetailsData.setIsCurrentLocation("");
        googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.booking_fragment_to_map)).getMap();
        autocompleteFragment = (PlaceAutocompleteFragment) getFragmentManager().findFragmentById(R.id.booking_fragment_to_place_autocomplete_fragment);
        autocompleteFragment.setOnPlaceSelectedListener(this);
        autocompleteFragment.setHint("Please Enter Address");
        placeModel = new AutoLocationModel();
        mLocationRadioGroup = (RadioGroup) findViewById(R.id.location_radio_group);
        mLocationRadioGroup.setOnCheckedChangeListener(this);
        // Starts true so onResume restarts updates after each pause; only the no radio sets it to
        // false.
        mRequestingLocationUpdates = true;
        // The client is only built here; onStart connects it and onConnected takes the first fix.
        // createLocationRequest must run before buildLocationSettingsRequest, which adds
        // mLocationRequest to the settings check.
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();
        // The search box's own clear button is replaced so that clearing also blanks the record's
        // address and the stored coordinates. validateView then asks for a new address, and
        // updateLocationUI stops reusing the record's place.
        autocompleteFragment.getView().findViewById(R.id.place_autocomplete_clear_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear the entered address and the map
                historyDetailsModel.setAddress("");
                autocompleteFragment.setText("");
                mFormDetailsData.setLatitutde("");
                mFormDetailsData.setLongitude("");
                mFormDetailsData.setAddress("");
                if (googleMap != null)
                    googleMap.clear();

            }
        });

        // Checking a radio fires onCheckedChanged, since the listener is already set. No blanks
        // the coordinates and the search text, sets the flag to "0" and turns off later updates;
        // yes sets the flag to "1" and runs the settings check.
        if (historyDetailsModel.getLocation_map().equals("0")) {
            ((RadioButton) findViewById(R.id.location_no_rd)).setChecked(true);

        } else {
            // The yes handler empties the stored address for the device location; here it only
            // shows the record's choice, so the record's address is kept.
            String address = historyDetailsModel.getAddress();
            ((RadioButton) findViewById(R.id.location_yes_rd)).setChecked(true);
            historyDetailsModel.setAddress(address);
        }
        ((RadioGroup) findViewById(R.id.form1_road_condition_photo_rg)).setOnCheckedChangeListener(this);
        mRoadNetworkSpinner = (Spinner) findViewById(R.id.form1_select_road_network_spinner);

        mStateSpinner = (Spinner) findViewById(R.id.form1_select_vehicle_state_spinner);

        mRoadNetworkSpinner.setOnItemSelectedListener(this);
        mStateSpinner.setOnItemSelectedListener(this);

        mCameraImg = (ImageView) findViewById(R.id.form1_road_condition_camera_capture_img);
        mGalleryImg = (ImageView) findViewById(R.id.form1_road_condition_gallery_upload_img);
        mCameraImg.setOnClickListener(this);
        mGalleryImg.setOnClickListener(this);

        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.form1_road_condition_scroll_view);
        imageUtil = new ImageUtil(this);
        selected_photos_container = (LinearLayout) findViewById(R.id.selected_road_condition_photos_container);

        // Both lists load asynchronously. Each response fills its spinner, and onItemSelected then
        // restores the record's value on the first selection event.
        hitStateListAPI();
        hitRaodNetWorkContitionAPI();
        // First pass on the photo radios: checking no runs the handler, which sets the flag to "0"
        // and nulls the singleton's photo list; validateView later writes tobePost back.
        if (historyDetailsModel.getIs_accedent_image().equals("0")) {
            ((RadioButton) findViewById(R.id.form1_road_condition_photo_no_rb)).setChecked(true);
            AccidentFormDetailsData.getInstance().setIsPhotoOfRoadType("0");
            AccidentFormDetailsData.getInstance().setRoadPhotoPost(null);
            findViewById(R.id.image_attachment_panel_road_type).setVisibility(View.GONE);

        } else {
            ((RadioButton) findViewById(R.id.form1_road_condition_photo_no_rb)).setChecked(true);
            AccidentFormDetailsData.getInstance().setIsPhotoOfRoadType("1");
            findViewById(R.id.image_attachment_panel_road_type).setVisibility(View.VISIBLE);

        }
        // Runs after the location radios, so even when the no handler blanked them, the singleton
        // starts with the record's address and coordinates.
        mFormDetailsData.setAddress(historyDetailsModel.getAddress());
        mFormDetailsData.setLongitude(historyDetailsModel.getLongitude());
        mFormDetailsData.setLatitutde(historyDetailsModel.getLatitude());
        mHorizontalScrollView.invalidate();
        // Shared static flag: when it is 1 the strip is emptied and the flag reset to 0, so the
        // clearing happens once per setting.
        if (Const.HORIZONTAL_VALUE == 1) {
            Const.HORIZONTAL_VALUE = 0;
            selected_photos_container.removeAllViews();
        }


        // Second pass decides the final photo radio: for a record with images, checking yes fires
        // the handler, which sets the flag to "1" and shows the attachment panel.
        if (historyDetailsModel.getIs_accedent_image().equals("0")) {
            ((RadioButton) findViewById(R.id.form1_road_condition_photo_no_rb)).setChecked(true);
            AccidentFormDetailsData.getInstance().setIsPhotoOfRoadType("0");
        } else {
            findViewById(R.id.form1_road_condition_photo_yes_rb).setVisibility(View.VISIBLE);
            ((RadioButton) findViewById(R.id.form1_road_condition_photo_yes_rb)).setChecked(true);
            AccidentFormDetailsData.getInstance().setIsPhotoOfRoadType("1");
        }
        // Saved images are keyed by their ID in tobePost and selectImageRecord and listed by URL
        // in imageLis; the delete paths rely on that split to find them again. Example: an image
        // with ID 7 and URL u gives tobePost{7 -> u}, imageLis[u] and selectImageRecord{7 -> u}.
        for (int i = 0; i < historyDetailsModel.getIncident_occured_image().size(); i++) {
            tobePost.put(historyDetailsModel.getIncident_occured_image().get(i).getID(), new MediaPostHolder(historyDetailsModel.getIncident_occured_image().get(i).getImage(), "image"));
            imageLis.add(historyDetailsModel.getIncident_occured_image().get(i).getImage());
            selectImageRecord.put(historyDetailsModel.getIncident_occured_image().get(i).getID(), historyDetailsModel.getIncident_occured_image().get(i).getImage());

        }
        // uploadImageInScrollView loads every source through Glide, which handles the saved
        // images' URLs.
        uploadImageInScrollView();
    }

    /**
     * Valid data
     *
     * @return
     */
    private boolean validateView() {
        boolean status = false;

        // tobePost is pushed first because choosing no for photos sets the singleton's list to
        // null; the photo-count check below reads the singleton's list.
        AccidentFormDetailsData.getInstance().setRoadPhotoPost(tobePost);
        // Checks run in order, and the first one that fails shows its toast and returns false.
        // Example: with latitude and longitude both "" the address toast shows even if no location
        // radio is checked; with coordinates set and the flag "", the radio toast shows.
        if (mFormDetailsData.getLongitude() != null && mFormDetailsData.getLatitutde() != null && mFormDetailsData.getLatitutde().length() <= 0 && mFormDetailsData.getLongitude().length() <= 0) {
            Toast.makeText(this, "Enter the address in the search bar on the map.", Toast.LENGTH_SHORT).show();
        } else if (mFormDetailsData.getIsCurrentLocation() != null && mFormDetailsData.getIsCurrentLocation().length() <= 0) {
            Toast.makeText(this, "Please select current location on map radio button yes/no.", Toast.LENGTH_SHORT).show();
        } else if (mFormDetailsData.getIsCurrentLocation() != null && mFormDetailsData.getIsCurrentLocation().equalsIgnoreCase("0") && mFormDetailsData.getLatitutde().length() <= 0 && mFormDetailsData.getLongitude().length() <= 0) {
            Toast.makeText(this, "Enter the address in the search bar on the map.", Toast.LENGTH_SHORT).show();
        } else if (AccidentFormDetailsData.getInstance().getIncidentRoadOccurredId() != null && AccidentFormDetailsData.getInstance().getIncidentRoadOccurredId().equalsIgnoreCase("Please Select")) {
            Toast.makeText(this, "Please select road network type.", Toast.LENGTH_SHORT).show();
        } else if (AccidentFormDetailsData.getInstance().getIsPhotoOfRoadType() != null && AccidentFormDetailsData.getInstance().getIsPhotoOfRoadType().length() <= 0) {
            Toast.makeText(this, "Please select upload photo of your incident side to show road condition radio button yes/no.", Toast.LENGTH_SHORT).show();
        } else if (AccidentFormDetailsData.getInstance().getIsPhotoOfRoadType().equalsIgnoreCase("1") && AccidentFormDetailsData.getInstance().getRoadPhotoPost().size() <= 0) {
            Toast.makeText(this, "Please attach photo of road condition.", Toast.LENGTH_SHORT).show();
        } else if (AccidentFormDetailsData.getInstance().getIncidentStateId() != null && AccidentFormDetailsData.getInstance().getIncidentStateId().equalsIgnoreCase("Please Select")) {
            Toast.makeText(this, "Please select state.", Toast.LENGTH_SHORT).show();
        } else {
            status = true;
        }
        return status;
    }

    /**
     * This method is use call road network condition list
     */
    private void hitRaodNetWorkContitionAPI() {
        // GetApiEngine gets this activity as the callback, and the type code routes the result to
        // the road branch of onResponseGet or to onErrorResponseGet.
        new GetApiEngine(this, Const.ROAD_CONDITION_LIST_URL, "", Const.TYPE_OFF_REQUEST_GET_JSONOBJECT, this, RequestType.REQUEST_ROAD_CONDITION);
    }

    /**
     * This method is use call state list
     */
    private void hitStateListAPI() {
        new GetApiEngine(this, Const.STATE_LIST_URL, "", Const.TYPE_OFF_REQUEST_GET_JSONOBJECT, this, RequestType.REQUEST_STATE_LIST);
    }

    /**
     * Registers this activity for the connect, suspend and failure callbacks; the client is
     * connected in onStart and disconnected in onStop.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    /**
     * Sets up the location request with high accuracy priority.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        // High accuracy with a 10 s interval and a 5 s fastest interval; this request is also what
        // the settings check is built from.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking if a device has the needed location settings.
     */
    protected void buildLocationSettingsRequest() {
        // setAlwaysShow(true) asks Play services to show the settings dialog when a change is
        // needed. The location request must already exist, because it is added here.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().setAlwaysShow(true);
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Check if the device's location settings are adequate for the app's needs using the {@link LocationServices.SettingsApi#checkLocationSettings(GoogleApiClient, LocationSettingsRequest)} method, with the results provided through a <code>PendingResult</code>.
     */
    protected void checkLocationSettings() {
        // The answer arrives in onResult. This is run by the yes radio and by the Try Again button
        // in updateLocationUI.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, mLocationSettingsRequest);
        result.setResultCallback(this);
    }

    /**
     * The callback invoked when {@link LocationServices.SettingsApi#checkLocationSettings(GoogleApiClient, LocationSettingsRequest)} is called. Examines the {@link com.google.android.gms.location.LocationSettingsResult} object and determines if location settings are adequate.
     * If they are not, begins a dialog that allows the user to change location settings.
     */
    @Override
    public void onResult(LocationSettingsResult result) {
        final Status status = result.getStatus();
        // Only SUCCESS starts updates directly. RESOLUTION_REQUIRED waits for the user's answer in
        // onActivityResult, and SETTINGS_CHANGE_UNAVAILABLE leaves location off with only a log
        // line.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i(TAG, "All location settings are satisfied.");
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to" + "upgrade location settings ");
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                    status.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Log.i(TAG, "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog " + "not created.");
                break;
        }
    }

    /**
     * Handles the result of the request for location settings and of the image pick/capture requests.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the settings dialog. Every other code falls to the image handling in
        // default, where each branch compares requestCode and resultCode itself.
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case RESULT_OK:
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        // Once the user accepts, updates start; cancelling leaves them off until
                        // the settings check runs again.
                        startLocationUpdates();
                        break;
                    case RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        break;
                }
                break;
            default:
                // Any exception in the image handling is logged and swallowed, so a failure part
                // way through keeps whatever changes were already made to tobePost and the lists.
                try {
                    Uri selectedImage;
                    // A camera result can come back without a data intent, because the photo was
                    // written to EXTRA_OUTPUT; such results skip the URI rewrite.
                    if (data != null) {
                        selectedImage = data.getData();
                        try {
                            if (LogFile.requestResponse) {
                                LogFile.requestResponse("++   data uri :" + data.getData());
                                LogFile.requestResponse("++   data getDataString :" + data.getDataString());
                            }

                            String unusablePath = selectedImage.getPath();
                            int startIndex = unusablePath.indexOf("external/");
                            int endIndex = unusablePath.indexOf("/ACTUAL");
                            String embeddedPath = unusablePath.substring(startIndex, endIndex);
                            if (LogFile.requestResponse)
                                LogFile.requestResponse("++   data new embeddedPath :" + embeddedPath);
                            Uri.Builder builder = selectedImage.buildUpon();
                            builder.path(embeddedPath);
                            builder.authority("media");
                            selectedImage = builder.build();
                            data.setData(selectedImage);
                            if (LogFile.requestResponse)
                                LogFile.requestResponse("++   data new uri :" + selectedImage.toString());
                        } catch (Exception e) {
                            data.setData(selectedImage);
                        }
                    }
                    // Single-image path for PICTURE_REQUEST_CODE. A path containing ".gif"
                    // anywhere is rejected and the method returns. Otherwise the image is
                    // compressed and, with maxImageAttachment at 1, replaces every image entry
                    // already in tobePost.
                    if (requestCode == PICTURE_REQUEST_CODE && resultCode == RESULT_OK && null != data) {
                        selectedImage = data.getData();
                        String imagePath = getRealPathFromUriImage(selectedImage, this);
                        if (imagePath != null && imagePath.lastIndexOf(".gif") != -1) {
                            AppUtils.showToast(this, "Gif not supported");
                            return;
                        }

                        imagePath = imageUtil.compressImage(imagePath);

                        if (maxImageAttachment == 1) {
                            deletContentFromTable("image");
                        }
                        tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                        if (LogFile.requestResponse)
                            LogFile.requestResponse("++   image attached :" + tobePost.toString());
                    }

                    if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
                        // When an Image is picked
                        String[] allPaths = data.getStringArrayExtra("all_path");
                        ArrayList<String> pickedPaths = new ArrayList<String>();
                        // A missing "all_path" extra leaves allPaths null; reading its length
                        // throws before anything has changed, so the outer catch leaves the lists
                        // as they were.
                        for (int i = 0; i < allPaths.length; i++) {
                            pickedPaths.add(allPaths[i]);
                        }
                        // Camera photos are lifted out before the new selection is applied. Their
                        // keys leave tobePost and imageLis, and they are added back after the
                        // picked images. Example: imageLis [u, c1, p1] with picker reply [p1, p2]
                        // ends as [u, p1', p2', c1'], where the primed entries are newly
                        // compressed paths.
                        cameraImageTemp = new Hashtable<String, String>();
                        cameraImageTemp.putAll(cameraImage);
                        cameraImage.clear();
                        tobePost.keySet().removeAll(cameraImageTemp.keySet());
                        imageLis.removeAll(cameraImageTemp.keySet());
                        // The picker answers with its whole selection, so the images picked
                        // before (keyed by path, saved ones by ID) come back only if still ticked.
                        for (String key : new ArrayList<String>(selectImageRecord.keySet())) {
                            if (key.contains("/")) {
                                tobePost.remove(key);
                                imageLis.remove(key);
                                selectImageRecord.remove(key);
                            }
                        }
                        System.out.println("cameraImage=====" + cameraImageTemp.size());
                        // Each picked entry is a URI string that is turned into a file path,
                        // compressed and stored under the compressed path. The original path stays
                        // in selectImageRecord, so the next picker launch can show it as ticked.
                        for (int iTemp = 0; iTemp < pickedPaths.size(); iTemp++) {
                            Uri myUri = Uri.parse(pickedPaths.get(iTemp));
                            String imagePathReal = getRealPathFromUriImage(myUri, this);

                            System.out.println("imagePath===" + imagePathReal);

                            // A gif is left out; the rest of the batch, the camera re-add and the
                            // strip refresh below still run.
                            if (imagePathReal != null && imagePathReal.lastIndexOf(".gif") != -1) {
                                AppUtils.showToast(this, "Gif not supported");
                                continue;
                            }
                            System.out.println("Size====" + allPaths.length);
                            String imagePath = imageUtil.compressImage(imagePathReal);

                            System.out.println("imagePath===" + imagePath);

                            tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                            // The picker answers its whole selection, earlier picks included.
                            if (!imageLis.contains(imagePath))
                                imageLis.add(imagePath);
                            selectImageRecord.put(imagePath, imagePathReal);


                        }

                        // Each earlier camera photo is compressed again from its original path and
                        // re-added under the same key, which refills cameraImage.
                        if (cameraImageTemp != null) {
                            if (cameraImageTemp.size() > 0) {
                                Enumeration<String> enumeration = cameraImageTemp.keys();
                                System.out.println("cameraImage=====" + cameraImage.size());
                                while (enumeration.hasMoreElements()) {
                                    String compressedPath = enumeration.nextElement();
                                    System.out.println("cameraImage=====" + compressedPath);
                                    String imagePathReal = cameraImageTemp.get(compressedPath);
                                    String imagePath = imageUtil.compressImage(imagePathReal);
                                    tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                                    imageLis.add(imagePath);
                                    cameraImage.put(imagePath, imagePathReal);
                                    selectImageRecord.put(imagePath, imagePathReal);

                                }
                            }
                        }


                        if (LogFile.requestResponse)
                            LogFile.requestResponse("++   image attached :" + tobePost.toString());
                        // Redraws with addImageInScrollView, which shows URLs through Glide and
                        // local paths directly, then hands tobePost to the singleton.
                        addImageInScrollView();
                        AccidentFormDetailsData.getInstance().setRoadPhotoPost(tobePost);
                    }

                    // mediaFile must still point at the file created by getOutputMediaFile. It is
                    // saved in onSaveInstanceState, so it outlives a recreation while the camera
                    // is open.
                    if (requestCode == TAKE_PHOTO_CODE_ATTACHEMENT && resultCode == RESULT_OK) {
                        //mediaFile has the entire image (no compression) but can cause OOM
                        String imagePathReal = mediaFile.getAbsolutePath();
                        //imagePath has the compressed image file path
                        String imagePath = imageUtil.compressImage(imagePathReal);

                        // The entry is put before the duplicate test. A repeat lands on the same
                        // compressed-path key, so tobePost still holds one copy while the lists
                        // stay unchanged.
                        tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                        if (LogFile.requestResponse)
                            LogFile.requestResponse("++   image attached :" + tobePost.toString());

                        // The duplicate test compares compressed paths and ignores case; a match
                        // only shows a toast.
                        boolean isExists = false;
                        Iterator<String> it = imageLis.iterator();
                        while (it.hasNext()) {
                            String imgPath = it.next();
                            if (imgPath.equalsIgnoreCase(imagePath)) {
                                isExists = true;
                                AppUtils.showToast(this, "Sorry you have already attached same image!");

                                break;
                            }

                        }
                        // A new camera photo also goes into cameraImage, so picker results can
                        // rebuild it, into imageLis for display, and into selectImageRecord so the
                        // picker can count it.
                        if (!isExists) {
                            cameraImage.put(imagePath, imagePathReal);
                            imageLis.add(imagePath);
                            selectImageRecord.put(imagePath, imagePathReal);
                            addImageInScrollView();
                            AccidentFormDetailsData.getInstance().setRoadPhotoPost(tobePost);
                            Handler mProgressHandler = new Handler();
                            mProgressHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                }
                            }, 100);


                        }

                    }

                    // Single-image camera path for TAKE_PHOTO_CODE: like PICTURE_REQUEST_CODE it
                    // first removes the image entries. It updates tobePost and the singleton only;
                    // the strip is not redrawn here.
                    if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
                        //mediaFile has the entire image (no compression) but can cause OOM
                        String imagePath = mediaFile.getAbsolutePath();
                        //imagePath has the compressed image file path
                        imagePath = imageUtil.compressImage(imagePath);

                        if (maxImageAttachment == 1) {
                            deletContentFromTable("image");
                        }

                        tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                        if (LogFile.requestResponse)
                            LogFile.requestResponse("++   image attached :" + tobePost.toString());
                        AccidentFormDetailsData.getInstance().setRoadPhotoPost(tobePost);
                    }
                } catch (Exception e) {
                    if (LogFile.requestResponse)
                        LogFile.requestResponse("++   Something went wrong :" + e.getMessage());
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Removes every tobePost entry whose holder type equals type, ignoring case. Enumerations from
     * Hashtable.keys() are not fail-fast, so removing while enumerating does not throw
     * ConcurrentModificationException. Called with "image" to make room for a single replacement.
     */
    void deletContentFromTable(String type) {
        Enumeration<String> enumeration = tobePost.keys();
        while (enumeration.hasMoreElements()) {
            String key = enumeration.nextElement();
            MediaPostHolder mediaPostHolder = tobePost.get(key);
            if (mediaPostHolder.getType().equalsIgnoreCase(type)) {
                tobePost.remove(key);
            }
        }
    }

    /**
     * Turns a content URI into a file path through the DATA column of its first row. A null cursor
     * returns uri.getPath(). An empty cursor, or any exception during the lookup, returns null.
     * The finally block closes the cursor in every case.
     */
    public static String getRealPathFromUriImage(Uri uri, Context mContext) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {

                return uri.getPath();
            } else {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Rebuilds the whole strip from imageLis on the UI thread. The scroll view and container are
     * emptied, one media_layout is inflated per source, and the container is attached again at the
     * end. It has to be detached first, because a HorizontalScrollView takes only one direct
     * child. Called from the UI thread, as from a dialog click, runOnUiThread runs the rebuild at
     * once.
     */
    public void addImageInScrollView() {


        runOnUiThread(new Runnable() {

            @Override
            public void run() {


                try {
                    mHorizontalScrollView.setVisibility(View.VISIBLE);
                    if (mHorizontalScrollView != null && selected_photos_container != null) {
                        try {

                            mHorizontalScrollView.removeAllViews();
                            selected_photos_container.removeAllViews();

                            System.gc();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    selected_photos_container.setOrientation(LinearLayout.HORIZONTAL);
                    selected_photos_container.setGravity(Gravity.CENTER);
                    LayoutInflater inflater = getLayoutInflater();
                    final Iterator<String> it = imageLis.iterator();
                    while (it.hasNext()) {
                        final String imageSource = it.next();

                        View layout = inflater.inflate(R.layout.media_layout, null);


                        ImageView imageView = (ImageView) layout.findViewById(R.id.media_image);

                        final ImageView remove_image_picture = (ImageView) layout.findViewById(R.id.remove_image_picture);
                        // The tag holds the source string; after confirmation it goes to
                        // deletContentFromImageTable, which matches it against tobePost keys or,
                        // for saved images, their URLs.
                        remove_image_picture.setTag(imageSource);

                        // Sources containing "http" are remote and go through Glide; anything else
                        // is treated as a local path and set as a URI.
                        if (imageSource.contains("http")) {
                            Glide.with(EditAccidentForm1.this).load(imageSource).into(imageView);

                        } else {
                            imageView.setImageURI(Uri.parse(imageSource));
                        }
                        imageView.setTag(imageSource);
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
                        // Every thumbnail gets a height of 450 and a width of 200, whatever the
                        // number attached.
                        imageLayoutParams.height = 450;
                        if (tobePost.size() > 1)
                            imageLayoutParams.width = 200;
                        else
                            imageLayoutParams.width = 200;

                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(imageLayoutParams);

                        selected_photos_container.addView(layout, params);

                        remove_image_picture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deletContentFromImageTable(remove_image_picture.getTag() + "");
                                            Log.e("Tagdelete", remove_image_picture.getTag() + "");
                                        }
                                    };
                                    DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    };

                                    new AlertDialogView().showAlertMessage("", "Do you want to delete this image?", new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}, new String[]{"Yes", "No"}, new DialogInterface.OnClickListener[]{yes, no}, EditAccidentForm1.this, EditAccidentForm1.this);
                                } catch (Exception e) {


                                    e.printStackTrace();

                                }


                            }
                        });

                    }


                    // Re-attaches the filled container. The reached-max notice shows only when
                    // exactly four entries are attached.
                    mHorizontalScrollView.addView(selected_photos_container);
                    if (tobePost != null) {
                        if (tobePost.size() == maxImageAttachmentForShare) {
                            AppUtils.showToast(EditAccidentForm1.this, "You have reached max attachement " + maxImageAttachmentForShare + " images!");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }
    /**
     * Same rebuild as addImageInScrollView, but every source, local or remote, goes through Glide,
     * and the remove button calls deletContentFromRoadImageTable. The container is looked up again
     * before use. Used at startup and after deletions.
     */
    public void uploadImageInScrollView() {


        runOnUiThread(new Runnable() {

            @Override
            public void run() {


                try {
                    selected_photos_container=(LinearLayout) findViewById(R.id.selected_road_condition_photos_container);
                    mHorizontalScrollView.setVisibility(View.VISIBLE);
                    if (mHorizontalScrollView != null && selected_photos_container != null) {
                        try {

                            mHorizontalScrollView.removeAllViews();
                            selected_photos_container.removeAllViews();

                            System.gc();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    selected_photos_container.setOrientation(LinearLayout.HORIZONTAL);
                    selected_photos_container.setGravity(Gravity.CENTER);
                    LayoutInflater inflater = getLayoutInflater();
                    final Iterator<String> it = imageLis.iterator();
                    while (it.hasNext()) {
                        final String imageSource = it.next();

                        View layout = inflater.inflate(R.layout.media_layout, null);


                        ImageView imageView = (ImageView) layout.findViewById(R.id.media_image);

                        final ImageView remove_image_picture = (ImageView) layout.findViewById(R.id.remove_image_picture);
                        remove_image_picture.setTag(imageSource);

                        Glide.with(EditAccidentForm1.this).load(imageSource).into(imageView);

                        imageView.setTag(imageSource);
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
                        imageLayoutParams.height = 450;
                        if (tobePost.size() > 1)
                            imageLayoutParams.width = 200;
                        else
                            imageLayoutParams.width = 200;

                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(imageLayoutParams);

                        selected_photos_container.addView(layout, params);

                        remove_image_picture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deletContentFromRoadImageTable(remove_image_picture.getTag() + "");
                                            Log.e("Tagdelete", remove_image_picture.getTag() + "");
                                        }
                                    };
                                    DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    };

                                    new AlertDialogView().showAlertMessage("", "Do you want to delete this image?", new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}, new String[]{"Yes", "No"}, new DialogInterface.OnClickListener[]{yes, no}, EditAccidentForm1.this, EditAccidentForm1.this);
                                } catch (Exception e) {


                                    e.printStackTrace();

                                }


                            }
                        });

                    }


                    mHorizontalScrollView.addView(selected_photos_container);
                    if (tobePost != null) {
                        if (tobePost.size() == maxImageAttachmentForShare) {
                            AppUtils.showToast(EditAccidentForm1.this, "You have reached max attachement " + maxImageAttachmentForShare + " images!");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    protected void startLocationUpdates() {
        // Without both location permissions this only asks for them and returns. Nothing here
        // restarts updates once they are granted; the next onResume retries if the client is
        // connected and mRequestingLocationUpdates is true.
        if (!checkPermission(this)) {
            requestPermission();
        } else {
            // The final argument to {@code requestLocationUpdates()} is a LocationListener.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    // The flag is set whatever the status reports.
                    mRequestingLocationUpdates = true;
                }
            });
        }
    }

    /**
     * Updates all UI fields.
     */
    private void updateLocationUI() {
        // Runs on connect and on every fix. A record with a saved address wins: the map centres on
        // the record's coordinates and the singleton gets them. Otherwise the device position is
        // geocoded and written to the singleton. Because the yes radio blanks the record's
        // address, each fix after choosing yes replaces the stored place with the device position.
        if (mCurrentLocation != null) {
            if (googleMap != null) {
                googleMap.clear();
            }
            String completeAddressString = "";

            LatLng latLng = null;

            if (historyDetailsModel.getAddress().length() > 0) {
                completeAddressString = historyDetailsModel.getAddress();
                mFormDetailsData.setLatitutde(historyDetailsModel.getLatitude());
                mFormDetailsData.setLongitude(historyDetailsModel.getLongitude());
                // The record's coordinates are strings and must parse as doubles.
                latLng = new LatLng(Double.parseDouble(historyDetailsModel.getLatitude()), Double.parseDouble(historyDetailsModel.getLongitude()));
                CameraUpdate center = CameraUpdateFactory.newLatLng(latLng);
                // Zoom level 10 is applied as an animation after the instant move to the centre.
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(10f);
                googleMap.moveCamera(center);
                googleMap.animateCamera(zoom);
            } else {
                completeAddressString = getCompleteAddressString(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                mFormDetailsData.setLatitutde(mCurrentLocation.getLatitude() + "");
                mFormDetailsData.setLongitude(mCurrentLocation.getLongitude() + "");
                mFormDetailsData.setAddress(completeAddressString);
                latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                CameraUpdate center = CameraUpdateFactory.newLatLng(latLng);
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(10f);
                googleMap.moveCamera(center);
                googleMap.animateCamera(zoom);
            }
            // With a record address longer than one character, the marker and search text show the
            // record's place and the location flag is taken from the record; otherwise they show
            // the geocoded address.
            if (historyDetailsModel.getAddress().length() > 1) {
                if (historyDetailsModel.getLocation_map().equals("1")) {
                    ((RadioButton) findViewById(R.id.location_yes_rd)).setChecked(true);
                }
                autocompleteFragment.setText(historyDetailsModel.getAddress());
                LatLng latLngTemp = new LatLng(Double.parseDouble(historyDetailsModel.getLatitude()), Double.parseDouble(historyDetailsModel.getLongitude()));
                googleMap.addMarker(new MarkerOptions().position(latLngTemp).title("" + historyDetailsModel.getAddress()));
                mFormDetailsData.setIsCurrentLocation(historyDetailsModel.getLocation_map());
            } else {
                autocompleteFragment.setText(completeAddressString);
                googleMap.addMarker(new MarkerOptions().position(latLng).title("" + completeAddressString));
            }
        } else {
            // A null location, as getLastLocation may give in onConnected, brings up a dialog
            // whose Try Again button runs the settings check again.
            try {
                DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {

                            dialog.dismiss();
                        }
                    }
                };

                DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkLocationSettings();
                        if (dialog != null) {

                            dialog.dismiss();
                        }
                    }
                };

                new AlertDialogView().showAlertMessage("", "Sorry unable to fetch your loacation,please try again.", new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}, new String[]{"Cancel", "Try Again"}, new DialogInterface.OnClickListener[]{no, yes}, this, this);

            } catch (Exception e) {


                e.printStackTrace();

            }
        }
    }

    /**
     * This function is use to get address using lat and long
     *
     * @param LATITUDE  :this is latitude
     * @param LONGITUDE : this is longitude
     * @return : return address
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        // Asks the Geocoder for one result and joins its address lines, each followed by a
        // newline. Example: lines "A" and "B" give "A\nB\n", and no lines (max index -1) give "".
        // Any exception, including get(0) on an empty result list, is logged and "" is returned.
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strAdd;
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {
        // It is a good practice to remove location requests when the activity is in a paused or stopped state. Doing so helps battery performance and is especially
        // recommended in applications that request frequent location updates.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                // mRequestingLocationUpdates stays as it is, so onResume restarts the updates
                // that a pause stopped; only choosing no clears it.
            }
        });
    }

    /**
     * Only the capture file path is kept across recreation; the form values are copied from the
     * record again in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mediaFile != null) {
            outState.putString(KEY_MEDIA_FILE, mediaFile.getPath());
        }
    }

    /**
     * Connecting here leads to onConnected, which takes the first fix. onResume starts updates
     * only when the client is already connected.
     */
    @Override
    public void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Within {@code onPause()}, we pause location updates, but leave the connection to GoogleApiClient intact.  Here, we resume receiving location updates if the user has requested them.
        if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop location updates to save battery, but don't disconnect the GoogleApiClient object.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(@Nullable Bundle connectionHint) {
        Log.i(TAG, "Connected to GoogleApiClient");
        // Once a location is held, later connections skip this; while it is still null, each
        // connection tries getLastLocation again.
        if (mCurrentLocation == null) {
            if (!checkPermission(this)) {
                requestPermission();
            } else {
                // getLastLocation may return null, and updateLocationUI then shows the retry
                // dialog.
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();
            }
        }
    }

    /**
     * Callback that fires when the location changes.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Each fix replaces the stored location and redraws the map through updateLocationUI.
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateLocationUI();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the javadoc for ConnectionResult to see what error codes might be returned in onConnectionFailed.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    @Override
    public void onPlaceSelected(Place place) {
        // A place from the search box writes its address and coordinates into the singleton, which
        // validateView checks, and replaces the map's markers with one at the place. The location,
        // locationLat and locationLong fields get the same values.
        location = place.getAddress().toString();
        LatLng mLatLongData = place.getLatLng();
        locationLat = mLatLongData.latitude;
        locationLong = mLatLongData.longitude;
        if (googleMap != null)
            googleMap.clear();
        LatLng latLng = place.getLatLng();
        placeModel.setPlace(place);
        source_address = place.getAddress().toString();
        source_longitude = place.getLatLng().longitude;
        source_latitude = place.getLatLng().latitude;
        googleMap.addMarker(new MarkerOptions().position(latLng).title(place.getAddress() + ""));
        CameraUpdate center = CameraUpdateFactory.newLatLng(latLng);
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(10f);
        googleMap.moveCamera(center);
        googleMap.animateCamera(zoom);
        mFormDetailsData.setLatitutde(source_latitude + "");
        mFormDetailsData.setLongitude(source_longitude + "");
        mFormDetailsData.setAddress(source_address);
    }

    @Override
    public void onError(Status status) {
    }


    /**
     * Asks for coarse and fine location together under code 100; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (!checkPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION_REQUEST_CODE);
        }
    }

    private boolean checkPermission(Context context) {
        // True only when both fine and coarse location are granted.
        return (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Permission ans response callback.
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_LOCATION_REQUEST_CODE:
                // An empty grantResults, as when the request is cancelled, is skipped. On denial,
                // from API 23 (M) on, and with a rationale due for fine location, a dialog offers
                // to ask again with the same code.
                if (grantResults.length > 0) {
                    boolean locationFineAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean locationCoradseAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (locationFineAccepted && locationCoradseAccepted) {
                        Toast.makeText(this, "Permission Granted, Now you can access location data.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Permission Denied, You cannot access location data.", Toast.LENGTH_SHORT).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel("You need to allow access to both the permissions", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_LOCATION_REQUEST_CODE);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
                break;
            case Permissions.REQUEST_CODE:
                // Permissions.REQUEST_CODE is answered with three results, and all three must be
                // granted; either way only a toast follows.
                boolean locationFineAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean locationCoradseAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean worreAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                if (locationFineAccepted && locationCoradseAccepted && worreAccepted) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * This method is use to show permission dailog
     *
     * @param message
     * @param okListener
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", null).create().show();
    }

    /**
     * This method is invoke when radio button is selected.
     *
     * @param group     : Radio group
     * @param checkedId : radio button id
     *                  <p>
     *                  Shows or hides the road condition photo panel and handles the current location choice.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One listener serves both radio groups, told apart by the id of the checked button.
        switch (checkedId) {
            case R.id.form1_road_condition_photo_yes_rb:
                AccidentFormDetailsData.getInstance().setIsPhotoOfRoadType("1");
                findViewById(R.id.image_attachment_panel_road_type).setVisibility(View.VISIBLE);
                break;
            case R.id.form1_road_condition_photo_no_rb:
                AccidentFormDetailsData.getInstance().setIsPhotoOfRoadType("0");
                // Choosing no for photos nulls the singleton's list but leaves tobePost and the
                // strip as they are; validateView writes tobePost back before checking.
                AccidentFormDetailsData.getInstance().setRoadPhotoPost(null);
                findViewById(R.id.image_attachment_panel_road_type).setVisibility(View.GONE);
                break;
            case R.id.location_yes_rd:
                // Yes blanks the record's address so that updateLocationUI geocodes the device
                // position instead of reusing the record's place. It then runs the settings check,
                // whose success starts updates.
                mFormDetailsData.setIsCurrentLocation("1");
                historyDetailsModel.setAddress("");

                checkLocationSettings();
                break;
            case R.id.location_no_rd:
                // Choosing no blanks the search and coordinates, so validateView then requires a
                // place from the search bar. Updates stop, and onResume no longer restarts them.
                mRequestingLocationUpdates = false;
                autocompleteFragment.setText("");

                mFormDetailsData.setLatitutde("");
                mFormDetailsData.setLongitude("");
                mFormDetailsData.setAddress("");
                if (googleMap != null)
                    googleMap.clear();
                mFormDetailsData.setIsCurrentLocation("0");
                if (mGoogleApiClient.isConnected()) {
                    stopLocationUpdates();
                }
                break;
        }
    }

    /**
     * This method is invoke when any item selected from Spinner.
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // While the record still holds a road value longer than one character, the list is rebuilt
        // in the adapter's order, the matching index is selected and the record value is stored.
        // The record field is then blanked, so the event that setSelection fires, and any later
        // user choice, store the item at the chosen position. Example: names ["Please
        // Select","Urban","Rural"] and record "rural" select index 2.
        if (parent.getId() == R.id.form1_select_road_network_spinner) {
            String selectedRoadType = (String) parent.getAdapter().getItem(position);
            if (historyDetailsModel.getIncident_occured_id().length() > 1) {
                ArrayList<String> roadTypeList = new ArrayList<String>();
                // Walks the same roadType HashMap as setRoadTypeToSpinner, so the indices line up
                // as long as the map has not been replaced in between.
                Iterator myVeryOwnIterator = roadType.entrySet().iterator();
                while (myVeryOwnIterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) myVeryOwnIterator.next();
                    roadTypeList.add(entry.getValue());
                }
                roadTypeList.add(0, "Please Select");
                for (int i = 0; i < roadTypeList.size(); i++) {
                    if (roadTypeList.get(i).equalsIgnoreCase(historyDetailsModel.getIncident_occured_id())) {
                        mRoadNetworkSpinner.setSelection(i);
                        AccidentFormDetailsData.getInstance().setIncidentRoadOccurredId(historyDetailsModel.getIncident_occured_id());
                    }
                }
                AccidentFormDetailsData.getInstance().setIncidentRoadOccurredId(historyDetailsModel.getIncident_occured_id());
                historyDetailsModel.setIncident_occured_id("");
            } else {
                AccidentFormDetailsData.getInstance().setIncidentRoadOccurredId(selectedRoadType);
            }
        } else if (parent.getId() == R.id.form1_select_vehicle_state_spinner) {
            // The state spinner follows the same steps, with stateType and the record's state
            // value.
            String state = (String) parent.getAdapter().getItem(position);
            if (historyDetailsModel.getIncident_state_id().length() > 1) {
                ArrayList<String> stateList = new ArrayList<String>();
                Iterator myVeryOwnIterator = stateType.entrySet().iterator();
                while (myVeryOwnIterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) myVeryOwnIterator.next();
                    stateList.add(entry.getValue());
                }
                stateList.add(0, "Please Select");
                for (int i = 0; i < stateList.size(); i++) {
                    if (stateList.get(i).equalsIgnoreCase(historyDetailsModel.getIncident_state_id())) {
                        mStateSpinner.setSelection(i);
                    }
                }
                AccidentFormDetailsData.getInstance().setIncidentStateId(historyDetailsModel.getIncident_state_id());
                historyDetailsModel.setIncident_state_id("");
            } else {
                AccidentFormDetailsData.getInstance().setIncidentStateId(state);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * This method is invoke when any request is error.
     *
     * @param error
     * @param type
     */
    @Override
    public void onErrorResponseGet(VolleyError error, String type) {
        // In Volley, NoConnectionError is a subclass of NetworkError, so the first branch leaves it
        // to its own. VolleyError types not listed here show nothing.
        if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        } else if (error instanceof ServerError) {
            // custom for use to show error message
            showErrorMsgAlert();
        } else if (error instanceof AuthFailureError) {
            // custom for use to show error message
            showErrorMsgAlert();
        } else if (error instanceof ParseError) {
            Toast.makeText(this, R.string.parse_error, Toast.LENGTH_SHORT).show();
        } else if (error instanceof NoConnectionError) {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        } else if (error instanceof TimeoutError) {
            // custom for use to show error message
            showErrorMsgAlert();
        }
    }

    /**
     * This method is invoke when any request is success.
     *
     * @param response
     * @param type
     */
    @Override
    public void onResponseGet(JSONObject response, String type) {
        // Responses are routed by the type codes passed in hitRaodNetWorkContitionAPI (REQUEST_ROAD_CONDITION) and
        // hitStateListAPI (REQUEST_STATE_LIST). Each list maps id to name; a repeated id keeps the last name,
        // and only names reach the spinner. A missing field throws and is only logged.
        if (type.equals(RequestType.REQUEST_ROAD_CONDITION)) {
            try {
                String status = response.getString("status");
                if (status.equalsIgnoreCase("SUCCESS")) {
                    // A new map replaces the old one, so a repeated response replaces the list
                    // instead of adding to it. HashMap iteration order, not the response order,
                    // decides the spinner order.
                    roadType = new HashMap<String, String>();
                    JSONArray roadTypeArray = response.getJSONArray("response");
                    for (int i = 0; i < roadTypeArray.length(); i++) {
                        JSONObject jsonObject = roadTypeArray.getJSONObject(i);
                        roadType.put(jsonObject.getString("id"), jsonObject.getString("name"));
                    }
                    setRoadTypeToSpinner();
                } else {
                    DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    // A non-success status shows the server's message with an OK button whose
                    // listener does nothing; the spinner is left as it was.
                    new AlertDialogView().showSimpleAlert("", "" + response.getString("message"), ok, this, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type.equals(RequestType.REQUEST_STATE_LIST)) {
            try {
                String status = response.getString("status");
                if (status.equalsIgnoreCase("SUCCESS")) {
                    stateType = new HashMap<String, String>();
                    JSONArray stateListArray = response.getJSONArray("response");
                    for (int i = 0; i < stateListArray.length(); i++) {
                        JSONObject jsonObject = stateListArray.getJSONObject(i);
                        stateType.put(jsonObject.getString("id"), jsonObject.getString("name"));
                    }

                    setStateToSpinner();

                } else {
                    DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    new AlertDialogView().showSimpleAlert("", "" + response.getString("message"), ok, this, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only JSONObject responses are used here; this overload and the String one ignore their
     * input.
     */
    @Override
    public void onResponseGet(JSONArray response, String type) {

    }

    @Override
    public void onResponseGet(String response, String type) {

    }

    /**
     * Ths method is use show error message alter
     */
    private void showErrorMsgAlert() {
        try {

            final DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            };
            // Shared by server, auth and timeout errors: one OK button with an empty listener.
            new AlertDialogView().showAlertMessage("", getResources().getString(R.string.app_error_msg), new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{yes}, this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is use set Road type value to spinner
     */
    private void setRoadTypeToSpinner() {
        // Index 0 is the "Please Select" placeholder that validateView rejects. The names follow
        // in HashMap iteration order, which onItemSelected repeats to find the record's index.
        ArrayList<String> roadTypeList = new ArrayList<String>();
        Iterator myVeryOwnIterator = roadType.entrySet().iterator();
        while (myVeryOwnIterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) myVeryOwnIterator.next();
            roadTypeList.add(entry.getValue());
        }
        roadTypeList.add(0, "Please Select");
        mRoadNetworkSpinnerAdapter = new ServiceTypeSpinnerAdapter(this, roadTypeList);
        mRoadNetworkSpinner.setAdapter(mRoadNetworkSpinnerAdapter);
    }

    /**
     * This method is use set state value to spinner
     */
    private void setStateToSpinner() {
        // Same layout as the road list: the placeholder first, then the state names from
        // stateType.
        ArrayList<String> stateList = new ArrayList<String>();
        Iterator myVeryOwnIterator = stateType.entrySet().iterator();
        while (myVeryOwnIterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) myVeryOwnIterator.next();
            stateList.add(entry.getValue());
        }
        stateList.add(0, "Please Select");
        mStateSpinnerAdapter = new ServiceTypeSpinnerAdapter(this, stateList);
        mStateSpinner.setAdapter(mStateSpinnerAdapter);
    }

    /**
     * This method is use check camera and gallery permission
     */
    private boolean checkPermission() {
        int CAMERA_PERMISSION_GRANTED = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int WRITE_CAMERA = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int WRITE_EXTERNAL_STORAGE_PERMISSION_GRANTED = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int READ_EXTERNAL_STORAGE = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);


        // True only when camera, external write and external read are all granted.
        return ((CAMERA_PERMISSION_GRANTED == PackageManager.PERMISSION_GRANTED && WRITE_CAMERA == PackageManager.PERMISSION_GRANTED) && (WRITE_EXTERNAL_STORAGE_PERMISSION_GRANTED == PackageManager.PERMISSION_GRANTED && READ_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.form1_road_condition_camera_capture_img:
                if (Permissions.getInstance().isAllPermissionGranted(this))
                    openCameraForPictureMultipleAttachement();
                break;
            case R.id.form1_road_condition_gallery_upload_img:
                if (Permissions.getInstance().isAllPermissionGranted(this))
                    openImageGallery();

                break;

            case R.id.form1_next_bt:
                if (validateView()) {
                    // The form values travel in the singleton; the intent only carries "update" =
                    // "1".
                    Intent editHistory = new Intent(this, EditAccidentDetail.class);
                    editHistory.putExtra("update", "1");
                    startActivity(editHistory);
                }

                break;
        }
    }


    /**
     * This method will open gallery to attach image
     */
    private void openImageGallery() {
        // At or above the cap, only a notice shows. Otherwise the picker gets the cap less the
        // saved images (URLs), which it cannot list; it counts the camera photos and ticked images
        // itself. With 1 saved image attached, 4 - 1 = 3.
        if (tobePost.size() >= maxImageAttachmentForShare) {
            try {
                final DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };

                new AlertDialogView().showAlertMessage("", "Please delete the current one image because you can't attach more than " + maxImageAttachmentForShare + " image!", new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{no}, this, this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Counts the attachments whose path contains "http", which are the saved images.
            byte imageAttachSize = 0;
            for (MediaPostHolder mediaPostHolder : tobePost.values()) {
                if (mediaPostHolder.getFilePath().toString().contains("http")) {
                    imageAttachSize++;
                }
            }

            // The limit for the camera photos and the picked images together
            byte remainingAttachment = (byte) (maxImageAttachmentForShare - imageAttachSize);

            // Custom multiple-pick action. "imagepath" sends the sources chosen so far,
            // "cameraImage" the camera originals and "MaxAttachment" the byte limit, and the reply
            // comes back as "all_path" under RESULT_LOAD_IMAGE.
            Intent pickIntent = new Intent(
                    "geowash.ACTION_MULTIPLE_PICK");

            ArrayList<String> selectedPaths = new ArrayList<String>(selectImageRecord.values());

            ArrayList<String> cameraPaths = new ArrayList<String>(cameraImage.values());
            pickIntent.putStringArrayListExtra("imagepath", selectedPaths);
            pickIntent.putExtra("MaxAttachment", remainingAttachment);
            pickIntent.putStringArrayListExtra("cameraImage", cameraPaths);

            startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
        }
    }

    /**
     * This method will open camera to take a picture for multiple
     * attachment
     */
    private void openCameraForPictureMultipleAttachement() {

        try {
            // Same cap as the gallery, counting every entry in tobePost, saved images included.
            if (tobePost.size() >= maxImageAttachmentForShare) {
                try {
                    final DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    };

                    new AlertDialogView().showAlertMessage("", "Please delete the current one image because you can't attach more than." + maxImageAttachmentForShare + " image!", new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{no}, this, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // type 2 creates an image file
                fileUri = getOutputMediaFileUri(2);
                // getOutputMediaFileUri also sets mediaFile, which onActivityResult reads when the
                // camera returns with TAKE_PHOTO_CODE_ATTACHEMENT.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(cameraIntent, TAKE_PHOTO_CODE_ATTACHEMENT);
            }
        } catch (Exception e) {


            e.printStackTrace();

        }

    }

    /**
     * Create a file Uri for saving an image or video
     */
    private Uri getOutputMediaFileUri(int type) {
        // A file URI for the new file; getOutputMediaFile sets mediaFile as a side effect.
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Create a File for saving an image (type 2) or video (type 1)
     */
    private File getOutputMediaFile(int type) {
        Date date = new Date();
        // Names carry a timestamp down to milliseconds, so two captures within the same second
        // still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(date.getTime());

        // With external storage mounted, the file goes in a folder named by R.string.path under
        // the storage root, created by a single mkdir whose result is ignored; otherwise the app
        // cache directory is used. A type other than 1 or 2 leaves mediaFile pointing at the
        // folder.
        if (isExternalStorageWritable()) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            mediaFile = new File(path + "/" + getString(R.string.path));

            mediaFile.mkdir();
            if (type == 1) {
                mediaFile = new File(path + "/" + getString(R.string.path) + "/"
                        + "VID_" + timeStamp + ".mp4");
            } else if (type == 2) {
                mediaFile = new File(path + "/" + getString(R.string.path) + "/"
                        + "IMG_" + timeStamp + ".jpg");
            }
        } else {
            mediaFile = new File(getApplicationContext().getCacheDir(), "/"
                    + getString(R.string.path));
            mediaFile.mkdir();
            if (type == 1) {
                mediaFile = new File(getApplicationContext().getCacheDir(),
                        "/" + "VID_" + timeStamp + ".mp4");
            } else if (type == 2) {
                mediaFile = new File(getApplicationContext().getCacheDir(),
                        "/" + "IMG_" + timeStamp + ".jpg");
            }
        }
        return mediaFile;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        // True only for MEDIA_MOUNTED, which means readable and writable; read-only media gives
        // false.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    /**
     * The url is the thumbnail's tag. A saved image sits in tobePost under its ID with its URL as
     * the holder path, so it is matched by path, removed by key, and the strip is rebuilt with
     * uploadImageInScrollView. A new image is matched by its key, the compressed path, and the
     * strip is rebuilt with addImageInScrollView.
     */
    void deletContentFromImageTable(String url) {
        Enumeration<String> enumeration = tobePost.keys();
        while (enumeration.hasMoreElements()) {
            String key = enumeration.nextElement();
            MediaPostHolder mediaPostHolder = tobePost.get(key);
            if (mediaPostHolder.getFilePath().toString().contains("http")) {
                if (mediaPostHolder.getFilePath().toString().equalsIgnoreCase(url)) {
                    tobePost.remove(mediaPostHolder.getFilePath().toString());
                    tobePost.remove(key);
                    imageLis.remove(mediaPostHolder.getFilePath().toString());
                    cameraImage.remove(mediaPostHolder.getFilePath().toString());
                    selectImageRecord.remove(key);


                    uploadImageInScrollView();
                }
            } else {

                if (key.equalsIgnoreCase(url)) {
                    tobePost.remove(key);
                    imageLis.remove(key);
                    cameraImage.remove(key);
                    selectImageRecord.remove(key);


                    addImageInScrollView();
                }
            }

        }

    }
    /**
     * Matches on the holder path alone, which for new images equals the key and for saved ones is
     * the URL, so one test covers both. A match removes the entry from tobePost and
     * selectImageRecord by key, and from imageLis and cameraImage by path, then rebuilds with
     * uploadImageInScrollView.
     */
    void deletContentFromRoadImageTable(String url) {
        Enumeration<String> enumeration = tobePost.keys();
        while (enumeration.hasMoreElements()) {
            String key = enumeration.nextElement();
            MediaPostHolder mediaPostHolder = tobePost.get(key);

            if (mediaPostHolder.getFilePath().toString().equalsIgnoreCase(url)) {
                tobePost.remove(mediaPostHolder.getFilePath().toString());
                tobePost.remove(key);
                imageLis.remove(mediaPostHolder.getFilePath().toString());
                cameraImage.remove(mediaPostHolder.getFilePath().toString());
                selectImageRecord.remove(key);


                uploadImageInScrollView();
            }

        }

    }
}
