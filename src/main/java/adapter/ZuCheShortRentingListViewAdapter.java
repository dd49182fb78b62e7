/*
 * Binds rental records to rows showing a vehicle picture, plate number, payment date, rent amount
 * and a timeline marker. The mode fixed at construction and each record's status together decide
 * which of the fee, bill-detail and renting labels show, and whether the picture and plate views
 * show. Taps on any of the three labels go, with the row position, to the listener given at
 * construction. Row views are reused through a ListItemView stored as the tag.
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

import bean.ZuCheRentingListBean;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.util.List;

import utils.SPUtil;

public class ZuCheShortRentingListViewAdapter extends BaseAdapter {
    private LayoutInflater listContainer;
    private Context context;
    private List<ZuCheRentingListBean.ZuCheRentingItemBean> listItems;

    private CommControlListener listener;
    private static final String TAG=ZuCheShortRentingListViewAdapter.class.getSimpleName();
    /**
     * Replaced by the constructor's mode argument. getView checks it only for 1, 2 and 4; any
     * other value goes through the status-based branch alone.
     */
    private int Rent_Mode=0;

    public ZuCheShortRentingListViewAdapter(Context context, List<ZuCheRentingListBean.ZuCheRentingItemBean> listItems,int mode, CommControlListener listener) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.listItems = listItems;
        this.listener = listener;
        Rent_Mode=mode;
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
            convertView = listContainer.inflate(R.layout.adpt_zucheshortrenting, null);
            listItemView.tv_rentdate = (TextView) convertView.findViewById(R.id.tv_rentdate);
            listItemView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            listItemView.iv = (ImageView) convertView.findViewById(R.id.image);
            listItemView.tv_vehicleno = (TextView) convertView.findViewById(R.id.tv_vehicleno);
            listItemView.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
            listItemView.tv_billdetail=(TextView)convertView.findViewById(R.id.tv_billdetail);
            listItemView.tv_renting=(TextView)convertView.findViewById(R.id.tv_renting);
            listItemView.ln_pic=(LinearLayout)convertView.findViewById(R.id.ln_pic);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        final ZuCheRentingListBean.ZuCheRentingItemBean b = listItems.get(position);
        String imageurl=SPUtil.getImgurl(context,b.attachment_id);
        // The placeholder drawable stays until Glide finishes loading the URL built from the
        // record's attachment id.
        Glide.with(context).load(imageurl).placeholder(R.drawable.higerev).crossFade().into(listItemView.iv_pic);
        listItemView.tv_vehicleno.setText(b.vehicle_no);
        listItemView.tv_rentdate.setText(b.pay_date);
        listItemView.tv_fee.setText("¥"+b.rent_amt);


        // Mode 2 shows only the fee. Otherwise, status "1005" shows the fee and bill detail, and
        // any other status shows just the renting label.
        if(Rent_Mode==2){
            listItemView.tv_fee.setVisibility(View.VISIBLE);
            listItemView.tv_billdetail.setVisibility(View.GONE);
            listItemView.tv_renting.setVisibility(View.GONE);
        }else if(b.status.equals("1005")){
            listItemView.tv_fee.setVisibility(View.VISIBLE);
            listItemView.tv_billdetail.setVisibility(View.VISIBLE);
            listItemView.tv_renting.setVisibility(View.GONE);
        }else{
            listItemView.tv_fee.setVisibility(View.GONE);
            listItemView.tv_billdetail.setVisibility(View.GONE);
            listItemView.tv_renting.setVisibility(View.VISIBLE);
        }

        // Runs after the block above and overrides it. In modes 1 and 4, bill detail is forced
        // visible, so mode 1 with status "1004" shows renting and bill detail with the fee hidden.
        // In mode 2, bill detail goes from GONE to INVISIBLE and keeps its space. Other modes do
        // not change the picture row or the plate number here.
        if(Rent_Mode==1||Rent_Mode==4) {
            listItemView.ln_pic.setVisibility(View.VISIBLE);
            listItemView.tv_vehicleno.setVisibility(View.VISIBLE);
            listItemView.tv_billdetail.setVisibility(View.VISIBLE);
        }else if(Rent_Mode==2){
            listItemView.ln_pic.setVisibility(View.INVISIBLE);
            listItemView.tv_vehicleno.setVisibility(View.INVISIBLE);
            listItemView.tv_billdetail.setVisibility(View.INVISIBLE);
        }

        // The same handler goes on all three labels. The listener receives the tapped view, which
        // it must use to tell them apart, along with the position captured in this bind.
        listItemView.tv_fee.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.OnControlAction(view, position);
                    }
                }
        );
        listItemView.tv_billdetail.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.OnControlAction(view, position);
                    }
                }
        );
        listItemView.tv_renting.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.OnControlAction(view, position);
                    }
                }
        );

        // the last entry gets the large state marker
        if (position==listItems.size()-1){
            // With three records, only position 2 gets big_state. Every other position is reset to
            // small_state, so reused rows lose the large marker.
            listItemView.iv.setImageResource(R.drawable.big_state);
        }else{
            listItemView.iv.setImageResource(R.drawable.small_state);
        }
        return convertView;

    }

    public final class ListItemView {
        public TextView tv_rentdate;
        public ImageView iv_pic;
        public ImageView iv;
        public TextView tv_vehicleno;
        public TextView tv_fee;
        public TextView tv_billdetail;
        public TextView tv_renting;
        public LinearLayout ln_pic;
    }

}
