/*
 * Gives an image view rounded corners. It renders the normal view into an offscreen bitmap, erases
 * a corner piece bounded by a quarter arc at each of the four corners, and copies the result onto
 * the real canvas. Each piece is a closed path of two edge segments and an arc. Because it is
 * drawn with a destination-out paint, the corners become transparent instead of painted over.
 */
package com.pc.android.video.view.moible;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundAngleImageView extends ImageView
{
    /**
     * Corner radii in pixels, used unscaled; each arc is drawn in a box twice these sizes.
     */
    private int radiusX = 3;
    private int radiusY = 3;

    private Paint cornerPaint;
    private Paint bitmapPaint;

    public RoundAngleImageView(Context context)
    {
        super(context);
        initPaints(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaints(context, attrs);
    }
    
    private void initPaints(Context context, AttributeSet attrs)
    {
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT keeps the destination scaled by one minus the source alpha, so the opaque path
        // erases what it covers and its white color never shows.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // A null xfermode means ordinary source-over drawing when the finished bitmap is copied to
        // the screen.
        bitmapPaint.setXfermode(null);
    }

    private void drawTopLeftCorner(Canvas canvas)
    {
        Path clipPath = new Path();
        clipPath.moveTo(0, radiusY);
        clipPath.lineTo(0, 0);
        clipPath.lineTo(radiusX, 0);
        // With radius 3 the oval box is (0,0,6,6). The arc starts at -90 degrees, point (3,0), and
        // sweeps back to (0,3), so the path encloses only the area outside the curve.
        clipPath.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2),
                       -90,
                       -90);
        clipPath.close();

        canvas.drawPath(clipPath, cornerPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas)
    {
        Path clipPath = new Path();
        clipPath.moveTo(0, getHeight() - radiusY);
        clipPath.lineTo(0, getHeight());
        clipPath.lineTo(radiusX, getHeight());
        clipPath.arcTo(new RectF(0 ,
                                 getHeight() - radiusY * 2,
                                 0 + radiusX * 2,
                                 getHeight()),
                       90,
                       90);
        clipPath.close();

        canvas.drawPath(clipPath, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas)
    {
        Path clipPath = new Path();
        clipPath.moveTo(getWidth() - radiusX, getHeight());
        clipPath.lineTo(getWidth(), getHeight());
        clipPath.lineTo(getWidth(), getHeight() - radiusY);
        clipPath.arcTo(new RectF(getWidth() - radiusX * 2 ,
                                 getHeight() - radiusY * 2,
                                 getWidth(),
                                 getHeight()),
                       0,
                       90);
        clipPath.close();

        canvas.drawPath(clipPath, cornerPaint);
    }

    private void drawTopRightCorner(Canvas canvas)
    {
        Path clipPath = new Path();
        clipPath.moveTo(getWidth(), radiusY);
        clipPath.lineTo(getWidth(), 0);
        clipPath.lineTo(getWidth() - radiusX, 0);
        clipPath.arcTo(new RectF(getWidth() - radiusX * 2,
                                 0,
                                 getWidth(),
                                 0 + radiusY * 2),
                       -90,
                       90);
        clipPath.close();

        canvas.drawPath(clipPath, cornerPaint);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // A fresh ARGB buffer each frame gives the eraser an alpha channel to clear; createBitmap
        // rejects a zero width or height, so this needs a laid-out view.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas savePaintsCanvas = new Canvas(bitmap);
        super.draw(savePaintsCanvas);

        drawTopLeftCorner(savePaintsCanvas);
        drawTopRightCorner(savePaintsCanvas);
        drawBottomLeftCorner(savePaintsCanvas);
        drawBottomRightCorner(savePaintsCanvas);

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // Recycled right after copying, since every draw allocates its own buffer.
        bitmap.recycle();
    }
}
