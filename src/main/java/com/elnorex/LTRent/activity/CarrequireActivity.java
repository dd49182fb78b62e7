/*
 * Lets the user pick a vehicle type from a server list and hands the choice back to the caller.
 * The "from" extra sets the mode: "ship" exchanges a single carmode, and any other value exchanges
 * a listItems list. load() requests the list, and its callback posts the CartypMode on EventBus.
 * setResult(CartypMode) then fills mDatalistEntity on the main thread and restores the caller's
 * earlier selection. The save control builds the result from the selected rows and finishes.
 */
package com.elnorex.LTRent.activity;

import adapter.CartyplistAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.CartypMode;
import bean.ZuChePictureItemBean;

import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.OkHttpUtil;
import utils.SPUtil;

//车辆选择
public class CarrequireActivity extends Activity {
	@ViewInject(R.id.iv_left)
	ImageView left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.lv)
	ListView lv;
	@ViewInject(R.id.ll_right)
	LinearLayout ll_right;
	int sum;
	private CartyplistAdapter adapter;
	/**
	 * Enables saving; it becomes true after a tap or a restored selection and is never set back to
	 * false.
	 */
	boolean isSelect = false;
	/**
	 * The adapter holds this same list instance, so clearing and refilling it plus
	 * notifyDataSetChanged updates the rows.
	 */
	final List<CartypMode.DatalistEntity> mDatalistEntity = new ArrayList<CartypMode.DatalistEntity>();
	private List<ZuChePictureItemBean> listItems = new ArrayList<ZuChePictureItemBean>();
    private CartypMode.DatalistEntity carmode = null;
    private String from = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carrequire);
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		adapter = new CartyplistAdapter(this, mDatalistEntity);
		init();
		load();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Button bt_sum;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every flag is cleared first, so the flip below always sets true. Each tap leaves
				// exactly one row selected, and tapping it again keeps it selected.
				for (int i = 0; i < mDatalistEntity.size(); i++) {
					mDatalistEntity.get(i).setSel(false);
				}
				mDatalistEntity.get(position).setSel(mDatalistEntity.get(position).getSel() ? false : true);
				adapter.notifyDataSetChanged();
				isSelect=true;
				tv_right.setTextColor(getResources().getColor(R.color.white));
			}
		});
	}
	
	private void init(){
		tv_center.setText("车型选择");
		tv_right.setText("保存");
		tv_right.setTextColor(getResources().getColor(R.color.light_gray));
		left.setImageResource(R.drawable.back);
		// from must be non-null, because equals is called on it here and later.
		from=getIntent().getStringExtra("from");
		if(from.equals("ship")){
			carmode=(CartypMode.DatalistEntity) getIntent().getSerializableExtra("carmode");
		}else{
			listItems.clear();
			// The extra must be a collection of ZuChePictureItemBean; a missing extra makes addAll
			// throw.
			listItems.addAll((Collection<? extends ZuChePictureItemBean>) getIntent().getSerializableExtra("listItems"));
		}
	}
	
	@OnClick(R.id.iv_left)
	void back(View v){
		finish();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registration already happens in onCreate, and EventBus throws when an object registers
		// twice, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	private void load() {
		String requestUrl;
		// With a valid token, the token is appended to the URL; otherwise the URL comes from
		// getRequestUrl.
		if (SPUtil.TokenValid(this)) {
			String ip = getString(R.string.IP)
					+ getString(R.string.vehicle_type_list);
			requestUrl = ip + "?access_token="
					+ SPUtil.getString(this, "access_token");
		} else {
			String ip = getString(R.string.IP)
					+ getString(R.string.vehicle_type_list);
			requestUrl = OkHttpUtil.getInstance().getRequestUrl(ip);
		}

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("", "");
		OkHttpUtil.getInstance().addRequest(requestUrl, 1, param,
				new OkHttpUtil.HttpCallBack<CartypMode>() {
					@Override
					public void onSuccss(CartypMode mode) {
						// Posting through EventBus moves handling to the main-thread subscriber
						// below.
						EventBus.getDefault().post(mode);
					}

					@Override
					public void onFailure(String error) {
					}
				});

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setResult(CartypMode listInfo) {
		// 200 fills the list, 600 shows the server message and 301 starts login; other codes
		// change nothing.
		if (listInfo.getError_code() == 200) {
			mDatalistEntity.clear();
			mDatalistEntity.addAll(listInfo.getType_list());
			if(from.equals("ship")){
				addShipSelect();
			}else{
				addSelectVehicle();
			}
			adapter.notifyDataSetChanged();
		}
		if (listInfo.getError_code() == 600) {
			SPUtil.showToast(this, listInfo.getError_message());
		}
		if (listInfo.getError_code() == 301) {
			Login.login(this);
		}
	}

	private void addSelectVehicle(){
		for(int i=0;i<mDatalistEntity.size();i++){
			for(int j=0;j<listItems.size();j++){
				// Rows are matched to saved items by type_id, and each match copies the saved
				// checked flag.
				if(mDatalistEntity.get(i).getType_id().equals(listItems.get(j).type_id)){
					mDatalistEntity.get(i).setSel(listItems.get(j).checked);
					if(mDatalistEntity.get(i).getSel()){
						isSelect=true;
						tv_right.setTextColor(getResources().getColor(R.color.white));
					}
				}
			}
		}
	}
	
    private void addShipSelect(){
    	if(carmode!=null){
    		for(int i=0;i<mDatalistEntity.size();i++){
            	// Only the row whose type_id equals the passed carmode gets its flag restored.
            	if(mDatalistEntity.get(i).getType_id().equals(carmode.getType_id())){
            		mDatalistEntity.get(i).setSel(carmode.getSel());
            		if(mDatalistEntity.get(i).getSel()){
						isSelect=true;
						tv_right.setTextColor(getResources().getColor(R.color.white));
					}
            	}
            }
    	}
    }
	
	//点击事件结束选择
	@OnClick(R.id.ll_right)
	void fini(View v) {
		// Each selected row becomes an item with selnum 1. carmode ends as the last selected row,
		// and ship mode returns only that row.
		if (isSelect) {
			Intent intent = new Intent();
			listItems.clear();
			for (CartypMode.DatalistEntity de : mDatalistEntity) {
				if (de.getSel()) {
					ZuChePictureItemBean b = new ZuChePictureItemBean();
					b.type_id=de.getType_id();
					b.vehicle_type_name=de.getType_name();
					b.checked = de.getSel();
					b.deadweight=de.getDeadweight();
					b.volume=de.getVolume();
					b.seat=de.getSeat();
					b.length=de.getLength();
					b.wide=de.getWidth();
					b.height=de.getHeight();
					b.vehicle_length=de.getVehicle_length();
					b.attachment_id=de.getAttachment_id();
					b.selnum=1;
					listItems.add(b);
                    carmode = de;
				}
			}
			if(from.equals("ship")){
				intent.putExtra("carmode", carmode);
			}else{
				intent.putExtra("listItems", (Serializable) listItems);
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the registration made in onCreate or onStart.
        EventBus.getDefault().unregister(this);
    }


}
