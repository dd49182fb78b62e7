package photo.controller;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnorex.LTRent.R;

/**
 * Bottom popup to add a photo: "take a photo" and "pick from the album" go to the given listener
 * (which tells them apart by id), "cancel" closes the popup.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = View.inflate(context, R.layout.popup_select_pic, null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel_pick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touches only dismiss the popup when a background drawable is set on some
		// platform levels, so one is always given.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Focusable lets the back key close the popup; with outside touch on, a tap beyond it
		// closes it too.
		setFocusable(true);
		setOutsideTouchable(true);
	}
}
