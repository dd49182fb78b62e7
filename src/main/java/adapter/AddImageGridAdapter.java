/*
 * Shows each bitmap of the caller's list as a square, centre-cropped 80 dp grid cell, and builds a
 * new ImageView only when the grid offers no view to reuse. The list is kept as passed in, so
 * changes the callers make appear once the adapter is notified.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import utils.DensityUtil;

/**
 * Grid of photo thumbnails, one cell per bitmap of the shared list (the callers keep their "+"
 * tile as its last bitmap).
 */
public class AddImageGridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The adapter does not copy this list, so the grid's size and order are whatever the caller's
	 * list holds.
	 */
	private ArrayList<Bitmap> mList;

	public AddImageGridAdapter(Context context, ArrayList<Bitmap> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so the ids shift whenever bitmaps are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell already has its size and scale type, so only its bitmap is replaced
		// below.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mContext);
			// Converts 80 dp to pixels for this screen's density.
			int size = DensityUtil.dip2px(mContext, 80);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		iv.setImageBitmap(mList.get(position));
		return iv;
	}
}
