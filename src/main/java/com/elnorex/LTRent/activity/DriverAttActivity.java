/*
 * Runs the driver verification screen: it shows the driver's current verification record, lets
 * them pick six certificate photos, and submits the photos with a name and ID number. onCreate
 * binds six photo slots (EditImg) to their views and calls LoadInfo. The server's record comes
 * back through mHandler to ShowInfo, which decides from the status whether the form can be edited.
 * Tapping a slot opens a camera/album popup, and onActivityResult stores the cropped local file in
 * the slot chosen by mViewId. Submit validates the form and starts a handler-driven chain: each
 * local photo is uploaded in index order and replaced by its server id, and then UpdateInfo posts
 * the whole form.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.TextView;

import bean.BaseMode;
import bean.DriverAuthMode;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import updown.HttpMultipartPost;

import utils.IdcardValidator;
import utils.ImageChooser;
import utils.ImageUtils;
import utils.OkHttpUtil;
import utils.SPUtil;

public class DriverAttActivity extends Activity {

    /**
     * Views of the photo-source popup; they are looked up in initPop when the popup is first
     * built.
     */
    private TextView photograph;
    private TextView albums;
    private LinearLayout cancel;
    private PopupWindow popWindow;
    /**
     * Starts camera, album and crop intents; their results come back in onActivityResult. It is
     * created in onCreate.
     */
    private ImageChooser imgChooser = null;

    @ViewInject(R.id.tv_center)
    TextView cnter;
    @ViewInject(R.id.iv_left)
    ImageView left;

    @ViewInject(R.id.ll_jsz_s)
    LinearLayout ll_jsz_s;
    @ViewInject(R.id.iv_jsz_s_l)
    ImageView iv_jsz_s_l;
    @ViewInject(R.id.iv_jsz_s)
    ImageView iv_jsz_s;
    @ViewInject(R.id.tv_jsz_s)
    TextView tv_jsz_s;

    @ViewInject(R.id.ll_jsz_z)
    LinearLayout ll_jsz_z;
    @ViewInject(R.id.iv_jsz_z_l)
    ImageView iv_jsz_z_l;
    @ViewInject(R.id.iv_jsz_z)
    ImageView iv_jsz_z;
    @ViewInject(R.id.tv_jsz_z)
    TextView tv_jsz_z;

    @ViewInject(R.id.ll_sfz_s)
    LinearLayout ll_sfz_s;
    @ViewInject(R.id.iv_sfz_s_l)
    ImageView iv_sfz_s_l;
    @ViewInject(R.id.iv_sfz_s)
    ImageView iv_sfz_s;
    @ViewInject(R.id.tv_sfz_s)
    TextView tv_sfz_s;

    @ViewInject(R.id.ll_sfz_z)
    LinearLayout ll_sfz_z;
    @ViewInject(R.id.iv_sfz_z_l)
    ImageView iv_sfz_z_l;
    @ViewInject(R.id.iv_sfz_z)
    ImageView iv_sfz_z;
    @ViewInject(R.id.tv_sfz_z)
    TextView tv_sfz_z;

    @ViewInject(R.id.ll_zgz_s)
    LinearLayout ll_zgz_s;
    @ViewInject(R.id.iv_zgz_s_l)
    ImageView iv_zgz_s_l;
    @ViewInject(R.id.iv_zgz_s)
    ImageView iv_zgz_s;
    @ViewInject(R.id.tv_zgz_s)
    TextView tv_zgz_s;

    @ViewInject(R.id.ll_zgz_z)
    LinearLayout ll_zgz_z;
    @ViewInject(R.id.iv_zgz_z_l)
    ImageView iv_zgz_z_l;
    @ViewInject(R.id.iv_zgz_z)
    ImageView iv_zgz_z;
    @ViewInject(R.id.tv_zgz_z)
    TextView tv_zgz_z;

    @ViewInject(R.id.tv_state)
    TextView tv_state;
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.et_id)
    EditText et_id;
    @ViewInject(R.id.btn_submit)
    Button btn_submit;


    Uri imageUri;

    /**
     * Holds the record delivered by LoadInfo (replaced on message 2023); UpdateInfo fills it from
     * the form before posting.
     */
    private DriverAuthMode mDAMode = new DriverAuthMode();

    /**
     * Slot indexes into mImgs. UploadImg walks them in this numeric order, so they also set the
     * upload order.
     */
    private final  int  IMG_ID_SFZ_Z =0;
    private final  int  IMG_ID_SFZ_S =1;
    private final  int  IMG_ID_JSZ_Z =2;
    private final  int  IMG_ID_JSZ_S =3;
    private final  int  IMG_ID_ZGZ_Z =4;
    private final  int  IMG_ID_ZGZ_S =5;
    /**
     * Index of the slot whose upload is running. UploadImg sets it and case 2017 reads it, so only
     * one upload may be in flight at a time.
     */
    private int mUpload_idx =0;
    /**
     * Id of the container view tapped last. GetImgId maps it to the slot that receives the next
     * cropped image.
     */
    private int  mViewId ;
    private EditImg[] mImgs ; //编辑的图片

    /**
     * True when ShowInfo found the record's status open for a new application; it controls the
     * inputs and the submit button.
     */
    private boolean mEditable =false;

    /**
     * One photo slot. iv shows a server image through Glide, iv_l shows a local thumbnail, and tv
     * is the placeholder shown when neither is shown. path is a local file when islocal is true;
     * otherwise it is a server id, either loaded or returned by an upload.
     */
    public class EditImg
    {
        ImageView iv;
        ImageView iv_l;
        TextView  tv;
        String    path="";
        boolean   islocal=true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_att);
        ViewUtils.inject(this);
        imgChooser = new ImageChooser(this, "RENTAPP");
        // Six slots, one per IMG_ID constant. Each starts with islocal false so that ShowInfo may
        // fill its path from the server record.
        mImgs = new EditImg[6];
        for(int id=0;id<mImgs.length;id++)
        {
            mImgs[id] = new EditImg();
            mImgs[id].path = "";
            mImgs[id].islocal = false;
            switch (id)
            {
                case IMG_ID_SFZ_Z:
                    mImgs[id].iv = iv_sfz_z;
                    mImgs[id].iv_l = iv_sfz_z_l;
                    mImgs[id].tv = tv_sfz_z;
                    break;
                case IMG_ID_SFZ_S:
                    mImgs[id].iv = iv_sfz_s;
                    mImgs[id].iv_l = iv_sfz_s_l;
                    mImgs[id].tv = tv_sfz_s;
                    break;
                case IMG_ID_JSZ_Z:
                    mImgs[id].iv = iv_jsz_z;
                    mImgs[id].iv_l = iv_jsz_z_l;
                    mImgs[id].tv = tv_jsz_z;
                    break;
                case IMG_ID_JSZ_S:
                    mImgs[id].iv = iv_jsz_s;
                    mImgs[id].iv_l = iv_jsz_s_l;
                    mImgs[id].tv = tv_jsz_s;
                    break;
                case IMG_ID_ZGZ_Z:
                    mImgs[id].iv = iv_zgz_z;
                    mImgs[id].iv_l = iv_zgz_z_l;
                    mImgs[id].tv = tv_zgz_z;
                    break;
                case IMG_ID_ZGZ_S:
                    mImgs[id].iv = iv_zgz_s;
                    mImgs[id].iv_l = iv_zgz_s_l;
                    mImgs[id].tv = tv_zgz_s;
                    break;
            }
        }
        mEditable = false;
        // init ends with LoadInfo, so the slots must already be bound before it runs, because
        // ShowInfo dereferences them.
        init();
    }

    private void init() {
        cnter.setText("司机认证");
        left.setImageResource(R.drawable.back);

        // The inputs start blank until the loaded record reaches ShowInfo.
        et_name.setText("");
        et_id.setText("");

        LoadInfo();
    }

    @OnClick(R.id.iv_left)
    private void back(View v) {
        finish();
    }

    @OnClick(R.id.ll_sfz_s)
    private void sf1(View v) { getPhoto(v); }

    /**
     * Shared entry for picking a slot's photo. The tapped view's id decides which slot the result
     * goes to.
     */
    public void getPhoto(View v){
        // Saved before the popup shows, because the chosen image arrives later in onActivityResult
        // with no link to the view.
        this.mViewId = v.getId();
        // The popup is built once and reused, so initPop wires its buttons only on the first call.
        if (null == popWindow) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_select_photo, null,false);
            //设置宽高及获得焦点
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            initPop(view);};

        // These settings are applied on every show. A focusable popup with a background drawable
        // is dismissed by a touch outside it.
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        //获得焦点
        popWindow.setFocusable(true);
        //设置点击外面可消失
        popWindow.setOutsideTouchable(true);
        //设置透明度
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
    /**
     * Each option dismisses the popup before acting. Camera and album hand off to imgChooser,
     * whose result returns through onActivityResult.
     */
    private void initPop(View view) {
        photograph = (TextView) view.findViewById(R.id.photograph);
        albums = (TextView) view.findViewById(R.id.albums);
        cancel = (LinearLayout) view.findViewById(R.id.cancel);
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
                imgChooser.chooseFromCamera();
            }
        });
        albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
                imgChooser.chooseFromAlbum();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the slot keeps its previous photo.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera and album results are not used directly; each is sent on to a crop, and
                // only the crop result (case 0) fills a slot.
                case 1: // camera
                    imgChooser.cropImage(3, 2);
                    break;
                case 2: // album
                    imgChooser.cropImage(data.getData(), 3, 2);
                    break;
                case 0: // crop result
                    String strIcon = imgChooser.getImage();
                    // If the chooser reports no image, the value SPUtil holds under PHOTO_PATH is
                    // used instead.
                    if (ImageChooser.isEmpty(strIcon)) {
                        strIcon = SPUtil.getString(this, "PHOTO_PATH");
                    }
                    // The 240x160 thumbnail is only for display; the full file path is kept for
                    // upload.
                    Bitmap bmp =ImageUtils.loadImgThumbnail(strIcon,240,160);
                    int id = GetImgId(mViewId);
                    mImgs[id].iv_l.setImageBitmap(bmp);

                    mImgs[id].path = strIcon;
                    // islocal true marks the slot for upload and stops a later ShowInfo from
                    // overwriting its path with the server's id.
                    mImgs[id].islocal = true;

                    // Only the local preview stays visible; the server image and the placeholder
                    // text are hidden.
                    mImgs[id].iv.setVisibility(View.GONE);
                    mImgs[id].iv_l.setVisibility(View.VISIBLE);
                    mImgs[id].tv.setVisibility(View.GONE);

                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void ShowInfo(DriverAuthMode mode)
    {
        if(mode!=null){
            //根据状态 确定是否可以编辑
            mEditable = (mode.driver_status ==null || mode.driver_status.equals("") || mode.driver_status.equals("1003"));

             if(mEditable){
                tv_state.setText("待申请");
                tv_state.setBackgroundResource(R.drawable.shape_submit);
             }else if(mode.driver_status.equals("1001")) {
                 tv_state.setText("待审核");
                 tv_state.setBackgroundResource(R.drawable.shape_submit_enable);
                 ll_jsz_s.setEnabled(false);
                 ll_jsz_z.setEnabled(false);
                 ll_sfz_s.setEnabled(false);
                 ll_sfz_z.setEnabled(false);
                 ll_zgz_s.setEnabled(false);
                 ll_zgz_z.setEnabled(false);
             }else if(mode.driver_status.equals("1002")) { //成功
                 tv_state.setText("认证成功");
                 tv_state.setBackgroundResource(R.drawable.shape_submit_green);
                 ll_jsz_s.setEnabled(false);
                 ll_jsz_z.setEnabled(false);
                 ll_sfz_s.setEnabled(false);
                 ll_sfz_z.setEnabled(false);
                 ll_zgz_s.setEnabled(false);
                 ll_zgz_z.setEnabled(false);
             }
            et_name.setText(mode.driver_name);
            et_name.setEnabled(mEditable);
            et_id.setText(mode.ID_no);
            et_id.setEnabled(mEditable);
            btn_submit.setVisibility(mEditable?View.VISIBLE:View.GONE);
            // Server ids go only into slots without a local pick, so a photo chosen before the
            // load finished is kept.
            int id = IMG_ID_SFZ_Z;
            if(!mImgs[id].islocal) {
                mImgs[id].path = mode.ID_licence_id;
            }
            id = IMG_ID_SFZ_S;
            if(!mImgs[id].islocal) {
                mImgs[id].path = mode.ID_licence_take_id;
            }
            id = IMG_ID_JSZ_Z;
            if(!mImgs[id].islocal) {
                mImgs[id].path = mode.driving_licence_id;
            }
            id = IMG_ID_JSZ_S;
            if(!mImgs[id].islocal) {
                mImgs[id].path = mode.driving_licence_take_id;
            }
            id = IMG_ID_ZGZ_Z;
            if(!mImgs[id].islocal) {
                mImgs[id].path = mode.transport_licence_id;
            }
            id = IMG_ID_ZGZ_S;
            if(!mImgs[id].islocal) {
                mImgs[id].path = mode.transport_licence_take_id;
            }

            // Server-backed slots show the placeholder when they have no id or when the form is
            // editable. Otherwise they load the URL built by SPUtil.getImgurl. In an editable
            // form, a slot can hide its picture yet keep a loaded id, which then satisfies
            // Submit's check and is sent again as it is.
            for(EditImg img:mImgs)
            {
                if(!img.islocal) {
                    if (img.path == null || img.path.isEmpty() || mEditable) {
                        img.iv.setVisibility(View.GONE);
                        img.iv_l.setVisibility(View.GONE);
                        img.tv.setVisibility(View.VISIBLE);
                    } else {
                        img.iv.setVisibility(View.VISIBLE);
                        img.iv_l.setVisibility(View.GONE);
                        img.tv.setVisibility(View.GONE);
                        String imageurl = SPUtil.getImgurl(this, img.path);
                        Glide.with(getApplicationContext()).load(imageurl)
                                .placeholder(R.drawable.my_user_default).crossFade().into(img.iv);
                    }
                }
            }
        }
    }

    /**
     * Called only after UploadImg finds no local slot left, so every path is a server id by now.
     * Posts the name, ID number and six ids to the driver_auth endpoint, with the access token in
     * the query string.
     */
    private void UpdateInfo(){
            mDAMode.driver_name = et_name.getText().toString();
            mDAMode.ID_no = et_id.getText().toString();

            mDAMode.driving_licence_id = mImgs[IMG_ID_JSZ_Z].path;
            mDAMode.driving_licence_take_id = mImgs[IMG_ID_JSZ_S].path;
            mDAMode.ID_licence_id = mImgs[IMG_ID_SFZ_Z].path;
            mDAMode.ID_licence_take_id = mImgs[IMG_ID_SFZ_S].path;
            mDAMode.transport_licence_id = mImgs[IMG_ID_ZGZ_Z].path;
            mDAMode.transport_licence_take_id = mImgs[IMG_ID_ZGZ_S].path;

            String requestUrl = getString(R.string.IP) +
                    getString(R.string.driver_auth) + "?access_token="
                    + SPUtil.getString(this,"access_token");
            Map<String, Object> params = new HashMap<String,Object>();
            params.put("driver_name",mDAMode.driver_name);
            params.put("ID_no",mDAMode.ID_no);
            params.put("driving_licence_id",mDAMode.driving_licence_id);
            params.put("driving_licence_take_id",mDAMode.driving_licence_take_id);
            params.put("ID_licence_id",mDAMode.ID_licence_id);
            params.put("ID_licence_take_id",mDAMode.ID_licence_take_id);
            params.put("transport_licence_id",mDAMode.transport_licence_id);
            params.put("transport_licence_take_id",mDAMode.transport_licence_take_id);

        OkHttpUtil.getInstance().addRequest(requestUrl,
                1, params,new OkHttpUtil.HttpCallBack<BaseMode>() {
                    @Override
                    public void onSuccss(BaseMode mode) {
                        Message msg = mHandler.obtainMessage();
                        // Error code 200 leads to message 2007, which toasts and closes the
                        // screen. Any other code leads to 2024, which carries the server's message
                        // and re-enables submit.
                        if(mode.getError_code() == 200) {
                            msg.what = 2007;

                        }else{
                            msg.what = 2024;
                            msg.obj = mode.getError_message();
                        }
                        msg.sendToTarget();
                    }

                    @Override
                    public void onFailure(String error) {
                        // Results are posted to mHandler, which was created on the thread that
                        // built the activity, so view updates happen in handleMessage.
                        Message message=new Message();
                        message.what=2024;
                        message.obj=error;
                        mHandler.sendMessage(message);
                    }
                });
    }
    /**
     * Fetches the current verification record. Success reaches ShowInfo through message 2023;
     * failure shows a toast through 2024.
     */
    private void LoadInfo()
    {
        String requestUrl = getString(R.string.IP) +
                getString(R.string.driverdetail) + "?access_token="
                + SPUtil.getString(this,"access_token");
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("","");

        OkHttpUtil.getInstance().addRequest(requestUrl,
                1, params,new OkHttpUtil.HttpCallBack<DriverAuthMode>() {
                    @Override
                    public void onSuccss(DriverAuthMode mode) {
                        Message message = new Message();
                        message.what = 2023;
                        message.obj = mode;
                        mHandler.sendMessage(message);
                    }
                    @Override
                    public void onFailure(String error) {
                        Message message=new Message();
                        message.what=2024;
                        message.obj=error;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * Maps a container id to its slot index. An id not listed here gives 0, the IMG_ID_SFZ_Z slot.
     */
    private int GetImgId(int viewid)
    {
        int  id =0;
        switch (viewid){
            case R.id.ll_sfz_z:
                id = IMG_ID_SFZ_Z;
                break;
            case R.id.ll_sfz_s:
                id = IMG_ID_SFZ_S;
                break;
            case R.id.ll_jsz_z:
                id = IMG_ID_JSZ_Z;
                break;
            case R.id.ll_jsz_s:
                id = IMG_ID_JSZ_S;
                break;
            case R.id.ll_zgz_z:
                id = IMG_ID_ZGZ_Z;
                break;
            case R.id.ll_zgz_s:
                id = IMG_ID_ZGZ_S;
                break;
        }
        return id;
    }

    /**
     * Checks, in order: a non-empty name, a non-empty ID number, a valid ID number, and a
     * non-empty path in all six slots, where a path may be a local file or a server id.
     */
    @OnClick(R.id.btn_submit)
    private void Submit(View v){
        //判断输入的信息是否完整
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            SPUtil.showToast(this, "请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(et_id.getText().toString().trim())) {
            SPUtil.showToast(this, "请输入真实身份证号码");
            return;
        }
        if (!IdcardValidator.isValidatedAllIdcard(et_id.getText().toString().trim())) {
            SPUtil.showToast(this, "身份证号码不正确");
            return;
        }
        //验证照片是否为空
        if (TextUtils.isEmpty(mImgs[IMG_ID_SFZ_Z].path) ||
                TextUtils.isEmpty(mImgs[IMG_ID_SFZ_S].path) ||
                TextUtils.isEmpty(mImgs[IMG_ID_JSZ_Z].path) ||
                TextUtils.isEmpty(mImgs[IMG_ID_JSZ_S].path) ||
                TextUtils.isEmpty(mImgs[IMG_ID_ZGZ_Z].path) ||
                TextUtils.isEmpty(mImgs[IMG_ID_ZGZ_S].path)) {
            SPUtil.showToast(this, "证书照片不全");
        } else   {
                //上传照片
                btn_submit.setEnabled(false);
                mUpload_idx=0;
                Message msg = mHandler.obtainMessage();
                msg.what = 2015; msg.sendToTarget();
        }
    }

    /**
     * Drives the submit chain and delivers network results: 2015 starts the uploads, 2016/2017
     * finish one upload and start the next, 2007 ends with success, 2023 shows loaded info, and
     * 2024 reports a failure.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2015: // start uploading images
                    // False means no local slot remains, so the form is posted at once. For
                    // example, when all six slots hold server ids, no upload happens.
                    if(!UploadImg(mUpload_idx)){
                        UpdateInfo(); //上传信息
                    }
                    break;

                case 2016: // multipart upload finished
                    // The uploaded image's id arrives in the bundle under "id" and is forwarded as
                    // 2017 with that id as obj.
                    Bundle bundle = msg.getData();
                    String ImgName = bundle.getString("id");

                    msg = mHandler.obtainMessage();
                    msg.what=2017;
                    msg.obj = ImgName;
                    msg.sendToTarget();
                    break;

                case 2017: // server id of uploaded image received
                    //删除本地文件
                    File file = new File(mImgs[mUpload_idx].path);
                    file.delete();
                    mImgs[mUpload_idx].islocal = false;
                    mImgs[mUpload_idx].path = msg.obj.toString();

                    // Example with slots 1 and 4 local: UploadImg(0) uploads slot 1. Its 2017
                    // moves to 2, and UploadImg(2) scans 2 and 3 and uploads slot 4. The next 2017
                    // moves to 5, and UploadImg(5) finds nothing, so UpdateInfo runs.
                    mUpload_idx ++;
                    //继续上传
                    if(!UploadImg(mUpload_idx)){
                        UpdateInfo(); //上传信息
                    }
                    break;

                case 2020:
                    btn_submit.setEnabled(true);
                    break;
                // Re-enabling submit allows a retry. Slots already uploaded keep their ids, so a
                // retry uploads only the remaining local ones.
                case 2024: // the server's refusal or the network error
                    btn_submit.setEnabled(true);
                    SPUtil.showToast(DriverAttActivity.this, (String) msg.obj);
                    break;

                case 2007: //更新认证信息
                    //显示申请成功
                    SPUtil.showToast(DriverAttActivity.this,"司机认证申请成功，请等待审核!");
                    finish();
                    break;
                case 2023: // auth info loaded
                    // The loaded record replaces mDAMode; if ShowInfo gets null, it leaves the
                    // screen unchanged.
                    mDAMode = (DriverAuthMode)msg.obj;
                    ShowInfo(mDAMode);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Scans from idx and records each index it checks in mUpload_idx. It starts an upload for the
     * first local slot and returns true, or returns false when none is left, including when idx is
     * 6 or more.
     */
    private boolean UploadImg(int idx){
        boolean ret = false;
        for(int i=idx;i<mImgs.length;i++)
        {
            mUpload_idx = i;
            if(mImgs[i].islocal){
                ret=true;
                HttpMultipartPost post = new HttpMultipartPost(this, mImgs[i].path, mHandler);
                post.execute();
                break;
            }
        }
        return ret;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
