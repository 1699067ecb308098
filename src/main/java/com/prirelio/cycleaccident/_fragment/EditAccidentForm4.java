/*
 * Runs one edit step of a saved accident report. It reads the saved record from the launching
 * Intent as JSON, asks yes/no for bike-damage photos and for injury photos, and keeps up to four
 * images per section taken with the camera or chosen in a multi-select picker. It also fills a
 * weather spinner from a GET request. The bike section and the injury section each keep the same
 * four tables: images to post, thumbnail order, picker selections and camera shots. The injury
 * tables end in "1", and every add or delete updates a section's tables together before its
 * thumbnail strip is redrawn from the order list. The camera flows pass their target file through
 * the mediaFile field, and on Next the validated tables and flags go into the shared
 * AccidentFormDetailsData instance before EditAccidentDetail opens.
 */
package com.prirelio.cycleaccident._fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import com.google.gson.Gson;
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.EditAccidentDetail;
import com.prirelio.cycleaccident._httpengine.GetApiEngine;
import com.prirelio.cycleaccident._init.RequestResponse;
import com.prirelio.cycleaccident._init.RequestResponseGet;
import com.prirelio.cycleaccident._property.AlertDialogView;
import com.prirelio.cycleaccident._property.AppUtils;
import com.prirelio.cycleaccident._property.Const;
import com.prirelio.cycleaccident._property.ImageUtil;
import com.prirelio.cycleaccident._property.LogFile;
import com.prirelio.cycleaccident._property.RequestType;
import com.prirelio.cycleaccident.adapters.ServiceTypeSpinnerAdapter;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.HistoryDetailsModel;
import com.prirelio.cycleaccident.model.MediaPostHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, the two radio groups and the spinner, and its own
 * callback for GET responses (RequestResponseGet) and for the other request interface
 * (RequestResponse). Bike fields and methods without a suffix have injury twins ending in "1". The
 * twins behave the same apart from the tables, request codes and views they use, so a change on
 * one side normally needs the same change on the other.
 */
public class EditAccidentForm4 extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, RequestResponseGet, RequestResponse, AdapterView.OnItemSelectedListener {

    /**
     * Sent with both permission requests, the first in requestPermission and the repeat from the
     * rationale dialog; onRequestPermissionsResult reacts to no other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Bike-section limit of 4 images. It is compared with the full size of tobePost, saved and new
     * images alike, before the picker or camera opens. The picker is given this limit minus the
     * saved images, and the strip builders show a notice when the table holds exactly this many.
     */
    private byte maxImageAttachmentForShare = 4;
    /**
     * Read in the PICTURE_REQUEST_CODE and TAKE_PHOTO_CODE result branches: while it is 1, each of
     * those results empties tobePost before adding its single image.
     */
    private byte maxImageAttachment = 1;

    /**
     * Injury counterpart of maxImageAttachmentForShare, applied to tobePost1 by openImageGallery1,
     * openCameraForPictureMultipleAttachement1 and the injury thumbnail strips.
     */
    private byte maxImageAttachmentForShare1 = 4;
    private byte maxImageAttachment1 = 1;

    private ImageView mGalleryImg,mCameraImg,mInjuryGalleryImg,mInjuryCameraImg;
    private HorizontalScrollView mHorizontalScrollView,mInjuryHorizontalScrollView;
    private LinearLayout selected_photos_container,selected_photos_container1;
    /**
     * File the camera is told to write to. getOutputMediaFile sets it on every call and the camera
     * results of both sections read it, so it carries the target path from starting the camera to
     * handling its result; onSaveInstanceState keeps it across recreation.
     */
    private File mediaFile;
    /**
     * Request codes 1004 to 1009 (RESULT_LOAD_IMAGE1 = 1008 is declared further down) must stay
     * distinct, since onActivityResult runs every branch whose code matches.
     */
    private int PICTURE_REQUEST_CODE = 1004;
    private int TAKE_PHOTO_CODE = 1005;
    private int RESULT_LOAD_IMAGE = 1006;
    private int TAKE_PHOTO_CODE_ATTACHEMENT = 1007;
    private ImageUtil imageUtil;
    /**
     * Bike images to submit, and the count that is checked against the limit. Images from the
     * saved record are keyed by their server ID, with the URL as the holder path. New images are
     * keyed by their compressed local path, which is also the holder path. Deletion and the picker
     * result rely on this split: local keys contain "/", and ID keys must not, or a picker result
     * removes them.
     */
    private Hashtable<String, MediaPostHolder> tobePost = new Hashtable<>();
    private Hashtable<String, MediaPostHolder> tobePost1 = new Hashtable<>();
    /**
     * Bike camera shots only, mapping compressed path to original file path. The picker receives
     * its values as the "cameraImage" extra, and a picker result rebuilds it from a snapshot in
     * cameraImageTemp.
     */
    private Hashtable<String, String> cameraImage = new Hashtable<>();
    /**
     * For each bike image, the same key as in tobePost mapped to the original path, or to the URL
     * for saved images. Its values go to the picker as the "imagepath" extra, so saved URLs are
     * sent along with local paths.
     */
    private Hashtable<String, String> selectImageRecord = new Hashtable<>();
    /**
     * Holds a copy of cameraImage while a picker result clears and refills it; it stays assigned
     * afterwards but is not read again until the next picker result.
     */
    private Hashtable<String, String> cameraImageTemp;

    private Hashtable<String, String> cameraImage1 = new Hashtable<>();
    private Hashtable<String, String> selectImageRecord1 = new Hashtable<>();
    private Hashtable<String, String> cameraImageTemp1;
    /**
     * Thumbnail order for the bike strip, used as a plain list. It holds compressed local paths
     * for new images and URLs for saved ones, so it matches the tobePost keys for local images but
     * not for saved ones. Both strip builders iterate over it, and a camera result refuses a path
     * already in it.
     */
    private Stack<String> imageLis = new Stack<>();
    private Stack<String> imageLis1 = new Stack<>();
    /**
     * Set to the EXTRA_OUTPUT URI when a camera is started; the results read mediaFile instead,
     * which names the same file.
     */
    private Uri fileUri,fileUri1;
    private Spinner mServiceTypeSpinner;
    /**
     * Weather id to name from the last successful weather response. A HashMap iterates in hash
     * order, so the spinner does not follow the server's order. setDataToSpinner and
     * onItemSelected both rebuild the name list from this map in that same order, which keeps
     * their positions aligned.
     */
    private HashMap<String, String> weatherType;
    private ServiceTypeSpinnerAdapter mServiceTypeAdapter;
    private int TAKE_PHOTO_CODE_ATTACHEMENT1 = 1009;
    /**
     * Saved report parsed in onCreate. Its flags and image lists set up the screen, and
     * onItemSelected empties its incident_occured_id to mark the weather as restored.
     */
    private HistoryDetailsModel historyDetailsModel;
    private String TAG = EditAccidentForm4.class.getSimpleName();
    private View mView;

