/*
 * Lets the user edit whether another vehicle, cyclist or pedestrian was in the accident, that
 * party's name and phone number, and one photo of their driving licence, starting from a
 * HistoryDetailsModel passed as JSON in the intent. Radio-button changes are written straight into
 * the AccidentFormDetailsData singleton and turn the dependent fields on or off. The licence photo
 * comes from the camera or from a multi-pick gallery screen and comes back through
 * onActivityResult. Four collections of image paths (tobePost, imageLis, cameraImage,
 * selectImageRecord) are kept in step by every add and delete, and are redrawn as a horizontal
 * strip of thumbnails. The Next button validates the singleton's values and opens
 * EditAccidentDetail with an update marker of "7".
 */
package com.prirelio.cycleaccident._fragment;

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
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.EditAccidentDetail;
import com.prirelio.cycleaccident._property.AlertDialogView;
import com.prirelio.cycleaccident._property.AppUtils;
import com.prirelio.cycleaccident._property.ImageUtil;
import com.prirelio.cycleaccident._property.LogFile;
import com.prirelio.cycleaccident._property.Utills;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.HistoryDetailsModel;
import com.prirelio.cycleaccident.model.MediaPostHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

/**
 * Implements both the click and the radio-group listener itself, so one onClick and one
 * onCheckedChanged serve every view, and each tells the views apart by switching on an id.
 */
