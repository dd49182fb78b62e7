/*
 * Offers two buttons that store a role value under the key "role" with SPUtil and then open the
 * matching screen: "1001" leads to MainZucheActivity, "1002" to DriverActivity.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import utils.SPUtil;

public class ModeUnLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode3);
        ViewUtils.inject(this);
    }

    @OnClick({R.id.ib_huozhu})
    void huozhu(View V){
        SPUtil.put(this, "role", "1001");
        Intent i=new Intent(ModeUnLoginActivity.this,MainZucheActivity.class);
        // NEW_TASK with CLEAR_TOP and the finish call below keep this chooser out of the back
        // stack.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @OnClick({R.id.ib_siji})
    void siji(View v){
        SPUtil.put(this, "role", "1002");
        Intent i=new Intent(ModeUnLoginActivity.this,DriverActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
