/*
 * Shows a paged list of invoice history records fetched from the server, with pull-to-refresh and
 * load-more. Each request sends a page size and a cursor; the response is posted on EventBus and
 * handled on the main thread by getChongzhi, which replaces or appends items depending on
 * isRefresh. The adapter and the activity share one list object, so changing that list and
 * notifying the adapter updates the screen. A 301 reply starts a login and reloads afterwards, and
 * tapping an item opens its detail screen.
 */
package com.elnorex.LTRent.activity;

import adapter.BillHistoryAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.InvoiceHistoryMode;
import bean.InvoiceMode;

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

public class KaipiaolishiActivity extends Activity implements SuperRecyclerView.LoadingListener, SuperBaseAdapter.OnItemClickListener {

    @ViewInject(R.id.iv_left)
    ImageView iv;
    private BillHistoryAdapter adapter;
    private InvoiceHistoryMode invoiceHistoryMode = new InvoiceHistoryMode();
    /**
     * Chooses how the next successful response is applied: true clears the list before adding
     * items, false appends them.
     */
    private boolean isRefresh = true;
    /**
     * Paging cursor: "0" requests the first page; after each non-empty page it becomes the
     * invoice_id of that page's last item.
     */
    private String last_invoice_id = "0";
    /**
     * Footer shown only when the server reports is_finish for the latest page.
     */
    private LinearLayout feetView;
    @ViewInject(R.id.recycle_view)
    SuperRecyclerView recyclerView;
    @ViewInject(R.id.tv_center)
    TextView center;
    @ViewInject(R.id.nodataview)
    LinearLayout nodataview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kaipaiolishi);
        ViewUtils.inject(this);
        // Registered before the first request so the posted response is received; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        init();
        LoadInfor();
    }

    private void init() {
        center.setText("发票历史");
        iv.setImageResource(R.drawable.back);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(2);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setLoadingListener(this);
        // The adapter is given invoiceHistoryMode.invoice_list itself, so clear/addAll in
        // getChongzhi change the adapter's data directly.
        adapter = new BillHistoryAdapter(this, invoiceHistoryMode.invoice_list);
        feetView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feet_view, null);
        feetView.setVisibility(View.GONE);
        adapter.addFooterView(feetView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void LoadInfor() {
        String ip = getString(R.string.IP) + getString(R.string.history_list);
        String token = SPUtil.getString(KaipiaolishiActivity.this, "access_token");
        String requestUrl = ip + "?access_token=" + token;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("size", "10");
        params.put("last_invoice_id", last_invoice_id);
        // The 1 argument and the params map are passed as given to OkHttpUtil; each call fetches
        // at most 10 items after the current cursor.
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<InvoiceHistoryMode>() {
            @Override
            public void onSuccss(InvoiceHistoryMode modes) {
                // The result is forwarded on the bus instead of handled here, so getChongzhi
                // receives it on the main thread.
                EventBus.getDefault().post(modes);
            }

            @Override
            public void onFailure(String str) {
                // Either a refresh or a load-more may have started this request, so both
                // indicators are stopped.
                recyclerView.completeRefresh();
                recyclerView.completeLoadMore();
                SPUtil.showToast(KaipiaolishiActivity.this, str);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChongzhi(InvoiceHistoryMode mode) {
        recyclerView.completeRefresh();
        recyclerView.completeLoadMore();
        if (mode.getError_code() == 200) {
            // Only a refresh touches nodataview, so an empty load-more page leaves existing items
            // and the empty view as they are.
            if (isRefresh) {
                invoiceHistoryMode.invoice_list.clear();
                if (mode.invoice_list.isEmpty()) {
                    nodataview.setVisibility(View.VISIBLE);
                } else {
                    nodataview.setVisibility(View.GONE);
                }
            }
            // For example, if a page ends with invoice_id "57", the next onLoadMore sends
            // last_invoice_id=57; an empty page keeps the old cursor.
            if (!mode.invoice_list.isEmpty()) {
                last_invoice_id = mode.invoice_list.get(mode.invoice_list.size() - 1).invoice_id;
            }
            invoiceHistoryMode.invoice_list.addAll(mode.invoice_list);
            adapter.notifyDataSetChanged();
            if (mode.is_finish) {
                feetView.setVisibility(View.VISIBLE);
            } else {
                feetView.setVisibility(View.GONE);
            }
        }
        if (mode.getError_code() == 600) {
            SPUtil.showToast(KaipiaolishiActivity.this, mode.getError_message());
        }
//      token过期，重新登录后再加载
        if (mode.getError_code() == 301) {
            // After a 301 the request is repeated with the same isRefresh and cursor, and only
            // when the login result is 1.
            Login.LoginWithCallback(KaipiaolishiActivity.this, new LoginListener() {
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
        // Resetting the cursor makes the reload start again from the first page.
        last_invoice_id = "0";
        LoadInfor();
    }

    @Override
    public void onLoadMore() {
        // The cursor is kept, so the request continues after the last item already shown.
        isRefresh = false;
        LoadInfor();
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        Intent intent = new Intent(this, BillHistoryInfoActivity.class);
        // The clicked item is cast to InvoiceMode; its invoice_id goes to the detail screen under
        // the extra key "id".
        intent.putExtra("id", ((InvoiceMode) o).invoice_id);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
