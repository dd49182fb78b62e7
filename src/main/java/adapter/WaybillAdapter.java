/*
 * Shows a list of waybill entries. Each row gives the transport code, status name, optional
 * vehicle number, address, trip, time and freight, and both buttons are coloured by the status
 * code. Rows are recycled through a ViewHolder kept as the view tag, so each bind rewrites every
 * field and re-registers the click handlers for the current position. Taps and long presses go to
 * the single OnEventListener set by setOnEventListener; with no listener set, a tap does nothing
 * and a long press is left unconsumed.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.WaybillistMode;

import com.elnorex.LTRent.R;

import java.util.List;

public class WaybillAdapter extends BaseAdapter {
	private Context mContext;
	private List<WaybillistMode.DatalistEntity> mList;
    /**
     * Receiver for row taps and deletes. It may stay null, and both handlers check it before use.
     */
    private OnEventListener onEventListener;

	public WaybillAdapter(Context context, List<WaybillistMode.DatalistEntity> mList) {
		super();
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hodler = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.waybillitem, null);
			hodler = new ViewHolder();
			hodler.bt1 = (Button) convertView.findViewById(R.id.bt_1);
            hodler.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);

            hodler.tv2 = (TextView) convertView.findViewById(R.id.textView2);
            hodler.bt2 = (Button) convertView.findViewById(R.id.bt);
            hodler.car_num = (TextView) convertView.findViewById(R.id.car_numb);
            hodler.tvorgin = (TextView) convertView.findViewById(R.id.tv_origin);
            hodler.finish = (TextView) convertView.findViewById(R.id.tv_finish);
            hodler.time = (TextView) convertView.findViewById(R.id.tv_time);
			hodler.money = (TextView) convertView.findViewById(R.id.tv_money);

			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		
		hodler.tv2.setText(mList.get(position).getTran_code());
		hodler.bt2.setText(mList.get(position).getTran_status_name());

        // The vehicle number is shown only when it is present and non-empty. Otherwise the view is
        // removed from the layout with GONE rather than left blank.
        if (mList.get(position).getVehicle_no() != null && !"".equals(mList.get(position).getVehicle_no()))
        {
            hodler.car_num.setVisibility(View.VISIBLE);
            hodler.car_num.setText(mList.get(position).getVehicle_no());
        } else {
            hodler.car_num.setVisibility(View.GONE);
        }

        // colour the row by transport status
        if (mList.get(position).getTran_status().equals("1003")) {
			hodler.bt1.setBackgroundResource(R.color.yellow);
			hodler.bt2.setBackgroundResource(R.drawable.sxyj_jh);
			hodler.bt2.setTextColor(mContext.getResources().getColor(R.color.yellow));
		} else if (mList.get(position).getTran_status().equals("1004")) {
			hodler.bt1.setBackgroundResource(R.color.blue);
			hodler.bt2.setBackgroundResource(R.drawable.sxyj_ns);
			hodler.bt2.setTextColor(mContext.getResources().getColor(R.color.blue));
		} else if (mList.get(position).getTran_status().equals("1002")
                || mList.get(position).getTran_status().equals("1001")) {
			// Status codes 1002 and 1001 share the red styling, and any code not matched by an
			// earlier branch falls through to red-orange. bt1 gets a plain colour background,
			// while bt2 gets a matching drawable and text colour.
			hodler.bt1.setBackgroundResource(R.color.red);
			hodler.bt2.setBackgroundResource(R.drawable.sxyj_hs);
			hodler.bt2.setTextColor(mContext.getResources().getColor(R.color.red_way_bill));
		} else if(mList.get(position).getTran_status().equals("1006")){
            hodler.bt1.setBackgroundResource(R.color.green);
            hodler.bt2.setBackgroundResource(R.drawable.sxyj_green);
            hodler.bt2.setTextColor(mContext.getResources().getColor(R.color.green));
        }else {
			hodler.bt1.setBackgroundResource(R.color.redorange);
			hodler.bt2.setBackgroundResource(R.drawable.sxyj_juhong);
			hodler.bt2.setTextColor(mContext.getResources().getColor(R.color.redorange));
		}
		hodler.tvorgin.setText(mList.get(position).getTran_address());


        String st = mList.get(position).getTrip();

        // The trip text is cleared when it is null or empty, so a recycled row does not keep the
        // previous text. "||" separators become line breaks, so "A||B" shows as two
        // lines.
        if (st != null && st.length() > 0) {
            if (mList.get(position).getTrip().indexOf("||") != -1) {
                hodler.finish.setText(mList.get(position).getTrip().replace("||", "\n"));
            } else {
                hodler.finish.setText(mList.get(position).getTrip());
            }
        } else {
            hodler.finish.setText("");
        }


        // Listeners are set on every bind, not only at inflation, because a recycled row must
        // report its new position. Each anonymous listener captures the final position of this
        // call.
        hodler.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(onEventListener!=null){
                    // only status 1001 can be deleted
                    if(mList.get(position).getTran_status().equals("1001")){
                        onEventListener.onDelete(position,mList.get(position).tran_id);
                        return true;
                    }
                }
                // Returning false for rows that are not deleted leaves the long press unconsumed,
                // so the click listener can still fire as well.
                return false;
            }
        });

        hodler.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEventListener != null) {
                    // The listener receives the entry's identifiers and both statuses, with
                    // is_consigner passed as the last argument, isCary.
                    onEventListener.onClick(mList.get(position).rent_id, mList.get(position).tran_id,mList.get(position).getTran_status(),mList.get(position).getRent_status(),
                            mList.get(position).is_consigner);
                }
            }
        });

        // Time and freight are written on every bind, so a recycled row never keeps old values
        // here.
        hodler.time.setText(mList.get(position).getTran_time());
        hodler.money.setText(mList.get(position).getFreight());
		return convertView;
	}



	/**
	 * Caches the row's child views after the single inflation so later binds skip findViewById.
	 */
	private class ViewHolder {
        public LinearLayout ll_item;
		public TextView car_num,tvorgin,finish,tv2,time,money;
		public Button bt1, bt2;
	}

    /**
     * 注册点击item事件
     * @param onEventListener
     */
    public void setOnEventListener(OnEventListener onEventListener){
        this.onEventListener = onEventListener;
    }
    /**
     * Callback contract for a row: onClick fires on every tap while a listener is set, and
     * onDelete only on a long press of a row whose status is 1001.
     */
    public interface OnEventListener {
        void onClick(String rent_id, String tran_id,String tran_status,String rent_status,String isCary);
        void onDelete(int position, String tran_id);
    }
}
