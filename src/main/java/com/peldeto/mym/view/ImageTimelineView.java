package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The icon of a row of the maintenance timelines (intervention, alert, calendar), drawn on the
 * timeline's line.
 */
public class ImageTimelineView extends AppCompatImageView {

    public ImageTimelineView(Context context) {
        super(context);
    }

    public ImageTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
