/*
 * Connects over Bluetooth to one vehicle, turns its replies into door and carriage controls, and
 * then ends the rental. onCreate builds a single listener and starts a scan for the intent's
 * ble_code. OnFound then creates the BlueToothManager that every later command goes through.
 * Replies that pass isLength6 acknowledge a step: they either send a follow-up command or store a
 * code in response and send command 0 three seconds later. Replies that pass isLength13 refresh
 * the door and carriage flags and icons, checked against response. A confirmed "07" step with
 * everything closed starts a QR scan, whose result posts the end-rent request, then fetches the
 * order for payment or display.
 */
package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import bean.AddOrderMode;
import bean.OrderInfoBean;
import bean.OrderInfoMode;

import com.elnorex.LTRent.R;
import com.elnorex.LTRent.ble.BleDeviceScanUtil;
import com.elnorex.LTRent.ble.BleReceiveListener;
import com.elnorex.LTRent.ble.BlueDeviceBean;
import com.elnorex.LTRent.ble.BlueToothManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import qrcode.QrCodeActivity;

import utils.OkHttpUtil;
import utils.SPUtil;

public class CarStatusActivity extends Activity {

    /**
     * Request code for the payment screen; a RESULT_OK answer to it sends the user on to the
     * result screen chosen by rent_type.
     */
    public static final int REQUEST_CODE_RENT = 10001;
    public static final int REQUEST_CODE_CAPTURE = 10002;
    private static final String TAG = CarStatusActivity.class.getSimpleName();

    @ViewInject(R.id.tv_center)
    TextView cnter;
    @ViewInject(R.id.iv_left)
    ImageView iv_left;

    @ViewInject(R.id.iv_state)
    ImageView iv_state;
    @ViewInject(R.id.rb_open_door)
    RadioButton rb_open_door;
    @ViewInject(R.id.rb_close_door)
    ImageView rb_close_door;
    @ViewInject(R.id.rb_open_carriage)
    ImageView rb_open_carriage;
    @ViewInject(R.id.rb_close_carriage)
    RadioButton rb_close_carriage;

    /**
     * Latest parsed reply, replaced on every OnReceive.
     */
    private BlueDeviceBean blueDeviceBean;

    /**
     * Door state from the last status reply or confirmed action; it decides whether the door
     * button sends command 2 or 1 and which image setState shows.
     */
    private boolean isOpen = false;
    /**
     * While true, a confirmed "07" step shows a toast instead of opening the scanner.
     */
    private boolean isOpenCarriage = false;

    /**
     * Shown while a reply is awaited and dismissed at the start of every OnReceive.
     */
    private LantoProgressDialog process;

    /**
     * Stays null until the scan reports a device; onResume uses that null to decide whether
     * scanning must restart.
     */
    private BlueToothManager m_BtManager = null;
    private BleDeviceScanUtil m_BtScan = null;
    private BleReceiveListener mBleListener = null;


    private String rent_id = "";
    private String rent_type = "";

    /**
     * Code of the last acknowledged action; each status reply is interpreted against it, and it
     * keeps its value until another acknowledgement replaces it.
     */
    private String response = "";

    private String ble_code = "";

