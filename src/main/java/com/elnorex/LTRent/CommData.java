/*
 * Holds a single process-wide instance that stores references shared between screens: filter
 * button arrays, zone selections, length and volume label lists, a recharge bean, a view, a drawer
 * toggle, a cart count and an app id. Callers get the instance from `getInstance()` and use plain
 * getters and setters. No method copies or checks its value, so every caller reads and writes the
 * same objects.
 */
package com.elnorex.LTRent;

import android.support.v4.app.ActionBarDrawerToggle;
import android.view.View;
import android.widget.Button;

import bean.RechargeMangerBean;
import bean.ZoneMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no logic, only stored references. Whatever one screen sets, every other caller sees until
 * it is set again.
 */
public class CommData {

	/**
	 * The three button arrays start as null and stay null until their setters are called.
	 */
	private Button[] btn_Cond_Type;
	private Button[] btn_Cond_Len;
	private Button[] btn_Cond_Volume;
	
	private ZoneMode zoneTypeMode;
	private ZoneMode zoneLengthMode;
	private ZoneMode zoneVolumeMode;
	
	private RechargeMangerBean rechargeMangerBean;
	/**
	 * Starts at 0, as an `int` field, until `setCartNum` is called.
	 */
	private int cartNum;
	
	/**
	 * The label lists start empty, not null; their setters replace the list object and accept
	 * null.
	 */
	private List<String> lengthString=new ArrayList<String>();
	private List<String> volumeString=new ArrayList<String>();
	private View view;
	/**
	 * A public field with no accessor; it is null until some code assigns it.
	 */
	public  String APP_ID;
	public int getCartNum() {
		return cartNum;
	}

	public void setCartNum(int cartNum) {
		this.cartNum = cartNum;
	}

	/**
	 * The private constructor forces all access through `getInstance()`.
	 */
	private CommData() {
		super();
	}
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	private static CommData instance = null;

	/**
	 * Creates the instance lazily on the first call and returns that same object on every later
	 * call.
	 */
	public static CommData getInstance() {
		if (instance == null) {
			instance = new CommData();	
		}
		return instance;
	}
	
	public RechargeMangerBean getRechargeMangerBean() {
		return rechargeMangerBean;
	}

	public void setRechargeMangerBean(RechargeMangerBean rechargeMangerBean) {
		this.rechargeMangerBean = rechargeMangerBean;
	}

	public ZoneMode getZoneTypeMode() {
		return zoneTypeMode;
	}

	public void setZoneTypeMode(ZoneMode zoneTypeMode) {
		this.zoneTypeMode = zoneTypeMode;
	}

	public ZoneMode getZoneLengthMode() {
		return zoneLengthMode;
	}

	public void setZoneLengthMode(ZoneMode zoneLengthMode) {
		this.zoneLengthMode = zoneLengthMode;
	}

	public ZoneMode getZoneVolumeMode() {
		return zoneVolumeMode;
	}

	public void setZoneVolumeMode(ZoneMode zoneVolumeMode) {
		this.zoneVolumeMode = zoneVolumeMode;
	}

	public List<String> getLengthString() {
		return lengthString;
	}

	public void setLengthString(List<String> lengthString) {
		// Stores the caller's list itself, so later changes the caller makes to it are visible
		// through this instance.
		this.lengthString = lengthString;
	}

	public List<String> getVolumeString() {
		return volumeString;
	}

	public void setVolumeString(List<String> volumeString) {
		this.volumeString = volumeString;
	}
	
	public Button[] getBtn_Cond_Type() {
		return btn_Cond_Type;
	}

	public void setBtn_Cond_Type(Button[] btn_Cond_Type) {
		this.btn_Cond_Type = btn_Cond_Type;
	}

	public Button[] getBtn_Cond_Len() {
		return btn_Cond_Len;
	}

	public void setBtn_Cond_Len(Button[] btn_Cond_Len) {
		this.btn_Cond_Len = btn_Cond_Len;
	}

	public Button[] getBtn_Cond_Volume() {
		return btn_Cond_Volume;
	}

	public void setBtn_Cond_Volume(Button[] btn_Cond_Volume) {
		this.btn_Cond_Volume = btn_Cond_Volume;
	}

	/** 抽屉的状态控制 */
	private ActionBarDrawerToggle mDrawerToggle;
	public ActionBarDrawerToggle getmDrawerToggle() {
		return mDrawerToggle;
	}

	public void setmDrawerToggle(ActionBarDrawerToggle mDrawerToggle) {
		this.mDrawerToggle = mDrawerToggle;
	}
}
