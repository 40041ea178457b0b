/*
 * Wraps an int ID in double quotes, so that 42 becomes "42" with the quotes included.
 */
package com.base.framework.datasources.impl.pims

object QuotedIdFormatter : (Int) -> CharSequence {
	override fun invoke(id: Int): CharSequence = "\"$id\""
}
