// Replaces bm corelibs' ScrollerNumberPicker (com.bm.corelibs.views): a wheel of text items, the selected one in
// the middle; a vertical drag turns it (telling selecting) and letting go settles on an item (telling endSelect).
package com.bm.corelibs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ScrollerNumberPicker extends View {
    private static final int VISIBLE_ROWS = 5;

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    private final ArrayList<String> items = new ArrayList<String>();
    private int selected;
    private float offset;
    private float lastY;
    private OnSelectListener listener;
    private final float rowHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        rowHeight = 40 * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(density);
    }

    public void setData(ArrayList<String> data) {
        items.clear();
        items.addAll(data);
        selected = Math.max(0, Math.min(selected, items.size() - 1));
        offset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        if (index >= 0 && index < items.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public int getSelected() {
        return selected;
    }

    public void setOnSelectListener(OnSelectListener l) {
        listener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle - rowHeight / 2, getWidth(), middle - rowHeight / 2, linePaint);
        canvas.drawLine(0, middle + rowHeight / 2, getWidth(), middle + rowHeight / 2, linePaint);
        for (int i = 0; i < items.size(); i++) {
            float y = middle + (i - selected) * rowHeight + offset;
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            boolean centre = i == selected;
            textPaint.setColor(centre ? Color.BLACK : Color.GRAY);
            textPaint.setTextSize(rowHeight * (centre ? 0.45f : 0.38f));
            canvas.drawText(items.get(i), getWidth() / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                int before = selected;
                while (offset > rowHeight / 2 && selected > 0) {
                    selected--;
                    offset -= rowHeight;
                }
                while (offset < -rowHeight / 2 && selected < items.size() - 1) {
                    selected++;
                    offset += rowHeight;
                }
                offset = Math.max(-rowHeight / 2, Math.min(rowHeight / 2, offset));
                if (selected != before && listener != null) {
                    listener.selecting(selected, items.get(selected));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.endSelect(selected, items.get(selected));
                }
                return true;
            default:
                return true;
        }
    }
}
