/*
 * Draws one round-capped orange arc, 4 dp wide, whose length follows the percent set last.
 */
package cn.talreren.qqmf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring arc of setPercent percent (0 to 100),
 * drawn clockwise from the top.
 */
public class ColorfulRingProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float percent;
    private float strokeWidth;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke width in pixels is also used in onDraw to inset the arc.
        strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#ff6a00"));
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2f;
        // The rectangle is inset by padding plus half the stroke, so the stroke's outer edge stays
        // inside the view. A non-square view gives an oval arc.
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // Percent becomes degrees: 25 gives 90 degrees, starting at the top.
        canvas.drawArc(rect, -90, percent * 360 / 100, false, paint);
    }
}
