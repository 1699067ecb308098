/*
 * The public fields of a single shared instance are read and written directly. createInstance
 * replaces that instance with a fresh one loaded from the private preferences file. updateSetting
 * writes all nine fields back. createInstance must have run before updateSetting, since only it
 * sets mContext.
 */
package com.prirelio.cycleaccident._user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's session. createInstance (from the Application) loads the saved values;
 * updateSetting saves them. A null String is saved as a missing key and loads back as null.
 */
public class LoginInformation {

    private static final String PREFS_NAME = "login_information";
    private static LoginInformation self;
    /**
     * Used only by updateSetting to open the preferences file.
     */
    private Context mContext;

    public String USER_TYPE_ID;
    public String FIRSTNAME;
    public String LASTNAME;
    public String EMAIL;
    public String CONTACT_NUMBER;
    public String DEVICE_TYPE;
    public String PASSWORD;
    public String USER_ID;
    /**
     * A Boolean object, so it can be null; null is saved as false.
     */
    public Boolean LOGIN_STATUS;

    private LoginInformation() {

    }

    public static LoginInformation getInstance() {
        if (self == null) {
            self = new LoginInformation();
        }
        return self;
    }

    /**
     * Replaces the instance, so references taken earlier keep the old object and no longer see
     * later changes.
     */
    public static void createInstance(Context context) {
        synchronized (LoginInformation.class) {
            self = new LoginInformation();
            self.mContext = context;
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            self.USER_TYPE_ID = prefs.getString("USER_TYPE_ID", null);
            self.FIRSTNAME = prefs.getString("FIRSTNAME", null);
            self.LASTNAME = prefs.getString("LASTNAME", null);
            self.EMAIL = prefs.getString("EMAIL", null);
            self.CONTACT_NUMBER = prefs.getString("CONTACT_NUMBER", null);
            self.DEVICE_TYPE = prefs.getString("DEVICE_TYPE", null);
            self.PASSWORD = prefs.getString("PASSWORD", null);
            self.USER_ID = prefs.getString("USER_ID", null);
            // A missing key loads as false, never null.
            self.LOGIN_STATUS = prefs.getBoolean("LOGIN_STATUS", false);
        }
    }

    public void updateSetting() {
        // commit writes synchronously before returning, so a createInstance right after reads the
        // new values.
        mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("USER_TYPE_ID", USER_TYPE_ID)
                .putString("FIRSTNAME", FIRSTNAME)
                .putString("LASTNAME", LASTNAME)
                .putString("EMAIL", EMAIL)
                .putString("CONTACT_NUMBER", CONTACT_NUMBER)
                .putString("DEVICE_TYPE", DEVICE_TYPE)
                .putString("PASSWORD", PASSWORD)
                .putString("USER_ID", USER_ID)
                .putBoolean("LOGIN_STATUS", LOGIN_STATUS != null && LOGIN_STATUS)
                .commit();
    }
}
