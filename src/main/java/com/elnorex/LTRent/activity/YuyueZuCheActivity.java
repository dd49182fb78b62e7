/*
 * Books a vehicle rental: the user sets start and end dates, a pickup time and place, and vehicle
 * types, then submits one booking request whose fields depend on a mode integer read from shared
 * preferences. Vehicle choices arrive through the embedded selection fragment's process callback
 * and are kept in listItems, while dates and times live in the view texts until getResults copies
 * them into fields just before submission. Submitting runs a login check, the login callback, an
 * optional driver or company status check, and then onApplyZuChe. When the return-booking box is
 * ticked, a successful booking chains an order lookup, a deposit payment screen when the amount is
 * positive, and a rent payment screen, each result coming back through onActivityResult. Network
 * replies reach the main thread through runOnUiThread, a Handler or EventBus.
 */
package com.elnorex.LTRent.activity;

import Listener.LoginListener;

import adapter.LantoProgressDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import bean.CartypMode;
import bean.CompanyAuthMode;
import bean.DriverAuthMode;
import bean.OrderInfoBean;
import bean.OrderInfoMode;
import bean.RentDelayMode;
import bean.YuyueMode;
import bean.ZuChePictureItemBean;

import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.R;
import com.elnorex.LTRent.VehicleSelectionFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import synotra.DatePickerDayDialog;
import synotra.DatePickerHoursDialog;
import synotra.LTDatePickerDialog;

import utils.GetTimeDiffent;
import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * Implements both picker listeners, whose date strings are routed by testNo, and the fragment
 * interaction whose process call supplies the chosen vehicle types.
 */
