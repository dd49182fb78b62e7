/*
 * Lets the user choose which drivers an order is sent to, either every driver or the rows they
 * tick in a loaded list, and returns the choice by writing static fields on ShipmentsActivity.
 * Tapping either option row sets driver_type and calls load(), whose network result comes back
 * through EventBus to getResult on the main thread, which refills the list. Row taps keep
 * driverIdList and driverNameList in step by adding or removing the same driver in both. save()
 * needs a non-empty driver_type, then joins the ids and names into ShipmentsActivity before
 * closing.
 */
package com.elnorex.LTRent.activity;

import adapter.CollectdriverAdapyet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bean.CollectdriverMode;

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
 * 订单管理===》点击订单编辑页面来分配 对象 司机
 */

public class EditObjectActivity extends Activity {
    @ViewInject(R.id.lv)
    ListView lv;
    @ViewInject(R.id.iv_left)
    ImageView left;
    @ViewInject(R.id.tv_center)
    TextView tv_center;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.all_iv)
    ImageView all_iv;
    private CollectdriverAdapyet adapter;
    /**
     * Backing rows for the list; getResult clears and refills this same object before calling
     * notifyDataSetChanged.
     */
    List<CollectdriverMode.CollectDatalistEntity> mDatalistEntity = new ArrayList<CollectdriverMode.CollectDatalistEntity>();
    private StringBuffer buffer;
    /**
     * Parallel lists: the id at each index belongs to the driver whose name is at the same index.
     */
    List<String> driverIdList = new ArrayList<>();
    List<String> driverNameList = new ArrayList<>();
    /**
     * "1001" is set by the all-drivers row and "1002" by the list row; an empty or null value
     * means nothing is chosen.
     */
    private String driver_type;
    private boolean alldriver = false;
    private boolean collect = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object);
        ViewUtils.inject(this);
        // Registration must happen before any load() so the posted response reaches getResult;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        init();
        adapter = new CollectdriverAdapyet(EditObjectActivity.this, mDatalistEntity);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tick image is changed directly on the tapped row view, while membership is
                // tracked only in the id and name lists.
                ImageView iv = (ImageView) view.findViewById(R.id.iv_cb);
                // Driver id decides the toggle: a known id is unticked and removed from both
                // lists, an unknown one is ticked and appended to both.
                if (driverIdList.contains(mDatalistEntity.get(position).getDriver_id())) {
                    iv.setImageResource(R.drawable.uncheck);
                    if (driverIdList.size() == 0) {

                    } else {
                        for (int i = 0; i < driverIdList.size(); i++) {
                            if (driverIdList.get(i).equals(mDatalistEntity.get(position).getDriver_id())) {

                                driverIdList.remove(i);
                            }
                        }
                    }

                    if (driverNameList.size() == 0) {

                    } else {
                        for (int j = 0; j < driverNameList.size(); j++) {
                            if (driverNameList.get(j).equals(mDatalistEntity.get(position).getDriver_name())) {

                                driverNameList.remove(j);
                            }
                        }
                    }
                } else {
                    iv.setImageResource(R.drawable.check);
                    driverIdList.add(mDatalistEntity.get(position).getDriver_id());
                    driverNameList.add(mDatalistEntity.get(position).getDriver_name());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void init() {
        tv_center.setText("司机选择");
        tv_right.setText("保存");
        left.setImageResource(R.drawable.back);
        lv.setVisibility(View.GONE);
        driverIdList.clear();
        driverNameList.clear();
    }

    @OnClick(R.id.iv_left)
    void back(View v) {
        finish();
    }

    @OnClick(R.id.tv_right)
    void save(View v) {

            if (driver_type == null || driver_type.equals("")) {
                SPUtil.showToast(EditObjectActivity.this, "请选择司机对象");
            } else {
                // The type is always written, but driverid is only replaced when ids exist, so
                // with an empty list the earlier value is left as it was.
                ShipmentsActivity.drivertype = driver_type;
                if (driverIdList != null && driverIdList.size() > 0) {
                    // Ids are comma-joined without a trailing comma, e.g. ["7","9"] gives "7,9".
                    StringBuilder sb = new StringBuilder();
                    int en = driverIdList.size();
                    for (int i = 0; i < en; i++) {
                        sb.append(driverIdList.get(i));
                        if (i < en - 1) {
                            sb.append(",");
                        }
                    }
                    String stringid = sb.toString();
                    ShipmentsActivity.driverid = stringid;
                }

                // For the all-drivers type the shown name is fixed, whatever names were collected.
                if (driver_type.equals("1001")){
                    ShipmentsActivity.drivername="@"+"所有司机";
                }else {
                    if (driverNameList != null && driverNameList.size() > 0) {
                        // Each name becomes "@name " with a trailing space, e.g. ["A","B"] gives
                        // "@A @B ".
                        buffer = new StringBuffer();
                        int en = driverNameList.size();
                        for (int i = 0; i < en; i++) {
                            buffer.append("@" + driverNameList.get(i) + " ");
                        }
                        String stringid = buffer.toString();
                        ShipmentsActivity.drivername = stringid;
                    }
                }

                finish();

        }

    }

    @OnClick(R.id.rl_collects)
    void collect(View v) {
        // Turning the list option off hides the list and clears driver_type; turning it on clears
        // earlier selections, shows the list and loads drivers.
        if (collect) {
            collect = false;
            driver_type = "";
            lv.setVisibility(View.GONE);

        } else {
            collect = true;
            driver_type = "1002";
            driverIdList.clear();
            driverNameList.clear();
            lv.setVisibility(View.VISIBLE);
            load();

        }


    }

    @OnClick(R.id.rl_chicks)
    void chick(View v) {
        // The all-drivers flag is separate from the list flag, so whichever row was tapped last
        // sets driver_type; turning it off does not remove ids already added.
        if (alldriver) {
            alldriver = false;
            all_iv.setImageResource(R.drawable.uncheck);
            driver_type = "";
        } else {
            alldriver = true;
            all_iv.setImageResource(R.drawable.check);
            driver_type = "1001";
            load();
        }

    }

    /**
     * The request always asks for the first page, starting at driver id "0" with size "10", and
     * sends the saved access token as a query parameter.
     */
    void load() {
        String ip = getString(R.string.IP);
        String url = getString(R.string.collect);
        String token = SPUtil.getString(EditObjectActivity.this, "access_token");
        String requestUrl = ip + url + "?access_token=" + token;
        Map<String, Object> params = new HashMap<>();
        params.put("last_driver_id", "0");
        params.put("size", "10");
        Log.e("mm", requestUrl);
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<CollectdriverMode>() {
            @Override
            public void onSuccss(final CollectdriverMode mode) {
                // The result is handed to EventBus rather than touching views here; getResult
                // receives it on the main thread.
                EventBus.getDefault().post(mode);
            }

            // Errors are dropped, so the list keeps whatever it showed before.
            @Override
            public void onFailure(String error) {
            }
        });



    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResult(CollectdriverMode mode) {
        // Code 200 replaces the rows; for the all-drivers type every returned driver is also
        // appended to both selection lists.
        if (mode.getError_code() == 200) {

            mDatalistEntity.clear();
            mDatalistEntity.addAll(mode.getDriver_list());
            // Only "all drivers" takes every loaded driver; favourites are the rows the user ticks.
            for (int i=0;"1001".equals(driver_type) && i<mode.getDriver_list().size();i++){
                driverIdList.add(mode.getDriver_list().get(i).getDriver_id());
                driverNameList.add(mode.getDriver_list().get(i).getDriver_name());
            }

            adapter.notifyDataSetChanged();

        }
        // Code 600 shows the server's message; 301 starts a login and asks the user to try again;
        // other codes change nothing.
        if (mode.getError_code() == 600) {
            SPUtil.showToast(EditObjectActivity.this, mode.getError_message());
        }
        if (mode.getError_code() == 301) {
            Login.login(EditObjectActivity.this);
            SPUtil.showToast(EditObjectActivity.this, "请重试");
        }
    }
}
