/*
 * Shows the privacy string resource as HTML with clickable links, and when the button is pressed
 * it records acceptance and moves on to StartUpCondition. onCreate must look up the views in
 * setDeclaration before setData fills the text and before the listener is attached, since both use
 * the fields it sets.
 */
package com.tt.muma;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

public class Privacy extends Activity {

	TextView txt_about_us,txtHeader;
	Button btnAbout_privacy;

	ScrollView scrl_view;

	String aboutText="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy);

		ActivityAnimation act_anim = new ActivityAnimation(this);
		act_anim.setActivityTransitionOnLoad();



		aboutText=getResources().getString(R.string.privacy);

		setDeclaration();
		setData();

		btnAbout_privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The flag privacy=1 goes into the default shared preferences; commit writes it
				// synchronously, so it is stored before the activity closes and the next screen
				// starts.
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Privacy.this);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("privacy","1");
				editor.commit();
				Privacy.this.finish();
				Intent i_start = new Intent(getApplicationContext(),StartUpCondition.class);
				startActivity(i_start);

			}
		});
	}

	public void setDeclaration(){
		txt_about_us =(TextView) findViewById(R.id.txt_about_us);
		btnAbout_privacy =(Button) findViewById(R.id.btn_about_privacy );
		txtHeader =(TextView) findViewById(R.id.main_header);
		scrl_view =(ScrollView) findViewById(R.id.scrl_about);
	}

	public void setData(){
		// Without LinkMovementMethod, links rendered by Html.fromHtml would show but not respond
		// to taps.
		txt_about_us.setMovementMethod(LinkMovementMethod.getInstance());
		txt_about_us.setText(Html.fromHtml(aboutText));
	}


}
