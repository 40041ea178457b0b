/*
 * Base activity for remote-command screens. It turns the view model's command status into
 * notifications and a blocking overlay, and shows a rotating refresh icon while vehicle info is
 * reloaded. Subclasses supply the notification view, overlay and swipe layout. Pull-to-refresh,
 * the refresh menu item and a tap on its action view all end in setting isRefreshing to true,
 * which starts the rotation and asks the view model for remote vehicle info. The refresh listener
 * is attached in onStart and removed in onStop, so gestures count only while the activity is
 * started.
 */
package com.peldeto.mym.remote.view.activities

import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.features.remote.model.CommandStatus
import com.base.view.activities.FragmentWrapperActivity
import com.base.view.dialogs.NotificationView
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R as baseR
import com.peldeto.mym.remote.R
import com.peldeto.mym.remote.view.viewmodel.RemoteViewModel
import kotlin.reflect.KClass

abstract class RemoteActivity<VM : RemoteViewModel>(vmClazz: KClass<VM>) : FragmentWrapperActivity<VM>(vmClazz), SwipeRefreshLayout.OnRefreshListener {

    override fun hasNotificationView() = true

    protected var refreshMenu: MenuItem? = null
    protected var infoMenuItem: MenuItem? = null
    private var refreshIcon: View? = null
    private lateinit var rotation: Animation
    private var infoIcon: View? = null
    private var isOverlayVisible: Boolean = false
    /**
     * Setting true starts the icon rotation and requests fresh vehicle info with true; setting
     * false stops the rotation at once. rotation is only read through refreshIcon?, and both are
     * assigned together in onCreateOptionsMenu, so with no menu the setter touches neither.
     */
    var isRefreshing: Boolean = false
        set(value) {
            if (value) {
                refreshIcon?.startAnimation(rotation)
                baseViewModel.getRemoteVehicleInfo(true)
            } else {
                refreshIcon?.clearAnimation()
            }

            field = value
        }

    /**
     * When true, onCreateOptionsMenu inflates nothing, so the refresh and info items and the
     * rotation stay unset.
     */
    open var isMenuShouldShow = false

    private fun setOverlayVisible(value: Boolean) {
        getOverlayView().visibility = if (value) View.VISIBLE else View.GONE
        isOverlayVisible = value
    }

    override fun initObservers() {
        // SUCCESS shows a self-hiding confirmation, SENDING shows the overlay plus an animated
        // in-progress notification, and every other status hides the overlay.
        baseViewModel.commandStatus.observe(this) { result ->
            if (result.commandStatus == CommandStatus.SUCCESS)
                showAutoHideNotification(ContextCompat.getDrawable(this, baseR.drawable.ic_icon_com_vh), getString(baseR.string.LEV_Command_ReturnCode_000))
            setOverlayVisible(result.commandStatus == CommandStatus.SENDING)
            if (result.commandStatus == CommandStatus.SENDING)
                showNotification(
                    ContextCompat.getDrawable(this, baseR.drawable.ic_icon_com_vh),
                    getString(baseR.string.LEV_Command_In_Progress),
                    animate = true
                )
        }
        observeError()
    }

    override fun onRefresh() {
        // The swipe layout's own spinner is dismissed right away; progress is shown by the toolbar
        // icon rotation instead.
        getSwipeRefreshLayout().isRefreshing = false
        isRefreshing = true
    }

    override fun onStart() {
        super.onStart()
        getSwipeRefreshLayout().setOnRefreshListener(this)
    }

    override fun onStop() {
        super.onStop()
        getSwipeRefreshLayout().setOnRefreshListener(null)
        try {
            // If the menu was never created, reading the uninitialized rotation throws; the catch
            // only logs it, so onStop still completes.
            if (!isFinishing && rotation.isInitialized) {
                rotation.setAnimationListener(null)
            }
        } catch (e: Exception) {
            MyMLogger.e(e)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (!isMenuShouldShow) {
            menuInflater.inflate(R.menu.menu_lev, menu)
            infoMenuItem = menu?.findItem(R.RemoteIds.action_info)
            infoIcon = infoMenuItem?.actionView

            refreshMenu = menu?.findItem(R.RemoteIds.action_refresh)
            refreshIcon = refreshMenu?.actionView
            rotation = AnimationUtils.loadAnimation(this, baseR.anim.counter_clockwise_rotation_anim)
            // Repeats forever; it stops either through the setter or through the repeat callback
            // below once isRefreshing is false.
            rotation.repeatCount = Animation.INFINITE
            rotation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                }

                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationRepeat(animation: Animation) {
                    // Acts as a fallback to stop the spin at the end of a turn if the flag was
                    // cleared.
                    if (!isRefreshing) {
                        refreshIcon?.clearAnimation()
                    }
                }
            })
            // A custom action view takes the tap itself, so it is forwarded here to reach the same
            // refresh handling as the menu item.
            refreshIcon?.setOnClickListener {
                onOptionsItemSelected(refreshMenu!!)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.RemoteIds.action_refresh -> {
                // Starts a refresh only when none is running, so repeated taps during a refresh
                // send no further vehicle-info requests.
                if (!isRefreshing) {
                    isRefreshing = !isRefreshing
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showNotification(icon: Drawable?, message: String?, textInfo: String, animate: Boolean) {
        getNotificationView().setNotification(icon, message, animate, textInfo)
    }

    override fun hideNotification() {
        getNotificationView().hideNotification()
    }

    override fun showAutoHideNotification(icon: Drawable?, message: String?) {
        getNotificationView().setAutoHideNotification(icon, message, false)
    }

    abstract fun getNotificationView(): NotificationView
    abstract fun getOverlayView(): View
    abstract fun getSwipeRefreshLayout(): SwipeRefreshLayout
}
