package com.elnorex.LTRent.activity;

import adapter.AutoAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import utils.Constant;
import utils.SPUtil;

/**
 * 选择地址: a place found by keyword in the current city, or the current location. Returns
 * "address", "lat" and "longs" (strings) with RESULT_OK.
 */
public class EditAddressActivity extends Activity implements OnGetPoiSearchResultListener {
	@ViewInject(R.id.iv_left)
	ImageView left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	//输入框
	@ViewInject(R.id.et_auto)
	EditText auto;
	//当前位置
	@ViewInject(R.id.tv_location)
	TextView tv_location;
	//下拉列表
	@ViewInject(R.id.lv_suggest)
	ListView lv_suggest;

	private List<PoiInfo> mList = new ArrayList<PoiInfo>();
	private AutoAdapter autoAdapter;
	private PoiSearch mPoiSearch;
	private LocationClient mLocClient;
	//当前位置，定位成功后才有
	private BDLocation mLocation;
	private String mLocationAddress;
	//POI检索的城市
	private String mCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		ViewUtils.inject(this);
		left.setImageResource(R.drawable.back);
		tv_center.setText("选择地址");
		mCity = SPUtil.getString(this, "LOC_CITY");
		if (TextUtils.isEmpty(mCity)) {
			mCity = Constant.DEF_CITY;
		}

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		autoAdapter = new AutoAdapter(this, mList);
		lv_suggest.setAdapter(autoAdapter);
		lv_suggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PoiInfo poi = mList.get(position);
				if (poi.location == null || poi.address == null) {
					Toast.makeText(EditAddressActivity.this, "请选择具体地址", Toast.LENGTH_SHORT).show();
					return;
				}
				String address = poi.address.contains(poi.name) ? poi.address : poi.address + poi.name;
				back(address, poi.location.latitude, poi.location.longitude);
			}
		});
		auto.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				if (cs.toString().trim().length() > 0) {
					mPoiSearch.searchInCity(new PoiCitySearchOption().keyword(cs.toString()).city(mCity));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				String addrStr = location.getAddrStr();
				if (addrStr == null || addrStr.length() < 2) {
					tv_location.setText("定位失败");
					return;
				}
				mLocation = location;
				// Drops the country name in front, as the other screens store it.
				mLocationAddress = addrStr.substring(2);
				tv_location.setText("当前位置：" + mLocationAddress);
				if (!TextUtils.isEmpty(location.getCity())) {
					mCity = location.getCity();
				}
				mLocClient.stop();
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@OnClick(R.id.tv_location)
	void location(View v) {
		if (mLocation == null) {
			Toast.makeText(this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
			return;
		}
		back(mLocationAddress, mLocation.getLatitude(), mLocation.getLongitude());
	}

	@OnClick(R.id.iv_left)
	void left(View v) {
		finish();
	}

	private void back(String address, double lat, double longs) {
		Intent intent = new Intent();
		intent.putExtra("address", address);
		intent.putExtra("lat", String.valueOf(lat));
		intent.putExtra("longs", String.valueOf(longs));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocClient.stop();
		mPoiSearch.destroy();
	}

	@Override
	public void onGetPoiResult(PoiResult res) {
		if (res == null || res.error != SearchResult.ERRORNO.NO_ERROR) {
			mList.clear();
			autoAdapter.notifyDataSetChanged();
			Toast.makeText(this, "未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		mList.clear();
		mList.addAll(res.getAllPoi());
		autoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult result) {
	}
}
