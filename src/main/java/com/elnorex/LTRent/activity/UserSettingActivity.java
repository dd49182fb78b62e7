/*
 * Shows the signed-in user's account page as a pull-to-refresh list whose single header holds the
 * profile, the balances and the menu entries. onCreate first fills that header from
 * SharedPreferences through init, then loadinfor fetches the profile over HTTP. The parsed
 * UserinforMode is kept in mUsrMode and saved to preferences, and a 2023 message to mHandler
 * repaints the header on the main thread. mHandler is the hub for results: errors become toasts, a
 * finished edit triggers a reload, and message 1 runs a login and then reloads. A name edit from
 * the dialog and a portrait change from a camera or album pick, crop and multipart upload both end
 * in EditUserInfo, which posts the full name and portrait pair; EventBus also delivers
 * UserinforMode updates to getResult between onCreate and onDestroy.
 */
package com.elnorex.LTRent.activity;

import adapter.LantoProgressDialog;
import adapter.UserSettingAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.BaseMode;
import bean.UserinforMode;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import Listener.LoginListener;
import com.elnorex.LTRent.Login;
import com.elnorex.LTRent.MyApplication;
import com.elnorex.LTRent.R;
import com.elnorex.LTRent.ble.FullyGridLayoutManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import synotra.DatePickerDialog;

import updown.HttpMultipartPost;

import utils.GlideCircleTransform;
import utils.ImageChooser;
import utils.ImageUploader;
import utils.OkHttpUtil;
import utils.SPUtil;

public class UserSettingActivity extends Activity implements DatePickerDialog.onDateSelectedListener, ImageUploader.OnResultListener, SuperRecyclerView.LoadingListener {
    @ViewInject(R.id.tv_center)
    TextView center;
    @ViewInject(R.id.iv_left)
    ImageView iv;
    /**
     * These header widgets are not injected; initView finds them inside the inflated header view,
     * because they live in the adapter header rather than in the activity layout.
     */
    TextView all;
    TextView key;
    TextView ktx;
    RatingBar rb;
    TextView tv;
    TextView tv_score;
    RelativeLayout rl_safe;
    RelativeLayout rl_collection;
    RelativeLayout rl_charge_order;
    RelativeLayout rl_kjfp;
    RelativeLayout rl_jifen;
    RelativeLayout rl_chongzhimanager;
    RelativeLayout rl_discount;
    ImageView btn_editname;
    TextView tv_collect_sum;
    ImageView user_photo;
    TextView tv_name;
    TextView phone;
    LinearLayout ll_account_scan;
    LinearLayout ll_chongzhi;
    LinearLayout ll_tixian;
    LinearLayout ll_fanhuanjine;

