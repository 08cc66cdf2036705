/*
 * Binds a list of SearchResult items to dashboard_list_row rows. A new row is inflated only when
 * the list has none to recycle; its five views are found once, kept in a ViewHolder set as the
 * row's tag, and taken back from the tag each time the row is reused. Each call of getView then
 * only sets texts and icons from the item at that position.
 */
package com.tt.muma;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row an immunization of the schedule: its name, category and days, with its status and type
 * icons.
 */
public class ImmunizationFullListAdpater extends BaseAdapter {
	Context mContext;

	/**
	 * The caller's list is kept as given, not copied; changes to it show once the list view
	 * redraws.
	 */
	private ArrayList<SearchResult> searchArrayList;

	private LayoutInflater mInflater;

	public ImmunizationFullListAdpater(Context context, ArrayList<SearchResult> results) {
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
		// The id is the position itself; items carry no id of their own.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already holds its views in the tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dashboard_list_row, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_imm_list_name);
			holder.txtCategory = (TextView) convertView.findViewById(R.id.txt_imm_list_category);
			holder.txtDuration = (TextView) convertView.findViewById(R.id.TextDateDuration);
			holder.imgStatus = (ImageView) convertView.findViewById(R.id.img_imm_indication);
			holder.imgType = (ImageView) convertView.findViewById(R.id.img_imm_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchResult result = searchArrayList.get(position);
		holder.txtName.setText(result.getImmunization_Name());
		holder.txtCategory.setText(result.getImmunization_Description());
		// The duration is shown after a "Day " prefix: 42 shows as "Day 42".
		holder.txtDuration.setText("Day " + result.getImmunization_Duration());
		// Both icon values are used as drawable resource ids, taken from the SearchResult.
		holder.imgStatus.setImageResource(result.getImmunization_date_bg());
		holder.imgType.setImageResource(result.getImmunization_type_bg());
		return convertView;
	}

	/**
	 * Static, so it keeps no reference to the adapter.
	 */
	static class ViewHolder {
		TextView txtName;
		TextView txtCategory;
		TextView txtDuration;
		ImageView imgStatus;
		ImageView imgType;
	}
}
