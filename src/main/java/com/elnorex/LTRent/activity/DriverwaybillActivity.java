/*
 * Shows the user's waybills as a paged list with pull-to-refresh, load-more, a status filter popup
 * and deletion, and sends each tapped row to another screen chosen by its status codes. Network
 * replies from OkHttpUtil are posted to EventBus and handled on the main thread by the @Subscribe
 * methods setResult and onDelete. The paging state in state, last_tran_id, isRefresh and isLoading
 * is shared by every trigger. Each trigger sets that state first and then calls searchFunc, and
 * setResult reads it when the reply arrives. A 301 reply code in either handler leads to a login
 * screen.
 */
package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;
import adapter.WaybillAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.DeleteMode;
import bean.OrderInfoBean;
import bean.WaybillistMode;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import Listener.LoginListener;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.MyApplication;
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

//  我的运单
public class DriverwaybillActivity extends Activity {

    /**
     * Views bound by ViewUtils.inject in onCreate, so they are null until that call has run.
     */
    @ViewInject(R.id.tv_center)
    TextView tv_center;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.iv_left)
    ImageView left;
    @ViewInject(R.id.lv)
    PullToRefreshListView lv;
    @ViewInject(R.id.tv_state)
    TextView tv_state;
    @ViewInject(R.id.nodataview)
    LinearLayout nodataview;
    /**
     * Backing list shared with the adapter. setResult and onDelete change it in place and then
     * call notifyDataSetChanged, so the adapter never needs a new list.
     */
    List<WaybillistMode.DatalistEntity> mDatalistEntity = new ArrayList<>();

    private TextView photograph;
    private TextView tv_pay;
    private TextView albums;
    private TextView weijiedan;
    private TextView yijiedan;
    private TextView daishouh;
    private TextView remove;
    private TextView caogao;
    private TextView all;
    /**
     * Status filter sent as tran_status. The empty string requests every status, and the popup
     * sets the codes from "1000" (draft) to "1007" (cancelled).
     */
    private String state = "";
    /**
     * Paging cursor. "0" requests the first page, and after each non-empty page it holds the
     * tran_id of that page's last row.
     */
    private String last_tran_id = "0";
    /**
     * True when the next reply should replace the list, false when it should be appended.
     */
    private boolean isRefresh = true;
    /**
     * Set while a list request is in flight so the last-item listener does not fire a second
     * load-more.
     */
    private boolean isLoading = false;
    private LantoProgressDialog progressDialog;
    private LinearLayout feetView;
    private PopupWindow popWindow;
    private WaybillAdapter adapter;
    private MyApplication application;
    private String isConsigner = "";
    private String tranId = "";
    private Dialog mdialog;
    /**
     * Optional filter read from the launching intent. It is null when the extra is absent and is
     * sent only when non-empty.
     */
    private String bespeak_id = "";
    private static final  String TextView = null;

    /**
     * The three request codes mark the rent-fee, deposit and freight payment screens.
     * onActivityResult reloads the list from the first page for each of them.
     */
    public static final int REQUEST_CODE_RENT = 10111;
    public static final int REQUEST_CODE_CURRENT = 10112;    // 支付当前租赁
    public static final int REQUEST_CODE_TRANPAY = 10113;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywaybill);
        ViewUtils.inject(this);
        // Registered before the first searchFunc so the reply's EventBus post has a subscriber.
        // onStart checks isRegistered because EventBus throws if the same subscriber registers
        // twice.
        EventBus.getDefault().register(this);
        // The adapter must exist before init, because init attaches it to the ListView.
        adapter = new WaybillAdapter(DriverwaybillActivity.this, mDatalistEntity);
        init();
        // First load, which uses the defaults: all statuses, cursor "0", replace mode.
        searchFunc();

        adapter.setOnEventListener(new WaybillAdapter.OnEventListener() {
            // Row delete only asks for confirmation. The server call happens in delete, after the
            // user confirms.
            @Override
            public void onDelete(final int pos, final String tran_id) {
                showDialog(pos, tran_id);
            }

            @Override
            public void onClick(final String rent_id,
                                final String tran_id,
                                final String tran_status,
                                final String rent_status,
                                final String is_consigner) {
                // 根据状态跳转到不同页面
                if(is_consigner.equals("N")) {
                    // When is_consigner is "N", the target depends on tran_status and rent_status.
                    // 1003 opens goods info. 1004 or 1005 opens the deposit payment if rent_status
                    // is 1001, otherwise the return-car screen. 1006 opens return-car for rent
                    // 1003, the rent-fee payment for rent 1004, otherwise the waybill view. Any
                    // other tran_status does nothing.
                    if (tran_status.equals("1003")) {
                        // 运单已接单
                        Intent i = new Intent(DriverwaybillActivity.this, GoodsinforActivity.class);
                        i.putExtra("tran_id", tran_id);
                        DriverwaybillActivity.this.startActivity(i);
                    } else if (tran_status.equals("1004") || tran_status.equals("1005")) {
                        // 运单待提货或运输中
                        if(rent_status != null && rent_status.equals("1001")) {
                            // The deposit order relates to rent_id with type 1005 and charge 1013,
                            // and isBalance is false. The rent-fee order below uses isBalance
                            // true.
                            tranId = tran_id;
                            // 支付租车押金
                            Intent intent = new Intent(DriverwaybillActivity.this, ChongZhinextActivity.class);

                            // title, type, charge_type, isBalance
                            OrderInfoBean orderInfoBean = new OrderInfoBean();
                            orderInfoBean.relation_id = rent_id;
                            orderInfoBean.type = "1005";
                            orderInfoBean.charge_type = "1013";
                            orderInfoBean.title = "马上租车押金";
                            orderInfoBean.isBalance = false;
                            orderInfoBean.subject = "马上租车押金";
                            orderInfoBean.body = "马上租车押金";

                            intent.putExtra("orderInfoBean", orderInfoBean);
                            intent.putExtra("rent_type", "");

                            // Started for a result so a successful payment reloads the list in
                            // onActivityResult.
                            startActivityForResult(intent, REQUEST_CODE_CURRENT);
                        }

                        else {
                            Intent i = new Intent(DriverwaybillActivity.this, ReturnCarActivity.class);
                            i.putExtra("tran_id", tran_id);
                            DriverwaybillActivity.this.startActivity(i);
                        }

                    } else if (tran_status.equals("1006")) {
                        // 已收货，根据租车状态跳转
                        if(rent_status != null && rent_status.equals("1003")) {
                            Intent intent = new Intent(DriverwaybillActivity.this, ReturnCarActivity.class);
                            intent.putExtra("tran_id", tran_id);
                            startActivity(intent);
                        }
                        // 租车待支付未支付
                        else if(rent_status != null && rent_status.equals("1004")){
                            // 支付租车费
                            Intent intent = new Intent(DriverwaybillActivity.this, ChongZhinextActivity.class);

                            tranId = rent_id;
                            // title, type, charge_type, isBalance
                            OrderInfoBean orderInfoBean = new OrderInfoBean();
                            orderInfoBean.relation_id = rent_id;
                            orderInfoBean.type = "1003";
                            orderInfoBean.charge_type = "1003";
                            orderInfoBean.isBalance = true;
                            // tran_id is parsed as an integer to choose the title. For example,
                            // "25" gives the waybill rent-fee title, while "0" or a negative value
                            // gives the immediate-rent title.
                            if(Integer.parseInt(tran_id) > 0){
                                orderInfoBean.title = "运单租车费支付";
                                orderInfoBean.subject = "运单租车费支付";
                                orderInfoBean.body = "运单租车费支付";
                            } else {
                                orderInfoBean.title = "马上租车费支付";
                                orderInfoBean.subject = "马上租车费支付";
                                orderInfoBean.body = "马上租车费支付";
                            }

                            intent.putExtra("orderInfoBean", orderInfoBean);
                            intent.putExtra("rent_type", "");

                            startActivityForResult(intent, REQUEST_CODE_RENT);
                        }
                        else {
                            Intent i = new Intent(DriverwaybillActivity.this, WaybillActivity.class);
                            i.putExtra("tran_id", tran_id);
                            DriverwaybillActivity.this.startActivity(i);
                        }
                    }
                }
                else {
                    // For every other is_consigner value: draft 1000 reopens the shipment editor
                    // under the extra "Edittran_id". Pending payment 1001 opens freight payment,
                    // and any other status opens bill info under "mytran_id".
                    if (tran_status.equals("1000")) {
                        // 草稿箱
                        // 跳转到发货页面
                        Intent i = new Intent(DriverwaybillActivity.this, ShipmentsActivity.class);
                        i.putExtra("Edittran_id", tran_id);
                        startActivity(i);
                    } else if (tran_status.equals("1001")) {
                        // 待支付，支付运费
                        Intent i = new Intent(DriverwaybillActivity.this, ChongZhinextActivity.class);

                        // title, type, charge_type, isBalance
                        OrderInfoBean orderInfoBean = new OrderInfoBean();
                        // The freight order relates to the waybill itself (tran_id), not to a
                        // rent, with type 1002 and charge 1004.
                        orderInfoBean.relation_id = tran_id;
                        orderInfoBean.type = "1002";
                        orderInfoBean.charge_type = "1004";
                        orderInfoBean.title = "运费支付";
                        orderInfoBean.isBalance = true;
                        orderInfoBean.subject = "运费支付";
                        orderInfoBean.body = "运费支付";

                        i.putExtra("orderInfoBean", orderInfoBean);
                        i.putExtra("rent_type", "");

                        startActivityForResult(i, REQUEST_CODE_TRANPAY);
                    } else {
                        Intent i = new Intent(DriverwaybillActivity.this, BillinforActivity.class);
                        i.putExtra("mytran_id", tran_id);
                        DriverwaybillActivity.this.startActivity(i);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed payment leaves the list unchanged. A success resets paging so the
        // changed status is fetched again from page one.
        if ( resultCode == RESULT_OK) {
            if(requestCode == REQUEST_CODE_CURRENT){
                this.isRefresh = true;
                this.last_tran_id = "0";
                searchFunc();
            } else if( requestCode == REQUEST_CODE_RENT){
                this.isRefresh = true;
                this.last_tran_id = "0";
                searchFunc();
            } else if( requestCode == REQUEST_CODE_TRANPAY){
                this.isRefresh = true;
                this.last_tran_id = "0";
                searchFunc();
            }
        }
    }

    /**
     * Builds a confirmation dialog from the shared opendialog layout with its input field hidden.
     * pos and tran_id are captured so that confirming deletes exactly this row.
     */
    public void showDialog(final int pos, final String tran_id) {
        View layout = LayoutInflater.from(this).inflate(R.layout.opendialog, null);
        TextView tv = (TextView) layout.findViewById(R.id.tv_title);
        EditText et_opentestingcode = (EditText) layout.findViewById(R.id.et_opentestingcode);
        tv.setText("你确定要删除这次运单吗？");
        et_opentestingcode.setVisibility(View.GONE);
        mdialog = new AlertDialog.Builder(this).create();
        mdialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
        ((AlertDialog) mdialog).setView(new EditText(this));
        mdialog.show();
        // The custom layout is installed after show(), because AlertDialog sets up its own content
        // when shown and would otherwise replace it.
        mdialog.getWindow().setContentView(layout);
        // In this layout the view with id positiveButton only closes the dialog, and
        // negativeButton is the one that confirms the delete.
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
                delete(pos, tran_id);
                mdialog.dismiss();
            }
        });
    }

    // 删除
    private void delete(final int pos, final String tran_id) {
        // The spinner is closed in both callbacks, so it never stays open after a reply.
        progressDialog.show();
        String requestUrl = getString(R.string.IP) + getString(R.string.waybill_cancel) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        // Only one id is sent, even though the key is plural.
        params.put("tran_ids", tran_id);
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<DeleteMode>() {

            @Override
            public void onSuccss(DeleteMode mode) {
                progressDialog.dismiss();
                // The reply does not carry the list position, so pos is stored on it before
                // posting; onDelete uses it to remove the right row.
                mode.pos = pos;
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {
                // On failure the list is left untouched and no message is shown.
                progressDialog.dismiss();
            }
        });
    }

    // 删除
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelete(DeleteMode mode) {
        // A 200 reply removes the row by the stored position without a reload, so the cursor in
        // last_tran_id is not changed.
        if (mode.getError_code() == 200) {
            mDatalistEntity.remove(mode.pos);
            adapter.notifyDataSetChanged();
            SPUtil.showToast(this, "删除成功!");
        }
        if (mode.getError_code() == 301) {
            // The worker thread only sends message 1 to hander, which runs the login flow back on
            // the thread that created the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    hander.sendMessage(message);
                }
            }).start();
        }
        // A 600 reply shows the server's own error text.
        if (mode.getError_code() == 600) {
            SPUtil.showToast(this, mode.getError_message());
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper.
     */
    Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // After a successful login (result 1) the list is reloaded from page one. Any
                // other result leaves it as it is.
                Login.LoginWithCallback(DriverwaybillActivity.this, new LoginListener() {
                    @Override
                    public void OnLoginResult(int result) {
                        if (result == 1) {
                            isRefresh = true;
                            last_tran_id = "0";
                            searchFunc();
                        }
                    }
                });
            }
        }
    };

    /**
     * Sets up the title bar and the pull-to-refresh list. It must run after the adapter is created
     * and before the first request.
     */
    private void init() {
        tv_center.setText("我的发货单");
        tv_right.setText("");
        left.setImageResource(R.drawable.back);
        bespeak_id = getIntent().getStringExtra("bespeak_id");

        // Only pull-down refresh is enabled. Further pages load through the last-item-visible
        // listener instead of a pull-up gesture.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        progressDialog = new LantoProgressDialog(this, "正在加载...");
        ListView listView = lv.getRefreshableView();
        feetView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feet_view, null);
        // The footer starts hidden. setResult shows it once the server reports the last page.
        feetView.setVisibility(View.GONE);
        listView.addFooterView(feetView);
        listView.setAdapter(adapter);
        lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Load-more keeps last_tran_id so the server continues after the last row shown.
                // Nothing is asked again before the reply arrives.
                if (isLoading) {
                    return;
                }
                isRefresh = false;
                searchFunc();
            }
        });
        // A pull-down always restarts from the first page with the current status filter.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                last_tran_id = "0";
                searchFunc();
            }
        });
    }

    @OnClick(R.id.iv_left)
    void back(View v) {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreate has already registered, so this only re-registers after a later start where the
        // subscriber is not registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @OnClick(R.id.ll_select)
    void check(View v) {
        // The popup and its filter views are created once, on first use. The colour code below
        // relies on initPop having assigned those fields.
        if (popWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_select_chick, null, true);
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            initPop(view);
        }
        // The entry that matches the current filter is shown in red and all others in blue
        // (#0479FE). For example, with state "1003" only the accepted entry is red.
        if (state.equals("")) {
            all.setTextColor(Color.RED);
        } else {
            all.setTextColor(Color.parseColor("#0479FE"));
        }
        if (state.equals("1005")) {
            photograph.setTextColor(Color.RED);
        } else {
            photograph.setTextColor(Color.parseColor("#0479FE"));
        }
        if (state.equals("1006")) {
            albums.setTextColor(Color.RED);
        } else {
            albums.setTextColor(Color.parseColor("#0479FE"));
        }
        if (state.equals("1004")) {
            daishouh.setTextColor(Color.RED);
        } else {
            daishouh.setTextColor(Color.parseColor("#0479FE"));
        }
        if (state.equals("1003")) {
            yijiedan.setTextColor(Color.RED);
        } else {
            yijiedan.setTextColor(Color.parseColor("#0479FE"));
        }
        if (state.equals("1002")) {
            weijiedan.setTextColor(Color.RED);
        } else {
            weijiedan.setTextColor(Color.parseColor("#0479FE"));
        }
        if (state.equals("1000")) {
            caogao.setTextColor(Color.RED);
        } else {
            caogao.setTextColor(Color.parseColor("#0479FE"));
        }
        if (state.equals("1007")) {
            remove.setTextColor(Color.RED);
        } else {
            remove.setTextColor(Color.parseColor("#0479FE"));
        }
        if (state.equals("1001")) {
            tv_pay.setTextColor(Color.RED);
        } else {
            tv_pay.setTextColor(Color.parseColor("#0479FE"));
        }
        popWindow.setAnimationStyle(android.R.style.Animation_Dialog);// 动画
        popWindow.setOutsideTouchable(true);// 设置点击屏幕其它位置是否关闭pop
        popWindow.setFocusable(true);// 获取焦点
        // A background drawable is set together with setOutsideTouchable so that taps outside the
        // popup dismiss it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());  // 设置背景
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);   //显示的位置
    }

    /**
     * 初始化pop的视图
     *
     * @param view
     */
    private void initPop(View view) {
        // The ids one to four map to await-pickup, accepted, not-accepted and draft, as set by the
        // click handlers below.
        photograph = (TextView) view.findViewById(R.id.photograph);
        albums = (TextView) view.findViewById(R.id.albums);
        tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        daishouh = (TextView) view.findViewById(R.id.one);
        yijiedan = (TextView) view.findViewById(R.id.two);
        weijiedan = (TextView) view.findViewById(R.id.three);
        remove = (TextView) view.findViewById(R.id.remove);
        caogao = (TextView) view.findViewById(R.id.four);
        all = (TextView) view.findViewById(R.id.all);
        // Tapping the popup's backdrop closes it without changing the filter.
        LinearLayout rl = (LinearLayout) view.findViewById(R.id.rl);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        // Each filter entry follows the same pattern: it sets state, resets to replace mode at
        // cursor "0", requests, closes the popup and updates the label. For example, picking
        // in-transit sends tran_status "1005" with last_tran_id "0".
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = "";
                isRefresh = true;
                last_tran_id = "0";
                searchFunc();
                popWindow.dismiss();
                tv_state.setText("全部");
            }
        });
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = "1005";
                isRefresh = true;
                last_tran_id = "0";
                searchFunc();
                popWindow.dismiss();
                tv_state.setText("运输中");
            }
        });
        albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = "1006";
                isRefresh = true;
                last_tran_id = "0";
                searchFunc();
                popWindow.dismiss();
                tv_state.setText("已收货");
            }
        });
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = "1007";
                isRefresh = true;
                last_tran_id = "0";
                searchFunc();
                popWindow.dismiss();
                tv_state.setText("已取消");
            }
        });
        daishouh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = "1004";
                isRefresh = true;
                last_tran_id = "0";
                searchFunc();
                popWindow.dismiss();
                tv_state.setText("待提货");
            }
        });
        yijiedan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = "1003";
                isRefresh = true;
                last_tran_id = "0";
                searchFunc();
                popWindow.dismiss();
                tv_state.setText("已接单");
            }
        });
        weijiedan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = "1002";
                isRefresh = true;
                last_tran_id = "0";
                searchFunc();
                popWindow.dismiss();
                tv_state.setText("未接单");
            }
        });
        caogao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = "1000";
                isRefresh = true;
                last_tran_id = "0";
                searchFunc();
                popWindow.dismiss();
                tv_state.setText("草稿");
            }
        });
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = "1001";
                isRefresh = true;
                last_tran_id = "0";
                searchFunc();
                popWindow.dismiss();
                tv_state.setText("待支付");
            }
        });
    }

    // 查询
    private void searchFunc() {
        // Sends one page request of 10 rows after last_tran_id, filtered by the current state. An
        // empty state asks for all statuses. Every caller must set isRefresh and last_tran_id
        // before calling, because the reply is handled later in setResult. A failure ends the
        // spinner and shows its message; the list stays as it was.
        isLoading = true;
        // The access token is read from SPUtil on every call and sent as a query parameter, so a
        // token stored by a new login is used without restarting the screen.
        String requestUrl = getString(R.string.IP) + getString(R.string.waylist) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("last_tran_id", last_tran_id);
        params.put("size", "10");
        params.put("tran_status", state);
        // The TextUtils check also covers null, so the bespeak_id key is left out entirely when
        // the extra was not given.
        if(bespeak_id != null && !TextUtils.isEmpty(bespeak_id))
            params.put("bespeak_id", bespeak_id);
        // The reply is not handled here. It is posted to EventBus and reaches setResult on the
        // main thread.
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<WaybillistMode>() {

            @Override
            public void onSuccss(WaybillistMode mode) {
                // Cleared before posting, so a load-more triggered while setResult runs is
                // allowed.
                isLoading = false;
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {
                // The failure callback does UI work directly, unlike the success path, which goes
                // through EventBus.
                isLoading = false;
                lv.onRefreshComplete();
                SPUtil.showToast(DriverwaybillActivity.this, error);
            }
        });
    }

    /**
     * Applies a list reply on the main thread using the isRefresh value set by the caller of
     * searchFunc.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setResult(WaybillistMode listInfo) {
        // Stops the refresh spinner whatever the error code, including 301 and other unhandled
        // codes.
        lv.onRefreshComplete();
        if (listInfo.getError_code() == 200) {
            // Replace mode clears the list and toggles the empty view. The empty view is only
            // updated here, so an empty load-more page leaves it as it was.
            if (isRefresh) {
                mDatalistEntity.clear();
                if (listInfo.getTran_list().isEmpty()) {
                    nodataview.setVisibility(View.VISIBLE);
                } else {
                    nodataview.setVisibility(View.GONE);
                }
                mDatalistEntity.addAll(listInfo.getTran_list());
            }
            if (!listInfo.getTran_list().isEmpty()) {
                // The cursor advances only on a non-empty page. For example, a page ending in
                // tran_id "57" makes the next load-more send last_tran_id "57", while an empty
                // page keeps the old cursor.
                last_tran_id = listInfo.getTran_list().get(listInfo.getTran_list().size() - 1).getTran_id();
            }
            // 刷新时已添加过，只在加载更多时追加
            if (!isRefresh) {
                mDatalistEntity.addAll(listInfo.getTran_list());
            }
            // is_finish marks the last page and shows the footer.
            if (listInfo.is_finish) {
                // The footer stays visible until a later reply has is_finish false. A refresh that
                // returns another full first page would therefore hide it again.
                feetView.setVisibility(View.VISIBLE);
            } else {
                feetView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
        // An expired session opens the login screen. No reload is requested here, unlike the
        // delete path, which reloads after the login callback.
        if (listInfo.getError_code() == 301) {
            Login.login(DriverwaybillActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered only here and not in onStop, so replies that arrive while the screen is in
        // the background are still applied to the list.
        EventBus.getDefault().unregister(this);
    }

}