    private MyApplication application;
    private DatePickerDialog datePickerDialog;
    private LantoProgressDialog progressDialog;
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private ImageUploader imageLoader;
    private PopupWindow popWindow;
    private TextView photograph;
    private TextView albums;
    private LinearLayout cancel;
    private ImageChooser imgChooser = null;
    private Bitmap bmp_selectedPhoto;
    /**
     * Target file that openCamera passes to the camera app through EXTRA_OUTPUT; it is replaced
     * with a new timestamped file on each call.
     */
    private File photoFile;
    private File imageFile;
    /**
     * Last profile parsed from the server, null until the first successful load; the 2023 repaint
     * reads it and EditUserInfo needs it for the field that is not being changed.
     */
    private UserinforMode mUsrMode = null;
    private Dialog mdialog;
    @ViewInject(R.id.recycle_view)
    SuperRecyclerView recyclerView;
    private static final String TAG = UserSettingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_user);
        // Injection must run before initView, which calls methods on the injected recyclerView,
        // and before the center and iv lines below.
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        // initView has to precede init, because init writes into header views that only exist once
        // initView has inflated and looked them up.
        initView();
        application = new MyApplication();
        application.addActivity(this);
        progressDialog = new LantoProgressDialog(this, "正在加载...");
        imgChooser = new ImageChooser(this, "LANTO");
        center.setText("用户管理");
        iv.setImageResource(R.drawable.back);
        init();
        // Runs last, because loadinfor shows progressDialog, which is created a few lines above.
        loadinfor(false);
    }

    private void initView() {
        // A layout manager with one column turns the recycler into a plain vertical list, used
        // here for its pull-to-refresh, which calls onRefresh.
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(false);//不启用上拉加载
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(2);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerView.setLoadingListener(this);
        UserSettingAdapter adapter = new UserSettingAdapter(this);
        recyclerView.setAdapter(adapter);
        // The whole account page is this header view; the adapter's own rows sit below it.
        View header = View.inflate(this, R.layout.activity_user_setting, null);
        all = (TextView) header.findViewById(R.id.tv_all);
        key = (TextView) header.findViewById(R.id.tv_key);
        ktx = (TextView) header.findViewById(R.id.tv_ktx);
        tv_name = (TextView) header.findViewById(R.id.tv_name);
        phone = (TextView) header.findViewById(R.id.tv_phone);
        tv_collect_sum = (TextView) header.findViewById(R.id.tv_collect_sum);
        tv = (TextView) header.findViewById(R.id.tv_timesss);
        user_photo = (ImageView) header.findViewById(R.id.iv_photo);
        rb = (RatingBar) header.findViewById(R.id.rb);
        btn_editname = (ImageView) header.findViewById(R.id.btn_editname);
        tv_score = (TextView) header.findViewById(R.id.tv_score);
        rl_safe = (RelativeLayout) header.findViewById(R.id.rl_safe);
        rl_collection = (RelativeLayout) header.findViewById(R.id.rl_collection);
        rl_charge_order = (RelativeLayout) header.findViewById(R.id.rl_charge_order);
        rl_kjfp = (RelativeLayout) header.findViewById(R.id.rl_kjfp);
        rl_chongzhimanager = (RelativeLayout) header.findViewById(R.id.rl_chongzhimanager);
        rl_jifen = (RelativeLayout) header.findViewById(R.id.rl_jifen);
        ll_account_scan = (LinearLayout) header.findViewById(R.id.ll_account_scan);
        ll_chongzhi = (LinearLayout) header.findViewById(R.id.ll_chongzhi);
        ll_tixian = (LinearLayout) header.findViewById(R.id.ll_tixian);
        ll_fanhuanjine = (LinearLayout) header.findViewById(R.id.ll_fanhuanjine);
        rl_discount = (RelativeLayout) header.findViewById(R.id.rl_discount);
        adapter.addHeaderView(header);
        // Click wiring comes after all header fields are assigned; otherwise the
        // setOnClickListener calls would hit null fields.
        initClick();
    }

    private void initClick() {
        user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto(view);
            }
        });
        btn_editname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        rl_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.startActivity(UserSettingActivity.this, DiscountManagerActivity.class);
            }
        });
        rl_chongzhimanager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.startActivity(UserSettingActivity.this, RechargeManagerActivity.class);
            }
        });
        rl_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.startActivity(UserSettingActivity.this, CollectActivity.class);
            }
        });
        rl_charge_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.startActivity(UserSettingActivity.this, ChargeOrderActivity.class);
            }
        });
        rl_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtil.startActivity(UserSettingActivity.this, JiFenManagerActivity.class);
            }
        });
        rl_kjfp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtil.startActivity(UserSettingActivity.this, KaijufapiaoActivity.class);
            }
        });
        rl_safe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtil.startActivity(UserSettingActivity.this, SafeManagerActivity.class);
            }
        });

        ll_account_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.startActivity(UserSettingActivity.this, AccountScanActivity.class);
            }
        });
        ll_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.startActivity(UserSettingActivity.this, ChongZhiActivity.class);
            }
        });
        // Both this entry and ll_tixian open TiXianActivity; only the "from" extra tells that
        // screen which mode it should run in.
        ll_fanhuanjine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserSettingActivity.this, TiXianActivity.class);
                intent.putExtra("from", "bao");//点进提现界面后返还金额
                startActivity(intent);
            }
        });
        ll_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserSettingActivity.this, TiXianActivity.class);
                intent.putExtra("from", "tixian");//正常提现
                startActivity(intent);
            }
        });
    }

    private void init() {
        // A missing or empty stored name shows a prompt text instead of a blank field.
        if (SPUtil.getString(this, "User_name") == null || "".equals(SPUtil.getString(this, "User_name"))) {
            tv_name.setText("您还没有填写用户名");
        } else {
            tv_name.setText(SPUtil.getString(this, "User_name"));
        }

        if (SPUtil.getString(this, "Collect_num") == null || "".equals(SPUtil.getString(this, "Collect_num"))) {
            tv_collect_sum.setText("0");
        } else {
            tv_collect_sum.setText(SPUtil.getString(this, "Collect_num"));
        }
        // Masks the middle of the stored mobile number by keeping the first three characters and
        // everything from index 7 on, e.g. "13800001111" becomes "138****1111"; without a number
        // the phone view is hidden.
        if (SPUtil.getString(this, "mobile") != null && !"".equals(SPUtil.getString(this, "mobile"))) {
            String num = SPUtil.getString(this, "mobile").substring(0, 3) + "****"
                    + SPUtil.getString(this, "mobile").substring(7, SPUtil.getString(this, "mobile").length());
            phone.setText(num);
        } else {
            phone.setVisibility(View.GONE);
        }
        // Rating, score and collect count start at zero here; the 2023 repaint calls init first
        // and then overwrites them with server values.
        rb.setRating(0);
        tv_score.setText("0.0");
        tv_collect_sum.setText("0");
    }

    @OnClick(R.id.iv_left)
    void back(View v) {
        finish();
    }

    /**
     * Fetches the profile and routes the outcome: success goes through GetUserInfoResult to
     * message 2023, failure becomes toast message 2, and both paths stop the refresh spinner.
     */
    private void loadinfor(boolean isRefresh) {
        progressDialog.show();
        // The access token stored at login is sent as a query parameter; the same pattern builds
        // the edit and portrait URLs below.
        String requestUrl = getString(R.string.IP) + getString(R.string.get_infor) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        params.put("", "");
        OkHttpUtil.getInstance().addRequest_String(requestUrl, 1, params
                , new OkHttpUtil.HttpCallBack<String>() {
                    @Override
                    public void onSuccss(String result) {
                        // GetUserInfoResult only posts message 2023, so the header repaint runs
                        // later on the handler's thread, after this callback has returned.
                        GetUserInfoResult(result);
                        progressDialog.dismiss();
                        // runOnUiThread makes completeRefresh run on the main thread, whatever
                        // thread this callback is delivered on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.completeRefresh();
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String error) {
                        progressDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.completeRefresh();
                            }
                        });
                        // The error reaches mHandler as message 2, which shows it as a toast on
                        // the handler's thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 2;
                                message.obj = error;
                                mHandler.sendMessage(message);
                            }
                        }).start();
                    }
                });
    }

    /**
     * Parses the JSON into mUsrMode; a parse exception is swallowed, so mUsrMode then keeps
     * whatever value it had before.
     */
    private void GetUserInfoResult(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<UserinforMode>() {
        }.getType();
        try {
            mUsrMode = gson.fromJson(json, type);
        } catch (Exception e) {

        }
        // Only error code 200 counts as success: the model is saved to preferences and message
        // 2023 triggers the header repaint.
        if (mUsrMode != null && mUsrMode.getError_code() == 200) {
            SPUtil.SaveUserMode(UserSettingActivity.this, mUsrMode);

            Message msg = new Message();
            msg.what = 2023;
            mHandler.sendMessage(msg);

        }
    }

    /**
     * Created with the activity instance, so handleMessage runs on the main thread and may touch
     * views, even when a message is sent from a worker thread or from HttpMultipartPost, which is
     * given this handler.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Code 1 runs a login flow; a login result of 1 reloads the profile, and any other
                // result leaves the page as it is.
                case 1:
                    Login.LoginWithCallback(UserSettingActivity.this, new LoginListener() {
                        @Override
                        public void OnLoginResult(int result) {
                            if (result == 1) {
                                loadinfor(false);
                            }
                        }
                    });
                    break;

                // Code 2 carries an error string in obj and shows it as a toast.
                case 2:
                    SPUtil.showToast(UserSettingActivity.this, (String) msg.obj);
                    break;
                // Code 2005 follows a successful EditUserInfo, so the page reloads and shows the
                // changed name or portrait.
                case 2005:
                    loadinfor(false);
                    break;
                // Code 2016 carries an id in its data bundle; it is forwarded as 2017 with the id
                // in obj, which sends it through the queue once more before the portrait edit.
                case 2016:
                    String id = msg.getData().getString("id");
                    Message m = mHandler.obtainMessage();
                    m.what = 2017;
                    m.obj = id;
                    m.sendToTarget();
                    break;
                // Code 2017 saves that id as the user's new portrait through EditUserInfo type 2.
                case 2017:
                    EditUserInfo(2, msg.obj.toString());
                    break;
                case 2020:
                    break;
                // Code 2023 first reapplies the stored preference values through init, then
                // overwrites balances, photo, rating and collect count from mUsrMode.
                case 2023: {
                    init();
                    all.setText(mUsrMode.account.total_amount);
                    key.setText(mUsrMode.account.available_amount);
                    ktx.setText(mUsrMode.account.withdraw_amount);
                    String imageurl = getString(R.string.IP) + getString(R.string.imageurl) + mUsrMode.portrail_id + "?access_token="
                            + SPUtil.getString(UserSettingActivity.this, "access_token");
                    Glide.with(UserSettingActivity.this).load(imageurl)
                            .placeholder(R.drawable.my_user_default)
                            .transform(new GlideCircleTransform(UserSettingActivity.this)).crossFade().into(user_photo);
                    // An avg_score that does not parse falls back to 0 stars, e.g. "4.5" gives 4.5
                    // but "" or null gives 0, while tv_score still shows the raw string.
                    float rating = 0.0f;
                    try {
                        rating = Float.valueOf(mUsrMode.avg_score);
                    } catch (Exception e) {

                    }
                    rb.setRating(rating);
                    tv_score.setText(mUsrMode.avg_score);
                    tv_collect_sum.setText(mUsrMode.collect_num);
                }
                break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };


    /**
     * EventBus delivers UserinforMode posts here on the main thread; error code 200 refreshes
     * balances and photo, 600 shows the server message, and 301 posts message 1 to start a login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getResult(UserinforMode mode) {
        if (mode.getError_code() == 200) {
            all.setText(mode.account.total_amount);
            key.setText(mode.account.available_amount);
            ktx.setText(mode.account.withdraw_amount);
            String imageurl = getString(R.string.IP) + getString(R.string.imageurl) + mode.portrail_id + "?access_token="
                    + SPUtil.getString(UserSettingActivity.this, "access_token");
            Glide.with(this).load(imageurl)
                    .placeholder(R.drawable.my_user_default)
                    .transform(new GlideCircleTransform(this)).crossFade().into(user_photo);
        }

        if (mode.getError_code() == 600) {
            SPUtil.showToast(this, mode.getError_message());
        }
        if (mode.getError_code() == 301) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            }).start();

        }
    }

    /**
     * Without a stored mobile number the user is sent to LoginActivity instead of the photo
     * picker.
     */
    private void takePhoto(View v) {
        if (SPUtil.getString(this, "mobile") == null || SPUtil.getString(this, "mobile").equals("")) {
            SPUtil.startActivity(this, LoginActivity.class);
        } else {
            // The popup is inflated once and reused; later calls only reapply its settings and
            // show it again.
            if (popWindow == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.pop_select_photo, null, false);
                popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                initPop(view);
            }
            popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            // A background drawable set together with outside touchable lets a tap outside the
            // content dismiss the popup.
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    private void initPop(View view) {
        photograph = (TextView) view.findViewById(R.id.photograph);
        albums = (TextView) view.findViewById(R.id.albums);
        cancel = (LinearLayout) view.findViewById(R.id.cancel);
        // Each choice dismisses the popup before handing off to the chooser, whose result comes
        // back through onActivityResult.
        photograph.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                popWindow.dismiss();
                imgChooser.chooseFromCamera();
            }
        });
        albums.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                popWindow.dismiss();
                imgChooser.chooseFromAlbum();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                popWindow.dismiss();
            }
        });
    }

    /**
     * Saves a camera shot to DCIM/Camera under a timestamped name and opens the camera with
     * CAMERA_REQUEST_CODE; without mounted external storage it only shows a toast.
     */
    private void openCamera() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                    + ".jpg";
            File pathdir = new File(Environment.getExternalStorageDirectory()
                    + "/DCIM/Camera");
            // The folder may not exist yet, and the camera app cannot write the output file into a
            // missing directory.
            if (!pathdir.exists())
                pathdir.mkdirs();
            photoFile = new File(pathdir, fileName);
            // EXTRA_OUTPUT makes the camera write the full-size image to photoFile instead of
            // returning only a thumbnail in the intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(intent, CAMERA_REQUEST_CODE);

        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip every branch, so nothing is cropped or uploaded.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 1 (camera) crops with arguments 1, 1 and no source URI, while code 2 crops
                // the album image whose URI arrives in data.
                case 1:
                    imgChooser.cropImage(1, 1);
                    break;
                case 2:
                    imgChooser.cropImage(data.getData(), 1, 1);
                    break;
                // Code 0 receives the crop result; its path is uploaded, and a later portrait
                // message from the upload can lead to the 2016 and 2017 steps.
                case 0:

                    String strIcon = imgChooser.getImage();
                    // When the chooser returns no path, the path saved under "PHOTO_PATH" is
                    // uploaded instead.
                    if (ImageChooser.isEmpty(strIcon))
                        strIcon = SPUtil.getString(this, "PHOTO_PATH");
                    HttpMultipartPost httpMultipartPost = new HttpMultipartPost(this, strIcon, mHandler);
                    httpMultipartPost.execute();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the image behind a content URI; returns null when loading fails.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in onCreate, so EventBus stops delivering to
        // this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the picked date in the header's time field.
     */
    @Override
    public void onDateSelected(String date) {
        tv.setText(date);
    }

    @Override
    public void onResultOk(int key, int resultCode, String data) {

    }

    @Override
    public void onResultErr(int key, int resultCode, String data) {

    }

    /**
     * Builds the rename dialog from the custom opendialog layout and sends a non-empty trimmed
     * name to EditUserInfo type 1.
     */
    public void showDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.opendialog, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        tv_title.setText("请输入新用户名");
        mdialog = new AlertDialog.Builder(this).create();
        // A transparent window background lets the custom layout's own shape show without the
        // default dialog frame.
        mdialog.getWindow().setBackgroundDrawableResource(R.color.transparency);
        ((AlertDialog) mdialog).setView(new EditText(this));
        mdialog.show();
        // setContentView has to follow show, because the dialog builds its window content during
        // show and would replace a layout set before it.
        mdialog.getWindow().setContentView(layout);
        // The layout's ids run against the roles: positiveButton is the cancel action and
        // negativeButton is the confirm action.
        Button btnCancel = (Button) layout.findViewById(R.id.positiveButton);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });
        Button btnOK = (Button) layout.findViewById(R.id.negativeButton);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText opentesting = (EditText) layout.findViewById(R.id.et_opentestingcode);
                String name = opentesting.getText().toString().trim();
                // An empty or blank name keeps the dialog open and shows a prompt; only a
                // non-empty name closes it.
                if (name != null && !"".equals(name)) {
                    EditUserInfo(1, name);
                    mdialog.dismiss();
                } else {
                    SPUtil.showToast(UserSettingActivity.this, "请输入新用户名");
                }


            }
        });
    }


    //编辑用户资料
    private void EditUserInfo(int type, String value) {
        // Without a loaded profile the other field's value is unknown, so the edit is dropped and
        // a reload starts instead.
        if (mUsrMode == null) {
            loadinfor(false);
            return;
        }
        progressDialog.show();
        String requestUrl = getString(R.string.IP) + getString(R.string.edit_usrinfo) + "?access_token=" + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();
        // Both fields are always sent: current values first, then the one chosen by type is
        // replaced, e.g. type 1 with "abc" sends user_name "abc" with the unchanged portrail_id.
        params.put("user_name", mUsrMode.user_name);
        params.put("portrail_id", mUsrMode.portrail_id);
        if (type == 1) {
            params.put("user_name", value);
        } else if (type == 2) {
            params.put("portrail_id", value);
        }
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params
                , new OkHttpUtil.HttpCallBack<BaseMode>() {
                    @Override
                    public void onSuccss(BaseMode mode) {
                        progressDialog.dismiss();
                        // Message 2005 reloads the profile, which repaints the header through
                        // 2023.
                        Message msg = mHandler.obtainMessage();
                        msg.what = 2005;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onFailure(final String error) {
                        progressDialog.dismiss();
                        // A failed edit is shown as a toast through message 2; mUsrMode and the
                        // page stay unchanged.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 2;
                                message.obj = error;
                                mHandler.sendMessage(message);
                            }
                        }).start();

                    }
                });
    }

    @Override
    public void onRefresh() {
        loadinfor(true);
    }

    @Override
    public void onLoadMore() {

    }
}
