/*
 * Collects invoice details for a set of freight or rental records and submits them as one invoice
 * request. init reads the amount, the origin marker and the record list from the intent, collects
 * the record ids into idList, and prefills the form from the cached billinfobean entry. Every edit
 * re-runs checkLoginEnable, so the submit button is enabled only while all four text fields and
 * the address hold non-blank text. The address comes from a popup of three linked wheels: the
 * province wheel drives the city wheel, and the city wheel drives the district wheel. Submitting
 * posts the form, and the reply returns through EventBus to onLoginEvent, which caches the entered
 * details and closes the screen on success.
 */
package com.elnorex.LTRent.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import bean.BillInfoBean;
import bean.BillRentMode;
import bean.BillTranMode;
import bean.ChangPasswordMode;

import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.MyApplication;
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

import province.adapters.ArrayWheelAdapter;
import province.widget.OnWheelChangedListener;
import province.widget.WheelView;

import utils.ACache;
import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * Acts as the change listener for the three address wheels and as the click listener for the
 * popup's confirm button.
 */
public class BillFillInfoActivity extends BaseActivity implements OnWheelChangedListener, View.OnClickListener {
    @ViewInject(R.id.bt_query)
    Button bt_query;
    @ViewInject(R.id.tv_center)
    TextView center;
    @ViewInject(R.id.iv_left)
    ImageView iv;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_info)
    TextView tv_info;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.et_company)
    EditText et_company;
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.tv_detaild)
    EditText et_detaild;
    /**
     * Invoice amount from the "amount" extra, 0 when the extra is absent; it is shown as text and
     * sent as-is under "amount".
     */
    private double money;
    /**
     * Content text and type code, both picked in init by origin and both sent with the request.
     */
    private String info, type;
    private PopupWindow popWindow;
    private MyApplication application;
    /**
     * Replaced in init by the cached copy, which initView checks for null before using.
     */
    private BillInfoBean billInfoBean = new BillInfoBean();
    private List<BillTranMode> billTranModes = new ArrayList<>();
    private List<BillRentMode> billRentModes = new ArrayList<>();
    /**
     * Ids of the included records as strings; query joins them into include_ids.
     */
    private List<String> idList = new ArrayList<>();
    private String cityname;
    /**
     * Taken from the firstOtherMonthCheck extra and sent unchanged as choose_type.
     */
    public String chooseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_info);
        ViewUtils.inject(this);
        // Registered before any request can be sent, so the reply posted from the HTTP callback
        // reaches onLoginEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        init();
        application = new MyApplication();
        application.addActivity(this);
    }

    /**
     * Origin marker: "1" selects the freight path, and any other value selects the rental path.
     */
    private String from;
    private void init() {
        center.setText("填写发票信息");
        iv.setImageResource(R.drawable.back);
        money = getIntent().getDoubleExtra("amount", 0);
        from=getIntent().getStringExtra("from");
        chooseType = getIntent().getStringExtra("firstOtherMonthCheck");
        // Both paths read the same extra key, billTranModes, but cast it to different list types;
        // freight ids are added as they are, while rental ids go through String.valueOf.
        if (from.equals("1")){ //从转运
            info = "货运服务费";
            type = "1002";
            tv_info.setText(info);
            billTranModes = (List<BillTranMode>) getIntent().getSerializableExtra("billTranModes");
            for (BillTranMode bean : billTranModes) {
                idList.add(bean.tran_id);
            }
        }else { //从租车
            info = "租车服务费";
            type = "1001";
            tv_info.setText(info);
            billRentModes = (List<BillRentMode>) getIntent().getSerializableExtra("billTranModes");
            for (BillRentMode bean : billRentModes) {
                idList.add(String.valueOf(bean.rent_id));
            }
        }
        tv_money.setText(money + "");
        // Prefills the form with the details saved after the last successful submission.
        billInfoBean = (BillInfoBean) ACache.get(this).getAsObject("billinfobean");
        initView();
    }

    private void initView() {
        if (billInfoBean != null) {
            et_company.setText(billInfoBean.company);
            et_name.setText(billInfoBean.name);
            et_phone.setText(billInfoBean.phone);
            tv_address.setText(billInfoBean.address);
            et_detaild.setText(billInfoBean.addressDetail);
        }
        // Runs once so the button matches the prefilled text; the watchers are added after the
        // setText calls above, so the prefill does not trigger them.
        checkLoginEnable();
        // Each watcher only rechecks the button when text changes; the before and after callbacks
        // are left empty.
        et_company.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkLoginEnable();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkLoginEnable();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkLoginEnable();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_detaild.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkLoginEnable();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The && chain stops at the first failing check. For example, a blank company with every other
     * field filled leaves the button disabled.
     */
    private void checkLoginEnable() {
        if (checkCompany() && checkDetail() && checkName() && checkPhone() && checkAddress())
            bt_query.setEnabled(true);
        else
            bt_query.setEnabled(false);
    }

    private boolean checkCompany() {
        // Because of trim, a field holding only spaces counts as empty; the three checks below
        // follow the same rule.
        if (TextUtils.isEmpty(et_company.getText().toString().trim()))
            return false;
        else
            return true;
    }

    private boolean checkDetail() {
        if (TextUtils.isEmpty(et_detaild.getText().toString().trim()))
            return false;
        else
            return true;
    }

    private boolean checkPhone() {
        if (TextUtils.isEmpty(et_phone.getText().toString().trim()))
            return false;
        else
            return true;
    }

    private boolean checkName() {
        if (TextUtils.isEmpty(et_name.getText().toString().trim()))
            return false;
        else
            return true;
    }

    /**
     * tv_address has no text watcher, so this check is re-evaluated when another field changes,
     * on the initial call, and after showSelectedResult sets the address.
     */
    private boolean checkAddress() {
        if (TextUtils.isEmpty(tv_address.getText().toString().trim()))
            return false;
        else
            return true;
    }

    @OnClick(R.id.bt_query)
    void query(View view) {
        // The phone format is checked again here, because the button only guarantees that the
        // field is non-blank; a bad number shows a toast and sends nothing.
        if (!isMobileNO(et_phone.getText().toString().trim()))
            SPUtil.showToast(this, "请输入正确手机号码");
        else {
            // The access token travels as a query parameter, not in params.
            String requestUrl = getString(R.string.IP) + getString(R.string.invoice_add) + "?access_token=" + SPUtil.getString(this, "access_token");
            Map<String, Object> params = new HashMap<>();
            StringBuffer ids = new StringBuffer();
            // Ids are joined with commas and the trailing comma is removed, so ids 7 and 9 give
            // "7,9," and then "7,9". With an empty list include_ids is omitted, which also keeps
            // deleteCharAt off an empty buffer.
            if (idList.size() > 0) {
                for (int i = 0; i < idList.size(); i++) {
                    ids.append(idList.get(i));
                    ids.append(",");
                }
                ids.deleteCharAt(ids.length() - 1);
                params.put("include_ids", ids.toString());
            }
            // last_month is always sent empty.
            params.put("last_month", "");
            params.put("choose_type", chooseType);
            params.put("company_heading", et_company.getText().toString().trim());
            params.put("type", type);
            params.put("content", info);
            params.put("amount", money);
            params.put("receiver", et_name.getText().toString().trim());
            params.put("mobile", et_phone.getText().toString().trim());
            // Region and detail are joined without a separator. For example, region "AB C" and
            // detail "Room 5" give "AB CRoom 5".
            params.put("receiver_address", tv_address.getText().toString().trim() + et_detaild.getText().toString().trim());
            // On success the reply is posted to EventBus so onLoginEvent handles it on the main
            // thread; on failure the error text is shown as a toast.
            OkHttpUtil.getInstance().addRequest(requestUrl, 1, params, new OkHttpUtil.HttpCallBack<ChangPasswordMode>() {
                @Override
                public void onSuccss(ChangPasswordMode mode) {
                    EventBus.getDefault().post(mode);
                }

                @Override
                public void onFailure(String error) {
                    SPUtil.showToast(BillFillInfoActivity.this, error);
                }
            });
        }
    }

    /**
     * Code 200 saves the fields, returns RESULT_OK and closes the screen; 600 shows the server
     * message; 301 logs in again and asks the user to retry, without resending the request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(ChangPasswordMode mode) {
        if (mode.getError_code() == 200) {
            // Built from the current field values, which are the ones just sent, so the next visit
            // opens prefilled with them.
            billInfoBean = new BillInfoBean(et_company.getText().toString().trim(), et_name.getText().toString().trim(), et_phone.getText().toString().trim(), tv_address.getText().toString().trim(), et_detaild.getText().toString().trim());
            ACache.get(this).put("billinfobean", billInfoBean);
            SPUtil.showToast(this, "申请成功");
            setResult(RESULT_OK);
            finish();
        }
        if (mode.getError_code() == 600)
            SPUtil.showToast(this, mode.getError_message());
        if (mode.getError_code() == 301) {
            Login.login(this);
            SPUtil.showToast(this, "请重试");
        }
    }

    @OnClick(R.id.iv_left)
    void back(View view) {
        finish();
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][13456789]\\d{9}";// "[1]"代表第1位为数字1，"[13456789]"代表第二位可以为1、3、4、5、6、7、8、9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null or empty input returns false before the regex runs. matches needs the whole string
        // to fit, so 13812345678 passes, while 12812345678 (second digit 2) and the ten-digit
        // 1381234567 both fail.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    /**
     * Shares its name with the boolean address check but differs in signature. Each tap builds a
     * new popup and new wheel bindings through initPop.
     */
    @OnClick(R.id.tv_address)
    void checkAddress(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_address, null, false);
        // Full-screen size, and the final true makes the popup focusable.
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        initPop(contentView);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置软键盘不会挡住popwindow
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown centred over the tapped address view.
        popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Reassigned by initPop each time the popup opens.
     */
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    /**
     * Bound to the view with id cancel, but clicking it applies the selection through
     * showSelectedResult.
     */
    private Button mBtnConfirm;

    private void initPop(View contentView) {
        mViewProvince = (WheelView) contentView.findViewById(R.id.id_province);
        mViewCity = (WheelView) contentView.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) contentView.findViewById(R.id.id_district);
        mBtnConfirm = (Button) contentView.findViewById(R.id.cancel);
        // The wheels are filled and preselected before this activity is added as their change
        // listener.
        setUpViews();
        setUpListener();
    }

    private void setUpListener() {
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);
        // 添加onclick事件
        mBtnConfirm.setOnClickListener(this);
    }

    /**
     * Loads the province data, then preselects the province saved under LOC_PROV. It falls back to
     * index 0 when the key is empty or no name matches, and the city and district wheels then
     * follow that choice.
     */
    private void setUpViews() {
        initProvinceDatas();
        //设置省
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        //设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        int initProvincePosition = 0;
        String LOC_PROV = SPUtil.getString(this, "LOC_PROV");
        if (LOC_PROV != null && !LOC_PROV.isEmpty()) {
            for (int i = 0; i < mProvinceDatas.length; i++) {
                if (mProvinceDatas[i].equals(LOC_PROV)) {
                    initProvincePosition = i;
                    break;
                }
            }
        }
        mViewProvince.setCurrentItem(initProvincePosition);
        // updateCities fills the cities for the chosen province, and updateAreas fills the
        // districts for the chosen city.
        updateCities();
        updateAreas();
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        // Reads the city by the city wheel's position within the current province's list, so
        // updateCities must already have set mCurrentProviceName.
        int pCurrent = mViewCity.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);

        // A city with no district list gets one blank entry, so index 0 stays valid and the
        // district name becomes empty.
        if (areas == null) {
            areas = new String[]{""};
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        int initDistrictPosition = 0;
        // Preselects the district saved under LOC_DIST if this city has it, otherwise the first
        // district.
        String LOC_DIST = SPUtil.getString(this, "LOC_DIST");
        if (LOC_DIST != null && !LOC_DIST.isEmpty()) {
            for (int i = 0; i < areas.length; i++) {
                if (areas[i].equals(LOC_DIST)) {
                    initDistrictPosition = i;
                    break;
                }
            }
        }
        mViewDistrict.setCurrentItem(initDistrictPosition);


        // Records the preselected district and looks up its zip code by district name.
        if (areas != null && areas.length > 0) {
            mCurrentDistrictName = areas[initDistrictPosition];
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
        }
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // Reads the province by wheel position, swaps in its cities (or one blank entry when it
        // has none), and preselects LOC_CITY when present, else the first city. updateAreas
        // depends on the city position set here.
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        int initCityPosition = 0;
        String LOC_CITY = SPUtil.getString(this, "LOC_CITY");
        if (LOC_CITY != null && !LOC_CITY.isEmpty()) {
            for (int i = 0; i < cities.length; i++) {
                if (cities[i].equals(LOC_CITY)) {
                    initCityPosition = i;
                    break;
                }
            }
        }
        mViewCity.setCurrentItem(initCityPosition);
        updateAreas();
    }

    /**
     * Cascades changes downward: a province change rebuilds cities and districts, and a city
     * change rebuilds districts. A district change only refreshes the district name and zip code
     * from newValue.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button, with id cancel, is handled; other views fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.cancel:
                showSelectedResult();
                break;
        }

    }

    /**
     * 显示地区信息的Toast
     */
    private void showSelectedResult() {
        Toast.makeText(this, "当前选中:" + mCurrentProviceName + mCurrentCityName + mCurrentDistrictName, Toast.LENGTH_SHORT).show();
        // Province and city are joined directly, with the district after a space; province A, city
        // B and district C give "AB C".
        cityname = mCurrentProviceName + mCurrentCityName + " " + mCurrentDistrictName;
        tv_address.setText(cityname);
        // Re-evaluates the submit button now that the address may be filled, and dismisses the
        // popup last.
        checkLoginEnable();
        popWindow.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so this screen stops receiving replies after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
