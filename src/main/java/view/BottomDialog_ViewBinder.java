/*
 * ButterKnife view binder for BottomDialog. bind hands target, finder and source to a new
 * BottomDialog_ViewBinding and returns it as the Unbinder.
 */
package view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BottomDialog_ViewBinder implements ViewBinder<BottomDialog> {
  @Override public Unbinder bind(Finder finder, BottomDialog target, Object source) {
    return new BottomDialog_ViewBinding<BottomDialog>(target, finder, source);
  }
}
