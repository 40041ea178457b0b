/*
 * Shows up to two circular gauges with captions, one for the user's progress through status levels
 * and one for progress toward a gift. bindData is the entry point: it reads the user, generosity,
 * gift and status list from the shared services instance into fields, resolves the current and
 * next status, sets which gauges are visible, fills each gauge's values and colours from the badge
 * theme, then starts the animation of each gauge left visible. applyTheme styles the captions and
 * sizes the gauges once at inflation. Taps on a gauge are passed to the ProgressClickListener, and
 * animations stop when the view is detached.
 */
package com.evrara.apm.views.status_gift_progress;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.sdk.APMBadgeManager;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apm.utils.DebugLog;
import com.evrara.apm.views.circle_progress.APMCircleProgressView;
import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.model.APMGift;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.status.APMUserStatus;
import com.evrara.apmservices.model.status.APMUserStatuses;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;
import com.evrara.apmservices.utils.model.status.APMUserStatusUtils;

import static com.evrara.apm.configuration.APMTheme.*;

public class APMStatusGiftProgressView extends LinearLayout implements View.OnClickListener {

    /**
     * The status whose id matches user.getStatus() and the one after it in the list; both are null
     * when no status can be resolved, and nextStatus is null when the user is at the last status.
     */
    private APMUserStatus currentStatus;
    private APMUserStatus nextStatus;
    private APMCircleProgressView statusProgress;
    private APMCircleProgressView giftProgress;
    private TextView statusText;
    private TextView giftText;
    private View emptyMargin;
    private ProgressClickListener listener;
    // Methods state
    private boolean showStatus;
    private boolean showGift;
    /**
     * Snapshots read from APMServicesPublic in bindData; they keep those values until the next
     * bindData call.
     */
    private APMUser user;
    private APMGenerosity generosity;
    private APMGift gift;
    private APMUserStatuses statuses;

    public APMStatusGiftProgressView(Context context) {
        super(context);
        initView();
    }

