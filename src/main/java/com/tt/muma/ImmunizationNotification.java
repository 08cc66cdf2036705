/*
 * Turns a broadcast carrying an immunization reminder into a status-bar notification. The extras
 * supply the text, the immunization and baby ids, and an "ID" string that becomes both the
 * notification id and the PendingIntent request code. A broadcast with a new ID therefore adds a
 * separate notification, while a repeated ID replaces the earlier one. Tapping the notification
 * opens Immunization_Notification_Detail with the two ids.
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

public class ImmunizationNotification extends BroadcastReceiver {
    private static int NOTIFICATION_ID= 0;
    Context mContext;
    NotificationManager nm;
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Bundle bundle = intent.getExtras();

        String title = bundle.getString("title");
        String immunization_id = bundle.getString("IMMUNIZATION_ID");
        String baby_id =bundle.getString("BABY_ID");
        String note=bundle.getString("note");
        // The "ID" extra must be a decimal integer string; if it is missing or not numeric,
        // parseInt throws and nothing is posted.
        NOTIFICATION_ID=Integer.parseInt(bundle.getString("ID"));

        nm =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification= new Notification(R.drawable.ic_launcher,"MUM IMMUNIZATION ALERT",System.currentTimeMillis());
        Intent intentNotificationDetails = new Intent(context,Immunization_Notification_Detail.class);
        intentNotificationDetails.putExtra("_id", immunization_id);
        intentNotificationDetails.putExtra("BABY_ID",baby_id);
        // Using the notification id as request code keeps one PendingIntent per ID, so
        // FLAG_UPDATE_CURRENT only refreshes the extras of a reminder with the same ID.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID,
                intentNotificationDetails,PendingIntent.FLAG_UPDATE_CURRENT| Intent.FILL_IN_DATA);
        // The note becomes the notification's heading and the title its body text.
        notification.setLatestEventInfo(context,note,title,contentIntent);
        // Plain assignment comes first to reset the flags before auto-cancel is OR'd in.
        notification.flags=Notification.FLAG_ONLY_ALERT_ONCE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.sound=Uri.parse("android.resource://com.tt.muma/2131099649");
        nm.notify(NOTIFICATION_ID, notification);
    }
}
