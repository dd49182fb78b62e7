// Replaces daasuu's BubbleLayout (com.daasuu.bl): a FrameLayout drawn as a white speech bubble, a rounded box
// with a small arrow under its middle, its children inside the box.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrow;
    private final float radius;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    /**
     * This stub never reads the attributes it is given, so the arrow always points down from the
     * middle and the bubble is always white; daasuu's BubbleLayout takes its arrow direction,
     * sizes and colours from XML attributes.
     */
    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        arrow = 8 * density;
        radius = 8 * density;
        paint.setColor(Color.WHITE);
        setWillNotDraw(false);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) arrow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight() - arrow;
        float middle = getWidth() / 2f;
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), bottom), radius, radius, Path.Direction.CW);
        path.moveTo(middle - arrow, bottom);
        path.lineTo(middle, getHeight());
        path.lineTo(middle + arrow, bottom);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
