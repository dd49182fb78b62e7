/*
 * Shows a vehicle list in adpt_mycar rows and reuses inflated rows through a holder stored in the
 * tag. Each row shows the vehicle picture, plate, charge percentage, range, type specs and
 * distance, plus a RatingBar scaled from the charge. The picture is a fixed drawable when the
 * isdebug string resource equals "true"; otherwise Glide loads it from SPUtil.getImgurl. The
 * location icon opens the single shared MyDialog with the station coordinates. The scan icon
 * reports the vehicle id and is_recharge to the listener set through setOnEventListener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import bean.GetVehicleListRespBean;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.util.List;

import utils.SPUtil;

import view.MyDialog;

public class MyCarAdapter extends BaseAdapter {
	
	/**
	 * Created once from the constructor's context and used for every row inflation.
	 */
	private LayoutInflater listContainer;
	private Context context;
	private List<GetVehicleListRespBean.VehicleInfoBean> listItems;
	private OnEventListener onEventListener;
	/**
	 * One dialog serves all rows, and each location tap calls show with that row's coordinates.
	 */
	private MyDialog dialog;
	
	public MyCarAdapter(Context context, List<GetVehicleListRespBean.VehicleInfoBean> listItems) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		dialog = new MyDialog(context);
	}
	
	@Override
	public int getCount() {
		return this.listItems.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the bean at pos. An index outside the list throws from List.get.
		return listItems.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.adpt_mycar, null);
			listItemView.pic = (ImageView)convertView.findViewById(R.id.iv_pic);
			listItemView.iv_location = (ImageView) convertView.findViewById(R.id.iv_location);
			listItemView.iv_scan = (ImageView) convertView.findViewById(R.id.iv_scan);
			listItemView.truck_num = (TextView)convertView.findViewById(R.id.tv_truck_num);
			listItemView.remain_battery = (TextView)convertView.findViewById(R.id.tv_remain_battery);
			listItemView.remain_km = (TextView)convertView.findViewById(R.id.tv_remain_km);
			listItemView.zaizhong = (TextView)convertView.findViewById(R.id.tv_zaizhong);
			listItemView.zaihe = (TextView)convertView.findViewById(R.id.tv_zaihe);
			listItemView.zairen = (TextView)convertView.findViewById(R.id.tv_zairen);
			listItemView.jiazhao = (TextView)convertView.findViewById(R.id.tv_jiazhao);
			listItemView.chechang = (TextView)convertView.findViewById(R.id.tv_chechang);
			listItemView.stoppos = (TextView)convertView.findViewById(R.id.tv_stoppos);
			listItemView.rtb = (RatingBar) convertView.findViewById(R.id.rt_adpt_betteryrBar);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Declared final so the click handlers below capture the bean of this bind, not whatever
		// the row shows later.
		final GetVehicleListRespBean.VehicleInfoBean vi = listItems.get(position);
		// The flag is compared as the exact text "true"; any other value takes the network image
		// path.
		if (context.getString(R.string.isdebug).equals("true")) {
			listItemView.pic.setImageResource(R.drawable.higerev);
		} else {
			String imageurl = SPUtil.getImgurl(context, vi.small_vehicle_type.attachment_id);
			Glide.with(context)
				.load(imageurl)
				.placeholder(R.drawable.higerev)
				.crossFade()
				.into(listItemView.pic);
		}
		listItemView.truck_num.setText(vi.vehicle_no);
		listItemView.remain_battery.setText(vi.soc + "%");
		listItemView.remain_km.setText(vi.endurance_mileage);
		listItemView.zaizhong.setText(vi.small_vehicle_type.deadweight);
		listItemView.zaihe.setText(vi.small_vehicle_type.volume);
		listItemView.zairen.setText(vi.small_vehicle_type.seat);
		// Builds the size as length*width*height from the vehicle type.
		listItemView.jiazhao.setText(vi.small_vehicle_type.length + "*" + vi.small_vehicle_type.width + "*" + vi.small_vehicle_type.height);
		listItemView.chechang.setText(vi.small_vehicle_type.vehicle_length);
		listItemView.stoppos.setText(vi.distance + "km");
		listItemView.iv_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens only when the station has a latitude; otherwise the tap does
				// nothing.
				if (vi.station.station_latitude != null) {
					dialog.show(vi.station.station_latitude, vi.station.station_longitude);
				}
			}
		});
		
		listItemView.iv_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read when the tap happens, and the tap is ignored while none is
				// set.
				if (onEventListener != null)
					onEventListener.onChoose(vi.vehicle_id, vi.is_recharge);
			}
		});
		
		// soc is text, so any parse failure, including a null value, is caught and leaves 0, which
		// shows an empty bar.
		float remain_bty = 0;
		try {
			remain_bty = Float.valueOf(vi.soc);
		} catch (Exception e) {
		}
		// The rating is soc as a share of 100 times the star count. For example, soc "60" with 5
		// stars gives 0.6 × 5 = 3.0 stars.
		listItemView.rtb.setRating((float) (remain_bty / 100 * listItemView.rtb.getNumStars()));
		return convertView;
	}

	/**
	 * Per-row cache of child views, kept as the inflated view's tag.
	 */
	public final class ListItemView{
		public ImageView pic;
		public ImageView iv_location;
		public ImageView iv_scan;
		public TextView truck_num;//车牌号
		public TextView remain_battery;//剩余电量
		public TextView remain_km;//可续航公里
		public TextView zaizhong;//载重
		public TextView zaihe;//载荷
		public TextView zairen;//载人
		public TextView jiazhao;//车辆尺寸
		public TextView chechang;//车长
		public TextView stoppos;//停放位置
		public RatingBar rtb;//剩余电量图标
	}

	public void setOnEventListener(OnEventListener onEventListener) {
		this.onEventListener = onEventListener;
	}
	
	/**
	 * Callback for the scan icon, receiving the vehicle id and its is_recharge value.
	 */
	public interface OnEventListener {
		public void onChoose(int id, String is_recharge);
	}
}
