// Replaces android.support.v4.view.ViewPager (support library v4): shows its adapter's current page, keeps the
// pages beside it ready, turns pages on a horizontal swipe or setCurrentItem, and tells its listeners.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static class Item {
        Object object;
        int position;
    }

    private PagerAdapter adapter;
    private int current;
    private final List<Item> items = new ArrayList<Item>();
    private OnPageChangeListener listener;
    private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter pagerAdapter) {
        if (adapter != null) {
            adapter.setViewPager(null);
            for (Item item : items) {
                adapter.destroyItem(this, item.position, item.object);
            }
            items.clear();
        }
        adapter = pagerAdapter;
        current = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.setViewPager(this);
            populate();
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener l) {
        listener = l;
    }

    public void addOnPageChangeListener(OnPageChangeListener l) {
        listeners.add(l);
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == current && !items.isEmpty()) {
            scrollToCurrent();
            return;
        }
        current = item;
        populate();
        scrollToCurrent();
        for (OnPageChangeListener l : allListeners()) {
            l.onPageSelected(item);
        }
    }

    void dataSetChanged() {
        for (Item item : new ArrayList<Item>(items)) {
            int position = adapter.getItemPosition(item.object);
            if (position == PagerAdapter.POSITION_NONE) {
                items.remove(item);
                adapter.destroyItem(this, item.position, item.object);
            } else if (position != PagerAdapter.POSITION_UNCHANGED) {
                item.position = position;
            }
        }
        int count = adapter.getCount();
        int old = current;
        current = Math.max(0, Math.min(current, count - 1));
        populate();
        scrollToCurrent();
        if (current != old) {
            for (OnPageChangeListener l : allListeners()) {
                l.onPageSelected(current);
            }
        }
    }

    /** Keeps the current page and its two neighbours made, and lets go of the others. */
    private void populate() {
        int count = adapter.getCount();
        for (Item item : new ArrayList<Item>(items)) {
            if (item.position < current - 1 || item.position > current + 1 || item.position >= count) {
                items.remove(item);
                adapter.destroyItem(this, item.position, item.object);
            }
        }
        for (int p = Math.max(0, current - 1); p <= Math.min(count - 1, current + 1); p++) {
            if (itemAt(p) == null) {
                Item item = new Item();
                item.position = p;
                items.add(item);
                item.object = adapter.instantiateItem(this, p);
            }
        }
        requestLayout();
        invalidate();
    }

    private Item itemAt(int position) {
        for (Item item : items) {
            if (item.position == position) {
                return item;
            }
        }
        return null;
    }

    private Item itemFor(View child) {
        for (Item item : items) {
            if (item.object != null && adapter.isViewFromObject(child, item.object)) {
                return item;
            }
        }
        return null;
    }

    private List<OnPageChangeListener> allListeners() {
        List<OnPageChangeListener> all = new ArrayList<OnPageChangeListener>(listeners);
        if (listener != null) {
            all.add(listener);
        }
        return all;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void scrollToCurrent() {
        scrollTo(current * pageWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Item item = adapter == null ? null : itemFor(child);
            int left = getPaddingLeft() + (item == null ? current : item.position) * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (!dragging) {
            scrollToCurrent();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfSwiped(ev);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfSwiped(ev);
                if (dragging) {
                    int width = pageWidth();
                    int max = Math.max(0, (adapter.getCount() - 1) * width);
                    int x = Math.max(0, Math.min(max, getScrollX() + (int) (lastX - ev.getX())));
                    scrollTo(x, 0);
                    lastX = ev.getX();
                    if (width > 0) {
                        for (OnPageChangeListener l : allListeners()) {
                            l.onPageScrolled(x / width, (x % width) / (float) width, x % width);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int moved = getScrollX() - current * pageWidth();
                    int target = current;
                    if (moved > pageWidth() / 3) {
                        target = current + 1;
                    } else if (moved < -pageWidth() / 3) {
                        target = current - 1;
                    }
                    setCurrentItem(target);
                    scrollToCurrent();
                    for (OnPageChangeListener l : allListeners()) {
                        l.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startDragIfSwiped(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            lastX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            for (OnPageChangeListener l : allListeners()) {
                l.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
            }
        }
    }
}
