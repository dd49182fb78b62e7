/*
 * Lists billing months for waybill invoicing, lets the user tick trips within each month or tick
 * everything, totals the chosen freight, and hands the choice to BillFillInfoActivity. LoadInfor
 * fetches the month list and posts it on EventBus; getChongzhi receives it on the main thread and
 * fills rechargeMangerBean.month_list. Expanding a month whose trips are not yet loaded calls
 * loadItem, whose posted result getRechargeItem stores under that month. After each change the
 * bean is copied into CommData and calculateAmount recomputes the total; firstOtherMonthCheck
 * switches the whole flow into select-all mode.
 */
package com.elnorex.LTRent.activity;

import adapter.BillTranAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.BillTranListMode;
import bean.BillTranMode;
import bean.MonthMode;
import bean.RechargeMangerBean;

import com.elnorex.LTRent.CommData;
import Listener.LoginListener;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.MyApplication;
import com.elnorex.LTRent.R;
import com.elnorex.LTRent.ble.FullyGridLayoutManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * A month whose billTranListMode.position is negative is treated as not yet loaded; once its trips
 * arrive, position holds the month's index in month_list.
 */
public class BillTranActivity extends Activity implements SuperRecyclerView.LoadingListener, SuperBaseAdapter.OnItemClickListener {
    @ViewInject(R.id.tv_center)
    TextView center;
    @ViewInject(R.id.recycle_view)
    SuperRecyclerView recyclerView;
    @ViewInject(R.id.iv_left)
    ImageView iv;
    private BillTranAdapter adapter;
    @ViewInject(R.id.cb_check_all)
    CheckBox cb_check_all;
    /**
     * Mirrors whether everything is ticked; flipped by checkAll() and recomputed after each
     * single-trip toggle.
     */
    private boolean checkAll = false;
    /**
     * Set only by the select-all box. While true, unloaded months count by their sum_amount, newly
     * loaded trips arrive pre-ticked, and next() sends the unticked trips instead of the ticked
     * ones.
     */
    private boolean firstOtherMonthCheck = false;
    private MyApplication application;
    private RechargeMangerBean rechargeMangerBean = new RechargeMangerBean();
    private LinearLayout feetView;
    /**
     * Starts true and is set again by onRefresh; while true, getChongzhi resets the list and
     * selection before adding months.
     */
    private boolean isRefresh = true;
    /**
     * Request code for the fill-in form; a RESULT_OK reply under it closes this screen too.
     */
    private static final int REQ = 10002;

    @ViewInject(R.id.nodataview)
    LinearLayout nodataview;
    /**
     * Ticked trips from loaded months, rebuilt from scratch on every calculateAmount call.
     */
    private List<BillTranMode> billTranModes = new ArrayList<BillTranMode>();
    /**
     * Unticked trips from loaded months, collected only in select-all mode.
     */
    private List<BillTranMode> unBillTranModes = new ArrayList<BillTranMode>();