    public APMStatusGiftProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public APMStatusGiftProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public APMStatusGiftProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {

        // In the layout editor nothing is inflated and every view field stays null, which is why
        // stopAnimations checks them for null.
        if (!isInEditMode()) {
            View view = View.inflate(getContext(), R.layout.apm_v_status_gift_progress, this);
            LayoutParams viewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setGravity(Gravity.CENTER);
            view.setLayoutParams(viewLayoutParams);

            // Status text
            statusText = (TextView) view.findViewById(R.id.TextViewStatus);
            // Gift text
            giftText = (TextView) view.findViewById(R.id.TextViewGift);
            // Status
            statusProgress = (APMCircleProgressView) view.findViewById(R.id.APMCircleProgressViewStatus);
            // Gift
            giftProgress = (APMCircleProgressView) view.findViewById(R.id.APMCircleProgressViewGift);
            // Empty margin
            emptyMargin = view.findViewById(R.id.ViewEmptyMargin);
            // Max status value is always equal to 100
            statusProgress.maxValue = 100;
            // Both gauges use this view as their click handler; onClick tells them apart by view
            // id.
            statusProgress.setOnClickListener(this);
            giftProgress.setOnClickListener(this);
            // Theming uses the child views found above and their layout params, so it has to run
            // after they are looked up.
            applyTheme();
        }
    }
    /**
     * Visibility here follows only the two flags; the update methods run after it can still hide
     * the status gauge when data is missing. The spacer shows only when both gauges do.
     */
    private void updateVisibility() {
        // Status
        if (showStatus) {
            statusProgress.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
        }
        else {
            statusProgress.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }

        // Gift
        if (showGift) {
            giftProgress.setVisibility(View.VISIBLE);
            giftText.setVisibility(View.VISIBLE);
        }
        else {
            giftProgress.setVisibility(View.GONE);
            giftText.setVisibility(View.GONE);
        }

        if (showStatus && showGift) {
            emptyMargin.setVisibility(View.VISIBLE);
        }
        else {
            emptyMargin.setVisibility(View.GONE);
        }
    }
    private void updateStatusProgress() {

        if (showStatus && user != null && currentStatus != null) {

            // The current status step is subtracted from the total earned, so the gauge measures
            // earnings beyond that step.
            int userCurrentBalance = currentStatus.getStep();

            int currentValueInStatus = user.getTotalEarn() - userCurrentBalance;
            int currentValueWithGenerosity = 0;

            if (generosity != null) {
                // Generosity is added on top to give a second, higher value that goes into
                // targetValue.
                currentValueWithGenerosity = user.getTotalEarn() + generosity.getGenerosityValue() - userCurrentBalance;
            }

            int maxValueInStatus = 0;

            // Example: current step 100, next step 300, total earned 150 and generosity 20 give 50
            // and 70 out of 200, which become 25 and 35 percent below.
            if (nextStatus != null) {
                DebugLog.log("Next status is : " + nextStatus.getLabel());
                maxValueInStatus = nextStatus.getStep() - userCurrentBalance;
            }
            else {
                DebugLog.log("You are in LAST status");
                currentValueInStatus = currentStatus.getStep();
                currentValueWithGenerosity = currentValueInStatus;
                maxValueInStatus = currentValueInStatus;
            }

            final int currentValuePercentRatio;
            final int currentValueWithGenerosityPercentRatio;

            // Integer division truncates toward zero; when the span is zero or negative, for
            // instance a last status whose step is 0, both ratios fall back to 1 instead of
            // dividing by zero.
            if (maxValueInStatus > 0) {
                currentValuePercentRatio = (currentValueInStatus * 100) / maxValueInStatus;
                currentValueWithGenerosityPercentRatio = (currentValueWithGenerosity * 100) / maxValueInStatus;
            }
            else {
                currentValuePercentRatio = 1;
                currentValueWithGenerosityPercentRatio = 1;
            }

            String centerText = "";

            try {
                // If the illustration string cannot be converted, the stack trace is printed and
                // the centre text stays empty.
                centerText = APMServicesUtils.stringUnicodeWithString(currentStatus.getIllus());
            } catch (Exception e) {
                e.printStackTrace();
            }

            statusProgress.centerText = centerText;
            statusProgress.progressValue = currentValuePercentRatio;
            statusProgress.targetValue = currentValueWithGenerosityPercentRatio;

            final APMBadgeManager badgeManager = APMPublic.sharedInstanceBadgeManager();

            // When this flag is off, titleText is left untouched and keeps any title from an
            // earlier bind.
            if (badgeManager.getBool(APM_THEME_BADGE_BIG_CIRCLE_STATUS_TITLE_CENTER_ENABLED)) {
                statusProgress.titleText = currentStatus.getLabel();
            }

            // At the last status both progress colours and both centre colours use colour 2, so
            // the gauge is drawn in one colour rather than blending from colour 1 to colour 2.
            if (nextStatus == null) {
                statusProgress.progressColor1 = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_PROGRESS_COLOR_2);
                statusProgress.progressColor2 = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_PROGRESS_COLOR_2);
                statusProgress.progressBackgroundColor = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_PROGRESS_BACKGROUND);
                statusProgress.centerColor1 = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_CENTER_COLOR_2);
                statusProgress.centerColor2 = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_CENTER_COLOR_2);
            }
            else {
                statusProgress.progressColor1 = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_PROGRESS_COLOR_1);
                statusProgress.progressColor2 = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_PROGRESS_COLOR_2);
                statusProgress.progressBackgroundColor = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_PROGRESS_BACKGROUND);
                statusProgress.centerColor1 = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_CENTER_COLOR_1);
                statusProgress.centerColor2 = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_CENTER_COLOR_2);
            }

            statusProgress.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
        }
        else {
            hideStatusProgress();
        }
    }
    private void hideStatusProgress() {
        statusProgress.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }
    private void updateGiftProgress() {

        // The gauge is shown whenever the flag is on and a user exists, even with no gift; in that
        // case its values and colours keep whatever an earlier bind set.
        if (showGift && user != null) {

            if (gift != null) {

                giftProgress.progressValue = user.getUserBalance();

                if (generosity != null) {
                    // Without generosity, targetValue is not reset and keeps its earlier value.
                    giftProgress.targetValue = user.getUserBalance() + generosity.getGenerosityValue();
                }

                // Unlike the status gauge, these are raw balance units measured against the gift
                // value as the maximum, not percentages.
                giftProgress.maxValue = gift.getValue();

                // A balance at or above the gift value switches to the same one-colour scheme used
                // for the last status.
                if (user.getUserBalance() >= gift.getValue()) {
                    giftProgress.progressColor1 = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_PROGRESS_COLOR_2);
                    giftProgress.progressColor2 = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_PROGRESS_COLOR_2);
                    giftProgress.progressBackgroundColor = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_PROGRESS_BACKGROUND);
                    giftProgress.centerColor1 = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_CENTER_COLOR_2);
                    giftProgress.centerColor2 = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_CENTER_COLOR_2);
                }
                else {

                    giftProgress.progressColor1 = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_PROGRESS_COLOR_1);
                    giftProgress.progressColor2 = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_PROGRESS_COLOR_2);
                    giftProgress.progressBackgroundColor = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_PROGRESS_BACKGROUND);
                    giftProgress.centerColor1 = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_CENTER_COLOR_1);
                    giftProgress.centerColor2 = APMPublic.sharedInstanceBadgeManager().getInt(APM_THEME_BADGE_BIG_CIRCLE_CENTER_COLOR_2);
                }
            }

            giftProgress.setVisibility(View.VISIBLE);
            giftText.setVisibility(View.VISIBLE);
        }
        else {
            hideGiftProgress();
        }
    }
    private void hideGiftProgress() {
        giftProgress.setVisibility(View.GONE);
        giftText.setVisibility(View.GONE);
    }

    /*
     * Template
     */

    public void applyTheme() {

        // Sets fixed caption texts, picto and text sizes, and one shared square size for both
        // gauges from the badge theme; it edits the existing layout params in place, so the views
        // must already be inflated.
        final APMBadgeManager badgeManager = APMPublic.sharedInstanceBadgeManager();

        // StatusText
        APMViewStyler.applyStyle(statusText, APM_THEME_STATUS_GIFT_VIEW_TEXT_STATUS);
        statusText.setText(APMLocalizedString.getInstance().stringForKey("APMMyAccountLabelStatut"));

        // GiftText
        APMViewStyler.applyStyle(giftText, APM_THEME_STATUS_GIFT_VIEW_TEXT_GIFT);
        giftText.setText(APMLocalizedString.getInstance().stringForKey("APMMyAccountLabelGift"));

        // Status circle
        statusProgress.pictoSize = badgeManager.getInt(APM_THEME_BADGE_BIG_CIRCLE_PICTO_SIZE);
        statusProgress.textSize = badgeManager.getInt(APM_THEME_BADGE_BIG_CIRCLE_TEXT_SIZE);

        // Gift center text
        giftProgress.centerText = APMLocalizedString.getInstance().stringForKey("APMStatusGiftProgressViewIconGift");
        giftProgress.pictoSize = badgeManager.getInt(APM_THEME_BADGE_BIG_CIRCLE_GIFT_SIZE);

        giftProgress.getLayoutParams().width = badgeManager.getInt(APM_THEME_BADGE_BIG_CIRCLE_GLOBAL_SIZE);
        giftProgress.getLayoutParams().height = badgeManager.getInt(APM_THEME_BADGE_BIG_CIRCLE_GLOBAL_SIZE);

        statusProgress.getLayoutParams().width = badgeManager.getInt(APM_THEME_BADGE_BIG_CIRCLE_GLOBAL_SIZE);
        statusProgress.getLayoutParams().height = badgeManager.getInt(APM_THEME_BADGE_BIG_CIRCLE_GLOBAL_SIZE);

    }

    /*
     * Bind data
     */

    public void bindData(boolean animated, boolean showStatus, boolean showGift) {

        /*
         * Methods states
         */
        this.showStatus = showStatus;
        this.showGift = showGift;
        /*
         * Services
         */
        user = APMServicesPublic.sharedInstance().getUser();
        // Each bind reads all four snapshots from the services singleton again, so the gauges
        // reflect the latest data.
        generosity = APMServicesPublic.sharedInstance().getGenerosity();
        gift = APMServicesPublic.sharedInstance().getGift();
        statuses = APMServicesPublic.sharedInstance().getStatus();

        // A missing user, a missing or empty list, or a status id of zero or less means no status
        // is resolved, and updateStatusProgress then hides the status gauge.
        if (statuses != null && statuses.size() > 0 && user != null && user.getStatus() > 0) {

            currentStatus = APMUserStatusUtils.statusFromId(user.getStatus(), statuses);

            nextStatus = APMUserStatusUtils.nextStatusFromCurrentStatus(currentStatus, statuses);

        }
        else {
            nextStatus = null;
            currentStatus = null;
        }

        /*
         * Visibility
         */
        updateVisibility();
        /*
         * Gift & Status progress
         */
        updateStatusProgress();
        // Status runs first, then gift; either may hide its gauge, and the checks below start only
        // the gauges that remain visible.
        updateGiftProgress();

        // refreshViews runs after all the fields above are set and before play starts the
        // animation; autoRestart follows the animated argument.
        if (statusProgress.getVisibility() == View.VISIBLE) {
            statusProgress.refreshViews();
            statusProgress.autoRestart = animated;
            statusProgress.play();
        }

        if (giftProgress.getVisibility() == View.VISIBLE) {
            giftProgress.refreshViews();
            giftProgress.autoRestart = animated;
            giftProgress.play();
        }

    }

    /**
     * The null checks cover the layout-editor case, where no views were looked up.
     */
    public void stopAnimations() {

        if (statusProgress != null) {
            statusProgress.stop();
        }

        if (giftProgress != null) {
            giftProgress.stop();
        }
    }

    @Override
    public void onClick(View v) {

        // The two gauges are told apart only by id, so they need different ids in the layout.
        if (v.getId() == statusProgress.getId()) {

            if (listener != null) {
                listener.onStatusClicked();
            }
        }
        else if (v.getId() == giftProgress.getId()) {
            if (listener != null) {
                listener.onGiftClicked();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the gauges from animating after the view has left the window.
        super.onDetachedFromWindow();
        stopAnimations();
    }

    public void setListener(ProgressClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to react to taps on the status or gift gauge; it is set with
     * setListener, and taps are ignored while none is set.
     */
    public interface ProgressClickListener {

        public void onStatusClicked();
        public void onGiftClicked();
    }

}
