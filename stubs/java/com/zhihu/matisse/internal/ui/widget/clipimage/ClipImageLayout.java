// Stand-in for the image-picker fork (com.zhihu.matisse): shows a picture under a square frame; drag and
// pinch it into place, clip() cuts the framed part.
package com.zhihu.matisse.internal.ui.widget.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {

    private final ImageView imageView;
    private final Paint framePaint = new Paint();
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private boolean placed, resync;
    private float lastX, lastY;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                show();
                return true;
            }
        });
    }

    public void initImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        imageView.setImageBitmap(bitmap);
        requestLayout();
    }

    // The picture first covers the frame, centred in it.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (bitmap != null && !placed && getWidth() > 0) {
            RectF frame = frame();
            float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
            placed = true;
            show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1 && !resync) {
            matrix.postTranslate(ev.getX() - lastX, ev.getY() - lastY);
            show();
        }
        resync = action == MotionEvent.ACTION_POINTER_UP;
        lastX = ev.getX();
        lastY = ev.getY();
        return true;
    }

    public Bitmap clip() {
        RectF part = frame();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapRect(part);
        int left = Math.max(0, (int) part.left);
        int top = Math.max(0, (int) part.top);
        int right = Math.min(bitmap.getWidth(), (int) part.right);
        int bottom = Math.min(bitmap.getHeight(), (int) part.bottom);
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    private RectF frame() {
        float side = Math.min(getWidth(), getHeight()) * 0.8f;
        return new RectF((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
    }

    private void show() {
        imageView.setImageMatrix(matrix);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bitmap != null) {
            canvas.drawRect(frame(), framePaint);
        }
    }
}
