/*
 * Translates raw touch events on a view into simple gesture hooks. onTouch hands every event to a
 * GestureDetector, whose inner listener calls the matching empty hook: onClick, onDoubleClick,
 * onLongClick or one of the four swipes. Subclasses override only the hooks they need. A fling
 * counts as a swipe only when it passes both thresholds along its longer axis.
 */
package com.telravel.app.SplashActivityPac;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the touches on a view into taps, double taps, long presses and swipes. Subclasses
 * override the gestures they handle.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * The distance is measured in pixels and the velocity in pixels per second, both as the fling
     * reports them.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector's result is returned, so the view sees the touch as consumed whenever a
        // gesture handler returned true.
        return gestureDetector.onTouchEvent(event);
    }

    public void onClick() {
    }

    public void onDoubleClick() {
    }

    public void onLongClick() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the first touch is what lets the detector receive the rest of the
            // gesture; with false no tap or fling would follow.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only once a double tap has been ruled out, so a double tap never triggers
            // onClick.
            onClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleClick();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            onLongClick();
        }

        // The longer axis decides the direction; a short or slow move is no swipe.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The start event can be null, and then no direction can be measured.
            if (e1 == null) return false;
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // Equal distances take the vertical branch.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                // For example, diffX 150, diffY 40 and velocityX 300 give a right swipe, while
                // diffX 80 returns false.
                if (Math.abs(diffX) < SWIPE_THRESHOLD || Math.abs(velocityX) < SWIPE_VELOCITY_THRESHOLD) return false;
                if (diffX > 0) onSwipeRight();
                else onSwipeLeft();
            } else {
                if (Math.abs(diffY) < SWIPE_THRESHOLD || Math.abs(velocityY) < SWIPE_VELOCITY_THRESHOLD) return false;
                if (diffY > 0) onSwipeDown();
                else onSwipeUp();
            }
            return true;
        }
    }
}
