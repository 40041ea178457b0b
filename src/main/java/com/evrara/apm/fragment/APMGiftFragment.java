/*
 * Shows a single gift in two phases: before conversion it shows the gift's label, image, price,
 * remaining-quantity bar, description and HTML conditions, and after an APMBurn exists it shows
 * the obtained code, barcode, share buttons and a type-specific action button. Callers set the
 * gift, burn, history flag and listener before the view is shown, because onCreateView and
 * onResume read those fields to fill the views. onCreateView only finds, themes and wires views;
 * onResume calls updateHeaderVisibility to fill them. The convert button leads through a confirm
 * dialog and an availability check whose returned burn is stored and then displayed by
 * refreshButtons(true). A single onClick dispatches every tap by view id.
 */
package com.evrara.apm.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrara.apm.R;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.dialogs.APMErrorHandler;
import com.evrara.apm.dialogs.ConfirmDialog;
import com.evrara.apm.fragment.navigation.APMFragmentNavigator;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apm.ui.animation.WidthAnimator;
import com.evrara.apm.utils.DebugLog;
import com.evrara.apmservices.animations.APMAnimationsUtils;
import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;
import com.evrara.apmservices.compat_api.APMCompatAPI;
import com.evrara.apmservices.model.APMBurn;
import com.evrara.apmservices.model.APMGift;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.sdk.gift.APMGiftCheckAvailabilityListener;
import com.evrara.apmservices.sdk.gift.APMServicesGift;
import com.evrara.apmservices.sdk.statistic.APMServicesStatistic;
import com.evrara.apmservices.utils.APMImageUtils;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesShareUtils;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.HashMap;

/**
 * The screen can hold a gift alone (not yet converted), a burn alone, or both, and most methods
 * pick their branch by testing which of the two fields is non-null.
 */
public class APMGiftFragment extends APMFragment {

    private ScrollView scrollView;

    private ViewGroup contentLayout;

    /**
     * The catalogue item; it is read for label, image, price, quantities, conditions and
     * conversion rules, and is only reassigned through setGift.
     */
    private APMGift gift;
    /**
     * Set either by setBurn or by a successful availability check; once non-null it switches every
     * state-dependent branch to the post-conversion layout.
     */
    private APMBurn burn;

    private TextView giftLabelView;
    private View giftInfosLayout;
    private View codeLayout;
    private TextView convertButton;
    private TextView yourGiftLabelView;
    private TextView giftCodeView;
    private TextView copyButton;
    private ImageView giftLogoView;
    private ProgressBar progressBar2;
    private TextView logoEmptyView;
    private TextView giftValueView;
    private View availableBar;
    private View availableBarFill;
    private View availableBarBorder;
    private TextView availableView;
    private View giftActionsLayout;
    private View mailButton;
    private View passbookButton;
    private View smsButton;
    private View barcodeLayout;
    private TextView barcodeTitleView;
    private ImageView barcodeImage;
    private TextView barcodeCodeView;
    private TextView descriptionView;
    private LinearLayout descriptionLayout;
    private LinearLayout conditionsLayout;
    private LinearLayout conditionsButtonLayout;
    private WebView conditionsWebView;
    /**
     * When true, showGiftActions never reveals the mail, passbook and SMS row, so sharing is
     * unavailable from this screen.
     */
    private boolean fromHistory;

    private TextView mailLabelView;
    private TextView emailLabelView;
    private TextView passbookLabelView;
    private TextView passbookButtonLabelView;
    private TextView messageLabelView;
    private TextView smsLabelView;
    private TextView tipsLabelView;
    private TextView arrowIconView;
    private TextView conditionsLabelView;

    private ImageView dividerLine1;
    private ImageView dividerLine2;
    private ImageView dividerLine3;
    private ImageView dividerLine4;
    private ImageView dividerLine5;
    /**
     * Optional; when null, barcode and type-2 taps fall back to APMFragmentNavigator.showBurn, and
     * the user-update notification after conversion is skipped.
     */
    private APMGiftFragmentListener listener;

