/*
 * Fills one API call log row with a colour-coded date and a duration, laid out by the row's
 * grouping type, and opens a detail screen with the call's data when the row is tapped.
 */
package com.base.view.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peldeto.bouser.mym.bo.ApiCall
import com.peldeto.mym.R
import com.peldeto.mym.activity.debug.DetailApiLogCallActivity
import com.peldeto.mym.view.CustomTextView

class ApiCallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var dateApiCall: CustomTextView? = itemView.findViewById(R.id.date_api_call)
    private var durationApiCall: CustomTextView? = itemView.findViewById(R.id.duration_api_call)

    /**
     * Colour rule: method "WEB" always gets bleu_3; otherwise status "200" with no "error" in the
     * response gets yellow_green, and anything else gets dark_red.
     */
    fun  bind(apiResponse: ApiCallCellItem.ApiResponse) {
        if (apiResponse.method == "WEB") {
            dateApiCall?.setTextColor(itemView.context.getColor(R.color.bleu_3))
        } else if (apiResponse.status == SUCCES_CODE && !apiResponse.response.contains(ERROR_TEXT)) {
            dateApiCall?.setTextColor(itemView.context.getColor(R.color.yellow_green))
        } else {
            dateApiCall?.setTextColor(itemView.context.getColor(R.color.dark_red))
        }

        // By service the row shows the date and whole seconds; by date it shows the URL text and
        // the date with seconds in parentheses, e.g. 2500 ms becomes "2 s" by integer division.
        // Any other type sets neither text.
        if (apiResponse.type == BY_SERVICE) {
            dateApiCall?.text = apiResponse.date.replace(A_BOND, AT)
            durationApiCall?.text = (apiResponse.duration / 1000).toString() + SEC
        } else if (apiResponse.type == BY_DATE) {
            dateApiCall?.text = getUrlDisplayText(apiResponse.url)
            durationApiCall?.text =
                apiResponse.date.replace(A_BOND, AT) + OPEN_PARENTHESIS + (apiResponse.duration / 1000).toString() + SEC + CLOSE_PARENTHESIS
        }
        // The click builds an ApiCall from the row's fields, leaving out type, and passes it as
        // the EXTRA_API_CALL extra.
        itemView.setOnClickListener {
            val call = ApiCall(
                apiResponse.date,
                apiResponse.url,
                apiResponse.method,
                apiResponse.status,
                apiResponse.duration,
                apiResponse.header,
                apiResponse.response,
            )
            launchDetailApiLogCall(itemView.context, call)
        }
    }

   private fun launchDetailApiLogCall(context: Context, apiCall: ApiCall) {
       val intent = Intent(context, DetailApiLogCallActivity::class.java).apply {
           putExtra(EXTRA_API_CALL, apiCall)
       }
       context.startActivity(intent)
    }

    companion object {
        /**
         * Replaced by "at" in displayed dates.
         */
        const val A_BOND = "à"
        const val SUCCES_CODE = "200"
        const val AT = "at"
        const val SEC = " s"
        const val OPEN_PARENTHESIS = "("
        const val CLOSE_PARENTHESIS = ")"
        const val ERROR_TEXT = "error"
        const val BY_DATE = "bydate"
        const val BY_SERVICE = "byservice"
        const val EXTRA_API_CALL = "EXTRA_API_CALL"
    }
}