    private Handler cmdHandler = new Handler();
    /**
     * Posted 3000 ms after an acknowledgement so the status reply arrives after the vehicle has
     * acted; removed in onDestroy before the manager is torn down.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            m_BtManager.SetCmd(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_status);
        ViewUtils.inject(this);
        cnter.setText("车辆状态");
        iv_left.setImageResource(R.drawable.back);
        rent_id = getIntent().getStringExtra("rent_id");
        rent_type = getIntent().getStringExtra("rent_type");
        // A null ble_code skips scanning entirely, so no manager is ever created and the Bluetooth
        // buttons do nothing.
        ble_code = getIntent().getStringExtra("ble_code");
        // The door and carriage handlers call m_BtManager without a null check, so they stay
        // disabled until the first status reply enables them.
        rb_close_door.setEnabled(false);
        rb_open_carriage.setEnabled(false);

        mBleListener = new BleReceiveListener() {
            public boolean OnFound(String BT_name, String BT_address) {
                // The manager receives this same listener, so its OnReadState and OnReceive
                // callbacks land in this object.
                m_BtManager = new BlueToothManager(CarStatusActivity.this, BT_name, BT_address, mBleListener);
                m_BtManager.Resume();
                return false;
            }

            public boolean OnFindFail(String BT_name) {
                return false;
            }

            public void OnReadState() {
                // Sends command 0, the same command the delayed runnable sends, and shows the
                // dialog until the reply arrives.
                m_BtManager.SetCmd(0);
                process.show();
            }

            public void OnReceive(String msg) {
                LogUtils.e(msg);
                process.dismiss();
                blueDeviceBean = new BlueDeviceBean(msg);
                // Status reply: enables the buttons and sets the door button to show the opposite
                // action, so an open door shows the close icon.
                if (blueDeviceBean.isType() && blueDeviceBean.isLength13()) {
                    rb_close_door.setEnabled(true);
                    rb_open_carriage.setEnabled(true);
                    rb_open_carriage.setImageResource(R.drawable.ic_open_carriage_enable);
                    if (blueDeviceBean.isOpenDoor()) {
                        rb_close_door.setImageResource(R.drawable.ic_close_door_enable);
                        isOpen = true;
                    } else {
                        rb_close_door.setImageResource(R.drawable.ic_open_door_enable);
                        isOpen = false;
                    }

                    if (blueDeviceBean.isOpenCarriage()) {
                        isOpenCarriage = true;
                    } else {
                        isOpenCarriage = false;
                    }
                    // The acknowledged action counts as done only if this status reply reports it
                    // as successful; only then does it override the flags read above.
                    switch (response) {
                        case "04":
                            if (blueDeviceBean.isCloseDoorSuccess()) {
                                rb_close_door.setImageResource(R.drawable.ic_open_door_enable);
                                isOpen = false;
                            }
                            break;
                        case "03":
                            if (blueDeviceBean.isOpenDoorSuccess()) {
                                rb_close_door.setImageResource(R.drawable.ic_close_door_enable);
                                isOpen=true;
                            }
                            break;
                        case "0B":
                            if (blueDeviceBean.isOpenCarriageSuccess()) {
                                isOpenCarriage = true;
                            }
                            break;
                        case "07":
                            if (blueDeviceBean.isRiseWindowSuccess()) {
                                // Both early returns skip setState, so the state image keeps its
                                // previous value while the toast is shown.
                                if(isOpen){
                                    SPUtil.showToast(CarStatusActivity.this,"请先确认车门关闭并锁上车门！");
                                    return;
                                }
                                if(isOpenCarriage){
                                    SPUtil.showToast(CarStatusActivity.this,"请先关闭厢门！");
                                    return;
                                }
                               capture();
                            }
                            break;
                    }
                    setState();
                }
                // For example, a reply with order "02" sends command 4. A later reply with order
                // "04" stores "04" in response and sends command 0 after 3000 ms. The status reply
                // that follows is then checked with isCloseDoorSuccess in the "04" case above.
                if (blueDeviceBean.isType() && blueDeviceBean.isLength6()) {
                    if (blueDeviceBean.order.equals("02")) {
                        m_BtManager.SetCmd(4);

                    } else if (blueDeviceBean.order.equals("04")) {
                        //关门
                        response = "04";
                        // Every acknowledgement posts its own delayed runnable, so two quick
                        // acknowledgements send command 0 twice.
                        cmdHandler.postDelayed(runnable, 3 * 1000);
                        process.show();
                    } else if (blueDeviceBean.order.equals("01")) {
                        m_BtManager.SetCmd(3);
                    } else if (blueDeviceBean.order.equals("03")) {
                        //开门
                        response = "03";
                        cmdHandler.postDelayed(runnable, 3 * 1000);
                        process.show();
                    } else if (blueDeviceBean.order.equals("09")) {
                        m_BtManager.SetCmd(11);
                    } else if (blueDeviceBean.order.equals("0B")) {
                        //打开厢门
                        response="0B";
                        cmdHandler.postDelayed(runnable, 3 * 1000);
                        process.show();
                    } else if (blueDeviceBean.order.equals("05")) {
                        m_BtManager.SetCmd(7);
                    } else if (blueDeviceBean.order.equals("07")) {
                        //关窗
                        response="07";
                        cmdHandler.postDelayed(runnable, 3 * 1000);
                        process.show();
                    }
                    setState();
                }

            }

        };

        if (process == null) {
            process = new LantoProgressDialog(this, "正在匹配...");
        }
        // Cancelable so the user can dismiss the dialog; OnFindFail returns without closing it.
        process.setCancelable(true);
        process.show();
        if (ble_code != null) {
            m_BtScan = new BleDeviceScanUtil(this, ble_code, mBleListener);
            BleResume();
        }
    }

    /**
     * If Bluetooth is off, asks the system to enable it with request code 1, and onActivityResult
     * closes the screen when that request returns 0. Scanning resumes either way. The method
     * returns false only when no scanner was created.
     */
    public boolean BleResume() {
        boolean bsuc = true;
        if (m_BtScan != null) {
            if ((!m_BtScan.getAdapter().isEnabled())
                    && (!m_BtScan.getAdapter().isEnabled())) {
                m_BtScan.getAdapter();
                Intent intent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                this.startActivityForResult(intent, 1);
            }
            m_BtScan.Resume();
        } else {
            bsuc = false;
        }
        return bsuc;
    }

