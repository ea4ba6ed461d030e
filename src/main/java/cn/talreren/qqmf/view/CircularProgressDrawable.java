/*
 * Draws a circular progress indicator in three layers, each over the last: a filled centre, a full
 * outline ring, then a progress arc in ringColor. The Builder gathers the four settings for the
 * constructor, and unset ones stay 0, meaning no width and a transparent colour. setProgress and
 * setRingColor store the value and invalidate, so each animator frame redraws. One Paint is shared
 * by all layers, with its style and colour reset before each one.
 */
package cn.talreren.qqmf.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A round progress drawable. It draws an outline
 * circle, a filled centre and a progress arc from the top, clockwise. ObjectAnimator drives it by
 * the property names "progress" (0 to 1) and "ringColor".
 */
public class CircularProgressDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int ringWidth;
    private int outlineColor;
    private int ringColor;
    private int centerColor;
    private float progress;

    CircularProgressDrawable(int ringWidth, int outlineColor, int ringColor, int centerColor) {
        this.ringWidth = ringWidth;
        this.outlineColor = outlineColor;
        this.ringColor = ringColor;
        this.centerColor = centerColor;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The smaller side sets the circle's size, so the circle fits a non-square bounds and
        // stays centred.
        float size = Math.min(bounds.width(), bounds.height());
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // Middle line of the ring, so the whole stroke stays inside the bounds.
        float radius = size / 2f - ringWidth / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerColor);
        // For bounds of 100x80 and ringWidth 10, size is 80 and radius 35. The stroke spans 30 to
        // 40 from the centre, and this fill of radius 30 meets the ring's inner edge.
        canvas.drawCircle(cx, cy, radius - ringWidth / 2f, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(outlineColor);
        // The outline is a full circle under the arc, so the part not yet reached shows
        // outlineColor.
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(ringColor);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // An angle of -90 starts at the top, because 0 points right. For example, progress 0.25
        // sweeps 90 degrees clockwise, to the right-hand side.
        canvas.drawArc(arcRect, -90, progress * 360, false, paint);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // invalidateSelf asks the host to redraw, which is what makes an animation of this value
        // visible.
        invalidateSelf();
    }

    public int getRingColor() {
        return ringColor;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the area outside the circle is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int ringWidth;
        private int outlineColor;
        private int ringColor;
        private int centerColor;

        public Builder setRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public Builder setCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        /**
         * Fields never set are passed as 0.
         */
        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(ringWidth, outlineColor, ringColor, centerColor);
        }
    }
}
