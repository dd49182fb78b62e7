/*
 * Pages through the records included in one invoice, 20 per request, in a list with
 * pull-to-refresh and load-more. The cursor last_record_id starts at "0"; after each successful
 * page it becomes the id of the last record received. isRefresh decides whether a reply replaces
 * or extends record_list, the single list the adapter displays. Replies arrive through EventBus in
 * getChongzhi on the main thread, and a 301 triggers a login that repeats the same request once
 * login succeeds.
 */
package com.elnorex.LTRent.activity;

import adapter.BillRecordAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.BillRecordListMode;

import Listener.LoginListener;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.elnorex.LTRent.ble.FullyGridLayoutManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.OkHttpUtil;
import utils.SPUtil;

public class BillRecordActivity extends Activity implements SuperRecyclerView.LoadingListener {
    @ViewInject(R.id.tv_center)
    TextView center;
    @ViewInject(R.id.iv_left)
    ImageView iv;
    @ViewInject(R.id.recycle_view)
    SuperRecyclerView recyclerView;
    @ViewInject(R.id.nodataview)
    LinearLayout nodataview;
    /**
     * Holds billRecordListMode.record_list itself, so changing that list and then calling
     * notifyDataSetChanged updates the display.
     */
    private BillRecordAdapter adapter;
    private String id;
    private LinearLayout feetView;
    /**
     * Its record_list is cleared and refilled in place and never replaced, which keeps the
     * adapter's reference valid.
     */
    private BillRecordListMode billRecordListMode = new BillRecordListMode();
    /**
     * True for the first load and for pull-to-refresh, false for load-more; it is read when the
     * reply arrives, not when the request is sent.
     */
    private boolean isRefresh = true;
    /**
     * Paging cursor: "0" requests the first page.
     */
    private String last_record_id = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_record);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        id = getIntent().getStringExtra("id");
        init();
        // Runs after init so the adapter exists; because isRefresh starts true, the first load is
        // handled as a refresh.
        LoadInfor();
    }

    private void init() {
        center.setText("包含记录");
        iv.setImageResource(R.drawable.back);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
        //刷新
        recyclerView.setRefreshEnabled(true);
        //加载更多
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(2);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setLoadingListener(this);
        adapter = new BillRecordAdapter(this, billRecordListMode.record_list);
        // End-of-list footer, hidden until the server reports is_finish.
        feetView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feet_view, null);
        feetView.setVisibility(View.GONE);
        adapter.addFooterView(feetView);
        recyclerView.setAdapter(adapter);
    }

    private void LoadInfor() {
        String requestUrl = getString(R.string.IP) + getString(R.string.invoice_record_list) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("last_record_id", last_record_id);
        params.put("size", "20");
        params.put("invoice_id", id);
        OkHttpUtil.getInstance().addRequest(requestUrl,1, params, new OkHttpUtil.HttpCallBack<BillRecordListMode>() {
            @Override
            public void onSuccss(BillRecordListMode mode) {
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {
                // Both indicators are stopped on failure as well, so neither stays spinning.
                recyclerView.completeRefresh();
                recyclerView.completeLoadMore();
                SPUtil.showToast(BillRecordActivity.this, error);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChongzhi(BillRecordListMode mode) {
        // Both indicators are stopped for every reply code before branching.
        recyclerView.completeRefresh();
        recyclerView.completeLoadMore();
        if (mode.getError_code() == 200) {
            // Only a refresh clears the list and updates the empty view; a load-more that returns
            // nothing leaves the earlier rows and the empty view unchanged.
            if (isRefresh) {
                billRecordListMode.record_list.clear();
                if (mode.record_list.isEmpty())
                    nodataview.setVisibility(View.VISIBLE);
                else
                    nodataview.setVisibility(View.GONE);
            }
            // The cursor advances only when the page has rows. A page ending with record_id "45"
            // makes the next load-more send 45, while an empty page keeps the previous cursor.
            if (!mode.record_list.isEmpty())
                last_record_id = mode.record_list.get(mode.record_list.size() - 1).record_id;

            billRecordListMode.record_list.addAll(mode.record_list);
            adapter.notifyDataSetChanged();

            // The footer reflects only the latest page's is_finish flag.
            if (mode.is_finish)
                feetView.setVisibility(View.VISIBLE);
            else
                feetView.setVisibility(View.GONE);
        }
        if (mode.getError_code() == 600)
            SPUtil.showToast(this, mode.getError_message());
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
    void back(View view) {
        finish();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Resetting the cursor makes the request fetch the first page again, and the reply then
        // replaces the list.
        last_record_id = "0";
        LoadInfor();
    }

    @Override
    public void onLoadMore() {
        // The cursor is kept, so the request continues after the last record already shown.
        isRefresh = false;
        LoadInfor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
