/*
 * Lists reservation rent orders (mode 1) or long-term rent orders (mode 2), taking the mode from
 * the stored "zuche_mode", in a pull-to-refresh list with paging. onResume and pull-down reset the
 * cursor to "0" and ask for the first page; reaching the last item asks for the page after
 * last_rent_id. GetLoopRentList parses each response into m_TmpGetList and signals mHandler, which
 * replaces m_ListItems on a refresh and appends to it otherwise, then refreshes the adapter. A 301
 * reply starts a login with at most three attempts, and a successful login asks for the list
 * again. Tapping an item opens a deposit payment for status "1002", or else opens the renting
 * screen directly.
 */
package com.elnorex.LTRent.activity;

import Listener.CommControlListener;
import Listener.LoginListener;

import adapter.LantoProgressDialog;
import adapter.ZuCheLongShortRentListViewAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.OrderInfoBean;
import bean.ZuCheLoopRentListBean;
import bean.ZuCheRentStatusListBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.OkHttpUtil;
import utils.SPUtil;

public class ZuCheLongShortRentListActivity extends Activity {

    private static final String TAG = ZuCheLongShortRentListActivity.class.getSimpleName();

    /**
     * Created once in initUsrCtrls; both request callbacks dismiss it.
     */
    private LantoProgressDialog process;

