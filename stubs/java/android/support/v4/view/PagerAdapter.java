// Replaces android.support.v4.view.PagerAdapter (support library v4): supplies a ViewPager's pages and tells
// it when they change.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    private ViewPager pager;

    public abstract int getCount();

    /** Makes the page at this position (adding its view to the container now or later) and returns its key. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    /** Where the page with this key now stands, POSITION_UNCHANGED, or POSITION_NONE to remake it. */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.dataSetChanged();
        }
    }

    void setViewPager(ViewPager pager) {
        this.pager = pager;
    }
}
