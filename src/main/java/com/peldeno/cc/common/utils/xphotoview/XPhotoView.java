/*
 * Draws the image through a matrix built from two parts. baseMatrix fits the drawable into the
 * view and is rebuilt on each new image or size. zoomMatrix holds the user's zoom and pan in view
 * coordinates and is reset on each new image. applyMatrix makes drawMatrix the base followed by
 * the zoom. Each touch event goes first to the ScaleGestureDetector for pinches, then to the
 * GestureDetector for taps, long presses, double taps and drags. The scale read from zoomMatrix
 * decides whether a drag pans and what a double tap does.
 */
package com.peldeno.cc.common.utils.xphotoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;

/**
 * The image viewer's photo view: the image is fitted into the view, pinched or double-tapped to
 * zoom (1x to 4x) and dragged while zoomed. A single tap and a long press go to the tab listener.
 */
public class XPhotoView extends AppCompatImageView implements IXphotoView {

    /**
     * Upper bound of the zoom on top of the fitted size; the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    /**
     * Applied after baseMatrix, so its pivots and translations are in view pixels and can use
     * event coordinates directly.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Reused for each update instead of allocating a matrix on every gesture step.
     */
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnTabListener tabListener;
    private boolean isGif;

    public XPhotoView(Context context) {
        this(context, null);
    }

    public XPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed taps arrive only once a double tap has been ruled out, so a double tap
                // does not also report a single tap.
                if (tabListener != null) {
                    tabListener.onSingleTab();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (tabListener != null) {
                    tabListener.onLongTab();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom: any zoom above 1 returns to the fitted view, otherwise the
                // image is doubled around the tapped point.
                if (getScale() > 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning works only while zoomed; at the fitted size a drag moves nothing.
                if (getScale() > 1f) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the step so the total zoom stays in [1, 4]. Example: at 3x a factor of
                // 1.5 is cut to 4/3, ending at 4x. At 1.2x a factor of 0.5 is raised to 1/1.2,
                // ending at 1x.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImage(File file) {
        setImage(BitmapFactory.decodeFile(file.getPath()));
    }

    @Override
    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /**
     * Whether the image shown is a GIF; it is shown still, by its first frame.
     */
    @Override
    public void setGif(boolean isGif) {
        this.isGif = isGif;
    }

    @Override
    public void setSingleTabListener(OnTabListener listener) {
        tabListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor may set an image before this class's fields exist.
        if (zoomMatrix != null) {
            // A new image drops the previous zoom and pan and is fitted afresh.
            zoomMatrix.reset();
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit follows the new size, while the current zoom and pan are kept.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Always returning true keeps the rest of each gesture
        // coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * The whole image centred in the view at the largest size that fits.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // Before layout the size is 0, and some drawables report no intrinsic size, for example
        // -1. In those cases baseMatrix stays identity.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // zoomMatrix only ever gets uniform scales and translations, so its X scale entry is the
        // current zoom factor.
        return values[Matrix.MSCALE_X];
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }
}
