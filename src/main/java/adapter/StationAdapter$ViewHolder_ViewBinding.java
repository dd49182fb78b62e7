/*
 * Connects a StationAdapter.ViewHolder to the views of its row. The constructor looks up each
 * required view by id through the Finder and stores it in the matching holder field, and unbind
 * later clears those fields. The instance keeps the holder as target so that unbind can reach it,
 * and it serves a single bind.
 */
package adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elnorex.LTRent.R;

public class StationAdapter$ViewHolder_ViewBinding<T extends StationAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public StationAdapter$ViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is absent
    // from source or the view is not of the given class. A layout missing any of these twelve
    // views therefore cannot be bound.
    target.tvStartPrice = finder.findRequiredViewAsType(source, R.id.tv_start_price, "field 'tvStartPrice'", TextView.class);
    target.tvStartMiunte = finder.findRequiredViewAsType(source, R.id.tv_start_miunte, "field 'tvStartMiunte'", TextView.class);
    target.tvFeePermin = finder.findRequiredViewAsType(source, R.id.tv_fee_permin, "field 'tvFeePermin'", TextView.class);
    target.tvFeePerkm = finder.findRequiredViewAsType(source, R.id.tv_fee_perkm, "field 'tvFeePerkm'", TextView.class);
    target.ivPic = finder.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.rtAdptBetteryrBar = finder.findRequiredViewAsType(source, R.id.rt_adpt_betteryrBar, "field 'rtAdptBetteryrBar'", RatingBar.class);
    target.tvRemainBattery = finder.findRequiredViewAsType(source, R.id.tv_remain_battery, "field 'tvRemainBattery'", TextView.class);
    target.tvRemainKm = finder.findRequiredViewAsType(source, R.id.tv_remain_km, "field 'tvRemainKm'", TextView.class);
    target.tvZaizhong = finder.findRequiredViewAsType(source, R.id.tv_zaizhong, "field 'tvZaizhong'", TextView.class);
    target.tvZaihe = finder.findRequiredViewAsType(source, R.id.tv_zaihe, "field 'tvZaihe'", TextView.class);
    target.tvTruckNum = finder.findRequiredViewAsType(source, R.id.tv_truck_num, "field 'tvTruckNum'", TextView.class);
    target.btnRent = finder.findRequiredViewAsType(source, R.id.btn_rent, "field 'btnRent'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvStartPrice = null;
    target.tvStartMiunte = null;
    target.tvFeePermin = null;
    target.tvFeePerkm = null;
    target.ivPic = null;
    target.rtAdptBetteryrBar = null;
    target.tvRemainBattery = null;
    target.tvRemainKm = null;
    target.tvZaizhong = null;
    target.tvZaihe = null;
    target.tvTruckNum = null;
    target.btnRent = null;

    // Clearing target last marks this binding as used up.
    this.target = null;
  }
}