public class YuyueZuCheActivity extends FragmentActivity implements
        DatePickerDayDialog.onDateSelectedListener, DatePickerHoursDialog.onDateSelectedListener, VehicleSelectionFragment.FragmentInteraction {
    /**
     * Sent as the FROM_ACTIVITY extra to the login and charging-station screens.
     */
    public static final String TAG = YuyueZuCheActivity.class.getSimpleName();

    /**
     * Request code of the deposit payment screen; its OK result leads on to the rent payment
     * screen. The other codes used are the literals 1, 128 and 129.
     */
    public static final int REQUEST_CODE_RENT = 10011;
    /**
     * Request code of the rent payment screen; its OK result closes this screen.
     */
    public static final int REQUEST_CODE_ORDER = 10021;
    /**
     * Read from the preference "zuche_mode" in InitData; it decides the title, which rows are
     * shown, the type parameter and the success message.
     */
    private int YuyueZuche_Mode = 0; //0:预约租车；1：预约短期租车；2：预约长期租车；3：长期租车
    @ViewInject(R.id.iv_left)
    ImageView iv_left;
    @ViewInject(R.id.tv_center)
    TextView tv_center;
    @ViewInject(R.id.tv_right)
    TextView tv_right;

    @ViewInject(R.id.ln_zuche_quchetime)
    LinearLayout ln_zuche_quchetime;

    @ViewInject(R.id.ln_zuche_quchepos)
    LinearLayout ln_zuche_quchepos;

    @ViewInject(R.id.ln_apply)
    LinearLayout ln_apply;

    @ViewInject(R.id.bt_rent_from)
    Button bt_rent_from;

    @ViewInject(R.id.bt_rent_to)
    Button bt_rent_to;
    @ViewInject(R.id.et_get_pos)
    EditText et_get_pos;

    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.btn_apply)
    Button btn_apply;

    @ViewInject(R.id.cb_yuyue)
    CheckBox cb_yuyue;

    @ViewInject(R.id.tv_divide)
    TextView tv_divide;

    @ViewInject(R.id.tv_rent_time)
    TextView tv_rent_time;

    /**
     * One bean per selected vehicle type with its count; while it is empty, getResults refuses
     * submission.
     */
    private List<ZuChePictureItemBean> listItems = new ArrayList<ZuChePictureItemBean>();
    /**
     * Records which picker was opened last (1 start date, 2 end date, 3 pickup time) so
     * onDateSelected knows which view to fill; onResume resets it to 0.
     */
    private int testNo = 0;
    /**
     * rent_from, rent_to, rent_time and get_pos are filled only by getResults, so they hold the
     * values of the last validation.
     */
    private String rent_from;
    private String rent_to;
    private String rent_time;
    private String get_pos = "";
    /**
     * Sent as station_id; stays "0" until a station is picked on the charging-station screen
     * (result 129).
     */
    private String chgsta_id = "0";//充电桩或者停车场ＩＤ
    private String mRole = "";
    private List<CartypMode.DatalistEntity> mDatalistEntity = new ArrayList<>();
    private LantoProgressDialog process;
    private FragmentManager fragmentManager;
    private VehicleSelectionFragment vehicleSelectionFragment;
    private boolean isSingle;
    /**
     * Taken from delay_time in the server reply; 0 also means no delay has been fetched, in which
     * case picking a time does not recompute the return time.
     */
    private int delayTime = 0;//送车延时的时间
    /**
     * Mirrors the checkbox; it selects type 1003 and decides whether a successful booking
     * continues to payment.
     */
    private boolean isYuyue = false;//是否勾选预约还车
    /**
     * Booking id from the booking reply, reused by the payment beans built after GetOrder.
     */
    private String loop_rent_id = "";


    /**
     * Order matters: views are injected before InitData writes to the buttons, the EventBus
     * registration comes before any getDelay reply can be posted, and InitData runs before
     * initUsrCtrls because the latter branches on the mode set there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuyuezuche);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        mRole = SPUtil.getString(this, "role");
        InitData();
        initUsrCtrls();
    }

    private void InitData() {
        process = new LantoProgressDialog(YuyueZuCheActivity.this, "");
        chgsta_id = "0";
        YuyueZuche_Mode = SPUtil.getInt(this, "zuche_mode");


        if (listItems == null) {
            listItems = new ArrayList<ZuChePictureItemBean>();
        }
        listItems.clear();

        // Both date buttons start on today's date string, so a user who picks nothing books a
        // single day.
        bt_rent_from.setText(GetTimeDiffent.getCurrentDate());
        bt_rent_to.setText(GetTimeDiffent.getCurrentDate());
        // isSingle is false only for a stored mobile whose enterprise flag is "Y"; no mobile, or
        // any other flag, gives true.
        if (SPUtil.getString(this, "mobile") == null || SPUtil.getString(this, "mobile").equals("")) {
            isSingle = true;
        } else {
            if (SPUtil.getString(this, "is_enterprise_identify").equals("Y")) {
                isSingle = false;
            } else {
                isSingle = true;
            }
        }
        //获取车辆选择Fragment
        fragmentManager = getSupportFragmentManager();
        // The fragment is declared in the layout under R.id.viewer, so it exists once
        // setContentView has run; the cast assumes that type.
        Fragment mFragment = fragmentManager.findFragmentById(R.id.viewer);
        vehicleSelectionFragment = (VehicleSelectionFragment) mFragment;
        // Mode 3 passes an empty third argument, every other mode passes "rent".
        if (YuyueZuche_Mode == 3) {
            vehicleSelectionFragment.setSingle(isSingle, true, "");
        } else {
            vehicleSelectionFragment.setSingle(isSingle, true, "rent");
        }
    }

    /**
     * Mode 2 hides the pickup time row, mode 1 shows it prefilled with the current time, mode 3
     * hides both the time and the place rows, and mode 0 keeps the layout's own visibility.
     */
    private void initUsrCtrls() {
        iv_left.setImageResource(R.drawable.back);
        if (YuyueZuche_Mode == 2) {
            tv_center.setText("预约长期租车");
            ln_zuche_quchetime.setVisibility(View.GONE);
        } else if (YuyueZuche_Mode == 1) {
            tv_center.setText("预约租车");
            ln_zuche_quchetime.setVisibility(View.VISIBLE);
            tv_time.setText(GetTimeDiffent.getCurrentTime());
        } else if (YuyueZuche_Mode == 3) {
            tv_center.setText("长期租车");
            ln_zuche_quchetime.setVisibility(View.GONE);
            ln_zuche_quchepos.setVisibility(View.GONE);
        } else {
            tv_center.setText("预约租车");
        }
        tv_right.setText("重置条件");
        listItems = getListItems();

        m_pDialog = new ProgressDialog(this);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setMessage("请稍等。。。");
        m_pDialog.setIndeterminate(false);
        m_pDialog.setCancelable(true);


        // Ticking shows the return time and fetches the delay again each time. Unticking hides it
        // but keeps delayTime and the text; because isYuyue becomes false, they are no longer
        // sent.
        cb_yuyue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isYuyue = isChecked;
                if (isChecked) {
                    tv_divide.setVisibility(View.VISIBLE);
                    tv_rent_time.setVisibility(View.VISIBLE);
                    //获取预约时长
                    getDelay();
                } else {
                    tv_divide.setVisibility(View.GONE);
                    tv_rent_time.setVisibility(View.GONE);

                }
            }
        });

    }

    /**
     * The URL carries access_token when the stored token is valid, and is otherwise built by
     * OkHttpUtil.getRequestUrl. The reply is posted to EventBus so that getResult handles it on
     * the main thread. Failures are dropped, leaving delayTime at its previous value. Also called
     * after the login prompt returns (result 128).
     */
    private void getDelay() {
        String url;
        if (!SPUtil.TokenValid(this)) {
            //获取URL
            String url1 = getString(R.string.IP) + getString(R.string.loop_rent_delay_time);
            url = OkHttpUtil.getInstance().getRequestUrl(url1);
        } else {
            url = getString(R.string.IP) + getString(R.string.loop_rent_delay_time) + "?access_token=" + SPUtil.getString(this, "access_token");
        }
        Map params = new HashMap();
        params.put("", "");
        OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<RentDelayMode>() {
            @Override
            public void onSuccss(RentDelayMode mode) {
                EventBus.getDefault().post(mode);
            }

            @Override
            public void onFailure(String error) {
            }
        });

    }

    /**
     * Return time = pickup time + delay. Example: delay_time 30 gives 30*60*1000 = 1,800,000 added
     * to the value timeStrToSecond returns for the pickup text, formatted by
     * getDateTimeFromMillisecond. A non-200 code only shows the server message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResult(RentDelayMode mode) {
        if (mode.getError_code() == 200) {
            delayTime = mode.delay_time;
            // With no pickup time yet nothing is computed; setTime recomputes once a time is
            // picked, because delayTime is then nonzero.
            if (!TextUtils.isEmpty(tv_time.getText().toString().trim())) {
                tv_rent_time.setText(GetTimeDiffent.getDateTimeFromMillisecond(GetTimeDiffent.timeStrToSecond(tv_time.getText().toString().trim()) + delayTime * 60 * 1000));

            }
        } else {
            SPUtil.showToast(YuyueZuCheActivity.this, mode.getError_message());
        }
    }

    private List<ZuChePictureItemBean> getListItems() {
        List<ZuChePictureItemBean> listItems = new ArrayList<ZuChePictureItemBean>();
        return listItems;
    }

    /**
     * Called after result 1 replaces the selection; the apply row ends up visible.
     */
    private void RefreshScreen() {
        if (listItems.size() > 0) {
            ln_apply.setVisibility(View.VISIBLE);
        } else {
            ln_apply.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.iv_left)
    void OnBackClick(View v) {
        finish();
    }


    /**
     * Opens the start-date dialog on today's date; if that string fails to parse, the calendar
     * stays at the current moment.
     */
    @OnClick(R.id.bt_rent_from)
    void rentFrom(View v) {
        testNo = 1;
        Calendar c = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = GetTimeDiffent.getCurrentDate();
        Date date = null;
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        if (date != null) {
            c.setTime(date);
        }
        LTDatePickerDialog dpd = new LTDatePickerDialog(this, 0, "开始日期",
                new LTDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker,
                                          int startYear, int startMonthOfYear,
                                          int startDayOfMonth, DatePicker endDatePicker,
                                          int endYear, int endMonthOfYear,
                                          int endDayOfMonth) {
                        // The month index is zero-based, hence +1, and fields are not zero-padded
                        // (month index 2, day 7 gives "-3-7" after the year); the yyyy-MM-dd
                        // parsing in getResults and DateCompare still accepts single digits.
                        String textString = String.format("%d-%d-%d", startYear,
                                startMonthOfYear + 1, startDayOfMonth);
                        bt_rent_from.setText(textString);
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd", Locale.CHINA);
                        try {
                            @SuppressWarnings("unused")
                            Date startDate = sdf.parse(textString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, 0, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), 0, 0, 0, true);
        dpd.show();
    }


    /**
     * Opens the end-date dialog on the current start date, falling back to now if the start text
     * does not parse, for example after a reset.
     */
    @OnClick(R.id.bt_rent_to)
    void rentTo(View v) {
        testNo = 2;
        Calendar c = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = bt_rent_from.getText().toString();
        Date date = null;
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        if (date != null) {
            c.setTime(date);
        }
        LTDatePickerDialog dpd = new LTDatePickerDialog(this, 0, "结束日期",
                new LTDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker,
                                          int startYear, int startMonthOfYear,
                                          int startDayOfMonth, DatePicker endDatePicker,
                                          int endYear, int endMonthOfYear,
                                          int endDayOfMonth) {
                        String textString = String.format("%d-%d-%d", startYear,
                                startMonthOfYear + 1, startDayOfMonth);
                        bt_rent_to.setText(textString);
                        String min = bt_rent_from.getText().toString();
                        String cur = textString;
                        // An end date strictly before the start is replaced by the start, e.g.
                        // start day 10 and picked day 8 gives -1 and the end becomes day 10. When
                        // the start is unparseable, -2 keeps the picked end.
                        if (DateCompare(min, cur) == -1) {
                            bt_rent_to.setText(min);
                        }
                    }
                }, 0, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), 0, 0, 0, true);
        dpd.show();
    }

    /**
     * Returns -2 if either string fails to parse, -1 if cur is strictly before min, and 0 for the
     * same day or later.
     */
    private int DateCompare(String min, String cur) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date dmin = null;
        try {
            dmin = sdf.parse(min);
        } catch (ParseException e) {
            e.printStackTrace();
            return -2;
        }
        Date date = null;
        try {
            date = sdf.parse(cur);
        } catch (ParseException e) {
            e.printStackTrace();
            return -2;
        }
        if (date.before(dmin)) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * A 24-hour dialog opened at the current time.
     */
    @OnClick(R.id.tv_time)
    void setTime(View v) {
        testNo = 3;
        Calendar c = Calendar.getInstance();
        TimePickerDialog dpd = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker tp, int hour, int min) {
                        // Zero-padded, so 9 and 5 become "09:05", the form timeStrToSecond
                        // receives in the return-time computation.
                        String textString = String.format("%02d:%02d", hour,
                                min);
                        tv_time.setText(textString);
                        if (delayTime != 0) {
                            //更新预约还车时间
                            tv_rent_time.setText(GetTimeDiffent.getDateTimeFromMillisecond(GetTimeDiffent.timeStrToSecond(tv_time.getText().toString().trim()) + delayTime * 60 * 1000));

                        }
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        dpd.show();
    }


    /**
     * Emptying the texts makes getResults reject submission until they are refilled; emptying
     * listItems requires a new process call. chgsta_id keeps its last value.
     */
    @OnClick(R.id.tv_right)
    void OnResetClick(View v) {
        bt_rent_from.setText("");
        bt_rent_to.setText("");
        et_get_pos.setText("");
        tv_time.setText("");
        listItems.clear();
    }


    /**
     * With no stored mobile, a login prompt is shown; otherwise DoLogin logs in again through
     * Login before anything is sent.
     */
    @OnClick(R.id.btn_apply)
    void OnApply(View v) {
        String role = SPUtil.getString(this, "role");
        if (SPUtil.getString(this, "mobile") == null || SPUtil.getString(this, "mobile").equals("")) {

            showDialog();

        } else {
            DoLogin();
        }


    }

    /**
     * Only result 1 continues, on the UI thread. It submits directly when either the enterprise or
     * the driver flag is anything but "N". Only when both are "N" does it check status by role:
     * 1003 checks the company, 1002 checks the driver, and other roles do nothing.
     */
    private void DoLogin() {
        Login.LoginWithCallback(this, new LoginListener() {
            @Override
            public void OnLoginResult(int result) {
                if (result == 1) {
                    YuyueZuCheActivity.this.runOnUiThread(new Runnable() {
                        // This role is read when the Runnable is constructed inside the callback,
                        // not when run executes.
                        String role = SPUtil.getString(YuyueZuCheActivity.this, "role");

                        @Override
                        public void run() {
                            if (!SPUtil.getString(
                                    YuyueZuCheActivity.this,
                                    "is_enterprise_identify").equals("N")
                                    || !SPUtil.getString(
                                    YuyueZuCheActivity.this,
                                    "is_driver_identify").equals("N")) {
                                onApplyZuChe();

                            } else {
                                // 调用验证接口判断是否已经认证

                                if (role.equals("1003")) {
                                    LoadCompanyInfo("");
                                } else if (role.equals("1002")) {
                                    LoadInfo("");

                                }

                            }

                        }

                    });
                }
            }

        });
    }

    /**
     * Needs a non-empty role and an "ok" from getResults, which also fills rent_from, rent_to and
     * rent_time used below. The progress dialog shown here is dismissed by mHandler on both
     * success and failure.
     */
    private void onApplyZuChe() {
        mRole = SPUtil.getString(this, "role");
        if (mRole != null && !mRole.isEmpty()) {
            String results = getResults();
            if (results == "ok") {
                // 调用预约租车接口
                String url = getString(R.string.IP) + getString(R.string.yuyueduanqizuche) + "?access_token=" + SPUtil.getString(this, "access_token");


                process.show();
                Map params = new HashMap();
                params.put("rent_start_time", rent_from);
                params.put("rent_end_time", rent_to);
                // Modes 2 and 3 send an empty pickup time with type 1002. Other modes send the
                // pickup time plus either rent_return_time with type 1003 (box ticked) or type
                // 1001.
                if (YuyueZuche_Mode == 2) {
                    params.put("rent_get_time", "");
                    params.put("type", "1002");
                } else if (YuyueZuche_Mode == 3) {
                    params.put("rent_get_time", "");
                    params.put("type", "1002");
                } else {
                    params.put("rent_get_time", rent_time);
                    if (isYuyue) {
                        params.put("rent_return_time", tv_rent_time.getText().toString().trim());
                        params.put("type", "1003");
                    } else {
                        params.put("type", "1001");

                    }

                }
                // station_id is left out only in mode 2 for roles other than 1001; e.g. role 1002
                // in mode 3 still sends it, possibly as "0".
                if (mRole.equals("1001") || YuyueZuche_Mode != 2) {
                    params.put("station_id", chgsta_id);
                }
                params.put("publish_object", "");
                // One map per selected type, with the id and count copied in process.
                List<Map<String, Object>> vehicle_type_list = new ArrayList<>();
                for (ZuChePictureItemBean b : listItems) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("vehicle_type_id", b.type_id);
                    map.put("vehicle_num", b.selnum);
                    vehicle_type_list.add(map);
                }
                params.put("vehicle_type_list", vehicle_type_list);
                OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<YuyueMode>() {
                    @Override
                    public void onSuccss(final YuyueMode mode) {
                        // Routed through mHandler so the dismiss and the toast run on the main
                        // thread whatever thread delivers the callback; a non-200 code keeps the
                        // server's message.
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_YUYUEZUCHE_FINISHED;
                        msg.obj = mode.getError_message();
                        if (mode.getError_code() == 200) {
                            if (YuyueZuche_Mode == 2) {
                                msg.obj = "预约长租车单成功!";
                            } else if (YuyueZuche_Mode == 1) {
                                msg.obj = "预约循环短租车单成功!";

                            } else if (YuyueZuche_Mode == 3) {
                                msg.obj = "预约长租车单成功!";

                            } else {
                                msg.obj = "预约租车成功!";
                            }

                        }
                        msg.sendToTarget();
                        // On success with the box ticked, the flow goes on to the order lookup and
                        // payment; otherwise the screen closes after the toast message is queued.
                        if (mode.getError_code() == 200) {
                            YuyueZuCheActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isYuyue) {
                                        loop_rent_id = mode.loop_rent_id;
                                        GetOrder(mode.loop_rent_id);
                                    } else {
                                        finish();
                                    }

                                }
                            });
                        }


                    }

                    @Override
                    public void onFailure(String error) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_YUYUEZUCHE_FINISHED;
                        msg.obj = error;
                        msg.sendToTarget();

                    }
                });       //加入队列
            } else {
                SPUtil.showToast(this, results);
            }
        } else {
            SPUtil.showToast(this, "角色获取失败");
        }
    }


    /**
     * Looks up the order for the booking id with fixed type 1003 and charge_type 1017. The reply
     * goes to getOrderResult on the UI thread, and a failure is only shown as a toast, leaving the
     * screen open.
     */
    private void GetOrder(String loop_rent_id) {
        //获取URL
        String url = getString(R.string.IP) + getString(R.string.order_info) + "?access_token=" + SPUtil.getString(this, "access_token");

        Map params = new HashMap();
        params.put("relation_id", loop_rent_id);
        params.put("type", "1003");
        params.put("charge_type", "1017");
        OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<OrderInfoMode>() {
            @Override
            public void onSuccss(final OrderInfoMode mode) {

                YuyueZuCheActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getOrderResult(mode);
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                YuyueZuCheActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SPUtil.showToast(YuyueZuCheActivity.this, error);
                    }
                });

            }
        });       //加入队列


    }

    /**
     * A positive amount opens the deposit payment (isBalance false) under REQUEST_CODE_RENT, whose
     * OK result then leads to getZucheOrder. Zero or less skips straight to the rent payment.
     * Non-200 replies change nothing.
     */
    public void getOrderResult(OrderInfoMode mode) {
        if (mode.getError_code() == 200) {
            if (Double.parseDouble(mode.amount) > 0) {
                Intent intent = new Intent(this, ChongZhinextActivity.class);
                OrderInfoBean orderInfoBean = new OrderInfoBean();
                orderInfoBean.relation_id = loop_rent_id;
                orderInfoBean.type = "1005";
                orderInfoBean.charge_type = "1017";
                orderInfoBean.title = "分时预约租车保证金支付";
                orderInfoBean.isBalance = false;
                orderInfoBean.subject = "分时预约租车保证金支付";
                orderInfoBean.body = "分时预约租车保证金支付";
                intent.putExtra("orderInfoBean", orderInfoBean);
                intent.putExtra("rent_type", "1000");
                startActivityForResult(intent, REQUEST_CODE_RENT);
            } else {
                getZucheOrder();
            }
        }
    }

    /**
     * Opens the rent payment with type 1003, charge_type 1018 and isBalance true; its OK result
     * under REQUEST_CODE_ORDER closes this screen.
     */
    private void getZucheOrder() {

        Intent intent = new Intent(this, ChongZhinextActivity.class);
        OrderInfoBean orderInfoBean = new OrderInfoBean();
        orderInfoBean.relation_id = loop_rent_id;
        orderInfoBean.type = "1003";
        orderInfoBean.charge_type = "1018";
        orderInfoBean.title = "分时预约租车费支付";
        orderInfoBean.isBalance = true;
        orderInfoBean.subject = "分时预约租车费支付";
        orderInfoBean.body = "分时预约租车费支付";
        intent.putExtra("orderInfoBean", orderInfoBean);
        intent.putExtra("rent_type", "1000");

        startActivityForResult(intent, REQUEST_CODE_ORDER);
    }

    /**
     * The custom layout is set after show so it replaces the content the AlertDialog installs when
     * shown. positiveButton only dismisses; negativeButton opens LoginActivity under request code
     * 128.
     */
    public void showDialog() {
        LayoutInflater inflater = LayoutInflater.from(YuyueZuCheActivity.this);
        final View layout = inflater.inflate(R.layout.logindialog, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Button btnCancel = (Button) layout.findViewById(R.id.positiveButton);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }

        });//取消按钮
        Button btnOK = (Button) layout.findViewById(R.id.negativeButton);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YuyueZuCheActivity.this,
                        LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", YuyueZuCheActivity.TAG);
                startActivityForResult(intent, 128);
                dialog.dismiss();
            }
        });

    }

    /**
     * Status 1001 shows an under-review toast, 1002 continues to onApplyZuChe, and any other or
     * missing driver status opens DriverAttActivity. A non-200 reply does nothing.
     */
    private void LoadInfo(String from) {
        //读取个人信息
        final String url = getString(R.string.IP)
                + getString(R.string.driverdetail) + "?access_token="
                + SPUtil.getString(this, "access_token");


        Map params = new HashMap();
        params.put("", "");
        OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<DriverAuthMode>() {
            @Override
            public void onSuccss(final DriverAuthMode mode) {
                YuyueZuCheActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mode.error_code == 200) {
                            if (mode.driver_status != null) {

                                if (mode.driver_status.equals("1001")) {
                                    SPUtil.showToast(YuyueZuCheActivity.this, "您的司机认证在审核中！");
                                } else if (mode.driver_status.equals("1002")) {

                                    onApplyZuChe();
                                } else {

                                    Intent intent = new Intent(YuyueZuCheActivity.this, DriverAttActivity.class);
                                    startActivity(intent);
                                }

                            } else {
                                Intent intent = new Intent(YuyueZuCheActivity.this, DriverAttActivity.class);
                                startActivity(intent);
                            }

                        }

                    }
                });

            }

            @Override
            public void onFailure(String error) {
                YuyueZuCheActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SPUtil.showToast(YuyueZuCheActivity.this, error);
                    }
                });

            }
        });       //加入队列
    }

    /**
     * Same flow as LoadInfo, but on enterprise_status and CompanyAttActivity.
     */
    private void LoadCompanyInfo(String from) {
        //读取企业信息
        final String url = getString(R.string.IP) + getString(R.string.companydetail) + "?access_token=" + SPUtil.getString(this, "access_token");


        Map params = new HashMap();
        params.put("", "");
        OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<CompanyAuthMode>() {
            @Override
            public void onSuccss(final CompanyAuthMode mode) {
                YuyueZuCheActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mode.error_code == 200) {
                            if (mode.enterprise_status != null) {

                                if (mode.enterprise_status.equals("1001")) {
                                    SPUtil.showToast(YuyueZuCheActivity.this, "您的企业认证在审核中！");
                                } else if (mode.enterprise_status.equals("1002")) {

                                    onApplyZuChe();
                                } else {

                                    Intent intent = new Intent(YuyueZuCheActivity.this, CompanyAttActivity.class);
                                    startActivity(intent);
                                }

                            } else {
                                Intent intent = new Intent(YuyueZuCheActivity.this, CompanyAttActivity.class);
                                startActivity(intent);
                            }

                        }

                    }
                });

            }

            @Override
            public void onFailure(String error) {

                YuyueZuCheActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SPUtil.showToast(YuyueZuCheActivity.this, error);
                    }
                });

            }
        });       //加入队列
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so cancelling a payment screen leaves this
        // screen open with loop_rent_id still set.
        if (resultCode == RESULT_OK) {// 如果 resultCode 查出了 RESULT_OK，那么以下代码活动
            switch (requestCode) {
                case 1: {
                    listItems.clear();
                    // Replaces the selection with the serialized collection under "listItems".
                    listItems.addAll((Collection) data.getSerializableExtra("listItems"));
                    RefreshScreen();
                    break;
                }
                // Returning from the login prompt fetches the delay again, now that a token can be
                // stored.
                case 128: {
                    //预约延时
                    getDelay();


                    break;

                }
                case 129: {

                    // The station name fills the place field, which satisfies getResults; the id
                    // goes out as station_id.
                    String name = data.getStringExtra("CHG_STA_NAME");
                    chgsta_id = data.getStringExtra("CHG_STA_ID");
                    et_get_pos.setText(name);
                    break;

                }
                case REQUEST_CODE_RENT: {
                    getZucheOrder();
                    break;
                }
                case REQUEST_CODE_ORDER: {
                    finish();
                    break;
                }
                default:
                    break;

            }

        }

    }


    @OnClick(R.id.et_get_pos)
    void OnChgSta(View v) {
        Intent intent = new Intent(YuyueZuCheActivity.this,
                ChargingStationActivity.class);
        intent.putExtra("FROM_ACTIVITY", YuyueZuCheActivity.TAG);
        startActivityForResult(intent, 129);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The role is refreshed because a login on another screen may have changed it.
     */
    @Override
    public void onResume() {
        super.onResume();

        testNo = 0;
        mRole = SPUtil.getString(YuyueZuCheActivity.this, "role");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so EventBus no longer delivers to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Writes the picked string to the view matching the last opened picker; with testNo 0 nothing
     * is written.
     */
    @Override
    public void onDateSelected(String date) {
        if (testNo == 1)
            bt_rent_from.setText(date);
        if (testNo == 2)
            bt_rent_to.setText(date);
        if (testNo == 3) {
            tv_time.setText(date);

        }
    }


    /**
     * Checks run in order and the first failure's message is returned, "ok" if all pass. Equal
     * start and end dates pass because before is false. The pickup time is required only in mode
     * 1, and the place is skipped only for roles other than 1001 in mode 3. mRole must be
     * non-null.
     */
    public String getResults() {
        String res = "ok";
        rent_from = bt_rent_from.getText().toString().trim();
        rent_to = bt_rent_to.getText().toString().trim();
        rent_time = tv_time.getText().toString().trim();
        get_pos = et_get_pos.getText().toString().trim();
        if (rent_from == null || "".equals(rent_from))
            return "请输入租车起始时间";

        if (rent_to == null || "".equals(rent_to))
            return "请输入租车结束时间";


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date from = null;
        try {
            from = sdf.parse(rent_from);
        } catch (ParseException e) {
            e.printStackTrace();
            return "开始时间解析失败";
        }
        Date to = null;
        try {
            to = sdf.parse(rent_to);
        } catch (ParseException e) {
            e.printStackTrace();
            return "结束时间解析失败";
        }
        if (to.before(from))
            return "结束日期不能早于开始日期!";


        if (YuyueZuche_Mode == 1 && (rent_time == null || "".equals(rent_time)))
            return "请输入取车时间";
        if (!mRole.equals("1001") && YuyueZuche_Mode == 3) {
            // 此情况下不需要取车地点
        } else {
            if (get_pos == null || "".equals(get_pos))
                return "请输入取车地点";

        }

        if (listItems.size() == 0)
            return "请选择车辆";
        return res;
    }

    /**
     * Clears both lists first so deselected types disappear, then keeps only entries whose getSel
     * is true; selnum comes from getSum.
     */
    @Override
    public void process(List<CartypMode.DatalistEntity> curDatalistEntity) {

        mDatalistEntity.clear();
        listItems.clear();

        mDatalistEntity.addAll(curDatalistEntity);
        for (CartypMode.DatalistEntity de : mDatalistEntity) {
            if (de.getSel()) {
                ZuChePictureItemBean b = new ZuChePictureItemBean();

                b.type_id = de.getType_id();
                b.vehicle_type_name = de.getType_name();

                b.checked = false;
                b.deadweight = de.getDeadweight();
                b.volume = de.getVolume();
                b.seat = de.getSeat();
                b.length = de.getLength();
                b.wide = de.getWidth();
                b.height = de.getHeight();

                b.vehicle_length = de.getVehicle_length();
                b.attachment_id = de.getAttachment_id();
                b.selnum = de.getSum();


                listItems.add(b);
            }

        }
    }

    private ProgressDialog m_pDialog;

    /**
     * Its value only tells this message apart inside mHandler.
     */
    private static final int MSG_YUYUEZUCHE_FINISHED = 2024;

    /**
     * Built during activity construction on the main thread, so handleMessage runs there; for the
     * finish message it dismisses process and toasts msg.obj.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_YUYUEZUCHE_FINISHED:
                    process.dismiss();
                    SPUtil.showToast(YuyueZuCheActivity.this, msg.obj.toString());
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };


}
