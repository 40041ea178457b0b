/*
 * Asks whether the user likes the app, in a non-cancelable dialog with Yes, No, Later and Never
 * buttons. Opening logs a screen event and each button logs a click event before dismissing. Yes
 * and Never set the view model's ignore flag, Later calls saveCounts, No hands over to a feedback
 * dialog through the host's listener, and Yes also flags the activity-shared view model to show
 * the app rating.
 */
package com.base.view.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.base.framework.di.vmLikeAppModules
import com.base.view.viewmodel.LikeAppDialogFragmentViewModel
import com.base.view.viewmodel.MainTabSharedViewModel
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.module.Module

class LikeAppDialogFragment() : BaseDialogFragment<LikeAppDialogFragmentViewModel>(LikeAppDialogFragmentViewModel::class) {

    override fun getLayoutId(): Int = R.layout.dialog_like_app

    /**
     * Obtained with getSharedViewModel, so the rating flag set here lands in the instance shared
     * by the activity's fragments; the lazy is unsynchronized.
     */
    private val mainTabSharedViewModel: MainTabSharedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel(clazz = MainTabSharedViewModel::class)
    }

    private var onClickListener: View.OnClickListener? = null

    interface OnLikeAppDialogListener {
        fun displayFeedBackDialog()
    }

    private var onLikeAppDialogListener: OnLikeAppDialogListener? = null

    override fun getModulesList(): List<Module> = listOf(vmLikeAppModules)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        baseFragmentViewModel.pushOpenScreenEvent("HOME_IN_APP_RATING_PAGE")
        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        builder.setView(rootView)
        val dialog = builder.create()
        dialog.apply {
            // Neither back press nor an outside tap closes it, so the dialog ends only through the
            // buttons' dismiss calls.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        return dialog
    }

    override fun initViews(view: View) {
        // One listener serves all four buttons and dispatches on the clicked view's id; other ids
        // are ignored.
        onClickListener = View.OnClickListener { clickedView ->
            when (clickedView.id) {
                R.id.btn_yes ->
                    showRatingDialog()
                R.id.btn_no -> {
                    baseFragmentViewModel.pushClickEvent(
                        "POP_IN_APP_RATING_CATEGORY",
                        "POP_IN_APP_RATING_ACTION",
                        "POP_IN_APP_RATING_NO",
                        "POP_IN_APP_RATING"
                    )
                    onLikeAppDialogListener?.displayFeedBackDialog()
                    dismiss()
                }
                R.id.btn_later -> askLater()
                R.id.btn_never -> dontAskAgain()
            }
        }
        setListeners()
    }

    private fun setListeners() {
        // view!! throws if there is no view yet, so setListeners must run from initViews or later.
        view!!.findViewById<CustomTextView>(R.id.btn_yes).setOnClickListener(onClickListener)
        view!!.findViewById<CustomTextView>(R.id.btn_no).setOnClickListener(onClickListener)
        view!!.findViewById<CustomTextView>(R.id.btn_later).setOnClickListener(onClickListener)
        view!!.findViewById<CustomTextView>(R.id.btn_never).setOnClickListener(onClickListener)
    }

    private fun dontAskAgain() {
        baseFragmentViewModel.pushClickEvent(
            "POP_IN_APP_RATING_CATEGORY",
            "POP_IN_APP_RATING_ACTION",
            "POP_IN_APP_RATING_NO_ASK",
            "POP_IN_APP_RATING"
        )
        baseFragmentViewModel.setIgnorePopupLikeApp(true)
        dismiss()
    }

    private fun showRatingDialog() {
        baseFragmentViewModel.pushClickEvent(
            "POP_IN_APP_RATING_CATEGORY",
            "POP_IN_APP_RATING_ACTION",
            "POP_IN_APP_RATING_YES",
            "POP_IN_APP_RATING"
        )
        baseFragmentViewModel.setIgnorePopupLikeApp(true)
        // dontAskAgain sets the ignore flag again, logs the NO_ASK event and dismisses, so a Yes
        // click sends both YES and NO_ASK events before the rating flag is set.
        dontAskAgain()
        dismissAllowingStateLoss()
        mainTabSharedViewModel.setAppRatingToBeShown()
        dismiss()
    }

    private fun askLater() {
        baseFragmentViewModel.pushClickEvent(
            "POP_IN_APP_RATING_CATEGORY",
            "POP_IN_APP_RATING_ACTION",
            "POP_IN_APP_RATING_LATER",
            "POP_IN_APP_RATING"
        )
        // The ignore flag is not set here; saveCounts(true) is called instead.
        baseFragmentViewModel.saveCounts(true)
        dismiss()
    }

    override fun initObservers() {
    }

    fun setOnLikeAppDialogListener(onLikeAppDialogListener: OnLikeAppDialogListener?) {
        this.onLikeAppDialogListener = onLikeAppDialogListener
    }

    override fun onStop() {
        super.onStop()
        // initViews builds a new listener when the view is created again.
        onClickListener = null
    }
}
