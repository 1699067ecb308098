/*
 * Edits the other-party-vehicle step of an accident report: whether the other party drove a
 * registered vehicle, its registration number, and one number-plate photo, all seeded from a
 * HistoryDetailsModel that arrives as JSON in the launching intent. onCreate fills the radio
 * groups, text field and image tables from that model. Radio changes write flags into the
 * AccidentFormDetailsData singleton and clear attachments. The camera and gallery buttons check
 * permissions and then start intents whose results return in onActivityResult, which compresses
 * each image and records it in four tables (tobePost, imageLis, cameraImage, selectImageRecord)
 * that the two thumbnail-strip builders and the delete handlers share. The Next button publishes
 * the state, validates it and only then opens EditAccidentDetail.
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
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.HistoryDetailsModel;
import com.prirelio.cycleaccident.model.MediaPostHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

public class EditAccidentForm8 extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private HorizontalScrollView mHorizontalScrollView;
    private ImageView mDrivingLisceCameraImg, mDrivingLisceGalleryImg, mCameraImg, mGalleryImg;
    private LinearLayout selected_photos_container;
    private EditText mRegNoEt;
    private RadioGroup mNumberPlateRg;
    private View mView;
    /**
     * maxImageAttachmentForShare is the cap on tobePost: at 1, the camera and gallery buttons
     * refuse as soon as one image is attached, and the strip shows a "reached max" toast.
     * maxImageAttachment == 1 makes the PICTURE_REQUEST_CODE and TAKE_PHOTO_CODE result branches
     * drop every existing image before adding the new one.
     */
    private byte maxImageAttachmentForShare=1,maxImageAttachment=1;
    /**
     * Request codes that onActivityResult compares against to decide which branch handles a
     * returning result.
     */
    private int PICTURE_REQUEST_CODE = 1004, TAKE_PHOTO_CODE = 1005, RESULT_LOAD_IMAGE = 1006,TAKE_PHOTO_CODE_ATTACHEMENT = 1007;
    /**
     * The URI given to the camera as its output target. The captured photo is later read back
     * through mediaFile, not through this field.
     */
    private Uri fileUri;
    /**
     * Attachments to be posted. Most entries are keyed by compressed file path, but the image
     * loaded in onCreate is keyed by its server ID. The value holds the path and the type "image".
     * Its size is what enforces the attachment cap and what validateView checks.
     */
    private Hashtable<String, MediaPostHolder> tobePost = new Hashtable<String, MediaPostHolder>();
    /**
     * The file the camera writes into. getOutputMediaFile sets it as a side effect, and
     * onSaveInstanceState and onCreate carry it across recreation.
     */
    private File mediaFile;
    /**
     * cameraImage maps compressed path to original path for camera photos only. cameraImageTemp is
     * a snapshot taken while a gallery result rebuilds the tables, so camera photos survive that
     * rebuild.
     */
    private Hashtable<String, String> cameraImage = new Hashtable<String, String>(),cameraImageTemp;
    /**
     * Maps compressed path to original path for every attachment. Its values go to the picker as
     * the already-selected set.
     */
    private Hashtable<String, String> selectImageRecord = new Hashtable<String, String>();
    /**
     * Thumbnail order. Both strip builders iterate it, and duplicate camera captures are detected
     * by searching it.
     */
    private Stack<String> imageLis = new Stack<String>();
    private String TAG = AccidentForm5.class.getSimpleName();
    private ImageUtil imageUtil;
    private HistoryDetailsModel historyDetailsModel;
    /**
     * Used once, to decode the HistoryDetailsModel extra.
     */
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
        if (savedInstanceState != null) {
            // Restored before anything else so that a camera result delivered to a recreated
            // screen can still read the captured file.
            mediaFile = (File) savedInstanceState.getSerializable("mediaFile");
        }
        // The layout's view IDs all carry the form6 prefix, even though this screen edits step 8.
        setContentView(R.layout.edit_accident_form6);
        // The intent must carry this extra. Gson returns null for a null string, and the model is
        // dereferenced below without a check.
        historyDetailsModel=gson.fromJson(getIntent().getStringExtra("HistoryDetailsModel"),HistoryDetailsModel.class);
        findViewById(R.id.form6_next_bt).setOnClickListener(this);

        ((RadioGroup) findViewById(R.id.form6_other_party_register_vehicle_rg)).setOnCheckedChangeListener(this);

        mNumberPlateRg = findViewById(R.id.form6_vehicle_number_plate_photo_rg);
        mNumberPlateRg.setOnCheckedChangeListener(this);
        mRegNoEt = findViewById(R.id.form6_registration_number);
        // The number field stays disabled until "yes" is chosen for a registered vehicle, either
        // below from the model or later by the user.
        mRegNoEt.setEnabled(false);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.form6_number_plate_hori_scroll_view);
        mDrivingLisceCameraImg = ((ImageView) findViewById(R.id.form6_number_plate_camera_capture_img));
        mDrivingLisceGalleryImg = ((ImageView) findViewById(R.id.form6_number_plate_gallery_upload_img));
        mDrivingLisceCameraImg.setOnClickListener(this);
        mDrivingLisceGalleryImg.setOnClickListener(this);

        imageUtil=new ImageUtil(this);

        // Only the exact string "1" counts as a registered vehicle; any other value takes the "no"
        // path. The listener is already attached, so a setChecked that changes state also runs
        // onCheckedChanged, which applies the same flags and enabling as the lines that follow it.
        if(historyDetailsModel.getOther_vehicle_registration().equals("1")){
            ((RadioButton)findViewById(R.id.form6_other_party_register_vehicle_yes_rb)).setChecked(true);
            AccidentFormDetailsData.getInstance().setIsOtherPartyRegisterVehicle("1");
            mRegNoEt.setEnabled(true);
            for(int i=0;i<mNumberPlateRg.getChildCount();i++){
                mNumberPlateRg.getChildAt(i).setEnabled(true);
            }

        }else {
            ((RadioButton)findViewById(R.id.form6_other_party_register_vehicle_no_rb)).setChecked(true);
            AccidentFormDetailsData.getInstance().setIsOtherPartyRegisterVehicle("0");
            mRegNoEt.setEnabled(false);
            for(int i=0;i<mNumberPlateRg.getChildCount();i++){
                mNumberPlateRg.getChildAt(i).setEnabled(false);
            }
        }

        // "0" means no plate photo; any other value checks "yes". Through the listener, that sets
        // IsOtherVechNoPlateImg to "1" and shows the attachment pane. This flag is set only
        // through the listener in this screen.
        if(historyDetailsModel.getIs_other_vech_no_plate().equals("0")){
            ((RadioButton)findViewById(R.id.form6_vehicle_involve_number_plate_photo_no_rb)).setChecked(true);
        }else {
            ((RadioButton)findViewById(R.id.form6_vehicle_involve_number_plate_photo_yes_rb)).setChecked(true);
        }

        mRegNoEt.setText(historyDetailsModel.getRegistration_number());
        if(historyDetailsModel.getOther_vech_no_plate_image().size()>0){
            // Only the first stored image is loaded. Its tobePost key is the server ID, while
            // imageLis and selectImageRecord use its image path. Deleting from the strip built
            // next therefore goes through deletContentFromNumberImageTable, which matches on the
            // holder's path rather than on the key.
            tobePost.put(historyDetailsModel.getOther_vech_no_plate_image().get(0).getID(),new MediaPostHolder(historyDetailsModel.getOther_vech_no_plate_image().get(0).getImage(),"image"));
            imageLis.add(historyDetailsModel.getOther_vech_no_plate_image().get(0).getImage());
            selectImageRecord.put(historyDetailsModel.getOther_vech_no_plate_image().get(0).getImage(),historyDetailsModel.getOther_vech_no_plate_image().get(0).getImage());

        }

        // Uses the Glide-based builder for the server image. Later local attachments redraw
        // through addImageInScrollView.
        uploadImageInScrollView();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.form6_next_bt:

                // validateView also copies tobePost and the registration number into the
                // singleton, so the next screen sees the current values even before the checks
                // pass.
                if (validateView()) {

                    Intent intent=new Intent(this,EditAccidentDetail.class);
                    // Tags the detail screen's launch with the "update" extra set to "8". This
                    // screen stays on the back stack.
                    intent.putExtra("update", "8");
                    startActivity(intent);
                }
                break;

            case R.id.form6_number_plate_camera_capture_img:
                // Without all three permissions, the tap only requests them.
                // onRequestPermissionsResult does not start the camera, so the user has to tap
                // again after granting.
                if(!checkPermission()){
                    requestPermission();
                }else {
                    openCameraForPictureMultipleAttachement();
                }
                break;

            case R.id.form6_number_plate_gallery_upload_img:
                if(!checkPermission()){
                    requestPermission();
                }else{
                    openImageGallery();
                }

                break;
        }
    }

    /**
     * Returns true only when the singleton state is complete. With a registered vehicle, it needs
     * a non-empty number, a plate-photo choice and, if that choice is "1", at least one
     * attachment. Example: flag "1", number "AB12", plate flag "1" and an empty tobePost give the
     * "attach photo" toast and false.
     */
    private boolean validateView() {

        boolean isValid = false;
        // Written before validation, so a failed check still leaves the current attachments and
        // trimmed number in the singleton.
        AccidentFormDetailsData.getInstance().setTobePost4(tobePost);
        AccidentFormDetailsData.getInstance().setOtherPartyRegistrationNumber(mRegNoEt.getText().toString().trim());

        // Only an empty, non-null flag shows this toast. A null value goes on to the comparisons
        // below.
        if (AccidentFormDetailsData.getInstance().getIsOtherPartyRegisterVehicle() != null && AccidentFormDetailsData.getInstance().getIsOtherPartyRegisterVehicle().length() <= 0) {
            Toast.makeText(this, "Please select other party driving registered vehicle radio button yes/no.", Toast.LENGTH_SHORT).show();
        } else {
            // Case-insensitive "1" is the registered-vehicle branch; any other value is treated as
            // "no".
            if (AccidentFormDetailsData.getInstance().getIsOtherPartyRegisterVehicle().equalsIgnoreCase("1")) {
                if (AccidentFormDetailsData.getInstance().getOtherPartyRegistrationNumber() != null && AccidentFormDetailsData.getInstance().getOtherPartyRegistrationNumber().length() <= 0) {
                    Toast.makeText(this, "Please fill registration number.", Toast.LENGTH_SHORT).show();
                } else {
                    if (AccidentFormDetailsData.getInstance().getIsOtherVechNoPlateImg() != null && AccidentFormDetailsData.getInstance().getIsOtherVechNoPlateImg().length() <= 0) {
                        Toast.makeText(this, "Please select take photo of number plate radio button yes/no.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (AccidentFormDetailsData.getInstance().getIsOtherVechNoPlateImg().equalsIgnoreCase("1")) {
                            if (AccidentFormDetailsData.getInstance().getTobePost4().size() <= 0) {
                                Toast.makeText(this, "Please attach photo of number plate.", Toast.LENGTH_SHORT).show();
                            } else {
                                isValid = true;
                            }
                        } else {
                            isValid = true;
                        }
                    }
                }
            } else {
                // With no registered vehicle, the number and the plate flag are reset in the
                // singleton and the step is always valid. tobePost4 keeps whatever was copied in
                // above.
                AccidentFormDetailsData.getInstance().setOtherPartyRegistrationNumber("");
                AccidentFormDetailsData.getInstance().setIsOtherVechNoPlateImg("0");
                isValid = true;
            }
        }

        return isValid;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A group that is cleared reports an ID that matches no case, so nothing happens for it.
        switch (checkedId) {
            case R.id.form6_other_party_register_vehicle_yes_rb:
                AccidentFormDetailsData.getInstance().setIsOtherPartyRegisterVehicle("1");
                mRegNoEt.setEnabled(true);
                for(int i=0;i<mNumberPlateRg.getChildCount();i++){
                    mNumberPlateRg.getChildAt(i).setEnabled(true);
                }
                break;

            case R.id.form6_other_party_register_vehicle_no_rb:
                AccidentFormDetailsData.getInstance().setIsOtherPartyRegisterVehicle("0");
                AccidentFormDetailsData.getInstance().setIsOtherVechNoPlateImg("0");
                // Choosing "no vehicle" discards every attachment from the singleton and all four
                // local tables. It then redraws an empty strip.
                AccidentFormDetailsData.getInstance().setTobePost4(null);
                tobePost.clear();
                imageLis.clear();
                cameraImage.clear();
                selectImageRecord.clear();
                addImageInScrollView();
                mRegNoEt.setEnabled(false);
                mRegNoEt.setText("");
                ((RadioButton) findViewById(R.id.form6_vehicle_involve_number_plate_photo_no_rb)).setChecked(true);
                // Plate-photo choices are disabled together with the number field, so "no" stays
                // fixed until a registered vehicle is selected again.
                for(int i=0;i<mNumberPlateRg.getChildCount();i++){
                    mNumberPlateRg.getChildAt(i).setEnabled(false);
                }
                break;

            case R.id.form6_vehicle_involve_number_plate_photo_no_rb:
                AccidentFormDetailsData.getInstance().setIsOtherVechNoPlateImg("0");
                AccidentFormDetailsData.getInstance().setTobePost4(null);
                tobePost.clear();
                imageLis.clear();
                cameraImage.clear();
                selectImageRecord.clear();
                addImageInScrollView();
                // Hiding the pane is the only visible effect beyond the emptied strip. The tables
                // are cleared so validateView cannot count stale images.
                findViewById(R.id.form6_image_attachment_pane).setVisibility(View.GONE);
                break;

            case R.id.form6_vehicle_involve_number_plate_photo_yes_rb:
                AccidentFormDetailsData.getInstance().setIsOtherVechNoPlateImg("1");
                findViewById(R.id.form6_image_attachment_pane).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Refuses while tobePost already holds the cap (1 image), so the user must delete the current
     * image first. Otherwise it starts a custom multi-pick action whose result arrives under
     * RESULT_LOAD_IMAGE as an "all_path" string array.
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
                AlertDialogView alertDialogView = new AlertDialogView();
                alertDialogView.showAlertMessage("", "Please delete the current one image because you can't attach more than "+maxImageAttachmentForShare+" image!", new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{noHandler}, this, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent pickIntent = new Intent("geowash.ACTION_MULTIPLE_PICK");
            // The picker receives the original paths of all current attachments, the cap and the
            // camera photos separately, and its result replaces the gallery selection wholesale.
            ArrayList<String> selectedPaths = new ArrayList<>(selectImageRecord.values());
            ArrayList<String> cameraPaths = new ArrayList<>(cameraImage.values());
            pickIntent.putStringArrayListExtra("imagepath", selectedPaths);
            pickIntent.putExtra("MaxAttachment", maxImageAttachmentForShare);
            pickIntent.putStringArrayListExtra("cameraImage", cameraPaths);
            startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
        }
    }

    /**
     * Applies the same one-image cap as the gallery. It then prepares a new timestamped file and
     * asks the camera app to write the full-size photo there. The result branch for
     * TAKE_PHOTO_CODE_ATTACHEMENT reads that file back through mediaFile.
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
                    AlertDialogView alertDialogView = new AlertDialogView();
                    alertDialogView.showAlertMessage("", "Please delete the current one image because you can't attach more than."+maxImageAttachmentForShare+" image!", new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{noHandler}, this, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // type 2 = image
                fileUri = getOutputMediaFileUri(2);
                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent
                        .putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(cameraIntent, TAKE_PHOTO_CODE_ATTACHEMENT);
            }

        } catch (Exception e) {
            // Any failure while preparing the file or starting the camera is only printed; no
            // dialog or toast is shown.
            e.printStackTrace();
        }
    }

    private Uri getOutputMediaFileUri(int type) {
        // Wraps the file from getOutputMediaFile as a file-scheme URI.
        return Uri.fromFile(getOutputMediaFile(type));
    }

    // type 1 = video, type 2 = image
    private File getOutputMediaFile(int type) {
        Date date = new Date();
        // Timestamp to the millisecond in the form yyyyMMdd_HHmmssSSS, so two captures in the same
        // second still get different names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(date.getTime());
        // Prefers a folder named by R.string.path on external storage and falls back to the app
        // cache when external storage is not mounted read-write.
        if (isExternalStorageWritable()) {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();

            mediaFile = new File(path + "/" + getString(R.string.path));
            // The mkdir result is ignored. It returns false when the folder already exists, which
            // is the normal case after the first capture.
            mediaFile.mkdir();

            if (type == 1) {
                mediaFile = new File(path + "/"
                        + getString(R.string.path)
                        + "/VID_" + timeStamp + ".mp4");
            } else if (type == 2) {
                mediaFile = new File(path + "/"
                        + getString(R.string.path)
                        + "/IMG_" + timeStamp + ".jpg");
            }

        } else {

            // In the fallback, a folder is created inside the cache, but the image file itself is
            // placed directly in the cache directory. A type other than 1 or 2 leaves mediaFile
            // pointing at the folder.
            mediaFile = new File(getApplicationContext().getCacheDir(), "/"
                    + getString(R.string.path));
            mediaFile.mkdir();

            if (type == 1) {
                mediaFile = new File(getApplicationContext().getCacheDir(), "/VID_" + timeStamp + ".mp4");
            } else if (type == 2) {
                mediaFile = new File(getApplicationContext().getCacheDir(), "/IMG_" + timeStamp + ".jpg");
            }
        }

        return mediaFile;
    }

    public static boolean isExternalStorageWritable() {
        // Returns true only for MEDIA_MOUNTED. A read-only mount counts as not writable.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        try {

            // Every result that carries data first has its URI rewritten, whatever its request
            // code.
            if (data != null) {
                Uri selectedImage = data.getData();

                // Rewrite URIs that embed the media path between "external/" and "/ACTUAL"
                try {
                    if (LogFile.requestResponse) {
                        LogFile.requestResponse("++   data uri :" + data
                                .getData());
                        LogFile.requestResponse("++   data getDataString :" + data
                                .getDataString());
                    }


                    String dataPath = selectedImage.getPath();

                    // Example: a path of "/x/external/images/media/42/ACTUAL/y" gives
                    // "external/images/media/42", which becomes the new path under the authority
                    // "media". If either marker is missing, indexOf returns -1, substring throws
                    // and the catch below puts back the original URI.
                    int startIndex = dataPath.indexOf("external/");
                    int endIndex = dataPath.indexOf("/ACTUAL");
                    String embeddedPath = dataPath.substring(startIndex, endIndex);


                    if (LogFile.requestResponse) {
                        LogFile.requestResponse("++   data new embeddedPath :" + embeddedPath);
                    }


                    Uri.Builder builder = selectedImage.buildUpon();
                    builder.path(embeddedPath);
                    builder.authority("media");
                    selectedImage = builder.build();
                    data.setData(selectedImage);

                    if (LogFile.requestResponse) {
                        LogFile.requestResponse("++   data new uri :" + selectedImage
                                .toString());
                    }


                } catch (Exception e) {
                    // Also reached when getData is null, because getPath then throws. The intent
                    // then keeps a null URI.
                    data.setData(selectedImage);

                }
            }

            // Resolves the URI to a file path and rejects it if ".gif" appears anywhere in that
            // path. Otherwise it compresses the image and, since maxImageAttachment is 1, replaces
            // all existing images with this one. imageLis and the strip are not touched here.
            if (requestCode == PICTURE_REQUEST_CODE && resultCode == RESULT_OK
                    && null != data) {
                Uri selectedImage = data.getData();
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
            // The picker returns the full selection, so all four tables are rebuilt from it.
            // Camera photos are first copied into cameraImageTemp and re-added afterwards. A
            // missing "all_path" extra throws and is swallowed by the outer catch.
            if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                    && null != data) {
                String[] allPaths = data.getStringArrayExtra("all_path");
                selectImageRecord.clear();
                tobePost.clear();
                imageLis.clear();
                cameraImageTemp = new Hashtable<String, String>();
                cameraImageTemp.putAll(cameraImage);
                cameraImage.clear();
                System.out.println("cameraImage=====" + cameraImageTemp.size());
                for (int iTemp = 0; iTemp < allPaths.length; iTemp++) {
                    Uri myUri = Uri.parse(allPaths[iTemp]);

                    String imagePathReal = getRealPathFromUriImage(myUri, this);
                    System.out.println("imagePath===" + imagePathReal);
                    // A GIF is skipped with a toast while the rest of the selection is still
                    // processed.
                    if (imagePathReal != null && imagePathReal.lastIndexOf(".gif") != -1) {

                        AppUtils.showToast(this, "Gif not supported");
                        continue;
                    }
                    System.out.println("Size====" + allPaths.length);
                    String imagePath = imageUtil.compressImage(imagePathReal);
                    System.out.println("imagePath===" + imagePath);
                    tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                    imageLis.add(imagePath);
                    // Keeps compressed path to original path, so the next picker launch can mark
                    // the originals as selected.
                    selectImageRecord.put(imagePath, imagePathReal);
                }
                // Camera entries are keyed by their compressed path. Each one is compressed again
                // from its original path, which gives back the same key, and put back into all
                // four tables.
                if (cameraImageTemp != null && cameraImageTemp.size() > 0) {
                    Enumeration<String> enumeration = cameraImageTemp.keys();

                    System.out.println("cameraImage=====" + cameraImage.size());
                    while (enumeration.hasMoreElements()) {
                        String key = enumeration.nextElement();

                        System.out.println("cameraImage=====" + key);

                        String imagePathReal = cameraImageTemp.get(key);

                        String imagePath = imageUtil.compressImage(imagePathReal);
                        tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));
                        imageLis.add(imagePath);
                        cameraImage.put(imagePath, imagePathReal);
                        selectImageRecord.put(imagePath, imagePathReal);
                    }

                }


                if (LogFile.requestResponse) {
                    LogFile.requestResponse("++   image attached :" + tobePost.toString());
                }
                // The strip is redrawn with the per-path builder, and the rebuilt table is
                // published to the singleton.
                addImageInScrollView();
                AccidentFormDetailsData.getInstance().setTobePost4(tobePost);

            }
            // mediaFile must still point at the file that was passed to the camera, either
            // unchanged or restored in onCreate.
            if (requestCode == TAKE_PHOTO_CODE_ATTACHEMENT && resultCode == RESULT_OK) {
                String imagePathReal = mediaFile.getAbsolutePath();

                String imagePath = imageUtil.compressImage(imagePathReal);
                boolean isSelectedImageAgain=false;

                // The put happens before the duplicate check. For an exact repeat the key already
                // exists, so this only replaces its holder and tobePost does not grow.
                tobePost.put(imagePath, new MediaPostHolder(imagePath, "image"));

                if (LogFile.requestResponse) {
                    LogFile.requestResponse("++   image attached :" + tobePost.toString());
                }
                // A repeat is detected by a case-insensitive match of the compressed path against
                // imageLis. On a match, the early return skips the three tables below, the redraw
                // and the publish.
                Iterator iterator = imageLis.iterator();
                while (iterator.hasNext()){
                    String image=(String) iterator.next();
                    if(image.equalsIgnoreCase(imagePath)){
                        isSelectedImageAgain=true;
                        break;
                    }
                }
                if(isSelectedImageAgain){
                    AppUtils.showToast(this, "Sorry you have already attached same image!");
                    return;
                }
                cameraImage.put(imagePath, imagePathReal);
                imageLis.add(imagePath);
                selectImageRecord.put(imagePath, imagePathReal);

                addImageInScrollView();
                AccidentFormDetailsData.getInstance().setTobePost4(tobePost);

                Handler handler = new Handler();
                handler.postDelayed( new Runnable() {
                    public void run() {
                    }}, 100);

            }
            // Same flow as the PICTURE_REQUEST_CODE branch but reads the camera's file: compress,
            // replace all images, add, then publish. It does not redraw the strip.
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

                AccidentFormDetailsData.getInstance().setTobePost4(tobePost);

            }

        } catch (Exception e) {
            // Any exception in a branch is logged and swallowed, so the tables keep whatever
            // updates happened before it.
            if (LogFile.requestResponse) {
                LogFile.requestResponse("++   Something went wrong :" + e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * Removes every tobePost entry whose holder type matches case-insensitively. Removing during
     * the loop works because Hashtable's key Enumeration is not fail-fast. imageLis and the other
     * tables are left as they are.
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
     * Queries the content resolver and returns the "_data" column of the first row. It returns the
     * URI's own path when the query gives no cursor, and null when the cursor is empty or any step
     * throws, including a missing column whose index is -1. The cursor is closed in every case.
     */
    public static String getRealPathFromUriImage(Uri uri, Context mContext) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return uri.getPath();
            } else {
                if (cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex("_data");
                    return cursor.getString(idx);
                }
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

    /**
     * Redraws the thumbnail strip on the UI thread, loading images with Glide. Its delete buttons
     * go through deletContentFromNumberImageTable, which suits the ID-keyed entry made in
     * onCreate.
     */
    public void uploadImageInScrollView() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {

                    ViewGroup.LayoutParams iv_params_b = null;
                    selected_photos_container = (LinearLayout) findViewById(R.id.form6_selected_photos_container);
                    mHorizontalScrollView.setVisibility(View.VISIBLE);
                    // The container is the scroll view's only child. It is detached here and
                    // re-added after the loop, because adding a view that still has a parent
                    // throws IllegalStateException.
                    if (mHorizontalScrollView != null && selected_photos_container != null) {
                        try {
                            if (mHorizontalScrollView != null) {
                                mHorizontalScrollView.removeAllViews();
                            }
                            if (selected_photos_container != null) {

                                selected_photos_container.removeAllViews();
                            }

                            System.gc();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    selected_photos_container.setOrientation(LinearLayout.HORIZONTAL);
                    selected_photos_container.setGravity(Gravity.CENTER);
                    LayoutInflater inflater = getLayoutInflater();
                    for (String file_path : imageLis) {

                        View layoutView = inflater.inflate(R.layout.media_layout, null);

                        final ImageView imageView = (ImageView) layoutView.findViewById(R.id.media_image);

                        final ImageView close_image_first = (ImageView) layoutView.findViewById(R.id.remove_image_picture);
                        // The tag, the Glide source and the image tag all come from the first
                        // entry of imageLis, so each tile and its delete button refer to that
                        // entry.
                        close_image_first.setTag(imageLis.get(0).toString());
                        Glide.with(EditAccidentForm8.this).load(imageLis.get(0).toString()).into(imageView);
                        imageView.setTag(imageLis.get(0).toString());

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;

                        iv_params_b = imageView.getLayoutParams();
                        // Sizes are set in pixels: 450 high and, in both branches, 200 wide. They
                        // replace the inflated ImageView's own layout params.
                        iv_params_b.height = 450;
                        if (tobePost.size() > 1) {
                            iv_params_b.width = 200;
                        } else {
                            iv_params_b.width = 200;
                        }
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(iv_params_b);
                        selected_photos_container.addView(layoutView, params);

                        close_image_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Deletes by the tile's tagged path. The dialog is not
                                            // dismissed explicitly here.
                                            deletContentFromNumberImageTable((String) close_image_first.getTag());
                                            Log.e("Tagdelete", ""+close_image_first.getTag());
                                        }
                                    };
                                    DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    };
                                    AlertDialogView alertDialogView = new AlertDialogView();
                                    alertDialogView.showAlertMessage("", "Do you want to delete this image?", new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}, new String[]{"Yes", "No"}, new DialogInterface.OnClickListener[]{yesHandler, noHandler}, EditAccidentForm8.this, EditAccidentForm8.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    }
                    mHorizontalScrollView.addView(selected_photos_container);
                    // Reaching exactly the cap shows a reminder toast each time the strip is
                    // redrawn.
                    if (tobePost != null && tobePost.size() == maxImageAttachmentForShare) {
                        AppUtils.showToast(EditAccidentForm8.this, "You have reached max attachement " + maxImageAttachmentForShare+" images!");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same strip rebuild as uploadImageInScrollView, but each tile shows and tags its own path
     * from imageLis through setImageURI. Its delete buttons go through deletContentFromImageTable,
     * which matches tobePost keys.
     */
    public void addImageInScrollView() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {

                    ViewGroup.LayoutParams iv_params_b = null;
                    selected_photos_container = (LinearLayout) findViewById(R.id.form6_selected_photos_container);
                    mHorizontalScrollView.setVisibility(View.VISIBLE);
                    if (mHorizontalScrollView != null && selected_photos_container != null) {
                        try {
                            if (mHorizontalScrollView != null) {
                                mHorizontalScrollView.removeAllViews();
                            }
                            if (selected_photos_container != null) {

                                selected_photos_container.removeAllViews();
                            }

                            System.gc();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    selected_photos_container.setOrientation(LinearLayout.HORIZONTAL);
                    selected_photos_container.setGravity(Gravity.CENTER);
                    LayoutInflater inflater = getLayoutInflater();
                    for (String file_path : imageLis) {

                        View layoutView = inflater.inflate(R.layout.media_layout, null);

                        final ImageView imageView = (ImageView) layoutView.findViewById(R.id.media_image);

                        final ImageView close_image_first = (ImageView) layoutView.findViewById(R.id.remove_image_picture);
                        close_image_first.setTag(file_path);
                        // The path is parsed without a scheme and handed directly to the
                        // ImageView.
                        imageView.setImageURI(Uri.parse(file_path));
                        imageView.setTag(file_path);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;

                        iv_params_b = imageView.getLayoutParams();
                        iv_params_b.height = 450;
                        if (tobePost.size() > 1) {
                            iv_params_b.width = 200;
                        } else {
                            iv_params_b.width = 200;
                        }
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(iv_params_b);
                        selected_photos_container.addView(layoutView, params);

                        close_image_first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            deletContentFromImageTable((String) close_image_first.getTag());
                                            Log.e("Tagdelete", ""+close_image_first.getTag());
                                        }
                                    };
                                    DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    };
                                    AlertDialogView alertDialogView = new AlertDialogView();
                                    alertDialogView.showAlertMessage("", "Do you want to delete this image?", new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}, new String[]{"Yes", "No"}, new DialogInterface.OnClickListener[]{yesHandler, noHandler}, EditAccidentForm8.this, EditAccidentForm8.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    }
                    mHorizontalScrollView.addView(selected_photos_container);
                    if (tobePost != null && tobePost.size() == maxImageAttachmentForShare) {
                        AppUtils.showToast(EditAccidentForm8.this, "You have reached max attachement " + maxImageAttachmentForShare+" images!");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Removes the tobePost entry whose key matches the URL case-insensitively, then removes that
     * key from the other three tables. It redraws once per match. Removal while enumerating is
     * possible because the Hashtable Enumeration is not fail-fast.
     */
    void deletContentFromImageTable(String url) {
        Enumeration<String> enumeration = tobePost.keys();
        while (enumeration.hasMoreElements()) {
            String key = enumeration.nextElement();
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
     * Matches on each holder's file path instead of its key. This lets it remove the entry
     * onCreate keyed by server ID. Example: key "17" with path "p.jpg" and tag "p.jpg": removing
     * "p.jpg" from tobePost has no effect, removing "17" deletes the entry, and "p.jpg" is removed
     * from imageLis and the other tables. The strip is then redrawn with the Glide builder.
     */
    void deletContentFromNumberImageTable(String url) {
        Enumeration<String> enumeration = tobePost.keys();
        while (enumeration.hasMoreElements()) {
            String key = enumeration.nextElement();
            MediaPostHolder mediaPostHolder = tobePost.get(key);
            if (mediaPostHolder.getFilePath().toString().equalsIgnoreCase(url)) {
                tobePost.remove(mediaPostHolder.getFilePath().toString());
                tobePost.remove(key);
                imageLis.remove(mediaPostHolder.getFilePath().toString());
                cameraImage.remove(mediaPostHolder.getFilePath().toString());
                selectImageRecord.remove(mediaPostHolder.getFilePath().toString());
                uploadImageInScrollView();

            }
        }

    }

    private static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * True only when camera, read and write storage are all granted. Both the camera and the
     * gallery buttons require all three.
     */
    private boolean checkPermission() {
        int cameraPermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int readPermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return cameraPermission == PackageManager.PERMISSION_GRANTED &&
                readPermission == PackageManager.PERMISSION_GRANTED &&
                writePermission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        // The result arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, which Android reports when the request is interrupted,
                // skips everything.
                if (grantResults.length > 0) {

                    // Results are read by position, in the order the three permissions were
                    // requested in requestPermission.
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean writeAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (cameraAccepted && readAccepted && writeAccepted) {
                        Toast.makeText(this, "Permission Granted, Now you can access storage and camera.", Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(this, "Permission Denied, You cannot access storage and camera.", Toast.LENGTH_SHORT).show();

                        // After a denial, a rationale dialog is offered only on API 23 and above,
                        // and only when Android says a rationale for the camera should be shown.
                        // Its OK button asks again for all three permissions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{android.Manifest.permission.CAMERA,
                                                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                // Returning here has the same effect as the break; no further
                                // handling follows either way.
                                return;
                            }
                        }

                    }
                }


                break;
        }
    }

    /**
     * Simple OK/Cancel dialog. Cancel has no listener, so it only closes the dialog.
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
