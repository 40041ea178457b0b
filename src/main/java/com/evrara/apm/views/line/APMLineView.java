/*
 * Draws a single themed divider line: construction inflates the layout chosen by getLayoutId,
 * finds its ImageView and paints its background with the theme's big badge line colour.
 */
package com.evrara.apm.views.line;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrara.apm.R;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.sdk.APMBadgeManager;
import com.evrara.apm.sdk.APMPublic;

public class APMLineView extends LinearLayout {

    public ImageView lineView;

    public APMLineView(Context context) {
        super(context);
        initViews();
    }

    public APMLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public APMLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(21)
    public APMLineView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    /**
     * Inflate views from xml layout.
     */
    private void initViews () {
        // In the layout editor nothing is inflated, so lineView stays null.
        if (!isInEditMode()) {
            final View layout = inflate( getContext(), getLayoutId(), this);
            lineView = (ImageView) layout.findViewById(R.id.ImageViewLine);
            applyLineColor();
        }
    }

    /**
     * Apply line colors.
     */
    private void applyLineColor() {
        APMBadgeManager badgeManager = APMPublic.sharedInstanceBadgeManager();
        // The line is a plain colour fill on the ImageView's background rather than an image.
        lineView.setBackgroundColor(badgeManager.getInt(APMTheme.APM_THEME_BADGE_BIG_LINE_COLOR));
    }

    public static int getLayoutId () {
        APMBadgeManager badgeManager = APMPublic.sharedInstanceBadgeManager();
        final int customLayoutId = badgeManager.getInt(APMTheme.APM_THEME_BADGE_BIG_LINE_VIEW);
        // An id of 0 or more from the theme's line view setting replaces the default; -1 or less
        // selects apm_v_line.
        if (customLayoutId > -1) return customLayoutId;
        return R.layout.apm_v_line;
    }

}
