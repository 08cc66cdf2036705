/*
 * Decides where the app goes after the privacy check. It does this by counting rows in the child
 * profile table. If a profile exists, it opens Dashboard with Global.current_BabyOid set to 1. If
 * none exists, it schedules a repeating broadcast to ServiceLog and opens WelcomeScreen as the
 * first-run entry. The same routing runs from onCreate and onRestart, and it finishes this
 * activity before starting the next one.
 */
package com.tt.muma;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class StartUpCondition extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Global.dob is reset to a fixed value every time this activity is created.
		Global.dob="1-1-2012";
		
		try 
		{
			// Any exception is only printed. The activity then stays open with no layout and no
			// next screen started.
			getStart();
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}
	
	private void getStart() throws ClientProtocolException, JSONException, IOException
	{
		Intent i;
		
		AdapterClass ac_child = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_CHILD_PROFILE);
        ac_child.Open();
        Cursor cr_child = ac_child.fetchRecords(new String[]{"_id"},null);
        startManagingCursor(cr_child);
        cr_child.moveToFirst();
        
        if(cr_child.getCount()!=0)
        {
       		finish();
               
            // The dashboard is always pointed at baby id 1, however many profile rows exist.
            Global.current_BabyOid=1;
               
            i = new Intent(getApplicationContext(),Dashboard.class);

    		startActivity(i);
 
        }
        else if(cr_child.getCount()==0)
        {
        	finish();
 			
        	// no child profile yet: schedule the repeating log service and show the welcome screen
        	Intent alarmintent = new Intent(getApplicationContext(),ServiceLog.class);
			// The "" + concatenation turns the value into a String, so a null IMEI arrives as
			// "null".
			alarmintent.putExtra("FILENAME", ""+Global.IMEI_NO);
			// The fixed request code 30939 together with FLAG_UPDATE_CURRENT returns the same
			// PendingIntent each time with refreshed extras. setRepeating with it therefore
			// replaces the earlier alarm instead of adding another.
			PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(),30939, alarmintent,PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
			long firstTime = SystemClock.elapsedRealtime();
			AlarmManager amn =(AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			// The first broadcast is due immediately, and it then repeats every
			// Global.sync_interval milliseconds. ELAPSED_REALTIME does not wake a sleeping device.
			amn.setRepeating(AlarmManager.ELAPSED_REALTIME,firstTime, Global.sync_interval, sender);
        	
            i = new Intent(getApplicationContext(),WelcomeScreen.class);
            i.putExtra("CALL_FROM", "INITIAL");

    		startActivity(i);
        	
        }
        
        ac_child.close();
	}
	
	@Override
	protected void onRestart() 
	{
		// Runs the same routing again when the activity comes back from being stopped.
		super.onRestart();
	
		try 
		{
			getStart();
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}

}
