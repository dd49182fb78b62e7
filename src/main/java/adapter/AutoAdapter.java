/*
 * Lists place search results in the platform's two-line row, with each place's name on the top
 * line and its address below. The list passed in is read directly, so the rows follow it after the
 * caller changes it and notifies the adapter.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Place suggestions of a search: one row per place, its name over its address.
 */
public class AutoAdapter extends BaseAdapter {
	private Context mContext;
	private List<PoiInfo> mList;

	public AutoAdapter(Context context, List<PoiInfo> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The built-in two-line layout supplies text1 and text2; it is inflated only when no
			// row is available to recycle.
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
		}
		// A null name or address shows as empty text.
		PoiInfo poi = mList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(poi.name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(poi.address);
		return convertView;
	}
}
