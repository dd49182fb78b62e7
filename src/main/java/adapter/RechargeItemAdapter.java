/*
 * Shows recharge records in a RecyclerView, one item_recharge row each with amount, type and date.
 * Each holder looks up its views once, in its constructor. onBindViewHolder fills them from the
 * RechargeMode at that position and hides the divider view on the final row.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bean.RechargeMode;

import com.elnorex.LTRent.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeItemAdapter extends RecyclerView.Adapter<RechargeItemAdapter.ViewHolder> {

    /**
     * The empty list is replaced by the constructor argument; getItemCount reads its size, so that
     * argument must not be null.
     */
    private List<RechargeMode> rechargeModes = new ArrayList<>();
    private Context                context;

    public RechargeItemAdapter(Context context, List<RechargeMode> rechargeModes) {
        this.context = context;
        this.rechargeModes = rechargeModes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout parameters on the row's root in XML
        // are not applied.
        View view = View.inflate(parent.getContext(), R.layout.item_recharge, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_amount.setText(rechargeModes.get(position).recharge_amount);
        holder.tv_type.setText(rechargeModes.get(position).recharge_type);
        holder.tv_time.setText(rechargeModes.get(position).recharge_date);

        // Both branches are needed because holders are recycled: a holder once used for the last
        // row would otherwise keep its line hidden. With 3 records, positions 0 and 1 show the
        // line and position 2 hides it.
        if (position == rechargeModes.size() - 1) {
            holder.v_line.setVisibility(View.GONE);
        } else {
            holder.v_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return rechargeModes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_amount;
        private TextView tv_type;
        private TextView tv_time;
        private View v_line;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            v_line = itemView.findViewById(R.id.v_line);
        }
    }
}
