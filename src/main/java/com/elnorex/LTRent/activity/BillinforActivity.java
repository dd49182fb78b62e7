/*
 * Shows the details of one waybill. onCreate reads the "mytran_id" extra, registers with EventBus,
 * sets up the photo grid and sends the detail request. The request callback posts the parsed
 * WaybillinforMode onto EventBus, and getResultaaaa receives it on the main thread. It fills the
 * text views, the receiver and status lists, the driver block and the photo grid. Error code 301
 * runs a login and re-requests if it succeeds, and 600 shows the server's message. The saved
 * response and driver phone are later used by the appraise and call click handlers.
 */
package com.elnorex.LTRent.activity;

import adapter.AddImageGridOnlineAdapter;
import adapter.ConsigneeAdapter;
import adapter.LantoProgressDialog;
import adapter.StatusExpandAdapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import bean.WaybillinforMode;

import com.bumptech.glide.Glide;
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

import photo.photoviewer.photoviewerinterface.ViewPagerDeleteActivity;

import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * 运单详情
 */
public class BillinforActivity extends Activity {

    @ViewInject(R.id.tv_id)
    TextView tv_id;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.textView1)
    TextView textView1;
    /**
     * Field names do not match their view ids: tv_name shows the vehicle type name from
     * tv_car_type, and the next fields show length, weight, volume, cargo size and seats.
     */
    @ViewInject(R.id.tv_car_type)
    TextView tv_name;
    @ViewInject(R.id.tv_mi)
    TextView tv_carlong;
    @ViewInject(R.id.tv_dun)
    TextView tv_car_dun;
    @ViewInject(R.id.tv_fang)
    TextView tv_car_fang;
    @ViewInject(R.id.tv_pingf)
    TextView tv_carwith;
    @ViewInject(R.id.tv_ren)
    TextView tv_carren;
    @ViewInject(R.id.goods_xiang)
    TextView goods_xiang;
    @ViewInject(R.id.goods_dun)
    TextView goods_dun;
    @ViewInject(R.id.goods_fang)
    TextView goods_fang;
    @ViewInject(R.id.tv_fh_timess)
    TextView tv_fh_timess;
    @ViewInject(R.id.tv_fh_address)
    TextView tv_fh_address;

    @ViewInject(R.id.ll_lost)
    LinearLayout ll;

    @ViewInject(R.id.list)
    ListView lvs;
    private StatusExpandAdapter adapter2;


    @ViewInject(R.id.ll_driver)
    LinearLayout ll_driver;
    @ViewInject(R.id.tv_driver_name)
    TextView driver_name;
    @ViewInject(R.id.tv_driver_haopai)
    TextView haopai;
    @ViewInject(R.id.rb)
    RatingBar rb;
    @ViewInject(R.id.bt)
    Button bt;
    @ViewInject(R.id.iv_car)
    ImageView iv_car;
    @ViewInject(R.id.iv_phone)
    ImageView iv_phone;

    @ViewInject(R.id.tv_beizhu)
    TextView tv_beizhu;


    private WaybillinforMode mode;

    private MyApplication application;
    private LantoProgressDialog progressDialog;
    /**
     * Holds the last response with error code 200 and stays null until one arrives; pj passes it
     * on to the appraise screen.
     */
    private WaybillinforMode modes;
    private String tran_id;

    // 标题文字
    @ViewInject(R.id.tv_center)
    TextView center;

    private GridView gridView;
    /**
     * Shared between ConsigneeAdapter and the row click handler, so a clicked position indexes the
     * same entry the row displays.
     */
    List<WaybillinforMode.DriverDatalistEntity> mDatalistEntity = new ArrayList<WaybillinforMode.DriverDatalistEntity>();
    List<WaybillinforMode.GoodsStateEntity> entities = new ArrayList<WaybillinforMode.GoodsStateEntity>();

    // 返回按钮
    @ViewInject(R.id.iv_left)
    ImageView left;
    @ViewInject(R.id.lv)
    ListView lv;
    private ConsigneeAdapter adapter;
    private static final String TAG = BillinforActivity.class.getSimpleName();

    /**
     * Stays null until a response carries a non-empty driver phone; while null, the phone icon
     * does nothing.
     */
    private String driverPhone = null;

    public BillinforActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billinfor);
        ViewUtils.inject(this);
        // Registration happens before the request is sent, so the posted result has a subscriber
        // when it arrives.
        EventBus.getDefault().register(this);
        tran_id = getIntent().getStringExtra("mytran_id");
        application = new MyApplication();
        application.addActivity(this);
        progressDialog = new LantoProgressDialog(this, "正在加载...");
        // init must run before loadimage, because showAllPic later notifies the imgAdapter that
        // init creates.
        init();
        loadimage();
    }

    private void loadimage() {
        progressDialog.show();

        // The access token goes in the query string, while tran_id and the stored role go in the
        // parameter map.
        String requestUrl = getString(R.string.IP) + getString(R.string.waybillinfor) + "?access_token="
                + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tran_id", tran_id);
        params.put("current_role", SPUtil.getString(this, "role"));


        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
                new OkHttpUtil.HttpCallBack<WaybillinforMode>() {
                    @Override
                    public void onSuccss(WaybillinforMode mode) {
                        // The result is posted rather than handled here; the subscriber's
                        // ThreadMode.MAIN moves the view updates onto the UI thread.
                        EventBus.getDefault().post(mode);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(String error) {
                        // On failure only the dialog is closed, and the screen keeps its empty
                        // layout.
                        progressDialog.dismiss();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResultaaaa(WaybillinforMode mode) {
        // Codes 200, 301 and 600 are checked separately, and any other code leaves the screen
        // unchanged.
        if (mode.getError_code() == 200) {
            modes = mode;
            textView1.setText("1辆");
            tv_id.setText(mode.getTran_code());
            tv_time.setText(mode.getTran_create_time());
            tv_money.setText(mode.getFreight());
            tv_fh_timess.setText(mode.getTran_time());
            tv_fh_address.setText(mode.getTran_address());
            if (mode.getVehicle_type() != null) {
                tv_name.setText(mode.getVehicle_type().getType_name());
                tv_carlong.setText(mode.getVehicle_type().getVehicle_length());
                tv_car_dun.setText(mode.getVehicle_type().getDeadweight());
                tv_car_fang.setText(mode.getVehicle_type().getVolume());

                // Joins the cargo box size with asterisks, e.g. length 4.2, width 2.1 and height
                // 2.0 give "4.2*2.1*2.0".
                tv_carwith.setText(mode.getVehicle_type().getLength() + "*" + mode.getVehicle_type().getWidth() + "*" + mode.getVehicle_type().getHeight());
                tv_carren.setText(mode.getVehicle_type().getSeat());

                // The placeholder drawable shows while Glide loads the image built from the
                // attachment id.
                String imgurl = SPUtil.getImgurl(this, mode.getVehicle_type().getAttachment_id());
                Glide.with(this).load(imgurl).placeholder(R.drawable.higerev).crossFade().into(iv_car);

            }

            goods_xiang.setText(mode.getGoods_num() + "件");
            goods_dun.setText(mode.getGoods_weight() + "吨");
            goods_fang.setText(mode.getGoods_volume() + "方");

            if (mode.getOther_requires() != null && !mode.getOther_requires().isEmpty()) {
                tv_beizhu.setText(mode.getOther_requires());
            } else {
                tv_beizhu.setText("无");
            }

            adapter = new ConsigneeAdapter(this, mDatalistEntity);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    WaybillinforMode.DriverDatalistEntity driverDatalistEntity = mDatalistEntity.get(position);
                    Intent intent = new Intent(BillinforActivity.this, ShouhuorenXinxiActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("myOKww", driverDatalistEntity);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });
            // Rows are appended after the adapter is set and are never cleared. The height helper
            // runs afterwards so the new rows are counted.
            mDatalistEntity.addAll(mode.getReceiver_list());
            setListViewHeightBasedOnChildren(lv);

            adapter2 = new StatusExpandAdapter(this, entities);
            // A zero divider also means the height helper adds no divider space for this list.
            lvs.setDividerHeight(0);
            lvs.setAdapter(adapter2);
            entities.addAll(mode.getStatus_list());
            setListViewHeightBasedOnChildren(lvs);


            //判断司机信息
            if (mode.getDriver() != null && !"".equals(mode.getDriver())) {
                driver_name.setText(mode.getDriver().getDriver_name());
                // Reads the plate from modes, which at this point is the same object as mode.
                haopai.setText(modes.vehicle_no);
                // A null or empty score leaves the rating unset.
                String score = mode.getDriver().getAverage_score();
                if (score != null && !score.trim().isEmpty()) {
                    // Parses the score as stars, e.g. " 4.5 " becomes 4.5 after trimming.
                    float star = Float.parseFloat(score.trim());
                    rb.setRating(star);
                }
                bt.setText(mode.getDriver().getAverage_score());

                if (mode.getDriver().getDriver_tel() != null && !"".equals(mode.getDriver().getDriver_tel())) {
                    driverPhone = mode.getDriver().getDriver_tel();
                }

            } else {
                ll_driver.setVisibility(View.GONE);
            }

            //判断订单状态
            if (mode.getTran_status().toString().trim().equals("1006")) {
                ll.setVisibility(View.VISIBLE);
            }
            //加载图片
            showAllPic(mode.attachment_ids);
        }
        if (mode.getError_code() == 301) {
            // A login result of 1 repeats the request, and any other result leaves the screen as
            // it is.
            Login.LoginWithCallback(BillinforActivity.this, new LoginListener() {
                @Override
                public void OnLoginResult(int result) {
                    if (result == 1) {
                        loadimage();
                    }
                }
            });
        }

        if (mode.getError_code() == 600) {
            SPUtil.showToast(this, mode.getError_message());
        }
    }

    @OnClick(R.id.iv_phone)
    void call(View v) {
        if (driverPhone != null) {
            // ACTION_CALL places the call directly instead of opening the dialer, which Android
            // allows only with the CALL_PHONE permission.
            Intent myIntentDial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                    + driverPhone));
            startActivity(myIntentDial);
        }

    }

    private void init() {
        center.setText("运单详情");
        left.setImageResource(R.drawable.back);
        gridView = (GridView) findViewById(R.id.allPic);
        // microBmList is declared further down, but its field initializer runs at construction, so
        // the list exists before onCreate.
        imgAdapter = new AddImageGridOnlineAdapter(this, microBmList);
        gridView.setAdapter(imgAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                Intent intent = new Intent(BillinforActivity.this, ViewPagerDeleteActivity.class);
                // Only the tapped image id is passed, along with the view mode string.
                intent.putExtra("IMAGE_ID", (String) microBmList.get(pos));
                intent.putExtra("IMAGE_VIEW_MODE", "ONLIE");
                startActivity(intent);
            }
        });

    }

    private AddImageGridOnlineAdapter imgAdapter;
    private ArrayList<String> microBmList = new ArrayList<String>();

    /**
     * Splits the id string into the grid list, e.g. "a1,b2,c3" gives three entries. A null or
     * empty string is logged, and the images already shown are kept.
     */
    private void showAllPic(String s) {
        if (s == null || s.isEmpty()) {
            Log.e(TAG, "attachment pic is null");
            return;
        } else {
            String[] ss = s.split(",");
            microBmList.clear();
            for (String p : ss) {
                microBmList.add(p);
            }
        }
        // The check matters for input like ",", which splits into an empty array and leaves the
        // list cleared but not redrawn.
        if (microBmList.size() > 0)
            imgAdapter.notifyDataSetChanged();

    }

    /**
     * modes is null here if no successful response has arrived yet. This screen finishes after the
     * appraise screen starts.
     */
    @OnClick(R.id.bt_top)
    private void pj(View v) {

        Intent intent = new Intent(this, AppraiseActivity.class);
        intent.putExtra("OKww", modes);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.bt)
    private void again(View v) {
        // Closes the waybill list and this screen through the application registry before opening
        // the shipment screen.
        application.killActivity(MywaybillActivity.class);
        application.killActivity(BillinforActivity.class);
        SPUtil.startActivity(this, ShipmentsActivity.class);
    }

    // 按子项高度撑开ListView，以便嵌套在滚动布局中
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 60px with a 2px divider give 180 + 2*2 = 184. With no rows
        // and a zero divider the height becomes 0.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @OnClick(R.id.iv_left)
    void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed screen stops receiving posted
        // results.
        EventBus.getDefault().unregister(this);
    }
}
