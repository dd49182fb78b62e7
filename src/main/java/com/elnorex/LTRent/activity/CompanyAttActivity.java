/*
 * Runs the company verification form: a name, a credit-code field and three certificate photos
 * held in the mImgs slots. On creation the slots are bound to their views and LoadInfo fetches the
 * current record. Every network callback posts a message to mHandler, so ShowInfo, the upload
 * chain and the final form post all run from its message handling. Tapping a photo area records
 * the slot in mViewId and opens a camera/album popup; the cropped result lands in that slot as a
 * local file. Submit uploads local slots one at a time, swaps each path for the returned id, then
 * sends the form through UpdateInfo.
 */
package com.elnorex.LTRent.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import bean.CompanyAuthMode;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import updown.HttpMultipartPost;

import utils.ImageChooser;
import utils.ImageUtils;
import utils.OkHttpUtil;
import utils.SPUtil;

public class CompanyAttActivity extends Activity {

    @ViewInject(R.id.iv_left)
    ImageView left;

    @ViewInject(R.id.tv_center)
    TextView cnter;
    private PopupWindow popWindow;
    private LinearLayout cancel;
    private TextView photograph, albums;
    /**
     * Created in onCreate and used by both the popup buttons and onActivityResult, so the same
     * chooser issues and reads back each pick.
     */
    private ImageChooser imgChooser = null; // 选择照片类
    /**
     * Slot index into mImgs that the next crop result is written to; it is set by the click
     * handler before the popup opens.
     */
    private static int mViewId = 0;
    /**
     * Replaced by the loaded record in the 2023 message, and then filled from the form in
     * UpdateInfo before it is posted.
     */
    private CompanyAuthMode mDAMode = new CompanyAuthMode();
    @ViewInject(R.id.tv_state)
    TextView tv_state;
    @ViewInject(R.id.btn_submit)
    Button btn_submit;
    @ViewInject(R.id.ll_jsz_z)
    LinearLayout ll_jsz_z;
    @ViewInject(R.id.tv_jsz_z)
    TextView tv_jsz_z;
    @ViewInject(R.id.iv_jsz_z)
    ImageView iv_jsz_z;
    @ViewInject(R.id.iv_jsz_z_l)
    ImageView iv_jsz_z_l;
    @ViewInject(R.id.ll_sfz_z)
    LinearLayout ll_sfz_z;
    @ViewInject(R.id.tv_sfz_z)
    TextView tv_sfz_z;
    @ViewInject(R.id.iv_sfz_z)
    ImageView iv_sfz_z;
    @ViewInject(R.id.iv_sfz_z_l)
    ImageView iv_sfz_z_l;
    @ViewInject(R.id.ll_sfz_s)
    LinearLayout ll_sfz_s;
    @ViewInject(R.id.tv_sfz_s)
    TextView tv_sfz_s;
    @ViewInject(R.id.iv_sfz_s)
    ImageView iv_sfz_s;
    @ViewInject(R.id.iv_sfz_s_l)
    ImageView iv_sfz_s_l;
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.et_id)
    EditText et_id;

    /**
     * Three photo slots, indexed by the IMG_ID constants below; Submit also reads them by the
     * literal indexes 0 to 2.
     */
    private EditImg[] mImgs;
    /**
     * Slot indexes: 0 is the jsz front, 1 the sfz front, 2 the sfz back. They double as switch
     * labels in onCreate and as values stored in mViewId.
     */
    private final int IMG_ID_SFZ_Z = 1, IMG_ID_SFZ_S = 2, IMG_ID_JSZ_Z = 0;
    /**
     * Slot currently being uploaded. Submit resets it to 0, UploadImg moves it to the slot it
     * starts, and the 2017 message advances it past a finished slot.
     */
    private int mUpload_idx = 0;
    /**
     * True only while the loaded status allows a new application; ShowInfo sets it and uses it to
     * pick between editable fields and a read-only view.
     */
    private boolean mEditable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_att);
        ViewUtils.inject(this);
        imgChooser = new ImageChooser(this, "LANTO");
        // Each slot starts with an empty path and islocal false, overriding the EditImg default of
        // true, so nothing uploads until a photo is picked.
        mImgs = new EditImg[3];
        for (int id = 0; id < mImgs.length; id++) {
            mImgs[id] = new EditImg();
            mImgs[id].path = "";
            mImgs[id].islocal = false;
            switch (id) {
                case IMG_ID_JSZ_Z:
                    mImgs[id].iv = iv_jsz_z;
                    mImgs[id].iv_l = iv_jsz_z_l;
                    mImgs[id].tv = tv_jsz_z;
                    break;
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
                default:
                    break;
            }
        }
        // LoadInfo answers through a handler message, so ShowInfo runs after init has cleared both
        // text fields and the loaded values are not wiped.
        mEditable = false;
        init();
    }

    @OnClick({R.id.iv_left})
    private void back(View v) {
        finish();
    }

    @OnClick({R.id.ll_sfz_z})
    private void sf1(View v) {

        mViewId = IMG_ID_SFZ_Z;
        getPhoto(v);
    }

    @OnClick({R.id.ll_jsz_z})
    private void jsz(View v) {
        mViewId = IMG_ID_JSZ_Z;
        getPhoto(v);
    }

    @OnClick({R.id.ll_sfz_s})
    private void sfz(View v) {
        mViewId = IMG_ID_SFZ_S;
        getPhoto(v);
    }

    public void getPhoto(View v) {

        // The popup and its button listeners are built once and reused for all three slots; only
        // the anchor view changes per call.
        if (popWindow == null) {
            // 加载弹出框的布局
            View view = LayoutInflater.from(this).inflate(
                    R.layout.pop_select_photo, null, false);
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            initPop(view);
        }

        // 设置显示隐藏动画
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);

        popWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popWindow.setOutsideTouchable(true); // 设置PopupWindow可触摸补充框外区域

        // A background drawable is needed for outside touches and the back key to dismiss the
        // PopupWindow on older platform versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    private void initPop(View view) {
        photograph = (TextView) view.findViewById(R.id.photograph);
        albums = (TextView) view.findViewById(R.id.albums);
        cancel = (LinearLayout) view.findViewById(R.id.cancel);

        // 拍照
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
                imgChooser.chooseFromCamera();
            }
        });
        // 相册
        albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
                imgChooser.chooseFromAlbum();
            }
        });

        // 取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String strIcon = "";

        // Cancelled or failed picks are ignored, leaving the slot as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // 拍照返回
                    imgChooser.cropImage(3, 2);
                    break;
                case 2: // 相册返回
                    imgChooser.cropImage(data.getData(), 3, 2);
                    break;
                case 0: // 裁剪完成
                    strIcon = imgChooser.getImage();
                    // If the chooser gives no path, the one saved under "PHOTO_PATH" is used
                    // instead.
                    if (ImageChooser.isEmpty(strIcon)) {
                        strIcon = SPUtil.getString(CompanyAttActivity.this, "PHOTO_PATH");
                    }
                    // 加载缩略图
                    Bitmap bmp = ImageUtils.loadImgThumbnail(strIcon, 240, 160);
                    // The slot is the one whose area was tapped. For example, tapping ll_sfz_s set
                    // mViewId to 2, so the sfz back slot gets the thumbnail.
                    int id = mViewId;
                    mImgs[id].iv_l.setImageBitmap(bmp);
                    mImgs[id].path = strIcon;
                    // Marking the slot local queues it for upload in UploadImg and stops ShowInfo
                    // from overwriting its path with a server id.
                    mImgs[id].islocal = true;
                    // Only the local thumbnail stays visible; the server image view and the
                    // placeholder text are hidden.
                    mImgs[id].iv.setVisibility(View.GONE);
                    mImgs[id].iv_l.setVisibility(View.VISIBLE);
                    mImgs[id].tv.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init() {
        cnter.setText("企业认证");
        left.setImageResource(R.drawable.back);
        LoadInfo();
        et_name.setText("");
        et_id.setText("");
    }

    private void ShowInfo(CompanyAuthMode mode) {
        if (mode == null) {
            return;
        }
        // A null, empty or "1003" status allows a new application. "1001" shows as pending and
        // "1002" as verified, and both lock the photo areas. Any other code leaves the label and
        // photo areas unchanged but still makes the form read-only.
        mEditable = mode.enterprise_status == null ||
                mode.enterprise_status.equals("") ||
                mode.enterprise_status.equals("1003");

        if (mEditable) {
            tv_state.setText("待申请");
            tv_state.setBackgroundResource(R.drawable.shape_submit);
        } else if (mode.enterprise_status.equals("1001")) {
            tv_state.setText("待审核");
            tv_state.setBackgroundResource(R.drawable.shape_submit_enable);
            ll_jsz_z.setEnabled(false);
            ll_sfz_s.setEnabled(false);
            ll_sfz_z.setEnabled(false);
        } else if (mode.enterprise_status.equals("1002")) {
            tv_state.setText("认证成功");
            tv_state.setBackgroundResource(R.drawable.shape_submit_green);
            ll_jsz_z.setEnabled(false);
            ll_sfz_s.setEnabled(false);
            ll_sfz_z.setEnabled(false);
        }
        et_name.setText(mode.company);
        et_name.setEnabled(mEditable);
        et_id.setText(mode.USCC);
        et_id.setEnabled(mEditable);
        btn_submit.setVisibility(mEditable ? View.VISIBLE : View.GONE);
        // Server ids fill only slots the user has not replaced with a local pick.
        if (!mImgs[IMG_ID_SFZ_Z].islocal) {
            mImgs[IMG_ID_SFZ_Z].path = mode.ID_licence_id;
        }
        if (!mImgs[IMG_ID_SFZ_S].islocal) {
            mImgs[IMG_ID_SFZ_S].path = mode.ID_licence_take_id;
        }
        if (!mImgs[IMG_ID_JSZ_Z].islocal) {
            mImgs[IMG_ID_JSZ_Z].path = mode.operating_certificate_id;
        }
        for (EditImg img : mImgs) {
            if (!img.islocal) {
                // In editable mode even a stored server image is hidden behind the placeholder
                // text, so the user re-picks it. Read-only mode loads the stored image through
                // Glide instead.
                if (img.path == null || img.path.isEmpty() || mEditable) {
                    img.iv.setVisibility(View.GONE);
                    img.iv_l.setVisibility(View.GONE);
                    img.tv.setVisibility(View.VISIBLE);
                } else {
                    img.iv.setVisibility(View.VISIBLE);
                    img.iv_l.setVisibility(View.GONE);
                    img.tv.setVisibility(View.GONE);
                    // The stored value is an id, which SPUtil.getImgurl turns into a loadable URL.
                    String imageurl = SPUtil.getImgurl(this, img.path);
                    Glide.with(getApplicationContext()).load(imageurl).placeholder(R.drawable.my_user_default).crossFade()
                            .into(img.iv);
                }
            }
        }
    }

    /**
     * Runs only after the upload chain finishes, so every slot path is a server id, not a local
     * file path.
     */
    private void UpdateInfo() {
        mDAMode.company = et_name.getText().toString();
        mDAMode.USCC = et_id.getText().toString();

        mDAMode.operating_certificate_id = mImgs[IMG_ID_JSZ_Z].path;
        mDAMode.ID_licence_id = mImgs[IMG_ID_SFZ_Z].path;// cardid_front
        mDAMode.ID_licence_take_id = mImgs[IMG_ID_SFZ_S].path;

        String requestUrl = getString(R.string.IP) + getString(R.string.company_auth) + "?access_token="
                + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();

        params.put("company", mDAMode.company);
        params.put("USCC", mDAMode.USCC);

        params.put("operating_certificate_id", mDAMode.operating_certificate_id);
        params.put("ID_licence_id", mDAMode.ID_licence_id);
        params.put("ID_licence_take_id", mDAMode.ID_licence_take_id);

        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
                new OkHttpUtil.HttpCallBack<BaseMode>() {
                    @Override
                    public void onSuccss(BaseMode baseData) {
                        Message msg = mHandler.obtainMessage();

                        // Only error_code 200 counts as success (2007, which closes the screen).
                        // Any other code becomes a 2024 carrying the server message, which
                        // re-enables submit.
                        if (baseData.getError_code() == 200) {
                            msg.what = 2007;
                        } else {
                            msg.what = 2024;
                            msg.obj = baseData.getError_message();
                        }
                        msg.sendToTarget();
                    }

                    @Override
                    public void onFailure(String strErr) {
                        Message message = new Message();
                        message.what = 2024;
                        message.obj = strErr;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * The result reaches ShowInfo through message 2023; a failure becomes a 2024 toast.
     */
    private void LoadInfo() {

        String requestUrl = getString(R.string.IP) + getString(R.string.companydetail) + "?access_token="
                + SPUtil.getString(this, "access_token");
        Map<String, Object> params = new HashMap<>();

        params.put("", "");
        OkHttpUtil.getInstance().addRequest(requestUrl, 1, params,
                new OkHttpUtil.HttpCallBack<CompanyAuthMode>() {
                    @Override
                    public void onSuccss(CompanyAuthMode baseData) {
                        Message message = new Message();
                        message.what = 2023;
                        message.obj = baseData;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String strErr) {
                        Message message = new Message();
                        message.what = 2024;
                        message.obj = strErr;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * Created on the main thread with no Looper argument, so every case below runs on the UI
     * thread and may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2023: {
                    mDAMode = (CompanyAuthMode) msg.obj;
                    ShowInfo(mDAMode);
                }
                break;
                case 2007: {
                    SPUtil.showToast(CompanyAttActivity.this, "企业认证申请成功，请等待审核!");
                    finish();
                }
                break;

                case 2016: {
                    // A 2016 carrying an "id" in its data bundle is re-posted as a 2017 with that
                    // id as its obj, so both forms finish an upload the same way.
                    String id = msg.getData().getString("id");
                    Message m = mHandler.obtainMessage();
                    m.what = 2017;
                    m.obj = id;
                    m.sendToTarget();
                }
                break;
                case 2017: {
                    // 图片上传完成，记录服务器返回的 id 并继续上传下一张
                    new File(mImgs[mUpload_idx].path).delete();
                    mImgs[mUpload_idx].islocal = false;
                    mImgs[mUpload_idx].path = msg.obj.toString();
                    mUpload_idx++;
                    // Either the next local slot starts uploading, or none is left and the form is
                    // posted. For example, with only slot 1 local: submit gives UploadImg(0),
                    // which starts slot 1; its 2017 sets the index to 2; UploadImg(2) finds
                    // nothing, so UpdateInfo runs.
                    if (!UploadImg(mUpload_idx)) {
                        UpdateInfo();
                    }
                }
                break;
                case 2020: {
                    btn_submit.setEnabled(true);
                }
                break;
                // Every failure path ends here, turning the submit button back on so the user can
                // retry.
                case 2024: {
                    btn_submit.setEnabled(true);
                    SPUtil.showToast(CompanyAttActivity.this, (String) msg.obj);
                }
                break;
                // Starts the upload chain at mUpload_idx, which Submit has just reset to 0.
                case 2015: {
                    if (!UploadImg(mUpload_idx)) {
                        UpdateInfo();
                    }
                }
                break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    private int GetImgId(int viewid) {
        int id = 0;
        switch (viewid) {
            case R.id.ll_jsz_z:
                id = IMG_ID_JSZ_Z;
                break;
            case R.id.ll_sfz_z:
                id = IMG_ID_SFZ_Z;
                break;
            case R.id.ll_sfz_s:
                id = IMG_ID_SFZ_S;
                break;
        }
        return id;
    }

    /**
     * A photo slot: iv shows the server image, iv_l the local thumbnail and tv the placeholder
     * text, with one of them visible at a time.
     */
    public class EditImg {
        ImageView iv;
        ImageView iv_l;
        TextView tv;
        String path = "";
        /**
         * When islocal is true, path is a local file still to upload; otherwise it holds a server
         * id or is empty.
         */
        boolean islocal = true;
    }

    @OnClick({R.id.btn_submit})
    private void Submit(View v) {
        // Checks run in order: name, credit code, then all three photo paths. Paths count whether
        // they are server ids or local files.
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            SPUtil.showToast(this, "请输入公司名称");
        } else if (TextUtils.isEmpty(et_id.getText().toString().trim())) {
            SPUtil.showToast(this, "请输入统一社会信用代码");
        } else if ((!TextUtils.isEmpty(mImgs[0].path) && !TextUtils.isEmpty(mImgs[1].path)
                && !TextUtils.isEmpty(mImgs[2].path))) {
            // The button stays disabled for the whole chain and only comes back through a 2020 or
            // 2024 message, or when success closes the screen.
            btn_submit.setEnabled(false);
            mUpload_idx = 0;
            Message msg = mHandler.obtainMessage();
            msg.what = 2015;
            msg.sendToTarget();
        } else {
            SPUtil.showToast(this, "证书照片不全");
        }
    }

    /**
     * Starts at most one upload, for the first local slot at or after idx, and returns true if it
     * did. The result arrives later as a handler message. On false, mUpload_idx is left at the
     * last index checked.
     */
    private boolean UploadImg(int idx) {
        boolean need_upload = false;
        for (int i = idx; i < mImgs.length; i++) {
            mUpload_idx = i;
            if (mImgs[i].islocal) {
                need_upload = true;
                HttpMultipartPost httpMultipartPost = new HttpMultipartPost(CompanyAttActivity.this, mImgs[i].path,
                        mHandler);
                // 声明执行异步处理
                httpMultipartPost.execute();
                break;
            }
        }
        return need_upload;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
