/*
 * Draws a movable banner badge against one screen edge (left 1, top 2, right 3, bottom 4). The
 * badge is partly hidden when folded and slides further onto the screen when unfolded. The target
 * position lives in posX/posY and is applied as FrameLayout margins by animateMoveTo; toggleBadge
 * picks that target from hideWidthThreshold or showWidthThreshold once prepareLayout has sized the
 * container for the current edge. A Handler message with what 1 folds an unfolded badge after a
 * delay, and showNextBadge takes the next update badge from the private manager's queue, inflates
 * its content and unfolds it. Touches go through onTouchEvent and a GestureDetector: a tap unfolds
 * or clicks, a long press starts a drag, and releasing re-docks the badge to the nearest edge and
 * saves its place as a percent in SharedPreferences.
 */
package com.evrara.apm.badge.banner.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.badge.abs.views.AbsBadge;
import com.evrara.apm.sdk.APMBadgeManager;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.utils.DebugLog;
import com.evrara.apm.utils.AnimationUtils2;
import com.evrara.apm.views.apm.model.APMUpdateBadge;
import com.evrara.apmservices.animations.APMAnimationsUtils;
import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;
import com.evrara.apmservices.compat_api.APMCompatAPI;
import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.model.APMGift;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;
import com.evrara.apmservices.utils.model.page.APMServicesPageUtils;

/**
 * Permet de gérer le badge banner en haut, à gauche, à droite ou en bas.
 */
public class APMBanner extends AbsBadge implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener {

    /** La hauteur du badge. */
    private int                 badgeHeight;

    /** La position du badge (gauche : 1, haut : 2, droite : 3, bas : 4). */
    public int                  badgePosition;

    /** Indique si le layout est animé ou non. */
    private boolean             isAnimating        = false;

    /** La flèche du badge. */
    private TextView            arrowView;

    /** La position du badge. */
    private float               posX               = -1, posY = -1;

    /** True si le badge est en cours de glissement par l'utilisateur. */
    private boolean             isDragging;

    /** Indique si le badge est prêt. */
    private boolean             isBadgeReady       = false;

    /** Indique si la position peut être sauvegardé. */
    private boolean             needsPositionSave  = false;

    /** L'offset du touch. */
    private Point               touchOffset;

    /** Le point de départ du drag de l'utilisateur. */
    private Point               touchDownRawPoint;

    /** True si le doigt est sorti de la zone de tolérance autour du point de départ, sinon false. */
    private boolean             isTouchInDragArea;

    /** True si le badge est déplié, sinon false. */
    private boolean             isExpanded;

    /** La taille de l'écran. */
    private Point               screenSize;

    /** Container pour le contenu du badge. */
    private ViewGroup           contentContainer;

    /** La largeur du badge. */
    private int                 badgeWidth;

    /** La hauteur du statusBar. */
    private int                 statusBarHeight;

    /** La largeur visible du badge replié. */
    private int                 hideWidthThreshold;

    /** La largeur visible du badge déplié. */
    private int                 showWidthThreshold;

    /** Le handler de fermeture automatique du badge. */
    private Handler             handler;

    /** Indique si le badge est en cours de traitement dans la queue. */
    private boolean             isProcessingQueue  = false;

    /**
     * Indique le slop de la view. (Valeur absolue du geste de déplacement du badge pour l'utilisateur).
     **/
    private int                 touchSlop;

    /** Indique l'état de l'animation d'échelle (0 = aucune). */
    private int                 animationState     = 0;

    /**
     * Le gesture listener.
     */
    private GestureDetector     gestureDetector;

    /** Indique le lock interaction. */
    private boolean             isInteractionLocked;

    /** Le progress bar. */
    private ProgressBar         progressBar;

    /** Constructeur. */
    public APMBanner(Context context) {
        // Each constructor calls initialize() after super, and initialize() does nothing in the
        // layout editor preview. contentContainer, arrowView and progressBar are only looked up
        // later, in onFinishInflate. Methods that use them must therefore not run before inflation
        // has finished.
        super(context);
        initialize();
    }

    /** Constructeur. */
    public APMBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /** Constructeur. */
    public APMBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * The target margins (fromX, fromY) are set at once, so the layout jumps to the target. When
     * animating, a TranslateAnimation then starts at the old offset and runs to 0, so the badge
     * appears to glide from where it was. Example: an old left margin of 100 and a target of -200
     * give a start delta of 300 px, which decays to 0 over 400 ms. The right and bottom margins of
     * -badgeWidth let the view keep its size when the left or top margin pushes it past the
     * parent's far side.
     */
    private void animateMoveTo(int fromX, int fromY, boolean shouldAnimate, final APMAnimationListener listener) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

        // These are read before setMargins overwrites them, because they are the starting point of
        // the slide.
        int initialX = layoutParams.leftMargin;
        int initialY = layoutParams.topMargin;

        layoutParams.setMargins(fromX, fromY, -badgeWidth, -badgeWidth);
        setLayoutParams(layoutParams);

