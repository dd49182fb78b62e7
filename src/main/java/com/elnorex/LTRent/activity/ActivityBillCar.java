/*
 * Lets the user pick rental charges for an invoice, grouped by month. LoadInfor fetches the month
 * list, and tapping a month header calls loadItem to fetch that month's rentals; both results come
 * back through EventBus to getChongzhi and getRechargeItem, which merge them into
 * rechargeMangerBean and hand it to CommData. Per-item choices, the select-all box and
 * calculateAmount keep the running total in money, and next sends that total plus either the
 * selected or the excluded rentals to BillFillInfoActivity. A month whose
 * billRentListMode.position is below zero is treated as not yet loaded.
 */
package com.elnorex.LTRent.activity;

import adapter.BillCarAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.BillRentListMode;
import bean.BillRentMode;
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
 * 自定义开票
 */

public class ActivityBillCar extends Activity implements SuperRecyclerView.LoadingListener, SuperBaseAdapter.OnItemClickListener
{
    private BillCarAdapter billAdapter;
    @ViewInject(R.id.iv_left)ImageView iv;
    @ViewInject(R.id.tv_center)TextView center;
    @ViewInject(R.id.cb_check_all)CheckBox cb_check_all;
    @ViewInject(R.id.tv_total)TextView tv_total;
    @ViewInject(R.id.tv_next)TextView tv_next;
    @ViewInject(R.id.nodataview)LinearLayout nodataview;
    @ViewInject(R.id.recycle_view)SuperRecyclerView recyclerView;
    /**
     * Footer that is made visible only when the server reports the list as finished.
     */
    private LinearLayout feetView;
    /**
     * Mirrors the select-all box. onChoose recomputes it and checkAll toggles it.
     */
    private boolean checkAll = false;
    /**
     * Set while select-all is on. It makes calculateAmount count closed, unloaded months at their
     * sum_amount, makes months loaded afterwards start with every rental selected, and makes next
     * send the unselected rentals instead of the selected ones.
     */
    private boolean firstOtherMonthCheck = false;
    /**
     * Last computed total, sent to the next screen as "amount".
     */
    private double money;
    /**
     * Request code for BillFillInfoActivity; a RESULT_OK reply to it closes this screen too.
     */
    private final static int REQ = 10001;
    /**
     * Holds the months and, inside each one, its loaded rentals and their selection flags. It is
     * handed to CommData after each change.
     */
    private RechargeMangerBean rechargeMangerBean = new RechargeMangerBean();
    private boolean isRefresh = true;
    private MyApplication application;
    
