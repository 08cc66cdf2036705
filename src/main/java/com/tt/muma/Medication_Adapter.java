/*
 * Lists medication SearchResult entries, binding each one to the medication_row layout. Each row
 * shows the name, quantity and type, instructions, period, and morning, noon and night markers.
 * getView reuses recycled rows through a ViewHolder kept as the row's tag, so child views are
 * looked up only when a row is first inflated. The period is shown as two dates that getDate turns
 * from day-month-year text into day, short month name and year.
 */
package com.tt.muma;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Medication_Adapter extends BaseAdapter {

	/**
	 * Each adapter keeps its own list.
	 */
	private ArrayList<SearchResult> searchArrayList;

	private LayoutInflater mInflater;
	Context mContext;

	public Medication_Adapter(Context context,ArrayList<SearchResult> results) {
		mContext = context;
		// The list is stored by reference, so changes the caller makes to it appear once the list
		// view is refreshed, for example through notifyDataSetChanged.
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return searchArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change when items move.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// First use of a row: inflate it with no parent, find each child view once and cache them
		// in the tag for later reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.medication_row, null);
			holder = new ViewHolder();
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_header);
			holder.txt_quantity = (TextView) convertView.findViewById(R.id.txt_quantity_medication);
			holder.txt_instructions = (TextView) convertView.findViewById(R.id.txt_description_medication); 
			holder.txt_from = (TextView) convertView.findViewById(R.id.txt_from_medication); 
			holder.txt_to = (TextView) convertView.findViewById(R.id.txt_to_medication);
			holder.img_type=(ImageView) convertView.findViewById(R.id.img_type_medication);
			holder.img_mng=(ImageView) convertView.findViewById(R.id.img_morning_medication);
			holder.img_noon=(ImageView) convertView.findViewById(R.id.img_noon_medication);
			holder.img_night=(ImageView) convertView.findViewById(R.id.img_night_medication);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every view is set on each call, because a recycled row still shows the previous item's
		// values.
		holder.txt_name.setText(searchArrayList.get(position).getMed_Name());
		holder.txt_quantity.setText("Quantity: "+searchArrayList.get(position).getMed_QUANTITY()+" ("+searchArrayList.get(position).getMed_Type() +")" );
		holder.txt_instructions.setText("Instructions: "+searchArrayList.get(position).getMed_INSTRUCTIONS());
		holder.txt_from.setText(getDate(searchArrayList.get(position).getMed_PERIOD_FROM())+" to "+getDate(searchArrayList.get(position).getMed_PERIOD_TO()));
		// The second date field is blanked because the whole range is written into txt_from.
		holder.txt_to.setText("");
		// Type names are matched exactly and with case; Drops and Syrup share an icon, and any
		// unlisted type falls back to that same icon.
		if(searchArrayList.get(position).getMed_Type().equals("Drops")||searchArrayList.get(position).getMed_Type().equals("Syrup")){
			holder.img_type.setImageResource(R.drawable.med_type3);
		}else if(searchArrayList.get(position).getMed_Type().equals("Ointment")){
			holder.img_type.setImageResource(R.drawable.med_type1);
		}else if(searchArrayList.get(position).getMed_Type().equals("Tablet")){
			holder.img_type.setImageResource(R.drawable.med_type2);
		}else if(searchArrayList.get(position).getMed_Type().equals("Injection")){
			holder.img_type.setImageResource(R.drawable.med_type4);
		}else{
			holder.img_type.setImageResource(R.drawable.med_type3);
		}
		Log.d("lolz ",searchArrayList.get(position).getMed_Type()+"--->");

		// Only a flag of exactly 1 shows med_indication1 for the slot; any other value, including
		// 0 or an empty string, shows med_indication2.
		if(searchArrayList.get(position).getMed_MORNING().equals("1")){
			holder.img_mng.setImageResource(R.drawable.med_indication1);
		}else{
			holder.img_mng.setImageResource(R.drawable.med_indication2);
		}
		if(searchArrayList.get(position).getMed_NOON().equals("1")){
			holder.img_noon.setImageResource(R.drawable.med_indication1);
		}else{
			holder.img_noon.setImageResource(R.drawable.med_indication2);
		}
		if(searchArrayList.get(position).getMed_NIGHT().equals("1")){
			holder.img_night.setImageResource(R.drawable.med_indication1);
		}else{
			holder.img_night.setImageResource(R.drawable.med_indication2);
		}

		return convertView;
	}
	/**
	 * Caches one row's child views; each row's tag holds a single instance.
	 */
	static class ViewHolder {
		TextView txt_name;
		TextView txt_quantity;
		TextView txt_instructions;
		TextView txt_from;
		TextView txt_to;
		TextView txt_frequency;
		TextView txt_type;		
		ImageView img_type;
		ImageView img_mng;
		ImageView img_noon;
		ImageView img_night;
	}
	/**
	 * Parses day-month-year text and returns the day, month abbreviation and year joined by
	 * dashes. The day is not padded, so day 05 of month 03 gives 5-Mar and the year. If parsing
	 * fails, the stack trace is printed and the current date, set as the initial value, is
	 * formatted instead.
	 */
	public String getDate(String date){
		Date days_month = new Date();
		// SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls into the
		// next month rather than failing.
		SimpleDateFormat dd = new SimpleDateFormat("dd-MM-yyyy");
		try {
			days_month=dd.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String month="";
		// Date.getMonth counts from 0, matching cases 0 for Jan through 11 for Dec.
		switch (days_month.getMonth()) {
		case 0:
			month="Jan";
			break;
		case 1:
			month="Feb";
			break;
		case 2:
			month="Mar";
			break;
		case 3:
			month="Apr";
			break;
		case 4:
			month="May";
			break;
		case 5:
			month="Jun";
			break;
		case 6:
			month="Jul";
			break;
		case 7:
			month="Aug";
			break;
		case 8:
			month="Sep";
			break;
		case 9:
			month="Oct";
			break;
		case 10:
			month="Nov";
			break;
		case 11:
			month="Dec";
			break;
		default:
			break;
		}
		// The year comes from a Calendar because Date.getYear would return the year minus 1900.
		Calendar cd =Calendar.getInstance();
		cd.setTime(days_month);

		return days_month.getDate()+"-"+month +"-"+cd.get(Calendar.YEAR);
	}
}
