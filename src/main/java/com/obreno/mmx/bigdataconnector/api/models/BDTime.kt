/*
 * Holds an hour-and-minute duration and renders it as an ISO 8601 duration string such as PT2H30M.
 */
package com.obreno.mmx.bigdataconnector.api.models

import java.util.Locale

data class BDTime(val hours : Int, val minutes : Int) {

    override fun toString(): String {
        // Zero or negative parts are dropped: hours 2 and minutes 0 give PT2H, and both
        // non-positive give PT0S.
        return if(this.hours > 0 && this.minutes > 0)
                String.format(Locale.ROOT, "PT%dH%dM", this.hours, this.minutes)
            else if(this.hours > 0 && this.minutes <= 0)
                String.format(Locale.ROOT, "PT%dH", this.hours)
            else if(this.hours <= 0 && this.minutes > 0)
                String.format(Locale.ROOT, "PT%dM", this.minutes)
            else
                "PT0S"
    }
}
