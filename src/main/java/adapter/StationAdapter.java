/*
 * Shows the vehicles of a station in a RecyclerView, one item_station_detail card each, with a
 * picture, prices, battery, load figures and a rent button. ButterKnife fills the ViewHolder
 * fields when the holder is built. onBindViewHolder copies one VehicleInfoBean into them and wires
 * two clicks to an optional OnItemClickListener. The card passes the vehicle to enterClass, and
 * the button passes its id to rent.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import bean.StationDetail;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.util.ArrayList;
import java.util.List;

import utils.SPUtil;

public class StationAdapter extends RecyclerView.Adapter<StationAdapter.ViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder and used in onBindViewHolder for Glide and image
     * addresses. RecyclerView creates a holder before binding it, so the context is set by then.
     */
    private Context                                  context;
    private List<StationDetail.VehicleInfoBean>      vehicleInfoBeanList = new ArrayList<>();
    private StationAdapter.OnItemClickListener onItemClickListener;

    /**
     * Replaces the list reference without notifying the adapter, so the caller must call a notify
     * method for visible rows to change. It must not pass null, because getItemCount reads the
     * list's size.
     */
    public void setVehicleInfoBeanList(List<StationDetail.VehicleInfoBean> vehicleInfoBeanList) {
        this.vehicleInfoBeanList = vehicleInfoBeanList;
    }

    @Override
    public StationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new StationAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(StationAdapter.ViewHolder holder, int position) {
        final StationDetail.VehicleInfoBean vi = vehicleInfoBeanList.get(position);
        String imageurl = SPUtil.getImgurl(context, vi.small_vehicle_type.attachment_id);
        Glide.with(context)
             .load(imageurl)
             .placeholder(R.drawable.higerev)
             .crossFade()
             .into(holder.ivPic);

        holder.tvTruckNum.setText(vi.vehicle_no);
        holder.tvFeePermin.setText("¥" + vi.small_vehicle_type.out_time_price);
        holder.tvFeePerkm.setText("¥" + vi.small_vehicle_type.out_distance_price);
        holder.tvStartPrice.setText("¥" + vi.small_vehicle_type.start_price);
        holder.tvStartMiunte.setText(vi.small_vehicle_type.start_minute);
        holder.tvRemainBattery.setText(vi.soc + "%");
        holder.tvRemainKm.setText(vi.endurance_mileage);

        holder.tvZaizhong.setText(vi.small_vehicle_type.deadweight);
        holder.tvZaihe.setText(vi.small_vehicle_type.volume);

        // can_rent must not be null. Only "Y" enables the button and "N" sets the rented label.
        // Any other value disables the button and leaves whatever text the recycled view last had.
        holder.btnRent.setEnabled(vi.can_rent.equals("Y"));
        if (vi.can_rent.equals("Y")) {
            holder.btnRent.setText(R.string.rent);
        } else if (vi.can_rent.equals("N")) {
            holder.btnRent.setText(R.string.rented);
        }

        // soc is parsed into a star rating; a null or non-numeric soc leaves it at 0. With soc
        // "80" and five stars, 80 / 100 * 5 gives 4.0 stars.
        float remain_bty = 0;
        try {
            remain_bty = Float.valueOf(vi.soc);
        } catch (Exception e) {
        }

        holder.rtAdptBetteryrBar.setRating(remain_bty / (float) 100 * holder.rtAdptBetteryrBar.getNumStars());

        // vi is the entry bound now, so handlers set on each bind report the vehicle currently
        // shown; a disabled rent button delivers no clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.enterClass(vi);
                }
            }
        });

        holder.btnRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.rent(vi.vehicle_id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return vehicleInfoBeanList.size();
    }

    public void setOnItemClickListener(StationAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The card click passes the whole entry, while the rent button passes only vehicle_id.
     */
    public interface OnItemClickListener {

        void enterClass(StationDetail.VehicleInfoBean vehicleInfo);

        void rent(int vehicleId);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_start_price)
        TextView   tvStartPrice;
        @BindView(R.id.tv_start_miunte)
        TextView   tvStartMiunte;
        @BindView(R.id.tv_fee_permin)
        TextView   tvFeePermin;
        @BindView(R.id.tv_fee_perkm)
        TextView   tvFeePerkm;
        @BindView(R.id.iv_pic)
        ImageView  ivPic;
        @BindView(R.id.rt_adpt_betteryrBar)
        RatingBar  rtAdptBetteryrBar;
        @BindView(R.id.tv_remain_battery)
        TextView   tvRemainBattery;
        @BindView(R.id.tv_remain_km)
        TextView   tvRemainKm;
        @BindView(R.id.tv_zaizhong)
        TextView   tvZaizhong;
        @BindView(R.id.tv_zaihe)
        TextView   tvZaihe;
        @BindView(R.id.btn_rent)
        Button     btnRent;
        @BindView(R.id.tv_truck_num)
        TextView   tvTruckNum;

        public ViewHolder(View itemView) {

            super(itemView);
            // Fills the @BindView fields from itemView by id; if any view is missing, construction
            // fails.
            ButterKnife.bind(this, itemView);
        }
    }
}
