/*
 * Binds a list of SearchResult tips to rows of healthtip_list_row, showing each tip's short text
 * with an orange age-range label. getView reuses recycled rows through the ViewHolder stored in
 * each row's tag. The list is held in a static field, so creating another adapter replaces the
 * list seen by every instance.
 */
package com.tt.muma;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("Instantiatable")
public class HealthTipsFullListAdapter extends BaseAdapter {
	Context mContext;

	private static ArrayList<SearchResult> searchArrayList;

	private LayoutInflater mInflater;

	@SuppressLint("Instantiatable")
	public HealthTipsFullListAdapter(Context context,
			 ArrayList<SearchResult> results) {
		mContext = context;
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return searchArrayList.size();
	}

	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	public long getItemId(int position) {
		// Ids are list positions, not database ids.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when none is recycled; the holder caches the two text views
		// so later binds skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.healthtip_list_row, null);
			holder = new ViewHolder();
			holder.txtTip = (TextView) convertView
					.findViewById(R.id.textView5);
			holder.txtDate = (TextView) convertView
					.findViewById(R.id.txt_validation_name);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Day bounds are parsed as integers, so non-numeric values throw; 1 to 180 shows "1 - 6
		// months" and 180 to 365 shows "6 - 12 months".
		if (searchArrayList.get(position).getHealth_Fday().equals("1") && searchArrayList.get(position).getHealth_Tday().equals("1"))
			holder.txtDate.setText("Generic Tips");
		else
		{
			
			int from = Integer.parseInt(searchArrayList.get(position).getHealth_Fday());
			int to = Integer.parseInt(searchArrayList.get(position).getHealth_Tday());
			
			if(from==1)
				holder.txtDate.setText("1 - "+to/30+" months");
			else
				holder.txtDate.setText(from/30+" - "+to/30+" months");
		}
		holder.txtDate.setTextColor(Color.parseColor("#FF8000"));		
		holder.txtTip.setText(searchArrayList.get(position).getHealth_Short());
		return convertView;
	}

	/**
	 * Turns a day count into a rough label using 30-day months: 20 days gives month 0 and so "1
	 * month", 45 gives "1 month", and 400 gives month 13 and so "1 year".
	 */
	public String getMonth(String days) {
		int int_days = Integer.parseInt(days);

		int month = int_days / 30;

		String ret = "";

		if (month == 0)
			ret = "1" + " month";
		else if (month == 1)
			ret = month + " month";
		else if (month > 1 && month < 13)
			ret = month + " months";
		else
			ret = (month / 12) + " year";

		return ret;

	}

	static class ViewHolder {
		TextView txtTip;
		TextView txtDate;
		LinearLayout lv;
	}

}
