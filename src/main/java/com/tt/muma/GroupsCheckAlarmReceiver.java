/*
 * Turns a scheduled medication alarm into a status-bar notification that opens Medication_History
 * for the illness and baby named in the broadcast's extras. The ID extra serves as both
 * notification id and PendingIntent request code, so alerts with different IDs stay separate and a
 * repeated ID replaces the earlier one.
 */
package com.tt.muma;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class GroupsCheckAlarmReceiver extends BroadcastReceiver {

    NotificationManager nm;

    private static int NOTIFICATION_ID = 0;
    @Override
    public void onReceive(Context context, Intent intent) {
        nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Bundle extras = intent.getExtras();
        String title = extras.getString("title");
        String note = extras.getString("note");
        String ill_oid = extras.getString("ILL_OID");
        String ill_date = extras.getString("ILL_DATE");
        String ill_name = extras.getString("ILL_NAME");
        String baby_oid = extras.getString("BABY_OID");

        Intent med_int = new Intent(context, Medication_History.class);
        med_int.putExtra("ILL_OID", ill_oid);
        med_int.putExtra("ILL_DATE", ill_date);
        med_int.putExtra("ILL_NAME", ill_name);
        med_int.putExtra("BABY_OID", baby_oid);

        Notification notification = new Notification(R.drawable.ic_launcher,
                "MUM MEDICATION ALERT", System.currentTimeMillis());

        // A null or non-numeric ID throws NumberFormatException before anything is posted; the
        // static field keeps only the latest ID.
        NOTIFICATION_ID = Integer.parseInt(extras.getString("ID"));

        // The request code is this alert's ID; the extras are updated, so each alert opens its
        // own illness.
        PendingIntent pintent = PendingIntent.getActivity(context, NOTIFICATION_ID,
                med_int, PendingIntent.FLAG_UPDATE_CURRENT);

        // The note extra becomes the heading and the title extra the body text.
        notification.setLatestEventInfo(context, note, title, pintent);
        // Plain assignment clears other flags before auto-cancel is added, so the notification
        // alerts once and is removed when tapped.
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.sound =  Uri.parse("android.resource://com.tt.muma/2131099649");

        nm.notify(NOTIFICATION_ID, notification);

    }

}
