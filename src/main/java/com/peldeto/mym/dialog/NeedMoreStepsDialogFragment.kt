/*
 * Shows a dialog saying more enrolment steps remain, and offers either to continue to the next
 * pending step or to go back to the main tab screen. The continue button asks the
 * EnrolmentStepActivityViewModel, which is shared with the host activity, for the next to-do step.
 * The answer comes back through that view model's nextToDoStep LiveData, which initObservers
 * watches and hands to the redirect logic. The close button opens MainTabActivity and dismisses
 * the dialog.
 */
package com.peldeto.mym.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.domain.entities.StepMYM
import com.base.domain.entities.StepsMYM
import com.base.view.activities.CarKeyStepActivity
import com.base.view.activities.EnrolmentStepActivity
import com.base.view.activities.TrustedPhoneStepActivity
import com.base.view.fragments.BaseDialogFragment
import com.base.view.viewmodel.EnrolmentFormFragmentViewModel
import com.base.view.viewmodel.EnrolmentStepActivityViewModel
import com.peldeto.mym.R
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.view.CustomButton
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.module.Module

class NeedMoreStepsDialogFragment: BaseDialogFragment<EnrolmentFormFragmentViewModel>(EnrolmentFormFragmentViewModel::class) {

    /**
     * Resolved lazily from the host activity's Koin scope, so this dialog and the activity work on
     * one instance. NONE mode skips locking because the value is read from click and observer
     * callbacks on the main thread.
     */
    private val enrolmentStepActivityViewModel: EnrolmentStepActivityViewModel by lazy(mode = LazyThreadSafetyMode.NONE) { getSharedViewModel() }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // The builder needs a host activity. When the fragment has none, let is skipped and the
        // elvis throws.
        return activity?.let {
            val builder = AlertDialog.Builder(it)
            builder.setView(rootView)
            rootView.findViewById<CustomButton>(R.id.continue_need_steps_btn)
                    .setOnClickListener {
                        // This does not navigate by itself: the step arrives later through
                        // nextToDoStep and is routed in initObservers.
                        enrolmentStepActivityViewModel.getNextToDoStep()
                    }
            rootView.findViewById<CustomButton>(R.id.close_need_steps_btn)
                    .setOnClickListener {
                        backToHome()
                    }
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * Start the MainTabActivity.
     */
    private fun backToHome() {
        val intent = Intent(context, MainTabActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivity(intent)
        dismiss()
    }

    private fun redirectToNextStepActivity(nextStep: StepMYM.NameMYM?) {
        var intentNextStep: Intent? = null
        // Only three step names have their own screen. Any other name, or a null one, leaves
        // intentNextStep null.
        when(nextStep) {
            StepMYM.NameMYM.TRUSTED_PHONE -> {
                intentNextStep = Intent(context, TrustedPhoneStepActivity::class.java)
            }
            StepMYM.NameMYM.DEVICE_ACTIVATION -> {
                intentNextStep = Intent(context, EnrolmentStepActivity::class.java)
            }
            StepMYM.NameMYM.MEDIUM_CAR_KEY -> {
                intentNextStep = Intent(context, CarKeyStepActivity::class.java)
            }
            else -> {}
        }
        // With no step screen to open, the task is cleared and MainTabActivity starts as its new
        // root, so Back cannot return to the enrolment screens.
        if (intentNextStep == null) {
            val intent = Intent(context, MainTabActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            // For example, TRUSTED_PHONE starts TrustedPhoneStepActivity with only this flag set,
            // so the existing task is kept.
            intentNextStep.flags = Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
            startActivity(intentNextStep)
        }
    }

    override fun getModulesList(): List<Module> {
        return emptyList()
    }

    override fun initViews(view: View) {}

    override fun initObservers() {
        // Bound to the view lifecycle, so no callback runs after the dialog view is destroyed. A
        // StepsMYM with no nextToDoStep passes null and ends on MainTabActivity.
        enrolmentStepActivityViewModel.nextToDoStep.observe(viewLifecycleOwner, { stepsMYM: StepsMYM ->
            redirectToNextStepActivity(stepsMYM.nextToDoStep?.name)
        })
    }

    override fun getLayoutId(): Int = R.layout.dialog_need_more_steps
}
