/*
 * Shows the signed-in user's rental orders as a paged list fetched from the server, using the last
 * row's id and type as the cursor for the next page. HTTP results for the list and for a
 * cancellation are posted on EventBus and handled on the main thread by the two @Subscribe
 * methods. A tap routes the order by its type and rent_status to a detail screen, a renting screen
 * or a payment screen. A long press asks the server for a cancel message, shows a confirm dialog
 * and then sends the cancel request. The shared field rentMode holds the last touched order, and
 * payment screens report back through onActivityResult, which reloads the list or opens a
 * follow-up screen.
 */
package com.elnorex.LTRent.activity;

import adapter.CarRentalAdapter;
import adapter.LantoProgressDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.CancelMessage;
import bean.DeleteMode;
import bean.OrderInfoBean;
import bean.RentListMode;
import bean.RentMode;
import bean.ZuCheSelectItemBean;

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
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * Registered with EventBus from onCreate until onDestroy so that the RentListMode and DeleteMode
 * objects posted by the HTTP callbacks reach getRentList and onDelete.
 */
public class CarRentalActivity extends Activity implements SuperRecyclerView.LoadingListener, SuperBaseAdapter.OnItemClickListener, SuperBaseAdapter.OnItemLongClickListener {
    @ViewInject(R.id.recycle_view)
    SuperRecyclerView recyclerView;
    @ViewInject(R.id.iv_left)
    ImageView iv;
    @ViewInject(R.id.tv_center)
    TextView center;
    @ViewInject(R.id. nodataview)
    LinearLayout  nodataview ;
    private LantoProgressDialog progressDialog;
    private CarRentalAdapter adapter;
    /**
     * Its rent_list is the same list object handed to the adapter in init, so rows are changed in
     * place with clear/addAll and then shown through notifyDataSetChanged.
     */
    private RentListMode rentListMode = new RentListMode();
    /**
     * True for the first page or a pull-to-refresh, where getRentList clears the list before
     * appending; false for load-more, where new rows go after the existing ones.
     */
    private boolean isRefresh = true;
    //当前页最后一条租车单的id
    private String last_rent_id = "0";
    /**
     * Set on every tap and long press; cancelMessage and delete read its loop_rent_id and type, so
     * it must be set before either runs.
     */
    private RentMode rentMode;
    private Dialog mdialog;
    //运单付款页面返回传递值
    private String curRentId = "";
    //当前页类型
    private String last_type = "1000";
    //选中的租车单信息
    private ZuCheSelectItemBean m_Zsib=new ZuCheSelectItemBean();
    /**
     * Footer that is visible only while the last response reported is_finish.
     */
    private LinearLayout feetView;
    /**
     * onActivityResult reloads the first page for REQUEST_CODE_RENT and REQUEST_CODE_PAY_ZUCHE,
     * opens the bill detail for REQUEST_CODE_CURRENT and the decision screen for
     * REQUEST_CODE_YAJIN.
     */
    public final static int REQUEST_CODE_RENT = 10001;
    public final static int REQUEST_CODE_CURRENT = 10002;// 离线运单缴费
    public final static int REQUEST_CODE_YAJIN = 10003;// 去租车缴费
    public final static int REQUEST_CODE_PAY_ZUCHE = 10012;//分时离线租车
    /**
     * Created by start and cancelled and cleared in onDestroy.
     */
    private Timer timer;
    /**
     * Every message, whatever its what value, redraws the adapter; the timer in start sends one
     * each minute so the redraw runs on this handler's thread instead of the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_record);
        ViewUtils.inject(this);
        // Registration comes before the first LoadInfo so the RentListMode posted from its
        // callback has a subscriber.
        EventBus.getDefault().register(this);
        init();
        LoadInfo();
    }

    //初始化
    private void init() {
        center.setText("我的租车单");
        iv.setImageResource(R.drawable.back);
        progressDialog = new LantoProgressDialog(this, "正在加载...");

        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(2);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setLoadingListener(this);

        // The adapter keeps this list itself, so getRentList never hands it a new list.
        adapter = new CarRentalAdapter(this, rentListMode.rent_list);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        //自定义底部
        feetView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feet_view, null);
        feetView.setVisibility(View.GONE);
        adapter.addFooterView(feetView);
        recyclerView.setAdapter(adapter);
    }

    //加载信息
    private void LoadInfo() {
        // The access token goes in the query string, while the cursor and page size go in params.
        String requestUrl = getString(R.string.IP) + getString(R.string.rentrecordlist) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        // last_rent_id and last_type form the cursor: "0" and "1000" ask for the first page, and
        // getRentList moves them to the last row received.
        params.put("last_rent_id", last_rent_id);
        params.put("type", last_type);
        //每页条数
        params.put("size", "10");
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<RentListMode>() {
            @Override
            public void onSuccss(RentListMode mode) {
                // Posting hands the page to getRentList, which EventBus runs on the main thread
                // because of ThreadMode.MAIN.
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(final String error) {
                CarRentalActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both spinners are stopped whichever gesture started the request; the
                        // cursor is left unchanged, so the next load-more asks for the same page
                        // again.
                        recyclerView.completeRefresh();
                        recyclerView.completeLoadMore();
                        SPUtil.showToast(CarRentalActivity.this, error);
                    }
                });
            }
        });
    }

    //租车单列表返回处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRentList(RentListMode mode) {
        // Spinners stop for every response code, before the code is checked.
        recyclerView.completeRefresh();
        recyclerView.completeLoadMore();
        if (mode.getError_code() == 200) {
            if (isRefresh)
            {
                // Only a refresh clears old rows and decides the empty view; on load-more an empty
                // page leaves the current rows and empty view as they are.
                rentListMode.rent_list.clear();
                if (mode.rent_list.isEmpty()){
                    nodataview.setVisibility(View.VISIBLE);
                }
                else
                    nodataview.setVisibility(View.GONE);}
            //记录最后一条，用于加载下一页
            if (!mode.rent_list.isEmpty()) {
                // Example: a page whose last row has loop_rent_id "57" and type "1001" makes the
                // next load-more send last_rent_id=57 and type=1001. An empty page keeps the old
                // cursor.
                last_rent_id = mode.rent_list.get(mode.rent_list.size() - 1).loop_rent_id;
                last_type = mode.rent_list.get(mode.rent_list.size() - 1).type;
            }
            rentListMode.rent_list.addAll(mode.rent_list);
            adapter.notifyDataSetChanged();
            if (mode.is_finish) {
                feetView.setVisibility(View.VISIBLE);
            } else {
                feetView.setVisibility(View.GONE);
            }
        }
        if (mode.getError_code() == 600)
        {
            SPUtil.showToast(this,mode.getError_message());
        }
        // On 301 the token is treated as expired: once a new login succeeds the same page is
        // requested again with the unchanged cursor and isRefresh flag.
        if (mode.getError_code() == 301) {
            // token 过期
            Login.LoginWithCallback(this, new LoginListener() {
                @Override
                public void OnLoginResult(int result) {
                    if (result == 1) {
                        LoadInfo();
                    }
                }
            });
        }
    }

    //返回按钮
    @OnClick(R.id.iv_left)
    void back(View view) {
        finish();
    }

    //实现接口中的方法
    @Override
    public void onRefresh() {
        //刷新表单数据
        isRefresh = true;
        // Resetting the cursor together with isRefresh = true makes getRentList clear the list and
        // refill it from the first page.
        last_rent_id = "0";
        last_type = "1000";
        LoadInfo();
    }

    @Override
    public void onLoadMore() {
        // The cursor from the previous response is kept, so the next page is appended.
        isRefresh = false;
        LoadInfo();
    }

    //反注册
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; cancelling the timer stops further messages to
        // handler.
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onItemClick(View view, Object object, int position) {
        // Items of type "1000" go to onClickItem, which dispatches on rent_status; every other
        // type goes to OnRenting.
        rentMode = (RentMode) object;
        if (rentMode.type.equals("1000"))
            onClickItem(rentMode);
        else OnRenting(rentMode);
    }

    @Override
    public void onItemLongClick(View view, Object object, int position) {
        rentMode = (RentMode) object;
        // Type "1002" can never be cancelled here; other types only with rent_status 1000, 1001,
        // 1002 or 1008. Example: type "1001" with status "1005" only gets the toast.
        if (!rentMode.type.equals("1002")) {
            if (rentMode.rent_status.equals("1000") || rentMode.rent_status.equals("1001") || rentMode.rent_status.equals("1002")||rentMode.rent_status.equals("1008")) {
                cancelMessage(position);
            } else {
                SPUtil.showToast(this, "不能取消当前租车单");
            }
        } else {
            SPUtil.showToast(this, "不能取消当前租车单");
        }
    }

    //按下取消订单消息
    private void cancelMessage(final int position) {
        // Fetches the text to show before cancelling; the confirm dialog opens only when this
        // returns error code 200.
        String requestUrl = getString(R.string.IP) + getString(R.string.rent_cancel_message) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("rent_id", rentMode.loop_rent_id);
        params.put("pay_date", "");
        params.put("type", rentMode.type);
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<CancelMessage>() {
            @Override
            public void onSuccss(final CancelMessage mode) {
                // Moved to the UI thread because getCancelMessageResult may build and show a
                // dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCancelMessageResult(mode, position);
                    }
                });

            }

            @Override
            public void onFailure(final String error) {
                CarRentalActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SPUtil.showToast(CarRentalActivity.this, error);
                    }
                });
            }
        });
    }

    //取消消息处理
    public void getCancelMessageResult(CancelMessage mode, int position) {
        if (mode.getError_code() == 200) {
            showDialog(position, mode.message);
        } else {
            SPUtil.showToast(this, mode.error_message);
        }

    }

    //取消订单Dialog显示
    public void showDialog(final int pos, String msg) {
        LayoutInflater inflate = LayoutInflater.from(this);
        View layout = inflate.inflate(R.layout.opendialog, null);
        TextView tv = (TextView) layout.findViewById(R.id.tv_title);
        // A null or empty server message falls back to the default prompt.
        if (TextUtils.isEmpty(msg)) {
            tv.setText("你确定要删除这次租车单吗？");
        } else tv.setText(msg);
        EditText opentestingcode = (EditText) layout.findViewById(R.id.et_opentestingcode);
        opentestingcode.setVisibility(View.GONE);
        mdialog = new AlertDialog.Builder(this).create();
        mdialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
        ((AlertDialog) mdialog).setView(new EditText(this));
        mdialog.show();
        // The custom layout is set after show(), since showing the AlertDialog installs its own
        // content and would replace a layout set earlier.
        mdialog.getWindow().setContentView(layout);
        // The button with id positiveButton only closes the dialog; the one with id negativeButton
        // confirms and calls delete.
        Button btnCancel = (Button) layout.findViewById(R.id.positiveButton);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });

        Button btnOK = (Button) layout.findViewById(R.id.negativeButton);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is only carried into the DeleteMode; which order is cancelled is decided by
                // rentMode.
                delete(pos);
                mdialog.dismiss();
            }
        });
    }

    //删除某条数据
    private void delete(final int pos) {
        // The progress dialog is dismissed in both callbacks; the same rent_id, empty pay_date and
        // type as in cancelMessage are sent to the cancel endpoint.
        progressDialog.show();
        String requestUrl = getString(R.string.IP) + getString(R.string.rent_cancel) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("rent_id", rentMode.loop_rent_id);
        params.put("pay_date", "");
        params.put("type", rentMode.type);
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<DeleteMode>() {
            @Override
            public void onSuccss(DeleteMode mode) {
                progressDialog.dismiss();
                // The list position travels with the response to onDelete, which EventBus runs on
                // the main thread.
                mode.pos = pos;
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
            }
        });
    }

    //删除返回信息处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelete(DeleteMode mode) {
        if (mode.getError_code() == 200) {
            adapter.notifyDataSetChanged();
            SPUtil.showToast(this, "取消成功!");
        }
        if (mode.getError_code() == 600)
        {
            SPUtil.showToast(this,mode.getError_message());
        }
    }
    //Activity处理跳转

    public void onClickItem(RentMode rentMode) {
        Intent intent = null;
        // Integer.parseInt throws NumberFormatException if loop_rent_id is not a decimal integer;
        // the parsed id stays in m_Zsib for the decision screen and for GoToDecActivity.
        m_Zsib.rent_id = Integer.parseInt(rentMode.loop_rent_id);
        m_Zsib.vehicle_type_name = "";
        // For status 1003, 1000 or 1002, a tran_id of 1 or more opens ReturnCarActivity at once; a
        // null tran_id or one below 1 falls through to ZuCheDecisionActivity. Example: "5" goes to
        // ReturnCarActivity, "0" to the decision screen.
        if (rentMode.rent_status.equals("1003") || rentMode.rent_status.equals("1000") || rentMode.rent_status.equals("1002"))
        {
            if (rentMode.tran_id != null)
            {
                if (Integer.parseInt(rentMode.tran_id) >= 1)
                {
                    intent = new Intent(this, ReturnCarActivity.class);
                    intent.putExtra("tran_id", rentMode.tran_id);
                    startActivity(intent);
                    return;
                } else {
                    intent = new Intent(this, ZuCheDecisionActivity.class);//未选择
                }
            } else
                intent = new Intent(this, ZuCheDecisionActivity.class);//未选择
        }
        else if (rentMode.rent_status.equals("1005") || rentMode.rent_status.equals("1006")) {
            intent = new Intent(this, ZuCheRecordDetailActivity.class);
        }
        else if (rentMode.rent_status.equals("1001"))
        {
            // Status 1001 opens the deposit payment; a RESULT_OK return then opens the decision
            // screen through GoToDecActivity with the m_Zsib filled above.
            Intent intentCharge=new Intent(this,ChongZhinextActivity.class);
            OrderInfoBean orderInfoBean=new OrderInfoBean();
            orderInfoBean.relation_id=rentMode.loop_rent_id;
            orderInfoBean.type = "1005";
            orderInfoBean.charge_type = "1013";//马上租车押金
            orderInfoBean.title = "马上租车押金";
            orderInfoBean.isBalance = false;
            orderInfoBean.subject = "马上租车押金";
            orderInfoBean.body = "马上租车押金";
            intentCharge.putExtra("orderInfoBean", orderInfoBean);
            startActivityForResult(intentCharge, REQUEST_CODE_YAJIN);
            return;
        }
        else if (rentMode.rent_status.equals("1004"))
        {
            Intent intentCharge=new Intent(this,ChongZhinextActivity.class);
            // Remembered so RentEndSuccess can open this order's bill once the payment returns
            // with REQUEST_CODE_CURRENT.
            curRentId = rentMode.loop_rent_id;
            OrderInfoBean orderInfoBean=new OrderInfoBean();
            orderInfoBean.relation_id=rentMode.loop_rent_id;
            orderInfoBean.type = "1003";
            orderInfoBean.charge_type = "1003";
            orderInfoBean.isBalance = true;
            // A null tran_id is checked first, as in the status 1003/1000/1002 branch.
            if (rentMode.tran_id != null && Integer.parseInt(rentMode.tran_id) > 0)
            {
                orderInfoBean.title = "运单租车费支付";
                orderInfoBean.subject = "运单租车费支付";
                orderInfoBean.body = "运单租车费支付";
            }
            else
            {
                orderInfoBean.title = "马上租车费支付";
                orderInfoBean.subject = "马上租车费支付";
                orderInfoBean.body = "马上租车费支付";
            }
            intentCharge.putExtra("orderInfoBean", orderInfoBean);
            intentCharge.putExtra("rent_type", "");
            startActivityForResult(intentCharge, REQUEST_CODE_CURRENT);
            return;
        } else {
            intent = new Intent(this, ZuCheDecisionActivity.class);
        }
        // Only branches that did not return reach here, each with intent set, and every one passes
        // m_Zsib under the key "ZSIB".
        Bundle bundle=new Bundle();
        bundle.putSerializable("ZSIB",m_Zsib);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void RentEndSuccess()
    {
        Intent intent = new Intent(this, ZuCheBillDetailActivity.class);
        intent.putExtra("rent_id", curRentId);
        startActivity(intent);
        // Cleared after use so a later result cannot reopen the same bill.
        curRentId = "";
    }

    public void OnRenting(RentMode rentMode) {
        // Status 1002 opens the deposit payment, with charge_type picked by type (1001 to 1014,
        // 1002 to 1015, 1003 to 1017); for any other type, charge_type and the titles are not set
        // here.
        if (rentMode.rent_status.equals("1002"))
        {
            Intent intentCharge=new Intent(this,ChongZhinextActivity.class);
            OrderInfoBean orderInfoBean=new OrderInfoBean();
            orderInfoBean.relation_id=String.valueOf(rentMode.loop_rent_id);
            orderInfoBean.type = "1005";
            if (rentMode.type.equals("1001"))
            {
                orderInfoBean.charge_type = "1014";
                orderInfoBean.title = "预约租车押金";
                orderInfoBean.subject = "预约租车押金";
                orderInfoBean.body = "预约租车押金";
            }
            else if (rentMode.type.equals("1002"))
            {
                orderInfoBean.charge_type = "1015";
                orderInfoBean.title = "长期租车押金";
                orderInfoBean.subject = "长期租车押金";
                orderInfoBean.body = "长期租车押金";
            }
            else if (rentMode.type.equals("1003"))
            {
                orderInfoBean.charge_type = "1017";
                orderInfoBean.title = "分时预约租车押金";
                orderInfoBean.subject = "分时预约租车押金";
                orderInfoBean.body = "分时预约租车押金";
            }
            orderInfoBean.isBalance = false;
            intentCharge.putExtra("orderInfoBean", orderInfoBean);
            startActivityForResult(intentCharge, REQUEST_CODE_RENT);
        }
        else if (rentMode.rent_status.equals("1008") && rentMode.type.equals("1003"))
        {
            Intent intentCharge=new Intent(this,ChongZhinextActivity.class);
            OrderInfoBean orderInfoBean=new OrderInfoBean();
            orderInfoBean.relation_id=String.valueOf(rentMode.loop_rent_id);
            orderInfoBean.type = "1003";
            orderInfoBean.charge_type = "1018";//分时预约支付租车费用
            orderInfoBean.title = "分时预约租车费支付";
            orderInfoBean.subject = "分时预约租车费支付";
            orderInfoBean.body = "分时预约租车费支付";
            orderInfoBean.isBalance = true;
            intentCharge.putExtra("orderInfoBean", orderInfoBean);
            intentCharge.putExtra("rent_type", "1000");
            startActivityForResult(intentCharge, REQUEST_CODE_PAY_ZUCHE);
        }
        else
        {
            Intent i = new Intent(this, ZuCheShortRentingActivity.class);
            // zuche_mode is saved through SPUtil as 1 for type 1001, 2 for type 1002 and 4 for any
            // other type, together with the status, before ZuCheShortRentingActivity starts.
            if (rentMode.type.equals("1001")) {
                SPUtil.put(this, "zuche_mode", 1);
            } else if (rentMode.type.equals("1002")) {
                SPUtil.put(this, "zuche_mode", 2);
            } else SPUtil.put(this, "zuche_mode", 4);
            SPUtil.put(this, "zuche_ls_status", rentMode.rent_status);
            // Here "ZSIB" carries the rent id as a String, while onClickItem and GoToDecActivity
            // put a ZuCheSelectItemBean under the same key.
            i.putExtra("ZSIB", String.valueOf(rentMode.loop_rent_id));
            startActivity(i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_RENT)
            {
                // Same reset as onRefresh, so the list is rebuilt from the first page after the
                // payment.
                isRefresh = true;
                last_rent_id = "0";
                last_type = "1000";
                LoadInfo();
            }
            else if (requestCode == REQUEST_CODE_CURRENT)
                RentEndSuccess();
            else if (requestCode == REQUEST_CODE_PAY_ZUCHE)
            {
                isRefresh = true;
                last_rent_id = "0";
                last_type = "1000";
                LoadInfo();
            } else if (requestCode == REQUEST_CODE_YAJIN)
            {
                GoToDecActivity();
            }
        }
    }

    private void GoToDecActivity() {
        Intent intent = new Intent(this, ZuCheDecisionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ZSIB", m_Zsib);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Only the first call creates the timer; its task runs at once and then every 60000 ms, and
     * each run only sends an empty message to handler.
     */
    public void start() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 60000);
        }
    }
}
