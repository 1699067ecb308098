/*
 * Collects the form page about another party in the accident: whether one was involved, that
 * party's name, an optional phone number and an optional photo of their driving licence. Each
 * radio choice is written at once as "1" or "0" into the shared AccidentFormDetailsData singleton.
 * Typed text and the attached photos are copied there when the next button runs validateView,
 * which on success asks MainActivity to load form 7. Photos come from the camera or a multi-pick
 * activity once three permissions are held. onActivityResult compresses them through ImageUtil and
 * records them in four shared tables, and addImageInScrollView redraws the previews from imageLis
 * with a delete button on each.
 */
package com.prirelio.cycleaccident._fragment;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.internal.zzir;
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._property.AlertDialogView;
import com.prirelio.cycleaccident._property.AppUtils;
import com.prirelio.cycleaccident._property.ImageUtil;
import com.prirelio.cycleaccident._property.LogFile;
import com.prirelio.cycleaccident._property.Utills;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.MediaPostHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

/**
 * One fragment serves as click listener for its button and image icons and as change listener for
 * all three radio groups. All attachment state lives in the fields below. The four path tables
 * must be kept in step: every path added or removed in one is added or removed in the others by
 * the same handler.
 */
public class AccidentForm5 extends Fragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    /**
     * Selects the file name pattern in getOutputMediaFile: 1 gives VID_*.mp4 and 2 gives
     * IMG_*.jpg. Only MEDIA_TYPE_IMAGE is passed here.
     */
    private static final int MEDIA_TYPE_VIDEO = 1;
    private static final int MEDIA_TYPE_IMAGE = 2;
    /**
     * Root of the inflated layout. Later lookups such as the attachment pane and the photo
     * container are found through it.
     */
    private View mView;
    private ImageView mCameraImg, mGalleryImg,mDrivingLisceCameraImg,mDrivingLisceGalleryImg;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * The file most recently created by getOutputMediaFile. Camera results read their image path
     * from it, so it is also saved and restored with the instance state.
     */
    private File mediaFile;
    private LinearLayout selected_photos_container;
    /**
     * Attachment limit, here 1. It is checked before opening the camera or the gallery, passed to
     * the picker as "MaxAttachment", and compared in addImageInScrollView to show the
     * limit-reached toast.
     */
    private byte maxImageAttachmentForShare = 1;
    /**
     * When this is 1, the PICTURE_REQUEST_CODE and TAKE_PHOTO_CODE results first drop every
     * existing "image" entry, so the new photo replaces the old one instead of adding to it.
     */
    private byte maxImageAttachment = 1;
    /**
     * Request codes that onActivityResult uses to tell the results apart. Each code has its own if
     * block there.
     */
    private int PICTURE_REQUEST_CODE = 1004, TAKE_PHOTO_CODE = 1005;
    private int RESULT_LOAD_IMAGE = 1006;
    private int TAKE_PHOTO_CODE_ATTACHEMENT = 1007;
    /**
     * Attachments keyed by compressed file path. This is the table handed to
     * AccidentFormDetailsData through setTobePost3, and its size drives both the limit checks and
     * the validation of the licence photo.
     */
    private Hashtable<String, MediaPostHolder> tobePost = new Hashtable<String, MediaPostHolder>();
    /**
     * Compressed path to original path, for photos taken with the camera. The gallery result uses
     * it to re-add camera photos after rebuilding the other tables.
     */
    private Hashtable<String,String> cameraImage=new Hashtable<String, String>();
    /**
     * Compressed path to original path, for every attachment from either source. Its values are
     * sent to the picker as "imagepath".
     */
    private Hashtable<String,String> selectImageRecord=new Hashtable<String, String>();
    /**
     * Preview order. addImageInScrollView draws one thumbnail per entry, and the camera result
     * checks it for an image that is already attached.
     */
    private Stack<String> imageLis = new Stack<String>();
    private Uri fileUri;
    private ImageUtil imageUtil;
    private RadioGroup mLisencesNumberRg,mPhoneNumberRadioGp;
    private EditText mNameEt,mPhoneNumberEt;
    /**
     * Snapshot of cameraImage taken in the gallery result, so camera photos survive the clearing
     * of the tables there.
     */
    private Hashtable<String,String> cameraImageTemp;
    private static final int PERMISSION_REQUEST_CODE = 100;
    private String TAG=AccidentForm5.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The name and phone fields start disabled. Only the "yes" involvement choice in
        // onCheckedChanged enables them.
        mView = inflater.inflate(R.layout.accident_form5, container, false);

        mView.findViewById(R.id.form5_next_bt).setOnClickListener(this);

        ((RadioGroup) mView.findViewById(R.id.form5_vehicle_involve_accident_rg)).setOnCheckedChangeListener(this);
        mLisencesNumberRg = (RadioGroup) mView.findViewById(R.id.form5_vehicle_involve_parties_driver_liscence_rg);
        mLisencesNumberRg.setOnCheckedChangeListener(this);
        mPhoneNumberRadioGp=(RadioGroup)mView.findViewById(R.id.form5_vehicle_cyclist_mobile_rg);
        mPhoneNumberRadioGp.setOnCheckedChangeListener(this);
        mNameEt=(EditText)mView.findViewById(R.id.form5_cyclist_name_et);
        mPhoneNumberEt=(EditText)mView.findViewById(R.id.form5_cyclist_mobile_et);
        mNameEt.setEnabled(false);
        mPhoneNumberEt.setEnabled(false);
        mHorizontalScrollView = (HorizontalScrollView) mView.findViewById(R.id.form5_liscence_hori_scroll_view);
        mDrivingLisceCameraImg = (ImageView) mView.findViewById(R.id.form5_liscence_camera_capture_img);
        mDrivingLisceGalleryImg = (ImageView) mView.findViewById(R.id.form5_liscence_gallery_upload_img);
        mDrivingLisceCameraImg.setOnClickListener(this);
        mDrivingLisceGalleryImg.setOnClickListener(this);
        // Used for every result in onActivityResult to turn the chosen or captured file into a
        // compressed copy. Each table key is that compressed copy's path.
        imageUtil = new ImageUtil(getActivity());
        // The camera's file, kept in the saved state as the page may be recreated while the camera is open.
        if (savedInstanceState != null)
            mediaFile = (File) savedInstanceState.getSerializable("mediaFile");
        return  mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a camera result delivered after the fragment is recreated would find
        // mediaFile null in onActivityResult.
        outState.putSerializable("mediaFile", mediaFile);
    }

    @Override
    public void onClick(View v) {
        // Both image icons need CAMERA plus read and write storage permission. When any is
        // missing, the permission request is made instead, and the user must tap the icon again
        // after granting because nothing resumes the action.
        switch (v.getId()) {
            case R.id.form5_liscence_camera_capture_img:
                if (checkPermission()) {
                    openCameraForPictureMultipleAttachement();
                } else {
                    requestPermission();
                }
                break;
            case R.id.form5_liscence_gallery_upload_img:
                if (checkPermission()) {
                    openImageGallery();
                } else {
                    requestPermission();
                }
                break;
            case R.id.form5_next_bt:
                // The next page is loaded only when validateView returns true. Otherwise
                // validateView has already shown a toast naming the first missing item.
                if(validateView()){
                    ((MainActivity) getActivity()).loadAccdientForm(7);
                }
                break;
        }
    }

    /**
     * First copies the current attachments, name and phone into the singleton, then checks the
     * stored answers in a fixed order and shows a toast for the first one that fails, returning
     * false. It returns true when another party was involved and every check passes. It also
     * returns true for any involvement value other than "1", after blanking the other-party
     * fields.
     */
    private boolean validateView(){
        // Publishing tobePost first means the licence photo check below sees the attachments as
        // they are now. It also undoes the null that the licence "no" choice sets in
        // onCheckedChanged.
        AccidentFormDetailsData.getInstance().setTobePost3(tobePost);
        AccidentFormDetailsData.getInstance().setOtherCyclistName(mNameEt.getText().toString().trim());

        // The typed phone number is kept only when the phone radio answer is "1". Otherwise an
        // empty number is stored, so a number typed before switching to "no" is not carried
        // forward.
        if(AccidentFormDetailsData.getInstance().getIsOtherDriverPhoneNumber().equalsIgnoreCase("1")){
            AccidentFormDetailsData.getInstance().setOtherDriverPhoneNumber(mPhoneNumberEt.getText().toString().trim());
        }else{
            AccidentFormDetailsData.getInstance().setOtherDriverPhoneNumber("");
        }
        // An empty string means no involvement choice has been made yet. Choosing yes or no in
        // onCheckedChanged sets it to "1" or "0".
        if( AccidentFormDetailsData.getInstance().getIsInvolvesOtherInAccident() != null &&  AccidentFormDetailsData.getInstance().getIsInvolvesOtherInAccident().length() <= 0){
            Toast.makeText(getActivity(),"Please select another vehicles/cyclist's or pedestrian involved radio button yes/no.", Toast.LENGTH_SHORT).show();
        }else if(AccidentFormDetailsData.getInstance().getIsInvolvesOtherInAccident().equalsIgnoreCase("1")){
            if( AccidentFormDetailsData.getInstance().getOtherCyclistName() != null && AccidentFormDetailsData.getInstance().getOtherCyclistName().length() <= 0){
                Toast.makeText(getActivity(),"Please fill  drivers/cyclist's name.", Toast.LENGTH_SHORT).show();
            }else if(AccidentFormDetailsData.getInstance().getIsOtherDriverPhoneNumber() != null && AccidentFormDetailsData.getInstance().getIsOtherDriverPhoneNumber().length() <= 0){
                Toast.makeText(getActivity(),"Please select other driver's phone number radio button yes/no.", Toast.LENGTH_SHORT).show();
            }else if(AccidentFormDetailsData.getInstance().getIsOtherDriverPhoneNumber().equalsIgnoreCase("1") && AccidentFormDetailsData.getInstance().getOtherDriverPhoneNumber() !=null && !Utills.isMobileNumber(AccidentFormDetailsData.getInstance().getOtherDriverPhoneNumber())){
                Toast.makeText(getActivity(), "Please fill more than 6 digit mobile number.",Toast.LENGTH_SHORT).show();
            }else if(AccidentFormDetailsData.getInstance().getIsOtherVechLiscenceImg() != null && AccidentFormDetailsData.getInstance().getIsOtherVechLiscenceImg().length() <= 0){
                Toast.makeText(getActivity(), "Please select take photo of other parties driver's license radio button yes/no.", Toast.LENGTH_SHORT).show();
            }else if(AccidentFormDetailsData.getInstance().getIsOtherVechLiscenceImg().equalsIgnoreCase("1") && AccidentFormDetailsData.getInstance().getTobePost3().size() <= 0){
                Toast.makeText(getActivity(), "Please attach photo of other parties driver's license.", Toast.LENGTH_SHORT).show();
            }else{
                return true;
            }
        }else{
            AccidentFormDetailsData.getInstance().setOtherCyclistName("");
            AccidentFormDetailsData.getInstance().setOtherDriverPhoneNumber("");
            AccidentFormDetailsData.getInstance().setIsOtherDriverPhoneNumber("0");
            AccidentFormDetailsData.getInstance().setIsOtherVechLiscenceImg("0");
            return true;
        }
        return false;
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.form5_vehicle_involve_accident_yes_rb:
                AccidentFormDetailsData.getInstance().setIsInvolvesOtherInAccident("1");
                mNameEt.setEnabled(true);
                mPhoneNumberEt.setEnabled(true);
                // Both groups are toggled in one loop bounded by the phone group's child count, so
                // the licence group must have at least as many children. Disabling the
                // sub-questions on "no" keeps them from being answered for a party that is not
                // involved.
                for(int i=0;i<mPhoneNumberRadioGp.getChildCount(); i++){
                    mPhoneNumberRadioGp.getChildAt(i).setEnabled(true);
                    mLisencesNumberRg.getChildAt(i).setEnabled(true);
                }
                break;
            case R.id.form5_vehicle_involve_accident_no_rb:
                AccidentFormDetailsData.getInstance().setIsInvolvesOtherInAccident("0");
                mNameEt.setEnabled(false);
                mPhoneNumberEt.setEnabled(false);
                for(int i=0;i<mPhoneNumberRadioGp.getChildCount(); i++){
                    mPhoneNumberRadioGp.getChildAt(i).setEnabled(false);
                    mLisencesNumberRg.getChildAt(i).setEnabled(false);
                }
                break;
            case R.id.form5_vehicle_cyclist_mobile_yes_rb:
                AccidentFormDetailsData.getInstance().setIsOtherDriverPhoneNumber("1");
                // The phone field is hidden with GONE on "no", so it takes no space in the layout.
                mPhoneNumberEt.setVisibility(View.VISIBLE);
                mPhoneNumberEt.setEnabled(true);
                break;
            case R.id.form5_vehicle_cyclist_mobile_no_rb:
                AccidentFormDetailsData.getInstance().setIsOtherDriverPhoneNumber("0");
                mPhoneNumberEt.setVisibility(View.GONE);
                mPhoneNumberEt.setEnabled(false);
                break;

            case R.id.form5_vehicle_involve_parties_driver_liscence_yes_rb:
                AccidentFormDetailsData.getInstance().setIsOtherVechLiscenceImg("1");
                mView.findViewById(R.id.form5_image_attachment_pane).setVisibility(View.VISIBLE);
                break;
            case R.id.form5_vehicle_involve_parties_driver_liscence_no_rb:
                AccidentFormDetailsData.getInstance().setIsOtherVechLiscenceImg("0");
                // Only the singleton's attachment reference is cleared. The local tables and
                // previews are kept, and validateView publishes tobePost again when next is
                // pressed.
                AccidentFormDetailsData.getInstance().setTobePost3(null);
                mView.findViewById(R.id.form5_image_attachment_pane).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Example: with the limit 1 and one image already attached, size 1 >= 1, so an OK-only dialog
     * is shown instead of the picker.
     */
    private void openImageGallery() {
        if (tobePost.size() >= maxImageAttachmentForShare) {
            try {
                DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };
                new AlertDialogView().showAlertMessage("", "Please delete the current one image because you can't attach more than " + maxImageAttachmentForShare + " image!", new int[]{
                                DialogInterface.BUTTON_POSITIVE},
                        new String[]{"OK"}, new DialogInterface.OnClickListener[]{noHandler}, getActivity(), getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Starts the multi-pick activity by this custom action. The already attached original
            // paths, the camera paths and the limit are sent as extras. The chosen paths come back
            // in the RESULT_LOAD_IMAGE branch of onActivityResult.
            Intent pickIntent = new Intent("geowash.ACTION_MULTIPLE_PICK");
            ArrayList<String> selectedPaths = new ArrayList<String>(selectImageRecord.values());
            ArrayList<String> cameraPaths = new ArrayList<String>(cameraImage.values());
            pickIntent.putStringArrayListExtra("imagepath", selectedPaths);
            pickIntent.putExtra("MaxAttachment",maxImageAttachmentForShare);
            pickIntent.putStringArrayListExtra("cameraImage", cameraPaths);
            startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
        }
    }

    /**
     * Guards with the same attachment limit as openImageGallery. It then asks the camera app to
     * write a full-size image into a new timestamped file. The outer try catches failures while
     * creating that file or starting the camera.
     */
    private void openCameraForPictureMultipleAttachement() {
        try {
            if (tobePost.size() >= maxImageAttachmentForShare) {
                try {
                    DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    };
                    new AlertDialogView().showAlertMessage("", "Please delete the current one image because you can't attach more than." + maxImageAttachmentForShare + " image!", new int[]{
                                    DialogInterface.BUTTON_POSITIVE},
                            new String[]{"OK"}, new DialogInterface.OnClickListener[]{noHandler}, getActivity(), getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT set, the image is read back from the file on disk (through
                // mediaFile) rather than from the result intent.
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

    /**
     * Builds a new file name IMG_<yyyyMMdd_HHmmssSSS>.jpg, where the milliseconds keep captures in
     * the same second apart, and stores the File in the mediaFile field as well as returning it.
     * With external storage mounted, the folder named by R.string.path under the storage root is
     * created with mkdir, whose result is not checked, and the file goes inside it. Otherwise the
     * app cache directory is used. For a type other than 1 or 2, the directory itself is returned.
     */
    private File getOutputMediaFile(int type) {
        Date date = new Date();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(date.getTime());
        if (isExternalStorageWritable()) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            mediaFile = new File(path + "/" + getString(R.string.path));
            mediaFile.mkdir();
            if (type == MEDIA_TYPE_VIDEO) {
                mediaFile = new File(path + "/" + getString(R.string.path) + "/VID_" + timeStamp + ".mp4");
            } else if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(path + "/" + getString(R.string.path) + "/IMG_" + timeStamp + ".jpg");
            }
        } else {
            // In this branch a subfolder is created, but the file itself is placed directly in the
            // cache directory.
            mediaFile = new File(this.getActivity().getApplicationContext().getCacheDir(), "/" + getString(R.string.path));
            mediaFile.mkdir();
            if (type == MEDIA_TYPE_VIDEO) {
                mediaFile = new File(this.getActivity().getApplicationContext().getCacheDir(), "/VID_" + timeStamp + ".mp4");
            } else if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(this.getActivity().getApplicationContext().getCacheDir(), "/IMG_" + timeStamp + ".jpg");
            }
        }
        return mediaFile;
    }

    public static boolean isExternalStorageWritable() {
        // True only for MEDIA_MOUNTED. A read-only mount reports MEDIA_MOUNTED_READ_ONLY and so
        // gives false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
            return true;
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned data URI is first rewritten. Then each request code is handled in its own
        // if block, and every exception is caught and logged at the end.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Uri selectedImage;
            String imagePath;
            if (data != null) {
                selectedImage = data.getData();
                try {
                    if (LogFile.requestResponse)
                        LogFile.requestResponse("++   data uri :" + data.getData());

                    if (LogFile.requestResponse)
                        LogFile.requestResponse("++   data getDataString :" + data.getDataString());

                    // Takes the part of the path from "external/" up to "/ACTUAL" and sets it as
                    // the path under authority "media", keeping the scheme. Example: a path
                    // ".../external/images/media/42/ACTUAL/..." becomes "external/images/media/42"
                    // under "media". If either marker is missing, substring throws and the catch
                    // below restores the original URI.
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
                } catch (final Exception e) {
                    // Also reached when getData() was null: getPath throws, and the data is set
                    // back to null.
                    data.setData(selectedImage);
                }
            }
            // Single-image result. A path containing ".gif" anywhere is rejected. Otherwise the
            // file is compressed and, because maxImageAttachment is 1, replaces any existing image
            // entry.
            if (requestCode == PICTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK && null != data) {
                selectedImage = data.getData();
                imagePath = getRealPathFromUriImage(selectedImage, getActivity());
                if (imagePath != null && imagePath.lastIndexOf(".gif") != -1) {
                    AppUtils.showToast(getActivity(), "Gif not supported");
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

            // The picker returns its whole selection in "all_path", so every table is rebuilt from
            // scratch. Camera entries are saved to cameraImageTemp first and re-added after the
            // picked paths. A missing "all_path" array makes the loop throw, which the outer catch
            // logs.
            if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
                String[] allPaths = data.getStringArrayExtra("all_path");
                selectImageRecord.clear();
                tobePost.clear();
                imageLis.clear();
                cameraImageTemp =new Hashtable<String,String>();
                cameraImageTemp.putAll(cameraImage);

                cameraImage.clear();
                System.out.println("cameraImage====="+cameraImageTemp.size());
                for (int iTemp = 0; iTemp < allPaths.length; iTemp++) {
                    String pickedPath = allPaths[iTemp];
                    String imagePathReal = getRealPathFromUriImage(Uri.parse(pickedPath), getActivity());

                    System.out.println("imagePath===" + imagePathReal);

                    // A GIF stops the rebuild at this point. The tables then hold only the paths
                    // added before it, and camera entries are not restored.
                    if (imagePathReal != null && imagePathReal.lastIndexOf(".gif") != -1) {
                        AppUtils.showToast(getActivity(), "Gif not supported");
                        return;
                    }
                    System.out.println("Size====" + allPaths.length);
                    imagePath = imageUtil.compressImage(imagePathReal);
                    System.out.println("imagePath===" + imagePath);
                    tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                    imageLis.add(imagePath);
                    selectImageRecord.put(imagePath, imagePathReal);

                }
                // Camera photos are re-added from the snapshot. Each stored compressed path is
                // resolved and compressed again, and its new path is the key in all four tables.
                if(cameraImageTemp!=null && cameraImageTemp.size()>0) {
                    Enumeration<String> enumeration = cameraImageTemp.keys();
                    System.out.println("cameraImage====="+cameraImage.size());
                    while (enumeration.hasMoreElements()) {
                        String compressedPath = enumeration.nextElement();
                        System.out.println("cameraImage====="+compressedPath);
                        String imagePathReal = getRealPathFromUriImage(Uri.parse(compressedPath), getActivity());
                        imagePath = imageUtil.compressImage(imagePathReal);
                        tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                        imageLis.add(imagePath);
                        cameraImage.put(imagePath, imagePathReal);
                        selectImageRecord.put(imagePath, imagePathReal);
                    }
                }
                if (LogFile.requestResponse)
                    LogFile.requestResponse("++   image attached :" + tobePost.toString());
                // Redraws the previews from the rebuilt imageLis and publishes tobePost to the
                // singleton.
                addImageInScrollView();
                AccidentFormDetailsData.getInstance().setTobePost3(tobePost);
            }
            // Camera result for the attachment flow. The image was written to mediaFile, which may
            // have been restored from the saved state in onCreateView.
            if (requestCode == TAKE_PHOTO_CODE_ATTACHEMENT && resultCode == Activity.RESULT_OK) {
                String imagePathReal = mediaFile.getAbsolutePath();
                imagePath = imageUtil.compressImage(imagePathReal);
                tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                if (LogFile.requestResponse)
                    LogFile.requestResponse("++   image attached :" + tobePost.toString());

                // tobePost is keyed by the same path, so on a duplicate the put above only
                // replaces the existing entry. The early return then keeps imageLis and the
                // previews from getting a second copy.
                for (String path : imageLis) {
                    if (path.equalsIgnoreCase(imagePath)) {
                        AppUtils.showToast(getActivity(), "Sorry you have already attached same image!");
                        return;
                    }
                }
                cameraImage.put(imagePath,imagePathReal);
                imageLis.add(imagePath);
                selectImageRecord.put(imagePath,imagePathReal);
                addImageInScrollView();
                AccidentFormDetailsData.getInstance().setTobePost3(tobePost);
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                    }
                };
                handler.postDelayed(r, 100);
            }
            // Replace-style camera result: it swaps the image in tobePost and publishes it, but
            // does not touch imageLis or redraw the previews.
            if (requestCode == TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
                imagePath = mediaFile.getAbsolutePath();
                imagePath = imageUtil.compressImage(imagePath);
                if (maxImageAttachment == 1) {
                    deletContentFromTable("image");
                }
                tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                if (LogFile.requestResponse)
                    LogFile.requestResponse("++   image attached :" + tobePost.toString());
                AccidentFormDetailsData.getInstance().setTobePost3(tobePost);
            }
        } catch (Exception e) {
            if (LogFile.requestResponse)
                LogFile.requestResponse("++   Something went wrong :" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Remove all attachments of the given type
     */
    void deletContentFromTable(String type) {
        // Removing entries while walking keys() does not throw ConcurrentModificationException,
        // because Hashtable enumerations are not fail-fast.
        Enumeration<String> enumeration = tobePost.keys();
        while (enumeration.hasMoreElements()) {
            String compressedPath = enumeration.nextElement();
            MediaPostHolder mediaPostHolder = tobePost.get(compressedPath);
            if (mediaPostHolder.getType().equalsIgnoreCase(type)) {
                tobePost.remove(compressedPath);
            }
        }
    }
    /**
     * Resolves a URI to a file path by querying the content resolver for the DATA column of the
     * first row. When the query gives no cursor, the URI's own path is returned. An empty cursor,
     * a missing column or any exception gives null. The cursor is closed in every case.
     */
    public static String getRealPathFromUriImage(Uri uri, Context mContext) {
        String result = null;
        try {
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
        } finally {
            if (cursor != null)
                cursor.close();
        }
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Add the selected image in scroll view dynamically
     */
    public void addImageInScrollView() {
        zzir.runOnUiThread(new Runnable() {
            public void run() {
                // update the UI
                try {
                    // The container is looked up through mView each time. The scroll view's
                    // removeAllViews below detaches it, and it is added back at the end of the
                    // run.
                    selected_photos_container = (LinearLayout) mView.findViewById(R.id.form5_selected_photos_container);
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
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    for (String path : imageLis) {
                        View layoutView = inflater.inflate(R.layout.media_layout, null);
                        final ImageView imageView = (ImageView) layoutView.findViewById(R.id.media_image);
                        final ImageView remove_image_picture = (ImageView) layoutView.findViewById(R.id.remove_image_picture);
                        remove_image_picture.setTag(path);
                        imageView.setImageURI(Uri.parse(path));
                        imageView.setTag(path);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
                        // Every preview is 450 pixels tall and 200 wide whatever the attachment
                        // count, cropped to fill with CENTER_CROP.
                        imageParams.height = 450;
                        if (tobePost.size() > 1) {
                            imageParams.width = 200;
                        } else {
                            imageParams.width = 200;
                        }
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(imageParams);
                        selected_photos_container.addView(layoutView, params);

                        remove_image_picture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The tag set above is the compressed path, which is
                                            // the key used by every table.
                                            deletContentFromImageTable((String) remove_image_picture.getTag());
                                            Log.e("Tagdelete", remove_image_picture.getTag() + "");
                                        }
                                    };
                                    DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    };
                                    new AlertDialogView().showAlertMessage("", "Do you want to delete this image?", new int[]{
                                                    DialogInterface.BUTTON_POSITIVE,
                                                    DialogInterface.BUTTON_NEGATIVE},
                                            new String[]{"Yes", "No"}, new DialogInterface.OnClickListener[]{yesHandler, noHandler}, getActivity(), getActivity());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    mHorizontalScrollView.addView(selected_photos_container);
                    // Example: with the limit 1 and one image attached, 1 == 1, so the limit toast
                    // appears after each redraw.
                    if (tobePost != null && tobePost.size() == maxImageAttachmentForShare) {
                        AppUtils.showToast(getActivity(), "You have reached max attachement " + maxImageAttachmentForShare + " images!");
                    }
                    if (tobePost != null) {
                        tobePost.size();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }
    /**
     * Remove the attachment with the given path and refresh the preview
     */
    void deletContentFromImageTable(String url) {
        Enumeration<String> enumeration = tobePost.keys();
        while (enumeration.hasMoreElements()) {
            String compressedPath = enumeration.nextElement();
            if (compressedPath.equalsIgnoreCase(url)) {
                tobePost.remove(compressedPath);
                imageLis.remove(compressedPath);
                cameraImage.remove(compressedPath);
                selectImageRecord.remove(compressedPath);
                addImageInScrollView();
            }
        }
    }
    /**
     * True only when CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are all granted. The
     * camera and gallery actions need all three.
     */
    private boolean checkPermission() {
        if ((ActivityCompat.checkSelfPermission(getActivity(), CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        // Asks for all three permissions together under PERMISSION_REQUEST_CODE (100). The result
        // handler below reads their answers in this order.
        ActivityCompat.requestPermissions(getActivity(), new String[]{CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {

                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean writeAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (cameraAccepted && readAccepted && writeAccepted) {
                        Toast.makeText(getActivity(), "Permission Granted, Now you can access storage and camera.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Permission Denied, You cannot access storage and camera.", Toast.LENGTH_SHORT).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(CAMERA)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    // Asks again through the fragment's own
                                                    // requestPermissions with the same three permissions
                                                    // and code.
                                                    requestPermissions(new String[]{CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        }
                                );
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The OK button runs the given listener. Cancel has no listener and only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
