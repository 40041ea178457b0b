/*
 * A banner view that shows an icon, a text label, a close icon and an info icon, inflated into
 * itself as a ConstraintLayout. The setNotification overloads fill in the label and icon and make
 * the view visible. When animated, they pulse the label and hide the close icon. Otherwise they
 * clear the animation and show the close icon. The info icon appears only when there is info text.
 * The auto-hide variants post one shared runnable on the view's handler. Each setNotification call
 * removes any pending runnable first, so an older timer cannot hide a newer message.
 */
package com.base.view.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.peldeto.mym.R

private const val DEFAULT_NOTIFICATION_TEST = "Notification_text"
/**
 * Auto-hide delay in milliseconds: setAutoHideNotification hides the banner 6000 ms (6 s) after it
 * is shown, unless another setNotification call cancels the timer first.
 */
private const val CLOSE_NOTIFICATION_DELAY = 6000L

class NotificationView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    View.OnClickListener {

    /**
     * Inflated with attachToRoot true, so the layout's children become children of this view and
     * the findViewById lookups below find them.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.view_notification, this, true)
    private val imgIcon: ImageView = view.findViewById(R.id.icon)
    private val imgClose: ImageView = view.findViewById(R.id.close)
    private val imgInfo: ImageView = view.findViewById(R.id.info)
    private val txtLabel: TextView = view.findViewById(R.id.label)

    /**
     * Remembered so hideNotification only cancels the label animation when the current
     * notification started one.
     */
    private var isAnimated: Boolean = false
    /**
     * Chooses what a tap on the info icon does: forward it to the listener, or show textInfo in a
     * dialog.
     */
    private var isPrivacyAlert: Boolean = false
    private var notificationIconClicked: NotificationIconClicked? = null
    private var textInfo: String? = null

    interface NotificationIconClicked {
        fun onNotificationClick()
    }

    init {
        val attributes: TypedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.NotificationView, 0, 0
        )
        // Default icons, the white background and the click wiring are applied regardless of the
        // XML attributes; the try/finally only makes sure the TypedArray is recycled.
        try {
            imgIcon.setImageResource(android.R.drawable.ic_dialog_info)
            imgClose.setImageResource(R.drawable.header_fermer)
            imgInfo.setImageResource(R.drawable.icon_info)
            setBackgroundColor(context.getColor(R.color.white))
            imgClose.setOnClickListener(this)
            imgInfo.setOnClickListener(this)
            txtLabel.text = DEFAULT_NOTIFICATION_TEST
        } finally {
            attributes.recycle()
        }
    }

    fun setImageIconDrawable(drawable: Drawable?) {
        drawable?.let { imgIcon.setImageDrawable(it) }
    }

    fun setImageCloseDrawable(drawable: Int?) {
        drawable?.let { imgClose.setImageResource(it) }
    }

    fun setImageinfoDrawable(drawable: Int?) {
        drawable?.let { imgInfo.setImageResource(it) }
    }

    fun setLabel(text: String?) {
        txtLabel.text = text
    }

    /**
     * Resolves the resource ids and delegates to the Drawable overload. If any exception occurs,
     * it retries with ContextCompat.getDrawable, and the string is looked up again.
     */
    fun setNotification(idDrawable: Int, idString: Int, animate: Boolean,textInfo: String?) {
        try {
            setNotification(
                context.getDrawable(idDrawable),
                context.getString(idString),
                animate,
                textInfo
            )
        } catch (e: Exception) {
            setNotification(
                ContextCompat.getDrawable(context, idDrawable),
                context.getString(idString),
                animate,
                textInfo
            )
        }
    }

    fun setNotification(drawable: Drawable?, message: String?, animate: Boolean ,textInfo: String?) {
        // Drops a pending auto-hide so a timer from an earlier notification cannot hide this one.
        // The handler is null while the view is detached, so nothing is removed then.
        handler?.removeCallbacks(closeNotificationRunnable)
        isAnimated = animate
        setLabel(message)
        setImageIconDrawable(drawable)
        visibility = View.VISIBLE

        if (animate) {
            val animation: Animation =
                AnimationUtils.loadAnimation(context, R.anim.pulse_animation)
            // The close icon is made invisible rather than gone, so it keeps its space in the
            // layout while the label pulses.
            txtLabel.animation = animation
            imgClose.visibility = View.INVISIBLE
        } else {
            cancelAnimation()
            imgClose.visibility = View.VISIBLE
        }
        this.textInfo = textInfo
        // Both null and "" hide the info icon, so a tap on it can never open an empty dialog.
        if (textInfo.isNullOrEmpty()){
            imgInfo.visibility = View.GONE
        }else{
            imgInfo.visibility = View.VISIBLE
        }
    }

    fun setAutoHideNotification(drawable: Drawable?, message: String?, animate: Boolean) {
        setCustomTimeHideNotification(drawable, message, animate, CLOSE_NOTIFICATION_DELAY)
    }

    fun setCustomTimeHideNotification(drawable: Drawable?, message: String?, animate: Boolean, delay: Long) {
        setNotification(drawable, message, animate, null)
        // Posting goes through the view's handler. If the view is not attached, handler is null
        // and no auto-hide is scheduled.
        handler?.postDelayed(closeNotificationRunnable, delay)
    }

    private val closeNotificationRunnable = Runnable { this.hideNotification() }

    fun hideNotification() {
        visibility = View.GONE
        if (isAnimated) {
            cancelAnimation()
        }
        // Also clears the timer when hiding manually, so a late runnable does not run after the
        // view is shown again.
        handler?.removeCallbacks(closeNotificationRunnable)
    }

    private fun cancelAnimation() {
        txtLabel.animate().cancel()
        txtLabel.clearAnimation()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.close -> hideNotification()
            androidx.media.R.id.info -> {
                // With the privacy flag set and no listener registered, the tap does nothing.
                if (isPrivacyAlert) {
                    notificationIconClicked?.onNotificationClick()
                } else {
                    val builder = AlertDialog.Builder(context, R.style.MyBase_DialogLight)
                    builder.setMessage(textInfo)
                      .setPositiveButton(context.resources.getString(R.string.Common_Close)){ dialog, _ ->
                            dialog.cancel()
                        }
                    val alertDialog: AlertDialog = builder.create()
                    alertDialog.show()
                }
            }
        }
    }

    fun setPrivacyAlert(privacyAlert: Boolean) {
        this.isPrivacyAlert = privacyAlert
    }

    fun setNotificationListener(notificationIconClicked: NotificationIconClicked?) {
        this.notificationIconClicked = notificationIconClicked
    }

    fun setImgIconTintColor(color: Int) {
        imgIcon.setColorFilter(ContextCompat.getColor(context, color), android.graphics.PorterDuff.Mode.SRC_IN)
    }

    fun setCloseIconTintColor(color: Int){
        imgClose.setColorFilter(ContextCompat.getColor(context, color), android.graphics.PorterDuff.Mode.SRC_IN)
    }
}
