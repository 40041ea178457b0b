/*
 * Shows the content of a badge banner: a text label built from localized, styled strings and a
 * button holding an icon string, both chosen by the badge type number of the bound update badge. A
 * host calls bind first to store the parent banner and the badge data. Inflation then fills the
 * child view fields, and updateContent applies styles, assembles the spans and starts an
 * animation. For badge type 2 it runs a staged particle animation instead: '+' views are scattered
 * over the label, fly one by one into the button, and then the hidden label fades in. Touches go
 * through a gesture detector so that flings reach the banner.
 */
package com.evrara.apm.badge.banner.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.sdk.APMBadgeManager;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.utils.CustomTypefaceSpan;
import com.evrara.apm.views.apm.model.APMUpdateBadge;
import com.evrara.apmservices.compat_api.APMCompatAPI;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own gesture, click and touch listener; only onTouch and onFling do work, and the
 * other callbacks return false or do nothing.
 */
public class APMBannerContent extends RelativeLayout implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener
{
	/**
	 * Parent banner set by bind; onFling delegates to it, so it must be set before touches arrive.
	 */
	protected APMBanner		banner;
	
	/**
	 * Child views looked up in onFinishInflate. They stay null in the layout editor preview, which
	 * applyStyles tolerates, while updateContent and the animation code expect them to be present.
	 */
	private TextView		textView;
	private TextView		buttonTextView;
	private RelativeLayout	buttonLayout;
	
	/**
	 * Number of '+' particles for the type 2 animation, set by computeParticleCount to a value
	 * from 10 to 20; it also divides 1000 ms to space the particle launches.
	 */
	private int				particleCount;
	/**
	 * Particle views created by animateParticles; the list is only allocated in the badge type 2
	 * branch of updateContent, just before animateParticles is scheduled.
	 */
	private ArrayList<View>	particles;
	
	/**
	 * Badge data from bind; getBadge picks the content branch, and getValue feeds the formatted
	 * text and the particle count.
	 */
	protected APMUpdateBadge	updateBadge;
	
	/**
	 * Created in bind with this view as listener; onTouch forwards each event it receives to it.
	 */
	private GestureDetector gestureDetector;

	public APMBannerContent(Context context)
	{
		super(context);
	}
	
