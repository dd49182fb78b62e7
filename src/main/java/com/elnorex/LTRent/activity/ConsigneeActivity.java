/*
 * Edits one consignee entry, covering name, phone, address with coordinates, xiang, dun, fang,
 * remark and photos, and hands it to ShipmentsActivity through that class's static fields before
 * finishing. init fills the form from intent extras and SPUtil, optionally preloads an existing
 * AddressMode, and builds the photo grid. Camera or album picks are cropped and then appended in
 * onActivityResult, and the full-screen viewer sends back the indices to delete. microBmList and
 * photoList share positions, with the add-tile bitmap kept last in microBmList. save validates
 * through getdata, then builds the result for either the add path or the change path.
 */
package com.elnorex.LTRent.activity;

import adapter.AddImageGridAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import bean.AddressList;
import bean.AddressMode;

import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import photo.controller.SelectPicPopupWindow;
import photo.photo.Item;
import photo.photoviewer.photoviewerinterface.ViewPagerDeleteActivity;
import photo.util.PictureManageUtil;

import utils.ImageChooser;
import utils.ImageUtils;
import utils.SPUtil;

/** 编辑收货人页面 */
public class ConsigneeActivity extends BaseActivity {
	/**姓名*/
	@ViewInject(R.id.et_name)
	EditText name;
	/**手机*/
	@ViewInject(R.id.et_phone)
	EditText phone;
	/**地址*/
	@ViewInject(R.id.tv_address)
	TextView address;
	/**详细地址*/
	@ViewInject(R.id.tv_detaild)
	EditText tv_detaild;
	/**箱*/
	@ViewInject(R.id.et_xiang)
	EditText xiang;
	/**吨*/
	@ViewInject(R.id.et_dun)
	EditText dun;
	/**方*/
	@ViewInject(R.id.et_fang)
	EditText fang;
	/**备注*/
	@ViewInject(R.id.et_remark)
	EditText remark;
	
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	/**地址请求码*/
	private static final int REQ = 10006;

	/** 拍照 同时保存图片到文件夹 */
	private File mCurrentPhotoFile;
	
