/*
 * Feeds a ListView with one row per OrderListMOde entry, showing the order's transport dates,
 * status and time, and the first vehicle type's name and picture. getView inflates orderlist_item
 * only when no row is recycled and keeps the child views in a ViewHolder tag. On each call it
 * refills every field from the entry at that position.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.OrderListMOde;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.util.List;

import utils.SPUtil;

import view.CircleImageView;

public class OrderListAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderListMOde.DatalistEntity> mList;

	public OrderListAdapter(Context context, List<OrderListMOde.DatalistEntity> list) {
		mContext = context;
		mList = list;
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
		ViewHolder viewHolder = null;
		// New rows are inflated and their children found once; recycled rows reuse the holder from
		// the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.orderlist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.begin = (TextView) convertView.findViewById(R.id.tv_begin);
			viewHolder.endtime = (TextView) convertView.findViewById(R.id.tv_end);
			viewHolder.name = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.sum = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.state = (TextView) convertView.findViewById(R.id.tv_states);
			viewHolder.ifortime = (TextView) convertView.findViewById(R.id.tv_infor_time);
			viewHolder.ifortime1 = (TextView) convertView.findViewById(R.id.tv_infor_time1);
			viewHolder.imageView1 = (CircleImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.begin.setText(mList.get(position).getTran_begin_date());
		viewHolder.endtime.setText(mList.get(position).getTran_end_date());
		// Only the first entry of vehicle_type_list is shown, so every order needs at least one
		// vehicle type; an empty list makes get(0) throw IndexOutOfBoundsException.
		viewHolder.name.setText(mList.get(position).vehicle_type_list.get(0).type_name);
		viewHolder.sum.setText(mList.get(position).getVehicle_num());
		viewHolder.state.setText(mList.get(position).getStatus_name());
		// The same transport time is written into both ifortime and ifortime1.
		viewHolder.ifortime.setText(mList.get(position).getTran_time());
		viewHolder.ifortime1.setText(mList.get(position).getTran_time());
		// The picture comes from the first vehicle type's attachment id through SPUtil.getImgurl,
		// and Glide loads it without a placeholder.
		String imgurl = SPUtil.getImgurl(mContext, mList.get(position).vehicle_type_list.get(0).attachment_id);
		Glide.with(mContext).load(imgurl).into(viewHolder.imageView1);
		return convertView;
	}

	public class ViewHolder {
		TextView begin;
		TextView endtime;
		TextView name;
		TextView sum;
		TextView state;
		TextView ifortime;
		TextView ifortime1;
		CircleImageView imageView1;
	}
}
