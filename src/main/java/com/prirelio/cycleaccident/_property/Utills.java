/*
 * Static helpers: form checks for the account screens, a date reformatter, a connectivity test and
 * a one-button alert.
 */
package com.prirelio.cycleaccident._property;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utills {

    public static boolean isMobileNumber(String number) {
        // The whole string must be digits, at least 7 of them. Nothing is trimmed, so " 1234567"
        // fails, and null throws.
        return number.matches("[0-9]{7,}");
    }

    public static boolean isValidPassword(String password) {
        // Only the length counts: any 6 or more characters pass.
        return password.length() >= 6;
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isFirstName(String name) {
        // trim makes a name made only of spaces fail. Null throws.
        return name.trim().length() > 0;
    }

    public static boolean isLastName(String name) {
        return name.trim().length() > 0;
    }

    public static boolean isBothPasswordEqual(String password, String confirmPassword) {
        // Exact and case-sensitive; a null password throws.
        return password.equals(confirmPassword);
    }

    /**
     * "yyyy-MM-dd" (optionally followed by a time) becomes "dd-MM-yyyy". Any other text,
     * day-month-year included, and null come back unchanged.
     */
    public static String changeDateFormat(String date) {
        try {
            // A dash at index 4 marks year-first text. Non-lenient parsing rejects month 13 or day
            // 32, and the input comes back unchanged. Text after the date part, such as a time, is
            // ignored by parse.
            if (date.indexOf('-') == 4) {
                SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                serverFormat.setLenient(false);
                return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(serverFormat.parse(date));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and so false; a network that is still connecting also gives
        // false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void DisplayAlertOkay(Context context, String message) {
        // The dialog is shown on the given context, so it needs an Activity context to appear.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }
}
