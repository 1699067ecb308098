/*
 * Runs the third page of the accident form: a bike damage photo section, an injury photo section
 * and a weather choice loaded from a server. Each photo section keeps its own set of collections
 * keyed by compressed image path. Camera or multi-picker results fill them in onActivityResult, a
 * removable thumbnail strip draws them, and they are pushed into the AccidentFormDetailsData
 * singleton. The radio groups write yes/no flags into the same singleton and show or hide each
 * photo panel. Weather names travel from hitWeatherAPI through onResponseGet into the spinner, and
 * the next button loads form 4 only after validateView passes.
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
import android.support.v4.app.Fragment;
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
import com.google.android.gms.internal.zzir;
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.MainActivity;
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
 * Implements every listener and network callback itself, so all the handlers below share the same
 * fields directly rather than through helper objects.
 */
public class AccidentForm3 extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, RequestResponseGet, RequestResponse, AdapterView.OnItemSelectedListener {

    /**
     * Root of the inflated page; the radio handler and both strip rebuilds look views up through
     * it, so they depend on onCreateView having run.
     */
    private View mView;
    private ImageUtil imageUtil;
    private LinearLayout selected_photos_container,selected_photos_container1;
    private HorizontalScrollView mHorizontalScrollView,mInjuryHorizontalScrollView;
    private ImageView mCameraImg, mGalleryImg, mInjuryCameraImg, mInjuryGalleryImg;
    private HashMap<String, String> weatherType;
    private ServiceTypeSpinnerAdapter mServiceTypeAdapter;
    private Spinner mServiceTypeSpinner;
    /**
     * Cap on bike photos from camera and picker together. The open methods refuse at this size, it
     * is passed to the picker, and the strip toasts when tobePost reaches it; with 4 attached, a
     * fifth attempt shows the alert instead of opening anything.
     */
    private byte maxImageAttachmentForShare = 4;
    /**
     * Read only by the single-photo branches: at 1, each new result first drops every image entry
     * from tobePost, so that map ends up holding one photo.
     */
    private byte maxImageAttachment = 1;
    /**
     * Injury counterpart of maxImageAttachmentForShare, compared with the size of tobePost1.
     */
    private byte maxImageAttachmentForShare1 = 4;
    private byte maxImageAttachment1 = 1;
    /**
     * Request codes for startActivityForResult; each value is distinct so onActivityResult can
     * route a result to one branch. RESULT_LOAD_IMAGE and TAKE_PHOTO_CODE_ATTACHEMENT serve the
     * bike section, RESULT_LOAD_IMAGE1 and TAKE_PHOTO_CODE_ATTACHEMENT1 the injury section.
     */
    private int PICTURE_REQUEST_CODE = 1004;
    private int TAKE_PHOTO_CODE = 1005;
    private int RESULT_LOAD_IMAGE = 1006;
    private static  final int RESULT_LOAD_IMAGE1 = 1008;
    /**
     * Sent with the three-permission request and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    private int TAKE_PHOTO_CODE_ATTACHEMENT = 1007;
    private int TAKE_PHOTO_CODE_ATTACHEMENT1 = 1009;
    /**
     * Bike photos to upload, keyed by compressed path, each value wrapping the same path with type
     * image. This is the map handed to the singleton, and its size drives the limit checks and the
     * limit toast.
     */
    private Hashtable<String, MediaPostHolder> tobePost = new Hashtable<String, MediaPostHolder>();
    /**
     * Injury photos to upload, with the same key and value shape as tobePost.
     */
    private Hashtable<String, MediaPostHolder> tobePost1 = new Hashtable<String, MediaPostHolder>();
    /**
     * Maps compressed path to original path for camera shots only, so a later picker result can
     * add them back after the selection is cleared.
     */
    private Hashtable<String, String> cameraImage = new Hashtable<String, String>();
    /**
     * Maps compressed path to original path for every attached bike photo, picked or taken; its
     * values are what the picker receives as the current selection.
     */
    private Hashtable<String, String> selectImageRecord = new Hashtable<String, String>();
    private Hashtable<String, String> cameraImage1 = new Hashtable<String, String>();
    private Hashtable<String, String> selectImageRecord1 = new Hashtable<String, String>();
    /**
     * Compressed paths in the order the strip draws them, iterated from the oldest entry. The
     * camera branch searches it for duplicates, and deletion removes entries from it by value.
     */
    private Stack<String> imageLis = new Stack<String>();
    private Stack<String> imageLis1 = new Stack<String>();
    /**
     * Snapshot of cameraImage taken during a picker result, because cameraImage itself is cleared
     * and then refilled while the snapshot is walked.
     */
    private Hashtable<String, String> cameraImageTemp;
    private Hashtable<String, String> cameraImageTemp1;
    /**
     * The only link from a camera result back to its file. It always holds the file from the most
     * recent getOutputMediaFile call, and the camera branches read it, not fileUri or fileUri1.
     * It is kept in the saved state, as the page may be recreated while the camera is open.
     */
    private File mediaFile;
    private Uri fileUri;
    private Uri fileUri1;
    private String TAG = AccidentForm3.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.accident_form3, container, false);
        mView.findViewById(R.id.form3_next_bt).setOnClickListener(this);
        ((RadioGroup) mView.findViewById(R.id.form3_bike_photo_rg)).setOnCheckedChangeListener(this);
        ((RadioGroup) mView.findViewById(R.id.form3_injury_photo_rg)).setOnCheckedChangeListener(this);
        // The weather spinner reports each pick to onItemSelected, the only place on this page
        // that writes the weather value.
        mServiceTypeSpinner = (Spinner) mView.findViewById(R.id.form3_select_weather_spinner);
        mServiceTypeSpinner.setOnItemSelectedListener(this);
        mCameraImg = (ImageView) mView.findViewById(R.id.form3_bike_damage_camera_capture_img);
        mGalleryImg = (ImageView) mView.findViewById(R.id.form3_bike_damage_gallery_upload_img);
        mHorizontalScrollView= (HorizontalScrollView) mView.findViewById(R.id.form3_bike_damage_hori_scroll_view);
        mInjuryCameraImg = (ImageView) mView.findViewById(R.id.form3_injury_camera_capture_img);
        mInjuryGalleryImg = (ImageView) mView.findViewById(R.id.form3_injury_gallery_upload_img);
        mInjuryHorizontalScrollView = (HorizontalScrollView) mView.findViewById(R.id.form3_injury_hori_scroll_view);
        mCameraImg.setOnClickListener(this);
        mGalleryImg.setOnClickListener(this);
        mInjuryCameraImg.setOnClickListener(this);
        mInjuryGalleryImg.setOnClickListener(this);
        // ImageUtil makes the compressed copies whose paths become the keys of every photo
        // collection.
        imageUtil = new ImageUtil(getActivity());
        // Restores the pending camera file, so a camera result that arrives after the page is
        // recreated can still find the photo.
        if (savedInstanceState != null)
            mediaFile = (File) savedInstanceState.getSerializable("mediaFile");
        // The request starts on every view creation, and the spinner has no adapter until its
        // reply arrives.
        hitWeatherAPI();                        //Get Weather Api call
        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // java.io.File is Serializable, so the pending camera file goes into the bundle as is.
        outState.putSerializable("mediaFile", mediaFile);
    }

    @Override
    public void onClick(View v) {
        // Each media button checks all three permissions first. When any is missing it only asks
        // for them, and the user must tap again after granting, because onRequestPermissionsResult
        // does not resume the action.
        switch (v.getId()) {
            case R.id.form3_bike_damage_camera_capture_img:
                if (!checkPermission()){requestPermission();}else openCameraForPictureMultipleAttachement();
                break;
            case R.id.form3_bike_damage_gallery_upload_img:
                if (!checkPermission()){requestPermission();}else openImageGallery();
                break;
            case R.id.form3_injury_camera_capture_img:
                if (!checkPermission()){requestPermission();}else openCameraForPictureMultipleAttachement1();
                break;
            case R.id.form3_injury_gallery_upload_img:
                if (!checkPermission()){requestPermission();}else openImageGallery1();
                break;
            case R.id.form3_next_bt:        //Form 3 Next bt Click comes here to validate Form 3 View
                // The cast assumes the host activity is MainActivity.
                if (validateView()) ((MainActivity) getActivity()).loadAccdientForm(4);         //Load next Form 4
                break;
        }
    }
    /**
     * Checks run in order, and the first failure shows its toast and stops, so one tap reports one
     * problem. The local maps are pushed into the singleton first, so the size checks see the
     * current photos even after a No answer set the singleton's copy to null. A flag of "1" with
     * an empty map fails, a flag of "0" skips that photo check, and only the literal Please Select
     * weather is rejected.
     */
    private boolean validateView() {
        boolean isVaild = false;
        AccidentFormDetailsData.getInstance().setTobePost(tobePost);
        AccidentFormDetailsData.getInstance().setTobePost1(tobePost1);
        // An empty flag fails here; a null flag skips this check.
        if (AccidentFormDetailsData.getInstance().getIsPhotoOfBikeDamage() != null && AccidentFormDetailsData.getInstance().getIsPhotoOfBikeDamage().length() <= 0) Toast.makeText(getActivity(), "Please select take photo of your damage bike radio button yes/no.", Toast.LENGTH_SHORT).show();
        else if (AccidentFormDetailsData.getInstance().getIsPhotoOfInjuries() != null && AccidentFormDetailsData.getInstance().getIsPhotoOfInjuries().length() <= 0) Toast.makeText(getActivity(), "Please select take photo of your injuries radio button yes/no.", Toast.LENGTH_SHORT).show();
        else if (AccidentFormDetailsData.getInstance().getIsPhotoOfBikeDamage().equalsIgnoreCase("1") && AccidentFormDetailsData.getInstance().getTobePost().size() <= 0) Toast.makeText(getActivity(), "Please attach photo of your damage bike.", Toast.LENGTH_SHORT).show();
        else if (AccidentFormDetailsData.getInstance().getIsPhotoOfInjuries().equalsIgnoreCase("1") && AccidentFormDetailsData.getInstance().getTobePost1().size() <= 0) Toast.makeText(getActivity(), "Please attach  photo of your injuries.", Toast.LENGTH_SHORT).show();
        else if (AccidentFormDetailsData.getInstance().getWeather() != null && AccidentFormDetailsData.getInstance().getWeather().equalsIgnoreCase("Please Select")) Toast.makeText(getActivity(), "Please select weather.", Toast.LENGTH_SHORT).show();
        else isVaild = true;

        return isVaild;
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One handler serves both radio groups because the four button ids are distinct. No writes
        // "0", sets the singleton's map to null and hides the panel, but it leaves the local map
        // and the strip as they are; Yes writes "1" and shows the panel again with whatever was
        // attached.
        switch (checkedId) {
            case R.id.form3_bike_photo_no_rb:
                AccidentFormDetailsData.getInstance().setIsPhotoOfBikeDamage("0");
                AccidentFormDetailsData.getInstance().setTobePost(null);
                (mView.findViewById(R.id.image_attachment_panel)).setVisibility(View.GONE);
                break;
            case R.id.form3_bike_photo_yes_rb:
                AccidentFormDetailsData.getInstance().setIsPhotoOfBikeDamage("1");
                (mView.findViewById(R.id.image_attachment_panel)).setVisibility(View.VISIBLE);
                break;
            case R.id.form3_injury_photo_no_rb:
                AccidentFormDetailsData.getInstance().setIsPhotoOfInjuries("0");
                AccidentFormDetailsData.getInstance().setTobePost1(null);
                (mView.findViewById(R.id.image_attachment_panel_injuries)).setVisibility(View.GONE);
                break;
            case R.id.form3_injury_photo_yes_rb:
                AccidentFormDetailsData.getInstance().setIsPhotoOfInjuries("1");
                (mView.findViewById(R.id.image_attachment_panel_injuries)).setVisibility(View.VISIBLE);
                break;
        }
    }

    /*************************************************************************
     * Show Popup for open Image Gallery
     ************************************************************************/

    private void openImageGallery() {
        // At the limit the picker is not opened, and an alert asks the user to remove a photo
        // first; its OK handler only dismisses.
        if (tobePost.size() >= maxImageAttachmentForShare) {
            try {
                DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                };
                (new AlertDialogView()).showAlertMessage("", "Please delete the current one image because you can't attach more than " + maxImageAttachmentForShare + " image!", new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{noHandler}, getActivity(), getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // The picker receives the originals of the whole current selection, the camera
            // originals on their own, and the limit. The selection includes camera shots because
            // the camera branch also records them in selectImageRecord. The result replaces the
            // selection wholesale in onActivityResult.
            Intent pickIntent = new Intent("geowash.ACTION_MULTIPLE_PICK");
            ArrayList<String> selectedPaths = new ArrayList<>(selectImageRecord.values());
            ArrayList<String> cameraPaths = new ArrayList<>(cameraImage.values());
            pickIntent.putStringArrayListExtra("imagepath", selectedPaths);
            pickIntent.putExtra("MaxAttachment", maxImageAttachmentForShare);
            pickIntent.putStringArrayListExtra("cameraImage", cameraPaths);
            startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
        }
    }
    /**
     * Injury copy of openImageGallery, using the injury maps, the injury limit and
     * RESULT_LOAD_IMAGE1.
     */
    private void openImageGallery1() {
        if (tobePost1.size() >= maxImageAttachmentForShare1) {
            try {
                DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                };
                (new AlertDialogView()).showAlertMessage("", "Please delete the current one image because you can't attach more than " + maxImageAttachmentForShare1 + " image!", new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{noHandler}, getActivity(), getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Intent pickIntent = new Intent("geowash.ACTION_MULTIPLE_PICK");
            ArrayList<String> selectedPaths = new ArrayList<>(selectImageRecord1.values());
            ArrayList<String> cameraPaths = new ArrayList<>(cameraImage1.values());
            pickIntent.putStringArrayListExtra("imagepath", selectedPaths);
            pickIntent.putExtra("MaxAttachment", maxImageAttachmentForShare1);
            pickIntent.putStringArrayListExtra("cameraImage", cameraPaths);
            startActivityForResult(pickIntent, RESULT_LOAD_IMAGE1);
        }
    }

    //Camera picture

    private void openCameraForPictureMultipleAttachement() {
        try {
            // The limit counts tobePost, which holds picked and camera photos alike, so with three
            // picked photos attached only one more shot is allowed.
            if (tobePost.size() >= maxImageAttachmentForShare) {
                try {
                    DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    };
                    (new AlertDialogView()).showAlertMessage("", "Please delete the current one image because you can't attach more than." + maxImageAttachmentForShare + " image!", new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{noHandler}, getActivity(), getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // create a file to save the image
                fileUri = getOutputMediaFileUri(2);
                // getOutputMediaFileUri also stores the new file in mediaFile, which the result
                // branch reads. EXTRA_OUTPUT asks the camera app to write the full photo into that
                // file instead of returning it in the result data.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(cameraIntent, TAKE_PHOTO_CODE_ATTACHEMENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Injury copy of the camera method: it makes the file the same way, checks the limit against
     * tobePost1 and uses TAKE_PHOTO_CODE_ATTACHEMENT1.
     */
    private void openCameraForPictureMultipleAttachement1() {
        try {
            if (tobePost1.size() >= maxImageAttachmentForShare1) {
                try {
                    DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    };
                    (new AlertDialogView()).showAlertMessage("", "Please delete the current one image because you can't attach more than." + maxImageAttachmentForShare1 + " image!", new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{noHandler}, getActivity(), getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // create a file to save the image
                fileUri1 = getOutputMediaFileUri(2);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri1);
                startActivityForResult(cameraIntent, TAKE_PHOTO_CODE_ATTACHEMENT1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Wraps the new file in a file-scheme URI; calling it leaves that file in mediaFile as a side
     * effect.
     */
    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }
    // type 1 creates a video file, type 2 an image file
    private File getOutputMediaFile(int type) {
        // The name carries a timestamp down to milliseconds, so two shots taken in different
        // milliseconds get different files.
        Date date = new Date();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(date.getTime());
        // With mounted external storage, the folder named by R.string.path is made under the
        // storage root and the file goes inside it. mkdir makes one level only, and its result is
        // not checked, so an existing folder changes nothing.
        if (isExternalStorageWritable()) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            mediaFile = new File(path + "/" + getString(R.string.path));
            mediaFile.mkdir();
            if (type == 1) {
                mediaFile = new File(path + "/" + getString(R.string.path) + "/VID_" + timeStamp + ".mp4");
            } else if (type == 2) {
                mediaFile = new File(path + "/" + getString(R.string.path) + "/IMG_" + timeStamp + ".jpg");
            }
        } else {
            // Otherwise the folder is made under the app cache, but the file itself is placed
            // directly in the cache directory beside that folder.
            mediaFile = new File(getActivity().getApplicationContext().getCacheDir(), "/" + getString(R.string.path));
            mediaFile.mkdir();
            if (type == 1) {
                mediaFile = new File(getActivity().getApplicationContext().getCacheDir(), "/VID_" + timeStamp + ".mp4");
            } else if (type == 2) {
                mediaFile = new File(getActivity().getApplicationContext().getCacheDir(), "/IMG_" + timeStamp + ".jpg");
            }
        }
        // Any type other than 1 or 2 leaves mediaFile, and so the return value, pointing at the
        // folder rather than a file.
        return mediaFile;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts as writable; a read-only mount and every other state return
        // false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    /******************************************************************************
     * After Select Image from gallery or take from camera comes here
     *****************************************************************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Uri selectedImage;
            String imagePath;

            if (data != null) {
                selectedImage = data.getData();
                try {
                    if (LogFile.requestResponse) {
                        LogFile.requestResponse("++   data uri :" + data.getData());
                        LogFile.requestResponse("++   data getDataString :" + data.getDataString());
                    }

                    String concreatePath = selectedImage.getPath();
                    int startIndex = concreatePath.indexOf("external/");
                    int endIndex = concreatePath.indexOf("/ACTUAL");
                    String embeddedPath = concreatePath.substring(startIndex, endIndex);
                    if (LogFile.requestResponse)
                        LogFile.requestResponse("++   data new embeddedPath :" + embeddedPath);
                    Uri.Builder builder = selectedImage.buildUpon();
                    builder.path(embeddedPath);
                    builder.authority("media");
                    selectedImage = builder.build();
                    data.setData(selectedImage);

                    if (LogFile.requestResponse)
                        LogFile.requestResponse("++   data new uri :" + selectedImage.toString());
                } catch (Exception e1) {
                    data.setData(selectedImage);
                }
            }
            // Single-photo gallery path. Any path containing .gif anywhere is refused with a
            // toast. With maxImageAttachment at 1, earlier image entries are dropped first, so the
            // new photo replaces them in tobePost, while imageLis and the strip are left
            // untouched.
            if (requestCode == PICTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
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
            } else if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
                // Picker result: all_path lists every chosen item, so the whole bike selection is
                // rebuilt from scratch. The three collections are cleared, and the camera shots
                // are copied into cameraImageTemp before cameraImage is cleared, because the loop
                // further down refills cameraImage while walking the copy.
                String[] allPaths = data.getStringArrayExtra("all_path");
                selectImageRecord.clear();
                tobePost.clear();
                imageLis.clear();
                cameraImageTemp = new Hashtable<String, String>();
                cameraImageTemp.putAll(cameraImage);
                cameraImage.clear();
                System.out.println("cameraImage=====" + cameraImageTemp.size());


                for (String pickedPath : allPaths) {
                    // Each picked string is parsed as a URI and resolved to a file path before
                    // compression. The compressed path becomes both the tobePost key and the strip
                    // order entry, and the original is kept in selectImageRecord.
                    imagePath = getRealPathFromUriImage(Uri.parse(pickedPath), getActivity());
                    System.out.println("imagePath===" + imagePath);
                    // A gif is left out with a toast. The rest of the selection and the camera
                    // shots are still attached, and the strip is redrawn below.
                    if (imagePath != null && imagePath.lastIndexOf(".gif") != -1) {


                        AppUtils.showToast(getActivity(), "Gif not supported");
                        continue;
                    }
                    System.out.println("Size====" + allPaths.length);
                    String imagePathTemp = imageUtil.compressImage(imagePath);
                    System.out.println("imagePath===" + imagePathTemp);
                    tobePost.put(imagePathTemp, new MediaPostHolder(imagePathTemp, "image"));
                    imageLis.add(imagePathTemp);
                    selectImageRecord.put(imagePathTemp, imagePath);

                }

                // Camera shots are resolved again from their stored originals and compressed again.
                // compressImage names its output after the original, so each keeps its key.
                if (cameraImageTemp != null && cameraImageTemp.size() > 0) {
                    Enumeration<String> e = cameraImageTemp.keys();
                    System.out.println("cameraImage=====" + cameraImage.size());
                    while (e.hasMoreElements()) {
                        String compressedPath = e.nextElement();
                        System.out.println("cameraImage=====" + compressedPath);
                        imagePath = getRealPathFromUriImage(Uri.parse(cameraImageTemp.get(compressedPath)), getActivity());
                        String imagePathTemp = imageUtil.compressImage(imagePath);
                        tobePost.put(imagePathTemp, new MediaPostHolder(imagePathTemp, "image"));
                        imageLis.add(imagePathTemp);
                        // The shot is recorded in both cameraImage and selectImageRecord again, so
                        // it stays marked as a camera photo for the next picker result.
                        cameraImage.put(imagePathTemp, imagePath);
                        selectImageRecord.put(imagePathTemp, imagePath);


                    }

                }
                if (LogFile.requestResponse)
                    LogFile.requestResponse("++   image attached :" + tobePost.toString());

                // Picked photos come first in the new strip order, and camera shots follow in the
                // table's enumeration order; the singleton then gets the rebuilt map.
                addImageInScrollView();
                AccidentFormDetailsData.getInstance().setTobePost(tobePost);
            } else if (requestCode == TAKE_PHOTO_CODE_ATTACHEMENT && resultCode == Activity.RESULT_OK) {
                // Bike camera result: the photo is read from mediaFile, the file made when the
                // camera was opened, because the full image was written there. The compressed copy
                // is put into tobePost before the duplicate check, which compares it
                // case-insensitively against every path already in imageLis.
                imagePath = mediaFile.getAbsolutePath();
                String imagePathTemp = imageUtil.compressImage(imagePath);
                tobePost.put(imagePathTemp, new MediaPostHolder(imagePathTemp, "image"));
                if (LogFile.requestResponse)
                    LogFile.requestResponse("++   image attached :" + tobePost.toString());

                int duplicate = 0;
                for (String attachedPath : imageLis) {
                    if (attachedPath.equalsIgnoreCase(imagePathTemp)) {
                        duplicate = 1;
                    }

                }
                // Only a new path is recorded as a camera shot, appended to the strip order and
                // drawn. On a duplicate, the strip and the other collections stay as they were.
                if (duplicate == 1) {
                    AppUtils.showToast(getActivity(), "Sorry you have already attached same image!");
                } else {
                    cameraImage.put(imagePathTemp, imagePath);
                    imageLis.add(imagePathTemp);
                    selectImageRecord.put(imagePathTemp, imagePath);
                    addImageInScrollView();
                    AccidentFormDetailsData.getInstance().setTobePost(tobePost);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 100L);
                }

            } else if (requestCode == TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
                // Single-photo camera path. Like the single gallery path, it keeps just one image
                // entry when maxImageAttachment is 1, and it updates the singleton but not the
                // strip.
                imagePath = mediaFile.getAbsolutePath();
                imagePath = imageUtil.compressImage(imagePath);
                if (maxImageAttachment == 1) {
                    deletContentFromTable("image");
                }
                tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                if (LogFile.requestResponse)
                    LogFile.requestResponse("++   image attached :" + tobePost.toString());
                AccidentFormDetailsData.getInstance().setTobePost(tobePost);
            }
            else  if (requestCode == RESULT_LOAD_IMAGE1 && resultCode == Activity.RESULT_OK && data != null) {
                // This is the injury counterpart of the gallery rebuild above, with the same
                // clearing order and the same gif handling.
                String[] allPaths = data.getStringArrayExtra("all_path");
                selectImageRecord1.clear();
                tobePost1.clear();
                imageLis1.clear();
                cameraImageTemp1 = new Hashtable<String, String>();
                cameraImageTemp1.putAll(cameraImage1);
                cameraImage1.clear();
                System.out.println("cameraImage=====" + cameraImageTemp1.size());


                for (String pickedPath : allPaths) {
                    imagePath = getRealPathFromUriImage(Uri.parse(pickedPath), getActivity());
                    System.out.println("imagePath===" + imagePath);
                    if (imagePath != null && imagePath.lastIndexOf(".gif") != -1) {


                        AppUtils.showToast(getActivity(), "Gif not supported");
                        continue;
                    }
                    System.out.println("Size====" + allPaths.length);
                    String imagePathTemp = imageUtil.compressImage(imagePath);
                    System.out.println("imagePath===" + imagePathTemp);
                    tobePost1.put(imagePathTemp, new MediaPostHolder(imagePathTemp, "image"));
                    imageLis1.add(imagePathTemp);
                    selectImageRecord1.put(imagePathTemp, imagePath);

                }

                if (cameraImageTemp1 != null && cameraImageTemp1.size() > 0) {
                    Enumeration<String> e = cameraImageTemp1.keys();
                    System.out.println("cameraImage=====" + cameraImage1.size());
                    while (e.hasMoreElements()) {
                        String compressedPath = e.nextElement();
                        System.out.println("cameraImage=====" + compressedPath);
                        imagePath = getRealPathFromUriImage(Uri.parse(cameraImageTemp1.get(compressedPath)), getActivity());
                        String imagePathTemp = imageUtil.compressImage(imagePath);
                        tobePost1.put(imagePathTemp, new MediaPostHolder(imagePathTemp, "image"));
                        imageLis1.add(imagePathTemp);
                        cameraImage1.put(imagePathTemp, imagePath);
                        selectImageRecord1.put(imagePathTemp, imagePath);


                    }

                }
                if (LogFile.requestResponse)
                    LogFile.requestResponse("++   image attached :" + tobePost1.toString());

                addImageInScrollView1();
                AccidentFormDetailsData.getInstance().setTobePost1(tobePost1);
            }
            else if (requestCode == TAKE_PHOTO_CODE_ATTACHEMENT1 && resultCode == Activity.RESULT_OK) {
                // Injury camera result, read from mediaFile as in the bike branch; duplicates are
                // looked for in imageLis1, and new shots go into the injury collections and strip.
                imagePath = mediaFile.getAbsolutePath();
                String imagePathTemp = imageUtil.compressImage(imagePath);
                tobePost1.put(imagePathTemp, new MediaPostHolder(imagePathTemp, "image"));
                if (LogFile.requestResponse)
                    LogFile.requestResponse("++   image attached :" + tobePost1.toString());

                int duplicate = 0;
                for (String attachedPath : imageLis1) {
                    if (attachedPath.equalsIgnoreCase(imagePathTemp)) {
                        duplicate = 1;
                    }

                }
                if (duplicate == 1) {
                    AppUtils.showToast(getActivity(), "Sorry you have already attached same image!");
                } else {
                    cameraImage1.put(imagePathTemp, imagePath);
                    imageLis1.add(imagePathTemp);
                    selectImageRecord1.put(imagePathTemp, imagePath);
                    addImageInScrollView1();
                    AccidentFormDetailsData.getInstance().setTobePost1(tobePost1);
                }

            }
        } catch (Exception e) {
            // An exception from any branch ends up here, so a failed lookup or compression leaves
            // the collections as they were at that point and skips the strip redraw.
            if (LogFile.requestResponse)
                LogFile.requestResponse("++   Something went wrong :" + e.getMessage());
            e.printStackTrace();
        }

    }
    /**
     * Removes every tobePost entry whose holder type matches, ignoring case. Only tobePost
     * changes; imageLis and the record maps keep their entries.
     */
    void deletContentFromTable(String type) {
        Enumeration<String> e = tobePost.keys();
        while (e.hasMoreElements()) {
            String compressedPath = e.nextElement();
            MediaPostHolder mediaPostHolder = tobePost.get(compressedPath);
            if (mediaPostHolder.getType().equalsIgnoreCase(type)) {
                tobePost.remove(compressedPath);
            }
        }

    }
    /**
     * Same type filter, applied to tobePost1.
     */
    void deletContentFromTable1(String type) {
        Enumeration<String> e = tobePost1.keys();
        while (e.hasMoreElements()) {
            String compressedPath = e.nextElement();
            MediaPostHolder mediaPostHolder = tobePost1.get(compressedPath);
            if (mediaPostHolder.getType().equalsIgnoreCase(type)) {
                tobePost1.remove(compressedPath);
            }
        }

    }




    /**
     * Asks the content resolver for the row behind the URI and returns the DATA column of its
     * first row. When there is no cursor, the URI's own path is returned. An empty cursor or any
     * exception gives null, and the finally block closes the cursor on every path.
     */
    public static String getRealPathFromUriImage(Uri uri, Context mContext) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return uri.getPath();
            } else if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return cursor.getString(column_index);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /***************************************************************
     * Add selected image in Scroll View
     **************************************************************/
    public void addImageInScrollView() {
        // The whole rebuild runs in a Runnable handed to zzir.runOnUiThread, and any exception
        // inside it is only printed.
        zzir.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    selected_photos_container = (LinearLayout) mView.findViewById(R.id.selected_photos_container);
                    mHorizontalScrollView.setVisibility(View.VISIBLE);

                    if (mHorizontalScrollView != null && selected_photos_container != null) {
                        try {
                            // The container must be removed from the scroll view so it can be
                            // added back at the end, because a view that still has a parent cannot
                            // be added again.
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
                    // Inflates one media_layout for each entry in imageLis, oldest first. The
                    // image and its remove button are both tagged with the compressed path, which
                    // is the key the delete handler needs.
                    for (String path : imageLis) {
                        View layoutView = inflater.inflate(R.layout.media_layout, null);
                        final ImageView imageView = (ImageView) layoutView.findViewById(R.id.media_image);
                        final ImageView remove_image_picture = (ImageView) layoutView.findViewById(R.id.remove_image_picture);
                        remove_image_picture.setTag(path);
                        // Thumbnails load from the compressed file path, parsed as a URI.
                        imageView.setImageURI(Uri.parse(path));
                        imageView.setTag(path);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
                        // Sizes are raw pixels set on the layout params that media_layout
                        // supplies, and center crop fills the 200 by 450 box.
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
                                            // Yes deletes by the tag, the compressed path, which
                                            // removes the photo from every bike collection and
                                            // redraws the strip.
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
                                    (new AlertDialogView()).showAlertMessage("", "Do you want to delete this image?", new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}, new String[]{"Yes", "No"}, new DialogInterface.OnClickListener[]{yesHandler, noHandler}, getActivity(), getActivity());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    mHorizontalScrollView.addView(selected_photos_container);

                    // The toast fires only when the count equals the limit exactly, so it appears
                    // on every redraw that leaves four photos attached.
                    if (tobePost != null && tobePost.size() == maxImageAttachmentForShare) {

                        {
                            AppUtils.showToast(getActivity(), "You have reached max attachement " + maxImageAttachmentForShare + " images!");
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Injury copy of addImageInScrollView: it draws imageLis1 into selected_photos_container1 and
     * deletes through deletContentFromImageTable1.
     */
    public void addImageInScrollView1() {
        zzir.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    selected_photos_container1 = (LinearLayout) mView.findViewById(R.id.selected_photos_container1);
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
                    selected_photos_container1.setGravity(Gravity.CENTER);
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    for (String path : imageLis1) {
                        View layoutView = inflater.inflate(R.layout.media_layout, null);
                        final ImageView imageView = (ImageView) layoutView.findViewById(R.id.media_image);
                        final ImageView remove_image_picture = (ImageView) layoutView.findViewById(R.id.remove_image_picture);
                        remove_image_picture.setTag(path);
                        imageView.setImageURI(Uri.parse(path));
                        imageView.setTag(path);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
                        imageParams.height = 450;
                        if (tobePost1.size() > 1) {
                            imageParams.width = 200;
                        } else {
                            imageParams.width = 200;
                        }
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(imageParams);
                        selected_photos_container1.addView(layoutView, params);

                        remove_image_picture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                                    (new AlertDialogView()).showAlertMessage("", "Do you want to delete this image?", new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}, new String[]{"Yes", "No"}, new DialogInterface.OnClickListener[]{yesHandler, noHandler}, getActivity(), getActivity());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    mInjuryHorizontalScrollView.addView(selected_photos_container1);

                    if (tobePost1 != null && tobePost1.size() == maxImageAttachmentForShare1) {

                        {
                            AppUtils.showToast(getActivity(), "You have reached max attachement " + maxImageAttachmentForShare1 + " images!");
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Finds the key matching url, ignoring case, and removes it from all four bike collections
     * before redrawing the strip. Removal from the Stack is by value, so only the first equal
     * entry in imageLis goes.
     */
    void deletContentFromImageTable(String url) {
        Enumeration<String> e = tobePost.keys();
        while (e.hasMoreElements()) {
            String compressedPath = e.nextElement();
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
     * Injury counterpart: it clears the matching entry from the four injury collections and
     * redraws the injury strip.
     */
    void deletContentFromImageTable1(String url) {
        Enumeration<String> e = tobePost1.keys();
        while (e.hasMoreElements()) {
            String compressedPath = e.nextElement();
            if (compressedPath.equalsIgnoreCase(url)) {
                tobePost1.remove(compressedPath);
                imageLis1.remove(compressedPath);
                cameraImage1.remove(compressedPath);
                selectImageRecord1.remove(compressedPath);
                addImageInScrollView1();
            }

        }

    }
    /***************************************************************************
     * All Api Hit from here
     *  - Get Weather List
     *************************************************************************/

    private void hitWeatherAPI() {
        // The tag REQUEST_WEATHER_LIST is how onResponseGet recognises the weather reply.
        new GetApiEngine(getActivity(), Const.WEATHER_LIST_URL, "", Const.TYPE_OFF_REQUEST_GET_JSONOBJECT, this, RequestType.REQUEST_WEATHER_LIST);
    }

    /**
     * Volley's NoConnectionError is a subclass of NetworkError, so the first test excludes it and
     * lets the no-connection branch show its own message. An error of any other type shows
     * nothing.
     */
    @Override
    public void onErrorResponseGet(VolleyError error, String requestType) {
        if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
        } else if (error instanceof ServerError) {
            Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
        } else if (error instanceof AuthFailureError) {
            Toast.makeText(getActivity(), R.string.auth_failure_error, Toast.LENGTH_SHORT).show();
        } else if (error instanceof ParseError) {
            Toast.makeText(getActivity(), R.string.parse_error, Toast.LENGTH_SHORT).show();
        } else if (error instanceof NoConnectionError) {
            Toast.makeText(getActivity(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        } else if (error instanceof TimeoutError) {
            Toast.makeText(getActivity(), R.string.timeout_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponseGet(JSONObject response, String requestType) {
        // Only replies tagged REQUEST_WEATHER_LIST are handled. On status SUCCESS, each item of
        // the response array adds an id-to-name pair to weatherType, and a later duplicate id
        // overwrites the earlier name; any other status shows the server's message. A missing key
        // throws, and the exception is printed with the spinner left as it was.
        if (requestType.equals(RequestType.REQUEST_WEATHER_LIST)) {
            try {
                if (response.getString("status").equalsIgnoreCase("SUCCESS")) {
                    weatherType = new HashMap<String, String>();
                    JSONArray weatherTypeArray = response.getJSONArray("response");
                    for (int i = 0; i < weatherTypeArray.length(); i++) {
                        JSONObject jsonObject = weatherTypeArray.getJSONObject(i);
                        weatherType.put(jsonObject.getString("id"), jsonObject.getString("name"));
                    }
                    setDataToSpinner();
                } else {
                    DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    (new AlertDialogView()).showSimpleAlert("", "" + response.getString("message"), okHandler, getActivity(), getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Array and string replies are ignored on this page.
     */
    @Override
    public void onResponseGet(JSONArray response, String requestType) {
    }

    @Override
    public void onResponseGet(String response, String requestType) {
    }

    /**
     * The spinner lists names only, in HashMap iteration order rather than server order, and the
     * ids are not kept alongside them. Please Select goes in at index 0 as the placeholder that
     * validateView rejects.
     */
    private void setDataToSpinner() {
        ArrayList<String> serviceTypeList = new ArrayList<String>();
        for (Map.Entry<String, String> entry : weatherType.entrySet()) {
            serviceTypeList.add(entry.getValue());
        }
        serviceTypeList.add(0, "Please Select");
        mServiceTypeAdapter = new ServiceTypeSpinnerAdapter(getActivity(), serviceTypeList);
        mServiceTypeSpinner.setAdapter(mServiceTypeAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the shown text, not an id, so choosing the placeholder stores Please Select,
        // which validateView treats as no choice.
        AccidentFormDetailsData.getInstance().setWeather((String) parent.getAdapter().getItem(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Error handling for the RequestResponse callbacks. Network, parse and no-connection errors
     * toast as in onErrorResponseGet, while server, auth and timeout errors show the general error
     * alert instead. The subclass rule for NoConnectionError applies here too.
     */
    @Override
    public void onErrorResponse(VolleyError error, String requestType) {
        if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
        } else if (error instanceof ServerError) {
            showErrorMsgAlert();
        } else if (error instanceof AuthFailureError) {
            showErrorMsgAlert();
        } else if (error instanceof ParseError) {
            Toast.makeText(getActivity(), R.string.parse_error, Toast.LENGTH_SHORT).show();
        } else if (error instanceof NoConnectionError) {
            Toast.makeText(getActivity(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        } else if (error instanceof TimeoutError) {
            showErrorMsgAlert();
        }
    }

    /**
     * The RequestResponse success callbacks have no work to do on this page.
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
     * True only when camera, read storage and write storage are all granted; one missing
     * permission is enough to send onClick to requestPermission.
     */
    private boolean checkPermission() {
        int cameraResult = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int readResult = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return cameraResult == PackageManager.PERMISSION_GRANTED && readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED;
    }


    private void requestPermission() {
        // Asks for all three permissions at once, in the order camera, read, write, which
        // onRequestPermissionsResult relies on when it reads grantResults by index.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, which the system returns when the request is interrupted,
                // falls through without any message.
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean writeAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (cameraAccepted && readAccepted && writeAccepted){

                        Toast.makeText(getActivity(), "Permission Granted, Now you can access storage and camera.", Toast.LENGTH_SHORT).show();
                    }

                    else {
                        Toast.makeText(getActivity(), "Permission Denied, You cannot access storage and camera.", Toast.LENGTH_SHORT).show();
                        // After a denial, when the system says a camera rationale should be shown,
                        // a dialog explains the need, and its OK button asks again through the
                        // fragment's own requestPermissions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                showMessageOKCancel("You need to allow access to both the permissions", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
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
    }
    /**
     * Only OK gets a handler; a null listener on Cancel just closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", null).create().show();
    }
    /**
     * Shows the app_error_msg string with a single OK button whose handler does nothing.
     */
    private void showErrorMsgAlert() {
        try {
            DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            };

            (new AlertDialogView()).showAlertMessage("", getResources().getString(R.string.app_error_msg), new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{yesHandler}, getActivity(), getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
