/*
 * Feeds a ListView with one row per OrderinforMode.DateList entry, each showing a vehicle type's
 * picture and figures. getView inflates car_type_item_with_num only when no row is recycled. It
 * keeps the row's child views in a ViewHolder stored as the row's tag. On every call, recycled or
 * not, it rewrites each child from the list entry at that position. The constructor stores the
 * caller's list reference, so the count and contents follow that list.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.OrderinforMode;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.util.List;

import utils.SPUtil;

public class OrderCarinforAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Rows read this list directly and getCount returns its size, so it must not be null.
	 */
	private List<OrderinforMode.DateList> mList;

	public OrderCarinforAdapter(Context context, List<OrderinforMode.DateList> mList) {
		mContext = context;
		this.mList = mList;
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
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// children are looked up once; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.car_type_item_with_num, null);
			viewHolder = new ViewHolder();
			viewHolder.im = (ImageView) convertView.findViewById(R.id.iv_car);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_car_type);
			viewHolder.sum = (TextView) convertView.findViewById(R.id.tv_carsum);
			viewHolder.dun = (TextView) convertView.findViewById(R.id.tv_dun);
			viewHolder.fang = (TextView) convertView.findViewById(R.id.tv_fang);
			viewHolder.ren = (TextView) convertView.findViewById(R.id.tv_ren);
			viewHolder.tv_carwith = (TextView) convertView.findViewById(R.id.tv_pingf);
			viewHolder.carlong = (TextView) convertView.findViewById(R.id.tv_mi);
			viewHolder.vehicle_nos = (TextView)  convertView.findViewById(R.id.tv_vehicle_nos);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// SPUtil.getImgurl builds the image address from the entry's attachment id. Glide shows
		// the higerev drawable until the image loads, then cross-fades it in.
		String imgurl = SPUtil.getImgurl(mContext, mList.get(position).getAttachment_id());
		Glide.with(mContext)
				.load(imgurl)
				.placeholder(R.drawable.higerev)
				.crossFade()
				.into(viewHolder.im);
		viewHolder.name.setText(mList.get(position).getType_name());
		viewHolder.carlong.setText(mList.get(position).getVehicle_length());
		// Joins the three sizes with asterisks: a length of 4.2, width 1.8 and height 2.0 give
		// "4.2*1.8*2.0".
		viewHolder.tv_carwith.setText(mList.get(position).getLength() + "*" + mList.get(position).getWidth() + "*"
				+ mList.get(position).getHeight());

		viewHolder.dun.setText(mList.get(position).getDeadweight());
		viewHolder.fang.setText(mList.get(position).getVolume());
		viewHolder.ren.setText(mList.get(position).getSeat());
		viewHolder.sum.setText(mList.get(position).getVcl_num());
		viewHolder.vehicle_nos.setText(mList.get(position).vehicle_nos);
		return convertView;
	}

	private class ViewHolder {
		ImageView im;
		TextView name;
		TextView sum;
		TextView dun;
		TextView ren;
		TextView fang;
		TextView carlong;//车长
		TextView tv_carwith;//长*宽*高

		TextView vehicle_nos;
	}
}
