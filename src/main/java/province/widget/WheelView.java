/*
 * Draws the adapter's rows itself rather than holding child views, reusing one row view that it
 * measures, lays out and paints at each row's offset. The current item plus a fractional
 * scrollOffset set every row's position; a touch move shifts the offset and steps the current item
 * each time it passes half a row. The row height is measured once and cached until the adapter
 * changes.
 */
package province.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import province.adapters.WheelViewAdapter;

/**
 * Vertical picker wheel: shows visibleItems rows of its adapter around the current item, which
 * sits between two lines in the middle. Dragging turns it row by row; a tap on a row above or
 * below the middle turns it to that row. Every change of the current item, by touch or by
 * setCurrentItem, is told to the changing listeners.
 */
public class WheelView extends View {
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint linePaint = new Paint();
	private View itemView;
	private int itemHeight;
	/**
	 * Pixel shift of the rows from rest, positive downward; touch handling keeps it within half a
	 * row either side.
	 */
	private float scrollOffset;
	private float downY;
	private float lastY;
	private boolean dragged;

	public WheelView(Context context) {
		super(context);
		linePaint.setColor(Color.parseColor("#2E9BF0"));
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.parseColor("#2E9BF0"));
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		itemView = null;
		itemHeight = 0;
		scrollOffset = 0;
		// Keeps the current item within the new adapter's range; with no items it becomes 0.
		currentItem = Math.max(0, Math.min(currentItem, count() - 1));
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes the item at index (kept within the adapter's items) the current one. */
	public void setCurrentItem(int index) {
		if (count() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count() - 1));
		scrollOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Iterates a copy so a listener may add listeners during its callback without breaking
			// the loop.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	private int count() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			if (count() > 0) {
				// Measures item 0 with no limits; with no items or a zero height, 36dp is used
				// instead.
				View v = viewAdapter.getItem(0, null, null);
				v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = v.getMeasuredHeight();
			}
			if (itemHeight <= 0) {
				itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
						getResources().getDisplayMetrics());
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
		// Room for visibleItems rows, e.g. 5 rows of 40px give 200px; an exact height replaces it
		// and an at-most height caps it.
		int height = getItemHeight() * visibleItems;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		float centerTop = (getHeight() - h) / 2f;
		// One extra row on each side so rows half scrolled into view are drawn: 5 visible items
		// draw indexes from current-3 to current+3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count()) {
				continue;
			}
			itemView = viewAdapter.getItem(index, itemView, null);
			itemView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			itemView.layout(0, 0, getWidth(), h);
			int save = canvas.save();
			canvas.translate(0, centerTop + i * h + scrollOffset);
			itemView.draw(canvas);
			canvas.restoreToCount(save);
		}
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) {
			return false;
		}
		int h = getItemHeight();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = event.getY();
				dragged = false;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				// Moving more than a quarter row from the down point makes this a drag, so lifting
				// will not count as a tap.
				if (Math.abs(event.getY() - downY) > h / 4f) {
					dragged = true;
				}
				scrollOffset += event.getY() - lastY;
				lastY = event.getY();
				int target = currentItem;
				// Each half row past rest steps one item: with 40px rows an offset of +30 becomes
				// current minus one with offset -10. At the first or last item the loop stops and
				// the clamp holds the offset to half a row.
				while (scrollOffset > h / 2f && target > 0) {
					target--;
					scrollOffset -= h;
				}
				while (scrollOffset < -h / 2f && target < count() - 1) {
					target++;
					scrollOffset += h;
				}
				scrollOffset = Math.max(-h / 2f, Math.min(h / 2f, scrollOffset));
				// setCurrentItem resets the offset to zero, so it is saved and put back to keep
				// the partial scroll.
				float offset = scrollOffset;
				setCurrentItem(target);
				scrollOffset = offset;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragged) {
					// A tap picks the row under the finger: on a 200px view with 40px rows, a tap
					// at 170 gives round(70/40) = 2 rows below the current one, clamped to the
					// items.
					setCurrentItem(currentItem + Math.round((event.getY() - getHeight() / 2f) / h));
				}
				scrollOffset = 0;
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				scrollOffset = 0;
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}
}
