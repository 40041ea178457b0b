/*
 * Shows a floating badge that presents queued badge updates from the shared private manager one at
 * a time, styling each from theme keys chosen by its badge code. showNextBadge takes the next
 * update and stores its shown flag. It fades the background in, shrinks the picto, restyles it and
 * grows it back, then posts a handler message that runs closeCurrent five seconds later.
 * closeCurrent hides the badge and asks for the next update. A tap plays a pulse and then runs
 * onBadgeClicked, which opens a dialog chosen by badge code and user state; a long press turns on
 * dragging, moves relocate the view through its frame margins, and release saves the position.
 * onFinishInflate must bind the child views, and refreshLayout must size and style them, before
 * the other paths can use them.
 */
package com.evrara.apm.badge.sticker.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.badge.abs.views.AbsBadge;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.utils.AnimationUtils2;
import com.evrara.apm.utils.DebugLog;
import com.evrara.apm.views.apm.model.APMUpdateBadge;
import com.evrara.apmservices.animations.APMAnimationsUtils;
import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;
import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.model.APMGift;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;
import com.evrara.apmservices.utils.model.page.APMServicesPageUtils;

import java.util.ArrayList;

/**
 * Registers itself as its own long-click listener in initView; onClick is left empty, and taps are
 * detected in onTouchEvent instead.
 */
