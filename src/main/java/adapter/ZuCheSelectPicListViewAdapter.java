/*
 * Binds vehicle-type entries to selectable rows. Each row shows a picture, type name, load,
 * volume, seats, size and length, plus a count with decrement and increment controls. Row views
 * are inflated once and cached in a ListItemView kept as the view's tag. The checked flag and the
 * count are read from each bean on every bind. Taps on the row background, the decrement control
 * and the increment control all go to the listener given at construction, with the row position,
 * so the listener must tell them apart by the view it receives.
 */
package adapter;

import Listener.CommControlListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ZuChePictureItemBean;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.util.List;

import utils.SPUtil;

public class ZuCheSelectPicListViewAdapter extends BaseAdapter {
    private LayoutInflater listContainer;
    private Context context;
    private List<ZuChePictureItemBean> listItems;
    /**
     * Used without a null check in every click handler, so the constructor must receive a non-null
     * listener.
     */
    private CommControlListener listener;

    public ZuCheSelectPicListViewAdapter(Context context, List<ZuChePictureItemBean> listItems, CommControlListener listener) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.listItems = listItems;
        this.listener = listener;
    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int pos) {
        return listItems.get(pos);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = listContainer.inflate(R.layout.adpt_zuchevehicleselect_pic, null);
            listItemView.ln_selbg = (LinearLayout) convertView.findViewById(R.id.ln_selbg);
            listItemView.tv_type = (TextView) convertView.findViewById(R.id.tv_typename);
            listItemView.cb_sel = (CheckBox) convertView.findViewById(R.id.cb_sel);
            listItemView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            listItemView.tv_dead_weight = (TextView) convertView.findViewById(R.id.tv_dead_weight);
            listItemView.tv_volume = (TextView) convertView.findViewById(R.id.tv_volume);
            listItemView.tv_seat = (TextView) convertView.findViewById(R.id.tv_seat);
            listItemView.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            listItemView.tv_length = (TextView) convertView.findViewById(R.id.tv_length);

            listItemView.tv_btndec = (TextView) convertView.findViewById(R.id.tv_btndec);
            listItemView.tv_btndec = (TextView) convertView.findViewById(R.id.tv_btndec);
            listItemView.tv_rentnum = (TextView) convertView.findViewById(R.id.tv_rentnum);
            listItemView.tv_btninc = (TextView) convertView.findViewById(R.id.tv_btninc);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // Both background branches are needed, because a reused row may still carry the other
        // state from its previous position.
        ZuChePictureItemBean b = listItems.get(position);
        if (b.checked) {
            listItemView.ln_selbg.setBackgroundResource(R.drawable.zuche_checked_bg);
        } else {
            listItemView.ln_selbg.setBackgroundResource(R.drawable.zuche_selitem_bg);
        }
        listItemView.tv_type.setText(b.vehicle_type_name);
        // Handlers are re-created on each bind so they capture this call's position, not the one
        // the reused row was built for.
        listItemView.ln_selbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnControlAction(view, position);
            }
        });

        // The URL comes from SPUtil for the entry's attachment id; no placeholder is set before
        // the load.
        String imageurl=SPUtil.getImgurl(context,b.attachment_id);
        Glide.with(context).load(imageurl).into(listItemView.iv_pic);


        listItemView.tv_dead_weight.setText(b.deadweight);
        listItemView.tv_volume.setText(b.volume);
        listItemView.tv_seat.setText(b.seat);
        // Displayed as "length * wide * height", e.g. "6 * 2 * 2.5".
        listItemView.tv_size.setText(b.length + " * " + b.wide + " * " + b.height);
        listItemView.tv_length.setText(b.vehicle_length);

        // Decrement is enabled only above one. With selnum 1 it is disabled, so this control
        // cannot take the count below 1; with selnum 3 it stays enabled.
        listItemView.tv_btndec.setEnabled(b.selnum > 1);

        listItemView.tv_btndec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnControlAction(v, position);

            }
        });

        listItemView.tv_rentnum.setText(String.valueOf(b.selnum));

        // Increment is always re-enabled, and no upper bound on the count is enforced here.
        listItemView.tv_btninc.setEnabled(true);

        listItemView.tv_btninc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnControlAction(v, position);

            }
        });

        return convertView;

    }

    public final class ListItemView {
        public LinearLayout ln_selbg;
        public TextView tv_type;
        public CheckBox cb_sel;
        public ImageView iv_pic;
        public TextView tv_dead_weight;
        public TextView tv_volume;
        public TextView tv_seat;
        public TextView tv_size;
        public TextView tv_length;
        public TextView tv_rentnum;
        public TextView tv_btndec;
        public TextView tv_btninc;
    }
}
