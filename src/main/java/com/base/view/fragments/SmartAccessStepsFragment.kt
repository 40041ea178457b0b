/*
 * Shows the user's smart access setup progress and sends them on to the first unfinished step. On
 * first display it asks the view model to refresh the steps, and it builds a terms-of-use line
 * whose link opens a web page. Each `updateStepResult` emission redraws one status row per known
 * step, records the next step to do in the view model's `nextStep`, and hides the terms checkbox
 * once any step is done. The validate button, enabled only while the checkbox is ticked unless it
 * is hidden, logs a click event and asks the view model for activation steps. A later
 * `nextToDoStep` emission opens the matching step activity and finishes the host activity.
 */
package com.base.view.fragments

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.base.domain.entities.StepMYM
import com.base.domain.entities.StepsMYM
import com.base.domain.entities.UpdateStepsResult
import com.base.utils.disableButtonValidate
import com.base.utils.enableButtonValidate
import com.base.view.activities.CarKeyStepActivity
import com.base.view.activities.EnrolmentStepActivity
import com.base.view.activities.TrustedPhoneStepActivity
import com.base.view.viewmodel.SmartAccessStepsFragmentViewModel
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.activity.WebviewSimpleActivity
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomCheckBox
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.TextLinkView

class SmartAccessStepsFragment : BaseFragment<SmartAccessStepsFragmentViewModel>(SmartAccessStepsFragmentViewModel::class) {

    companion object {
        @JvmStatic
        fun newInstance() = SmartAccessStepsFragment()
    }

