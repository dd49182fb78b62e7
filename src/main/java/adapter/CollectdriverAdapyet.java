/*
 * Feeds a ListView with collected-driver rows from a CollectdriverMode.CollectDatalistEntity list.
 * getView inflates one row layout for each new view, caches its views in a tagged ViewHolder, and
 * rebinds name, collect count, selection icon and average score on each call. The list is kept by
 * reference, so the selected flag and other fields show the caller's current values whenever the
 * list is redrawn.
 */
package adapter;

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

public class CollectdriverAdapyet extends BaseAdapter {
    private Context mContext;
    private List<CollectdriverMode.CollectDatalistEntity> mList;

    public CollectdriverAdapyet(Context mContext,  List<CollectdriverMode.CollectDatalistEntity> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // The row count tracks the caller's list, and a null list throws here.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null and id 0, so row data is read only from mList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up once per inflated row and stored as its tag for reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.driver_infor_item, null);
            viewHolder = new ViewHolder();
            viewHolder.cb = (ImageView) convertView.findViewById(R.id.iv_cb);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.name = (TextView) convertView.findViewById(R.id.driver_name);
            viewHolder.rb = (RatingBar) convertView.findViewById(R.id.rt);
            viewHolder.bt = (Button) convertView.findViewById(R.id.bt);
            viewHolder.ivphone = (ImageView) convertView.findViewById(R.id.iv_phone);
            viewHolder.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(mList.get(position).getDriver_name());
        viewHolder.tv_sum.setText(mList.get(position).getCollect_num());
        // Each bind sets one of the two icons, so a recycled row never keeps the previous entry's
        // check state.
        if(mList.get(position).selected){
            viewHolder.cb.setImageResource(R.drawable.ic_selected);
        }else{
            viewHolder.cb.setImageResource(R.drawable.ic_unselected);
        }
        // With a null score the rating bar and button are cleared for the recycled row. A
        // non-numeric score throws NumberFormatException.
        if(mList.get(position).getAverage_score()!=null){
            String average_score = mList.get(position).getAverage_score();
            float parseFloat = Float.parseFloat(average_score);
            // The same score drives the stars and the button text, e.g. "4.5" sets the rating to
            // 4.5 and the label to "4.5".
            viewHolder.rb.setRating(parseFloat);
            viewHolder.bt.setText(average_score);
        }else{
            viewHolder.rb.setRating(0);
            viewHolder.bt.setText("");
        }
        return convertView;
    }

    /**
     * Caches one row's views and is attached as that row's tag.
     */
    private class ViewHolder {
        public ImageView cb;
        public ImageView iv;
        public TextView name;
        public RatingBar rb;
        public Button bt;
        public ImageView ivphone;
        public TextView tv_sum;
    }
}