    @Override
	public boolean onBackPressed() {
		return false;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        // Runs after super.onViewCreated so the title is set once the base fragment has handled
        // the new view.
        updateTitle(APMLocalizedString.getInstance().stringForKey("APMGiftTitle"));
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate xml page
		View rootView = inflater.inflate(R.layout.apm_f_gift, container, false);

        // The display statistic is sent once per view creation and only when a gift was set
        // beforehand; the "" + concatenation turns the id into a string and a null label into the
        // text "null".
        if (this.gift != null) {
            APMServicesStatistic.statisticGiftDisplay("" + this.gift.getGiftID(), "" + this.gift.getLabel(), null);
        }

		// Retrieve views
        this.scrollView = (ScrollView) rootView.findViewById(R.id.ScrollView);
        this.contentLayout = (ViewGroup) rootView.findViewById(R.id.LayoutContentScrollView);
        this.giftLabelView = (TextView) rootView.findViewById(R.id.TextViewGiftLabel);
        // A TextView must be selected for marquee ellipsizing to scroll, in case the layout uses
        // that mode for the label.
        this.giftLabelView.setSelected(true);
        this.giftInfosLayout = rootView.findViewById(R.id.LinearLayoutInfosGift);
        this.codeLayout = rootView.findViewById(R.id.LinearLayoutCode);
        this.convertButton = (TextView) rootView.findViewById(R.id.TextViewConvert);
        this.yourGiftLabelView = (TextView) rootView.findViewById(R.id.TextViewYourGift);
        this.giftCodeView = (TextView) rootView.findViewById(R.id.TextViewGiftCodeValue);
        // The code text itself is tappable and copies the code exactly like copyButton; both
        // routes end in the same onClick branch.
        this.giftCodeView.setOnClickListener(this);
        this.giftCodeView.setOnTouchListener(this);
        this.copyButton = (TextView) rootView.findViewById(R.id.TextViewCopy);
        this.copyButton.setText(APMLocalizedString.getInstance().stringForKey("APMGiftButtonCopy"));
        this.copyButton.setOnTouchListener(this);
        this.copyButton.setOnClickListener(this);
        this.giftLogoView = (ImageView) rootView.findViewById(R.id.ImageViewGiftLogo);
        this.progressBar2 = (ProgressBar) rootView.findViewById(R.id.ProgressBar);
        this.logoEmptyView = (TextView) rootView.findViewById(R.id.LogoEmpty);
        this.giftValueView = (TextView) rootView.findViewById(R.id.TextViewGiftValue);
        this.availableBar = rootView.findViewById(R.id.ViewBarAvailable);
        this.availableBarFill = rootView.findViewById(R.id.ViewBarFillAvailable);
        this.availableBarBorder = rootView.findViewById(R.id.ViewBarBorderAvailable);
        this.availableView = (TextView) rootView.findViewById(R.id.TextViewAvailable);
        this.giftActionsLayout = rootView.findViewById(R.id.LinearLayoutGiftActions);
        this.mailButton = rootView.findViewById(R.id.LinearLayoutMail);
        this.passbookButton = rootView.findViewById(R.id.LinearLayoutPassbook);
        this.smsButton = rootView.findViewById(R.id.LinearLayoutSms);
        this.barcodeLayout = rootView.findViewById(R.id.LinearLayoutBarcode);
        this.barcodeTitleView = (TextView) rootView.findViewById(R.id.TextViewYourBarcode);
        this.barcodeImage = (ImageView) rootView.findViewById(R.id.ImageViewBarcode);
        this.barcodeCodeView = (TextView) rootView.findViewById(R.id.TextViewCodeBarcode);
        this.descriptionView = (TextView) rootView.findViewById(R.id.TextViewGiftDescription);
        this.descriptionLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayoutDescription);
        this.conditionsLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayoutConditions);
        this.conditionsButtonLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayoutButtonCondition);
        this.conditionsWebView = (WebView) rootView.findViewById(R.id.WebViewConditions);
        
        // These generic-id TextViews are icon and caption labels for the three share buttons and
        // the conditions row; the text assigned below is what tells them apart.
        this.mailLabelView = (TextView) rootView.findViewById(R.id.TextView0);
        this.emailLabelView = (TextView) rootView.findViewById(R.id.TextView1);
        this.passbookLabelView = (TextView) rootView.findViewById(R.id.TextView2);
        this.passbookButtonLabelView = (TextView) rootView.findViewById(R.id.TextView3);
        this.messageLabelView = (TextView) rootView.findViewById(R.id.TextView4);
        this.smsLabelView = (TextView) rootView.findViewById(R.id.TextView5);
        this.tipsLabelView = (TextView) rootView.findViewById(R.id.TextView6);
        this.arrowIconView = (TextView) rootView.findViewById(R.id.TextView7);
        this.conditionsLabelView = (TextView) rootView.findViewById(R.id.TextView8);

        this.dividerLine1 = (ImageView) rootView.findViewById(R.id.ImageViewLine1);
        this.dividerLine2 = (ImageView) rootView.findViewById(R.id.ImageViewLine2);
        this.dividerLine3 = (ImageView) rootView.findViewById(R.id.ImageViewLine3);
        this.dividerLine4 = (ImageView) rootView.findViewById(R.id.ImageViewLine4);
        this.dividerLine5 = (ImageView) rootView.findViewById(R.id.ImageViewLine5);

        APMViewStyler.applyTheme(this.giftLabelView, APMTheme.APM_THEME_SCREEN_GIFT_TEXT_TITLE);
        APMViewStyler.applyTheme(this.giftValueView, APMTheme.APM_THEME_SCREEN_GIFT_TEXT_VALUE);
        APMViewStyler.applyTheme(this.descriptionView, APMTheme.APM_THEME_SCREEN_GIFT_TEXT_DESC);
        APMViewStyler.applyTheme(this.yourGiftLabelView, APMTheme.APM_THEME_SCREEN_GIFT_TEXT_TITLE_CODE);
        this.yourGiftLabelView.setText(APMLocalizedString.getInstance().stringForKey("APMGiftLabelYourCode"));
        APMViewStyler.applyTheme(this.giftCodeView, APMTheme.APM_THEME_SCREEN_GIFT_TEXT_CODE);
        APMViewStyler.applyTheme(this.barcodeTitleView, APMTheme.APM_THEME_SCREEN_GIFT_TEXT_BARCODE_TITLE);
        this.barcodeTitleView.setText(APMLocalizedString.getInstance().stringForKey("APMGiftLabelYourBarcode"));
        APMViewStyler.applyTheme(this.barcodeCodeView, APMTheme.APM_THEME_SCREEN_GIFT_TEXT_BARCODE_VALUE);

        this.logoEmptyView.setText(APMLocalizedString.getInstance().stringForKey("APMGiftIconGift"));
        this.logoEmptyView.setTextColor(APMServicesUtils.getColorWithAlpha(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_DEFAULT_TEXT_COLOR), 79));

        this.mailLabelView.setText(APMLocalizedString.getInstance().stringForKey("APMGiftIconMail"));
        this.mailLabelView.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND));
        this.emailLabelView.setText(APMLocalizedString.getInstance().stringForKey("APMCommonEmail"));
        this.emailLabelView.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND));
        this.emailLabelView.setTypeface(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getTypeface(APMTheme.APM_THEME_BADGE_BIG_FONT));
        this.passbookLabelView.setText(APMLocalizedString.getInstance().stringForKey("APMGiftIconPassbook"));
        this.passbookLabelView.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND));
        this.passbookButtonLabelView.setText(APMLocalizedString.getInstance().stringForKey("APMGiftButtonPassbook"));
        this.passbookButtonLabelView.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND));
        this.passbookButtonLabelView.setTypeface(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getTypeface(APMTheme.APM_THEME_BADGE_BIG_FONT));
        this.messageLabelView.setText(APMLocalizedString.getInstance().stringForKey("APMGiftIconMessage"));
        this.messageLabelView.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND));
        this.smsLabelView.setText(APMLocalizedString.getInstance().stringForKey("APMGiftButtonSms"));
        this.smsLabelView.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND));
        this.smsLabelView.setTypeface(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getTypeface(APMTheme.APM_THEME_BADGE_BIG_FONT));
        APMViewStyler.applyTheme(this.tipsLabelView, APMTheme.APM_THEME_SCREEN_GIFT_TEXT_SHARE);
        this.tipsLabelView.setText(APMLocalizedString.getInstance().stringForKey("APMGiftLabelTips"));
        APMViewStyler.applyTheme(this.arrowIconView, APMTheme.APM_THEME_SCREEN_GIFT_PICTO_CONDITION);
        this.arrowIconView.setText(APMLocalizedString.getInstance().stringForKey("APMGiftIconArrowRight"));
        APMViewStyler.applyTheme(this.conditionsLabelView, APMTheme.APM_THEME_SCREEN_GIFT_TEXT_CONDITION);
        this.conditionsLabelView.setText(APMLocalizedString.getInstance().stringForKey("APMGiftButtonConditions"));

        // All five divider lines take the same line colour from the public badge manager.
        this.dividerLine1.setBackgroundColor(APMPublic.sharedInstanceBadgeManager().getInt(APMTheme.APM_THEME_BADGE_BIG_LINE_COLOR));
        this.dividerLine2.setBackgroundColor(APMPublic.sharedInstanceBadgeManager().getInt(APMTheme.APM_THEME_BADGE_BIG_LINE_COLOR));
        this.dividerLine3.setBackgroundColor(APMPublic.sharedInstanceBadgeManager().getInt(APMTheme.APM_THEME_BADGE_BIG_LINE_COLOR));
        this.dividerLine4.setBackgroundColor(APMPublic.sharedInstanceBadgeManager().getInt(APMTheme.APM_THEME_BADGE_BIG_LINE_COLOR));
        this.dividerLine5.setBackgroundColor(APMPublic.sharedInstanceBadgeManager().getInt(APMTheme.APM_THEME_BADGE_BIG_LINE_COLOR));

        APMViewStyler.styleScrollView(rootView.getContext(), this.scrollView);
        
        // All three share buttons get a gradient background built from the same four theme values,
        // so they always look identical.
        APMServicesUtils.setGradientBackground(this.mailButton, APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BUTTON_WIDTH_STROKE), APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND), APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BUTTON_RADIUS_CORNER), APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BUTTON_BACKGROUND));
        APMServicesUtils.setGradientBackground(this.passbookButton, APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BUTTON_WIDTH_STROKE), APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND), APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BUTTON_RADIUS_CORNER), APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BUTTON_BACKGROUND));
        APMServicesUtils.setGradientBackground(this.smsButton, APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BUTTON_WIDTH_STROKE), APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND), APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BUTTON_RADIUS_CORNER), APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BUTTON_BACKGROUND));

        APMViewStyler.applyTheme(this.availableView, APMTheme.APM_THEME_SCREEN_GIFT_TEXT_AVAILABLE);
        this.availableView.setText(APMLocalizedString.getInstance().stringForKey("APMGiftLabelQuantityRemaining"));
        APMViewStyler.applyTheme(this.availableBar, APMTheme.APM_THEME_SCREEN_GIFT_VIEW_BAR_AVAILABLE);
        APMViewStyler.applyTheme(this.availableBarFill, APMTheme.APM_THEME_SCREEN_GIFT_VIEW_BAR_AVAILABLE_FILL);
        APMViewStyler.applyTheme(this.availableBarBorder, APMTheme.APM_THEME_SCREEN_GIFT_VIEW_BAR_AVAILABLE_BORDER);
        APMViewStyler.applyTheme(this.copyButton, APMTheme.APM_THEME_SCREEN_GIFT_BUTTON_COPY);

        this.convertButton.setText(APMLocalizedString.getInstance().stringForKey("APMGiftButtonIWantIt"));
        this.convertButton.setOnClickListener(this);
        this.convertButton.setOnTouchListener(this);
        this.mailButton.setOnClickListener(this);
        this.mailButton.setOnTouchListener(this);
        this.passbookButton.setOnClickListener(this);
        this.passbookButton.setOnTouchListener(this);
        this.smsButton.setOnClickListener(this);
        this.smsButton.setOnTouchListener(this);
        
        this.barcodeImage.setOnClickListener(this);
        this.barcodeImage.setOnTouchListener(this);
        this.conditionsButtonLayout.setOnClickListener(this);
        this.conditionsButtonLayout.setOnTouchListener(this);
        
        // The conditions WebView shows gift-supplied HTML; DOM storage is turned on through the
        // compatibility helper.
        WebSettings settings = this.conditionsWebView.getSettings();
        APMCompatAPI.setDomStorageEnabled(settings, true);
        // Setting the default, fixed, minimum and minimum logical sizes to one themed value means
        // unstyled text uses that size and no text renders smaller than it.
        int textSize = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_GIFT_CONDITION_TEXT_SIZE);
        settings.setMinimumFontSize(textSize);
        settings.setDefaultFontSize(textSize);
        settings.setDefaultFixedFontSize(textSize);
        settings.setMinimumLogicalFontSize(textSize);
        
        // A transparent WebView lets the screen background show behind the conditions text.
        this.conditionsWebView.setBackgroundColor(Color.TRANSPARENT);
        // Tapping the expanded conditions collapses them again; see the conditionsWebView branch
        // in onClick.
        this.conditionsWebView.setOnClickListener(this);
	    
		return rootView;
	}

    /**
     * Shares as an HTML email; the message format differs from SMS only in markup and line breaks.
     */
    private void onMailClicked() {
        shareGift(false);
    }

    private void onPassbookClicked() {

    }

    /**
     * Shares as plain-text MMS/SMS using CRLF line breaks instead of HTML tags.
     */
    private void onSmsClicked() {
        shareGift(true);
    }

    /**
     * Fills all content that depends on gift and burn; called from every onResume, so balance and
     * availability are recomputed each time the screen returns. It ends with refreshButtons(false)
     * so a burn that already exists appears without animation.
     */
    private void updateHeaderVisibility() {

        updateLabel();
        handleRightClick();

        // mutate() gives this ProgressBar its own drawable state, so the colour filter does not
        // leak to other views sharing the same drawable.
        this.progressBar2.getIndeterminateDrawable().mutate().setColorFilter(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_PROGRESS_BAR_COLOR_1), PorterDuff.Mode.SRC_IN);

        HashMap<String, Object> conf = (HashMap<String, Object>)APMPrivateManager.sharedInstanceBadgeManagerPrivate().get(APMTheme.APM_THEME_SCREEN_GIFT_VIEW_IMAGE);
        // The gift's media takes priority over the burn's; when neither is set no image is
        // requested and the logo view keeps its layout default.
        if (this.gift != null) {
            APMImageUtils.buildMedia(this.gift, this.giftLogoView, this.giftLogoView.getId(), DebugLog.resolve(APMViewStyler.imageStyle, conf), this.progressBar2, this.progressBar2.getId(), this.logoEmptyView, this.logoEmptyView.getId(), null, -1);
        } else if (this.burn != null) {
            APMImageUtils.buildMedia(this.burn, this.giftLogoView, this.giftLogoView.getId(), DebugLog.resolve(APMViewStyler.imageStyle, conf), this.progressBar2, this.progressBar2.getId(), this.logoEmptyView, this.logoEmptyView.getId(), null, -1);
        }

        // Only styles the button; whether a tap may proceed is decided again by handleLeftClick
        // inside updateSubHeaderLeftVisibility.
        updateConvertButton(handleLeftClick());

        // The availability bar is only animated before conversion and only when both quantity and
        // total are known.
        if (this.burn == null && this.gift != null && this.gift.getQuantity() != null && this.gift.getTotal() != null) {
            // The 400 ms delay lets the bar be laid out first, which the width-based sizing below
            // depends on.
            this.availableBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Fraction remaining = (quantity - total) / quantity, clamped to 0..1.
                    // Example: quantity 200 and total 50 give 150/200 = 0.75, a three-quarters
                    // fill; total 250 gives -0.25, clamped to 0 (empty bar).
                    float percent = (float)(gift.getQuantity().intValue() - gift.getTotal().intValue()) / (float)gift.getQuantity().intValue();
                    if (percent > 1f) {
                        percent = 1f;
                    }
                    if (percent < 0f) {
                        percent = 0f;
                    }
                    // The fill is reset to zero width so each resume animates from empty rather
                    // than from the previous width.
                    availableBarFill.getLayoutParams().width = 0;
                    availableBarFill.requestLayout();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Grows the fill to the fraction of the bar's width over 600 ms.
                        WidthAnimator.animateWidth(availableBar, availableBarFill, percent, 600, false);
                    } else {
                        // Without animation the width is set directly. Example: a 400 px bar at
                        // 0.75 gives a 300 px fill.
                        availableBarFill.getLayoutParams().width = (int)(((float)availableBar.getWidth()) * percent);
                    }
                }
            }, 400);
        }

        // Conditions come from the gift first and from the burn only when the gift has none; an
        // empty string counts as absent. With neither, the whole conditions block is removed.
        if ((this.gift != null && this.gift.getConditions() != null && !this.gift.getConditions().equals("")) || (this.burn != null && this.burn.getConditions() != null && !this.burn.getConditions().equals(""))) {

            String conditions = null;
            if (this.gift != null && this.gift.getConditions() != null && !this.gift.getConditions().equals("")) {
                conditions = this.gift.getConditions();
            } else if (this.burn != null && this.burn.getConditions() != null && !this.burn.getConditions().equals("")) {
                conditions = this.burn.getConditions();
            }

            if (conditions != null) {
                this.conditionsLayout.setVisibility(View.VISIBLE);
                // The HTML is loaded with a null base URL as UTF-8. Only the surrounding layout is
                // made visible here; the WebView itself stays collapsed until onConditionsClicked
                // expands it.
                this.conditionsWebView.loadDataWithBaseURL(null, conditions, "text/html", "utf-8", "");
            } else {
                this.conditionsLayout.setVisibility(View.GONE);
            }

        } else {

            this.conditionsLayout.setVisibility(View.GONE);
        }

        refreshButtons(false);
    }

    /**
     * Applies the parts of the screen that change once a burn exists. animated is false on resume
     * and true right after a successful conversion, so only a live conversion fades its
     * transitions.
     */
    private void refreshButtons(boolean animated) {

        // Recomputed because the description switches to the gift's confirmation message once a
        // burn is present.
        handleRightClick();

        if (this.giftValueView != null) {

            if (this.burn != null) {

                // After conversion the price fades to INVISIBLE rather than GONE, so its space in
                // the layout is kept.
                APMAnimationsUtils.animateHideWithAlpha(this.giftValueView, animated, 300, View.INVISIBLE, null);

            } else {

                // A price is shown only for nature-1 gifts with a value. Example: value 500 is
                // turned into "500" and substituted into the localized price format, which is
                // parsed as HTML.
                if (this.gift != null && this.gift.getNature().intValue() == 1 && this.gift.getValue() != null) {
                    this.giftValueView.setVisibility((View.VISIBLE));
                    this.giftValueView.setText(APMCompatAPI.fromHtml(String.format(APMLocalizedString.getInstance().stringForKey("APMGiftLabelPrice_v2"), "" + this.gift.getValue())));
                } else {
                    this.giftValueView.setVisibility((View.INVISIBLE));
                    this.giftValueView.setText("");
                }
            }
        }
    
        // Burn type picks the layout: 1 shows share actions and swaps the info panel for the code
        // panel; 2 shows the barcode and actions with a "show" button; 3 only relabels the button
        // "use"; 4 shows actions and "use"; 5 shows "bravo". Every typed burn hides the
        // availability bar and refreshes the label, while other type values change nothing else.
        if (this.burn != null && this.burn.getType() != null) {
            updateLabel();
            APMAnimationsUtils.animateHideWithAlpha(this.availableBar, animated, 300, View.GONE, null);
            if (this.burn.getType().intValue() == 1) {
                showGiftActions(animated);
                animateCodeIn(animated);
            } else if (this.burn.getType().intValue() == 2) {
                showBarcode(animated);
                showGiftActions(animated);
                this.convertButton.setText(APMLocalizedString.getInstance().stringForKey("APMGiftButtonShow"));
            } else if (this.burn.getType().intValue() == 3) {
                this.convertButton.setText(APMLocalizedString.getInstance().stringForKey("APMGiftButtonUse"));
            } else if (this.burn.getType().intValue() == 4) {
                showGiftActions(animated);
                this.convertButton.setText(APMLocalizedString.getInstance().stringForKey("APMGiftButtonUse"));
            } else if (this.burn.getType().intValue() == 5) {
                this.convertButton.setText(APMLocalizedString.getInstance().stringForKey("APMGiftLabelBravo"));
            }
        }
    }

    /**
     * The code panel fades in only from the end callback of the info panel's fade-out, so the two
     * panels never occupy the layout together.
     */
    private void animateCodeIn(final boolean animated) {

        APMAnimationsUtils.animateHideWithAlpha(this.giftInfosLayout, animated, 300, View.GONE, new APMAnimationListener() {
            @Override
            public void onAnimationEnd() {
                APMAnimationsUtils.animateShowWithAlpha(codeLayout, animated, 300, null);
            }
        });

        // With a null burn code the code view keeps whatever text it already had.
        if (this.burn.getCode() != null) {
            this.giftCodeView.setText(this.burn.getCode());
        }
    }

    /**
     * Reveals the share row unless the screen came from history; nothing in this class hides the
     * row again once shown.
     */
    private void showGiftActions(boolean animated) {
        if (!this.fromHistory) {
            this.giftActionsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs the fragment to be attached, since it reads the display through getActivity(). The
     * barcode text is set even when generation fails, but the barcode block only becomes visible
     * with a non-null bitmap.
     */
    private void showBarcode(boolean animated) {

        this.barcodeCodeView.setText(burn.getCode());
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The bitmap spans the display width at one third of that height. Example: a 1080 px wide
        // display gives a 1080 x 360 barcode.
        Bitmap bitmap = APMImageUtils.generateBarcodeImageWithValue(this.burn.getCode(), APMCompatAPI.getWidth(display), APMCompatAPI.getWidth(display) / 3);
        if (bitmap != null) {
            this.barcodeLayout.setVisibility(View.VISIBLE);
            this.barcodeImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Returns silently unless gift label, partner label, burn and burn code are all present, so a
     * burn-only screen cannot share. Barcode file creation runs on a background thread, and
     * message building and the share call run back on the UI thread.
     */
    private void shareGift(final boolean sms) {

        if ((this.gift == null || this.gift.getLabel() == null || this.gift.getPartnerLabel() == null || this.burn == null || this.burn.getCode() == null)) {
            return;
        }
        // The Activity is captured on the calling thread so both runnables work with the same
        // instance.
        final Activity activity = getActivity();

        // Start lengthy operation in a background thread
        new Thread(new Runnable() {
            @Override
            public void run() {

                String path = null;
                // The subject is built from the partner label and is only used by the email path.
                final String title = String.format(APMLocalizedString.getInstance().stringForKey("APMGiftSubject"), gift.getPartnerLabel());
                // Only type-2 burns attach a file: the barcode is regenerated at display size and
                // written to a temp file named after the code plus ".png". For other types, or
                // when generation fails, the path stays null and no attachment is passed.
                if (burn.getType().intValue() == 2) {
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    Bitmap bitmap = APMImageUtils.generateBarcodeImageWithValue(burn.getCode(), APMCompatAPI.getWidth(display), APMCompatAPI.getWidth(display) / 3);
                    if (bitmap != null) {
                        path = APMServicesUtils.createTempFileWithBitmap(activity, burn.getCode() + ".png", bitmap);
                    }
                }
                // A final copy of path so the UI-thread runnable can capture it.
                final String p = path;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The header is the application name, as an <h1> for email or followed by
                        // two CRLFs for SMS, and it is the first argument of the localized share
                        // message.
                        String header;
                        if (!sms) {
                            header = String.format("<h1>%1$s</h1>", APMServicesUtils.nameOfApplication(activity.getApplicationContext()));
                        } else {
                            header = String.format("%1$s\r\n\r\n", APMServicesUtils.nameOfApplication(activity.getApplicationContext()));
                        }
                        // The localized format receives header, gift label and partner label in
                        // that order.
                        String message = String.format(APMLocalizedString.getInstance().stringForKey("APMGiftShareMessage"), header, gift.getLabel(), gift.getPartnerLabel());
                        // These two appends add a blank line after the intro, using <br> for email
                        // or CRLF for SMS.
                        if (!sms) {
                            message += "<br>";
                        } else {
                            message += "\r\n";
                        }
                        if (!sms) {
                            message += "<br>";
                        } else {
                            message += "\r\n";
                        }
                        // Type 1 appends "your code : CODE", bolded in email (for code ABC123: " :
                        // <b>ABC123</b>"); type 2 appends only the barcode caption, since the
                        // image travels as the attachment; type 4 appends the bare code. Other
                        // types add nothing here.
                        if (burn.getType().intValue() == 1) {
                            message += APMLocalizedString.getInstance().stringForKey("APMGiftLabelYourCode");
                            if (!sms) {
                                message += " : <b>";
                            } else {
                                message += " : ";
                            }
                            message += burn.getCode();
                            if (!sms) {
                                message += "</b>";
                            }
                        } else if (burn.getType().intValue() == 2) {
                            message += APMLocalizedString.getInstance().stringForKey("APMGiftLabelYourBarcode");
                        } else if (burn.getType().intValue() == 4) {
                            message += burn.getCode();
                        }
                        // Two more breaks close the message after the code section.
                        if (!sms) {
                            message += "<br>";
                        } else {
                            message += "\r\n";
                        }
                        if (!sms) {
                            message += "<br>";
                        } else {
                            message += "\r\n";
                        }
                        // Any exception from starting the share is printed and turned into a
                        // generic error alert, so a missing mail or messaging handler does not
                        // crash the screen.
                        try {
                            if (!sms) {
                                APMServicesShareUtils.shareEmail(activity, title, message, p, -1);
                            } else {
                                APMServicesShareUtils.shareMMS(activity, message, p, -1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ConfirmDialog.showAlert(activity, null, APMLocalizedString.getInstance().stringForKey("APMCommonErrorMessage"), true);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The conversion entry point, reached from the convert button while no typed burn exists. If
     * handleLeftClick allows it, a confirm dialog starts the availability request; otherwise an
     * alert explains why the gift cannot be taken.
     */
    private void updateSubHeaderLeftVisibility() {

    	boolean enabled = handleLeftClick();
        
        if (enabled) {
	        
            // The gift label is converted from HTML to plain text so markup does not appear in the
            // dialog message.
            String message = String.format(APMLocalizedString.getInstance().stringForKey("APMGiftMessageAreYouSureConvert"), APMCompatAPI.fromHtml(this.gift.getLabel()).toString());
            ConfirmDialog.showConfirm(getActivity(), null, message, APMLocalizedString.getInstance().stringForKey("APMGiftButtonConfirm"), APMLocalizedString.getInstance().stringForKey("APMCommonCancel"), new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(APMErrorHandler handler) {
                    // When checkCoverage returns false, the generic error is shown and no request
                    // is sent.
                    if (APMServicesUtils.checkCoverage()) {
                        // The progress indicator stays up until one of the two callbacks below
                        // hides it.
                        showProgress();
                        APMServicesGift.giftCheckAvailability(gift, new APMGiftCheckAvailabilityListener() {
                            @Override
                            public void failure(APMException e) {
                                // Callbacks can arrive after the fragment has left the screen;
                                // isFragmentActive guards every view and activity access in them.
                                if (isFragmentActive()) {
                                    hideProgress();
                                    // Error code 2 logs the user out instead of showing an error;
                                    // every other failure goes to APMErrorHandler.
                                    if (e.errorCode == 2) {
                                        APMPrivateManager.sharedInstancePrivate(getActivity()).userLogout(null);
                                    } else {
                                        APMErrorHandler.showError(getActivity(), e);
                                    }
                                }
                            }

                            @Override
                            public void giftCheckAvailabilitySuccess(APMUser user, APMBurn burn) {
                                // On success the listener is told to refresh the user first, then
                                // the returned burn replaces the field and refreshButtons(true)
                                // animates the screen into its post-conversion layout.
                                if (isFragmentActive()) {
                                    hideProgress();
                                    if (listener != null) {
                                        listener.updateUserOk();
                                    }
                                    APMGiftFragment.this.burn = burn;
                                    refreshButtons(true);
                                }
                            }
                        });
                    } else {
                        APMErrorHandler.showMessage(getActivity(), null, APMLocalizedString.getInstance().stringForKey("APMCommonErrorMessage"), true);
                    }
                }

                @Override
                public void onCancel(APMErrorHandler handler) {
                }
            }, null, true);

	        
		} else {

            String titleAlert = APMLocalizedString.getInstance().stringForKey("APMGiftPopupNotEnoughPointTitle");
            String msgAlert = APMLocalizedString.getInstance().stringForKey("APMGiftPopupNotEnoughPointMessage");

			// Nature-2 gifts use the status wording instead of the points wording in the refusal
			// alert.
			if (this.gift.getNature().intValue() == 2) {
	            titleAlert = APMLocalizedString.getInstance().stringForKey("APMGiftPopupNotEnoughStatusTitle");
	            msgAlert = APMLocalizedString.getInstance().stringForKey("APMGiftPopupNotEnoughStatusMessage");
			}

            ConfirmDialog.showAlert(getActivity(), titleAlert, msgAlert, true);
		}
    }

    /**
     * Only the theme changes between the enabled and disabled styles; the button stays clickable
     * in both.
     */
    private void updateConvertButton(boolean ok) {
        APMViewStyler.applyTheme(convertButton, ok ? APMTheme.APM_THEME_SCREEN_GIFT_BUTTON_CONVERT : APMTheme.APM_THEME_SCREEN_GIFT_BUTTON_CONVERT_DISABLED);
    }
    
    /**
     * Returns true whenever a burn exists. Otherwise it needs a logged-in user and an accessible
     * gift: nature 1 requires balance >= value, and nature 2 needs nothing more. Example: balance
     * 300 with value 500 gives false, while balance 500 gives true because equality passes.
     */
    private boolean handleLeftClick() {
        
        boolean enabled = true;
        if (this.burn == null) {
	        APMUser user = APMServicesPublic.sharedInstance().getUser();
	        enabled = false;
	        if (user != null && this.gift != null && this.gift.isAccessible()) {
	            if (this.gift.getNature().intValue() == 1 && user.getUserBalance().intValue() >= this.gift.getValue().intValue()) {
	                enabled = true;
	            } else if (this.gift.getNature().intValue() == 2) {
	                enabled = true;
	            } else {
	                enabled = false;
	            }
	        }
		}
        return enabled;
    }

    /**
     * Description priority: the gift's confirmation message once a burn exists, otherwise the
     * gift's content. When neither applies the block is hidden and its text cleared, so stale text
     * cannot reappear.
     */
    private void handleRightClick() {

        if (this.burn != null && this.gift != null && (this.gift.getConfirmMessage() != null && !this.gift.getConfirmMessage().equals(""))) {
            this.descriptionLayout.setVisibility(View.VISIBLE);
            this.descriptionView.setText(APMCompatAPI.fromHtml(this.gift.getConfirmMessage()));
        } else if (this.gift != null && (this.gift.getContent() != null && !this.gift.getContent().equals(""))) {
            this.descriptionLayout.setVisibility(View.VISIBLE);
            this.descriptionView.setText(APMCompatAPI.fromHtml(this.gift.getContent()));
        } else {
            this.descriptionLayout.setVisibility(View.GONE);
            this.descriptionView.setText("");
        }
    }
    
    /**
     * The burn's label wins over the gift's, so the title can change after conversion; the chosen
     * label is rendered as HTML.
     */
    private void updateLabel() {

        String label = null;
        if (this.burn != null && this.burn.getLabel() != null) {
            label = this.burn.getLabel();
        } else if (this.gift != null && this.gift.getLabel() != null) {
            label = this.gift.getLabel();
        }

        this.giftLabelView.setText(APMCompatAPI.fromHtml(label));
    }

    /**
     * Toggles the conditions WebView between VISIBLE and GONE; any state other than VISIBLE counts
     * as collapsed.
     */
    private void onConditionsClicked() {

        if (this.conditionsWebView.getVisibility() != View.VISIBLE) {

            this.conditionsWebView.setVisibility(View.VISIBLE);

        } else {

            this.conditionsWebView.setVisibility(View.GONE);
        }
    }

	/**
	 * Dispatches by comparing the tapped view's id with each bound view's id in order; the first
	 * match wins, and unmatched views go to the superclass.
	 */
	@Override
	public void onClick(View view) {
		
		if (view.getId() == this.convertButton.getId()) {

            // No burn yet, or a burn without a type, starts the conversion flow.
            if (this.burn == null || this.burn.getType() == null) {

                    updateSubHeaderLeftVisibility();

            } else {

                // Types 3 and 4 delegate to burn.use; type 2 opens the burn screen through the
                // listener or the navigator; types 1 and 5 have no button action because their
                // result is already on screen.
                if (this.burn.getType().intValue() == 3 || this.burn.getType().intValue() == 4) {

                    this.burn.use(getActivity());

                } else if (this.burn.getType().intValue() == 2) {

                    if (this.listener != null) {
                        this.listener.burnClicked(this.burn);
                    } else {
                        APMFragmentNavigator.showBurn(getContainerFragment(), this.burn, this.headerShown);
                    }

                } else if (this.burn.getType().intValue() == 1) {

                    // Nothing to do

                } else if (this.burn.getType().intValue() == 5) {

                    // Nothing to do
                }
            }

	    } else if (view.getId() == this.mailButton.getId()) {

            onMailClicked();

        } else if (view.getId() == this.passbookButton.getId()) {

            onPassbookClicked();

        } else if (view.getId() == this.smsButton.getId()) {

            onSmsClicked();

        } else if (view.getId() == this.barcodeImage.getId()) {
            // Tapping the barcode behaves like the type-2 convert action and opens the burn
            // screen.
            if (this.listener != null) {
                this.listener.burnClicked(this.burn);
            } else {
                APMFragmentNavigator.showBurn(getContainerFragment(), this.burn, this.headerShown);
            }
        } else if (view.getId() == this.conditionsButtonLayout.getId()) {
            onConditionsClicked();
        } else if (view.getId() == this.conditionsWebView.getId()) {
            // Tapping the expanded conditions collapses them; the conditions button toggles them
            // both ways.
            this.conditionsWebView.setVisibility(View.GONE);
        } else if (view.getId() == this.giftCodeView.getId() || view.getId() == this.copyButton.getId()) {
            // The gift's own code is copied in preference to the burn's, and empty codes are
            // skipped. The toast below is shown after either branch, and also when neither branch
            // ran.
            if (this.gift != null && this.gift.getCode() != null && !this.gift.getCode().equals("")) {
                APMCompatAPI.copy(getActivity(), this.gift.getCode());
            } else if (this.burn != null && this.burn.getCode() != null && !this.burn.getCode().equals("")) {
                APMCompatAPI.copy(getActivity(), this.burn.getCode());
            }
            Toast.makeText(getActivity(), APMLocalizedString.getInstance().stringForKey("APMGiftLabelCopyCodeOk"), Toast.LENGTH_SHORT).show();
        } else {
        	super.onClick(view);
        }
	}

    /**
     * Each resume re-runs updateHeaderVisibility, so the button state, description, conditions and
     * bar animation follow the current user and burn; the layout transition is set on the content
     * only after that fill.
     */
    @Override
    public void onResume() {

        super.onResume();

        updateHeaderVisibility();

        APMCompatAPI.setLayoutTransition(this.contentLayout);
    }

    /**
     * Must be called before the view is created for the display statistic to be sent, and before
     * onResume for the content to show.
     */
    public void setGift(APMGift gift) {
        this.gift = gift;
    }

    /**
     * Does not refresh the views by itself; the new burn is displayed on the next onResume or
     * refreshButtons call.
     */
    public void setBurn(APMBurn burn) {
        this.burn = burn;
    }

    /**
     * Read only by showGiftActions, so it must be set before a burn is displayed.
     */
    public void setFromHistory(boolean fromHistory) {
        this.fromHistory = fromHistory;
    }
    
    public void setListener(APMGiftFragmentListener listener) {
		this.listener = listener;
	}
    
    /**
     * updateUserOk is called after a successful availability check, before the burn is applied;
     * burnClicked receives the burn for type-2 convert taps and barcode taps.
     */
    public static interface APMGiftFragmentListener {
    	
    	public void updateUserOk();
    	
    	public void burnClicked(APMBurn burn);
    }
}
