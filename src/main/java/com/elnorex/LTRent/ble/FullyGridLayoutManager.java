package com.elnorex.LTRent.ble;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout manager of the lists shown at their full height inside another scrolling view (rows
 * with a nested list, lists in a page). The RecyclerView already measures a wrap_content list as
 * tall as all its rows, so this needs nothing beyond the grid.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

	public FullyGridLayoutManager(Context context, int spanCount) {
		// spanCount is the column count; orientation and item order are the grid's vertical
		// defaults.
		super(context, spanCount);
	}
}
