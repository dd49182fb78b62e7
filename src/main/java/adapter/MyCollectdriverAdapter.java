/*
 * Fills collect_driver rows from a list of collected-driver entries and reuses inflated rows
 * through a tag-stored holder. Each row shows the name, the driver id, the average score as both a
 * star rating and button text, and the collect count. Taps on the phone icon go, with the row
 * position, to the CommControlListener set through setListener.
 */
package adapter;

import Listener.CommControlListener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import bean.CollectdriverMode;

import com.elnorex.LTRent.R;

import java.util.List;

public class MyCollectdriverAdapter extends BaseAdapter {

	private Context mContext;
	private List<CollectdriverMode.CollectDatalistEntity> mList;
	private CommControlListener m_listener;

	public MyCollectdriverAdapter(Context context,
			List<CollectdriverMode.CollectDatalistEntity> mCollectDatalistEntity) {
		mContext = context;
		mList = mCollectDatalistEntity;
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
		// Child views are looked up only on first inflation; recycled rows get their holder back
		// from the tag.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.collect_driver, null);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.carnumber = (TextView) convertView
					.findViewById(R.id.car_number);
			viewHolder.rb = (RatingBar) convertView.findViewById(R.id.rb);
			viewHolder.bt = (Button) convertView.findViewById(R.id.bt);
			viewHolder.sum = (TextView) convertView.findViewById(R.id.tv_sum);
			viewHolder.phone = (ImageView) convertView
					.findViewById(R.id.iv_phone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(mList.get(position).getDriver_name());
		viewHolder.carnumber.setText(mList.get(position).getDriver_id());
		String average_score = mList.get(position).getAverage_score();
		// A null or empty score is replaced by "0", so parseFloat gets a number and both the stars
		// and the button show 0.
		if(average_score==null||"".equals(average_score)){
			average_score = "0";
			float parseFloat = Float.parseFloat(average_score);
			viewHolder.rb.setRating(parseFloat);
		}else{
			average_score =mList.get(position).getAverage_score();
			float parseFloat = Float.parseFloat(average_score);
			viewHolder.rb.setRating(parseFloat);
		}
		
		
		// Shows the score text as used for the rating, so an empty score appears as "0".
		viewHolder.bt.setText(average_score);
		viewHolder.sum.setText(mList.get(position).getCollect_num());
		// The click listener is rebound on every call so a recycled row reports its current
		// position. Taps do nothing while m_listener is null.
		viewHolder.phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_listener != null) {
					m_listener.OnControlAction(v, position);
				}
			}
		});

		return convertView;
	}

	/**
	 * May be called before or after rows are bound, because m_listener is read only when a tap
	 * happens.
	 */
	public void setListener(CommControlListener listener) {
		m_listener = listener;
	}

	/**
	 * Holds the row's child views so rebinding skips findViewById.
	 */
	public class ViewHolder {
		ImageView iv;
		TextView name;
		TextView carnumber;
		RatingBar rb;
		Button bt;
		TextView sum;
		ImageView phone;
	}

}
