/*
 * Consumes MotionEvents, reports whether a scale or drag is in progress, and forwards recognized
 * gestures to an OnGestureListener.
 */
package com.torrolio.xiaomingcar.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}
