/*
 * Shows a caller-supplied view in a panel-styled dialog that dims the screen behind it to half and
 * closes when touched outside. showPopup opens the dialog and returns it so the caller can dismiss
 * it.
 */
package com.tt.muma;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

public class Popup {

	Activity activity ;
	View view ;

	Popup(Activity pActivity ,View view){
		activity = pActivity;
		this.view = view;
	}
	
	public Dialog showPopup(){
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Panel);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		return dialog ; 
	}

}
