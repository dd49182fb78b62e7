/*
 * Shows the current trip of one waybill and drives pickup, delivery and car return for it. Each
 * server call goes through OkHttpUtil, and its callback posts the parsed response to EventBus; the
 * @Subscribe method for that response type then handles it on the main thread. A load fetches the
 * waybill by tran_id and fills the vehicle card, the station or elapsed-time row, a countdown and
 * a list whose first row is the consignor, followed by one row per receiver. For vehicles with
 * is_ble "Y", a Bluetooth scan finds the device, and replies in mBleListener drive the door
 * button, a two-step command exchange and the return flow. Returning the car runs a QR scan, a
 * return request and an order lookup, then opens either the payment screen or the result screen.
 */
package com.elnorex.LTRent.activity;

import Listener.CommControlListener;

import adapter.AddImageGridAdapter;
import adapter.LantoProgressDialog;
import adapter.QueryTihuoMode;
import adapter.StateAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.AddOrderMode;
import bean.AddwaybillMode;
import bean.BaseMode;
import bean.OpenTestingCode;
import bean.OpenTestingCode2;
import bean.OrderInfoBean;
import bean.OrderInfoMode;
import bean.QueryConsigneeMode;
import bean.StateMode;
import bean.WaybillinforMode;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.elnorex.LTRent.ble.BleDeviceScanUtil;
import com.elnorex.LTRent.ble.BleReceiveListener;
import com.elnorex.LTRent.ble.BlueDeviceBean;
import com.elnorex.LTRent.ble.BlueToothManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import photo.controller.SelectPicPopupWindow;
import photo.photo.Item;
import photo.photoviewer.photoviewerinterface.ViewPagerDeleteActivity;

import qrcode.QrCodeActivity;

import updown.HttpMultipartPost;

import utils.GetTimeDiffent;
import utils.ImageChooser;
import utils.ImageUtils;
import utils.OkHttpUtil;
import utils.SPUtil;

import view.MyDialog;
import view.RushBuyCountDownTimerView;

public class ReturnCarActivity extends Activity {
    /**
     * Log tag used by the request helper and by onActivityResult.
     */
    private static final String TAG = ReturnCarActivity.class.getSimpleName();
    /**
     * Assigned to this in onCreate before anything else runs.
     */
    protected Context context;
    @ViewInject(R.id.tv_center)
    TextView center;
    @ViewInject(R.id.iv_left)
    ImageView left;
    @ViewInject(R.id.iv_car)
    ImageView iv_car;
    @ViewInject(R.id.tv_order_num)
    TextView tv_order_num;
    @ViewInject(R.id.tv_car_num)
    TextView tv_car_num;
    @ViewInject(R.id.tv_car_type)
    TextView car_type;
    @ViewInject(R.id.tv_location)
    TextView tv_location;
    @ViewInject(R.id.rl_location)
    RelativeLayout rl_location;
    @ViewInject(R.id.iv_location)
    ImageView iv_location;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    /**
     * Counts down to the waybill's tran_time; setTime fills and starts it, and it is only visible
     * while tran status is "1004".
     */
    @ViewInject(R.id.timerView)
    RushBuyCountDownTimerView timeview;
    /**
     * Disabled at creation. For BLE vehicles only the reply listener enables it; for others
     * getGrabadd enables it by rent status. Its label "关车门" versus "开车门" is the door state that
     * VehicleDoorClick reads to pick a command.
     */
    @ViewInject(R.id.btn_VehicleDoor)
    Button btn_VehicleDoor;
    @ViewInject(R.id.lv_receivers)
    ListView lv_receivers;
    /**
     * Return action, shown only when tran status is "1006" and rent status is "1003" (both
     * trimmed); every load hides it first.
     */
    @ViewInject(R.id.ll_return)
    LinearLayout ll_return;
    @ViewInject(R.id.tv_fahuo)
    TextView tv_fahuo;
    /**
     * Most recent parsed Bluetooth reply, replaced on each OnReceive.
     */
    private BlueDeviceBean blueDeviceBean;

    /**
     * Map dialog fed with a latitude and longitude; used for the station and for each list row.
     */
    private MyDialog dialog;
    /**
     * Rows for lv_receivers: index 0 is always the consignor, then receivers in server order.
     * Cleared and rebuilt on each successful load, so row positions from the adapter index
     * straight into it.
     */
    private List<StateMode> mList = new ArrayList<StateMode>();
    private String tran_id;
    private String rent_id;
    /**
     * Request code for the payment screen; a successful result there leads to RentEndSuccess.
     */
    public static final int REQUEST_CODE_RENT = 10001;
    /**
     * Only referenced by its declaration here; QR scans use 10101 instead.
     */
    public static final int REQUEST_CODE_CAPTURE = 10002;
    /**
     * Request code for the system Bluetooth-enable prompt started by BleResume.
     */
    public static final int REQUEST_CODE_ENABLE_BT = 10003;
    /**
     * Delivery popup and pickup popup, each inflated on first use and reused afterwards.
     */
    private PopupWindow popShouhuo;
    private PopupWindow popTihuo;
    /**
     * tran_time with ":00" appended so it matches the seconds pattern used in setTime.
     */
    public String tran_times;
    public boolean open = false;
    /**
     * Goods weight, count, volume and remark copied from the tapped row just before the delivery
     * popup is filled from them.
     */
    private String dun;
    private String xiang;
    private String fang;
    private String mark;
    private GridView gridView;
    /**
     * Hour, minute and second parts of the time left until tran_time, parsed in setTime.
     */
    private int hours;
    private int minutes;
    private int seconds;
    /**
     * Drives a once-a-minute refresh of the elapsed rent time; start() creates it once and
     * onDestroy cancels it.
     */
    private Timer timer;

    /**
     * Progress dialog shown while a Bluetooth reply or a status update is pending. getGrabadd
     * creates it before the scan starts, which the listener relies on since it calls show and
     * dismiss without a null check.
     */
    private LantoProgressDialog process;
    /**
     * "Add photo" tile bitmap; it is kept as the last element of microBmList.
     */
    private Bitmap addNewPic;
    private AddImageGridAdapter imgAdapter;
    // photo num variable
    private final int CAMERA_WITH_DATA = 3023;
    private final int PHOTO_PICKED_WITH_DATA = 3021;
    // handler call back variable
    private final int PIC_VIEW_CODE = 2016;
    private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/Android/data/photo");
    /**
     * Thumbnails in the same order as photoList, plus addNewPic at the end, so index i matches
     * photoList index i and position photoList.size() is the add tile.
     */
    private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();

    /**
     * Camera/album chooser, rebuilt each time the add tile is tapped.
     */
    private SelectPicPopupWindow menuWindow;

