/*
 * Feeds a ListView with SearchResult items, showing each one's alert note and date in an alert_row
 * layout. The list sits in a static field, so building a new adapter replaces the data that every
 * instance reads. getView reuses recycled rows through a ViewHolder kept as the row's tag, so each
 * view is looked up only once, when its row is inflated.
 */
package com.tt.muma;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Alert_list_adapter extends BaseAdapter{
	 private LayoutInflater mInflater;
	 Context mContext;
	 private static ArrayList<SearchResult> searchArrayList;
	 public Alert_list_adapter(Context context, ArrayList<SearchResult> results) {
		 mContext = context;
		  searchArrayList = results;
		  mInflater = LayoutInflater.from(context);
		 
		 }

	@Override
	public int getCount() {
		return searchArrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return searchArrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
		  if (convertView == null) {
		   convertView = mInflater.inflate(R.layout.alert_row, null);
		   holder = new ViewHolder();
		   holder.lv = (LinearLayout) convertView.findViewById(R.id.ll_imm_type);
		   holder.txt_note = (TextView) convertView.findViewById(R.id.txt_alert_note);
		   holder.txt_date = (TextView) convertView
		     .findViewById(R.id.txt_alert_duration);
		   convertView.setTag(holder);
		  } else {
		   // A recycled row already carries the holder attached in the inflate branch.
		   holder = (ViewHolder) convertView.getTag();
		  }

		  
		  holder.txt_note.setText(searchArrayList.get(position).getAlterNote());
		  holder.txt_date.setText(searchArrayList.get(position).getAlertDate());
		  return convertView;	 
		  }
	static class ViewHolder {
		 LinearLayout lv;
		  TextView txt_note;
		  TextView txt_date;
		  }

}
