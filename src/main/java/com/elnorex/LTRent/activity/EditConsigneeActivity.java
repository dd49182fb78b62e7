/*
 * Edits one consignee (receiver) record: name, phone, a province/city/district region, a detailed
 * address, three optional extra fields, a remark and a set of photos. Tapping save validates the
 * fields, then asks the Baidu GeoCoder to geocode the region and detailed address. When that
 * succeeds, it builds an AddressMode and an AddressList with the coordinates and hands them to
 * ShipmentsActivity through its static fields before finishing. Photos come from the camera or an
 * album picker through startActivityForResult and are removed through a viewer. The region comes
 * from a popup of three cascading wheels, preset from the location saved in SPUtil.
 */
package com.elnorex.LTRent.activity;

import adapter.AddImageGridAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import bean.AddressList;
import bean.AddressMode;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import photo.controller.SelectPicPopupWindow;
import photo.photo.Item;
import photo.photo.PhotoAlbumActivity;
import photo.photoviewer.photoviewerinterface.ViewPagerDeleteActivity;
import photo.util.PictureManageUtil;

import province.adapters.ArrayWheelAdapter;
import province.widget.OnWheelChangedListener;
import province.widget.WheelView;

import utils.SPUtil;

/**
 * Serves as its own geocode listener, as the listener for the confirm button in the region popup,
 * and as the change listener for all three wheels.
 */
public class EditConsigneeActivity  extends BaseActivity implements OnGetGeoCoderResultListener, OnClickListener, OnWheelChangedListener{
	
	@ViewInject(R.id.et_name)  EditText name;
	
	@ViewInject(R.id.et_phone) EditText phone;
	
	@ViewInject(R.id.tv_address) TextView address;

	@ViewInject(R.id.tv_detaild) EditText tv_detaild;
	
	@ViewInject(R.id.et_xiang) EditText xiang;
	
	@ViewInject(R.id.et_dun) EditText dun;
	
	@ViewInject(R.id.et_fang) EditText fang;
	
	@ViewInject(R.id.et_remark) EditText remark;
	
	@ViewInject(R.id.iv_left) ImageView left;
	
	@ViewInject(R.id.tv_right) TextView tv_right;
	
	@ViewInject(R.id.tv_center) TextView tv_center;
	
	
	private GridView gridView;
	
	GeoCoder mSearch = null;
	
	/**
	 * Filled by getdata when save is tapped and read later by onGetGeoCodeResult, so the geocode
	 * result always uses the values that passed validation.
	 */
	private String names,phones,addres,detaild,xiangs,duns,fangs,remarks;
	
	/**
	 * Comes from the launching intent: "add" builds a new record, and any other non-null value
	 * reports the record as changed.
	 */
	private String add_way;
	
	private    AddressMode mode;
	
	private ArrayList<AddressMode> mList =new ArrayList<AddressMode>();
	
	private ArrayList<AddressList> addressLists =new ArrayList<AddressList>();
	
	private String cityname;
	
