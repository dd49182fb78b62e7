/*
 * Shows the user's charge orders as a paged, pull-to-refresh list. LoadInfor requests pages of 10
 * keyed by last_charge_id, and its success callback posts the result on EventBus instead of
 * touching views. getChongzhi receives any ChargeListMode posted on the default bus on the main
 * thread. It replaces or appends to the list given to the adapter, depending on isRefresh.
 * onRefresh and onLoadMore set that flag and the cursor before each request, and the subscriber is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.elnorex.LTRent.activity;

import adapter.ChargeOrderAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ChargeListMode;
import bean.Station;

import Listener.LoginListener;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.elnorex.LTRent.ble.FullyGridLayoutManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.OkHttpUtil;
import utils.SPUtil;

import view.MyDialog;

/**
 * 我的充电单列表
 */
public class ChargeOrderActivity extends Activity implements SuperRecyclerView.LoadingListener, SuperBaseAdapter.OnItemClickListener {
    @ViewInject(R.id.tv_center)
    TextView center;
    @ViewInject(R.id.iv_left)
    ImageView iv;
    @ViewInject(R.id.recycle_view)
    SuperRecyclerView recyclerView;
    private ChargeOrderAdapter adapter;
    private LinearLayout feetView;
    /**
     * Its charge_list is the list handed to the adapter; responses are cleared into or added to
     * it, then notifyDataSetChanged is called.
     */
    private ChargeListMode chargeListMode = new ChargeListMode();
    /**
     * True makes the next response replace the list, false makes it append.
     */
    private boolean isRefresh = true;
    /**
     * Paging cursor: "0" asks for the first page, after which it holds the charge_id of the last
     * item received.
     */
    private String last_charge_id = "0";
    private MyDialog dialog;
    @ViewInject(R.id.nodataview)
    LinearLayout nodataview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_record);
        ViewUtils.inject(this);
        // Registered before the first request, because responses only arrive through the
        // subscriber.
        EventBus.getDefault().register(this);
        init();
        LoadInfor();
    }

    private void init() {
        center.setText("我的充电单");
        iv.setImageResource(R.drawable.back);
        dialog = new MyDialog(this);

        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(2);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setLoadingListener(this);
        adapter = new ChargeOrderAdapter(this, chargeListMode.charge_list);
        // Hidden until the server reports is_finish, so it marks the end of the list.
        feetView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feet_view, null);
        feetView.setVisibility(View.GONE);
        adapter.addFooterView(feetView);
        adapter.setOnItemClickListener(this);
        adapter.setOnEventListener(new ChargeOrderAdapter.OnEventListener() {
            @Override
            public void onChoose(Station station) {
                // 按站点坐标显示对话框
                dialog.show(station.station_latitude, station.station_longitude);
            }
        });
        recyclerView.setAdapter(adapter);

    }

    private void LoadInfor() {
        String ip = getString(R.string.IP) + getString(R.string.charge_list);
        String requestUrl = ip + "?access_token=" + SPUtil.getString(ChargeOrderActivity.this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("size", "10");
        params.put("last_charge_id", last_charge_id);
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<ChargeListMode>() {
            @Override
            public void onSuccss(ChargeListMode object) {
                // Routing through EventBus lets getChongzhi update views on the main thread
                // whatever thread this callback runs on.
                EventBus.getDefault().post(object);
            }

            @Override
            public void onFailure(String error) {
                // Both spinners are stopped because the failed request may have come from either
                // refresh or load more.
                recyclerView.completeRefresh();
                recyclerView.completeLoadMore();
                SPUtil.showToast(ChargeOrderActivity.this, error);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChongzhi(ChargeListMode cl) {
        recyclerView.completeRefresh();
        recyclerView.completeLoadMore();
        if (cl.getError_code() == 200) {
            // The empty view is decided only on refresh, so an empty load-more page leaves it as
            // it was.
            if (isRefresh) {
                chargeListMode.charge_list.clear();
                if (cl.charge_list.isEmpty()) {
                    nodataview.setVisibility(View.VISIBLE);
                } else {
                    nodataview.setVisibility(View.GONE);
                }
            }
            if (!cl.charge_list.isEmpty()) {
                // For a page with charge_ids 30 down to 21, the cursor becomes "21"; an empty page
                // leaves it unchanged, so the next load more repeats the same request.
                last_charge_id = cl.charge_list.get(cl.charge_list.size() - 1).charge_id + "";
            }
            chargeListMode.charge_list.addAll(cl.charge_list);
            adapter.notifyDataSetChanged();
            if (cl.is_finish) {
                feetView.setVisibility(View.VISIBLE);
            } else {
                feetView.setVisibility(View.GONE);
            }
        }
        // Codes other than 200, 600 and 301 only stop the spinners.
        if (cl.getError_code() == 600) {
            SPUtil.showToast(ChargeOrderActivity.this, cl.getError_message());
        }
        if (cl.getError_code() == 301) {
            Login.LoginWithCallback(ChargeOrderActivity.this, new LoginListener() {
                @Override
                public void OnLoginResult(int result) {
                    if (result == 1) {
                        // Retries with the current isRefresh and cursor, so the interrupted
                        // refresh or load more resumes as it was.
                        LoadInfor();
                    }
                }
            });
        }
    }

    @OnClick(R.id.iv_left)
    void back(View v) {
        finish();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Restarting the cursor makes the server return the first page, which then replaces the
        // list.
        last_charge_id="0";
        LoadInfor();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        LoadInfor();
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        Intent intent = new Intent(this, ChargeOrderDetailActivity.class);
        ChargeListMode.ChargeItemBean chargeItemBean = (ChargeListMode.ChargeItemBean) item;
        // The id is passed as a string extra for the detail screen.
        intent.putExtra("charge_id", chargeItemBean.charge_id + "");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
