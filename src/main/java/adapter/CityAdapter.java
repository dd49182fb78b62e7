/*
 * Binds city names into a SuperBaseAdapter list, with one item_city row per CityMode.City.
 */
package adapter;

import android.content.Context;

import bean.CityMode;

import com.elnorex.LTRent.R;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

public class CityAdapter extends SuperBaseAdapter<CityMode.City> {

    public CityAdapter(Context context, List<CityMode.City> data) {
        super(context, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CityMode.City item, int position) {
        // Only the first row shows the location label; the else branch hides it again on rows
        // recycled from position 0.
        if (position == 0) {
            holder.setVisible(R.id.tv_location, true);
        } else {
            holder.setVisible(R.id.tv_location, false);
        }
        holder.setText(R.id.tv_city, item.city_name);
    }

    @Override
    protected int getItemViewLayoutId(int position, CityMode.City item) {
        return R.layout.item_city;
    }
}
