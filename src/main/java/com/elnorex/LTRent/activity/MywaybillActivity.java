/*
 * Shows the user's electronic waybills in a pull-to-refresh list, loaded ten at a time from the
 * server using a cursor (last_tran_id) and an optional status filter (state) picked from a popup.
 * Every list or delete request goes through OkHttpUtil. Its success result is posted to EventBus
 * and handled on the main thread by setResult or onDelete, which change the shared mDatalistEntity
 * list that the adapter shows. isRefresh decides whether a page replaces the list or extends it,
 * and each filter change, pull-down, resume or paid result first resets the cursor to "0". A
 * server code of 301 starts a login, and the list reloads once the login succeeds.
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

/**
 * 电子运单列表页面
 *
 */

public class MywaybillActivity extends Activity {
    @ViewInject(R.id.iv_left)
    ImageView left;//头布局左边箭头图标
    @ViewInject(R.id.tv_center)
    TextView tv_center;//头部分区
    @ViewInject(R.id.lv)
    PullToRefreshListView lv;//电子运单列表主体页面
    @ViewInject(R.id.rl_total)
    RelativeLayout rl_total;//头布局外整个区域
    @ViewInject(R.id.nodataview)//没有数据时的提示
            LinearLayout nodataview;
    @ViewInject(R.id.tv_right)//头部分分区
            TextView tv_right;
    @ViewInject(R.id.tv_state)//头部分分区
            TextView tv_state;
    private WaybillAdapter adapter;//电子运单列表页面适配器
    private MyApplication application;
    /**
     * Assigned by initPop the first time the popup is built, so they stay null until tv_right has
     * been tapped once.
     */
    private TextView photograph, albums, daishouh, yijiedan, weijiedan, caogao,
            all, remove, tv_pay;//下拉弹框中的状态
    private PopupWindow popWindow;//下拉选择框的弹出框，包括申请的订单，草稿，运输中以及已取消的订单
    private Dialog mdialog;//删除的弹出窗口
    /**
     * The list handed to the adapter in onCreate; setResult and onDelete change this same list and
     * then call notifyDataSetChanged.
     */
    List<WaybillistMode.DatalistEntity> mDatalistEntity = new ArrayList<>();//数据源
    /**
     * Sent as tran_status in every list request, and used by check() to mark the matching popup
     * entry in red.
     */
    private String state = "";//默认全部订单
    private LantoProgressDialog progressDialog;//加载的圆圈
    public static final int REQUEST_CODE_RENT = 10121; //运费支付返回
    /**
     * Stays empty when the starting intent has no bespeak_id; searchFunc adds it to the request
     * only when it is non-empty.
     */
    private String bespeak_id = "";//预约单id
    /**
     * Footer row under the list, shown only while the last reply reported is_finish.
     */
    private LinearLayout feetView;
    /**
     * Paging cursor: "0" asks for the first page, and after each non-empty page it holds the
     * tran_id of that page's last item.
     */
    private String last_tran_id = "0";
    /**
     * true makes the next successful reply replace the list; false appends the reply to the rows
     * already loaded.
     */
    private boolean isRefresh = true;//是否刷新
    /**
     * Set just before a list request and cleared in both callbacks, so the last-item listener does
     * not start a second load while one is running.
     */
    private boolean isLoading = false;//是否正在加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywaybill);
        ViewUtils.inject(this);
        // Registered before the first searchFunc below, so its posted reply can reach setResult;
        // onStart registers again only if this subscriber is not registered.
        EventBus.getDefault().register(this);
        // A new MyApplication is built here rather than taken from getApplication(). addActivity
        // adds to the registry that all of them share.
        application = new MyApplication();
        application.addActivity(this);
        // Built before init, because init attaches it to the list view.
        adapter = new WaybillAdapter(this, mDatalistEntity);
        progressDialog = new LantoProgressDialog(this, "正在加载...");
        init();
        // Asks for the first page; onResume, which runs right after onCreate, asks again with the
        // cursor reset.
        searchFunc();
        adapter.setOnEventListener(new WaybillAdapter.OnEventListener() {
            @Override
            public void onDelete(int pos, String tran_id) {
                showDialog(pos, tran_id);
            }

            @Override
            public void onClick(String rent_id, String tran_id, String tran_status, String rent_status, String is_consigner) {

                // Drafts (1000) reopen the shipment screen for editing, 1001 (awaiting payment)
                // opens the payment screen, and any other status opens the detail screen.
                if (tran_status.equals("1000")) {

                    Intent intent = new Intent(MywaybillActivity.this, ShipmentsActivity.class);
                    intent.putExtra("Edittran_id", tran_id);
                    startActivity(intent);
                } else if (tran_status.equals("1001")) {
                    Intent intent = new Intent(MywaybillActivity.this, ChongZhinextActivity.class);
                    OrderInfoBean orderInfoBean = new OrderInfoBean();
                    orderInfoBean.relation_id = tran_id;
                    orderInfoBean.type = "1002";//运单
                    orderInfoBean.charge_type = "1004";//电子运单支付
                    orderInfoBean.title = "运费支付";
                    orderInfoBean.isBalance = true;
                    orderInfoBean.subject = "运费支付";
                    orderInfoBean.body = "运费支付";
                    intent.putExtra("orderInfoBean", orderInfoBean);
                    // Started for a result so that a RESULT_OK coming back under REQUEST_CODE_RENT
                    // reloads the list in onActivityResult.
                    startActivityForResult(intent, REQUEST_CODE_RENT);
                } else {
                    Intent intent = new Intent(MywaybillActivity.this, BillinforActivity.class);
                    intent.putExtra("mytran_id", tran_id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with the payment request code resets the cursor and reloads here; other
        // request codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RENT:
                    isRefresh = true;
                    last_tran_id = "0";
                    searchFunc();
                    break;
                default:
                    break;
            }

        }
    }

    private void init() {
        tv_center.setText("我的运单");
        left.setImageResource(R.drawable.back);
        // Null or empty when the caller sent no bespeak_id; searchFunc checks both cases before
        // using it.
        bespeak_id = (String) getIntent().getStringExtra("bespeak_id");


        // Pull-down only; more rows come from the last-item listener below, not from a pull-up
        // gesture.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView listView = lv.getRefreshableView();
        // Inflated without a parent and hidden until a reply reports is_finish.
        feetView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feet_view, null);
        feetView.setVisibility(View.GONE);
        // The footer is added before setAdapter, the order that ListView on older Android releases
        // requires for addFooterView.
        listView.addFooterView(feetView);
        listView.setAdapter(adapter);

        lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

                // Load-more keeps the current cursor. It is skipped while a request is still
                // running.
                if (isLoading) {
                    return;
                }
                isRefresh = false;
                searchFunc();
            }
        });
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down throws away the loaded pages: the cursor goes back to "0", and
                // isRefresh makes setResult clear the list before adding the new page.
                isRefresh = true;
                last_tran_id = "0";
                searchFunc();

            }
        });

    }


    // 删除订单用到
    public void showDialog(final int pos, final String tran_id) {
        // Builds a confirm dialog from the opendialog layout, with its text field hidden because a
        // delete needs no input.
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.opendialog, null);
        TextView tv = (TextView) layout.findViewById(R.id.tv_title);
        EditText et_opentestingcode = (EditText) layout.findViewById(R.id.et_opentestingcode);
        tv.setText("你确定要删除这次运单吗？");
        et_opentestingcode.setVisibility(View.GONE);
        mdialog = new AlertDialog.Builder(this).create(); //创建对话框
        mdialog.getWindow().setBackgroundDrawableResource(R.color.transparency);//dialog背景色透明
        ((AlertDialog) mdialog).setView(new EditText(this));  //放在show方法之前
        mdialog.show(); //显示对话框
        mdialog.getWindow().setContentView(layout); //自定义布局应放在show()方法的后面
        // Despite its id, positiveButton only closes the dialog here, while negativeButton below
        // confirms the delete.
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
                // pos is the row index captured when the dialog opened; it travels with the
                // request and comes back in DeleteMode for onDelete.
                delete(pos, tran_id);
                mdialog.dismiss();
            }
        });

    }

    /**
     * 删除订单
     */
    private void delete(final int pos, String tran_id) {
        // Stays visible until one of the two callbacks dismisses it.
        progressDialog.show();
        String requestUrl = getString(R.string.IP) + getString(R.string.waybill_cancel) + "?access_token="
                + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        // tran_ids carries just the one id of the tapped row.
        params.put("tran_ids", tran_id);
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<DeleteMode>() {
            @Override
            public void onSuccss(DeleteMode mode) {
                progressDialog.dismiss();
                // The position is put on the reply before it is posted, so onDelete knows which
                // row to drop.
                mode.pos = pos;
                EventBus.getDefault().post(mode);

            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
            }
        });


    }

    /**
     * 删除订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelete(DeleteMode mode) {
        // Only code 200 removes the row, and the list is not reloaded from the server. For
        // example, deleting pos 2 from five rows leaves four, and the former row 3 moves up to
        // index 2.
        if (mode.getError_code() == 200) {

            mDatalistEntity.remove(mode.pos);
            adapter.notifyDataSetChanged();
            SPUtil.showToast(this, "删除成功!");
        }
        // Hands off to the Handler through a worker thread; the Handler then runs the login flow
        // on the main thread.
        if (mode.getError_code() == 301) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    hander.sendMessage(message);

                }
            }).start();

        }
        // Shows the message text that the server sent with code 600.
        if (mode.getError_code() == 600) {
            SPUtil.showToast(this, mode.getError_message());
        }

    }


    // 点击头布局左边时触发
    @OnClick(R.id.iv_left)
    void back(View v) {
        // Closes the screen; onDestroy then unregisters this activity from EventBus.
        finish();
    }


    @Override
    public void onStart() {
        super.onStart();
        // 注册事件监听
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    // 点击头布局右边时触发
    @OnClick(R.id.tv_right)
    void check(View v) {
        // The popup is built once and reused, so initPop binds its entries only on the first tap.
        if (popWindow == null) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.pop_select_chick, null, true);
            popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);//MATCH_PARENT表示：和父View同样的大小
            initPop(view);
        }
        // Recolored on every opening: the entry whose code equals state turns red and all others
        // turn blue. Since state only ever takes "" or one of the eight codes set in initPop,
        // exactly one entry is red.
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

        // These settings are applied again each time the popup is shown.
        popWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        // A background drawable is set so that touches outside the popup dismiss it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 在父控件正中央显示
        popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    // 弹出框，多种状态
    private void initPop(View view) {
        photograph = (TextView) view.findViewById(R.id.photograph);
        albums = (TextView) view.findViewById(R.id.albums);
        tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        daishouh = (TextView) view.findViewById(R.id.one);
        yijiedan = (TextView) view.findViewById(R.id.two);
        weijiedan = (TextView) view.findViewById(R.id.three);
        remove = (TextView) view.findViewById(R.id.remove);
        caogao = (TextView) view.findViewById(R.id.four);
        all = (TextView) view.findViewById(R.id.all);
        // Tapping the surrounding area closes the popup without changing the filter.
        LinearLayout rl = (LinearLayout) view.findViewById(R.id.rl);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        // 全部
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every entry follows the same order: set state, reset paging, request, close the
                // popup, relabel tv_state. state has to change before searchFunc, because the
                // request reads it when it is built.
                state = "";
                isRefresh = true;
                last_tran_id = "0";
                searchFunc();
                popWindow.dismiss();
                tv_state.setText("全部");
            }
        });
        // 运输中
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the all entry, with state set to the code for in transit.
                state = "1005";
                isRefresh = true;
                last_tran_id = "0";
                searchFunc();
                popWindow.dismiss();
                tv_state.setText("运输中");
            }
        });
        // 已收货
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
        // 已取消
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the all entry, with state set to the code for cancelled.
                state = "1007";
                isRefresh = true;
                last_tran_id = "0";
                searchFunc();
                popWindow.dismiss();
                tv_state.setText("已取消");

            }
        });
        // 待提货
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
        // 已接单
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
        // 未接单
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
        // 草稿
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
        // 待支付
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the all entry, with state set to 1001, the status the adapter
                // click sends to payment.
                state = "1001";
                isRefresh = true;
                last_tran_id = "0";
                searchFunc();
                popWindow.dismiss();
                tv_state.setText("待支付");
            }
        });
    }

    /**
     * 获取电子运单列表
     */
    private void searchFunc() {
        String requestUrl = getString(R.string.IP) + getString(R.string.waylist) + "?access_token="
                + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        // A last_tran_id of "0" asks for the first page; the page size is fixed at ten rows.
        params.put("last_tran_id", last_tran_id);
        params.put("size", "10");
        // An empty state is sent as an empty tran_status rather than being left out.
        params.put("tran_status", state);
        if (bespeak_id != null && !TextUtils.isEmpty(bespeak_id)) {
            params.put("bespeak_id", bespeak_id);
        }
        // Set before the request is queued, so a last-item event that arrives meanwhile is
        // skipped.
        isLoading = true;
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<WaybillistMode>() {
            @Override
            public void onSuccss(WaybillistMode mode) {
                isLoading = false;
                progressDialog.dismiss();
                // The reply is posted instead of applied here, so setResult handles it on the main
                // thread.
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {
                isLoading = false;
                progressDialog.dismiss();
                // On failure setResult never runs, so the pull indicator is stopped here; the
                // cursor and rows stay unchanged, so the same page can be requested again.
                lv.onRefreshComplete();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setResult(WaybillistMode listInfo) {
        // Stops the pull indicator whatever code came back.
        lv.onRefreshComplete();
        if (listInfo.getError_code() == 200) {
            // Clearing happens only on refresh and only after a code 200 reply, so a failed reload
            // keeps the old rows on screen.
            if (isRefresh) {
                mDatalistEntity.clear();
                // The empty-state view is decided only on refresh; an empty load-more page leaves
                // it as it was.
                if (listInfo.getTran_list().isEmpty()) {
                    nodataview.setVisibility(View.VISIBLE);
                } else {
                    nodataview.setVisibility(View.GONE);
                }
            }
            if (!listInfo.getTran_list().isEmpty()) {
                // Moves the cursor to the last item's tran_id. For example, a page of ten whose
                // last row has tran_id 57 makes the next load-more send last_tran_id 57. An empty
                // page keeps the old cursor.
                last_tran_id = listInfo.getTran_list().get(listInfo.getTran_list().size() - 1).getTran_id();
            }
            mDatalistEntity.addAll(listInfo.getTran_list());
            adapter.notifyDataSetChanged();
            // Shows the footer once the reply reports is_finish, and hides it otherwise.
            if (listInfo.is_finish) {
                //到最後一個項目
                feetView.setVisibility(View.VISIBLE);
            } else {
                feetView.setVisibility(View.GONE);
            }

        }
        // Same hand-off to the login flow as in onDelete.
        if (listInfo.getError_code() == 301) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    hander.sendMessage(message);

                }
            }).start();

        }
        if (listInfo.getError_code() == 600) {
            SPUtil.showToast(this, listInfo.getError_message());
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and can start the login screen.
     */
    Handler hander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Once the login succeeds the list reloads with the new stored token.
                    Login.LoginWithCallback(MywaybillActivity.this, new LoginListener() {
                        @Override
                        public void OnLoginResult(int result) {
                            // Any result other than 1 leaves the list as it is.
                            if (result == 1) {
                                isRefresh = true;
                                last_tran_id = "0";
                                searchFunc();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After this, replies to requests still in flight are no longer delivered to this
        // activity.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground, including right after onCreate and after screens such as
        // payment or detail, reloads from the first page with the current filter.
        isRefresh = true;
        last_tran_id = "0";
        searchFunc();
    }
}
