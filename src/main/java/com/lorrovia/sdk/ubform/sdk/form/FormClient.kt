/*
 * Shows a rating form built from the JSON structure kept in the fragment's arguments, and sends
 * its answers. newInstance fills those arguments, which the framework restores with a recreated
 * fragment. onCreateView reads them to build the views. A click on the button sends the answers on
 * a worker thread and, back on the main thread, broadcasts the close only when sending succeeded.
 */
package com.lorrovia.sdk.ubform.sdk.form

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lorrovia.sdk.ubform.Lorrovia
import com.lorrovia.sdk.ubform.sdk.entity.FeedbackResult
import org.json.JSONObject

/**
 * A loaded form, shown as a fragment; the host adds [fragment] to its layout and finds it again by
 * tag after recreation. The form (its structure: title, question, comment hint, button) asks a rating
 * and a comment; sending them closes it with a "com.lorrovia.closeCampaign" broadcast that carries
 * the result.
 */
class FormClient : Fragment() {

    val fragment: Fragment
        get() = this

    val formId: String?
        get() = arguments?.getString(ARG_FORM_ID)

    val formStructure: String?
        get() = arguments?.getString(ARG_FORM_STRUCTURE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without a structure the form is built from an empty object, so every optString gives an
        // empty text; malformed JSON throws from here.
        val structure = JSONObject(formStructure ?: "{}")
        val context = requireContext()
        val form = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        form.addView(TextView(context).apply { text = structure.optString("title") })
        form.addView(TextView(context).apply { text = structure.optString("question") })
        val rating = RatingBar(context).apply { numStars = 5; stepSize = 1f }
        form.addView(rating, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val comment = EditText(context).apply { hint = structure.optString("comment") }
        form.addView(comment)
        val send = Button(context).apply { text = structure.optString("button") }
        send.setOnClickListener {
            // Disabled so a second click cannot start another send while one is running; it is
            // enabled again whether or not sending succeeded.
            send.isEnabled = false
            // With stepSize 1 the rating is a whole number of stars, 0 to 5.
            val stars = rating.rating.toInt()
            val answers = JSONObject().put("rating", stars).put("comment", comment.text.toString()).toString()
            // Created on the main thread so the result can be posted back there to touch the
            // views.
            val main = Handler(Looper.getMainLooper())
            Thread {
                // Runs off the main thread; a missing form id is sent as an empty string.
                val sent = Lorrovia.sendFeedback(formId.orEmpty(), answers)
                main.post {
                    send.isEnabled = true
                    if (sent) {
                        // For 4 stars the broadcast carries FeedbackResult(4, 0, true).
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.lorrovia.closeCampaign")
                            .putExtra("feedbackResultCampaign", FeedbackResult(stars, 0, true)))
                    }
                }
            }.start()
        }
        form.addView(send)
        return form
    }

    companion object {
        private const val ARG_FORM_ID = "formId"
        private const val ARG_FORM_STRUCTURE = "formStructure"

        fun newInstance(formId: String, formStructure: String) = FormClient().apply {
            arguments = Bundle().apply {
                putString(ARG_FORM_ID, formId)
                putString(ARG_FORM_STRUCTURE, formStructure)
            }
        }
    }
}
