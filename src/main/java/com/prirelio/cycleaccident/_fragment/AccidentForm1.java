/*
 * Builds the first page of an accident report: where the incident happened, whether there is a
 * road-condition photo, the road network type and the state, with every answer written into the
 * object returned by AccidentFormDetailsData.getInstance(). A place search, the device's fused
 * location and a map marker fill the address and coordinates. Two server lists fill the spinners,
 * and camera shots and picker results feed four path tables that are kept in step by their
 * compressed path. On the Next button, validateView checks the answers in a fixed order and only
 * then asks MainActivity to load the next page. The Google API client is built in onCreateView,
 * connected in onStart, and must be connected before the settings check and the update requests
 * run.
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
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzir;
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
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.LocationService;
import com.prirelio.cycleaccident._activity.MainActivity;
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
import com.prirelio.cycleaccident.model.MediaPostHolder;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own listener for places, both radio groups, Play services connection,
 * location fixes, the settings check, both spinners, network replies and the two image buttons, so
 * every callback reads and writes the same fields below.
 */
public class AccidentForm1 extends Fragment implements PlaceSelectionListener, RadioGroup.OnCheckedChangeListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener, ResultCallback<LocationSettingsResult>, AdapterView.OnItemSelectedListener, RequestResponseGet, View.OnClickListener {
    /**
     * This view is static, so it outlives the fragment instance. onCreateView detaches it from its
     * old parent and resets its radio buttons before a new view is inflated. It is dropped when the
     * activity finishes, so it does not keep a finished activity alive.
     */
    private static View mView;
    //image
    private LinearLayout selected_photos_container;
    /**
     * Request code for the multi-picker launched by openImageGallery. Together with 1004, 1005 and
     * 1007 it is told apart in the default branch of onActivityResult, after
     * REQUEST_CHECK_SETTINGS (1) has had its own case.
     */
    private int RESULT_LOAD_IMAGE = 1006;
    /**
     * Images to send, keyed by compressed path. validateView hands this table to the form data as
     * the road photos, and its size is compared with maxImageAttachmentForShare before the camera
     * or picker opens.
     */
    private final Hashtable<String, MediaPostHolder> tobePost = new Hashtable<String, MediaPostHolder>();
    /**
     * Compressed path to original file path for camera shots only. Its values go to the picker as
     * "cameraImage", and it is rebuilt from cameraImageTemp each time the picker returns.
     */
    private Hashtable<String, String> cameraImage = new Hashtable<String, String>();
    /**
     * Snapshot of cameraImage taken while a picker result replaces it, so the loop can read the
     * old camera shots while cameraImage is cleared and filled again.
     */
    private Hashtable<String, String> cameraImageTemp;
    /**
     * Compressed path to original path for every attached image, from the gallery or the camera.
     * Its values go to the picker as "imagepath", so the picker receives original paths, not the
     * keys.
     */
    private Hashtable<String, String> selectImageRecord = new Hashtable<String, String>();
    private HorizontalScrollView mHorizontalScrollView;
    private ImageUtil imageUtil;
    /**
     * Request code for a camera shot added to the multi-image strip.
     */
    private int TAKE_PHOTO_CODE_ATTACHEMENT = 1007;
    /**
     * Request code for a single gallery image that replaces any earlier image when
     * maxImageAttachment is 1.
     */
    private int PICTURE_REQUEST_CODE = 1004;
    /**
     * Request code for a single camera shot handled like PICTURE_REQUEST_CODE.
     */
    private int TAKE_PHOTO_CODE = 1005;

    /**
     * Compressed paths in the order they were attached. addImageInScrollView draws thumbnails in
     * this order, and a new camera shot is checked against it for duplicates.
     */
    private Stack<String> imageLis = new Stack<String>();
    /**
     * Cap of 4 images. The camera and gallery buttons refuse to open once tobePost holds this
     * many, and the value is sent to the picker as the "MaxAttachment" extra.
     */
    private byte maxImageAttachmentForShare = 4;
    /**
     * When this equals 1, the PICTURE_REQUEST_CODE and TAKE_PHOTO_CODE branches first drop every
     * "image" entry from tobePost, so those paths leave exactly one image.
     */
    private byte maxImageAttachment = 1;
    //location
    private PlaceAutocompleteFragment autocompleteFragment;
    private RadioGroup mLocationRadioGroup;
    /**
     * Address and coordinates of the last place picked in the search bar, set in onPlaceSelected.
     */
    String source_address;
    double source_latitude;
    double source_longitude;
    String source_additional_detail;
    /**
     * Holds the last selected Place; a new instance is made each time the view is created.
     */
    AutoLocationModel placeModel;
    /**
     * Request code for the location permission prompt, matched in onRequestPermissionsResult.
     */
    private final static int PERMISSION_LOCATION_REQUEST_CODE = 100;
    private GoogleMap googleMap;
    private Spinner mRoadNetworkSpinner, mStateSpinner;
    /**
     * Copies of the picked place's address and coordinates, also set in onPlaceSelected.
     */
    private String location;
    private double locationLat;
    private double locationLong;
    private LocationService locationService;
    /**
     * Road type id to name from the server. Only the names reach the spinner.
     */
    private HashMap<String, String> roadType;
    private ServiceTypeSpinnerAdapter mRoadNetworkSpinnerAdapter, mStateSpinnerAdapter;
    /**
     * State id to name from the server, used the same way as roadType.
     */
    private HashMap<String, String> stateType;
    private ImageView mCameraImg, mGalleryImg;
    /**
     * Shared form data; fetched at the top of onCreateView because the reset block that follows
     * writes into it.
     */
    private AccidentFormDetailsData mFormDetailsData;

