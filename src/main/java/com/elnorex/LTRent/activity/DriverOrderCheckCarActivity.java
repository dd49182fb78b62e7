/*
 * Lets the user pick vehicle types and a count for each, then hands the picks back to the screen
 * that opened it. onCreate binds the views, registers with EventBus and sends the type-list
 * request. The reply arrives on the main thread as a CartypMode event. It refills mDataList and
 * reapplies the caller's earlier picks from the "listItems" extra. Tapping a row toggles its
 * selection, the row buttons change its count, and the right header button returns the selected
 * entries under the same "listItems" key.
 */
package com.elnorex.LTRent.activity;

import Listener.CommControlListener;

import adapter.OrderCarTypeAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bean.CartypMode;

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
 * 选择车型
 *
 */
public class DriverOrderCheckCarActivity extends Activity {
    @ViewInject(R.id.iv_left)
    ImageView left;
    @ViewInject(R.id.tv_center)
    TextView tv_center;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.lv)
    ListView lv;
    /**
     * Built over mDataList; the handlers below edit that list in place and then call
     * notifyDataSetChanged so the rows redraw.
     */
    private OrderCarTypeAdapter adapter;
    private final static String TAG = DriverOrderCheckCarActivity.class.getSimpleName();
    int sum = 1;
    private boolean click = false;
    /**
     * Backing list for the rows. setResult replaces its contents on each successful reply, and
     * fini reads the selection from it.
     */
    List<CartypMode.DatalistEntity> mDataList = new ArrayList<CartypMode.DatalistEntity>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_carrequire);
        ViewUtils.inject(this);

        //注册EventBus
        EventBus.getDefault().register(this);

        adapter = new OrderCarTypeAdapter(this, mDataList);

        init();
        // load only starts the request, and rows appear later when setResult handles the posted
        // reply, so the adapter can be attached after it.
        load();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check ignores taps on positions the list no longer holds.
                if (mDataList.size() > position) {
                    CartypMode.DatalistEntity de = mDataList.get(position);
                    // Each tap flips the selection, and the row's current count is stored with it
                    // either way.
                    de.setSel(!de.getSel());
                    // The count is read back from the row's count view rather than from the
                    // entity. Integer.valueOf throws if that text is not a plain integer.
                    TextView tv_sum = (TextView) view.findViewById(R.id.tv_rentnum);
                    String sum = tv_sum.getText().toString();
                    de.setSum(Integer.valueOf(sum));
                    mDataList.set(position, de);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        /*
        * ListView中按钮的监听
        * */
        adapter.setListener(new CommControlListener() {
            @Override
            public void OnControlAction(View view, int position) {
                Log.i(TAG, "OnControlAction pos:" + position);
                Log.i(TAG, "OnControlAction mDatalistEntity.size:" + mDataList.size());
                // Both buttons act on the entry at the reported position; clicks from any other
                // control id are ignored.
                if (mDataList.size() > position) {
                    View iv = view;
                    if (iv.getId() == R.id.tv_btninc) {
                        CartypMode.DatalistEntity de = mDataList.get(position);
                        de.setSum(de.getSum() + 1);
                        mDataList.set(position, de);
                        adapter.notifyDataSetChanged();
                    } else if (iv.getId() == R.id.tv_btndec) {
                        CartypMode.DatalistEntity de = mDataList.get(position);
                        // Counts never go below 1: at 1 the decrement does nothing, and at 3 it
                        // gives 2.
                        if (de.getSum() > 1) {
                            de.setSum(de.getSum() - 1);
                            mDataList.set(position, de);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

    }

    private void init() {
        tv_center.setText("选择车型");
        tv_right.setText("完成");
        left.setImageResource(R.drawable.back);
    }

    @OnClick(R.id.iv_left)
    void back(View v) {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // onCreate already registers, so this runs only if registration was lost; registering
            // the same subscriber twice makes EventBus throw.
            EventBus.getDefault().register(this);
        }

    }

    /*
* 服务器上获取数据
* */
    private void load() {
        String requestUrl;
        // With a valid token it is added as access_token; otherwise OkHttpUtil.getRequestUrl
        // builds the URL.
        if (SPUtil.TokenValid(this)) {
            requestUrl = getString(R.string.IP) + getString(R.string.vehicle_type_list) + "?access_token=" + SPUtil.getString(this, "access_token");
        } else {
            String s = getString(R.string.IP) + getString(R.string.vehicle_type_list);
            requestUrl = OkHttpUtil.getInstance().getRequestUrl(s);
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("", "");


        // The reply is posted to EventBus rather than handled here, so setResult processes it on
        // the main thread. A failure leaves the list as it was.
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<CartypMode>() {
            @Override
            public void onSuccss(CartypMode mode) {
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /*
     * 获取车辆的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setResult(CartypMode listInfo) {
        // Code 200 replaces the list and 301 sends the user to log in; other codes change nothing.
        if (listInfo.getError_code() == 200) {
            mDataList.clear();
            mDataList.addAll(listInfo.getType_list());
            // The types chosen before, as the caller hands them in, keep their choice and count.
            List<CartypMode.DatalistEntity> given = (List<CartypMode.DatalistEntity>) getIntent().getSerializableExtra("listItems");
            for (CartypMode.DatalistEntity de : mDataList) {
                // Matching is by type_id. If the caller passed type X with count 4, the fetched X
                // entry comes back selected with count 4. A missing extra skips the merge.
                for (int i = 0; given != null && i < given.size(); i++) {
                    if (given.get(i).getType_id().equals(de.getType_id())) {
                        de.setSel(true);
                        de.setSum(given.get(i).getSum());
                    }
                }
            }
            adapter.notifyDataSetChanged();

        }
        if (listInfo.getError_code() == 301) {
            Login.login(DriverOrderCheckCarActivity.this);
        }
    }

    @OnClick(R.id.tv_right)
    void fini(View v){
        // Collects selected entries in list order. The setResult call below is Activity's
        // two-argument result method, not the event handler of the same name.
        ArrayList<CartypMode.DatalistEntity> chosen = new ArrayList<CartypMode.DatalistEntity>();
        for (CartypMode.DatalistEntity de : mDataList) {
            if (de.getSel()) {
                chosen.add(de);
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("listItems", chosen));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate/onStart so the destroyed screen receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }
}
