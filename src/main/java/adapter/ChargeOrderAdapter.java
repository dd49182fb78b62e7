/*
 * Binds charge-order rows for a SuperBaseAdapter list, each row built from a
 * ChargeListMode.ChargeItemBean. convert fills in station name and address, charge and vehicle
 * state of charge, status text and start time. It then styles the status button and shows or hides
 * the end-time and amount views according to the status code. Taps on the location icon hand the
 * row's Station to the listener registered through setOnEventListener.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import bean.ChargeListMode;
import bean.Station;

import com.elnorex.LTRent.R;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

public class ChargeOrderAdapter extends SuperBaseAdapter<ChargeListMode.ChargeItemBean> {
    private OnEventListener onEventListener;
    /**
     * Holds the status button of whichever row was bound last, and is reassigned on each convert.
     */
    private Button btnState;

    public ChargeOrderAdapter(Context context, List<ChargeListMode.ChargeItemBean> data) {
        super(context, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final ChargeListMode.ChargeItemBean item, int position) {
        // vehicle_soc gets a percent sign appended, so 80 shows as "80%".
        holder.setText(R.id.tv_name, item.station.station_name)
                .setText(R.id.tv_address, item.station.station_address)
                .setText(R.id.tv_remain_km, item.charge_soc)
                .setText(R.id.btn_state, item.status_name)
                .setText(R.id.tv_remain_battery, item.vehicle_soc + "%")
                .setText(R.id.tv_time, item.start_time);
        btnState = holder.getView(R.id.btn_state);
        // status must be non-null, since equals is called on it; a code other than the three
        // handled here leaves visibility and button style as the recycled row had them.
        if (item.status.equals("1001")) {  //充电订单状态为1001就是未完成,其余的都是已经完成的订单
            holder.setVisible(R.id.tv_divide, false)
                    .setVisible(R.id.tv_rent_time, false)
                    .setVisible(R.id.tv_money, false);
            btnState.setBackgroundResource(R.drawable.ls_status_reviewing);
            btnState.setTextColor(Color.parseColor("#efa445"));
        } else if (item.status.equals("1002")) {
            // Codes 1002 and 1003 both show the end time and the amount prefixed with a yuan sign,
            // and differ only in button background and text color.
            holder.setVisible(R.id.tv_divide, true)
                    .setVisible(R.id.tv_rent_time, true)
                    .setVisible(R.id.tv_money, true)
                    .setText(R.id.tv_rent_time, item.end_time)
                    .setText(R.id.tv_money, "¥ " + item.amount);
            btnState.setBackgroundResource(R.drawable.ls_status_pay);
            btnState.setTextColor(Color.parseColor("#ff7f00"));
        } else if (item.status.equals("1003")) {
            holder.setVisible(R.id.tv_divide, true)
                    .setVisible(R.id.tv_rent_time, true)
                    .setVisible(R.id.tv_money, true)
                    .setText(R.id.tv_rent_time, item.end_time)
                    .setText(R.id.tv_money, "¥ " + item.amount);
            btnState.setBackgroundResource(R.drawable.ls_status_comp);
            btnState.setTextColor(Color.parseColor("#68cb51"));
        }
        holder.setOnClickListener(R.id.iv_location, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // taps; with none set the tap does nothing.
                if (onEventListener != null) {
                    onEventListener.onChoose(item.station);
                }
            }
        });
    }

    @Override
    protected int getItemViewLayoutId(int position, ChargeListMode.ChargeItemBean item) {
        return R.layout.item_charge_order;
    }

    public interface OnEventListener {
        void onChoose(Station item);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }
}