    /**
     * Inflates the page, wires all listeners, builds the location objects and fires the two list
     * requests. When a static view from an earlier instance exists, it is first detached, its map
     * cleared and its yes/no answers reset, so the form asks for them again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mFormDetailsData = AccidentFormDetailsData.getInstance();

        // Resetting the old view and clearing isCurrentLocation and isPhotoOfRoadType means
        // validateView demands fresh yes/no answers on return. Unchecking a checked button reports
        // its id to the old listener, which sets its answer again; a clearCheck reports -1, which
        // falls into the default branch.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
                parent.removeView(mView);
            // Removes the old marker so the new page does not show the previous pin.
            if (googleMap != null)
                googleMap.clear();
            ((RadioButton) mView.findViewById(R.id.location_yes_rd)).setChecked(false);
            ((RadioButton) mView.findViewById(R.id.location_no_rd)).setChecked(false);
            ((RadioButton) mView.findViewById(R.id.form1_road_condition_photo_yes_rb)).setChecked(false);
            ((RadioButton) mView.findViewById(R.id.form1_road_condition_photo_no_rb)).setChecked(false);
            mLocationRadioGroup = (RadioGroup) mView.findViewById(R.id.location_radio_group);
            mLocationRadioGroup.clearCheck();
            mFormDetailsData.setIsCurrentLocation("");
            mFormDetailsData.setIsPhotoOfRoadType("");
        }
        // An InflateException is only printed and not rethrown, so mView then keeps whatever it
        // held before.
        try {
            mView = inflater.inflate(R.layout.accident_form1, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }

        // Next only moves on when every check in validateView passes; the argument 1 is the index
        // handed to MainActivity.loadAccdientForm.
        mView.findViewById(R.id.form1_next_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateView())
                    ((MainActivity) getActivity()).loadAccdientForm(1);
            }
        });

        //google map
        googleMap = ((MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.booking_fragment_to_map)).getMap();
        // Both the map and the place search are looked up through the activity's framework
        // FragmentManager, so fragments with these ids must already be registered there; a null
        // result makes the next call throw.
        autocompleteFragment = (PlaceAutocompleteFragment) getActivity().getFragmentManager().findFragmentById(R.id.booking_fragment_to_place_autocomplete_fragment);
        autocompleteFragment.setOnPlaceSelectedListener(this);
        autocompleteFragment.setHint("Please Enter Address");

        // A fresh model per view, filled only when a place is picked.
        placeModel = new AutoLocationModel();
        mLocationRadioGroup = (RadioGroup) mView.findViewById(R.id.location_radio_group);
        mLocationRadioGroup.setOnCheckedChangeListener(this);
        // Kick off the process of building the GoogleApiClient, LocationRequest, and
        // LocationSettingsRequest objects.
        mRequestingLocationUpdates = true;
        // createLocationRequest must run before buildLocationSettingsRequest, which reads
        // mLocationRequest. The client built first is not connected until onStart.
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();


        // Replaces the search widget's own clear action. Besides emptying the text, it blanks
        // latitude, longitude and address in the form data, so validateView asks for an address
        // again.
        autocompleteFragment.getView().findViewById(R.id.place_autocomplete_clear_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // user clicked the clear button
                autocompleteFragment.setText("");
                mFormDetailsData.setLatitutde("");
                mFormDetailsData.setLongitude("");
                mFormDetailsData.setAddress("");

                if (googleMap != null)
                    googleMap.clear();
            }
        });

        //road condition photo type radio group
        RadioGroup roadConditionPhotoType = (RadioGroup) mView.findViewById(R.id.form1_road_condition_photo_rg);
        // Both radio groups report to the same onCheckedChanged, which tells them apart by the
        // checked button id.
        roadConditionPhotoType.setOnCheckedChangeListener(this);

        //setting the spinner data
        mRoadNetworkSpinner = (Spinner) mView.findViewById(R.id.form1_select_road_network_spinner);
        mStateSpinner = (Spinner) mView.findViewById(R.id.form1_select_vehicle_state_spinner);

        // Both spinners report to one onItemSelected, which tells them apart by the spinner id.
        mRoadNetworkSpinner.setOnItemSelectedListener(this);
        mStateSpinner.setOnItemSelectedListener(this);

        //get the road condition camera image
        mCameraImg = (ImageView) mView.findViewById(R.id.form1_road_condition_camera_capture_img);
        mGalleryImg = (ImageView) mView.findViewById(R.id.form1_road_condition_gallery_upload_img);

        // Camera and gallery buttons are handled by this fragment's onClick, switched on the view
        // id.
        mCameraImg.setOnClickListener(this);
        mGalleryImg.setOnClickListener(this);

        //image view...............................
        mHorizontalScrollView = (HorizontalScrollView) mView.findViewById(R.id.form1_road_condition_scroll_view);
        // ImageUtil does the compression; its returned path becomes the key in all four image
        // tables.
        imageUtil = new ImageUtil(getActivity());
        selected_photos_container = (LinearLayout) mView.findViewById(R.id.selected_road_condition_photos_container);
        // The camera's file, kept in the saved state as the page may be recreated while the camera is open.
        if (savedInstanceState != null)
            mediaFile = (File) savedInstanceState.getSerializable("mediaFile");

        // Both requests run at once and report back through onResponseGet with the RequestType tag
        // passed here.
        hitStateListAPI();
        hitRaodNetWorkContitionAPI();

        //for initializing the selected images
        mHorizontalScrollView.invalidate();
        // One-shot flag: when it is 1, it is reset to 0 and any thumbnails in the container are
        // removed.
        if (Const.HORIZONTAL_VALUE == 1) {
            Const.HORIZONTAL_VALUE = 0;
            selected_photos_container.removeAllViews();
        }

        return mView;
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with a toast. A null getter
     * skips its check. Example: isCurrentLocation "0" with an address from the search bar passes
     * the first three checks, and a road network still at "Please Select" then stops it.
     */
    private boolean validateView() {
        // Stored first so the photo-count check below reads the current set, even after the "no"
        // button set the road photos to null.
        AccidentFormDetailsData.getInstance().setRoadPhotoPost(tobePost);
        // The coordinates are stored as strings; both empty means no address was set by a fix, a
        // search or a clear.
        if (mFormDetailsData.getLongitude() != null && mFormDetailsData.getLatitutde() != null && mFormDetailsData.getLatitutde().length() <= 0 && mFormDetailsData.getLongitude().length() <= 0) {
            Toast.makeText(getActivity(), "Enter the address in the search bar on the map.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (mFormDetailsData.getIsCurrentLocation() != null && mFormDetailsData.getIsCurrentLocation().length() <= 0) {
            Toast.makeText(getActivity(), "Please select current location on map radio button yes/no.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (mFormDetailsData.getIsCurrentLocation() != null && mFormDetailsData.getIsCurrentLocation().equalsIgnoreCase("0")
                && mFormDetailsData.getLatitutde().length() <= 0 && mFormDetailsData.getLongitude().length() <= 0) {
            Toast.makeText(getActivity(), "Enter the address in the search bar on the map.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (AccidentFormDetailsData.getInstance().getIncidentRoadOccurredId() != null && AccidentFormDetailsData.getInstance().getIncidentRoadOccurredId().equalsIgnoreCase("Please Select")) {
            Toast.makeText(getActivity(), "Please select road network type.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (AccidentFormDetailsData.getInstance().getIsPhotoOfRoadType() != null && AccidentFormDetailsData.getInstance().getIsPhotoOfRoadType().length() <= 0) {
            Toast.makeText(getActivity(), "Please select upload photo of your incident side to show road condition radio button yes/no.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (AccidentFormDetailsData.getInstance().getIsPhotoOfRoadType().equalsIgnoreCase("1") && AccidentFormDetailsData.getInstance().getRoadPhotoPost().size() <= 0) {
            Toast.makeText(getActivity(), "Please attach photo of road condition.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (AccidentFormDetailsData.getInstance().getIncidentStateId() != null && AccidentFormDetailsData.getInstance().getIncidentStateId().equalsIgnoreCase("Please Select")) {
            Toast.makeText(getActivity(), "Please select state.", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * GET with an empty body; the reply or error comes back to this fragment tagged
     * REQUEST_ROAD_CONDITION.
     */
    private void hitRaodNetWorkContitionAPI() {
        new GetApiEngine(getActivity(), Const.ROAD_CONDITION_LIST_URL, "", Const.TYPE_OFF_REQUEST_GET_JSONOBJECT, this, RequestType.REQUEST_ROAD_CONDITION);
    }

    /**
     * Same as the road request, tagged REQUEST_STATE_LIST.
     */
    private void hitStateListAPI() {
        new GetApiEngine(getActivity(), Const.STATE_LIST_URL, "", Const.TYPE_OFF_REQUEST_GET_JSONOBJECT, this, RequestType.REQUEST_STATE_LIST);
    }

    //............................................. google location...........................................

    /**
     * Constant used in the location settings dialog.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * The desired interval for location updates.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * The fastest rate for active location updates.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    // Keys for activity state in a Bundle.
    protected final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    protected final static String KEY_LOCATION = "location";
    protected final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";

    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    protected LocationRequest mLocationRequest;

    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings
     * to determine if the device has optimal location settings.
     */
    protected LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Represents a geographical location.
     */
    protected Location mCurrentLocation;

    /**
     * Tracks the status of the location updates request.
     */
    protected Boolean mRequestingLocationUpdates;

    /**
     * Time when the location was updated represented as a String.
     */
    protected String mLastUpdateTime;

    /**
     * Builds a GoogleApiClient. Uses the addApi() method to request the LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        // Registers this fragment for both connection callbacks, so onConnected or
        // onConnectionFailed follows each connect call.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Sets up the location request with high accuracy priority.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        // Updates every 10000 ms, or as often as 5000 ms when fixes come faster.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
     * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    protected void buildLocationSettingsRequest() {
        // The settings request covers the single LocationRequest built earlier, so the check asks
        // only what that request needs.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().setAlwaysShow(true);
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Check if the device's location settings are adequate for the app's needs using the
     * {@link com.google.android.gms.location.SettingsApi#checkLocationSettings(GoogleApiClient,
     * LocationSettingsRequest)} method, with the results provided through a {@code PendingResult}.
     */
    protected void checkLocationSettings() {
        // Needs a connected client. It is called from the "yes" radio button and from the "Try
        // Again" dialog, and its answer arrives in onResult.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        mLocationSettingsRequest
                );
        result.setResultCallback(this);
    }

    /**
     * The callback invoked when
     * {@link com.google.android.gms.location.SettingsApi#checkLocationSettings(GoogleApiClient,
     * LocationSettingsRequest)} is called. Examines the
     * {@link com.google.android.gms.location.LocationSettingsResult} object and determines if
     * location settings are adequate. If they are not, begins the process of presenting a location
     * settings dialog to the user.
     */
    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // Only SUCCESS starts updates at once. RESOLUTION_REQUIRED waits for the dialog's answer,
        // and SETTINGS_CHANGE_UNAVAILABLE only logs, so no fix is requested in that case.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i(TAG, "All location settings are satisfied.");
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");

                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().

                    status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Log.i(TAG, "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog " +
                        "not created.");
                break;
        }
    }

    /**
     * Handles the location settings dialog result and the picked or captured images.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CHECK_SETTINGS starts updates when the user accepts. Every other code falls into
        // the image branch, where any exception is caught and logged, so a failed image step
        // leaves the tables as they were at that point.
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        break;
                }
                break;
            default:

                try {
                    // rewrite a uri that embeds the media path into a media uri
                    if (data != null) {
                        Uri uri = data.getData();
                        try {
                            if (LogFile.requestResponse) {
                                LogFile.requestResponse("++   data uri :" + data.getData());
                                LogFile.requestResponse("++   data getDataString :" + data.getDataString());
                            }
                            // Takes the text between "external/" and "/ACTUAL" and makes it the
                            // path under authority "media", keeping the scheme. Example: path
                            // "/a/external/images/media/7/ACTUAL/b" becomes
                            // "external/images/media/7". If either marker is missing, indexOf
                            // gives -1, substring throws, and the catch puts the original uri
                            // back.
                            String path = data.getData().getPath();
                            int start = path.indexOf("external/");
                            int end = path.indexOf("/ACTUAL");
                            path = path.substring(start, end);
                            if (LogFile.requestResponse) {
                                LogFile.requestResponse("++   data new embeddedPath :" + path);
                            }

                            Uri.Builder builder = uri.buildUpon();
                            builder.path(path);
                            builder.authority("media");
                            uri = builder.build();
                            data.setData(uri);
                            if (LogFile.requestResponse) {
                                LogFile.requestResponse("++   data new uri :" + String.valueOf(uri));
                            }
                        } catch (Exception e) {
                            data.setData(uri);
                        }
                    }

                    //for gallery only single image selection...
                    if (requestCode == PICTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
                        Uri uri = data.getData();
                        String path = getRealPathFromUriImage(uri, getActivity());
                        if (path != null && path.lastIndexOf(".gif") != -1) {
                            AppUtils.showToast(getActivity(), "Gif not supported");
                            break;
                        }
                        String imagePath = imageUtil.compressImage(path);
                        // With a limit of one, earlier images are dropped before the new one is
                        // added.
                        if (maxImageAttachment == 1) {
                            deletContentFromTable("image");
                        }
                        tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                        if (LogFile.requestResponse) {
                            LogFile.requestResponse("++   image attached :" + tobePost.toString());
                        }
                    }

                    // The picker returns the whole gallery selection in "all_path", so the gallery
                    // tables are cleared and refilled, not added to. Example: 2 gallery images and
                    // 1 camera shot before, 3 paths back, gives 3 picked entries plus the camera
                    // shot, 4 in tobePost.
                    if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
                        String[] allPaths = data.getStringArrayExtra("all_path");
                        selectImageRecord.clear();
                        tobePost.clear();
                        imageLis.clear();

                        // The snapshot is taken before clearing, because the loop further down
                        // reads the old camera entries while cameraImage is refilled.
                        cameraImageTemp = new Hashtable<String, String>();
                        cameraImageTemp.putAll(cameraImage);
                        cameraImage.clear();
                        System.out.println("cameraImage=====" + cameraImageTemp.size());
                        // Each entry is parsed as a uri, resolved to a file path through the
                        // content resolver, then compressed; the compressed path is the key added
                        // to tobePost, imageLis and selectImageRecord.
                        for (int i = 0; i < allPaths.length; i++) {
                            String pathString = allPaths[i];
                            String imagePathReal = getRealPathFromUriImage(Uri.parse(pathString), getActivity());
                            System.out.println("imagePath===" + imagePathReal);

                            if (imagePathReal != null && imagePathReal.lastIndexOf(".gif") != -1) {
                                AppUtils.showToast(getActivity(), "Gif not supported");
                                // A gif is left out. The rest of the batch and the camera shots
                                // are still attached, and the strip is redrawn below.
                                continue;
                            }
                            System.out.println("Size====" + allPaths.length);
                            String imagePath = imageUtil.compressImage(imagePathReal);
                            System.out.println("imagePath===" + imagePath);
                            tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                            imageLis.add(imagePath);
                            selectImageRecord.put(imagePath, imagePathReal);
                        }

                        //for captureImage class check
                        if (cameraImageTemp != null && cameraImageTemp.size() > 0) {
                            Enumeration<String> enumeration = cameraImageTemp.keys();
                            System.out.println("cameraImage=====" + cameraImage.size());
                            while (enumeration.hasMoreElements()) {
                                String imagePath = enumeration.nextElement();
                                System.out.println("cameraImage=====" + imagePath);
                                // Compressed again from the original, which gives the same key.
                                String imagePathReal = getRealPathFromUriImage(Uri.parse(cameraImageTemp.get(imagePath)), getActivity());
                                String imagePath2 = imageUtil.compressImage(imagePathReal);
                                tobePost.put(imagePath2, new MediaPostHolder(imagePath2, "image"));
                                imageLis.add(imagePath2);
                                cameraImage.put(imagePath2, imagePathReal);
                                selectImageRecord.put(imagePath2, imagePathReal);
                            }
                        }

                        if (LogFile.requestResponse) {
                            LogFile.requestResponse("++   image attached :" + tobePost.toString());
                        }
                        // The strip is redrawn from imageLis, then the full table is stored in the
                        // form data.
                        addImageInScrollView();
                        AccidentFormDetailsData.getInstance().setTobePost(tobePost);
                    }


                    // mediaFile is the file made before the camera opened, or the one read back
                    // from the saved state. The put runs before the duplicate check; a repeat has
                    // the same key, so it only replaces its own entry and the size does not grow.
                    if (requestCode == TAKE_PHOTO_CODE_ATTACHEMENT && resultCode == Activity.RESULT_OK) {
                        String imagePathReal = mediaFile.getAbsolutePath();
                        String imagePath = imageUtil.compressImage(imagePathReal);
                        tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                        if (LogFile.requestResponse) {
                            LogFile.requestResponse("++   image attached :" + tobePost.toString());
                        }
                        boolean alreadyAttached = false;
                        // Compares compressed paths ignoring case; a match leaves the other three
                        // tables and the strip as they were.
                        for (String path : imageLis) {
                            if (path.equalsIgnoreCase(imagePath)) {
                                AppUtils.showToast(getActivity(), "Sorry you have already attached same image!");
                                alreadyAttached = true;
                                break;
                            }
                        }

                        if (!alreadyAttached) {
                            cameraImage.put(imagePath, imagePathReal);
                            imageLis.add(imagePath);
                            selectImageRecord.put(imagePath, imagePathReal);
                            addImageInScrollView();
                            AccidentFormDetailsData.getInstance().setTobePost(tobePost);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                }
                            }, 100);
                        }
                    }

                    // Single camera shot: only tobePost and the form data change. The strip,
                    // imageLis and the two path maps are left as they were.
                    if (requestCode == TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
                        String imagePath = mediaFile.getAbsolutePath();
                        imagePath = imageUtil.compressImage(imagePath);
                        if (maxImageAttachment == 1) {
                            deletContentFromTable("image");
                        }
                        tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                        if (LogFile.requestResponse) {
                            LogFile.requestResponse("++   image attached :" + tobePost.toString());
                        }
                        AccidentFormDetailsData.getInstance().setTobePost(tobePost);
                    }
                } catch (Exception e) {
                    if (LogFile.requestResponse) {
                        LogFile.requestResponse("++   Something went wrong :" + e.getMessage());
                    }
                    e.printStackTrace();
                }
        }
    }

    /**
     * Walks the keys and removes every entry whose holder type matches, ignoring case. The
     * enumeration comes from Hashtable.keys, which does not fail when entries are removed during
     * the walk.
     */
    void deletContentFromTable(String type) {
        Enumeration<String> enumeration = tobePost.keys();
        while (enumeration.hasMoreElements()) {
            String imagePath = enumeration.nextElement();
            MediaPostHolder mediaPostHolder = tobePost.get(imagePath);
            if (mediaPostHolder.getType().equalsIgnoreCase(type)) {
                tobePost.remove(imagePath);
            }
        }
    }

    /**
     * Queries the content resolver for the uri. A null cursor gives the uri's own path; a first
     * row gives its MediaStore DATA column; an empty cursor or any exception gives null. The
     * cursor is closed in finally on every path.
     */
    public static String getRealPathFromUriImage(Uri uri, Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return uri.getPath();
            } else if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return cursor.getString(column_index);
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
     * Rebuilds the whole strip from imageLis each time, so it always matches the list after adds
     * and deletes. The redraw is handed to zzir.runOnUiThread as a Runnable, and any exception
     * inside it is printed.
     */
    public void addImageInScrollView() {
        zzir.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mHorizontalScrollView.setVisibility(View.VISIBLE);
                    if (mHorizontalScrollView != null && selected_photos_container != null) {
                        try {
                            // The scroll view's only child is the container; detaching it here
                            // lets it be added back at the end, since a view that still has a
                            // parent cannot be added again.
                            mHorizontalScrollView.removeAllViews();
                            selected_photos_container.removeAllViews();
                            System.gc();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    selected_photos_container.setOrientation(LinearLayout.HORIZONTAL);
                    selected_photos_container.setGravity(Gravity.CENTER);

                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    for (String imagePath : imageLis) {
                        View layoutView = inflater.inflate(R.layout.media_layout, null);
                        final ImageView imageView = (ImageView) layoutView.findViewById(R.id.media_image);
                        final ImageView remove_image_picture = (ImageView) layoutView.findViewById(R.id.remove_image_picture);
                        // Both the remove button and the image carry the compressed path, the same
                        // key used by every table, so a delete can find the entry.
                        remove_image_picture.setTag(imagePath);

                        // The path is parsed as a uri with no scheme, and the image view loads it
                        // from there.
                        imageView.setImageURI(Uri.parse(imagePath));
                        imageView.setTag(imagePath);
                        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        rowParams.gravity = Gravity.CENTER;

                        ViewGroup.LayoutParams thumbParams = imageView.getLayoutParams();
                        // Each thumbnail is 450 px high and 200 px wide, whatever the number of
                        // images.
                        thumbParams.height = 450;
                        if (tobePost.size() > 1) {
                            thumbParams.width = 200;
                        } else {
                            thumbParams.width = 200;
                        }

                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(thumbParams);
                        selected_photos_container.addView(layoutView, rowParams);
                        remove_image_picture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    /////////////////////////////////////////yes click lissiner...........
                                    DialogInterface.OnClickListener PositiveHandler = new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Yes removes the tagged path from all four tables and
                                            // redraws the strip.
                                            deletContentFromImageTable((String) remove_image_picture.getTag());
                                            Log.e("Tagdelete", remove_image_picture.getTag() + "");
                                        }
                                    };

                                    /////////////////////////////////////////no click lissiner...........
                                    DialogInterface.OnClickListener NegativeHandler = new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }

                                        }
                                    };
                                    AlertDialogView alertDialog = new AlertDialogView();
                                    alertDialog.showAlertMessage("", "Do you want to delete this image?",
                                            new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}, new String[]{"Yes", "No"},
                                            new DialogInterface.OnClickListener[]{PositiveHandler, NegativeHandler}, getActivity(), getActivity());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    mHorizontalScrollView.addView(selected_photos_container);

                    // The toast fires only when the count equals the cap exactly, here 4.
                    if (tobePost != null && tobePost.size() == maxImageAttachmentForShare) {
                        AppUtils.showToast(getActivity(), "You have reached max attachement " + maxImageAttachmentForShare + " images!");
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
        // Without both location permissions it asks for them and requests no updates in this call.
        // With them, the updates go to onLocationChanged, and the flag is set when any status
        // comes back.
        if (!checkPermission(getActivity())) {
            requestPermission();
        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    mRequestingLocationUpdates = true;
                }
            });
        }

    }

    /**
     * Updates all UI fields.
     */
    private void updateLocationUI() {
        // With a fix, the map shows one marker at the fix, centred at zoom 10, and the search bar
        // and form data get the address and coordinates. With no fix, a dialog offers Cancel or
        // Try Again, and Try Again reruns the settings check.
        if (mCurrentLocation != null) {

            //clear the googel map view
            if (googleMap != null)
                googleMap.clear();

            //get the address from latlong
            String completeAddress = getCompleteAddressString(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            //add the marker on the googlemap
            LatLng latlong = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            googleMap.addMarker(new MarkerOptions()
                    .position(latlong)
                    .title("" + completeAddress));
            CameraUpdate center =
                    CameraUpdateFactory.newLatLng(latlong);
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(10);

            googleMap.moveCamera(center);
            googleMap.animateCamera(zoom);
            // setting the text on the autocomplete search bar
            autocompleteFragment.setText(completeAddress);
            //setting the data to the singleton modeldata
            mFormDetailsData.setLatitutde(mCurrentLocation.getLatitude() + "");
            mFormDetailsData.setLongitude(mCurrentLocation.getLongitude() + "");
            mFormDetailsData.setAddress(completeAddress);
        } else {
            try {
                //..................................cancle click lisinner..
                DialogInterface.OnClickListener NegativeHandlerPhotoCancle = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };

                //.....................................try again lisinner..........
                DialogInterface.OnClickListener NeutralHandlerTryAgain = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        checkLocationSettings();

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };
                //............................alert view........................

                AlertDialogView alertDialog = new AlertDialogView();
                // The buttons pair up by position: Cancel with the first handler, Try Again with
                // the second.
                alertDialog.showAlertMessage("", "Sorry unable to fetch your loacation,please try again.",
                        new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}, new String[]{"Cancel", "Try Again"},
                        new DialogInterface.OnClickListener[]{NegativeHandlerPhotoCancle, NeutralHandlerTryAgain}, getActivity(), getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getCompleteAddressString(double latitude, double longitude) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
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
        // Removes this fragment as the listener. It is called from onPause and when "no" is
        // chosen, both only while the client is connected.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                // mRequestingLocationUpdates stays as it is, so onResume restarts the updates
                // that a pause stopped; only choosing no clears it.
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Connect here and disconnect in onStop, so onConnected runs on every start of the
        // fragment.
        mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Within {@code onPause()}, we pause location updates, but leave the
        // connection to GoogleApiClient intact.  Here, we resume receiving
        // location updates if the user has requested them.

        if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop location updates, but don't disconnect the GoogleApiClient object.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity().isFinishing())
            mView = null;
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "Connected to GoogleApiClient");

        // If no location was received yet, use FusedLocationApi.getLastLocation().
        if (mCurrentLocation == null) {
            if (!checkPermission(getActivity())) {
                requestPermission();
            } else {
                // getLastLocation may give null, in which case updateLocationUI shows the retry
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
        // Each fix redraws the map and overwrites the form's coordinates and address, including an
        // address picked in the search bar while updates are running.
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateLocationUI();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Only logged; no retry is made here.
        Log.i(TAG, "Connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only logged; no resolution is attempted, so no location arrives after a failure.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    /**
     * Log tag used by all the location logging in this fragment.
     */
    protected static final String TAG = "MainActivity";


    //места

    @Override
    public void onPlaceSelected(Place place) {
        // The picked place's address and coordinates are copied into several fields here, and the
        // last lines store them in the shared form data.
        location = place.getAddress().toString();
        LatLng placeLatLng = place.getLatLng();
        locationLat = placeLatLng.latitude;
        locationLong = placeLatLng.longitude;
        if (googleMap != null)
            googleMap.clear();

        LatLng latlong = place.getLatLng();
        placeModel.setPlace(place);
        source_address = place.getAddress().toString();
        source_longitude = place.getLatLng().longitude;
        source_latitude = place.getLatLng().latitude;
        // The marker and camera moves match updateLocationUI: one pin, centred, zoom 10.
        googleMap.addMarker(new MarkerOptions()
                .position(latlong)
                .title("" + place.getAddress()));
        CameraUpdate center =
                CameraUpdateFactory.newLatLng(latlong);
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(10);

        googleMap.moveCamera(center);
        googleMap.animateCamera(zoom);
        //setting the data to the singleton modeldata
        mFormDetailsData.setLatitutde(source_latitude + "");
        mFormDetailsData.setLongitude(source_longitude + "");
        mFormDetailsData.setAddress(source_address);
    }

    @Override
    public void onError(Status status) {
    }

    /**
     * Asks for coarse then fine location with code 100. The request goes through the activity, so
     * the answer goes to the activity's onRequestPermissionsResult.
     */
    private void requestPermission() {


        if (!checkPermission(getActivity()))
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION_REQUEST_CODE);
    }

    /**
     * Both fine and coarse location must be granted for true.
     */
    private boolean checkPermission(Context context) {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles two codes. The Permissions.REQUEST_CODE branch reads results 0, 1 and 2. The
        // location branch reads results 0 and 1, in the order the permissions were requested, and
        // shows a snackbar on the page view.
        switch (requestCode) {
            case Permissions.REQUEST_CODE:

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "Permission Granted", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();

                }
                break;
            case PERMISSION_LOCATION_REQUEST_CODE:

                if (grantResults.length > 0) {
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (locationAccepted && cameraAccepted)
                        Snackbar.make(mView, "Permission Granted, Now you can access location data.", Snackbar.LENGTH_LONG).show();
                    else {

                        Snackbar.make(mView, "Permission Denied, You cannot access location data.", Snackbar.LENGTH_LONG).show();

                        // On API 23 and later, if the system says a rationale should be shown for
                        // fine location, a dialog offers OK, which asks again through this
                        // fragment's own requestPermissions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                                            PERMISSION_LOCATION_REQUEST_CODE);
                                                }
                                            }
                                        });

                            }
                        }

                    }
                }


                break;
        }
    }

    /**
     * Cancel has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    //radio group click

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Yes on location stores "1" and starts the settings check that leads to updates. No
        // clears the address and map, stores "0", turns the flag off and stops updates. The photo
        // buttons store "1" or "0" and show or hide the attachment panel.
        switch (checkedId) {
            case R.id.location_yes_rd:
                mFormDetailsData.setIsCurrentLocation("1");
                checkLocationSettings();
                break;
            case R.id.location_no_rd:
                //clear the search bar and marker aswell
                autocompleteFragment.setText("");
                mFormDetailsData.setLatitutde("");
                mFormDetailsData.setLongitude("");
                mFormDetailsData.setAddress("");
                if (googleMap != null)
                    googleMap.clear();
                mFormDetailsData.setIsCurrentLocation("0");
                mRequestingLocationUpdates = false;
                if (mGoogleApiClient.isConnected()) {
                    stopLocationUpdates();
                }
                break;
            case R.id.form1_road_condition_photo_no_rb:
                AccidentFormDetailsData.getInstance().setIsPhotoOfRoadType("0");
                // Only the form's road photos are set to null; tobePost keeps its images, and
                // validateView stores it again when Next is pressed.
                AccidentFormDetailsData.getInstance().setRoadPhotoPost(null);
                mView.findViewById(R.id.image_attachment_panel_road_type).setVisibility(View.GONE);
                break;
            case R.id.form1_road_condition_photo_yes_rb:
                AccidentFormDetailsData.getInstance().setIsPhotoOfRoadType("1");
                mView.findViewById(R.id.image_attachment_panel_road_type).setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
    }

    //spinner implements

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The display name, not the server id, is stored by the ...Id setters. Example: with list
        // ["Please Select", "Highway"], position 1 stores "Highway", and position 0 stores the
        // placeholder that validateView rejects.
        if (parent.getId() == R.id.form1_select_road_network_spinner) {
            String roadTypeName = (String) parent.getAdapter().getItem(position);
            AccidentFormDetailsData.getInstance().setIncidentRoadOccurredId(roadTypeName);
        } else if (parent.getId() == R.id.form1_select_vehicle_state_spinner) {
            String state = (String) parent.getAdapter().getItem(position);
             AccidentFormDetailsData.getInstance().setIncidentStateId(state);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    //API set data

    @Override
    public void onErrorResponseGet(VolleyError volleyError, String requestType) {
        // NoConnectionError extends NetworkError in Volley, so the first test leaves it out to
        // reach its own toast below. Server, auth and timeout errors show the dialog, and any
        // other error type does nothing.
        if (volleyError instanceof NetworkError && !(volleyError instanceof NoConnectionError)) {
            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof ServerError) {
            showErrorMsgAlert();
        } else if (volleyError instanceof AuthFailureError) {
            showErrorMsgAlert();
        } else if (volleyError instanceof ParseError) {
            Toast.makeText(getActivity(), R.string.parse_error, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof NoConnectionError) {
            Toast.makeText(getActivity(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof TimeoutError) {
            showErrorMsgAlert();
        }
    }

    @Override
    public void onResponseGet(JSONObject response, String requestType) {
        // The tags are the ones passed to GetApiEngine. Replies may arrive
        // in either order. Any JSON problem is caught, and the spinner keeps its old adapter.
        if (requestType.equals(RequestType.REQUEST_ROAD_CONDITION)) {
            try {
                // Success is the "status" text "SUCCESS", ignoring case. The "response" array
                // holds objects with "id" and "name"; any other status shows the "message" text in
                // a simple alert.
                if (response.getString("status").equalsIgnoreCase("SUCCESS")) {
                    roadType = new HashMap<String, String>();
                    JSONArray roadTypeArray = response.getJSONArray("response");
                    for (int i = 0; i < roadTypeArray.length(); i++) {
                        JSONObject jsonObject = roadTypeArray.getJSONObject(i);
                        // A repeated id overwrites the earlier name, so the spinner gets one entry
                        // per distinct id.
                        roadType.put(jsonObject.getString("id"), jsonObject.getString("name"));
                    }
                    setRoadTypeToSpinner();
                } else {
                    DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    AlertDialogView alertDialog = new AlertDialogView();
                    alertDialog.showSimpleAlert("", "" + response.getString("message"), okHandler, getActivity(), getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestType.equals(RequestType.REQUEST_STATE_LIST)) {
            try {
                if (response.getString("status").equalsIgnoreCase("SUCCESS")) {
                    stateType = new HashMap<String, String>();
                    JSONArray stateListArray = response.getJSONArray("response");
                    for (int i = 0; i < stateListArray.length(); i++) {
                        JSONObject jsonObject = stateListArray.getJSONObject(i);
                        // Same parsing as the road list, with the same rule for repeated ids.
                        stateType.put(jsonObject.getString("id"), jsonObject.getString("name"));
                    }
                    setStateToSpinner();
                } else {
                    DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    AlertDialogView alertDialog = new AlertDialogView();
                    alertDialog.showSimpleAlert("", "" + response.getString("message"), okHandler, getActivity(), getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replies in array form are not used by this page.
     */
    @Override
    public void onResponseGet(JSONArray response, String requestType) {

    }

    /**
     * Replies in plain text form are not used by this page.
     */
    @Override
    public void onResponseGet(String value, String requestType) {

    }

    /**
     * A single OK button whose handler does nothing; the message text comes from the app_error_msg
     * string resource.
     */
    private void showErrorMsgAlert() {
        try {

            /////////////////////////////////////////yes click lissiner...........
            DialogInterface.OnClickListener PositiveHandler = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            };

            AlertDialogView alertDialog = new AlertDialogView();
            alertDialog.showAlertMessage("", getResources().getString(R.string.app_error_msg),
                    new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"},
                    new DialogInterface.OnClickListener[]{PositiveHandler}, getActivity(), getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The names come out in HashMap iteration order, which HashMap does not define, so the
     * server's order is not kept. The placeholder is then put first at index 0.
     */
    private void setRoadTypeToSpinner() {
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : roadType.entrySet()) {
            list.add(entry.getValue());
        }
        list.add(0, "Please Select");
        mRoadNetworkSpinnerAdapter = new ServiceTypeSpinnerAdapter(getActivity(), list);
        mRoadNetworkSpinner.setAdapter(mRoadNetworkSpinnerAdapter);
    }

    /**
     * Same layout as the road spinner: names in map order, then the placeholder at index 0.
     */
    private void setStateToSpinner() {
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : stateType.entrySet()) {
            list.add(entry.getValue());
        }
        list.add(0, "Please Select");
        mStateSpinnerAdapter = new ServiceTypeSpinnerAdapter(getActivity(), list);
        mStateSpinner.setAdapter(mStateSpinnerAdapter);
    }


    //picked image

    private boolean checkPermission() {

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Each button opens only when Permissions reports everything granted; otherwise the click
        // does nothing here.
        switch (v.getId()) {
            case R.id.form1_road_condition_camera_capture_img:
                if (Permissions.getInstance().isAllPermissionGranted(getActivity())) {
                    openCameraForPictureMultipleAttachement();
                }
                break;
            case R.id.form1_road_condition_gallery_upload_img:
                if (Permissions.getInstance().isAllPermissionGranted(getActivity())) {
                    openImageGallery();

                }
                break;
        }
    }

    /**
     * The count in tobePost includes camera shots, so four camera shots also block the gallery.
     * Under the cap, it starts the multi-pick action, and the picker's answer returns as
     * RESULT_LOAD_IMAGE with an "all_path" array.
     */
    private void openImageGallery() {
        if (tobePost.size() >= maxImageAttachmentForShare) {
            try {
                //..................................cancle click lisinner..
                DialogInterface.OnClickListener NegativeHandlerPhotoCancle = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };
                //............................alert view........................

                AlertDialogView alertDialog = new AlertDialogView();
                alertDialog.showAlertMessage("", "Please delete the current one image because you can't attach more than " + maxImageAttachmentForShare + " image!",
                        new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"},
                        new DialogInterface.OnClickListener[]{NegativeHandlerPhotoCancle}, getActivity(), getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent pickIntent = new Intent(
                    "geowash.ACTION_MULTIPLE_PICK");
            // Original paths, not compressed keys, are sent so the picker can mark what is already
            // chosen.
            ArrayList<String> selectedPaths = new ArrayList<String>(selectImageRecord.values());
            ArrayList<String> cameraPaths = new ArrayList<String>(cameraImage.values());

            pickIntent.putStringArrayListExtra("imagepath", selectedPaths);
            // maxImageAttachmentForShare is a byte, so this stores a byte extra, and the receiver
            // must read it as a byte.
            pickIntent.putExtra("MaxAttachment", maxImageAttachmentForShare);
            pickIntent.putStringArrayListExtra("cameraImage", cameraPaths);

            startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
        }
    }

    private Uri fileUri;

    //for multiple
    private void openCameraForPictureMultipleAttachement() {
        try {
            if (tobePost.size() >= maxImageAttachmentForShare) {
                try {
                    //..................................cancle click lisinner..
                    DialogInterface.OnClickListener NegativeHandlerPhotoCancle = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    };
                    //............................alert view........................

                    AlertDialogView alertDialog = new AlertDialogView();
                    alertDialog.showAlertMessage("", "Please delete the current one image because you can't attach more than." + maxImageAttachmentForShare + " image!",
                            new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"},
                            new DialogInterface.OnClickListener[]{NegativeHandlerPhotoCancle}, getActivity(), getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // As a side effect this sets mediaFile, which onActivityResult later reads for the
                // captured image.
                fileUri = getOutputMediaFileUri(2); // create a file to save the image
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(cameraIntent, TAKE_PHOTO_CODE_ATTACHEMENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uri.fromFile gives a file scheme uri for the path.
     */
    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Last file made by getOutputMediaFile; saved in onSaveInstanceState and read back in
     * onCreateView.
     */
    private File mediaFile;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so it fits in the bundle; null is stored when no shot has been
        // started.
        outState.putSerializable("mediaFile", mediaFile);
    }

    // type 1 is a video, type 2 an image
    private File getOutputMediaFile(int type) {
        Date now = new Date();
        CharSequence timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(now.getTime());
        if (isExternalStorageWritable()) {
            String rootdir = Environment.getExternalStorageDirectory().getAbsolutePath();
            mediaFile = new File(rootdir + "/" + getString(R.string.path));
            mediaFile.mkdir();
            if (type == 1) {
                mediaFile = new File(rootdir + "/" + getString(R.string.path) + "/VID_" + timeStamp.toString() + ".mp4");
            } else if (type == 2) {
                mediaFile = new File(rootdir + "/" + getString(R.string.path) + "/IMG_" + timeStamp.toString() + ".jpg");
            }

        } else {
            mediaFile = new File(getActivity().getApplicationContext().getCacheDir(), "/" + getString(R.string.path));
            mediaFile.mkdir();
            if (type == 1) {
                mediaFile = new File(getActivity().getApplicationContext().getCacheDir(), "/VID_" + timeStamp.toString() + ".mp4");
            } else if (type == 2) {
                mediaFile = new File(getActivity().getApplicationContext().getCacheDir(), "/IMG_" + timeStamp.toString() + ".jpg");
            }

        }
        return mediaFile;
    }

    /**
     * Only MEDIA_MOUNTED counts, so read-only storage returns false and the cache dir is used.
     */
    public static boolean isExternalStorageWritable() {
        // Checks if external storage is available for read and write
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Matches keys ignoring case, removes the path from all four tables, and redraws the strip
     * once for each match.
     */
    void deletContentFromImageTable(String imagePath) {
        Enumeration<String> enumeration = tobePost.keys();
        while (enumeration.hasMoreElements()) {
            String storedPath = enumeration.nextElement();
            if (storedPath.equalsIgnoreCase(imagePath)) {
                tobePost.remove(storedPath);
                imageLis.remove(storedPath);
                cameraImage.remove(storedPath);
                selectImageRecord.remove(storedPath);
                addImageInScrollView();
            }
        }
    }

}
