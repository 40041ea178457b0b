/*
 * Shrinks a TextView's font so its current text fits the available width, refitting on measure,
 * size change and text change. fitText keeps the maximum size when the text already fits.
 * Otherwise it binary-searches a size between 0 and the maximum with a private copy of the view's
 * paint, then raises the result to the minimum if needed. All sizes are pixels, and the maximum
 * starts as the text size the view had at construction.
 */
package com.evrara.apm.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apmservices.utils.APMServicesUtils;

@SuppressWarnings("unused")
public class TextViewFit extends TextView {

    private float minTextSize;
    private float maxTextSize;
    private float precision;
    private Paint paint;

    public TextViewFit(Context context) {
        super(context);
        initDefaults();
    }

    public TextViewFit(Context context, AttributeSet attrs) {
        super(context, attrs);
        APMServicesUtils.initFont(this, context, attrs, R.styleable.TextViewFont, R.styleable.TextViewFont_apm_font_text, Typeface.DEFAULT);
        initDefaults();
    }

    public TextViewFit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        APMServicesUtils.initFont(this, context, attrs, R.styleable.TextViewFont, R.styleable.TextViewFont_apm_font_text, Typeface.DEFAULT);
        initDefaults();
    }

    @SuppressWarnings("NumericOverflow")
    private float findFitTextSize(Resources resources, String text, float viewWidth, float lowerBound, float upperBound) {
        // With bounds 0 and 40 and precision 0.5, the first probe is 20; if the text is too wide
        // the range becomes 0 to 20, otherwise 20 to 40, and the search stops once the range is
        // under 0.5, returning the lower bound, the largest size seen not to overflow.
        float mid = (lowerBound + upperBound) / 2;
        // With COMPLEX_UNIT_PX, applyDimension returns mid unchanged, so the probe is mid pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, resources.getDisplayMetrics()));
        float textWidth = paint.measureText(text);

        if ((upperBound - lowerBound) < precision)
            return lowerBound;

        if (textWidth > viewWidth) {
            return findFitTextSize(resources, text, viewWidth, lowerBound, mid);
        }

        if (textWidth < viewWidth) {
            return findFitTextSize(resources, text, viewWidth, mid, upperBound);
        }

        return mid;
    }

    private void initDefaults() {
        minTextSize = 8;
        // Captured at construction; fitText's own setTextSize calls do not change it, only
        // setMaxTextSize does.
        maxTextSize = getTextSize();
        precision = 0.5f;

        paint = new Paint();
    }

    private void fitText(String text, int width) {
        if (width > 0) {
            Context context = getContext();
            Resources resources = Resources.getSystem();

            // Padding is removed so the fit is against the text area; if that leaves zero or less,
            // non-empty text overflows at every probe and ends at minTextSize.
            int viewWidth = width - getPaddingLeft() - getPaddingRight();

            float textSize = maxTextSize;
            float hi = maxTextSize;
            float lo = 0;

            resources = context == null ? resources : context.getResources();
            // Copies the typeface and other settings from the view's paint so measurements match
            // what is drawn, without resizing the view's own paint during the search.
            paint.set(getPaint());

            paint.setTextSize(textSize);
            float textWidth = paint.measureText(text);

            if (textWidth > viewWidth) {
                textSize = findFitTextSize(resources, text, (float) viewWidth, lo, hi);

                // After this raise, the text can still be wider than the view when even
                // minTextSize overflows.
                if (textSize < minTextSize)
                    textSize = minTextSize;
            }

            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public float getPrecision() {
        return precision;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Fits against the width the parent offers, which may differ from the final width;
        // onSizeChanged refits when the width actually changes.
        fitText(getText().toString(), parentWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw)
            fitText(getText().toString(), w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fitText(text.toString(), getWidth());
    }

    public void setMaxTextSize(int size) {
        maxTextSize = size;
    }

    public void setMinTextSize(int size) {
        minTextSize = size;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
    }
}
