package com.base.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpannableUtilsTest {

    /** A one-word message is its own link, left as it is; an empty one gives an empty link. */
    @Test
    fun aOneWordMessageIsItsOwnLink() {
        val oneWord = SpannableUtils().setClickableTextSpan("Bluetooth")
        assertEquals("Bluetooth", oneWord.first.toString())
        assertEquals("Bluetooth", oneWord.second)
        assertEquals("", SpannableUtils().setClickableTextSpan("").second)
    }
}
