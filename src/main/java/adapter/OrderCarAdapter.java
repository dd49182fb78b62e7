/*
 * Shows a read-only list of vehicle types in car_type_item rows and reuses inflated rows through a
 * tag-stored holder. Each row loads the type image through Glide from SPUtil.getImgurl and shows
 * the type name and count. Every numeric spec (length, size, deadweight, volume, seat) is passed
 * through SPUtil.FormatString with 2 as the second argument. No clicks are handled here.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.CartypMode;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.util.List;

import utils.SPUtil;

/**
 * 类型
 */
public class OrderCarAdapter extends BaseAdapter {
	private Context mContext;
	private List<CartypMode.DatalistEntity> mList;

	public OrderCarAdapter(Context context, List<CartypMode.DatalistEntity> mList2) {
		mContext = context;
		mList = mList2;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and then reached through the tag on reuse.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.car_type_item, null);
			viewHolder = new ViewHolder();
			viewHolder.im = (ImageView) convertView.findViewById(R.id.iv_car);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_car_type);
			viewHolder.sum = (TextView) convertView.findViewById(R.id.tv_carsum);
			viewHolder.dun = (TextView) convertView.findViewById(R.id.tv_dun);
			viewHolder.fang = (TextView) convertView.findViewById(R.id.tv_fang);
			viewHolder.ren = (TextView) convertView.findViewById(R.id.tv_ren);
			viewHolder.tv_carwith=(TextView) convertView.findViewById(R.id.tv_pingf);
			viewHolder.carlong=(TextView) convertView.findViewById(R.id.tv_mi);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The image URL comes from the entry's attachment id, and the higerev drawable shows while
		// it loads.
		String imgurl = SPUtil.getImgurl(mContext, mList.get(position)
				.getAttachment_id());
		Glide.with(mContext).load(imgurl).placeholder(R.drawable.higerev)
				.crossFade().into(viewHolder.im);
		viewHolder.name.setText(mList.get(position).getType_name());
		viewHolder.carlong.setText(SPUtil.FormatString(mList.get(position).getVehicle_length(), 2));
		// The size text is length*width*height, with each part formatted the same way as the other
		// specs.
		viewHolder.tv_carwith.setText(SPUtil.FormatString(mList.get(position).getLength(), 2)+"*"+SPUtil.FormatString(mList.get(position).getWidth(), 2)+"*"+SPUtil.FormatString(mList.get(position).getHeight(), 2));
		viewHolder.dun.setText(SPUtil.FormatString(mList.get(position).getDeadweight(), 2));
		viewHolder.fang.setText(SPUtil.FormatString(mList.get(position).getVolume(), 2));
		viewHolder.ren.setText(SPUtil.FormatString(mList.get(position).getSeat(), 2));
		// Prefixing "" makes the argument a String. If getSum returns a number, passing it
		// directly would choose the setText overload that takes a resource id.
		viewHolder.sum.setText("" + mList.get(position).getSum());	
		return convertView;
	}

	/**
	 * Caches the row's child views between bindings.
	 */
	private class ViewHolder {
		ImageView im;
		TextView name;
		TextView sum;
		TextView dun;
		TextView fang;
		TextView ren;
		TextView carlong;
		TextView tv_carwith;
	}

}
