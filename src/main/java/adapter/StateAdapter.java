/*
 * Fills a ListView with a timeline of StateMode entries, each row showing a name, number, address
 * and a status view whose look depends on the entry's status code. getView reuses rows through a
 * ViewHolder tag and styles the status view in one branch per code. It attaches new click handlers
 * that send the row position to a CommControlListener, or the entry's coordinates to an
 * OnButtonClickListener. Both listeners are optional and are read at click time, so they can be
 * set before or after the list is shown.
 */
package adapter;

import Listener.CommControlListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.StateMode;

import com.elnorex.LTRent.R;

import java.util.List;

public class StateAdapter extends BaseAdapter {

	private Context  mContext;
	private List<StateMode> mList;
	private PopupWindow popWindow;
	/**
	 * Receives clicks on the status view together with the row position; it is set through
	 * setListener and may stay null.
	 */
	private CommControlListener m_listener;
	public StateAdapter(Context context,List<StateMode> list) {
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.waybilltime_item, null);
			viewHolder = new ViewHolder();
			viewHolder.address = (TextView)convertView.findViewById(R.id.title);
			viewHolder.iv = (ImageView)convertView.findViewById(R.id.image);
			viewHolder.v1 = convertView.findViewById(R.id.view_1);
			viewHolder.v2 = convertView.findViewById(R.id.view_2);
			viewHolder.name = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.phone = (TextView)convertView.findViewById(R.id.tv_phone);
			viewHolder.state = (TextView)convertView.findViewById(R.id.tv_state);
			viewHolder.iv_location = (ImageView) convertView.findViewById(R.id.iv_location);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.name.setText(mList.get(position).getName());
		viewHolder.phone.setText(mList.get(position).getNumber());
		String sc = mList.get(position).getStatecode();
		// A null code becomes an empty string, so the equals checks below cannot throw; it then
		// falls into the default branch.
		if (sc ==null) {
			sc = "";
		}
		// Handles every code other than 999 and 1000. 1001 shows the fixed 确认收货 label on the
		// button background. 1002 shows the entry's state in grey and stays clickable. Any other
		// code shows the state in green, or 未知状态 when it is null, and is disabled so it takes no
		// clicks.
		if (!sc.equals("999") && !sc.equals("1000")) {
			if (sc.equals("1001")) {
				viewHolder.state.setBackgroundResource(R.drawable.zuyongbtnbg_normal);
				viewHolder.state.setEnabled(true);
				viewHolder.state.setTextSize(10);
				viewHolder.state.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.state.setText("确认收货");
			}else if (sc.equals("1002")) {
				viewHolder.state.setBackgroundResource(R.color.white);
				viewHolder.state.setText(mList.get(position).getState());
				viewHolder.state.setTextSize(10);
				viewHolder.state.setTextColor(Color.parseColor("#B1B1B1"));
				viewHolder.state.setEnabled(true);
			}else {
				viewHolder.state.setBackgroundResource(R.color.white);
				viewHolder.state.setText(mList.get(position).getState() != null ? mList.get(position).getState() : "未知状态");
				viewHolder.state.setTextSize(10);
				viewHolder.state.setTextColor(mContext.getResources().getColor(R.color.green));
				viewHolder.state.setEnabled(false);
			}
		}else {
			// Both 999 and 1000 show the entry's state text; 999 uses the enabled button style and
			// 1000 the disabled grey style.
			if (sc.equals("1000")) {
				viewHolder.state.setBackgroundResource(R.color.white);
				viewHolder.state.setTextColor(Color.parseColor("#B1B1B1"));
				viewHolder.state.setEnabled(false);
			}else {
				viewHolder.state.setBackgroundResource(R.drawable.zuyongbtnbg_normal);
				viewHolder.state.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.state.setEnabled(true);
			}
			viewHolder.state.setTextSize(10);
			viewHolder.state.setText(mList.get(position).getState());
		}
		// Handlers are set again on each bind, so a recycled view reports its current position,
		// not the one it was created for.
		viewHolder.state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_listener != null) {
					m_listener.OnControlAction(v, position);
				}
			}
		});
		viewHolder.iv_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onButtonClickListener !=null) {
					// Latitude and longitude are passed on unparsed, as the strings held in the
					// entry.
					onButtonClickListener.onLocation(mList.get(position).getLat(),mList.get(position).getLongs());
				}
			}
		});
		viewHolder.address.setText(mList.get(position).getAdddress());
		// Every setting below has both branches because rows are recycled. v1 is hidden on the
		// first row and v2 on the last; INVISIBLE keeps their space. With a single entry, position
		// 0 is both first and last, so it hides both and gets small_state.
		if (position == mList.size() - 1) {
			viewHolder.iv.setImageResource(R.drawable.small_state);
		}else {
			viewHolder.iv.setImageResource(R.drawable.big_state);
		}

		if (position ==0) {
			viewHolder.v1.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.v1.setVisibility(View.VISIBLE);
		}
		if (position == mList.size()-1) {
			viewHolder.v2.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.v2.setVisibility(View.VISIBLE);
		}
		return convertView;

	}
	public void setListener(CommControlListener listener) {
		m_listener = listener;
	}
	public interface OnButtonClickListener{
		/**
		 * 一键定位
		 */
		void onLocation(String lat,String lng);

	}
	private OnButtonClickListener onButtonClickListener;

	public OnButtonClickListener getOnButtonClickListener() {
		return onButtonClickListener;
	}

	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}
	public class ViewHolder {
		public ImageView iv;
		public TextView address;
		public TextView name;
		public TextView phone;
		public TextView state;
		public View v1, v2;
		public ImageView iv_location;
	}

}
