/*
 * Holds a clamped percentage and redraws from it: a full grey ring, a blue arc from the top
 * sweeping clockwise in proportion, and the rounded percent centred inside.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a grey ring, the done part as an arc from the top, and the percentage in
 * the middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * Volatile because setProgress may write it from a worker thread while onDraw reads it on the
	 * main thread.
	 */
	private volatile float progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Percent done, 0 to 100. */
	public void setProgress(float percent) {
		// Out-of-range input is clamped, so 130 is drawn as 100%.
		progress = Math.max(0, Math.min(100, percent));
		// postInvalidate, unlike invalidate, may be called off the main thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// For a 120 px view, stroke is 10 and r is 55. The ring's outer edge then sits at 60,
		// inside the view.
		float stroke = Math.max(4, size / 12);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = size / 2f - stroke / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(Color.parseColor("#2E9BF0"));
		oval.set(cx - r, cy - r, cx + r, cy + r);
		// -90 degrees is the top. Each percent is 3.6 degrees, so 25 sweeps 90 degrees to the
		// right-hand side.
		canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#333333"));
		paint.setTextSize(size / 5);
		paint.setTextAlign(Paint.Align.CENTER);
		String text = Math.round(progress) + "%";
		// Moves the baseline by half the ascent-plus-descent, which centres the text vertically on
		// cy.
		canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
