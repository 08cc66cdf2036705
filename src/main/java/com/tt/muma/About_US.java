/*
 * Shows an HTML "About Us" text that one button toggles with an HTML privacy text, swapping the
 * header and button label and scrolling back to the top. onCreate inflates the layout, binds the
 * views in setDeclaration before setData fills them, and the click listener then reads the shared
 * str field and the button's label to decide which page to load.
 */
package com.tt.muma;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

public class About_US extends Activity {
	TextView txt_about_us;
	Button btnAbout_privacy;
	ScrollView scrl_view;
	TextView txtHeader;
	String str="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ActivityAnimation is built, because its constructor looks
		// up the header view to change its font.
		setContentView(R.layout.aboutus);
		
		ActivityAnimation act_anim=new ActivityAnimation(About_US.this);
		act_anim.setActivityTransitionOnLoad();
		
		
		SliderLoad sl = new SliderLoad(this);
		sl.onSlider(R.id.listViewSlide,
				this.getResources().getString(R.string.slider_drag));
		
		final Resources res = getResources();
		str = res.getString(R.string.aboutus);
		
		setDeclaration();
		setData();
		
		btnAbout_privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// The button is labelled with the page not on screen, so "Privacy" here means the
				// about text is showing and the privacy text is loaded next.
				if(btnAbout_privacy.getText().equals("Privacy")){
					btnAbout_privacy.setText("About Us");
					str = res.getString(R.string.privacy);
				txt_about_us.setText(Html.fromHtml(str));
				txtHeader.setText("Privacy");
				}
				else{
					btnAbout_privacy.setText("Privacy");
					str = res.getString(R.string.aboutus);
					txt_about_us.setText(Html.fromHtml(str));
					txtHeader.setText("About Us");
				}
				scrl_view.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}
	
	public void setDeclaration(){
		txt_about_us =(TextView)findViewById(R.id.txt_about_us);
		btnAbout_privacy =(Button)findViewById(R.id.btn_about_privacy);
		txtHeader=(TextView)findViewById(R.id.main_header);
		scrl_view=(ScrollView)findViewById(R.id.scrl_about);
	}
	
	public void setData(){
		// Makes the links inside the HTML text respond to taps.
		txt_about_us.setMovementMethod(LinkMovementMethod.getInstance());
		txt_about_us.setText(Html.fromHtml(str));
		btnAbout_privacy.setText("Privacy");
		txtHeader.setText("About Us");
	}

}