    /**
     * Rebuilt by calculateAmount: the rentals currently selected in loaded months.
     */
    private List<BillRentMode> billRentModes = new ArrayList<>();
    /**
     * Rebuilt by calculateAmount only while firstOtherMonthCheck is set: the rentals left
     * unselected in loaded months.
     */
    private List<BillRentMode> unBillRentModes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_car);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        init();
        LoadInfor();
        application = new MyApplication();
        application.addActivity(this);
    }

    private void init()
    {
        center.setText("租车开票");
        iv.setImageResource(R.drawable.back);
        // A single-column grid, so each month is one full-width row.
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setRefreshEnabled(true);
        // Load-more is off because LoadInfor asks for size 1000 in one request, so pull-to-refresh
        // is the only reload path.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(2);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setLoadingListener(this);

        // 设置Feet脚部View
        billAdapter = new BillCarAdapter(this, rechargeMangerBean.month_list);
        feetView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feet_view, null);
        feetView.setVisibility(SuperRecyclerView.GONE);
        billAdapter.addFooterView(feetView);
        billAdapter.setOnItemClickListener(this);
        billAdapter.setOnItemChildClickListener(new SuperBaseAdapter.OnRecyclerViewItemChildClickListener()
        {
            @Override
            public void onItemChildClick(SuperBaseAdapter adapter, View view, int position)
            {
                switch (view.getId())
                {
                case R.id.rl_recharge:
                    // Tapping a month header flips its open state. If the month's rentals were
                    // never loaded, they are fetched now, pre-selected when select-all is on;
                    // otherwise the bean is read back from CommData and the list is redrawn.
                    rechargeMangerBean.month_list.get(position).isOpen = !rechargeMangerBean.month_list.get(position).isOpen;
                    if(rechargeMangerBean.month_list.get(position).billRentListMode.position<0){
                        loadItem(rechargeMangerBean.month_list.get(position).month,position,firstOtherMonthCheck);
                    }else{
                        rechargeMangerBean = CommData.getInstance().getRechargeMangerBean();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
                }
            }
        });
        billAdapter.setOnEventListener(new BillCarAdapter.OnEventListener() {
            @Override
            public void onChoose(int position,int pos, boolean isChoose) {
                // position is the month row and pos is the rental within that month.
                rechargeMangerBean.month_list.get(position).billRentListMode.rent_list.get(pos).isSelect = isChoose;
                CommData.getInstance().setRechargeMangerBean(rechargeMangerBean);
                
                // 判断是否是全选
                boolean allCheck = true;
                // Select-all counts as on only when every month is loaded and every rental in it
                // is selected. A single unloaded month keeps it off.
                for(int i=0;i<rechargeMangerBean.month_list.size();i++){
                    if(rechargeMangerBean.month_list.get(i).billRentListMode.position<0){
                        allCheck = false;
                    }else{
                        for(int j=0;j<rechargeMangerBean.month_list.get(i).billRentListMode.rent_list.size();j++){
                            if(!rechargeMangerBean.month_list.get(i).billRentListMode.rent_list.get(j).isSelect){
                                allCheck = false;
                            }
                        }
                    }
                }
                checkAll = allCheck;
                if(checkAll){
                    cb_check_all.setText("全不选");
                }else{
                    cb_check_all.setText("全选");
                }
                cb_check_all.setChecked(checkAll);
                billAdapter.notifyDataSetChanged();
                
                calculateAmount();
            }
        });
        recyclerView.setAdapter(billAdapter);
    }
    
    /**
     * Rebuilds both rental lists from the loaded months, then totals the selected rentals'
     * rent_amt plus, under select-all, the sum_amount of every closed, unloaded month. Example:
     * with select-all on, month A closed and unloaded with sum_amount "100", and month B loaded
     * with a selected 30 and a deselected 20, the total is 130 and unBillRentModes holds the 20
     * rental. The amounts are strings parsed with Double.valueOf, so a non-numeric value throws.
     */
    private void calculateAmount(){
        double amount = 0;
        billRentModes.clear();
        unBillRentModes.clear();
        for(int i=0;i<rechargeMangerBean.month_list.size();i++){
            if(rechargeMangerBean.month_list.get(i).billRentListMode.position >= 0){
                for(int j=0;j<rechargeMangerBean.month_list.get(i).billRentListMode.rent_list.size();j++){
                    if(rechargeMangerBean.month_list.get(i).billRentListMode.rent_list.get(j).isSelect){
                        billRentModes.add(rechargeMangerBean.month_list.get(i).billRentListMode.rent_list.get(j));
                    }
                }
            }
        }
        for(int i=0;i<rechargeMangerBean.month_list.size();i++){
            if(rechargeMangerBean.month_list.get(i).billRentListMode.position >= 0){
                if(firstOtherMonthCheck){
                    for(int j=0;j<rechargeMangerBean.month_list.get(i).billRentListMode.rent_list.size();j++){
                        if(!rechargeMangerBean.month_list.get(i).billRentListMode.rent_list.get(j).isSelect){
                            unBillRentModes.add(rechargeMangerBean.month_list.get(i).billRentListMode.rent_list.get(j));
                        }
                    }
                }
            }
        }
        if(firstOtherMonthCheck){
            for(int i=0;i<rechargeMangerBean.month_list.size();i++){
                // A month that is open but not yet loaded adds nothing here.
                if(rechargeMangerBean.month_list.get(i).billRentListMode.position < 0 && !rechargeMangerBean.month_list.get(i).isOpen){
                    amount += Double.valueOf(rechargeMangerBean.month_list.get(i).sum_amount);
                }
            }
        }
        
        for(BillRentMode b : billRentModes){
            amount += Double.valueOf(b.rent_amt);
        }
        money = amount;
        // Two decimals, with a leading zero below one, so 0.5 shows as "￥0.50".
        tv_total.setText("￥" + new DecimalFormat("0.00").format(amount));
        // Next is enabled only for a positive total, so a selection worth nothing cannot go on.
        if(amount > 0){
            tv_next.setEnabled(true);
        }else{
            tv_next.setEnabled(false);
        }
    }

     /**
      * Toggles select-all. Turning it on totals every month's sum_amount, loaded or not, and sets
      * firstOtherMonthCheck; turning it off sets the total to zero. In both cases every rental in
      * a loaded month takes the new flag.
      */
     @OnClick(R.id.cb_check_all)
     void checkAll(View view)
     {
         double amount = 0;
         checkAll = !checkAll;
         if (checkAll)
         {
             cb_check_all.setText("全不选");
             firstOtherMonthCheck = true;
             // With everything selected no rental is excluded, so the excluded list starts empty.
             unBillRentModes.clear();

             for(MonthMode m : rechargeMangerBean.month_list){
                 amount += Double.valueOf(m.sum_amount);
             }
             money = amount;
             tv_total.setText("￥" + new DecimalFormat("0.00").format(amount));
         }else{
             cb_check_all.setText("全选");
             firstOtherMonthCheck = false;
             money = amount;
             tv_total.setText("￥" + new DecimalFormat("0.00").format(amount));
         }
          // Unloaded months are skipped here; they get the flag later through loadItem's isCheck,
          // which receives firstOtherMonthCheck.
          for (int i = 0; i < rechargeMangerBean.month_list.size(); i++) {
              if (rechargeMangerBean.month_list.get(i).billRentListMode.position >= 0) {
                  for (int j = 0; j < rechargeMangerBean.month_list.get(i).billRentListMode.rent_list.size(); j++) {
                      rechargeMangerBean.month_list.get(i).billRentListMode.rent_list.get(j).isSelect = checkAll;
                  }
              }
          }
         CommData.getInstance().setRechargeMangerBean(rechargeMangerBean);
         billAdapter.notifyDataSetChanged();
         if(amount > 0){
             tv_next.setEnabled(true);
         }else{
             tv_next.setEnabled(false);
         }
     }
     
     /**
      * "from" is "2", and the flag "1002" or "1001" tells the next screen which list it gets:
      * under select-all the excluded rentals are sent, otherwise the selected ones. The ArrayList
      * travels as Serializable, so BillRentMode must be serializable too.
      */
     @OnClick(R.id.tv_next)
     void next(View view){
         Intent intent = new Intent(ActivityBillCar.this, BillFillInfoActivity.class);
         intent.putExtra("amount", money);
         intent.putExtra("from", "2");
         if(firstOtherMonthCheck){
             intent.putExtra("firstOtherMonthCheck", "1002");
             intent.putExtra("billTranModes", (Serializable)unBillRentModes);
         }else {
             intent.putExtra("firstOtherMonthCheck", "1001");
             intent.putExtra("billTranModes", (Serializable)billRentModes);
         }
         
         startActivityForResult(intent, REQ);
     }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so when the invoice screen finishes successfully this screen
        // closes as well.
        if (resultCode == -1 && requestCode == REQ)
            finish();
    }
    
    /**
     * Fetches one month's rentals and posts them, tagged with the month's row position, to
     * getRechargeItem; isCheck sets the starting isSelect of every rental. A failure changes
     * nothing, so the month stays unloaded and the next header tap requests it again.
     */
    private void loadItem(String month,int position,boolean isCheck){
        String requestUrl = getString(R.string.IP) + getString(R.string.invoice_rent_list)+"?access_token="+SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("month", month);
        OkHttpUtil.getInstance().addRequest(requestUrl, 1,params,new OkHttpUtil.HttpCallBack<BillRentListMode>() {
            @Override
            public void onSuccss(BillRentListMode mode) {
                List<BillRentMode> billRentModes = new ArrayList<>();
                billRentModes.addAll(mode.rent_list);
                for(int i=0;i<mode.rent_list.size();i++){
                    billRentModes.get(i).isSelect = isCheck;
                }
               BillRentListMode billRentListMode = new BillRentListMode(position,billRentModes,mode.error_code,mode.error_message);
                EventBus.getDefault().post(billRentListMode);
            }
            @Override
            public void onFailure(String error) {}
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRechargeItem(BillRentListMode mode) {
        if(mode.getError_code() == 200){
            // Replaces the month's rentals and stores its row index as position. From then on the
            // select-all check and calculateAmount treat the month as loaded.
            rechargeMangerBean.month_list.get(mode.position).billRentListMode.rent_list.clear();
            rechargeMangerBean.month_list.get(mode.position).billRentListMode.position = mode.position;
            rechargeMangerBean.month_list.get(mode.position).billRentListMode.rent_list.addAll(mode.rent_list);
            CommData.getInstance().setRechargeMangerBean(rechargeMangerBean);
            billAdapter.notifyDataSetChanged();
        }
        if(mode.getError_code() == 600){
            SPUtil.showToast(this, mode.getError_message());
        }
        if(mode.getError_code() == 301){
            // On 301 the user logs in again and, if that succeeds, the whole month list is
            // reloaded rather than only this month.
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
     * Requests the month list with type "1003" and size "1000". Success posts the bean to
     * getChongzhi; failure stops the refresh spinner and shows the error.
     */
    private void LoadInfor()
    {
        String requestUrl = getString(R.string.IP) + getString(R.string.month_list)+"?access_token="+SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("type", "1003");
        params.put("size", "1000");
        OkHttpUtil.getInstance().addRequest(requestUrl, 1,params,new OkHttpUtil.HttpCallBack<RechargeMangerBean>() {
            @Override
            public void onSuccss(RechargeMangerBean mode) {
                EventBus.getDefault().post(mode);
            }
            @Override
            public void onFailure(String error) {
                recyclerView.completeRefresh();
                SPUtil.showToast(ActivityBillCar.this, error);
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChongzhi(RechargeMangerBean mode) {
        // The spinner stops for every reply, whatever its code.
        recyclerView.completeRefresh();
        if(mode.getError_code() == 200){
            // A refresh discards the current months and resets select-all, so any choices made
            // before the refresh are lost.
            if(isRefresh){
                rechargeMangerBean.month_list.clear();
                checkAll = false;
                firstOtherMonthCheck = false;
                cb_check_all.setText("全选");
                cb_check_all.setChecked(false);
                if(mode.month_list.isEmpty()){
                    nodataview.setVisibility(View.VISIBLE);
                }else{
                    nodataview.setVisibility(View.GONE);
                }
            }
            // New months are appended, handed to CommData and totalled before the list is redrawn.
            rechargeMangerBean.month_list.addAll(mode.month_list);
            CommData.getInstance().setRechargeMangerBean(rechargeMangerBean);
            calculateAmount();
            billAdapter.notifyDataSetChanged();
            // is_finish shows the footer that marks the end of the list.
            if (mode.is_finish) {
                feetView.setVisibility(SuperRecyclerView.VISIBLE);
            } else {
                feetView.setVisibility(SuperRecyclerView.GONE);
            }
        }
        if(mode.getError_code() == 600){
            SPUtil.showToast(this, mode.getError_message());
        }
        if(mode.getError_code() == 301){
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
        // Pull-to-refresh reloads the month list from scratch.
        isRefresh = true;
        LoadInfor();
    }

    @Override
    public void onLoadMore() {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, Object item, int position) {}
}
