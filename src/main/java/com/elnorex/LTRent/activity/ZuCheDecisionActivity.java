/*
 * Shows one rental's detail screen and drives pickup, door and carriage control, handover to
 * another driver, and return of the vehicle. The rental id arrives in the intent, and
 * RequestDetailInfo fetches the detail through DoHttpRequestWithResponse. Parsed results are
 * routed by message code through mHandler into RefreshScreen, which lays out the screen per
 * rent_status; for Bluetooth vehicles it starts a scanner whose BleReceiveListener later creates
 * BlueToothManager. Each vehicle command is a two-step exchange: a 6-length reply either triggers
 * a follow-up command or records its code in response, and a delayed command 0 brings a 13-length
 * reply that the switch on response acts on. Returning runs command 5, a QR scan, an end-rent
 * request, an order lookup, an optional payment and then the bill screen.
 */
package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import bean.AddOrderMode;
import bean.BaseMode;
import bean.OrderInfoBean;
import bean.OrderInfoMode;
import bean.ZuCheListItemBean;
import bean.ZuCheSelectItemBean;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnorex.LTRent.R;
import com.elnorex.LTRent.ble.BleDeviceScanUtil;
import com.elnorex.LTRent.ble.BleReceiveListener;
import com.elnorex.LTRent.ble.BlueDeviceBean;
import com.elnorex.LTRent.ble.BlueToothManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import qrcode.QrCodeActivity;

import utils.GetTimeDiffent;
import utils.OkHttpUtil;
import utils.SPUtil;

import view.CircleImageView;
import view.MyDialog;
import view.RushBuyCountDownTimerView;

/**
 * Fields below are shared between the HTTP callbacks, mHandler and the Bluetooth listener.
 */
public class ZuCheDecisionActivity extends Activity {
    private static final String TAG = ZuCheDecisionActivity.class.getSimpleName();

    /**
     * Replaced in initUsrCtrls by the ZSIB extra; only its rent_id and vehicle_type_name are read,
     * and every request keys on that rent_id.
     */
    private ZuCheSelectItemBean m_Zsib = new ZuCheSelectItemBean();
    /**
     * Rental detail from the server; null until the first detail response, and replaced on every
     * refresh.
     */
    private ZuCheListItemBean m_ZD;
    private MyDialog dialog;
    @ViewInject(R.id.timerView) RushBuyCountDownTimerView timeview;
    @ViewInject(R.id.btn_OpenDoor_1) RadioButton btnOpen_1;
    @ViewInject(R.id.btn_OpenDoor_2) RadioButton btnOpen_2;
    @ViewInject(R.id.ln_dec_sta) LinearLayout ln_dec_sta;
    @ViewInject(R.id.ln_btn_return) LinearLayout ln_btn_return;
    @ViewInject(R.id.tv_center) TextView tv_center;
    @ViewInject(R.id.tv_address) TextView tv_address;
    @ViewInject(R.id.tv_address1) TextView tv_address1;
    @ViewInject(R.id.tv_vehicleno) TextView tv_vehicleno;
    @ViewInject(R.id.tv_drivername) TextView tv_drivername;
    @ViewInject(R.id.tv_driverphone) TextView tv_driverphone;
    @ViewInject(R.id.tv_rent_code) TextView tv_rent_code;
    @ViewInject(R.id.iv_left) ImageView iv_left;
    @ViewInject(R.id.iv_location) ImageView iv_location;
    @ViewInject(R.id.iv_vehicle_pic) ImageView iv_VehiclePic;
    @ViewInject(R.id.iv_pic) CircleImageView iv_pic;
    @ViewInject(R.id.tv_zuche_dec_no) TextView tv_vehicle_no;
    @ViewInject(R.id.tv_zuche_dec_type) TextView tv_vehicle_type;
    @ViewInject(R.id.ln) LinearLayout ln;
    @ViewInject(R.id.tv_time) TextView tv_time;
    /**
     * Start time with ':00' appended, kept from the last setTime call.
     */
    public String tran_times;
    @ViewInject(R.id.et_driverphone) EditText et_driverphone;
    @ViewInject(R.id.btn_zhuanchu) Button btn_zhuanchu;

