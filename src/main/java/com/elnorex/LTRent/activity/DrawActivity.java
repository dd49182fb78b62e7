/*
 * Builds and runs a three-group filter panel for vehicle type, length and volume. GetFilterData
 * must run first: it fills three index-aligned ZoneMode lists and two de-duplicated text lists
 * from a VehicleTypeBean, each ending with a "不限" entry. SetFilters then inflates the panel, lays
 * the entries out as buttons two per row, hands the view to the subclass through onDrawerOpen and
 * routes clicks to UpdateControlStatus. UpdateControlStatus keeps filter flags, button selection
 * and enabled state consistent across the groups. LoadFiltData turns the final selection into
 * comma-separated strings for onData and then calls onLoad.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import bean.Filter;
import bean.VehicleTypeBean;
import bean.VehicleTypeBean.type_detail;
import bean.ZoneMode;
import bean.ZoneMode.ZoneType;

import com.elnorex.LTRent.R;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtil;

public abstract class DrawActivity extends Activity{
	
	/**
	 * 抽屉
	 */
	protected ActionBarDrawerToggle mDrawerToggle;
	/**
	 * 过滤条件View ，type button ，volume button，length button
	 */
	protected View view;
	/**
	 * One button per entry of zoneTypeMode.filterList, plus one invisible spacer when the count is
	 * odd; SetFilters allocates the array only while it is null, so later calls keep the first
	 * size.
	 */
	protected Button[] btn_Cond_Type;
	/**
	 * One button per entry of volumeString plus an odd-count spacer; index j matches
	 * volumeString.get(j), so the "不限" button sits at volumeString.size()-1.
	 */
	protected Button[] btn_Cond_Volume;
	/**
	 * One button per entry of lengthString plus an odd-count spacer; index j matches
	 * lengthString.get(j), so the "不限" button sits at lengthString.size()-1.
	 */
	protected Button[] btn_Cond_Len;
	//type mode
	protected ZoneMode zoneTypeMode;
	//length mode
	protected ZoneMode zoneLengthMode;
	//volume mode
	protected ZoneMode zoneVolumeMode;
	/**
	 * Distinct length texts in the order first met, with "不限" appended last by GetFilterData;
	 * these, not the filters, decide how many length buttons exist.
	 */
	protected List<String> lengthString =new  ArrayList<String>();
	/**
	 * Distinct volume texts in the order first met, with "不限" appended last by GetFilterData;
	 * these decide how many volume buttons exist.
	 */
	protected List<String> volumeString =new  ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public void init(final DrawerLayout drawerlayout){
	}

	/**
	 * Collects the selection into three comma-separated strings, e.g. selected type ids "3" and
	 * "7" give "3,7", and a group whose "不限" entry is selected sends "" instead. When the three
	 * modes are set, the button arrays must already exist, so SetFilters has to have run; onLoad
	 * runs even when the modes are missing.
	 */
	public void LoadFiltData() {
		String type_ids = "";
		String lengths = "";
		String volumes = "";
		if ( zoneTypeMode != null && zoneLengthMode != null  && zoneVolumeMode !=null) {
			// Type ids come from the filter flags, while lengths and volumes below are read from
			// button state and text, because those buttons stand for de-duplicated values rather
			// than single filter entries.
			for (int i = 0; i < zoneTypeMode.filterList.size(); i++) {
				if (zoneTypeMode.filterList.get(i).isSelect) {
					if (type_ids.length() > 0) {
						type_ids += ",";
					}
					type_ids += zoneTypeMode.filterList.get(i).typeId;
				}
			}

			// The loop covers the whole array; the spacer slot gets no click listener in
			// SetFilters, so clicks never select it.
			for (int i = 0; i < btn_Cond_Len.length; i++) {
				if (btn_Cond_Len[i].isSelected()) {
					if (lengths.length() > 0) {
						lengths += ",";
					}
					lengths += btn_Cond_Len[i].getText().toString().trim();
				}
			}
			
			for (int i = 0; i < btn_Cond_Volume.length; i++) {
				if (btn_Cond_Volume[i].isSelected()) {
					if (volumes.length() > 0) {
						volumes += ",";
					}
					volumes += btn_Cond_Volume[i].getText().toString().trim();
				}
			}

			// GetFilterData appends "不限" last, so a selected last filter means no type restriction
			// and overrides any ids gathered above.
			if (zoneTypeMode.filterList
					.get(zoneTypeMode.filterList.size() - 1).isSelect) {
				// 不限
				type_ids = "";
			}

			// The length button at lengthString.size()-1 is "不限", whether or not a hidden padding
			// button follows it.
			if (btn_Cond_Len[lengthString.size() - 1].isSelected()) {
				//不限
				lengths = "";
			}
			
			// As with length, the volume button at volumeString.size()-1 stands for "不限".
			if (btn_Cond_Volume[volumeString.size() - 1].isSelected()) {
				//不限
				volumes = "";
			}
			
			onData(type_ids, lengths, volumes);
		}
		onLoad();
	}
	
	/**
	 * Turns each type_detail into one Filter in each of the three modes, so index i in every
	 * filterList refers to the same vehicle type; UpdateControlStatus and its CLEAR case depend on
	 * that alignment. Each call appends to the existing lists and does not clear them.
	 */
	public void GetFilterData(VehicleTypeBean vtb) {
		if (zoneTypeMode == null) {
			zoneTypeMode = new ZoneMode();
		}
		if (zoneLengthMode == null) {
			zoneLengthMode = new ZoneMode();
		}
		if (zoneVolumeMode == null) {
			zoneVolumeMode = new ZoneMode();
		}
		// type
		for (type_detail d : vtb.type_list) {
			Filter filter = new Filter();
			filter.title = d.type_name;
			filter.typeId = d.type_id;
			filter.zoneType = ZoneType.CARTYPE;
			zoneTypeMode.filterList.add(filter);
			zoneTypeMode.zoneType = ZoneType.CARTYPE;
			
			//length
			Filter filterLength = new Filter();
			filterLength.title = d.vehicle_length;
			filterLength.typeId = d.type_id;
			filterLength.zoneType = ZoneType.LENGTHTYPE;
			zoneLengthMode.filterList.add(filterLength);
			zoneLengthMode.zoneType = ZoneType.LENGTHTYPE;
			
			//volume
			Filter filterVolume = new Filter();
			filterVolume.title = d.volume;
			filterVolume.typeId = d.type_id;
			filterVolume.zoneType = ZoneType.VOLUMETYPE;
			zoneVolumeMode.filterList.add(filterVolume);
			zoneVolumeMode.zoneType = ZoneType.VOLUMETYPE;
			
			// Duplicates are dropped so one button stands for every type sharing a value; e.g.
			// lengths "4.2", "4.2", "6.8" give lengthString ["4.2", "6.8"] before "不限", while
			// zoneLengthMode keeps all three entries.
			if(!lengthString.contains(d.vehicle_length)){
				lengthString.add(d.vehicle_length);
			}
			if(!volumeString.contains(d.volume)){
				volumeString.add(d.volume);
			}
		}

		//type
		Filter filter = new Filter();
		// The closing "不限" entry goes last in every list, where the rest of the class finds it at
		// size()-1; its typeId "0" never reaches onData, because LoadFiltData empties the type
		// string whenever it is selected.
		filter.title = "不限";
		filter.typeId = "0";
		filter.zoneType = ZoneType.CARTYPE;
		zoneTypeMode.filterList.add(filter);
		zoneTypeMode.zoneType = ZoneType.CARTYPE;
		
		//length
		Filter filterLength = new Filter();
		filterLength.title = "不限";
		filterLength.typeId =  "0";
		filterLength.zoneType = ZoneType.LENGTHTYPE;
		zoneLengthMode.filterList.add(filterLength);
		zoneLengthMode.zoneType = ZoneType.LENGTHTYPE;
		
		//volume
		Filter filterVolume = new Filter();
		filterVolume.title = "不限";
		filterVolume.typeId =  "0";
		filterVolume.zoneType = ZoneType.VOLUMETYPE;
		zoneVolumeMode.filterList.add(filterVolume);
		zoneVolumeMode.zoneType = ZoneType.VOLUMETYPE;
		
		lengthString.add("不限");
		volumeString.add("不限");
	}

	/**
	 * Inflates the panel into view and rebuilds its three containers. It dereferences
	 * zoneTypeMode, so GetFilterData must have run first.
	 */
	public void SetFilters() {
		int id_start = 2000;
		view = LayoutInflater.from(this).inflate(R.layout.type_layout, null);
		//type
		int btn_num = 0;
		LinearLayout parent = (LinearLayout) view.findViewById(R.id.ln_flt_cartype);
		// count is read once because removeViewAt(1) shifts later children down; removing index 1
		// count-1 times leaves only child 0.
		int count = parent.getChildCount();
		for(int i = 1 ; i < count ; ++i ){
			parent.removeViewAt(1);
		}
		if (zoneTypeMode.filterList.size() > 0) {
			// Buttons go two per row, so an odd count is rounded up and the extra slot becomes an
			// invisible spacer; e.g. 5 filters give btn_num 6 and rows (0,1), (2,3), (4,5), with
			// button 5 hidden.
			if (zoneTypeMode.filterList.size() % 2 == 0) {
				btn_num = zoneTypeMode.filterList.size();
			} else {
				btn_num = zoneTypeMode.filterList.size() + 1;
			}
			if (btn_Cond_Type == null) {
				btn_Cond_Type = new Button[btn_num];
			}
			// i advances twice per pass, once at the i++ in the body and once in the header, so
			// each pass builds one row with a left and a right button.
			for (int i = 0; i < btn_num; i++) {
				LinearLayout ln_l = new LinearLayout(this);
				ln_l.removeAllViews();
				ln_l.setBackgroundResource(R.drawable.bar_linerlayout_bg);
				ln_l.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams ln_p = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Rows are 35dp tall, and every row after the first gets a 10dp gap above it.
				ln_p.height = DensityUtil.dip2px(this, 35);
				if (i > 0) {
					ln_p.topMargin = DensityUtil.dip2px(this, 10);
				}
				ln_l.setLayoutParams(ln_p);
				{
					// Both buttons have zero width and weight 1, so they split the row evenly; the
					// right one also gets a 20dp left margin.
					LinearLayout.LayoutParams btn_p = new LinearLayout.LayoutParams(
							0, LayoutParams.MATCH_PARENT);
					btn_p.weight = 1;
					if (btn_Cond_Type[i] == null) {
						btn_Cond_Type[i] = new Button(this);
					}
					btn_Cond_Type[i].setText(zoneTypeMode.filterList.get(i).title.trim());
					btn_Cond_Type[i].setTextSize(12);
					btn_Cond_Type[i].setBackgroundResource(R.drawable.corners_pink_bg);
					ln_l.addView(btn_Cond_Type[i], btn_p);
				}

				i++;
				{
					if (btn_Cond_Type[i] == null) {
						btn_Cond_Type[i] = new Button(this);
					}
					// The spacer slot, where i equals the list size, has no entry to read, so its
					// text stays unset.
					if(i < zoneTypeMode.filterList.size()){
						btn_Cond_Type[i].setText(zoneTypeMode.filterList.get(i).title.trim());
					}
					btn_Cond_Type[i].setTextSize(12);
					btn_Cond_Type[i].setBackgroundResource(R.drawable.corners_pink_bg);
					LinearLayout.LayoutParams btn_p = new LinearLayout.LayoutParams(
							0, LayoutParams.MATCH_PARENT);
					btn_p.weight = 1;
					btn_p.leftMargin = DensityUtil.dip2px(this, 20);
					// The spacer is always the last slot, so the break only skips the shared
					// addView below, which would otherwise add this row a second time.
					if (i == zoneTypeMode.filterList.size()) {
						btn_Cond_Type[i].setVisibility(View.INVISIBLE);
						btn_Cond_Type[i].setBackgroundResource(R.drawable.corners_pink_bg);
						ln_l.addView(btn_Cond_Type[i], btn_p);
						parent.addView(ln_l);
						break;
					} else {
						ln_l.addView(btn_Cond_Type[i], btn_p);
					}
				}
				parent.addView(ln_l);
			}
		}
		
		//length
		id_start += btn_num;
		parent = (LinearLayout) view.findViewById(R.id.ln_flt_carlen);
		count = parent.getChildCount();
		for(int i = 1 ; i < count ; ++i ){
			parent.removeViewAt(1);
		}
		// Same two-per-row layout for lengths, keyed by lengthString, so each distinct length gets
		// exactly one button.
		if (lengthString.size() > 0) {
			if (lengthString.size() % 2 == 0) {
				btn_num = lengthString.size();
			} else {
				btn_num = lengthString.size() + 1;
			}
			if (btn_Cond_Len == null) {
				btn_Cond_Len = new Button[btn_num];
			}
			for (int i = 0; i < btn_num; i++) {
				LinearLayout ln_l = new LinearLayout(this);
				ln_l.removeAllViews();
				ln_l.setBackgroundResource(R.drawable.bar_linerlayout_bg);
				ln_l.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams ln_p = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ln_p.height = DensityUtil.dip2px(this, 35);
				if (i > 0) {
					ln_p.topMargin = DensityUtil.dip2px(this, 10);
				}
				ln_l.setLayoutParams(ln_p);
				{
					LinearLayout.LayoutParams btn_p = new LinearLayout.LayoutParams(
							0, LayoutParams.MATCH_PARENT);
					btn_p.weight = 1;
					if (btn_Cond_Len[i] == null) {
						btn_Cond_Len[i] = new Button(this);
					}
					if(i < lengthString.size()){
						btn_Cond_Len[i].setText(lengthString.get(i).trim());
					}
					btn_Cond_Len[i].setTextSize(12);
					btn_Cond_Len[i].setBackgroundResource(R.drawable.corners_pink_bg);
					ln_l.addView(btn_Cond_Len[i], btn_p);
				}

				i++;
				{
					if (btn_Cond_Len[i] == null) {
						btn_Cond_Len[i] = new Button(this);
					}
					LinearLayout.LayoutParams btn_p = new LinearLayout.LayoutParams(
							0, LayoutParams.MATCH_PARENT);
					btn_p.weight = 1;
					btn_p.leftMargin = DensityUtil.dip2px(this, 20);
					if (i == lengthString.size()) {
						btn_Cond_Len[i].setVisibility(View.INVISIBLE);
						btn_Cond_Len[i].setBackgroundResource(R.drawable.corners_pink_bg);
						ln_l.addView(btn_Cond_Len[i], btn_p);
						parent.addView(ln_l);
						break;
					} else {
						btn_Cond_Len[i].setText(lengthString.get(i).trim());
						btn_Cond_Len[i].setTextSize(12);
						btn_Cond_Len[i].setBackgroundResource(R.drawable.corners_pink_bg);
						ln_l.addView(btn_Cond_Len[i], btn_p);
					}
				}
				parent.addView(ln_l);
			}
		}
		
		
		//volume
		id_start += btn_num;
		parent = (LinearLayout) view.findViewById(R.id.ln_flt_carvolume);
		count = parent.getChildCount();
		for(int i = 1 ; i < count ; ++i ){
			parent.removeViewAt(1);
		}
		// Same two-per-row layout for volumes, keyed by volumeString.
		if (volumeString.size() > 0) {
			if (volumeString.size() % 2 == 0) {
				btn_num = volumeString.size();
			} else {
				btn_num = volumeString.size() + 1;
			}
			if (btn_Cond_Volume == null) {
				btn_Cond_Volume = new Button[btn_num];
			}
			for (int i = 0; i < btn_num; i++) {
				LinearLayout ln_l = new LinearLayout(this);
				ln_l.removeAllViews();
				ln_l.setBackgroundResource(R.drawable.bar_linerlayout_bg);
				ln_l.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams ln_p = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ln_p.height = DensityUtil.dip2px(this, 35);
				if (i > 0) {
					ln_p.topMargin = DensityUtil.dip2px(this, 10);
				}
				ln_l.setLayoutParams(ln_p);
				{
					LinearLayout.LayoutParams btn_p = new LinearLayout.LayoutParams(
							0, LayoutParams.MATCH_PARENT);
					btn_p.weight = 1;
					if (btn_Cond_Volume[i] == null) {
						btn_Cond_Volume[i] = new Button(this);
					}
					if(i < volumeString.size()){
						btn_Cond_Volume[i].setText(volumeString.get(i).trim());
					}
					btn_Cond_Volume[i].setTextSize(12);
					btn_Cond_Volume[i].setBackgroundResource(R.drawable.corners_pink_bg);
					ln_l.addView(btn_Cond_Volume[i], btn_p);
				}

				i++;
				{
					if (btn_Cond_Volume[i] == null) {
						btn_Cond_Volume[i] = new Button(this);
					}
					LinearLayout.LayoutParams btn_p = new LinearLayout.LayoutParams(
							0, LayoutParams.MATCH_PARENT);
					btn_p.weight = 1;
					btn_p.leftMargin = DensityUtil.dip2px(this, 20);
					if (i == volumeString.size()) {
						btn_Cond_Volume[i].setVisibility(View.INVISIBLE);
						btn_Cond_Volume[i].setBackgroundResource(R.drawable.corners_pink_bg);
						ln_l.addView(btn_Cond_Volume[i], btn_p);
						parent.addView(ln_l);
						break;
					} else {
						btn_Cond_Volume[i].setText(volumeString.get(i).trim());
						btn_Cond_Volume[i].setTextSize(12);
						btn_Cond_Volume[i].setBackgroundResource(R.drawable.corners_pink_bg);
						ln_l.addView(btn_Cond_Volume[i], btn_p);
					}
				}
				parent.addView(ln_l);
			}
		}
		// Called after all three groups are built and before any listener is attached; the
		// subclass gets the finished panel through view.
		onDrawerOpen();
		
		// Listeners go only on indices below the list size, so the spacer never reacts; the tag
		// carries the index because an anonymous class cannot capture the changing loop variable.
		for(int i =0 ; i < zoneTypeMode.filterList.size() ;++i){
			btn_Cond_Type[i].setTag(i);
			btn_Cond_Type[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int idx =(Integer) v.getTag();
					// A type click toggles its own filter before UpdateControlStatus syncs the
					// other groups, whereas the length and volume listeners below leave all
					// toggling to UpdateControlStatus and pass the button text as the key.
					zoneTypeMode.filterList.get(idx).isSelect =!zoneTypeMode.filterList.get(idx).isSelect;
					btn_Cond_Type[idx].setSelected(zoneTypeMode.filterList.get(idx).isSelect);
					UpdateControlStatus(zoneTypeMode.zoneType, zoneTypeMode.filterList.get(idx).title);
				}
			});
		}
		for(int i = 0 ;i < lengthString.size() ; ++i){
			btn_Cond_Len[i].setTag(i);
			btn_Cond_Len[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int idx =(Integer) v.getTag();
					UpdateControlStatus(zoneLengthMode.zoneType,btn_Cond_Len[idx].getText().toString());
				}
			});
		}
		for(int i = 0 ;i < volumeString.size() ; ++i){
			btn_Cond_Volume[i].setTag(i);
			btn_Cond_Volume[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int idx =(Integer) v.getTag();
					UpdateControlStatus(zoneVolumeMode.zoneType,btn_Cond_Volume[idx].getText().toString());
				}
			});
		}
	}
	
	/**
	 * Points the three modes at the given objects and copies selected state by index, plus enabled
	 * state for lengths and volumes, from the given buttons. Each given array must be at least as
	 * long as this instance's matching array.
	 */
	public void reset(ZoneMode mzoneTypeMode, ZoneMode mzoneLengthMode, ZoneMode mzoneVolumeMode, Button[] mbtn_Cond_Type,Button[] mbtn_Cond_Len, Button[] mbtn_Cond_Volume) {
		zoneTypeMode = mzoneTypeMode;
		zoneLengthMode = mzoneLengthMode;
		zoneVolumeMode = mzoneVolumeMode;
		for(int i = 0; i < btn_Cond_Type.length; ++i){
			 btn_Cond_Type[i].setSelected(mbtn_Cond_Type[i].isSelected());
		}
		for(int i = 0; i < btn_Cond_Len.length ;i++){
			btn_Cond_Len[i].setSelected(mbtn_Cond_Len[i].isSelected());
		}
		
		for(int i = 0; i < btn_Cond_Len.length ;i++){
			btn_Cond_Len[i].setEnabled(mbtn_Cond_Len[i].isEnabled());
		}
		for(int i = 0; i < btn_Cond_Volume.length ;i++){
			btn_Cond_Volume[i].setSelected(mbtn_Cond_Volume[i].isSelected());
		}
		for(int i = 0; i < btn_Cond_Volume.length ;i++){
			btn_Cond_Volume[i].setEnabled(mbtn_Cond_Volume[i].isEnabled());
		}
		
	}
	/**
	 * Applies one click, or a CLEAR, to filter flags and buttons; text names the clicked entry and
	 * is compared with "不限" to detect the catch-all entry.
	 */
	public void UpdateControlStatus(ZoneType zoneType,String text){
		boolean flag = true;
		List<String> temLen = new ArrayList<String>();
		List<String> temVol = new ArrayList<String>();
		switch (zoneType) {
		case CARTYPE:
			// The click handler has already toggled "不限"; only when it is now selected are all
			// other types, their aligned length and volume filters and their buttons cleared.
			// temLen and temVol stay empty on this path, so the loops below re-enable and deselect
			// every length and volume button.
			if (text.equals("不限")) {
				for (int i = 0; i < zoneTypeMode.filterList.size() -1 ; i++) {
					if (zoneTypeMode.filterList.get(zoneTypeMode.filterList.size() - 1).isSelect) {
						zoneTypeMode.filterList.get(i).isSelect = false;
						zoneLengthMode.filterList.get(i).isSelect = false;
						zoneVolumeMode.filterList.get(i).isSelect = false;
						btn_Cond_Type[i].setSelected(zoneTypeMode.filterList.get(i).isSelect);
					}
				}
			}else{
				// Choosing a concrete type drops "不限", then copies each type flag onto the length
				// and volume filter at the same index and collects the titles of the selected
				// ones.
				zoneTypeMode.filterList.get(zoneTypeMode.filterList.size() - 1).isSelect = false;
				btn_Cond_Type[zoneTypeMode.filterList.size()-1].setSelected(zoneTypeMode.filterList.get(zoneTypeMode.filterList.size()-1).isSelect);
				for(int i= 0 ;i < zoneTypeMode.filterList.size() ;++i){
					zoneLengthMode.filterList.get(i).isSelect = zoneTypeMode.filterList.get(i).isSelect;
					zoneVolumeMode.filterList.get(i).isSelect  = zoneTypeMode.filterList.get(i).isSelect;
					for(int j = 0; j < zoneLengthMode.filterList.size() ; j++){
						if(zoneLengthMode.filterList.get(i).isSelect){
							if(!temLen.contains(zoneLengthMode.filterList.get(i).title)){
								temLen.add(zoneLengthMode.filterList.get(i).title);
							}
						}
					}
					for(int j = 0; j < zoneVolumeMode.filterList.size(); j++){
						if(zoneVolumeMode.filterList.get(i).isSelect){
							if(!temVol.contains(zoneVolumeMode.filterList.get(i).title)){
								temVol.add(zoneVolumeMode.filterList.get(i).title);
							}
						}
					}
				}
			}
			// While any type is selected the collected lists are non-empty, so every length and
			// volume button is disabled and only the chosen types' values show as selected; e.g. a
			// type with length "4.2" and volume "10" selects just those two buttons.
			for(int j = 0; j < lengthString.size() ; j++ ){
				if(temVol.size() > 0){
					btn_Cond_Len[j].setEnabled(false);
				}else{
					btn_Cond_Len[j].setEnabled(true);
				}
				if(temLen.contains(lengthString.get(j))){
					btn_Cond_Len[j].setSelected(true);
				}else{
					btn_Cond_Len[j].setSelected(false);
				}
			}
			for(int j = 0; j < volumeString.size() ; j++ ){
				if(temVol.size() > 0){
					btn_Cond_Volume[j].setEnabled(false);
				}else{
					btn_Cond_Volume[j].setEnabled(true);
				}
				if(temVol.contains(volumeString.get(j))){
					btn_Cond_Volume[j].setSelected(true);
				}else{
					btn_Cond_Volume[j].setSelected(false);
				}
			}
			break;
		case LENGTHTYPE:
			// Toggles the "不限" length filter and its button; when it turns on, every other length
			// filter is cleared. Buttons are matched by text, so a button shared by several
			// filters ends with the state of the last matching one.
			if (text.equals("不限")) {
				zoneLengthMode.filterList.get(zoneLengthMode.filterList.size() - 1).isSelect = !zoneLengthMode.filterList.get(zoneLengthMode.filterList.size() - 1).isSelect;
				btn_Cond_Len[lengthString.size() - 1]
						.setSelected(zoneLengthMode.filterList.get(zoneLengthMode.filterList.size() - 1).isSelect);
				for (int i = 0; i < zoneLengthMode.filterList.size() -1; i++) {
					// 不限
					if (zoneLengthMode.filterList.get(zoneLengthMode.filterList.size() -1).isSelect) {
						zoneLengthMode.filterList.get(i).isSelect = false;
					}
					for (int j = 0; j < lengthString.size(); j++) {
						if (lengthString.get(j).equals(zoneLengthMode.filterList.get(i).title)) {
							btn_Cond_Len[j].setSelected(zoneLengthMode.filterList.get(i).isSelect);
						}
					}
				}
			}else{
				// A concrete length deselects "不限" and toggles every filter carrying that title,
				// so all types sharing the length flip together.
				zoneLengthMode.filterList.get(zoneLengthMode.filterList.size() -1).isSelect = false;
				btn_Cond_Len[lengthString.size()-1]
						.setSelected(zoneLengthMode.filterList.get(zoneLengthMode.filterList.size()-1).isSelect);
				for (int i = 0; i < zoneLengthMode.filterList.size(); i++) {
					if (zoneLengthMode.filterList.get(i).title.equals(text)) {
						zoneLengthMode.filterList.get(i).isSelect = !zoneLengthMode.filterList.get(i).isSelect;
					}
					for (int j = 0; j < lengthString.size(); j++) {
						if (lengthString.get(j).equals(zoneLengthMode.filterList.get(i).title)) {
							btn_Cond_Len[j].setSelected(zoneLengthMode.filterList.get(i).isSelect);
						}
					}
				}
			}
			break;
		case VOLUMETYPE:
			// Same rules as for length, applied to the volume filters and volume buttons.
			if(text.equals("不限")){
				zoneVolumeMode.filterList.get(zoneVolumeMode.filterList.size() -1).isSelect = !zoneVolumeMode.filterList.get(zoneVolumeMode.filterList.size() -1).isSelect;
				btn_Cond_Volume[volumeString.size() -1].setSelected(zoneVolumeMode.filterList.get(zoneVolumeMode.filterList.size() -1).isSelect);
				for(int i = 0 ;i < zoneVolumeMode.filterList.size() -1 ; i++){
					if(zoneVolumeMode.filterList.get(zoneVolumeMode.filterList.size() - 1).isSelect){
						zoneVolumeMode.filterList.get(i).isSelect = false;
					}
					for(int j = 0 ; j < volumeString.size() ; j++){
						if(volumeString.get(j).equals(zoneVolumeMode.filterList.get(i).title)){
							btn_Cond_Volume[j].setSelected(zoneVolumeMode.filterList.get(i).isSelect);
						}
					}
				}
			}else{
				zoneVolumeMode.filterList.get(zoneVolumeMode.filterList.size()-1).isSelect = false;
				btn_Cond_Volume[volumeString.size()-1].setSelected(zoneVolumeMode.filterList.get(zoneVolumeMode.filterList.size() -1).isSelect);
				for(int i = 0; i < zoneVolumeMode.filterList.size() ; i++){
					if(zoneVolumeMode.filterList.get(i).title.equals(text)){
						zoneVolumeMode.filterList.get(i).isSelect = !zoneVolumeMode.filterList.get(i).isSelect;
					}
					for(int j = 0; j < volumeString.size() ; j++){
						if(volumeString.get(j).equals(zoneVolumeMode.filterList.get(i).title)){
							btn_Cond_Volume[j].setSelected(zoneVolumeMode.filterList.get(i).isSelect);
						}
					}
				}
			}
			break;
			
		case CLEAR:
			// Relies on the three filterLists having equal size, as GetFilterData builds them;
			// type buttons are only deselected, while every length and volume button, spacers
			// included, is also re-enabled.
			for(int i =0 ; i < zoneTypeMode.filterList.size() ;++i){
				zoneTypeMode.filterList.get(i).isSelect = false;
				zoneLengthMode.filterList.get(i).isSelect = false;
				zoneVolumeMode.filterList.get(i).isSelect = false;
				btn_Cond_Type[i].setSelected(zoneTypeMode.filterList.get(i).isSelect);
			}
			for(int i = 0; i < btn_Cond_Len.length ; i++){
				btn_Cond_Len[i].setSelected(false);
				btn_Cond_Len[i].setEnabled(true);
			}
			for(int i = 0 ; i < btn_Cond_Volume.length ;i++){
				btn_Cond_Volume[i].setSelected(false);
				btn_Cond_Volume[i].setEnabled(true);
			}
			break;
		// Any other ZoneType leaves filters and buttons unchanged.
		default:
			break;
		}
	}
	/**
	 * 打开抽屉
	 */
	protected abstract void onDrawerOpen();
	/**
	 * 过滤确认后调用
	 */
	protected abstract void onLoad();
	/**
	 * 获取搜索条件
	 */
	protected abstract void onData(String type_ids, String lengths, String volumes);
}
