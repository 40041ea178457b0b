/*
 * Provides the shared base for APM screens: it wires a header with a title, a themed bottom line,
 * left and right buttons and a progress bar, then routes header clicks and local navigation
 * broadcasts. onViewCreated looks up the header views and styles them, and it applies the
 * back-button and header-visibility flags at that point, so setters for those flags must run
 * before the view is created. Between onResume and onPause a receiver listens for "show page" and
 * "back" broadcasts. A "show page" broadcast requests the page asynchronously and pushes it into
 * the container fragment, and a "back" broadcast navigates back.
 */
package com.evrara.apm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.dialogs.APMErrorHandler;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.fragment.BaseFragment2;
import com.evrara.apm.fragment.navigation.APMFragmentNavigator;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apm.utils.AnimationUtils2;
import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;
import com.evrara.apmservices.model.APMPages;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.page.APMPageListener;
import com.evrara.apmservices.sdk.page.APMServicesPage;
import com.evrara.apmservices.utils.APMLocalizedString;

public abstract class APMFragment extends BaseFragment2 {
    
    // data members
    private View headerView;
    /**
     * Assigned by initTitle and left null when the layout has no title view, in which case
     * updateTitle does nothing.
     */
    private TextView titleView;
    private ImageView lineView;
    private TextView subHeaderLeftView;
    private TextView subHeaderRightView;
    /**
     * Left null when the layout lacks the bar, which makes showProgress and hideProgress no-ops.
     */
    private ProgressBar progressBar;

    /**
     * When this is null, a left click falls back to goBack, but only if the container's size is
     * above 1.
     */
    private OnButtonLeftClickedListener leftClickListener;
    private OnButtonRightClickedListener rightClickListener;
    
    /**
     * Applied to the header only in onViewCreated, and also passed on to every fragment this one
     * pushes so that the next page keeps the same header setting.
     */
    protected boolean headerShown   = true;
    /**
     * Takes precedence: showBackManually is consulted only when this is false.
     */
    protected boolean showBackAutomatically = true;
    protected boolean showBackManually      = false;

    protected boolean paused = true; // cleared on resume
    /**
     * Has no transformation, so returning it simply makes a transition last 400 ms.
     */
    private Animation dummyAnimation;
    /**
     * Stays in effect for every transition until cleared, but mIsDisableAnimationEnabled is
     * checked first and wins.
     */
    public boolean mIsDummyAnimationEnabled = false;
    /**
     * One-shot: onCreateAnimation resets it, so only the next transition is skipped.
     */
    public boolean mIsDisableAnimationEnabled = false;

    // interfaces & callbacks
    public interface OnButtonLeftClickedListener {
        void apmOnButtonLeftClicked();
    }

    public interface OnButtonRightClickedListener {
        void apmOnButtonRightClicked();
    }
    
    // helpers
    private void handleLeftClick() {
        if (leftClickListener != null)
            leftClickListener.apmOnButtonLeftClicked();
        else {
            APMContainerFragment containerFragment = getContainerFragment();
            if (containerFragment != null && containerFragment.getSize() > 1) // TODO peut etre pas le plus jolie solution
                goBack();
        }
    }
    
    private void handleRightClick() {
        if (rightClickListener != null)
            rightClickListener.apmOnButtonRightClicked();
    }
    
