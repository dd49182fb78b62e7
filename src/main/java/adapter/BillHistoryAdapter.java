/*
 * Lists invoice history entries. Each item_bill_history row gets the type name, creation date,
 * amount and status name straight from the InvoiceMode fields.
 */
package adapter;

import android.content.Context;

import bean.InvoiceMode;

import com.elnorex.LTRent.R;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

/**
 * 开票历史
 */

public class BillHistoryAdapter extends SuperBaseAdapter<InvoiceMode> {
    public BillHistoryAdapter(Context context, List<InvoiceMode> data) {
        super(context, data);
    }

    @Override
    protected int getItemViewLayoutId(int position, InvoiceMode item) {
        return R.layout.item_bill_history;
    }

    @Override
    protected void convert(BaseViewHolder holder, InvoiceMode item, final int position) {
        // Values are shown as given, with no formatting and no unit suffix added to the amount.
        holder.setText(R.id.tv_name, item.type_name).
                setText(R.id.tv_time, item.create_date).
                setText(R.id.tv_money, item.amount).
                setText(R.id.tv_state, item.status_name);
    }
}
