/*
 * Gives the activity's header a font loaded from the assets when constructed, and applies slide
 * transitions: upward on load, downward on restart.
 */
package com.tt.muma;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

public class ActivityAnimation {
 Activity activity;
 
 ActivityAnimation(Activity pActivity){
  activity = pActivity;
  
  
  // The header view may be missing from the layout, so failures are ignored
  try {
   TextView txt_header = (TextView) activity.findViewById(R.id.main_header);
   
   Typeface face=Typeface.createFromAsset(activity.getAssets(), "fonts/acmesa.ttf");
   
   txt_header.setTypeface(face);
  } catch (Exception e) {
  }

  
  
  
  
 }
 
 
 public void setActivityTransitionOnLoad(){
  
  // Affects only the transition just started or finished; About_US calls this from onCreate.
  activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

 }
 
 public void setActivityTransitionOnRestart(){
  
  activity.overridePendingTransition(R.anim.slide_out_down, R.anim.slide_in_down);

 }

}
