/*
 * Builds the big badge's circular progress from three arc views in an inflated layout, which show
 * the actual progress, the target and a full background ring, plus a center view and picto and
 * title text views. Callers set the public value, text and theme fields, call refreshViews to
 * apply them and reset the arcs, and then call play to animate the progress arc into place. When
 * autoRestart is set, play starts a loop driven by a Handler: message 1 grows the target arc out
 * of the progress arc and message 2 fades it away, and each schedules the other until stop sets
 * the stopped flag. The center color shifts back and forth with this loop when the target reaches
 * the maximum but the progress does not.
 */
package com.evrara.apm.views.circle_progress;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.sdk.APMBadgeManager;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apmservices.animations.APMAnimationsUtils;
import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;
import com.evrara.apmservices.utils.APMServicesUtils;

//The big badge progress view
public class APMCircleProgressView extends RelativeLayout {

    /**
     * These colors and sizes are loaded by applyTheme and reach the child views only through
     * refreshViews and the center animations.
     */
    public int progressColor1;
    public int progressColor2;
    public int progressBackgroundColor;
    public int centerColor1;
    public int centerColor2;
    public int pictoSize;
    public int textSize;
    public String centerText;
    public String titleText;
    /**
     * targetValue and progressValue are on the scale of maxValue and are turned into degrees as
     * value * 360 / maxValue.
     */
    public int targetValue;
    public int progressValue;
    public int maxValue;
    public boolean autoRestart;
    public APMArcProgressView firstArc; //Actual progress
    public APMArcProgressView secondArc; //Target progress
    public APMArcProgressView thirdArc; //Progress background

    private TextView pictoView;
    private TextView titleView;
    private View centerView;
    private Handler handler;

    /**
     * Set by stop so that a fade-out already running does not schedule another cycle.
     */
    private boolean stopped;


    public APMCircleProgressView(Context context) {
        super(context);
        initViews();
    }

