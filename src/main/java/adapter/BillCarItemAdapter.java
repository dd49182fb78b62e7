/*
 * Binds each rental record of one month into an item_billing row. The row shows amount, creation
 * time, start and end positions, and a selection checkbox. Tapping a row sends the row index and
 * the inverse of its current isSelect value to the registered listener. Nothing in this class
 * writes isSelect back to the record.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.BillRentMode;

import com.elnorex.LTRent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项
 */

public class BillCarItemAdapter extends RecyclerView.Adapter<BillCarItemAdapter.ViewHolder> {
    private Context context;
    /**
     * The constructor replaces this empty default with the caller's list. Rows read that list
     * directly, so edits to it appear once the adapter is notified.
     */
    private List<BillRentMode> billRentModes = new ArrayList<>();
    private OnEventListener onEventListener;


    public BillCarItemAdapter(Context context, List<BillRentMode> billRentModes) {
        this.context = context;
        this.billRentModes = billRentModes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so layout params declared on the XML root are not
        // resolved against the RecyclerView.
        View homeView = View.inflate(parent.getContext(), R.layout.item_billing, null);
        return new ViewHolder(homeView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_amount.setText(billRentModes.get(position).rent_amt);
        holder.tv_time.setText(billRentModes.get(position).rent_create_time);
        holder.tv_start.setText(billRentModes.get(position).rent_start_position);
        holder.tv_end.setText(billRentModes.get(position).rent_end_position);
        // Both branches are needed because holders are recycled. With three records, rows 0 and 1
        // show the divider and row 2 hides it; a holder reused from row 2 would otherwise keep it
        // hidden.
        if (position == billRentModes.size() - 1) {
            holder.v_line.setVisibility(View.GONE);
        } else {
            holder.v_line.setVisibility(View.VISIBLE);
        }
        // The checkbox follows isSelect on every bind, so what it shows changes only when the
        // record changes and the row is bound again.
        holder.cb_check.setChecked(billRentModes.get(position).isSelect);
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEventListener != null) {
                    // Sends the opposite of the stored flag, so false is reported as true. When no
                    // listener is set, the tap does nothing.
                    boolean isChecked = billRentModes.get(position).isSelect;
                    if (!isChecked) {
                        isChecked = true;
                    } else {
                        isChecked = false;
                    }
                    onEventListener.onChoose(position, isChecked);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return billRentModes.size();
    }

    /**
     * Looks up the row's views once per created holder, so each bind only assigns values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_amount;
        private TextView tv_start;
        private TextView tv_end;
        private TextView tv_time;
        private CheckBox cb_check;
        private View v_line;
        private RelativeLayout rl_item;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_start = (TextView) itemView.findViewById(R.id.tv_start);
            tv_end = (TextView) itemView.findViewById(R.id.tv_end);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            cb_check = (CheckBox) itemView.findViewById(R.id.cb_check);
            v_line = itemView.findViewById(R.id.v_line);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }

    public interface OnEventListener {
        void onChoose(int position, boolean isChoose);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }
}
