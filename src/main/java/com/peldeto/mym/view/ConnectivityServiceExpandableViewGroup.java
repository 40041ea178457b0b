/*
 * Builds its header row and content frame in code, then each addContent call rewrites the header's
 * title, icon and badge, replaces the content view and sets whether it starts open. The open state
 * is held only by the content frame's visibility: isExpanded reads it, a header tap flips it
 * through setExpanded, and only that path tells the listener.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A connected-service group of the car screens: a header (icon, title and the number of new
 * updates when there are any) that opens and closes the content under it. The icon is greyed
 * when the service is not active. The listener hears each opening and closing.
 */
public class ConnectivityServiceExpandableViewGroup extends LinearLayout {

    public interface ConnectivityServiceExpandableViewGroupListener {
        void onExpanded();

        void onCollapsed();
    }

    private final ImageView icon;
    private final TextView title;
    private final TextView badge;
    private final FrameLayout content;
    private ConnectivityServiceExpandableViewGroupListener listener;

    public ConnectivityServiceExpandableViewGroup(Context context) {
        this(context, null);
    }

    public ConnectivityServiceExpandableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        title = new TextView(context);
        badge = new TextView(context);
        header.addView(icon);
        // Zero width with weight 1 gives the title all the header's spare room, so the badge sits
        // at the right end.
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(badge);
        addView(header);
        content = new FrameLayout(context);
        // Starts closed until addContent opens it or the header is tapped.
        content.setVisibility(GONE);
        addView(content);
        header.setOnClickListener(v -> setExpanded(!isExpanded()));
    }

    public void addContent(String titleText, int iconRes, int layoutRes, boolean open) {
        // Inflated against the content frame only for its layout params, then attached by the full
        // overload; no badge and a coloured icon.
        addContent(titleText, iconRes, LayoutInflater.from(getContext()).inflate(layoutRes, content, false), open, 0, true);
    }

    public void addContent(String titleText, int iconRes, View contentView, boolean open, int newVersionCount) {
        addContent(titleText, iconRes, contentView, open, newVersionCount, true);
    }

    public void addContent(String titleText, int iconRes, View contentView, boolean open, int newVersionCount, boolean iconColored) {
        title.setText(titleText);
        icon.setImageResource(iconRes);
        if (iconColored) {
            icon.clearColorFilter();
        } else {
            // Saturation 0 turns each colour to its grey; the other branch clears a greying left
            // by an earlier call.
            ColorMatrix grey = new ColorMatrix();
            grey.setSaturation(0f);
            icon.setColorFilter(new ColorMatrixColorFilter(grey));
        }
        badge.setText(String.valueOf(newVersionCount));
        // Shown only for a count above 0: 3 shows "3", while 0 or a negative count hides it.
        badge.setVisibility(newVersionCount > 0 ? VISIBLE : GONE);
        // The frame keeps one view at a time, so a later call's view replaces the earlier one.
        content.removeAllViews();
        content.addView(contentView);
        content.setVisibility(open ? VISIBLE : GONE);
    }

    public boolean isExpanded() {
        return content.getVisibility() == VISIBLE;
    }

    private void setExpanded(boolean expanded) {
        content.setVisibility(expanded ? VISIBLE : GONE);
        if (listener != null) {
            if (expanded) listener.onExpanded();
            else listener.onCollapsed();
        }
    }

    public void setListener(ConnectivityServiceExpandableViewGroupListener listener) {
        this.listener = listener;
    }
}
