/*
 * Each added item inflates a row into the track: a sticky item gets a NumberPicker and no title,
 * and any other item gets a title that saves the picker's value, tells the item listener, marks
 * that an item was used and closes the window. show() clears that mark, reads the starting number
 * from the anchor's text and sets the picker to it. On any dismissal the value is saved again, and
 * the dismiss listener is called only when no item closed the window. Items must be added before
 * show() for the picker to be set.
 */
package com.tt.muma;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The "days before" chooser: a popup at its anchor whose sticky items hold a chooser of 1 to 60
 * days and whose other items close it. The chosen number is kept in Global.daysSelected.
 */
public class QuickActionNumber implements PopupWindow.OnDismissListener {

	/**
	 * pos is the item's index in the order items were added.
	 */
	public interface OnActionItemClickListener {
		void onItemClick(QuickActionNumber source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final Context mContext;
	private final int mOrientation;
	private final PopupWindow mWindow;
	private final ViewGroup mTrack;
	private final ArrayList<ActionItem> mItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;
	/**
	 * The picker of the last sticky item added; null when there is none, and then keepDays()
	 * changes nothing.
	 */
	private NumberPicker mPicker;
	/**
	 * Set by a title click just before it dismisses the window, so that onDismiss() can tell an
	 * item's close from any other.
	 */
	private boolean mDidAction;

	public QuickActionNumber(Context context, int orientation) {
		mContext = context;
		mOrientation = orientation;
		View root = LayoutInflater.from(context).inflate(R.layout.popup_vertical, null);
		mTrack = (ViewGroup) root.findViewById(R.id.tracks);
		mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable, here transparent, lets touches outside the window dismiss it
		// together with setOutsideTouchable.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setOutsideTouchable(true);
		mWindow.setOnDismissListener(this);
	}

	public void addActionItem(final ActionItem action) {
		// Read before add(), so it equals the index the item is given.
		final int pos = mItems.size();
		mItems.add(action);
		View item = LayoutInflater.from(mContext).inflate(R.layout.action_item_vertical, null);
		LinearLayout chooser = (LinearLayout) item.findViewById(R.id.ll_date_popup);
		TextView title = (TextView) item.findViewById(R.id.tv_ok);
		if (action.isSticky()) {
			String[] days = Global.getNoOfDays();
			mPicker = new NumberPicker(mContext);
			mPicker.setMinValue(1);
			// Values run from 1 to days.length, and value v shows days[v - 1].
			mPicker.setMaxValue(days.length);
			mPicker.setDisplayedValues(days);
			chooser.addView(mPicker);
			title.setVisibility(View.GONE);
		} else {
			chooser.setVisibility(View.GONE);
			title.setText(action.getTitle());
			title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The value is saved before the listener runs, so the listener reads the new
					// Global.daysSelected.
					keepDays();
					if (mItemClickListener != null) {
						mItemClickListener.onItemClick(QuickActionNumber.this, pos, action.getActionId());
					}
					// Set before dismiss(), because dismiss() calls onDismiss(), which checks this
					// flag.
					mDidAction = true;
					mWindow.dismiss();
				}
			});
		}
		mTrack.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	/** Shows the popup below the anchor, starting from the number in its "n Day(s)" text. */
	public void show(View anchor) {
		mDidAction = false;
		// "12 Day(s)" gives "12"; an anchor that is not a TextView, or whose text does not start
		// with digits before " Day", gives text that fails the check below and falls back to "1".
		String days = anchor instanceof TextView ? ((TextView) anchor).getText().toString().split(" Day")[0].trim() : "";
		Global.daysSelected = days.matches("\\d+") ? days : "1";
		if (mPicker != null) {
			// The text passed the digits check, so parseInt sees only digits.
			mPicker.setValue(Integer.parseInt(Global.daysSelected));
		}
		// Orientation 1 picks the pop-down animation; any other value picks pop-up.
		mWindow.setAnimationStyle(mOrientation == 1 ? R.style.Animations_PopDownMenu_Center : R.style.Animations_PopUpMenu_Center);
		mWindow.showAsDropDown(anchor);
	}

	/** Keeps the chosen number of days in Global.daysSelected. */
	private void keepDays() {
		if (mPicker != null) {
			Global.daysSelected = String.valueOf(mPicker.getValue());
		}
	}

	@Override
	public void onDismiss() {
		// Also saves the number when the window closes by an outside touch, not only by an item.
		keepDays();
		// Called only when no item closed the window.
		if (!mDidAction && mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}
}
