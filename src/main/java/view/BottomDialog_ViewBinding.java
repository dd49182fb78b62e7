/*
 * Binds a BottomDialog's view fields and click handlers to views found in a source object through
 * a Butter Knife Finder, and undoes that wiring in unbind. The constructor looks up each required
 * view by resource id and stores it in the matching field on the target. Five clickable views get
 * a DebouncingOnClickListener that forwards to target.onViewClicked, and those views are also kept
 * in private fields so unbind can detach their listeners later. unbind nulls every bound field,
 * clears the listeners and drops the target, so the same binding can be cleared only once.
 */
package view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elnorex.LTRent.R;

public class BottomDialog_ViewBinding<T extends BottomDialog> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; a null value is what marks the
   * bindings as already cleared.
   */
  protected T target;

  /**
   * Each of these five view fields is kept only so unbind can remove the click listener that the
   * constructor attached to it.
   */
  private View view2131624768;

  private View view2131624463;

  private View view2131624753;

  private View view2131624754;

  private View view2131624761;

  /**
   * Every lookup here is a required lookup, so a view missing from source, or a view of the wrong
   * type, makes construction throw instead of leaving a null field on the target.
   */
  public BottomDialog_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for each view that needs a click listener, because that view must be held long enough
    // to both cast it and attach the listener.
    View view;
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAddress = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvDistance = finder.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvVehicleNum = finder.findRequiredViewAsType(source, R.id.tv_vehicle_num, "field 'tvVehicleNum'", TextView.class);
    target.tvGunNum = finder.findRequiredViewAsType(source, R.id.tv_gun_num, "field 'tvGunNum'", TextView.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llStationList = finder.findRequiredViewAsType(source, R.id.ll_station_list, "field 'llStationList'", LinearLayout.class);
    target.container = finder.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.ivZucheSelvPic = finder.findRequiredViewAsType(source, R.id.iv_zuche_selv_pic, "field 'ivZucheSelvPic'", ImageView.class);
    target.tvVehicleNo = finder.findRequiredViewAsType(source, R.id.tv_vehicle_no, "field 'tvVehicleNo'", TextView.class);
    target.tvVehicleTypeName = finder.findRequiredViewAsType(source, R.id.tv_vehicle_type_name, "field 'tvVehicleTypeName'", TextView.class);
    target.tvStartPrice = finder.findRequiredViewAsType(source, R.id.tv_start_price, "field 'tvStartPrice'", TextView.class);
    target.tvStartMiunte = finder.findRequiredViewAsType(source, R.id.tv_start_miunte, "field 'tvStartMiunte'", TextView.class);
    target.tvTimePrice = finder.findRequiredViewAsType(source, R.id.tv_time_price, "field 'tvTimePrice'", TextView.class);
    target.tvDistancePrice = finder.findRequiredViewAsType(source, R.id.tv_distance_price, "field 'tvDistancePrice'", TextView.class);
    target.rtPopBetteryrBar = finder.findRequiredViewAsType(source, R.id.rt_pop_betteryrBar, "field 'rtPopBetteryrBar'", android.widget.RatingBar.class);
    target.tvSoc = finder.findRequiredViewAsType(source, R.id.tv_soc, "field 'tvSoc'", TextView.class);
    target.tvEnduranceMileage = finder.findRequiredViewAsType(source, R.id.tv_endurance_mileage, "field 'tvEnduranceMileage'", TextView.class);
    target.tvDeadweight = finder.findRequiredViewAsType(source, R.id.tv_deadweight, "field 'tvDeadweight'", TextView.class);
    target.tvZaihe = finder.findRequiredViewAsType(source, R.id.tv_zaihe, "field 'tvZaihe'", TextView.class);
    target.tvSeat = finder.findRequiredViewAsType(source, R.id.tv_seat, "field 'tvSeat'", TextView.class);
    target.tvJiazhao = finder.findRequiredViewAsType(source, R.id.tv_jiazhao, "field 'tvJiazhao'", TextView.class);
    target.tvStationName = finder.findRequiredViewAsType(source, R.id.tv_station_name, "field 'tvStationName'", TextView.class);
    target.tvStationDistance = finder.findRequiredViewAsType(source, R.id.tv_station_distance, "field 'tvStationDistance'", TextView.class);
    // The description names both the field and the method, so an error for a missing view says
    // which binding needed it.
    view = finder.findRequiredView(source, R.id.zuche_map_rent, "field 'zucheMapRent' and method 'onViewClicked'");
    // castView checks the type of the view already found, so a single lookup serves both the field
    // assignment and the listener below.
    target.zucheMapRent = finder.castView(view, R.id.zuche_map_rent, "field 'zucheMapRent'", Button.class);
    view2131624768 = view;
    // The debouncing listener filters rapid repeated clicks before calling doClick, so one tap
    // does not run onViewClicked several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same onViewClicked, so that method has to tell the views
        // apart by the view it receives.
        target.onViewClicked(p0);
      }
    });
    target.llStationDetail = finder.findRequiredViewAsType(source, R.id.ll_station_detail, "field 'llStationDetail'", LinearLayout.class);
    // This view and the three after it are bound only for clicks; the target gets no field for
    // them.
    view = finder.findRequiredView(source, R.id.iv_location, "method 'onViewClicked'");
    view2131624463 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_short, "method 'onViewClicked'");
    view2131624753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_long, "method 'onViewClicked'");
    view2131624754 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pop_zuche_close, "method 'onViewClicked'");
    view2131624761 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind finds target already null and throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.tvAddress = null;
    target.tvDistance = null;
    target.tvVehicleNum = null;
    target.tvGunNum = null;
    target.recyclerView = null;
    target.llStationList = null;
    target.container = null;
    target.ivZucheSelvPic = null;
    target.tvVehicleNo = null;
    target.tvVehicleTypeName = null;
    target.tvStartPrice = null;
    target.tvStartMiunte = null;
    target.tvTimePrice = null;
    target.tvDistancePrice = null;
    target.rtPopBetteryrBar = null;
    target.tvSoc = null;
    target.tvEnduranceMileage = null;
    target.tvDeadweight = null;
    target.tvZaihe = null;
    target.tvSeat = null;
    target.tvJiazhao = null;
    target.tvStationName = null;
    target.tvStationDistance = null;
    target.zucheMapRent = null;
    target.llStationDetail = null;

    // Removing each listener breaks the link from the view back to the target through the
    // anonymous listener, which still refers to target.
    view2131624768.setOnClickListener(null);
    view2131624768 = null;
    view2131624463.setOnClickListener(null);
    view2131624463 = null;
    view2131624753.setOnClickListener(null);
    view2131624753 = null;
    view2131624754.setOnClickListener(null);
    view2131624754 = null;
    view2131624761.setOnClickListener(null);
    view2131624761 = null;

    this.target = null;
  }
}