    public APMCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public APMCircleProgressView(Context context, AttributeSet attrs, int defSyddleAttr) {
        super(context, attrs, defSyddleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public APMCircleProgressView(Context context, AttributeSet attrs, int defSyddleAttr, int defStyleRes) {
        super(context, attrs, defSyddleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        if (!isInEditMode()) {
            // Inflating with this as root attaches the layout's children to this view, so the
            // lookups below search them.
            View mainView = View.inflate(getContext(), R.layout.apm_v_circle_progress, this);
            firstArc = mainView.findViewById(R.id.ArcProgressView1);
            secondArc = mainView.findViewById(R.id.ArcProgressView2);
            thirdArc = mainView.findViewById(R.id.ArcProgressView3);
            centerView = mainView.findViewById(R.id.CircleCenterView);
            pictoView = mainView.findViewById(R.id.TextViewPicto);
            titleView = mainView.findViewById(R.id.TextViewTitle);
            // Default scale, so progress and target read as percentages unless the caller changes
            // it.
            maxValue = 100;

            //Apply custom settings
            applyTheme();

            //Play second arc and center transition (target)
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    if (message.what == 1) {
                        startCycle();
                    } else if (message.what == 2) {
                        endCycle();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * One cycle queues the end message 3000 ms ahead, shows the target arc at once and grows it
     * over 1000 ms from the progress angle to the target angle. If the view is not visible nothing
     * is scheduled, so the loop halts until play is called again.
     */
    private void startCycle() {
        if (getVisibility() == VISIBLE) {
            // Removing first keeps a single pending end message if a cycle starts again early.
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 3000);

            //Show second arc
            APMAnimationsUtils.animateShowWithAlpha(secondArc, true, 0, null);
            secondArc.sweepAngle = 0;
            secondArc.invalidate();
            animateSecondArc(1000, new APMAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    // Only when the target completes the circle while the progress has not does
                    // the center fade to centerColor2, over 400 ms.
                    if (progressValue < maxValue && targetValue >= maxValue) {
                        animateCenterBackward(400, null);
                    }
                }
            });
        }
    }

    /**
     * Fades the target arc out over 1000 ms and, unless stopped, queues the next start 1000 ms
     * later, so one full loop lasts about 3000 + 1000 + 1000 = 5000 ms.
     */
    private void endCycle() {
        if (getVisibility() == VISIBLE) {
            //Hide second arc
            APMAnimationsUtils.animateHideWithAlpha(secondArc, true, 1000, new APMAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    if (!stopped) {
                        //Add a timeout before new cycle
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            });
            // Runs alongside the fade and returns the center to centerColor1, undoing the shift
            // made in startCycle.
            if (progressValue < maxValue && targetValue >= maxValue) {
                animateCenterForward(1000, null);
            }
        }
    }

    public void applyTheme() {
        //Use theme settings
        APMBadgeManager badgeManager = APMPublic.sharedInstanceBadgeManager();
        pictoView.setTextColor(badgeManager.getInt(APMTheme.APM_THEME_BADGE_BIG_CIRCLE_PICTO_COLOR));
        titleView.setTextColor(badgeManager.getInt(APMTheme.APM_THEME_BADGE_BIG_CIRCLE_TITLE_COLOR));
        titleView.setTypeface(badgeManager.getTypeface(APMTheme.APM_THEME_BADGE_BIG_FONT));
        textSize = badgeManager.getInt(APMTheme.APM_THEME_BADGE_BIG_CIRCLE_TEXT_SIZE);
        pictoSize = badgeManager.getInt(APMTheme.APM_THEME_BADGE_BIG_CIRCLE_PICTO_SIZE);
        progressColor1 = badgeManager.getInt(APMTheme.APM_THEME_BADGE_BIG_CIRCLE_PROGRESS_COLOR_1);
        progressColor2 = badgeManager.getInt(APMTheme.APM_THEME_BADGE_BIG_CIRCLE_PROGRESS_COLOR_2);
        progressBackgroundColor = badgeManager.getInt(APMTheme.APM_THEME_BADGE_BIG_CIRCLE_PROGRESS_BACKGROUND);
        centerColor1 = badgeManager.getInt(APMTheme.APM_THEME_BADGE_BIG_CIRCLE_CENTER_COLOR_1);
        centerColor2 = badgeManager.getInt(APMTheme.APM_THEME_BADGE_BIG_CIRCLE_CENTER_COLOR_2);
        centerView.getLayoutParams().width = badgeManager.getInt(APMTheme.APM_THEME_BADGE_BIG_CIRCLE_CENTER_SIZE);
        centerView.getLayoutParams().height = badgeManager.getInt(APMTheme.APM_THEME_BADGE_BIG_CIRCLE_CENTER_SIZE);
    }

    public void animateCenterForward(long duration, final APMAnimationListener listener) {
        animateCenterColor(centerColor2, centerColor1, duration, listener);
    }

    /**
     * Pushes the stored colors and texts into the children and resets every sweep to 0, so all
     * three arcs vanish until play draws them again.
     */
    public void refreshViews() {
        firstArc.color = progressColor1;
        firstArc.sweepAngle = 0;
        firstArc.invalidate();
        secondArc.color = progressColor2;
        secondArc.sweepAngle = 0;
        secondArc.invalidate();
        thirdArc.color = progressBackgroundColor;
        thirdArc.sweepAngle = 0;
        thirdArc.invalidate();
        // Posted so the gradient is built after layout; getWidth here is the width of this whole
        // view, halved to give the gradient radius.
        centerView.post(new Runnable() {
            @Override
            public void run() {
                APMServicesUtils.setGradientBackground(centerView, 0, centerColor1, getWidth() / 2, centerColor1);
            }
        });
        pictoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pictoSize);
        pictoView.setText(centerText);
        // A null or empty title hides the title view and clears its text.
        if (titleText == null || titleText.equals("")) {
            titleView.setVisibility(GONE);
            titleView.setText("");
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            titleView.setText(titleText);
        }
    }

    public void animateCenterBackward(long duration, final APMAnimationListener listener) {
        animateCenterColor(centerColor1, centerColor2, duration, listener);
    }

    /**
     * Blends each ARGB channel from startColor to endColor as the animated fraction goes from 0 to
     * 1, and repaints the center gradient on every frame; the listener, if given, is called once
     * the set ends.
     */
    private void animateCenterColor(final int startColor, final int endColor, long duration, final APMAnimationListener listener) {
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer color = (Integer)evaluator.evaluate((Float)animation.getAnimatedValue(), startColor, endColor);
                APMServicesUtils.setGradientBackground(centerView, 0, color, getWidth() / 2, color);
            }
        });
        valueAnimator.setDuration(duration);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(valueAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}
            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        animatorSet.start();
    }

    /**
     * endSweepAngle is an absolute end angle, not a length: the start angle is set at once and the
     * sweep grows linearly from 0 to end minus start. With progress at 144 degrees and target at
     * 270, the arc starts at 144 and sweeps up to 126, ending at 270. A duration of 0 jumps
     * straight to the final sweep.
     */
    private void animateArc(final APMArcProgressView arc, int endStartAngle, final int endSweepAngle, long duration, final APMAnimationListener listener) {
        arc.startAngle = endStartAngle;
        final int sweepIncr = endSweepAngle - endStartAngle;

        //The sweep angle evolution
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Float ratio = (Float)animator.getAnimatedValue();
                arc.sweepAngle = (int)(sweepIncr * ratio);
                arc.invalidate();
            }
        });
        valueAnimator.setDuration(duration);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}
            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        animatorSet.play(valueAnimator);
        animatorSet.start();
    }

    public void animateToProgress(final long duration, final APMAnimationListener listener) {
        // The angle is computed inside the posted runnable, so it uses the field values as they
        // stand when the message runs rather than at call time.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int endAngle = 0;
                if (maxValue > 0) {
                    // Integer math truncates: progress 33 of 100 gives 11880 / 100 = 118 degrees.
                    // A maxValue of 0 or less leaves the angle at 0, and values above the maximum
                    // are capped at a full turn.
                    endAngle = progressValue * 360 / maxValue;
                }
                if (endAngle > 360) {
                    endAngle = 360;
                }
                animateArc(firstArc, 0, endAngle, duration, listener);
            }
        }, 1);
    }

    /**
     * Both angles use the same scale and cap as animateToProgress, and the arc then spans from the
     * progress angle to the target angle.
     */
    public void animateSecondArc(long duration, final APMAnimationListener listener) {
        int firstAngle = 0;
        int secondAngle = 0;
        if (maxValue > 0) {
            firstAngle = progressValue * 360 / maxValue;
            secondAngle = targetValue * 360 / maxValue;
        }
        if (firstAngle > 360) {
            firstAngle = 360;
        }
        if (secondAngle > 360) {
            secondAngle = 360;
        }
        animateArc(this.secondArc, firstAngle, secondAngle, duration, listener);
    }

    /**
     * Draws the background ring as a full circle in a single step.
     */
    private void animateThirdArcFull() {
        animateArc(this.thirdArc, 0, 360, 0, null);
    }

    /**
     * Duration 0 puts the progress arc in place in one step after the post. Only then is the
     * background ring filled and, with autoRestart, the stopped flag cleared and the first cycle
     * started at once.
     */
    public void play() {
        animateToProgress(0, new APMAnimationListener() {
            @Override
            public void onAnimationEnd() {
                animateThirdArcFull();

                //Play the cycle animation if enabled
                if (autoRestart) {
                    stopped = false;
                    startCycle();
                }
            }
        });
    }

    /**
     * Drops pending cycle messages but lets animations already running finish; play starts the
     * loop again.
     */
    public void stop() {
        this.stopped = true;
        handler.removeMessages(1);
        handler.removeMessages(2);
    }
}
