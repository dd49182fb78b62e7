/*
 * Bottom-anchored dialog that shows one station with its vehicle list. Picking a vehicle flips the
 * same container with a 3D rotation to that vehicle's detail card, and closing flips it back.
 * show(StationDetail, String) fills the station face and must run before anything reads
 * stationDetail. The adapter and this class share vehicleInfoBeanList, and vehicle_id remembers
 * the picked vehicle so the detail card's rent button can report it. isOpen tracks which face is
 * up; startAnimation toggles it and ignores taps while a first-half rotation runs. Location,
 * short, long and rent taps go to an optional OnEventClickListener.
 */
package view;

import adapter.StationAdapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import bean.StationDetail;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.util.ArrayList;
import java.util.List;

import utils.SPUtil;

//底部动画对话框
public class BottomDialog extends Dialog {

    @BindView(R.id.zuche_map_rent)
    Button zucheMapRent;
    @BindView(R.id.ll_station_list)
    LinearLayout llStationList;
    @BindView(R.id.ll_station_detail)
    LinearLayout llStationDetail;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_gun_num)
    TextView tvGunNum;
    @BindView(R.id.tv_vehicle_num)
    TextView tvVehicleNum;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_vehicle_no)
    TextView tvVehicleNo;
    @BindView(R.id.tv_vehicle_type_name)
    TextView tvVehicleTypeName;
    @BindView(R.id.tv_time_price)
    TextView tvTimePrice;
    @BindView(R.id.tv_distance_price)
    TextView tvDistancePrice;
    @BindView(R.id.tv_start_price)
    TextView tvStartPrice;
    @BindView(R.id.tv_start_miunte)
    TextView tvStartMiunte;
    @BindView(R.id.iv_zuche_selv_pic)
    ImageView ivZucheSelvPic;
    @BindView(R.id.rt_pop_betteryrBar)
    RatingBar rtPopBetteryrBar;
    @BindView(R.id.tv_soc)
    TextView tvSoc;
    @BindView(R.id.tv_endurance_mileage)
    TextView tvEnduranceMileage;
    @BindView(R.id.tv_deadweight)
    TextView tvDeadweight;
    @BindView(R.id.tv_zaihe)
    TextView tvZaihe;
    @BindView(R.id.tv_seat)
    TextView tvSeat;
    @BindView(R.id.tv_jiazhao)
    TextView tvJiazhao;
    @BindView(R.id.tv_station_name)
    TextView tvStationName;
    @BindView(R.id.tv_station_distance)
    TextView tvStationDistance;
    private Context context;
    private StationDetail stationDetail;
    /**
     * The same list instance is handed to the adapter, so it must be mutated in place rather than
     * reassigned.
     */
    private List<StationDetail.VehicleInfoBean> vehicleInfoBeanList = new ArrayList<>();
    private StationAdapter adapter;
    private String distance;
    /**
     * Pivot of the flip, half the container's size.
     */
    private int centerX;
    private int centerY;
    private int depthZ = 700;
    private Rotate3dAnimation openAnimation;
    private Rotate3dAnimation closeAnimation;
    /**
     * Each half of a flip lasts 200 ms, so a full turn takes 400 ms.
     */
    private int duration = 200;
    /**
     * True while the station list face is up, meaning the next flip opens the detail card.
     */
    private boolean isOpen = true;
    /**
     * Id of the vehicle last picked in the list. It stays null until enterClass runs.
     */
    private Integer vehicle_id;
    private OnEventClickListener onEventClickListener;

    public BottomDialog(Context context) {
        super(context, R.style.myDialog);
        this.context = context;
        setContentView(R.layout.dialog_comm_bottom);
        // Must follow setContentView so the bound views exist in the dialog's content.
        ButterKnife.bind(this);
//        宽度铺满，底部显示
        Window dialogWindow = getWindow();
        // Makes the window full width with wrapped height, attached to the bottom edge.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        adapter = new StationAdapter();
        // Pass the shared list reference; initView's later edits reach the adapter through it.
        adapter.setVehicleInfoBeanList(vehicleInfoBeanList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.setOnItemClickListener(new StationAdapter.OnItemClickListener() {
            @Override
            public void enterClass(StationDetail.VehicleInfoBean vi) {
                // Stored before the flip so the detail card's rent button uses this vehicle.
                vehicle_id = vi.vehicle_id;
                initDetail(vi);
                startAnimation();
            }

            //租车
            @Override
            public void rent(int id) {
                // Renting from a list row passes that row's id directly without opening the detail
                // card.
                if (onEventClickListener != null) {
                    onEventClickListener.rent(id);
                }
            }
        });
    }

    /**
     * Public entry point: stores the station and distance text, fills the list face, then shows
     * the dialog.
     */
    public void show(StationDetail mode, String distance) {
        this.stationDetail = mode;
        this.distance = distance;
        initView();
        show();
    }

    private void initView() {
        tvName.setText(stationDetail.station_name);
        tvAddress.setText(stationDetail.station_address);
        tvDistance.setText(distance);
        // Counts are prefixed, e.g. a gun_count of 3 shows "X 3".
        tvGunNum.setText("X " + stationDetail.gun_count);
        tvVehicleNum.setText("X " + stationDetail.free_vehicle_count);
        // Clear then addAll replaces the content in place, which keeps the adapter's reference
        // valid before notifyDataSetChanged.
        vehicleInfoBeanList.clear();
        vehicleInfoBeanList.addAll(stationDetail.vehicle_list);
        adapter.notifyDataSetChanged();
    }

    //车辆详情
    private void initDetail(StationDetail.VehicleInfoBean vehicleInfoBean) {
        // Only can_rent equal to "N" greys out and disables the rent button; any other value
        // enables it.
        if (vehicleInfoBean.can_rent.equals("N")) {
            zucheMapRent.setBackgroundResource(R.drawable.shape_submit);
            zucheMapRent.setEnabled(false);
        } else {
            zucheMapRent.setBackgroundResource(R.drawable.sel_btn);
            zucheMapRent.setEnabled(true);
        }
        tvVehicleNo.setText(vehicleInfoBean.vehicle_no);
        tvVehicleTypeName.setText(vehicleInfoBean.small_vehicle_type.small_type_name);
        tvTimePrice.setText("¥" +  vehicleInfoBean.small_vehicle_type.out_time_price);
        tvDistancePrice.setText("¥" + vehicleInfoBean.small_vehicle_type.out_distance_price);
        tvStartPrice.setText("¥" + vehicleInfoBean.small_vehicle_type.start_price);
        tvStartMiunte.setText(vehicleInfoBean.small_vehicle_type.start_minute);
        // The image URL comes from SPUtil using the type's attachment id, and a placeholder shows
        // while Glide loads it.
        String imageurl = SPUtil.getImgurl(context, vehicleInfoBean.small_vehicle_type.attachment_id);
        Glide.with(context).load(imageurl).placeholder(R.drawable.higerev).crossFade().into(ivZucheSelvPic);
        //电量条
        float remain_bty = 0;
        // A soc that fails to parse leaves remain_bty at 0, which shows zero stars and "0%".
        try {
            remain_bty = Float.valueOf(vehicleInfoBean.soc);
        }catch (Exception e){

        }
        // Maps percent to stars, e.g. soc "75" with 5 stars gives a rating of 3.75.
        rtPopBetteryrBar.setRating(remain_bty / 100 * rtPopBetteryrBar.getNumStars());
        // The cast truncates, so 75.9 shows as "75%".
        tvSoc.setText(String.valueOf((int) remain_bty) + "%");
        tvEnduranceMileage.setText(vehicleInfoBean.endurance_mileage);
        tvDeadweight.setText(vehicleInfoBean.small_vehicle_type.deadweight);
        tvZaihe.setText(vehicleInfoBean.small_vehicle_type.volume);
        tvSeat.setText(vehicleInfoBean.small_vehicle_type.seat);
        // Dimensions are joined as length*width*height.
        tvJiazhao.setText(vehicleInfoBean.small_vehicle_type.length + "*" + vehicleInfoBean.small_vehicle_type.width + "*" + vehicleInfoBean.small_vehicle_type.height);
    }

    @OnClick({R.id.iv_location, R.id.tv_short, R.id.tv_long, R.id.pop_zuche_close, R.id.zuche_map_rent})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_location:
                if (onEventClickListener != null) {
                    onEventClickListener.onLocation(stationDetail);
                }
                break;
            case R.id.tv_short:
                if (onEventClickListener != null) {
                    onEventClickListener.onShort();
                }
                break;
            case R.id.tv_long:
                if (onEventClickListener != null) {
                    onEventClickListener.onLong();
                }
                break;
            case R.id.pop_zuche_close:
                // Close does not dismiss the dialog; it flips back to the station list.
                startAnimation();
                break;
            case R.id.zuche_map_rent:
                if (onEventClickListener != null) {
                    // Uses the vehicle_id stored by the last enterClass.
                    onEventClickListener.rent(vehicle_id);
                }
                break;
        }
    }

    public void setOnEventClickListener(OnEventClickListener onEventClickListener) {
        this.onEventClickListener = onEventClickListener;
    }

    // 开启翻转
    private void startAnimation() {
        // Measured on every call, but the open and close animations are built once and keep the
        // pivot from the first call. The second-half rotations read these fields when they are
        // created.
        centerX = container.getWidth() / 2;
        centerY = container.getHeight() / 2;

        if (openAnimation == null) {
            initOpenAnim();
            initCloseAnim();
        }
        // A tap during either first half is ignored so the faces and isOpen stay in step.
        if ((openAnimation.hasStarted() && !openAnimation.hasEnded())
                || (closeAnimation.hasStarted() && !closeAnimation.hasEnded())) {
            return;
        }
        if (isOpen) {
            container.startAnimation(openAnimation);
            // With the detail face up, touching outside no longer dismisses the dialog; the close
            // branch restores it.
            setCanceledOnTouchOutside(false);
        } else {
            container.startAnimation(closeAnimation);
            setCanceledOnTouchOutside(true);
        }
        isOpen = !isOpen;
    }

    /**
     * 初始化显示动画
     */
    private void initOpenAnim() {
        // First half of the open flip: 0 to 90 degrees, accelerating, until the container is
        // edge-on.
        openAnimation = new Rotate3dAnimation(0, 90, centerX, centerY,
                depthZ, true);
        openAnimation.setDuration(duration);
        openAnimation.setFillAfter(true);
        openAnimation.setInterpolator(new AccelerateInterpolator());
        openAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The faces swap while the container is edge-on. A 270 to 360 rotation then brings
                // the detail face round, decelerating.
                llStationList.setVisibility(View.GONE);
                llStationDetail.setVisibility(View.VISIBLE);
                Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(270,
                        360, centerX, centerY, depthZ, false);
                rotateAnimation.setDuration(duration);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setInterpolator(new DecelerateInterpolator());
                container.startAnimation(rotateAnimation);
            }
        });
    }

    /**
     * 初始化关闭动画
     */
    private void initCloseAnim() {
        // Mirror of the open flip: 360 to 270 degrees, after which the list face returns through
        // 90 to 0.
        closeAnimation = new Rotate3dAnimation(360, 270, centerX, centerY,
                depthZ, true);
        closeAnimation.setDuration(duration);
        closeAnimation.setFillAfter(true);
        closeAnimation.setInterpolator(new AccelerateInterpolator());
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llStationList.setVisibility(View.VISIBLE);
                llStationDetail.setVisibility(View.GONE);
                Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(90, 0,
                        centerX, centerY, depthZ, false);
                rotateAnimation.setDuration(duration);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setInterpolator(new DecelerateInterpolator());
                container.startAnimation(rotateAnimation);
            }
        });
    }

    /**
     * Callbacks for the dialog's actions. Every call site checks the listener for null, so setting
     * one is optional.
     */
    public interface OnEventClickListener {
        void onLocation(StationDetail stationDetail);

        void onShort();

        void onLong();

        void rent(int vehicle_id);
    }


}
