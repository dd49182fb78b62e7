/*
 * Lists monthly recharge totals through SuperBaseAdapter; each month_list_item row holds a nested
 * RecyclerView. convert formats the month and the total and routes clicks on rl_recharge through
 * the library's child-click listener. The nested list is shown and filled only when the item's
 * isOpen flag is set.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import bean.MonthMode;

import com.elnorex.LTRent.R;
import com.elnorex.LTRent.ble.FullyGridLayoutManager;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

public class RechargeMangerAdapter extends SuperBaseAdapter<MonthMode> {

    private Context context;

    /**
     * Holds only the nested adapter bound most recently; each open row gets its own new instance.
     */
    private RechargeItemAdapter adapter;

    public RechargeMangerAdapter(Context context, List<MonthMode> data) {
        super(context, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MonthMode item, int position) {
        // month must have at least six characters, year then month: "201805" becomes "2018年05月". A
        // shorter string makes substring throw.
        String month = item.month.substring(0, 4) + "年" + item.month.substring(4, 6) + "月";
        RecyclerView recyclerView = holder.getView(R.id.lv_item);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(context, 1));

        holder.setText(R.id.textView1, month).setText(R.id.tv_money, item.sum_amount + "元");
        holder.setOnClickListener(R.id.rl_recharge, new OnItemChildClickListener());
        if (item.isOpen) {
            holder.setVisible(R.id.lv_item, true);
            adapter = new RechargeItemAdapter(context, item.rechargeListMode.recharge_list);
            recyclerView.setAdapter(adapter);
        } else {
            holder.setVisible(R.id.lv_item, false);
        }
    }

    @Override
    protected int getItemViewLayoutId(int position, MonthMode item) {
        return R.layout.month_list_item;
    }
}