	private PopupWindow popWindow; 
	
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Button mBtnConfirm;
	
	
	private final int CAMERA_WITH_DATA = 3023;
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	private final int PIC_VIEW_CODE = 2016;
	/**
	 * Holds the path of the pending camera capture, because the result intent is not read for the
	 * image. It is saved in onSaveInstanceState so it survives if the activity is recreated while
	 * the camera app is open.
	 */
	private File mCurrentPhotoFile;
	private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()+ "/Android/data/photo");
	private SelectPicPopupWindow menuWindow;
	/**
	 * Thumbnails shown by the grid, kept parallel to photoList with addNewPic as the last entry.
	 * With two photos, positions 0 and 1 are thumbnails and position 2 is the add button.
	 */
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap> ();
	private ArrayList<Item> photoList = new ArrayList<Item>();	
	private AddImageGridAdapter imgAdapter;
	private Bitmap addNewPic;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the capture path written by onSaveInstanceState, so a camera result that
		// arrives after recreation still finds its file.
		if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
			mCurrentPhotoFile = new File(savedInstanceState.getString("photo_file"));
		}
		setContentView(R.layout.activity_consignee);
		ViewUtils.inject(this);
		mode=new AddressMode();
		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCurrentPhotoFile != null) {
			outState.putString("photo_file", mCurrentPhotoFile.getAbsolutePath());
		}
	}
	
	
	private void init() {
		tv_center.setText("收货信息");
		tv_right.setText("保存");
		left.setImageResource(R.drawable.back);
		Intent intent=getIntent();
		add_way=intent.getStringExtra("add_way");
		Log.e("OOOO", "add_way"+add_way);
		// When an existing record is passed in, its values prefill the form; otherwise the form
		// starts empty.
		AddressMode modes=(AddressMode) intent.getSerializableExtra("adds");
		if (modes!=null) {
			name.setText(modes.getName());
			phone.setText(modes.getNumber());
			address.setText(modes.getAddresss());
			tv_detaild.setText(modes.getDetaild());
			xiang.setText(modes.getXiangs());
			dun.setText(modes.getDuns());
			fang.setText(modes.getFangs());
			remark.setText(modes.getRemarks());
		}
		mSearch=GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
		// Creates the capture directory before any camera intent is sent, because the camera
		// writes straight into it.
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();
		}
		gridView = (GridView) findViewById(R.id.allPic);
	    addNewPic = BitmapFactory.decodeResource(getResources(),R.drawable.add_new_pic);
	    microBmList.add(addNewPic);
	    imgAdapter = new AddImageGridAdapter(this, microBmList);
		gridView.setAdapter(imgAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

	       @SuppressWarnings("unchecked")
		    @Override
	       public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
	        // Because addNewPic always sits after the photos, the position equal to
	        // photoList.size() is the add cell and opens the camera/album menu; any other position
	        // opens the viewer at that photo.
	        if (position == photoList.size()) {
	    		menuWindow = new SelectPicPopupWindow(EditConsigneeActivity.this,
	    				itemsOnClick);
	    		menuWindow.showAtLocation((View) findViewById(R.id.uploadPictureLayout),
	    				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	    	} else {
	    		Intent intent = new Intent(EditConsigneeActivity.this,ViewPagerDeleteActivity.class);
	    		// The viewer gets the full photo list and returns the indexes to delete under
	    		// "deleteIndexs", which are handled in onActivityResult.
	    		intent.putParcelableArrayListExtra("files", photoList);
	    		intent.putExtra("currentIndex", position);
	    		startActivityForResult(intent, PIC_VIEW_CODE);
	    	  }
	    
	      }
	 
	    });


	}

	protected void doTakePhoto() {
		try {
			// A random UUID name keeps each capture from overwriting an earlier one in PHOTO_DIR.
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相机", Toast.LENGTH_LONG).show();
		}
	}


	public String getPhotoFileName() {    
		UUID uuid = UUID.randomUUID(); 	
		return uuid+".jpg";
	}
	
	public static Intent getTakePickIntent(File f) {        
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);    
		// EXTRA_OUTPUT makes the camera write the full image to the given file, which is why the
		// result is read back from mCurrentPhotoFile.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));  
		return intent;
	}
	protected void doPickPhotoFromGallery() {
		try {
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("数据加载中...");
			dialog.setIndeterminate(false);
			dialog.show();
			
			final Window window = dialog.getWindow();
			
			window.getDecorView();
			
			// The spinner is dismissed after a fixed 1000 ms, whether or not the album has
			// finished loading.
			new Handler().postDelayed(new Runnable(){
			public void run() {
					dialog.dismiss();
				}
			}, 1000);
			Intent intent = new Intent(EditConsigneeActivity.this, PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "图库中找不到照片", Toast.LENGTH_LONG).show();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(final int requestCode,final int resultCode, Intent data) {
		 
		// Results other than RESULT_OK are ignored, so a cancelled pick or capture leaves both
		// lists unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PIC_VIEW_CODE:
				ArrayList<Integer> deleteIndex = (ArrayList<Integer>) data.getIntegerArrayListExtra("deleteIndexs");
				if (deleteIndex.size()>0) {
					// Removing from the last index down keeps earlier indexes valid while the list
					// shrinks, as long as they arrive in ascending order; for example [0, 2]
					// removes 2 and then 0. intValue() selects remove(int) rather than
					// remove(Object).
					for(int i=deleteIndex.size()-1;i>=0;i--){
						microBmList.remove(deleteIndex.get(i).intValue());
						photoList.remove(deleteIndex.get(i).intValue());
					}
				}
				imgAdapter.notifyDataSetChanged();
				break;
			case PHOTO_PICKED_WITH_DATA:
				ArrayList<Item> tempFiles = new ArrayList<Item>();
				if (data != null) {
					tempFiles =data.getParcelableArrayListExtra("fileNames");
					Log.e("test", "被选中的照片"+tempFiles.toString());
					if (tempFiles != null) {
						// The add button is taken out, the new thumbnails are appended, and then
						// it is put back, so it stays last and the grid position test still holds.
						microBmList.remove(addNewPic);
						for (int i = 0; i < tempFiles.size(); i++) {
							// Each picked item gets a small media-store thumbnail looked up by its
							// photo ID, then rotated to the orientation read from the file at its
							// path.
							Bitmap bitmap = Thumbnails.getThumbnail(getContentResolver(), tempFiles.get(i).getPhotoID(), Thumbnails.MICRO_KIND, null);
							int degree = PictureManageUtil.getCameraPhotoOrientation(tempFiles.get(i).getPhotoPath());
							bitmap = PictureManageUtil.rotateBitmap(bitmap, degree);
							microBmList.add(bitmap);
							photoList.add(tempFiles.get(i));
						}
						microBmList.add(addNewPic);
						imgAdapter.notifyDataSetChanged();
					}		
				}		
				break;
			case CAMERA_WITH_DATA:
				// The work is posted with no delay when a capture path is set and with a 500 ms
				// delay otherwise.
				Long delayMillis = 0L;
				if (mCurrentPhotoFile == null) {
					delayMillis = 500L;
				}
				// The lists are changed inside the posted runnable, and message 1 is then sent so
				// the grid refreshes in handleMessage.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {							
						microBmList.remove(addNewPic);
						Item item = new Item();
						item.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
						photoList.add(item);
						// The captured file is decoded compressed and rotated to its recorded
						// orientation before it is shown as the thumbnail.
						Bitmap uploadBitmap = PictureManageUtil
								.getCompressBm(mCurrentPhotoFile
										.getAbsolutePath());
						int degree = PictureManageUtil
								.getCameraPhotoOrientation(mCurrentPhotoFile
										.getAbsolutePath());
						uploadBitmap = PictureManageUtil.rotateBitmap(
								uploadBitmap, degree);
						microBmList.add(uploadBitmap);
						microBmList.add(addNewPic);
						Message msg = handler.obtainMessage(1);
						msg.sendToTarget();

					}
				}, delayMillis);
				
				break;
			default:
				break;
			}
		}
	}


	/**
	 * Created on the main thread when the activity is constructed; message 1 is its only action
	 * and redraws the photo grid.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				imgAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	};
	
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// The menu is dismissed before either action so it is not left over the camera or
			// album screen.
			menuWindow.dismiss();
			switch (v.getId()) {

			case R.id.btn_take_photo:
				// The camera is offered only while external storage is mounted, since PHOTO_DIR
				// and the capture file live there.
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					doTakePhoto();
				} else {
					Toast.makeText(EditConsigneeActivity.this, "没有SD卡", 1).show();
				}
				break;
			case R.id.btn_pick_photo:
				doPickPhotoFromGallery();
				break;

			default:
				break;
			}
		}

	};
	
	
	
	@OnClick(R.id.iv_left)
	void back(View v){
		// mode is set in onCreate and never cleared, so going back always resets
		// ShipmentsActivity.mode.
		if (mode!=null) {
			ShipmentsActivity.mode=null;
		}
		finish();
	}
	
	@OnClick(R.id.tv_right)
	void save(View v){
		// getdata returns "ok" or the first validation message. On "ok" the request is
		// asynchronous, using the region text as city and the detailed address, and the result
		// arrives in onGetGeoCodeResult.
		String getdata = getdata();
		if (getdata=="ok") {
			mSearch.geocode(new GeoCodeOption().city(addres).address(detaild));
		}else {
			SPUtil.showToast(this, getdata);
		}
		
		
	}
	
	@OnClick(R.id.tv_address)
	void checkAddress(View v){
		// A new full-screen, focusable popup is built on each tap. The background drawable lets
		// touches outside it dismiss it.
		View view = LayoutInflater.from(this). inflate(R.layout.pop_select_address,null, false);
        popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
        initPop(view);
         
       popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
       popWindow.setFocusable(true);
       popWindow.setOutsideTouchable(true);
       popWindow.setBackgroundDrawable(new BitmapDrawable());
       popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      popWindow.showAtLocation(v, Gravity.CENTER , 0, 0);
         
	}
	
	
	private void initPop(View view) {
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
        mViewCity = (WheelView) view.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
        mBtnConfirm = (Button) view.findViewById(R.id.cancel);

        // The wheels are filled and positioned first and get their listeners only afterwards, so
        // the initial setup runs through direct update calls rather than onChanged.
        setUpViews();
        setUpListener();
	
	}
	
	
    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
    }
    
    

    private void setUpViews() {
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        
        // Looks for the saved province; if none is saved, or it is not in the list, the loop ends
        // at the array length and idx falls back to 0.
        int idx = 0;
        String prov = SPUtil.getString(this, "LOC_PROV");
        if (prov != null && !prov.isEmpty()) {
            for (idx = 0; idx < mProvinceDatas.length; ++idx) {
                if (mProvinceDatas[idx].equals(prov)) {
                    break;
                }
            }
            
            if (idx == mProvinceDatas.length) {
                idx = 0;
            }
        }
        
        mViewProvince.setCurrentItem(idx);
        updateCities();
        updateAreas();
    }
    
    
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            // Only the district wheel updates the name and zip code directly; province and city
            // changes cascade through updateCities and updateAreas.
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
        }
    }
    
    
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        // Looks up the city by the city wheel's position within the current province. A missing
        // district array is replaced by a single empty entry, so the wheel has one item and
        // areas[idx] is valid.
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);
        
        if (areas == null) {
            areas = new String[] { "" };
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        int idx = 0;
        // Same fallback as for the province: a saved district not found in this city selects index
        // 0.
        String dist = SPUtil.getString(this, "LOC_DIST");
        if (dist != null && !dist.isEmpty()) {
            for (idx = 0; idx < areas.length; ++idx) {
                if (areas[idx].equals(dist)) {
                    break;
                }
            }
            
            if (idx == areas.length) {
                idx = 0;
            }
        }
        mViewDistrict.setCurrentItem(idx);
        mCurrentDistrictName = areas[idx];
        mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
    }
    
    
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        // Sets the province from the wheel position, fills the city wheel, presets the saved city,
        // then cascades into updateAreas so the districts always match the chosen city.
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[] { "" };
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        int idx = 0;
        String city = SPUtil.getString(this, "LOC_CITY");
        if (city != null && !city.isEmpty()) {
            for (idx = 0; idx < cities.length; ++idx) {
                if (cities[idx].equals(city)) {
                    break;
                }
            }
            
            if (idx == cities.length) {
                idx = 0;
            }
        }
        mViewCity.setCurrentItem(idx);
        updateAreas();
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        // The button with id cancel is the popup's confirm button (mBtnConfirm) and commits the
        // current selection.
        case R.id.cancel:
            showSelectedResult();
            break;
        default:
            break;
        }
		
	}
    
    private void showSelectedResult() {
        Toast.makeText(EditConsigneeActivity.this, "当前选中:"+mCurrentProviceName+mCurrentCityName+mCurrentDistrictName,0).show();
        // Produces province+city, a space, then the district; for parts A, B and C the text is "AB
        // C". This text is later sent as the geocode city.
        cityname=mCurrentProviceName+mCurrentCityName+" "+mCurrentDistrictName;
        address.setText(cityname);
        popWindow.dismiss();
    }
	
    
	/**
	 * Reads and trims every field, then returns the message for the first failed check in the
	 * order name, phone present, phone format, detailed address. The region and the remaining
	 * fields are not checked.
	 */
	private String getdata(){
		names=name.getText().toString().trim();
		phones=phone.getText().toString().trim();
		addres=address.getText().toString().trim();
		detaild=tv_detaild.getText().toString().trim();
		xiangs=xiang.getText().toString().trim();
		duns=dun.getText().toString().trim();
		fangs=fang.getText().toString().trim();
		remarks=remark.getText().toString().trim();
		
		if (names == null || "".equals(names)) {
			return "姓名不能为空";
		}else if (phones == null || "".equals(phones)) {
			return "手机号不能为空";
		}else if (!isMobileNO(phones)) {
			return "请输入正确的手机号码";
		}
		else if (detaild == null || "".equals(detaild)) {
			return "详细地址不能为空";
		}
		return "ok";
	}


	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code shows a message and keeps the form open. On success the
		// two branches build the same objects and differ only in the add_way value they report.
		if (result != null	&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			Log.e("OOOO", "add_way"+add_way);
			if (add_way.equals("add")) {
				AddressMode datalistEntity=new AddressMode();
				datalistEntity.setLat(String.valueOf(result.getLocation().latitude));
				datalistEntity.setLongs(String.valueOf(result.getLocation().longitude));
				datalistEntity.setName(names);
				datalistEntity.setAddresss(addres);
				datalistEntity.setNumber(phones);
				datalistEntity.setDetaild(detaild);
				datalistEntity.setDuns(duns);
				datalistEntity.setFangs(fangs);
				datalistEntity.setXiangs(xiangs);
				datalistEntity.setRemarks(remarks);

				AddressList addressList=new AddressList();
				addressList.setLatitude(String.valueOf(result.getLocation().latitude));
				addressList.setLongitude(String.valueOf(result.getLocation().longitude));
				
				
				if (!photoList.isEmpty()) {
					// Joins the photo paths with commas and no trailing comma; paths a and b give
					// "a,b".
					StringBuilder sb=new StringBuilder();
					int en=photoList.size();
					for (int i = 0; i < en; i++) {
						sb.append(photoList.get(i).getPhotoPath());
						if (i<en-1) {
							sb.append(",");
						}
					}
					String phonneid=sb+"";
					datalistEntity.setPaths(phonneid);
				}else {
					datalistEntity.setAttachment_ids("");
				}

				// The record goes back through static fields of ShipmentsActivity rather than
				// setResult, and the activity then finishes.
				ShipmentsActivity.addresslist=addressList;
				ShipmentsActivity.mode=datalistEntity;
				ShipmentsActivity.add_way="add";
				finish();
			}else {
				AddressMode datalistEntity=new AddressMode();
				datalistEntity.setLat(String.valueOf(result.getLocation().latitude));
				datalistEntity.setLongs(String.valueOf(result.getLocation().longitude));
				datalistEntity.setName(names);
				datalistEntity.setAddresss(addres);
				datalistEntity.setNumber(phones);
				datalistEntity.setDetaild(detaild);
				datalistEntity.setDuns(duns);
				datalistEntity.setFangs(fangs);
				datalistEntity.setXiangs(xiangs);
				datalistEntity.setRemarks(remarks);

				AddressList addressList=new AddressList();
				addressList.setLatitude(String.valueOf(result.getLocation().latitude));
				addressList.setLongitude(String.valueOf(result.getLocation().longitude));
				
				
				if (!photoList.isEmpty()) {
					StringBuilder sb=new StringBuilder();
					int en=photoList.size();
					for (int i = 0; i < en; i++) {
						sb.append(photoList.get(i).getPhotoPath());
						if (i<en-1) {
							sb.append(",");
						}
					}
					String phonneid=sb+"";
					datalistEntity.setPaths(phonneid);
				}else {
					datalistEntity.setAttachment_ids("");
				}

				ShipmentsActivity.addresslist=addressList;
				ShipmentsActivity.mode=datalistEntity;
				ShipmentsActivity.add_way="change";
				finish();
			}
			
		} else {
			Toast.makeText(EditConsigneeActivity.this, "详细地址不存在，请重新输入", 1).show();
		}
		
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		
	}
	
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting with 1 and then a digit from 3 to 9, because matches
		// must cover the whole string; "13812345678" passes and "12812345678" fails. Empty input
		// returns false before the match.
		String telRegex = "[1][3456789]\\d{9}";
		if (TextUtils.isEmpty(mobiles)) 
			return false;
		else 
			return mobiles.matches(telRegex);
	}

}
