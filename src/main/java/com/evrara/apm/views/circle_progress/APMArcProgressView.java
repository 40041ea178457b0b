/*
 * Draws one stroked arc inside the view, inset by half the stroke width so the stroke stays within
 * the edges. Callers set the public angle and color fields and then invalidate, and onDraw
 * rebuilds the path from them on each pass. Stroke width and starting color come from the shared
 * badge manager theme, and all drawing setup is skipped in the layout editor.
 */
package com.evrara.apm.views.circle_progress;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.sdk.APMPublic;

//Draw one circular progress
public class APMArcProgressView extends View {

    /**
     * Degrees measured clockwise from the top of the circle, because onDraw subtracts 90 from it.
     */
    public int startAngle;
    /**
     * Arc length in degrees drawn from startAngle; 0 draws nothing and 360 draws a full ring.
     */
    public int sweepAngle;
    public int color;
    public int strokeWidth;

    private Paint paint;
    private Path path;
    private RectF arcBounds;
    private int halfStroke;

    public APMArcProgressView(Context context) {
        super(context);
        init();
    }

    public APMArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public APMArcProgressView(Context context, AttributeSet attrs, int defSyddleAttr) {
        super(context, attrs, defSyddleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public APMArcProgressView(Context context, AttributeSet attrs, int defSyddleAttr, int defStyleRes) {
        super(context, attrs, defSyddleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            startAngle = 0;
            sweepAngle = 0;
            color = APMPublic.sharedInstanceBadgeManager().getInt(APMTheme.APM_THEME_BADGE_BIG_BORDER_COLOR);
            strokeWidth = APMPublic.sharedInstanceBadgeManager().getInt(APMTheme.APM_THEME_BADGE_BIG_CIRCLE_PROGRESS_STROKE_SIZE);
            // Integer division, so an odd stroke of 5 gives an inset of 2.
            halfStroke = strokeWidth / 2;

            //Paint setup
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeWidth);

            //Path setup
            path = new Path();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isInEditMode()) {
            //Stroke color
            paint.setColor(color);

            //Create the arc bounds
            if (arcBounds == null) {
                int widthRight = getWidth() - halfStroke;
                int heightBottom = getHeight() - halfStroke;
                arcBounds = new RectF(halfStroke, halfStroke, widthRight, heightBottom);
            }

            //Perform the arc drawing
            path.reset();
            // Android's angle 0 points right, so subtracting 90 moves it to the top: startAngle 90
            // becomes 0, the three o'clock position.
            path.addArc(arcBounds, startAngle - 90, sweepAngle);
            canvas.drawPath(path, paint);
        }
    }
}
