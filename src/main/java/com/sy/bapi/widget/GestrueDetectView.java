/*
 * Frame layout that watches touch moves passing through onInterceptTouchEvent and reports vertical
 * swipes to a SwipeListener, leaving the interception result to the base class. Each change of
 * vertical direction moves an anchor point to the current position; a swipe is reported when the
 * finger is more than three touch slops vertically from that anchor and further vertically than
 * horizontally. The listener is called on every move past that threshold, not once per gesture.
 */
package com.sy.bapi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class GestrueDetectView extends FrameLayout {

    private SwipeListener mListener;

    public static interface SwipeListener {
        void onSwipeUp();

        void onSwipeDown();
    }

    public GestrueDetectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop(context);
    }

    public GestrueDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public GestrueDetectView(Context context) {
        super(context);
        initTouchSlop(context);
    }

    /**
     * With no listener set, tracking still runs but nothing is reported.
     */
    public void setTabActionListener(SwipeListener listener) {
        mListener = listener;
    }

    private int touchSlop;
    private int activePointerId;
    /**
     * 0 before any move in a gesture, 1 while the finger moves up (y falling), 2 while it moves
     * down (y rising).
     */
    private int scrollDirection;
    /**
     * downX and downY are the anchor of the current one-direction run, reset whenever the
     * direction flips.
     */
    private float downX;
    private float downY;
    /**
     * Y of the previous handled move, used to tell the direction of the next one.
     */
    private float lastY;

    private void initTouchSlop(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Moves are handled only while their action index equals this value; -1 after UP
                // stops handling until the next DOWN.
                activePointerId = event.getActionIndex();
                lastY = event.getY(activePointerId);
                scrollDirection = 0;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == event.getActionIndex()) {
                    final float x = event.getX(activePointerId);
                    final float y = event.getY(activePointerId);

                    // An unchanged y keeps both the direction and the anchor.
                    if (y > lastY) {
                        if (scrollDirection != 2) {
                            scrollDirection = 2;
                            downX = x;
                            downY = y;
                        }
                    } else if (y < lastY) {
                        if (scrollDirection != 1) {
                            scrollDirection = 1;
                            downX = x;
                            downY = y;
                        }
                    }

                    if (mListener != null) {
                        final float xDiff = Math.abs(x - downX);
                        final float yDiff = Math.abs(y - downY);

                        // Example: with a slop of 8 px the threshold is 24 px, so a move 30 px up
                        // and 10 px sideways from the anchor calls onSwipeUp.
                        if (yDiff > xDiff && yDiff > touchSlop * 3) {
                            if (scrollDirection == 1) {
                                mListener.onSwipeUp();
                            } else if (scrollDirection == 2) {
                                mListener.onSwipeDown();
                            }
                        }
                    }

                    lastY = y;
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                activePointerId = -1;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                if (activePointerId == event.getActionIndex()) {
                    activePointerId = -1;
                }

                break;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

}
