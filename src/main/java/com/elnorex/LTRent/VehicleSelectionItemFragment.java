/*
 * Shows one vehicle type's picture with a checkbox, as one page of the selection pager. The
 * arguments are read when the lazy view is created: the attachment id for the image, the initial
 * checked state, the single and edit flags, and the page position. init binds the views and loads
 * the image with Glide. A tap flips the local state and reports the position and new state through
 * the listener set by setOnListener.
 */
package com.elnorex.LTRent;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.shizhefei.fragment.LazyFragment;

import utils.SPUtil;

public class VehicleSelectionItemFragment extends LazyFragment {

	private ImageView iv_pic;
	private CheckBox cb_check;
	private LinearLayout ll_item;
	private String id;
	private boolean isCheck;
	private boolean isSingle;
	private boolean isEdit;
	private int position;
	public static final String INTENT_STRING_DATE = "intent_string_date";
	public static final String INTENT_BOOLON_SE = "intent_string_id";
	public static final String INTENT_BOOLON_SINGLE = "intent_boolon_single";
	public static final String INTENT_BOOLON_EDIT = "intent_boolon_edit";
	public static final String INTENT_INT_POSITION = "intent_int_position";
	private FragmentInteraction listener;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		id = getArguments().getString(INTENT_STRING_DATE);
		isCheck = getArguments().getBoolean(INTENT_BOOLON_SE, false);
		isSingle = getArguments().getBoolean(INTENT_BOOLON_SINGLE, false);
		isEdit = getArguments().getBoolean(INTENT_BOOLON_EDIT, false);
		position = getArguments().getInt(INTENT_INT_POSITION);
		setContentView(R.layout.fragment_vehicle_item);
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		iv_pic = (ImageView)findViewById(R.id.iv_pic);
		cb_check = (CheckBox) findViewById(R.id.cb_check);
		ll_item = (LinearLayout) findViewById(R.id.ll_item);

		String imgurl = SPUtil.getImgurl(getActivity(), id);
		Glide.with(getActivity()).load(imgurl).into(iv_pic);


		cb_check.setChecked(isCheck);
		// Outside edit mode the item is disabled, so taps do not reach the click handler.
		ll_item.setEnabled(isEdit);

		ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCheck)
				{
					isCheck = false;
				}else{
					isCheck = true;
				}
				// In single mode the box always ends up checked after a tap, since the parent then
				// marks only this type and rebuilds the pages. isCheck still flips and is reported
				// as is.
				if(isSingle){
					cb_check.setChecked(true);
				}else
				{
					cb_check.setChecked(isCheck);
				}
				if(listener != null) {
					listener.process(position, isCheck);
				}
			}
		});
	}

    public void setOnListener(FragmentInteraction listener) {
        this.listener = listener;
    }

    public interface FragmentInteraction {
        void process(int position, boolean isCheck);
    }
}
