/*
 * Push receiver that, when the user opens a Parse push notification, starts MainActivity with the
 * push intent's extras copied over.
 */
package com.telravel.app;

import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

public class MyReceiverBroadCast extends ParsePushBroadcastReceiver {
    @Override
    public void onPushOpen(Context context, Intent intent) {
        Intent i = new Intent(context, MainActivity.class);

        if (intent.getExtras() != null)
            i.putExtras(intent.getExtras());

        // NEW_TASK is required because the activity is started from a receiver's Context rather
        // than from an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
