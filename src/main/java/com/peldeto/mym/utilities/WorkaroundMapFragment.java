/*
 * Wraps the map view in a FrameLayout whose dispatchTouchEvent calls the listener on each down or
 * move, before the map gets the event. setListener may be called at any time, and with no listener
 * the wrapper only passes events on.
 */
package com.peldeto.mym.utilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that tells its listener when the map is touched, so a scrolling parent can let
 * the map have the gesture.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    public interface OnTouchListener {
        void onTouch();
    }

    private OnTouchListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout wrapper = new FrameLayout(requireContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                int action = event.getActionMasked();
                // Only down and move notify, not up or cancel; a drag calls the listener once per
                // move event.
                if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && listener != null) {
                    listener.onTouch();
                }
                // The event is always passed on, so the map still pans and zooms.
                return super.dispatchTouchEvent(event);
            }
        };
        wrapper.addView(mapView);
        return wrapper;
    }

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }
}
