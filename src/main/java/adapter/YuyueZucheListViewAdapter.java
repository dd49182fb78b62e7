/*
 * Lists reservable vehicle models. Each row shows a picture, type name, selected count,
 * deadweight, volume, seat count, inner dimensions and vehicle length. Rows are inflated once from
 * adpt_zuchevehicleinfo, and their views are cached in a ListItemView kept in the tag, so each
 * bind only rewrites content. A tap on a row's delete area goes to the CommControlListener set
 * through setListener, together with the row position; until a listener is set, taps are ignored.
 */
package adapter;

import Listener.CommControlListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ZuChePictureItemBean;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.util.List;

import utils.SPUtil;

/**
 * 预约租车车型列表
 */
public class YuyueZucheListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater listContainer;
    private List<ZuChePictureItemBean> listItems;
    /**
     * Set only by setListener; it is null until then and is checked on every tap.
     */
    private CommControlListener m_listener;

    public YuyueZucheListViewAdapter(Context context, List<ZuChePictureItemBean> listItems) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int pos) {
        return listItems.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        if (convertView == null) {
            listItemView = new ListItemView();
            //获取list_item布局文件的视图
            convertView = listContainer.inflate(R.layout.adpt_zuchevehicleinfo, null);
            //获取控件对象
            listItemView.image = (ImageView) convertView.findViewById(R.id.iv_truckPic);
            listItemView.tv_type = (TextView) convertView.findViewById(R.id.tv_truckType);
            listItemView.tv_num = (TextView) convertView.findViewById(R.id.tv_truckNum);

            listItemView.tv_deatweight = (TextView) convertView.findViewById(R.id.tv_deatweight);
            listItemView.tv_volume = (TextView) convertView.findViewById(R.id.tv_volume);
            listItemView.tv_seat = (TextView) convertView.findViewById(R.id.tv_seat);
            listItemView.tv_innersize = (TextView) convertView.findViewById(R.id.tv_innersize);
            listItemView.tv_lenght = (TextView) convertView.findViewById(R.id.tv_lenght);
            listItemView.lndel = (LinearLayout) convertView.findViewById(R.id.zuche_del);

            //设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        //设置文字和图片
        ZuChePictureItemBean b = listItems.get(position);

        // When the isdebug string resource reads "true", the bundled higerev drawable is shown and
        // no load is made. Otherwise Glide loads the URL that SPUtil.getImgurl builds from
        // attachment_id, shows the same drawable as a placeholder and cross-fades in the result.
        if (context.getString(R.string.isdebug).equals("true")) {
            listItemView.image.setImageResource(R.drawable.higerev);
        } else {
            String imageurl = SPUtil.getImgurl(context, b.attachment_id);
            Glide.with(context)
                    .load(imageurl)
                    .placeholder(R.drawable.higerev)
                    .crossFade()
                    .into(listItemView.image);
        }

        listItemView.tv_type.setText(b.vehicle_type_name);
        // String.valueOf turns selnum into text; an int passed straight to setText would be read
        // as a string resource id.
        listItemView.tv_num.setText(String.valueOf(b.selnum));

        listItemView.tv_deatweight.setText(b.deadweight);
        listItemView.tv_volume.setText(b.volume);
        listItemView.tv_seat.setText(b.seat);
        // Inner size is joined as length*wide*height, so 4.2, 2.0 and 2.1 give "4.2*2.0*2.1".
        listItemView.tv_innersize.setText(b.length + "*" + b.wide + "*" + b.height);
        listItemView.tv_lenght.setText(b.vehicle_length);

        // The click handler is replaced on each bind, so a recycled row reports its current
        // position instead of the one it was first built for.
        listItemView.lndel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_listener != null) {
                    m_listener.OnControlAction(view, position);
                }
            }
        });
        return convertView;
    }

    public void setListener(CommControlListener listener) {
        this.m_listener = listener;
    }

    public final class ListItemView {
        public ImageView image;
        public TextView tv_type;
        public TextView tv_num;
        public TextView tv_deatweight;
        public TextView tv_volume;
        public TextView tv_seat;
        public TextView tv_innersize;
        public TextView tv_lenght;
        public LinearLayout lndel;
    }
}
