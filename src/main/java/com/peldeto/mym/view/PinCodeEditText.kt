/*
 * An EditText that shows PIN input as a row of dots instead of text: one filled dot per entered
 * character and empty dots for the remaining places, up to pinLength. init reads spacing and
 * length from XML attributes and rasterizes the two dot drawables. onMeasure sizes the view to fit
 * the row exactly, and onDraw centers the row without calling super, so neither text nor cursor is
 * painted. onTextChanged invalidates the view so the dots follow each keystroke.
 */
package com.peldeto.mym.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.EditText
import com.peldeto.mym.R

class PinCodeEditText : EditText {
    /**
     * Rasterized at 50x50 and scaled into a dotSize square when drawn.
     */
    lateinit var dotFull: Bitmap
    lateinit var dotEmpty: Bitmap
    val androidNameSpace = "http://schemas.android.com/apk/res/android"
    val appNameSpace = "http://schemas.android.com/apk/res-auto"
    val DEFAULT_SPACING = 20;
    val DEFAULT_LENGHT = 4;
    var space = DEFAULT_SPACING
    var pinLength = DEFAULT_LENGHT;
    /**
     * Dot edge in pixels, used by both onMeasure and onDraw.
     */
    val dotSize = 48

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet) {
        setBackgroundResource(0)
        // Reads app:dots_margin as an int; the default is 20.
        space = attrs.getAttributeIntValue(appNameSpace, "dots_margin", DEFAULT_SPACING);
        // Reuses android:maxLength so the dot count matches the input limit; the default is 4.
        pinLength = attrs.getAttributeIntValue(androidNameSpace, "maxLength", DEFAULT_LENGHT);

        dotFull = convertToBitmap(
            resources.getDrawable(R.drawable.pin_character_full, null), 50, 50
        );
        dotEmpty = convertToBitmap(
            resources.getDrawable(R.drawable.pin_character_empty, null), 50, 50
        );
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measure specs are ignored: with defaults, the width is 48*4 + 20*3 = 252, no horizontal
        // padding is added, and the height is 48 plus vertical padding.
        setMeasuredDimension(((dotSize) * pinLength) + (space * (pinLength - 1)), dotSize + paddingTop + paddingBottom);
    }

    override fun onDraw(canvas: Canvas) {
        // Centers the row: with width 252, zero padding and defaults, 126 - 96 - 30 = 0.
        var left = (paddingStart + (width / 2)) - ((dotSize * pinLength) / 2) - ((space * (pinLength - 1)) / 2);
        val top = paddingTop;
        for (i in 0 until pinLength) {
            // Dots at indices below the text length are filled; with "12", dots 0 and 1 are full
            // and dots 2 and 3 are empty.
            if(i > text.length - 1){
                canvas.drawBitmap(dotEmpty, null, Rect(left, top, left + dotSize, top + dotSize), null);
            }else{
                canvas.drawBitmap(dotFull, null, Rect(left, top, left + dotSize, top + dotSize), null);
            }
            left += dotSize + space;
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
    }

    /**
     * Draws the drawable into a new ARGB_8888 bitmap of the given size.
     */
    fun convertToBitmap(drawable: Drawable, widthPixels: Int, heightPixels: Int): Bitmap {
        val mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mutableBitmap)
        drawable.setBounds(0, 0, widthPixels, heightPixels)
        drawable.draw(canvas)
        return mutableBitmap
    }
}
