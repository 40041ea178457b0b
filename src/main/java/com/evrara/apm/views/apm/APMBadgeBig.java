/*
 * A RelativeLayout banner that sits horizontally centred near the bottom of the screen. It slides
 * in and out by animating translationY, and expands or collapses by animating its top margin.
 * initDimensions caches the screen size and a bottom gap that depends on orientation. slideIn must
 * run before expand or collapse, because it sets the margins they reuse. The state field stops
 * expand or collapse from running twice in a row, and onFinishInflate paints the inner content
 * layout from theme values.
 */
package com.evrara.apm.views.apm;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrara.apm.R;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;
import com.evrara.apmservices.compat_api.APMCompatAPI;
import com.evrara.apmservices.utils.APMServicesUtils;

/**
 * Classe correspondant à la vue "notification" (bandeau).
 */
public class APMBadgeBig extends RelativeLayout {

	// ContentLayout
	private ViewGroup contentLayout;

	/**
	 * Height used for the collapsed position; slideIn sets it from the themed normal height,
	 * capped to fit the screen.
	 */
	private int badgeHeight;
	private int horizontalMargin;

	private int topMargin;
	private int rightMargin;
	private int bottomMargin;

	/**
	 * 0 means collapsed and 1 means expanded; expand sets it to 1 and collapse sets it back to 0.
	 */
	private int state = 0;// replie

	/**
	 * Static, so one value is shared by every instance; each slideIn call overwrites it.
	 */
	public static int badgeWidth;

	/**
	 * Screen size in pixels; x is compared against widths and y against heights throughout.
	 */
	private Point screenSize;

	private int statusBarHeight;

	private int horizontalPadding;

	/**
	 * Gap kept under the badge: DIP5 in landscape, DIP20 otherwise, fixed at construction time.
	 */
	private int bottomSpacing;

	public APMBadgeBig(Context context) {
		super(context);
		initDimensions(context);
	}

	public APMBadgeBig(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimensions(context);
	}

	public APMBadgeBig(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initDimensions(context);
	}

