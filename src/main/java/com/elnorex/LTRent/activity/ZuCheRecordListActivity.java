/*
 * Lists the user's rental orders page by page and sends a tapped order to a screen chosen by its
 * rent_status. Each request sends last_rent_id and a size of 10; GetRentRecord parses the reply,
 * updates last_rent_id and listisfinish, and fills m_TmpGetList. Message 2002 then moves that
 * buffer into m_ListItems on the handler's thread. A pull from the top reloads from "0", reaching
 * the last row appends the next page, and onResume always reloads from the start. A 301 reply
 * starts a login retry loop through messages 2008, 2010 and 2011 that shares one counter, capped
 * at 3.
 */
package com.elnorex.LTRent.activity;

import Listener.LoginListener;

import adapter.LantoProgressDialog;
import adapter.ZuCheRecordListViewAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.OrderInfoBean;
import bean.ZuCheRecordBean;
import bean.ZuCheSelectItemBean;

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
import java.util.Timer;
import java.util.TimerTask;

import utils.OkHttpUtil;
import utils.SPUtil;

public class ZuCheRecordListActivity extends Activity {
    private static final String TAG = ZuCheRecordListActivity.class.getSimpleName();
    @ViewInject(R.id.iv_left)
    ImageView iv_left;
    @ViewInject(R.id.tv_center)
    TextView tv_center;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.lv_RentRecordList)
    PullToRefreshListView lv_RentRecordList;
    @ViewInject(R.id.nodataview)
    LinearLayout nodataview;

    /**
     * Footer row added under the list in init. Message 2002 shows it only when the server reported
     * is_finish.
     */
    private LinearLayout feetView;

    private ZuCheRecordListViewAdapter listViewAdapter;
    /**
     * Cursor for paging. "0" asks for the first page; after each reply it holds the rent_id of the
     * reply's last item. For example, if a page ends with rent_id 57, the next request sends "57".
     */
    private String last_rent_id = "0";
    /**
     * Chooses between replacing and appending in message 2002. Refresh and onResume set it true;
     * the last-row listener sets it false.
     */
    private boolean isRefresh = true;
    private boolean listisfinish = false;
    /**
     * Set while a list request is pending and cleared in both callbacks. Only the last-row
     * listener checks it.
     */
    private boolean isLoading = false;
    private List<ZuCheRecordBean.ZuCheRecordItemBean> m_ListItems = new ArrayList<ZuCheRecordBean.ZuCheRecordItemBean>();
    /**
     * Hand-off buffer: GetRentRecord fills it, and message 2002 copies it into m_ListItems and
     * empties it. m_ListItems is the list the adapter shows.
     */
    private List<ZuCheRecordBean.ZuCheRecordItemBean> m_TmpGetList =  new ArrayList<ZuCheRecordBean.ZuCheRecordItemBean>();

    private Timer timer;
    private LantoProgressDialog process;

    /**
     * Shared by the 301 path in GetRentRecord and the login-failure case 2011. It is reset to 0 by
     * a 200 reply and by onResume.
     */
    private int mLoginRetryCnt = 0;

    /**
     * One bean reused for every tap. onActivityResult reads it again for the deposit result, so it
     * reflects the last item tapped.
     */
    ZuCheSelectItemBean zsib = new ZuCheSelectItemBean();
    private String curRentId = "";

    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Runs for every message, including the login ones, so the pull-to-refresh indicator
            // is stopped whatever the outcome.
            lv_RentRecordList.onRefreshComplete();
            switch (msg.what)
            {
                // login requested
                case 2008:
                {
                    DoLogin();
                    break;
                }
                // login succeeded
                case 2010:
                {
                    Log.i(TAG, "handleMessage MSG_LOGIN_SUCC");
                    RequestRentRecord();
                    break;
                }
                // login failed
                case 2011:
                {
                    // Example: a 301 reply raises the count from 0 to 1 and logs in. Each failed
                    // login raises it again, 2 and then 3, and retries after 500 ms. At 3 the loop
                    // stops with an error log.
                    Log.i(TAG, "handleMessage MSG_LOGIN_FAIL:" + mLoginRetryCnt);
                    if (mLoginRetryCnt < 3)
                    {
                        mLoginRetryCnt++;
                        mHandler.sendEmptyMessageDelayed(2008,500);
                    }
                    else
                    {
                        Log.e(TAG, "Retry 3 times,but fail");
                    }
                    break;
                }
                // rent record list received
                case 2002: {
                    //判断是否为刷新如果是的话就先清理m_ListItems内容
                    if(isRefresh == true) {
                        // On a refresh the old rows are dropped first. The empty view is decided
                        // from the new page alone, before it is merged.
                        m_ListItems.clear();
                        if (m_TmpGetList.isEmpty()) {
                            nodataview.setVisibility(View.VISIBLE);
                        }
                        else{
                            nodataview.setVisibility(View.GONE);
                        }
                    }
                    if (listisfinish == true) {
                        feetView.setVisibility(View.VISIBLE);
                    } else {
                        feetView.setVisibility(View.GONE);
                    }
                    //把m_TmpGetList的内容导进m_ListItems中
                    if (m_TmpGetList != null && m_TmpGetList.size() > 0) {
                        // Appending after the optional clear means a refresh shows only the new
                        // page, while paging adds to the rows already shown.
                        m_ListItems.addAll(m_TmpGetList);
                        m_TmpGetList.clear();
                    }
                    //显示到前台
                    listViewAdapter.notifyDataSetChanged();
                    break;
                }

                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Only redraws the list with its current data. It is driven once a minute by the timer from
     * start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listViewAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zucherecordlist);
        ViewUtils.inject(this);
        initUsrCtrls();
    }

    /**
     * Must run before onResume's first request, because the adapter and the footer it sets up are
     * used by the message 2002 handler.
     */
    private void initUsrCtrls() {
        iv_left.setImageResource(R.drawable.back);
        tv_center.setText("马上租车订单");
        tv_right.setText("");
        if(process == null) {
            process = new LantoProgressDialog(ZuCheRecordListActivity.this, "");
        }

        listViewAdapter = new ZuCheRecordListViewAdapter(ZuCheRecordListActivity.this, m_ListItems);

        init();

        // The tapped item's rent_status picks the next screen. The two payment statuses start
        // screens for a result handled in onActivityResult; the others start a screen directly,
        // passing zsib under "ZSIB".
        lv_RentRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3) {

                // The item comes from the wrapped list's adapter, so pos is used as given. The
                // footer row has no item.
                ZuCheRecordBean.ZuCheRecordItemBean zb = (ZuCheRecordBean.ZuCheRecordItemBean) parent.getAdapter().getItem(pos);
                if (zb == null) {
                    return;
                }
                zsib.rent_id = zb.rent_id;
                zsib.vehicle_type_name = "";

                Intent intent;
                if (zb.rent_status.equals("1003") || zb.rent_status.equals("1000") || zb.rent_status.equals("1002")) {
                    // An order in these statuses that has a tran_id of 1 or more goes to
                    // ReturnCarActivity with only the tran_id. Otherwise it goes to
                    // ZuCheDecisionActivity.
                    if (zb.tran_id != null && zb.tran_id.intValue() >= 1) {
                        Intent intent1 = new Intent(ZuCheRecordListActivity.this, ReturnCarActivity.class);
                        intent1.putExtra("tran_id", zb.tran_id.toString());
                        startActivity(intent1);
                        return;
                    } else {
                        intent = new Intent(ZuCheRecordListActivity.this, ZuCheDecisionActivity.class);
                    }
                } else if (zb.rent_status.equals("1005") || zb.rent_status.equals("1006")) {
                    intent = new Intent(ZuCheRecordListActivity.this, ZuCheRecordDetailActivity.class);
                } else if (zb.rent_status.equals("1001")) {//订单状态-待支付,跳至支付页
                    Intent intent1 = new Intent(ZuCheRecordListActivity.this, ChongZhinextActivity.class);
                    OrderInfoBean orderInfoBean = new OrderInfoBean();
                    orderInfoBean.relation_id = "" + zb.rent_id;
                    orderInfoBean.type = "1005";
                    orderInfoBean.charge_type = "1013";
                    orderInfoBean.title = "马上租车押金";
                    orderInfoBean.isBalance = false;
                    orderInfoBean.subject = "马上租车押金";
                    orderInfoBean.body = "马上租车押金";
                    intent1.putExtra("orderInfoBean", orderInfoBean);
                    // The deposit result comes back as REQUEST_CODE_YAJIN. On success,
                    // onActivityResult opens ZuCheDecisionActivity with zsib.
                    startActivityForResult(intent1, REQUEST_CODE_YAJIN);
                    return;
                } else if (zb.rent_status.equals("1004")) { //待付款，调至支付
                    Intent intent1 = new Intent(ZuCheRecordListActivity.this, ChongZhinextActivity.class);
                    // Remembered so that RentEndSuccess can open the bill for this order once
                    // payment returns RESULT_OK.
                    curRentId = "" + zb.rent_id;
                    OrderInfoBean orderInfoBean = new OrderInfoBean();
                    orderInfoBean.relation_id = "" + zb.rent_id;
                    orderInfoBean.type = "1003";
                    orderInfoBean.charge_type = "1003";
                    orderInfoBean.isBalance = true;
                    // A tran_id above 0 only changes the payment title, subject and body text. The
                    // type and charge_type codes stay the same.
                    if (zb.tran_id != null && zb.tran_id.intValue() > 0) {
                        orderInfoBean.title = "运单租车费支付";
                        orderInfoBean.subject = "运单租车费支付";
                        orderInfoBean.body = "运单租车费支付";
                    } else {
                        orderInfoBean.title = "马上租车费支付";
                        orderInfoBean.subject = "马上租车费支付";
                        orderInfoBean.body = "马上租车费支付";
                    }
                    intent1.putExtra("orderInfoBean", orderInfoBean);
                    intent1.putExtra("rent_type","");
                    startActivityForResult(intent1, REQUEST_CODE_RENT);
                    return;
                } else {
                    intent = new Intent(ZuCheRecordListActivity.this, ZuCheDecisionActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("ZSIB", zsib);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    /**
     * The adapter is set on the inner ListView after the footer is added, and the listeners then
     * drive paging and refresh.
     */
    private void init() {
        lv_RentRecordList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView listView = lv_RentRecordList.getRefreshableView();
        feetView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.feet_view, null);
        feetView.setVisibility(View.GONE);
        listView.addFooterView(feetView);
        listView.setAdapter(listViewAdapter);

        // This can fire more than once while the last row stays visible. Nothing is asked while a
        // page is on its way or after is_finish.
        lv_RentRecordList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (listisfinish || isLoading) {
                    return;
                }
                isRefresh = false;
                RequestRentRecord();
            }
        });

        lv_RentRecordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // Resetting the cursor to "0" makes the request fetch the first page again.
                // Message 2002 then replaces the rows because isRefresh is true.
                last_rent_id = "0";
                RequestRentRecord();
            }
        });
    }

    public static final int REQUEST_CODE_RENT = 10001;
    public static final int REQUEST_CODE_YAJIN = 10002;
    /**
     * Only RESULT_OK is acted on, and the request code tells the rent payment apart from the
     * deposit payment.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_RENT) {
                //完成租车操作
                RentEndSuccess();
            }else if(requestCode == REQUEST_CODE_YAJIN){
                Intent mIntent = new Intent(ZuCheRecordListActivity.this, ZuCheDecisionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ZSIB", zsib);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        }
    }

    /**
     * Passes the saved curRentId to the bill screen, then clears it so a later payment result
     * cannot reuse it.
     */
    private void RentEndSuccess() {
        Intent intent = new Intent(ZuCheRecordListActivity.this, ZuCheBillDetailActivity.class);
        intent.putExtra("rent_id", curRentId);
        startActivity(intent);
        curRentId = "";
    }

    /**
     * isLoading is set before the request is queued. Its two callbacks clear it, whatever the
     * reply was.
     */
    private void RequestRentRecord() {
        isLoading = true;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("last_rent_id", last_rent_id);
        params.put("size", "10");
        DoHttpRequestWithResponse(7, R.string.rentrecordlist, params);
    }

    /**
     * Request type 7 is the only type this activity handles. A failure shows the server's text as
     * a toast and stops the refresh indicator directly, since no handler message is sent on that
     * path.
     */
    private void DoHttpRequestWithResponse(final int reqtype, int itfcid, Map<String, Object> params) {
        String requestUrl = getString(R.string.IP) + getString(itfcid)+"?access_token="+ SPUtil.getString(this,"access_token");
        OkHttpUtil.getInstance().addRequest_String(requestUrl,1,params, new OkHttpUtil.HttpCallBack<String>(){
            @Override
            public void onSuccss(String result) {
                isLoading = false;
                if (7 == reqtype) {
                    GetRentRecord(result);
                }
                process.dismiss();
            }

            @Override
            public void onFailure(String result) {
                Log.e(TAG, "DoHttpRequestWithResponse onFailure");
                Log.e(TAG,result);
                isLoading = false;
                lv_RentRecordList.onRefreshComplete();
                SPUtil.showToast(ZuCheRecordListActivity.this, result);
                process.dismiss();
            }
        });
    }

    /**
     * A reply that fails to parse, or parses to null, is dropped with no message. Codes other than
     * 200 and 301 are ignored too.
     */
    private void GetRentRecord(String json) {
        ZuCheRecordBean zrb = new ZuCheRecordBean();

        Gson gson = new Gson();
        Type type = new TypeToken<ZuCheRecordBean>() {
        }.getType();

        try {
            zrb = gson.fromJson(json, type);
        } catch (Exception e) {
        }

        if (zrb == null) {
            return;
        }

        if (zrb.getError_code() == 200) {
            mLoginRetryCnt = 0;
            if (zrb != null && zrb.getError_code() == 200) {
                //把last_rent_id重新赋值
                if(!zrb.rent_list.isEmpty()){
                    // The cursor is updated only for a non-empty page, so an empty page leaves the
                    // previous last_rent_id in place.
                    last_rent_id = String.valueOf(zrb.rent_list.get(zrb.rent_list.size() - 1).rent_id);
                }
                if (zrb.is_finish == true){
                    listisfinish = true;
                }else{
                    listisfinish = false;
                }
                //把得到的数据导入m_TmpGetList中
                for (ZuCheRecordBean.ZuCheRecordItemBean b : zrb.rent_list) {
                    m_TmpGetList.add(b);
                }
                // The first successful page starts the once-a-minute redraw timer. Later calls do
                // nothing because the timer already exists.
                start();
                Message msg = new Message();
                msg.what = 2002;
                mHandler.sendMessage(msg);
            }
        } else if (zrb.getError_code() == 301) {
            // Raising the counter here as well keeps the total login attempts capped at 3 across
            // repeated 301 replies until a 200 resets it.
            if (mLoginRetryCnt < 3) {
                mLoginRetryCnt++;
                mHandler.sendEmptyMessage(2008);
            }
        }
    }  

    private void DoLogin() {

        // The result comes back through the handler: 1 sends 2010, which repeats the list request,
        // and any other value sends 2011 for a delayed retry.
        Login.LoginWithCallback(this, new LoginListener() {
            @Override
            public void OnLoginResult(int result) {
                Log.i(TAG, "LoginAndGetVehicleList result:"+result);
                if (result == 1 )
                {
                    mHandler.sendEmptyMessage(2010);
                }
                else
                {
                    mHandler.sendEmptyMessage(2011);
                }
            }
        });
    }

    @OnClick({R.id.iv_left})
    void OnBackClick(View v) {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs after onCreate and after every return from a child screen. It clears the rows, redraws,
     * resets the cursor and retry count, and loads the first page again.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        mLoginRetryCnt = 0;
        m_ListItems.clear();
        listViewAdapter.notifyDataSetChanged();
        isRefresh = true;
        last_rent_id = "0";
        RequestRentRecord();
    }

    /**
     * TimerTask runs on the timer's own thread, so it only posts to handler, which touches the
     * adapter. The first tick is immediate, and later ones come every 60,000 ms.
     */
    public void start() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000 * 60);
        }
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled here, so it posts no redraws after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
