/*
 * Shows one of three kinds of graphic from an inflated layout: a pictogram glyph in a
 * TextViewPicto, a media-loaded image in an ImageView, or a Lottie animation. bindData reads the
 * kind from the data map into type and sets which child is visible. setText, play, looping and
 * progress calls then act only on the child that matches type, so bindData has to come first.
 * Attaching and detaching resume and pause only Lottie animations that loop forever.
 */
package com.evrara.apm.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrara.apm.R;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apm.utils.MediaLoader;
import com.evrara.apmservices.utils.APMServicesDataUtils;
import com.evrara.apmservices.utils.APMServicesUtils;
import com.evrara.lottie.APMLottieAnimationView;

import java.util.HashMap;

public class APMGraphicView extends RelativeLayout {

    /**
     * 0 picto, 1 image, 2 Lottie, as the branch comments mark; any other value, including the -1
     * bindData uses when the key is absent, turns every type-specific call into a no-op.
     */
    public int type;

    private TextViewPicto textPicto;
    private ImageView imageView;
    private APMLottieAnimationView lottieView;

    public APMGraphicView(Context context) {
        super(context);
        initViews();
    }

    public APMGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public APMGraphicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public APMGraphicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * For type 0 the data goes through APMServicesUtils.stringUnicodeWithString; types 1 and 2
     * return it unchanged and any other type gives null.
     */
    public static String formatText(String data, int type) {
        if (type == 0) {
            return APMServicesUtils.stringUnicodeWithString(data);
        } else if (type == 1) {
            return data;
        } else if (type == 2) {
            return data;
        }
        return null;
    }

    /**
     * Initialise les vues filles
     */
    private void initViews() {
        // In the layout editor nothing is inflated and the child fields stay null.
        if (!isInEditMode()) {
            View view = View.inflate(getContext(), R.layout.apm_v_graphic, this);
            this.textPicto = view.findViewById(R.id.TextViewPicto);
            this.imageView = view.findViewById(R.id.ImageView);
            this.lottieView = view.findViewById(R.id.LottieAnimationView);
        }
    }

    private void pauseLoop() {
        if (type == 2) // GraphicTypeLottie
        {
            // Only animations set to repeat forever are paused, so a one-shot animation keeps
            // whatever state it reached.
            if (lottieView.getRepeatCount() == ValueAnimator.INFINITE) {
                lottieView.pauseAnimation();
            }
        }
    }

    private void resumeLoop() {
        if (type == 2) // GraphicTypeLottie
        {
            if (lottieView.getRepeatCount() == ValueAnimator.INFINITE) {
                lottieView.playAnimation();
            }
        }
    }

    public void play() {
        if (type == 2) // GraphicTypeLottie
            lottieView.playAnimation();
    }

    public void setText(String text) {
        if (type == 0) // GraphicTypePicto
        {
            this.textPicto.setText(text);
        } else if (type == 1) // GraphicTypeImage
        {
            // For the image and Lottie types the text is a media reference handed to MediaLoader;
            // only the Lottie branch starts playback, once loading reports done.
            MediaLoader.loadMedia(text, imageView);
        } else if (type == 2) // GraphicTypeLottie
        {
            MediaLoader.loadMediaWithCallback(text, lottieView, new MediaLoader.LoadCallback() {
                @Override
                public void onLoaded() {
                    lottieView.playAnimation();
                }
            });
        }
    }

    /**
     * Unlike setText, the Lottie branch here does not start playback itself; the caller's callback
     * decides what happens after loading.
     */
    public void setTextWithCallback(String text, @Nullable MediaLoader.LoadCallback callback) {
        if (type == 0) // GraphicTypePicto
        {
            this.textPicto.setText(text);
        } else if (type == 1) // GraphicTypeImage
        {
            MediaLoader.loadMediaWithCallback(text, this.imageView, callback);
        } else if (type == 2) // GraphicTypeLottie
        {
            MediaLoader.loadMediaWithCallback(text, lottieView, callback);
        }
    }

    public void bindData(HashMap data) {

        this.type = APMServicesDataUtils.integerForKey(data, "type", Integer.valueOf(-1));

        if (type == 0) // GraphicTypePicto
        {
            APMViewStyler.applyStyle(this.textPicto, data);
            this.textPicto.setVisibility(View.VISIBLE);
            this.imageView.setVisibility(View.GONE);
        } else if (type == 1) // GraphicTypeImage
        {
            this.textPicto.setVisibility(View.GONE);
            this.imageView.setVisibility(View.VISIBLE);
        } else if (type == 2) // GraphicTypeLottie
        {
            this.textPicto.setVisibility(View.GONE);
            this.imageView.setVisibility(View.GONE);
            lottieView.setVisibility(View.VISIBLE);
            // Returns early so the Lottie view stays visible, while picto and image fall through
            // to hide it below. An unknown type returns without touching any visibility, leaving
            // the children as they were.
            return;
        } else // GraphicTypeNone
        {
            return;
        }

        lottieView.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseLoop();
    }

    public void setAnimationProgress(Float progress) {
        if (type == 2) // APM_GRAPHIC_TYPE.Lottie
        {
            this.lottieView.setProgress(progress);
        }

    }

    public void setLoopAnimation(boolean bEnable) {
        if (type == 2) // APM_GRAPHIC_TYPE.Lottie
        {
            // -1 equals ValueAnimator.INFINITE, the value pauseLoop and resumeLoop test for; 0
            // plays the animation once.
            int repeatCount = bEnable ? -1 : 0;
            this.lottieView.setRepeatCount(repeatCount);
        }
    }
}
