/*
 * Builds its dialog in code: a padded, centred white message on a translucent black background,
 * inside a transparent window. A tap dismisses it at once. Otherwise a two-second timer started in
 * onStart closes it, and onStop cancels that timer.
 */
package com.peldeto.mym.smartaccess

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.peldeto.mym.R

/**
 * Pop-up over a transparent window telling the user that an SMS code was sent; it closes on a tap
 * or after two seconds.
 */
class TransparentPopUpFragment : DialogFragment() {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * isAdded skips a fragment that is already removed, and allowing state loss lets it close even
     * after its state was saved.
     */
    private val dismissTask = Runnable { if (isAdded) dismissAllowingStateLoss() }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        // 24 dp converted to pixels; for example, at a density of 2.0 this gives 48 px.
        val padding = (24 * resources.displayMetrics.density).toInt()
        val message = TextView(requireContext()).apply {
            setText(R.string.StrongAuth_SMS_Sent)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.argb(200, 0, 0, 0))
            setPadding(padding, padding, padding, padding)
            setOnClickListener { dismiss() }
        }
        dialog.setContentView(message)
        // A transparent window background leaves only the message's own translucent black visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The timer is posted on every onStart, so a fragment that comes back after onStop gets a
        // full two seconds again.
        handler.postDelayed(dismissTask, DISPLAY_MILLIS)
    }

    override fun onStop() {
        handler.removeCallbacks(dismissTask)
        super.onStop()
    }

    companion object {
        private const val DISPLAY_MILLIS = 2000L
    }
}
