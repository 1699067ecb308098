package com.prirelio.cycleaccident._fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._property.AlertDialogView;
import com.prirelio.cycleaccident._property.AppUtils;
import com.prirelio.cycleaccident._property.Const;
import com.prirelio.cycleaccident._property.CustomVolleyRequestQueue;
import com.prirelio.cycleaccident._property.ImageFilePath;
import com.prirelio.cycleaccident._user.LoginInformation;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Wizard page 4: whether the incident was reported to the police, with the report's date, time,
 * station, officer, number and comment when it was, and an optional video uploaded in chunks.
 * Its edit twin is EditAccidentForm5. Next moves on to page 5.
 */
public class AccidentForm9 extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final int VIDEO_CODE = 13;
    private static final int PERMISSION_CODE = 12;
    private static final int CHUNK_SIZE = 10 * 1024 * 1024;
    private RadioGroup mReportedRg;
    private TextView mDateTv, mTimeTv;
    private EditText mPoliceStationNameEt, mPoliceOfficerNameEt, mPoliceReportNumberEt, mPoliceCommentEt;
    private NetworkImageView mUploadVideoImg;
    private ImageLoader mImageLoader;
    /**
     * The uploaded video's thumbnail, shown again when the page comes back from the back stack.
     */
    private String mThumbUrl;
    /**
     * The video chooser's choice: record (true) or pick (false).
     */
    private boolean mTakeVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.accident_form9, container, false);
        mReportedRg = (RadioGroup) view.findViewById(R.id.from9_incident_reported_rg);
        mReportedRg.setOnCheckedChangeListener(this);
        mDateTv = (TextView) view.findViewById(R.id.accident_form9_date_tv);
        mTimeTv = (TextView) view.findViewById(R.id.accident_form9_time_tv);
        // The picked date and time come back with the page from the back stack, as typed text does.
        mDateTv.setFreezesText(true);
        mTimeTv.setFreezesText(true);
        mPoliceStationNameEt = (EditText) view.findViewById(R.id.accident_form9_incident_reported_et);
        mPoliceOfficerNameEt = (EditText) view.findViewById(R.id.accident_form9_accident_details_et);
        mPoliceReportNumberEt = (EditText) view.findViewById(R.id.accident_form9_accident_police_report_et);
        mPoliceCommentEt = (EditText) view.findViewById(R.id.accident_form9_accident_police_comment_et);
        mUploadVideoImg = (NetworkImageView) view.findViewById(R.id.upload_video);
        // Without a default, the view would clear the layout's picture until a thumbnail is set.
        mUploadVideoImg.setDefaultImageDrawable(mUploadVideoImg.getDrawable());
        mImageLoader = CustomVolleyRequestQueue.getInstance(getActivity()).getImageLoader();
        if (mThumbUrl != null) {
            mUploadVideoImg.setImageUrl(mThumbUrl, mImageLoader);
        }
        for (View clickable : new View[]{mDateTv, mTimeTv, mUploadVideoImg, view.findViewById(R.id.accident_form9_next_bt)}) {
            clickable.setOnClickListener(this);
        }
        return view;
    }

    /**
     * In the order of the checks and their messages.
     */
    private TextView[] getPoliceFields() {
        return new TextView[]{mDateTv, mTimeTv, mPoliceStationNameEt, mPoliceOfficerNameEt, mPoliceReportNumberEt, mPoliceCommentEt};
    }

    /**
     * No clears and disables the police fields; Yes enables them.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean reported = checkedId == R.id.from9_incident_reported_yes_rb;
        AccidentFormDetailsData.getInstance().setIsIncidentReported(reported ? "1" : "0");
        for (TextView field : getPoliceFields()) {
            field.setEnabled(reported);
            if (!reported) {
                field.setText("");
            }
        }
        if (!reported) {
            storePoliceFields();
        }
    }

    private void storePoliceFields() {
        AccidentFormDetailsData data = AccidentFormDetailsData.getInstance();
        data.setPoliceReportedDate(getText(mDateTv));
        data.setPoliceReportedTime(getText(mTimeTv));
        data.setPoliceStationName(getText(mPoliceStationNameEt));
        data.setPoliceOfficerName(getText(mPoliceOfficerNameEt));
        data.setPoliceReportNumber(getText(mPoliceReportNumberEt));
        data.setOfficerComment(getText(mPoliceCommentEt));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accident_form9_date_tv:
                showDateDialog();
                break;
            case R.id.accident_form9_time_tv:
                // The time check compares the date shown with today.
                if (getText(mDateTv).length() > 0) {
                    showTimeDialog();
                } else {
                    AppUtils.showToast(getActivity(), "Please select date first.");
                }
                break;
            case R.id.upload_video:
                selectVideo();
                break;
            case R.id.accident_form9_next_bt:
                int answer = mReportedRg.getCheckedRadioButtonId();
                if (answer == -1) {
                    AppUtils.showToast(getActivity(), "Please select incident reported radio button yes/no.");
                } else if (answer == R.id.from9_incident_reported_no_rb || validateView()) {
                    ((MainActivity) getActivity()).loadAccdientForm(5);
                }
                break;
        }
    }

    /**
     * Stores the police fields, then shows the message of the first empty one.
     */
    private boolean validateView() {
        storePoliceFields();
        String[] messages = {"Please select date.", "Please select time.",
                "Please enter police station where incident was reported.", "Please enter police officer took details.",
                "Please enter police report number.", "Please enter police office comments."};
        TextView[] fields = getPoliceFields();
        for (int i = 0; i < fields.length; i++) {
            if (getText(fields[i]).length() == 0) {
                AppUtils.showToast(getActivity(), messages[i]);
                return false;
            }
        }
        return true;
    }

    /**
     * Dates are shown as d-M-yyyy, e.g. "5-3-2024".
     */
    private static String getDayText(Calendar day) {
        return day.get(Calendar.DAY_OF_MONTH) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.YEAR);
    }

    private void showDateDialog() {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                if (picked.after(Calendar.getInstance())) {
                    AppUtils.showToast(getActivity(), "Cannot select a future date.");
                } else if (!getDayText(picked).equals(getText(mDateTv))) {
                    mDateTv.setText(getDayText(picked));
                    // A time picked for another day has not been checked against this one.
                    mTimeTv.setText("");
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * A time later than now is refused when the date shown is today. The time is shown in 12-hour
     * form, e.g. "12:05 AM", "1:30 PM".
     */
    private void showTimeDialog() {
        Calendar current = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                Calendar now = Calendar.getInstance();
                boolean future = getDayText(now).equals(getText(mDateTv))
                        && hour * 60 + minute > now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
                if (future) {
                    AppUtils.showToast(getActivity(), "Cannot select a future time.");
                    mTimeTv.setText("");
                } else {
                    mTimeTv.setText((hour % 12 == 0 ? 12 : hour % 12) + ":" + (minute < 10 ? "0" : "") + minute
                            + (hour < 12 ? " AM" : " PM"));
                }
            }
        }, current.get(Calendar.HOUR_OF_DAY), current.get(Calendar.MINUTE), true);
        dialog.setTitle("Select Time");
        dialog.show();
    }

    private void selectVideo() {
        final CharSequence[] items = {"Take Video", "Choose from Gallery", "Cancel"};
        new AlertDialog.Builder(getActivity()).setTitle("Add Video!").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item < 2) {
                    mTakeVideo = item == 0;
                    openVideoSource();
                }
            }
        }).show();
    }

    private String getVideoPermission() {
        return mTakeVideo ? Manifest.permission.CAMERA : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private void openVideoSource() {
        if (ContextCompat.checkSelfPermission(getActivity(), getVideoPermission()) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_CODE);
        } else if (mTakeVideo) {
            Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (capture.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(capture, VIDEO_CODE);
            }
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("video/*"), VIDEO_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_CODE
                && ContextCompat.checkSelfPermission(getActivity(), getVideoPermission()) == PackageManager.PERMISSION_GRANTED) {
            openVideoSource();
        }
    }

    /**
     * The recorded or picked video is uploaded unless it is 100 000 KB or more.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VIDEO_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = ImageFilePath.getPath(getActivity(), data.getData());
        if (path == null) {
            return;
        }
        if (new File(path).length() / 1024 >= 100000) {
            Toast.makeText(getActivity(), "You can not upload more than 100 mb file.", Toast.LENGTH_LONG).show();
        } else {
            new UploadVideoTask().execute(path);
        }
    }

    private static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    /**
     * Uploads a video behind a dialog that cannot be cancelled, then keeps the returned id with
     * setVideoId and shows the thumbnail.
     */
    private class UploadVideoTask extends AsyncTask<String, Integer, String> {

        private final OkHttpClient mClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        private Activity mActivity;
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mActivity = getActivity();
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setTitle("Uploading Video");
            mProgressDialog.setMessage("Please wait media is uploading 0% complete");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        /**
         * Sends the file in chunks of up to 10 MB, numbered from 0, all under one output_file named
         * by a timestamp; chunk_file is "1" on the last chunk and "0" on the others. A refused
         * chunk is sent again, three tries in all. Returns the last chunk's reply, or null when the
         * upload failed.
         */
        @Override
        protected String doInBackground(String... paths) {
            File file = new File(paths[0]);
            String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
            String keyword = "" + System.currentTimeMillis();
            String userId = LoginInformation.getInstance().USER_ID;
            byte[] buffer = new byte[(int) Math.max(1, Math.min(file.length(), CHUNK_SIZE))];
            String reply = null;
            long sent = 0;
            try {
                FileInputStream in = new FileInputStream(file);
                try {
                    int bytesRead;
                    for (int count = 0; (bytesRead = in.read(buffer)) > 0; count++) {
                        String chunkFlag = in.available() <= 0 ? "1" : "0";
                        reply = null;
                        for (int tries = 0; tries < 3 && reply == null; tries++) {
                            reply = sendChunk(buffer, bytesRead, count, chunkFlag, keyword, extension, userId);
                        }
                        if (reply == null) {
                            return null;
                        }
                        sent += bytesRead;
                        publishProgress((int) (sent * 100 / file.length()));
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return reply;
        }

        /**
         * Posts one chunk with the multipart fields of EditAccidentForm5's upload; returns the
         * reply when the server took the chunk (response.status true), else null.
         */
        private String sendChunk(byte[] buffer, int length, int count, String chunkFlag, String keyword, String extension, String userId) {
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"chunkfile\"; filename=\"" + keyword + "@" + userId + "_" + count + "\""),
                            RequestBody.create(MediaType.parse("video/MP4"), buffer, 0, length))
                    .addFormDataPart("output_file", keyword + "_" + userId + "." + extension)
                    .addFormDataPart("chunk_file", chunkFlag)
                    .addFormDataPart("user_id", userId)
                    .addFormDataPart("chunkfile", "ram_")
                    .build();
            try {
                Request request = new Request.Builder().url(Const.UPLOAD_VIDEO_FILE_URL).post(body).build();
                String reply = mClient.newCall(request).execute().body().string();
                return new JSONObject(reply).getJSONObject("response").optBoolean("status") ? reply : null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... percent) {
            mProgressDialog.setMessage("Please wait media is uploading " + percent[0] + "% complete");
        }

        @Override
        protected void onPostExecute(String reply) {
            mProgressDialog.dismiss();
            String message = mActivity.getString(R.string.app_error_msg);
            try {
                JSONObject response = new JSONObject(reply).getJSONObject("response");
                AccidentFormDetailsData.getInstance().setVideoId(response.getString("insertedId"));
                if (response.has("thumb")) {
                    mThumbUrl = response.getString("thumb");
                    mUploadVideoImg.setImageUrl(mThumbUrl, mImageLoader);
                }
                message = "Media Uploaded Successfully";
            } catch (Exception e) {
                // no reply (the upload failed) or no id in it
                e.printStackTrace();
            }
            new AlertDialogView().showSimpleAlert("", message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, mActivity, mActivity);
        }
    }
}
