/*
 * Binds a list of vehicle records to rows in an Android list. Each row shows a photo, plate
 * number, prices, battery level, range, load and size figures, station name and a rent button.
 * Rows are inflated once, and their child views are cached in a ListItemView held as the row's
 * tag, so later getView calls only refill the cached views for the new position. Taps on the rent
 * button go, with the row position, to whatever CommControlListener was last passed to
 * setListener; until one is set, taps do nothing.
 */
package adapter;

import Listener.CommControlListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import bean.GetVehicleListRespBean;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.util.List;

import utils.SPUtil;

public class ZuCheSelectItemListViewAdapter extends BaseAdapter {
    private LayoutInflater listContainer;
    private Context context;
    /**
     * Held by reference, not copied, so getCount and getView see later changes to the caller's
     * list once the list view redraws.
     */
    private List<GetVehicleListRespBean.VehicleInfoBean> listItems;
    /**
     * Null until setListener is called; it is read when a tap happens, not when the row is bound.
     */
    private CommControlListener m_listener;

    public ZuCheSelectItemListViewAdapter(Context context, List<GetVehicleListRespBean.VehicleInfoBean> listItems) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.listItems = listItems;
    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int pos) {
        return listItems.get(pos);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        // A new row is built only when no recycled view is offered, so the id lookups run once per
        // row view and the holder is kept as its tag for reuse.
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = listContainer.inflate(R.layout.adpt_zuchevehicleselect_item, null);
            listItemView.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            listItemView.truck_num = (TextView) convertView.findViewById(R.id.tv_truck_num);
            listItemView.fee_permin = (TextView) convertView.findViewById(R.id.tv_fee_permin);
            listItemView.fee_perkm = (TextView) convertView.findViewById(R.id.tv_fee_perkm);
            listItemView.remain_battery = (TextView) convertView.findViewById(R.id.tv_remain_battery);
            listItemView.remain_km = (TextView) convertView.findViewById(R.id.tv_remain_km);
            listItemView.zaizhong = (TextView) convertView.findViewById(R.id.tv_zaizhong);
            listItemView.zaihe = (TextView) convertView.findViewById(R.id.tv_zaihe);
            listItemView.zairen = (TextView) convertView.findViewById(R.id.tv_zairen);
            listItemView.jiazhao = (TextView) convertView.findViewById(R.id.tv_jiazhao);
            listItemView.chechang = (TextView) convertView.findViewById(R.id.tv_chechang);
            listItemView.stoppos = (TextView) convertView.findViewById(R.id.tv_stoppos);
            listItemView.btn_Rent = (Button) convertView.findViewById(R.id.btn_rent);
            listItemView.rtb = (RatingBar) convertView.findViewById(R.id.rt_adpt_betteryrBar);
            listItemView.tv_start_price = (TextView) convertView.findViewById(R.id.tv_start_price);
            listItemView.tv_start_miunte = (TextView) convertView.findViewById(R.id.tv_start_miunte);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // Every field below is rewritten on each call, because a recycled view still shows the
        // values of the row it last displayed.
        final GetVehicleListRespBean.VehicleInfoBean vi = listItems.get(position);

        // When the isdebug string resource reads "true", the bundled drawable is shown and nothing
        // is loaded. Otherwise Glide loads the picture for the vehicle type's attachment id and
        // shows that same drawable until the picture arrives.
        if(context.getString(R.string.isdebug).equals("true")) {
            listItemView.pic.setImageResource(R.drawable.higerev);
        }else{
            String imageurl=SPUtil.getImgurl(context,vi.small_vehicle_type.attachment_id);
            Glide.with(context).load(imageurl).placeholder(R.drawable.higerev).crossFade().into(listItemView.pic);
        }
        listItemView.truck_num.setText(vi.vehicle_no);
        listItemView.fee_permin.setText("¥" + vi.small_vehicle_type.out_time_price);
        listItemView.fee_perkm.setText("¥" + vi.small_vehicle_type.out_distance_price);
        listItemView.tv_start_price.setText("¥" + vi.small_vehicle_type.start_price);
        listItemView.tv_start_miunte.setText(vi.small_vehicle_type.start_minute);
        listItemView.remain_battery.setText(vi.soc + "%");
        listItemView.remain_km.setText(vi.endurance_mileage);
        listItemView.zaizhong.setText(vi.small_vehicle_type.deadweight);
        listItemView.zaihe.setText(vi.small_vehicle_type.volume);
        listItemView.zairen.setText(vi.small_vehicle_type.seat);
        // Shown as length*width*height, e.g. 6*2*2.5 for those three values.
        listItemView.jiazhao.setText(vi.small_vehicle_type.length + "*" + vi.small_vehicle_type.width+ "*" +vi.small_vehicle_type.height);
        listItemView.chechang.setText(vi.small_vehicle_type.vehicle_length);
        listItemView.stoppos.setText(vi.station.station_name);
        // Only "Y" enables the button, and the label is set only for "Y" and "N".
        listItemView.btn_Rent.setEnabled(vi.can_rent.equals("Y"));
        if(vi.can_rent.equals("Y"))
            listItemView.btn_Rent.setText(R.string.rent);
        else if(vi.can_rent.equals("N"))
            listItemView.btn_Rent.setText(R.string.rented);

        // soc is a percentage; a non-numeric value shows as empty
        float remain_bty=0;
        try{
            remain_bty=Float.valueOf(vi.soc);
        }catch(Exception e){}
        // The percentage is scaled to the bar's star count: soc "80" on a 5-star bar gives 0.8 * 5
        // = 4 stars.
        listItemView.rtb.setRating( (remain_bty/100f)*listItemView.rtb.getNumStars() );

        // A new handler is attached on every bind so that it captures this call's position; a
        // recycled row then reports its current position, not the one it was built for.
        listItemView.btn_Rent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_listener != null)
                    m_listener.OnControlAction(view, position);
            }
        });
        return convertView;

    }

    public final class ListItemView {
        public ImageView pic;
        public TextView truck_num;      //卡车车牌型号
        public TextView zuyongstatus;       //出租状态
        public TextView fee_permin;  //租金
        public TextView fee_perkm;
        public TextView tv_start_price;
        public TextView remain_battery;      //剩余电量
        public TextView remain_km;       //剩余里程
        public TextView zaizhong;       //载重
        public TextView zaihe;       //载荷
        public TextView zairen;        //载人
        public TextView jiazhao;
        public TextView chechang;        //车长
        public TextView stoppos;        //停靠网点
        public TextView tv_start_miunte;
        public Button btn_Rent;
        public RatingBar rtb;
    }

    /**
     * Can be called before or after rows are shown, since each handler reads the field at tap
     * time.
     */
    public void setListener(CommControlListener listener) {
        m_listener = listener;
    }

}