    @ViewInject(R.id.tv_next)
    TextView tv_next;
    @ViewInject(R.id.tv_total)
    TextView tv_total;
    /**
     * Last computed total, sent to the form as the "amount" extra.
     */
    private double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_car);
        // Injection must run before init(), which uses the injected views; registration must
        // precede LoadInfor so its posted result has a subscriber.
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        init();
        LoadInfor();
        //公共类对象
        application = new MyApplication();
        application.addActivity(this);
    }

    private void init() {
        center.setText("运单开票");
        iv.setImageResource(R.drawable.back);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setRefreshEnabled(true);  //是否支持下拉刷新
        recyclerView.setLoadMoreEnabled(true);//是否支持加载
        recyclerView.setRefreshProgressStyle(22);//下拉加载的样式
        recyclerView.setLoadingMoreProgressStyle(2);//底部加载的样式
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);//设置箭头样式
        recyclerView.setLoadingListener(this);//加载事件
        // The adapter is built over month_list; the handlers below change that list's items in
        // place and then call notifyDataSetChanged.
        adapter = new BillTranAdapter(this, rechargeMangerBean.month_list);
        feetView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feet_view, null);
        // Footer stays hidden until the server reports is_finish.
        feetView.setVisibility(View.GONE);
        adapter.addFooterView(feetView);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(new SuperBaseAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(SuperBaseAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_recharge:
                        rechargeMangerBean.month_list.get(position).isOpen = !rechargeMangerBean.month_list.get(position).isOpen;
                        // First expansion of an unloaded month fetches its trips, passing
                        // firstOtherMonthCheck so they arrive already ticked in select-all mode.
                        if (rechargeMangerBean.month_list.get(position).billTranListMode.position < 0) {
                            loadItem(rechargeMangerBean.month_list.get(position).month, position, firstOtherMonthCheck);
                        } else {
                            // Already loaded: re-reads the bean from CommData, which every handler
                            // here updates after changing it.
                            rechargeMangerBean = CommData.getInstance().getRechargeMangerBean();
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        adapter.setOnEventListener(new BillTranAdapter.OnEventListener() {
            @Override
            public void onChoose(int position, int pos, boolean isChoose) {
                rechargeMangerBean.month_list.get(position).billTranListMode.tran_list.get(pos).isSelect = isChoose;
                CommData.getInstance().setRechargeMangerBean(rechargeMangerBean);

                // Everything counts as ticked only if every month is loaded and all its trips are
                // ticked. With two months, one never opened, the result is false even when all
                // visible trips are ticked. firstOtherMonthCheck is left as it is.
                boolean allCheck = true;
                for (int i = 0; i < rechargeMangerBean.month_list.size(); i++) {
                    if (rechargeMangerBean.month_list.get(i).billTranListMode.position < 0) {
                        allCheck = false;
                    } else {
                        for (int j = 0; j < rechargeMangerBean.month_list.get(i).billTranListMode.tran_list.size(); j++) {
                            if (!rechargeMangerBean.month_list.get(i).billTranListMode.tran_list.get(j).isSelect) {
                                allCheck = false;
                            }
                        }
                    }
                }
                checkAll = allCheck;

                if (checkAll) {
                    cb_check_all.setText("全不选");
                } else {
                    cb_check_all.setText("全选");
                }
                cb_check_all.setChecked(checkAll);
                adapter.notifyDataSetChanged();
                calculateAmount();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Total is the freight of ticked trips in loaded months plus, in select-all mode, the
     * sum_amount of each unloaded month that is not open. Example: month A loaded with trips of 30
     * (ticked) and 20 (unticked), month B unloaded and closed with sum 100; the total is 130 and
     * the 20 trip goes to unBillTranModes. Amounts are parsed with Double.valueOf, which throws on
     * non-numeric text.
     */
    private void calculateAmount() {
        double amount = 0;
        billTranModes.clear();
        unBillTranModes.clear();
        for (int i = 0; i < rechargeMangerBean.month_list.size(); i++) {
            if (rechargeMangerBean.month_list.get(i).billTranListMode.position >= 0) {
                for (int j = 0; j < rechargeMangerBean.month_list.get(i).billTranListMode.tran_list.size(); j++) {
                    if (rechargeMangerBean.month_list.get(i).billTranListMode.tran_list.get(j).isSelect) {
                        billTranModes.add(rechargeMangerBean.month_list.get(i).billTranListMode.tran_list.get(j));
                    }

                }
            }
        }
        for (int i = 0; i < rechargeMangerBean.month_list.size(); i++) {
            if (rechargeMangerBean.month_list.get(i).billTranListMode.position < 0) {
                continue;
            }
            if (firstOtherMonthCheck) {
                for (int j = 0; j < rechargeMangerBean.month_list.get(i).billTranListMode.tran_list.size(); j++) {
                    if (!rechargeMangerBean.month_list.get(i).billTranListMode.tran_list.get(j).isSelect) {
                        unBillTranModes.add(rechargeMangerBean.month_list.get(i).billTranListMode.tran_list.get(j));
                    }
                }
            }
        }
        if (firstOtherMonthCheck) {
            for (int i = 0; i < rechargeMangerBean.month_list.size(); i++) {
                if (rechargeMangerBean.month_list.get(i).billTranListMode.position >= 0) {
                    continue;
                }
                if (!rechargeMangerBean.month_list.get(i).isOpen) {
                    amount += Double.valueOf(rechargeMangerBean.month_list.get(i).sum_amount);
                }
            }
        }
        for (BillTranMode b : billTranModes) {
            amount += Double.valueOf(b.freight);
        }

        money = amount;
        // Two decimals, with a leading zero below one, e.g. 0.5 shows as "0.50".
        tv_total.setText("￥" + new DecimalFormat("0.00").format(amount));

        // A zero total disables the next button.
        if (amount > 0) {
            tv_next.setEnabled(true);
        } else {
            tv_next.setEnabled(false);
        }
    }

    /**
     * Turning select-all on sums every month's sum_amount whether loaded or not, so sums of
     * "120.5" and "79.5" show "￥200.00". Turning it off shows zero. In both cases only the trips
     * of loaded months get their isSelect changed.
     */
    @OnClick(R.id.cb_check_all)
    void checkAll(View v) {
        double amount = 0.0;
        checkAll = !checkAll;
        if (checkAll) {
            cb_check_all.setText("全不选");
            //所有未查看的月份小计
            firstOtherMonthCheck = true;
            // Nothing is excluded right after selecting all.
            unBillTranModes.clear();
            //所有月份小计
            for (MonthMode m : rechargeMangerBean.month_list) {
                amount += Double.valueOf(m.sum_amount);
            }
            money = amount;
            tv_total.setText("￥" + new DecimalFormat("0.00").format(amount));
        } else {
            cb_check_all.setText("全选");
            //清零
            firstOtherMonthCheck = false;
            money = amount;
            tv_total.setText("￥" + new DecimalFormat("0.00").format(amount));
        }

        for (int i = 0; i < rechargeMangerBean.month_list.size(); i++) {
            if (rechargeMangerBean.month_list.get(i).billTranListMode.position < 0) {
                continue;
            }
            for (int j = 0; j < rechargeMangerBean.month_list.get(i).billTranListMode.tran_list.size(); j++) {
                rechargeMangerBean.month_list.get(i).billTranListMode.tran_list.get(j).isSelect = checkAll;
            }
        }
        CommData.getInstance().setRechargeMangerBean(rechargeMangerBean);
        adapter.notifyDataSetChanged();

        if (amount > 0) {
            tv_next.setEnabled(true);
        } else {
            tv_next.setEnabled(false);
        }
    }

    @OnClick(R.id.tv_next)
    void next(View v) {
        // ArrayList implements Serializable, which the casts below rely on. "1002" marks the list
        // as exclusions under select-all and "1001" marks it as the ticked trips.
        Intent intent = new Intent(this, BillFillInfoActivity.class);
        intent.putExtra("amount", money);
        intent.putExtra("from", "1");
        if (firstOtherMonthCheck) {
            intent.putExtra("firstOtherMonthCheck", "1002");
            intent.putExtra("billTranModes", (Serializable) unBillTranModes);
        } else {
            intent.putExtra("firstOtherMonthCheck", "1001");
            intent.putExtra("billTranModes", (Serializable) billTranModes);
        }
        startActivityForResult(intent, REQ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out, keeps this screen and its selection.
        if (resultCode == RESULT_OK && requestCode == REQ) {
            finish();
        }
    }

    /**
     * Adds the stored access token to the URL and the month as a parameter. On success the trips
     * are copied into a new list, each is ticked or unticked by isCheck, and they are wrapped with
     * the month's index so getRechargeItem knows where to store them. The local list shadows the
     * billTranModes field.
     */
    private void loadItem(String month, final int position, final boolean isCheck) {
        String requestUrl = getString(R.string.IP) + getString(R.string.invoice_waybill_list) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("month", month);
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<BillTranListMode>() {
            @Override
            public void onSuccss(final BillTranListMode mode) {
                List<BillTranMode> billTranModes = new ArrayList<>();
                billTranModes.addAll(mode.tran_list);
                for (int i = 0; i < mode.tran_list.size(); i++) {
                    billTranModes.get(i).isSelect = isCheck;
                }
                BillTranListMode billRentListMode = new BillTranListMode(position, billTranModes, mode.error_code, mode.error_message);
                EventBus.getDefault().post(billRentListMode);
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    @Override
    public void onItemClick(View view, Object item, int position) {

    }

    /**
     * Runs on the main thread per ThreadMode.MAIN. Code 200 stores the trips, 600 shows the server
     * message, and 301 asks for login and then reloads the whole month list on a result of 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRechargeItem(BillTranListMode mode) {
        if (mode.getError_code() == 200) {
            // Clearing first keeps a repeated load from duplicating trips; setting position marks
            // the month as loaded.
            rechargeMangerBean.month_list.get(mode.position).billTranListMode.tran_list.clear();
            rechargeMangerBean.month_list.get(mode.position).billTranListMode.position = mode.position;
            rechargeMangerBean.month_list.get(mode.position).billTranListMode.tran_list.addAll(mode.tran_list);
            CommData.getInstance().setRechargeMangerBean(rechargeMangerBean);
            adapter.notifyDataSetChanged();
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

    /**
     * Success is handed to getChongzhi through EventBus. On failure the refresh spinner is stopped
     * here, since getChongzhi never runs.
     */
    private void LoadInfor() {
        String requestUrl = getString(R.string.IP) + getString(R.string.month_list) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("type", "1002");
        params.put("size", "1000");
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<RechargeMangerBean>() {
            @Override
            public void onSuccss(final RechargeMangerBean mode) {
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {
                recyclerView.completeRefresh();
                SPUtil.showToast(BillTranActivity.this, error);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChongzhi(RechargeMangerBean mode) {
        // Stops the spinner whatever the error code.
        recyclerView.completeRefresh();
        if (mode.getError_code() == 200) {
            if (isRefresh) {
                // isRefresh is never cleared in the code shown, so each success replaces the list
                // rather than appending. The fresh months come unticked.
                rechargeMangerBean.month_list.clear();
                checkAll = false;
                firstOtherMonthCheck = false;
                cb_check_all.setText("全选");
                cb_check_all.setChecked(false);
                // The empty placeholder reflects only this response's month list.
                if (!mode.month_list.isEmpty()) {
                    nodataview.setVisibility(View.GONE);
                } else {
                    nodataview.setVisibility(View.VISIBLE);
                }
            }
            // Mirrored to CommData and totalled again so the button and total match the new list.
            rechargeMangerBean.month_list.addAll(mode.month_list);
            CommData.getInstance().setRechargeMangerBean(rechargeMangerBean);
            calculateAmount();
            adapter.notifyDataSetChanged();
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
        // Forces the next response to replace the list and clear any selection.
        isRefresh = true;
        LoadInfor();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
