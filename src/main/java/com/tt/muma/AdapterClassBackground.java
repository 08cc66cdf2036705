package com.tt.muma;

import android.content.Context;

/**
 * The AdapterClass that broadcast receivers use, with the receiver's context.
 */
public class AdapterClassBackground extends AdapterClass {

	/**
	 * Adds nothing to AdapterClass; the receiver's context opens the database.
	 */
	public AdapterClassBackground(Context context, String table) {
		super(context, table);
	}
}
