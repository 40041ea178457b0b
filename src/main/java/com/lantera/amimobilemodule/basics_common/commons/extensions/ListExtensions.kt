package com.lantera.amimobilemodule.basics_common.commons.extensions

/**
 * Return a sublist of the list avoiding indexOutOfBounds exception calculating the minimum
 * between size and the end param
 * @param start integer starting index. First index of the list is 0.
 * @param end integer index exclusive. The exclusive index of the list.
 */
fun <T> List<T>.subListSafe(start: Int, end: Int = size) = if(isEmpty() || start > Math.min(this.size,end)) emptyList() else subList(start,Math.min(this.size,end))

/**
 * Move the element at the specified index inside the List
 * @param fromPosition integer starting index. First index of the list is 0.
 * @param toPosition integer index exclusive. The exclusive index of the list.
 */
fun <T> MutableList<T>.moveItemPosition(fromPosition:Int,toPosition:Int): MutableList<T> {
    // Swaps neighbours one step at a time so the item lands at toPosition and the others keep
    // their order; e.g. moving 0 to 2 in [a,b,c,d] gives [b,c,a,d].
    if (fromPosition < toPosition) {
        for (i in fromPosition until toPosition) {
            set(i, set(i+1, get(i)))
        }
    } else {
        // Same walk backwards; equal positions run no step and leave the list unchanged.
        for (i in fromPosition downTo toPosition + 1) {
            set(i, set(i-1, get(i)))
        }
    }
    return this
}

/**
 * Remove the last element of the list avoiding [IndexOutOfBoundsException] if the list is empty
 */
fun <T> MutableList<T>.removeLast() {
    if(isNotEmpty()) {
        removeAt(lastIndex)
    }
}

/**
 * Repeat n consecutive times the list elements
 * @param nTimes repeat factor of the list
 */
fun <T> List<T>.replicateElements(nTimes: Int) =
    mutableListOf<T>()
        .apply {
            // An nTimes of zero or less yields an empty list.
            repeat(nTimes) {
                addAll(this@replicateElements)
            }
        }

/**
 * Return an ArrayList from the list casting it o creating a new object.
 */
fun <T> List<T>.toArrayList():  ArrayList<T> =
    if (this is ArrayList<T>) this else ArrayList(this)

/**
 * Convert an item to list containing only this element
 */
fun  <T> T.wrapToList() =
    listOf(this)

/**
 * Convert an item to array containing only one element
 */
inline fun  <reified T> T.wrapToArray() =
    arrayOf(this)

/**
 * Return the second element in the list. Take care that if the list is empty
 * or it has only one element [IndexOutOfBoundsException] is thrown. For more info see [List.get]
 */
fun <T> List<T>.second() = get(1)

/**
 * Return the element following [item], wrapping to the first element when [circleBack] is true.
 * Null is returned if [item] is not in the list or has no following element.
 */
fun<T> List<T>.after(item: T, circleBack: Boolean = true): T? {
    // With duplicates only the first occurrence is used.
    val index = indexOf(item)
    if (index == -1) return null
    // With circleBack the last item is followed by index 0; e.g. size 3, index 2 gives 0. Without
    // it the last item yields null.
    val next = if (circleBack) (index + 1) % size else index + 1
    if (next < 0 || next >= size) return null
    return get(next)
}