    /**
     * Inflates the layout without attaching it to the container, so the system attaches it itself.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_step_list_refacto, container, false)
    }

    /**
     * Builds the initial state. The button's enabled state follows the checkbox right away, before
     * the listener from `setListener` exists to keep them in sync.
     */
    override fun initViews(view: View) {
        initStepStatusView()
        enableButtonValidate(requireView().findViewById<CustomCheckBox>(R.id.check_box_cgu_smart_acces).isChecked)
        requireView().findViewById<CustomTextView>(R.id.steps_title_txt).text = getString(R.string.MediumAuth_Steps_Summary_Title, getString(R.string.MyBrand))
        val clickableLink = object : ClickableSpan() {
            // Reacts only when the tapped view's id matches the link id. It then opens the simple
            // web view, passing the terms label as "arg_title" and the terms URL from the view
            // model as "arg_url".
            override fun onClick(view: View) {
                when (view.id) {
                    com.peldeto.mym.mycitroen.R.id.link_cgu_smart_acces -> {
                        val cguIntent = Intent(activity, WebviewSimpleActivity::class.java)
                        val label = getString(R.string.Profil_CGU)
                        cguIntent.putExtra("arg_title", label)
                        cguIntent.putExtra("arg_url", baseFragmentViewModel.getUrlCguREMOTELEV())
                        startActivity(cguIntent)
                    }
                }
            }

            // Draws the link part in the app text color and underlined, so it reads as a link
            // inside the plain sentence.
            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.color = resources.getColor(R.color.textColor)
                textPaint.isUnderlineText = true
            }
        }
        // The full sentence is the terms string with the link text formatted into it. The span
        // start comes from `indexOf` on this text, so the formatted string must contain the link
        // text exactly.
        baseFragmentViewModel.ugcTextLinkCondition = getString(R.string.StrongAuth_AssociationRoute_Caremote_UCG,
                getString(R.string.StrongAuth_AssociationRoute_Caremote_UGC_Text_LinkCondition))
        baseFragmentViewModel.spannableString = SpannableString(baseFragmentViewModel.ugcTextLinkCondition)
        val linkCondition = getString(R.string.StrongAuth_AssociationRoute_Caremote_UGC_Text_LinkCondition)
        // The link part runs from the start of the link text to the end of the whole text
        baseFragmentViewModel.spannableString?.let { spannableString ->
            baseFragmentViewModel.ugcTextLinkCondition?.let { ugcText ->
                spannableString.setSpan(clickableLink,
                        ugcText.indexOf(linkCondition),
                        ugcText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        requireView().findViewById<TextLinkView>(R.id.link_cgu_smart_acces).text = baseFragmentViewModel.spannableString
        // Without `LinkMovementMethod` the `TextView` ignores taps on the `ClickableSpan`, so the
        // terms page would never open.
        requireView().findViewById<TextLinkView>(R.id.link_cgu_smart_acces).movementMethod = LinkMovementMethod.getInstance()
        setListener()
    }


    override fun initObservers() {
        // Both observers are tied to the view lifecycle, so a result that arrives after the view
        // is destroyed does not touch released views.
        baseFragmentViewModel.updateStepResult.observe(viewLifecycleOwner, Observer { result -> manageStepResult(result) })
        baseFragmentViewModel.nextToDoStep.observe(viewLifecycleOwner, Observer { step -> redirectToNextStepActivity(step) })
    }

    private fun initStepStatusView() {
        // A refresh is only requested when the `LiveData` holds no result yet. A view model that
        // already has one, for example after the view is recreated, redraws from it through the
        // observer instead of asking again.
        if (baseFragmentViewModel.updateStepResult.value == null) {
            baseFragmentViewModel.updateSteps()
        }
    }

    private fun manageStepResult(updateStepResult: UpdateStepsResult) {
        // Clears any earlier status row so that repeated results replace the display instead of
        // stacking rows.
        requireView().findViewById<FrameLayout>(R.id.step_status_view).removeAllViews()
        // A null step list ends the host activity. The method still runs on, but the null check
        // below skips all drawing.
        if (updateStepResult.steps == null) {
            parentActivity?.finish()
        }
        val updatedSteps = updateStepResult.steps
        if (updatedSteps != null) {
            manageCGUCheckBox(updatedSteps)
            // The row is inflated unattached and filled in completely before it is added to the
            // container after the loop.
            val view = layoutInflater.inflate(R.layout.view_step_status_refacto, null, false)
            val steps = updatedSteps.steps.filterNotNull()

            for (step in steps) {
                // The text color and the icon of each row both switch on this one flag, so a done
                // step shows the "on" color and icon together.
                val alreadyDone = step.status == StepMYM.StatusMYM.ALREADY_DONE
                // nextStep keeps the earliest step that is not done yet
                when (step.name) {
                    com.base.domain.entities.StepMYM.NameMYM.TRUSTED_PHONE -> {
                        val titleTxt = view.findViewById<TextView>(R.id.step1_status_title_step_txt)
                        titleTxt.text = getString(R.string.MediumAuth_Steps_Summary_TrustedNumber)
                        titleTxt.setTextColor(ContextCompat.getColor(requireContext(),
                                if (alreadyDone) R.color.StepStatusColorOn else R.color.StepStatusColorOff))
                        view.findViewById<ImageView>(R.id.step1_status_state_img).setImageDrawable(ContextCompat.getDrawable(requireContext(),
                                if (alreadyDone) R.drawable.ic_step_status_on else R.drawable.ic_step_status_off))
                        if (!alreadyDone) {
                            // A missing trusted phone step always takes priority, so it overwrites
                            // any value set earlier in the loop.
                            baseFragmentViewModel.nextStep = 1
                        }
                    }
                    com.base.domain.entities.StepMYM.NameMYM.DEVICE_ACTIVATION -> {
                        val titleTxt = view.findViewById<TextView>(R.id.step2_status_title_step_txt)
                        titleTxt.text = getString(R.string.MediumAuth_Steps_Summary_SafetyCode, getString(R.string.MyBrand))
                        titleTxt.setTextColor(ContextCompat.getColor(requireContext(),
                                if (alreadyDone) R.color.StepStatusColorOn else R.color.StepStatusColorOff))
                        view.findViewById<ImageView>(R.id.step2_status_state_img).setImageDrawable(ContextCompat.getDrawable(requireContext(),
                                if (alreadyDone) R.drawable.ic_step_status_on else R.drawable.ic_step_status_off))
                        // The device step replaces only "none chosen" (0) or the car key step (3),
                        // never 1. For example, with the list [car key pending, device pending],
                        // `nextStep` goes 0 → 3 → 2.
                        if (!alreadyDone && (baseFragmentViewModel.nextStep == 0 || baseFragmentViewModel.nextStep == 3)) {
                            baseFragmentViewModel.nextStep = 2
                        }
                    }

                    com.base.domain.entities.StepMYM.NameMYM.MEDIUM_CAR_KEY -> {
                        val titleTxt = view.findViewById<TextView>(R.id.step3_status_title_step_txt)
                        titleTxt.text = getString(R.string.MediumAuth_Steps_Summary_Carkey)
                        titleTxt.setTextColor(ContextCompat.getColor(requireContext(),
                                if (alreadyDone) R.color.StepStatusColorOn else R.color.StepStatusColorOff))
                        view.findViewById<ImageView>(R.id.step3_status_state_img).setImageDrawable(ContextCompat.getDrawable(requireContext(),
                                if (alreadyDone) R.drawable.ic_step_status_on else R.drawable.ic_step_status_off))
                        // The car key step is chosen only when no other pending step has been
                        // recorded yet in this pass.
                        if (!alreadyDone && baseFragmentViewModel.nextStep == 0) {
                            baseFragmentViewModel.nextStep = 3
                        }
                    }

                    else -> {
                        // An unrecognised step name shows an error dialog. A result with several
                        // unknown steps opens one dialog for each. Closing a dialog opens the main
                        // tab screen and finishes this activity.
                        val errorTitle = getString(R.string.Common_Error)
                        val errorMsg =
                                "${getString(R.string.CarKey_KO_Title)}. ${getString(R.string.RLC_ContactForm_popin2_ContactSupport)}"
                        MyMLogger.i("Error popup displayed with error title $errorTitle steps and error message $errorMsg")
                        val builder = AlertDialog.Builder(requireContext())
                        builder.setTitle(errorTitle)
                        builder.setMessage(errorMsg)
                        builder.setPositiveButton(R.string.Common_Close) { _, _ ->
                            startActivity(Intent(activity, MainTabActivity::class.java))
                            activity?.finish()
                        }
                        val dialog = builder.create()
                        dialog.show()
                    }

                }
            }
            requireView().findViewById<FrameLayout>(R.id.step_status_view).addView(view)
        }
    }

    private fun manageCGUCheckBox(steps: StepsMYM) {
        // Fewer steps to do than steps in total means at least one is done. For example, 3 steps
        // with 2 to do hides the checkbox and its link and enables the button whatever the
        // checkbox state.
        if (steps.toDoSteps.size < steps.steps.size) {
            requireView().findViewById<CustomCheckBox>(R.id.check_box_cgu_smart_acces).visibility = View.GONE
            requireView().findViewById<TextLinkView>(R.id.link_cgu_smart_acces).visibility = View.GONE
            enableButtonValidate(true)
        }
    }

    /**
     * The analytics labels follow `nextStep`: 2 and 3 have their own labels, and every other
     * value, including 1 and 0, uses the first step labels. Navigation does not start here; it
     * waits for `nextToDoStep` to emit.
     */
    private fun onValidateBtnClick() {
        val labelBtn: String
        val labelAction: String
        when (baseFragmentViewModel.nextStep) {
            2 -> {
                labelBtn = "CLICK_SECONDSTEP_BUTTON"
                labelAction = "OPEN_REGISTER_PHONE_PAGE"
            }
            3 -> {
                labelBtn = "CLICK_thirdstep_STEPS_BUTTON"
                labelAction = "OPEN_CONNECT_KEY_PAGE"
            }
            else -> {
                labelBtn = "CLICK_FIRST_STEPS_BUTTON"
                labelAction = "OPEN_TRUST_NUMBER_PAGE"
            }
        }
        baseFragmentViewModel.pushClickEvent("CATEGORY_LEV", labelBtn, labelAction)
        baseFragmentViewModel.getActivationSteps()
    }

    private fun setListener() {
        // The button lookup is nullable here, so a layout without the validate button simply gets
        // no listener.
        requireView().findViewById<CustomButton?>(R.id.validate)?.setOnClickListener({
            onValidateBtnClick()
        })

        // Ticking or unticking the terms checkbox enables or disables the validate button
        // directly.
        requireView().findViewById<CustomCheckBox>(R.id.check_box_cgu_smart_acces).setOnCheckedChangeListener { _, isChecked ->
            enableButtonValidate(isChecked)
        }
    }

    /**
     * The button's look is set by the com.base.utils extensions called on it.
     */
    private fun enableButtonValidate(isEnabled: Boolean) {
        // `isEnabled` controls whether the button accepts clicks. The extensions called after it
        // only change its appearance, so both are needed to keep look and behaviour in step.
        requireView().findViewById<CustomButton>(R.id.validate).isEnabled = isEnabled
        if (isEnabled) {
            requireView().findViewById<CustomButton>(R.id.validate).enableButtonValidate()
        } else {
            requireView().findViewById<CustomButton>(R.id.validate).disableButtonValidate()
        }
    }

    private fun redirectToNextStepActivity(step: StepMYM) {
        // Each step name maps to its own activity. Any other name gives no intent, so nothing is
        // started.
        val intent: Intent? = when (step.name) {
            com.base.domain.entities.StepMYM.NameMYM.TRUSTED_PHONE -> {
                Intent(context, TrustedPhoneStepActivity::class.java)
            }
            com.base.domain.entities.StepMYM.NameMYM.DEVICE_ACTIVATION -> {
                Intent(context, EnrolmentStepActivity::class.java)
            }
            com.base.domain.entities.StepMYM.NameMYM.MEDIUM_CAR_KEY -> {
                Intent(context, CarKeyStepActivity::class.java)
            }
            else -> {
                null
            }
        }
        intent?.let {
            // `FLAG_ACTIVITY_PREVIOUS_IS_TOP` treats the current activity as the top of the stack,
            // which fits because it is finished right after the start.
            it.flags = Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
            startActivity(it)
        }
        // The host activity is finished even when no intent was built, so an unknown step leaves
        // this screen without opening another.
        parentActivity?.finish()
    }

}
