package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Drop-down list of choices under a view; each item is shown by its toString(). A tap goes to the
 * given listener with the item's position.
 */
public class SpinerPopWindow<T> extends PopupWindow {

	public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
		super(context);
		ListView listView = new ListView(context);
		// ArrayAdapter shows each item by toString() in simple_list_item_1 and reads the given
		// list directly.
		listView.setAdapter(new ArrayAdapter<T>(context, android.R.layout.simple_list_item_1, list));
		listView.setOnItemClickListener(clickListener);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is set so that outside touches dismiss the popup on older Android versions
		// too.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Focusable, so the list takes key events and Back closes the popup.
		setFocusable(true);
		setOutsideTouchable(true);
	}
}
