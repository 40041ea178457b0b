/*
 * Shows one gift as a row with a logo or placeholder text, a label, an optional price and an
 * optional right arrow. Construction always inflates apm_v_gift, finds the child views and styles
 * them from the theme and localized strings. bindGift then fills them for one gift and hands the
 * logo, progress bar and placeholder, together with the adapter view and row index, to
 * APMImageUtils.buildMedia to load the image.
 */
package com.evrara.apm.views.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.sdk.APMBadgeManager;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apm.utils.DebugLog;
import com.evrara.apmservices.compat_api.APMCompatAPI;
import com.evrara.apmservices.model.APMGift;
import com.evrara.apmservices.utils.APMImageUtils;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.HashMap;

public class APMGiftView extends LinearLayout {

    /**
     * These views are found once by initViews and stay null in the layout editor, where nothing is
     * inflated.
     */
    private ImageView logoView;
    private TextView emptyLogoView;
    private ProgressBar progressBar;
    private TextView labelView;
    private TextView valueView;
    private TextView arrowView;

    public APMGiftView(Context context) {
        super(context);
        initViews();
    }

    public APMGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public APMGiftView(Context context, AttributeSet attrs,  int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(21)
    public APMGiftView(Context context, AttributeSet attrs,  int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    /**
     * Inflate views from xml layout.
     */
    private void initViews () {
        // Edit mode skips inflation and styling, both of which need the shared badge manager and
        // localized strings.
        if (!isInEditMode()) {
            final View layout = inflate( getContext(), getLayoutId(), this);
            labelView = (TextView) layout.findViewById(R.id.TextViewGiftLabel);
            logoView = (ImageView) layout.findViewById(R.id.ImageViewGiftLogo);
            valueView = (TextView) layout.findViewById(R.id.TextViewGiftValue);
            arrowView = (TextView) layout.findViewById(R.id.ImageViewRightArrow);
            progressBar = (ProgressBar) layout.findViewById(R.id.ProgressBar);
            emptyLogoView = (TextView) layout.findViewById(R.id.LogoEmpty);
            applyThemeStyles();
        }
    }

    /**
     * Apply styles from theme to views.
     */
    private void applyThemeStyles () {
        APMBadgeManager badgeManager = APMPublic.sharedInstanceBadgeManager();
        APMLocalizedString localizedString = APMLocalizedString.getInstance();

        APMViewStyler.applyStyle(arrowView, APMTheme.APM_THEME_GIFT_VIEW_PICTO_ARROW);
        APMViewStyler.applyStyle(labelView, APMTheme.APM_THEME_GIFT_VIEW_TEXT_TITLE);
        APMViewStyler.applyStyle(valueView, APMTheme.APM_THEME_GIFT_VIEW_TEXT_DESC);

        // mutate() gives this bar its own drawable state, so the colour filter does not spread to
        // other views that share the same drawable.
        progressBar.getIndeterminateDrawable().mutate().setColorFilter(
                badgeManager.getInt(APMTheme.APM_THEME_BADGE_BIG_PROGRESS_BAR_COLOR_1),
                android.graphics.PorterDuff.Mode.SRC_IN);
        emptyLogoView.setText(localizedString.stringForKey("APMGiftCellIconGift"));
        int bgColor = badgeManager.getInt(APMTheme.APM_THEME_BADGE_BIG_DEFAULT_TEXT_COLOR);
        // The placeholder uses the default text colour with alpha 79 out of 255, so it reads
        // fainter than normal text.
        bgColor = APMServicesUtils.getColorWithAlpha(bgColor, 79);
        emptyLogoView.setTextColor(bgColor);
        arrowView.setText(localizedString.stringForKey("APMGiftCellIconArrowRight"));
    }

    public static int getLayoutId () {
        return R.layout.apm_v_gift; // No overriding from theme
    }

    /**
     * Setup view with a gift
     * @param gift gift to be bound
     */
    public void bindGift(APMGift gift, boolean showArrow, AdapterView adapterView, int index) {
        if (labelView != null) {
            // The label is parsed as HTML; a null label clears the text instead of keeping the
            // previous gift's label.
            labelView.setText((gift.getLabel() != null) ? (APMCompatAPI.fromHtml(gift.getLabel())) : "");
        }
        if (valueView != null) {
            // Only nature 1 with a non-null value shows a price; INVISIBLE still reserves the
            // space, so rows keep the same height and alignment.
            if (gift.getNature() == 1 && gift.getValue() != null) {
                valueView.setVisibility(VISIBLE);
                valueView.setText(String.format(APMLocalizedString.getInstance().stringForKey("APMGiftCellLabelPrice_v2"), "" + gift.getValue()));
            } else {
                valueView.setVisibility(INVISIBLE);
            }
        }
        if (logoView != null) {
            // The corner radius comes from the private badge manager's image options, not from the
            // public manager used for styling.
            HashMap<String, Object> privateOptions = (HashMap<String, Object>) APMPrivateManager.sharedInstanceBadgeManagerPrivate().get(APMTheme.APM_THEME_GIFT_VIEW_VIEW_IMAGE);
            final float cornerRadius = DebugLog.getFloat(APMViewStyler.pictoCornerRadius, privateOptions);
            APMImageUtils.buildMedia(gift, logoView, logoView.getId(), cornerRadius, progressBar, progressBar.getId(), emptyLogoView, emptyLogoView.getId(), adapterView, index);
        }
        // GONE, unlike INVISIBLE, gives the arrow's space back to the other children.
        arrowView.setVisibility((showArrow) ? VISIBLE : GONE);
    }
}
