/*
 * Lets the user pick one of two buttons that open MainZucheActivity, but only once the runtime
 * permissions are in place, and checks the installed version against the server at the same time.
 * onCreate disables both buttons first. insertDummyContactWrapper then either enables them at once
 * or asks for the permissions, whose answer arrives in onRequestPermissionsResult. versionCheck
 * sends the current versionName, and the parsed VersionBean is posted on EventBus and handled on
 * the main thread by getResult, which may open the update dialog. The dialog's confirm button
 * leads to intit_getClick, which opens a store page for the package com.elnorex.LTRent.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import bean.VersionBean;

import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.OkHttpUtil;
import utils.SPUtil;
import utils.UpdateUtil;

public class ModeRegistActivity extends Activity {
    @ViewInject(R.id.ib_huozhu)
    ImageButton ib_huozhu;
    @ViewInject(R.id.ib_siji)
    ImageButton ib_siji;
    /**
     * Holds the update dialog built by showDialog so its two click listeners can dismiss it; each
     * showDialog call replaces it.
     */
    private Dialog mdialog;
    /**
     * Tag passed with the permission request and matched in onRequestPermissionsResult; it covers
     * all seven permissions asked for, not only storage.
     */
    private final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE=123;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode1);
        ViewUtils.inject(this);
        // Registered before versionCheck so the VersionBean posted from the request callback finds
        // this subscriber.
        EventBus.getDefault().register(this);
        // Both buttons start disabled and are enabled only once the permission step succeeds, so
        // neither can open MainZucheActivity before that.
        ib_huozhu.setEnabled(false);
        ib_siji.setEnabled(false);
        insertDummyContactWrapper();
        versionCheck();
    }

    @OnClick({R.id.ib_huozhu})
    void huozhu(View V){
        Intent i=new Intent(ModeRegistActivity.this,MainZucheActivity.class);
        // NEW_TASK with CLEAR_TOP, followed by finish, leaves this screen out of the back stack
        // once a choice is made.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Both buttons start the same activity and differ only in this extra: an empty string
        // here, "select" in siji.
        i.putExtra("from","");
        startActivity(i);
        finish();

    }

    @OnClick({R.id.ib_siji})
    void siji(View v){
        Intent i=new Intent(ModeRegistActivity.this,MainZucheActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("from","select");
        startActivity(i);
        finish();
    }
    //*****app版本检查**********************************************************************
    private void versionCheck(){
        // The access token stored through SPUtil is appended as a query parameter on the version
        // check URL.
        String requestUrl = getString(R.string.IP)  + getString(R.string.version_check) + "?access_token="
                + SPUtil.getString(this, "access_token");
        Map<String,Object> params =new HashMap<>();
        // If the package lookup fails, the trace is printed and the request is still sent, just
        // without current_version.
        try {
            params.put("current_version",getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<VersionBean>() {
            @Override
            public void onSuccss(VersionBean mode) {
                // Handing the result to EventBus moves the handling to getResult on the main
                // thread, where a dialog can be shown.
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResult(VersionBean mode) {
        // An update dialog opens only for error_code 200 with is_update "Y"; any other code shows
        // the server's error message as a toast, and 200 with another flag does nothing.
        if (mode.getError_code() == 200) {
            if(mode.is_update.equals("Y")){
                showDialog(mode.message);
            }
        } else {
            SPUtil.showToast(this, mode.getError_message());
        }
    }
    /**
     * Reads versionName of this package; getPackageInfo throws NameNotFoundException if the
     * package is not found, which versionCheck catches.
     */
    private String getVersionName() throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        //getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        String version = packInfo.versionName;
        return version;
    }
    public void showDialog(String content){
        View layout=LayoutInflater.from(this).inflate(R.layout.dialog_update,
                null);
        TextView tv_content= (TextView) layout.findViewById(R.id.tv_content);
        // The server's message is rendered as HTML, so tags in it format the text.
        tv_content.setText(Html.fromHtml(content));
        mdialog=new AlertDialog.Builder(this).create();
        mdialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
        ((AlertDialog) mdialog).setView(new EditText(this));
        mdialog.show();
        // The custom layout is set on the window after show, since the dialog installs its own
        // content when first shown and would otherwise replace it.
        mdialog.getWindow().setContentView(layout);
        TextView tv_cancel= (TextView) layout.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });
        Button btnOK= (Button) layout.findViewById(R.id.negativeButton);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page before dismissing; the cancel view only dismisses.
                intit_getClick();
                mdialog.dismiss();
            }
        });
    }
    private void intit_getClick(){
        // When the app store package named here is installed, its detail page for this app opens;
        // otherwise the same page opens as a web link through ACTION_VIEW.
        if(UpdateUtil.isAvilible(this,"com.tencent.android.qqdownloader")){
            //跳转到应用宝指定该应用详情
            //PackageName  是应用的包名
            UpdateUtil.launchAppDetail(getApplicationContext(),"com.elnorex.LTRent","com.tencent.android.qqdownloader");
        }else{
            Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.elnorex.LTRent");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }
    //*****申请存储、电话、相机、定位权限，全部已授予时启用选择按钮********************************************************************************
    private void insertDummyContactWrapper() {
        // Below API 23 permissions are granted at install, so the buttons are enabled directly
        // without asking.
        if (Build.VERSION.SDK_INT>=23) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            &&ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    ) {
                ib_huozhu.setEnabled(true);
                ib_siji.setEnabled(true);
            } else {
                // If any of the seven is missing, all seven are asked for together and the buttons
                // stay disabled until onRequestPermissionsResult answers.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.CALL_PHONE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.CAMERA,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.READ_PHONE_STATE

                        },
                        WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            }

        }
        else {
            ib_huozhu.setEnabled(true);
            ib_siji.setEnabled(true);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
                // grantResults follows the order of the request, so index 0 is
                // WRITE_EXTERNAL_STORAGE; the buttons are enabled when that entry is granted and
                // stay disabled on an empty or denied result.
                if(grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ib_huozhu.setEnabled(true);
                    ib_siji.setEnabled(true);
                }
            }
            break;
            default:
                // Other request codes are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from holding this destroyed activity or delivering late
        // version results to it.
        EventBus.getDefault().unregister(this);
    }
}