	public APMBannerContent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public APMBannerContent(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Must run before updateContent or any touch, because it creates the gesture detector and
	 * stores the banner and badge that the other methods read.
	 */
	public void bind(APMBanner parent, APMUpdateBadge aUpdateBadge)
	{
		gestureDetector = new GestureDetector(getContext(), this);
		banner = parent;
		updateBadge = aUpdateBadge;
	}
	
	/**
	 * Reads colors, fonts and sizes from the shared badge manager's config keys. Badge type 2 gets
	 * no button background, so only the icon text shows; every other type gets a gradient
	 * background built from the stroke width, border color, corner radius and action background
	 * values.
	 */
	public void applyStyles()
	{
		if (textView != null)
		{
			textView.setTypeface(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getTypeface("BADGE_FONT"));
			textView.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_TEXT_COLOR"));
		}
		if (buttonTextView != null)
			buttonTextView.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_TEXT_COLOR"));
		
		if (buttonLayout != null)
		{
			if (updateBadge.getBadge() == 2)
				APMCompatAPI.setBackgroundDrawable(buttonLayout, null);
			else
			{
				APMServicesUtils.setGradientBackground(buttonLayout,
						APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_BUTTON_WIDTH_STROKE"),
						APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_BORDER_COLOR"),
						APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_BUTTON_RADIUS_CORNER"),
						APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_ACTION_BACKGROUND"));
			}
		}
	}
	
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}
	
	/**
	 * The only gesture acted on. The banner decides whether the fling is consumed, and
	 * GestureDetector reports that result back through onTouch.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return banner.handleFling(e1, e2, velocityX, velocityY);
	}
	
	@Override
	public void onLongPress(MotionEvent e)
	{
		
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e)
	{
		
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}
	
	@Override
	public void onClick(View v)
	{

	}
	
	/**
	 * Returns the detector's result, so an event counts as consumed only when a listener callback
	 * reports it handled, such as a fling the banner accepts.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		// In the layout editor preview the lookups are skipped, leaving the view fields null.
		if (isInEditMode())
			return;
		
		buttonLayout = (RelativeLayout)findViewById(R.id.APMButton);
		textView = (TextView)findViewById(R.id.APMTextViewText);
		buttonTextView = (TextView)findViewById(R.id.APMTextViewButton);
	}
	
	/**
	 * Builds the button's icon text from three config keys. fontKey sets the button typeface as a
	 * side effect, sizeKey gives a pixel size, and key gives a string that is itself used as a
	 * localization key. The size span covers the whole string.
	 */
	private SpannableStringBuilder buildPictoText(String key, String sizeKey, String fontKey)
	{
		buttonTextView.setTypeface(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getTypeface(fontKey));
		int size = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(sizeKey);
		String actionIconString = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getString(key);
		SpannableStringBuilder actionPictoStringBuilder;
		
		actionPictoStringBuilder = new SpannableStringBuilder(APMLocalizedString.getInstance().stringForKey(actionIconString));
		actionPictoStringBuilder.setSpan(new AbsoluteSizeSpan(size), 0, actionPictoStringBuilder.length(), 0);
		
		return (actionPictoStringBuilder);
	}
	
	// one particle per 5 points, kept between 10 and 20
	private void computeParticleCount()
	{
		// Integer division followed by clamping: a value of 73 gives 14; a value of 30 gives 6,
		// which is raised to 10; a value of 150 gives 30, which is cut to 20. Zero or negative
		// values also end up at 10.
		particleCount = updateBadge.getValue() / 5;
		if (particleCount < 10)
			particleCount = 10;
		else if (particleCount > 20)
			particleCount = 20;
	}

	/**
	 * Runs in stages on the shared handler and a one-shot timer. It adds invisible '+' text views,
	 * waits 100 ms for a layout pass, scatters them over the label, launches them one at a time
	 * toward the button from the timer thread, and finally reveals the label. It relies on
	 * particles, particleCount, textView and buttonTextView being set by updateContent and
	 * inflation.
	 */
	private void animateParticles()
	{
		final float    minSize;
		final float    maxSize;

		// Each particle gets a random text size between these two dimensions, in pixels.
		minSize = getResources().getDimension(R.dimen.SP16);
		maxSize = getResources().getDimension(R.dimen.SP22);

		particles.clear();

		for (int i = 0; i < particleCount; i++)
		{
			View	particle;

			particle = new TextView(getContext());
			((TextView)particle).setText("+");
			((TextView)particle).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(Math.random() * (maxSize - minSize) + minSize));
			((TextView)particle).setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_TEXT_COLOR"));
			// Hidden until its fly animation starts, so particles don't show at their default
			// position before being placed.
			particle.setVisibility(View.INVISIBLE);
			particles.add(particle);
			// Added with default layout params; the real position is set in the delayed runnable
			// once the particle has a measured size.
			addView(particle);
		}

		// wait for the layout pass
		APMPrivateManager.sharedInstancePrivate(getContext()).m_handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				for (int i = 0; i < particles.size(); i++)
				{
					final View				particle = particles.get(i);
					final int[]				textCoords = new int[2];
					RelativeLayout.LayoutParams	params;
					final int                 fromX;
					final int                 fromY;
					final int                 toX;
					final int                 toY;
					final int                 width;
					final int                 height;

					textView.getLocationOnScreen(textCoords);
					// The placement area is the label's box shrunk by the particle's size, which
					// keeps a particle inside the label when it is smaller than the label.
					// Example: label left 20, right 220 and particle width 30 give toX 190, width
					// 170 and a left margin from 20 up to 189.
					fromX = textView.getLeft();
					toX = textView.getRight() - particle.getWidth();
					fromY = textView.getTop();
					toY = textView.getBottom() - particle.getHeight();
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					width = (toX - fromX);
					height = (toY - fromY);
					params.setMargins((int)(Math.random() * width) + fromX, (int)(Math.random() * height) + fromY, 0, 0);
					particle.setLayoutParams(params);
				}
				// A one-shot timer runs the launch loop off the handler's thread, so the sleeps
				// between launches don't block the handler.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask()
				                     {
					                     @Override
					                     public void run()
					                     {
						                     long	waitingTime;

						                     // Spreads the launches over about one second: 10
						                     // particles are 100 ms apart, and 20 are 50 ms apart.
						                     waitingTime = 1000 / particleCount;
						                     for (int i = 0; i < particles.size(); i++)
						                     {
							                     final View    particle;

							                     particle = particles.get(i);
							                     try
							                     {
								                     // The sleep comes before each launch, so the first
								                     // particle also waits one interval.
								                     Thread.sleep(waitingTime);
							                     }
							                     catch (InterruptedException e)
							                     {
								                     e.printStackTrace();
							                     }
							                     // Animation and view calls are posted back to the
							                     // shared handler rather than run on the timer
							                     // thread.
							                     APMPrivateManager.sharedInstancePrivate(getContext()).m_handler.post(new Runnable()
							                     {
								                     @Override
								                     public void run()
								                     {
									                     AnimationSet	particleAnimation;
									                     Animation particleAnimationScale;
									                     double			randomAngle;
									                     Animation particleAnimationRotate;
									                     int[]			buttonCoords;
									                     int[]			particleCoords;
									                     Animation particleAnimationTranslate;
									                     int				particleCenterX;
									                     int				particleCenterY;
									                     int				buttonCenterX;
									                     int				buttonCenterY;

									                     // The set shares its accelerating interpolator with
									                     // its children. Each particle waits 500 ms after
									                     // launch, then for 500 ms shrinks to nothing, spins
									                     // a full turn and moves to the button; fill-after
									                     // keeps it at zero scale once done.
									                     particleAnimation = new AnimationSet(true);
									                     particleAnimation.setStartOffset(500);
									                     particleAnimation.setDuration(500);
									                     particleAnimation.setFillAfter(true);
									                     particleAnimation.setInterpolator(new AccelerateInterpolator());
									                     particleAnimationScale = new ScaleAnimation(1, 0, 1, 0, particle.getWidth() / 2, particle.getHeight() / 2);
									                     particleAnimationScale.setFillAfter(true);
									                     particleAnimationScale.setDuration(500);
									                     particleAnimation.addAnimation(particleAnimationScale);
									                     // Coin flip: a random number in [0, 2) truncates to
									                     // 0 or 1, and 1 picks a counter-clockwise turn of
									                     // -360 degrees.
									                     randomAngle = Math.random() * 2;
									                     if ((int)randomAngle == 1)
										                     randomAngle = -360;
									                     else
										                     randomAngle = 360;
									                     particleAnimationRotate = new RotateAnimation(0, (float)randomAngle, particle.getWidth() / 2, particle.getHeight() / 2);
									                     particleAnimationRotate.setFillAfter(true);
									                     particleAnimationRotate.setDuration(500);
									                     particleAnimation.addAnimation(particleAnimationRotate);
									                     buttonCoords = new int[2];
									                     buttonTextView.getLocationOnScreen(buttonCoords);
									                     particleCoords = new int[2];
									                     particle.getLocationOnScreen(particleCoords);
									                     // The screen coordinates of both centers give the
									                     // offset that lands the particle's center on the
									                     // button text's center. For example, a particle
									                     // centered at (100, 50) and a button centered at
									                     // (300, 80) give a move of (200, 30).
									                     particleCenterX = particleCoords[0] + particle.getWidth() / 2;
									                     particleCenterY = particleCoords[1] + particle.getHeight() / 2;
									                     buttonCenterX = buttonCoords[0] + buttonTextView.getWidth() / 2;
									                     buttonCenterY = buttonCoords[1] + buttonTextView.getHeight() / 2;
									                     particleAnimationTranslate = new TranslateAnimation(0, buttonCenterX - particleCenterX, 0, buttonCenterY - particleCenterY);
									                     particleAnimationTranslate.setFillAfter(true);
									                     particleAnimationTranslate.setDuration(500);
									                     particleAnimation.addAnimation(particleAnimationTranslate);
									                     particle.startAnimation(particleAnimation);
									                     // Made visible only now that its animation is
									                     // attached.
									                     particle.setVisibility(View.VISIBLE);
								                     }
							                     });
						                     }

						                     // Queued once all launches have been posted; 1000 ms
						                     // later is about when the last particle's 500 ms
						                     // offset plus 500 ms animation ends, and the label is
						                     // revealed then.
						                     APMPrivateManager.sharedInstancePrivate(getContext()).m_handler.postDelayed(new Runnable()
							                     {
								                     @Override
								                     public void run()
								                     {
									                     AnimationSet    translateAnimation;
									                     ScaleAnimation translateScale;
									                     AlphaAnimation translateAlpha;
									                     ScaleAnimation buttonScale;

									                     // config label animation
									                     translateAnimation = new AnimationSet(true);
									                     // The label starts 1.5 times larger and transparent,
									                     // and over 200 ms it settles to normal size and full
									                     // opacity, pivoting on its center.
									                     translateAnimation.setDuration(200);
									                     translateAnimation.setFillAfter(true);
									                     translateAnimation.setInterpolator(new AccelerateInterpolator());
									                     translateScale = new ScaleAnimation(1.5f, 1, 1.5f,
									                                                         1, textView.getWidth() / 2, textView.getHeight() / 2);
									                     translateScale.setFillAfter(true);
									                     translateScale.setDuration(200);
									                     translateAnimation.addAnimation(translateScale);
									                     translateAlpha = new AlphaAnimation(0, 1);
									                     translateAlpha.setFillAfter(true);
									                     translateAlpha.setDuration(200);
									                     translateAnimation.addAnimation(translateAlpha);
									                     textView.setVisibility(View.VISIBLE);
									                     textView.startAnimation(translateAnimation);

									                     // config scale animation
									                     buttonScale = new ScaleAnimation(1, 1.5f, 1, 1.5f, buttonTextView.getWidth() / 2, buttonTextView.getHeight() / 2);
									                     // The button text grows to 1.5 times over 150 ms
									                     // and, with one reverse repeat, shrinks back, giving
									                     // a 300 ms pulse.
									                     buttonScale.setDuration(150);
									                     buttonScale.setRepeatMode(Animation.REVERSE);
									                     buttonScale.setRepeatCount(1);
									                     buttonTextView.startAnimation(buttonScale);
								                     }
							                     }, 1000);
						                     // Cancelling inside the task ends the timer after
						                     // this single run; the runnables already posted to
						                     // the handler still execute.
						                     timer.cancel();
					                     }
				                     }, 1
				);
			}
		}, 100);
	}
	
	/**
	 * Chooses the content by badge type. Types 1, 3, 4, 5, 6 and 7 to 9 each build an icon string
	 * and up to three spanned lines from their own config and localization keys, while type 2
	 * builds the formatted value line and starts the particle sequence. Other type numbers leave
	 * both texts unchanged but still play the button scale animation.
	 */
	public void updateContent()
	{
		SpannableStringBuilder			actionPictoStringBuilder;
		SpannableStringBuilder			stringBuilder;
		SpannableStringBuilder			stringBuilder2;
		SpannableStringBuilder			stringBuilder3;
		APMBadgeManager	            	sharedInstance;
		APMLocalizedString				sharedLocalizedInstance;
		boolean 						startAnimation;
		
		// Only badge type 2 turns this off, because its own particle sequence animates the button
		// text instead.
		startAnimation = true;
		
		// Runs first so colors, the label font and the button background are in place before the
		// text is replaced.
		applyStyles();
		
		actionPictoStringBuilder = null;
		stringBuilder = null;
		stringBuilder2 = null;
		stringBuilder3 = null;
		sharedInstance = APMPrivateManager.sharedInstanceBadgeManagerPrivate();
		sharedLocalizedInstance = APMLocalizedString.getInstance();
		
		// All three init lines share one pixel size from BADGE_INIT_TEXT_SIZE.
		if (updateBadge.getBadge() == 1)
		{
			int			textSize;

			actionPictoStringBuilder = buildPictoText("BADGE_INIT_PICTO", "BADGE_INIT_PICTO_SIZE", "BADGE_INIT_PICTO_FONT");
			
			stringBuilder = new SpannableStringBuilder(sharedLocalizedInstance.stringForKey("APMBannerInit1"));
			stringBuilder2 = new SpannableStringBuilder(sharedLocalizedInstance.stringForKey("APMBannerInit2"));
			stringBuilder3 = new SpannableStringBuilder(sharedLocalizedInstance.stringForKey("APMBannerInit3"));
			
			textSize = sharedInstance.getInt("BADGE_INIT_TEXT_SIZE");
			
			stringBuilder.setSpan(new AbsoluteSizeSpan(textSize), 0, stringBuilder.length(), 0);
			stringBuilder2.setSpan(new AbsoluteSizeSpan(textSize), 0, stringBuilder2.length(), 0);
			stringBuilder3.setSpan(new AbsoluteSizeSpan(textSize), 0, stringBuilder3.length(), 0);
		}
		else if (updateBadge.getBadge() == 2)
		{
			int				textSize;
			int				textSize2;
			
			startAnimation = false;
			
			actionPictoStringBuilder = buildPictoText("BADGE_WIN_PICTO", "BADGE_WIN_PICTO_SIZE", "BADGE_WIN_PICTO_FONT");
			// A fresh list is needed because animateParticles, run 400 ms later, fills it.
			particles = new ArrayList<View>();
			
			// hide text view while waiting for particles animations
			textView.setVisibility(View.INVISIBLE);
			
			// The value is passed as a decimal string into the localized format; for example, a
			// value of 120 is inserted as "120".
			stringBuilder = new SpannableStringBuilder(String.format(sharedLocalizedInstance.stringForKey("APMBannerWin1"), Integer.toString(updateBadge.getValue())));
			stringBuilder2 = new SpannableStringBuilder(sharedLocalizedInstance.stringForKey("APMBannerWin2_v2"));

			textSize = sharedInstance.getInt("BADGE_WIN_TEXT_SIZE_1");
			textSize2 = sharedInstance.getInt("BADGE_WIN_TEXT_SIZE_2");
			
			stringBuilder.setSpan(new ForegroundColorSpan(sharedInstance.getInt("BADGE_WIN_TEXT_COLOR_1")), 0, stringBuilder.length(), 0);
			stringBuilder.setSpan(new AbsoluteSizeSpan(textSize), 0, stringBuilder.length(), 0);
			stringBuilder.setSpan(new CustomTypefaceSpan("", sharedInstance.getTypeface("BADGE_WIN_TEXT_FONT_1")), 0, stringBuilder.length(), 0);
			
			// Overrides the line metrics of the first line: with a text size of 40, top becomes
			// -30 - 5 = -35 and descent becomes 6.
			stringBuilder.setSpan(new LineHeightSpan() {
				@Override
				public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm){
					fm.top = -(int)(textSize * 0.75f)+ -5;
					fm.descent = 6;
				}
			}, 0, stringBuilder.length(), 0);
			
			stringBuilder2.setSpan(new ForegroundColorSpan(sharedInstance.getInt("BADGE_WIN_TEXT_COLOR_2")), 0, stringBuilder2.length(), 0);
			stringBuilder2.setSpan(new AbsoluteSizeSpan(textSize2), 0, stringBuilder2.length(), 0);
			stringBuilder2.setSpan(new CustomTypefaceSpan("", sharedInstance.getTypeface("BADGE_WIN_TEXT_FONT_2")), 0, stringBuilder2.length(), 0);
			
			// Must run before animateParticles, whose launch spacing divides by particleCount.
			computeParticleCount();

			// The runnable runs after this method returns, so the label text set below is already
			// in place when the particles are created.
			APMPrivateManager.sharedInstancePrivate(getContext()).m_handler.postDelayed(new Runnable() {
				public void run()
				{
					animateParticles();
				}
			}, 400);
		}
		else if (updateBadge.getBadge() == 7 ||
				updateBadge.getBadge() == 8 ||
				updateBadge.getBadge() == 9)
		{
			int			textSize;
			String    	s1;
			String    	s2;
			String    	s3;
			String		key;
			
			// Types 7, 8 and 9 differ only in which key families they read; the shared code below
			// applies one size to all three lines.
			if (updateBadge.getBadge() == 7)
			{
				actionPictoStringBuilder = buildPictoText("BADGE_WIN_CHALLENGE_PICTO", "BADGE_WIN_CHALLENGE_PICTO_SIZE", "BADGE_WIN_CHALLENGE_PICTO_FONT");
				s1 = sharedLocalizedInstance.stringForKey("APMBannerWinChallenge1");
				s2 = sharedLocalizedInstance.stringForKey("APMBannerWinChallenge2");
				s3 = sharedLocalizedInstance.stringForKey("APMBannerWinChallenge3");
				key = "BADGE_WIN_CHALLENGE_TEXT_SIZE";
			}
			else if (updateBadge.getBadge() == 8)
			{
				actionPictoStringBuilder = buildPictoText("BADGE_WIN_TROPHY_PICTO", "BADGE_WIN_TROPHY_PICTO_SIZE", "BADGE_WIN_TROPHY_PICTO_FONT");
				s1 = sharedLocalizedInstance.stringForKey("APMBannerWinTrophy1");
				s2 = sharedLocalizedInstance.stringForKey("APMBannerWinTrophy2");
				s3 = sharedLocalizedInstance.stringForKey("APMBannerWinTrophy3");
				key = "BADGE_WIN_TROPHY_TEXT_SIZE";
			}
			else
			{
				actionPictoStringBuilder = buildPictoText("BADGE_WIN_LEVEL_PICTO", "BADGE_WIN_LEVEL_PICTO_SIZE", "BADGE_WIN_LEVEL_PICTO_FONT");
				s1 = sharedLocalizedInstance.stringForKey("APMBannerWinLevel1");
				s2 = sharedLocalizedInstance.stringForKey("APMBannerWinLevel2");
				s3 = sharedLocalizedInstance.stringForKey("APMBannerWinLevel3");
				key = "BADGE_WIN_LEVEL_TEXT_SIZE";
			}
			
			textSize = sharedInstance.getInt(key);
			
			stringBuilder = new SpannableStringBuilder(s1);
			stringBuilder2 = new SpannableStringBuilder(s2);
			stringBuilder3 = new SpannableStringBuilder(s3);
			
			stringBuilder.setSpan(new AbsoluteSizeSpan(textSize), 0, stringBuilder.length(), 0);
			stringBuilder2.setSpan(new AbsoluteSizeSpan(textSize), 0, stringBuilder2.length(), 0);
			stringBuilder3.setSpan(new AbsoluteSizeSpan(textSize), 0, stringBuilder3.length(), 0);
		}
		else if (updateBadge.getBadge() == 3)
		{
			int			textSize;
			int			textSize2;
			
			actionPictoStringBuilder = buildPictoText("BADGE_MORE_PICTO", "BADGE_MORE_PICTO_SIZE", "BADGE_MORE_PICTO_FONT");
			
			stringBuilder = new SpannableStringBuilder(sharedLocalizedInstance.stringForKey("APMBannerMore1"));
			stringBuilder2 = new SpannableStringBuilder(String.format(sharedLocalizedInstance.stringForKey("APMBannerMore2"), Integer.toString(updateBadge.getValue())));
			stringBuilder3 = new SpannableStringBuilder(sharedLocalizedInstance.stringForKey("APMBannerMore3_v2"));
			
			textSize = sharedInstance.getInt("BADGE_MORE_TEXT_SIZE");
			
			textSize2 = getResources().getDimensionPixelSize(R.dimen.SP16);
			
			stringBuilder.setSpan(new AbsoluteSizeSpan(textSize), 0, stringBuilder.length(), 0);
			// The first line's top is set to three quarters of the text size, with no descent; for
			// example, text size 32 gives a top of -24.
			stringBuilder.setSpan(new LineHeightSpan() {
				@Override
				public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm)
				{
					fm.top = -(int)(textSize * 0.75f);
					fm.descent = 0;
				}
			}, 0, stringBuilder.length(), 0);
			
			stringBuilder2.setSpan(new AbsoluteSizeSpan(textSize), 0, stringBuilder2.length(), 0);
			stringBuilder2.setSpan(new CustomTypefaceSpan("", sharedInstance.getTypeface("BADGE_FONT_BOLD")), 0, stringBuilder2.length(), 0);
			// The second line adds 7 px above and 8 px below: with size 32, ascent is -31 and
			// descent is 8. This span and the third line's span start at index 1, leaving the
			// first character outside them.
			stringBuilder2.setSpan(new LineHeightSpan() {
				@Override
				public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm)
				{
					fm.ascent = -(int)(textSize * 0.75f) + -7;
					fm.descent = 8;
				}
			}, 1, stringBuilder2.length(), 0);
			
			stringBuilder3.setSpan(new AbsoluteSizeSpan(textSize), 0, stringBuilder3.length(), 0);
			// The third line keeps its ascent at three quarters of the size and sets bottom to 0.
			stringBuilder3.setSpan(new LineHeightSpan() {
				@Override
				public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm){
					fm.ascent = -(int)(textSize * 0.75f);
					fm.bottom = 0;
				}
			}, 1, stringBuilder3.length(), 0);

		}
		else if (updateBadge.getBadge() == 4)
		{
			int	textSize;
			
			actionPictoStringBuilder = buildPictoText("BADGE_INFOS_PICTO", "BADGE_INFOS_PICTO_SIZE", "BADGE_INFOS_PICTO_FONT");
			
			stringBuilder = new SpannableStringBuilder(sharedLocalizedInstance.stringForKey("APMBannerInfos1"));
			stringBuilder2 = new SpannableStringBuilder(sharedLocalizedInstance.stringForKey("APMBannerInfos2"));
			
			textSize = sharedInstance.getInt("BADGE_INFOS_TEXT_SIZE");
			
			stringBuilder.setSpan(new AbsoluteSizeSpan(textSize), 0, stringBuilder.length(), 0);
			stringBuilder2.setSpan(new AbsoluteSizeSpan(textSize), 0, stringBuilder2.length(), 0);
		}
		else if (updateBadge.getBadge() == 5)
		{
			int	textSize;
			
			actionPictoStringBuilder = buildPictoText("BADGE_GIFT_PICTO", "BADGE_GIFT_PICTO_SIZE", "BADGE_GIFT_PICTO_FONT");

			stringBuilder = new SpannableStringBuilder(sharedLocalizedInstance.stringForKey("APMBannerGift1"));
			stringBuilder2 = new SpannableStringBuilder(sharedLocalizedInstance.stringForKey("APMBannerGift2"));
			
			textSize = sharedInstance.getInt("BADGE_GIFT_TEXT_SIZE");
			
			stringBuilder.setSpan(new AbsoluteSizeSpan(textSize), 0, stringBuilder.length(), 0);
			// Only the first gift line is bold.
			stringBuilder.setSpan(new CustomTypefaceSpan("", sharedInstance.getTypeface("BADGE_FONT_BOLD")), 0, stringBuilder.length(), 0);
			stringBuilder2.setSpan(new AbsoluteSizeSpan(textSize), 0, stringBuilder2.length(), 0);
		}
		else if (updateBadge.getBadge() == 6)
		{
			int	textSize;
			
			actionPictoStringBuilder = buildPictoText("BADGE_ADMIN_PICTO", "BADGE_ADMIN_PICTO_SIZE", "BADGE_ADMIN_PICTO_FONT");
			
			stringBuilder = new SpannableStringBuilder(sharedLocalizedInstance.stringForKey("APMBannerAdmin1"));
			stringBuilder2 = new SpannableStringBuilder(sharedLocalizedInstance.stringForKey("APMBannerAdmin2"));
			
			textSize = sharedInstance.getInt("BADGE_ADMIN_TEXT_SIZE");
			
			stringBuilder.setSpan(new AbsoluteSizeSpan(textSize), 0, stringBuilder.length(), 0);
			stringBuilder2.setSpan(new AbsoluteSizeSpan(textSize), 0, stringBuilder2.length(), 0);
		}
		
		// The lines are concatenated with no separator added, so breaks between them come only
		// from the localized strings; requestLayout makes the label remeasure for the new spans.
		if (stringBuilder != null)
		{
			if (stringBuilder2 != null)
				stringBuilder.append(stringBuilder2);
			if (stringBuilder3 != null)
				stringBuilder.append(stringBuilder3);

			textView.setText(stringBuilder);
			textView.requestLayout();
		}
		
		// Left unchanged for badge types that have no branch above.
		if (actionPictoStringBuilder != null)
			buttonTextView.setText(actionPictoStringBuilder);
		
		if (startAnimation)
		{
			Animation anim;
			
			// Plays the scale-in-and-out animation on the button container for every type except
			// 2.
			anim = AnimationUtils.loadAnimation(getContext(),R.anim.apm_scale_in_and_out);
			buttonLayout.startAnimation(anim);
		}
	}
}
