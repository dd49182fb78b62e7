/*
 * Shows a user's recharge records grouped by month in a pull-to-refresh list whose rows expand to
 * show that month's records. LoadInfor fetches the month list and loadItem fetches one month's
 * records. Their HTTP callbacks post the results to EventBus, and getChongzhi and getRechargeItem
 * handle them on the main thread. Both handlers mutate the list inside rechargeMangerBean that the
 * adapter is bound to. A 301 response starts a login and reloads the month list on success.
 */
package com.elnorex.LTRent.activity;

import adapter.RechargeMangerAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.RechargeListMode;
import bean.RechargeMangerBean;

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

/**
 * The activity is its own refresh listener and item-click listener; load-more and row clicks are
 * left empty, and only child clicks on a row do work.
 */
public class RechargeManagerActivity extends Activity implements SuperRecyclerView.LoadingListener, SuperBaseAdapter.OnItemClickListener {
    private RechargeMangerAdapter adapter;
    @ViewInject(R.id.recycle_view)
    SuperRecyclerView recyclerView;
    @ViewInject(R.id.iv_left)
    ImageView iv;
    @ViewInject(R.id.tv_center)
    TextView center;
    /**
     * The adapter is built over month_list, so updates must clear and refill this same list in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private RechargeMangerBean rechargeMangerBean = new RechargeMangerBean();
    @ViewInject(R.id.nodataview)
    LinearLayout nodataview;
    private LinearLayout feetView;
    /**
     * While true, a successful month-list response replaces the current rows; otherwise it is
     * appended.
     */
    private boolean isRefresh = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhimanager);
        ViewUtils.inject(this);
        // Registration must precede LoadInfor so the posted response already has a subscriber to
        // reach.
        EventBus.getDefault().register(this);
        init();
        LoadInfor();
    }

    private void init() {
        center.setText("充值管理");
        iv.setImageResource(R.drawable.back);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setRefreshEnabled(true);
        // Paging is off because LoadInfor asks for up to 1000 months in one request.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(2);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setLoadingListener(this);
        adapter = new RechargeMangerAdapter(this, rechargeMangerBean.month_list);
        // The footer starts hidden and is shown only when a response sets is_finish.
        feetView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feet_view, null);
        feetView.setVisibility(View.GONE);
        adapter.addFooterView(feetView);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(new SuperBaseAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(SuperBaseAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_recharge:
                        // Every tap flips isOpen and fetches that month again, including the tap
                        // that collapses the row.
                        rechargeMangerBean.month_list.get(position).isOpen = !rechargeMangerBean.month_list.get(position).isOpen;
                        loadItem(rechargeMangerBean.month_list.get(position).month,position);
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadItem(String month, final int position) {
        // The endpoint comes from string resources, and the stored access token is appended as a
        // query parameter.
        String IP = getString(R.string.IP) + getString(R.string.chizhimanager);
        String requestUrl= IP + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("month", month);
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<RechargeListMode>() {
            @Override
            public void onSuccss(RechargeListMode data) {
                // The row position is packed into the posted object so the subscriber knows which
                // row to fill; tapping the third row posts position 2.
                RechargeListMode rechargeListMode = new RechargeListMode(position,  data.recharge_list,data.error_code, data.error_message);
                EventBus.getDefault().post(rechargeListMode);
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }
    /**
     * Runs on the main thread so the adapter can be notified. Code 200 replaces the row's records,
     * 600 shows the server message, and 301 triggers login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRechargeItem(RechargeListMode mode) {
        if (mode.getError_code() == 200) {
            // The row's record list is cleared and refilled in place, so the row's existing list
            // object is kept.
            rechargeMangerBean.month_list.get(mode.position).rechargeListMode.recharge_list.clear();
            rechargeMangerBean.month_list.get(mode.position).rechargeListMode.recharge_list.addAll(mode.recharge_list);
            adapter.notifyDataSetChanged();
        }
        if (mode.getError_code() == 600) {
            SPUtil.showToast(this, mode.getError_message());
        }
        if (mode.getError_code() == 301) {
            // A successful login (result 1) reloads the whole month list rather than the single
            // month that failed.
            Login.LoginWithCallback(this, new LoginListener() {
                @Override
                public void OnLoginResult(int result) {
                    if (result == 1) {
                        LoadInfor();
                    }
                }
            });
        }
    }
    private void LoadInfor() {
        String IP = getString(R.string.IP) + getString(R.string.month_list);
        String requestUrl= IP + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("type", "1001");
        params.put("size", "1000");
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<RechargeMangerBean>() {
            @Override
            public void onSuccss(RechargeMangerBean data) {
                // Posting instead of touching views here hands the update to the main-thread
                // subscriber getChongzhi.
                EventBus.getDefault().post(data);
            }

            @Override
            public void onFailure(String error) {
                // Without this call the refresh spinner would keep running after a failed request.
                recyclerView.completeRefresh();
                SPUtil.showToast(RechargeManagerActivity.this, error);
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChongzhi(RechargeMangerBean mode) {
        // The spinner is stopped first, so it ends whatever error code comes back.
        recyclerView.completeRefresh();
        if (mode.getError_code() == 200) {
            if(isRefresh){
                 rechargeMangerBean.month_list.clear();
            // The empty view is decided only on refresh, from the new response's months alone.
            if (mode.month_list.isEmpty()) {
                nodataview.setVisibility(View.VISIBLE);
            } else {
                nodataview.setVisibility(View.GONE);
            }  }
            rechargeMangerBean.month_list.addAll(mode.month_list);
            adapter.notifyDataSetChanged();
            // is_finish from the server decides whether the footer is shown under the list.
            if (mode.is_finish) {
                feetView.setVisibility(View.VISIBLE);
            } else {
                feetView.setVisibility(View.GONE);
            }
        }
        if (mode.getError_code() == 600) {
            SPUtil.showToast(this, mode.getError_message());
        }
        if (mode.getError_code() == 301) {
            Login.LoginWithCallback(this, new LoginListener() {
                @Override
                public void OnLoginResult(int result) {
                    if (result == 1) {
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
        // A pull-down forces replace mode and reloads from the start.
        isRefresh = true;
        LoadInfor();
    }

    @Override
    public void onLoadMore() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops responses that arrive late from reaching a destroyed activity and
        // its views.
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onItemClick(View itemView, Object object, int position) {

    }
}