        if (shouldAnimate) {
            // A TranslateAnimation moves only the drawing, not the layout. The deltas are
            // therefore measured from the new margins back to the old ones and animate toward
            // zero.
            TranslateAnimation translateAnimation = new TranslateAnimation(initialX - fromX, 0, initialY - fromY, 0);
            translateAnimation.setDuration(400);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The caller's listener runs only when the slide has finished, which is how
                    // toggleBadge and showBadge chain their next step.
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            startAnimation(translateAnimation);
        }
        else {
            // With no animation the listener is called synchronously, so callers get the same
            // callback either way.
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }
    }

    /** Ajoute le view du contenu du badge. */
    private void addBadgeContent(int resId, APMUpdateBadge badge, boolean isBigPromo) {
        // Without a container, before onFinishInflate, nothing is added and m_currentBadge stays
        // as it was.
        if (contentContainer != null) {
            // The root of the inflated layout must be an APMBannerContent or the cast fails. It is
            // inflated with no parent, so it has no layout params until rlParams is set below.
            APMBannerContent mLBannerContent = (APMBannerContent) View.inflate(getContext(), resId, null);
            mLBannerContent.bind(this, badge);
            mLBannerContent.updateContent();

            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mLBannerContent.setLayoutParams(rlParams);

            contentContainer.addView(mLBannerContent);
            // The content starts invisible. toggleBadge fades child 0 in with animateShowWithAlpha
            // when it unfolds with animation.
            mLBannerContent.setVisibility(View.INVISIBLE);
            // The badge is recorded as current before refreshBadgeStyle runs, so the background
            // colour follows this badge's id and not the queue's next entry.
            APMPrivateManager.sharedInstancePrivate(getContext()).m_currentBadge = badge;

            refreshBadgeStyle();
        }
    }

    /**
     * Folds the badge (showBadge false) or unfolds it. It re-derives badgePosition from the
     * nearest edge and resizes the container for that edge via prepareLayout. Only in
     * prepareLayout's callback, one message-loop pass after the new layout params were set, does
     * it compute the target posX/posY and slide there. When unfolding, it starts the auto-fold
     * timer with restartLeaveDelay. When folding with showNext, the next queued badge is shown
     * after the slide ends.
     */
    private void toggleBadge(final boolean showBadge, final long delay, final boolean shouldAnimate, final boolean showNext, final long restartLeaveDelay,
            final APMAnimationListener listener) {
        isExpanded = showBadge;
        // Updating the edge here makes a badge that was dragged near another edge dock to that
        // edge on this toggle.
        badgePosition = getNearEdgePosition();

        prepareLayout(new APMAnimationListener() {

            @Override
            public void onAnimationEnd() {
                // value is how many pixels of the badge stay on screen: showWidthThreshold when
                // unfolded, hideWidthThreshold when folded.
                int value = 0;
                if (isExpanded) {
                    value = showWidthThreshold;
                }
                else {
                    value = hideWidthThreshold;
                }

                // L'offset pour que le badge possède la bonne position du
                // point de départ.
                if (badgePosition == 1) {
                    // Left edge: the view is pushed off-screen by its full width, then pulled back
                    // by value. Example: a width of 300 and a value of 90 give posX -210, leaving
                    // 90 px visible. posY keeps the current top.
                    posX = -(getRight() - getLeft());
                    posX += value;
                    posY = getTop();
                }
                else if (badgePosition == 3) {
                    // Right edge: the left side sits value pixels inside the screen width. For
                    // example, a screen 1080 wide with a value of 90 gives posX 990.
                    posX = screenSize.x;
                    posX -= value;
                    posY = getTop();
                }
                else if (badgePosition == 2) {
                    // Top edge: the same as the left edge but on the y axis, plus statusBarHeight
                    // so the visible strip starts below the status bar.
                    posY = -(getBottom() - getTop());
                    posY += value;
                    posY += statusBarHeight;
                    posX = getLeft();
                }
                else if (badgePosition == 4) {
                    // Bottom edge: the top sits value pixels above the screen height. For example,
                    // 2000 - 90 gives posY 1910.
                    posY = screenSize.y;
                    posY -= value;
                    posX = getLeft();
                }

                if (!isExpanded) {
                    APMAnimationsUtils.animateHideWithAlpha(contentContainer.getChildAt(0), true, delay, null);
                    // Folding persists the position, but savePosition writes only after a drag has
                    // set needsPositionSave, so a plain fold or unfold leaves the preferences
                    // alone.
                    savePosition();

                    // A folded badge shows the spinner while the SDK is loading and the arrow
                    // otherwise. Unfolding hides both.
                    if (APMServicesPublic.sharedInstance().sdkIsLoading()) {
                        showProgress(null);
                    }
                    else {
                        showArrow(null);
                    }
                }
                else {
                    if (shouldAnimate) {
                        APMAnimationsUtils.animateShowWithAlpha(contentContainer.getChildAt(0), true, delay, null);
                    }
                    hideArrow(null);
                    hideProgress(null);
                }

                // The slide goes to the posX/posY just computed. showNext is acted on only after
                // the slide ends, and only for a fold, which chains the display of queued badges.
                moveToCurrentPosition(true, new APMAnimationListener() {

                    @Override
                    public void onAnimationEnd() {
                        if (!isExpanded && showNext) {
                            showNextBadge();
                        }

                        if (listener != null) {
                            listener.onAnimationEnd();
                        }
                    }
                });

                // Message 1 is the auto-fold timer. Any pending one is removed first, so a single
                // timer runs, restarted from restartLeaveDelay. A tap passes 5000 ms, and
                // showNextBadge passes the badge's own duration.
                if (isExpanded) {
                    handler.removeMessages(1);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessageDelayed(msg, restartLeaveDelay);
                }
            }
        });
    }

    private void toggleBadgeAfterDelay(final boolean showBadge, final boolean shouldAnimate, final boolean showNext, final long restartLeaveDelay,
            final APMAnimationListener listener) {
        // 400 is passed as the delay argument of the content fade helpers; the slide itself starts
        // as soon as prepareLayout's callback runs.
        toggleBadge(showBadge, 400, shouldAnimate, showNext, restartLeaveDelay, listener);
    }

    /** Déplace le badge dans les limites de son bord et indique si le doigt est sorti de la zone de tolérance. */
    private boolean isTouchInDragArea(MotionEvent event) {
        // Returns true once the raw pointer has left a square of plus or minus touchSlop around
        // the ACTION_DOWN point. Example: down at (500, 800) with a slop of 10, a move to (512,
        // 800) returns true. As a side effect, it slides the badge in or out along the axis
        // perpendicular to its edge, but only while the badge stays between its folded and
        // unfolded extents.
        boolean isOut = false;
        if ((event.getRawX() < (touchDownRawPoint.x - touchSlop)) || (event.getRawX() > (touchDownRawPoint.x + touchSlop)) || (event.getRawY() < (touchDownRawPoint.y - touchSlop))
                || (event.getRawY() > (touchDownRawPoint.y + touchSlop))) {
            isOut = true;
        }

        // The edge is taken from the view's current bounds, so it can differ from badgePosition
        // for a movable badge.
        int hearEdge = getNearEdgePosition();
        // touchOffset is where the finger landed inside the view. Subtracting it keeps the same
        // point of the badge under the finger.
        int left = (int) event.getRawX() - touchOffset.x;
        int top = (int) event.getRawY() - touchOffset.y;
        int right = left + getWidth();
        int bottom = top + getHeight();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

        if (hearEdge == 1) {
            // Left edge: the right side must stay between hideWidthThreshold and
            // showWidthThreshold. Otherwise the layout is left alone and only the slop result is
            // returned. With thresholds of 90 and 260, a right side of 300 is ignored.
            if (right < hideWidthThreshold || right > showWidthThreshold) {
                return isOut;
            }
            layoutParams.setMargins(left, getTop(), -getWidth(), -getHeight());
        }
        else if (hearEdge == 3) {
            // Right edge, mirrored: the left side must stay between screenSize.x -
            // showWidthThreshold and screenSize.x - hideWidthThreshold.
            if (left < screenSize.x - showWidthThreshold || left > screenSize.x - hideWidthThreshold) {
                return isOut;
            }
            layoutParams.setMargins(left, getTop(), -getWidth(), -getHeight());
        }
        else if (hearEdge == 2) {
            // Top edge: the bounds are shifted down by statusBarHeight, matching the offset
            // toggleBadge adds for this edge.
            if (bottom < hideWidthThreshold + statusBarHeight || bottom > showWidthThreshold + statusBarHeight) {
                return isOut;
            }
            layoutParams.setMargins(getLeft(), top, -getWidth(), -getHeight());
        }
        else if (hearEdge == 4) {
            // Bottom edge, mirrored on the y axis against the screen height.
            if (top < screenSize.y - showWidthThreshold || top > screenSize.y - hideWidthThreshold) {
                return isOut;
            }
            layoutParams.setMargins(getLeft(), top, -getWidth(), -getHeight());
        }
        else {
            // For an unknown edge value the badge does not move; only the slop test is reported.
            return isOut;
        }

        setLayoutParams(layoutParams);

        return isOut;
    }

    private void moveToCurrentPosition(boolean shouldAnimate, APMAnimationListener listener) {
        // The float position is truncated to whole pixels for the margins.
        animateMoveTo((int) posX, (int) posY, shouldAnimate, listener);
    }

    /**
     * Moves the badge further outward from posX/posY by a threshold: the DIP30 dimension when
     * folded, DIP130 when unfolded. The top edge also subtracts statusBarHeight. posX and posY are
     * not changed, so a later moveToCurrentPosition slides back to them. showBadge uses this to
     * start the entrance from beyond the edge.
     */
    private void slideToEdge(boolean shouldAnimate, APMAnimationListener listener) {
        int threshold = getResources().getDimensionPixelSize(R.dimen.DIP30);
        if (isExpanded) {
            threshold = getResources().getDimensionPixelSize(R.dimen.DIP130);
        }

        int left = (int) posX;
        int top = (int) posY;

        if (badgePosition == 1) {
            left = (int) (posX - threshold);
        }
        else if (badgePosition == 3) {
            left = (int) (posX + threshold);
        }
        else if (badgePosition == 2) {
            top = (int) (posY - threshold - statusBarHeight);
        }
        else if (badgePosition == 4) {
            top = (int) (posY + threshold);
        }

        animateMoveTo(left, top, shouldAnimate, listener);
    }

    /**
     * Sizes the content container so that badgeWidth always runs perpendicular to the edge and
     * badgeHeight runs along it. Left and right get width badgeWidth and height badgeHeight. Top
     * gets height badgeWidth + statusBarHeight and width badgeHeight. Bottom gets height
     * badgeWidth. The container's params must be RelativeLayout params. The listener is posted 1
     * ms later so it runs on a later message-loop pass, after these params were set.
     */
    private void prepareLayout(APMAnimationListener listener) {
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
        frameParams.height = (badgePosition == 2) ? badgeWidth + statusBarHeight : ((badgePosition == 4) ? badgeWidth : badgeHeight);
        frameParams.width = (badgePosition == 1 || badgePosition == 3) ? badgeWidth : badgeHeight;
        contentContainer.setLayoutParams(frameParams);

        // The arrow is re-anchored each time, because its side and glyph depend on the edge just
        // chosen.
        updateArrowLayout();

        if (listener != null) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listener.onAnimationEnd();
                }
            }, 1);
        }
    }

    private void initialize() {
        if (!isInEditMode()) {
            // The handler exists only outside edit mode. Methods that use it without a null check
            // assume a normal, non-preview run.
            handler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    // Message 1, the auto-fold timer, folds with animation and with showNext true,
                    // so an expired badge hands over to the next queued one.
                    if (msg.what == 1) {
                        toggleBadgeAfterDelay(false, true, true, 0, null);
                        return true;
                    }

                    // Returning false for other codes lets the Handler fall back to its own
                    // handleMessage.
                    return false;
                }
            });

            // The slop comes from the DIP5 dimension and is compared against raw pixel positions
            // in isTouchInDragArea.
            this.touchSlop = getResources().getDimensionPixelSize(R.dimen.DIP5);
            touchOffset = new Point();
            touchDownRawPoint = new Point();

            badgeWidth = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_WIDTH");
            badgeHeight = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_HEIGHT");
            // The percents are used as fractions and multiplied directly. For example, a width of
            // 300 with a hide value of 0.3 gives 90 visible pixels when folded.
            hideWidthThreshold = (int) (badgeWidth * APMPrivateManager.sharedInstanceBadgeManagerPrivate().getDouble("BADGE_PERCENT_WIDTH_HIDE"));
            showWidthThreshold = (int) (badgeWidth * APMPrivateManager.sharedInstanceBadgeManagerPrivate().getDouble("BADGE_PERCENT_WIDTH_SHOW"));

            // This must follow the threshold setup, because loadBadgePosition reads badgeWidth and
            // hideWidthThreshold.
            loadScreenMetrics();

            // A long click is what starts a drag in onLongClick. The GestureDetector uses this
            // view as its listener for onDown and onFling.
            setOnLongClickListener(this);
            gestureDetector = new GestureDetector(getContext(), this);
        }
    }

    private void loadScreenMetrics() {
        // resetBadge calls this again, so the screen size, status bar height and stored position
        // are re-read each time.
        screenSize = APMCompatAPI.getSizeOfScreen(getContext());

        statusBarHeight = APMServicesUtils.getHeightStatusBar(APMPrivateManager.sharedInstancePrivate(getContext()).m_activity);

        loadBadgePosition();
    }

    /**
     * A movable badge takes its edge and percent from SharedPreferences, falling back to the
     * configured defaults. A fixed badge uses only the configuration. The percent runs from 0 to
     * 100 along the edge. Example: on the left edge, 40 on a screen 2000 tall gives posY 800, and
     * posX is -badgeWidth + hideWidthThreshold, so only the folded strip shows.
     */
    private void loadBadgePosition() {
        float positionPercent;

        if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_MOVABLE")) {
            SharedPreferences sharedPref = getContext().getSharedPreferences("shared_preference_sdk", Context.MODE_PRIVATE);
            badgePosition = sharedPref.getInt("shared_preference_sdk_badge_position", APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_POSITION"));
            positionPercent = sharedPref.getFloat("shared_preference_sdk_badge_position_in_percent", (float) APMPrivateManager.sharedInstanceBadgeManagerPrivate().getDouble("BADGE_POSITION_IN_PERCENT"));
        }
        else {
            badgePosition = APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt("BADGE_POSITION");
            positionPercent = (float) APMPrivateManager.sharedInstanceBadgeManagerPrivate().getDouble("BADGE_POSITION_IN_PERCENT");
        }

        if (badgePosition == 1) {
            // Left and right edges spread the percent over the screen height.
            posY = (positionPercent / 100) * screenSize.y;
            posX = -badgeWidth;
            posX += hideWidthThreshold;
        }
        else if (badgePosition == 3) {
            posY = (positionPercent / 100) * screenSize.y;
            posX = screenSize.x;
            posX -= hideWidthThreshold;
        }
        else if (badgePosition == 2) {
            // Top and bottom edges spread the percent over the screen width.
            posX = (positionPercent / 100) * screenSize.x;
            posY = -badgeWidth;
            posY += hideWidthThreshold;
        }
        else if (badgePosition == 4) {
            posX = (positionPercent / 100) * screenSize.x;
            posY = screenSize.y;
            posY -= hideWidthThreshold;
        }
    }

    private void savePosition() {
        // Le badge n'est pas deplacé ou pas déplaçable, on retourne.
        if (!needsPositionSave || !APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_MOVABLE")) {
            // Nothing is written unless a drag flagged a change and the badge is movable.
            return;
        }

        SharedPreferences.Editor editor = getContext().getSharedPreferences("shared_preference_sdk", Context.MODE_PRIVATE).edit();

        // The stored value is the position along the edge as a percent, the inverse of
        // loadBadgePosition. Example: on the right edge, posY 800 on a screen 2000 tall stores
        // 40.0.
        float percent;
        if (badgePosition == 1 || badgePosition == 3) {
            percent = posY / screenSize.y;
        }
        else {
            percent = posX / screenSize.x;
        }

        percent *= 100;

        editor.putFloat("shared_preference_sdk_badge_position_in_percent", percent);
        editor.putInt("shared_preference_sdk_badge_position", badgePosition);

        // commit writes synchronously. Clearing the flag afterwards stops later folds from
        // rewriting the same value.
        editor.commit();
        needsPositionSave = false;
    }

    /**
     * Builds fresh params on each call, so rules from a previous edge do not carry over. The arrow
     * sits on the container's inner side, facing the screen centre, with a DIP12 margin. Its glyph
     * comes from a localized string key. Top and bottom use the smaller DIP7 text size, left and
     * right DIP27. An unknown edge leaves the params without rules.
     */
    private void updateArrowLayout() {
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (badgePosition == 2) {
            frameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            frameParams.addRule(RelativeLayout.ALIGN_BOTTOM, contentContainer.getId());
            frameParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.DIP12);
            arrowView.setText(APMLocalizedString.getInstance().stringForKey("APMBannerIconArrowBottom"));
            arrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIP7));
        }
        else if (badgePosition == 4) {
            frameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            frameParams.addRule(RelativeLayout.ALIGN_TOP, contentContainer.getId());
            frameParams.topMargin = getResources().getDimensionPixelSize(R.dimen.DIP12);
            arrowView.setText(APMLocalizedString.getInstance().stringForKey("APMBannerIconArrowTop"));
            arrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIP7));
        }
        else if (badgePosition == 1) {
            frameParams.addRule(RelativeLayout.CENTER_VERTICAL);
            frameParams.addRule(RelativeLayout.ALIGN_RIGHT, contentContainer.getId());
            frameParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.DIP12);
            arrowView.setText(APMLocalizedString.getInstance().stringForKey("APMBannerIconArrowRight"));
            arrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIP27));
        }
        else if (badgePosition == 3) {
            frameParams.addRule(RelativeLayout.CENTER_VERTICAL);
            frameParams.addRule(RelativeLayout.ALIGN_LEFT, contentContainer.getId());
            frameParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.DIP12);
            arrowView.setText(APMLocalizedString.getInstance().stringForKey("APMBannerIconArrowLeft"));
            arrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIP27));
        }

        arrowView.setLayoutParams(frameParams);
    }

    /**
     * Places the spinner as a DIP22 square on the same inner side as the arrow, with a DIP5
     * margin. showProgress calls it on every use, so the spinner follows the current edge.
     */
    private void updateProgressLayout() {
        int size = getResources().getDimensionPixelSize(R.dimen.DIP22);
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(size, size);

        if (badgePosition == 2) {
            frameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            frameParams.addRule(RelativeLayout.ALIGN_BOTTOM, contentContainer.getId());
            frameParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.DIP5);
        }
        else if (badgePosition == 4) {
            frameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            frameParams.addRule(RelativeLayout.ALIGN_TOP, contentContainer.getId());
            frameParams.topMargin = getResources().getDimensionPixelSize(R.dimen.DIP5);
        }
        else if (badgePosition == 1) {
            frameParams.addRule(RelativeLayout.CENTER_VERTICAL);
            frameParams.addRule(RelativeLayout.ALIGN_RIGHT, contentContainer.getId());
            frameParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.DIP5);
        }
        else if (badgePosition == 3) {
            frameParams.addRule(RelativeLayout.CENTER_VERTICAL);
            frameParams.addRule(RelativeLayout.ALIGN_LEFT, contentContainer.getId());
            frameParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.DIP5);
        }

        progressBar.setLayoutParams(frameParams);
    }

    /**
     * Taps are handled on ACTION_UP in onTouchEvent. initialize registers only a long-click
     * listener on this view.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * All setup happens in initialize and onFinishInflate.
     */
    @Override
    public void initBadge() {
    }

    /**
     * The layout is chosen by the current edge. An unknown edge returns without adding content and
     * without changing m_currentBadge. isBig is only passed on.
     */
    public void loadBadgeContent(APMUpdateBadge badge, boolean isBig) {
        int resId = 0;
        if (badgePosition == 1) {
            resId = R.layout.apm_l_banner_left;
        }
        else if (badgePosition == 3) {
            resId = R.layout.apm_l_banner_right;
        }
        else if (badgePosition == 2) {
            resId = R.layout.apm_l_banner_top;
        }
        else if (badgePosition == 4) {
            resId = R.layout.apm_l_banner_bottom;
        }
        else {
            return;
        }

        addBadgeContent(resId, badge, isBig);
    }

    @Override
    public void closeBadge(final APMAnimationListener listener) {
        // This is a no-op until isBadgeReady is set, at the end of showBadge or on the first
        // touch. The auto-fold timer is cancelled, and showNext is false, so closing does not
        // start the next queued badge.
        if (isBadgeReady) {
            APMServicesUtils.debugLog("closeBadge()");
            handler.removeMessages(1);
            toggleBadge(false, 400, false, false, 0L, listener);
        }
    }

    /**
     * Runs the entrance in steps that each wait one message-loop pass. First the container is
     * sized for the edge. Then the badge is placed beyond its edge with no animation and restyled.
     * Finally the container, the arrow and the whole view fade in while the badge slides to
     * posX/posY. isBadgeReady is set only when that slide ends.
     */
    @Override
    public void showBadge(final boolean animated, final APMAnimationListener listener) {
        // On prepare le layout & on déplace le badge en dehors de l'écran.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                prepareLayout(new APMAnimationListener() {

                    @Override
                    public void onAnimationEnd() {
                        // On prepare la position du badge
                        slideToEdge(false, new APMAnimationListener() {

                            @Override
                            public void onAnimationEnd() {
                                // On rafraichit le style du badge.
                                refreshBadgeStyle();

                                // On anime.
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The three fades and the slide start together, so the
                                        // badge appears as it moves in.
                                        APMAnimationsUtils.animateShowWithAlpha(contentContainer, true, 400, null);
                                        showArrow(null);
                                        APMAnimationsUtils.animateShowWithAlpha(APMBanner.this, true, 400, null);
                                        moveToCurrentPosition(true, new APMAnimationListener() {

                                            @Override
                                            public void onAnimationEnd() {
                                                // Reaching here unblocks closeBadge and the ready
                                                // check in showNextBadge.
                                                isBadgeReady = true;

                                                if (listener != null) {
                                                    listener.onAnimationEnd();
                                                }
                                            }
                                        });
                                    }
                                }, 1);
                            }
                        });
                    }
                });
            }
        }, 1);
    }

    /**
     * Acts only on an unfolded badge. A fling away from the badge's own edge, toward the screen
     * centre, counts as a click. It must move more than 2 px on the axis whose velocity dominates.
     * Example: a left badge with e1.x 100, e2.x 160, velocityX 1500 and velocityY 200 triggers
     * handleBadgeClick. Every other fling returns false.
     */
    public boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean done = false;

        // Slide horizontal ou vertical
        if (isExpanded) {

            if (Math.abs(e2.getX() - e1.getX()) > 2 && Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0) {
                    if (badgePosition == 1) // Left.
                    {
                        handleBadgeClick();
                        return true;
                    }
                }
                else {
                    if (badgePosition == 3) // Right.
                    {
                        handleBadgeClick();
                        return true;
                    }
                }
            }
            else if (Math.abs(e2.getY() - e1.getY()) > 2 && Math.abs(velocityX) < Math.abs(velocityY)) {
                if (velocityY > 0) {
                    if (badgePosition == 2) // Top.
                    {
                        handleBadgeClick();
                        return true;
                    }
                }
                else {
                    if (badgePosition == 4) // Bottom.
                    {
                        handleBadgeClick();
                        return true;
                    }
                }
            }
        }

        return done;
    }

    @Override
    public void hideBadge() {
        // Because this goes through closeBadge, it does nothing before the badge is ready.
        closeBadge(null);
    }

    public void showProgress(APMAnimationListener listener) {
        // The spinner is re-anchored for the current edge before it fades in.
        updateProgressLayout();
        APMAnimationsUtils.animateShowWithAlpha(progressBar, true, 400, listener);
    }

    @Override
    public void slideToEdgeDelayed(final boolean b, final APMAnimationListener listener) {
        // Cancels the auto-fold timer, then runs slideToEdge on a later message-loop pass. b is
        // passed through as shouldAnimate.
        handler.removeMessages(1);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                slideToEdge(b, listener);
            }
        }, 1);
    }

    @Override
    public void postShowNextBadge() {
        // The handler is null in edit mode. Posting runs showNextBadge on a later message-loop
        // pass, not inside the caller.
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    showNextBadge();
                }
            });
        }
    }

    public void hideProgress(APMAnimationListener listener) {
        APMAnimationsUtils.animateHideWithAlpha(progressBar, true, 400, listener);
    }

    @Override
    public void updateStyle() {
        refreshBadgeStyle();
    }

    public void showArrow(APMAnimationListener listener) {
        APMAnimationsUtils.animateShowWithAlpha(arrowView, true, 400, listener);
    }

    /**
     * Fades out the content and shows the arrow. It then re-reads the metrics and the stored
     * position, so a drag that was not saved is dropped. The badge is marked folded and the
     * showBadge entrance is replayed, after which the next queued badge is requested.
     */
    @Override
    public void resetBadge() {
        if (contentContainer != null && contentContainer.getChildAt(0) != null) {
            APMAnimationsUtils.animateHideWithAlpha(contentContainer.getChildAt(0), true, 400, null);
        }

        if (arrowView != null) {
            showArrow(null);
        }

        loadScreenMetrics();

        isExpanded = false;
        showBadge(true, new APMAnimationListener() {

            @Override
            public void onAnimationEnd() {
                postShowNextBadge();
            }
        });
    }

    public void hideArrow(APMAnimationListener listener) {
        APMAnimationsUtils.animateHideWithAlpha(arrowView, true, 400, listener);
    }

    @Override
    public void handleBadgeClick() {

        // Clicks are ignored while the SDK is loading, matching the spinner shown then.
        if (APMServicesPublic.sharedInstance().sdkIsLoading()) {
            return;
        }

        APMUpdateBadge currentUpdateBadge = APMPrivateManager.sharedInstancePrivate().m_currentBadge;
        // An external badge listener that returns true takes over the click. The badge then just
        // folds and the queue moves on.
        if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().onBadgeListener != null && currentUpdateBadge != null && APMPrivateManager.sharedInstanceBadgeManagerPrivate().onBadgeListener.onBadgeClick(currentUpdateBadge.getBadge())) {
            toggleBadgeAfterDelay(false, true, true, 0, null);
            return;
        }

        // Touch handling in onTouchEvent stays locked until the next ACTION_DOWN clears the flag.
        // The auto-fold timer is cancelled so the badge does not fold under an open dialog.
        isInteractionLocked = true;
        handler.removeMessages(1);
        APMUser user = APMServicesPublic.sharedInstance().getUser();
        if (currentUpdateBadge != null) {
            int idBadge = currentUpdateBadge.getBadge();

            // For a connected user who is not an admin, the badge id picks the dialog. Id 3 with a
            // generosity gives 2, id 5 with a gift gives 7, id 2 gives 5, and id 8 gives 11. Ids
            // 4, 7 and 9, and id 3 or 5 whose data is null, reach 10, as does any other id.
            if (user != null && user.isConnected()) {
                if (!user.isAdmin()) {
                    APMGenerosity generosity = APMServicesPublic.sharedInstance().getGenerosity();
                    APMGift gift = APMServicesPublic.sharedInstance().getGift();

                    if (idBadge == 3 && generosity != null) {
                        APMPrivateManager.sharedInstancePrivate(getContext()).showDialog(2);
                        return;
                    }

                    if (idBadge == 5 && gift != null) {
                        APMPrivateManager.sharedInstancePrivate(getContext()).showDialog(7);
                        return;
                    }

                    if (idBadge == 4) {
                        APMPrivateManager.sharedInstancePrivate(getContext()).showDialog(10);
                        return;
                    }

                    if (idBadge == 2) {
                        APMPrivateManager.sharedInstancePrivate(getContext()).showDialog(5);
                        return;
                    }

                    if (idBadge == 7 || idBadge == 9) {
                        APMPrivateManager.sharedInstancePrivate(getContext()).showDialog(10);
                        return;
                    }

                    if (idBadge == 8) {
                        APMPrivateManager.sharedInstancePrivate(getContext()).showDialog(11);
                        return;
                    }

                    APMPrivateManager.sharedInstancePrivate(getContext()).showDialog(10);
                    return;
                }
                else {
                    // Utilisateur admin.
                    if (idBadge == 6) {
                        // For an admin, only id 6 opens a dialog (3). Other ids do nothing beyond
                        // the lock above.
                        APMPrivateManager.sharedInstancePrivate(getContext()).showDialog(3);
                        return;
                    }
                }
            }
            else // Utilisateur déconnecté.
            {
                // Peut on montrer l'onboarding
                if (idBadge == 1) {
                    // For a user who is not connected, only id 1 acts. With pages of type 2 it
                    // folds the badge and shows onboarding. Otherwise pages of type 1 lead to
                    // dialog 9, and with neither it shows dialog 1.
                    if (APMServicesPageUtils.getInstance().pagesExists(2)) {
                        closeBadge(null);
                        APMPrivateManager.sharedInstancePrivate(getContext()).showOnboarding(true);
                        return;
                    }
                    else if (APMServicesPageUtils.getInstance().pagesExists(1)) {
                        APMPrivateManager.sharedInstancePrivate(getContext()).showDialog(9);
                        return;
                    }

                    APMPrivateManager.sharedInstancePrivate(getContext()).showDialog(1);
                    return;
                }
            }
        }
    }

    @Override
    public void displayNextBadge() {
        showNextBadge();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationState == 1 || animationState == 2) {
            moveToCurrentPosition(true, null);
        }

        isAnimating = false;
        animationState = 0;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true makes the GestureDetector keep tracking the gesture, which it needs to
        // report a fling later.
        isDragging = false;
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onAnimationStart() {
        // While isAnimating is true, onTouchEvent skips its move and up handling and onLongClick
        // will not start a drag.
        super.onAnimationStart();
        isAnimating = true;
    }

    @Override
    protected void onFinishInflate() {
        // The layout must contain all three ids. refreshBadgeStyle uses progressBar without a null
        // check.
        super.onFinishInflate();

        if (!isInEditMode()) {
            contentContainer = (ViewGroup) findViewById(R.id.APMRelativeLayoutBadgeContent);
            arrowView = (TextView) findViewById(R.id.APMTextViewArrow);
            progressBar = (ProgressBar) findViewById(R.id.APMProgressBar);
            refreshBadgeStyle();
        }
    }

    /**
     * A drag can start only on a movable, unfolded badge, while the finger is still within the
     * slop and nothing is dragging or animating. The long click is always consumed.
     */
    @Override
    public boolean onLongClick(View v) {

        // Le badge n'est pas deplacable, on ne fait rien.
        if (!APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_MOVABLE")) {
        }
        else {
            // Le badge n'est pas montre actuellement, on ne fait rien
            if (!isExpanded || isTouchInDragArea || isDragging || isAnimating) {
            }
            else {
                // A non-zero animationState makes onTouchEvent skip its slop and up branches.
                // isDragging turns true only when the scale pulse ends, so moves made during the
                // pulse do not drag.
                animationState = 3;

                AnimationUtils2.animateScale(contentContainer, 150, 0.7f, 1.0f, new APMAnimationListener() {

                    @Override
                    public void onAnimationEnd() {
                        isDragging = true;
                    }
                });
            }
        }

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return handleFling(e1, e2, velocityX, velocityY);
    }

    /** Indique la position la plus proche d'un bord (1=gauche, 3=droite, 2=haut, 4=bas). */
    public int getNearEdgePosition() {
        // A fixed badge always reports its configured edge. Otherwise the distances to the four
        // sides are compared, with the top measured from the bottom of the status bar, and ties go
        // to left, then right, then top, then bottom. Example: on a 1080 by 2000 screen, bounds of
        // left 900, right 1050, top 600 and bottom 900 give distances 900, 30, 600 minus the bar,
        // and 1100, so the result is 3.
        if (!APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool("BADGE_MOVABLE")) {
            return badgePosition;
        }

        float leftDistance = getLeft();
        float rightDistance = (screenSize.x - getRight());
        float topDistance = (getTop() - statusBarHeight);
        float bottomDistance = (screenSize.y - getBottom());

        float smallestDistance = Math.min(Math.min(Math.min(leftDistance, rightDistance), topDistance), bottomDistance);
        if (smallestDistance == leftDistance) {
            return 1;
        }
        else if (smallestDistance == rightDistance) {
            return 3;
        }
        else if (smallestDistance == topDistance) {
            return 2;
        }
        else if (smallestDistance == bottomDistance) {
            return 4;
        }

        return 1;
    }

    public void refreshBadgeStyle() {
        APMBadgeManager sb = APMPrivateManager.sharedInstanceBadgeManagerPrivate();

        int badge = 0;
        APMUpdateBadge apmBadge;

        // With no current badge, the style follows whatever the queue's getNextUpdateBadge
        // returns. With an empty or missing queue, id 0 selects the default background.
        if (APMPrivateManager.sharedInstancePrivate(getContext()).m_currentBadge == null) {
            if (APMPrivateManager.sharedInstancePrivate(getContext()).m_listUpdateBadges != null) {
                apmBadge = APMPrivateManager.sharedInstancePrivate(getContext()).m_listUpdateBadges.getNextUpdateBadge();
                if (apmBadge != null) {
                    badge = apmBadge.getBadge();
                }
            }
        }
        else {
            apmBadge = APMPrivateManager.sharedInstancePrivate(getContext()).m_currentBadge;
            badge = apmBadge.getBadge();
        }

        // Id 3 uses the more background; ids 2, 7, 8 and 9 use the win background; 6 uses the
        // admin background; all others use the default. Stroke, border colour and corner radius
        // are shared by all of them.
        if (badge == 3) {
            APMServicesUtils.setGradientBackground(contentContainer, sb.getInt("BADGE_WIDTH_STROKE"), sb.getInt("BADGE_BORDER_COLOR"), sb.getInt("BADGE_RADIUS_CORNER"), sb.getInt("BADGE_MORE_BACKGROUND"));
        }
        else if (badge == 2 || badge == 7 || badge == 8 || badge == 9) {
            APMServicesUtils.setGradientBackground(contentContainer, sb.getInt("BADGE_WIDTH_STROKE"), sb.getInt("BADGE_BORDER_COLOR"), sb.getInt("BADGE_RADIUS_CORNER"), sb.getInt("BADGE_WIN_BACKGROUND"));
        }
        else if (badge == 6) {
            APMServicesUtils.setGradientBackground(contentContainer, sb.getInt("BADGE_WIDTH_STROKE"), sb.getInt("BADGE_BORDER_COLOR"), sb.getInt("BADGE_RADIUS_CORNER"), sb.getInt("BADGE_ADMIN_BACKGROUND"));
        }
        else {
            APMServicesUtils.setGradientBackground(contentContainer, sb.getInt("BADGE_WIDTH_STROKE"), sb.getInt("BADGE_BORDER_COLOR"), sb.getInt("BADGE_RADIUS_CORNER"), sb.getInt("BADGE_DEFAULT_BACKGROUND"));
        }

        if (arrowView != null) {
            arrowView.setTextColor(sb.getInt("BADGE_TEXT_COLOR"));
        }

        // The content child restyles itself. The spinner's drawable is mutated before tinting, so
        // the colour filter applies to this ProgressBar's own drawable state.
        if (contentContainer != null && contentContainer.getChildAt(0) != null) {
            ((APMBannerContent) contentContainer.getChildAt(0)).applyStyles();
        }

        // Progress State.
        progressBar.getIndeterminateDrawable().mutate().setColorFilter(sb.getInt("BADGE_PROGRESS_COLOR"), PorterDuff.Mode.SRC_IN);
    }

    public void showNextBadge() {
        // Le SDK charge : on ferme le badge et on affiche la progression.
        if (APMServicesPublic.sharedInstance().sdkIsLoading()) {
            // While the SDK loads, the badge folds and shows the spinner instead of the arrow, and
            // no badge is taken from the queue.
            closeBadge(null);
            showProgress(null);
            hideArrow(null);
        }
        else {
            // The gates are checked in order: empty queue, not ready, dialog open, already
            // unfolded, busy. The first that fails is only logged, and nothing else happens. The
            // queue list itself must not be null here.
            String errorMsg = "";
            // Aucun badge à afficher
            if (APMPrivateManager.sharedInstancePrivate(getContext()).m_listUpdateBadges.size() <= 0) {
                errorMsg = "Nothing to show update";
            }
            // Le badge n'est pas prêt.
            else if (!isBadgeReady) {
                errorMsg = "Badge not ready !";
            }
            // Un dialogue est affiché !
            else if (APMPrivateManager.sharedInstancePrivate(getContext()).m_dialog != null) {
                errorMsg = "Badge big showed !";
            }
            // Le badge est déplié !
            else if (isExpanded) {
                errorMsg = "Badge currently showed !";
            }
            else if (isProcessingQueue) {
                errorMsg = "Badge busy !";
            }

            // An empty message means every gate passed.
            if (!errorMsg.equalsIgnoreCase("")) {
                DebugLog.log(errorMsg);
            }
            else {
                hideProgress(null);
                // Lock
                isProcessingQueue = true;

                // On récupère le prochain badge à afficher.
                APMUpdateBadge currentUpdateBadge = APMPrivateManager.sharedInstancePrivate(getContext()).m_listUpdateBadges.getNextUpdateBadge();

                // On a un badge à afficher
                if (currentUpdateBadge != null) {
                    // Badge de type 2 : on le supprime immédiatement de la liste.
                    if (currentUpdateBadge.getTypeBadge() == 2) {
                        // A type 2 badge is removed at once, so it is shown a single time. Its
                        // toggle also passes showNext true, so the queue advances when it folds.
                        APMPrivateManager.sharedInstancePrivate(getContext()).m_listUpdateBadges.remove(currentUpdateBadge);
                    }

                    DebugLog.log("Showing : " + currentUpdateBadge.getBadge());

                    // On prepare le layout du badge.
                    contentContainer.removeAllViews();
                    // The container was just emptied, so this badge's content becomes child 0, the
                    // index every other method uses.
                    loadBadgeContent(currentUpdateBadge, false);

                    if (currentUpdateBadge.getBadge() == 2 || currentUpdateBadge.getBadge() == 7 || currentUpdateBadge.getBadge() == 8 || currentUpdateBadge.getBadge() == 9) {
                        // Win-type ids 2, 7, 8 and 9 also play the sound and vibration, matching
                        // the win background in refreshBadgeStyle.
                        APMPrivateManager.sharedInstancePrivate().playSoundVibrate();
                    }

                    // On doit l'animer
                    if (currentUpdateBadge.isAnimate() && !currentUpdateBadge.isShowed()) {
                        // The badge unfolds only if it animates and was not shown before. Its
                        // duration becomes the auto-fold delay. Otherwise it stays folded with the
                        // arrow visible. Afterwards it is marked shown and the whole list,
                        // including any removal, is written to storage.
                        toggleBadgeAfterDelay(true, true, (currentUpdateBadge.getTypeBadge() == 2), currentUpdateBadge.getDuration(), null);
                    }
                    else {
                        showArrow(null);
                    }

                    // On le set à true
                    currentUpdateBadge.setShowed(true);

                    // On sauvegarde la liste des badges.
                    APMServicesUtils.store(getContext(), "apps_miles_file_list_update_badge_sdk", APMPrivateManager.sharedInstancePrivate(getContext()).m_listUpdateBadges, 0);

                }

                // The busy flag is true only while this block runs, so it rejects a showNextBadge
                // call made from inside it.
                isProcessingQueue = false;
            }
        }
    }

    /**
     * Compares how far the container's near and far sides are from the edge. The result is true
     * when more of it is on screen than off. Example: on the left edge, x -100 and width 300 give
     * 100 < 200, so true; x -200 gives 200 < 100, so false. An unknown edge returns false.
     */
    public boolean isMostlyOnScreen() {
        int position = getNearEdgePosition();

        // Display if more than 50%
        int viewCoords[] = new int[2];
        contentContainer.getLocationOnScreen(viewCoords);

        if (position == 1) {
            return (Math.abs(viewCoords[0]) < Math.abs(viewCoords[0] + contentContainer.getWidth()));
        }
        else if (position == 3) {
            return (Math.abs(viewCoords[0] - screenSize.x) > Math.abs(viewCoords[0] + contentContainer.getWidth() - screenSize.x));
        }
        else if (position == 2) {
            // Top edge: distances are measured from the status bar bottom, consistent with how
            // toggleBadge places this edge.
            return (Math.abs(viewCoords[1] - statusBarHeight) < Math.abs(viewCoords[1] + contentContainer.getHeight() - statusBarHeight));
        }
        else if (position == 4) {
            return (Math.abs(viewCoords[1] - screenSize.y) > Math.abs(viewCoords[1] + contentContainer.getHeight() - screenSize.y));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Le sdk charge, pas d'action.
        if (APMServicesPublic.sharedInstance().sdkIsLoading()) {
            // While the SDK loads, only default view handling runs: no taps, drags or flings.
            return super.onTouchEvent(event);
        }

        // The detector sees every event before the state branches, so flings and long presses are
        // detected alongside the manual handling below.
        gestureDetector.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN resets the per-gesture flags and records the touch offset and raw start
            // point. It cancels the auto-fold timer, so touching keeps the badge open. It also
            // marks the badge ready.
            isBadgeReady = true;
            isDragging = false;
            isTouchInDragArea = false;
            isInteractionLocked = false;
            touchOffset.set((int) event.getX(), (int) event.getY());
            touchDownRawPoint.set((int) event.getRawX(), (int) event.getRawY());

            handler.removeMessages(1);
        }

        // Le badge est en cours de déplacement par l'utilisateur.
        if (!isTouchInDragArea && isDragging) {
            // In drag mode a move places the view freely on both axes under the finger, unlike the
            // edge-bound slide in isTouchInDragArea.
            if (MotionEvent.ACTION_MOVE == event.getAction()) { // moving
                int left = (int) event.getRawX() - touchOffset.x;
                int top = (int) event.getRawY() - touchOffset.y;

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                layoutParams.setMargins(left, top, -getWidth(), -getHeight());
                setLayoutParams(layoutParams);

                return true;
            }
            else {
                // Any other action ends the drag. It flags the position for saving and folds. The
                // fold re-docks the badge to its nearest edge and then shows the next queued
                // badge.
                needsPositionSave = true;
                toggleBadgeAfterDelay(false, true, true, 0L, null);
                isDragging = false;

                return true;
            }
        }

        // On détecte si le doigt sort de la zone de tolérance.
        else if (!isAnimating && animationState == 0 && !isInteractionLocked && (MotionEvent.ACTION_MOVE == event.getAction())) {
            // Before a drag, moves only test the slop and slide the badge in or out. Once set, the
            // flag stays true for the gesture and blocks onLongClick from starting a drag.
            if (isTouchInDragArea(event)) {
                isTouchInDragArea = true;
            }

            return super.onTouchEvent(event);
        }

        // On ouvre le badge si on n'a pas bougé le doigt
        else if (!isAnimating && animationState == 0 && !isInteractionLocked && (MotionEvent.ACTION_UP == event.getAction())) {
            // Lifting the finger without leaving the slop counts as a tap. An unfolded badge plays
            // a press pulse and then handles the click.
            if (!isTouchInDragArea) {
                if (isExpanded) {
                    // On joue une animation avant de traiter le clic.
                    AnimationUtils2.animateScale(contentContainer, 100, 0.9f, 1.0f, new APMAnimationListener() {

                        @Override
                        public void onAnimationEnd() {
                            handleBadgeClick();
                        }
                    });
                }
                else {
                    // A tap on a folded badge unfolds it and folds it again after 5000 ms unless
                    // it is touched.
                    toggleBadgeAfterDelay(true, true, true, 5000L, null);
                }
            }
            else {
                // After an in-and-out slide, the badge snaps open if more than half is visible and
                // closed otherwise, using isMostlyOnScreen.
                toggleBadgeAfterDelay(isMostlyOnScreen(), true, true, 5000L, null);
            }

            return super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }
}
