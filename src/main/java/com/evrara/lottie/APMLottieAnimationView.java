/*
 * A LottieAnimationView with no behaviour of its own; both constructors pass straight to the
 * parent, and the attribute one allows inflation from layouts.
 */
package com.evrara.lottie;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The module's Lottie view (served com.airbnb.android:lottie).
 */
public class APMLottieAnimationView extends LottieAnimationView {

    public APMLottieAnimationView(Context context) {
        super(context);
    }

    public APMLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