    /**
     * Only isOpen drives the large state image; the carriage flag is not shown there.
     */
    private void setState() {
        if (isOpen){
            iv_state.setImageResource(R.drawable.ic_car_door_open);
        } else {
            iv_state.setImageResource(R.drawable.ic_car_close);
        }
    }

    @OnClick(R.id.iv_left)
    void OnBackClick(View v) {
        finish();
    }

    @OnClick(R.id.rb_open_door)
    void OnOpenDoor(View v) {
        // Acts only once a device is connected and the radio button is checked.
        if (m_BtManager != null && rb_open_door.isChecked()) {
            m_BtManager.SetCmd(1);
            process.show();
        }
    }

    @OnClick(R.id.rb_close_door)
    void OnCloseDoor(View v) {
        // One button toggles the door: command 2 while isOpen is true, command 1 otherwise.
        if(rb_close_door.isEnabled()){
        if (isOpen) {
            m_BtManager.SetCmd(2);
            process.show();
        } else {
            m_BtManager.SetCmd(1);
            process.show();
        }
        }
    }

    @OnClick(R.id.rb_open_carriage)
    void OnOpenCarriage(View v) {
        if(rb_open_carriage.isEnabled()) {
            m_BtManager.SetCmd(9);
            process.show();
        }

    }

    @OnClick(R.id.rb_close_carriage)
    void OnCloseCarriage(View v) {
        // Unlike the other actions, no progress dialog is shown here.
        if (m_BtManager != null && rb_close_carriage.isChecked()) {
            m_BtManager.SetCmd(10);
        }
    }

    @OnClick(R.id.tv_pay)
    void onReturn(View view){
        if (m_BtManager != null) {
            // Starts the return sequence. A reply with order "05" sends command 7, an "07" reply
            // schedules the status read, and a confirmed "07" status with doors and carriage
            // closed opens the scanner.
            m_BtManager.SetCmd(5);
        }
    }


