/*
 * Feeds a ListView with vehicle-type rows from a CartypMode.DatalistEntity list, with one inflated
 * layout per row. getView reuses a recycled row through its tagged ViewHolder, then rebinds every
 * field from the entry at that position. It shows a picture that Glide loads from a URL SPUtil
 * builds out of the attachment id, a background chosen by the entry's selection flag, and text for
 * name, length, size, weight, volume and seats. The adapter keeps a reference to the caller's list
 * rather than its own copy, so changes to that list appear once the list is redrawn.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.CartypMode;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.util.List;

import utils.SPUtil;

public class CartyplistAdapter extends BaseAdapter {
    private Context mContext;
    private List<CartypMode.DatalistEntity> mList;


    public CartyplistAdapter(Context mContext, List<CartypMode.DatalistEntity> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // The row count follows the caller's list, which must be non-null or this throws.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so row data is reached only
        // through mList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its views are looked up once, then stored as the view's tag so
        // that later recycles skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adpt_zuchevehicleselect_pic, null);
            viewHolder = new ViewHolder();
            viewHolder.ln_selbg = (LinearLayout) convertView.findViewById(R.id.ln_selbg);
            viewHolder.ll_num = (LinearLayout) convertView.findViewById(R.id.ll_num);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.tv_typename = (TextView) convertView.findViewById(R.id.tv_typename);
            viewHolder.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
            viewHolder.tv_dead_weight = (TextView) convertView.findViewById(R.id.tv_dead_weight);
            viewHolder.tv_volume = (TextView) convertView.findViewById(R.id.tv_volume);
            viewHolder.tv_seat = (TextView) convertView.findViewById(R.id.tv_seat);
            viewHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String imgurl = SPUtil.getImgurl(mContext, mList.get(position).getAttachment_id());
        Glide.with(mContext)
                .load(imgurl)
                .into(viewHolder.iv_pic);
        // The count area is hidden on every bind, whatever the entry holds.
        viewHolder.ll_num.setVisibility(View.GONE);
        // Both branches set a background because a recycled row still carries the previous entry's
        // one.
        if(mList.get(position).getSel()){
            viewHolder.ln_selbg.setBackgroundResource(R.drawable.zuche_checked_bg);
        }else{
            viewHolder.ln_selbg.setBackgroundResource(R.drawable.zuche_selitem_bg);
        }
        viewHolder.tv_typename.setText(mList.get(position).getType_name());
        viewHolder.tv_length.setText(mList.get(position).getVehicle_length());
        // Joins three dimensions with asterisks, e.g. length 4.2, width 1.8 and height 1.9 give
        // "4.2*1.8*1.9".
        viewHolder.tv_size.setText(mList.get(position).getLength()+"*"+mList.get(position).getWidth()+"*"+
                mList.get(position).getHeight());
        viewHolder.tv_dead_weight.setText(mList.get(position).getDeadweight());
        viewHolder.tv_volume.setText(mList.get(position).getVolume());
        viewHolder.tv_seat.setText(mList.get(position).getSeat());
        return convertView;
    }

    /**
     * Caches the views of one inflated row, with one instance attached as each row's tag.
     */
    private class ViewHolder {
        public LinearLayout ln_selbg;
        public LinearLayout ll_num;
        public ImageView iv_pic;
        public TextView tv_typename;
        public TextView tv_length;
        public TextView tv_dead_weight;
        public TextView tv_volume;
        public TextView tv_seat;
        public TextView tv_size;
    }

}
