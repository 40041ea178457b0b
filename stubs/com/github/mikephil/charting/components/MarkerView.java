// Stand-in for MPAndroidChart 2.x (not served in that version): a view inflated from a layout that shows the selected entry beside it.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    /** Fills the marker's views for the selected entry. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Horizontal shift of the marker from the point it marks. */
    public abstract int getXOffset(float xpos);

    /** Vertical shift of the marker from the point it marks. */
    public abstract int getYOffset(float ypos);
}
