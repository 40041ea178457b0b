/*
 * Shows the outcome of a send-to-navigation request, based on an integer code in the
 * EXTRA_CODE_ERROR intent extra. A code of 0 shows the confirmation text and the icon and hides
 * the retry button. Three fixed codes show their own failure messages. Any other code builds a
 * string resource name from ERROR_SEND_TO_NAV_PREFIX. The retry button finishes with RESULT_OK,
 * while the OK button finishes without setting a result, which leaves the default RESULT_CANCELED,
 * so the caller can tell the two buttons apart.
 */
package com.peldeto.mym.activity.send2nav

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.peldeto.mym.R
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomTextView

class SendToNavStatusActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_send_to_nav_status)

        // The default of 0 means an intent without the extra is shown as a success.
        val codeError = intent.getIntExtra(EXTRA_CODE_ERROR, 0)

        when(codeError){
            0 -> {
                findViewById<CustomTextView>(R.id.send2nav_status_title).text = getString(R.string.AssistanceCard_Form_ConfirmationPage_Title)
                findViewById<CustomTextView>(R.id.send2nav_status_subtitle).text = getString(R.string.Send2Nav_success)
                findViewById<CustomTextView>(R.id.send2nav_status_btn_retry).visibility = View.GONE
                findViewById<ImageView>(R.id.send2nav_status_icon).visibility = View.VISIBLE
            }
            // The failure branches change only the two texts; the retry button and the icon keep
            // the visibility set in the layout.
            2201 -> {
                findViewById<CustomTextView>(R.id.send2nav_status_title).text = getString(R.string.AssistanceCard_Form_ConfirmationPage_Fail_Title)
                findViewById<CustomTextView>(R.id.send2nav_status_subtitle).text = getString(R.string.Send2Nav_ErrorNavigation_Timeout)
            }
            2342 -> {
                findViewById<CustomTextView>(R.id.send2nav_status_title).text = getString(R.string.AssistanceCard_Form_ConfirmationPage_Fail_Title)
                findViewById<CustomTextView>(R.id.send2nav_status_subtitle).text = getString(R.string.Send2Nav_Navigation_NotParied)
            }
            2304 -> {
                findViewById<CustomTextView>(R.id.send2nav_status_title).text = getString(R.string.AssistanceCard_Form_ConfirmationPage_Fail_Title)
                findViewById<CustomTextView>(R.id.send2nav_status_subtitle).text = getString(R.string.Send2Nav_Error_VinMismatch)
            }
            else -> {
                findViewById<CustomTextView>(R.id.send2nav_status_title).text = getString(R.string.AssistanceCard_Form_ConfirmationPage_Fail_Title)
                // For example, code 17 looks up the resource named CEA_ErrorNavigation_17 through
                // UIUtils.getStringResourceByName; what happens when no such resource exists
                // depends on that helper.
                findViewById<CustomTextView>(R.id.send2nav_status_subtitle).text = UIUtils.getStringResourceByName(this, ERROR_SEND_TO_NAV_PREFIX + codeError)
            }
        }

        findViewById<CustomTextView>(R.id.send2nav_status_btn_retry).setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }

        findViewById<CustomTextView>(R.id.send2nav_status_btn_ok).setOnClickListener {
            finish()
        }
    }

    companion object{
        const val EXTRA_CODE_ERROR = "EXTRA_CODE_ERROR"
        /**
         * String resources for the generic error messages must be named with this prefix followed
         * by the numeric code.
         */
        const val ERROR_SEND_TO_NAV_PREFIX = "CEA_ErrorNavigation_"
    }
}