    /**
     * The camera's target file is kept across a recreation of this screen while the camera app is
     * in front, so that its result still finds the photo.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mediaFile", mediaFile);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first so that a camera result delivered after recreation still finds the target
        // file; getSerializable works here because File is Serializable.
        if (savedInstanceState != null) {
            mediaFile = (File) savedInstanceState.getSerializable("mediaFile");
        }
        // Every view looked up below must exist in this layout. A missing id makes findViewById
        // return null, and the next call on it throws before the screen finishes setting up.
        setContentView(R.layout.edit_accident_form3);
        Gson mGson = new Gson();
        // The launcher must put the record as JSON under "HistoryDetailsModel". Gson returns null
        // for a null string, and the flag checks below would then throw.
        historyDetailsModel = mGson.fromJson(getIntent().getStringExtra("HistoryDetailsModel"), HistoryDetailsModel.class);
        findViewById(R.id.form3_next_bt).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.form3_bike_photo_rg)).setOnCheckedChangeListener(this);
        ((RadioGroup) findViewById(R.id.form3_injury_photo_rg)).setOnCheckedChangeListener(this);
        mServiceTypeSpinner = (Spinner) findViewById(R.id.form3_select_weather_spinner);
        // The listener is attached before any adapter exists. Selections start only after
        // setDataToSpinner sets an adapter, when the weather response arrives.
        mServiceTypeSpinner.setOnItemSelectedListener(this);

        mCameraImg = (ImageView) findViewById(R.id.form3_bike_damage_camera_capture_img);
        mGalleryImg = (ImageView) findViewById(R.id.form3_bike_damage_gallery_upload_img);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.form3_bike_damage_hori_scroll_view);

        mInjuryCameraImg = (ImageView) findViewById(R.id.form3_injury_camera_capture_img);
        mInjuryGalleryImg = (ImageView) findViewById(R.id.form3_injury_gallery_upload_img);
        mInjuryHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.form3_injury_hori_scroll_view);

        mCameraImg.setOnClickListener(this);
        mGalleryImg.setOnClickListener(this);
        mInjuryCameraImg.setOnClickListener(this);
        mInjuryGalleryImg.setOnClickListener(this);
        // Created before any activity result can arrive, since every image path from the camera or
        // the picker goes through compressImage.
        imageUtil = new ImageUtil(this);
        // The request runs asynchronously, and the spinner is filled only when the
        // REQUEST_WEATHER_LIST response arrives in onResponseGet.
        hitWeatherAPI();
        // The flags must be non-null strings; "0" means no and any other value means yes. Checking
        // a radio button that is not already checked fires onCheckedChanged, because the group
        // listener is set above. That happens before the saved images are loaded below, so the
        // "no" handler clears tables that are still empty. The saved images are then loaded
        // whatever the flags say.
        if (historyDetailsModel.getIs_damage_bike().equals("0")) {
            ((RadioButton) findViewById(R.id.form3_bike_photo_no_rb)).setChecked(true);
            AccidentFormDetailsData.getInstance().setIsPhotoOfBikeDamage("0");
            AccidentFormDetailsData.getInstance().setTobePost(null);
            findViewById(R.id.image_attachment_panel).setVisibility(View.GONE);
        } else {
            ((RadioButton) findViewById(R.id.form3_bike_photo_yes_rb)).setChecked(true);
            AccidentFormDetailsData.getInstance().setIsPhotoOfBikeDamage("1");
            findViewById(R.id.image_attachment_panel).setVisibility(View.VISIBLE);
        }
        if(historyDetailsModel.getIs_user_injured().equals("0")){
            ((RadioButton) findViewById(R.id.form3_injury_photo_no_rb)).setChecked(true);
            AccidentFormDetailsData.getInstance().setIsPhotoOfInjuries("0");
            AccidentFormDetailsData.getInstance().setTobePost1(null);
            findViewById(R.id.image_attachment_panel_injuries).setVisibility(View.GONE);
        }else {
            AccidentFormDetailsData.getInstance().setIsPhotoOfInjuries("1");
            findViewById(R.id.image_attachment_panel_injuries).setVisibility(View.VISIBLE);
            ((RadioButton) findViewById(R.id.form3_injury_photo_yes_rb)).setChecked(true);
        }

        // Each saved bike image goes into three tables: tobePost and selectImageRecord under its
        // ID, and imageLis under its URL. For ID "37" with URL u this gives tobePost {"37" →
        // holder(u)}, selectImageRecord {"37" → u} and imageLis [u]. The holder type compares two
        // constants; MEDIA_TYPE_IMAGE is 1, so the type is always "image".
        for (int i = 0; i < historyDetailsModel.getBike_damage_image().size(); i++) {
            tobePost.put(historyDetailsModel.getBike_damage_image().get(i).getID(), new MediaPostHolder(historyDetailsModel.getBike_damage_image().get(i).getImage(), MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == 1 ? "image" : "video"));
            imageLis.add(historyDetailsModel.getBike_damage_image().get(i).getImage());
            selectImageRecord.put(historyDetailsModel.getBike_damage_image().get(i).getID(), historyDetailsModel.getBike_damage_image().get(i).getImage());
        }
        // Loads the saved injury images into the "1" tables the same way. Both image lists must be
        // non-null, or size() throws and onCreate stops here.
        for (int i = 0; i < historyDetailsModel.getUser_damage_image().size(); i++) {
            tobePost1.put(historyDetailsModel.getUser_damage_image().get(i).getID(), new MediaPostHolder(historyDetailsModel.getUser_damage_image().get(i).getImage(), MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == 1 ? "image" : "video"));
            imageLis1.add(historyDetailsModel.getUser_damage_image().get(i).getImage());
            selectImageRecord1.put(historyDetailsModel.getUser_damage_image().get(i).getID(), historyDetailsModel.getUser_damage_image().get(i).getImage());
        }
        // Both strips are first drawn by the builders whose delete buttons remove by holder path,
        // so entries keyed by server ID can still be found through their URL.
        uploadImageInScrollView();
        uploadInjuriesImageInScrollView();
    }


    @Override
    public void onClick(View v) {
        // All four image buttons need the camera and both storage permissions. Without them a tap
        // only starts the permission request, and the action does not resume after a grant, so the
        // user taps again.
        switch (v.getId()) {
            case R.id.form3_bike_damage_camera_capture_img:
                if (!checkPermission()) {
                    requestPermission();
                } else {
                    openCameraForPictureMultipleAttachement();
                }
                break;
            case R.id.form3_bike_damage_gallery_upload_img:
                if (!checkPermission()) {
                    requestPermission();
                } else {
                    openImageGallery();
                }
                break;

            case R.id.form3_injury_camera_capture_img:
                if (!checkPermission()) {
                    requestPermission();
                } else {
                    openCameraForPictureMultipleAttachement1();
                }
                break;
            case R.id.form3_injury_gallery_upload_img:
                if (!checkPermission()) {
                    requestPermission();
                } else {
                    openImageGallery1();
                }
                break;

            case R.id.form3_next_bt:
                // validateView has already stored both tables in AccidentFormDetailsData; they are
                // stored again here before EditAccidentDetail opens. No finish() is called, so
                // this screen stays on the back stack.
                if (validateView()) {
                    AccidentFormDetailsData.getInstance().setTobePost(tobePost);
                    AccidentFormDetailsData.getInstance().setTobePost1(tobePost1);
                    Intent intent = new Intent(this, EditAccidentDetail.class);
                    intent.putExtra("update", "4");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. Example: bike
     * flag "1", injury flag "0" and an empty tobePost give "Please attach photo of your damage
     * bike.", even if the weather is unset. A null weather passes, so only the "Please Select"
     * placeholder is rejected.
     */
    private boolean validateView() {
        boolean isValidate = false;
        // The tables are stored before checking because the attachment checks read them back from
        // AccidentFormDetailsData, where onCheckedChanged may have set them to null.
        AccidentFormDetailsData.getInstance().setTobePost(tobePost);
        AccidentFormDetailsData.getInstance().setTobePost1(tobePost1);
        // The empty-string checks guard against flags set elsewhere; onCreate and onCheckedChanged
        // set only "0" or "1".
        if (AccidentFormDetailsData.getInstance().getIsPhotoOfBikeDamage() != null && AccidentFormDetailsData.getInstance().getIsPhotoOfBikeDamage().length() <= 0) {
            Toast.makeText(this, "Please select take photo of your damage bike radio button yes/no.", Toast.LENGTH_SHORT).show();
        } else if (AccidentFormDetailsData.getInstance().getIsPhotoOfInjuries() != null && AccidentFormDetailsData.getInstance().getIsPhotoOfInjuries().length() <= 0) {
            Toast.makeText(this, "Please select take photo of your injuries radio button yes/no.", Toast.LENGTH_SHORT).show();

        } else if (AccidentFormDetailsData.getInstance().getIsPhotoOfBikeDamage().equalsIgnoreCase("1") && AccidentFormDetailsData.getInstance().getTobePost().size() <= 0) {
            Toast.makeText(this, "Please attach photo of your damage bike.", Toast.LENGTH_SHORT).show();
        } else if (AccidentFormDetailsData.getInstance().getIsPhotoOfInjuries().equalsIgnoreCase("1") && AccidentFormDetailsData.getInstance().getTobePost1().size() <= 0) {
            Toast.makeText(this, "Please attach  photo of your injuries.", Toast.LENGTH_SHORT).show();
        } else if (AccidentFormDetailsData.getInstance().getWeather() != null && AccidentFormDetailsData.getInstance().getWeather().equalsIgnoreCase("Please Select")) {
            Toast.makeText(this, "Please select weather.", Toast.LENGTH_SHORT).show();
        } else {
            isValidate = true;
        }

        return isValidate;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Choosing "no" empties all four tables for that section and redraws an empty strip, so
        // images loaded from the server are dropped too. Choosing "yes" again does not bring them
        // back. "Yes" only changes the flag and shows the panel.
        switch (checkedId) {
            case R.id.form3_bike_photo_no_rb:
                AccidentFormDetailsData.getInstance().setIsPhotoOfBikeDamage("0");
                // The shared reference is set to null, but tobePost itself is kept and cleared, so
                // validateView can hand the emptied table back.
                AccidentFormDetailsData.getInstance().setTobePost(null);
                tobePost.clear();
                imageLis.clear();
                selectImageRecord.clear();
                cameraImage.clear();
                // addImageInScrollView rebuilds from the now-empty imageLis and leaves an empty
                // strip.
                addImageInScrollView();
                findViewById(R.id.image_attachment_panel).setVisibility(View.GONE);
                break;
            case R.id.form3_bike_photo_yes_rb:
                AccidentFormDetailsData.getInstance().setIsPhotoOfBikeDamage("1");
                findViewById(R.id.image_attachment_panel).setVisibility(View.VISIBLE);
                break;

            case R.id.form3_injury_photo_no_rb:
                AccidentFormDetailsData.getInstance().setIsPhotoOfInjuries("0");
                AccidentFormDetailsData.getInstance().setTobePost1(null);
                findViewById(R.id.image_attachment_panel_injuries).setVisibility(View.GONE);
                tobePost1.clear();
                imageLis1.clear();
                selectImageRecord1.clear();
                cameraImage1.clear();
                addImageInScrollView1();
                break;
            case R.id.form3_injury_photo_yes_rb:
                AccidentFormDetailsData.getInstance().setIsPhotoOfInjuries("1");
                findViewById(R.id.image_attachment_panel_injuries).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Opens the multi-select picker for bike images, or shows an OK-only alert when tobePost
     * already holds the limit. The picker's answer comes back to onActivityResult as
     * RESULT_LOAD_IMAGE.
     */
    private void openImageGallery() {
        if (tobePost.size() >= maxImageAttachmentForShare) {
            // notify user
            try {
                DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                };
                AlertDialogView mAlertDialogView = new AlertDialogView();
                // The OK handler only dismisses the dialog. The picker does not open, and the user
                // must delete a thumbnail first.
                mAlertDialogView.showAlertMessage("", "Please delete the current one image because you can't attach more than " + maxImageAttachmentForShare + " image!", new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{noHandler}, this, this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The picker counts the camera shots and the ticked images itself; the saved images
            // (URLs), which it cannot list, are taken off the limit it is given.
            byte selectedPhotoSize = 0;
            for (MediaPostHolder mediaPostHolder : tobePost.values()) {
                if (mediaPostHolder.getFilePath().toString().contains("http")) {
                    selectedPhotoSize++;
                }
            }
            // This branch runs only with fewer than 4 entries, so at most 3 are URLs and the limit
            // sent lies between 1 and 4. Example: two saved images and one camera shot give 4 − 2
            // = 2.
            byte maxAttachment = (byte) (maxImageAttachmentForShare - selectedPhotoSize);

            // The picker is found by this custom action, so an installed activity must declare it
            // for the intent to resolve.
            Intent pickIntent = new Intent("geowash.ACTION_MULTIPLE_PICK");
            ArrayList<String> selectedPaths = new ArrayList<>(selectImageRecord.values());
            ArrayList<String> cameraPaths = new ArrayList<>(cameraImage.values());
            pickIntent.putStringArrayListExtra("imagepath", selectedPaths);
            // Sent as a byte extra, so the picker must read it as a byte; reading it as an int
            // returns the default value instead.
            pickIntent.putExtra("MaxAttachment", maxAttachment);
            pickIntent.putStringArrayListExtra("cameraImage", cameraPaths);
            startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
        }

    }

    /**
     * Injury twin of openImageGallery, using the "1" tables, the injury limit and
     * RESULT_LOAD_IMAGE1.
     */
    private void openImageGallery1() {
        if (tobePost1.size() >= maxImageAttachmentForShare1) {
            // notify user
            try {
                DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                };
                AlertDialogView mAlertDialogView = new AlertDialogView();
                mAlertDialogView.showAlertMessage("", "Please delete the current one image because you can't attach more than " + maxImageAttachmentForShare1 + " image!", new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{noHandler}, this, this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            byte selectedPhotoSize = 0;
            for (MediaPostHolder mediaPostHolder : tobePost1.values()) {
                if (mediaPostHolder.getFilePath().toString().contains("http")) {
                    selectedPhotoSize++;
                }
            }
            byte maxAttachment = (byte) (maxImageAttachmentForShare1 - selectedPhotoSize);

            Intent pickIntent = new Intent("geowash.ACTION_MULTIPLE_PICK");
            ArrayList<String> selectedPaths = new ArrayList<>(selectImageRecord1.values());
            ArrayList<String> cameraPaths = new ArrayList<>(cameraImage1.values());
            pickIntent.putStringArrayListExtra("imagepath", selectedPaths);
            pickIntent.putExtra("MaxAttachment", maxAttachment);
            pickIntent.putStringArrayListExtra("cameraImage", cameraPaths);
            startActivityForResult(pickIntent, RESULT_LOAD_IMAGE1);
        }
    }

    /**
     * Declared next to its first use, unlike the other request codes; 1008 must stay apart from
     * 1004 to 1007 and from 1009.
     */
    private static final int RESULT_LOAD_IMAGE1 = 1008;
    /**
     * Starts the camera for one bike photo unless tobePost is at the limit. The outer try prints
     * any failure from creating the file or starting the camera, and the tap then does nothing
     * visible.
     */
    private void openCameraForPictureMultipleAttachement() {
        try {
            if (tobePost.size() >= maxImageAttachmentForShare) {
                // notify user
                try {
                    DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    };
                    AlertDialogView mAlertDialogView = new AlertDialogView();
                    mAlertDialogView.showAlertMessage("", "Please delete the current one image because you can't attach more than." + maxImageAttachmentForShare + " image!", new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{noHandler}, this, this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Type 2 makes a timestamped .jpg name and also stores it in mediaFile, which the
                // TAKE_PHOTO_CODE_ATTACHEMENT result reads.
                fileUri = getOutputMediaFileUri(2);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the full image to this URI, and the result
                // is taken from that file rather than from the result Intent.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // start the image capture Intent
                startActivityForResult(cameraIntent, TAKE_PHOTO_CODE_ATTACHEMENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Injury twin of the bike camera method. It keeps its URI in fileUri1, but its result reads
     * the same mediaFile field, so only one camera request may be in flight at a time.
     */
    private void openCameraForPictureMultipleAttachement1() {
        try {
            if (tobePost1.size() >= maxImageAttachmentForShare1) {
                // notify user
                try {
                    DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    };
                    AlertDialogView mAlertDialogView = new AlertDialogView();
                    mAlertDialogView.showAlertMessage("", "Please delete the current one image because you can't attach more than." + maxImageAttachmentForShare1 + " image!", new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{noHandler}, this, this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                fileUri1 = getOutputMediaFileUri(2);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri1);
                // start the image capture Intent
                startActivityForResult(cameraIntent, TAKE_PHOTO_CODE_ATTACHEMENT1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the file as a file-scheme URI; mediaFile is updated as a side effect of
     * getOutputMediaFile.
     */
    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    // type 1 creates a video file, type 2 an image file
    private File getOutputMediaFile(int type) {
        Date date = new Date();
        // The stamp pattern yyyyMMdd_HHmmssSSS gives 18 characters, down to milliseconds, so two
        // calls in the same millisecond produce the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(date.getTime());
        // Uses the folder named by R.string.path on external storage when it is mounted, and the
        // app cache directory otherwise. The result of mkdir is ignored and mkdir makes only the
        // last level, so an existing folder does no harm.
        if (isExternalStorageWritable()) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            mediaFile = new File(path + "/" + getString(R.string.path));
            mediaFile.mkdir();
            // Any type other than 1 or 2 leaves mediaFile naming the folder itself.
            if (type == 1) {
                mediaFile = new File(path + "/" + getString(R.string.path) + "/VID_" + timeStamp + ".mp4");
            } else if (type == 2) {
                mediaFile = new File(path + "/" + getString(R.string.path) + "/IMG_" + timeStamp + ".jpg");
            }
        } else {
            mediaFile = new File(getApplicationContext().getCacheDir(), "/" + getString(R.string.path));
            mediaFile.mkdir();
            if (type == 1) {
                mediaFile = new File(getApplicationContext().getCacheDir(), "/VID_" + timeStamp + ".mp4");
            } else if (type == 2) {
                mediaFile = new File(getApplicationContext().getCacheDir(), "/IMG_" + timeStamp + ".jpg");
            }
        }

        // Returned and also kept in the field, so every call replaces the target of any camera
        // request still running.
        return mediaFile;
    }

    /**
     * True only for MEDIA_MOUNTED; read-only media (MEDIA_MOUNTED_READ_ONLY) and every other state
     * return false.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Each request code is tested by its own if, and the codes are distinct, so at most one branch
     * does work for a given result. One outer try covers everything. An exception stops
     * processing, is logged when LogFile.requestResponse is set, and can leave the tables
     * half-updated, for example with earlier picks removed at the clearing step and no redraw.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Any returned URI is rewritten first. The part of its path from "external/" up to
            // "/ACTUAL" becomes the new path, and the authority becomes "media". Example: the path
            // "/a/external/images/media/7/ACTUAL/b" becomes "external/images/media/7", with the
            // scheme kept, authority "media" and a leading slash added by the builder. A null
            // Intent skips this step.
            if(data!=null){
                Uri uri = data.getData();
                try {
                    if (LogFile.requestResponse) {
                        LogFile.requestResponse("++   data uri :" + data.getData());
                        LogFile.requestResponse("++   data getDataString :" + data.getDataString());
                    }
                    String path = uri.getPath();
                    // If either marker is missing, indexOf returns -1 and substring throws. The
                    // catch below then restores the unchanged URI, so ordinary URIs pass through
                    // untouched; a null data URI also ends up there.
                    int startIndex = path.indexOf("external/");
                    int endIndex = path.indexOf("/ACTUAL");
                    String embededPath = path.substring(startIndex, endIndex);
                    if (LogFile.requestResponse)
                        LogFile.requestResponse("++   data new embeddedPath :" + embededPath);
                    // Create a builder to hold our new URI
                    Uri.Builder builder = uri.buildUpon();
                    builder.path(embededPath);
                    builder.authority("media");
                    uri = builder.build();
                    data.setData(uri);
                    if (LogFile.requestResponse)
                        LogFile.requestResponse("++   data new uri :" + uri.toString());
                }catch (Exception e){
                    data.setData(uri);
                }
            }
            // Single-image bike flow. Every holder made in this class has type "image", so
            // deletContentFromTable("image") empties tobePost before the new image goes in. This
            // branch updates neither imageLis nor the strip.
            if (requestCode == PICTURE_REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        String imagePath = getRealPathFromUriImage(selectedImage, this);
                        // The gif test looks for ".gif" anywhere in the path, so "a.gif.jpg" is
                        // rejected too. The return ends the whole result handling.
                        if (imagePath != null && imagePath.lastIndexOf(".gif") != -1) {
                            AppUtils.showToast(this, "Gif not supported");
                            return;
                        }
                        imagePath = imageUtil.compressImage(imagePath);
                        if (maxImageAttachment == 1) {
                            deletContentFromTable("image");
                        }
                        tobePost.put(imagePath, new MediaPostHolder(imagePath, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == 1 ? "image" : "video"));

                        if (LogFile.requestResponse)
                            LogFile.requestResponse("++   image attached :" + tobePost.toString());

                    }
                }
            }
            if (requestCode == RESULT_LOAD_IMAGE) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The picker must return the "all_path" array. Without it, allPaths.length
                        // throws and the outer catch only logs the error.
                        String[] allPaths=data.getStringArrayExtra("all_path");
                        ArrayList<String> arrayList= new ArrayList<>();
                        for(int i=0;i<allPaths.length;i++){
                            arrayList.add(allPaths[i]);
                        }

                        // cameraImage is copied before it is cleared, so the loop below can
                        // rebuild it from the copy after the picker's selections are added.
                        // Each camera shot is compressed again from its original path, which
                        // gives back the same compressed path as its key.
                        cameraImageTemp = new Hashtable<>();
                        cameraImageTemp.putAll(cameraImage);
                        cameraImage.clear();
                        // Camera shots leave tobePost and imageLis here. Their selectImageRecord
                        // entries have path keys and are removed by the loop below. After the
                        // picks are added, the snapshot puts the camera shots back, so they end up
                        // after the picked images in the strip. Saved images keep their ID keys
                        // and their URLs in imageLis, so they stay first.
                        tobePost.keySet().removeAll(cameraImageTemp.keySet());
                        imageLis.removeAll(cameraImageTemp.keySet());
                        // The picker answers with its whole selection, so the images picked
                        // before (keyed by path, saved ones by ID) come back only if still ticked.
                        for (String key : new ArrayList<>(selectImageRecord.keySet())) {
                            if (key.contains("/")) {
                                tobePost.remove(key);
                                imageLis.remove(key);
                                selectImageRecord.remove(key);
                            }
                        }
                        System.out.println("cameraImage====="+cameraImageTemp.size());
                        // Each returned string is parsed as a URI. A plain path parses without a
                        // scheme, and getRealPathFromUriImage then returns that path unchanged.
                        for(int iTemp=0;iTemp<arrayList.size();iTemp++){
                            Uri myUri = Uri.parse(arrayList.get(iTemp));


                            String imagePathReal = getRealPathFromUriImage(myUri, this);
                            System.out.println("imagePath==="+imagePathReal);
                            if (imagePathReal != null && imagePathReal.lastIndexOf(".gif") != -1) {
                                AppUtils.showToast(this, "Gif not supported");
                                // The gif is skipped; the other picks and the camera shots are
                                // still added and the strip is redrawn.
                                continue;
                            }
                            System.out.println("Size===="+allPaths.length);
                            // The compressed path becomes the key, the holder path and the
                            // imageLis entry. selectImageRecord maps it to the original path,
                            // which the picker receives under "imagepath" the next time it opens.
                            String imagePath=imageUtil.compressImage(imagePathReal);
                            System.out.println("imagePath==="+imagePath);
                            tobePost.put(imagePath, new MediaPostHolder(imagePath, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == 1 ? "image" : "video"));
                            imageLis.add(imagePath);
                            selectImageRecord.put(imagePath,imagePathReal);
                        }
                        if (cameraImageTemp!=null && cameraImageTemp.size()>0) {
                            Enumeration<String> e = cameraImageTemp.keys();
                            System.out.println("cameraImage====="+cameraImage.size());
                            while (e.hasMoreElements()) {
                                String key = e.nextElement();
                                System.out.println("cameraImage====="+key);
                                String imagePathReal = cameraImageTemp.get(key);
                                String imagePath=imageUtil.compressImage(imagePathReal);
                                tobePost.put(imagePath, new MediaPostHolder(imagePath, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == 1 ? "image" : "video"));
                                imageLis.add(imagePath);
                                cameraImage.put(imagePath,imagePathReal);
                                selectImageRecord.put(imagePath,imagePathReal);
                            }
                        }
                        if (LogFile.requestResponse)
                            LogFile.requestResponse("++   image attached :" + tobePost.toString());
                        // Redrawn by addImageInScrollView, which loads URLs through Glide and
                        // local paths with setImageURI, and whose delete buttons call
                        // deletContentFromImageTable. The shared reference is refreshed
                        // afterwards.
                        addImageInScrollView();
                        AccidentFormDetailsData.getInstance().setTobePost(tobePost);
                    }
                }
            }
            if (requestCode == TAKE_PHOTO_CODE_ATTACHEMENT) {
                if (resultCode == RESULT_OK) {
                    // The result is read from mediaFile, not from the returned Intent. mediaFile
                    // must still name the file that was passed as EXTRA_OUTPUT, so nothing may
                    // call getOutputMediaFile between starting the camera and this result. The
                    // injury camera flow (TAKE_PHOTO_CODE_ATTACHEMENT1) shares the same field.
                    String imagePathReal = mediaFile.getAbsolutePath();
                    String imagePath = imageUtil.compressImage(imagePathReal);
                    tobePost.put(imagePath, new MediaPostHolder(imagePath, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == 1 ? "image" : "video"));
                    if (LogFile.requestResponse)
                        LogFile.requestResponse("++   image attached :" + tobePost.toString());
                    // When a duplicate is found, the new entry is already in tobePost under the
                    // same key and has only replaced the old holder. The return then leaves
                    // imageLis, cameraImage and the strip unchanged. Paths are compared without
                    // case.
                    for (String listedPath : imageLis) {
                        if (listedPath.equalsIgnoreCase(imagePath)) {
                            AppUtils.showToast(this, "Sorry you have already attached same image!");
                            return;
                        }
                    }
                    // Camera shots are recorded in cameraImage as well as in selectImageRecord, so
                    // the next picker result can tell them apart from picks and re-add them.
                    cameraImage.put(imagePath,imagePathReal);
                    imageLis.add(imagePath);
                    selectImageRecord.put(imagePath,imagePathReal);
                    addImageInScrollView();
                    AccidentFormDetailsData.getInstance().setTobePost(tobePost);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 100);
                }
            }
            // Same single-image replacement as PICTURE_REQUEST_CODE, reading the file from
            // mediaFile. It also leaves imageLis and the strip as they were.
            if (requestCode == TAKE_PHOTO_CODE) {
                if (resultCode == RESULT_OK) {
                    String imagePath = mediaFile.getAbsolutePath();
                    imagePath = imageUtil.compressImage(imagePath);
                    if (maxImageAttachment == 1) {
                        deletContentFromTable("image");
                    }
                    tobePost.put(imagePath, new MediaPostHolder(imagePath, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == 1 ? "image" : "video"));

                    if (LogFile.requestResponse)
                        LogFile.requestResponse("++   image attached :" + tobePost.toString());

                    AccidentFormDetailsData.getInstance().setTobePost(tobePost);
                }
            }
            // Injury twin of the RESULT_LOAD_IMAGE branch. It works on the "1" tables, uses
            // cameraImageTemp1 as its snapshot and ends with addImageInScrollView1.
            if (requestCode == RESULT_LOAD_IMAGE1) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String[] allPaths=data.getStringArrayExtra("all_path");
                        ArrayList<String> arrayList= new ArrayList<>();
                        for(int i=0;i<allPaths.length;i++){
                            arrayList.add(allPaths[i]);
                        }

                        cameraImageTemp1 = new Hashtable<>();
                        cameraImageTemp1.putAll(cameraImage1);
                        cameraImage1.clear();
                        tobePost1.keySet().removeAll(cameraImageTemp1.keySet());
                        imageLis1.removeAll(cameraImageTemp1.keySet());
                        // The picker answers with its whole selection, so the images picked
                        // before (keyed by path, saved ones by ID) come back only if still ticked.
                        for (String key : new ArrayList<>(selectImageRecord1.keySet())) {
                            if (key.contains("/")) {
                                tobePost1.remove(key);
                                imageLis1.remove(key);
                                selectImageRecord1.remove(key);
                            }
                        }
                        System.out.println("cameraImage====="+cameraImageTemp1.size());
                        for(int iTemp=0;iTemp<arrayList.size();iTemp++){
                            Uri myUri = Uri.parse(arrayList.get(iTemp));


                            String imagePathReal = getRealPathFromUriImage(myUri, this);
                            System.out.println("imagePath==="+imagePathReal);
                            if (imagePathReal != null && imagePathReal.lastIndexOf(".gif") != -1) {
                                AppUtils.showToast(this, "Gif not supported");
                                continue;
                            }
                            System.out.println("Size===="+allPaths.length);
                            String imagePath=imageUtil.compressImage(imagePathReal);
                            System.out.println("imagePath==="+imagePath);
                            tobePost1.put(imagePath, new MediaPostHolder(imagePath, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == 1 ? "image" : "video"));
                            imageLis1.add(imagePath);
                            selectImageRecord1.put(imagePath,imagePathReal);
                        }
                        if (cameraImageTemp1!=null && cameraImageTemp1.size()>0) {
                            Enumeration<String> e = cameraImageTemp1.keys();
                            System.out.println("cameraImage====="+cameraImage1.size());
                            while (e.hasMoreElements()) {
                                String key = e.nextElement();
                                System.out.println("cameraImage====="+key);
                                String imagePathReal = cameraImageTemp1.get(key);
                                String imagePath=imageUtil.compressImage(imagePathReal);
                                tobePost1.put(imagePath, new MediaPostHolder(imagePath, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == 1 ? "image" : "video"));
                                imageLis1.add(imagePath);
                                cameraImage1.put(imagePath,imagePathReal);
                                selectImageRecord1.put(imagePath,imagePathReal);
                            }
                        }

                        if (LogFile.requestResponse)
                            LogFile.requestResponse("++   image attached :" + tobePost.toString());

                        addImageInScrollView1();
                        AccidentFormDetailsData.getInstance().setTobePost1(tobePost1);
                    }
                }
            }
            // Injury twin of TAKE_PHOTO_CODE_ATTACHEMENT. It reads the shared mediaFile, so a bike
            // camera request started in between would change which file arrives here.
            if (requestCode == TAKE_PHOTO_CODE_ATTACHEMENT1) {
                if (resultCode == RESULT_OK) {
                    String imagePathReal = mediaFile.getAbsolutePath();
                    String imagePath = imageUtil.compressImage(imagePathReal);
                    tobePost1.put(imagePath, new MediaPostHolder(imagePath, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == 1 ? "image" : "video"));
                    if (LogFile.requestResponse)
                        LogFile.requestResponse("++   image attached :" + tobePost1.toString());
                    for (String listedPath : imageLis1) {
                        if (listedPath.equalsIgnoreCase(imagePath)) {
                            AppUtils.showToast(this, "Sorry you have already attached same image!");
                            return;
                        }
                    }
                    cameraImage1.put(imagePath,imagePathReal);
                    imageLis1.add(imagePath);
                    selectImageRecord1.put(imagePath,imagePathReal);
                    addImageInScrollView1();
                    AccidentFormDetailsData.getInstance().setTobePost1(tobePost1);
                }
            }
        } catch (Exception e) {
            if (LogFile.requestResponse)
                LogFile.requestResponse("++   Something went wrong :" + e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * Removes every tobePost entry of the given type. Enumerations from Hashtable.keys() are not
     * fail-fast, so removing entries while enumerating does not throw. imageLis, selectImageRecord
     * and cameraImage are left as they are.
     */
    void deletContentFromTable(String type) {
        Enumeration<String> e = this.tobePost.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            MediaPostHolder mediaPostHolder = this.tobePost.get(key);
            if (mediaPostHolder.getType().equalsIgnoreCase(type)) {
                this.tobePost.remove(key);
            }
        }
    }

    /**
     * Same type-based removal, applied to tobePost1.
     */
    void deletContentFromTable1(String type) {
        Enumeration<String> e = this.tobePost1.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            MediaPostHolder mediaPostHolder = this.tobePost1.get(key);
            if (mediaPostHolder.getType().equalsIgnoreCase(type)) {
                this.tobePost1.remove(key);
            }
        }
    }


    /**
     * Resolves a URI to a file path. With a cursor, it returns the DATA column of the first row,
     * or null when there are no rows. A missing column gives index -1, getString fails, and null
     * comes back from the catch. ContentResolver.query returns null for a URI whose scheme is not
     * content, and the URI's own path is returned instead, so file paths pass through. The finally
     * block closes the cursor on every path.
     */
    public static String getRealPathFromUriImage(Uri contentUri, Context mContext) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    return cursor.getString(column_index);
                } else
                    return null;
            } else {
                return contentUri.getPath();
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
     * Rebuilds the bike strip from imageLis on the UI thread, so it can be called from any thread.
     * Each entry gets one media_layout view: URLs load through Glide and other entries through
     * setImageURI. Deleting from this strip goes to deletContentFromImageTable, which redraws with
     * this method or with uploadImageInScrollView.
     */
    public void addImageInScrollView() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    selected_photos_container = (LinearLayout) findViewById(R.id.selected_photos_container);
                    mHorizontalScrollView.setVisibility(View.VISIBLE);
                    if (mHorizontalScrollView != null && selected_photos_container != null) {
                        try {
                            // The container is detached from the scroll view before it is
                            // refilled. A view can have only one parent, and the addView below
                            // would throw IllegalStateException if the container were still
                            // attached.
                            mHorizontalScrollView.removeAllViews();
                            selected_photos_container.removeAllViews();
                            System.gc();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    selected_photos_container.setOrientation(LinearLayout.HORIZONTAL);
                    // Gravity to Center
                    selected_photos_container.setGravity(Gravity.CENTER);

                    LayoutInflater inflater = getLayoutInflater();
                    for (final String s : imageLis) {
                        // Inflated with a null parent, so the root layout parameters from the
                        // layout file are dropped, and lp2 supplies them at addView.
                        View layout = inflater.inflate(R.layout.media_layout, null);
                        ImageView iv = (ImageView) layout.findViewById(R.id.media_image);
                        final ImageView remove_image_picture = (ImageView) layout.findViewById(R.id.remove_image_picture);
                        // The remove button carries the image string as its tag, and the delete
                        // handler reads the tag back from the button.
                        remove_image_picture.setTag(s);
                        if (s.contains("http")) {
                            Glide.with(EditAccidentForm4.this).load(s).into(iv);
                        } else {
                            iv.setImageURI(Uri.parse(s));
                        }
                        iv.setTag(s);

                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp2.gravity = Gravity.CENTER;
                        // Thumbnails are set to 450 by 200 raw pixels, so their physical size
                        // changes with screen density.
                        ViewGroup.LayoutParams iv_params_b = iv.getLayoutParams();
                        iv_params_b.height = 450;
                        if(tobePost.size() > 1){
                            iv_params_b.width = 200;
                        } else {
                            iv_params_b.width = 200;
                        }
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iv.setLayoutParams(iv_params_b);
                        selected_photos_container.addView(layout, lp2);
                        remove_image_picture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Runs only on Yes. The delete redraws the strip,
                                            // which replaces this button along with its row.
                                            deletContentFromImageTable((String) remove_image_picture.getTag());
                                            Log.e("Tagdelete", "" + remove_image_picture.getTag());
                                        }
                                    };
                                    DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null)
                                                dialog.dismiss();
                                        }
                                    };

                                    AlertDialogView mAlertDialogView = new AlertDialogView();
                                    mAlertDialogView.showAlertMessage("", "Do you want to delete this image?", new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}, new String[]{"Yes", "No"}, new DialogInterface.OnClickListener[]{yesHandler, noHandler}, EditAccidentForm4.this, EditAccidentForm4.this);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                    // The container is attached again only after all its children are in place.
                    mHorizontalScrollView.addView(selected_photos_container);

                    // Shown after each redraw, including the one from onCreate, whenever the table
                    // holds exactly the limit.
                    if (tobePost != null && tobePost.size() == maxImageAttachmentForShare) {
                        AppUtils.showToast(EditAccidentForm4.this, "You have reached max attachement " + maxImageAttachmentForShare + " images!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Injury twin of addImageInScrollView, drawing imageLis1 into selected_photos_container1 with
     * deletes going to deletContentFromImageTable1.
     */
    public void addImageInScrollView1() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    selected_photos_container1 = (LinearLayout) findViewById(R.id.selected_photos_container1);
                    mInjuryHorizontalScrollView.setVisibility(View.VISIBLE);
                    if (mInjuryHorizontalScrollView != null && selected_photos_container1 != null) {
                        try {
                            mInjuryHorizontalScrollView.removeAllViews();
                            selected_photos_container1.removeAllViews();
                            System.gc();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    selected_photos_container1.setOrientation(LinearLayout.HORIZONTAL);
                    // Gravity to Center
                    selected_photos_container1.setGravity(Gravity.CENTER);

                    LayoutInflater inflater = getLayoutInflater();
                    for (final String s : imageLis1) {
                        View layout = inflater.inflate(R.layout.media_layout, null);
                        ImageView iv = (ImageView) layout.findViewById(R.id.media_image);
                        final ImageView remove_image_picture = (ImageView) layout.findViewById(R.id.remove_image_picture);
                        remove_image_picture.setTag(s);
                        if (s.contains("http")) {
                            Glide.with(EditAccidentForm4.this).load(s).into(iv);
                        } else {
                            iv.setImageURI(Uri.parse(s));
                        }
                        iv.setTag(s);

                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp2.gravity = Gravity.CENTER;
                        ViewGroup.LayoutParams iv_params_b = iv.getLayoutParams();
                        iv_params_b.height = 450;
                        if(tobePost1.size() > 1){
                            iv_params_b.width = 200;
                        } else {
                            iv_params_b.width = 200;
                        }
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iv.setLayoutParams(iv_params_b);
                        selected_photos_container1.addView(layout, lp2);
                        remove_image_picture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deletContentFromImageTable1((String) remove_image_picture.getTag());
                                            Log.e("Tagdelete", "" + remove_image_picture.getTag());
                                        }
                                    };
                                    DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null)
                                                dialog.dismiss();
                                        }
                                    };

                                    AlertDialogView mAlertDialogView = new AlertDialogView();
                                    mAlertDialogView.showAlertMessage("", "Do you want to delete this image?", new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}, new String[]{"Yes", "No"}, new DialogInterface.OnClickListener[]{yesHandler, noHandler}, EditAccidentForm4.this, EditAccidentForm4.this);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                    mInjuryHorizontalScrollView.addView(selected_photos_container1);

                    if (tobePost1 != null && tobePost1.size() == maxImageAttachmentForShare1) {
                        AppUtils.showToast(EditAccidentForm4.this, "You have reached max attachement " + maxImageAttachmentForShare1 + " images!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes the bike entry whose thumbnail tag matches imageId. URL entries are matched by
     * holder path, since their key is the server ID; local entries are matched by key, which is
     * their compressed path. Example: tag u and entry "37" → holder(u) remove "37" from tobePost
     * and selectImageRecord, and u from imageLis. A URL match redraws with
     * uploadImageInScrollView, so later deletes use deletContentFromImageBikeTable; a local match
     * redraws with addImageInScrollView.
     */
    void deletContentFromImageTable(String imageId) {
        Enumeration<String> e = this.tobePost.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            MediaPostHolder mediaPostHolder = this.tobePost.get(key);
            if (mediaPostHolder.getFilePath().toString().contains("http")) {
                if (mediaPostHolder.getFilePath().toString().equalsIgnoreCase(imageId)) {
                    this.tobePost.remove(mediaPostHolder.getFilePath().toString());
                    this.tobePost.remove(key);
                    imageLis.remove(mediaPostHolder.getFilePath().toString());
                    this.cameraImage.remove(mediaPostHolder.getFilePath().toString());
                    this.selectImageRecord.remove(key);
                    uploadImageInScrollView();
                }
            } else {
                if (key.equalsIgnoreCase(imageId)) {
                    this.tobePost.remove(key);
                    imageLis.remove(key);
                    this.cameraImage.remove(key);
                    this.selectImageRecord.remove(key);
                    addImageInScrollView();
                }
            }
        }
    }

    /**
     * Deletes by holder path alone, which fits both kinds of entry: saved entries hold their URL
     * and local entries hold their compressed path, and either equals the thumbnail tag. Each
     * match redraws with uploadImageInScrollView, which keeps later deletes routed here.
     */
    void deletContentFromImageBikeTable(String imageId) {
        Enumeration<String> e = this.tobePost.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            MediaPostHolder mediaPostHolder = this.tobePost.get(key);
                if (mediaPostHolder.getFilePath().toString().equalsIgnoreCase(imageId)) {
                    this.tobePost.remove(mediaPostHolder.getFilePath().toString());
                    this.tobePost.remove(key);
                    imageLis.remove(mediaPostHolder.getFilePath().toString());
                    this.cameraImage.remove(mediaPostHolder.getFilePath().toString());
                    this.selectImageRecord.remove(key);
                    uploadImageInScrollView();
                }
        }
    }

    /**
     * Injury twin of deletContentFromImageTable on the "1" tables. URL matches redraw with
     * uploadInjuriesImageInScrollView and local matches with addImageInScrollView1.
     */
    void deletContentFromImageTable1(String imageId) {
        Enumeration<String> e = this.tobePost1.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            MediaPostHolder mediaPostHolder = this.tobePost1.get(key);
            if (mediaPostHolder.getFilePath().toString().contains("http")) {
                if (mediaPostHolder.getFilePath().toString().equalsIgnoreCase(imageId)) {
                    this.tobePost1.remove(mediaPostHolder.getFilePath().toString());
                    this.tobePost1.remove(key);
                    imageLis1.remove(mediaPostHolder.getFilePath().toString());
                    this.cameraImage1.remove(mediaPostHolder.getFilePath().toString());
                    this.selectImageRecord1.remove(key);
                    uploadInjuriesImageInScrollView();
                }
            } else {
                if (key.equalsIgnoreCase(imageId)) {
                    this.tobePost1.remove(key);
                    imageLis1.remove(key);
                    this.cameraImage1.remove(key);
                    this.selectImageRecord1.remove(key);
                    addImageInScrollView1();
                }
            }
        }
    }
    /**
     * Injury twin of deletContentFromImageBikeTable. It matches by holder path and redraws with
     * uploadInjuriesImageInScrollView.
     */
    void deletContentFromInjuriesImageTable1(String imageId) {
        Enumeration<String> e = this.tobePost1.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            MediaPostHolder mediaPostHolder = this.tobePost1.get(key);
                if (mediaPostHolder.getFilePath().toString().equalsIgnoreCase(imageId)) {
                    this.tobePost1.remove(mediaPostHolder.getFilePath().toString());
                    this.tobePost1.remove(key);
                    imageLis1.remove(mediaPostHolder.getFilePath().toString());
                    this.cameraImage1.remove(mediaPostHolder.getFilePath().toString());
                    this.selectImageRecord1.remove(key);
                    uploadInjuriesImageInScrollView();
                }

        }

    }

    /**
     * The REQUEST_WEATHER_LIST tag is how onResponseGet tells this response apart from others.
     */
    private void hitWeatherAPI() {
        // The activity is passed both as the context and as the RequestResponseGet callback, so
        // the answer arrives in onResponseGet or onErrorResponseGet.
        new GetApiEngine(this, Const.WEATHER_LIST_URL, "", 3, this, RequestType.REQUEST_WEATHER_LIST);

    }

    @Override
    public void onErrorResponseGet(VolleyError volleyError, String requestType) {
        // In Volley, NoConnectionError extends NetworkError, so the first test excludes it and
        // lets it reach its own toast further down. Other error types show nothing. After any
        // failure setDataToSpinner never runs, so the spinner stays empty and stores no weather.
        if (volleyError instanceof NetworkError && !(volleyError instanceof NoConnectionError)) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof ServerError) {
            Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
        }
        else if (volleyError instanceof AuthFailureError) {
            Toast.makeText(this, R.string.auth_failure_error, Toast.LENGTH_SHORT).show();
        }
        else if (volleyError instanceof ParseError) {
            Toast.makeText(this, R.string.parse_error, Toast.LENGTH_SHORT).show();
        }
        else if (volleyError instanceof NoConnectionError) {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
        else if (volleyError instanceof TimeoutError) {
            Toast.makeText(this, R.string.timeout_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects {"status":"SUCCESS","response":[{"id":...,"name":...}]}. Any other status shows the
     * server's "message" in an alert. A repeated id keeps the last name. Only request type
     * REQUEST_WEATHER_LIST is handled, which matches the tag used in hitWeatherAPI.
     */
    @Override
    public void onResponseGet(JSONObject response, String requestType) {
        if (requestType.equals(RequestType.REQUEST_WEATHER_LIST)) {
            try {
                // A missing "status" or "response" field throws JSONException, which the catch
                // below prints without telling the user.
                if (response.getString("status").equalsIgnoreCase("SUCCESS")) {
                    // Each successful response replaces the map, and setDataToSpinner then
                    // replaces the adapter.
                    weatherType = new HashMap<String, String>();
                    JSONArray jsonArray = response.getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        weatherType.put(jsonObject.getString("id"), jsonObject.getString("name"));
                    }

                    setDataToSpinner();
                } else {
                    DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };

                    new AlertDialogView().showSimpleAlert("", "" + response.getString("message"), okHandler, this, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty bodies satisfy RequestResponseGet; only the JSONObject overload acts on a response.
     */
    @Override
    public void onResponseGet(JSONArray response, String requestType) {

    }

    @Override
    public void onResponseGet(String response, String requestType) {

    }

    /**
     * Lists only the names and drops the ids, so the form stores the weather name. Example:
     * {"2":"Rain","5":"Sun"} gives "Please Select" at position 0 and the two names after it, in
     * map order.
     */
    private void setDataToSpinner() {
        ArrayList<String> serviceTypeList = new ArrayList<>();
        for (Map.Entry<String, String> entry : weatherType.entrySet()) {
            serviceTypeList.add(entry.getValue());
        }
        serviceTypeList.add(0, "Please Select");
        mServiceTypeAdapter = new ServiceTypeSpinnerAdapter(this, serviceTypeList);
        mServiceTypeSpinner.setAdapter(mServiceTypeAdapter);
    }

    /**
     * setAdapter in setDataToSpinner fires this once with position 0. When incident_occured_id is
     * not empty (for example "12" or "5"), that first call is used to restore the saved weather.
     * The id is then emptied, so the restore happens only once. The setSelection below fires this
     * method again, and that call takes the else branch and stores the selected name.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String weather = (String) parent.getAdapter().getItem(position);
        // incident_occured_id must be non-null. The list is rebuilt from weatherType in the same
        // order as in setDataToSpinner, so index i here is index i in the adapter.
        if (historyDetailsModel.getIncident_occured_id().length() > 0) {
            historyDetailsModel.setIncident_occured_id("");
            ArrayList<String> serviceTypeList = new ArrayList<>();
            for (Map.Entry<String, String> entry : weatherType.entrySet()) {
                serviceTypeList.add(entry.getValue());
            }
            serviceTypeList.add(0, "Please Select");
            for (int i = 0; i < serviceTypeList.size(); i++) {
                // Names are compared without case. When none matches, this call sets no selection
                // and no weather. The id is already cleared, so the placeholder stays selected
                // until the user picks.
                if (serviceTypeList.get(i).equalsIgnoreCase(historyDetailsModel.getWeather())) {
                    mServiceTypeSpinner.setSelection(i);
                    AccidentFormDetailsData.getInstance().setWeather(historyDetailsModel.getWeather());
                }
            }
        } else {
            // Stores the shown name, the placeholder included; validateView rejects the
            // placeholder.
            AccidentFormDetailsData.getInstance().setWeather(weather);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    @Override
    public void onErrorResponse(VolleyError volleyError, String requestType) {
        // Handles errors for RequestResponse. Server, auth and timeout failures show the generic
        // alert from showErrorMsgAlert. Network, parse and no-connection errors show toasts, with
        // the same NoConnectionError exclusion as in onErrorResponseGet.
        if (volleyError instanceof NetworkError && !(volleyError instanceof NoConnectionError)) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof ServerError) {
            showErrorMsgAlert();
        }
        else if (volleyError instanceof AuthFailureError) {
            showErrorMsgAlert();
        }
        else if (volleyError instanceof ParseError) {
            Toast.makeText(this, R.string.parse_error, Toast.LENGTH_SHORT).show();
        }
        else if (volleyError instanceof NoConnectionError) {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
        else if (volleyError instanceof TimeoutError) {
            showErrorMsgAlert();
        }
    }

    /**
     * Empty bodies satisfy RequestResponse.
     */
    @Override
    public void onResponse(JSONObject response, String requestType) {

    }

    @Override
    public void onResponse(String response, String requestType) {

    }

    @Override
    public void onResponse(JSONArray response, String requestType) {

    }

    /**
     * True only when the camera, read-storage and write-storage permissions are all granted; one
     * missing permission sends every image button to requestPermission.
     */
    private boolean checkPermission() {
        return ((ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
    }

    private void requestPermission() {
        // All three permissions are requested together, in the order that
        // onRequestPermissionsResult reads back by index.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Indexes 0 to 2 follow the permission order passed in requestPermission and in the
                // dialog below, so change those arrays together. An empty result array, returned
                // when the request is interrupted, is skipped.
                if (grantResults.length > 0) {

                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean writeAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    // Either way only a toast is shown. The tapped action does not start, so the
                    // user has to tap again.
                    if ((cameraAccepted && readAccepted && writeAccepted)) {
                        Toast.makeText(this, "Permission Granted, Now you can access storage and camera.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Permission Denied, You cannot access storage and camera.", Toast.LENGTH_SHORT).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The rationale check uses CAMERA alone. When the camera was granted
                            // and only storage was refused, it returns false and no dialog
                            // appears; the same happens after the user has chosen not to be asked
                            // again.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                showMessageOKCancel("You need to allow access to both the permissions", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    PERMISSION_REQUEST_CODE);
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

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Built with the support AlertDialog. Cancel has no listener and only closes the dialog,
        // while OK runs okListener.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", null).create().show();
    }

    private void showErrorMsgAlert() {
        // Shows the generic app_error_msg with an OK button whose handler is empty. Exceptions
        // while building the alert are printed and swallowed.
        try {
            DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };

            AlertDialogView mAlertDialogView = new AlertDialogView();
            mAlertDialogView.showAlertMessage("", getResources().getString(R.string.app_error_msg), new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{yesHandler}, this, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bike strip builder used in onCreate and after deletes by holder path. Unlike
     * addImageInScrollView, it loads every entry through Glide, local paths included. Its delete
     * buttons call deletContentFromImageBikeTable, which can find saved ID-keyed entries by their
     * URL.
     */
    public void uploadImageInScrollView() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    selected_photos_container = (LinearLayout) findViewById(R.id.selected_photos_container);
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
                    // Gravity to Center
                    selected_photos_container.setGravity(Gravity.CENTER);

                    LayoutInflater inflater = getLayoutInflater();

                    for (final String s : imageLis) {
                        View layout = inflater.inflate(R.layout.media_layout, null);
                        ImageView iv = (ImageView) layout.findViewById(R.id.media_image);
                        final ImageView remove_image_picture = (ImageView) layout.findViewById(R.id.remove_image_picture);
                        remove_image_picture.setTag(s);
                        Glide.with(EditAccidentForm4.this).load(s).into(iv);
                        iv.setTag(s);

                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp2.gravity = Gravity.CENTER;
                        ViewGroup.LayoutParams iv_params_b = iv.getLayoutParams();
                        iv_params_b.height = 450;
                        if(tobePost.size() > 1){
                            iv_params_b.width = 200;
                        } else {
                            iv_params_b.width = 200;
                        }
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iv.setLayoutParams(iv_params_b);
                        selected_photos_container.addView(layout, lp2);
                        remove_image_picture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Deleting by holder path finds a saved image by its
                                            // URL even though tobePost keys it by server ID.
                                            deletContentFromImageBikeTable((String) remove_image_picture.getTag());
                                            Log.e("Tagdelete", "" + remove_image_picture.getTag());
                                        }
                                    };
                                    DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null)
                                                dialog.dismiss();
                                        }
                                    };

                                    AlertDialogView mAlertDialogView = new AlertDialogView();
                                    mAlertDialogView.showAlertMessage("", "Do you want to delete this image?", new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}, new String[]{"Yes", "No"}, new DialogInterface.OnClickListener[]{yesHandler, noHandler}, EditAccidentForm4.this, EditAccidentForm4.this);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                    // As in addImageInScrollView, the container is attached last, after being
                    // detached above, so it has a single parent.
                    mHorizontalScrollView.addView(selected_photos_container);

                    if (tobePost != null && tobePost.size() == maxImageAttachmentForShare) {
                        AppUtils.showToast(EditAccidentForm4.this, "You have reached max attachement " + maxImageAttachmentForShare + " images!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Injury strip builder used in onCreate and after injury deletes by holder path. It loads URLs
     * through Glide and local paths through setImageURI, and its delete buttons call
     * deletContentFromInjuriesImageTable1.
     */
    public void uploadInjuriesImageInScrollView() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    selected_photos_container1 = (LinearLayout) findViewById(R.id.selected_photos_container1);
                    mInjuryHorizontalScrollView.setVisibility(View.VISIBLE);
                    if (mInjuryHorizontalScrollView != null && selected_photos_container1 != null) {
                        try {
                            mInjuryHorizontalScrollView.removeAllViews();
                            selected_photos_container1.removeAllViews();
                            System.gc();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    selected_photos_container1.setOrientation(LinearLayout.HORIZONTAL);
                    // Gravity to Center
                    selected_photos_container1.setGravity(Gravity.CENTER);

                    LayoutInflater inflater = getLayoutInflater();

                    for (final String s : imageLis1) {
                        View layout = inflater.inflate(R.layout.media_layout, null);
                        ImageView iv = (ImageView) layout.findViewById(R.id.media_image);
                        final ImageView remove_image_picture = (ImageView) layout.findViewById(R.id.remove_image_picture);
                        remove_image_picture.setTag(s);
                        if (s.contains("http")) {
                            Glide.with(EditAccidentForm4.this).load(s).into(iv);
                        } else {
                            iv.setImageURI(Uri.parse(s));
                        }
                        iv.setTag(s);

                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp2.gravity = Gravity.CENTER;
                        ViewGroup.LayoutParams iv_params_b = iv.getLayoutParams();
                        iv_params_b.height = 450;
                        if(tobePost1.size() > 1){
                            iv_params_b.width = 200;
                        } else {
                            iv_params_b.width = 200;
                        }
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iv.setLayoutParams(iv_params_b);
                        selected_photos_container1.addView(layout, lp2);
                        remove_image_picture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deletContentFromInjuriesImageTable1((String) remove_image_picture.getTag());
                                            Log.e("Tagdelete", "" + remove_image_picture.getTag());
                                        }
                                    };
                                    DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null)
                                                dialog.dismiss();
                                        }
                                    };

                                    AlertDialogView mAlertDialogView = new AlertDialogView();
                                    mAlertDialogView.showAlertMessage("", "Do you want to delete this image?", new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}, new String[]{"Yes", "No"}, new DialogInterface.OnClickListener[]{yesHandler, noHandler}, EditAccidentForm4.this, EditAccidentForm4.this);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                    mInjuryHorizontalScrollView.addView(selected_photos_container1);

                    if (tobePost1 != null && tobePost1.size() == maxImageAttachmentForShare1) {
                        AppUtils.showToast(EditAccidentForm4.this, "You have reached max attachement " + maxImageAttachmentForShare1 + " images!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
