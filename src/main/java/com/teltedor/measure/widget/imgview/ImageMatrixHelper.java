/*
 * Keeps an ImageView's image matrix as the product of a base matrix, fitted from the content size,
 * drawable size and scale type, and a supplementary matrix that is cleared and then nudged back
 * into bounds. Each layout change rebuilds the base matrix and calls resetMatrix, which hands
 * baseMatrix followed by translateMatrix to the view and then corrects the translation.
 * translateIntoBounds maps the drawable's bounds through the combined matrix and posts a shift
 * that places an axis that fits by scale type, or closes a gap on an axis that overflows,
 * recording which horizontal edge was reached. drawMatrix, displayRect and matrixValues are reused
 * scratch objects, so a value they return is overwritten by the next call.
 */
package com.teltedor.measure.widget.imgview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageMatrixHelper implements View.OnLayoutChangeListener, View.OnTouchListener {

    /**
     * Horizontal result of the last translateIntoBounds: EDGE_FIT when the image is no wider than
     * the content, EDGE_LEFT or EDGE_RIGHT when a gap on that side was closed, EDGE_NONE when the
     * image overflows both sides.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_FIT = 2;
    private static int sDefaultScale = 1;
    private ImageView.ScaleType scaleType;
    private ImageView imageView;
    private View.OnClickListener clickListener;
    /**
     * Fitted placement built by updateBaseMatrix; reset and rebuilt on every layout change.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Scratch result of getDrawMatrix, recomputed on each call, so a caller holding it sees later
     * changes.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Extra transform applied after baseMatrix; resetMatrix clears it and translateIntoBounds only
     * posts shifts onto it.
     */
    private final Matrix translateMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Nine values in row-major order as filled by Matrix.getValues, shared by every getMatrixValue
     * call.
     */
    private final float[] matrixValues = new float[9];
    private int edgeState = EDGE_FIT;
    private float rotation;
    private boolean enabled;

    public ImageMatrixHelper(ImageView imageView) {
        this.enabled = true;
        this.scaleType = ImageView.ScaleType.FIT_CENTER;

        this.imageView = imageView;
        // onTouch returns false, so touch events still reach the view's own handling.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        if (!imageView.isInEditMode()) {
            this.rotation = 0;
        }
    }

    /**
     * Corrects the translation first so the rectangle reflects in-bounds placement; returns null
     * without a drawable, otherwise the shared displayRect.
     */
    public RectF getDisplayRect() {
        this.translateIntoBounds();
        return this.getDisplayRect(this.getDrawMatrix());
    }

    /**
     * Reads indices 0 and 3 (scale X and skew Y) of the supplementary matrix only, giving the
     * length of its first column: a pure scale s gives s, and values 0.6 and 0.8 give 1.0.
     * baseMatrix is not included.
     */
    public float getScale() {
        return (float) Math.sqrt((float) Math.pow(this.getMatrixValue(this.translateMatrix, 0), 2.0D) + (float) Math.pow(this.getMatrixValue(this.translateMatrix, 3), 2.0D));
    }

    public ImageView.ScaleType getScaleType() {
        return this.scaleType;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs on every layout pass, even with unchanged bounds, so any supplementary translation
        // is discarded and rebuilt; with no drawable nothing changes.
        this.updateBaseMatrix(this.imageView.getDrawable());
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        return false;
    }

    public void reset() {
        this.resetMatrix();
    }

    private void copyDrawMatrixTo(Matrix target) {
        Matrix source = this.getDrawMatrix();
        target.set(source);
    }

    /**
     * A new Matrix, so later recomputation of drawMatrix does not alter what the caller holds.
     */
    public Matrix getDrawMatrixCopy() {
        return new Matrix(this.getDrawMatrix());
    }

    /**
     * The cached drawing is copied into a new Bitmap before caching is disabled, since disabling
     * it releases the cache.
     */
    public Bitmap captureBitmap() {
        Bitmap bitmap = null;
        ImageView imageView = this.getImageView();
        if (this.imageView != null) {
            // Set view to draw its cache
            imageView.setDrawingCacheEnabled(true);
            // Get bitmap from cache
            bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
            // Set view back to normal drawing mode
            imageView.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    /**
     * Copies only the supplementary matrix, not the base fit.
     */
    public void copySupportMatrixTo(Matrix target) {
        Matrix source = this.translateMatrix;
        target.set(source);
    }

    /**
     * postConcat applies baseMatrix to drawable coordinates first and translateMatrix afterwards
     * in view coordinates: with base scale 2 and translation (10, 0), point (5, 5) maps to (10,
     * 10) then (20, 10).
     */
    public Matrix getDrawMatrix() {
        this.drawMatrix.set(this.baseMatrix);
        this.drawMatrix.postConcat(this.translateMatrix);
        return this.drawMatrix;
    }

    /**
     * Returns the last computed product without recomputing it, so it is stale if either matrix
     * changed since the last getDrawMatrix.
     */
    public Matrix getCachedDrawMatrix() {
        return this.drawMatrix;
    }

    /**
     * valueIndex must be 0 to 8, otherwise the array access throws.
     */
    public float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(this.matrixValues);
        return this.matrixValues[valueIndex];
    }

    /**
     * The bounds correction runs after the matrix is handed to the view, and it changes
     * translateMatrix for later getDrawMatrix calls.
     */
    public void resetMatrix() {
        this.translateMatrix.reset();
        this.setImageMatrix(this.getDrawMatrix());
        this.translateIntoBounds();
    }

    private void setImageMatrix(Matrix matrix) {
        this.imageView.setImageMatrix(matrix);
    }

    /**
     * Throws ClassCastException if the view passed to the constructor is not a MeasureImageView.
     */
    public MeasureImageView getImageView() {
        return (MeasureImageView) this.imageView;
    }

    /**
     * translateIntoBounds returns false only without a drawable, so the matrix is reapplied
     * whenever a drawable exists.
     */
    private void checkBoundsAndApply() {
        if (this.translateIntoBounds()) {
            this.setImageMatrix(this.getDrawMatrix());
        }
    }

    /**
     * Maps the drawable's intrinsic bounds through the given matrix into the shared displayRect.
     */
    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = this.imageView.getDrawable();
        if (d != null) {
            this.displayRect.set(0.0F, 0.0F, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(this.displayRect);
            return this.displayRect;
        } else {
            return null;
        }
    }

    /**
     * CENTER only centres: a 100px drawable in 400px of content gets offset 150. CENTER_CROP and
     * CENTER_INSIDE scale each axis by its own ratio, so a 200x100 drawable in 400x300 gets
     * factors 2 and 3, covers the content exactly and both centring offsets come out 0.
     */
    private void updateBaseMatrix(Drawable drawable) {
        if (drawable != null) {
            float viewWidth = (float) this.getContentWidth(this.imageView);
            float viewHeight = (float) this.getContentHeight(this.imageView);
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            this.baseMatrix.reset();
            float widthScale = viewWidth / (float) drawableWidth;
            float heightScale = viewHeight / (float) drawableHeight;
            if (this.scaleType == ImageView.ScaleType.CENTER) {
                this.baseMatrix.postTranslate((viewWidth - (float) drawableWidth) / 2.0F, (viewHeight - (float) drawableHeight) / 2.0F);
            } else if (this.scaleType == ImageView.ScaleType.CENTER_CROP) {
                this.baseMatrix.postScale(widthScale, heightScale);
                this.baseMatrix.postTranslate((viewWidth - (float) drawableWidth * widthScale) / 2.0F, (viewHeight - (float) drawableHeight * heightScale) / 2.0F);
            } else if (this.scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                this.baseMatrix.postScale(widthScale, heightScale);
                this.baseMatrix.postTranslate((viewWidth - (float) drawableWidth * widthScale) / 2.0F, (viewHeight - (float) drawableHeight * heightScale) / 2.0F);
            } else {
                RectF mTempSrc = new RectF(0.0F, 0.0F, (float) drawableWidth, (float) drawableHeight);
                RectF mTempDst = new RectF(0.0F, 0.0F, viewWidth, viewHeight);
                // Source width and height are swapped when the rotation, truncated to whole
                // degrees, is not a multiple of 180, such as 90 or 270, so the fit uses the turned
                // image's size.
                if ((int) this.rotation % 180 != 0) {
                    mTempSrc = new RectF(0.0F, 0.0F, (float) drawableHeight, (float) drawableWidth);
                }
                // Only the four FIT types set the matrix; MATRIX reaches this switch and leaves
                // baseMatrix at identity after the reset above.
                switch (this.scaleType) {
                    case FIT_CENTER:
                        this.baseMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.CENTER);
                        break;
                    case FIT_START:
                        this.baseMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.START);
                        break;
                    case FIT_END:
                        this.baseMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.END);
                        break;
                    case FIT_XY:
                        this.baseMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.FILL);
                }
            }
            // Drops any earlier supplementary translation so the new fit starts from a clean
            // placement.
            this.resetMatrix();
        }
    }

    /**
     * Returns true whenever a drawable exists, even if both shifts are 0. Example with 300px
     * content height: a rect 200 high with top 20 under FIT_CENTER gets deltaY = (300 - 200) / 2 -
     * 20 = 30; a rect 500 high with top 10 gets deltaY = -10.
     */
    private boolean translateIntoBounds() {
        float deltaX = 0.0F;
        float deltaY = 0.0F;
        RectF rect = this.getDisplayRect(this.getDrawMatrix());
        if (rect == null) {
            return false;
        } else {
            float height = rect.height();
            float width = rect.width();
            float viewHeight = (float) this.getContentHeight(this.imageView);
            if (height <= viewHeight) {
                switch (this.scaleType) {
                    case FIT_START:
                        deltaY = -rect.top;
                        break;
                    case FIT_END:
                        deltaY = viewHeight - height - rect.top;
                        break;
                    default:
                        deltaY = (viewHeight - height) / 2.0F - rect.top;
                }
            } else if (rect.top > 0.0F) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
            float viewWidth = (float) this.getContentWidth(this.imageView);
            if (width <= viewWidth) {
                switch (this.scaleType) {
                    case FIT_START:
                        deltaX = -rect.left;
                        break;
                    case FIT_END:
                        deltaX = viewWidth - width - rect.left;
                        break;
                    default:
                        deltaX = (viewWidth - width) / 2.0F - rect.left;
                }
                this.edgeState = EDGE_FIT;
            } else if (rect.left > 0.0F) {
                this.edgeState = EDGE_LEFT;
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
                this.edgeState = EDGE_RIGHT;
            } else {
                this.edgeState = EDGE_NONE;
            }
            this.translateMatrix.postTranslate(deltaX, deltaY);
            return true;
        }
    }

    /**
     * Width minus horizontal padding; 0 or negative before the view is laid out.
     */
    public int getContentWidth(ImageView imageView) {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    public int getContentHeight(ImageView imageView) {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    public boolean hasDrawable(ImageView imageView) {
        return imageView.getDrawable() != null;
    }

    /**
     * Null gives false, MATRIX throws instead of returning, and every other type gives true.
     */
    public boolean isSupportedScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == null) {
            return false;
        } else {
            switch (scaleType) {
                case MATRIX:
                    throw new IllegalStateException("Matrix scale type is not supported");
                default:
                    return true;
            }
        }
    }

    /**
     * Masks bits 8 to 15 of a packed ARGB int and shifts them down, so 0xFF12AB34 gives 0xAB,
     * which is 171.
     */
    public int getGreen(int color) {
        return (color & '\uff00') >> 8;
    }
}
