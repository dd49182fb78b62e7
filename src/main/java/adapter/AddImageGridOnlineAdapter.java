/*
 * Shows each attachment id as an 80 dp square grid cell whose picture Glide fetches from the
 * address that SPUtil.getImgurl builds for that id. Cells are reused when the grid offers one, so
 * a recycled ImageView gets a fresh load for its new position.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import utils.DensityUtil;
import utils.SPUtil;

/**
 * Grid of server images, one cell per attachment id, loaded from the server.
 */
public class AddImageGridOnlineAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mList;

	public AddImageGridOnlineAdapter(Context context, ArrayList<String> attachmentIds) {
		mContext = context;
		mList = attachmentIds;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		// Only a newly created cell gets its size and crop mode; a reused one keeps them.
		if (iv == null) {
			iv = new ImageView(mContext);
			int size = DensityUtil.dip2px(mContext, 80);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Glide ties each request to its view, so a cell that scrolls to a new id shows that id's
		// image rather than finishing the old load.
		Glide.with(mContext).load(SPUtil.getImgurl(mContext, mList.get(position))).into(iv);
		return iv;
	}
}
