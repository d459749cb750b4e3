/*
 * Shows a long toast whose text is the given string resource formatted with one value, such as a
 * resource holding a single %s placeholder.
 */
package com.telravel.app;

import android.app.Activity;
import android.widget.Toast;

public class ShowToastMessage {

    public static void showToastMessage(Activity activity, int stringResAlert, String value) {
        Toast.makeText(activity, activity.getString(stringResAlert, value),
                Toast.LENGTH_LONG).show();
    }
}
