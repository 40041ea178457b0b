/*
 * Shows the current generosity (a message, a reward value and an optional deeplink button) or,
 * when there is none, a picto and a message. The user, generosity and prog come from the arguments
 * set by create, or else from the shared services instance. onCreate loads the daily challenge
 * theme settings and derives delayMs, and onCreateView binds, styles and fills the views. onResume
 * binds the progress view and, when neither the status nor the gift circle is enabled,
 * updateHeaderVisibility starts a FloatingTextThread 100 ms later. That thread counts the gain
 * text up to the generosity value and keeps spawning '+' labels that grow, shrink and are removed,
 * posting every view change to the shared handler; onPause stops it and cancels a pending start.
 */
package com.evrara.apm.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.analytics.AnalyticsTracker;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.fragment.navigation.APMFragmentNavigator;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apm.utils.CustomTypefaceSpan;
import com.evrara.apm.utils.DebugLog;
import com.evrara.apm.utils.deeplink.action.DeeplinkAction;
import com.evrara.apm.views.status_gift_progress.APMStatusGiftProgressView;
import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;
import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.model.APMProg;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.sdk.statistic.APMServicesStatistic;
import com.evrara.apmservices.utils.APMLocalizedString;

import java.util.HashMap;

public class APMHomeMsgFragment extends APMFragment {

    /**
     * Theme options of the daily challenge screen; the code reads the Boolean keys
     * showCircleStatus, showCircleGift, clickCircleStatus and clickCircleGift and the number
     * delayPlus from it.
     */
    private HashMap settings;
    /**
     * These three come from the arguments when present, else from APMServicesPublic; a null
     * generosity selects the no-generosity layout and turns off every animation path in onPause
     * and onResume.
     */
    private APMUser user;
    private APMGenerosity generosity;
    private APMProg prog;

    private ScrollView scrollView;
    private LinearLayout generosityLayout;
    private TextView actionText;
    private TextView  andText;
    private TextView  rewardText;
    private TextView  deeplinkButton;
    private APMStatusGiftProgressView progressView;
    private LinearLayout noGenerosityLayout;
    private TextView noGenerosityPicto;
    private TextView noGenerosityMessage;

    /**
     * Gain badge, shown only when neither circle option is enabled; gainText is also the view the
     * count-up animation writes into.
     */
    private RelativeLayout gainLayout;
    private View gainView;
    private TextView gainText;

    /**
     * Containers the floating '+' labels are added to in rotation, chosen by positionIndex.
     */
    private ViewGroup moreTopContainer;
    private ViewGroup moreLeftContainer;
    private ViewGroup moreRightContainer;
    private ViewGroup moreBottomContainer;

    /**
     * Created in onCreate, so runnables posted from the background threads run on the main thread
     * and may change views.
     */
    private Handler handler;
    private FloatingTextThread animationThread;
    private Runnable startAnimationRunnable;
    /**
     * Next container for a label: 1 left, 2 right, 3 top, any other value bottom. Starting at 1 in
     * onCreate, the cycle is 1, 2, 3, 4, 1; it is read and written only inside runnables posted to
     * handler.
     */
    private int positionIndex;
    /**
     * Pause in milliseconds between two floating labels; set in onCreate and never zero or
     * negative after it.
     */
    private long delayMs = 0;
    /**
     * Bounds of the random margin for the label being placed; all four are overwritten for each
     * label just before use, and the minimums are always 0.
     */
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;

    /**
     * Paces the animation with sleeps on a background thread while posting every view change to
     * handler. stopRunning clears running, and the loop tests it only once per label after its
     * sleep; runnables already posted still run, but they return early when the fragment is
     * detached or not visible.
     */
    private class FloatingTextThread extends Thread{
        private boolean running = true;

        public FloatingTextThread() {
        }

        public void stopRunning() {
            running = false;
        }

