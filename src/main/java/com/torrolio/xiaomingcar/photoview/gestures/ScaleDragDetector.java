/*
 * Turns raw touch events into pinch, drag and fling callbacks for one OnGestureListener. Each
 * event goes first to the platform scale detector. It then passes through a state machine that
 * remembers the active pointer, the last touch point and whether the slop has been passed. A
 * VelocityTracker lives from DOWN to UP or CANCEL and supplies the fling speed.
 */
package com.torrolio.xiaomingcar.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * GestureDetector built on the platform's ScaleGestureDetector for pinches. One pointer at a time
 * drives the drags (after the touch slop); a release faster than the fling velocity reports a
 * fling with the velocity of the image content, opposite to the finger's.
 */
public class ScaleDragDetector implements GestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    private final ScaleGestureDetector mScaleDetector;
    /**
     * Both values are scaled to the screen density by ViewConfiguration.
     */
    private final float mTouchSlop;
    private final float mMinimumVelocity;
    private OnGestureListener mListener;
    private VelocityTracker mVelocityTracker;
    private boolean mIsDragging;
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Set on DOWN, moved to another pointer when it lifts, and cleared on UP and CANCEL.
     */
    private int mActivePointerId = INVALID_POINTER_ID;

    public ScaleDragDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scaleFactor = detector.getScaleFactor();
                        // Returning false makes the platform detector keep its previous span, so
                        // the next event measures from there instead of from a bad value.
                        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                            return false;
                        }
                        if (mListener != null) {
                            mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                        }
                        return true;
                    }
                });
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isScaling() {
        return mScaleDetector.isInProgress();
    }

    @Override
    public boolean isDragging() {
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Fed first, so isInProgress is current when the MOVE branch below decides whether to
        // drag.
        mScaleDetector.onTouchEvent(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mLastTouchX = ev.getX();
                mLastTouchY = ev.getY();
                mIsDragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                // Falls back to the first pointer if the active id is not in this event.
                if (index < 0) {
                    index = 0;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                float dx = x - mLastTouchX;
                float dy = y - mLastTouchY;
                // Until the slop is passed the last point is not moved, so distance is measured
                // from the DOWN point. With a slop of 16, a move of (10,10), about 14.1, starts no
                // drag; a later (12,12), about 17, does, and onDrag receives the whole (12,12).
                if (!mIsDragging) {
                    mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                }
                if (mIsDragging) {
                    // During a pinch no drag is reported, but the last point still follows the
                    // finger, so the image does not jump when the pinch ends.
                    if (!mScaleDetector.isInProgress() && mListener != null) {
                        mListener.onDrag(dx, dy);
                    }
                    mLastTouchX = x;
                    mLastTouchY = y;
                    // Only movement while dragging is tracked, so the fling speed ignores the slop
                    // phase.
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // The active pointer left: continue with another one, without a jump.
                int pointerIndex = ev.getActionIndex();
                if (ev.getPointerId(pointerIndex) == mActivePointerId) {
                    // The first remaining pointer takes over: if index 0 lifts, index 1 continues,
                    // otherwise index 0 does.
                    int newIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newIndex);
                    mLastTouchX = ev.getX(newIndex);
                    mLastTouchY = ev.getY(newIndex);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                if (mIsDragging && mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                    // 1000 gives velocities in pixels per second, the unit of the minimum fling
                    // velocity compared below.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vX = mVelocityTracker.getXVelocity();
                    float vY = mVelocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity && mListener != null) {
                        // The start point is the last position where a drag was handled.
                        mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Shared by UP and CANCEL: the tracker goes back to its pool, and the next DOWN
                // starts a fresh gesture.
                mActivePointerId = INVALID_POINTER_ID;
                mIsDragging = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        return true;
    }
}
