/*
 * Shows a points screen: a header with total, converted and remaining points, a circular progress
 * ring, and a pull-to-refresh list of point records loaded 20 at a time. LoadInfor sends the
 * paging cursor last_charge_id; a successful response is posted through EventBus and handled on
 * the main thread by getResultJifen, which fills the header, replaces or appends rows and moves
 * the cursor. Pulling down resets the cursor and clears the list, while reaching the last row
 * appends the next page. Error code 301 starts a login through the Handler, and a successful login
 * repeats the request.
 */
package com.elnorex.LTRent.activity;

import adapter.JifenAdapter;
import adapter.LantoProgressDialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.JifenMode;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import Listener.LoginListener;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.OkHttpUtil;
import utils.SPUtil;

import view.RoundProgressBar;

/**
 * @积分管理
 *
 */
public class JiFenManagerActivity extends Activity{
	@ViewInject(R.id.tv_center)
	TextView center;
	@ViewInject(R.id.iv_left)
	ImageView iv;
	@ViewInject(R.id.lv)
	PullToRefreshListView lv;
	
	private JifenAdapter adapter;
	
	@ViewInject(R.id.cicleview)
	RoundProgressBar cicleview;
	/**
	 * Counted up by 3 in a background thread and never reset, so later responses only run the loop
	 * while it is still at or below the new percentage.
	 */
	private int progress = 0;
	/**
	 * Remaining points as a percentage of total; it keeps its previous value when the total is
	 * "0".
	 */
	private float jifen;
	@ViewInject(R.id.tv_all_jifen)
	TextView tv_all_jifen;
	@ViewInject(R.id.tv_yiduihuan)
	TextView tv_yiduihuan;
	@ViewInject(R.id.textView2)
	TextView duihuanjifen;
	
	/**
	 * The adapter holds this same list, so rows are changed in place and then announced with
	 * notifyDataSetChanged.
	 */
	List<JifenMode.JifenList> mMonthEntity=new ArrayList<>();
	/**
	 * Paging cursor: "0" requests the first page, and after each non-empty page it holds the
	 * charge_id of that page's last row.
	 */
	private String last_charge_id = "0";
	private LinearLayout feetView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifenmanager);
		ViewUtils.inject(this);
		// Must be registered before LoadInfor runs, because results reach this activity only as
		// EventBus posts.
		EventBus.getDefault().register(this);
		progressDialog = new LantoProgressDialog(this, "正在加载...");
		adapter =new JifenAdapter(JiFenManagerActivity.this, mMonthEntity);
		init();
		LoadInfor();
	}

	private void init() {
		center.setText("积分管理");
		iv.setImageResource(R.drawable.back);
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView listView = lv.getRefreshableView();
		// Kept hidden until a response reports is_finish.
		feetView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.feet_view, null);
		feetView.setVisibility(View.GONE);
		listView.addFooterView(feetView);
		listView.setAdapter(adapter);
		
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Nothing is asked while a page is on its way.
				if (isLoading) {
					return;
				}
				// A false flag makes the next page append to the list instead of replacing it.
				isRefresh =false;
				LoadInfor();
			}
		});
		//下拉刷新
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh =true;
				// Resetting the cursor makes the server return the first page again.
				last_charge_id = "0";
				LoadInfor();
			}
		});
	}
	
	private LantoProgressDialog progressDialog;

	/**
	 * Starts true so the first load clears the list and decides whether the empty view shows.
	 */
	private boolean isRefresh = true;
	private boolean isLoading = false;
	private void LoadInfor() {
		// Cleared in both callbacks; only the last-item listener checks it, so a pull-down can
		// still start a second request.
		isLoading = true;
		String url = getString(R.string.IP)+getString(R.string.getjifen)
				+"?access_token="+SPUtil.getString(this, "access_token");
		Map<String,Object> params = new HashMap<>();
		params.put("last_charge_id", last_charge_id);
		params.put("size", "20");
		OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<JifenMode>() {

			@Override
			public void onSuccss(JifenMode mode) {
				isLoading = false;
				// getResultJifen receives this on the main thread because it subscribes with
				// ThreadMode.MAIN.
				EventBus.getDefault().post(mode);
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(String error) {
				isLoading = false;
				progressDialog.dismiss();
				lv.onRefreshComplete();
				SPUtil.showToast(JiFenManagerActivity.this, error);
			}
		});
	}
	
	/**
	 * Message 1 opens login; on result 1 the request is sent again with the current cursor.
	 */
	Handler hander =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Login.LoginWithCallback(JiFenManagerActivity.this, new LoginListener() {
					@Override
					public void OnLoginResult(int result) {
						if (result == 1) {
							LoadInfor();
						}
					}
				});
				break;

			default:
				break;
			}
		};
	};
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getResultJifen(JifenMode mode){
		// Ends the pull indicator for every response code, including errors.
		lv.onRefreshComplete();
		if(mode.getError_code()==200){
			
			
			tv_yiduihuan.setText(mode.getConverted_point());
			tv_all_jifen.setText(mode.getTotal_point());
			duihuanjifen.setText(mode.getRemain_point());
			// Skips the division when the total is "0"; for total 200 and remaining 50, jifen
			// becomes 25.0.
			if(!"0".equals(mode.getTotal_point())){
				int total_point =Integer.parseInt(mode.getTotal_point());
				int remain_point =Integer.parseInt(mode.getRemain_point());
			jifen = (float) remain_point / total_point * 100;
			}
		       // With jifen 25 the loop runs while progress is 0, 3, … 24, so nine passes about
		       // 100 ms apart, each setting the ring to the full 25.
		       new Thread(new Runnable(){ 
		           public void run(){ 
		        	   if (jifen != 0) {
		        		   while (progress <= jifen){
			            	  progress=progress+3;
			                  System.out.println(progress); 
			                  cicleview.setProgress(jifen);
			                  try{ 
			                     Thread.sleep(100); 
			                  }catch (InterruptedException e) { 
			                     e.printStackTrace(); 
			                  } 
			              } 
		        	   }
		           } 
		        }).start(); 
			if(isRefresh){
				mMonthEntity.clear();
				// The empty view depends only on whether the first page has rows.
				if(mode.getCharge_list().isEmpty()){
					nodataview.setVisibility(View.VISIBLE);
				}else {
				    nodataview.setVisibility(View.GONE);	
				}
			}
			// An empty page leaves the cursor where it was.
			if (!mode.getCharge_list().isEmpty()) {
				last_charge_id =mode.getCharge_list().get(mode.getCharge_list().size()-1).charge_id; 
			}
			mMonthEntity.addAll(mode.getCharge_list());
			adapter.notifyDataSetChanged();
			if(mode.is_finish){
				feetView.setVisibility(View.VISIBLE);
			}else {
				feetView.setVisibility(View.GONE);
			}
		}
		
		// Only the server message is shown; the header and list stay unchanged.
		if (mode.getError_code() == 600) {
			SPUtil.showToast(JiFenManagerActivity.this, mode.getError_message());
		}
		//token无效，请重新登录
		if (mode.getError_code() == 301) {
			Message message =new Message();
			message.what =1;
			hander.sendMessage(message);
		}
	}
	
	
	@ViewInject(R.id.nodataview)
	LinearLayout nodataview;
	
	@OnClick(R.id.iv_left)
	void back(View v){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
