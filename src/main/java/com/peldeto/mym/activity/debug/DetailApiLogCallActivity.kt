/*
 * Shows the details of one logged API call passed in through the intent, lets the user search and
 * highlight text in it, and lets the user share it. onCreate builds a plain info summary and
 * formats the response body once with formatString. The share button and the search listener both
 * reuse that info string, the formatted response and the header captured in onCreate. Search
 * always repaints from these base strings, so each query change replaces any earlier highlight.
 */
package com.peldeto.mym.activity.debug

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.base.view.adapter.getUrlDisplayText
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.peldeto.bouser.mym.bo.ApiCall
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.view.CustomTextView

class DetailApiLogCallActivity : BaseActivity() {

    companion object {
        const val EXTRA_API_CALL = "EXTRA_API_CALL"
        const val AT_THE_LINE = "\n"
        const val SEPARATOR = " : "
        const val DATE = "Date"
        const val URL = "URL"
        const val METHOD = "Method"
        const val STATUS = "Status"
        const val DURATION = "Duration"
        const val A_BOND = "à"
        const val AT = "at"
        const val SEC = " sec"
        const val INTERROGATION_POINT = "?"
        const val INFO = "Info"
        const val BODY = "Body"
        const val RESPONSE = "Response"
        const val API = "api"
        const val MC = "microservices"
        const val COM = ".com"
        const val TARGET = "Android "
        const val TEXT_PLAIN = "text/plain"
        const val MY = "My"
        const val SPACE = " "
        const val SHARED_VIA = "shared via"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_log_detail)
        // A missing extra, or one of another type, gives a null call; the screen still opens, and
        // the info lines then read "null" for each field.
        val call: ApiCall? = intent.getParcelableExtra<Parcelable>(EXTRA_API_CALL) as? ApiCall
        // The call's duration is divided by 1000 and shown with " sec", so a value of 1500 is
        // shown as "1.5 sec".
        val duration = if (call == null) 0.0 else call.duration.toDouble() / 1000
        // Turns "à" in the stored date into "at", so the info line reads in English.
        val date = call?.date?.replace(A_BOND, AT)
        val info = DATE + SEPARATOR + date +
                AT_THE_LINE + URL + SEPARATOR + call?.url +
                AT_THE_LINE + METHOD + SEPARATOR + call?.method +
                AT_THE_LINE + STATUS + SEPARATOR + call?.status +
                AT_THE_LINE + DURATION + SEPARATOR + duration + SEC

        val response = call?.response
        // Formatted once; the search below highlights within this same text.
        val formattedResponse = response?.let { formatString(it) }
        val header = call?.header
        findViewById<CustomTextView>(R.id.response_api_call).text = formattedResponse
        findViewById<CustomTextView>(R.id.info_api_call).text = info
        findViewById<CustomTextView>(R.id.body_api_call).text = header

