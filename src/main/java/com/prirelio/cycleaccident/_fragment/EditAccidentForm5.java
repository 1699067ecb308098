/*
 * Edits the police-report part of a saved accident record: the record arrives as JSON in the
 * starting intent and fills the fields, and each change is written into the shared
 * AccidentFormDetailsData singleton. The yes/no radio group turns the police fields on or off, and
 * choosing "no" clears them both on screen and in the singleton. The date and time pickers reject
 * future values. A video that is recorded or picked is cut into chunks of up to 10 MB and posted
 * one at a time by an UploadNow AsyncTask, which shows the percentage sent. The server's
 * insertedId becomes the record's video id and its thumbnail is shown. The next button validates
 * the fields only when an incident is reported, then opens EditAccidentDetail with update "5".
 */
package com.prirelio.cycleaccident._fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._property.Const;
import com.prirelio.cycleaccident._activity.EditAccidentDetail;
import com.prirelio.cycleaccident._property.AlertDialogView;
import com.prirelio.cycleaccident._property.CustomVolleyRequestQueue;
import com.prirelio.cycleaccident._property.ImageFilePath;
import com.prirelio.cycleaccident._property.Utills;
import com.prirelio.cycleaccident._user.LoginInformation;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.HistoryDetailsModel;

import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAccidentForm5 extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String MEDIA_URL = "";
    private static final String VIDEO = "Video";
    private static final String IMAGE = "Image";
    private static final String GIF = "Gif";
    /**
     * Request code for both video capture and gallery picking, so onActivityResult handles both
     * the same way.
     */
    private static final int GALLERY_CODE = 13;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_CODE = 12;
    private TextView mDateTv;
    private static SimpleDateFormat dateFormatter;
    private TextView mTimeTv;
    private UploadNow uploadTask;
    /**
     * Last percentage sent, computed on the upload thread in uploadVideo.
     */
    private int percent = 0;
    private String TYPE = "";
    private NetworkImageView mUploadVideoTxt;
    private EditText mPoliceStationNameEt;
    private EditText mPoliceOfficeNameEt;
    private EditText mPoliceReportNumberEt;
    private EditText mPoliceCommentEt;
    private int mYear;
    private int mMonth;
    private int mDay;
    private String mThumbnailPath;
    private String mVideopath;
    private boolean isOpenTimePicker = false;
    private boolean isTakeVideo = false;
    private int mHour;
    private int mMinute;
    ArrayList<Integer> mSelectedItems = new ArrayList<>();
    private Handler handler = new Handler();
    Gson gson = new Gson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting intent must carry the record as JSON under "HistoryDetailsModel". This runs
        // before findIdSetListener, which reads the model straight away.
        historyDetailsModel = gson.fromJson(getIntent().getStringExtra("HistoryDetailsModel"), HistoryDetailsModel.class);
        setContentView(R.layout.edit_accident_form9);

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        final Calendar today = Calendar.getInstance();
        // Today's date is where the date picker opens; it is not the stored date.
        mYear = today.get(Calendar.YEAR); // current year
        mMonth = today.get(Calendar.MONTH); // current month
        mDay = today.get(Calendar.DAY_OF_MONTH); // current day
        // Volley image loader, used later to load the thumbnail the server returns after an
        // upload.
        mImageLoader = CustomVolleyRequestQueue.getInstance(this).getImageLoader();
        findIdSetListener();
    }

    private ImageLoader mImageLoader;
    private HistoryDetailsModel historyDetailsModel;

    /**
     * Binds the views, fills them from historyDetailsModel and sets the starting reported state in
     * the singleton.
     */
    private void findIdSetListener() {
        findViewById(R.id.accident_form9_next_bt).setOnClickListener(this);

        mPoliceStationNameEt = (EditText) findViewById(R.id.accident_form9_incident_reported_et);
        mPoliceOfficeNameEt = (EditText) findViewById(R.id.accident_form9_accident_details_et);
        mPoliceReportNumberEt = (EditText) findViewById(R.id.accident_form9_accident_police_report_et);
        mPoliceCommentEt = (EditText) findViewById(R.id.accident_form9_accident_police_comment_et);
        mUploadVideoTxt = (NetworkImageView) findViewById(R.id.upload_video);
        mUploadVideoTxt.setOnClickListener(this);
        mDateTv = (TextView) findViewById(R.id.accident_form9_date_tv);
        mDateTv.setOnClickListener(this);
        mTimeTv = (TextView) findViewById(R.id.accident_form9_time_tv);
        mTimeTv.setOnClickListener(this);

        mPoliceStationNameEt.setText(historyDetailsModel.getPolice_station());
        mPoliceOfficeNameEt.setText(historyDetailsModel.getPolice_officer());
        mPoliceReportNumberEt.setText(historyDetailsModel.getPolice_reported_number());
        mPoliceCommentEt.setText(historyDetailsModel.getPolice_officer_comment());
        mDateTv.setText(historyDetailsModel.getPolice_reported_date());
        ((RadioGroup) findViewById(R.id.from9_incident_reported_rg)).setOnCheckedChangeListener(this);
        // This replaces the raw date set a few lines above with the text from
        // Utills.changeDateFormat, so only the converted form is shown.
        mDateTv.setText(Utills.changeDateFormat(historyDetailsModel.getPolice_reported_date()));
        mTimeTv.setText(historyDetailsModel.getPolice_reported_time());
        // Only the first video's ID is kept, and only when the record has at least one video; the
        // singleton keeps its earlier id otherwise. A new upload replaces it in onPostExecute.
        if (historyDetailsModel.getVideo().size() > 0)
            AccidentFormDetailsData.getInstance().setVideoId(historyDetailsModel.getVideo().get(0).getID());

        // Any value other than "1" is treated as not reported. The fields are disabled, and the
        // stored police values are cleared in the singleton too, so the record is saved with them
        // empty.
        if (historyDetailsModel.getIncidentReport().equals("1")) {
            AccidentFormDetailsData.getInstance().setIsIncidentReported("1");
            mPoliceCommentEt.setEnabled(true);
            mDateTv.setEnabled(true);
            mTimeTv.setEnabled(true);
            mPoliceOfficeNameEt.setEnabled(true);
            mPoliceReportNumberEt.setEnabled(true);
            mPoliceStationNameEt.setEnabled(true);
            ((RadioButton) findViewById(R.id.from9_incident_reported_yes_rb)).setChecked(true);
        } else {
            AccidentFormDetailsData.getInstance().setIsIncidentReported("0");

            mPoliceCommentEt.setEnabled(false);
            mDateTv.setEnabled(false);
            mTimeTv.setEnabled(false);
            mPoliceOfficeNameEt.setEnabled(false);
            mPoliceReportNumberEt.setEnabled(false);
            mPoliceStationNameEt.setEnabled(false);

            mPoliceCommentEt.setText("");
            mDateTv.setText("");
            mTimeTv.setText("");
            mPoliceOfficeNameEt.setText("");
            mPoliceReportNumberEt.setText("");
            mPoliceStationNameEt.setText("");
            ((RadioButton) findViewById(R.id.from9_incident_reported_no_rb)).setChecked(true);
            AccidentFormDetailsData.getInstance().setPoliceStationName("");
            AccidentFormDetailsData.getInstance().setPoliceOfficerName("");
            AccidentFormDetailsData.getInstance().setPoliceReportNumber("");
            AccidentFormDetailsData.getInstance().setOfficerComment("");
            AccidentFormDetailsData.getInstance().setPoliceReportedDate("");
            AccidentFormDetailsData.getInstance().setPoliceReportedTime("");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Mirrors the branches in findIdSetListener. Switching to yes re-enables the fields but
        // restores no text, so values cleared by an earlier "no" stay blank until the user enters
        // them again.
        switch (checkedId) {
            case R.id.from9_incident_reported_no_rb:
                AccidentFormDetailsData.getInstance().setIsIncidentReported("0");
                mPoliceCommentEt.setEnabled(false);
                mDateTv.setEnabled(false);
                mTimeTv.setEnabled(false);
                mPoliceOfficeNameEt.setEnabled(false);
                mPoliceReportNumberEt.setEnabled(false);
                mPoliceStationNameEt.setEnabled(false);
                mPoliceCommentEt.setText("");
                mDateTv.setText("");
                mTimeTv.setText("");
                mPoliceOfficeNameEt.setText("");
                mPoliceReportNumberEt.setText("");
                mPoliceStationNameEt.setText("");
                AccidentFormDetailsData.getInstance().setPoliceStationName("");
                AccidentFormDetailsData.getInstance().setPoliceOfficerName("");
                AccidentFormDetailsData.getInstance().setPoliceReportNumber("");
                AccidentFormDetailsData.getInstance().setOfficerComment("");
                AccidentFormDetailsData.getInstance().setPoliceReportedDate("");
                AccidentFormDetailsData.getInstance().setPoliceReportedTime("");
                break;
            case R.id.from9_incident_reported_yes_rb:
                AccidentFormDetailsData.getInstance().setIsIncidentReported("1");
                mPoliceCommentEt.setEnabled(true);
                mDateTv.setEnabled(true);
                mTimeTv.setEnabled(true);
                mPoliceOfficeNameEt.setEnabled(true);
                mPoliceReportNumberEt.setEnabled(true);
                mPoliceStationNameEt.setEnabled(true);
                // Only the yes branch touches the upload view; the no branch leaves it as it was.
                mUploadVideoTxt.setEnabled(true);

                break;
        }
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Video",
                "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Video!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The choice is stored before the permission check so that, after a permission
                // prompt, onRequestPermissionsResult can resume the same action.
                isTakeVideo = items[item].equals("Take Video");
                if (items[item].equals("Take Video")) {
                    // Each menu choice checks one permission before it starts. If that permission
                    // is missing, requestPermission asks for both at once.
                    if (checkPermission()) {
                        dispatchTakeVideoIntent();
                    } else {
                        requestPermission();
                    }
                } else if (items[item].equals("Choose from Gallery")) {
                    if (checkCameraPermission()) {
                        selectFile();
                    } else {
                        requestPermission();
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void dispatchTakeVideoIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // When no app on the device can record video, nothing happens and the user gets no
        // message.
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, GALLERY_CODE);
        }
    }

    private boolean checkPermission() {

        // Reports whether READ_EXTERNAL_STORAGE is granted; the "Take Video" choice uses this
        // check.
        int permissioncheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissioncheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkCameraPermission() {

        // Reports whether CAMERA is granted; the "Choose from Gallery" choice uses this check.
        int permissioncheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissioncheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {

        // The order matters: onRequestPermissionsResult looks only at index 0, which is
        // READ_EXTERNAL_STORAGE.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

            if (requestCode == PERMISSION_CODE) {
                // Only the first result is checked, which is READ_EXTERNAL_STORAGE given the order
                // in requestPermission. After a grant the menu choice that led to the request goes
                // on: the video camera or the gallery picker.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isTakeVideo) {
                        dispatchTakeVideoIntent();
                    } else {
                        selectFile();
                    }
                }
            }
    }

    private void selectFile() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to video MIME types. The chosen item comes back through
        // onActivityResult under GALLERY_CODE.
        photoPickerIntent.setType("video/*");
        startActivityForResult(photoPickerIntent, GALLERY_CODE);
    }

    int totalFile = 0;
    int uploadedFile = 0;

    /**
     * Sends the file at sourceFileUri to the server in chunks, reading up to 10 MB each time and
     * numbering the chunks from 0. Every chunk shares the millisecond timestamp in uploadName, so
     * the server can join them into one output_file. chunk_file is "1" on the chunk after which
     * the stream reports no bytes left, and "0" on the others. Example: a 25 MB file gives reads
     * numbered 0, 1 and 2, and only read 2 is flagged "1". Returns null when the path is not a
     * file, a chunk is still refused after three resends or reading or sending fails. Otherwise
     * it returns the last server response, which is "" if nothing was sent.
     * Because the method is synchronized on the activity, a second upload waits until the first
     * one returns.
     */
    public synchronized String uploadVideo(String sourceFileUri) {
        String fileName = sourceFileUri;
        String res = "";
        // 10 * 1024 * 1024 = 10,485,760 bytes is the largest chunk sent in one request.
        int maxBufferSize = 10 * 1024 * 1024;
        File sourceFile = new File(sourceFileUri);
        if (!sourceFile.isFile()) {
            Log.d("MainActivity", "Source File Does not exist");
            return null;

        } else {


            String[] nameParts = sourceFile.getName().split("\\.");
            Log.d("MainActivity", "uploadVideo: filename" + fileName);
            Log.d("MainActivity", "uploadVideo: length->" + nameParts.length);
            // The text after the last dot is the extension; a name with no dot gives the whole
            // name. It is used only to build the server-side output_file name.
            String extentionName = nameParts[nameParts.length - 1];
            Log.d("MainActivity", "uploadVideo: extension" + extentionName);
            ///make a bydefault name for our chunk file
            String uploadName = "" + System.currentTimeMillis();
            // Number of the next chunk to send. While it is 0, the buffer read before the loop has
            // not been sent yet.
            int outFilecount = 0;
            try {
                boolean noConnection = false;
                boolean uploadSuccess = true;
                int retries = 0;
                FileInputStream fileInputStream = new FileInputStream(sourceFile);
                // available() on a FileInputStream over a regular file serves as the remaining
                // size. It is read twice: once to size the buffer and once to start the progress
                // total.
                bytesAvailable = fileInputStream.available();
                int filesize = fileInputStream.available();
                boolean firstToCalc = false;
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer;
                // An empty file still gets a full-size buffer. The read below then returns -1, the
                // loop never runs and "" is returned.
                if (bytesAvailable != 0) {
                    buffer = new byte[bufferSize];
                } else {
                    buffer = new byte[maxBufferSize];
                    bufferSize = maxBufferSize;
                }
              bytesRead = fileInputStream.read(buffer, 0, bufferSize);


                // The loop runs while the last read produced bytes. Without a network it loops
                // again with no read and no send. After a rejected chunk it resends the same
                // buffer, at most three times. Otherwise it sends the next chunk.
                while (bytesRead > 0) {
                    if (Utills.isNetworkAvailable(this)) {

                        noConnection = false;


                        if (uploadSuccess) {
                            retries = 0;
                            if (outFilecount == 0) {
                                String chunk_file = "0";
                                // After the first read, nothing left means the whole file fit in
                                // one chunk. For example, a 4 MB file is sent as a single chunk 0
                                // flagged "1".
                                if (fileInputStream.available() <= 0) {
                                    chunk_file = "1";

                                }
                                res = process_request(1000, buffer, "File_" + outFilecount + "count", chunk_file, outFilecount, uploadName, extentionName, LoginInformation.getInstance().USER_ID);
                                uploadSuccess = findStatus(res);
                                outFilecount += 1;

                            } else {

                                bytesAvailable = fileInputStream.available();
                                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                // Each chunk is read into the same buffer. This also sets the
                                // bytesRead field, which process_request uses as the body length,
                                // so leftover bytes past bytesRead from an earlier chunk are never
                                // sent.
                                bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                                ///if bytesRead become 0 then we have to abort from the while loop.
                                String chunk_file = "0";
                                if (fileInputStream.available() <= 0) {
                                    chunk_file = "1";

                                }
                                // Once the stream is used up, bufferSize is 0 and the read returns
                                // 0. This exit is how a multi-chunk upload normally ends.
                                if (bytesRead <= 0) {


                                    break;
                                }
                                res = process_request(1000, buffer, "File_" + outFilecount + "count", chunk_file, outFilecount, uploadName, extentionName, LoginInformation.getInstance().USER_ID);
                                uploadSuccess = findStatus(res);
                                Log.d("MainActivity", "uploadVideo: " + res);
                                outFilecount += 1;


                            }

                            // The progress base is set once: it is the bytes still unread after
                            // the first chunk is sent. Example: for a 25 MB file the base is 15
                            // MB, chunk 1 leaves 5 MB so the progress is (15-5)/15*100 = 66, and
                            // chunk 2 gives 100. A file of 10 MB or less leaves a base of 0 and
                            // reports no progress.
                            if (!firstToCalc) {
                                filesize = fileInputStream.available();
                                if (filesize > 0) {
                                    firstToCalc = true;
                                }
                            } else {
                                percent = (int) ((((float) (filesize - (fileInputStream.available())) / filesize) * 100));
                                // Sends the percentage through UploadNow.publishProgress to the
                                // dialog on the UI thread. uploadTask must be assigned before the
                                // task runs, which onActivityResult does.
                                uploadTask.progressChanges(percent);

                            }


                        } else {

                            // the last chunk was rejected, send it again under its own number
                            // and last-chunk flag (nothing was read since); still refused after
                            // three resends, the upload fails
                            if (++retries > 3) {
                                res = null;
                                break;
                            }
                            // outFilecount was already incremented after the failed send, so the
                            // chunk keeps its number through outFilecount - 1. bytesRead is
                            // unchanged, so the same byte range is sent again.
                            res = process_request(1000, buffer, "File_" + outFilecount + "count", fileInputStream.available() <= 0 ? "1" : "0", outFilecount - 1, uploadName, extentionName, LoginInformation.getInstance().USER_ID);
                            uploadSuccess = findStatus(res);
                            Log.d("MainActivity", "uploadVideo: " + res);
                        }


                    } else {
                        // no connection: keep looping until the network is back
                        noConnection = true;
                    }

                }

                fileInputStream.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                res = null;
            } catch (Exception e) {
                e.printStackTrace();
                res = null;
            }
        }
        return res;

    }

    /**
     * State shared between uploadVideo and process_request. bytesRead must hold the filled length
     * of the buffer before every process_request call.
     */
    int bytesAvailable;
    int bytesRead;
    int bufferSize;


    /**
     * Sends one chunk as a multipart POST to Const.UPLOAD_VIDEO_FILE_URL and returns the body
     * text, or "" on any exception. The parameters buffersize and servfname are not read here; the
     * body length comes from the bytesRead field.
     */
    public String process_request(int buffersize, byte[] buff, String servfname, String chunk, int chunkcount, String fname, String extension, String userId) {


        Log.d("MainActivity", "process_request: chunk_file->" + chunk + "  count->" + chunkcount + "  userId ->" + LoginInformation.getInstance().USER_ID + " keyword->");

        try {
            // Only buff[0, bytesRead) is sent, labelled video/MP4.
            RequestBody file_body = RequestBody.create(MediaType.parse("video/MP4"), buff, 0, bytesRead);
            RequestBody req = null;
            System.setProperty("http.keepAlive", "false");

            // The two branches differ only in where the user id in the part filename comes from.
            // Callers pass LoginInformation's USER_ID, so the requests match. Example: fname "T",
            // user "U", chunk 2 and extension "mp4" give filename "T@U_2" and output_file
            // "T_U.mp4".
            if (chunk.equals("0")) {
                req = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"chunkfile\"; filename=\"" + fname + "@" + LoginInformation.getInstance().USER_ID + "_" + chunkcount + "\""), file_body)
                        .addFormDataPart("output_file", fname + "_" + LoginInformation.getInstance().USER_ID + "." + extension)
                        .addFormDataPart("chunk_file", chunk)
                        .addFormDataPart("user_id", LoginInformation.getInstance().USER_ID)
                        .addFormDataPart("chunkfile", "ram_")
                        .build();
            } else {

                req = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"chunkfile\"; filename=\"" + fname + "@" + userId + "_" + chunkcount + "\""), file_body)
                        .addFormDataPart("output_file", fname + "_" + LoginInformation.getInstance().USER_ID + "." + extension)
                        .addFormDataPart("chunk_file", chunk)
                        .addFormDataPart("user_id", LoginInformation.getInstance().USER_ID)
                        .addFormDataPart("chunkfile", "ram_")
                        .build();
            }
            Request request = new Request.Builder()
                    .url(Const.UPLOAD_VIDEO_FILE_URL)
                    .addHeader("content-type", "multipart/form-data")
                    .addHeader("cache-control", "no-cache")
                    .post(req)
                    .build();
            // A new client is built for every chunk: 60 s to connect, 60 s to write the chunk and
            // 30 s to read the reply.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            // A blocking call, so it must run off the main thread, as it does from
            // UploadNow.doInBackground. The body text is returned whatever the HTTP status is.
            Response response = client.newCall(request).execute();
            String responseText = response.body().string();
            Log.d("MainActivity", "----------------------------------------------------------------------------------------------------------chucnk ->" + chunk);
            Log.d("MainActivity", "process_request: response " + responseText);
            return responseText;


        } catch (Exception e) {
            Log.d("MainActivity", "process_request: " + e.getMessage());
            e.printStackTrace();
        }
        // "" cannot be parsed by findStatus, which returns false, so uploadVideo resends the
        // chunk.
        return "";

    }

    /**
     * Expects {"status": ..., "response": {"status": true|false}} and returns the inner boolean. A
     * missing "response" object or inner status, or text that is not JSON, gives false.
     */
    boolean findStatus(String response) {
        try {
            JSONObject json = new JSONObject(response);


            if (json.has("status")) {

                JSONObject responseobj = json.getJSONObject("response");

                if (responseobj.has("status")) {
                    return responseobj.getBoolean("status");
                }

            } else {
                // A reply without a top-level status also brings up the generic error alert before
                // false is returned.
                showErrorMsgAlert();
            }


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accident_form9_date_tv:
                // The date picker always opens at today's date, not at the date already shown.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The date is written as day-month-year with no zero padding. Example:
                        // dayOfMonth 5 and monthOfYear 2 give text that starts "5-3-".
                        // showTimeDialog relies on this dash layout.
                        mDateTv.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        AccidentFormDetailsData.getInstance().setPoliceReportedDate(mDateTv.getText().toString().trim());
                        // A time already set is checked again against the new date, as the time
                        // picker checks it: a later time today is cleared.
                        try {
                            Calendar temp = Calendar.getInstance();
                            // The "h:mm a" pattern matches what updateTime writes. A time loaded
                            // from the record that does not match throws ParseException and is
                            // left alone.
                            temp.setTime(new SimpleDateFormat("h:mm a", Locale.US).parse(mTimeTv.getText().toString()));
                            temp.set(year, monthOfYear, dayOfMonth);
                            if (temp.after(GregorianCalendar.getInstance())) {
                                Toast.makeText(EditAccidentForm5.this, "Cannot select a future time.", Toast.LENGTH_SHORT).show();
                                AccidentFormDetailsData.getInstance().setPoliceReportedTime("");
                                mTimeTv.setText("");
                            }
                        } catch (ParseException e) {
                            // no time set yet
                        }
                    }
                }, mYear, mMonth, mDay);
                // One second before now is the latest selectable day, so future dates cannot be
                // picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();

                break;
            case R.id.accident_form9_next_bt:

                // Only the "0" state skips validation; any other value must pass validateView
                // first.
                if (!AccidentFormDetailsData.getInstance().getIsIncidentReported().equals("0")) {
                    if (validateView()) {
                        Intent mIntent = new Intent(this, EditAccidentDetail.class);
                        mIntent.putExtra("update", "5");
                        startActivity(mIntent);
                    }

                } else {

                    Intent mIntent = new Intent(this, EditAccidentDetail.class);
                    mIntent.putExtra("update", "5");
                    startActivity(mIntent);
                }


                break;
            case R.id.accident_form9_time_tv:
                // The time picker needs a date, because onTimeSet parses the date text to decide
                // whether the future-time check applies.
                if (mDateTv.getText().toString().length() > 0) {
                    showTimeDialog();
                } else {
                    Toast.makeText(this, "Please select date first.", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.upload_video:
                selectImage();

                break;

        }
    }

    /**
     * Copies the four text fields into the singleton, then checks date, time, station, officer,
     * report number and comment in that order, and toasts the first one that is missing. A null
     * value passes; only an empty string fails.
     */
    private boolean validateView() {
        AccidentFormDetailsData.getInstance().setPoliceStationName(mPoliceStationNameEt.getText().toString().trim());
        AccidentFormDetailsData.getInstance().setPoliceOfficerName(mPoliceOfficeNameEt.getText().toString().trim());
        AccidentFormDetailsData.getInstance().setPoliceReportNumber(mPoliceReportNumberEt.getText().toString().trim());
        AccidentFormDetailsData.getInstance().setOfficerComment(mPoliceCommentEt.getText().toString().trim());


        if ((AccidentFormDetailsData.getInstance().getPoliceReportedDate() != null && AccidentFormDetailsData.getInstance().getPoliceReportedDate().length() <= 0)) {
            Toast.makeText(this, "Please select date.", Toast.LENGTH_SHORT).show();
            return false;
        } else if ((AccidentFormDetailsData.getInstance().getPoliceReportedTime() != null && AccidentFormDetailsData.getInstance().getPoliceReportedTime().length() <= 0)) {
            Toast.makeText(this, "Please select time.", Toast.LENGTH_SHORT).show();
            return false;
        } else if ((AccidentFormDetailsData.getInstance().getPoliceStationName() != null && AccidentFormDetailsData.getInstance().getPoliceStationName().length() <= 0)) {
            Toast.makeText(this, "Please enter police station where incident was reported.", Toast.LENGTH_SHORT).show();
            return false;
        } else if ((AccidentFormDetailsData.getInstance().getPoliceOfficerName() != null && AccidentFormDetailsData.getInstance().getPoliceOfficerName().length() <= 0)) {
            Toast.makeText(this, "Please enter police officer took details.", Toast.LENGTH_SHORT).show();
            return false;
        } else if ((AccidentFormDetailsData.getInstance().getPoliceReportNumber() != null && AccidentFormDetailsData.getInstance().getPoliceReportNumber().length() <= 0)) {
            Toast.makeText(this, "Please enter police report number.", Toast.LENGTH_SHORT).show();
            return false;
        } else if ((AccidentFormDetailsData.getInstance().getOfficerComment() != null && AccidentFormDetailsData.getInstance().getOfficerComment().length() <= 0)) {
            Toast.makeText(this, "Please enter police office comments.", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Opens a 24-hour time picker set to the current time.
     */
    private void showTimeDialog() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                boolean sameDate = false;
                Calendar currentTime = Calendar.getInstance();
                String date = mDateTv.getText().toString() + "-";
                String[] selectedDateArry = date.split("-");
                Calendar selectedDate = Calendar.getInstance();
                // Reads the date text as day-month-year split on dashes, as onDateSet writes it.
                // Text in another layout would throw while it is parsed.
                selectedDate.set(Integer.parseInt(selectedDateArry[2]), Integer.parseInt(selectedDateArry[1]) - 1, Integer.parseInt(selectedDateArry[0]));
                // Two values count as the same day when the year and day of year match. Only then
                // is the picked time checked against now.
                sameDate = (currentTime.get(Calendar.YEAR) == (selectedDate.get(Calendar.YEAR))) && (currentTime.get(Calendar.DAY_OF_YEAR) == (selectedDate.get(Calendar.DAY_OF_YEAR)));

                if (sameDate) {
                    Calendar temp = Calendar.getInstance();
                    // Example: at 14:30 today, picking 15:00 is rejected and the time is cleared.
                    // Picking 15:00 on yesterday's date is kept.
                    temp.set(Calendar.HOUR_OF_DAY, selectedHour);
                    temp.set(Calendar.MINUTE, selectedMinute);
                    if (temp.after(GregorianCalendar.getInstance())) {
                        Toast.makeText(EditAccidentForm5.this, "Cannot select a future time.", Toast.LENGTH_SHORT).show();
                        AccidentFormDetailsData.getInstance().setPoliceReportedTime("");
                        mTimeTv.setText("");
                    } else {
                        updateTime(selectedHour, selectedMinute);
                    }
                } else {
                    updateTime(selectedHour, selectedMinute);
                }


            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Turns a 24-hour time into 12-hour text and stores it in the singleton. Examples: 0:05 gives
     * "12:05 AM", 9:45 gives "9:45 AM", 12:30 gives "12:30 PM" and 13:07 gives "1:07 PM".
     */
    private void updateTime(int hours, int mins) {

        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";


        String minutes = "";
        // Minutes are zero-padded, so 7 becomes "07". This keeps the text parseable by the "h:mm
        // a" pattern in onDateSet.
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        mTimeTv.setText(hours + ":" + minutes + " " + timeSet);
        AccidentFormDetailsData.getInstance().setPoliceReportedTime(mTimeTv.getText().toString().trim());
    }


    Uri uri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles both a recorded and a picked video, since both use GALLERY_CODE. A cancelled
        // result does nothing.
        if (requestCode == GALLERY_CODE && resultCode == RESULT_OK) {

            Log.d("MainActivity", "onActivityResult: " + data);
            uri = data.getData();
            videoFilePath = ImageFilePath.getPath(this, uri);
            Log.d("MainActivity", "onActivityResult: " + videoFilePath);
            isOpenTimePicker = false;
            // videoFilePath is null when ImageFilePath gives no path; type detection, duration and upload
            // are all skipped then.
            if (videoFilePath != null) {

                String[] pathParts = videoFilePath.split("\\.");

                String[] pathsegs = videoFilePath.split("/");
                String fname = pathsegs[pathsegs.length - 1];

                Log.d("MainActivity", "onActivityResult: size= " + pathParts.length);
                try {
                    String extension = pathParts[pathParts.length - 1];

                    // The type is decided by extension, ignoring case. Anything other than gif,
                    // png, jpg or jpeg counts as video, and the upload below starts for every
                    // type.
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

            if (videoFilePath != null) {
                try {
                    // The duration is stored in whole seconds, so 95,400 ms gives 95. Any failure
                    // here, including MediaPlayer.create returning null, is only logged.
                    MediaPlayer mp = MediaPlayer.create(this, Uri.parse(videoFilePath));
                    int duration = mp.getDuration();
                    Log.d("MainActivity", "onActivityResult: duration" + duration);
                    time = duration / 1000;
                    Log.d("MainActivity", "onActivityResult: time : ");
                    mp.release();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }


            if (videoFilePath != null) {
                File file = new File(videoFilePath);
                // The size is in KB, and files of 100,000 KB (about 97.7 MiB) or more are refused.
                // Example: a 150 MB file is 153,600 KB and gets the toast.
                long fileSize = file.length() / 1024;
                if (fileSize >= 100000) {
                    Toast.makeText(this, "You can not upload more than 100 mb file.", Toast.LENGTH_LONG).show();
                } else {


                    // A new task is made for each upload, and its reference is stored first
                    // because uploadVideo reports progress through uploadTask.
                    uploadTask = new UploadNow();
                    uploadTask.execute(videoFilePath);
                }
            }


        }
    }

    /**
     * Length in seconds of the last chosen video.
     */
    int time;

    String videoFilePath;

    /**
     * Lets uploadVideo, running on the worker thread, pass percentages to the task that owns the
     * progress dialog.
     */
    interface OnProgressChanged {
        void progressChanges(int percent);
    }

    /**
     * Runs uploadVideo on a background thread behind a dialog the user cannot cancel, then reads
     * the final server reply on the UI thread.
     */
    class UploadNow extends AsyncTask<String, Integer, String> implements OnProgressChanged {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            return EditAccidentForm5.this.uploadVideo(strings[0]);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(EditAccidentForm5.this);
            progressDialog.setTitle("Uploading Video");
            progressDialog.setMessage("Please wait media is uploading " + 0 + "% complete");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread for each percentage passed to publishProgress by
            // progressChanges.
            progressDialog.setMessage("Please wait media is uploading " + values[0] + "% complete");
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.cancel();
            try {
                JSONObject jsonObject = new JSONObject(s);
                String status = "";
                // getString throws when "status" is missing, so such a reply falls to the catch
                // and the error alert. The success alert appears whenever the reply parses and
                // holds a status, whatever its value.
                status = jsonObject.getString("status");
                if (jsonObject.has("status")) {
                    JSONObject response = jsonObject.getJSONObject("response");
                    if (response.has("insertedId")) {
                        // Replaces any video id taken from the loaded record, so the new video is
                        // the one linked on save.
                        AccidentFormDetailsData.getInstance().setVideoId(response.getString("insertedId"));
                    }
                    if (response.has("name")) {
                        mVideopath = response.getString("name");
                    }

                    if (response.has("thumb")) {
                        mThumbnailPath = response.getString("thumb");
                        // The logo is shown while the thumbnail loads and if it fails to load. The
                        // NetworkImageView is then bound to the same URL through the shared
                        // loader.
                        mImageLoader.get(mThumbnailPath,
                                ImageLoader.getImageListener(mUploadVideoTxt, R.drawable.logo, R.drawable.logo));
                        mUploadVideoTxt.setImageUrl(mThumbnailPath, mImageLoader);
                    }

                }

                DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                new AlertDialogView().showSimpleAlert("", "Media Uploaded Successfully", okHandler
                        , EditAccidentForm5.this, EditAccidentForm5.this);


            } catch (Exception e) {
                // no answer (a missing file gives null) or not JSON: the upload failed
                e.printStackTrace();
                showErrorMsgAlert();
            }

        }

        @Override
        public void progressChanges(int percent) {
            // Called from the worker thread inside uploadVideo. publishProgress moves the value to
            // onProgressUpdate on the UI thread.
            publishProgress(percent);
        }
    }

    /**
     * Shows the app's generic error message with a single OK button whose handler does nothing;
     * any exception while building the dialog is only logged.
     */
    private void showErrorMsgAlert() {
        try {
            DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            new AlertDialogView().showAlertMessage("", getResources().getString(R.string.app_error_msg), new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"},
                    new DialogInterface.OnClickListener[]{yesHandler}, this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