    private void updateHeaderVisibility() {
        if (headerView != null) {
            headerView.setVisibility(headerShown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Example: with automatic back on and a container size of 1, the view is hidden; with
     * automatic off and manual on, it is shown whatever the size. GONE also frees the layout
     * space.
     */
    private void updateSubHeaderLeftVisibility() {

        if (subHeaderLeftView != null) {
            boolean shouldDisplaySubHeaderLeft = false;
            if (showBackAutomatically) {
                APMContainerFragment containerFragment = getContainerFragment();
                if (containerFragment != null && containerFragment.getSize() > 1)
                    shouldDisplaySubHeaderLeft = true;
            } else {
                if (showBackManually)
                    shouldDisplaySubHeaderLeft = true;
            }
            subHeaderLeftView.setVisibility(shouldDisplaySubHeaderLeft ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Request page and update fragment container
     * @param pageId
     */
    public void getPageAndPushAboutFragment(int pageId) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The bar is hidden again in either callback, but only while the fragment is still
            // active.
            showProgress();

            APMServicesPage.page(pageId, new APMPageListener() {
                @Override
                public void pageSuccess(APMPages pages) {
                    // If instance of fragment still exist / active
                    if (isFragmentActive()) {
                        hideProgress();

                        // The activity may have started finishing while the request was in flight.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        APMFragmentNavigator.pushPagesFragment(getContainerFragment(), pages, headerShown);
                    }
                }

                @Override
                public void failure(APMException exception) {
                    // If instance of fragment still exist / active
                    if (isFragmentActive()) {
                        hideProgress();
                        APMErrorHandler.showError(getActivity(), exception);
                    }
                }
            });
        }
    }

    /**
     * Hide progess
     */

    public void hideProgress() {
        // Skips the animation when the bar is already invisible; INVISIBLE, set after the
        // animation ends, keeps the bar's layout space.
        if (progressBar != null && getActivity() != null) {
            if (progressBar.getVisibility() != View.INVISIBLE)
                AnimationUtils2.animateHide(getActivity(), progressBar, new APMAnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
        }
    }

    /**
     * Init fragment title
     */

    public void initTitle(View view) {
        titleView = (TextView) view.findViewById(R.id.TextViewTitle);
        if (titleView != null) {
            APMViewStyler.styleTitle(titleView);
        }
    }

    public boolean isShowBackAutomatically() {
        return this.showBackAutomatically;
    }

    public boolean isShowBackManually() {
        return this.showBackManually;
    }


    /**
     * Matches by view id; clicks on the two header sides are consumed here and all other clicks go
     * to the superclass.
     */
    @Override
    public void onClick(View v) {
        // left part of the header : icon or back
        if (subHeaderLeftView != null && v.getId() == subHeaderLeftView.getId()) {
            handleLeftClick();
            return;
        }

        // right part of the header
        if (subHeaderRightView != null && v.getId() == subHeaderRightView.getId()) {
            handleRightClick();
            return;
        }

        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An anonymous subclass with no transformation is used only as a timed placeholder.
        dummyAnimation = new Animation(){};
        dummyAnimation.setDuration(400);
        // The instance survives activity recreation, so fields such as listeners and flags persist
        // while views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        if (mIsDisableAnimationEnabled) {

            mIsDisableAnimationEnabled = false; // Set it to false;

            // Zero duration makes the fragment appear or disappear at once.
            Animation animationDisable = new Animation(){}; // zero-length animation
            animationDisable.setDuration(0);
            return animationDisable;
        }
        else if (mIsDummyAnimationEnabled) {
            return dummyAnimation;
        }
        else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registration in onResume, so a paused fragment ignores
        // navigation broadcasts.
        Context context = getView().getContext();

        LocalBroadcastManager.getInstance(context).unregisterReceiver(navigationReceiver);
    }

    /**
     * Senders for navigationReceiver; these action strings must match the ones in the receiver and
     * in the IntentFilter built in onResume.
     */
    public static class APMFragmentLocalBroadCastUtils {
        
        public static void showPage(Context context, int pageId) {
            Intent intent = new Intent();
            // The receiver reads this extra back with getInt under the same key.
            intent.putExtra("page", pageId);
            intent.setAction("apm.broadcast.receiver.action.show.page");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        public static void back(Context context) {
            Intent intent = new Intent();
            intent.setAction("apm.broadcast.receiver.action.back");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Every resumed APMFragment registers its own instance, so each of them reacts to one
     * broadcast.
     */
    private BroadcastReceiver navigationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction() != null) {
                // A "show page" broadcast without a "page" extra is ignored.
                if (intent.getAction().equals("apm.broadcast.receiver.action.show.page") && intent.getExtras().get("page") != null) {
                    getPageAndPushAboutFragment(intent.getExtras().getInt("page"));
                }
                else if (intent.getAction().equals("apm.broadcast.receiver.action.back")) {
                    goBack();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Context context = getView().getContext();


        // Set before registration, so the flag is already false when broadcasts can first arrive.
        paused = false;


        IntentFilter intentFilter = new IntentFilter("apm.broadcast.receiver.action.show.page");
        intentFilter.addAction("apm.broadcast.receiver.action.back");
        LocalBroadcastManager.getInstance(context).registerReceiver(navigationReceiver, intentFilter);
    }


    /**
     * On view created callback (init all view components)
     */

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // header
        headerView = view.findViewById(R.id.APMViewHeader);

        // title
        initTitle(view);

        // line
        lineView = (ImageView) view.findViewById(R.id.ImageViewLine);
        if (lineView != null) {
            lineView.setBackgroundColor(APMPublic.sharedInstanceBadgeManager().getInt(APMTheme.APM_THEME_BADGE_BIG_TITLE_BOTTOM_LINE_COLOR));
        }

        // left sub header
        subHeaderLeftView = (TextView) view.findViewById(R.id.ImageViewSubHeaderLeft);
        if (subHeaderLeftView != null) {
            APMContainerFragment containerFragment = getContainerFragment();
            // The arrow text, colour and click/touch listeners are only set when the container
            // holds more than one fragment, or when the manual back button is enabled.
            if ((containerFragment != null && containerFragment.getSize() > 1) || (!showBackAutomatically && showBackManually)) {
                subHeaderLeftView.setText(APMLocalizedString.getInstance().stringForKey("APMHeaderIconArrowLeft"));
                subHeaderLeftView.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_TITLE_LEFT_COLOR));
                subHeaderLeftView.setOnClickListener(this);
                subHeaderLeftView.setOnTouchListener(this);
            }
        }

        // The right view always gets listeners; whether it shows is decided by showRight.
        subHeaderRightView = (TextView) view.findViewById(R.id.ImageViewSubHeaderRight);
        if (subHeaderRightView != null) {
            subHeaderRightView.setOnClickListener(this);
            subHeaderRightView.setOnTouchListener(this);
        }

        // progress bar
        progressBar = (ProgressBar) view.findViewById(R.id.SubHeaderProgressBar);
        if (progressBar != null) {
            // mutate keeps the colour filter from altering a drawable state shared with other
            // progress bars; SRC_IN tints the spinner's shape with the theme colour.
            progressBar.getIndeterminateDrawable().mutate().setColorFilter(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND),
                                                                           PorterDuff.Mode.SRC_IN);

        }

        // Runs last, after every header field has been looked up, because both update methods read
        // those fields.
        updateSubHeaderLeftVisibility();
        updateHeaderVisibility();

    }

    /**
     * Update the header listener
     * @param listener
     */

    public void setOnButtonLeftClickedListener(OnButtonLeftClickedListener listener) {
        this.leftClickListener = listener;
    }

    /**
     * Update the header listener
     * @param listener
     */

    public void setOnButtonRightClickedListener(OnButtonRightClickedListener listener) {
        this.rightClickListener = listener;
    }

    /**
     * Enable / desable the automatic Back button
     * @param showBack
     */

    public void setShowBackAutomatically(boolean showBack) {
        // The left view's visibility is recomputed only in onViewCreated, so this must be called
        // before the view is created to have a visible effect.
        this.showBackAutomatically = showBack;
    }

    /**
     * Enable / desable the manual Back button
     * @param showBack
     */

    public void setShowBackManually(boolean showBack) {
        this.showBackManually = showBack;
    }

    /**
     * Show / hide the header
     * @param show
     */

    public void showHeader(boolean show) {
        // Only stores the flag; the header view changes on the next onViewCreated, and pushed
        // fragments receive it.
        this.headerShown = show;
    }

    /**
     * Show progressbar
     */

    public void showProgress() {
        if (progressBar != null && getActivity() != null) {
            // Animates only when the bar is not yet visible, so repeated calls do not restart the
            // animation.
            if (progressBar.getVisibility() != View.VISIBLE)
                AnimationUtils2.animateShow(getActivity(), progressBar, null);
        }
    }

    /**
     * Show header right button
     * @param show
     * @param textSize
     * @param text
     */

    public void showRight(boolean show, int textSize, String text) {
        // Expects the view to be created with a right header view present; textSize is in pixels,
        // and hiding uses INVISIBLE, which keeps the view's space.
        if (show) {
            subHeaderRightView.setVisibility(View.VISIBLE);
            subHeaderRightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            subHeaderRightView.setText(text);
        } else {
            subHeaderRightView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Update header title
     * @param title
     */

    public void updateTitle(String title) {
        if (titleView != null) {
            // A null title clears the text instead of leaving the previous one.
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }
        }
    }
}
