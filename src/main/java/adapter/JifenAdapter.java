/*
 * Lists points records in jifen_list_item rows, each showing the activity name, the points value
 * and, after a fixed label, the balance left. Rows keep their TextViews in a ViewHolder tag, so
 * lookups happen once per inflated row and recycled rows are only refilled.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.JifenMode;

import com.elnorex.LTRent.R;

import java.util.List;

/**
 * Points records: the activity, the points it gave and the balance after it.
 */
public class JifenAdapter extends BaseAdapter {
	private Context mContext;
	private List<JifenMode.JifenList> mList;

	public JifenAdapter(Context context, List<JifenMode.JifenList> list) {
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
			convertView = View.inflate(mContext, R.layout.jifen_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_jifen_name);
			holder.point = (TextView) convertView.findViewById(R.id.tv_jifen_point);
			holder.after = (TextView) convertView.findViewById(R.id.tv_jifen_after);
			// Stored so that the else branch can read the holder back from a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JifenMode.JifenList item = mList.get(position);
		holder.name.setText(item.activity_name);
		holder.point.setText(item.point);
		// String concatenation turns a null point_after into the text "null" after the label.
		holder.after.setText("剩余积分：" + item.point_after);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView point;
		TextView after;
	}
}
