package adapter;

import android.content.Context;

import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.ArrayList;

/**
 * Adapter of the profile screen's list: it has no rows of its own; the whole screen is the header
 * view the screen adds to it.
 */
public class UserSettingAdapter extends SuperBaseAdapter<Object> {

	public UserSettingAdapter(Context context) {
		// The empty list means the adapter has no rows, only the header view the screen adds.
		super(context, new ArrayList<Object>());
	}

	/**
	 * This is left empty because there is never an item to bind.
	 */
	@Override
	protected void convert(BaseViewHolder holder, Object item, int position) {
	}

	@Override
	protected int getItemViewLayoutId(int position, Object item) {
		// This layout only satisfies the base class and is not inflated while the list stays
		// empty.
		return android.R.layout.simple_list_item_1;
	}
}
