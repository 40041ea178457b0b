/*
 * setup must come after inflation, because the views are found in onFinishInflate, and before the
 * animate methods, which read the stored user. shownEarn is the earnings figure on screen: setup
 * sets it, and animateUpdate counts from it to the user's current total, so a later call starts
 * where the last one stopped. The status row is rebuilt from the user's journey on setup and on
 * level-up, with the current status read from the status utilities.
 */
package com.evrara.apm.views.challenge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.status.APMUserStatuses;
import com.evrara.apmservices.utils.model.status.APMUserStatusUtils;

/**
 * Head of the challenges page (layout apm_v_challenge): the user's total earnings and the
 * program's statuses, the current one in bold; tapping a status tells the listener its index.
 */
public class ChallengeView extends LinearLayout {

    public interface ChallengeViewListener {
        void onStatusSelected(int index);
    }

    private TextView earnView;
    private LinearLayout statusesLayout;
    private APMUser user;
    private ChallengeViewListener listener;
    private int shownEarn;

    public ChallengeView(Context context) {
        super(context);
    }

    public ChallengeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        earnView = (TextView) findViewById(R.id.TextViewChallengeEarn);
        statusesLayout = (LinearLayout) findViewById(R.id.LinearLayoutChallengeStatuses);
    }

    public void setup(APMUser user, ChallengeViewListener listener) {
        this.user = user;
        this.listener = listener;
        // A null total shows as 0; animateUpdate uses the same rule for its target.
        shownEarn = user.getTotalEarn() != null ? user.getTotalEarn() : 0;
        earnView.setText(String.valueOf(shownEarn));
        showStatuses();
    }

    private void showStatuses() {
        // Clearing first lets this run again on level-up without duplicating the status views; a
        // user with no journey or no statuses leaves the row empty.
        statusesLayout.removeAllViews();
        APMUserStatuses statuses = user.getUserJourney() != null ? user.getUserJourney().getUserStatuses() : null;
        if (statuses == null)
            return;
        int current = APMUserStatusUtils.currentStatusIndex(user);
        for (int i = 0; i < statuses.size(); i++) {
            // The loop index is copied into a final, so each click listener reports its own
            // status.
            final int index = i;
            TextView statusView = new TextView(getContext());
            statusView.setText(statuses.get(i).getLabel());
            statusView.setTypeface(null, i == current ? Typeface.BOLD : Typeface.NORMAL);
            // Width 0 with weight 1 splits the row evenly: three statuses take a third each.
            statusView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap with no listener does nothing.
                    if (listener != null)
                        listener.onStatusSelected(index);
                }
            });
            statusesLayout.addView(statusView);
        }
    }

    /** Counts the shown earnings up to the user's total earnings. */
    public void animateUpdate(final APMAnimationListener animationListener) {
        int target = user.getTotalEarn() != null ? user.getTotalEarn() : 0;
        // Example: showing 120 with a total of 150 counts from 120 to 150 over one second, and
        // each frame updates both the text and shownEarn.
        ValueAnimator animator = ValueAnimator.ofInt(shownEarn, target);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownEarn = (Integer) animation.getAnimatedValue();
                earnView.setText(String.valueOf(shownEarn));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationListener != null)
                    animationListener.onAnimationEnd();
            }
        });
        animator.start();
    }

    /** Marks the user's new status, the status row growing and settling back. */
    public void animateLevelUp(final APMAnimationListener animationListener) {
        // Rebuilding the row bolds the status that is now current before the row settles from 1.2
        // times its size back to normal over half a second.
        showStatuses();
        statusesLayout.setScaleX(1.2f);
        statusesLayout.setScaleY(1.2f);
        statusesLayout.animate().scaleX(1f).scaleY(1f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationListener != null)
                    animationListener.onAnimationEnd();
            }
        }).start();
    }
}
