/*
 * Clips an ImageView's drawing to a path that is rebuilt on each draw from the current size. The
 * path is either an oval or a rounded rectangle with per-corner radii. Until a radius is set,
 * every radius is 0 and the corners stay square.
 */
package cn.talreren.qqmf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose drawing is clipped to rounded
 * corners (radii in dp) or, after setOval(true), to an oval.
 */
public class SelectableRoundedImageView extends ImageView {
    /**
     * Eight pixel values, an x and a y radius per corner, in the order Path.addRoundRect reads
     * them.
     */
    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private boolean oval;

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadiusesDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        float density = getResources().getDisplayMetrics().density;
        // Path order: top-left, top-right, bottom-right, bottom-left, each as an x/y pair.
        radii[0] = radii[1] = leftTop * density;
        // For example, 8 dp at density 2 stores 16 px for both the x and y radius of that corner.
        radii[2] = radii[3] = rightTop * density;
        radii[4] = radii[5] = rightBottom * density;
        radii[6] = radii[7] = leftBottom * density;
        invalidate();
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // The oval takes precedence; the stored radii are kept and apply again after
        // setOval(false).
        if (oval) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, radii, Path.Direction.CW);
        }
        // The clip is undone after the image is drawn, so later drawing on this canvas is not
        // clipped.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
