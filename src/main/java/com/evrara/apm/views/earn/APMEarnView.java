/*
 * Shows one points entry, either an earn or a generosity, as a row with a label, an optional date,
 * a sign and an amount over a coloured picto. Construction inflates the layout that the theme
 * options pick through getLayoutId, finds the child views and styles them. setupWithEarn and
 * setupWithGenerosity then fill the label and date and pass the amount to updateValue. updateValue
 * reads the badge manager's theme maps on every call to choose visibility, sign, text and
 * background colour, and rewrites both texts when the theme selects the apm_v_earn_2 layout.
 */
package com.evrara.apm.views.earn;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apm.utils.DebugLog;
import com.evrara.apmservices.compat_api.APMCompatAPI;
import com.evrara.apmservices.model.APMEarn;
import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.HashMap;

public class APMEarnView extends LinearLayout {

    /**
     * Child views found by initViews in the inflated layout; they stay null when the view is built
     * in the layout editor, because nothing is inflated there.
     */
    public TextView labelView;
    public TextView dateView;
    public TextView valueView;
    public TextView pointsView;
    public LinearLayout pictoContainer;

    public APMEarnView(Context context) {
        super(context);
        initViews();
    }

    public APMEarnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public APMEarnView(Context context, AttributeSet attrs,  int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(21)
    public APMEarnView(Context context, AttributeSet attrs,  int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    /**
     * Inflate views from xml layout.
     */
    private void initViews () {
        // Edit mode skips inflation and theming, since getLayoutId and the styling both read the
        // shared badge manager.
        if (!isInEditMode()) {
            // Inflating into this view attaches the chosen layout as its children, so the lookups
            // below search that layout.
            final View layout = inflate(getContext(), getLayoutId(), this);
            pictoContainer = (LinearLayout) layout.findViewById(R.id.LinearLayoutPicto);
            labelView = (TextView) layout.findViewById(R.id.TextViewLabel);
            valueView = (TextView) layout.findViewById(R.id.TextViewValue1);
            pointsView = (TextView) layout.findViewById(R.id.TextViewValue2);
            dateView = (TextView) layout.findViewById(R.id.TextViewDate);
            applyThemeStyles();
        }
    }

    /**
     * Show the value and color the picto background.
     */
    private void updateValue (Integer value) {
        // A null amount leaves every text, visibility and background as it was, so a reused row
        // keeps whatever it showed before.
        if (value != null) {
            HashMap<String, Object> optionsBV = (HashMap<String, Object>) APMPublic.sharedInstanceBadgeManager().get(APMTheme.APM_THEME_EARN_VIEW_OPTIONS);
            boolean valueIsEnabled = (Boolean) optionsBV.get("valueEnabled");
            if (valueIsEnabled) {
                valueView.setVisibility(VISIBLE);
                pointsView.setVisibility(VISIBLE);
            } else {
                valueView.setVisibility(View.INVISIBLE);
                pointsView.setVisibility(View.INVISIBLE);
            }

            HashMap<String, Object> viewPointsBP = (HashMap<String, Object>) APMPublic.sharedInstanceBadgeManager().get(APMTheme.APM_THEME_EARN_VIEW_VIEW_POINTS);
            final int baseColor = DebugLog.getInt(APMViewStyler.pictoBackgroundColor, viewPointsBP);
            final float cornerRadius = DebugLog.getFloat(APMViewStyler.pictoCornerRadius, viewPointsBP);

            // The sign goes in valueView and the magnitude in pointsView, so a value of -5 shows
            // "-" and "5".
            int pointsAmount = Math.abs(value);
            int color = baseColor;
            if (value >= 0) {
                valueView.setText("+");
                if ((boolean)optionsBV.get("colorDegraded")) {
                    // With colorDegraded set, a non-negative amount scales the picto alpha from
                    // 15% to 100% of 255: a value of 0 gives 38, 50 gives 146 and 100 gives 255.
                    final int alphaAmount = (int)((15.0 + 0.85 * value) * 255.0 / 100.0);
                    color = APMServicesUtils.getColorWithAlpha(baseColor, alphaAmount);
                }
            } else {
                valueView.setText("-");
                // Negative amounts get a transparent picto when colorDegraded is set and keep the
                // theme base colour otherwise.
                if ((boolean)optionsBV.get("colorDegraded")) {
                    color = APMCompatAPI.getColor(getContext(), android.R.color.transparent);
                }
            }
            APMServicesUtils.setGradientBackground(pictoContainer, 0, 0, cornerRadius, color);
            pointsView.setText(""+pointsAmount);

            // special layout
            int layoutId = APMEarnView.getLayoutId();
            // This layout replaces both texts set above. The signed number goes in valueView,
            // and pointsView shows the localized money label.
            if (layoutId == R.layout.apm_v_earn_2) {
                // Here the int keeps its own minus sign, so -5 shows "-5" and 5 shows "+5", and
                // the money label replaces the magnitude.
                valueView.setText((value >= 0 ? "+" : "") + value);
                pointsView.setText(APMLocalizedString.getInstance().stringForKey("APMCommonMoney"));
                APMServicesUtils.setGradientBackground(pictoContainer, 0, 0, cornerRadius, color);
            }
        }
    }

    /**
     * Apply styles from theme to views.
     */
    private void applyThemeStyles () {
        APMViewStyler.applyStyle(labelView, APMTheme.APM_THEME_EARN_VIEW_TEXT_TITLE);
        APMViewStyler.applyStyle(dateView, APMTheme.APM_THEME_EARN_VIEW_TEXT_DATE);
        APMViewStyler.applyStyle(valueView, APMTheme.APM_THEME_EARN_VIEW_TEXT_POINTS_1);
        APMViewStyler.applyStyle(pointsView, APMTheme.APM_THEME_EARN_VIEW_TEXT_POINTS_2);
    }

    /**
     * Get layout id from theme.
     * @return layout resource id
     */
    public static int getLayoutId () {
        HashMap<String, Object> options = (HashMap<String, Object>) APMPublic.sharedInstanceBadgeManager().get(APMTheme.APM_THEME_EARN_VIEW_OPTIONS);
        final int customLayoutId = DebugLog.getInt(APMViewStyler.layoutOverride, options);
        // An override of 0 or more from the theme's layoutOverride option wins; -1 or less falls
        // back to apm_v_earn.
        if (customLayoutId > -1) return customLayoutId;
        return R.layout.apm_v_earn;
    }

    /**
     * Setup view with an earn.
     * @param earn earn to be bound
     */
    public void setupWithEarn(APMEarn earn) {
        // A null label keeps the text already shown, while a null date clears the date line.
        if (earn.getLabel() != null) {
            labelView.setText(earn.getLabel());
        }
        if (earn.getEarnDate() != null) {
            // The localized APMEarnCellDate pattern receives the date formatted with the localized
            // APMEarnCellDateFormat pattern.
            String dateLabel = String.format(
                    APMLocalizedString.getInstance().stringForKey("APMEarnCellDate"),
                    APMServicesUtils.dateToString(earn.getEarnDate(), APMLocalizedString.getInstance().stringForKey("APMEarnCellDateFormat"))
            );
            dateView.setText(dateLabel);
        } else {
            dateView.setText("");
        }
        updateValue(earn.getValue());
    }

    /**
     * Setup view with a generosity.
     * @param generosity generosity to be bound
     */
    public void setupWithGenerosity(APMGenerosity generosity) {
        if (generosity.getGenerosityMsg() != null) {
            labelView.setText(generosity.getGenerosityMsg());
        }

        // Generosities carry no date, so the date line is always blanked.
        dateView.setText("");

        updateValue(generosity.getGenerosityValue());
    }

}
