/*
 * Binds a list of bill entries to rows of the new_driverbillitem layout and reuses inflated rows
 * through a holder stored as the view's tag. For each row, getView turns the creation time into a
 * month/day line and an hour:minute line, and loads the consignor portrait as a circle through
 * Glide. It also fills in the route, time, freight and cargo text. Taps on the ll_qiang area go,
 * with the row position, to the CommControlListener given to setListener, and do nothing when none
 * is set. The constructor stores the caller's list itself, not a copy.
 */
package adapter;

import Listener.CommControlListener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.DriverbilllistMode;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import utils.GlideCircleTransform;
import utils.SPUtil;

public class DriverbilllistAdapter extends BaseAdapter {

	private Context mContext;
	private List<DriverbilllistMode.DatalistEntity> mList;
	private CommControlListener m_listener;
	
	public DriverbilllistAdapter(Context context,List<DriverbilllistMode.DatalistEntity> mList2) {
		this.mContext=context;
		this.mList=mList2;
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
		// The child views are looked up only when a new row is inflated. A recycled row gets its
		// holder back from the tag, so every field below must be set again on each call or the row
		// shows stale data.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.new_driverbillitem, null);
			viewHolder = new ViewHolder();
			viewHolder.bt = (Button) convertView.findViewById(R.id.button1);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			viewHolder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
			viewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_money=(TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tv_weight=(TextView) convertView.findViewById(R.id.tv_weight);
			viewHolder.qiang=(LinearLayout) convertView.findViewById(R.id.ll_qiang);
			convertView.setTag(viewHolder);
		} else {
			viewHolder= (ViewHolder) convertView.getTag();
		}
		String time = mList.get(position).getTran_create_time();
		// The expected format is "yyyy-MM-dd HH:mm". If parsing fails, the exception is printed,
		// date stays null, and the button falls back to showing the raw string unchanged.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date=null;
		Calendar c=Calendar.getInstance();
		try {
			date=sdf.parse(time);
			c.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String time_n = time;
		if(date != null){
			// Calendar.MONTH counts from zero, hence the +1. For example, a time in month 3 on day
			// 5 at 14:07 becomes 03月05日, a line break, then "14 : 07".
			String mon=String.format("%02d", c.get(c.MONTH)+1);
			String day=String.format("%02d",c.get(c.DAY_OF_MONTH));
			String hourmin=String.format("%02d : %02d",c.get(c.HOUR_OF_DAY),c.get(c.MINUTE));
			time_n = mon + "月" + day + "日" + "\n" + hourmin; 
		}
		viewHolder.bt.setText(time_n);
		viewHolder.tv_name.setText(mList.get(position).getConsignor());
		// The portrait URL is built by SPUtil.getImgurl from the consignor's portrait id. Glide
		// shows the default user drawable until the image arrives and applies GlideCircleTransform
		// to crop it.
		String imageurl = SPUtil.getImgurl(mContext, mList.get(position).getConsignor_portrail_id());
		Glide.with(mContext)
				.load(imageurl)
				.placeholder(R.drawable.my_user_default)
				.transform(new GlideCircleTransform(mContext))
				.crossFade()
				.into(viewHolder.iv);
		viewHolder.tv_start.setText(mList.get(position).getTran_address());
		// The trip is a comma-separated list, and each stop goes on its own line. A null trip
		// shows an empty field instead of throwing.
		viewHolder.tv_end.setText(mList.get(position).getTrip() != null ? mList.get(position).getTrip().replace(",", "\n") : "");
		viewHolder.tv_time.setText(mList.get(position).getTran_time());
		viewHolder.tv_money.setText(mList.get(position).getFreight());	
		// The three cargo figures are joined with their units (吨, 方, 件) and two spaces after each.
		viewHolder.tv_weight.setText(mList.get(position).getGoods_weight()+"吨  "+mList.get(position).getGoods_volume()+"方  "+mList.get(position).getGoods_num()+"件  ");	
		
		// A new click listener replaces the old one on every bind, so a recycled row reports its
		// current position. m_listener is read at click time, so a listener set after binding
		// still gets the taps.
		viewHolder.qiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(m_listener != null) {
					m_listener.OnControlAction(v, position);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * The listener may be set or replaced at any time. Passing null stops taps from being
	 * forwarded.
	 */
	public void setListener(CommControlListener listener){
		m_listener =listener;
	}
	
	/**
	 * Caches the row's child views so that getView avoids repeated findViewById calls.
	 */
	private class ViewHolder {
		public Button bt;
		public ImageView iv;
		public TextView tv_name;
		public TextView tv_start;
		public TextView tv_end;
		public TextView tv_time;
		public TextView tv_money;
		public TextView tv_weight;
		public LinearLayout qiang;
	}

}