        @Override
        public void run() {

            // Exits without animating when the fragment is already detached or hidden by the time
            // the thread starts.
            if(getActivity() == null || !isVisible()) {
                return;
            }

            // Clears labels left in any container by an earlier run before new ones are added.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    moreTopContainer.removeAllViews();
                    moreLeftContainer.removeAllViews();
                    moreRightContainer.removeAllViews();
                    moreBottomContainer.removeAllViews();
                }
            });
            try {
                // Leaves time for the clearing runnable to run before the count-up and the label
                // loop begin.
                Thread.sleep(200);
            } catch (InterruptedException e) { e.printStackTrace(); }

            if(running) {
                // The count-up runs on its own thread so it proceeds alongside the label loop
                // below; it never reads running, so once started it runs to its last step.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // When the value is zero or negative the loop body never runs, so the
                        // division below never sees a zero divisor.
                        final int maxGain = generosity.getGenerosityValue();
                        for (int val = 1; val <= maxGain; val++) {
                            // Text size grows linearly to 60 sp at the last step; for maxGain 20
                            // the sizes are 3, 6, … 60, while integer division gives 0 for val 1
                            // when maxGain is 100.
                            int ratio = (60 * val) / maxGain;
                            final String textVal = "+ " + val;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Makes gainText visible again after handleRightClick hid it
                                    // in onResume.
                                    if(gainText.getVisibility() != View.VISIBLE) {
                                        gainText.setVisibility(View.VISIBLE);
                                    }
                                    gainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ratio);
                                    gainText.setText(textVal);
                                }
                            });
                            // About 12 ms per step, so a value of 50 takes roughly 600 ms plus
                            // scheduling time.
                            try { Thread.sleep(12); } catch (InterruptedException e) { e.printStackTrace(); }
                        }
                    }
                }).start();
            }

            while (running) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, because the fragment may be paused or
                        // detached between posting and running.
                        if(getActivity() == null || !isVisible()) {
                            return;
                        }

                        // A new invisible '+' label of random size, added to one container per
                        // iteration.
                        final TextView text = updateSubHeaderLeftVisibility();

                        if(positionIndex == 1) {
                            moreLeftContainer.addView(text);
                            positionIndex = 2;
                        }
                        else if(positionIndex == 2) {
                            moreRightContainer.addView(text);
                            positionIndex = 3;
                        }
                        else if(positionIndex == 3) {
                            moreTopContainer.addView(text);
                            positionIndex = 4;
                        }
                        else {
                            moreBottomContainer.addView(text);
                            positionIndex = 1;
                        }

                        // Position and animate once the view has been laid out
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                minX = 0;
                                minY = 0;

                                int w = text.getWidth();
                                int h = text.getHeight();

                                // The range keeps the label inside its parent; for a 300×200
                                // parent and an 80×60 label the margins fall in 0..220 and 0..140.
                                // A label larger than its parent makes the bound, and so the
                                // margin, negative.
                                maxX = ((View)text.getParent()).getWidth() - w ;
                                maxY = ((View)text.getParent()).getHeight() - h ;

                                // Math.random() is in [0, 1), so after truncation the margin is at
                                // least minX and below maxX, except when the range is zero.
                                int randomX = (int) (Math.random() * (maxX - minX) + minX);
                                int randomY = (int) (Math.random() * (maxY - minY) + minY);

                                // Wrap-content params whose left and top margins put the label at
                                // the random point, replacing the params it got from addView.
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT
                                );
                                params.setMargins(randomX, randomY, 0, 0);
                                text.setLayoutParams(params);

                                // Do animations
                                text.setVisibility(View.VISIBLE);

                                // Grows from zero to full size around the label's centre; the
                                // pivot is given in absolute pixels from its measured size.
                                Animation anim = new ScaleAnimation(
                                        0.f, 1.f, 0.f, 1.f,
                                        Animation.ABSOLUTE, text.getWidth()/2,
                                        Animation.ABSOLUTE, text.getHeight()/2
                                );
                                anim.setInterpolator(new LinearInterpolator());
                                anim.setDuration(400);
                                anim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // When the grow ends, a shrink of the same 400 ms length
                                        // starts, so each label is animated for about 800 ms.
                                        Animation anim = new ScaleAnimation(
                                                1.f, 0.f, 1.f, 0.f,
                                                Animation.ABSOLUTE, text.getWidth()/2,
                                                Animation.ABSOLUTE, text.getHeight()/2
                                        );
                                        anim.setInterpolator(new LinearInterpolator());
                                        anim.setDuration(400);
                                        // Keeps the label at zero scale after the shrink, so it
                                        // stays invisible until it is removed.
                                        anim.setFillAfter(true);
                                        anim.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) { }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {

                                                // Removal waits 100 ms and checks the parent first,
                                                // because a new thread run may already have emptied
                                                // the containers with removeAllViews.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(text.getParent() != null) {
                                                            ((ViewGroup) text.getParent()).removeView(text);
                                                        }
                                                    }
                                                }, 100);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) { }
                                        });
                                        text.startAnimation(anim);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) { }
                                });

                                text.startAnimation(anim);
                            }
                        }, 1);
                    }
                });

                try {
                    // Pause before the next label; with delayMs 100 and about 900 ms per label,
                    // several labels are on screen at once.
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) { e.printStackTrace(); }
            }
        }
    };

    /**
     * Creates a new instance of this fragment, forwarding the specified data.
     *
     * @param user      The user whose page to display.
     * @param generosity      The generosity to display
     * @param prog      The prog to display.
     * @return A new instance of the fragment.
     */
    public static APMHomeMsgFragment create(APMUser user, APMGenerosity generosity, APMProg prog) {
        // Each model is stored as a Serializable under the key onCreate looks for, so a missing
        // key there means the services value is used.
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        args.putSerializable("generosity", generosity);
        args.putSerializable("prog", prog);

        APMHomeMsgFragment fragment = new APMHomeMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Indicates whether the back hardware button is allowed for this screen.
     *
     * @return Whether the back hardware button is allowed for this screen.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once per creation; every Boolean option used later comes from this map.
        settings = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getHashMap(APMTheme.APM_THEME_SCREEN_DAILY_CHALLENGE_OPTIONS);

        // Get the user, the generosity and the prog from the arguments, else from the services
        user = getArguments() != null && getArguments().containsKey("user") ? (APMUser) getArguments().getSerializable("user") : APMServicesPublic.sharedInstance().getUser();
        generosity = getArguments() != null && getArguments().containsKey("generosity") ? (APMGenerosity) getArguments().getSerializable("generosity") : APMServicesPublic.sharedInstance().getGenerosity();
        prog = getArguments() != null && getArguments().containsKey("prog") ? (APMProg) getArguments().getSerializable("prog") : APMServicesPublic.sharedInstance().getProg();

        // Bound to the thread running onCreate, the main thread, which is where every posted view
        // change must run.
        handler = new Handler();
        positionIndex = 1;

        // delayPlus is scaled by 1000: 0.25 gives 250 ms, while 0, a negative value or anything
        // under 0.001 truncates to 0 or less and falls back to 100 ms.
        delayMs = (long) ( 1e3 * DebugLog.getDouble("delayPlus", settings) );
        if(delayMs <= 0) {
            delayMs = 100;
        }
    }

    /**
     * Inflates and initializes this fragment's view from layout resources.
     *
     * @param inflater           The {@link LayoutInflater} which can be used to inflate this fragment's layout.
     * @param container          The {@link ViewGroup} which will contain this fragment's layout.
     * @param savedInstanceState The {@link Bundle} containing this fragment's previously saved state. Null if first creation.
     * @return The fragment's {@link View}.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.apm_f_home_msg, container, false);

        // The display statistic is sent only for a generosity with an ID, with the ID and the tag
        // ID turned into strings.
        if(this.generosity != null && this.generosity.getGenerosityID() != null) {
            APMServicesStatistic.statisticGenerosityDisplay(
                    "" + this.generosity.getGenerosityID(),
                    "" + this.generosity.getTagID(),
                    null
            );
        }

        scrollView = view.findViewById(R.id.ScrollView);

        generosityLayout = view.findViewById(R.id.LinearLayoutGenerosity);
        actionText = view.findViewById(R.id.TextViewAction);
        andText = view.findViewById(R.id.TextViewAnd);
        rewardText = view.findViewById(R.id.TextViewReward);
        deeplinkButton = view.findViewById(R.id.Deeplink);
        progressView = view.findViewById(R.id.APMStatusGiftProgressView);

        gainLayout = view.findViewById(R.id.RelativeLayoutGain);
        gainView = view.findViewById(R.id.ViewGain);
        gainText = view.findViewById(R.id.TextViewGain);

        moreTopContainer = view.findViewById(R.id.ViewMoreTop);
        moreLeftContainer = view.findViewById(R.id.ViewMoreLeft);
        moreRightContainer = view.findViewById(R.id.ViewMoreRight);
        moreBottomContainer = view.findViewById(R.id.ViewMoreBottom);

        noGenerosityLayout = view.findViewById(R.id.LinearLayoutNoGenerosity);
        noGenerosityPicto = view.findViewById(R.id.TextViewNoGenerosityPicto);
        noGenerosityMessage = view.findViewById(R.id.TextViewNoGenerosityMessage);

        // Customize the view
        APMViewStyler.applyStyle(actionText, APMTheme.APM_THEME_SCREEN_DAILY_CHALLENGE_TEXT_ACTION);
        APMViewStyler.applyStyle(andText, APMTheme.APM_THEME_SCREEN_DAILY_CHALLENGE_TEXT_AND);
        APMViewStyler.applyStyle(rewardText, APMTheme.APM_THEME_SCREEN_DAILY_CHALLENGE_TEXT_REWARD);
        APMViewStyler.styleScrollView(view.getContext(), scrollView);

        andText.setText(APMLocalizedString.getInstance().stringForKey("APMHomeMessageLabelAnd"));
        // Default reward label, replaced below whenever a generosity exists.
        rewardText.setText(APMLocalizedString.getInstance().stringForKey("APMHomeMessageLabelReward_v2"));

        // The gain text uses the badge's big colour and button font, the same colour given to each
        // floating '+' label.
        gainText.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_MORE_BACKGROUND));
        gainText.setTypeface(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getTypeface(APMTheme.APM_THEME_BADGE_BIG_FONT_BUTTON));

        if(generosity != null) {

            this.noGenerosityLayout.setVisibility(View.GONE);
            this.generosityLayout.setVisibility(View.VISIBLE);

            // Deeplink
            if(generosity.getGenerosityDeeplinkUrl() != null && !generosity.getGenerosityDeeplinkUrl().isEmpty()) {
                // The fragment receives both touch and click events; onClick below handles this
                // button by its id.
                deeplinkButton.setVisibility(View.VISIBLE);
                deeplinkButton.setOnTouchListener(this);
                deeplinkButton.setOnClickListener(this);
                deeplinkButton.setText(APMLocalizedString.getInstance().stringForKey("APMHomeMessageButtonDeeplink"));
                APMViewStyler.applyStyle(deeplinkButton, APMTheme.APM_THEME_SCREEN_DAILY_CHALLENGE_BUTTON_GO);
            }
            else {
                deeplinkButton.setVisibility(View.GONE);
            }

            // Action text
            if (generosity.getGenerosityMsg() != null) {
                actionText.setText(generosity.getGenerosityMsg());
            }

            // Gain text
            String generosityValue = "" + generosity.getGenerosityValue();
            // Non-negative values get a '+' prefix and negative ones keep their own sign: 5 shows
            // '+5', 0 shows '+0', -3 shows '-3'.
            gainText.setText((generosityValue.startsWith("-") ? "" : "+") + generosityValue);

            // Gain layout visibility
            if( (Boolean) settings.get("showCircleStatus") || (Boolean) settings.get("showCircleGift") ) {
                // The gain badge and the progress circles exclude each other: the badge is shown
                // only when both circle options are false.
                gainLayout.setVisibility(View.GONE);
            }
            else {
                gainLayout.setVisibility(View.VISIBLE);
            }

            // Balance enabled: highlight the reward value, else show the next status label
            if (APMPublic.sharedInstanceBadgeManager().getBool(APMTheme.APM_THEME_BALANCE_ENABLED)) {

                // Le libelle recupere du tableau de traduction
                String str = APMLocalizedString.getInstance().stringForKey("APMHomeMessageLabelReward_v2");

                // Recupere le couleur afin de l'appliquer a la valeur du remboursement dans le texte
                HashMap config = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getHashMap(APMTheme.APM_THEME_SCREEN_DAILY_CHALLENGE_TEXT_REWARD);
                // Couleur de la valeur du remboursement
                int colorHighlight = DebugLog.getInt(APMViewStyler.KEY_COLOR, config);

                // Font de la valeur du remboursement
                Typeface typefaceHighlight = (Typeface) config.get(APMViewStyler.KEY_TYPEFACE);

                // Taille de la valeur du remboursement
                int sizeHighlight = DebugLog.getInt(APMViewStyler.KEY_SIZE, config);

                // The localized reward label is a format pattern taking the value string, and
                // indexOf finds the value's first occurrence so that all three spans cover exactly
                // its characters.
                str = String.format(str, generosityValue);

                int startValue = str.indexOf(generosityValue);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
                spannableStringBuilder.setSpan(new CustomTypefaceSpan("", typefaceHighlight), startValue, startValue + generosityValue.length(), 0);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(colorHighlight), startValue, startValue + generosityValue.length(), 0);
                // The highlight is twice the theme size, and AbsoluteSizeSpan with one argument
                // takes that size in pixels.
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(sizeHighlight * 2), startValue, startValue + generosityValue.length(), 0);

                rewardText.setText(spannableStringBuilder);
            }
            else {
                // Without balance, the next status label replaces the reward text.
                rewardText.setText(APMLocalizedString.getInstance().stringForKey("APMHomeMessageLabelNextStatus"));
            }

            // Circle taps go through openStatusScreen and openGiftScreen, which each check their
            // click setting before navigating.
            progressView.setListener(new APMStatusGiftProgressView.ProgressClickListener() {
                @Override
                public void onStatusClicked() {
                    openStatusScreen();
                }

                @Override
                public void onGiftClicked() {
                    openGiftScreen(false);
                }
            });

        }
        else {
            // No generosity: picto + message
            this.noGenerosityLayout.setVisibility(View.VISIBLE);
            this.generosityLayout.setVisibility(View.GONE);

            // Customize the view
            APMViewStyler.applyStyle(noGenerosityPicto, APMTheme.APM_THEME_SCREEN_DAILY_CHALLENGE_PICTO_NO_GENEROSITY);
            APMViewStyler.applyStyle(noGenerosityMessage, APMTheme.APM_THEME_SCREEN_DAILY_CHALLENGE_TEXT_NO_GENEROSITY);
            noGenerosityPicto.setText(APMLocalizedString.getInstance().stringForKey("APMHomeMessageIconNoGenerosity"));
            noGenerosityMessage.setText(APMLocalizedString.getInstance().stringForKey("APMHomeMessageLabelNoGenerosity"));
        }

        return view;
    }

    /**
     * Sets the screen title.
     *
     * @param view               The already created fragment view.
     * @param savedInstanceState The {@link Bundle} containing this fragment's previously saved state. Null if first creation.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the title after the base class has handled the created view.
        updateTitle(APMLocalizedString.getInstance().stringForKey("APMHomeMessageTitle"));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Animation state only exists when a generosity was shown, matching the checks in
        // onResume.
        if(generosity != null) {
            progressView.stopAnimations();

            if(startAnimationRunnable != null) {
                // Cancels a start still waiting out its 100 ms delay, so no thread begins after
                // the pause.
                handler.removeCallbacks(startAnimationRunnable);
            }

            if(this.animationThread != null) {
                // Ends the label loop; the count-up thread and runnables already posted still run
                // to completion.
                this.animationThread.stopRunning();
                this.animationThread = null;
            }
        }
    }

    /**
     * Executed each time the screen is redisplayed.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Tracked on every resume, with or without a generosity.
        AnalyticsTracker.APMAnalyticsTracker.track(progressView.getContext());

        if(generosity != null) {

            boolean showStatus = (Boolean) settings.get("showCircleStatus");
            boolean showGift = (Boolean) settings.get("showCircleGift");
            // The first argument is always true here; the two circle flags come from the theme
            // settings.
            progressView.bindData(true, showStatus, showGift);

            // Hides gainText on every resume; the count-up makes it visible again on its first
            // step, and does not run at all for a zero or negative value.
            handleRightClick();
            updateHeaderVisibility();
        }
    }

    /**
     * Only hides gainText, which then stays hidden unless a FloatingTextThread count-up runs.
     */
    private void handleRightClick() {
        gainText.setVisibility(View.INVISIBLE);
    }

    private void openStatusScreen() {
        // Navigation happens only when the clickCircleStatus setting is true.
        if ((Boolean) settings.get("clickCircleStatus")) {
            APMFragmentNavigator.pushStatus(getContainerFragment(), 1, headerShown);
        }
    }

    private void openGiftScreen(boolean forceCheck) {
        // A true forceCheck skips the clickCircleGift setting; the progress listener always passes
        // false.
        if(forceCheck || (Boolean) settings.get("clickCircleGift")) {
            APMFragmentNavigator.pushGifts(getContainerFragment(), 1, headerShown);
        }
    }

    private void updateHeaderVisibility() {

        // The floating animation runs only when both circle options are false, the same condition
        // that shows the gain badge.
        boolean isStatusOrGiftActivated = (Boolean) settings.get("showCircleStatus") || (Boolean) settings.get("showCircleGift");
        if (!isStatusOrGiftActivated) {

            startAnimationRunnable = new Runnable() {
                @Override
                public void run() {
                    if(getActivity() == null || !isVisible()) {
                        return;
                    }

                    // Stops a loop still running from an earlier start before the new thread
                    // begins.
                    if(animationThread != null) {
                        animationThread.stopRunning();
                        animationThread = null;
                    }

                    animationThread = new FloatingTextThread();
                    animationThread.start();
                }
            };
            // The 100 ms delay lets the view settle after resume; onPause cancels this runnable if
            // it has not run yet.
            handler.postDelayed(startAnimationRunnable, 100);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == deeplinkButton.getId()) {
            //Close current dialog and open URL link
            APMPrivateManager.sharedInstancePrivate().dismissDialog(true, new APMAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    String url = generosity.getGenerosityDeeplinkUrl();
                    if(url != null) {
                        DeeplinkAction.open(deeplinkButton.getContext(), url);
                    }
                }
            });
        }
        else {
            // Every other view's click goes to the base fragment.
            super.onClick(v);
        }
    }

    /**
     * Builds a detached, invisible '+' label in the badge colour with a random size of 30 sp up
     * to, but not reaching, 60 sp; the label loop adds it to a container and makes it visible
     * after placing it.
     */
    private TextView updateSubHeaderLeftVisibility() {

        TextView text = new TextView(getActivity());
        text.setText("+");
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (30 + 30 * (Math.random() ) ) );
        text.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_MORE_BACKGROUND));
        text.setVisibility(View.INVISIBLE);

        return text;
    }
}