public class EditAccidentForm7 extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup mPhoneNumberRadioGp;
    private RadioGroup mLisencesNumberRg;
    private EditText mPhoneNumberEt;
    private EditText mNameEt;

    /**
     * Target file of the current camera capture. getOutputMediaFile sets it and the camera result
     * reads it back, which is why it is saved in onSaveInstanceState.
     */
    private File mediaFile;
    private View mView;
    private ImageUtil imageUtil;
    /**
     * Saved accident record decoded from the intent's JSON extra; it supplies the first radio
     * choices, the texts and the licence image.
     */
    private HistoryDetailsModel historyDetailsModel;



    /**
     * Limit on licence photos. At 1, the camera and gallery refuse to open once tobePost holds one
     * entry, and the strip shows a limit toast when that count is reached.
     */
    private byte maxImageAttachmentForShare = 1;
    /**
     * When 1, the PICTURE_REQUEST_CODE and TAKE_PHOTO_CODE results drop any earlier "image" entry
     * before adding the new one, so the table keeps a single image.
     */
    private byte maxImageAttachment = 1;
    /**
     * Request codes that let onActivityResult tell its four kinds of result apart; each value must
     * differ from the others.
     */
    private int PICTURE_REQUEST_CODE = 1004;
    private int TAKE_PHOTO_CODE = 1005;
    private int RESULT_LOAD_IMAGE = 1006;
    private int TAKE_PHOTO_CODE_ATTACHEMENT = 1007;
    private Uri fileUri;
    /**
     * Images to send, keyed by compressed local path, or by server ID for a licence image loaded
     * in onCreate. This same table is passed to the singleton through setTobePost3.
     */
    private Hashtable<String, MediaPostHolder> tobePost = new Hashtable<>();
    /**
     * Camera shots only, mapping compressed path to original path, so that a gallery result that
     * replaces the selection can keep earlier camera photos.
     */
    private Hashtable<String, String> cameraImage = new Hashtable<>();
    /**
     * Snapshot of cameraImage taken while a gallery result rebuilds the tables.
     */
    private Hashtable<String, String> cameraImageTemp;
    /**
     * Maps compressed path (or server ID) to original path for each attached image; its values are
     * sent to the gallery picker as the current selection.
     */
    private Hashtable<String, String> selectImageRecord = new Hashtable<>();
    private HorizontalScrollView mHorizontalScrollView;
    private ImageView mDrivingLisceCameraImg;
    private ImageView mDrivingLisceGalleryImg;
    /**
     * Ordered paths of the displayed images. The thumbnail strip is built by walking it, and
     * camera results check it for duplicates.
     */
    private Stack<String> imageLis = new Stack<>();
    private String TAG = EditAccidentForm7.class.getSimpleName();
    private LinearLayout selected_photos_container;
    Gson gson=new Gson();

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
        // Restores the camera target first, because on a recreated screen the camera's
        // onActivityResult runs after onCreate and reads mediaFile.
        if (savedInstanceState != null) {
            mediaFile = (File) savedInstanceState.getSerializable("mediaFile");
        }
        // Must run before any historyDetailsModel getter below, since every saved choice and text
        // comes from this object.
        historyDetailsModel = gson.fromJson(getIntent().getStringExtra("HistoryDetailsModel"),HistoryDetailsModel.class);
        setContentView(R.layout.edit_accident_form5);

        findViewById(R.id.form5_next_bt).setOnClickListener(this);


        RadioGroup vehicleInAccidentRg = (RadioGroup) findViewById(R.id.form5_vehicle_involve_accident_rg);
        // Listeners are attached before the saved choices are checked below. So each setChecked
        // that changes a group's selection also runs onCheckedChanged and writes the singleton.
        vehicleInAccidentRg.setOnCheckedChangeListener(this);

        mLisencesNumberRg = (RadioGroup) findViewById(R.id.form5_vehicle_involve_parties_driver_liscence_rg);
        mLisencesNumberRg.setOnCheckedChangeListener(this);

        mPhoneNumberRadioGp = (RadioGroup) findViewById(R.id.form5_vehicle_cyclist_mobile_rg);
        mPhoneNumberRadioGp.setOnCheckedChangeListener(this);

        mNameEt = (EditText) findViewById(R.id.form5_cyclist_name_et);
        mPhoneNumberEt = (EditText) findViewById(R.id.form5_cyclist_mobile_et);
        mNameEt.setEnabled(false);
        mPhoneNumberEt.setEnabled(false);

        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.form5_liscence_hori_scroll_view);
        mDrivingLisceCameraImg = (ImageView) findViewById(R.id.form5_liscence_camera_capture_img);
        mDrivingLisceGalleryImg = (ImageView) findViewById(R.id.form5_liscence_gallery_upload_img);

        mDrivingLisceCameraImg.setOnClickListener(this);
        mDrivingLisceGalleryImg.setOnClickListener(this);

        imageUtil = new ImageUtil(this);

        // The involvement choice also turns the phone and licence radio buttons on or off. The
        // loop indexes both groups by the phone group's child count, so the licence group needs at
        // least as many children.
        if(historyDetailsModel.getOther_vehicle().equals("1"))
        {
            AccidentFormDetailsData.getInstance().setIsInvolvesOtherInAccident("1");
            mNameEt.setEnabled(true);
            mPhoneNumberEt.setEnabled(true);
            ((RadioButton)findViewById(R.id.form5_vehicle_involve_accident_yes_rb)).setChecked(true);
            for (int i = 0; i < (mPhoneNumberRadioGp.getChildCount()); i++) {
                mPhoneNumberRadioGp.getChildAt(i).setEnabled(true);
                mLisencesNumberRg.getChildAt(i).setEnabled(true);
            }
        }
        else
        {
            ((RadioButton)findViewById(R.id.form5_vehicle_involve_accident_no_rb)).setChecked(true);
            AccidentFormDetailsData.getInstance().setIsInvolvesOtherInAccident("0");
            mNameEt.setEnabled(false);
            mPhoneNumberEt.setEnabled(false);
            for (int i = 0; i < (mPhoneNumberRadioGp.getChildCount()); i++) {
                mPhoneNumberRadioGp.getChildAt(i).setEnabled(false);
                mLisencesNumberRg.getChildAt(i).setEnabled(false);
            }
        }


        // Any value other than "0" selects yes; the yes case of onCheckedChanged then shows and
        // enables the phone field.
        if(historyDetailsModel.getIs_other_driver_phone().equals("0")) {
            ((RadioButton)findViewById(R.id.form5_vehicle_cyclist_mobile_no_rb)).setChecked(true);
        }
        else {
            ((RadioButton)findViewById(R.id.form5_vehicle_cyclist_mobile_yes_rb)).setChecked(true);
        }
        // Same rule for the licence photo. Checking no clears all image tables and checking yes
        // shows the attachment pane; both happen before the saved image is loaded below, so the
        // clearing cannot erase it.
        if(historyDetailsModel.getIs_other_vech_liscence_img().equals("0")) {
            ((RadioButton)findViewById(R.id.form5_vehicle_involve_parties_driver_liscence_no_rb)).setChecked(true);
        }
        else {
            ((RadioButton)findViewById(R.id.form5_vehicle_involve_parties_driver_liscence_yes_rb)).setChecked(true);


        }
        // Only the first saved licence image is loaded, in line with the one-image limit. It is
        // keyed by its server ID in tobePost and selectImageRecord but stored by its image string
        // in imageLis, which is why its thumbnail deletes through
        // deletContentFromNumberImageTable.
        if(historyDetailsModel.getOther_vech_liscence_img().size()>0)
        {
            tobePost.put(historyDetailsModel.getOther_vech_liscence_img().get(0).getID(), new MediaPostHolder(historyDetailsModel.getOther_vech_liscence_img().get(0).getImage(), "image"));
            imageLis.add(historyDetailsModel.getOther_vech_liscence_img().get(0).getImage());
            selectImageRecord.put(historyDetailsModel.getOther_vech_liscence_img().get(0).getID(),historyDetailsModel.getOther_vech_liscence_img().get(0).getImage());

        }

        mNameEt.setText(historyDetailsModel.getOther_vehicle_name());
        mPhoneNumberEt.setText(historyDetailsModel.getOther_driver_phone());

        // Draws the loaded image with Glide, which accepts the stored image string whether it
        // names a remote resource or a local file; later redraws use addImageInScrollView.
        uploadImageInScrollView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both photo sources first need camera and storage permission. Without it, only the
            // request is made, and the tap has no further effect until it is repeated.
            case R.id.form5_liscence_camera_capture_img:
                if (!checkPermission()) {
                    requestPermission();
                } else {
                    openCameraForPictureMultipleAttachement();
                }
                break;

            case R.id.form5_liscence_gallery_upload_img:
                if (!checkPermission()) {
                    requestPermission();
                } else {
                    openImageGallery();
                }
                break;

            // Moves on only when validateView passes. The only extra is the update marker; the
            // entered values are held in the AccidentFormDetailsData singleton written here and in
            // onCheckedChanged.
            case R.id.form5_next_bt:
                if (validateView()) {
                    Intent intent = new Intent(this,EditAccidentDetail.class);
                    intent.putExtra("update", "7");
                    startActivity(intent);

                }
                break;
        }
    }


    /**
     * Copies the current inputs into the singleton, checks them in a fixed order, shows a toast
     * for the first failure, and returns true only when none fails. Example: involvement "1" with
     * an empty name stops at the name toast even if the phone is also missing. When involvement is
     * "0", the other-party fields are reset to empty or "0" and the form passes.
     */
    private boolean validateView() {
        boolean isValidate = false;
        // Runs before the checks because the photo check reads the image count back through
        // getTobePost3.
        AccidentFormDetailsData.getInstance().setTobePost3(tobePost);
        AccidentFormDetailsData.getInstance().setOtherCyclistName(mNameEt.getText().toString().trim());
        // The phone text is kept only when the phone flag is "1"; otherwise an empty number is
        // stored, so hidden leftover text is not saved.
        if (AccidentFormDetailsData.getInstance().getIsOtherDriverPhoneNumber().equalsIgnoreCase("1")) {
            AccidentFormDetailsData.getInstance().setOtherDriverPhoneNumber(mPhoneNumberEt.getText().toString().trim());
        } else {
            AccidentFormDetailsData.getInstance().setOtherDriverPhoneNumber("");
        }
        // An empty string means no choice was made; onCheckedChanged sets these flags to "0" or
        // "1" once a button is checked.
        if (AccidentFormDetailsData.getInstance().getIsInvolvesOtherInAccident() != null && AccidentFormDetailsData.getInstance().getIsInvolvesOtherInAccident().length() <= 0) {
            Toast.makeText(this, "Please select another vehicles/cyclist's or pedestrian involved radio button yes/no.", Toast.LENGTH_SHORT).show();
        } else if (AccidentFormDetailsData.getInstance().getIsInvolvesOtherInAccident().equalsIgnoreCase("1")) {
            if (AccidentFormDetailsData.getInstance().getOtherCyclistName() != null && AccidentFormDetailsData.getInstance().getOtherCyclistName().length() <= 0) {
                Toast.makeText(this, "Please fill  drivers/cyclist's name.", Toast.LENGTH_SHORT).show();
            } else if (AccidentFormDetailsData.getInstance().getIsOtherDriverPhoneNumber() != null && AccidentFormDetailsData.getInstance().getIsOtherDriverPhoneNumber().length() <= 0) {
                Toast.makeText(this, "Please select other driver's phone number radio button yes/no.", Toast.LENGTH_SHORT).show();
            } else if (AccidentFormDetailsData.getInstance().getIsOtherDriverPhoneNumber().equalsIgnoreCase("1") && AccidentFormDetailsData.getInstance().getOtherDriverPhoneNumber() != null && !Utills.isMobileNumber(AccidentFormDetailsData.getInstance().getOtherDriverPhoneNumber())) {
                Toast.makeText(this, "Please fill more than 6 digit mobile number.", Toast.LENGTH_SHORT).show();
            } else if (AccidentFormDetailsData.getInstance().getIsOtherVechLiscenceImg() != null && AccidentFormDetailsData.getInstance().getIsOtherVechLiscenceImg().length() <= 0) {
                Toast.makeText(this, "Please select take photo of other parties driver's license radio button yes/no.", Toast.LENGTH_SHORT).show();
            }else if (AccidentFormDetailsData.getInstance().getIsOtherVechLiscenceImg().equalsIgnoreCase("1") && AccidentFormDetailsData.getInstance().getTobePost3().size() <= 0) {
                Toast.makeText(this, "Please attach photo of other parties driver's license.", Toast.LENGTH_SHORT).show();
            } else {
                isValidate = true;
            }
        } else {
            AccidentFormDetailsData.getInstance().setOtherCyclistName("");
            AccidentFormDetailsData.getInstance().setOtherDriverPhoneNumber("");
            AccidentFormDetailsData.getInstance().setIsOtherDriverPhoneNumber("0");
            AccidentFormDetailsData.getInstance().setIsOtherVechLiscenceImg("0");
            isValidate = true;
        }

        return isValidate;
    }

    /**
     * Every group reports here, so the switch uses the checked button's id alone; the case labels
     * are distinct ids across the three groups.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // Yes enables the name and phone fields and both sub-groups. It does not re-check
            // their buttons, so the phone and licence answers stay as they were.
            case R.id.form5_vehicle_involve_accident_yes_rb: {

                AccidentFormDetailsData.getInstance().setIsInvolvesOtherInAccident("1");

                mNameEt.setEnabled(true);
                mNameEt.setVisibility(View.VISIBLE);
                mPhoneNumberEt.setEnabled(true);
                for (int i = 0; i < (mPhoneNumberRadioGp.getChildCount()); i++) {
                    mPhoneNumberRadioGp.getChildAt(i).setEnabled(true);
                    mLisencesNumberRg.getChildAt(i).setEnabled(true);
                }
                break;
            }

            // No wipes every other-party value. Flags go to "0", texts are cleared and hidden, all
            // four image tables are emptied, and the strip is redrawn empty.
            case R.id.form5_vehicle_involve_accident_no_rb: {
                AccidentFormDetailsData.getInstance().setIsInvolvesOtherInAccident("0");
                mNameEt.setEnabled(false);
                mPhoneNumberEt.setEnabled(false);
                AccidentFormDetailsData.getInstance().setIsOtherDriverPhoneNumber("0");
                AccidentFormDetailsData.getInstance().setIsOtherVechLiscenceImg("0");
                mPhoneNumberEt.setText("");
                mPhoneNumberEt.setVisibility(View.GONE);
                mNameEt.setText("");
                mNameEt.setVisibility(View.GONE);

                findViewById(R.id.form5_image_attachment_pane).setVisibility(View.GONE);
                AccidentFormDetailsData.getInstance().setTobePost3(null);
                tobePost.clear();
                imageLis.clear();
                cameraImage.clear();
                selectImageRecord.clear();
                addImageInScrollView();

                ((RadioButton) findViewById(R.id.form5_vehicle_cyclist_mobile_no_rb)).setChecked(true);
                ((RadioButton) findViewById(R.id.form5_vehicle_involve_parties_driver_liscence_no_rb)).setChecked(true);
                // Disabled last, after the two no buttons above have been checked and have
                // re-entered this method for their own cases, which repeats the phone and image
                // clearing.
                for (int i = 0; i < (mPhoneNumberRadioGp.getChildCount()); i++) {
                    mPhoneNumberRadioGp.getChildAt(i).setEnabled(false);
                    mLisencesNumberRg.getChildAt(i).setEnabled(false);
                }
                break;
            }

            // Clearing the text here means a later yes starts with an empty phone field.
            case R.id.form5_vehicle_cyclist_mobile_no_rb:
                AccidentFormDetailsData.getInstance().setIsOtherDriverPhoneNumber("0");
                mPhoneNumberEt.setVisibility(View.GONE);
                mPhoneNumberEt.setEnabled(false);
                mPhoneNumberEt.setText("");
                break;

            case R.id.form5_vehicle_cyclist_mobile_yes_rb:
                AccidentFormDetailsData.getInstance().setIsOtherDriverPhoneNumber("1");
                mPhoneNumberEt.setVisibility(View.VISIBLE);
                mPhoneNumberEt.setEnabled(true);
                break;

            // Only shows the pane; any images already attached are kept.
            case R.id.form5_vehicle_involve_parties_driver_liscence_yes_rb:
                AccidentFormDetailsData.getInstance().setIsOtherVechLiscenceImg("1");
                findViewById(R.id.form5_image_attachment_pane).setVisibility(View.VISIBLE);
                break;

            // Drops every attached image, including one loaded from the saved record, and passes
            // null to the singleton so it holds no image table.
            case R.id.form5_vehicle_involve_parties_driver_liscence_no_rb:
                AccidentFormDetailsData.getInstance().setIsOtherVechLiscenceImg("0");
                AccidentFormDetailsData.getInstance().setTobePost3(null);
                tobePost.clear();
                imageLis.clear();
                cameraImage.clear();
                selectImageRecord.clear();
                addImageInScrollView();
                findViewById(R.id.form5_image_attachment_pane).setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Opens the app's own multi-pick screen through a custom action, unless the one-image limit is
     * already reached. In that case an OK-only dialog asks the user to delete the current image
     * first.
     */
    private void openImageGallery() {
        if (tobePost.size() >= maxImageAttachmentForShare) {
            try {
                DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };
                new AlertDialogView().showAlertMessage("", "Please delete the current one image because you can't attach more than " + maxImageAttachmentForShare + " image!", new int[]{AlertDialog.BUTTON_POSITIVE},
                        new String[]{"OK"}, new DialogInterface.OnClickListener[]{noHandler}, this, this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // The current selections, the camera shots and the limit are sent as extras. The
            // result is read as the all_path array under RESULT_LOAD_IMAGE in onActivityResult.
            Intent pickIntent = new Intent("geowash.ACTION_MULTIPLE_PICK");
            ArrayList<String> selectedPaths = new ArrayList<String>(selectImageRecord.values());
            ArrayList<String> cameraPaths = new ArrayList<String>(cameraImage.values());
            pickIntent.putStringArrayListExtra("imagepath", selectedPaths);
            pickIntent.putExtra("MaxAttachment", maxImageAttachmentForShare);
            pickIntent.putStringArrayListExtra("cameraImage",cameraPaths);
            startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
        }
    }

    /**
     * Same limit check as the gallery. Otherwise a new timestamped JPEG file is created and passed
     * to the camera as EXTRA_OUTPUT, so the photo is written to mediaFile instead of being
     * returned in the result intent.
     */
    private void openCameraForPictureMultipleAttachement() {
        try {
            if (tobePost.size() >= maxImageAttachmentForShare) {
                try {
                    DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    };
                    new AlertDialogView().showAlertMessage("", "Please delete the current one image because you can't attach more than." + maxImageAttachmentForShare + " image!", new int[]{AlertDialog.BUTTON_POSITIVE},
                            new String[]{"OK"}, new DialogInterface.OnClickListener[]{noHandler}, this, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Type 2 selects an image file. This call also stores the file in mediaFile, which
                // the TAKE_PHOTO_CODE_ATTACHEMENT result reads.
                fileUri = getOutputMediaFileUri(2);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(cameraIntent, TAKE_PHOTO_CODE_ATTACHEMENT);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    // type 1 creates a video file, type 2 an image file
    private File getOutputMediaFile(int type) {
        Date date = new Date();
        // Millisecond resolution keeps two quick captures from getting the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(date.getTime());
        // With mounted external storage, the file goes in a folder named by R.string.path under
        // the storage root. Otherwise it goes directly in the app cache directory, not inside the
        // folder just created there. For a type other than 1 or 2, the returned file is that
        // folder itself.
        if (isExternalStorageWritable()) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            mediaFile = new File(path + "/" + getString(R.string.path));
            // The mkdir result is ignored; it returns false when the folder already exists, as it
            // does after the first capture.
            mediaFile.mkdir();
            if (type == 1) {
                mediaFile = new File(path + "/" + getString(R.string.path) + "/" + "VID_" + timeStamp + ".mp4");
            } else if (type == 2) {
                mediaFile = new File(path + "/" + getString(R.string.path) + "/" + "IMG_" + timeStamp + ".jpg");
            }
        } else {
            mediaFile = new File(getApplicationContext().getCacheDir(), "/" + getString(R.string.path));
            mediaFile.mkdir();
            if (type == 1) {
                mediaFile = new File(getApplicationContext().getCacheDir(), "/" + "VID_" + timeStamp + ".mp4");
            } else if (type == 2) {
                mediaFile = new File(getApplicationContext().getCacheDir(), "/" + "IMG_" + timeStamp + ".jpg");
            }
        }
        return mediaFile;
    }

    /**
     * Only the mounted state counts as writable, so a read-only mount returns false and files go
     * to the cache directory.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }


    /**
     * Handles the four request codes in turn; each block tests its own code and result, so one
     * applies per call. All of it runs inside one try, so a failure is logged and the tables keep
     * whatever changes were made before it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Uri selectedImage;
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
                } catch (Exception ex) {
                    // selectedImage still holds the unchanged URI here, because it is reassigned
                    // only after the rewrite succeeds.
                    data.setData(selectedImage);
                }
            }

            // Single-image result. GIFs are refused, the picked file is compressed, and with
            // maxImageAttachment at 1 any earlier image entry is removed first. This block does
            // not touch imageLis or redraw the strip.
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

                if (LogFile.requestResponse) {
                    LogFile.requestResponse("++   image attached :" + tobePost.toString());
                }

            }

            // Gallery result. The returned list replaces the whole selection, so every table is
            // cleared and refilled. Camera shots are set aside in cameraImageTemp first and added
            // back after the picked files, so they survive the rebuild.
            if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {

                String[] allPaths = data.getStringArrayExtra("all_path");
               selectImageRecord.clear();
            tobePost.clear();
            imageLis.clear();
         cameraImageTemp = new Hashtable<>();
         cameraImageTemp.putAll(cameraImage);
         cameraImage.clear();
         System.out.println("cameraImage====="+cameraImageTemp.size());

                for (int iTemp = 0; iTemp < allPaths.length; iTemp++) {
                    Uri myUri = Uri.parse(allPaths[iTemp]);
                    String imagePathReal = getRealPathFromUriImage(myUri, this);
                    System.out.println("imagePath===" + imagePathReal);

                    // A GIF is skipped with a toast while the rest of the list is still processed.
                    if (imagePathReal != null && imagePathReal.lastIndexOf(".gif") != -1) {
                        AppUtils.showToast(this, "Gif not supported");
                        continue;
                    }
                    System.out.println("Size====" + allPaths.length);
                    String imagePath = imageUtil.compressImage(imagePathReal);
                    System.out.println("imagePath===" + imagePath);
                    tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                    imageLis.add(imagePath);
                    // Each picked file is recorded under its compressed path, with the original
                    // path kept in selectImageRecord for the next picker call.
                    selectImageRecord.put(imagePath, imagePathReal);
                }

                // Camera shots are appended after the picked files in imageLis, so they appear
                // after them in the strip.
                if (cameraImageTemp!=null && cameraImageTemp.size()>0) {
                    Enumeration<String> en = cameraImageTemp.keys();
                    System.out.println("cameraImage====="+cameraImage.size());
                    while (en.hasMoreElements()) {
                        String key = en.nextElement();
                        System.out.println("cameraImage====="+key);
                        // The keys are the compressed paths stored earlier. Each shot is compressed
                        // again from its original path, which gives back the same key.
                        String imagePathReal = cameraImageTemp.get(key);
                        String imagePath = imageUtil.compressImage(imagePathReal);
                        tobePost.put(imagePath, new MediaPostHolder(imagePath,  "image"));
                        imageLis.add(imagePath);
                        cameraImage.put(imagePath,imagePathReal);
                        selectImageRecord.put(imagePath,imagePathReal);
                    }
                }



                if (LogFile.requestResponse) {
                    LogFile.requestResponse("++   image attached :" + tobePost.toString());
                }

                addImageInScrollView();
                // The singleton receives the rebuilt table after the redraw.
                AccidentFormDetailsData.getInstance().setTobePost3(tobePost);

            }

            // Camera result. The photo is already in mediaFile because its URI was passed as
            // EXTRA_OUTPUT. The returned intent may be null, so only the result code is checked.
            if (requestCode == TAKE_PHOTO_CODE_ATTACHEMENT && resultCode == RESULT_OK) {
                String imagePathReal = mediaFile.getAbsolutePath();

                String imagePath = imageUtil.compressImage(imagePathReal);
                // Put into tobePost before the duplicate test. Since tobePost is keyed by the same
                // compressed path, a repeat only overwrites its own entry there.
                tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));

                if (LogFile.requestResponse) {
                    LogFile.requestResponse("++   image attached :" + tobePost.toString());
                }
                // A compressed path already in imageLis means the same image is attached. The
                // toast ends handling before any other table or the strip changes.
                for (String key:imageLis)
                {
                    if (key.equalsIgnoreCase(imagePath)) {
                        AppUtils.showToast(this, "Sorry you have already attached same image!");
                        return;
                    }
                }

                // The original path is kept so that a later gallery result can compress this shot
                // again and restore it.
                cameraImage.put(imagePath,imagePathReal);
                imageLis.add(imagePath);
                selectImageRecord.put(imagePath,imagePathReal);

                addImageInScrollView();
                AccidentFormDetailsData.getInstance().setTobePost3(tobePost);
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 100);

            }

            // Single-photo camera result. It replaces any existing image entry and passes the
            // table to the singleton without redrawing the strip.
            if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
                String imagePath = mediaFile.getAbsolutePath();
                imagePath = imageUtil.compressImage(imagePath);
                if (maxImageAttachment == 1) {
                    deletContentFromTable("image");
                }
                tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                if (LogFile.requestResponse) {
                    LogFile.requestResponse("++   image attached :" + tobePost.toString());
                }
                AccidentFormDetailsData.getInstance().setTobePost3(tobePost);
            }

        } catch (Exception e) {
            if (LogFile.requestResponse) {
                LogFile.requestResponse("++   Something went wrong :" + e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * Removes each tobePost entry whose holder type matches, ignoring case. Removing while
     * enumerating works because a Hashtable key Enumeration does not throw on concurrent change.
     * Only tobePost is touched; imageLis and the other tables keep their entries.
     */
    void deletContentFromTable(String type) {
        Enumeration<String> en = tobePost.keys();
        while (en.hasMoreElements()) {
            String key = en.nextElement();
            MediaPostHolder mediaPostHolder = tobePost.get(key);
            if (mediaPostHolder.getType().equalsIgnoreCase(type)) {
                tobePost.remove(key);
            }
        }
    }
    /**
     * Builds the thumbnail strip for the image loaded in onCreate. Each thumbnail, its tag and its
     * delete button's tag use the first entry of imageLis, whatever the loop's current entry is.
     * Deleting goes through deletContentFromNumberImageTable, which matches the holder's file
     * path, not the tobePost key.
     */
    public void uploadImageInScrollView() {

        runOnUiThread(new Runnable() {
            public void run() {

                try {
                    selected_photos_container = (LinearLayout) findViewById(R.id.form5_selected_photos_container);
                    mHorizontalScrollView.setVisibility(View.VISIBLE);
                    // A HorizontalScrollView holds a single child, so the container is detached
                    // and emptied here and added back after the loop.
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
                    final LayoutInflater inflater = getLayoutInflater();
                    for (final String imagePath : imageLis) {
                        final View layout = inflater.inflate(R.layout.media_layout, null);
                        ImageView imageView = (ImageView) layout.findViewById(R.id.media_image);
                        final ImageView remove_image_picture = (ImageView) layout.findViewById(R.id.remove_image_picture);
                        remove_image_picture.setTag(imageLis.get(0).toString());

                        Glide.with(EditAccidentForm7.this).load(imageLis.get(0).toString()).into(imageView);
                        imageView.setTag(imageLis.get(0).toString());

                        // Each wrapper fills the width, while the image itself is fixed at 200 by
                        // 450 pixels, with the same width for one image or more.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;

                        ViewGroup.LayoutParams iv_params_b = imageView.getLayoutParams();
                        iv_params_b.height = 450;
                        if (tobePost.size() > 1) {
                            iv_params_b.width = 200;
                        } else {
                            iv_params_b.width = 200;
                        }


                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(iv_params_b);
                        selected_photos_container.addView(layout, layoutParams);

                        remove_image_picture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            deletContentFromNumberImageTable((String) remove_image_picture.getTag());
                                            Log.e("Tagdelete", "" + remove_image_picture.getTag());
                                        }
                                    };
                                    DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    };
                                    new AlertDialogView().showAlertMessage("", "Do you want to delete this image?", new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE},
                                            new String[]{"Yes", "No"}, new DialogInterface.OnClickListener[]{yesHandler, noHandler}, EditAccidentForm7.this, EditAccidentForm7.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                    mHorizontalScrollView.addView(selected_photos_container);
                    // With a limit of 1, this toast shows whenever one image is displayed.
                    if (tobePost != null && tobePost.size() == maxImageAttachmentForShare) {
                        AppUtils.showToast(EditAccidentForm7.this, "You have reached max attachement " + maxImageAttachmentForShare + " images!");
                    }
                    if (tobePost != null && tobePost.size() == 1) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }
    /**
     * Turns a URI into a file path through the content resolver's DATA column. A null cursor means
     * no provider answered, so the URI's own path is used; an empty cursor or an exception gives
     * null. The cursor is closed in finally in all cases.
     */
    public static String getRealPathFromUriImage(final Uri uri, Context mContext) {
        String result = null;
        Cursor cursor = null;

        try {
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) { // no content provider row; use the URI path directly
                result = uri.getPath();
            } else {
                if (cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    result = cursor.getString(idx);
                } else {
                    result = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Redraws the strip from imageLis after any local change. Unlike the onCreate version, it
     * shows each entry from its own path with setImageURI, and deleting matches tobePost keys
     * through deletContentFromImageTable. After a clear, imageLis is empty and only the empty
     * container is added back.
     */
    public void addImageInScrollView() {

        runOnUiThread(new Runnable() {
            public void run() {

                try {
                    selected_photos_container = (LinearLayout) findViewById(R.id.form5_selected_photos_container);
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
                    final LayoutInflater inflater = getLayoutInflater();
                    for (final String imagePath : imageLis) {
                        final View layout = inflater.inflate(R.layout.media_layout, null);
                        ImageView imageView = (ImageView) layout.findViewById(R.id.media_image);
                        final ImageView remove_image_picture = (ImageView) layout.findViewById(R.id.remove_image_picture);
                        remove_image_picture.setTag(imagePath);
                        imageView.setImageURI(Uri.parse(imagePath));
                        imageView.setTag(imagePath);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;

                        ViewGroup.LayoutParams iv_params_b = imageView.getLayoutParams();
                        iv_params_b.height = 450;
                        if (tobePost.size() > 1) {
                            iv_params_b.width = 200;
                        } else {
                            iv_params_b.width = 200;
                        }


                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(iv_params_b);
                        selected_photos_container.addView(layout, layoutParams);

                        remove_image_picture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            deletContentFromImageTable((String) remove_image_picture.getTag());
                                            Log.e("Tagdelete", "" + remove_image_picture.getTag());
                                        }
                                    };
                                    DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    };
                                    new AlertDialogView().showAlertMessage("", "Do you want to delete this image?", new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE},
                                            new String[]{"Yes", "No"}, new DialogInterface.OnClickListener[]{yesHandler, noHandler}, EditAccidentForm7.this, EditAccidentForm7.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                    mHorizontalScrollView.addView(selected_photos_container);
                    if (tobePost != null && tobePost.size() == maxImageAttachmentForShare) {
                        AppUtils.showToast(EditAccidentForm7.this, "You have reached max attachement " + maxImageAttachmentForShare + " images!");
                    }
                    if (tobePost != null && tobePost.size() == 1) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Removes the image whose tobePost key equals url, ignoring case, from all four collections
     * and redraws. The delete dialog's callback runs on the UI thread, where runOnUiThread
     * executes at once, so the redraw happens inside this loop; removing during the Hashtable
     * enumeration does not throw.
     */
    void deletContentFromImageTable(String url) {
        Enumeration<String> en = tobePost.keys();
        while (en.hasMoreElements()) {
            final String key = en.nextElement();
            if (key.equalsIgnoreCase(url)) {
                tobePost.remove(key);
                imageLis.remove(key);
                cameraImage.remove(key);
                selectImageRecord.remove(key);
               addImageInScrollView();
            }
        }
    }
    /**
     * Serves thumbnails built by uploadImageInScrollView, whose tag is an image string while the
     * tobePost key may be a server ID. It matches on the holder's file path, then removes both
     * that path and the key from tobePost, the path from imageLis and cameraImage, and the key
     * from selectImageRecord, following how onCreate filed the saved image.
     */
    void deletContentFromNumberImageTable(String url) {
        Enumeration<String> en = tobePost.keys();
        while (en.hasMoreElements()) {
            final String key = en.nextElement();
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
    /**
     * True only when camera, read-storage and write-storage access are all granted. If any one is
     * missing, both photo buttons go to requestPermission.
     */
    private boolean checkPermission() {
        int cameraPermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int readPermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return cameraPermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The three permissions are requested in the order onRequestPermissionsResult reads them:
     * index 0 camera, 1 read, 2 write.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    private static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * Granting only shows a toast; the camera or gallery is not opened, so the user taps the icon
     * again. On denial on API 23 and later, a dialog appears only when the system says a camera
     * rationale should be shown, and its OK repeats the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean writeAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (cameraAccepted && readAccepted && writeAccepted) {
                        Toast.makeText(this, "Permission Granted, Now you can access storage and camera.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Permission Denied, You cannot access storage and camera.", Toast.LENGTH_SHORT).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                                showMessageOKCancel("You need to allow access to both the permissions", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                                        }
                                    }
                                });
                                return;
                            } else {
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Cancel has no listener, so it only closes the dialog and no new request is made.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

}
