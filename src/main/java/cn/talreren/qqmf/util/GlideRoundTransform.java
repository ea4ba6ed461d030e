/*
 * Rounds the corners of a bitmap for Glide by painting the source, through a shader, into a
 * rounded rectangle of the same size. The radius is converted from dp to pixels once, in the
 * constructor. The same rounded radius also goes into getId, so Glide caches each radius
 * separately.
 */
package cn.talreren.qqmf.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * A Glide transform that rounds the corners of the
 * image. The radius is given in dp (4 dp by default).
 */
public class GlideRoundTransform extends BitmapTransformation {
    private float radius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, float dp) {
        super(context);
        // Pixels are density times dp; for example, 4 dp at density 3 gives a radius of 12 px.
        this.radius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap is reused when Glide has one of this size; otherwise a new ARGB_8888
        // bitmap is made, and its alpha channel keeps the cut corners transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader spans the same rectangle as the source, so pixels map one to one and CLAMP
        // never shows.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // For example, a 12 px radius gives "cn.talreren.qqmf.util.GlideRoundTransform12".
        return getClass().getName() + Math.round(radius);
    }
}
