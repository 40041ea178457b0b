package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Container of a map inside a scrolling screen: while a finger is on it the parents may not take
 * the gesture over, so dragging moves the map instead of scrolling the screen.
 */
public class TouchableWrapperFrameLayout extends FrameLayout {

    public TouchableWrapperFrameLayout(Context context) {
        super(context);
    }

    public TouchableWrapperFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
