/*
 * A Drawable for a vertical bar whose filled portion grows downward from the top in proportion to
 * the level. The bar is cut into parts by separator bands, with an optional extra band inside the
 * first part. An optional warning color replaces the fill color at low levels. draw rebuilds the
 * separator list and changes the one shared Paint's color before each layer, painting in order:
 * fill, then empty, then separators.
 */
package com.peldeto.mym.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A levelWarning of -1 disables the warning color; otherwise it is a percentage of the full level.
 */
class ProgressBarLevelDividerDrawable @JvmOverloads constructor(
    private val parts: Int,
    private val fillColor: Int,
    private val emptyColor: Int,
    private val separatorColor: Int,
    private val spaceBetween: Int,
    private val separateFirstPart: Boolean = false,
    private val levelWarning: Double = -1.0,
    private val fillColorWarning: Int = -1
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val separators = mutableListOf<RectF>()

    /**
     * Any level change triggers a redraw.
     */
    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        return true
    }

    override fun draw(canvas: Canvas) {
        val myBounds = bounds
        val width = myBounds.width().toFloat()
        val height = myBounds.height().toFloat()
        // Maps level 0..10000 onto the height, e.g. level 5000 with height 200 gives 100;
        // rectangles start at 0,0 rather than at the bounds' origin.
        val levelWidth = ((level * height) / 10000).toInt()
        val filledRect = RectF(0f, 0f, width, levelWidth.toFloat())
        val unfilledRec = RectF(0f, levelWidth.toFloat(), width, height)

        separators.clear()
        // With height 200, 4 parts and spacing 10: 50 - 9 = 41, so bands fall at 41..51, 92..102
        // and 143..153.
        val partHeight = (height / parts - (0.9 * spaceBetween).toInt()).toInt()
        var top = partHeight
        (1..parts - 1).forEach {
            val segment = RectF(0f, top.toFloat(), width, (top + spaceBetween).toFloat())
            top += spaceBetween + partHeight
            separators.add(segment)
        }

        if (separateFirstPart) {
            // Centers a band on the middle of the first part, e.g. partHeight 41 gives 20, so the
            // band spans 15..25.
            val height2 = partHeight / 2
            separators.add(
                RectF(
                    0f,
                    (height2 - spaceBetween / 2).toFloat(),
                    width,
                    (height2 + spaceBetween / 2).toFloat()
                )
            )
        }

        if (levelWarning > -1) {
            // A levelWarning of 20.0 uses the warning color while the level is 2000 or lower,
            // which is 20% of the bar.
            if (level <= levelWarning * 100) {
                paint.color = fillColorWarning
            } else {
                paint.color = fillColor
            }
        } else {
            paint.color = fillColor
        }

        canvas.drawRect(filledRect, paint)
        paint.color = emptyColor
        canvas.drawRect(unfilledRec, paint)
        paint.color = separatorColor
        separators.forEach {
            canvas.drawRect(it, paint)
        }
    }

    /**
     * Alpha and color filters are ignored.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(cf: ColorFilter?) {}

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