    /**
     * 获取订单信息
     */
    private void GetOrder() {
        // Fetches the rental's order with type and charge_type both "1003"; the callback runs off
        // the UI thread, so results are posted back with runOnUiThread.
        String ip = getString(R.string.IP) + getString(R.string.order_info);
        String requestUrl = ip + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("relation_id", rent_id);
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
            public void onFailure(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SPUtil.showToast(CarStatusActivity.this, error);
                    }
                });
            }
        });
    }


    /**
     * 抓取订单返回结果
     */
    public void getOrderResult(final OrderInfoMode mode) {
        // amount is parsed with Double.parseDouble, so a missing or non-numeric amount throws. An
        // amount such as "0.00" is not above 0, so payment is skipped and the result screen opens
        // directly.
        if (mode.getError_code() == 200) {
            if(Double.parseDouble(mode.amount)>0){
                Intent intent = new Intent(CarStatusActivity.this, ChongZhinextActivity.class);
                OrderInfoBean orderInfoBean = new OrderInfoBean();
                orderInfoBean.relation_id = rent_id;
                orderInfoBean.type = "1003";
                orderInfoBean.charge_type = "1003";
                orderInfoBean.isBalance = true;
                // rent_type must be non-null, since equals is called on it. A value outside
                // "1000"–"1003" leaves title, subject and body unset.
                if (rent_type.equals("1000")) {
                    orderInfoBean.title = "运单租车费支付";
                    orderInfoBean.subject = "运单租车费支付";
                    orderInfoBean.body = "运单租车费支付";
                } else if (rent_type.equals("1001")) {
                    orderInfoBean.title = "马上租车费支付";
                    orderInfoBean.subject = "马上租车费支付";
                    orderInfoBean.body = "马上租车费支付";
                } else if (rent_type.equals("1002")) {
                    orderInfoBean.title = "预约租车费支付";
                    orderInfoBean.subject = "预约租车费支付";
                    orderInfoBean.body = "预约租车费支付";
                } else if (rent_type.equals("1003")) {
                    orderInfoBean.title = "企业租车费支付";
                    orderInfoBean.subject = "企业租车费支付";
                    orderInfoBean.body = "企业租车费支付";
                }
                intent.putExtra("orderInfoBean", orderInfoBean);
                intent.putExtra("rent_type", rent_type);
                startActivityForResult(intent, REQUEST_CODE_RENT);
            }else{
                Intent intent = new Intent();
                // "1000" goes to ResultReturnCarActivity and every other type goes to
                // ZuCheBillDetailActivity, the same routing used after payment.
                if (rent_type.equals("1000")) {
                    intent.setClass(CarStatusActivity.this, ResultReturnCarActivity.class);
                } else {
                    intent.setClass(CarStatusActivity.this, ZuCheBillDetailActivity.class);
                }
                intent.putExtra("rent_id", rent_id);
                startActivity(intent);
                finish();
            }
        } else {
            SPUtil.showToast(this, mode.getError_message());

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the enable request from BleResume, and resultCode 0 is
        // RESULT_CANCELED, so refusing Bluetooth closes the screen.
        if (requestCode == 1 && resultCode == 0) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_CODE_RENT) {
                    Intent i = new Intent();
                    if (rent_type.equals("1000")) {
                        i.setClass(this, ResultReturnCarActivity.class);
                    } else {
                        i.setClass(this, ZuCheBillDetailActivity.class);
                    }
                    i.putExtra("rent_id", rent_id);
                    startActivity(i);
                    finish();
                } else if (requestCode == 10101) {
                    String code = data.getStringExtra("scan_result");
                    rent(code);
                }
            }
        }
    }


    private void capture() {
        Intent intent = new Intent(this, QrCodeActivity.class);
        startActivityForResult(intent, 10101);
    }

    private void rent(String code) {
        String ip = getString(R.string.IP) + getString(R.string.endrent);
        String requestUrl = ip + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        // Sends the rental id and the scanned code; on success rentResult decides what follows.
        params.put("rent_id", rent_id);
        params.put("end_gun_id", code);
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<AddOrderMode>() {
            @Override
            public void onSuccss(final AddOrderMode mode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rentResult(mode);
                    }
                });
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    private void rentResult(AddOrderMode mode) {
        // 200 continues to GetOrder and 600 shows the server message; any other code gives no
        // feedback.
        if (mode.error_code == 200) {
            GetOrder();
        } else if (mode.error_code == 600) {
            SPUtil.showToast(this, mode.error_message);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only scanning is paused; any connection already open through m_BtManager is left as it
        // is until the screen is destroyed.
        if (m_BtScan != null) {
            m_BtScan.Pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scanning restarts only while no manager exists, so a connected device is not searched
        // for again.
        if (m_BtScan != null && m_BtManager == null) {
            m_BtScan.Resume();
        }
    }

    @Override
    public void onDestroy() {
        // Pending delayed commands are removed first so none can reach a destroyed manager.
        cmdHandler.removeCallbacks(runnable);
        if (m_BtScan != null) {
            m_BtScan.onDestroy();
        }
        if (m_BtManager != null) {
            m_BtManager.onDestroy();
        }
        super.onDestroy();
    }

}
