/*
 * Paints a white rectangle over the drawable's bounds and draws the given text on it in black,
 * centered. The paints and text measurements are created lazily on first use, so the text size is
 * taken from the context's display metrics at that point.
 */
package com.lantera.amimobilemodule.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.TypedValue

internal class LetterDrawable(context: Context, private val text: String) : Drawable() {

    private val textPaint: TextPaint by lazy {
        TextPaint().apply {
            isAntiAlias = true
            color = Color.BLACK
            textAlign = Paint.Align.LEFT
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                18f,
                context.resources.displayMetrics
            )
            isElegantTextHeight = true
        }
    }

    private val backgroundPaint: Paint by lazy {
        Paint().apply {
            color = Color.WHITE
        }
    }

    /**
     * The text's box centre from its left edge. Subtracting it centres the glyphs: with width 100
     * and glyph box 2..22, the centre is 12, so x = 38.
     */
    private val fontWidth: Float by lazy {
        val bounds: Rect = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)
        bounds.exactCenterX()
    }

    /**
     * Usually negative, because glyphs rise above the baseline. With a box of -13..0 it is -6.5,
     * so at height 100 the baseline lands at 56.5.
     */
    private val fontHeight: Float by lazy {
        val bounds: Rect = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)
        bounds.exactCenterY()
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(bounds, backgroundPaint)
        val x: Float = (bounds.width() / 2f)
        val y: Float = (bounds.height() / 2f)
        canvas.drawText(text, x - fontWidth, (y - fontHeight), textPaint)
    }

    override fun setAlpha(alpha: Int) { }

    override fun setColorFilter(colorFilter: ColorFilter?) { }

    /**
     * The white fill covers the whole bounds, so no pixel is left transparent.
     */
    override fun getOpacity(): Int = PixelFormat.OPAQUE

}
