/*
 * Drives a list of consignee entries in which each AddressMode shows either as an editable form or
 * as a summary with an optional delete button. For a form row, convert fills the inputs, captures
 * their views into fields, attaches a picture grid over the item's bitmaps, and rebuilds those
 * bitmaps from its comma-separated paths. It then wires the save, cancel, address and grid taps.
 * Each tap copies the form text back into the item through setData before handing it to the
 * listener, and save first checks the inputs with isHold. getItemViewLayoutId picks the layout
 * from the same isEdit flag that convert branches on, so the two must stay in step.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.AddressMode;

import com.elnorex.LTRent.R;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.photo.Item;
import photo.util.PictureManageUtil;

import utils.SPUtil;

/**
 * Consignee list whose rows switch between an edit form and a summary by item.isEdit. The view
 * fields below belong to the edit row bound most recently; each click handler first points them
 * back at its own row, then reads and validates through them.
 */
public class ConsigneeEditAdapter extends SuperBaseAdapter<AddressMode> {
    private OnEventListener onEventListener;
    private Context context;
    /**
     * Grid adapter of the form row bound most recently; showAllPic notifies this one, so
     * initGridView must run before it.
     */
    private AddImageGridAdapter imgAdapter;
    private GridView gridView;
    private TextView tv_address, tv_cancel, tv_right;
    private EditText et_name, et_phone, et_xiang, et_fang, et_dun, et_remark;
    /**
     * Photo folder under external storage, which the constructor creates when it is missing or is
     * not a directory.
     */
    private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/Android/data/photo");
    /**
     * Delete button of the summary row bound last, used only to attach that row's listener.
     */
    private LinearLayout zuche_del;

