/*
 * Lists vehicle types for selection in adpt_zuchevehicleselect_pic rows and reuses inflated rows
 * through a tag-stored holder. Each row shows the type image, name, length, size, deadweight,
 * volume, seat and the count from getSum. Its background is picked from the entry's getSel flag.
 * The increment and decrement text buttons both pass the tapped view and row position to the
 * CommControlListener. The adapter never changes counts or selection itself; the caller updates
 * the entries, and rows show those values when they are bound again.
 */
package adapter;

import Listener.CommControlListener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.CartypMode;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.util.List;

import utils.SPUtil;

public class OrderCarTypeAdapter extends BaseAdapter {
	public static final String TAG = OrderCarTypeAdapter.class.getSimpleName();
	
	private Context mContext;
	private List<CartypMode.DatalistEntity> mList;
	private CommControlListener m_listener;
	/**
	 * This is a field rather than a local, so each getView call overwrites it with the holder of
	 * the row being bound at that moment.
	 */
	ViewHolder viewHolder;
		
	public OrderCarTypeAdapter(Context context, List<CartypMode.DatalistEntity> mList2) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext,R.layout.adpt_zuchevehicleselect_pic, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.ln_selbg = (LinearLayout) convertView.findViewById(R.id.ln_selbg);
			viewHolder.tv_typename = (TextView) convertView.findViewById(R.id.tv_typename);
			viewHolder.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
			viewHolder.tv_dead_weight = (TextView) convertView.findViewById(R.id.tv_dead_weight);
			viewHolder.tv_volume = (TextView) convertView.findViewById(R.id.tv_volume);
			viewHolder.tv_seat = (TextView) convertView.findViewById(R.id.tv_seat);
			viewHolder.tv_size=(TextView) convertView.findViewById(R.id.tv_size);
			viewHolder.tv_btninc = (TextView) convertView.findViewById(R.id.tv_btninc);
			viewHolder.tv_btndec = (TextView) convertView.findViewById(R.id.tv_btndec);
			viewHolder.tv_rentnum = (TextView) convertView.findViewById(R.id.tv_rentnum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The image URL is built from the entry's attachment id and loaded into the row's picture
		// view.
		String imgurl = SPUtil.getImgurl(mContext, mList.get(position).getAttachment_id());
		Glide.with(mContext)
			.load(imgurl)
			.into(viewHolder.iv_pic);
		viewHolder.tv_typename.setText(mList.get(position).getType_name());
		viewHolder.tv_length.setText(mList.get(position).getVehicle_length());
		// Joins the raw length, width and height as length*width*height, without the formatting
		// used elsewhere.
		viewHolder.tv_size.setText(mList.get(position).getLength()+"*"+mList.get(position).getWidth()+"*"+mList.get(position).getHeight());
		viewHolder.tv_dead_weight.setText(mList.get(position).getDeadweight());
		viewHolder.tv_volume.setText(mList.get(position).getVolume());
		viewHolder.tv_seat.setText(mList.get(position).getSeat());
		// Both branches must set the background because rows are recycled. Otherwise a reused row
		// would keep the selected look of an earlier entry.
		if (mList.get(position).getSel())
			viewHolder.ln_selbg.setBackgroundResource(R.drawable.zuche_checked_bg);
		else
			viewHolder.ln_selbg.setBackgroundResource(R.drawable.zuche_selitem_bg);
		
		// Increment and decrement send the same callback, so the listener must tell them apart by
		// the view it receives. The position is captured per bind.
		viewHolder.tv_btninc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(m_listener != null) {
					m_listener.OnControlAction(v, position);
				}
			}
		});
		
		viewHolder.tv_btndec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(m_listener != null) {
					m_listener.OnControlAction(v, position);
				}
			}
		});
		
		// String.valueOf makes the count plain text rather than an int that setText would treat as
		// a resource id.
		viewHolder.tv_rentnum.setText(String.valueOf(mList.get(position).getSum()));	
		return convertView;
	}

	/**
	 * Replaces any earlier listener. Taps made while it is null are ignored.
	 */
	public void setListener(CommControlListener listener){
		m_listener =listener;
	}
	
	/**
	 * Per-row view cache stored in each inflated view's tag.
	 */
	private class ViewHolder {
		public ImageView iv_pic;
		public CheckBox cb_sel;
		public LinearLayout ln_selbg;
		public TextView tv_typename;
		public TextView tv_length; // 车长
		public TextView tv_size; // 车辆尺寸
		public TextView tv_dead_weight;
		public TextView tv_volume;
		public TextView tv_seat;
		public TextView tv_btninc;
		public TextView tv_btndec;
		public TextView tv_rentnum;
	}

}
