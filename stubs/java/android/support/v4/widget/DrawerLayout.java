// Replaces android.support.v4.widget.DrawerLayout (support library v4): a content child plus drawer children
// (layout_gravity left/start or right/end) kept off screen until opened; a tap on the dimmed content closes
// them; its DrawerListener is told of each change.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class DrawerLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SETTLING = 2;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private final Set<View> open = new HashSet<View>();
    private DrawerListener listener;
    private boolean closeOnUp;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener l) {
        listener = l;
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        if (open.add(drawer)) {
            changed(drawer, true);
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        if (open.remove(drawer)) {
            changed(drawer, false);
        }
    }

    public void closeDrawers() {
        for (View drawer : new HashSet<View>(open)) {
            open.remove(drawer);
            changed(drawer, false);
        }
    }

    private void changed(View drawer, boolean opened) {
        requestLayout();
        invalidate();
        if (listener != null) {
            listener.onDrawerStateChanged(STATE_SETTLING);
            listener.onDrawerSlide(drawer, opened ? 1f : 0f);
            if (opened) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
            listener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    /** The horizontal side (Gravity.LEFT or Gravity.RIGHT) a child is a drawer on, or 0 for content. */
    private int sideOf(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return side == Gravity.LEFT || side == Gravity.RIGHT ? side : 0;
    }

    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childSide = sideOf(child);
            if (childSide != 0 && childSide == side) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int side = sideOf(child);
            if (side == Gravity.LEFT && !open.contains(child)) {
                child.offsetLeftAndRight(-child.getRight());
            } else if (side == Gravity.RIGHT && !open.contains(child)) {
                child.offsetLeftAndRight(getWidth() - child.getLeft());
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (sideOf(child) == 0 && !open.isEmpty()) {
            canvas.drawColor(0x99000000);
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            closeOnUp = false;
            if (!open.isEmpty()) {
                for (View drawer : open) {
                    if (ev.getX() >= drawer.getLeft() && ev.getX() < drawer.getRight()) {
                        return false;
                    }
                }
                closeOnUp = true;
            }
        }
        return closeOnUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (closeOnUp) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                closeOnUp = false;
                closeDrawers();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