	private GridView gridView;// 添加图片列表
	private AddImageGridAdapter imgAdapter;// 添加添加图片adapter
	private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()+ "/Android/data/photo");
	private SelectPicPopupWindow menuWindow;// 添加图片的window
	/**
	 * Grid thumbnails in the same order as photoList, plus addNewPic as the final entry, so grid
	 * position photoList.size() is the add tile.
	 */
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();// 存放GridView的数组
	/**
	 * Static, so it outlives each screen; save reads it and clears it.
	 */
	private static ArrayList<String> imageId = new ArrayList<String>();
	private ArrayList<Item> photoList = new ArrayList<Item>();
	private Bitmap addNewPic;// 添加图片按钮图片
	
	private ImageChooser imgChooser = null;// 照片选择封装类
	/**编辑框的默认值*/
	private String hint_Xiang = "";
	private String hint_Dun = "";
	private String hint_Fang = "";
	private String lat = "";//编辑的地址的纬度
	private String longs= "";//编辑的地址的经度
	private String addres;
	private String names;
	private String phones;
	private String fangs;
	private String duns;
	private String xiangs;
	private String remarks;
	private Button mBtnConfirm;//修改按钮
	/**
	 * save compares it with "add"; any other value takes the change path.
	 */
	private String add_way;//add  添加   change  修改
	private AddressMode mode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consignee);
		// Binds the @ViewInject fields and @OnClick methods; this must come before init, which
		// reads those views.
		ViewUtils.inject(this);
		mode = new AddressMode();
		
		
		init();
	}
	private void init() {
		Intent intent = getIntent();
		add_way =intent.getStringExtra("add_way");
		Log.e("OOOO", "add_way"+add_way);
		hint_Xiang = intent.getStringExtra("xiang");
		hint_Dun = intent.getStringExtra("dun");
		hint_Fang = intent.getStringExtra("fang");
		
		// The xiang value is parsed as a double and then truncated, so "2.5" shows as "2". dun and
		// fang keep the double, so "3" shows as "3.0". If a string cannot be parsed, the catch
		// leaves that value and any later ones at 0, and a non-empty entry then shows "0" or
		// "0.0".
		int hx = 0;
		double hd = 0;
		double hf = 0; 
		try{
			if (hint_Xiang != null && !hint_Xiang.isEmpty()){
				hx=Double.valueOf(hint_Xiang).intValue();
			}
			if (hint_Dun != null && !hint_Dun.isEmpty()){
				hd=Double.valueOf(hint_Dun);
			}
			if (hint_Fang != null && !hint_Fang.isEmpty()){
				hf=Double.valueOf(hint_Fang);
			}
		}catch(Exception e){
		}
		if (hint_Xiang != null && !hint_Xiang.isEmpty()){
			xiang.setText(String.valueOf(hx));
		}
		if (hint_Dun != null && !hint_Dun.isEmpty()){
			dun.setText(String.valueOf(hd));
		}
		if (hint_Fang != null && !hint_Fang.isEmpty()){
			fang.setText(String.valueOf(hf));
		}
		// Defaults come from the stored current location; an "adds" extra below overwrites them.
		address.setText(SPUtil.getString(this, "addrStr"));
		lat=SPUtil.getString(this, "local_latitude");
		longs=SPUtil.getString(this, "local_longitude");
		// 图片选择封装类
		imgChooser = new ImageChooser(this, "LANTO");
		// Present when editing an existing entry. showAllPic posts refresh message 2002 here,
		// before the adapter exists. The handler runs it only after onCreate returns, by which
		// time imgAdapter is set and addNewPic has been appended after the loaded photos.
		Serializable serializableExtra = intent.getSerializableExtra("adds");
		if (serializableExtra!=null) {
			AddressMode modes=(AddressMode)serializableExtra;
			name.setText(modes.getName());
			phone.setText(modes.getNumber());
			address.setText(modes.getAddresss());
			lat=modes.getLat();
			longs=modes.getLongs();
			xiang.setText(modes.getXiangs());
			dun.setText(modes.getDuns());
			fang.setText(modes.getFangs());
			remark.setText(modes.getRemarks());
			showAllPic(modes.getPaths());
		}
		
		// The return value of mkdirs is not checked.
		if (!(PHOTO_DIR.exists() && PHOTO_DIR.isDirectory())) {
			PHOTO_DIR.mkdirs();
		}
		gridView = (GridView) this.findViewById(R.id.allPic);
		addNewPic = BitmapFactory.decodeResource(this.getResources(), R.drawable.add_new_pic);
		microBmList.add(addNewPic);
		imgAdapter = new AddImageGridAdapter(this, microBmList);
		gridView.setAdapter(imgAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// The add tile sits at index photoList.size(). With 2 photos, positions 0 and 1
				// open the viewer and position 2 opens the picker popup.
				if (photoList.size() == 0|| position == photoList.size()) {
					menuWindow = new SelectPicPopupWindow(
							ConsigneeActivity.this, itemsOnClick);
					menuWindow.showAtLocation((View) ConsigneeActivity.this
							.findViewById(R.id.uploadPictureLayout),
							Gravity.BOTTOM
									| Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {// 全屏显示图片
					Intent intent = new Intent(
							ConsigneeActivity.this,
							ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList);
					intent.putExtra("currentIndex", position);
					// The viewer returns "deleteIndexs", which is handled under request code 4.
					startActivityForResult(intent, 4);
				}

			}
		});

	}
	/** 照片选择 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup closes before either source is launched.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:// 拍照
				imgChooser.chooseFromCamera();
				break;
			case R.id.btn_pick_photo:// 相册
				imgChooser.chooseFromAlbum();
				break;
			default:
				break;
			}
		}

	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK, such as a cancel, are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The camera path crops without a URI and the album path passes the picked URI; the
			// cropped image is read in case 0.
			case 1:// 拍照
				imgChooser.cropImage(0, 0);

				break;
			case 2:// 相册
				imgChooser.cropImage(data.getData(), 0, 0);
				break;
			case 0:// 裁剪
				String strIcon = imgChooser.getImage();
				// If the chooser gives no path, the code falls back to the path saved under
				// "PHOTO_PATH"; if both are empty, it shows a failure toast.
				if (!ImageChooser.isEmpty(strIcon)) {
					// 显示出压缩的图片
					Bitmap bmp = ImageUtils.loadImgThumbnail(strIcon, 160, 160);
					// The add tile is removed and added back after the new thumbnail so it stays
					// last, for example [a, +] becomes [a, b, +].
					microBmList.remove(addNewPic);
					
					Item item = new Item();
					item.setPhotoPath(strIcon);
					photoList.add(item);
					microBmList.add(bmp);
					microBmList.add(addNewPic);
					// The grid refreshes through handler message 2002 rather than a direct notify.
					Message msg = mHandler.obtainMessage(2002);
					msg.sendToTarget();
				} else {
					String strIcon1 = SPUtil.getString(this, "PHOTO_PATH");
					if (!ImageChooser.isEmpty(strIcon1)) {
						// 显示出压缩的图片
						Bitmap bmp = ImageUtils.loadImgThumbnail(strIcon1, 160, 160);// 缩略图方法
						microBmList.remove(addNewPic);
						
						Item item = new Item();
						item.setPhotoPath(strIcon1);
						photoList.add(item);
						microBmList.add(bmp);
						microBmList.add(addNewPic);
						Message msg = mHandler.obtainMessage(2002);
						msg.sendToTarget();
					}

					else {
						Toast.makeText(this, "编辑图片失败", 0).show();
					}
				}
				break;
			case 4:// 全屏显示的activity返回值
				ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
				if (deleteIndex.size() > 0) {
					// Indices are removed from the end so earlier removals do not shift later
					// ones. For [a, b, c, +] with indices [0, 2], removing 2 gives [a, b, +] and
					// removing 0 gives [b, +]. intValue() selects remove(int) instead of
					// remove(Object).
					for (int i = deleteIndex.size() - 1; i >= 0; i--) {

						microBmList.remove(deleteIndex.get(i)
								.intValue());
						photoList.remove(deleteIndex.get(i)
								.intValue());
					}
				}
				imgAdapter.notifyDataSetChanged();
				break;
			case REQ:
				// getdata later re-reads the address from the TextView, so the text set here is
				// what gets saved.
				addres = data.getStringExtra("address");
				address.setText(addres);
			lat = data.getStringExtra("lat");
			longs = data.getStringExtra("longs");
			break;
			default:
				break;
			}
		}
	}
	/**
	 * Only message 2002 triggers a refresh; all other codes are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2002:// 添加图片成功
				imgAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
	/** 显示所有图片
	 * @param path*/
	private void showAllPic(String path) {
		// Splits on commas and skips empty pieces, so "a.jpg,,b.jpg" loads two photos. Both lists
		// are cleared first, and init appends the add tile afterwards. Each bitmap is compressed
		// and then rotated by the file's camera orientation.
		if (path!=null&&!path.isEmpty()) {
			String[] paths = path.split(",");
			microBmList.clear();
			photoList.clear();
			for (String p : paths) {
				if (p!=null&&!p.isEmpty()) {
					// 显示出压缩的图片
					Bitmap bitmap = PictureManageUtil.getCompressBm(p);
					int rotate = PictureManageUtil.getCameraPhotoOrientation(p);
					bitmap = PictureManageUtil.rotateBitmap(bitmap, rotate);
					microBmList.add(bitmap);
					Item item = new Item();
					item.setPhotoPath(p);
					photoList.add(item);
				}
			}
			// A refresh is posted only if at least one photo loaded.
			if (microBmList.size() > 0) {
				Message msg = mHandler.obtainMessage(2002);
				msg.sendToTarget();
			}
		}
		
	}
	
	/** 返回 */
	@OnClick({R.id.tv_left, R.id.ll_back, R.id.iv_left })
	void back(View v) {
		if (mode!=null) {
			
		}
		finish();
	}

	/** 保存 */
	@OnClick(R.id.tv_right)
	void save(View v) {
		// Returns "ok" or an error message, which the else branch shows as a toast.
		String getdata = getdata();
		if (getdata=="ok") {
			if (add_way.equals("add")) {
				/** 收货人列表*/
				AddressMode datalistEntity = new AddressMode();
				datalistEntity.setLat(lat);
				datalistEntity.setLongs(longs);
				datalistEntity.setName(names);
				datalistEntity.setAddresss(addres);
				datalistEntity.setNumber(phones);
				datalistEntity.setDuns(duns);
				datalistEntity.setFangs(fangs);
				datalistEntity.setXiangs(xiangs);
				datalistEntity.setRemarks(remarks);
				if (imageId != null && imageId.size() > 0) {
					// Joins the photo paths and trims the trailing comma, so "a,b," becomes "a,b".
					// The photoList block below sets paths again, so the final value always comes
					// from photoList, or "" when it is empty.
					StringBuilder sb = new StringBuilder();
					for (Item i : photoList) {
						sb.append(i.getPhotoPath());
						sb.append(",");
					}
					String stringid = sb.toString();
					if (stringid.length() > 0) {
						stringid = stringid.substring(0, stringid.length() - 1);
					}
					datalistEntity.setPaths(stringid);
				}
				
				/** 物流列表*/
				AddressList addressList = new AddressList();
				addressList.setLatitude(lat);
				addressList.setLongitude(longs);
				if (!photoList.isEmpty()) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0, en = photoList.size(); i < en; i++) {
						sb.append(photoList.get(i).getPhotoPath());
						if (i < en - 1) {
							sb.append(",");
						}
					}
					String phonneid = sb.toString();
					datalistEntity.setPaths(phonneid);
				} else {
					datalistEntity.setPaths("");
				}
				// ShipmentsActivity reads the result from these static fields, and add_way tells
				// it whether to add or replace.
				ShipmentsActivity.addresslist=addressList;
				ShipmentsActivity.mode=datalistEntity;
				ShipmentsActivity.add_way="add";
				// imageId is static, so it is cleared so the next screen starts empty.
				imageId.clear();
				this.finish();
			}else{
				/** 收货人列表*/
				AddressMode datalistEntity = new AddressMode();
				datalistEntity.setLat(lat);
				datalistEntity.setLongs(longs);
				datalistEntity.setName(names);
				datalistEntity.setAddresss(addres);
				datalistEntity.setNumber(phones);
				datalistEntity.setDuns(duns);
				datalistEntity.setFangs(fangs);
				datalistEntity.setXiangs(xiangs);
				datalistEntity.setRemarks(remarks);
				if (imageId != null && imageId.size() > 0) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0, en = imageId.size(); i < en; i++) {
						sb.append(imageId.get(i));
						if (i < en - 1) {
							sb.append(",");
						}
					}
					String stringid = sb.toString();
					datalistEntity.setPaths(stringid);
				}
				
				/** 物流列表*/
				AddressList addressList = new AddressList();
				addressList.setLatitude(lat);
				addressList.setLongitude(longs);
				if (!photoList.isEmpty()) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0, en = photoList.size(); i < en; i++) {
						sb.append(photoList.get(i).getPhotoPath());
						if (i < en - 1) {
							sb.append(",");
						}
					}
					String phonneid = sb.toString();
					datalistEntity.setPaths(phonneid);
				} else {
					datalistEntity.setPaths("");
				}
				ShipmentsActivity.addresslist=addressList;
				ShipmentsActivity.mode=datalistEntity;
				ShipmentsActivity.add_way="change";
				imageId.clear();
				this.finish();
			}
		}else{
			SPUtil.showToast(this, getdata);
		}
	}
	/** 地址 */
	@OnClick(R.id.ll_adress)
	void checkAddress(View v) {
		Intent intent = new Intent(this, EditAddressActivity.class);
		// The chosen address and coordinates return under REQ.
		startActivityForResult(intent, REQ);
	}
	/** 得到数据 */
	private String getdata() {
		 // Trims every field. An empty xiang, dun or fang falls back to the view's hint text, not
		 // the hint_ fields. Checks run in the order name, phone presence, phone format, and the
		 // first failing message is returned.
		 names = name.getText().toString()
				.trim();
		 phones = phone.getText().toString()
				.trim();
		 addres = address.getText().toString()
				.trim();
		 xiangs = xiang.getText().toString()
				.trim();
		if (xiangs==null||xiangs.isEmpty()) {
			xiangs = xiang.getHint().toString();
			if (xiangs==null) {
				xiangs="";
			}
		}
		 duns = dun.getText().toString()
				.trim();
		if (duns==null||duns.isEmpty()) {
			duns = dun.getHint().toString();
			if (duns==null) {
				duns="";
			}
		}
		 fangs = fang.getText().toString()
				.trim();
		if (fangs==null||fangs.isEmpty()) {
			fangs = fang.getHint().toString();
			if (fangs==null) {
				fangs="";
			}
		}
		 remarks = remark.getText().toString()
				.trim();

		if (names == null || "".equals(names)) {
			return "姓名不能为空";
		}
		if (phones == null || "".equals(phones)) {
			return "手机号不能为空";
		}
		if (!isMobileNO(phones)) {
			return "请输入正确的手机号码";
		}
		return "ok";

	}
	// 验证手机号码
		public static boolean isMobileNO(String mobiles) {
			// Requires the whole string to be 11 digits, a 1 followed by a 3 to 9 and nine more
			// digits. Numbers starting "13" with 11 digits pass; a "12" prefix or 10 digits fails.
			String telRegex = "[1][3456789]\\d{9}";
			if (TextUtils.isEmpty(mobiles))
				return false;
			else
				return mobiles.matches(telRegex);
		}
}
