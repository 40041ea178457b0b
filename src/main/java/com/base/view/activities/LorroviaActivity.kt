/*
 * Hosts a form from the form SDK inside this activity and closes it when the SDK sends a local
 * broadcast. initViews hands the fragment manager to LorroviaHelper, hides the toolbar, reattaches
 * any form fragment already stored under FRAGMENT_TAG, then asks the helper for the form with this
 * activity as callback. When a form loads, formLoadSuccess keeps the client and swaps its fragment
 * into the container. Two receivers listen only between onStart and onStop: one finishes and
 * removes the form fragment, and the other shows the campaign result and finishes.
 */
package com.base.view.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.base.utils.UIUtils
import com.base.utils.LorroviaHelper
import com.base.view.viewmodel.LorroviaViewModel
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.lorrovia.sdk.ubform.LorroviaFormCallback
import com.lorrovia.sdk.ubform.LorroviaReadyCallback
import com.lorrovia.sdk.ubform.sdk.entity.FeedbackResult
import com.lorrovia.sdk.ubform.sdk.form.FormClient

import org.koin.android.ext.android.getDefaultScope

/**
 * Full-screen host for a Lorrovia form. It finishes when the SDK broadcasts a close event.
 */
class LorroviaActivity : BaseActivity<LorroviaViewModel>(LorroviaViewModel::class), LorroviaFormCallback,
    LorroviaReadyCallback {
    /**
     * Left empty because this screen reacts only to SDK callbacks and broadcasts, not to
     * view-model data.
     */
    override fun initObservers() {

    }

    /**
     * These actions are matched by the two receivers registered in onStart.
     */
    private val closerFilter = IntentFilter("com.lorrovia.closeForm")
    private val closerCampaignFilter = IntentFilter("com.lorrovia.closeCampaign")

    /**
     * Set by formLoadSuccess or restored in setLorroviaSdk, and null until then, so attachFragment
     * and the close receiver check it first.
     */
    private var formClient: FormClient? = null

    /**
     * Resolved from the default scope on first use, which happens only when a campaign result is
     * shown.
     */
    private val uiUtils: UIUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getDefaultScope().get<UIUtils>()
    }
    /**
     * The same tag is used to add the form fragment and to find it again in setLorroviaSdk, so
     * both lookups depend on it.
     */
    private val FRAGMENT_TAG = "MyFragment"
    /**
     * Prefixes for the lines of the toast built in the campaign receiver.
     */
    private val RATING = "Rating"
    private val ABANDONED_PAGE = "Abandoned page "
    private val IS_SENT = "Is sent "

    /**
     * Required by the form callback interface; button text is not shown on this screen.
     */
    override fun mainButtonTextUpdated(str: String) {

    }

    override fun initViews() {
        // Passed before giveFeedback runs, so the helper already has it when the form is
        // requested.
        LorroviaHelper.updateFragmentManager(supportFragmentManager)

        setToolBarVisibility(false)
        setLorroviaSdk()
        giveFeedback()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_lorrovia
    }

    override fun formLoadSuccess(form: FormClient) {
        formClient = form
        // Forms load asynchronously. replace keeps at most one form in layout_lorrovia.
        attachFragment()
    }

    /**
     * Only logs, so the activity stays open with an empty container until a close broadcast
     * arrives.
     */
    override fun formLoadFail() {
        MyMLogger.e("Form load fail ")
    }

    override fun onLorroviaInitialized() {}

    /**
     * Does nothing while there is no client or the client has no fragment.
     */
    private fun attachFragment() {
        val fragment = formClient?.fragment
        if (fragment != null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.layout_lorrovia, fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss()
        }
    }

    private fun giveFeedback() {
        // With a null form id no request is made, and the screen stays empty.
        baseViewModel.getLorroviaFormId()?.let { LorroviaHelper.giveFeedback(it, this) }
    }

    private fun setLorroviaSdk() {
        // A fragment found under FRAGMENT_TAG, such as one the fragment manager restored after
        // recreation, is reused as the client; the cast throws if another fragment holds that tag.
        if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) != null) {
            formClient =
                supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as FormClient
            attachFragment()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered here and removed in onStop, so close broadcasts act only while the activity
        // is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(lorroviaReceiverClosePassive, closerFilter)
        LocalBroadcastManager.getInstance(this).registerReceiver(lorroviaReceiverCloseCampaign, closerCampaignFilter)

    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(lorroviaReceiverClosePassive)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(lorroviaReceiverCloseCampaign)

    }

    private val lorroviaReceiverClosePassive: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // finish only schedules the activity's end, so the removal below still runs in this
            // call.
            finish()
            if (formClient != null) {
                val mComponentFragment = formClient!!.fragment
                if (mComponentFragment != null) {
                    supportFragmentManager
                        .beginTransaction()
                        .remove(mComponentFragment)
                        .commit()
                }
            }
        }
    }

    private val lorroviaReceiverCloseCampaign: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // When the extra is missing, no toast is shown but the activity still finishes. For
            // rating 4, page index 2 and sent true, the toast reads "Rating4", "Abandoned page 2"
            // and "Is sent true" on three lines.
            val feedback = intent.getParcelableExtra<FeedbackResult>("feedbackResultCampaign")

            if (feedback != null) {
                val stringFeedback = RATING +
                    feedback.rating + "\n" +
                    ABANDONED_PAGE +
                    feedback.abandonedPageIndex + "\n" +
                    IS_SENT +
                    feedback.isSent.toString()

                uiUtils.showToast(stringFeedback)
            }
            finish()
        }
    }
}
