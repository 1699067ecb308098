/*
 * Lets the user pick a file from the gallery or record a video, then hands the file's path to
 * UploadVideoService for a background upload. Each button first checks its own permission; when it
 * is missing, both storage read and camera are requested, and onRequestPermissionsResult resumes
 * the action once the relevant one is granted. The picker and the camera both start with
 * GALLERY_CODE, so onActivityResult handles either result the same way. It resolves a file path,
 * sets TYPE and isOpenTimePicker from the extension, records the duration in time, stores the path
 * in selectedImagePath and calls uploadVideo, which checks the network and a size limit before
 * starting the service.
 */
package com.prirelio.cycleaccident._activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._property.Const;
import com.prirelio.cycleaccident._property.ImageFilePath;
import com.prirelio.cycleaccident._property.Utills;
import com.prirelio.cycleaccident._service.UploadVideoService;

import java.io.File;
import java.util.ArrayList;

public class UploadMediaActivity extends AppCompatActivity {
    private static final int GALLERY_CODE = 13;
    /**
     * The two permission codes must differ, since onRequestPermissionsResult uses them to tell
     * which button asked.
     */
    private static final int PERMISSION_CODE = 12;
    private static final int CAMERA_PERMISSION_CODE = 14;
    private static final String TAG = UploadMediaActivity.class.getSimpleName();
    private static final String IMAGE = "Image";
    private static final String VIDEO = "Video";
    private static final String GIF = "Gif";
    /**
     * Set true after a GIF or still image is picked and false after anything else; it is reset at
     * the start of each successful result.
     */
    private boolean isOpenTimePicker = false;
    /**
     * Assigned at the end of onActivityResult; uploadVideo builds its File from it.
     */
    String selectedImagePath;
    String mediaPath;
    private EditText titleEditText;
    private CheckBox termsandconditions;
    private TextView selectmediaTextView;
    private TextView timeTextView;
    private TextView typeTextView;
    private TextView keywordTextView;
    /**
     * Media length in whole seconds from the last successful MediaPlayer read.
     */
    private int time;
    Uri uri;

    ArrayList<Integer> mSelectedItems = new ArrayList<>();
    /**
     * One of IMAGE, VIDEO or GIF after a classified pick; empty until then.
     */
    private String TYPE = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploadvideo_screen);
        Button uploadButton = (Button) findViewById(R.id.upload_video);
        Button galleryButton = (Button) findViewById(R.id.gallery_video);

        // The gallery button checks storage read and the capture button checks the camera
        // permission. Either failure requests both.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermission())
                    selectFile();
                else
                    requestPermission(PERMISSION_CODE);
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkCameraPermission())
                    dispatchTakeVideoIntent();
                else
                    requestPermission(CAMERA_PERMISSION_CODE);
            }
        });
    }

    private void dispatchTakeVideoIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // resolveActivity returns null when no app can record video, and then the tap does
        // nothing.
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, GALLERY_CODE);
        }
    }

    public void uploadVideo() {
        if (!Utills.isNetworkAvailable(this)) {
            Utills.DisplayAlertOkay(this, "No Internet Connection");
        } else {

            // Needs selectedImagePath to be set; onActivityResult calls this only with a non-null
            // path.
            File file = new File(selectedImagePath);

            // size limit in kilobytes
            if ((file.length() / 1024) >= 100000) {
                Toast.makeText(this, "You can not upload more than 100 mb file", Toast.LENGTH_LONG).show();
            } else {
                // The service receives the path and action through extras, and the activity does
                // not wait for the upload to finish.
                Intent intent = new Intent(this, UploadVideoService.class);
                intent.putExtra(Const.FILE_PATH, selectedImagePath);
                intent.putExtra("action", "upload");
                Log.d(TAG, "uploadVideo: " + time);

                startService(intent);
                Toast.makeText(this, "Media is uploading in background", Toast.LENGTH_LONG).show();
            }
        }
    }


    private boolean checkPermission() {
        int permissioncheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissioncheck == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkCameraPermission() {
        int permissioncheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return permissioncheck == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(int requestCode) {
        // The request code tells the result handler which button asked.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, requestCode);
    }

    private void selectFile() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("*/*");
        startActivityForResult(photoPickerIntent, GALLERY_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial does nothing; the user must tap the button again, which repeats the request. An
        // empty grantResults, as when the request is interrupted, fails the length checks below.
        if (requestCode == PERMISSION_CODE) {
            // The gallery button asked: the first result, storage read, opens the picker.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectFile();
            }
        } else if (requestCode == CAMERA_PERMISSION_CODE) {
            // The capture button asked: the second result, the camera, opens the video camera.
            if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakeVideoIntent();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or capture returns a code other than RESULT_OK and is ignored.
        if (requestCode == GALLERY_CODE && resultCode == RESULT_OK) {
            Log.d(TAG, "onActivityResult: " + data);
            uri = data.getData();
            String path = ImageFilePath.getPath(this, uri);
            mediaPath = path;
            Log.d(TAG, "onActivityResult: " + path);
            isOpenTimePicker = false;

            if (path != null) {
                // The text after the last dot is the extension, compared without case:
                // "/sdcard/clip.MP4" gives "MP4" and TYPE Video, and "/sdcard/pic.JPEG" gives
                // Image. A path with no dot yields the whole path, which matches nothing and
                // becomes Video. A path made only of dots splits into an empty array, so the index
                // error is caught and TYPE keeps its previous value.
                String dotParts[] = path.split("\\.");
                String name[] = path.split("/");
                String fileName = name[name.length - 1];
                Log.d(TAG, "onActivityResult: size= " + dotParts.length);
                try {
                    String extension = dotParts[dotParts.length - 1];

                    if (extension.equalsIgnoreCase("gif")) {
                        isOpenTimePicker = true;
                        TYPE = GIF;
                    } else if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) {
                        TYPE = IMAGE;
                        isOpenTimePicker = true;
                    } else {
                        TYPE = VIDEO;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (path != null) {
                try {
                    // MediaPlayer.create returns null when the file cannot be played, as with a
                    // still image; the resulting exception is caught and time keeps its previous
                    // value.
                    final MediaPlayer mp = MediaPlayer.create(this, Uri.parse(path));
                    int duration = mp.getDuration();
                    Log.d(TAG, "onActivityResult: duration" + duration);
                    // Integer division truncates the milliseconds: 2,900 ms gives 2 seconds.
                    int timeinsec = duration / 1000;
                    time = timeinsec;
                    Log.d(TAG, "onActivityResult: time : ");
                    mp.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Stored only after classification, because uploadVideo reads this field. A media
            // whose path cannot be found is not uploaded.
            selectedImagePath = path;
            if (path != null) {
                uploadVideo();
            }
        }
    }
}