	private void initDimensions(Context context) {
		// In the layout editor there is no activity or theme manager, so screenSize stays null and
		// the dimensions stay zero.
		if (isInEditMode())
		{
			return;
		}

		statusBarHeight = APMServicesUtils.getHeightStatusBar(APMPrivateManager.sharedInstancePrivate(this.getContext()).m_activity);
		screenSize = APMCompatAPI.getSizeOfScreen(context);
		horizontalPadding = getResources().getDimensionPixelSize(R.dimen.DIP10);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bottomSpacing = getResources().getDimensionPixelSize(R.dimen.DIP5);
		} else {
			bottomSpacing = getResources().getDimensionPixelSize(R.dimen.DIP20);
		}
	}

	/**
	 * Animation sur la marge du haut
	 * @param from
	 * @param to
	 * @param animator
	 */
	public void animateTopMargin(int from, int to, final APMAnimationListener animator) {
		// Each frame writes the animated integer into topMargin and reassigns the params so the
		// layout is redone. For example, from 1260 to 960 moves the top edge up 300 px over 600
		// ms.
		ValueAnimator positionAnimation = ValueAnimator.ofInt(from, to);
		positionAnimation.setDuration(600L);

		positionAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// LayoutParams here is RelativeLayout.LayoutParams, so the parent must supply
				// params of that type.
				LayoutParams params = (LayoutParams) getLayoutParams();
				params.topMargin = (Integer) animation.getAnimatedValue();
				setLayoutParams(params);
			}
		});

		final AnimatorSet animatorSet = new AnimatorSet();

		animatorSet.play(positionAnimation);
		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {

				// The listener may be null and is told only about a normal end, not a cancel.
				if (animator != null)
					animator.onAnimationEnd();
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		animatorSet.start();
	}

	/**
	 * Animation d'entree du badge
	 * @param animator
	 */
	public void slideIn(final APMAnimationListener animator) {
		LayoutParams params = (LayoutParams) getLayoutParams();

		int normalHeight;

		// Width p is DIP340 capped to the screen width minus padding on both sides. For example,
		// with a 720 px screen, 20 px padding and p = 850, p becomes 680 and horizontalMargin
		// becomes 360 - 340 = 20.
		int p = getResources().getDimensionPixelSize(R.dimen.DIP340);
		normalHeight = APMPublic.sharedInstanceBadgeManager().getInt(APMTheme.APM_THEME_BADGE_BIG_HEIGHT_NORMAL);

		if (p > screenSize.x - horizontalPadding * 2)
			p = screenSize.x - horizontalPadding * 2;
		if (normalHeight > screenSize.y - bottomSpacing)
			normalHeight = screenSize.y - bottomSpacing;

		horizontalMargin = screenSize.x / 2 - p / 2;
		rightMargin 	 = horizontalMargin;
		badgeHeight		 = normalHeight;

		// Collapsed top margin, also the target of collapse. For example, a 1920 px high screen,
		// height 600 and spacing 60 give 1260.
		topMargin 		 = screenSize.y - badgeHeight - bottomSpacing;
		bottomMargin 	 = bottomSpacing;

		params.leftMargin 	= horizontalMargin;
		params.topMargin 	= topMargin;
		params.rightMargin 	= rightMargin;
		params.bottomMargin 	= bottomMargin;

		// requestLayout only schedules a pass, so the getWidth on the next line still returns the
		// width measured before these margins apply.
		requestLayout();

		badgeWidth = getWidth() - horizontalMargin - rightMargin;

		// Starts one full screen height below its laid-out place and glides up to it over 800 ms.
		ValueAnimator animation = ObjectAnimator.ofFloat(this, "translationY", screenSize.y, 0);

		animation.setDuration(800L);
		animation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				if (animator != null)
					animator.onAnimationEnd();
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});

		animation.start();
	}

	
	/**
	 * Animation de sortie du badge
	 * @param animator
	 */
	public void slideOut(final APMAnimationListener animator) {

		// The reverse of slideIn: moves down by a full screen height, leaving the margins
		// unchanged.
		ValueAnimator animation = ObjectAnimator.ofFloat(this, "translationY", 0, screenSize.y);

		animation.setDuration(800L);
		animation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}

			@Override
			public void onAnimationEnd(Animator arg0) {

				if (animator != null)
					animator.onAnimationEnd();

			}

			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});

		animation.start();
	}

	/**
	 * Agrandir le badge
	 * @param animator
	 */
	public void expand(final APMAnimationListener animator) {

		if (state == 1) {
			//Il ne faut pas entrer 1 fois de + dans la methode
			return;
		}

		// Expanded height from the theme, capped the same way as the normal height in slideIn.
		int badgeHeightHigh = APMPublic.sharedInstanceBadgeManager().getInt(APMTheme.APM_THEME_BADGE_BIG_HEIGHT_HIGH);

		if (badgeHeightHigh > screenSize.y - bottomSpacing)
			badgeHeightHigh = screenSize.y - bottomSpacing;

		// Here from holds the expanded margin and to the collapsed one, passed in that order. With
		// 1920, 900 and 60, the margin animates from 1260 to 960.
		int from = screenSize.y - badgeHeightHigh - bottomSpacing;
		int to 	 = topMargin;

		animateTopMargin(to, from, animator);

		state = 1;
	}

	/**
	 * Replier le badge
	 * @param animator
	 */
	public void collapse(final APMAnimationListener animator) {

		if (state == 0) {
			//Il ne faut pas entrer 1 fois de + dans la methode
			return;
		}

		// State is reset before animating, and the start value is read from the live params, so a
		// collapse during an expand continues from the current margin.
		state = 0;
		
		LayoutParams params = (LayoutParams) getLayoutParams();
		int 		 from   = params.topMargin;
		int 		 to 	= topMargin;

		animateTopMargin(from, to, animator);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (isInEditMode())
		{
			return;
		}

		// The inflated children must include this id; stroke, border colour, corner radius and
		// background all come from the private badge theme.
		contentLayout = (ViewGroup) findViewById(R.id.LinearLayoutContent);

		APMServicesUtils.setGradientBackground(
				contentLayout,
				APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_WIDTH_STROKE),
				APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BORDER_COLOR),
				APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_RADIUS_CORNER),
				APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND));
	}

}
