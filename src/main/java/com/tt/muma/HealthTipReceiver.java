package com.tt.muma;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

//Receiver Class which writes a random health tip to the status bar
public class HealthTipReceiver extends BroadcastReceiver {

	
	NotificationManager nm;
	 /**
	  * Static, so it holds the ID of the last notification posted by any receiver instance.
	  */
	 private static int NOTIFICATION_ID = 0;
	
	
	/**
	 * called when the broadcast is received
	 */

	@Override
	public void onReceive(Context context, Intent intent) {

		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Bundle extras = intent.getExtras();
		
		//Open the database to get all tips from database
				AdapterClassBackground adHealth = new AdapterClassBackground(context,DatabaseDetail.TABLE_HEALTH_TIPS);
				adHealth.Open();
				
				String strMessage = "Alert Message";
				// Fallback text and id, used when no tip matches the query.
				String id = "5";
				//Declare variable for get data from database
				ArrayList<ArrayList<Object>> recordArr = adHealth.getAllRowsAsArrays(new String[]{"TIPS", "_id"}, "AGE_DAYS_FROM>=0 AND TYPE='0'", null);	
				adHealth.close();
				
				//check if records exist or not
				if(recordArr.size() != 0)
				{
					//Generate random number between size of array list
					Random random = new Random();  
					int index = random.nextInt(recordArr.size());
					
					//get Message from array list on random number index
					ArrayList<Object> row = recordArr.get(index);  
					strMessage = row.get(0).toString();
					id = row.get(1).toString();
				}			
	
				
				//create intent for redirect the container activity in case user click on notification 
				Intent notificationIntent = new Intent(context,HealthDetail_Notification.class);
				notificationIntent.putExtra("oid", id);
				// The data URI makes each notification's PendingIntent its own, with its own "oid".
				notificationIntent.setData(Uri.parse("foobar://" + SystemClock.elapsedRealtime()));
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				//get notification ID from the intent extras
				
				NOTIFICATION_ID = Integer.parseInt(extras.getString("ID"));				

			
				Notification notification = new Notification(R.drawable.ic_launcher, "Baby Health Tips", System.currentTimeMillis());
				notification.setLatestEventInfo(context, "MUM: HEALTH TIPS", strMessage, contentIntent);
				notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
				notification.flags |=Notification.FLAG_AUTO_CANCEL;// Remove the notification once opened

				Calendar calendar = Calendar.getInstance();								
				int hour=calendar.get(Calendar.HOUR_OF_DAY);
				// Sound only between 7:00 and 22:59; otherwise the notification is silent.
				if (hour <= 22 && hour >= 7) //if between 7am to 10pm then switch on the notification sound
				{
					Uri defaultNotificationUri = Uri.parse("android.resource://com.tt.muma/2131099650");
					notification.sound = defaultNotificationUri;
				}

				nm.notify(NOTIFICATION_ID, notification);	
	}

}
