/*
 * Lists recharge records, one item_bill_record row per BillRecordMode, showing its record date and
 * amount.
 */
package adapter;

import android.content.Context;

import bean.BillRecordMode;

import com.elnorex.LTRent.R;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

/**
 * 充值记录
 */

public class BillRecordAdapter extends SuperBaseAdapter<BillRecordMode> {
    public BillRecordAdapter(Context context, List<BillRecordMode> data) {
        super(context, data);
    }

    @Override
    protected int getItemViewLayoutId(int position, BillRecordMode item) {
        return R.layout.item_bill_record;
    }

    @Override
    protected void convert(BaseViewHolder holder, BillRecordMode item, final int position) {
        // The amount has 元 appended, so 50 is shown as 50元. The date text is used unchanged.
        holder.setText(R.id.tv_time, item.record_date).setText(R.id.tv_money, item.amount + "元");
    }
}
