/*
 * Binds a list of goods-state entries to the rows of a vertical timeline. Each row shows the
 * entry's title and operation time, a marker icon and a map view. getView inflates
 * group_status_item only when no recycled row is given and caches its children in a ViewHolder
 * kept as the view tag. Later binds therefore only reset text and visibility, and each visibility
 * is set in both branches because a recycled row keeps whatever its previous position left.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.WaybillinforMode;

import com.baidu.mapapi.map.TextureMapView;
import com.elnorex.LTRent.R;

import java.util.List;

public class StatusExpandAdapter extends BaseAdapter{

	Context mContext;
	private List<WaybillinforMode.GoodsStateEntity> List;

	
	public StatusExpandAdapter(Context context, List<WaybillinforMode.GoodsStateEntity> List) {
		super();
		this.List = List;
		this.mContext = context;
	}


	@Override
	public int getCount() {
		return List.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.group_status_item, null);
			holder = new ViewHolder();
			holder.v1 = convertView.findViewById(R.id.view_1);
			holder.v2 = convertView.findViewById(R.id.view_2);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.bt = (TextureMapView) convertView.findViewById(R.id.bmapView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(List.get(position).getTitle());
		holder.time.setText(List.get(position).getOperation_time());
		// Row 0 gets the large marker and every later row the gray one.
		if (position == 0) {
			holder.iv.setImageResource(R.drawable.big_state);
		}else{
			holder.iv.setImageResource(R.drawable.ic_gray_state);
		}
		
        // The map view is shown only for entries whose latitude text is not empty.
        if (!List.get(position).getLatitude().equals("")) {
            holder.bt.setVisibility(View.VISIBLE);
        } else {
            holder.bt.setVisibility(View.GONE);
        }
		
		// The connector above the marker is hidden on the first row and the one below it on the
		// last, so the line stops at both ends. With three entries, row 0 hides v1 and row 2 hides
		// v2; a single entry hides both.
		if (position == 0) {
			holder.v1.setVisibility(View.INVISIBLE);
		}else{
			holder.v1.setVisibility(View.VISIBLE);
		}
		if (position == List.size()-1) {
			holder.v2.setVisibility(View.INVISIBLE);
		}else{
			holder.v2.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView title, subtitle, time;
		public ImageView iv;
		public View v1, v2;
        public TextureMapView bt;
	}
}
