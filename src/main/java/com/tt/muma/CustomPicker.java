/*
 * Builds a dialog for a number with up to two whole digits and two fraction digits, set by up and
 * down buttons, and on Done writes it into a target TextView. getPopup fills the fields from the
 * given parts and wires six listeners that share the fields and the scratch int_dec. The fields
 * point to the most recent dialog, so getDecimalText and getFractionText read that one and fail
 * with null before the first getPopup.
 */
package com.tt.muma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class CustomPicker {

	Activity act;
	EditText edt_dec,edt_fraction,edt_fraction2;
	/**
	 * Scratch value shared by all six listeners; each click reloads it from its field.
	 */
	int int_dec=0;
	
	TextView txt_target;
	
	public CustomPicker(Activity l_Activity){
		act=l_Activity;
	}
	
	/**
	 * dec_val must parse as an int. fraction_val gives the two fractional digits; a one-digit
	 * fraction, such as the "2" of "3.2", is read as 20 hundredths.
	 */
	public AlertDialog.Builder getPopup(String name,String dec_val,String fraction_val,TextView txt){
		int_dec=0;
		txt_target=txt;
		AlertDialog.Builder alert = new AlertDialog.Builder(act);
		alert.setMessage(name);
		View vw = LayoutInflater.from(act).inflate(R.layout.custom_picker_weight, null);
		Button btn_up_dec = (Button)vw.findViewById(R.id.btn_up_dec);
		Button btn_up_fraction = (Button)vw.findViewById(R.id.btn_up_fraction);
		Button btn_up_fraction2 = (Button)vw.findViewById(R.id.btn_up_fraction2);
		Button btn_down_dec = (Button)vw.findViewById(R.id.btn_down_dec);
		Button btn_down_fraction = (Button)vw.findViewById(R.id.btn_down_fraction);
		Button btn_down_fraction2 = (Button)vw.findViewById(R.id.btn_down_fraction2);
		edt_dec = (EditText)vw.findViewById(R.id.edt_dec);
		edt_fraction = (EditText)vw.findViewById(R.id.edt_fraction);
		edt_fraction2 = (EditText)vw.findViewById(R.id.edt_fraction2);
		
		InputFilter[] FilterArray = new InputFilter[1];
		// The whole part accepts at most two typed characters.
		FilterArray[0] = new InputFilter.LengthFilter(2);
		edt_dec.setFilters(FilterArray);
		
		// Fraction digits cannot be typed, only stepped by the buttons.
		edt_fraction.setKeyListener(null);
		edt_fraction2.setKeyListener(null);
		
		edt_dec.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Normalises leading zeros, so "07" becomes "7"; non-numeric or empty input throws
		// NumberFormatException.
		edt_dec.setText(Integer.parseInt(dec_val)+"");
		fraction_val = fraction_val.trim();
		if (fraction_val.length() < 2)
			fraction_val = (fraction_val + "00").substring(0, 2);
		// Fraction "25" puts 2 in the first field and 5 in the second; an empty one gives 0 and 0.
		edt_fraction.setText(fraction_val.substring(0, fraction_val.length()-1));
		edt_fraction2.setText(fraction_val.substring(fraction_val.length()-1, fraction_val.length()));
		
		btn_up_dec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty field counts as 0.
				int_dec=Integer.parseInt("0"+edt_dec.getText().toString());
				
				// Stops at 99, the two digits that the length filter keeps for typed input.
				if(int_dec<99){
					int_dec=int_dec+1;
				}
				edt_dec.setText(""+int_dec);
			}
		});
		
		btn_down_dec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int_dec=Integer.parseInt("0"+edt_dec.getText().toString());
				
				// Stops at 0, so the whole part never goes negative.
				if(int_dec>=1){
					int_dec=int_dec-1;
				}
				edt_dec.setText(""+int_dec);
			}
		});
		
		btn_up_fraction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each fraction digit stays within 0 to 9 without wrapping.
				int_dec=Integer.parseInt(edt_fraction.getText().toString());
				if(int_dec<9){
					int_dec=int_dec+1;
					edt_fraction.setText(int_dec+"");
				}
			}
		});
		
		btn_down_fraction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int_dec=Integer.parseInt(edt_fraction.getText().toString());
				
				if(int_dec>=1){
					int_dec=int_dec-1;
					edt_fraction.setText(int_dec+"");
				}
			}
		});
		
		btn_up_fraction2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int_dec=Integer.parseInt(edt_fraction2.getText().toString());
				if(int_dec<9){
					int_dec=int_dec+1;
					edt_fraction2.setText(int_dec+"");
				}
			}
		});
		
		btn_down_fraction2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int_dec=Integer.parseInt(edt_fraction2.getText().toString());
				
				if(int_dec>=1){
					int_dec=int_dec-1;
					edt_fraction2.setText(int_dec+"");
				}
			}
		});
		
		alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				 // With 7, 2 and 5 the target reads "07.25"; an empty whole part gives "0.25".
				 txt_target.setText(pad(edt_dec.getText().toString()+"")+"."+edt_fraction.getText()+""+edt_fraction2.getText());
			}
		});
		alert.setView(vw);
		return alert;
	}

	/**
	 * Adds one zero to any length but two: "5" becomes "05", "" becomes "0", "123" becomes "0123".
	 */
	public String pad(String str_val){
		if(str_val.length()!=2){
			return "0"+str_val;
		}
		return str_val;
	}
	
	public String subString(String str_val){
		// Needs at least three characters or throws StringIndexOutOfBoundsException.
		return str_val.substring(0,3);
	}
	
	public String getDecimalText(){
		return edt_dec.getText().toString();
	}
	
	public String getFractionText(){
		return edt_fraction.getText().toString();
	}
}