    public ConsigneeEditAdapter(Context context, List<AddressMode> data) {
        super(context, data);
        this.context = context;
        if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
            PHOTO_DIR.mkdirs();
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, final AddressMode item, final int position) {
        if (item.isEdit) {
            holder.setText(R.id.et_name, item.getName())
                    .setText(R.id.et_phone, item.getNumber())
                    .setText(R.id.tv_address, item.getAddresss())
                    .setText(R.id.et_xiang, item.getXiangs())
                    .setText(R.id.et_dun, item.getDuns())
                    .setText(R.id.et_fang, item.getFangs())
                    .setText(R.id.et_remark, item.getRemarks());
            // Order matters here: initView fills gridView and tv_right before initGridView and
            // onClick use them, and initGridView creates imgAdapter before showAllPic notifies it.
            initView(holder);
            initGridView(item, position);
            showAllPic(item.getPaths(), item.microBmList, item.photoList);
            onClick(item, position);
        } else {
            holder.setText(R.id.tv_name, "收货人：" + item.getName())
                    .setText(R.id.tv_phonenumber, item.getNumber())
                    .setText(R.id.tv_address, item.getAddresss())
                    .setVisible(R.id.zuche_del,item.delshow);
            zuche_del = (LinearLayout) holder.getView(R.id.zuche_del);
            zuche_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position 0 is never deleted from here, even when delshow makes the button
                    // visible.
                    if (onEventListener != null &&position>0) {
                        onEventListener.onDelete(position);
                    }
                }
            });
        }
    }

    /**
     * Points the shared fields at this holder's views; everything that reads them afterwards works
     * on this row until another form row binds.
     */
    private void initView(BaseViewHolder holder) {
        gridView = holder.getView(R.id.allPic);
        tv_cancel = holder.getView(R.id.tv_cancel);
        tv_address = holder.getView(R.id.tv_address);
        tv_right = holder.getView(R.id.tv_right);
        et_name = holder.getView(R.id.et_name);
        et_phone = holder.getView(R.id.et_phone);
        et_xiang = holder.getView(R.id.et_xiang);
        et_dun = holder.getView(R.id.et_dun);
        et_fang = holder.getView(R.id.et_fang);
        et_remark = holder.getView(R.id.et_remark);
    }

    /**
     * Snapshot of the current form views in a fixed order that useRow reads back by index, so the
     * two must list the same views at the same positions.
     */
    private View[] rowViews() {
        return new View[]{tv_address, et_name, et_phone, et_xiang, et_dun, et_fang, et_remark};
    }

    private void useRow(View[] row) {
        tv_address = (TextView) row[0];
        et_name = (EditText) row[1];
        et_phone = (EditText) row[2];
        et_xiang = (EditText) row[3];
        et_dun = (EditText) row[4];
        et_fang = (EditText) row[5];
        et_remark = (EditText) row[6];
    }

    private void onClick(final AddressMode item, final int position) {
        // Taken at bind time so the listeners below can restore this row's views after later binds
        // reassign the fields.
        final View[] row = rowViews();
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useRow(row);
                // isHold runs again in the else branch only to fetch the message shown in the
                // toast.
                if (isHold().equals("ok")) {
                    if (onEventListener != null) {
                        onEventListener.onRight(setData(item), position);
                    }
                } else {
                    SPUtil.showToast(context, isHold());
                }
            }
        });
        // Cancel reads no form field, so it needs no useRow call.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A newly added entry is removed on cancel unless it sits at position 0; an
                // existing entry is handed to onCancel instead.
                if (item.isAdd) {
                    if (onEventListener != null && position >0 ) {
                        onEventListener.onDelete(position);
                    }
                } else {
                    if (onEventListener != null) {
                        onEventListener.onCancel(position);
                    }
                }
            }
        });
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onEventListener != null) {
                    useRow(row);
                    onEventListener.onAddress(setData(item), position);
                }
            }
        });

    }

    /**
     * Writes the trimmed form text into the given item and returns that same instance, not a copy.
     */
    private AddressMode setData(AddressMode item) {
        item.setName(et_name.getText().toString().trim());
        item.setAddresss(tv_address.getText().toString().trim());
        item.setNumber(et_phone.getText().toString().trim());
        item.setDuns(et_dun.getText().toString().trim());
        item.setXiangs(et_xiang.getText().toString().trim());
        item.setFangs(et_fang.getText().toString().trim());
        item.setRemarks(et_remark.getText().toString().trim());
        return item;
    }

    /**
     * Returns the message of the first failing check in this order: name, phone, address, piece
     * count, tonnage, volume, then phone format. It returns "ok" only when all checks pass, so an
     * empty phone reports emptiness before format.
     */
    private String isHold() {
        return TextUtils.isEmpty(et_name.getText().toString().trim()) ? "姓名不能为空"
                : TextUtils.isEmpty(et_phone.getText().toString().trim()) ? "手机号不能为空"
                : TextUtils.isEmpty(tv_address.getText().toString().trim()) ? "地址不能为空"
                : TextUtils.isEmpty(et_xiang.getText().toString().trim()) ? "请输入货物件数"
                : TextUtils.isEmpty(et_dun.getText().toString().trim()) ? "请输入货物吨数"
                : TextUtils.isEmpty(et_fang.getText().toString().trim()) ? "请输入货物方数"
                : !isMobileNO(et_phone.getText().toString().trim()) ? "请输入正确的手机号码"
                : "ok";
    }

    /**
     * 手机号验证
     *
     * @param mobiles
     * @return 验证通过返回true
     */
    public static boolean isMobileNO(String mobiles) {
        // matches needs the whole string to fit: exactly 11 digits, a 1 followed by 3 to 9. For
        // example, "13912345678" passes, while "12912345678" and "1391234567" fail.
        String telRegex = "[1][3456789]\\d{9}";//"[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3、4、5、6、7、8、9;
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            return mobiles.matches(telRegex);
        }
    }

    /**
     * 初始化图片显示
     */
    private void initGridView(final AddressMode item, final int position) {
        final View[] row = rowViews();
        imgAdapter = new AddImageGridAdapter(context, item.microBmList);
        gridView.setAdapter(imgAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int pos, long id) {
                useRow(row);
                // With two photos, a tap at pos 2 goes to onPic, as does any tap while there are
                // none; pos 0 or 1 goes to onInfo with that index as showPos.
                if (item.photoList.size() == 0 || pos == item.photoList.size()) {
                    if (onEventListener != null) {
                        onEventListener.onPic(setData(item), position);
                    }
                } else {
                    if (onEventListener != null) {
                        onEventListener.onInfo(setData(item), position, pos);
                    }
                }
            }
        });
    }

    /**
     * 展示所有图片
     */
    private void showAllPic(String picPaths, ArrayList<Bitmap> microBmList, ArrayList<Item> photoList) {
        // With no paths the lists keep whatever they held, and the grid is not refreshed.
        if (picPaths == null || picPaths.isEmpty())
            return;
        String pathsStr[] = picPaths.split(",");
        microBmList.clear();
        photoList.clear();
        // Empty pieces are skipped, so "a.jpg,,b.jpg" yields two bitmaps and two photo entries,
        // kept at matching indexes.
        for (String str : pathsStr) {
            if (str == null || str.isEmpty()) {
                continue;
            }
            Bitmap mBitmap = PictureManageUtil.getCompressBm(str);
            int i = PictureManageUtil.getCameraPhotoOrientation(str);
            // Each bitmap is compressed and then turned by the orientation read from its file.
            mBitmap = PictureManageUtil.rotateBitmap(mBitmap, i);

            microBmList.add(mBitmap);
            Item item = new Item();
            item.setPhotoPath(str);
            photoList.add(item);
        }
        // The grid is told to redraw only when at least one bitmap was added; if every piece was
        // empty the lists end up cleared without a refresh.
        if (microBmList.size() > 0) {
            imgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getItemViewLayoutId(int position, AddressMode item) {
        return item.isEdit ? R.layout.item_consignee : R.layout.consigenn_item;
    }

    /**
     * Every callback carries the row position, and showPos in onInfo is the grid index that was
     * tapped.
     */
    public interface OnEventListener {
        void onPic(AddressMode item, int position);

        void onInfo(AddressMode item,int position, int showPos);

        void onCancel(int position);

        void onRight(AddressMode item,int position);

        void onDelete(int position);

        void onAddress(AddressMode item, int position);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }
}
