// Replaces android.support.v4.app.ActionBarDrawerToggle (support library v4): a DrawerLayout.DrawerListener
// that shows the drawer icon on the activity's action bar (when it has one) and describes the open or closed
// state there.
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final int openDescription;
    private final int closeDescription;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.openDescription = openDrawerContentDescRes;
        this.closeDescription = closeDrawerContentDescRes;
        ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.setHomeAsUpIndicator(drawerImageRes);
            bar.setHomeActionContentDescription(closeDescription);
        }
    }

    /**
     * The drawer icon does not follow the slide here, unlike the support library, whose toggle
     * moves its indicator with the offset.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        describe(openDescription);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        describe(closeDescription);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    private void describe(int description) {
        ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.setHomeActionContentDescription(description);
        }
    }
}
