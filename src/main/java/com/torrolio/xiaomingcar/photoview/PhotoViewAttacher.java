/*
 * Drives zoom and pan on an ImageView by rebuilding its image matrix after every gesture. Touches
 * go to a platform tap detector for double taps and to a ScaleDragDetector, which calls back
 * onScale and onDrag. Each callback changes mSuppMatrix, and checkAndDisplayMatrix then clamps it
 * and installs base times supp on the view. Layout passes recompute mBaseMatrix whenever the
 * drawable or the view size changes, and the edge state left by the clamping decides when the
 * parent may take a drag.
 */
package com.torrolio.xiaomingcar.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.torrolio.xiaomingcar.photoview.gestures.GestureDetector;
import com.torrolio.xiaomingcar.photoview.gestures.OnGestureListener;
import com.torrolio.xiaomingcar.photoview.gestures.ScaleDragDetector;

/**
 * Makes an ImageView zoomable: pinch to zoom (1x to 3x), double tap to switch between 1x and 2x,
 * drag to move a zoomed image. The image is drawn through a matrix: the base matrix fits the
 * drawable into the view (centred), the supplementary one holds the user's zoom and offset.
 * While the image cannot move further sideways, horizontal drags go to the parent (the pager).
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * These are scales of mSuppMatrix, so 1.0 means the fitted image, not the bitmap's pixel size.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    /**
     * Which horizontal sides of the image touch the view's sides; EDGE_BOTH also covers an image
     * narrower than the view.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final ImageView mImageView;
    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused for base followed by supp, so no matrix is allocated per gesture step; mDisplayRect
     * and mMatrixValues are scratch space in the same way.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    /**
     * Written by checkAndDisplayMatrix and read by onDrag to decide whether the parent may
     * intercept.
     */
    private int mScrollEdge = EDGE_BOTH;
    // what the base matrix was computed for
    private Drawable mLastDrawable;
    private int mLastWidth, mLastHeight;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // ImageView draws with the matrix set in checkAndDisplayMatrix only in MATRIX mode.
        imageView.setScaleType(ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mScaleDragDetector = new ScaleDragDetector(imageView.getContext());
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // A double tap at scale 1 gives target 2 and a factor of 2 around the tap
                        // point; at 2.5 it gives target 1 and a factor of 0.4.
                        float scale = getScale();
                        float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                        mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                        checkAndDisplayMatrix();
                        return true;
                    }
                });
        // The view usually has no size yet, which leaves the base matrix at identity until the
        // first layout reaches onGlobalLayout.
        updateBaseMatrix();
    }

    /**
     * The image loader sets the bitmap after the attacher exists; the layout that follows a new
     * drawable or a new view size resets the zoom and fits the image again.
     */
    @Override
    public void onGlobalLayout() {
        // The drawable is compared by identity, so setting an equal but new drawable still resets
        // the zoom.
        if (mImageView.getDrawable() != mLastDrawable || mImageView.getWidth() != mLastWidth
                || mImageView.getHeight() != mLastHeight) {
            updateBaseMatrix();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (mImageView.getDrawable() == null) {
            // Without a drawable the event is not consumed, so the view and its parent handle it
            // normally.
            return false;
        }
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // keep the pager out until a drag reaches an edge of the image
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // a pinch that ended below 1x springs back to the fitted image
                float scale = getScale();
                if (scale < MIN_SCALE) {
                    mSuppMatrix.postScale(MIN_SCALE / scale, MIN_SCALE / scale,
                            mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
                    checkAndDisplayMatrix();
                }
                break;
        }
        // Both detectors see every event, including the DOWN above, and the event is always
        // consumed.
        mTapDetector.onTouchEvent(ev);
        mScaleDragDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // The clamp right after this also updates mScrollEdge, so the edge test below sees the
        // position after this move.
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();

        ViewParent parent = mImageView.getParent();
        if (parent != null && !mScaleDragDetector.isScaling()) {
            // Example: at EDGE_LEFT, a finger moving right by 1 px or more would pull the image
            // past its left side, so the parent may take over and page; moving left keeps the drag
            // here. During a pinch the parent stays blocked.
            if (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                    || (mScrollEdge == EDGE_RIGHT && dx <= -1f)) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // no fling animation: the image stays where the drag left it
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Growing is refused from 3x up and shrinking from 0.5x down. The test runs before the
        // step, so one step can end past a limit: 2.9 times 1.2 gives 3.48.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    private float getScale() {
        // Only MSCALE_X is read, which equals the scale while supp holds only uniform scaling and
        // translation.
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        Drawable d = mImageView.getDrawable();
        mLastDrawable = d;
        mLastWidth = mImageView.getWidth();
        mLastHeight = mImageView.getHeight();
        // Both are reset, so a new drawable or view size always drops the user's zoom and offset.
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // A drawable with no intrinsic size, such as a colour drawable reporting -1, or an
        // unmeasured view leaves the base at identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && mLastWidth > 0 && mLastHeight > 0) {
            // CENTER keeps the aspect ratio: a 1000x500 image in a 500x500 view is scaled by 0.5
            // to 500x250 and shifted down 125 px.
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, mLastWidth, mLastHeight), Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }

    /**
     * Keeps the image on screen: centred along an axis where it is smaller than the view,
     * otherwise with no gap at either side. Records which horizontal edge has been reached.
     */
    private void checkAndDisplayMatrix() {
        Drawable d = mImageView.getDrawable();
        if (d != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // mDisplayRect now holds where the image lies in view coordinates.
            mDrawMatrix.mapRect(mDisplayRect);

            int viewWidth = mImageView.getWidth();
            int viewHeight = mImageView.getHeight();
            float deltaX = 0, deltaY = 0;
            // Example: with view height 800 and an image 400 high whose top is at 100, deltaY =
            // 200 - 100 = 100, centring the image with its top at 200.
            if (mDisplayRect.height() <= viewHeight) {
                deltaY = (viewHeight - mDisplayRect.height()) / 2 - mDisplayRect.top;
            } else if (mDisplayRect.top > 0) {
                deltaY = -mDisplayRect.top;
            } else if (mDisplayRect.bottom < viewHeight) {
                deltaY = viewHeight - mDisplayRect.bottom;
            }
            if (mDisplayRect.width() <= viewWidth) {
                deltaX = (viewWidth - mDisplayRect.width()) / 2 - mDisplayRect.left;
                mScrollEdge = EDGE_BOTH;
            } else if (mDisplayRect.left >= 0) {
                deltaX = -mDisplayRect.left;
                mScrollEdge = EDGE_LEFT;
            } else if (mDisplayRect.right <= viewWidth) {
                deltaX = viewWidth - mDisplayRect.right;
                mScrollEdge = EDGE_RIGHT;
            } else {
                mScrollEdge = EDGE_NONE;
            }
            // The correction goes into supp, so the next gesture starts from the clamped position.
            mSuppMatrix.postTranslate(deltaX, deltaY);
        }
        // Recomputed after the correction; without a drawable it still installs base times supp.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }
}
