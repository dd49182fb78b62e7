/*
 * Binds a StationAdapter.ViewHolder by creating the matching ViewBinding, which fills the holder's
 * fields and is returned as its Unbinder.
 */
package adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StationAdapter$ViewHolder_ViewBinder implements ViewBinder<StationAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, StationAdapter.ViewHolder target, Object source) {
    return new StationAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