    private File mCurrentPhotoFile;
    /**
     * Pickup photos, uploaded in order by the mHandler chain before the pickup request is sent.
     */
    private ArrayList<Item> photoList = new ArrayList<Item>();
    /**
     * Last waybill response with error code 200; null until the first successful load, which is
     * why the click handlers check it.
     */
    private WaybillinforMode mMode = null;
    private Button mbtnTihuoOpen = null;
    private Button mbtnShouhuoOpen = null;
    /**
     * Created in init; its camera, album and crop results come back through onActivityResult with
     * request codes 1, 2 and 0.
     */
    private ImageChooser imgChooser = null;
    /**
     * Upload cursor and total for the photo chain: m_ItemIdx is the next photo to send, m_ItemSize
     * the count fixed in QuerenTihuo.
     */
    public Integer m_ItemIdx = 0;
    public Integer m_ItemSize = 0;
    /**
     * Attachment ids gathered from the uploads, joined with commas and sent as attachment_ids;
     * empty when there are no photos.
     */
    private String shipment_attids = "";
    /**
     * Pickup note taken from the popup's EditText when confirm is tapped.
     */
    private String tihuo_note = "";
    /**
     * Result of GetTimeDiffent.getDifference, read in setTime as four comma-separated fields:
     * days, hours, minutes, seconds.
     */
    private String difference = null;
    /**
     * Created in OnFound once the scan finds the device; stays null until then, so callers that
     * send commands outside the listener check it or depend on the button being enabled.
     */
    private BlueToothManager m_BtManager = null;
    /**
     * Created at most once, in getGrabadd, guarded by a null check so reloads do not start a
     * second scan.
     */
    private BleDeviceScanUtil m_BtScan = null;
    /**
     * Bluetooth callbacks built in onCreate; passed to both the scanner and the manager.
     */
    private BleReceiveListener mBleListener = null;
    /**
     * Door and compartment state from the latest reply that carries state; the return flow refuses
     * to scan while either is true.
     */
    private boolean isOpen = false;
    private boolean isOpenCarriage = false;
    /**
     * Code of the command waiting for its outcome ("03", "04", "07" or "0B"); the next state reply
     * checks the success flag that matches it.
     */
    private String response = "";
    /**
     * Three seconds after an acknowledgement, runnable sends command 0, the same command
     * OnReadState sends. onDestroy removes it.
     */
    private Handler cmdHandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            m_BtManager.SetCmd(0);
        }
    };

    private String consignee_id;

    /**
     * Main-thread message hub: 2002 refreshes the photo grid, 2016 records a finished upload, 2026
     * uploads the next photo, 2027 sends the pickup request, 2005 reloads the waybill and 2024
     * shows msg.obj as a toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2002://更新提货图片列表
                    imgAdapter.notifyDataSetChanged();
                    break;
                case 2016://图片上传完成
                    // Attachment id of the photo just uploaded, passed in the message data.
                    String id = msg.getData().getString("id");
                    // Advance the cursor and decide whether this was the last photo. With two
                    // photos, the first 2016 gives index 1 < 2, appends "id1," and sends 2026; the
                    // second gives 2 >= 2, appends "id2" with no comma, resets both counters and
                    // sends 2027.
                    m_ItemIdx++;
                    if (m_ItemIdx >= m_ItemSize) {
                        shipment_attids += id;
                        m_ItemIdx = 0;
                        m_ItemSize = 0;
                        mHandler.sendEmptyMessage(2027);
                    } else {
                        shipment_attids += id + ",";
                        mHandler.sendEmptyMessage(2026);
                    }
                    break;
                case 2023:
                    break;
                case 2026:

                    // Waits 500 ms before each upload. If the counters were reset meanwhile
                    // (m_ItemSize 0), it skips the upload and goes straight to the pickup request.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (m_ItemSize > 0) {
                                // Uploads the photo at the current cursor; the upload is given
                                // mHandler so its completion comes back as case 2016.
                                HttpMultipartPost httpMultipartPost = new HttpMultipartPost(
                                        ReturnCarActivity.this, photoList
                                        .get(m_ItemIdx).getPhotoPath(), mHandler);
                                httpMultipartPost.execute();
                            } else {
                                m_ItemIdx = 0;
                                mHandler.sendEmptyMessage(2027);
                            }
                        }
                    }, 500);
                    break;
                case 2027:
                    // All uploads done, or no photos: send the pickup confirmation with the
                    // gathered ids.
                    TiHuoReq();
                    break;
                case 2005:
                    // Sent by GetUpdResult after a successful rent status update.
                    LoadInfo(tran_id);
                    break;
                case 2024:
                    SPUtil.showToast(ReturnCarActivity.this, msg.obj.toString());
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

    };
    /**
     * Picture-source menu handler: closes the menu first, then starts the camera or the album
     * through imgChooser.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    imgChooser.chooseFromCamera();
                    break;
                case R.id.btn_pick_photo:
                    imgChooser.chooseFromAlbum();
                    break;
                default:
                    break;
            }

        }

    };
    /**
     * Runs on the main thread for each timer tick and rewrites the elapsed time since rent start.
     * mMode and its rent are non-null here because start() is only called inside getGrabadd's rent
     * branch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String differentTime = GetTimeDiffent.getDifferentTime(mMode.getRent().getRent_start_time());
            tv_time.setText(differentTime);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context is set before super.onCreate so anything using it during creation sees the
        // activity.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_car);
        ViewUtils.inject(this);
        // Registers before init so the responses that LoadInfo posts through EventBus have a
        // subscriber.
        EventBus.getDefault().register(this);
        btn_VehicleDoor.setEnabled(false);
        // Built before init because getGrabadd passes this listener to the scanner, which can
        // happen on the first load.
        mBleListener = new BleReceiveListener() {
            @Override
            public void OnReceive(String s) {
                LogUtils.e(s);
                // Any reply ends the wait the progress dialog was shown for.
                process.dismiss();
                blueDeviceBean = new BlueDeviceBean(s);
                if (blueDeviceBean.isType()) {
                    // Replies that carry state first refresh the button label and both flags, then
                    // the pending command's outcome is checked against that fresh state.
                    if (blueDeviceBean.isLength13()) {
                        btn_VehicleDoor.setEnabled(true);
                        if (blueDeviceBean.isOpenDoor()) {
                            btn_VehicleDoor.setText("关车门");
                            isOpen = true;
                        } else {
                            btn_VehicleDoor.setText("开车门");
                            isOpen = false;
                        }
                        if (blueDeviceBean.isOpenCarriage()) {
                            isOpenCarriage = true;
                        } else {
                            isOpenCarriage = false;
                        }
                        // Which success check applies depends on the command last acknowledged;
                        // with response "" none matches and only the state refresh above takes
                        // effect.
                        switch (response) {
                            case "04":
                                if (blueDeviceBean.isCloseDoorSuccess()) {
                                    btn_VehicleDoor.setText("开车门");
                                    isOpen = false;
                                }
                                break;
                            case "03":
                                if (blueDeviceBean.isOpenDoorSuccess()) {
                                    btn_VehicleDoor.setText("关车门");
                                    isOpen = true;
                                    // Opening the door also moves a rent whose status is "1000" or
                                    // "1002" to "1003", using request type 6, the same request the
                                    // non-BLE door button sends.
                                    if (mMode != null) {
                                        if (mMode.getRent().getRent_status().equals("1000") || mMode.getRent().getRent_status().equals("1002")) {
                                            Map<String, Object> params = new HashMap<String, Object>();
                                            params.put("rent_id", "" + mMode.getRent().getRent_id());
                                            params.put("rent_status", "1003");
                                            DoHttpRequestWithResponse(6, R.string.update_status, params);
                                        }
                                    }
                                }
                                break;
                            case "0B":
                                if (blueDeviceBean.isOpenCarriageSuccess()) {
                                    isOpenCarriage = true;
                                }
                                break;
                            // Return step: the QR scan starts only if the door is closed and the
                            // compartment is shut; otherwise a toast explains and the listener
                            // returns.
                            case "07":
                                if (blueDeviceBean.isRiseWindowSuccess()) {
                                    if (isOpen) {
                                        SPUtil.showToast(ReturnCarActivity.this, "请先确认车门关闭并锁上车门！");
                                        return;
                                    }
                                    if (isOpenCarriage) {
                                        SPUtil.showToast(ReturnCarActivity.this, "请先关闭厢门！");
                                        return;
                                    }
                                    capture();
                                }
                                break;
                        }

                    }
                    // Acknowledgement replies drive a two-step exchange. Orders "01", "02", "05"
                    // and "09" are answered at once with commands 3, 4, 7 and 11. Orders "03",
                    // "04", "07" and "0B" are remembered in response; command 0 follows after
                    // three seconds, and the dialog waits for the state reply that settles them.
                    if (blueDeviceBean.isLength6()) {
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
            }

            @Override
            public boolean OnFound(String name, String address) {
                process.show();
                m_BtManager = new BlueToothManager(ReturnCarActivity.this, name, address, mBleListener);
                m_BtManager.Resume();
                return false;
            }

            @Override
            public boolean OnFindFail(String name) {
                return false;
            }

            @Override
            public void OnReadState() {
                m_BtManager.SetCmd(0);
                process.show();
            }
        };
        init();
    }

    /**
     * Starts or resumes the scan and returns false when no scanner exists yet. If Bluetooth is off
     * it also asks the user to turn it on; the REQUEST_CODE_ENABLE_BT result resumes the scan
     * again.
     */
    public boolean BleResume() {
        boolean res = true;
        if (m_BtScan != null) {
            if (!m_BtScan.getAdapter().isEnabled()) {
                //判断是否需要开启蓝牙
                if (!m_BtScan.getAdapter().isEnabled()) {
                    m_BtScan.getAdapter();
                    //打开蓝牙
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_CODE_ENABLE_BT);
                }
            }
            m_BtScan.Resume();
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Sets up the title bar and helpers and reads tran_id from the intent. Without a tran_id the
     * activity finishes and the return skips the load.
     */
    private void init() {
        center.setText("当前行程");
        left.setImageResource(R.drawable.back);
        dialog = new MyDialog(this);
        tran_id = getIntent().getStringExtra("tran_id");
        if (tran_id == null || tran_id.isEmpty()) {
            finish();
            return;
        }
        imgChooser = new ImageChooser(this, "LANTO");
        LoadInfo(tran_id);
    }

    /**
     * Starts the countdown to tran_time, which is expected as "yyyy-MM-dd HH:mm"; after ":00" is
     * appended it is parsed with seconds. The timer only starts when that moment is still ahead; a
     * past time leaves the view untouched.
     */
    private void setTime(String tran_time) {
        tran_times = tran_time + ":00";
        try {
            Date curDate = new Date(System.currentTimeMillis());
            long nowTime = curDate.getTime();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d2 = df.parse(tran_times);
            long targetTime = d2.getTime();
            difference = GetTimeDiffent.getDifference(nowTime, targetTime);
            String s = difference;
            // Index 0 (days) goes to the view as a string; the other three fields must be integers
            // or Integer.valueOf throws.
            String temp[] = s.split(",");
            String tians = temp[0];
            String hour = temp[1];
            String minute = temp[2];
            String second = temp[3];
            hours = Integer.valueOf(hour);
            minutes = Integer.valueOf(minute);
            seconds = Integer.valueOf(second);
            if (nowTime < targetTime) {
                timeview.setTime(tians, hours, minutes, seconds);
                timeview.start();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable tran_time shows zero time instead of a countdown.
            timeview.setTime("0", 0, 0, 0);
        }
    }

    /**
     * Requests the waybill with tran_id and the stored role. The parsed WaybillinforMode is posted
     * to EventBus and handled by getGrabadd; a failure is dropped. An empty id returns early.
     */
    private void LoadInfo(String tran_id) {
        if (tran_id == null || tran_id.isEmpty()) {
            Message msg = mHandler.obtainMessage();
            msg.what = 2024;
            msg.obj = "运单ID为空！";
            return;
        }
        String url = "";
        // Endpoint is the IP resource plus the path resource, with the stored access_token as a
        // query parameter; every request in this activity builds its URL this way.
        url = getString(R.string.IP) + getString(R.string.waybillinfor) + "?access_token=" + SPUtil.getString(ReturnCarActivity.this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tran_id", tran_id);
        params.put("current_role", SPUtil.getString(ReturnCarActivity.this, "role"));
        OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<WaybillinforMode>() {
            @Override
            public void onSuccss(WaybillinforMode mode) {
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Applies a loaded waybill on the main thread. Code 200 renders everything, 600 shows the
     * server message, and 301 asks the user to retry and calls Login.login; other codes change
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGrabadd(WaybillinforMode mode) {
        if (mode.getError_code() == 200) {
            mMode = mode;
            tv_order_num.setText(mMode.getTran_code());
            tv_car_num.setText(mMode.getVehicle_no());
            // A station name switches the card to the location row with a map button; without one
            // the elapsed-time text is shown instead.
            if (mMode.station.getStation_name() != null) {
                rl_location.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.INVISIBLE);
                tv_location.setText(mMode.station.getStation_name());
                iv_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.show(mMode.station.getStation_latitude(), mMode.station.getStation_longitude());
                    }
                });
            } else {
                tv_time.setVisibility(View.VISIBLE);
                rl_location.setVisibility(View.GONE);
            }

            String imgurl = SPUtil.getImgurl(this, mMode.getVehicle_type().getAttachment_id());
            Glide.with(this)
                    .load(imgurl)
                    .placeholder(R.drawable.higerev)
                    .crossFade()
                    .into(iv_car);
            // Without Bluetooth the door button is enabled only for rent status "1000" or "1002",
            // and its label becomes "取车".
            if (mMode.is_ble.equals("N")) {
                if (!mMode.getRent().getRent_status().equals("1000") &&
                        !mMode.getRent().getRent_status().equals("1002")) {
                    btn_VehicleDoor.setEnabled(false);
                } else if (mMode.getRent().getRent_status().equals("1000") ||
                        mMode.getRent().getRent_status().equals("1002")) {
                    btn_VehicleDoor.setEnabled(true);
                }
            }
            if (mMode.is_ble.equals("N")) {
                btn_VehicleDoor.setText("取车");
            }
            // The receiver list is shown only once the rent has left status "1000"/"1002"; that is
            // also the point where a BLE vehicle with a ble_code starts its one-time scan.
            if (mMode.getRent() != null) {
                if (!mMode.getRent().getRent_status().equals("1000") &&
                        !mMode.getRent().getRent_status().equals("1002")) {
                    lv_receivers.setVisibility(View.VISIBLE);
                    if (mMode.getRent().ble_code != null && m_BtScan == null && mMode.is_ble.equals("Y")) {
                        // The dialog must exist before the scan starts, because the listener shows
                        // and dismisses it.
                        if (process == null) {
                            process = new LantoProgressDialog(this, "");
                        }
                        process.setCancelable(true);
                        process.show();
                        m_BtScan = new BleDeviceScanUtil(this, mMode.getRent().ble_code, mBleListener);
                        BleResume();
                    }
                } else {
                    lv_receivers.setVisibility(View.GONE);
                }
                // Fills the elapsed time at once; start() then refreshes it every minute and does
                // nothing if the timer already runs.
                String differentTime = GetTimeDiffent.getDifferentTime(mMode.getRent().getRent_start_time());
                tv_time.setText(differentTime);
                start();
                rent_id = mMode.getRent().getRent_id();
                ll_return.setVisibility(View.GONE);
                if (mMode.getTran_status().trim().equals("1006") && mMode.getRent().getRent_status().trim().equals("1003")) {
                    ll_return.setVisibility(View.VISIBLE);
                    car_type.setVisibility(View.INVISIBLE);
                }
            }

            // The countdown and its label appear only for tran status "1004".
            if (mMode.getTran_status().trim().equals("1004")) {
                setTime(mMode.getTran_time());
                timeview.setVisibility(View.VISIBLE);
                tv_fahuo.setVisibility(View.VISIBLE);
            } else {
                timeview.setVisibility(View.INVISIBLE);
                tv_fahuo.setVisibility(View.INVISIBLE);
            }
            // Rebuild the rows from scratch. The consignor row's code is "999" for tran status
            // "1004" and "1000" for "1005" or "1006"; for any other status the row has no state
            // code.
            mList.clear();
            StateMode stateMode = new StateMode();
            stateMode.setAdddress(mMode.getTran_address());
            stateMode.setName(mMode.getConsignor());
            stateMode.setNumber(mMode.getConsignor_tel());
            if (mMode.getTran_status().equals("1004")) {
                stateMode.setState("确认提货");
                stateMode.setStatecode("999");
            } else if (mMode.getTran_status().equals("1005") ||
                    mMode.getTran_status().equals("1006")) {
                stateMode.setState("已提货");
                stateMode.setStatecode("1000");
            }
            stateMode.setLat(mMode.getTran_address_latitude());
            stateMode.setLongs(mMode.getTran_address_longitude());
            // The consignor row has no goods figures or consignee id, so a tap on it leaves those
            // snapshot fields empty.
            stateMode.setDun("");
            stateMode.setXiang("");
            stateMode.setFang("");
            stateMode.setMark("");
            stateMode.setConsignee_id("");
            mList.add(stateMode);

            if (mMode.getReceiver_list() != null) {
                for (int i = 0; i < mMode.getReceiver_list().size(); i++) {
                    StateMode stateMode1 = new StateMode();
                    stateMode1.setAdddress(mMode.getReceiver_list().get(i).getReceipt_address());
                    stateMode1.setName(mMode.getReceiver_list().get(i).getConsignee_name());
                    stateMode1.setNumber(mMode.getReceiver_list().get(i).getConsignee_tel());
                    stateMode1.setState(mMode.getReceiver_list().get(i).getReceipt_status_name());
                    stateMode1.setStatecode(mMode.getReceiver_list().get(i).getReceipt_status());
                    stateMode1.setLat(mMode.getReceiver_list().get(i).getReceipt_address_latitude());
                    stateMode1.setLongs(mMode.getReceiver_list().get(i).getReceipt_address_longitude());
                    stateMode1.setDun(mMode.getReceiver_list().get(i).getReceipt_goods_weight());
                    stateMode1.setXiang(mMode.getReceiver_list().get(i).getReceipt_goods_num());
                    stateMode1.setFang(mMode.getReceiver_list().get(i).getReceipt_goods_volume());
                    stateMode1.setMark(mMode.getReceiver_list().get(i).getReceipt_other_requires());
                    stateMode1.setConsignee_id(mMode.getReceiver_list().get(i).getConsignee_id());
                    mList.add(stateMode1);
                }
            }
            // A new adapter per load, so row positions always match the freshly built mList.
            final StateAdapter adapter1 = new StateAdapter(this, mList);
            lv_receivers.setAdapter(adapter1);
            lv_receivers.getCheckedItemPosition();
            adapter1.setOnButtonClickListener(new StateAdapter.OnButtonClickListener() {
                @Override
                public void onLocation(String lat, String lon) {
                    dialog.show(lat, lon);
                }
            });
            adapter1.setListener(new CommControlListener() {
                @Override
                public void OnControlAction(View view, int pos) {
                    // Copies the tapped row's goods fields and consignee_id into activity fields
                    // first, because the popups and later requests read them from there. Code
                    // "1001" opens the delivery popup; "1000" and "999" open the pickup popup,
                    // "1000" only if the button does not already read "已提货".
                    String state = mList.get(pos).getStatecode();
                    dun = mList.get(pos).getDun();
                    xiang = mList.get(pos).getXiang();
                    fang = mList.get(pos).getFang();
                    mark = mList.get(pos).getMark();
                    consignee_id = mList.get(pos).getConsignee_id();
                    if (state.equals("1001")) {
                        // Each popup is inflated once and reused. The delivery popup's fields are
                        // refilled on every tap from the row that opened it.
                        if (popShouhuo == null) {
                            View v = LayoutInflater.from(ReturnCarActivity.this).inflate(R.layout.pop_select_shouhuoren, null, false);
                            popShouhuo = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                        }
                        initShouHuoPop(popShouhuo.getContentView());
                        popShouhuo.setAnimationStyle(android.R.style.Animation_InputMethod);
                        popShouhuo.setFocusable(true);
                        popShouhuo.setOutsideTouchable(true);
                        popShouhuo.setBackgroundDrawable(new BitmapDrawable());
                        popShouhuo.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        popShouhuo.showAtLocation(view, Gravity.CENTER, 0, 0);
                    } else if (state.equals("1000")) {
                        TextView btn = (TextView) view;
                        if (!btn.getText().toString().equals("已提货")) {
                            if (popTihuo == null) {
                                View v = LayoutInflater.from(ReturnCarActivity.this).inflate(R.layout.pop_select_querentihuo, null, false);
                                popTihuo = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                                // initTiHuoPop runs only on first inflate, so the photo grid, its
                                // add tile and the listeners are set up once and photos persist
                                // between openings.
                                initTiHuoPop(v);
                            }
                            popTihuo.setAnimationStyle(android.R.style.Animation_InputMethod);
                            popTihuo.setFocusable(true);
                            popTihuo.setOutsideTouchable(true);
                            popTihuo.setBackgroundDrawable(new BitmapDrawable());
                            popTihuo.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            popTihuo.showAtLocation(view, Gravity.CENTER, 0, 0);
                        }
                    } else if (state.equals("999")) {
                        TextView btn = (TextView) view;
                        String issign = btn.getText().toString();
                        if (popTihuo == null) {
                            View v = LayoutInflater.from(ReturnCarActivity.this).inflate(R.layout.pop_select_querentihuo, null, false);
                            popTihuo = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                            initTiHuoPop(v);
                        }
                        popTihuo.setAnimationStyle(android.R.style.Animation_InputMethod);
                        popTihuo.setFocusable(true);
                        popTihuo.setOutsideTouchable(true);
                        popTihuo.setBackgroundDrawable(new BitmapDrawable());
                        popTihuo.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        popTihuo.showAtLocation(view, Gravity.CENTER, 0, 0);
                    }
                }
            });
        } else if (mode.getError_code() == 600) {
            SPUtil.showToast(ReturnCarActivity.this, mode.getError_message());
        } else if (mode.getError_code() == 301) {
            SPUtil.showToast(ReturnCarActivity.this, "请再次尝试");
            Login.login(ReturnCarActivity.this);
        }
    }

    /**
     * Fills the delivery popup from the snapshot fields and wires its buttons. It runs on every
     * opening, so each row tap rebinds the listeners and figures to the current row. The
     * compartment button is hidden when the vehicle has no Bluetooth.
     */
    private void initShouHuoPop(View view1) {
        final TextView mmark = (TextView) view1.findViewById(R.id.tv_mark);
        TextView tv_xiang = (TextView) view1.findViewById(R.id.tv_xiang);
        TextView tv_dun = (TextView) view1.findViewById(R.id.tv_dun);
        TextView tv_fang = (TextView) view1.findViewById(R.id.tv_fang);
        Button query_consi = (Button) view1.findViewById(R.id.bt_query_consi);
        tv_xiang.setText(xiang);
        tv_dun.setText(dun);
        tv_fang.setText(fang);
        mmark.setText(mark);
        mbtnShouhuoOpen = (Button) view1.findViewById(R.id.bt_open);
        mbtnShouhuoOpen.setBackgroundResource(R.drawable.sxyj_green);
        mbtnShouhuoOpen.setText("开厢门");
        mbtnShouhuoOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShouhuoDialog();
            }
        });
        if (mMode.is_ble.equals("N")) {
            mbtnShouhuoOpen.setVisibility(View.GONE);
        }
        query_consi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code field is read at click time, so whatever is typed when confirm is
                // tapped is used.
                EditText et_xiaoyanm = (EditText) view1.findViewById(R.id.et_xiaoyanm);
                String xiaoyanma = et_xiaoyanm.getText().toString().trim();
                if (xiaoyanma == null || xiaoyanma.isEmpty()) {
                    SPUtil.showToast(ReturnCarActivity.this, "请输入校验码！");
                    return;
                }
                queryconsig(xiaoyanma);
            }

        });
        ImageView iv_close = (ImageView) view1.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popShouhuo.dismiss();
            }
        });
    }

    /**
     * Builds the pickup popup: a thumbnail grid whose last tile adds a photo, a compartment-open
     * button for Bluetooth vehicles and a confirm button. On confirm, a Bluetooth vehicle goes
     * straight to QuerenTihuo; any other first passes a check-code dialog.
     */
    private void initTiHuoPop(final View pv) {

        gridView = (GridView) pv.findViewById(R.id.allPic);
        addNewPic = BitmapFactory.decodeResource(ReturnCarActivity.this.getResources(), R.drawable.add_new_pic);
        // The add tile is the first and, until photos arrive, only grid item.
        microBmList.add(addNewPic);
        imgAdapter = new AddImageGridAdapter(ReturnCarActivity.this, microBmList);
        gridView.setAdapter(imgAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // With two photos, positions 0 and 1 are thumbnails and 2 is the add tile, so
                // equality with photoList.size() means the add tile was tapped.
                if (position == photoList.size()) {// add new photo
                    menuWindow = new SelectPicPopupWindow(ReturnCarActivity.this, itemsOnClick);
                    menuWindow.showAtLocation((View) ReturnCarActivity.this.findViewById(R.id.uploadPictureLayout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    Intent intent = new Intent(ReturnCarActivity.this, ViewPagerDeleteActivity.class);
                    intent.putParcelableArrayListExtra("files", photoList);
                    intent.putExtra("currentIndex", position);
                    // Opens the viewer with deletion; chosen indexes come back under request code
                    // 4.
                    startActivityForResult(intent, 4);
                }
            }
        });
        mbtnTihuoOpen = (Button) pv.findViewById(R.id.bt_opens);
        mbtnTihuoOpen.setBackgroundResource(R.drawable.sxyj_green);
        mbtnTihuoOpen.setText("开厢门");
        mbtnTihuoOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTihuoDialog();
            }
        });
        if (mMode.is_ble.equals("N")) {
            mbtnTihuoOpen.setVisibility(View.GONE);
        }
        Button querys = (Button) pv.findViewById(R.id.bt_querys);
        querys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset first so a missing note field sends an empty note instead of a stale one.
                tihuo_note = "";
                EditText et = (EditText) pv.findViewById(R.id.et_tihuonote);
                if (et != null)
                    tihuo_note = et.getText().toString();
                if (mMode.is_ble.equals("Y")) {
                    QuerenTihuo();
                } else {
                    showTihuoJiaoyanDialog(pv);
                }
            }
        });
        ImageView iv_close = (ImageView) pv.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popTihuo.dismiss();
            }
        });
    }

    /**
     * Starts pickup confirmation. It resets the cursor, total and id string, then calls TiHuoReq
     * directly when there are no photos, or sends 2026 so mHandler uploads the first photo.
     */
    private void QuerenTihuo() {
        Message msg = mHandler.obtainMessage(2026);
        m_ItemSize = photoList.size();
        m_ItemIdx = 0;
        shipment_attids = "";
        if (m_ItemSize == 0)
            TiHuoReq();
        else
            msg.sendToTarget();
    }

    /**
     * Sends the pickup confirmation with tran_id, the comma-joined attachment ids and the note;
     * the QueryTihuoMode response is handled by getQueryTihuo.
     */
    private void TiHuoReq() {
        String url = "";
        url = getString(R.string.IP) + getString(R.string.querytihuo) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tran_id", tran_id);
        params.put("attachment_ids", shipment_attids);
        params.put("goods_laded_desc", tihuo_note);

        OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<QueryTihuoMode>() {
            @Override
            public void onSuccss(QueryTihuoMode mode) {
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * On 200 closes the pickup popup and reloads, which rebuilds the rows with their new states;
     * 301 re-logs in and 600 shows the server message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getQueryTihuo(QueryTihuoMode mode) {
        if (mode.getError_code() == 200) {
            SPUtil.showToast(ReturnCarActivity.this, "确认成功！");
            popTihuo.dismiss();
            mList.clear();
            LoadInfo(tran_id);
        }
        if (mode.getError_code() == 301) {
            Login.login(ReturnCarActivity.this);
            SPUtil.showToast(ReturnCarActivity.this, "请重试！");
        }
        if (mode.getError_code() == 600) {
            SPUtil.showToast(ReturnCarActivity.this, mode.getError_message());
        }
    }

    /**
     * Each show method replaces these; the check-code subscribers dismiss whichever one is set.
     */
    private Dialog mShouhuoDialog;
    private Dialog mTihuoDialog;

    /**
     * Check-code dialog used before pickup on a vehicle without Bluetooth; a non-empty code goes
     * to tiHuoCodeCheck.
     */
    private void showTihuoJiaoyanDialog(final View view) {
        final View layout = LayoutInflater.from(ReturnCarActivity.this).inflate(R.layout.opendialog, null);
        mTihuoDialog = new AlertDialog.Builder(ReturnCarActivity.this).create();
        mTihuoDialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
        EditText _editText = new EditText(ReturnCarActivity.this);
        ((AlertDialog) mTihuoDialog).setView(_editText);
        mTihuoDialog.show();
        mTihuoDialog.getWindow().setContentView(layout);
        // In this layout the view with id positiveButton is the cancel action and negativeButton
        // the confirm action.
        Button btnCancel = (Button) layout.findViewById(R.id.positiveButton);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTihuoDialog.dismiss();
            }
        });
        Button btnOK = (Button) layout.findViewById(R.id.negativeButton);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText opentesting = (EditText) layout.findViewById(R.id.et_opentestingcode);
                String opencode = opentesting.getText().toString().trim();
                if (opencode == null || "".equals(opencode)) {
                    SPUtil.showToast(ReturnCarActivity.this, "请输入验证码");
                    return;
                }
                tiHuoCodeCheck(opencode);
            }
        });

    }

    /**
     * Same dialog as above, but the code goes to TihuoOpenDoorCodeCheck to open the compartment at
     * pickup.
     */
    private void showTihuoDialog() {
        final View layout = LayoutInflater.from(ReturnCarActivity.this).inflate(R.layout.opendialog, null);
        mTihuoDialog = new AlertDialog.Builder(ReturnCarActivity.this).create();
        mTihuoDialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
        EditText _editText = new EditText(ReturnCarActivity.this);
        ((AlertDialog) mTihuoDialog).setView(_editText);
        mTihuoDialog.show();
        mTihuoDialog.getWindow().setContentView(layout);
        Button btnCancel = (Button) layout.findViewById(R.id.positiveButton);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTihuoDialog.dismiss();
            }
        });
        Button btnOK = (Button) layout.findViewById(R.id.negativeButton);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText opentesting = (EditText) layout.findViewById(R.id.et_opentestingcode);
                String opencode = opentesting.getText().toString().trim();
                if (opencode == null || "".equals(opencode)) {
                    SPUtil.showToast(ReturnCarActivity.this, "请输入验证码");
                    return;
                }
                TihuoOpenDoorCodeCheck(opencode);
            }
        });

    }

    /**
     * Checks a code with code_type "1003" and no consignee; the AddwaybillMode response goes to
     * getTiHuoCodeCheck.
     */
    private void tiHuoCodeCheck(String opencode) {
        String url = "";
        url = getString(R.string.IP) + getString(R.string.testingcode) + "?access_token=" + SPUtil.getString(ReturnCarActivity.this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("check_code", opencode);
        params.put("tran_id", tran_id);
        params.put("code_type", "1003");
        params.put("consignee_id", "");
        OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<AddwaybillMode>() {
            @Override
            public void onSuccss(AddwaybillMode mode) {
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * On 200 closes any open code dialog; when the check passed, pickup confirmation starts
     * through QuerenTihuo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getTiHuoCodeCheck(AddwaybillMode mode) {
        if (mode.getError_code() == 200) {
            if (mShouhuoDialog != null) {
                mShouhuoDialog.dismiss();
            }
            if (mTihuoDialog != null) {
                mTihuoDialog.dismiss();
            }
            if (mode.is_success == true) {
                SPUtil.showToast(ReturnCarActivity.this, "验证码校验成功！");
                QuerenTihuo();
            } else {
                SPUtil.showToast(ReturnCarActivity.this, "验证码校验失败！");
            }
        }
        if (mode.getError_code() == 301) {
            Login.login(ReturnCarActivity.this);
            SPUtil.showToast(ReturnCarActivity.this, "请重试！");
        }
        if (mode.getError_code() == 600) {
            SPUtil.showToast(ReturnCarActivity.this, mode.getError_message());
        }
    }

    /**
     * Checks an open-compartment code with code_type "1001" and an empty consignee_id; the
     * OpenTestingCode response is handled by setResult.
     */
    private void TihuoOpenDoorCodeCheck(String opencode) {
        String url = "";
        url = getString(R.string.IP) + getString(R.string.testingcode) + "?access_token=" + SPUtil.getString(ReturnCarActivity.this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("check_code", opencode);
        params.put("tran_id", tran_id);
        params.put("code_type", "1001");
        params.put("consignee_id", "");
        OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<OpenTestingCode>() {
            @Override
            public void onSuccss(OpenTestingCode mode) {
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Code dialog behind the delivery popup's compartment button; the code goes to
     * ShouhuoOpenDoorCodeCheck.
     */
    public void showShouhuoDialog() {

        final View layout = LayoutInflater.from(ReturnCarActivity.this).inflate(R.layout.opendialog, null);
        mShouhuoDialog = new AlertDialog.Builder(ReturnCarActivity.this).create();
        mShouhuoDialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
        EditText _editText = new EditText(ReturnCarActivity.this);
        ((AlertDialog) mShouhuoDialog).setView(_editText);
        mShouhuoDialog.show();
        mShouhuoDialog.getWindow().setContentView(layout);
        Button btnCancel = (Button) layout.findViewById(R.id.positiveButton);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShouhuoDialog.dismiss();
            }
        });
        Button btnOK = (Button) layout.findViewById(R.id.negativeButton);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText opentesting = (EditText) layout.findViewById(R.id.et_opentestingcode);
                String opencode = opentesting.getText().toString().trim();
                if (opencode == null || "".equals(opencode)) {
                    SPUtil.showToast(ReturnCarActivity.this, "请输入验证码");
                    return;
                }
                ShouhuoOpenDoorCodeCheck(opencode);
            }
        });

    }

    /**
     * Same check as the pickup variant but with the tapped receiver's consignee_id. The callback
     * closes the dialog on 200 and then posts the response, which setResult handles.
     */
    private void ShouhuoOpenDoorCodeCheck(String opencode) {
        String url = "";
        url = getString(R.string.IP) + getString(R.string.testingcode) + "?access_token=" + SPUtil.getString(ReturnCarActivity.this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("check_code", opencode);
        params.put("tran_id", tran_id);
        params.put("code_type", "1001");
        params.put("consignee_id", consignee_id);
        OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<OpenTestingCode>() {
            @Override
            public void onSuccss(OpenTestingCode mode) {
                if (mode.getError_code() == 200) {
                    if (mShouhuoDialog != null) {
                        mShouhuoDialog.dismiss();
                    }
                }
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Handles both open-compartment checks, since both post OpenTestingCode. A passed check sends
     * command 9; its acknowledgement "09" makes the listener send command 11, whose result is
     * settled through response "0B".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setResult(OpenTestingCode mode) {
        if (mode.getError_code() == 200) {
            if (mShouhuoDialog != null) {
                mShouhuoDialog.dismiss();
            }
            if (mTihuoDialog != null) {
                mTihuoDialog.dismiss();
            }
            if (mode.is_success == true) {
                SPUtil.showToast(ReturnCarActivity.this, "验证码校验成功！");
                if (m_BtManager != null) {
                    m_BtManager.SetCmd(9);
                } else {
                    SPUtil.showToast(ReturnCarActivity.this, "未匹配蓝牙！");
                }
            } else {
                SPUtil.showToast(ReturnCarActivity.this, "验证码校验失败！");
            }
        }
        if (mode.getError_code() == 301) {
            Login.login(ReturnCarActivity.this);
            SPUtil.showToast(ReturnCarActivity.this, "请重试！");
        }
        if (mode.getError_code() == 600) {
            SPUtil.showToast(ReturnCarActivity.this, mode.getError_message());
        }
    }

    /**
     * Checks the delivery code with code_type "1002" for the current consignee_id;
     * OpenTestingCode2 goes to getQueryCon2, which calls land when the check passed.
     */
    private void queryconsig(String xiaoyan) {
        if (xiaoyan == null || "".equals(xiaoyan)) {
            SPUtil.showToast(ReturnCarActivity.this, "校验码不能为空");
            return;
        }
        String url = "";
        url = getString(R.string.IP) + getString(R.string.testingcode) + "?access_token=" + SPUtil.getString(ReturnCarActivity.this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("check_code", xiaoyan);
        params.put("tran_id", tran_id);
        params.put("code_type", "1002");
        params.put("consignee_id", consignee_id);
        OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<OpenTestingCode2>() {
            @Override
            public void onSuccss(OpenTestingCode2 mode) {
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getQueryCon2(OpenTestingCode2 mode) {
        if (mode.getError_code() == 200) {
            if (mode.is_success == true) {
                SPUtil.showToast(ReturnCarActivity.this, "验证码校验成功！");
                land(consignee_id);
            } else {
                SPUtil.showToast(ReturnCarActivity.this, "验证码校验失败！");
            }
        }
        if (mode.getError_code() == 301) {
            Login.login(ReturnCarActivity.this);
            SPUtil.showToast(ReturnCarActivity.this, "请重试！");
        }
        if (mode.getError_code() == 600) {
            SPUtil.showToast(ReturnCarActivity.this, mode.getError_message());
        }
    }

    /**
     * Confirms delivery for one consignee; the QueryConsigneeMode response is handled by
     * getQueryCon.
     */
    private void land(String consignee_id) {
        String url = "";
        url = getString(R.string.IP) + getString(R.string.queryconsignee) + "?access_token=" + SPUtil.getString(ReturnCarActivity.this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("consignee_id", consignee_id);
        OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<QueryConsigneeMode>() {
            @Override
            public void onSuccss(QueryConsigneeMode mode) {
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * On 200 closes the delivery popup and reloads so the receiver row shows its new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getQueryCon(QueryConsigneeMode mode) {
        if (mode.getError_code() == 200) {
            SPUtil.showToast(ReturnCarActivity.this, "确认成功！");
            popShouhuo.dismiss();
            mList.clear();
            LoadInfo(tran_id);
        }
        if (mode.getError_code() == 301) {
            Login.login(ReturnCarActivity.this);
            SPUtil.showToast(ReturnCarActivity.this, "请重试！");
        }
        if (mode.getError_code() == 600) {
            SPUtil.showToast(ReturnCarActivity.this, mode.getError_message());
        }
    }

    @OnClick(R.id.iv_left)
    void back(View view) {
        finish();
    }

    /**
     * Bluetooth vehicles send command 2 when the label reads "关车门" and 1 otherwise. The manager
     * exists here because only a Bluetooth reply enables the button for them. Other vehicles with
     * rent status "1000" or "1002" send the status update to "1003".
     */
    @OnClick(R.id.btn_VehicleDoor)
    void VehicleDoorClick(View view) {
        if (mMode != null) {
            if (mMode.is_ble.equals("Y")) {
                if (btn_VehicleDoor.isEnabled()) {
                    if (btn_VehicleDoor.getText().equals("关车门")) {
                        m_BtManager.SetCmd(2);
                    } else {
                        m_BtManager.SetCmd(1);
                    }

                }
            } else {
                if (mMode.getRent().getRent_status().equals("1000") ||
                        mMode.getRent().getRent_status().equals("1002")) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("rent_id", "" + mMode.getRent().getRent_id());
                    params.put("rent_status", "1003");
                    DoHttpRequestWithResponse(6, R.string.update_status, params);
                }

            }
        }
    }

    /**
     * Opens the QR scanner; the result under 10101 carries "scan_result" to rentReturn.
     */
    private void capture() {
        Intent intent = new Intent(this, QrCodeActivity.class);
        startActivityForResult(intent, 10101);
    }

    /**
     * Starts the return. Bluetooth vehicles send command 5; its acknowledgement "05" leads to 7,
     * and the "07" outcome opens the scanner only if door and compartment are closed. Other
     * vehicles scan at once.
     */
    @OnClick(R.id.ll_return)
    void retu(View view) {
        if (mMode != null) {
            if (mMode.is_ble.equals("Y")) {
                if (m_BtManager != null) {
                    m_BtManager.SetCmd(5);
                } else {
                    SPUtil.showToast(this, "未匹配蓝牙！");
                }
            } else {
                capture();
            }
        }
    }

    /**
     * Looks up what is owed for the rent, using type and charge_type "1003". The callback runs
     * getOrderResult through runOnUiThread instead of EventBus.
     */
    private void GetOrder() {
        String url = "";
        url = getString(R.string.IP) + getString(R.string.order_info) + "?access_token=" + SPUtil.getString(ReturnCarActivity.this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("relation_id", rent_id);
        params.put("type", "1003");
        params.put("charge_type", "1003");
        OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<OrderInfoMode>() {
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

    /**
     * Amount above zero opens the payment screen, whose success comes back as REQUEST_CODE_RENT;
     * zero or less goes straight to the result screen, so "0.00" skips payment. Any error code
     * other than 200 is shown as a toast.
     */
    public void getOrderResult(OrderInfoMode mode) {

        if (mode.getError_code() == 200) {
            double amount = Double.parseDouble(mode.amount);
            if (amount > 0) {
                Intent intent = new Intent(ReturnCarActivity.this, ChongZhinextActivity.class);
                OrderInfoBean orderInfoBean = new OrderInfoBean();
                orderInfoBean.relation_id = rent_id;
                orderInfoBean.type = "1003";
                orderInfoBean.charge_type = "1003";
                orderInfoBean.isBalance = true;
                orderInfoBean.title = "运单租车费支付";
                orderInfoBean.subject = "运单租车费支付";
                orderInfoBean.body = "运单租车费支付";
                intent.putExtra("orderInfoBean", orderInfoBean);
                intent.putExtra("rent_type", "1000");
                startActivityForResult(intent, REQUEST_CODE_RENT);
            } else {
                Intent intent = new Intent(ReturnCarActivity.this, ResultReturnCarActivity.class);
                intent.putExtra("rent_id", rent_id);
                startActivity(intent);
            }

        } else {
            SPUtil.showToast(ReturnCarActivity.this, mode.getError_message());
        }
    }

    /**
     * Ends the rent with the scanned code as end_gun_id; the AddOrderMode response goes to
     * getResult, which fetches the amount on 200.
     */
    private void rentReturn(String code) {
        String url = "";
        url = getString(R.string.IP) + getString(R.string.returncar) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("rent_id", rent_id);
        params.put("end_gun_id", code);
        OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<AddOrderMode>() {
            @Override
            public void onSuccss(AddOrderMode mode) {
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Continues to the amount lookup on 200 and re-logs in on 301; 600 leaves the screen
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResult(AddOrderMode mode) {
        if (mode.getError_code() == 200) {
            GetOrder();
        }
        if (mode.getError_code() == 301) {
            Login.login(ReturnCarActivity.this);
        }
        if (mode.getError_code() == 600) {
        }
    }

    /**
     * Sends a request whose raw string reply is routed by reqtype; only type 6, the rent status
     * update, has a handler. The dialog is created if needed and dismissed on success and failure
     * alike.
     */
    private void DoHttpRequestWithResponse(final int reqtype, int itfcid, Map<String, Object> params) {

        Log.i(TAG, "DoHttpRequestWithResponse");

        if (process == null) {
            process = new LantoProgressDialog(this, "");

        }
        process.show();
        String url = getString(R.string.IP) + getString(itfcid) + "?access_token=" + SPUtil.getString(this, "access_token");

        OkHttpUtil.getInstance().addRequest_String(url, 1, params, new OkHttpUtil.HttpCallBack<String>() {
            @Override
            public void onSuccss(String result) {
                Log.i(TAG, "DoHttpRequestWithResponse onSuccss");
                process.dismiss();
                if (6 == reqtype) {
                    GetUpdResult(result);
                }


            }

            @Override
            public void onFailure(String result) {
                Log.e(TAG, "DoHttpRequestWithResponse onFailure");
                Log.e(TAG, result);
                process.dismiss();
            }
        });
    }

    /**
     * 更新租车状态结果，成功后重新加载运单信息
     *
     * @param json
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

        // Reloads through message 2005 instead of calling LoadInfo here, so the reload runs on
        // mHandler's main-thread looper.
        if (mode.getError_code() == 200) {
            Message msg = mHandler.obtainMessage();
            msg.what = 2005;
            msg.sendToTarget();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK (-1) is handled; cancelled results of every request code are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                // Camera and album results are sent on to cropping; the crop result arrives as
                // request code 0.
                case 1:
                    imgChooser.cropImage(0, 0);
                    break;

                case 2:
                    imgChooser.cropImage(data.getData(), 0, 0);
                    break;
                case 0: {
                    String strIcon = imgChooser.getImage();
                    Log.i(TAG, "strIcon 1:" + strIcon);
                    // If the chooser has no path, the path stored under "PHOTO_PATH" is tried;
                    // only when both are empty does a toast report failure.
                    if (!ImageChooser.isEmpty(strIcon)) {
                        Log.i(TAG, "strIcon 2:" + strIcon);
                        Bitmap bmp = ImageUtils.loadImgThumbnail(strIcon, 160, 160);
                        // Keeps the add tile last: [a, add] becomes [a, b, add], while photoList
                        // gains b at the same index as its thumbnail.
                        microBmList.remove(addNewPic);
                        Item item = new Item();
                        item.setPhotoPath(strIcon);
                        photoList.add(item);
                        microBmList.add(bmp);
                        microBmList.add(addNewPic);
                        Message msg = mHandler.obtainMessage(2002);
                        msg.sendToTarget();
                    } else {
                        String strIcon1 = SPUtil.getString(this, "PHOTO_PATH");
                        Log.i(TAG, "strIcon 3:" + strIcon1);
                        if (!ImageChooser.isEmpty(strIcon1)) {
                            Log.i(TAG, "strIcon 4:" + strIcon1);
                            Bitmap bmp = ImageUtils.loadImgThumbnail(strIcon1, 160, 160);
                            microBmList.remove(addNewPic);
                            Item item = new Item();
                            item.setPhotoPath(strIcon1);
                            photoList.add(item);
                            microBmList.add(bmp);
                            microBmList.add(addNewPic);
                            Message msg = mHandler.obtainMessage(2002);
                            msg.sendToTarget();
                        } else {
                            Toast.makeText(this, "编辑图片失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 4:// delete photo
                {
                    ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
                    if (deleteIndex.size() > 0) {
                        // Walks from the end so removing an entry does not shift the indexes still
                        // to be removed, as long as they come in ascending order; each photo file
                        // is also deleted from storage, and both lists stay aligned.
                        for (int i = deleteIndex.size() - 1; i >= 0; i--) {
                            new File(photoList.get(deleteIndex.get(i))
                                    .getPhotoPath()).delete();
                            microBmList.remove(deleteIndex.get(i).intValue());
                            photoList.remove(deleteIndex.get(i).intValue());
                        }
                    }
                    imgAdapter.notifyDataSetChanged();
                }
                break;
                case REQUEST_CODE_ENABLE_BT:
                    // Bluetooth was turned on, so the scan is resumed.
                    if (m_BtScan != null) {
                        m_BtScan.Resume();
                    }
                    break;
                case REQUEST_CODE_RENT:
                    RentEndSuccess();
                    break;
                case 10101: {
                    String code = data.getStringExtra("scan_result");
                    rentReturn(code);
                    break;
                }

            }
        }
    }

    /**
     * Opens the result screen for this rent after payment.
     */
    private void RentEndSuccess() {
        Intent intent = new Intent(ReturnCarActivity.this, ResultReturnCarActivity.class);
        intent.putExtra("rent_id", rent_id);
        startActivity(intent);
    }

    /**
     * First tick runs at once, then every 60 000 ms. The TimerTask runs on the timer's thread, so
     * it only sends a message and handler updates the view on the main thread.
     */
    public void start() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000 * 60);
        }

    }

    /**
     * Stops event delivery, the minute timer, pending ticks and the delayed state query, then
     * releases the scanner and manager if they were created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        cmdHandler.removeCallbacks(runnable);
        if (m_BtScan != null) {
            m_BtScan.onDestroy();
        }
        if (m_BtManager != null) {
            m_BtManager.onDestroy();
        }
    }
}
