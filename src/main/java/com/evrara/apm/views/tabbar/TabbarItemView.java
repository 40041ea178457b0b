package com.evrara.apm.views.tabbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apm.utils.AnimationUtils2;
import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;

import java.util.HashMap;

/**
 * One item of the big badge's tab bar: its title, themed as selected or not; a tap tells the bar.
 */
public class TabbarItemView extends LinearLayout implements View.OnClickListener {

    public interface TabbarSelectionListener {
        void onItemSelected(int index);
    }

    private final TextView titleView;
    private TabbarSelectionListener listener;
    private int index;

    public TabbarItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    /**
     * The item's title is its "title" entry.
     */
    public void setUpItem(HashMap<String, Object> item) {
        Object title = item.get("title");
        titleView.setText(title != null ? String.valueOf(title) : "");
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Items keep a gap between them, not at the bar's ends.
     */
    public void setEdgePosition(boolean first, boolean last) {
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(first ? 0 : gap, 0, last ? 0 : gap, 0);
    }

    public void setListener(TabbarSelectionListener listener) {
        this.listener = listener;
    }

    public void setupTheme(boolean selected) {
        APMViewStyler.applyStyle(titleView, selected ? APMTheme.APM_THEME_BADGE_BIG_TABBAR_ITEM_TITLE_SELECTED : APMTheme.APM_THEME_BADGE_BIG_TABBAR_ITEM_TITLE);
    }

    /**
     * A selected item gets the press feedback; the listener is told at the end either way.
     */
    public void animateSelection(boolean selected, APMAnimationListener animationListener) {
        if (selected) {
            AnimationUtils2.animateScale(this, 100, 0.9f, 1f, animationListener);
        } else if (animationListener != null) {
            animationListener.onAnimationEnd();
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }
}
