/*
 * Shows a full-screen splash layout, then after a fixed delay closes itself and opens either the
 * main screen or the login screen, depending on the stored login flag. The delayed runnable, the
 * back-press flag and onDestroy work together. Pressing back sets the flag, so the runnable opens
 * nothing. Destroying the activity removes the pending runnable.
 */
package com.prirelio.cycleaccident;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.prirelio.cycleaccident._activity.LoginActvity;
import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._user.LoginInformation;

public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds before navigating, so 3000 means 3 seconds.
     */
    private static final int SPLASH_DURATION = 3000;
    private boolean mIsBackButtonPressed;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                if (!mIsBackButtonPressed) {
                    // LOGIN_STATUS is a nullable Boolean; the null check keeps unboxing from
                    // throwing, and null is treated as logged out.
                    if (LoginInformation.getInstance().LOGIN_STATUS != null && LoginInformation.getInstance().LOGIN_STATUS){
                        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                        SplashScreen.this.startActivity(intent);
                    }else {
                        Intent intent = new Intent(SplashScreen.this, LoginActvity.class);
                        SplashScreen.this.startActivity(intent);
                    }
                }
            }
        }, SPLASH_DURATION);
    }

    public static String getSdCardPath() {
        // Appends a slash to the external storage path, so a root of /storage/x comes back as
        // /storage/x/.
        return Environment.getExternalStorageDirectory().getPath() + "/";
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        mIsBackButtonPressed = true;
        super.onBackPressed();
    }
}
