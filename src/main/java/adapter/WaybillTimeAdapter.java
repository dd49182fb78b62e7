/*
 * Binds bill-state entries to a timeline list whose rows show address, name, phone and state text
 * beside a marker. Row views are recycled through a ViewHolder stored in the tag, so each bind
 * resets every text, the icon and both connector visibilities. The last row gets the large marker
 * and all others the small one.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.BillStateMode;

import com.elnorex.LTRent.R;

import java.util.List;

public class WaybillTimeAdapter extends BaseAdapter {

	Context mContext;
	private List<BillStateMode> mList;

	public WaybillTimeAdapter(Context context, List<BillStateMode> mList) {
		super();
		this.mList = mList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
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
			convertView = View.inflate(mContext, R.layout.waybillstate_item,
					null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);

            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state);

			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.v1 = convertView.findViewById(R.id.view_1);
			holder.v2 = convertView.findViewById(R.id.view_2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mList.get(position).getAddress());
        holder.name.setText(mList.get(position).getName());
        holder.phone.setText(mList.get(position).getTell());
        holder.state.setText(mList.get(position).getState());
		// With four entries, only row 3 gets big_state and rows 0 to 2 get small_state.
		if (position == mList.size() - 1) {
			holder.iv.setImageResource(R.drawable.big_state);
		} else {
			holder.iv.setImageResource(R.drawable.small_state);
		}
		// v1 is hidden on the first row and v2 on the last, so the connecting line does not run
		// past either end. A single-entry list hides both.
		if (position == 0) {
			holder.v1.setVisibility(View.INVISIBLE);
		} else {
			holder.v1.setVisibility(View.VISIBLE);
		}
		if (position == mList.size() - 1) {
			holder.v2.setVisibility(View.INVISIBLE);
		} else {
			holder.v2.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView title, name, phone, state;
		public View v1, v2;
		public ImageView iv;
	}
}
