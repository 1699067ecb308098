/*
 * Tests the upload-media screen together with UploadVideoService: uploadScreen logs in and opens
 * the screen from MainActivity's menu, permissions are granted or denied through the application's
 * shadow, and answer replies to the camera or picker intent the screen started. A picked or
 * recorded file must reach UploadVideoService as a started-service intent; the tests then build
 * and start the service themselves and watch its foreground notification, its toasts and the
 * videos the server keeps for the user. Some tests change server or network state, refused chunks
 * or no active network, while others run the queued upload tasks by hand.
 */
package com.prirelio.cycleaccident;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._activity.UploadMediaActivity;
import com.prirelio.cycleaccident._property.Const;
import com.prirelio.cycleaccident._service.UploadVideoService;
import com.prirelio.cycleaccident._user.LoginInformation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadMediaTest extends AppTest {

    /**
     * Extra under which the permission-request intent carries the permission names; the grant test
     * answers that intent with the names and a results array.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private final Application mApp = RuntimeEnvironment.getApplication();

    private UploadMediaActivity uploadScreen(String mobile) throws Exception {
        loggedIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_upload_media);
        return next(main, UploadMediaActivity.class);
    }

    /** Answers the camera or picker the screen opened with the given Uri; returns what it opened. */
    private static Intent answer(UploadMediaActivity upload, Uri uri) {
        // Removes the last for-result start from the queue, so two calls answer two different
        // intents; the reply is RESULT_OK with the Uri as its data.
        Intent opened = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(opened, RESULT_OK, new Intent().setData(uri));
        return opened;
    }

    private static void pick(UploadMediaActivity upload, File file) {
        upload.findViewById(R.id.gallery_video).performClick();
        answer(upload, Uri.fromFile(file));
    }

    /**
     * Registers a capture activity that answers ACTION_VIDEO_CAPTURE in the default category, so
     * the record button's intent has an app to resolve to.
     */
    private void cameraInstalled() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** The upload notification's view as the status bar would show it. */
    private View shown(UploadVideoService service) {
        // Inflates the last foreground notification's RemoteViews into a throwaway FrameLayout, so
        // its text and progress views can be read like any other view.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        return notification.contentView.apply(mApp, new FrameLayout(mApp));
    }

    private Intent startedUpload() {
        // Removes the next started-service intent from the queue and fails unless it targets
        // UploadVideoService.
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(UploadVideoService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void bothButtonsAskTheirPermissionsThenHandThePickedOrRecordedFileToTheUploadService() throws Exception {
        UploadMediaActivity upload = uploadScreen("5558001");
        upload.findViewById(R.id.upload_video).performClick();
        // Either button asks for both permissions, storage read first and then camera.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, CAMERA}, shadowOf(upload).getLastRequestedPermission().requestedPermissions);
        upload.findViewById(R.id.gallery_video).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(upload).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, CAMERA}, asked.requestedPermissions);
        shadowOf(mApp).grantPermissions(READ_EXTERNAL_STORAGE, CAMERA);
        // After granting both, the result is fed back to the activity as the system would deliver
        // it after the dialog.
        upload.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});

        // The picker answers with a content Uri; a fake cursor maps its _data column to the real
        // file's path, which is what the screen hands to the service.
        final File picked = cacheFile("picked.3gp", new byte[2048]);
        Uri document = Uri.parse("content://com.example.files/video/7");
        shadowOf(upload.getContentResolver()).setCursor(document, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndexOrThrow(String column) {
                // Only _data is known here; any other column gets -1.
                return column.equals("_data") ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return picked.getPath();
            }

            @Override
            public void close() {
            }
        });
        Intent picker = answer(upload, document);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("*/*", picker.getType());
        assertEquals(picked.getPath(), startedUpload().getStringExtra(Const.FILE_PATH));
        // The screen toasts that the upload continues in the background once the service is
        // started.
        assertEquals("Media is uploading in background", toast());

        // The capture button is tried only after a camera app is registered.
        cameraInstalled();
        upload.findViewById(R.id.upload_video).performClick();
        File recorded = cacheFile("recorded.mp4", new byte[4096]);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, answer(upload, Uri.fromFile(recorded)).getAction());
        assertEquals(recorded.getPath(), startedUpload().getStringExtra(Const.FILE_PATH));
    }

    @Test
    public void theServiceSendsTheFileInChunksInTheForegroundResendingARefusedChunk() throws Exception {
        UploadMediaActivity upload = uploadScreen("5558002");
        // Just over 10 MiB filled with i % 251; the pattern does not repeat on power-of-two
        // boundaries, so a chunk placed wrongly or sent twice would change the stored bytes.
        byte[] data = new byte[10 * 1024 * 1024 + 3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i % 251);
        }
        shadowOf(mApp).grantPermissions(READ_EXTERNAL_STORAGE);
        pick(upload, cacheFile("ride.mp4", data));
        // The server refuses the first chunk once, so an exact match of the stored file shows the
        // refused chunk was sent again.
        sServer.refuseNextChunks(1);
        // The service is built and started by hand from the intent the screen queued, with start
        // id 1.
        UploadVideoService service = Robolectric.buildService(UploadVideoService.class, startedUpload()).create().startCommand(0, 1).get();
        assertEquals(R.layout.notification, shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());

        // The test waits for the success toast rather than a fixed time, since the upload's work
        // finishes later than this line.
        waitUntil("the upload's end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Media Uploaded Successfully".equals(toast());
            }
        });
        Map<String, byte[]> videos = sServer.videosOf(LoginInformation.getInstance().USER_ID);
        assertEquals(1, videos.size());
        assertArrayEquals(data, videos.values().iterator().next());
        // After the only upload finishes, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void eachButtonNeedsItsOwnPermissionAndAGrantOpensWhatThatButtonOpens() throws Exception {
        UploadMediaActivity upload = uploadScreen("5558003");
        cameraInstalled();
        upload.findViewById(R.id.upload_video).performClick();
        Intent dialog = shadowOf(upload).getNextStartedActivityForResult().intent;
        // The record button's click starts the system permission request, asking for both
        // permissions.
        String[] asked = dialog.getStringArrayExtra(PERMISSION_NAMES);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, CAMERA}, asked);
        shadowOf(mApp).grantPermissions(asked);
        // Answering it as the system's result intent runs the screen's own permission callback,
        // which then opens the camera.
        shadowOf(upload).receiveResult(dialog, RESULT_OK, new Intent().putExtra(PERMISSION_NAMES, asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED}));
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(upload).getNextStartedActivityForResult().intent.getAction());

        // camera granted, storage read not: the gallery asks again, the capture button opens the camera
        shadowOf(mApp).denyPermissions(READ_EXTERNAL_STORAGE);
        upload.findViewById(R.id.gallery_video).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(upload).getNextStartedActivityForResult().intent.getAction());
        upload.findViewById(R.id.upload_video).performClick();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(upload).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aPickedItemWithoutAFilePathIsNotUploaded() throws Exception {
        UploadMediaActivity upload = uploadScreen("5558004");
        shadowOf(mApp).grantPermissions(READ_EXTERNAL_STORAGE);
        upload.findViewById(R.id.gallery_video).performClick();
        // No cursor is registered for this Uri, so no file path is found and no service starts.
        answer(upload, Uri.parse("content://com.example.cloud/video/9"));
        assertNull(shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void twoQueuedVideosKeepTheServiceInTheForegroundUntilBothAreUpShowingTheirProgress() throws Exception {
        UploadMediaActivity upload = uploadScreen("5558005");
        shadowOf(mApp).grantPermissions(READ_EXTERNAL_STORAGE);
        // AsyncTask work is captured instead of run, so the test decides when each upload runs and
        // on which thread.
        final List<Runnable> tasks = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                tasks.add(task);
            }
        });
        pick(upload, cacheFile("first.mp4", new byte[2048]));
        ServiceController<UploadVideoService> controller = Robolectric.buildService(UploadVideoService.class, startedUpload()).create().startCommand(0, 1);
        pick(upload, cacheFile("second.mp4", new byte[4096]));
        // The second start reaches the same service through the controller, with start id 2, so
        // both uploads are queued on one instance.
        UploadVideoService service = controller.withIntent(startedUpload()).startCommand(0, 2).get();

        // the first upload runs to its end, which the main thread has not yet handled
        tasks.get(0).run();
        // The notification shows 100% and a full bar for the first upload while the service is
        // still running.
        assertEquals("100%", text(shown(service), R.id.show_percentage));
        assertEquals(100, ((ProgressBar) shown(service).findViewById(R.id.progressbar)).getProgress());

        // the second starts while the network is gone, and waits for it
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Thread second = new Thread(tasks.get(1));
        second.start();
        // The poll gives up after 20 seconds, failing the test instead of hanging.
        long deadline = System.currentTimeMillis() + 20000;
        while (shown(service).findViewById(R.id.no_internet_layout).getVisibility() != View.VISIBLE) {
            assertTrue("the second upload waits for the network", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        // idle runs what the finished first upload posted to the main thread; the service must
        // stay in the foreground because the second is unfinished.
        idle();
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertEquals(R.layout.notification, shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());

        // Restoring the network lets the second upload finish; the service then stops itself and
        // the server holds both videos.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        second.join(20000);
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(2, sServer.videosOf(LoginInformation.getInstance().USER_ID).size());
    }

    @Test
    public void aChunkTheServerKeepsRefusingEndsTheUploadWithoutSayingItSucceeded() throws Exception {
        UploadMediaActivity upload = uploadScreen("5558006");
        shadowOf(mApp).grantPermissions(READ_EXTERNAL_STORAGE);
        pick(upload, cacheFile("refused.mp4", new byte[2048]));
        // Every chunk is refused; the finally block resets the count so later tests are not
        // refused.
        sServer.refuseNextChunks(Integer.MAX_VALUE);
        try {
            final UploadVideoService service = Robolectric.buildService(UploadVideoService.class, startedUpload()).create().startCommand(0, 1).get();
            waitUntil("the service's stop", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(service).isStoppedBySelf();
                }
            });
        } finally {
            sServer.refuseNextChunks(0);
        }
        // The only toast is the start message, never the success one, and the server keeps no
        // video.
        assertEquals("Media is uploading in background", toast());
        assertTrue(sServer.videosOf(LoginInformation.getInstance().USER_ID).isEmpty());
    }

    @Test
    public void aFileOf100000KbIsRefused() throws Exception {
        // Built directly here, without a login or the menu.
        UploadMediaActivity upload = Robolectric.buildActivity(UploadMediaActivity.class).setup().get();
        // A sparse file reaches 100000 KiB without writing its bytes; the size message is shown,
        // no service starts, and the file is deleted at the end.
        File big = sparseCacheFile("big.mp4", 100000L * 1024);
        shadowOf(mApp).grantPermissions(READ_EXTERNAL_STORAGE);
        pick(upload, big);
        assertEquals("You can not upload more than 100 mb file", toast());
        assertNull(shadowOf(mApp).getNextStartedService());
        big.delete();
    }

    @Test
    public void withoutNetworkItSaysNoInternetConnection() throws Exception {
        UploadMediaActivity upload = Robolectric.buildActivity(UploadMediaActivity.class).setup().get();
        // With no active network, a picked file gets the no-connection dialog and no service is
        // started.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(mApp).grantPermissions(READ_EXTERNAL_STORAGE);
        pick(upload, cacheFile("offline.mp4", new byte[1024]));
        assertEquals("No Internet Connection", messageOf(latestDialog()));
        assertNull(shadowOf(mApp).getNextStartedService());
    }
}
