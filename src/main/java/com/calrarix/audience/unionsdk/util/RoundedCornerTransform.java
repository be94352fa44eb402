/*
 * Picasso transformation that redraws a bitmap into a new ARGB_8888 bitmap of the same size with
 * rounded corners of the given radius.
 */
package com.calrarix.audience.unionsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedCornerTransform implements Transformation {
    private int radius;

    public RoundedCornerTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader paints the source pixels inside the rounded rectangle; the rectangle matches
        // the bitmap size, so CLAMP only applies at the edges.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The same radius is used for x and y, so the corners are circular arcs.
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), this.radius, this.radius, paint);
        // output is always a new bitmap here, so the source is always recycled, as Picasso
        // requires when a transformation returns a different bitmap.
        if (output != bitmap) {
            bitmap.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        return "rounded rectangle";
    }
}
