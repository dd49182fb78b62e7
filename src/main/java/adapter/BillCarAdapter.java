/*
 * Shows one row per month of vehicle rental bills, with a month label and that month's sum. When a
 * month's isOpen flag is set, its nested RecyclerView is filled by a BillCarItemAdapter over that
 * month's rent list. Choices made in the nested list go up to this adapter's listener together
 * with the month's position. A caller can then find the rental by parent and child index.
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

/**
 * 月份车辆租赁账单
 */

public class BillCarAdapter extends SuperBaseAdapter<MonthMode> {
    private Context context;
    private OnEventListener onEventListener;

    public BillCarAdapter(Context context, List<MonthMode> data) {
        super(context, data);
        this.context = context;
    }

    @Override
    protected int getItemViewLayoutId(int position, MonthMode item) {
        return R.layout.month_list_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, MonthMode item, final int position) {
        /*解析月份*/
        String month = item.month.substring(0, 4) + "年" + item.month.substring(4, 6) + "月";
        RecyclerView recyclerView = holder.getView(R.id.lv_item);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(context, 1));
        // The label comes from the first six characters of month, so "201805" becomes "2018年05月".
        // A value shorter than six characters makes substring throw
        // StringIndexOutOfBoundsException.
        holder.setText(R.id.textView1, month).
                setText(R.id.tv_money, item.sum_amount + "元")
                .setOnClickListener(R.id.rl_recharge, new OnItemChildClickListener());

        if (item.isOpen) {// 展开列表项
            holder.setVisible(R.id.lv_item, true);
            // A fresh child adapter is built on each bind of an open row, and adapter_2 holds only
            // the most recently built one.
            adapter_2 = new BillCarItemAdapter(context, item.billRentListMode.rent_list);
            adapter_2.setOnEventListener(new BillCarItemAdapter.OnEventListener() {
                @Override
                public void onChoose(int pos, boolean isChoose) {
                    if (onEventListener != null) {
                        // position is the month row captured when this row was bound, and pos is
                        // the rental row inside it.
                        onEventListener.onChoose(position, pos, isChoose);
                    }
                }
            });
            recyclerView.setAdapter(adapter_2);
        } else {// 收起列表项
            holder.setVisible(R.id.lv_item, false);
        }
    }

    private BillCarItemAdapter adapter_2;

    public interface OnEventListener {
        void onChoose(int parentPosition, int childPosition, boolean isChoose);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }
}