    @ViewInject(R.id.iv_left)
    ImageView iv_left;
    @ViewInject(R.id.tv_center)
    TextView tv_center;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.nodataview)
    LinearLayout nodataview;
    @ViewInject(R.id.lv_RentStatusList)
    PullToRefreshListView lv_RentRecordList;
    private LinearLayout feetView;

    /**
     * Tags the deposit payment so onActivityResult can recognise its result.
     */
    public static final int REQUEST_CODE_RENT = 10001;

    /**
     * Sent as last_loop_rent_id and set to the loop_rent_id of the last item of each loaded page.
     */
    private String last_rent_id = "0";//记录最后加载的索引  默认:0(第一次加载)
    /**
     * Tells the handler whether to clear m_ListItems before adding the new page.
     */
    private boolean isRefresh = true;//是否为刷新的标记 默认true
    /**
     * Mirrors the server's is_finish flag; it stops load-more and shows the footer.
     */
    private boolean listisfinish = false;//后台是否已无数据标记
    /**
     * Set just before a request and cleared in both callbacks, so the last-item listener cannot
     * start a second overlapping page load.
     */
    private boolean isLoading = false;
    /**
     * Only 1 and 2 are handled; any other value makes RequestRentRecord show a toast and send
     * nothing.
     */
    private int  Rent_Mode = 0;
    /**
     * The item whose deposit is being paid, kept so that onActivityResult can open the renting
     * screen for that same rent.
     */
    private ZuCheRentStatusListBean.ZuCheRentStatusItemBean zuCheRentStatusItemBean;

    /**
     * m_ListItems is the list handed to the adapter; m_TmpGetList holds a parsed page until the
     * handler merges it.
     */
    private List<ZuCheRentStatusListBean.ZuCheRentStatusItemBean> m_ListItems = new ArrayList<>();
    private List<ZuCheRentStatusListBean.ZuCheRentStatusItemBean> m_TmpGetList = new ArrayList<>();
    private ZuCheLongShortRentListViewAdapter listViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zucheshortrentlist);
        ViewUtils.inject(this);
        // Read only once here, while the title, request type and payment codes all depend on it.
        Rent_Mode = SPUtil.getInt(this, "zuche_mode");
        initUsrCtrls();
    }

    private void initUsrCtrls() {
        if (process == null){
            process = new LantoProgressDialog(this, "");
        }

        iv_left.setImageResource(R.drawable.back);
        if (Rent_Mode == 1) {
            tv_center.setText("预约租车单");
        }else if (Rent_Mode == 2) {
            tv_center.setText("长期租车单");
        }
        listViewAdapter = new ZuCheLongShortRentListViewAdapter(ZuCheLongShortRentListActivity.this, m_ListItems, Rent_Mode, new CommControlListener() {
            @Override
            public void OnControlAction(View view, int position) {
                // Three item views lead to OnRenting with the row position; clicks on other ids
                // are ignored.
                switch (view.getId()) {
                    case R.id.ln_rent_status_renting://租车中
                    case R.id.ll_add_rent:
                    case R.id.ln_rent_status_reviewing_tv:
                        ZuCheLongShortRentListActivity.this.OnRenting(view,position);
                        break;
                }
            }
        });
        init();
    }

    private void init() {
        // Only pulling from the top is enabled; loading more pages comes from the last-item
        // listener instead.
        lv_RentRecordList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        final ListView listView = lv_RentRecordList.getRefreshableView();
        // The footer is inflated without a parent and kept hidden until the server reports there
        // is no more data.
        feetView = (LinearLayout) LayoutInflater.from(ZuCheLongShortRentListActivity.this).inflate(R.layout.feet_view, null);
        feetView.setVisibility(View.GONE);
        listView.addFooterView(feetView);
        listView.setAdapter(listViewAdapter);

        // 上拉加载更多
        lv_RentRecordList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            // Nothing is asked while a page is on its way or after the list is complete.
            if (listisfinish || isLoading) {
                return;
            }
            // With isRefresh false the handler appends, and last_rent_id still holds the cursor of
            // the previous page.
            isRefresh = false;
                RequestRentRecord();
            }
        });

        // 下拉刷新
        lv_RentRecordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down goes back to the first page, and the handler will replace the list.
                isRefresh = true;
                last_rent_id = "0";
                RequestRentRecord();
            }
        });
    }

    private void RequestRentRecord() {
        Map<String, Object> params = new HashMap<>();
        // For example, a first page sends last_loop_rent_id "0" with size "10" and type "1001" in
        // mode 1.
        params.put("last_loop_rent_id", last_rent_id);
        params.put("size", "10");
        if (Rent_Mode == 1) {
            params.put("type", "1001");
        } else if (Rent_Mode == 2) {
            params.put("type", "1002");
        } else {
            SPUtil.showToast(this, "租车模式不明!");
            return;
        }
        // isLoading is set only after the mode check, so the early return cannot leave it stuck at
        // true.
        isLoading = true;
        DoHttpRequestWithResponse(13, R.string.looprentlist, params);
    }
    /**
     * Counts login attempts made after a 301 reply or a failed login; it is reset on a 200 reply
     * and in onResume, and no new attempt starts once it reaches 3.
     */
    private int mLoginRetryCnt = 0;
    /**
     * okhttp网络交互
     *
     * @param reqtype 接口请求类型
     * @param itfcid  接口地址
     * @param params  参数
     */
    private void DoHttpRequestWithResponse(final int reqtype, int itfcid, Map<String, Object> params) {
        // The itfcid resource is appended to the base address, and the stored token is added as a
        // query parameter.
        String requestUrl = getString(R.string.IP) + getString(itfcid)
                + "?access_token=" + SPUtil.getString(this, "access_token");
        OkHttpUtil.getInstance().addRequest_String(requestUrl, 1, params,
                new OkHttpUtil.HttpCallBack<String>() {
                    @Override
                    public void onSuccss(String result) {

                        // 结束进度条
                        process.dismiss();
                        isLoading = false;

                        // Only request type 13 is routed, which is the type RequestRentRecord
                        // uses.
                        if (13 == reqtype) {
                            GetLoopRentList(result);
                        }
                    }

                    @Override
                    public void onFailure(String result) {

                        // 结束进度条
                        process.dismiss();
                        isLoading = false;
                        // On failure the pull indicator is stopped here; on success the handler
                        // stops it.
                        lv_RentRecordList.onRefreshComplete();
                        SPUtil.showToast(ZuCheLongShortRentListActivity.this, result);
                    }
                });
    }

    // 历史租车列表获取json解析
    private void GetLoopRentList(String json) {
        ZuCheLoopRentListBean zrb = new ZuCheLoopRentListBean();
        Gson gson;
        Type type;
        gson = new Gson();
        type = new TypeToken<ZuCheLoopRentListBean>() {
        }.getType();

        try {
            // If parsing throws, zrb keeps the bean built above, and that bean's error code
            // decides what follows.
            zrb = gson.fromJson(json, type);
        } catch (Exception e) {
        }
        if (zrb.getError_code() == 200) {
            mLoginRetryCnt = 0;
        } else if (zrb.getError_code() == 301) {
            if (mLoginRetryCnt<3) {
                mLoginRetryCnt ++;
                mHandler.sendEmptyMessage(MSG_DO_LOGIN);
            }
            return;
        }
        if (zrb.getError_code() == 200) {
            if (!zrb.loop_rent_list.isEmpty()) {
            // The cursor moves to the id of the last row; for example, a page with ids 42, 41, 40
            // leaves last_rent_id at "40". An empty page keeps the old cursor.
            last_rent_id= String.valueOf(zrb.loop_rent_list.get(zrb.loop_rent_list.size() - 1).loop_rent_id);
            }
            if (zrb.is_finish == true)//已无数据
                listisfinish = true;
            else
                listisfinish = false;

            // Each loop-rent item becomes the status-item type the adapter shows; a null
            // vehicle_no becomes "".
            for (ZuCheLoopRentListBean.ZuCheLoopRentItemBean i : zrb.loop_rent_list) {
                ZuCheRentStatusListBean.ZuCheRentStatusItemBean b = new ZuCheRentStatusListBean.ZuCheRentStatusItemBean();
                b.rent_id = i.loop_rent_id;
                b.vehicle_no = i.vehicle_no;
                if (b.vehicle_no == null)
                    b.vehicle_no = "";
                b.status = i.rent_status;
                b.rent_status_name = i.rent_status_name;
                b.checked = false;
                // The start and end times are joined into one text, as in "start - end".
                b.rentdate = i.rent_start_time+" - "+i.rent_end_time;
                b.gettime = i.rent_get_time;
                if (i.vehicle_type_list!=null && i.vehicle_type_list.size()>0){
                    b.vehicle_type_list.addAll(i.vehicle_type_list);
                }
                m_TmpGetList.add(b);
            }
            Message msg = new Message();
            msg.obj = m_ListItems;
            msg.what = MSG_RENTRECORDDATA_LOADED;
            // The list is changed in the handler, on the looper of the thread that built this
            // activity, not in the HTTP callback.
            mHandler.sendMessage(msg);
        }
    }    private static final int MSG_DO_LOGIN = 2008;
    private static final int MSG_RENTRECORDDATA_LOADED = 2002;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Runs for every message, so a login step also ends a pull indicator that is still
            // showing.
            lv_RentRecordList.onRefreshComplete();
            switch (msg.what) {
                // 历史租车列表查询成功后回调
                case MSG_RENTRECORDDATA_LOADED:
                    // On a refresh the old rows are dropped, and the empty view shows only when
                    // the new first page has no rows.
                    if (isRefresh) {
                        m_ListItems.clear();
                        if (m_TmpGetList.isEmpty()) {
                            nodataview.setVisibility(View.VISIBLE);
                        } else {
                            nodataview.setVisibility(View.GONE);
                        }
                    }
                    if (listisfinish)
                        feetView.setVisibility(View.VISIBLE);
                    else
                        feetView.setVisibility(View.GONE);

                    // The staged page is added to the shown list and then cleared, so it cannot be
                    // added twice.
                    if (m_TmpGetList != null && m_TmpGetList.size() > 0) {
                        m_ListItems.addAll(m_TmpGetList);
                        m_TmpGetList.clear();
                    }
                    listViewAdapter.notifyDataSetChanged();
                    break;

                case MSG_DO_LOGIN:
                    DoLogin();
                    break;

               // After a successful login the same request is sent again, keeping the current
               // cursor and isRefresh.
               case MSG_SHORT_LOGGED:
                   RequestRentRecord();
                   break;

               case MSG_LOGIN_ERROR:
                   // Uses the same counter as the 301 path, so login attempts from both paths
                   // together stop at three; each retry waits 500 ms.
                   if (mLoginRetryCnt<3) {
                       mLoginRetryCnt ++;
                       mHandler.sendEmptyMessageDelayed(MSG_DO_LOGIN, 500);
                   }
                   break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    private static final int MSG_SHORT_LOGGED = 2010;
    private static final int MSG_LOGIN_ERROR = 2011;
    /**
     * Login.LoginWithCallback reports 1 for success; every other result counts as a failed login.
     */
    private void DoLogin() {
        Login.LoginWithCallback(this, new LoginListener() {
            @Override
            public void OnLoginResult(int result) {
                Log.i(TAG, "LoginAndGetVehicleList result:"+result);
                if (result==1) {
                    mHandler.sendEmptyMessage(MSG_SHORT_LOGGED);
                } else {
                    mHandler.sendEmptyMessage(MSG_LOGIN_ERROR);
                }
            }
        });
    }

    @OnClick(R.id.iv_left)
    void OnBackClick(View v) {
        finish();
    }

    // 租车中后操作
    public void OnRenting(View view, int pos) {
        // Status "1002" leads to a deposit payment of type "1005", with charge type "1014" in mode
        // 1 and "1015" in mode 2; a mode other than 1 or 2 leaves those fields unset.
        if (m_ListItems.get(pos).status.equals("1002")){
            zuCheRentStatusItemBean = m_ListItems.get(pos);
            Intent intent = new Intent(ZuCheLongShortRentListActivity.this,ChongZhinextActivity.class);
            OrderInfoBean orderInfoBean = new OrderInfoBean();
            orderInfoBean.relation_id = String.valueOf(m_ListItems.get(pos).rent_id);
            orderInfoBean.type = "1005";
            if (Rent_Mode == 1) {
                orderInfoBean.charge_type = "1014";//预约租车
                orderInfoBean.title = "预约租车押金";
                orderInfoBean.subject = "预约租车押金";
                orderInfoBean.body = "预约租车押金";
            }else if (Rent_Mode == 2) {
                orderInfoBean.charge_type = "1015";//企业租车
                orderInfoBean.title = "企业租车押金";
                orderInfoBean.subject = "企业租车押金";
                orderInfoBean.body = "企业租车押金";
            }
            orderInfoBean.isBalance = false;
            intent.putExtra("orderInfoBean",orderInfoBean);
            startActivityForResult(intent,REQUEST_CODE_RENT);
        }else {
        // For other statuses, the mode and status are saved to preferences first, and the rent id
        // is passed under "ZSIB".
        Intent i = new Intent(ZuCheLongShortRentListActivity.this, ZuCheShortRentingActivity.class);
        SPUtil.put(this,"zuche_mode",Rent_Mode);
        SPUtil.put(this,"zuche_ls_status",m_ListItems.get(pos).status);
        i.putExtra("ZSIB",String.valueOf(m_ListItems.get(pos).rent_id));
        startActivity(i);}
    }

    // 支付完成 跳转至行程中
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the deposit payment gets here; the status is then stored as
        // "1003" before the renting screen opens.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_RENT) {

            Intent i = new Intent(ZuCheLongShortRentListActivity.this, ZuCheShortRentingActivity.class);
                SPUtil.put(this,"zuche_mode",Rent_Mode);
                SPUtil.put(this,"zuche_ls_status","1003");//租车中
            i.putExtra("ZSIB",String.valueOf(zuCheRentStatusItemBean.rent_id));
            startActivity(i);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen resets the login counter and reloads from the first page, for
        // example after a payment or after the renting screen closes.
        mLoginRetryCnt = 0;
        isRefresh = true;
        last_rent_id = "0";
        RequestRentRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
