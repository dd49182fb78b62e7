/*
 * Menu for choosing how to rent. Plain renting opens ZuCheActivity. The two reservation buttons
 * first store "zuche_mode" in preferences, 1 for short and 2 for long, and then open
 * YuyueZuCheActivity; ZuCheLongShortRentListActivity reads the same key back. onResume hides
 * iv_zuche for role "1001" and sets up the header.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import utils.SPUtil;

public class ZuCheModeSelectActivity extends Activity {
    private String role="";

    @ViewInject(R.id.iv_left)
    ImageView iv_left;
    @ViewInject(R.id.tv_center)
    TextView tv_center;
    @ViewInject(R.id.iv_zuche)
    ImageView iv_zuche;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zuche_modesel);
        ViewUtils.inject(this);

    }

    @OnClick(R.id.iv_left)
    void OnBackClick(View v){
        finish();
    }

    @OnClick(R.id.Rt_zuche)
    void ZuChe(View V){
        SPUtil.startActivity(this, ZuCheActivity.class);
    }

    @OnClick(R.id.ll_yuyue_long_btn)
    void YuyueLong(View v){
        // Value 2 is the long-term mode; the rent list shows it with its own title, request type
        // "1002" and charge type "1015".
        SPUtil.put(this,"zuche_mode",2);//预约长租模式
        SPUtil.startActivity(this, YuyueZuCheActivity.class);

    }

    @OnClick(R.id.ll_yuyue_short_btn)
    void YuyueShort(View v){
        SPUtil.put(this,"zuche_mode",1);//预约短租模式
        SPUtil.startActivity(this, YuyueZuCheActivity.class);

    }

    @Override
    public void onResume() {
        super.onResume();
        role = SPUtil.getString(this, "role");
        // The role is read again on every resume, so a role stored elsewhere takes effect when the
        // user comes back to this screen.
        if (role.equals("1001")){
            iv_zuche.setVisibility(View.GONE);
        }else {iv_zuche.setVisibility(View.VISIBLE);}
        iv_left.setImageResource(R.drawable.back);
        tv_center.setText("我要租车");
    }
}
