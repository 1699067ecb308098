/*
 * Uploads a local video file to a server in chunks of up to 10 MB while a foreground notification
 * shows progress and network state. Each start command counts one more file, builds the
 * notification and passes the path to an UploadNow AsyncTask, whose background step calls
 * uploadVideo. uploadVideo reads the file chunk by chunk and posts each chunk through
 * process_request as a multipart form. findStatus checks each reply, a refused chunk is resent up
 * to three times, and the loop keeps re-checking while no network is reported. When every started
 * file has finished, onPostExecute takes the service out of the foreground and stops it; the
 * counters and notification views are fields shared by the UI thread and the background task.
 */
package com.prirelio.cycleaccident._service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._property.Const;
import com.prirelio.cycleaccident._property.Utills;
import com.prirelio.cycleaccident._user.LoginInformation;

import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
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

public class UploadVideoService extends Service {


    private static final String TAG = UploadVideoService.class.getSimpleName();
    Notification notification1;
    /**
     * Counts files handed to the service; onPostExecute compares it with uploadedFile and resets
     * both to zero once they match.
     */
    int totalFile=0;
    int uploadedFile=0;
    /**
     * Upload percentage from 0 to 100, drawn into the progress bar by showNotification.
     */
    int progress=0;

    private static final String MEDIA_URL = "";

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        Log.d(TAG, "onCreate: ");
    }

    /**
     * Shows the foreground notification before starting the upload task. START_REDELIVER_INTENT
     * asks the system to restart the service and redeliver this intent if the process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: 111111111111111111111111111111111111111111111111111"   );
        String path = intent.getStringExtra(Const.FILE_PATH);
        Log.d(TAG, "onStartCommand: ");
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        {
            Intent actionIntent = new Intent(this, UploadVideoService.class);
            actionIntent.putExtra("filename", path);
            actionIntent.putExtra("action", "Resume");
            totalFile++;
            PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, actionIntent, 0);
            remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
            showNotification();
        }
        Log.d(TAG, "onStartCommand: " + path);

        // doInBackground reads only element 0, the path, from this list.
        List<String> datalist = new ArrayList<>();

        datalist.add(path);
        datalist.add("Video");
        datalist.add("50000000000");
        datalist.add("jdoe_");

        UploadNow uploadNow = new UploadNow();
        // uploadVideo is synchronized on the service, so two of these tasks never upload at the
        // same time.
        uploadNow.execute(datalist);
        return START_REDELIVER_INTENT;
    }
    RemoteViews remoteViews;

    /**
     * Requires remoteViews to be set, which onStartCommand does first. startForeground with the
     * fixed id 12 both keeps the service in the foreground and replaces the notification already
     * shown under that id, so each call refreshes it in place. Tapping the notification opens
     * MainActivity.
     */
    private void showNotification() {
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        remoteViews.setProgressBar(R.id.progressbar, 100, progress, false);
        mBuilder.setContent(remoteViews);
        Intent resultIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 1, resultIntent,

                        PendingIntent.FLAG_UPDATE_CURRENT);
        builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(pendingIntent);

        // For example, after one of two started files has finished, this reads "1 of 2 uploading".
        remoteViews.setTextViewText(R.id.file_count, uploadedFile + " of " + totalFile + " uploading");
        builder.setAutoCancel(true);
        builder.setContent(remoteViews);
        notification1 = builder.mNotification;
        startForeground(12, notification1);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients cannot bind; the service works only when started with an intent carrying
        // Const.FILE_PATH.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    class UploadNow extends AsyncTask<List<String>, Void, String> {
        @Override
        protected String doInBackground(List<String>... params) {
            List<String> data = params[0];
            return uploadVideo(data.get(0));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread after uploadVideo returns its last server reply, or null.
         */
        @Override
        protected void onPostExecute(String response) {

            // No response when the source file was missing or the upload failed
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Read only so that a reply without "status" throws and skips the toast; the
                    // value itself is not checked.
                    jsonObject.getString("status");

                    Toast.makeText(getApplicationContext(), "Media Uploaded Successfully", Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Counted whether or not the upload succeeded, so the service still stops after failed
            // uploads.
            uploadedFile++;
            if(totalFile==uploadedFile)
            {
                stopForeground(true);
                uploadedFile=0;
                totalFile=0;
                stopSelf();
            }
        }
    }

    /**
     * bytesRead is shared with process_request, which sends only that many bytes of the buffer.
     */
    int bufferSize;
    int bytesAvailable;
    int bytesRead;
    NotificationCompat.Builder builder;
    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;


    /**
     * Returns the last server reply, or null when the file is missing, a chunk fails after
     * retries, or any exception occurs.
     */
    public synchronized String uploadVideo(String filename) {
        int maxBufferSize = 1024 * 1024 * 10;
        String response = "";

        File sourceFile = new File(filename);
        String extension;
        if (!sourceFile.isFile()) {
            Log.d(TAG, "Source File Does not exist");
            response = null;

        } else {
            String fileString = sourceFile.getName();

            Log.d(TAG, "uploadVideo: filename" + filename);

            // The extension is the text after the last dot, e.g. "clip.mp4" gives "mp4"; a name
            // without a dot yields the whole name.
            String[] fileArray = fileString.split("\\.");

            Log.d(TAG, "uploadVideo: length->" + fileArray.length);

            extension = fileArray[fileArray.length - 1];

            Log.d(TAG, "uploadVideo: extension" + extension);

            // One timestamp is shared by every chunk of this file, so all requests carry the same
            // output_file name.
            String timestamp = System.currentTimeMillis() + "";

            try {

                boolean isAlredyNointernet = false;
                FileInputStream fileInpuStream = new FileInputStream(sourceFile);
                // For a local file, available() gives the remaining bytes, so here it stands for
                // the file size.
                bytesAvailable = fileInpuStream.available();
                boolean isCountablefile = false;
                int size = fileInpuStream.available();
                if (size > 0) isCountablefile = true;
                progress = 0;
                remoteViews.setProgressBar(R.id.progressbar, 100, 0, false);

                // For a 25 MB file the buffer is 10 MB, and the reads deliver 10, 10 and 5 MB.
                bufferSize = Math.min(bytesAvailable, maxBufferSize);

                byte[] buffer = new byte[bufferSize];

                // When available() reports zero, a full 10 MB buffer is used so the first read can
                // still fetch data.
                if (bytesAvailable == 0) {
                    buffer = new byte[maxBufferSize];
                    bufferSize = maxBufferSize;
                }
                boolean iscompleted = true;
                // The first chunk is read before the loop; the count 0 branch sends it without
                // reading again.
                bytesRead = fileInpuStream.read(buffer, 0, bufferSize);   //read file
                int count = 0;
                int retries = 0;
                // Exits when a read returns no bytes, on the break after the last chunk, or when
                // retries run out. While offline it keeps looping and re-checking the network.
                while (bytesRead > 0) {

                    if (Utills.isNetworkAvailable(this)) {
                        // A fresh RemoteViews is built on each online pass, so views set earlier,
                        // such as the percentage text, are redrawn from the layout.
                        remoteViews = new RemoteViews(getPackageName(), R.layout.notification);

                        // The layouts are swapped back only on the first pass after the network
                        // returns.
                        if (isAlredyNointernet) {
                            remoteViews.setViewVisibility(R.id.no_internet_layout, View.GONE);
                            remoteViews.setViewVisibility(R.id.internet_layout, View.VISIBLE);
                            showNotification();
                        }
                        isAlredyNointernet = false;
                        // iscompleted holds whether the last chunk was accepted; when false, the
                        // same buffer is resent instead of reading further.
                        if (iscompleted) {
                            retries = 0;
                            if (count == 0) {
                                String chunkfileLast = "0";
                                // "1" marks the last chunk: nothing is left in the file after it
                                // was read.
                                if (fileInpuStream.available() <= 0) {
                                    chunkfileLast = "1";
                                }
                                response = process_request(1000, buffer, "File_" + count + "count", chunkfileLast, count, timestamp, extension, LoginInformation.getInstance().USER_ID);
                                iscompleted = findStatus(response);
                                count++;
                            } else {
                                // Reading overwrites buffer and updates bytesRead, which
                                // process_request uses as the length to send.
                                bytesAvailable = fileInpuStream.available();
                                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                bytesRead = fileInpuStream.read(buffer, 0, bufferSize);   //read file
                                String chunkfile = "0";
                                if (fileInpuStream.available() <= 0) {
                                    chunkfile = "1";
                                }
                                if (bytesRead > 0) {
                                    response = process_request(1000, buffer, "File_" + count + "count", chunkfile, count, timestamp, extension, LoginInformation.getInstance().USER_ID);
                                    iscompleted = findStatus(response);
                                    Log.d(TAG, "uploadVideo: " + response);
                                } else {
                                    break;
                                }
                                count++;
                            }
                            // A file whose size read as zero gets no percentage until available()
                            // reports bytes.
                            if (!isCountablefile) {
                                size = fileInpuStream.available();
                                if (size > 0) isCountablefile = true;
                            } else {
                                // For example, size 25 MB with 5 MB still unread gives (25 - 5) /
                                // 25 * 100 = 80.
                                int upload_count = (int) ((float) (size - fileInpuStream.available()) / (float) size * 100);
                                progress = upload_count;
                                remoteViews.setTextViewText(R.id.show_percentage, upload_count + "%");
                                showNotification();
                            }
                        } else {
                            // a chunk still refused after three resends fails the upload
                            if (++retries > 3) {
                                response = null;
                                break;
                            }
                            // Resends the buffer and bytesRead left from the refused attempt.
                            response = process_request(1000, buffer, "File_" + count + "count", fileInpuStream.available() <= 0 ? "1" : "0", count, timestamp, extension, LoginInformation.getInstance().USER_ID);
                            iscompleted = findStatus(response);
                            Log.d(TAG, "uploadVideo: " + response);
                        }

                    } else {
                        // The no-internet layout is shown only on the first offline pass, not on
                        // every loop.
                        if (!isAlredyNointernet) {
                            remoteViews.setViewVisibility(R.id.no_internet_layout, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.internet_layout, View.GONE);
                            showNotification();
                        }
                        isAlredyNointernet = true;
                    }
                }
                fileInpuStream.close();
            } catch (MalformedURLException ex) {

                ex.printStackTrace();
                response = null;

            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
        }
        return response;
    }

    /**
     * Accepts only a reply with a top-level "status" key and a nested "response" object whose
     * boolean "status" is true, e.g. {"status":1,"response":{"status":true}}. The empty string
     * from a failed request, a missing "response" object or a non-boolean value all end as false,
     * which makes uploadVideo resend.
     */
    boolean findStatus(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("status")) {
                JSONObject innerResponse = jsonObject.getJSONObject("response");
                if (innerResponse.has("status")) {
                    return innerResponse.getBoolean("status");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a URL-encoded form string in the key order the JSONObject iterates, e.g. {"a":"x
     * y","b":2} gives "a=x+y&b=2".
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        return result.toString();
    }

    /**
     * Posts one chunk synchronously and returns the response body, or "" when anything throws. It
     * blocks on the network, so it must run off the main thread, as it does under doInBackground.
     */
    public String process_request(int max_value, byte[] buffer, String keyword, String chunkfile, int count, String timeStemp, String extension, String userId) {

        Log.d(TAG, "process_request: chunk_file->" + chunkfile + "  count->" + count + "  userId ->" + LoginInformation.getInstance().USER_ID + " keyword->");
        try {

            // Only the first bytesRead bytes are sent, so a shorter last chunk does not carry
            // stale bytes left in the buffer from the previous read.
            RequestBody requestBody = RequestBody.create(MediaType.parse("video/MP4"), buffer, 0, bytesRead);
            System.setProperty("http.keepAlive", "false");
            RequestBody req;
            // The two branches differ only in the part filename: the last chunk takes the user id
            // from the userId argument, the others from LoginInformation.
            if (chunkfile.equals("0")) {
                req = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addPart(
                                Headers.of("Content-Disposition", "form-data; name=\"chunkfile\"; filename=\"" + timeStemp + "@" + LoginInformation.getInstance().USER_ID + "_" + count + "\""),
                                requestBody)
                        .addFormDataPart("output_file", timeStemp + "_" + LoginInformation.getInstance().USER_ID + "." + extension)
                        .addFormDataPart("chunk_file", chunkfile)
                        .addFormDataPart("user_id", LoginInformation.getInstance().USER_ID)
                        .addFormDataPart("chunkfile", "msmith_")
                        .build();
            } else {
                req = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addPart(
                                Headers.of("Content-Disposition", "form-data; name=\"chunkfile\"; filename=\"" + timeStemp + "@" + userId + "_" + count + "\""),
                                requestBody)
                        .addFormDataPart("output_file", timeStemp + "_" + LoginInformation.getInstance().USER_ID + "." + extension)
                        .addFormDataPart("chunk_file", chunkfile)
                        .addFormDataPart("user_id", LoginInformation.getInstance().USER_ID)
                        .addFormDataPart("chunkfile", "msmith_")
                        .build();
            }
            // The form carries the output file name, the chunk_file last-chunk flag and the user
            // id alongside the chunk bytes.
            Request request = new Request.Builder()
                    .url(Const.UPLOAD_VIDEO_FILE_URL)
                    .addHeader("content-type", "multipart/form-data")
                    .addHeader("cache-control", "no-cache")
                    .post(req)
                    .build();
            // A new client is built for each chunk. A connect or write wait past 60 seconds, or a
            // read wait past 30, throws and ends in the catch below.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)

                    .build();
            Response responseonj = client.newCall(request).execute();
            String responseBody = responseonj.body().string();

            Log.d(TAG, "----------------------------------------------------------------------------------------------------------chucnk ->" + chunkfile);
            Log.d(TAG, "process_request: response " + responseBody);
            return responseBody;

        } catch (Exception e) {

            Log.d(TAG, "process_request: " + e.getMessage());
            e.printStackTrace();

        }
        // The empty reply makes findStatus return false, so the caller counts this as a refused
        // chunk and resends it.
        return "";

    }


}
