package com.telravel.app.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.telravel.app.R;

/**
 * The app's plain alert dialogs. Nothing is shown without an activity.
 */
public class AlertDialogBuilder {

    /** One button that only closes the dialog. */
    public static void onCreateAlertDialog(Activity activity, String title, String text, String ok) {
        if (activity == null) return;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setNegativeButton(ok, (dialog, id) -> dialog.cancel())
                .show();
    }

    /** One OK button that closes the dialog and then runs onOk. */
    public static void onCreateAlertDialog(Activity activity, String title, String text, boolean cancelable, Runnable onOk) {
        if (activity == null) return;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    dialog.dismiss();
                    onOk.run();
                })
                .show();
    }

    /** A closing button and a button that closes the dialog and then runs onPositive. */
    public static void onCreateAlertDialogTwoButtons(Activity activity, String title, String text, String negative,
                                                     String positive, Runnable onPositive) {
        if (activity == null) return;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setNegativeButton(negative, (dialog, id) -> dialog.cancel())
                .setPositiveButton(positive, (dialog, id) -> {
                    dialog.dismiss();
                    onPositive.run();
                })
                .show();
    }
}