    private BlueToothManager m_BtManager = null;
    private BleDeviceScanUtil m_BtScan = null;
    private BleReceiveListener mBleListener = null;
    /**
     * The door and carriage flags mirror the last 13-length status reply and gate the return scan
     * in the 07 branch.
     */
    private boolean isOpen = false;
    /**
     * One progress dialog shared by HTTP requests and Bluetooth steps; each device reply and each
     * HTTP result dismisses it.
     */
    private LantoProgressDialog process;
    private BlueDeviceBean blueDeviceBean;
    private boolean isOpenCarriage = false;
    /**
     * Code of the last acknowledged command (03, 04, 07 or 0B). It is empty until one arrives, so
     * the first status reply falls to the default branch. It is not cleared after use, so later
     * status replies repeat the same branch.
     */
    private String response = "";
    private int hours;
    private int minutes;
    private int seconds;
    private Timer timer;
    /**
     * Created on the main thread; the runnable it posts is removed in onDestroy so command 0 is
     * not sent after m_BtManager is destroyed.
     */
    private Handler cmdHandler = new Handler();
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Sends command 0, as OnReadState does; it runs 3000 ms after a command is
            // acknowledged, so the following 13-length reply is matched against response.
            m_BtManager.SetCmd(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zuche_decision);
        // Injection must precede the button calls below, since the @ViewInject fields are null
        // until then.
        ViewUtils.inject(this);
        // Both buttons stay disabled until a valid 13-length status reply arrives or, for
        // non-Bluetooth rentals, initBle enables them.
        btnOpen_1.setEnabled(false);
        btnOpen_2.setEnabled(false);
        // The listener is assigned before initUsrCtrls because initBle passes it to the scanner
        // and OnFound passes it to each BlueToothManager.
        mBleListener = new BleReceiveListener() {
            @Override
            public boolean OnFindFail(String s) {
                return false;
            }
            @Override
            public void OnReceive(String szContent) {
            	LogUtils.e(szContent);
                // Every reply dismisses the dialog shown when the command or scan started.
                process.dismiss();
                blueDeviceBean = new BlueDeviceBean(szContent);
                // A 13-length reply carries state: it enables the buttons, syncs labels and flags,
                // then acts on the command recorded in response.
                if (blueDeviceBean.isType() && blueDeviceBean.isLength13()) {
                    btnOpen_1.setEnabled(true);
                    btnOpen_2.setEnabled(true);
                    btnOpen_2.setText("开厢门");

                    if (blueDeviceBean.isOpenDoor()) {
                        btnOpen_1.setText("关车门");
                        isOpen = true;
                    } else {
                        btnOpen_1.setText("开车门");
                        isOpen = false;
                    }

                    if (blueDeviceBean.isOpenCarriage()) {
                        isOpenCarriage = true;
                    } else {
                        isOpenCarriage = false;
                    }

                    // The flags are set before this switch, so the 07 branch checks the state
                    // reported in this same reply.
                    switch (response) {
                        case "07":
                            // 07 is the return path. Only when the reply reports success and both
                            // door and carriage are closed does the QR scan start; otherwise a
                            // toast names what to close and nothing else happens.
                            if (blueDeviceBean.isRiseWindowSuccess()) {
                                if (isOpen) {
                                    SPUtil.showToast(ZuCheDecisionActivity.this, "请先确认车门关闭并锁上车门！");
                                    return;
                                }

                                if (isOpenCarriage) {
                                    SPUtil.showToast(ZuCheDecisionActivity.this, "请先关闭厢门！");
                                    return;
                                }

                                capture();
                            }
                            break;

                        case "0B":
                            if (blueDeviceBean.isOpenCarriageSuccess()) {
                                isOpenCarriage = true;
                            }
                            break;
                        case "03":
                            if (blueDeviceBean.isOpenDoorSuccess()) {
                                btnOpen_1.setText("关车门");
                                isOpen = true;
                                // Opening the door counts as pickup: for status 1000 or 1002 the
                                // status is moved to 1003 through request type 6, whose success
                                // re-requests the detail.
                                if (m_ZD != null && (m_ZD.rent_status.equals("1000") || m_ZD.rent_status.equals("1002"))) {
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("rent_id", m_ZD.rent_id + "");
                                    params.put("rent_status", "1003");
                                    DoHttpRequestWithResponse(6, R.string.update_status, params);
                                }
                            }
                            break;

                        case "04":
                            if (blueDeviceBean.isCloseDoorSuccess()) {
                                btnOpen_1.setText("开车门");
                                isOpen = false;
                            }
                            break;
                        default:
                            // This includes the initial empty response, so the first status reply
                            // after connecting reloads the detail.
                            RequestDetailInfo();
                            break;
                    }
                }
                // A 6-length reply acknowledges a command. 01, 02, 05 and 09 are answered with
                // commands 3, 4, 7 and 11. 03, 04, 07 and 0B are recorded in response, and after
                // 3000 ms command 0 follows. Example: OnOpen1 sends 1, the device answers 01, 3 is
                // sent, 03 answers, and 3 s later command 0 goes out.
                if (blueDeviceBean.isType() && blueDeviceBean.isLength6()) {
                    if (blueDeviceBean.order.equals("02")) {
                        m_BtManager.SetCmd(4);
                    } else if (blueDeviceBean.order.equals("04")) {
                        response = "04";
                        cmdHandler.postDelayed(runnable, 3000);
                        process.show();
                    } else if (blueDeviceBean.order.equals("01")) {
                        m_BtManager.SetCmd(3);
                    } else if (blueDeviceBean.order.equals("03")) {
                        response = "03";
                        cmdHandler.postDelayed(runnable, 3000);
                        process.show();
                    } else if (blueDeviceBean.order.equals("09")) {
                        m_BtManager.SetCmd(11);
                    } else if (blueDeviceBean.order.equals("0B")) {
                        response = "0B";
                        cmdHandler.postDelayed(runnable, 3000);
                        process.show();
                    } else if (blueDeviceBean.order.equals("05")) {
                        m_BtManager.SetCmd(7);
                    } else if (blueDeviceBean.order.equals("07")) {
                        response = "07";
                        cmdHandler.postDelayed(runnable, 3000);
                        process.show();
                    }
                }
            }

            @Override
            public boolean OnFound(String szName, String szMac) {
                // A found device gets a new BlueToothManager that is given this same listener.
                // Once this field is set, onResume stops resuming the scan.
                process.show();
                m_BtManager = new BlueToothManager(ZuCheDecisionActivity.this, szName, szMac, mBleListener);
                m_BtManager.Resume();
                return false;
            }

            @Override
            public void OnReadState() {
                // Whenever the manager calls OnReadState, command 0 is sent and the dialog waits
                // for the reply that OnReceive dismisses.
                m_BtManager.SetCmd(0);
                process.show();
            }
        };
        initUsrCtrls();
    }

    /**
     * With Bluetooth, the button label chooses close (2) or open (1), and the reply chain in
     * OnReceive finishes the job. Without Bluetooth the button reads 取车 and only changes status
     * 1000 or 1002 to 1003, the same request the 03 branch makes.
     */
    @OnClick(R.id.btn_OpenDoor_1)
    void OnOpen1(View v) {
        //蓝牙接口
        if (m_ZD != null && m_ZD.is_ble.equals("Y")) {
            if (btnOpen_1.isEnabled()) {
                if (btnOpen_1.getText().equals("关车门")) {
                    m_BtManager.SetCmd(2);
                } else {
                    m_BtManager.SetCmd(1);
                }
            }
        } else {
            if (m_ZD != null && (m_ZD.rent_status.equals("1000") || m_ZD.rent_status.equals("1002"))) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("rent_id", m_ZD.rent_id + "");
                params.put("rent_status", "1003");
                DoHttpRequestWithResponse(6, R.string.update_status, params);
            }
        }

    }

    /**
     * Sends command 9, answered by 09 and then 0B in OnReceive. For Bluetooth rentals the button
     * is enabled only after a status reply, which needs m_BtManager. Without Bluetooth, initBle
     * makes it invisible.
     */
    @OnClick(R.id.btn_OpenDoor_2)
    void OnOpen2(View v) {
        if (btnOpen_2.isEnabled()) {
            m_BtManager.SetCmd(9);
        }
    }

    /**
     * 初始化控件
     */
    private void initUsrCtrls() {
        iv_left.setImageResource(R.drawable.back);
        tv_center.setText("取车地点");
        process = new LantoProgressDialog(this, "");
        dialog = new MyDialog(this);
        // Without the ZSIB extra the screen closes at once; otherwise the detail request starts
        // the whole data flow.
        m_Zsib = (ZuCheSelectItemBean) getIntent().getSerializableExtra("ZSIB");
        if (m_Zsib == null) {
            finish();
        } else {
            RequestDetailInfo();
        }
    }

    /**
     * 继续运行地位设备扫描
     */
    public boolean BleResume() {
        // Returns false only when no scanner exists. If Bluetooth is off, the system enable prompt
        // opens with request code 1, and onActivityResult finishes the screen if the user cancels
        // it; the scan is resumed either way.
        if (m_BtScan == null) {
            return false;
        }
        if (!m_BtScan.getAdapter().isEnabled()) {
            if (!m_BtScan.getAdapter().isEnabled()) {
                // 请求用户打开蓝牙
                m_BtScan.getAdapter();
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            }
        }
        m_BtScan.Resume();
        return true;
    }

    /**
     * Counts down to pickup for status 1002. The start time is expected as yyyy-MM-dd HH:mm, so
     * ':00' is appended before parsing. Short rentals count down to the start itself; others get
     * 30 more minutes (1000*60*30 = 1,800,000 ms). Example: a non-short start of 10:00 checked at
     * 10:10 gives a target of 10:30 and 20 minutes left.
     */
    private void setTime(String tran_time) {
        tran_times = tran_time + ":00";
        try {
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            long nowTime = curDate.getTime();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d2 = df.parse(tran_times);
            long targetTime;
            if (m_ZD.is_short_rent.equals("Y")) {
                targetTime = d2.getTime();
            } else {
                targetTime = d2.getTime() + 1000 * 60 * 30;
            }

            // 得到两个日期相差的天，时，分，秒
			difference = GetTimeDiffent.getDifference(nowTime, targetTime);
			String s = difference;
			String[] temp = s.split(",");
			String tians = temp[0];
			String hour = temp[1];
			String minute = temp[2];
			String second = temp[3];
			hours = Integer.valueOf(hour);
			minutes = Integer.valueOf(minute);
			seconds = Integer.valueOf(second);
			// The countdown starts only while the target is still ahead; once it has passed, this
			// method does not touch timeview.
			if (nowTime < targetTime) {
				timeview.setTime(tians,hours, minutes, seconds);
                // 倒计时开始
                timeview.start();
            }
        }catch (ParseException e){
            e.printStackTrace();
            // An unparsable start time shows zero and starts nothing.
            timeview.setTime("0",0,0,0);
        }
        }
    @OnClick(R.id.iv_left)
    void OnBackClick(View v) {
        finish();
    }

    /**
     * Shared path for detail (5), status update (6) and end-rent (8) requests. The URL is the IP
     * resource, the interface resource and the saved access_token, and the result goes to the
     * matching parser. Other reqtype values only dismiss the dialog.
     */
    private void DoHttpRequestWithResponse(final int reqtype, final int itfcid, Map<String, Object> params) {
        process.show();
        String requestUrl = getString(R.string.IP) + getString(itfcid) + "?access_token=" +
                SPUtil.getString(this, "access_token");

        OkHttpUtil.getInstance().addRequest_String(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<String>() {
            @Override
            public void onSuccss(String result) {
                if (5 == reqtype) {
                    GetRentDetail(result);
                } else if (6 == reqtype) {
                    GetUpdResult(result);
                } else if (8 == reqtype) {
                    EndRent(result);
                }
                // The dialog is dismissed after parsing on success and at once on failure, which
                // shows no message.
                process.dismiss();
            }

            @Override
            public void onFailure(String result) {
                process.dismiss();
            }
        });
    }

    /**
     * 解析租车详情
     *
     * @param json
     */
    private void GetRentDetail(String json) {
        // m_ZD is replaced before parsing, so a failed parse leaves a fresh bean instead of the
        // earlier detail, and a null result leaves m_ZD null. Only error code 200 posts 2005 to
        // mHandler, which calls RefreshScreen.
        m_ZD = new ZuCheListItemBean();
        Gson gson = new Gson();
        Type type = new TypeToken<ZuCheListItemBean>() {
        }.getType();
        try {
            m_ZD = gson.fromJson(json, type);
        } catch (Exception e) {
        }
        if (m_ZD != null) {
            if (m_ZD.getError_code() == 200) {
                Message msg = new Message();
                msg.what = 2005;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * A status update with error code 200 posts 2006, which re-requests the detail so the screen
     * shows the new status; other codes are dropped without a message. A parse exception leaves
     * the empty BaseMode in place.
     */
    private void GetUpdResult(String json) {
        BaseMode mode = new BaseMode();
        Gson gson = new Gson();
        Type type = new TypeToken<BaseMode>() {
        }.getType();
        try {
            mode = gson.fromJson(json, type);
        } catch (Exception e) {
        }
        if (mode.getError_code() == 200) {
            Message msg = new Message();
            msg.what = 2006;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Code 200 posts 2007, which fetches the order to settle; code 600 posts 20007 for a toast;
     * any other code is ignored.
     */
    private void EndRent(String json) {
        Gson gson = new Gson();
        AddOrderMode addOrderMode = new AddOrderMode();
        Type type = new TypeToken<AddOrderMode>() {
        }.getType();
        try {
            addOrderMode = gson.fromJson(json, type);
        } catch (Exception e) {
        }
        if (addOrderMode.getError_code() == 200) {
            Message msg = new Message();
            msg.what = 2007;
            mHandler.sendMessage(msg);
        }else if(addOrderMode.getError_code() == 600){//还车枪号不匹配错误
            Message msg = new Message();
            msg.what = 20007;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 刷新界面
     */
    private void RefreshScreen() {
        // Runs only after a detail with code 200. initBle and initLn must run before the status
        // branches. The final non-Bluetooth check must come after initBle, because initBle enables
        // btnOpen_1 for every non-Bluetooth driver.
        if (m_ZD != null) {
            // The location icon hides when either coordinate is missing; onLocation still checks
            // latitude itself.
            if(m_ZD.station.station_latitude==null||m_ZD.station.station_longitude==null){
                iv_location.setVisibility(View.GONE);
            }
            initBle();
            initLn();
            tv_address.setText(m_ZD.station.station_name);
            tv_address1.setText("");
            tv_vehicle_no.setText(m_ZD.vehicle_no);
            tv_vehicle_type.setText(m_Zsib.vehicle_type_name);
            tv_rent_code.setText("租车单号  " + m_ZD.rent_code);
            String imageurl = SPUtil.getImgurl(this, m_ZD.attachment_id);
            Glide.with(this).load(imageurl).placeholder(R.drawable.higerev).crossFade().into(iv_VehiclePic);
            // The elapsed-time line is hidden by default and shown only for status 1003.
            tv_time.setVisibility(View.GONE);
            // 1002 shows the pickup countdown; 1003 shows the return button and an elapsed time
            // refreshed every minute by start(); 1005 closes the screen. Other codes keep the
            // layout set by initBle.
            if (m_ZD.rent_status.equals("1002")) {
                ln_dec_sta.setVisibility(View.VISIBLE);
                setTime(m_ZD.rent_start_time);
                ln_btn_return.setVisibility(View.GONE);
            } else if (m_ZD.rent_status.equals("1003")) {
                ln_dec_sta.setVisibility(View.GONE);
                ln_btn_return.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
                String differentTime = GetTimeDiffent.getDifferentTime(m_ZD.rent_start_time);
                tv_time.setText(differentTime);
                start();
            } else if (m_ZD.rent_status.equals("1005")) {
                ln_dec_sta.setVisibility(View.GONE);
                ln_btn_return.setVisibility(View.GONE);
                finish();
            }

            // Without Bluetooth, pickup is allowed only in status 1000 or 1002; after that the
            // button stays disabled.
            if (m_ZD.is_ble.equals("N") && (!m_ZD.rent_status.equals("1000") && !m_ZD.rent_status.equals("1002"))) {
                btnOpen_1.setEnabled(false);
            }
        } else {
            tv_address.setText("");
            tv_address1.setText("");
            tv_vehicle_no.setText("");
            tv_vehicle_type.setText("");
            String imageurl = SPUtil.getImgurl(this, "");
            Glide.with(this).load(imageurl).placeholder(R.drawable.higerev).crossFade().into(iv_VehiclePic);
        }
    }

    private void initBle() {

        // For Bluetooth rentals with driver rights, the scanner is built from ble_code; a missing
        // ble_code leaves the buttons disabled. Non-enterprise drivers lose the transfer section
        // ln, while enterprise drivers keep it. Any other combination disables both buttons and
        // hides return.
        if (m_ZD.is_ble.equals("Y")) {                       //支持蓝牙
            if (m_ZD.is_driver.equals("Y") && m_ZD.is_enterprise.equals("N")) {
                ln.setVisibility(View.GONE);
                if (m_ZD.ble_code != null) {
                    // The null check keeps later refreshes from creating a second scanner.
                    if (m_BtScan == null) {
                        process.setCancelable(true);
                        process.show();
                        m_BtScan = new BleDeviceScanUtil(this, m_ZD.ble_code, mBleListener);
                        BleResume();
                    }
                }
            } else if (m_ZD.is_driver.equals("Y") && m_ZD.is_enterprise.equals("Y")) {
                if (m_ZD.ble_code != null) {
                    if (m_BtScan == null) {
                        process.setCancelable(true);
                        process.show();
                        m_BtScan = new BleDeviceScanUtil(this, m_ZD.ble_code, mBleListener);
                        BleResume();
                    }
                }
            } else {                                                      //无权限
                btnOpen_1.setEnabled(false);
                btnOpen_2.setEnabled(false);
                ln_btn_return.setVisibility(View.GONE);
            }
        } else {       //  不支持蓝牙
            // Without Bluetooth, btnOpen_1 becomes the pickup button and btnOpen_2 is hidden;
            // RefreshScreen disables pickup again past status 1002.
            btnOpen_1.setEnabled(true);
            btnOpen_2.setEnabled(true);
            btnOpen_1.setText("取车");
            btnOpen_2.setVisibility(View.INVISIBLE);
            if (m_ZD.is_driver.equals("Y") && m_ZD.is_enterprise.equals("N")) {
                ln.setVisibility(View.GONE);
            } else if (m_ZD.is_driver.equals("Y") && m_ZD.is_enterprise.equals("Y")) {        //企业 显示
                ln.setVisibility(View.VISIBLE);
            } else {   //无权限
                btnOpen_1.setEnabled(false);
                btnOpen_2.setEnabled(false);
                ln_btn_return.setVisibility(View.GONE);
            }
        }
    }

    private void initLn() {
        // Fills the transfer section. is_out Y shows the assigned driver and labels the button 收回;
        // N shows a phone field and labels it 转出. The click handler picks its action by that
        // label, and each refresh installs a new listener in place of the old one.
        String imageurl = SPUtil.getImgurl(this, m_ZD.vehicle.attachment_id);
        Glide.with(this).load(imageurl).placeholder(R.drawable.higerev).crossFade().into(iv_pic);
        tv_vehicleno.setText(m_ZD.vehicle.vehicle_no);
        if (m_ZD.vehicle.is_out.equals("Y")) {
            et_driverphone.setVisibility(View.GONE);
            // Name and phone are shown only when present, so a missing value keeps whatever
            // visibility the view already had.
            if (m_ZD.vehicle.driver.driver_name != null) {
                tv_drivername.setVisibility(View.VISIBLE);
                tv_drivername.setText(m_ZD.vehicle.driver.driver_name);
            }

            if (m_ZD.vehicle.driver.driver_tel != null) {
                tv_driverphone.setVisibility(View.VISIBLE);
                tv_driverphone.setText(m_ZD.vehicle.driver.driver_tel);
            }
            btn_zhuanchu.setText("收回");
        }
        if (m_ZD.vehicle.is_out.equals("N")) {
            et_driverphone.setVisibility(View.VISIBLE);
            tv_drivername.setVisibility(View.GONE);
            tv_driverphone.setVisibility(View.GONE);
            btn_zhuanchu.setText("转出");
        }

        btn_zhuanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_zhuanchu.getText().equals("收回")) {
                    retrieve();
                } else if (btn_zhuanchu.getText().equals("转出")) {
                    // The trimmed phone must be non-empty and pass isMobileNO before the transfer
                    // request is sent.
                    if (TextUtils.isEmpty(et_driverphone.getText().toString().trim())) {
                        SPUtil.showToast(ZuCheDecisionActivity.this, "请填写手机号码！");
                    } else if (!isMobileNO(et_driverphone.getText().toString().trim())) {
                        SPUtil.showToast(ZuCheDecisionActivity.this, "请填写正确手机号码！");
                    } else {
                        loadUserinfor(et_driverphone.getText().toString().trim());
                    }
                }
            }
        });

    }

    public static boolean isMobileNO(String mobiles) {
        // The whole string must be 11 digits: 1, then 1 or one of 3 to 9, then nine more digits. A
        // second digit of 0 or 2, or a length of 10 or 12, fails. Empty or null returns false
        // before matching.
        String telRegex = "[1][13456789]\\d{9}";
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else
            return mobiles.matches(telRegex);
    }

    /**
     * 转出
     * driver_tel
     * rent_id
     */
    private void loadUserinfor(final String tel) {
        // Posts rent_id and the driver phone to the transfer interface. On code 200 the detail is
        // reloaded, so initLn redraws from the new is_out. Otherwise the server message or the
        // failure text is toasted. Both callbacks switch to the UI thread first.
        String requestUrl = getString(R.string.IP) + getString(R.string.rent_roll_out) + "?access_token=" +
                SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("rent_id", m_ZD.rent_id);
        params.put("driver_tel", tel);
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<AddOrderMode>() {
            @Override
            public void onSuccss(final AddOrderMode mode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mode.error_code == 200) {
                            RequestDetailInfo();
                        } else {
                            SPUtil.showToast(ZuCheDecisionActivity.this, mode.error_message);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SPUtil.showToast(ZuCheDecisionActivity.this, error);
                    }
                });
            }
        });
    }

    /***
     * 收回
     */
    private void retrieve() {
        // Same flow as loadUserinfor, sent to the retrieve interface with only rent_id.
        String requestUrl = getString(R.string.IP) + getString(R.string.rent_retrieve) + "?access_token=" +
                SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("rent_id", m_ZD.rent_id);
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<AddOrderMode>() {
            @Override
            public void onSuccss(final AddOrderMode mode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mode.error_code == 200) {
                            RequestDetailInfo();
                        } else {
                            SPUtil.showToast(ZuCheDecisionActivity.this, mode.error_message);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SPUtil.showToast(ZuCheDecisionActivity.this, error);
                    }
                });
            }
        });
    }

    /**
     * 获取租车详情
     */
    private void RequestDetailInfo() {
        if (m_Zsib == null) {
        }
        // Every reload keys on the intent's rent_id, not on m_ZD, so it works before the first
        // detail arrives. The result returns through request type 5 and message 2005.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("rent_id", m_Zsib.rent_id);
        DoHttpRequestWithResponse(5, R.string.rentdetail, params);
    }

    private void RentEndSuccess() {
        // Hands the rent_id as a string to the bill screen and closes this one. The no-charge path
        // and a successful payment both end here.
        Intent intent = new Intent(this, ZuCheBillDetailActivity.class);
        intent.putExtra("rent_id", m_Zsib.rent_id + "");
        startActivity(intent);
        finish();
    }

    /**
     * Last comma-separated time difference computed in setTime.
     */
    private String difference = null;
    /**
     * Created on the main thread with the activity, so parser results posted here update views on
     * that thread. 2005 refreshes, 2006 reloads, 2007 fetches the order, and 20007 shows the
     * mismatch toast.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2005:
                    RefreshScreen();
                    break;
                case 2006:
                    RequestDetailInfo();
                    break;
                case 2007:
                    GetOrder();
                    break;
                case 20007:
                    SPUtil.showToast(ZuCheDecisionActivity.this, "还车枪号不匹配！");
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @OnClick(R.id.iv_location)
    void onLocation(View view) {
        // Guards against a missing detail and a null latitude; longitude is passed on without a check.
        if(m_ZD != null && m_ZD.station.station_latitude!=null) {
            dialog.show(m_ZD.station.station_latitude, m_ZD.station.station_longitude);
        }
    }

    @OnClick(R.id.ln_btn_return)
    void OnReturnClick(View v) {
        if (m_Zsib == null || m_ZD == null) {
            return;
        }

        if (m_ZD.is_ble.equals("Y")) {
            // m_BtManager is null until a device is found, so tapping return before the connection
            // is made does nothing.
            if (m_BtManager != null) {
                m_BtManager.SetCmd(5);
            }
        } else {
            capture();
        }
    }

    private void capture(){
        // Opens the QR scanner with request code 10101, and onActivityResult passes its
        // scan_result to rent. Reached from the 07 status branch or, without Bluetooth, directly
        // from the return button.
        Intent intent = new Intent(this, QrCodeActivity.class);
        startActivityForResult(intent, 10101);
    }

    private void rent(String code){
        // Ends the rental with the scanned code as end_gun_id through request type 8; EndRent then
        // chooses between the order lookup and the mismatch toast.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("rent_id", m_Zsib.rent_id);
        params.put("end_gun_id", code);
        DoHttpRequestWithResponse(8, R.string.endrent, params);
    }

    private void GetOrder() {
        // Looks up the order for this rental with type and charge_type 1003. A failure is ignored,
        // leaving the user on this screen.
        String requestUrl = getString(R.string.IP) + getString(R.string.order_info) + "?access_token=" +
                SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("relation_id", m_Zsib.rent_id);
        params.put("type", "1003");
        params.put("charge_type", "1003");
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<OrderInfoMode>() {
            @Override
            public void onSuccss(final OrderInfoMode mode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getOrderResult(mode);
                    }
                });
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    public void getOrderResult(OrderInfoMode mode) {
        // A positive amount opens the payment screen with REQUEST_CODE_RENT, while zero or less
        // goes straight to the bill. Example: amount "0.00" parses to 0.0 and skips payment. The
        // titles differ only by is_short_rent. Non-200 codes toast the server message.
        if (mode.getError_code() == 200) {
            if (Double.parseDouble(mode.amount) > 0.0) {
                Intent intent = new Intent(this, ChongZhinextActivity.class);
                OrderInfoBean orderInfoBean = new OrderInfoBean();
                orderInfoBean.relation_id = m_Zsib.rent_id + "";
                orderInfoBean.type = "1003";
                orderInfoBean.charge_type = "1003";
                orderInfoBean.isBalance = true;
                if (m_ZD.is_short_rent.equals("Y")) {
                    orderInfoBean.title = "预约租车费支付";
                    orderInfoBean.subject = "预约租车费支付";
                    orderInfoBean.body = "预约租车费支付";
                } else {
                    orderInfoBean.title = "马上租车费支付";
                    orderInfoBean.subject = "马上租车费支付";
                    orderInfoBean.body = "马上租车费支付";
                }
                intent.putExtra("orderInfoBean", orderInfoBean);
                intent.putExtra("rent_type", "");
                startActivityForResult(intent, REQUEST_CODE_RENT);
            } else {
                RentEndSuccess();
            }

        } else {
            SPUtil.showToast(this, mode.getError_message());
        }
    }

    /**
     * Request code for the payment screen; RESULT_OK from it ends the rental.
     */
    public static final int REQUEST_CODE_RENT = 10001;
    public static final int REQUEST_CODE_CAPTURE = 10002;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the Bluetooth enable prompt from BleResume, and cancelling it closes the
        // screen. Other results act only on RESULT_OK: payment leads to the bill screen, and 10101
        // sends the scanned code to rent.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            if(resultCode == RESULT_OK) {
                if(requestCode == REQUEST_CODE_RENT) {
                    RentEndSuccess();
                }else if (requestCode == 10101){
                    String code = data.getStringExtra("scan_result");
                    rent(code);
                }
            }
        }
    }

    //定时刷新已租用时长
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Recomputes elapsed time from rent_start_time on every tick from start(); it runs on
            // the main thread because the handler was created there.
            String s = GetTimeDiffent.getDifferentTime(m_ZD.rent_start_time);
            tv_time.setText(s);
        }
    };

    public void start() {
        // Starts only one timer, so repeated 1003 refreshes do not stack timers. It is
        // cancelled when the screen is destroyed.
        if (timer == null) {
            timer = new Timer();
            // The first tick fires at once, then every 60 * 1000 = 60000 ms; the timer thread only
            // posts a message and leaves the view update to handler.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 60 * 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the scanner is paused. An existing Bluetooth connection in m_BtManager stays open
        // until the screen is destroyed.
        if (m_BtScan != null) {
            m_BtScan.Pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Scanning resumes only while no connection exists; once OnFound has created m_BtManager,
        // the scanner stays paused.
        if (m_BtScan != null && m_BtManager == null) {
            m_BtScan.Resume();
        }
    }

    @Override
    public void onDestroy() {
        // The pending command 0 is removed first so it cannot run against the destroyed manager.
        cmdHandler.removeCallbacks(runnable);
         if (m_BtScan != null) {
             m_BtScan.onDestroy();
        }
        if (m_BtManager != null) {
            m_BtManager.onDestroy();
        }
        // Cancelling stops the minute ticks that would otherwise keep updating tv_time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
