/*
 * Shows the splash layout and plays a sound, then after a 3 second delay brings the growth
 * reference table up to date and hands control to the next screen. Before the delay it installs an
 * app-wide crash handler that opens CrashActivity, and it runs DataBaseCopy. The delayed step runs
 * in a fixed order: table check, finish, a first-launch folder and shortcut, a log entry, and
 * finally preferences(). preferences() chooses between the privacy screen and StartUpCondition
 * from a stored flag.
 */
package com.tt.muma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class SplashScreen extends Activity 
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		// A crash anywhere in the app from here on shows CrashActivity with its stack trace.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				// FLAG_ACTIVITY_NEW_TASK is needed because the start uses the application context
				// rather than an activity. The full trace text goes to CrashActivity under its
				// STACKTRACE key.
				startActivity(new Intent(getApplicationContext(), CrashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(CrashActivity.STACKTRACE, Log.getStackTraceString(e)));
				// The crashed process is killed right after the crash screen is requested, so the
				// app never goes on running in the state that threw.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		
		try 
		{
			// The object is built only for what its constructor does. An IOException is printed
			// and swallowed, so the sound and the delayed step still run.
			new DataBaseCopy(getApplicationContext());
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
  		MediaPlayer mp = MediaPlayer.create(this,R.raw.mumsplash);
  		
  		mp.start();
  		// the player's resources go once the sound has played
  		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
  			public void onCompletion(MediaPlayer player) {
  				player.release();
  			}
  		});
  		
  		
  		// The Handler is created on the main thread, so the posted Runnable runs on the UI thread
  		// once 3000 ms have passed.
  		Handler handler = new Handler();
	    handler.postDelayed(new Runnable() 
	    {
	      @Override
	      public void run() 
	      {
	    	  // The table check comes before any navigation, so the screens opened afterwards read
	    	  // the replaced rows.
	    	  checkGrowthIdeal();
	    	  // finish() only marks the activity for closing, so the rest of run() still executes.
	    	  // Because the splash leaves the back stack, pressing Back on the next screen does
	    	  // not return here.
	    	  finish();
	    	  
	    	  // Whether this folder exists is the first-launch test. If the folder is deleted, the
	    	  // next launch creates it again and requests another shortcut.
	    	  File backupPath =new File(Environment.getExternalStorageDirectory()+ "/Android/data/com.mumlog/");
	    	  

	    	  // first launch: create the data folder and a home screen shortcut
	    	  if (!backupPath.exists())
	    	  {
	    		  backupPath.mkdirs();
	    		  createShortCut();
	    	  }
	    	  
	    	  // A log entry is written on every launch that reaches the delayed step.
	    	  LogWrite.writeLog(getResources().getString(R.string.splash_screen),SplashScreen.this);
	    	  
 	    	  
	    	  // This goes last because it starts the next activity.
	    	  preferences();
	    	  
	      }
	     }, 3000L);
		
	}
   
	
	private String getImeiNumber()
    {
	    // grab a reference to the TelephonyManager system service
	    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

	    // retrieve the handset's IMEI number
	    String imeiId = tm.getDeviceId();
	    
	    return imeiId;
	    
    }
	
	/**
	 * Builds the intent the home screen shortcut fires. It names this activity by package and
	 * class, so tapping the shortcut always enters through the splash.
	 */
	public Intent getIntentShortcut() 
	{
	    Intent i = new Intent();

	    i.setClassName("com.tt.muma",
			           "com.tt.muma.SplashScreen");
	    
	    // NEW_TASK is needed because the launcher fires the intent from outside the app's task.
	    // CLEAR_TOP makes sure that, if a SplashScreen is already in the task, any activities
	    // above it are removed instead of a second copy being stacked.
	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

	    return(i);
  }
	
	/**
	 * Sends the launcher's install-shortcut broadcast carrying the intent from
	 * getIntentShortcut(), a name and the app icon. Whether a shortcut appears depends on the
	 * launcher that receives it.
	 */
	public void createShortCut() 
	{
		Intent shortcutIntent = new Intent();

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,getIntentShortcut());

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                         "MUM");
		
		// Asks the launcher not to add a second shortcut when one already exists.
		shortcutIntent.putExtra("duplicate", false);

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
     						Intent.ShortcutIconResource.fromContext(getApplicationContext(),
     								R.drawable.ic_launcher));

		shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

		sendBroadcast(shortcutIntent);	
	}
	
	public void preferences() 
    {
	   // An empty string is the default, so a missing "privacy" key behaves like disagreement.
	   SharedPreferences prf=PreferenceManager.getDefaultSharedPreferences(this);
	   String isPrivacyagree= prf.getString("privacy", "");
	   
	   // Only the exact string "1" leads to StartUpCondition. For example, "" (never set) or "0"
	   // both open Privacy.
	   if(isPrivacyagree.equals("1"))
	   {
		   Intent i_start = new Intent(getApplicationContext(),StartUpCondition.class);

		   startActivity(i_start);
		   
	   }else{
		   
		  Intent i=new Intent(SplashScreen.this,Privacy.class);
	      startActivity(i);
	   }
	}
	
	
   // replaces outdated growth reference rows (first range 1-21 days) with the current table
   public void checkGrowthIdeal()
   {
	   // Opens the growth table and queries for rows whose first range is 1-21. Only when such
	   // rows exist is the whole reference set rewritten.
	   AdapterClass ad = new AdapterClass(getApplicationContext(),DatabaseDetail.TABLE_GROWTH_IDEAL);
	   ad.Open();
	   Cursor cr = ad.fetchRecords(new String[]{"FROM_DAYS"},"FROM_DAYS='1' AND TO_DAYS='21'"); 
	   // The cursor is tied to the activity lifecycle, so the activity deactivates and closes it.
	   startManagingCursor(cr);
	   cr.moveToFirst();
	   
	   // A non-zero count means the 1-21 rows are still present. The replacement rows start at
	   // 1-24, so once they are in place this check finds nothing and later launches skip the
	   // rewrite.
	   if(cr.getCount()!=0)
	   {
		   Log.d("asdf", "changes made ---->");
		   
		   // Holds 50 rows. Ids 1-25 are 'Male' and ids 26-50 are 'Female', and each sex covers
		   // the same back-to-back day ranges from 1-24 up to 711-728. Each row carries a pair of
		   // 'kg' values, two pairs of 'cm' values, the number 1 and two timestamps.
		   String[] insertFullQuery = {"INSERT INTO GROWTH_IDEAL VALUES(1,1,24,'Male',3.2,3.5,'kg',44.2,59.2,'cm',30.7,40,'cm',1,'11-7-2012 11:50:28','11-7-2012 11:50:28');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(2,25,59,'Male',4.5,4.8,'kg',48.6,63.9,'cm',33.6,42.4,'cm',1,'11-7-2012 11:50:28','11-7-2012 11:50:28');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(3,60,87,'Male',4.95,5.25,'kg',52.6,66.9,'cm',35.7,43.7,'cm',1,'11-7-2012 11:50:28','11-7-2012 11:50:28');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(4,88,122,'Male',5.7,6,'kg',55.3,67.6,'cm',37,45.2,'cm',1,'11-7-2012 11:50:28','11-7-2012 11:50:28');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(5,123,150,'Male',6.35,6.65,'kg',57.6,69.6,'cm',38,46.2,'cm',1,'11-7-2012 11:50:28','11-7-2012 11:50:28');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(6,151,185,'Male',7,7.3,'kg',59.6,74,'cm',38.9,47,'cm',1,'11-7-2012 11:50:28','11-7-2012 11:50:28');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(7,186,213,'Male',7.5,7.8,'kg',61.2,75.7,'cm',39.7,47.7,'cm',1,'11-7-2012 11:50:28','11-7-2012 11:50:28');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(8,214,241,'Male',8,8.3,'kg',62.7,77.2,'cm',40.3,48.3,'cm',1,'11-7-2012 11:50:28','11-7-2012 11:50:28');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(9,242,269,'Male',8.5,8.8,'kg',64,78.7,'cm',40.8,48.8,'cm',1,'11-7-2012 11:50:29','11-7-2012 11:50:29');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(10,270,304,'Male',8.9,9.2,'kg',65.2,80.1,'cm',41.2,49.2,'cm',1,'11-7-2012 11:50:29','11-7-2012 11:50:29');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(11,305,332,'Male',9.2,9.5,'kg',66.4,81.5,'cm',41.6,49.6,'cm',1,'11-7-2012 11:50:29','11-7-2012 11:50:29');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(12,333,360,'Male',9.55,9.85,'kg',67.6,82.9,'cm',41.9,49.9,'cm',1,'11-7-2012 11:50:29','11-7-2012 11:50:29');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(13,361,388,'Male',9.85,10.15,'kg',68.6,84.2,'cm',42.2,50.2,'cm',1,'11-7-2012 11:50:29','11-7-2012 11:50:29');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(14,389,416,'Male',10.1,10.4,'kg',69.6,85.5,'cm',42.5,50.5,'cm',1,'11-7-2012 11:50:29','11-7-2012 11:50:29');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(15,417,451,'Male',10.35,10.65,'kg',70.6,86.7,'cm',42.7,50.7,'cm',1,'11-7-2012 11:50:29','11-7-2012 11:50:29');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(16,452,479,'Male',10.55,10.85,'kg',71.6,88,'cm',42.9,51,'cm',1,'11-7-2012 11:50:29','11-7-2012 11:50:29');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(17,480,507,'Male',10.75,11.05,'kg',72.5,89.2,'cm',43.1,51.2,'cm',1,'11-7-2012 11:50:29','11-7-2012 11:50:29');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(18,508,535,'Male',10.95,11.25,'kg',73.3,90.4,'cm',43.2,51.4,'cm',1,'11-7-2012 11:50:29','11-7-2012 11:50:29');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(19,536,563,'Male',11.15,11.45,'kg',74.2,91.5,'cm',43.4,51.5,'cm',1,'11-7-2012 11:50:29','11-7-2012 11:50:29');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(20,564,598,'Male',11.35,11.65,'kg',75,92.6,'cm',43.5,51.7,'cm',1,'11-7-2012 11:50:29','11-7-2012 11:50:29');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(21,599,626,'Male',11.5,11.8,'kg',75.8,93.8,'cm',43.7,51.9,'cm',1,'11-7-2012 11:50:29','11-7-2012 11:50:29');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(22,627,654,'Male',11.7,12,'kg',76.8,94.9,'cm',43.8,52,'cm',1,'11-7-2012 11:50:29','11-7-2012 11:50:29');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(23,655,682,'Male',11.85,12.15,'kg',77.2,95.5,'cm',43.9,52,'cm',1,'11-7-2012 11:50:30','11-7-2012 11:50:30');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(24,683,710,'Male',12.05,12.3,'kg',78,96.3,'cm',44.1,52.2,'cm',1,'11-7-2012 11:50:30','11-7-2012 11:50:30');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(25,711,728,'Male',12.25,12.55,'kg',78,97.3,'cm',44.2,52.3,'cm',1,'11-7-2012 11:50:30','11-7-2012 11:50:30');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(26,1,24,'Female',2.9,3.2,'kg',43.6,58.2,'cm',30.3,39.3,'cm',1,'11-7-2012 11:50:30','11-7-2012 11:50:30');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(27,25,59,'Female',4.2,4.5,'kg',47.5,62.6,'cm',32.9,41.6,'cm',1,'11-7-2012 11:50:31','11-7-2012 11:50:31');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(28,60,87,'Female',4.65,4.95,'kg',51.2,65.5,'cm',34.7,43,'cm',1,'11-7-2012 11:50:31','11-7-2012 11:50:31');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(29,88,122,'Female',5.7,6,'kg',53.5,68.6,'cm',35.8,44.4,'cm',1,'11-7-2012 11:50:32','11-7-2012 11:50:32');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(30,123,150,'Female',6.05,6.35,'kg',55.6,70.7,'cm',36.8,45.3,'cm',1,'11-7-2012 11:50:32','11-7-2012 11:50:32');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(31,151,185,'Female',6.7,7.0,'kg',57.4,72.5,'cm',37.6,46.1,'cm',1,'11-7-2012 11:50:33','11-7-2012 11:50:33');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(32,186,213,'Female',7.2,7.5,'kg',58.9,74.2,'cm',38.3,46.8,'cm',1,'11-7-2012 11:50:33','11-7-2012 11:50:33');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(33,214,241,'Female',7.7,8.0,'kg',60.3,75.8,'cm',38.9,47.4,'cm',1,'11-7-2012 11:50:33','11-7-2012 11:50:33');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(34,242,269,'Female',8.2,8.5,'kg',61.7,77.4,'cm',39.4,47.8,'cm',1,'11-7-2012 11:50:33','11-7-2012 11:50:33');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(35,270,304,'Female',8.6,8.9,'kg',62.9,78.9,'cm',39.8,48.3,'cm',1,'11-7-2012 11:50:33','11-7-2012 11:50:33');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(36,305,332,'Female',8.9,9.2,'kg',64.1,80.3,'cm',40.2,48.6,'cm',1,'11-7-2012 11:50:33','11-7-2012 11:50:33');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(37,333,360,'Female',9.25,9.55,'kg',65.2,81.7,'cm',40.5,49,'cm',1,'11-7-2012 11:50:33','11-7-2012 11:50:33');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(38,361,388,'Female',9.55,9.85,'kg',66.3,83.1,'cm',40.8,49.3,'cm',1,'11-7-2012 11:50:33','11-7-2012 11:50:33');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(39,389,416,'Female',9.8,10.1,'kg',67.3,84.4,'cm',41.1,49.5,'cm',1,'11-7-2012 11:50:33','11-7-2012 11:50:33');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(40,417,451,'Female',10.05,10.35,'kg',68.3,85.7,'cm',41.3,49.8,'cm',1,'11-7-2012 11:50:33','11-7-2012 11:50:33');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(41,452,479,'Female',10.25,10.55,'kg',69.3,86.6,'cm',41.5,50,'cm',1,'11-7-2012 11:50:33','11-7-2012 11:50:33');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(42,480,507,'Female',10.45,10.75,'kg',70.2,88.2,'cm',41.7,50.2,'cm',1,'11-7-2012 11:50:33','11-7-2012 11:50:33');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(43,508,535,'Female',10.65,10.95,'kg',71.1,89.4,'cm',41.9,50.4,'cm',1,'11-7-2012 11:50:33','11-7-2012 11:50:33');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(44,536,563,'Female',10.85,11.15,'kg',72.8,89.4,'cm',42.1,50.6,'cm',1,'11-7-2012 11:50:34','11-7-2012 11:50:34');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(45,564,598,'Female',11.05,11.35,'kg',73.1,91.7,'cm',42.3,50.7,'cm',1,'11-7-2012 11:50:34','11-7-2012 11:50:34');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(46,599,626,'Female',11.2,11.5,'kg',73.7,92.9,'cm',42.4,50.9,'cm',1,'11-7-2012 11:50:34','11-7-2012 11:50:34');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(47,627,654,'Female',11.4,11.7,'kg',74.5,93.2,'cm',42.6,51.1,'cm',1,'11-7-2012 11:50:34','11-7-2012 11:50:34');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(48,655,682,'Female',11.55,11.85,'kg',75.2,95,'cm',42.7,51.2,'cm',1,'11-7-2012 11:50:34','11-7-2012 11:50:34');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(49,683,710,'Female',11.75,12.05,'kg',75.2,96.1,'cm',42.9,51.3,'cm',1,'11-7-2012 11:50:34','11-7-2012 11:50:34');"
                  ," INSERT INTO GROWTH_IDEAL VALUES(50,711,728,'Female',11.95,12.25,'kg',76.7,96.4,'cm',43,51.4,'cm',1,'11-7-2012 11:50:34','11-7-2012 11:50:34');"};
		   
              		   // deletequery is called with null, meaning no selection, before the full
              		   // insert. This ordering keeps the fixed ids 1-50 from sitting alongside the
              		   // existing rows.
              		   ad.deletequery(null);
            		   ad.insertfullQuery(insertFullQuery);
		   
	    } 
	   
	   
		   // The adapter is closed whether or not the rewrite ran.
		   ad.close();
   }
   
}