public class APMSticker extends AbsBadge implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Bound in onFinishInflate; holds the text picto of the current badge and, during a win burst,
	 * the running "+n" counter.
	 */
	private TextView pictoText;
	/**
	 * Cleared to no bitmap each time a picto is applied; it is faded and scaled together with
	 * pictoText.
	 */
	private ImageView pictoImage;
	private TextView notifText;
	/**
	 * Touched only when BADGE_NOTIF_ON is set; refreshLayout sizes it and showNotif or hideNotif
	 * scale it between 0 and 1.
	 */
	private View notifDot;
	private TextView balanceText;

	/**
	 * The rounded, colored body of the badge. Its smaller measured side is the base unit for picto
	 * sizes and for the win burst geometry.
	 */
	private View backgroundView;

	/**
	 * True from showForDuration until hideBadge runs; while it is set, showNextBadge refuses to
	 * start another update.
	 */
	private boolean showing;
	/**
	 * Re-entry guard for showNextBadge; it is set and cleared within a single call.
	 */
	private boolean updating = false;
	/**
	 * Set when resetAndShow finishes or on any touch down; hideBadge does nothing until it is
	 * true.
	 */
	private boolean ready = false;
	/**
	 * Turned on when the long-press pulse ends; while it is true, onTouchEvent treats moves as
	 * drags instead of taps.
	 */
	private boolean dragging;
	/**
	 * Set by onBadgeClicked and cleared on each ACTION_DOWN and in resetState; an ACTION_UP is
	 * ignored while it is true.
	 */
	private boolean clicked;
	/**
	 * Follows this view's own animation callbacks; taps and long presses are ignored while it is
	 * true.
	 */
	private boolean animating = false;

	/**
	 * Filled by refreshLayout from the theme or from the parent's size, and applied to the layout
	 * params by applySize.
	 */
	private int badgeWidth;
	private int badgeHeight;
	/**
	 * Top-left frame margins of the badge. -1 means not loaded yet, and loadSavedPosition replaces
	 * it with the theme default.
	 */
	private int positionX = -1;
	private int positionY = -1;

	/**
	 * The previous pair holds the colors from before the last applyBadgeColors call so it can
	 * cross-fade. -1 in both previous fields marks the first styling, which is drawn directly.
	 */
	private int previousBackgroundColor = -1;
	private int backgroundColor = -1;
	private int previousBorderColor = -1;
	private int borderColor = -1;

	/**
	 * Multipliers of the background's smaller side that bound the random "+" text sizes in the win
	 * burst; they are read once in initView.
	 */
	private float maxSizeFactor;
	private float minSizeFactor;
	/**
	 * Picks the region around the background where the next "+" lands, cycling 1, 2, 3, 4 and back
	 * to 1. The starting value 0 takes the last branch, as 4 does. The value carries over from one
	 * burst to the next.
	 */
	private int plusPhase;

	/**
	 * Created in initView on the constructing thread's looper. A message with what 1 is the
	 * auto-close that runs closeCurrent; the handler also carries burst steps from worker threads
	 * back to the view thread.
	 */
	private Handler handler;
	/**
	 * Finger position inside the view at ACTION_DOWN. Dragging subtracts it from raw screen
	 * coordinates so the grabbed point stays under the finger.
	 */
	private Point touchOrigin;
	private Point rawTouchOrigin;

	/**
	 * Every constructor runs initView, which skips all setup in the layout editor.
	 */
	public APMSticker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public APMSticker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public APMSticker(Context context) {
		super(context);
		initView();
	}

	@Override
	public void showBadge() {
		APMAnimationsUtils.animateShowWithAlpha(this, true, 400, null);
	}
	
	/**
	 * Takes effect only when the badge is both movable and auto-placed. It stores the target so
	 * later moveToSavedPosition calls and drags start from it, but it does not persist the
	 * position.
	 */
	@Override
	public void moveBadge(int x, int y, boolean animate, long duration, APMAnimationListener listener) {
        if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_MOVABLE")
                && APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool(APMTheme.APM_THEME_BADGE_AUTO)) {
            DebugLog.log("APMBadge moving.");
            positionX = x;
            positionY = y;
            moveTo(x, y, animate, duration, listener);
        } else {
            DebugLog.log("APMBadge can't be move because BADGE_MOVABLE == false OR BADGE_AUTO = false...");
        }
    }

	@Override
	public void hideBadge(final APMAnimationListener listener) {
		// Until a reset or a touch has set ready, the pending auto-close and the showing flag are
		// left alone.
		if (ready) {
			// Drops the pending auto-close so it cannot fire closeCurrent a second time after this
			// hide.
			handler.removeMessages(1);
			showing = false;
			APMUpdateBadge nextUpdateBadge = APMPrivateManager.sharedInstancePrivate(getContext()).m_listUpdateBadges.getNextUpdateBadge();
			// Fades back to the themed resting alpha when the queue is empty or the next queued
			// badge was already shown; otherwise the alpha is left as it is.
			if (nextUpdateBadge == null || nextUpdateBadge.isShowed()) {
			animateAlpha(true, (float) APMPrivateManager.sharedInstanceBadgeManagerPrivate().getDouble("BADGE_ALPHA"), 400, null);
			}
		}
	}
	
	@Override
	public void resetAndShow(boolean animate, final APMAnimationListener listener) {
		// resetState reloads the saved position and runs refreshLayout, so the sizes used by
		// applySize and the position used by moveToSavedPosition are current.
		resetState();
		applySize();
		moveToSavedPosition(false, null);
		animateAlpha(false, (float) APMPrivateManager.sharedInstanceBadgeManagerPrivate().getDouble( "BADGE_ALPHA"), 400, null);
		// Collapses both pictos so that the next showNextBadge grows the new picto from nothing.
		pictoText.setAlpha(0);
		pictoText.setScaleX(0);
		pictoText.setScaleY(0);
		pictoImage.setAlpha(0);
		pictoImage.setScaleX(0);
		pictoImage.setScaleY(0);
		// The dot is scaled only when notifications are on, matching refreshLayout, which hides it
		// otherwise.
		if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_NOTIF_ON")) {
			notifDot.setScaleX(0);
			notifDot.setScaleY(0);
		}
		// The animated entry scales the whole view from 0 to 1 over 500 ms, and the view becomes
		// visible when the animation starts. The immediate path makes it visible and ready in the
		// same call.
		if (animate) {
			AnimatorSet set = new AnimatorSet();
			set.setDuration(500);
			set.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
					APMSticker.this.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					// ready becomes true only after the entry finishes, so hideBadge has no effect
					// while the entry is still scaling up.
					APMSticker.this.ready = true;
					if (listener != null) {
						listener.onAnimationEnd();
					}
				}

				@Override
				public void onAnimationCancel(Animator arg0) {

				}
			});
			ObjectAnimator oaX = ObjectAnimator.ofFloat(this, "scaleX", new float[] { 0f, 1f });
			ObjectAnimator oaY = ObjectAnimator.ofFloat(this, "scaleY", new float[] { 0f, 1f });

			set.play(oaX).with(oaY);
			set.start();
		} else {
			APMSticker.this.setVisibility(View.VISIBLE);
			ready = true;
			if (listener != null) {
				listener.onAnimationEnd();
			}
		}
	}
	
	@Override
	public void hideWithAlpha() {
		APMAnimationsUtils.animateHideWithAlpha(this, true, 400, View.INVISIBLE, null);
	}
	
	@Override
	public void hideAnimated(final boolean animate, final APMAnimationListener listener) {

		// Cancels any auto-close first, then runs the hide on a later loop pass through a 1 ms
		// post.
		handler.removeMessages(1);
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (animate) {
					AnimatorSet set = new AnimatorSet();
					set.setDuration(500);
					set.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator arg0) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animator arg0) {
							
						}
						
						@Override
						public void onAnimationEnd(Animator arg0) {
							// After shrinking to 0.01 scale, the view is made fully transparent
							// but stays laid out and visible. resetAndShow later scales it back up
							// from 0.
							APMSticker.this.setAlpha(0);
							if (listener != null) {
								listener.onAnimationEnd();
							}
						}
						
						@Override
						public void onAnimationCancel(Animator arg0) {
							
						}
					});
					// Only end values are given, so each axis animates from its current scale down
					// to 0.01.
					ObjectAnimator oaX = ObjectAnimator.ofFloat(APMSticker.this, "scaleX", new float[] { 0.01f });
					ObjectAnimator oaY = ObjectAnimator.ofFloat(APMSticker.this, "scaleY", new float[] { 0.01f });
					
					set.play(oaX).with(oaY);
					set.start();
				} else {
					APMSticker.this.setAlpha(0);
					if (listener != null) {
						listener.onAnimationEnd();
					}
				}
			
			}
		}, 1);
		
	}
	
	@Override
	public void showNextDeferred() {
		// Posting makes showNextBadge run after the current callback returns, for example after
		// the end listener of resetAndShow in reloadBadge.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				showNextBadge();
			}
		});
	}
	
	@Override
	public void refreshBadge() {
		refreshLayout();
	}
	
	@Override
	public void reloadBadge() {
		// Hides the background at once so the refreshed layout is not seen at full opacity before
		// resetAndShow scales the view in from zero.
		animateAlpha(false, 0, 0, null);
		refreshLayout();
		resetAndShow(true, new APMAnimationListener() {
			@Override
			public void onAnimationEnd() {
				APMSticker.this.showNextDeferred();
			}
		});
	}
	
	@Override
	public void onBadgeClicked() {
		// Clicks are ignored while the SDK is loading.
		if (APMServicesPublic.sharedInstance().sdkIsLoading()) {
			return;
		}
		APMUpdateBadge currentBadge = APMPrivateManager.sharedInstancePrivate().m_currentBadge;
		boolean next = false;
		// An external badge listener can take over the click by returning true; the badge then
		// closes and the next update is shown instead of a dialog.
		if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().badgeListener != null && currentBadge != null) {
			next = APMPrivateManager.sharedInstanceBadgeManagerPrivate().badgeListener.onBadgeClick(currentBadge.getBadge());
		}
		if (next) {
			closeCurrent();
			return;
		}

		// Marks the click and cancels the auto-close so the badge does not advance while the
		// dialog opens; the notification dot shrinks away.
		clicked = true;
		handler.removeMessages(1);
		hideNotif();
		
		APMUser user = APMServicesPublic.sharedInstance().getUser();
		if (currentBadge != null) {
			int nBadge = currentBadge.getBadge();
			// A connected user who is not an admin gets a dialog chosen by code, and codes 3 and 5
			// need a generosity or gift object. For example, code 3 with no generosity skips every
			// branch and opens dialog 10.
			if (user != null && user.isConnected()) {
				if (!user.isAdmin()) {
					APMGenerosity generosity = APMServicesPublic.sharedInstance().getGenerosity();
					APMGift gift = APMServicesPublic.sharedInstance().getGift();
					if (nBadge == 3 && generosity != null) {
						APMPrivateManager.sharedInstancePrivate(this.getContext()).showDialog(2);
					} else if (nBadge == 5 && gift != null) {
						APMPrivateManager.sharedInstancePrivate(this.getContext()).showDialog(7);
					} else if (nBadge == 4){
						APMPrivateManager.sharedInstancePrivate(this.getContext()).showDialog(10);
					} else if (nBadge == 2){
						APMPrivateManager.sharedInstancePrivate(this.getContext()).showDialog(5);
					} else if (nBadge == 7 || nBadge == 9){
						APMPrivateManager.sharedInstancePrivate(this.getContext()).showDialog(10);
					} else if (nBadge == 8){
						APMPrivateManager.sharedInstancePrivate(this.getContext()).showDialog(11);
					} else {
						APMPrivateManager.sharedInstancePrivate(this.getContext()).showDialog(10);
					}
				} else {
					// For a connected admin, only code 6 opens anything; every other code does
					// nothing.
					if (nBadge == 6) {
						APMPrivateManager.sharedInstancePrivate(this.getContext()).showDialog(3);
					}
				}
			} else {
				// Without a connected user, only code 1 reacts. Onboarding takes priority when
				// page set 2 exists, and the badge is hidden first. Otherwise dialog 9 opens if
				// page set 1 exists, and dialog 1 if neither exists.
				if (nBadge == 1) {
					if(APMServicesPageUtils.getInstance().pagesExists(2)) {
						hideBadge((APMAnimationListener) null);
						APMPrivateManager.sharedInstancePrivate(this.getContext()).showOnboarding(true);
					} else if (APMServicesPageUtils.getInstance().pagesExists(1)) {
						APMPrivateManager.sharedInstancePrivate(this.getContext()).showDialog(9);
					} else {
						APMPrivateManager.sharedInstancePrivate(this.getContext()).showDialog(1);
					}
				}
			}
		}

	}
	
	@Override
	public void dismissBadge() {
		closeCurrent();
	}

	
	/**
	 * Sets showing, fades the background and dot to full opacity and, once the fade ends, grows or
	 * shrinks the dot. It replaces any pending auto-close with a new one; showNextBadge passes
	 * 5000, so closeCurrent runs about five seconds later unless a click or hide removes the
	 * message.
	 */
	private void showForDuration(long duration, final boolean notif) {
		showing = true;
		animateAlpha(true, 1, 400, new APMAnimationListener() {

			@Override
			public void onAnimationEnd() {
				if (notif) {
					showNotif();
				} else {
					hideNotif();
				}
			}
		});
		handler.removeMessages(1);
		Message message = new Message();
		message.what = 1;
		handler.sendMessageDelayed(message, duration);
	}

	/**
	 * Plays a "+" particle burst around the badge and counts pictoText up to the update value. The
	 * "+" views are added invisible to the activity's root decor view. A worker thread scatters
	 * them into four bands around the background, a second thread flies them one after another
	 * into the background's center, and a third thread steps the counter. Every view change is
	 * posted back through handler.
	 */
	private void animateWinBurst(final APMUpdateBadge updateBadge) {
		APMServicesUtils.initFont(pictoText, APMPrivateManager.sharedInstanceBadgeManagerPrivate().getTypeface("BADGE_WIN_PICTO_FONT"));
		pictoText.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_WIN_PICTO_COLOR"));
		pictoText.setText("");
		Activity activityContext = APMPrivateManager.sharedInstancePrivate().m_activity;
		if (activityContext != null && backgroundView != null) {
			final ArrayList<View> views = new ArrayList<View>();
			// The particle count is a fifth of the update value clamped to 10 to 20. For example,
			// 30 gives 6, raised to 10; 80 gives 16; 200 gives 40, cut to 20.
			int nbPlus = updateBadge.getValue() / 5;
			if (nbPlus < 10) {
				nbPlus = 10;
			} else if (nbPlus > 20) {
				nbPlus = 20;
			}
			final int min = (int) (getMinSizeViewBackground() * minSizeFactor);
			final int max = (int) (getMinSizeViewBackground() * maxSizeFactor);
			for (int i = 0; i < nbPlus; i++) {
				TextView plus = new TextView(activityContext);
				plus.setText("+");
				// Each "+" gets a random pixel size in [min, max), scaled from the background's
				// smaller side; for example, a 100 px side with factors 0.2 and 0.4 gives 20 to 40
				// px.
				plus.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((Math.random() * (max - min)) + min));
				plus.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_WIN_PICTO_COLOR"));
				plus.setVisibility(View.INVISIBLE);
				views.add(plus);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				((ViewGroup) activityContext.getWindow().getDecorView().getRootView()).addView(plus, params);
			}
			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						// The band bounds below subtract half of each "+" view's measured width
						// and height, and those sizes are zero until the views have been laid out.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					final int[] sizesBackgroundPicto = { backgroundView.getWidth(), backgroundView.getHeight() };
					final int[] posBackgroundPicto = new int[2];
					backgroundView.getLocationOnScreen(posBackgroundPicto);
					for (int i = 0; i < views.size(); i++) {
						final View plus = views.get(i);
						int xmin = 0;
						int xmax = 0;
						int ymin = 0;
						int ymax = 0;
						// Bands for a background at (100,200) sized 50x50 and a "+" sized 10x20:
						// phase 1 is the left band, x 45 to 95 and y 140 to 290. Phase 2 is the
						// right band, x 145 to 195. Phase 3 is the top band, x 45 to 195 and y 140
						// to 190. The last branch is the bottom band, y 240 to 290.
						if (plusPhase == 1) {
							xmin = posBackgroundPicto[0] - sizesBackgroundPicto[0] - plus.getWidth() / 2;
							xmax = posBackgroundPicto[0] - plus.getWidth() / 2;
							ymin = posBackgroundPicto[1] - sizesBackgroundPicto[1] - plus.getHeight() / 2;
							ymax = posBackgroundPicto[1] + sizesBackgroundPicto[1] * 2 - plus.getHeight() / 2;
							plusPhase = 2;
						} else if (plusPhase == 2) {
							xmin = posBackgroundPicto[0] + sizesBackgroundPicto[0] - plus.getWidth() / 2;
							xmax = posBackgroundPicto[0] + sizesBackgroundPicto[0] * 2 - plus.getWidth() / 2;
							ymin = posBackgroundPicto[1] - sizesBackgroundPicto[1] - plus.getHeight() / 2;
							ymax = posBackgroundPicto[1] + sizesBackgroundPicto[1] * 2 - plus.getHeight() / 2;
							plusPhase = 3;
						} else if (plusPhase == 3) {
							xmin = posBackgroundPicto[0] - sizesBackgroundPicto[0] - plus.getWidth() / 2;
							xmax = posBackgroundPicto[0] + sizesBackgroundPicto[0] * 2 - plus.getWidth() / 2;
							ymin = posBackgroundPicto[1] - sizesBackgroundPicto[1] - plus.getHeight() / 2;
							ymax = posBackgroundPicto[1] - plus.getHeight() / 2;
							plusPhase = 4;
						} else {
							xmin = posBackgroundPicto[0] - sizesBackgroundPicto[0] - plus.getWidth() / 2;
							xmax = posBackgroundPicto[0] + sizesBackgroundPicto[0] * 2 - plus.getWidth() / 2;
							ymin = posBackgroundPicto[1] + sizesBackgroundPicto[1] - plus.getHeight() / 2;
							ymax = posBackgroundPicto[1] + sizesBackgroundPicto[1] * 2 - plus.getHeight() / 2;
							plusPhase = 1;
						}

						final int xRand = (int) (xmin + (Math.random() * (xmax - xmin)));
						final int yRand = (int) (ymin + (Math.random() * (ymax - ymin)));
						
						// Layout params may only be changed on the view's thread, so the random
						// margins are applied through handler.
						handler.post(new Runnable() {
							public void run() {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) plus.getLayoutParams();
								params.setMargins(xRand, yRand, 0, 0);
								plus.setLayoutParams(params);
							}
						});
					}
					
					new Thread (new Runnable() {
						
						@Override
						public void run() {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							
							// Starts are spread evenly over about one second; for example, 16
							// views start 62 ms apart, the last one about 930 ms after the first.
							final long duration = 1000 / views.size();

							for (int i = 0; i < views.size(); i++) {
								final View plus = views.get(i);
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										AnimationSet set = new AnimationSet(true);
											// Each "+" sits at its random spot for 500 ms, then
											// over 500 ms shrinks to nothing about its center
											// while moving its center onto the background's center
											// with an accelerating curve. fillAfter keeps it at
											// the end state until it is removed.
											set.setStartOffset(500);
										set.setDuration(500);
										set.setFillAfter(true);
										set.setAnimationListener(new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
												
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
												
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												// The view is taken off its parent 100 ms after its
												// animation ends; the parent check covers a view
												// that was already detached.
												handler.postDelayed(new Runnable() {
													
													@Override
													public void run() {
														if (plus.getParent() != null) {
															((ViewGroup) plus.getParent()).removeView(plus);
														}														
													}
												}, 100);
											}
										});
										
										set.setInterpolator(new AccelerateInterpolator());
										
										Animation scale = new ScaleAnimation(1, 0, 1, 0, plus.getWidth() / 2, plus.getHeight() / 2);
										scale.setFillAfter(true);
										scale.setDuration(500);
										set.addAnimation(scale);
										
										int[] posPlus = new int[2];
										plus.getLocationOnScreen(posPlus);

										// Both centers are screen coordinates, so the translation
										// deltas move the "+" exactly onto the picto center
										// regardless of which parent holds it.
										final int xPlus = posPlus[0] + plus.getWidth() / 2;
										final int yPlus = posPlus[1] + plus.getHeight() / 2;
										final int xPicto = posBackgroundPicto[0] + sizesBackgroundPicto[0] / 2;
										final int yPicto = posBackgroundPicto[1] + sizesBackgroundPicto[1] / 2;
										
										Animation translate = new TranslateAnimation(0, xPicto - xPlus, 0, yPicto - yPlus);
										translate.setFillAfter(true);
										translate.setDuration(500);
										set.addAnimation(translate);
										
										plus.startAnimation(set);
										// The view becomes visible only once its animation is
										// attached, so it first appears at its scattered position.
										plus.setVisibility(View.VISIBLE);
									}
								});

								try {
									Thread.sleep(duration);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
					
					
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								// The counter starts 700 ms after the particles were positioned,
								// while the particles are still waiting out their start offset.
								Thread.sleep(700);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}			
							
							final int maxTextSize = (int) (getMinSizeViewBackground() * APMPrivateManager.sharedInstanceBadgeManagerPrivate().getDouble("BADGE_WIN_PICTO_SIZE"));
							// The step delay uses integer division and has a 12 ms floor. A value
							// of 5 gives 20 × 12 = 240 ms per step, 30 gives 3 × 12 = 36 ms, and
							// 150 gives 0, raised to 12. A value of 0 gives 12 ms but runs no
							// steps.
							long durationText = updateBadge.getValue() != 0 ? (100 / updateBadge.getValue()) * 12 : 12;
							if (durationText <= 12) {
								durationText = 12;
							}
							for (int i = 1; i <= updateBadge.getValue(); i++) {
								// Text grows linearly with the count; for example, a maximum of 60
								// px and a value of 5 give 12, 24, 36, 48 and 60 px for +1 to +5.
								final int textSize = maxTextSize * i / updateBadge.getValue();
								final String text = "+" + i;
								handler.post(new Runnable() {
									@Override
									public void run() {
										pictoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
										pictoText.setText(text);
									}
								});								
								try {
									Thread.sleep(durationText);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}		
							}
						}
					}).start();
				}
			}).start();
		}
		
	}

	private void applyPictoText(String picto, int sizePX, int color, Typeface font) {

		APMServicesUtils.initFont(pictoText, font);

		pictoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePX);
		pictoText.setTextColor(color);
		pictoText.setText(picto);
		
	}

	private void applyPictoBadge(String keyPicto, String keyColorPicto, String keyFontPicto, String keySizePicto) {
		// Both pictos are cleared first, so a key that does not resolve to a String leaves the
		// badge with no picto.
		pictoImage.setImageBitmap(null);
		pictoText.setText("");
		// The size is the background's smaller measured side times the theme factor; for example,
		// 80 px × 0.5 gives 40 px, and a background that has not been laid out yet gives 0.
		int text_size = (int) (getMinSizeViewBackground() * APMPrivateManager.sharedInstanceBadgeManagerPrivate().getDouble(keySizePicto));
		Object pictoObj = APMPrivateManager.sharedInstanceBadgeManagerPrivate().get(keyPicto);
		
		if (pictoObj != null && pictoObj instanceof String) {
			// The stored picto is a localization key that is resolved before it is displayed.
			applyPictoText(APMLocalizedString.getInstance().stringForKey((String) pictoObj), text_size, APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(keyColorPicto), APMPrivateManager.sharedInstanceBadgeManagerPrivate().getTypeface(keyFontPicto));
		}
	}

	/**
	 * Sets the opacity of the background and, when notifications are on, of the dot; the pictos
	 * are not affected. When animated, the listener follows only the background animator. When not
	 * animated, it is called before the method returns.
	 */
	private void animateAlpha(boolean animate, float alpha, long duration, final APMAnimationListener listener) {
		if (animate) {
			if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_NOTIF_ON")) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(notifDot, "alpha", new float[] { alpha });
				animator.setDuration(duration);
				animator.start();
			}

			ObjectAnimator oa = ObjectAnimator.ofFloat(backgroundView, "alpha", new float[] { alpha });
			oa.setDuration(duration);
			oa.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (listener != null) {
						listener.onAnimationEnd();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			oa.start();
		} else {
			backgroundView.setAlpha(alpha);
			if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_NOTIF_ON")) {
				notifDot.setAlpha(alpha);
			}
			if (listener != null) {
				listener.onAnimationEnd();
			}
		}

	}

	/**
	 * The layout params must be FrameLayout params, so the badge's parent has to be a FrameLayout.
	 * The layout jumps to the new margins at once.
	 */
	private void moveTo(int x, int y, boolean animate, long duration, final APMAnimationListener listener) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
		int oldX = params.leftMargin;
		int oldY = params.topMargin;
		params.setMargins(x, y, -badgeWidth, -badgeWidth);
		this.setLayoutParams(params);
		if (animate) {
			// The slide starts at the old-minus-new offset and eases to zero, so the view appears
			// to travel from where it was. For example, going from x 100 to 300 starts at -200.
			TranslateAnimation animation = new TranslateAnimation(oldX - x, 0, oldY - y, 0);
			animation.setDuration(duration);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation arg0) {

				}

				public void onAnimationRepeat(Animation arg0) {

				}

				public void onAnimationEnd(Animation arg0) {
					if (listener != null) {
						listener.onAnimationEnd();
					}
				}
			});
			APMSticker.this.startAnimation(animation);
		} else {
			if (listener != null) {
				listener.onAnimationEnd();
			}
		}

	}

	// badge codes: 1 init, 2 win, 3 more, 4 infos, 5 gift, 6 admin, 7 win challenge, 8 win trophy, 9 win level
	private void applyBadgeIcon(APMUpdateBadge badge) {
		// Selects the four theme keys of the badge code. An unknown code returns before anything
		// is touched, so the previous picto stays.
		String keyPicto, keyColorPicto, keyFontPicto, keySizePicto;
		if (badge.getBadge() == 1) {
			keyPicto = "BADGE_INIT_PICTO";
			keyColorPicto = "BADGE_INIT_PICTO_COLOR";
			keyFontPicto = "BADGE_INIT_PICTO_FONT";
			keySizePicto = "BADGE_INIT_PICTO_SIZE";
		} else if (badge.getBadge() == 2) {
			keyPicto = "BADGE_WIN_PICTO";
			keyColorPicto = "BADGE_WIN_PICTO_COLOR";
			keyFontPicto = "BADGE_WIN_PICTO_FONT";
			keySizePicto = "BADGE_WIN_PICTO_SIZE";
		} else if (badge.getBadge() == 7) {
			keyPicto = "BADGE_WIN_CHALLENGE_PICTO";
			keyColorPicto = "BADGE_WIN_CHALLENGE_PICTO_COLOR";
			keyFontPicto = "BADGE_WIN_CHALLENGE_PICTO_FONT";
			keySizePicto = "BADGE_WIN_CHALLENGE_PICTO_SIZE";
		} else if (badge.getBadge() == 8) {
			keyPicto = "BADGE_WIN_TROPHY_PICTO";
			keyColorPicto = "BADGE_WIN_TROPHY_PICTO_COLOR";
			keyFontPicto = "BADGE_WIN_TROPHY_PICTO_FONT";
			keySizePicto = "BADGE_WIN_TROPHY_PICTO_SIZE";
		} else if (badge.getBadge() == 9) {
			keyPicto = "BADGE_WIN_LEVEL_PICTO";
			keyColorPicto = "BADGE_WIN_LEVEL_PICTO_COLOR";
			keyFontPicto = "BADGE_WIN_LEVEL_PICTO_FONT";
			keySizePicto = "BADGE_WIN_LEVEL_PICTO_SIZE";
		} else if (badge.getBadge() == 3) {
			keyPicto = "BADGE_MORE_PICTO";
			keyColorPicto = "BADGE_MORE_PICTO_COLOR";
			keyFontPicto = "BADGE_MORE_PICTO_FONT";
			keySizePicto = "BADGE_MORE_PICTO_SIZE";
		} else if (badge.getBadge() == 5) {
			keyPicto = "BADGE_GIFT_PICTO";
			keyColorPicto = "BADGE_GIFT_PICTO_COLOR";
			keyFontPicto = "BADGE_GIFT_PICTO_FONT";
			keySizePicto = "BADGE_GIFT_PICTO_SIZE";
		} else if (badge.getBadge() == 4) {
			keyPicto = "BADGE_INFOS_PICTO";
			keyColorPicto = "BADGE_INFOS_PICTO_COLOR";
			keyFontPicto = "BADGE_INFOS_PICTO_FONT";
			keySizePicto = "BADGE_INFOS_PICTO_SIZE";
		} else if (badge.getBadge() == 6) {
			keyPicto = "BADGE_ADMIN_PICTO";
			keyColorPicto = "BADGE_ADMIN_PICTO_COLOR";
			keyFontPicto = "BADGE_ADMIN_PICTO_FONT";
			keySizePicto = "BADGE_ADMIN_PICTO_SIZE";
		} else {
			return;
		}
		applyPictoBadge(keyPicto, keyColorPicto, keyFontPicto, keySizePicto);
	}

	private void applyBadgeColors(APMUpdateBadge badge) {
		// The current colors are saved before they are replaced so the cross-fade below can start
		// from them.
		previousBackgroundColor = backgroundColor;
		previousBorderColor = borderColor;
		
		if (badge.getBadge() == 1) {
			backgroundColor = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_INIT_BACKGROUND_COLOR");
			borderColor = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_INIT_BORDER_COLOR");
		} else if (badge.getBadge() == 2 || badge.getBadge() == 7 ||
                badge.getBadge() == 8 || badge.getBadge() == 9) {
			backgroundColor = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_WIN_BACKGROUND_COLOR");
			borderColor = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_WIN_BORDER_COLOR");
		} else if (badge.getBadge() == 3) {
			backgroundColor = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_MORE_BACKGROUND_COLOR");
			borderColor = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_MORE_BORDER_COLOR");
		} else if (badge.getBadge() == 5) {
			backgroundColor = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_GIFT_BACKGROUND_COLOR");
			borderColor = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_GIFT_BORDER_COLOR");
		} else if (badge.getBadge() == 4) {
			backgroundColor = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_INFOS_BACKGROUND_COLOR");
			borderColor = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_INFOS_BORDER_COLOR");
		} else if (badge.getBadge() == 6) {
			backgroundColor = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_ADMIN_BACKGROUND_COLOR");
			borderColor = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_ADMIN_BORDER_COLOR");
		}
		
		if (previousBackgroundColor == -1 && previousBorderColor == -1) {
			APMServicesUtils.setGradientBackground(this.backgroundView, APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_WIDTH_STROKE"),
					borderColor, APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_RADIUS_CORNER"), backgroundColor);
			
		} else {
			// Cross-fades over 400 ms, interpolating only the colors that changed and redrawing
			// the whole gradient background on each frame.
			final ArgbEvaluator evaluator = new ArgbEvaluator();
			ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int newBackgroundColor = backgroundColor;
					if (previousBackgroundColor != backgroundColor) {
						newBackgroundColor = (Integer) evaluator.evaluate((Float) animation.getAnimatedValue(), previousBackgroundColor, backgroundColor);
					}
					
					int newBorderColor = borderColor;
					if (previousBorderColor != borderColor) {
						newBorderColor = (Integer) evaluator.evaluate((Float) animation.getAnimatedValue(), previousBorderColor, borderColor);
					}
					
					APMServicesUtils.setGradientBackground(backgroundView, APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_WIDTH_STROKE"),
							newBorderColor, APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_RADIUS_CORNER"), newBackgroundColor);
				}
			});
			animator.setDuration(400);
			AnimatorSet mAnimation = new AnimatorSet();
	        mAnimation.play(animator);
	        mAnimation.start();
		}
	}

	private void moveToSavedPosition(boolean animate, final APMAnimationListener listener) {
		moveTo(positionX, positionY, animate, 300, listener);
	}

	/**
	 * The balance shows only for codes 3, 4 and 5, and only while the feature is on and a user is
	 * connected; in every other case it is hidden without clearing its text.
	 */
	private void updateBalanceLabel(APMUpdateBadge badge) {
		APMUser user = APMServicesPublic.sharedInstance().getUser();
		if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_BALANCE") && user != null && user.isConnected()) {
			if (badge != null && (badge.getBadge() == 3 || badge.getBadge() == 5 ||
                    badge.getBadge() == 4)) {
				balanceText.setVisibility(View.VISIBLE);
				balanceText.setText(String.format(APMLocalizedString.getInstance().stringForKey("APMStickerLabelBalance_v2"),  "" + user.getUserBalance()));
			} else {
				balanceText.setVisibility(View.INVISIBLE);
			}
		} else {
			balanceText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Smaller of the configured badge dimensions; refreshLayout bases the notification dot size on
	 * it.
	 */
	private int getMinSizeBadge() {
		if (badgeWidth <= badgeHeight) {
			return badgeWidth;
		} else {
			return badgeHeight;
		}
	}

	/**
	 * Uses the background's current measured size, which is zero before the first layout pass.
	 */
	private int getMinSizeViewBackground() {
		if (backgroundView.getWidth() <= backgroundView.getHeight()) {
			return backgroundView.getWidth();
		} else {
			return backgroundView.getHeight();
		}
	}

	private void initView() {
		if (!isInEditMode()) {
			// The only message handled is what 1, the auto-close posted by showForDuration.
			handler = new Handler(new Handler.Callback() {

				public boolean handleMessage(Message message) {
					if (message.what == 1) {
						closeCurrent();
						return true;
					}
					return false;
				}
			});
			// The burst size factors are read once here, so later theme changes do not affect
			// them.
			minSizeFactor = (float) APMPrivateManager.sharedInstanceBadgeManagerPrivate().getDouble("BADGE_MIN_SIZE_PLUS");
			maxSizeFactor = (float) APMPrivateManager.sharedInstanceBadgeManagerPrivate().getDouble("BADGE_MAX_SIZE_PLUS");
			this.touchOrigin = new Point();
			this.rawTouchOrigin = new Point();
			loadSavedPosition();
			setOnLongClickListener(this);
		}
	}

	/**
	 * Acts only for auto-placed badges. When the badge is movable, the saved coordinates are read
	 * and a missing key yields -1. Any coordinate still at -1 then falls back to the theme
	 * default, and a value already set is otherwise kept.
	 */
	private void loadSavedPosition() {
		if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool(APMTheme.APM_THEME_BADGE_AUTO)) {
			if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_MOVABLE")) {
				// récupère la derniere position dans les shared Preferences
				positionX = getContext().getSharedPreferences(
						"shared_preference_sdk", Context.MODE_PRIVATE).getInt("shared_preference_sdk_badgePositionX", -1);
				positionY = getContext().getSharedPreferences(
						"shared_preference_sdk", Context.MODE_PRIVATE).getInt("shared_preference_sdk_badgePositionY", -1);
			}
			if (positionX == -1) {
				positionX = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_POSITION_X");
			}
			if (positionY == -1) {
				positionY = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_POSITION_Y");
			}
		}
	}

	/**
	 * Persists only for movable, auto-placed badges, writing synchronously with commit.
	 */
	private void savePosition() {
		if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_MOVABLE") && 
				APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool(APMTheme.APM_THEME_BADGE_AUTO)) {
			SharedPreferences settings = getContext().getSharedPreferences("shared_preference_sdk", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("shared_preference_sdk_badgePositionX", positionX);
			editor.putInt("shared_preference_sdk_badgePositionY", positionY);
			editor.commit();
		}
	}

	/**
	 * ready is not cleared here; the flags are reset before refreshLayout so that no gate still
	 * holds state from the previous session.
	 */
	private void resetState() {
		showing = false;
		updating = false;
		dragging = false;
		clicked = false;
		animating = false;
		loadSavedPosition();
		refreshLayout();
	}

	private void applySize() {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Before the view is attached it may have no params, so fresh frame params are created
		// carrying the computed size.
		if (params == null) {
			params = new FrameLayout.LayoutParams(badgeWidth, badgeHeight);
		}
		params.width = badgeWidth;
		params.height = badgeHeight;
		setLayoutParams(params);
	}

	/**
	 * Grows the dot back to full scale over 400 ms; hideNotif below mirrors it by shrinking to 0.
	 */
	private void showNotif() {
		if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_NOTIF_ON")) {
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setDuration(400);
			ObjectAnimator oaX = ObjectAnimator.ofFloat(notifDot, "scaleX", new float[] { 1 });
			ObjectAnimator oaY = ObjectAnimator.ofFloat(notifDot, "scaleY", new float[] { 1 });
			animatorSet.play(oaX).with(oaY);
			animatorSet.start();
		}
	}

	private void hideNotif() {
		if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_NOTIF_ON")) {
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setDuration(400);
			ObjectAnimator oaX = ObjectAnimator.ofFloat(notifDot, "scaleX", new float[] { 0 });
			ObjectAnimator oaY = ObjectAnimator.ofFloat(notifDot, "scaleY", new float[] { 0 });
			animatorSet.play(oaX).with(oaY);
			animatorSet.start();
		}
	}

	/**
	 * Hiding clears showing, which otherwise makes showNextBadge return at once. If the badge is
	 * not ready yet, showing stays set and the next update stays blocked.
	 */
	private void closeCurrent() {
		hideBadge((APMAnimationListener) null);
		showNextBadge();
	}
	
	/**
	 * Bails out in this order: while loading, which also hides the badge; when the queue is empty;
	 * when a dialog is open or an update is already showing; and when a call is already in
	 * progress.
	 */
	public void showNextBadge() {
		if (APMServicesPublic.sharedInstance().sdkIsLoading()) {
			hideBadge((APMAnimationListener) null);
			return;
		}

		if (APMPrivateManager.sharedInstancePrivate(this.getContext()).m_listUpdateBadges.size() > 0) {
			if (APMPrivateManager.sharedInstancePrivate(this.getContext()).m_dialog != null) {
				DebugLog.log("Badge big showed !");
				return;
			} else if (this.showing) {
				DebugLog.log("Badge currently showed !");
				return;
			}

		} else {
			DebugLog.log("Nothing to show update");
			return;
		}

		if (updating) {
			DebugLog.log("Badge busy !");
			return;
		}

		updating = true;

		final APMUpdateBadge badge = APMPrivateManager.sharedInstancePrivate(this.getContext()).m_listUpdateBadges.getNextUpdateBadge();
		if (badge != null) {
			// An update of type 2 is removed from the queue as soon as it is taken; other types
			// remain queued.
			if (badge.getTypeBadge() == 2) {
				APMPrivateManager.sharedInstancePrivate(this.getContext()).m_listUpdateBadges.remove(badge);
			}

			DebugLog.log("Showing : " + badge.getBadge());
			
			APMPrivateManager.sharedInstancePrivate().m_currentBadge = badge;

			if (badge.getBadge() == 2 || badge.getBadge() == 7 ||
                    badge.getBadge() == 8 || badge.getBadge() == 9) {
				APMPrivateManager.sharedInstancePrivate().playSoundVibrate();
			}

			// An update already shown before is restyled at once and its picto grown back, with no
			// background fade and no auto-close timer.
			if (badge.isShowed()) {
				applyBadgeIcon(badge);
				applyBadgeColors(badge);
				updateBalanceLabel(badge);
				AnimatorSet set = new AnimatorSet();
				set.setDuration(400);
				ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(pictoText, "alpha", new float[] { 1 });
				ObjectAnimator oaX = ObjectAnimator.ofFloat(pictoText, "scaleX", new float[] { 1 });
				ObjectAnimator oaY = ObjectAnimator.ofFloat(pictoText, "scaleY", new float[] { 1 });
				set.play(oaAlpha).with(oaX).with(oaY);
				set.start();

				set = new AnimatorSet();
				set.setDuration(400);
				oaAlpha = ObjectAnimator.ofFloat(pictoImage, "alpha", new float[] { 1 });
				oaX = ObjectAnimator.ofFloat(pictoImage, "scaleX", new float[] { 1 });
				oaY = ObjectAnimator.ofFloat(pictoImage, "scaleY", new float[] { 1 });
				set.play(oaAlpha).with(oaX).with(oaY);
				set.start();
						
			} else {
				// The shown flag is written before the queue is stored to file, so a restored
				// queue treats this update as already seen.
				badge.setShowed(true);
				APMServicesUtils.store(this.getContext(), "apps_miles_file_list_update_badge_sdk",
						APMPrivateManager.sharedInstancePrivate(this.getContext()).m_listUpdateBadges, Context.MODE_PRIVATE);
				
				// A win (code 2) runs the burst and keeps the dot hidden; every other code shows
				// the dot. In both cases the badge auto-closes after 5000 ms.
				if (badge.getBadge() == 2) {
					showForDuration(5000, false);
					animateWinBurst(badge);	
				} else {
					showForDuration(5000, true);
				}
				
				AnimatorSet set = new AnimatorSet();
				set.setDuration(400);
				set.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator arg0) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animator arg0) {
						
					}
					
					// The new style is applied only after the old picto has shrunk away, so the
					// icon and colors change while the picto is invisible. Only the pictoText set
					// carries this listener; the pictoImage set runs alongside it.
					@Override
					public void onAnimationEnd(Animator arg0) {
						applyBadgeIcon(badge);
						applyBadgeColors(badge);
						updateBalanceLabel(badge);
						AnimatorSet set = new AnimatorSet();
						set.setDuration(400);
						ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(pictoText, "alpha", new float[] { 1 });
						ObjectAnimator oaX = ObjectAnimator.ofFloat(pictoText, "scaleX", new float[] { 1 });
						ObjectAnimator oaY = ObjectAnimator.ofFloat(pictoText, "scaleY", new float[] { 1 });
						set.play(oaAlpha).with(oaX).with(oaY);
						set.start();

						set = new AnimatorSet();
						set.setDuration(400);
						oaAlpha = ObjectAnimator.ofFloat(pictoImage, "alpha", new float[] { 1 });
						oaX = ObjectAnimator.ofFloat(pictoImage, "scaleX", new float[] { 1 });
						oaY = ObjectAnimator.ofFloat(pictoImage, "scaleY", new float[] { 1 });
						set.play(oaAlpha).with(oaX).with(oaY);
						set.start();
					}
					
					@Override
					public void onAnimationCancel(Animator arg0) {
						
					}
				});
				
				
				
				ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(pictoText, "alpha", new float[] { 0 });
				ObjectAnimator oaX = ObjectAnimator.ofFloat(pictoText, "scaleX", new float[] { 0 });
				ObjectAnimator oaY = ObjectAnimator.ofFloat(pictoText, "scaleY", new float[] { 0 });
				set.play(oaAlpha).with(oaX).with(oaY);
				set.start();

				set = new AnimatorSet();
				set.setDuration(400);
				oaAlpha = ObjectAnimator.ofFloat(pictoImage, "alpha", new float[] { 0 });
				oaX = ObjectAnimator.ofFloat(pictoImage, "scaleX", new float[] { 0 });
				oaY = ObjectAnimator.ofFloat(pictoImage, "scaleY", new float[] { 0 });
				set.play(oaAlpha).with(oaX).with(oaY);
				set.start();
				
			}
			
		}
		// Cleared before any animation ends, so updating blocks only nested calls made during this
		// method.
		updating = false;
	}

	@Override
	public void onClick(View v) {
		
	}

    @Override
    protected void onAnimationEnd() {
        // These callbacks fire for view animations started on this badge, such as the slide in
        // moveTo, and drive the animating gate.
        super.onAnimationEnd();
        animating = false;
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        animating = true;
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Outside edit mode, binds the child views from the inflated layout; every other method
		// relies on these fields being set.
		if (!isInEditMode()) {
			backgroundView = findViewById(R.id.APMViewBackground);
			pictoText = (TextView) findViewById(R.id.APMTextViewPicto);
			pictoImage = (ImageView) findViewById(R.id.APMImageViewPicto);
			notifText = (TextView) findViewById(R.id.APMTextViewNotif);
			notifDot = findViewById(R.id.APMViewRondNotif);
			balanceText = (TextView) findViewById(R.id.APMTextViewBalance);
		}
	}

	public void refreshLayout() {
		// Auto-placed badges take their size from the theme; otherwise the badge fills its
		// parent's current size, which is zero before the parent is laid out.
		if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool(APMTheme.APM_THEME_BADGE_AUTO)) {
			badgeWidth = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_WIDTH");
			badgeHeight = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_HEIGHT");
		} else {
			badgeWidth = ((View) this.getParent()).getWidth();
			badgeHeight = ((View) this.getParent()).getHeight();
		}

		applySize();
		
		// Resets to the init colors, then reapplies the current badge's colors and icon so that a
		// refresh during a badge keeps its style.
		APMServicesUtils.setGradientBackground(this.backgroundView, APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_WIDTH_STROKE"),
				APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_INIT_BORDER_COLOR"), APMPrivateManager.sharedInstanceBadgeManagerPrivate()
						.getInt("BADGE_RADIUS_CORNER"),
				APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_INIT_BACKGROUND_COLOR"));

		if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_BALANCE")) {
			backgroundView.getLayoutParams().width = badgeHeight - APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_BALANCE_HEIGHT");
		}

		APMUpdateBadge currentBadge = APMPrivateManager.sharedInstancePrivate().m_currentBadge;
		if (currentBadge != null) {
			applyBadgeColors(currentBadge);
			applyBadgeIcon(currentBadge);
		}

		if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_NOTIF_ON")) {
			notifDot.setVisibility(View.VISIBLE);
			notifText.setVisibility(View.VISIBLE);
			
			// The dot is 35% of the smaller badge side, centered and then shifted by the theme
			// offsets. For a 100x80 badge it is 28 px, with margins 36 + X and 26 + Y, and its
			// text is 0.7 × 28 = 19.6 px.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) notifDot.getLayoutParams();
			params.height = (int) (this.getMinSizeBadge() * 0.35f);
			params.width = (int) (this.getMinSizeBadge() * 0.35f);
			params.leftMargin = badgeWidth / 2 - notifDot.getLayoutParams().width / 2 + APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_POSITION_NOTIF_X");
			params.topMargin = badgeHeight / 2 - notifDot.getLayoutParams().height / 2 + APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_POSITION_NOTIF_Y");
			params.rightMargin = -this.badgeWidth;
			params.bottomMargin = -this.badgeHeight;
			APMServicesUtils.setGradientBackground(this.notifDot, 0, 0, notifDot.getLayoutParams().width * 0.5f,
					APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_NOTIF_BACKGROUND_COLOR"));
			notifDot.setLayoutParams(params);

			notifText.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_NOTIF_TEXT_COLOR"));
			
			
			notifText.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.width * 0.7f);
		} else {
			notifDot.setVisibility(View.INVISIBLE);
			notifText.setVisibility(View.INVISIBLE);
		}

		if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_BALANCE")) {
			balanceText.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_BALANCE_COLOR"));
			balanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_BALANCE_HEIGHT"));
			APMServicesUtils.initFont(balanceText, APMPrivateManager.sharedInstanceBadgeManagerPrivate().getTypeface("BADGE_BALANCE_FONT"));
			balanceText.getLayoutParams().height = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_BALANCE_HEIGHT");
			balanceText.invalidate();
		} else {
			balanceText.setText("");
			balanceText.getLayoutParams().height = 0;
			balanceText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press arms dragging only on a movable, auto-placed badge with a current update
		// that is not a win code (2, 7, 8 or 9).
		if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_MOVABLE") && 
				APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool(APMTheme.APM_THEME_BADGE_AUTO) && APMPrivateManager.sharedInstancePrivate().m_currentBadge != null &&
				APMPrivateManager.sharedInstancePrivate().m_currentBadge.getBadge() != 2 &&
                APMPrivateManager.sharedInstancePrivate().m_currentBadge.getBadge() != 7 &&
                APMPrivateManager.sharedInstancePrivate().m_currentBadge.getBadge() != 8 &&
                APMPrivateManager.sharedInstancePrivate().m_currentBadge.getBadge() != 9) {
			if (!dragging && !animating) {
				animateAlpha(true, 1, 400, null);
				
				// dragging turns on only after the pulse ends, so moves made during the pulse are
				// still treated as non-drag events. The method returns true in every case,
				// consuming the long press.
				AnimationUtils2.animatePulse(APMSticker.this, 150, 0.7f, 1f, new APMAnimationListener() {
					
					@Override
					public void onAnimationEnd() {
						dragging = true;
					}
				});
				
				
			}
			
			
		}

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consume = false;
		// While the SDK is loading, every touch goes straight to the default handling, with no
		// drag or tap logic.
		if (APMServicesPublic.sharedInstance().sdkIsLoading()) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each new touch clears the drag and click state and marks the badge ready, so
			// hideBadge works after any touch.
			ready = true;
			dragging = false;
			clicked = false;
			touchOrigin.set((int) event.getX(), (int) event.getY());
			rawTouchOrigin.set((int) event.getRawX(), (int) event.getRawY());
		}
		if (dragging) {
			if (MotionEvent.ACTION_MOVE == event.getAction()) {
				consume = true;
				// The margin is the raw screen position minus the offset recorded at touch down.
				// For example, touching at (20,15) inside the view and moving to raw (300,500)
				// gives margins (280,485).
				int x = (int) event.getRawX() - touchOrigin.x;
				int y = (int) event.getRawY() - touchOrigin.y;
				positionX = x;
				positionY = y;
				moveToSavedPosition(false, null);
			} else {
				// Any non-move event ends the drag, stores the position and closes the current
				// update.
				consume = true;
				dragging = false;
				savePosition();
				closeCurrent();
			}
		} else {
			// A lift is treated as a tap when no view animation is running, no click is pending
			// and the current update is not a win code; a short pulse plays before onBadgeClicked
			// runs.
			if (!animating && !clicked && MotionEvent.ACTION_UP == event.getAction() && APMPrivateManager.sharedInstancePrivate().m_currentBadge != null &&
					APMPrivateManager.sharedInstancePrivate().m_currentBadge.getBadge() != 2 &&
                    APMPrivateManager.sharedInstancePrivate().m_currentBadge.getBadge() != 7 &&
                    APMPrivateManager.sharedInstancePrivate().m_currentBadge.getBadge() != 8 &&
                    APMPrivateManager.sharedInstancePrivate().m_currentBadge.getBadge() != 9) {
				animateAlpha(true, 1, 400, null);
				
				AnimationUtils2.animatePulse(APMSticker.this, 100, 0.9f, 1f, new APMAnimationListener() {
					
					@Override
					public void onAnimationEnd() {
						onBadgeClicked();	
					}
				});
			}

		}
		// Events that are not consumed still reach the default View handling, which is what
		// detects the long press that calls onLongClick.
		return consume || super.onTouchEvent(event);
	}
}
