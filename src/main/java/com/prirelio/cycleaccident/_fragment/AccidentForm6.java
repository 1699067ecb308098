/*
 * Collects the other-party vehicle step of the accident form: whether the other party drove a
 * registered vehicle, its registration number, and an optional number-plate photo. Radio choices
 * write "0"/"1" flags straight into the shared AccidentFormDetailsData singleton and enable or
 * hide the dependent inputs. The next button copies the attachment table and registration text
 * into that singleton, validates them, then asks MainActivity to load form 8. Camera and gallery
 * taps first check three runtime permissions and then start an activity for result.
 * onActivityResult compresses each returned image, records it in tobePost and the path tables, and
 * redraws the thumbnail strip, where a confirmed remove deletes the path from every table.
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
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.google.android.gms.internal.zzir;
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._property.AlertDialogView;
import com.prirelio.cycleaccident._property.AppUtils;
import com.prirelio.cycleaccident._property.ImageUtil;
import com.prirelio.cycleaccident._property.LogFile;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.MediaPostHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Acts as its own click listener for the next button and both image icons, and as the
 * checked-change listener for both radio groups, so the handlers switch on view or button ids.
 */
public class AccidentForm6 extends Fragment implements OnClickListener, OnCheckedChangeListener {

    /**
     * Root of the inflated layout; later lookups of the image pane and photo container go through
     * it, so it must be set before any callback runs.
     */
    private View mView;
    private RadioGroup mNumberPlateRg;
    private EditText mRegNoEt;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout selected_photos_container;
    /**
     * Both limits are 1. maxImageAttachmentForShare caps tobePost for camera and gallery and is
     * sent to the picker; maxImageAttachment == 1 makes the single-image result branches drop
     * earlier images first.
     */
    private byte maxImageAttachmentForShare = 1, maxImageAttachment = 1;
    /**
     * Request codes that onActivityResult compares to pick the branch that handles a returning
     * activity.
     */
    private int PICTURE_REQUEST_CODE = 1004, TAKE_PHOTO_CODE = 1005, RESULT_LOAD_IMAGE = 1006, TAKE_PHOTO_CODE_ATTACHEMENT = 1007;
    /**
     * File the camera is told to write into; getOutputMediaFile sets it, the camera result
     * branches read it, and the saved state carries it across recreation.
     */
    private File mediaFile;
    private Uri fileUri;
    private String TAG = AccidentForm5.class.getSimpleName();
    /**
     * Attachments keyed by compressed path; this table is what the singleton receives as
     * tobePost4, and its size is checked against the attachment limit.
     */
    private Hashtable<String, MediaPostHolder> tobePost = new Hashtable<String, MediaPostHolder>();
    /**
     * Camera shots, compressed path to original path; kept apart so a gallery result, which
     * rebuilds every table, can add them back, and its values are sent to the picker.
     */
    private Hashtable<String, String> cameraImage = new Hashtable<String, String>();
    /**
     * Every attached image, compressed path to original path; its values go to the picker as the
     * current selection.
     */
    private Hashtable<String, String> selectImageRecord = new Hashtable<String, String>();
    /**
     * Compressed paths in attach order; it fixes the thumbnail order and is the list searched for
     * duplicate camera shots.
     */
    private Stack<String> imageLis = new Stack<>();
    /**
     * Snapshot of cameraImage taken during a gallery result, needed because cameraImage is cleared
     * and refilled from it.
     */
    private Hashtable<String, String> cameraImageTemp;
    private ImageUtil imageUtil;
    private ImageView mCameraImg, mGalleryImg, mNumberPlateCameraImg, mNumberPlateGalleryImg;
    /**
     * Code passed with both permission requests and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies layout params, and the fragment
        // manager adds the returned view.
        mView = inflater.inflate(R.layout.accident_form6, container, false);
        mView.findViewById(R.id.form6_next_bt).setOnClickListener(this);
        ((RadioGroup) mView.findViewById(R.id.form6_other_party_register_vehicle_rg)).setOnCheckedChangeListener(this);

        mNumberPlateRg = (RadioGroup) mView.findViewById(R.id.form6_vehicle_number_plate_photo_rg);
        mNumberPlateRg.setOnCheckedChangeListener(this);

        mRegNoEt = ((EditText) mView.findViewById(R.id.form6_registration_number));
        // Stays disabled until the "yes" registered-vehicle button is checked.
        mRegNoEt.setEnabled(false);

        mHorizontalScrollView = (HorizontalScrollView) mView.findViewById(R.id.form6_number_plate_hori_scroll_view);

        mNumberPlateCameraImg = (ImageView) mView.findViewById(R.id.form6_number_plate_camera_capture_img);
        mNumberPlateGalleryImg = (ImageView) mView.findViewById(R.id.form6_number_plate_gallery_upload_img);
        mNumberPlateCameraImg.setOnClickListener(this);
        mNumberPlateGalleryImg.setOnClickListener(this);

        // Used by every image result branch to produce the compressed copy whose path becomes the
        // table key.
        imageUtil = new ImageUtil(getActivity());
        // The camera's file, kept in the saved state as the page may be recreated while the camera is open.
        if (savedInstanceState != null)
            mediaFile = (File) savedInstanceState.getSerializable("mediaFile");

        return mView;
    }//end of method

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreateView; without it a recreated fragment would have no
        // file to read when the camera returns.
        outState.putSerializable("mediaFile", mediaFile);
    }//end of method

    @Override
    public void onClick(View v) {
        // Camera and gallery taps only request permissions when any is missing; nothing launches
        // after a grant, so the user has to tap again.
        switch (v.getId()) {
            case R.id.form6_next_bt:
                // Moves on only when validateView returns true; each failing check has already
                // shown its own toast.
                if (validateView())
                    ((MainActivity) getActivity()).loadAccdientForm(8);
                break;
            case R.id.form6_number_plate_camera_capture_img:
                if (!checkPermission()) {
                    requestPermission();
                } else {
                    openCameraForPictureMultipleAttachement();
                }
                break;
            case R.id.form6_number_plate_gallery_upload_img:
                if (!checkPermission()) {
                    requestPermission();
                } else {
                    openImageGallery();
                }
                break;
        }
    }

    /**
     * Copies tobePost and the trimmed registration text into the singleton before checking, so the
     * singleton is updated even when validation fails. Example: flag "1", registration "AB12",
     * plate flag "1" and an empty tobePost gives the "attach photo" toast and returns false; flag
     * "0" clears the registration, sets the plate flag to "0" and returns true.
     */
    private boolean validateView() {
        boolean validate = false;
        // Hands over the live table, so the later size check sees exactly what is attached now.
        AccidentFormDetailsData.getInstance().setTobePost4(tobePost);
        AccidentFormDetailsData.getInstance().setOtherPartyRegistrationNumber(mRegNoEt.getText().toString().trim());
        // An empty flag string means neither registered-vehicle button has been chosen yet.
        if (AccidentFormDetailsData.getInstance().getIsOtherPartyRegisterVehicle() != null && AccidentFormDetailsData.getInstance().getIsOtherPartyRegisterVehicle().length() <= 0) {
            Toast.makeText(getActivity(), "Please select other party driving registered vehicle radio button yes/no.", Toast.LENGTH_SHORT).show();
        } else if (AccidentFormDetailsData.getInstance().getIsOtherPartyRegisterVehicle().equalsIgnoreCase("1")) {
            if (AccidentFormDetailsData.getInstance().getOtherPartyRegistrationNumber() != null && AccidentFormDetailsData.getInstance().getOtherPartyRegistrationNumber().length() <= 0) {
                Toast.makeText(getActivity(), "Please fill registration number.", Toast.LENGTH_SHORT).show();
            } else if (AccidentFormDetailsData.getInstance().getIsOtherVechNoPlateImg() != null && AccidentFormDetailsData.getInstance().getIsOtherVechNoPlateImg().length() <= 0) {
                Toast.makeText(getActivity(), "Please select take photo of number plate radio button yes/no.", Toast.LENGTH_SHORT).show();
            } else if (AccidentFormDetailsData.getInstance().getIsOtherVechNoPlateImg().equalsIgnoreCase("1") && AccidentFormDetailsData.getInstance().getTobePost4().size() <= 0) {
                Toast.makeText(getActivity(), "Please attach photo of number plate.", Toast.LENGTH_SHORT).show();
            } else {
                validate = true;
            }
        } else {
            //Default
            AccidentFormDetailsData.getInstance().setOtherPartyRegistrationNumber("");
            // Resets the plate flag so an earlier "yes" cannot carry into the saved data once the
            // vehicle is marked unregistered.
            AccidentFormDetailsData.getInstance().setIsOtherVechNoPlateImg("0");
            validate = true;
        }
        return validate;
    }//end of method

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Button ids are distinct across both groups, so one switch serves them; unchecking fires
        // nothing here, only the newly checked id matters.
        switch (checkedId) {
            case R.id.form6_other_party_register_vehicle_no_rb:
                AccidentFormDetailsData.getInstance().setIsOtherPartyRegisterVehicle("0");

                // "No" only disables inputs; entered text and plate choices stay, and validateView
                // overwrites them because the flag is "0".
                mRegNoEt.setEnabled(false);

                // Each plate radio button is disabled on its own, as disabling the RadioGroup
                // would leave its children clickable.
                for (int i = 0; i < mNumberPlateRg.getChildCount(); i++) {
                    mNumberPlateRg.getChildAt(i).setEnabled(false);
                }
                break;

            case R.id.form6_other_party_register_vehicle_yes_rb:
                AccidentFormDetailsData.getInstance().setIsOtherPartyRegisterVehicle("1");
                mRegNoEt.setEnabled(true);

                for (int i = 0; i < mNumberPlateRg.getChildCount(); i++) {
                    mNumberPlateRg.getChildAt(i).setEnabled(true);
                }

                break;

            case R.id.form6_vehicle_involve_number_plate_photo_no_rb:
                AccidentFormDetailsData.getInstance().setIsOtherVechNoPlateImg("0");
                // Clears only the singleton's copy; the local tobePost keeps its images, and
                // validateView stores it again on the next tap.
                AccidentFormDetailsData.getInstance().setTobePost4(null);

                // Hiding the pane hides the camera, gallery and thumbnail controls together.
                mView.findViewById(R.id.form6_image_attachment_pane).setVisibility(View.GONE);
                break;

            case R.id.form6_vehicle_involve_number_plate_photo_yes_rb:
                AccidentFormDetailsData.getInstance().setIsOtherVechNoPlateImg("1");

                mView.findViewById(R.id.form6_image_attachment_pane).setVisibility(View.VISIBLE);
                break;
        }
    }

    private void openImageGallery() {
        // With the limit at 1, any attached image blocks the picker until it is removed through
        // the thumbnail's delete button.
        if (tobePost.size() >= maxImageAttachmentForShare) {
            try {
                DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                };
                new AlertDialogView().showAlertMessage("", "Please delete the current one image because you can't attach more than " + maxImageAttachmentForShare + " image!", new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{noHandler}, getActivity(), getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Custom multiple-pick action; its result returns under RESULT_LOAD_IMAGE with the
            // chosen paths in the "all_path" string array.
            Intent pickIntent = new Intent("geowash.ACTION_MULTIPLE_PICK");
            ArrayList<String> selectedPaths = new ArrayList<String>(selectImageRecord.values());
            ArrayList<String> cameraPaths = new ArrayList<String>(cameraImage.values());
            pickIntent.putStringArrayListExtra("imagepath", selectedPaths);
            // Passed as a byte extra because the field is a byte, so the receiver has to read it
            // as a byte.
            pickIntent.putExtra("MaxAttachment", maxImageAttachmentForShare);
            pickIntent.putStringArrayListExtra("cameraImage", cameraPaths);
            startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
        }
    }// end of method

    private void openCameraForPictureMultipleAttachement() {
        try {
            // Same limit check as the gallery path; both image sources share one tobePost.
            if (tobePost.size() >= maxImageAttachmentForShare) {
                try {
                    DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    };
                    new AlertDialogView().showAlertMessage("", "Please delete the current one image because you can't attach more than." + maxImageAttachmentForShare + " image!", new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{noHandler}, getActivity(), getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Type 2 builds an IMG_ .jpg file and also stores it in mediaFile, which the
                // result branch reads.
                fileUri = getOutputMediaFileUri(2); // create a file to save the image

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes into that file, so the result is read from
                // mediaFile rather than the returned intent.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name

                startActivityForResult(cameraIntent, TAKE_PHOTO_CODE_ATTACHEMENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }// end of method

    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }// end of method

    /**
     * Overwrites the mediaFile field as a side effect; callers rely on that to find the captured
     * image later. The stamp goes to milliseconds, so two shots in the same second still get
     * different names. A type other than 1 or 2 returns the directory itself.
     */
    private File getOutputMediaFile(int type) {
        Date date = new Date();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(date.getTime());
        String path;

        if (isExternalStorageWritable()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();

            // Creates the R.string.path folder one level under the external root; mkdir's result
            // is ignored, so an existing folder is fine.
            mediaFile = new File(path + "/" + getString(R.string.path));
            mediaFile.mkdir();
            if (type == 1) {
                mediaFile = new File(path + "/" + getString(R.string.path) + "/VID_" + timeStamp + ".mp4");
            } else if (type == 2) {
                mediaFile = new File(path + "/" + getString(R.string.path) + "/IMG_" + timeStamp + ".jpg");
            }
        } else {
            // In the cache fallback the folder is created, but the media file itself goes directly
            // in the cache directory.
            mediaFile = new File(getActivity().getApplicationContext().getCacheDir(), "/" + getString(R.string.path));
            mediaFile.mkdir();
            if (type == 1) {
                mediaFile = new File(getActivity().getApplicationContext().getCacheDir(), "/VID_" + timeStamp + ".mp4");
            } else if (type == 2) {
                mediaFile = new File(getActivity().getApplicationContext().getCacheDir(), "/IMG_" + timeStamp + ".jpg");
            }
        }

        return mediaFile;
    }// end of method

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts, so read-only mounted storage returns false and the cache
        // directory is used.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    } // end of method

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch shares one try; an exception is logged and swallowed, leaving the tables in
        // whatever state they reached.
        try {
            Uri selectedImage = null;
            if (data != null) {
                selectedImage = data.getData();
                // Rebuild a media URI from the path embedded between "external/" and "/ACTUAL"
                try {
                    if (LogFile.requestResponse)
                        LogFile.requestResponse("++   data uri :" + data.getData());
                    if (LogFile.requestResponse)
                        LogFile.requestResponse("++   data getDataString :" + data.getDataString());

                    // Example: a path "/x/external/images/media/5/ACTUAL" gives embeddedPath
                    // "external/images/media/5" under the "media" authority. If "external/" is
                    // missing, start is -1, substring throws, and the catch puts the original uri
                    // back.
                    String uriPath = selectedImage.getPath();
                    int start = uriPath.indexOf("external/");
                    int end = uriPath.indexOf("/ACTUAL");
                    String embeddedPath = uriPath.substring(start, end);

                    if (LogFile.requestResponse)
                        LogFile.requestResponse("++   data new embeddedPath :" + embeddedPath);

                    Uri.Builder builder = selectedImage.buildUpon();
                    builder.path(embeddedPath);
                    builder.authority("media");
                    selectedImage = builder.build();
                    // The rewritten uri is stored back into the intent, so the branches below that
                    // call data.getData() see it.
                    data.setData(selectedImage);

                    if (LogFile.requestResponse)
                        LogFile.requestResponse("++   data new uri :" + selectedImage.toString());
                } catch (Exception e) {
                    data.setData(selectedImage);
                }

            }
            // Single-image branch: resolves the uri to a file path, compresses it and keeps only
            // this image; it leaves imageLis and the thumbnails alone.
            if (requestCode == PICTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {

                selectedImage = data.getData();
                String imagePath = getRealPathFromUriImage(selectedImage, getActivity());
                // The check is case-sensitive and matches ".gif" anywhere in the path.
                if (imagePath != null && imagePath.lastIndexOf(".gif") != -1) {
                    AppUtils.showToast(getActivity(), "Gif not supported");
                    return;
                }
                imagePath = imageUtil.compressImage(imagePath);

                if (maxImageAttachment == 1) {
                    // With a limit of 1, earlier images are removed before the new one goes in, so
                    // tobePost never holds two.
                    deletContentFromTable("image");
                }
                tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));

                if (LogFile.requestResponse)
                    LogFile.requestResponse("++   image attached :" + tobePost.toString());

            }
            // Gallery result replaces the selection wholesale: all tables are cleared, each
            // returned path is resolved and compressed, then earlier camera shots are added back
            // from the snapshot.
            if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
                String[] allPaths = data.getStringArrayExtra("all_path");
                selectImageRecord.clear();
                tobePost.clear();
                imageLis.clear();
                // Snapshot taken before clearing, as cameraImage is refilled inside the loop
                // below.
                cameraImageTemp = new Hashtable<String, String>();
                cameraImageTemp.putAll(cameraImage);
                cameraImage.clear();
                System.out.println("cameraImage=====" + cameraImageTemp.size());
                for (int i = 0; i < allPaths.length; i++) {

                    String pathString = allPaths[i];
                    String imagePathReal = getRealPathFromUriImage(Uri.parse(pathString), getActivity());
                    System.out.println("imagePath===" + imagePathReal);
                    if (imagePathReal != null && imagePathReal.lastIndexOf(".gif") != -1) {
                        AppUtils.showToast(getActivity(), "Gif not supported");
                        // Returning here ends the whole result, so the thumbnails and singleton
                        // are not refreshed.
                        return;
                    }
                    System.out.println("Size====" + allPaths.length);
                    String imagePath = imageUtil.compressImage(imagePathReal);
                    System.out.println("imagePath===" + imagePath);
                    tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                    imageLis.add(imagePath);
                    selectImageRecord.put(imagePath, imagePathReal);
                }


                if (cameraImageTemp != null && cameraImageTemp.size() > 0) {
                    Enumeration<String> keys = cameraImageTemp.keys();
                    System.out.println("cameraImage=====" + cameraImage.size());
                    while (keys.hasMoreElements()) {
                        String compressedPath = keys.nextElement();
                        System.out.println("cameraImage=====" + compressedPath);
                        // The key is a plain file path; parsed as a uri it has no content scheme,
                        // the query yields no cursor, and the path comes back unchanged before
                        // being compressed again.
                        String imagePathTempReal = getRealPathFromUriImage(Uri.parse(compressedPath), getActivity());
                        String imagePathTemp = imageUtil.compressImage(imagePathTempReal);
                        tobePost.put(imagePathTemp, new MediaPostHolder(imagePathTemp, "image"));
                        imageLis.add(imagePathTemp);
                        cameraImage.put(imagePathTemp, imagePathTempReal);
                        selectImageRecord.put(imagePathTemp, imagePathTempReal);
                    }
                }
                if (LogFile.requestResponse)
                    LogFile.requestResponse("++   image attached :" + tobePost.toString());

                // Redraws from imageLis, which now holds the picked images first and the camera
                // shots after them.
                addImageInScrollView();
                AccidentFormDetailsData.getInstance().setTobePost4(tobePost);
            }
            // Camera attachment branch; works after recreation too, since mediaFile is restored
            // from the saved state.
            if (requestCode == TAKE_PHOTO_CODE_ATTACHEMENT && resultCode == Activity.RESULT_OK) {
                String imagePathReal = mediaFile.getAbsolutePath();
                String imagePath = imageUtil.compressImage(imagePathReal);
                tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                if (LogFile.requestResponse)
                    LogFile.requestResponse("++   image attached :" + tobePost.toString());
                // Compares compressed paths ignoring case; on a match it toasts and returns before
                // the thumbnails and singleton are updated.
                for (String url : imageLis) {
                    if (url.equalsIgnoreCase(imagePath)) {
                        AppUtils.showToast(getActivity(), "Sorry you have already attached same image!");
                        return;
                    }
                }
                // The compressed path is recorded as both a camera shot and a selection, so a
                // later gallery result keeps it and the picker sees it.
                cameraImage.put(imagePath, imagePathReal);
                imageLis.add(imagePath);
                selectImageRecord.put(imagePath, imagePathReal);
                addImageInScrollView();

                AccidentFormDetailsData.getInstance().setTobePost4(tobePost);

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);


            }
            // Single-shot camera branch; like the single-image branch it replaces earlier images
            // and does not touch the thumbnails.
            if (requestCode == TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
                String imagePath = mediaFile.getAbsolutePath();
                imagePath = imageUtil.compressImage(imagePath);
                if (maxImageAttachment == 1) {
                    deletContentFromTable("image");
                }

                tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                if (LogFile.requestResponse)
                    LogFile.requestResponse("++   image attached :" + tobePost.toString());

                AccidentFormDetailsData.getInstance().setTobePost4(tobePost);

            }

        } catch (Exception e) {
            if (LogFile.requestResponse)
                LogFile.requestResponse("++   Something went wrong :" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Removes every tobePost entry whose holder type matches, ignoring case. Hashtable's key
     * Enumeration is not fail-fast, so removing while enumerating does not throw. imageLis and the
     * path tables are left unchanged.
     */
    void deletContentFromTable(String type) {
        Enumeration<String> keys = tobePost.keys();
        while (keys.hasMoreElements()) {

            String compressedPath = keys.nextElement();
            MediaPostHolder mediaPostHolder = tobePost.get(compressedPath);
            if (mediaPostHolder.getType().equalsIgnoreCase(type)) {
                tobePost.remove(compressedPath);
            }
        }
    }

    /**
     * Resolves a uri to a file path. A content uri is queried for the media DATA column; when the
     * resolver returns no cursor, as for a plain path with no scheme, the uri's own path is used.
     * An empty cursor or any exception, including a missing DATA column, gives null.
     */
    public static String getRealPathFromUriImage(Uri uri, Context mContext) {
        String result;
        Cursor cursor = null;
        try {

            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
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
            result = null;
        } finally {
            // Closed in finally so the cursor is released on the exception path as well.
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * Rebuilds the whole thumbnail strip from imageLis each time, so callers just change the
     * tables and call it again. Each thumbnail carries its compressed path as a tag, and its
     * remove icon asks for confirmation and then calls deletContentFromImageTable with that tag.
     */
    public void addImageInScrollView() {
        zzir.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    selected_photos_container = (LinearLayout) mView.findViewById(R.id.form6_selected_photos_container);

                    mHorizontalScrollView.setVisibility(View.VISIBLE);
                    if (mHorizontalScrollView != null && selected_photos_container != null) {
                        try {

                            // The container is added back at the end; a scroll view holds one
                            // child, and adding a view that still has a parent throws, so it is
                            // detached first.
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

                    Iterator<String> attach_iterator = imageLis.iterator();
                    while (attach_iterator.hasNext()) {
                        String imagePath = attach_iterator.next();
                        // Inflated without a parent; the layout params are supplied when it is
                        // added to the container.
                        View layout = inflater.inflate(R.layout.media_layout, null);
                        final ImageView iv_image = (ImageView) layout.findViewById(R.id.media_image);
                        final ImageView remove_image_picture = (ImageView) layout.findViewById(R.id.remove_image_picture);
                        // The tag is the compressed path and is read back when removal is
                        // confirmed, as it is the key in every table.
                        remove_image_picture.setTag(imagePath);

                        // The compressed path is parsed as a uri with no scheme, so it is loaded
                        // as a file path.
                        iv_image.setImageURI(Uri.parse(imagePath));
                        iv_image.setTag(imagePath);
                        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        layoutParams.gravity = Gravity.CENTER;

                        ViewGroup.LayoutParams imageParams = iv_image.getLayoutParams();

                        // LayoutParams sizes are in pixels, so each thumbnail is 450 px tall and
                        // 200 px wide whatever the count.
                        imageParams.height = 450;
                        if (tobePost.size() > 1) {
                            imageParams.width = 200;
                        } else {
                            imageParams.width = 200;
                        }

                        iv_image.setScaleType(ScaleType.CENTER_CROP);
                        iv_image.setLayoutParams(imageParams);
                        selected_photos_container.addView(layout, layoutParams);

                        remove_image_picture.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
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
                                    new AlertDialogView().showAlertMessage("", "Do you want to delete this image?", new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}, new String[]{"Yes", "No"},
                                            new DialogInterface.OnClickListener[]{yesHandler, noHandler}, getActivity(), getActivity());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    mHorizontalScrollView.addView(selected_photos_container);
                    // With a limit of 1, this toast appears as soon as one image is shown.
                    if (tobePost != null && tobePost.size() == maxImageAttachmentForShare) {
                        AppUtils.showToast(getActivity(), "You have reached max attachement " + maxImageAttachmentForShare + " images!");
                    }
                    if (tobePost != null && tobePost.size() > 0) {


                    } else {

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }// end of method

    /**
     * Matches keys ignoring case and removes the path from all four tables, so tables and
     * thumbnails stay in step; the strip is redrawn once for each match.
     */
    void deletContentFromImageTable(String url) {
        Enumeration<String> keys = tobePost.keys();
        while (keys.hasMoreElements()) {

            String compressedPath = keys.nextElement();
            if (compressedPath.equalsIgnoreCase(url)) {
                tobePost.remove(compressedPath);
                imageLis.remove(compressedPath);
                cameraImage.remove(compressedPath);
                selectImageRecord.remove(compressedPath);
                addImageInScrollView();
            }

        }

    } // end of method

    private boolean checkPermission() {
        // Needs all three permissions; a single missing one makes camera and gallery taps request
        // again.
        return ActivityCompat.checkSelfPermission(getActivity(), CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }//end of method

    private void requestPermission() {

        // Asked through the host activity, whereas the retry in the rationale dialog uses the
        // fragment's own requestPermissions.
        ActivityCompat.requestPermissions(getActivity(), new String[]{CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }//end of method


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    // Results come back in request order, so indexes 0, 1 and 2 are camera, read
                    // and write storage.
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean writeAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (cameraAccepted && readAccepted && writeAccepted) {
                        Toast.makeText(getActivity(), "Permission Granted, Now you can access storage and camera.", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getActivity(), "Permission Denied, You cannot access storage and camera.", Toast.LENGTH_SHORT).show();
                        // Runtime rationale applies only from Marshmallow on; it is asked for the
                        // camera alone, and only when the system says an explanation should be
                        // shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(CAMERA)) {
                                showMessageOKCancel("You need to allow access to both the permissions", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            // Re-asks for all three permissions from the fragment,
                                            // using the same request code so this method handles
                                            // the reply.
                                            requestPermissions(new String[]{CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                                                    PERMISSION_REQUEST_CODE);
                                        }
                                    }
                                });
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }//end of method

    /**
     * Cancel has no listener; an AlertDialog button dismisses its dialog on its own, so Cancel
     * just closes it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }//end of method
}
