/*
 * Builds non-cancelable AlertDialogs on the given activity. showAlertMessage turns each slot,
 * label and handler into a builder button, and showSimpleAlert wraps it with a single OK button.
 */
package com.prirelio.cycleaccident._property;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Message dialogs. The buttons array holds the button slot of each label and handler
 * (DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL).
 */
public class AlertDialogView {

    public void showAlertMessage(String title, String message, int[] buttons, String[] labels,
                                 DialogInterface.OnClickListener[] handlers, Context context, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        // The three arrays are read in parallel, so labels and handlers need at least
        // buttons.length entries. Any slot that is not positive or negative becomes the neutral
        // button. The builder keeps one button per slot, so a repeated slot keeps its later entry.
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] == DialogInterface.BUTTON_POSITIVE) {
                builder.setPositiveButton(labels[i], handlers[i]);
            } else if (buttons[i] == DialogInterface.BUTTON_NEGATIVE) {
                builder.setNegativeButton(labels[i], handlers[i]);
            } else {
                builder.setNeutralButton(labels[i], handlers[i]);
            }
        }
        builder.show();
    }

    public void showSimpleAlert(String title, String message, DialogInterface.OnClickListener okHandler,
                                Context context, Activity activity) {
        // A null okHandler still gives an OK button, which just closes the dialog.
        showAlertMessage(title, message, new int[]{DialogInterface.BUTTON_POSITIVE}, new String[]{"OK"},
                new DialogInterface.OnClickListener[]{okHandler}, context, activity);
    }
}
