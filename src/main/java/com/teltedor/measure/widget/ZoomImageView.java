/*
 * Displays an image through its own Matrix so it can be pinch-zoomed and dragged. fitImage resets
 * the matrix to the scale that fits the whole image in the view, centres it, and runs again when
 * the image resource or the view size changes. Pinch and double tap scale around a focus point
 * through zoomBy, and drags translate the matrix. Both paths end in applyMatrix, which shifts the
 * result so the image stays centred or edge to edge.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动查看的图片: 初始适应控件大小居中, 双击在适应大小与两倍之间切换
 */
public class ZoomImageView extends ImageView {
    /**
     * A multiple of fitScale, not an absolute scale.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix imageMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final float[] matrixValues = new float[9];
    // 适应控件大小时的缩放比例
    private float fitScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getCurrentScale();
                // Clamps the new scale between fitScale and four times fitScale, then zooms by its
                // ratio to the current scale. For example, with fitScale 0.5, a current scale of
                // 1.8 and a factor of 1.2, the result is 2.16, which is clamped to 2.0, so zoomBy
                // receives about 1.11.
                float target = Math.max(fitScale, Math.min(scale * detector.getScaleFactor(), fitScale * MAX_ZOOM));
                zoomBy(target / scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                imageMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1% margin absorbs float error, so an image at the fit scale counts as not
                // zoomed and doubles, while any zoom above it resets to fit.
                if (getCurrentScale() > fitScale * 1.01f) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event. The gesture detector is skipped while a pinch is in
        // progress, so two fingers do not also drag the image or register taps.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * 图片按比例缩放到完整显示在控件内并居中
     */
    private void fitImage() {
        Drawable d = getDrawable();
        // Returns early before layout, and for drawables without a fixed size such as colour
        // drawables, which report -1.
        if (d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // For example, a 2000x1000 image in a 1000x1000 view gives min(0.5, 1.0) = 0.5: a 1000x500
        // result moved down 250 to centre it.
        fitScale = Math.min(getWidth() / dw, getHeight() / dh);
        imageMatrix.setScale(fitScale, fitScale);
        imageMatrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
        setImageMatrix(imageMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        imageMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private float getCurrentScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 限制平移: 图片小于控件时居中, 大于控件时不露出空白
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        imageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(imageRect);
        float dx = 0;
        float dy = 0;
        // For example, in a 1000-wide view, an image mapped to 100..900 is narrower, so dx =
        // (1000-800)/2 - 100 = 0. An image mapped to 50..1250 is wider and leaves a gap on the
        // left, so dx = -50.
        if (imageRect.width() <= getWidth()) {
            dx = (getWidth() - imageRect.width()) / 2f - imageRect.left;
        } else if (imageRect.left > 0) {
            dx = -imageRect.left;
        } else if (imageRect.right < getWidth()) {
            dx = getWidth() - imageRect.right;
        }
        if (imageRect.height() <= getHeight()) {
            dy = (getHeight() - imageRect.height()) / 2f - imageRect.top;
        } else if (imageRect.top > 0) {
            dy = -imageRect.top;
        } else if (imageRect.bottom < getHeight()) {
            dy = getHeight() - imageRect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }
}
