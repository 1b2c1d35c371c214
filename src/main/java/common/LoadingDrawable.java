/*
 * Draws a filled circle in a fixed colour. The Paint holds all drawing state: draw reads it, while
 * setAlpha and setColorFilter change it and call invalidateSelf so the host redraws.
 */
package common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The indeterminate drawable of the loading spinners: a filled circle in a fixed colour, centred
 * in its bounds. It does not animate.
 */
public class LoadingDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoadingDrawable() {
        paint.setColor(Color.parseColor("#FF4081"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The radius is half the shorter side, so the circle fits in any bounds. For example, 100
        // by 60 bounds give a radius of 30.
        float radius = Math.min(b.width(), b.height()) / 2f;
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the pixels outside the circle stay transparent and the
        // alpha can be lowered.
        return PixelFormat.TRANSLUCENT;
    }
}
