/*
 * Shows one row per LSVehicleTypeBean. getView inflates adpt_zuchereviewing or reuses a recycled
 * row, and recovers its widgets from the ListItemView stored in the view tag. It then loads the
 * type's picture with Glide and fills the text fields, passing most numeric values through
 * SPUtil.FormatString with 1 as its second argument.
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

import bean.LSVehicleTypeBean;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.util.List;

import utils.SPUtil;

public class ZuCheLongShortReviewingListViewAdapter extends BaseAdapter {
    private Context context;  // 运行上下文
    private LayoutInflater listContainer;  // 视图容器
    private List<LSVehicleTypeBean> listItems; // 数据集合
    private int Rent_Mode=0;
    private CommControlListener m_listener;

    /**
     * Every widget is looked up once at inflation. Unlike the rental list adapter, no field here
     * is reassigned per sub-row.
     */
    public final class ListItemView {                          // 自定义控件集合
        public LinearLayout ln_rent_status_reviewing_pic;
        public ImageView    image;                            //图片
        public TextView     tv_type;                      //车辆类型
        public TextView     tv_num;                       //车辆数量
        public TextView     tv_deatweight;               //载重
        public TextView     tv_volume;                     //容积
        public TextView     tv_seat;                       //座位数
        public TextView     tv_innersize;                 //箱板尺寸 长*宽*高
        public TextView     tv_lenght;                     //车长
    }

    public ZuCheLongShortReviewingListViewAdapter(Context context, List<LSVehicleTypeBean> listItems, int mode,CommControlListener listener) {
        this.context = context;
        listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文
        this.listItems = listItems;
        Rent_Mode = mode;
        m_listener=listener;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        // findViewById runs only for a new row; the tag set afterwards lets recycled rows skip the
        // lookups.
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = listContainer.inflate(R.layout.adpt_zuchereviewing, null);
            listItemView.ln_rent_status_reviewing_pic =  (LinearLayout) convertView.findViewById(R.id.ln_rent_status_reviewing_pic);
            listItemView.image = (ImageView) convertView.findViewById(R.id.iv_truckPic);
            listItemView.tv_type = (TextView) convertView.findViewById(R.id.tv_truckType);
            listItemView.tv_num = (TextView) convertView.findViewById(R.id.tv_truckNum);
            listItemView.tv_deatweight = (TextView) convertView.findViewById(R.id.tv_deatweight);
            listItemView.tv_volume = (TextView) convertView.findViewById(R.id.tv_volume);
            listItemView.tv_seat = (TextView) convertView.findViewById(R.id.tv_seat);
            listItemView.tv_innersize = (TextView) convertView.findViewById(R.id.tv_innersize);
            listItemView.tv_lenght = (TextView) convertView.findViewById(R.id.tv_lenght);

            //设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView)convertView.getTag();
        }

        // 设置文字和图片
        LSVehicleTypeBean item = listItems.get(position);
        // Glide shows the higerev drawable while the getImgurl image loads, and a new request into
        // a reused ImageView replaces that view's earlier load.
        String imageurl = SPUtil.getImgurl(context,item.attachment_id);
        Glide.with(context).load(imageurl).placeholder(R.drawable.higerev).crossFade().into(listItemView.image);

        listItemView.tv_type.setText(item.type_name);
        // The count is turned into text with String.valueOf before it is shown.
        listItemView.tv_num.setText(String.valueOf(item.vcl_num));
        listItemView.tv_deatweight.setText(SPUtil.FormatString(item.deadweight, 1));
        listItemView.tv_volume.setText(SPUtil.FormatString(item.volume, 1));
        listItemView.tv_seat.setText(SPUtil.FormatString(item.seat, 1));
        // Three values, each formatted on its own, are joined as length * width * height.
        listItemView.tv_innersize.setText(SPUtil.FormatString(item.length, 1) + " * " + SPUtil.FormatString(item.width, 1) + " * " + SPUtil.FormatString(item.height, 1));
        listItemView.tv_lenght.setText(SPUtil.FormatString(item.vehicle_length, 1));

        return convertView;
    }

    /**
     * Replaces the listener given to the constructor.
     */
    public void setListener(CommControlListener listener) {
        m_listener = listener;
    }
}
