/*
 * Shows a notification-consent screen whose title, button labels and button actions depend on a
 * boolean argument that is copied into the view model. For new users, accepting asks the view
 * model whether app notifications are enabled. The answer arrives through an observed LiveData:
 * true enables all notifications and marks validation done, while false opens a dialog leading to
 * the system notification settings. Every outcome leaves this screen through calls on the
 * activity-scoped shared view model, which is how the host learns the result.
 */
package com.base.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.framework.di.domainGDPRNotificationModules
import com.base.framework.di.vmGDPRNotificationModules
import com.base.view.viewmodel.GDPRNotificationViewModel
import com.base.view.viewmodel.NotificationSharedViewModel
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class GDPRNotificationsValidationFragment : BaseFragment<GDPRNotificationViewModel>(
    GDPRNotificationViewModel::class
) {
    /**
     * Koin's sharedViewModel resolves this from the host activity, so the same instance is seen by
     * the activity and sibling fragments.
     */
    private val notificationSharedViewModel: NotificationSharedViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_gdpr_notifications_validation_refacto, container, false)

    override fun getModulesList() = listOf(vmGDPRNotificationModules, domainGDPRNotificationModules)

    override fun initViews(view: View) {
        // Bundle.getBoolean returns false for a missing key, so an arguments bundle without it
        // takes the returning-user branch.
        arguments?.let {
            baseFragmentViewModel.isNewUser = it.getBoolean("extra_is_new_user")
        }
        if (baseFragmentViewModel.isNewUser)
        {
            requireView().findViewById<CustomTextView>(R.id.gdpr_notification_validations_title_tv).text = getString(R.string.activate_Notifications)
            requireView().findViewById<CustomButton>(R.id.gdpr_notification_validations_validate_btn).text = getString(R.string.Register_CGU_Button_Accept)
            requireView().findViewById<CustomTextView>(R.id.gdpr_notification_validations_cancel_btn).text = getString(R.string.Register_CGU_Button_Ignore)
            // This click does not end the flow itself; the result comes back through
            // isAppNotificationsEnabled in initObservers.
            requireView().findViewById<CustomButton>(R.id.gdpr_notification_validations_validate_btn).setOnClickListener { baseFragmentViewModel.isAppNotificationsEnabled() }
            // Skipping still writes an explicit opt-out before reporting done.
            requireView().findViewById<CustomTextView>(R.id.gdpr_notification_validations_cancel_btn).setOnClickListener{baseFragmentViewModel.disableAllNotifications() ; notificationSharedViewModel.setGDPRValidationsDone()}
        }
        else{
            // For returning users the same views change meaning: the validate button carries the
            // ignore label and reports ignore, and the cancel text, labelled as parameters,
            // reports done.
            requireView().findViewById<CustomTextView>(R.id.gdpr_notification_validations_title_tv).text = getString(R.string.Share_Notifications)
            requireView().findViewById<CustomButton>(R.id.gdpr_notification_validations_validate_btn).text = getString(R.string.Register_CGU_Button_Ignore)
            requireView().findViewById<CustomTextView>(R.id.gdpr_notification_validations_cancel_btn).text = getString(R.string.Register_CGU_Button_Parameters)
            requireView().findViewById<CustomButton>(R.id.gdpr_notification_validations_validate_btn).setOnClickListener { notificationSharedViewModel.setGDPRValidationsIgnore() }
            requireView().findViewById<CustomTextView>(R.id.gdpr_notification_validations_cancel_btn).setOnClickListener{notificationSharedViewModel.setGDPRValidationsDone() }
        }
    }

    override fun initObservers() {
        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed.
        baseFragmentViewModel.isAppNotificationsEnabled.observe(viewLifecycleOwner){
            if(it){
                baseFragmentViewModel.enableAllNotifications()
                notificationSharedViewModel.setGDPRValidationsDone()
            }
            else{
                // An AlertDialog is cancelled by a touch outside it by default.
                showInfoDialog(
                    hasTitle = true,
                    title = getString(R.string.Common_Notifications_Denied_Popin_Title),
                    msg = getString(R.string.Common_Notifications_Denied_Popin_Text, getString(R.string.app_name)),
                    hasNegative = false,
                    positifMessage = getString(R.string.Common_Settings),
                ) {
                    // The dialog's only action opens the settings and marks nothing done, so the
                    // user stays on this screen and must press validate again to re-run the check.
                    baseFragmentViewModel.openAppNotificationSettings()
                }
            }
        }
    }

    companion object {

        /**
         * The key must match the one read in initViews.
         */
        @JvmStatic
        fun newInstance(
            isNewUser : Boolean
        ) = GDPRNotificationsValidationFragment().apply {
            arguments = Bundle().apply {
                putBoolean("extra_is_new_user", isNewUser)
            }
        }
    }

}
