/*
 * Builds an AdWhirl banner, sets global ad targeting, and adds the banner centred at the bottom of
 * the activity's adLayout container. The constructor stores the activity in a static field that
 * the static Ads() reads, so an instance must be created before Ads() is called.
 */
package com.tt.muma;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;

public class AdWhirl {
	static Activity mActivity;
	 
	AdWhirl(Activity activity){
	mActivity=activity;
	 
	}
	 
	 public static void Ads(){
		 
		 AdWhirlLayout adWhirlLayout = new AdWhirlLayout(mActivity, "YOUR_ADWHIRL_SDK_KEY");
			// 1000 * 60 * 5 ms gives a five-minute config expiry.
			AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);
			AdWhirlTargeting.setTestMode(false);
			AdWhirlTargeting.setAge(23);
			AdWhirlTargeting.setGender(AdWhirlTargeting.Gender.MALE);
			AdWhirlTargeting.setKeywords("online games gaming");

			AdWhirlTargeting.setPostalCode("94123");
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			
			final int MAX_WIDTH = 800;
			final int MAX_HEIGHT = 120;
			// Density is cut to a whole number, so at 1.5 the limits stay 800 by 120 pixels and at
			// 2.0 they become 1600 by 240.
			final float density = (int) mActivity.getResources().getDisplayMetrics().density;


			adWhirlLayout.setMaxWidth(MAX_WIDTH * (int) density);
			adWhirlLayout.setMaxHeight(MAX_HEIGHT * (int) density);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			LinearLayout ll=(LinearLayout)mActivity.findViewById(R.id.adLayout);
			ll.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			
			ll.addView(adWhirlLayout, lp);

			ll.invalidate();
	
	 }

	

}
