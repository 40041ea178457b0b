/*
 * Checks bit flags packed into a single Int.
 */
package com.obreno.mmx.rczconnector.utils

class ByteHelper {
    companion object{
        fun containsFlag(flagSet: Int, flag: Int): Boolean {
                    // OR-ing adds no new bits only when every bit of flag is already set; e.g.
                    // flagSet 0b0110, flag 0b0010 gives true, flag 0b1000 gives false, and flag 0
                    // always gives true.
                    return flagSet or flag == flagSet
        }
    }
}
