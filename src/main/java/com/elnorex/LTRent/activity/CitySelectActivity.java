/*
 * Shows a one-column list of cities fetched from the server and returns the tapped city to the
 * caller as an activity result. The request callback does not touch any views. It posts the parsed
 * CityMode on EventBus, and getChongzhi receives it on the main thread. There the response code
 * decides whether to fill the list, show the server's message, or log in and repeat the request.
 * The activity stays registered on the bus from onCreate until onDestroy.
 */
package com.elnorex.LTRent.activity;

import adapter.CityAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.CityMode;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.OkHttpUtil;
import utils.SPUtil;

public class CitySelectActivity extends Activity implements SuperBaseAdapter.OnItemClickListener {

    @ViewInject(R.id.recycle_view)
            SuperRecyclerView recyclerView;
    @ViewInject(R.id.tv_center)
            TextView center;
    @ViewInject(R.id.iv_left)
            ImageView iv;
    private CityAdapter adapter;
    /**
     * Holds the list handed to the adapter in init; responses are merged into this same list so
     * that notifyDataSetChanged shows them.
     */
    private CityMode cityMode=new CityMode();
    /**
     * Sent as the city_name request parameter; nothing in this class changes it after
     * initialization.
     */
    private String city_name="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_record);
        ViewUtils.inject(this);
        // Registration comes before LoadInfor so that the posted response already has a
        // subscriber.
        EventBus.getDefault().register(this);
        init();
        LoadInfor();
    }
    private void init(){
        center.setText("城市选择");
        iv.setImageResource(R.drawable.back);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(2);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        adapter = new CityAdapter(this, cityMode.cities);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void LoadInfor(){
        String path;
        // Without a valid token the URL is built by OkHttpUtil. With one, the stored access_token
        // is appended directly as a query parameter.
        if(!SPUtil.TokenValid(this)){
            String IP = getString(R.string.IP)+getString(R.string.get_cities);
            path = OkHttpUtil.getInstance().getRequestUrl(IP);
        }else{
            String IP = getString(R.string.IP) + getString(R.string.get_cities) + "?access_token=" + SPUtil.getString(this, "access_token");

            path = IP;
        }
        Map<String,Object> parmas=new HashMap<>();
        parmas.put("city_name",city_name);
        OkHttpUtil.getInstance().addRequest(path, 1, parmas, new OkHttpUtil.HttpCallBack<CityMode>() {
            @Override
            public void onSuccss(CityMode mode) {
                // Re-posting on the bus moves handling of the response to the main-thread
                // subscriber below.
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChongzhi(CityMode mode){
        // The checks are independent ifs, so a code other than 200, 600 or 301 changes nothing. On
        // 200 the cities are appended rather than replaced, so a repeated load adds to entries
        // already shown.
        if(mode.getError_code()==200){
            cityMode.cities.addAll(mode.cities);
            adapter.notifyDataSetChanged();
        }
        if(mode.getError_code()==600){
            SPUtil.showToast(this, mode.getError_message());
        }
        if(mode.getError_code()==301){
            // On 301 the user is sent to log in, and only a result of 1 triggers a fresh
            // LoadInfor, which reads the token again.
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
    void back(View v){
        finish();
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        Intent intent = new Intent();
        // The clicked item is cast to CityMode.City and returned under the key city with
        // RESULT_OK, for the caller's onActivityResult to read.
        CityMode.City city = (CityMode.City)item;
        intent.putExtra("city",city);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
