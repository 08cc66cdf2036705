/*
 * Fills one list row per SearchResult with the child's weight, height and head size, a day range,
 * and the average of each for that range. Views are inflated once per row and cached in a
 * ViewHolder tag for reuse. Missing measurements arrive as the string "null" and show as Not Set;
 * the ideal weight bounds and averages must parse as numbers or getView throws.
 */
package com.tt.muma;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ChildWeightListAdapter extends BaseAdapter {
	

	long mDays;
	Context mContext;

	/**
	 * Static, so each new adapter replaces the list seen by every instance.
	 */
	private static ArrayList<SearchResult> searchArrayList;

	private LayoutInflater mInflater;

	public ChildWeightListAdapter(Context context,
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
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		// Reused rows skip inflation and lookups; every field is set again below, so no old values
		// remain.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.weightlistrow, null);
			holder = new ViewHolder();
			
			holder.lv = (LinearLayout) convertView.findViewById(R.id.linearLayout19);
			holder.txtWeight = (TextView) convertView.findViewById(R.id.txt_weight);
			holder.txtAvgHead = (TextView) convertView.findViewById(R.id.avghead);
			holder.txtAvgHeight = (TextView) convertView.findViewById(R.id.avghgt);
			holder.txtAvgWeight = (TextView) convertView.findViewById(R.id.avgwgt);
			holder.txtDuration= (TextView) convertView.findViewById(R.id.txt_im_days);
			holder.txtHeight = (TextView) convertView.findViewById(R.id.txt_im_d);
			holder.txtHead = (TextView) convertView.findViewById(R.id.txt_im_head);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (searchArrayList.get(position).getChildWeight().equals("null"))
		{	
			holder.txtWeight.setText("Not Set");
		}
		else
		{
			String strWgt = searchArrayList.get(position).getChildWeight()+"";
			
			if (strWgt.length()>4)
			{
				// Cut, not rounded, to four characters: "12.345" shows as "12.3 kg".
				holder.txtWeight.setText(strWgt.substring(0, 4)+" kg");	
			}
			else
			{
				holder.txtWeight.setText(searchArrayList.get(position).getChildWeight()+" kg");
			}	
		}
	
		
		holder.txtDuration.setText(searchArrayList.get(position).getFday()+"-"+searchArrayList.get(position).getTday());
		
		if (searchArrayList.get(position).getChildHeight().equals("null"))
		{	
			holder.txtHeight.setText("Not Set");
		}
		else
		{
			holder.txtHeight.setText(searchArrayList.get(position).getChildHeight()+" cm");
		}
		
		if (searchArrayList.get(position).getChildHead().equals("null"))
		{	
			holder.txtHead.setText("Not Set");
		}
		else
		{
			holder.txtHead.setText(searchArrayList.get(position).getChildHead()+" cm");	
		}

		
		
		// "#.##" drops trailing zeros and keeps at most two decimals.
		DecimalFormat df = new DecimalFormat("#.##");
		
		Float w1,w2;
		w1 = Float.parseFloat(searchArrayList.get(position).getIdealWeightMin());
		w2 = Float.parseFloat(searchArrayList.get(position).getIdealWeightMax());
		
		
		// Float average of the ideal bounds: 3.25 and 4.5 give "3.875", cut to "3.87 kg"; 2.5 and
		// 3.5 give "3.0", which takes the other branch.
		String stravg=""+(w1+w2)/2;
	
		
		if (stravg.length()>4)
		{	
			holder.txtAvgWeight.setText(stravg.substring(0, 4)+" kg ");
		}
		else
		{	
			
			Float idw1 = Float.parseFloat(searchArrayList.get(position).getIdealWeightMin());
			Float idw2 = Float.parseFloat(searchArrayList.get(position).getIdealWeightMax());
			

			// Recomputed in double and formatted with at most two decimals, so "3.0" becomes "3
			// kg".
			String avgWgt = ""+(idw1+idw2)/2.0;
			holder.txtAvgWeight.setText(df.format(Double.parseDouble(avgWgt))+" kg ");			
			
		}
		
		
		
		String twoDigitHgt=df.format(Double.parseDouble(searchArrayList.get(position).getAvgHeight()));
		String avg=twoDigitHgt+"";
		// Keeps the part from the point: 50.5 gives ".5", so the row shows 50.50; 50.25 and 50 are
		// shown as formatted.
		if (avg.indexOf(".")!=-1){
			avg=avg.substring(avg.indexOf("."));
			}
		// a single decimal digit gets a trailing zero; a whole number stays as it is
		if (avg.startsWith(".") && avg.length()==2){
			avg=twoDigitHgt+"0";
		}
		else{
			avg=twoDigitHgt+"";
		}
		
		
		holder.txtAvgHeight.setText(avg+" cm ");
		
		// The head average is not padded, so 34.5 shows as "34.5 cm".
		holder.txtAvgHead.setText(df.format(Double.parseDouble(searchArrayList.get(position).getAvgHead()))+" cm");
		
	
		return convertView;
	}

	static class ViewHolder {
		TextView txtWeight,txtDuration,txtHead,txtHeight,txtAvgWeight,txtAvgHead,txtAvgHeight;
		ImageView image;
		LinearLayout lv;

	}
}
