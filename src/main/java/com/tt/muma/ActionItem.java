package com.tt.muma;

/**
 * One item of a QuickActionNumber popup: its id, its title, and whether the popup stays open when
 * it is used.
 */
public class ActionItem {

	private final int mActionId;
	private final String mTitle;
	/**
	 * False until setSticky is called. A sticky item holds the days chooser instead of closing the
	 * popup.
	 */
	private boolean mSticky;

	public ActionItem(int actionId, String title) {
		mActionId = actionId;
		mTitle = title;
	}

	public int getActionId() {
		return mActionId;
	}

	public String getTitle() {
		return mTitle;
	}

	public boolean isSticky() {
		return mSticky;
	}

	public void setSticky(boolean sticky) {
		mSticky = sticky;
	}
}
