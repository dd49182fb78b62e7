/*
 * Shows a waybill's receivers as rows of consignee_list_item, one per DriverDatalistEntity,
 * filling in the name, phone, receipt status name and receipt address. A ViewHolder stored in each
 * row's tag keeps its four TextViews. findViewById therefore runs only when a row is first
 * inflated, and recycled rows are just refilled.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.WaybillinforMode;

import com.elnorex.LTRent.R;

import java.util.List;

/**
 * Receivers of a waybill: name, phone, delivery state and address.
 */
public class ConsigneeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held as given, so the row count and order are those of this list.
	 */
	private List<WaybillinforMode.DriverDatalistEntity> mList;

	public ConsigneeAdapter(Context context, List<WaybillinforMode.DriverDatalistEntity> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.consignee_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_consignee_name);
			holder.tel = (TextView) convertView.findViewById(R.id.tv_consignee_tel);
			holder.status = (TextView) convertView.findViewById(R.id.tv_consignee_status);
			holder.address = (TextView) convertView.findViewById(R.id.tv_consignee_address);
			// The tag must be set here because the else branch reads it back from every recycled
			// row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four fields are written on every call, so no text from a row's previous item
		// survives recycling.
		WaybillinforMode.DriverDatalistEntity item = mList.get(position);
		holder.name.setText(item.consignee_name);
		holder.tel.setText(item.consignee_tel);
		holder.status.setText(item.receipt_status_name);
		holder.address.setText(item.receipt_address);
		return convertView;
	}

	/**
	 * Caches a row's four text views; each inflated row has one instance.
	 */
	class ViewHolder {
		TextView name;
		TextView tel;
		TextView status;
		TextView address;
	}
}
