/*
 * Shows one user status as a picto string, a title and a description, inflated from a layout into
 * this LinearLayout. The three text views and the container are styled with one of two sets of
 * theme keys, chosen by whether the status is the current user's status. The constructors inflate
 * the layout and apply the unselected theme. setupWithUserStatus later picks the theme and fills
 * in the text.
 */
package com.evrara.apm.views.user_status;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apmservices.model.status.APMUserStatus;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.utils.APMServicesUtils;

/*
 This class represent a view that define a status for a user. It will show the image, the name and the description of the status.
 */
public class APMUserStatusView extends LinearLayout {

    /**
     * Shows the status illustration as text, produced by APMServicesUtils.stringUnicodeWithString.
     */
    private TextView pictoView;
    private TextView titleView;
    private TextView descView;

    public APMUserStatusView(Context context) {
        super(context);
        init();
    }

    public APMUserStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public APMUserStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public APMUserStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // In the layout editor nothing is inflated and the three TextViews stay null.
        if (isInEditMode()) return;

        int layoutId = getLayoutId();

        // Inflating with this as root attaches the layout here, so the returned view is this
        // layout and the lookups below search inside it.
        View view = View.inflate(getContext(), layoutId, this);

        pictoView = (TextView) view.findViewById(R.id.TextViewPicto);
        titleView = (TextView) view.findViewById(R.id.TextViewText);
        descView = (TextView) view.findViewById(R.id.TextViewText2);

        initBadgeManager();
    }

    private void initBadgeManager() {
        // Runs before the first theme is applied; the returned instance is not stored.
        APMPublic.sharedInstanceBadgeManager();

        // Every new view starts with the unselected look until setupWithUserStatus runs.
        setupTheme(false);
    }


    public static int getLayoutId() {
        return R.layout.apm_v_status;
    }

    // MARK: theme

    private void setupTheme(boolean isSelected) {
        String viewPictoTheme;
        String viewTitleTheme;
        String viewDescTheme;
        String viewTheme;

        if (isSelected) {
            viewPictoTheme = APMTheme.APM_THEME_STATUS_VIEW_PICTO_SELECTED;
            viewTitleTheme = APMTheme.APM_THEME_STATUS_VIEW_TEXT_TITLE_SELECTED;
            viewDescTheme = APMTheme.APM_THEME_STATUS_VIEW_TEXT_DESC_SELECTED;
            viewTheme = APMTheme.APM_THEME_STATUS_VIEW_VIEW_SELECTED;
        } else {
            viewPictoTheme = APMTheme.APM_THEME_STATUS_VIEW_PICTO;
            viewTitleTheme = APMTheme.APM_THEME_STATUS_VIEW_TEXT_TITLE;
            viewDescTheme = APMTheme.APM_THEME_STATUS_VIEW_TEXT_DESC;
            viewTheme = APMTheme.APM_THEME_STATUS_VIEW_VIEW;
        }

        APMViewStyler.applyTheme(pictoView, viewPictoTheme);
        APMViewStyler.applyTheme(titleView, viewTitleTheme);
        APMViewStyler.applyTheme(descView, viewDescTheme);
        APMViewStyler.applyTheme(this, viewTheme);
    }

    // MARK: data setup

    public void setupWithUserStatus(APMUserStatus status) {
        // Selected only when the status identifier equals the current user's status. The user and
        // its status must be non-null here, since intValue() is called on the status.
        boolean isSelected = status.getIdentifiant() == APMServicesPublic.sharedInstance().getUser().getStatus().intValue();
        setupTheme(isSelected);

        // setup data
        if (status.getLabel() != null) {
            titleView.setText(status.getLabel());
        }

        // HTML markup is stripped so only plain text reaches the TextView.
        descView.setText((status.getDesc() != null) ? APMServicesUtils.stripHtml(status.getDesc()) : "");

        if (status.getIllus() != null) {
            String imageString;
            // If conversion throws, the picto is cleared rather than the exception being passed
            // on; a null illustration leaves the previous picto text.
            try {
                imageString = APMServicesUtils.stringUnicodeWithString(status.getIllus());
            } catch (Exception e) {
                imageString = "";
                e.printStackTrace();
            }
            pictoView.setText(imageString);
        }
    }
}