        val toolbar = findViewById<Toolbar>(com.peldeto.mym.mycitroen.R.id.toolbar)
        // With no call the title is an empty string, not the default activity label.
        if (call != null) toolbar.title = getUrlDisplayText(call.url)
        else toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<FloatingActionButton>(R.id.button_share_logs).setOnClickListener {
            var intent = Intent(Intent.ACTION_SEND)
            intent.type = TEXT_PLAIN
            // The subject's last line is the URL path between the first "api" and the first "?".
            // For ".../api/v1/users?id=2" this gives "/v1/users". substringAfter returns the whole
            // URL when "api" is absent.
            val subject = MY + getString(R.string.brand_name_display) +
                    SPACE + TARGET + " " +
                    String.format(
                        resources.getString(R.string.usermenu_parameters_version_name),
                        "1.36.0"
                    ) + AT_THE_LINE + call?.url?.substringAfter(API)?.substringBefore(
                INTERROGATION_POINT
            )

            // The shared text uses the raw response, not the indented form on screen, with blank
            // lines between the Info, Body and Response sections.
            val text =
                INFO + AT_THE_LINE + AT_THE_LINE + info + AT_THE_LINE + AT_THE_LINE + BODY + AT_THE_LINE + AT_THE_LINE + header + AT_THE_LINE + AT_THE_LINE + RESPONSE + AT_THE_LINE + AT_THE_LINE + response
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, text)
            startActivity(Intent.createChooser(intent, SHARED_VIA))
        }

        findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {

            // Returning false leaves submit handling to the SearchView; highlighting already
            // happens as the text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // The query is read again from the view rather than taken from newText.
                val query = findViewById<SearchView>(R.id.search_view).query.toString()
                // Only the first match is coloured, because indexOf finds the first one, and the
                // match is case-sensitive. An empty query or no match puts back the plain info
                // text and clears any earlier highlight.
                if (query.isNotEmpty() && info.contains(query)) {
                    val spanString = SpannableString(info)
                    spanString.setSpan(
                        ForegroundColorSpan(Color.GREEN),
                        info.indexOf(query),
                        info.indexOf(query) + query.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<CustomTextView>(R.id.info_api_call)?.text = spanString
                } else {
                    findViewById<CustomTextView>(R.id.info_api_call)?.text = info
                }


                // The search runs on the formatted response, so its offsets match the text on
                // screen. A query that crosses a line break or tab added by formatString will not
                // match, even if the raw response contains it.
                if (formattedResponse != null && query.isNotEmpty() && formattedResponse.contains(query)) {
                    val spanString = SpannableString(formattedResponse)
                    spanString.setSpan(
                        ForegroundColorSpan(Color.GREEN),
                        formattedResponse.indexOf(query),
                        formattedResponse.indexOf(query) + query.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<CustomTextView>(R.id.response_api_call)?.text = spanString
                } else {
                    findViewById<CustomTextView>(R.id.response_api_call)?.text = formattedResponse
                }

                // Searches the header, which is shown unformatted in the body view, in the same
                // way as the info text.
                if (header != null && query.isNotEmpty() && header.contains(query)) {
                    val spanString = SpannableString(header)
                    spanString.setSpan(
                        ForegroundColorSpan(Color.GREEN),
                        header.indexOf(query),
                        header.indexOf(query) + query.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<CustomTextView>(R.id.body_api_call)?.text = spanString
                } else {
                    findViewById<CustomTextView>(R.id.body_api_call)?.text = header
                }

                // Returning false lets the SearchView carry on with its own handling of the
                // change.
                return false
            }

        })
    }

    // Breaks JSON-like text into lines at brackets and commas, indenting nested levels with tabs
    private fun formatString(str: String): String {
        // Holds one tab for each open bracket. After "{" and "[" it holds two tabs, and after the
        // next "]" it holds one.
        var tabulation = ""
        val formattedString = StringBuilder()
        for (character in str) {
            when (character) {
                '{', '[' -> {
                    // The raw string, once trimmed, puts the opening bracket on a new line, at the
                    // current depth.
                    val result = """
                            
                                ${tabulation}${character}
                            
                            """
                    formattedString.append(result.trimIndent())
                    // The depth goes up after the bracket is written, so the content after it is
                    // indented one level deeper.
                    tabulation += "\t"
                    formattedString.append(tabulation)
                }
                '}', ']' -> {
                    // The depth goes down before the closing bracket is written, so the bracket
                    // lines up with its opening one. With no tabs left, replaceFirst changes
                    // nothing, so an extra closing bracket cannot make the depth negative.
                    tabulation = tabulation.replaceFirst("\t".toRegex(), "")
                    val result = """
                            
                                ${tabulation}${character}
                            """
                    formattedString.append(result.trimIndent())
                }
                ',' -> {
                    // After each comma the text continues on a new line at the current depth.
                    // Commas inside string values are split in the same way, because quotes are
                    // not tracked.
                    val result = """
                            
                                ${character}
                                ${tabulation}
                            """
                    formattedString.append(result.trimIndent())
                }
                else -> formattedString.append(character)
            }
        }
        return formattedString.toString()
    }
}
