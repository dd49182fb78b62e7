/*
 * Shows the details of one waybill, picked by the "tran_id" intent extra. onCreate registers on
 * the default EventBus and then requests the waybill. The request callback posts the parsed
 * WaybillinforMode to the bus, and getInforState receives it on the main thread. There it fills
 * the text fields and builds a timeline of the pickup and each receiver for WaybillTimeAdapter. It
 * also stretches the ListView to its full content height and loads the vehicle image with Glide.
 * Error 600 shows the server message, and error 301 starts a login and then repeats the request.
 * onDestroy unregisters from the bus.
 */
package com.elnorex.LTRent.activity;

import adapter.WaybillTimeAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bean.BillStateMode;
import bean.WaybillinforMode;

import com.bumptech.glide.Glide;
import Listener.LoginListener;
import com.elnorex.LTRent.Login;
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
 * 运单详情
 */
public class WaybillActivity extends Activity {
    @ViewInject(R.id.car_num)
    TextView num; //车牌号
    @ViewInject(R.id.tv_indent_code)
    TextView indent_code;//订单号
    @ViewInject(R.id.tv_address)
    TextView address;//出发地
    @ViewInject(R.id.tv_car_type)
    TextView type;//车型
    @ViewInject(R.id.tv_mi)
    TextView car_long;//车长
    @ViewInject(R.id.tv_dun)
    TextView car_dun;//车重
    @ViewInject(R.id.tv_fang)
    TextView car_fang;//车体积
    @ViewInject(R.id.tv_ren)
    TextView car_ren;//载车人数
    @ViewInject(R.id.tv_way)
    TextView way;//公里数
    @ViewInject(R.id.tv_all)
    TextView all;
    @ViewInject(R.id.tv_time)
    TextView tv_time;//时间
    @ViewInject(R.id.tv_duns)
    TextView tv_dun;//货物体积
    @ViewInject(R.id.tv_fangs)
    TextView tv_fang;//货物重量
    @ViewInject(R.id.tv_xiangs)
    TextView tv_xiang;//箱
    @ViewInject(R.id.tv_date)
    TextView tv_date;//租车时间
    @ViewInject(R.id.tv_electricity)
    TextView tv_electricity;//车辆电费
    @ViewInject(R.id.tv_mark)
    TextView tv_mark;//备注
    @ViewInject(R.id.tv_aplay)
    TextView tv_aplay;//应付
    @ViewInject(R.id.tv_gain)
    TextView tv_gain;//收益金额
    @ViewInject(R.id.tv_pingf)
    TextView tv_size;//规格
    @ViewInject(R.id.lv)
    ListView lv;
    @ViewInject(R.id.iv_left)
    ImageView left;
    @ViewInject(R.id.tv_center)
    TextView center;
    @ViewInject(R.id.iv_car)
    ImageView iv_car;
    @ViewInject(R.id.ll_overview)
    LinearLayout ll_overview;
    @ViewInject(R.id.textView1)
    TextView textView1;
    private WaybillinforMode mode;
    private String tran_id;
    private WaybillTimeAdapter adapter;
    private BillStateMode billStateMode;
    /**
     * Timeline rows for the adapter: the pickup entry first, then one per receiver in server
     * order.
     */
    List<BillStateMode> list = new ArrayList<BillStateMode>();
    /**
     * Rent duration split into days, hours and minutes; all are reset to zero in init.
     */
    long dfday;
    long dfhour;
    long dfmin;
    long diff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_waybill);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        // Kept in a field so the retry after login can request the same waybill.
        tran_id = getIntent().getStringExtra("tran_id");
        loadGoodinforState(tran_id);
        center.setText("运单详情");
        left.setImageResource(R.drawable.back);
        ll_overview.setVisibility(View.VISIBLE);
        dfmin = 0;
        dfhour = 0;
        dfday = 0;
        diff = 0;
    }

    private void loadGoodinforState(String tranId) {
        String requestUrl = getString(R.string.IP) + getString(R.string.waybillinfor) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tran_id", tran_id);
        // current_role comes from the "role" preference and goes with the id.
        params.put("current_role", SPUtil.getString(this, "role"));
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<WaybillinforMode>() {
            @Override
            public void onSuccss(WaybillinforMode mode) {
                // The result is not applied here; it is handed to getInforState through the bus,
                // which delivers on the main thread because of ThreadMode.MAIN.
                EventBus.getDefault().post(mode);
            }
            @Override
            public void onFailure(String message) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getInforState(WaybillinforMode mode) {
        // Only code 200 fills the views; other codes fall through to the checks below.
        if (mode.getError_code()==200) {
           indent_code.setText(mode.getTran_code());    //订单号
            num.setText(mode.getVehicle_no());           //车牌号
            // A null or empty mileage shows "0 公里"; freight, payable and profit below fall back to
            // "0" the same way.
            if (mode.getMileage() != null && !mode.getMileage().isEmpty())        //公里
                way.setText(mode.getMileage() + " " + "公里");
            else way.setText("0" + " " + "公里");
            if (mode.getFreight() != null &&!mode.getFreight().isEmpty())         //金额
                all.setText(mode.getFreight() + " " + "元");
            else all.setText("0" + " " + "元");
            // Checks rent for null before reading its amount, so a waybill without rent shows "0
            // 元" payable.
            if (mode.getRent() != null &&mode.getRent().getRent_amt() != null &&!mode.getRent().getRent_amt().isEmpty())//应付
                tv_aplay.setText(mode.getRent().getRent_amt() + " " + "元");
            else  tv_aplay.setText( "0" + " " + "元");
            tv_time.setText(mode.getTran_time());                               //装车时间
            address.setText(mode.getTran_address());                            //装车地点
            type.setText(mode.getVehicle_type().getType_name());                //车型
            car_long.setText(mode.getVehicle_type().getVehicle_length());       //长度
            car_dun.setText(mode.getVehicle_type().getDeadweight());            //载重
            car_fang.setText(mode.getVehicle_type().getVolume());               //体积
            car_ren.setText(mode.getVehicle_type().getSeat());                  //载车人
            // Without rent, the electricity field keeps whatever the layout gave it.
            if (mode.getRent()!=null){
                tv_electricity.setText(mode.getRent().getElectricity()+" 元"); //电费

            }
            textView1.setText("1");



            if (mode.getNet_profit()!=null&& !mode.getNet_profit().isEmpty())
                tv_gain.setText(mode.getNet_profit()+" "+"元");                   //收益
            else tv_gain.setText("0"+" "+"元");
            // Shown as length*width*height, joined with "*".
            tv_size.setText(mode.getVehicle_type().getLength()+"*"+
                    mode.getVehicle_type().getWidth()+"*"+
                    mode.getVehicle_type().getHeight());                         //规格
            tv_xiang.setText(mode.getGoods_num()+"件");                          //箱
            tv_dun.setText(mode.getGoods_volume()+"方");                         //体积
            tv_fang.setText(mode.getGoods_weight()+"吨");                        //重量
            if (mode.getRent()!=null) {
                // rent_duration is a count of minutes. For example, 1565 gives dfday 1565/1440=1,
                // dfhour 26-24=2 and dfmin 1565-1440-120=5, shown as "1天2时5分".
                diff = Long.parseLong(mode.rent.getRent_duration());
                dfday = diff / (24 * 60);
                dfhour = diff / 60 - dfday * 24;
                dfmin = diff - dfday * 24 * 60 - dfhour * 60;


                // Leading zero units are left out, so 45 minutes shows "45分" and 0 stays "0分".
                String rentedtime = "0分";
                if (dfday > 0) {
                    rentedtime = dfday + "天" + dfhour + "时" + dfmin + "分";
                } else if (dfhour > 0) {
                    rentedtime = dfhour + "时" + dfmin + "分";
                } else if (dfmin > 0) {
                    rentedtime = dfmin + "分";
                }
                tv_date.setText(rentedtime);                                   //租车时间
            }
            tv_mark.setText(mode.getOther_requires());

            // The first timeline row is the loading point: consignor name and phone, with the
            // fixed state "已提货".
            billStateMode = new BillStateMode();
            billStateMode.setAddress(mode.getTran_address());
            billStateMode.setName(mode.getConsignor());
            billStateMode.setState("已提货");
            billStateMode.setTell(mode.getConsignor_tel());
            list.add(billStateMode);
            // One row per receiver, using that receiver's own status name.
            if (mode.getReceiver_list()!=null)
                for (int i=0;i<mode.getReceiver_list().size();i++){
                    billStateMode = new BillStateMode();
                    billStateMode.setAddress(mode.getReceiver_list().get(i).getReceipt_address());
                    billStateMode.setName(mode.getReceiver_list().get(i).getConsignee_name());
                    billStateMode.setState(mode.getReceiver_list().get(i).getReceipt_status_name());
                    billStateMode.setTell(mode.getReceiver_list().get(i).getConsignee_tel());
                    list.add(billStateMode);
                }
            adapter = new WaybillTimeAdapter(this, list);
            lv.setAdapter(adapter);
            // Must run after setAdapter, because it measures the adapter's views. The list then
            // shows every row at once instead of scrolling on its own.
            setListViewHeightBasedOnChildren(lv);
            lv.setDividerHeight(0);
            // The image URL is built from the vehicle type's attachment id, and the placeholder
            // shows until it loads.
            String imgurl = SPUtil.getImgurl(this, mode.getVehicle_type().getAttachment_id());
            Glide.with(this)
                    .load(imgurl)
                    .placeholder(R.drawable.higerev)
                    .crossFade()
                    .into(iv_car);
        }

        // 600 shows the server's error_message as is.
        if (mode.getError_code()==600){
            SPUtil.showToast(this,mode.getError_message());
        }
        if (mode.getError_code()==301){
            SPUtil.showToast(this,"请再次尝试");
            // The request is sent again once the login succeeds, with the new access token.
            Login.LoginWithCallback(this, new LoginListener() {
                @Override
                public void OnLoginResult(int result) {
                    // Only result 1 retries; any other login result leaves the screen as it is.
                    if (result == 1) {
                        loadGoodinforState(tran_id);
                    }
                }
            });
        }
    }

    @OnClick(R.id.iv_left)
    void back(View view) {
        finish();
    }
    /**
     * Sums the measured height of every row plus dividers between rows. For example, 3 rows of 100
     * px with a 2 px divider give 300+2*2=304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()
            // 返回的是子项的个数
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // The list's existing layout params are changed in place and set back, so only the height
        // changes.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering waybill events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
