/*
 * Renders coupons through SuperBaseAdapter, which calls convert for each bound item and
 * getItemViewLayoutId for its layout, here always item_youhui.
 */
package adapter;

import android.content.Context;

import bean.CouponMode;

import com.elnorex.LTRent.R;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

public class YouhuiAdapter extends SuperBaseAdapter<CouponMode> {

    public YouhuiAdapter(Context context, List<CouponMode> data) {
        super(context, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CouponMode item, int position) {
        if(item.coupon_type.equals("1001")){
            // Type 1001 shows the discount minus its first two characters, so "0.85" becomes "85"
            // with the 折 label. Type 1002 shows relief_amount with 元.
            String discount = item.discount.substring(2);
            holder.setText(R.id.tv_money, discount)
                    .setText(R.id.tv_type, "折");
        }else if(item.coupon_type.equals("1002")){
            holder.setText(R.id.tv_money, item.relief_amount)
                    .setText(R.id.tv_type, "元");
        }

        // Remark, name and end date, with the 过期 suffix, are set for every coupon type.
        holder.setText(R.id.tv_content, item.remark)
                .setText(R.id.tv_date, item.end_date+"过期")
                .setText(R.id.tv_name, item.coupon_name);
    }

    @Override
    protected int getItemViewLayoutId(int position, CouponMode item) {
        return R.layout.item_youhui;
    }
}
