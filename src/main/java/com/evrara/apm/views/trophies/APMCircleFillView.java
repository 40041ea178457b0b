/*
 * Draws a circle filled from the bottom, where the filled height is progress/max of the view
 * height and the rest of the circle above is drawn in the unfinished color. Both parts are arc
 * segments cut by the same horizontal chord, drawn with one shared Paint. setup sets the colors, a
 * max of 100, the progress and the side length. onMeasure always uses that side length, and the
 * colors, max and progress are kept across instance-state saves in a Bundle.
 */
package com.evrara.apm.views.trophies;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.evrara.apm.utils.DebugLog;

public class APMCircleFillView extends View {


    private int finishedColor;

    private int unfinishedColor;

    private int max;

    private float progress = 0;

    private Paint paint;

    private Context context;

    /**
     * Side length in pixels for both width and height; 100 until setup replaces it.
     */
    private int minSize;

    private final int defaultFinishedColor = Color.rgb(66, 145, 241);
    private final int defaultUnfinishedColor = Color.rgb(204, 204, 204);
    private final int defaultMax = 100;

    /**
     * Set to the square from 0 to minSize in onMeasure; both arcs use it.
     */
    private RectF arcBounds = new RectF();

    public APMCircleFillView(Context context) {
        this(context, null);
    }

    public APMCircleFillView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public APMCircleFillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint();

        // Default side length used until setup runs.
        minSize = 100;

        // Kept so that setup can convert its size argument.
        this.context = context;

        initPaint();
    }

    protected void initPaint() {
        paint.setAntiAlias(true);
    }

    /**
     * setMax runs before setProgress so that any wrap of progress uses the max of 100. The size
     * argument goes through DebugLog.dpToPx, and the result becomes minSize.
     */
    public void setup(int colorNormal, int colorApproved, int size, float progress){
        this.setUnfinishedColor(colorNormal);
        this.setFinishedColor(colorApproved);
        this.setMax(defaultMax);
        this.setProgress(progress);
        this.minSize = (int)DebugLog.dpToPx(size, context);
    }

    public int getFinishedColor() {
        return finishedColor;
    }

    public int getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Both suggested minimums return minSize, matching the square size forced in onMeasure.
     */
    @Override
    protected int getSuggestedMinimumHeight() {
        return minSize;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return minSize;
    }

    public int getUnfinishedColor() {
        return unfinishedColor;
    }

    /**
     * Anti-aliasing is set again before every redraw that a setter asks for.
     */
    @Override
    public void invalidate() {
        initPaint();
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Filled height in pixels. Max starts at 0, so setup or setMax must run before the first
        // draw. Example: progress 25 of 100 on a 100-pixel view gives 25.
        float ratio = (getProgress()/getMax())*getHeight();

        float progressDraw = getWidth()/2.0f;

        // Half-angle of the chord at the filled height, in degrees. With radius 50 and fill 25,
        // acos(0.5) gives 60. Fill 0 gives 0, half fill gives 90 and full fill gives 180. Progress
        // from 0 to max keeps the acos argument within -1 to 1.
        float startAngle = (float) (180.0 * Math.acos((progressDraw-ratio)/progressDraw) / Math.PI);
        float swipeAngle = 2*startAngle;
        paint.setColor(getUnfinishedColor());
        // Angles run clockwise from the right, so 90 is the bottom. The arc skips the bottom wedge
        // of 2×startAngle and leaves the upper segment above the chord; with 60 it starts at 150
        // and sweeps 240.
        canvas.drawArc(arcBounds, startAngle + 90, 360-swipeAngle, false, paint);

        canvas.save();
        // Rotating by 180 about the center turns the top-centered arc below into the bottom
        // segment under the chord; restore undoes the rotation.
        canvas.rotate(180.0f, getWidth() / 2, getHeight() / 2);
        paint.setColor(getFinishedColor());
        canvas.drawArc(arcBounds, -startAngle + 270, swipeAngle, false, paint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs, so the view is always minSize square, and getWidth/getHeight
        // in onDraw match arcBounds.
        setMeasuredDimension(minSize, minSize);
        arcBounds.set(0,0, minSize, minSize);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Keys must match those written in onSaveInstanceState. setMax is restored before
            // setProgress so the wrap check uses the restored max.
            finishedColor = bundle.getInt("finished_stroke_color");
            unfinishedColor = bundle.getInt("unfinished_stroke_color");
            initPaint();
            setMax(bundle.getInt("max"));
            setProgress(bundle.getFloat("progress"));
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        bundle.putInt("finished_stroke_color", getFinishedColor());
        bundle.putInt("unfinished_stroke_color", getUnfinishedColor());
        bundle.putInt("max", getMax());
        bundle.putFloat("progress", getProgress());
        return bundle;
    }

    public void setFinishedColor(int finishedColor) {
        this.finishedColor = finishedColor;
        invalidate();
    }

    /**
     * Sets max of the circle
     *
     * @param max the max to set.
     */
    public void setMax(int max) {
        // A max of zero or below is ignored and the previous max is kept.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    /**
     * Sets current progress circle
     *
     * @param progress the progress to set.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        // Values above max wrap around, so with max 100 a progress of 250 becomes 50. Exactly 100
        // stays 100 and draws a full circle.
        if (this.progress > getMax()) {
            this.progress %= getMax();
        }
        invalidate();
    }

    public void setUnfinishedColor(int unfinishedColor) {
        this.unfinishedColor = unfinishedColor;
        invalidate();
    }
}
