/*
 * Feeds a ListView of rentable vehicles, turning each CarselectMode.DatalistEntity into a
 * car_select_item row. getView inflates a row once, caches its child views in a ViewHolder stored
 * as the row's tag, and then rewrites every field on each call, including prices, size, battery
 * text and rating, station distance, picture and the rent button state. A rent button click is
 * passed with its row position to the CommControlListener set through setListener.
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

import bean.CarselectMode;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.util.List;

import utils.SPUtil;

/*
 * 车辆选择列表适配器
 */
public class CarselectAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list is held by reference, so the caller's later changes show after the adapter is
     * notified; getCount reads its size on each call.
     */
    private List<CarselectMode.DatalistEntity> mList;
    /**
     * Checked at click time, so the listener may be set after rows are already built.
     */
    private CommControlListener m_listener;
    public CarselectAdapter(Context context, List<CarselectMode.DatalistEntity> list) {
        mContext = context;
        mList = list;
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
        ViewHolder viewHolder = null;
        // A new row is inflated and its views looked up only when no recycled view is given;
        // otherwise the holder is read back from the tag set here.
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.car_select_item,null);
            viewHolder = new ViewHolder();
            viewHolder.danjiamonet = (TextView) convertView.findViewById(R.id.tv_danjia_money);
            viewHolder.danjia = (TextView) convertView.findViewById(R.id.tv_danjia);
            viewHolder.money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.chepai = (TextView) convertView.findViewById(R.id.tv_chepai);
            viewHolder.tv_dun = (TextView) convertView.findViewById(R.id.tv_dun);
            viewHolder.tv_fang = (TextView) convertView.findViewById(R.id.tv_fang);
            viewHolder.tv_ren = (TextView) convertView.findViewById(R.id.tv_ren);
            viewHolder.tv_power = (TextView) convertView.findViewById(R.id.tv_power);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.btn_rent = (Button) convertView.findViewById(R.id.btn_rent);
            viewHolder.tv_remain_km = (TextView) convertView.findViewById(R.id.tv_remain_km);
            viewHolder.jiazhao = (TextView) convertView.findViewById(R.id.tv_jiazhao);
            viewHolder.tv_start_price = (TextView) convertView.findViewById(R.id.tv_start_price);
            viewHolder.tv_start_miunte = (TextView) convertView.findViewById(R.id.tv_start_miunte);
            viewHolder.rb = (RatingBar) convertView.findViewById(R.id.rt_batteryrBar);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each call because a recycled row still shows the previous
        // item's values.
        viewHolder.danjiamonet.setText("¥"+mList.get(position).getSmall_vehicle_type().getOut_time_price());
        viewHolder.danjia.setText("¥"+mList.get(position).getSmall_vehicle_type().getOut_distance_price());
        viewHolder.tv_start_price.setText("¥"+mList.get(position).getSmall_vehicle_type().start_price);
        viewHolder.tv_start_miunte.setText(mList.get(position).getSmall_vehicle_type().start_minute);
        viewHolder.chepai.setText(mList.get(position).getVehicle_no());//车牌
        viewHolder.money.setText(mList.get(position).getEstimated_rent_amt());//费用金额
        viewHolder.tv_dun.setText(mList.get(position).getSmall_vehicle_type().getDeadweight());//吨
        viewHolder.tv_fang.setText(mList.get(position).getSmall_vehicle_type().getVolume());//方
        viewHolder.tv_ren.setText(mList.get(position).getSmall_vehicle_type().getSeat());//人
        // A null soc shows "0%".
        if(mList.get(position).getSoc() == null){
            viewHolder.tv_power.setText("0%");// 电量
        }else{
            viewHolder.tv_power.setText(mList.get(position).getSoc() + "%");// 电量
        }
        // The rating is soc scaled to a quarter, so soc "80" gives 80/100×25 = 20. A null or empty
        // soc sets 0.
        if(mList.get(position).getSoc() != null && !"".equals(mList.get(position).getSoc())){
            float socValue = Float.parseFloat(mList.get(position).getSoc());
            float full = 100f;
            float stars = socValue/full*25;
            viewHolder.rb.setRating(stars);
        }else{
            viewHolder.rb.setRating(0);
        }
        // When the station name is null, only the formatted distance is shown after leading
        // spaces.
        if(mList.get(position).getStation().getStation_name() !=null){
            //保留2位小数
            viewHolder.tv_address.setText(mList.get(position).getStation().getStation_name() + "  " + SPUtil.FormatString(mList.get(position).distance, 2)+"km");
        }else{
            //保留2位小数
            viewHolder.tv_address.setText("  " + SPUtil.FormatString(mList.get(position).distance, 2)+"km");
        }
        viewHolder.tv_remain_km.setText(mList.get(position).getEndurance_mileage());//续航
        viewHolder.jiazhao.setText(mList.get(position).getSmall_vehicle_type().length + "*" + mList.get(position).getSmall_vehicle_type().width + "*" + mList.get(position).getSmall_vehicle_type().height);//尺寸
        // attachment_id is turned into a string before SPUtil builds the URL, and higerev is shown
        // until Glide's load finishes.
        String imgurl = SPUtil.getImgurl(mContext, String.valueOf(mList.get(position).getSmall_vehicle_type().getAttachment_id()));
        Glide.with(mContext).load(imgurl).placeholder(R.drawable.higerev).crossFade().into(viewHolder.iv);

        // Writing "Y".equals avoids a failure on a null can_rent. Any value other than "Y", null
        // included, shows the grey disabled "已租" button.
        if("Y".equals(mList.get(position).getCan_rent())){
            viewHolder.btn_rent.setBackgroundResource(R.drawable.zuyongbtnbg_normal);
            viewHolder.btn_rent.setEnabled(true);
            viewHolder.btn_rent.setText("租用");
        }else{
            viewHolder.btn_rent.setBackgroundResource(R.drawable.sxyj_huise);
            viewHolder.btn_rent.setText("已租");
            viewHolder.btn_rent.setEnabled(false);
        }
        // A new listener is attached on every call so that a recycled button reports the row
        // position it currently shows rather than an older one.
        viewHolder.btn_rent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (m_listener != null)
                {
                    m_listener.OnControlAction(view, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces the single listener that receives rent button clicks.
     */
    public void setListener(CommControlListener listener) {
        m_listener = listener;
    }

    /**
     * Holds the child views looked up once per inflated row, attached to the row through setTag
     * and read back through getTag.
     */
    public class ViewHolder{
        private TextView danjiamonet; //单价-元钱
        private TextView danjia;      //单价
        private TextView money;       //费用
        private ImageView iv;
        private TextView chepai;
        private TextView tv_dun;
        private TextView tv_fang;
        private TextView tv_ren;
        private TextView tv_power;
        private TextView tv_address;
        private Button btn_rent;
        private TextView tv_remain_km;
        private TextView jiazhao;
        private TextView tv_start_price;
        private TextView tv_start_miunte;
        private RatingBar rb;
    }

}
