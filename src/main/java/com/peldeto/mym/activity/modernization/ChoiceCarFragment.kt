/*
 * Lets the user pick one of their cars and check its VIN for recall campaigns through
 * BOUserService. The single action button acts as a small state machine driven by `action`: CHECK
 * sends the request, BACK restores the form, and CALL opens the dealer locator. Replies from the
 * service switch the layout to a success or error state and set the next action. A reply with
 * message type 1 instead hands the campaign list to the registered OnChoiceCarListener.
 */
package com.peldeto.mym.activity.modernization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.peldeto.bouser.mym.event.BOGetRecallCampaignCallback
import com.peldeto.bouser.mym.event.BOGetRecallCampaignErrorEvent
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.bouser.mym.rest.mapping.Campaigns
import com.peldeto.bouser.mym.rest.mapping.RecallCampaign
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import kotlinx.android.synthetic.main.fragment_choice_car.view.*

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class ChoiceCarFragment : BaseFragment() {

    companion object {

        /**
         * These are the three button actions; they are Long values because `action` is typed from
         * ACTION_CHECK.
         */
        const val ACTION_CHECK = 0L
        const val ACTION_BACK = 1L
        const val ACTION_CALL = 2L

        /**
         * Has no members and is dropped after compilation (SOURCE retention), so it only marks
         * `action` and does not restrict its values.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class ChoiceCarAction

        fun newInstance(): ChoiceCarFragment {

            val args = Bundle()
            val fragment = ChoiceCarFragment()
            fragment.arguments = args
            return fragment
        }

    }
    /**
     * Only this class changes it; it starts at CHECK and is updated by recallCampaignError,
     * recallCampaignSuccess and displayFormCheck.
     */
    @ChoiceCarAction
    var action = ACTION_CHECK
        private set

    interface OnChoiceCarListener {
        fun onDisplayRecallCampaign(listCampaigns: List<Campaigns>)
    }

    private var onChoiceCarListener: OnChoiceCarListener? = null

    /**
     * Kept in the same order as the spinner entries built in initSpinner, so spinner position i
     * refers to listCar[i].
     */
    private val listCar: ArrayList<UserCarBO> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_choice_car, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.tvMessage.text = getString(R.string.Recallcampaign_Pagedescription, getString(R.string.brand_name_display))
        view.btnAction.setOnClickListener(onClickListener)

        initSpinner()

    }

    private val onClickListener: View.OnClickListener = View.OnClickListener { v ->
        v?.let {
            when (it.id) {
                R.id.btnAction -> actionBtnChoiceCar()
                else -> {
                }

            }

        }
    }

    /**
     * Each click runs whatever step the last state change chose; for example, after an error
     * screen the action is BACK, so the next click redraws the form.
     */
    private fun actionBtnChoiceCar() {
        when (action) {
            ACTION_CHECK -> {
                showLoader()
                try {
                    val boService = BOUserService.getInstance(requireContext())
                    // The VIN is read by spinner index, which relies on listCar and the adapter
                    // entries having the same order.
                    val vin = listCar[requireView().spinnerCar.selectedItemPosition].vin
                    boService.getRecallCampaign(vin, recallCampaignCallback)
                } catch (exception: NoConnectivityException) {
                    MyMLogger.e(exception, exception.message)
                    dismissLoader()
                    showNetworkError()
                }
            }

            ACTION_BACK -> {
                displayFormCheck()
            }

            ACTION_CALL -> {
                callCampaign()
            }
        }

    }

    private val recallCampaignCallback = object : BOGetRecallCampaignCallback {
        override fun getRecallCampaignSuccess(recallCampaign: RecallCampaign) {
            // The loader is closed before the view check, so it is removed even when the reply
            // comes too late to be shown.
            dismissLoader()
            // Nothing is shown if the reply arrives after the fragment has lost its view.
            if (!isAdded || view == null) return
            // Type 1 passes the campaign list to the listener, and type 2 shows the eligible state
            // with a contact button. Types 3 to 5 show the service's message as an error, with the
            // button hidden for type 5. Any other value only closes the loader.
            when (recallCampaign.messageType) {
                1 -> {
                    pushClickEvent("CATEGORY_CHECK_VIN", "CLICK_CHECK_BUTTON", "OPEN_CHECK_ELIGIBLE", "")

                        onChoiceCarListener?.onDisplayRecallCampaign(recallCampaign.campaigns!!)

                }
                2 -> {
                    pushClickEvent("CATEGORY_CHECK_VIN", "CLICK_CHECK_BUTTON", "OPEN_CHECK_ELIGIBLE", "")
                    recallCampaignSuccess(recallCampaign.messageContent)
                }
                3 -> recallCampaignError(recallCampaign.messageContent, 3)
                4 -> recallCampaignError(recallCampaign.messageContent, 4)
                5 -> recallCampaignError(recallCampaign.messageContent, 5)
            }
        }

        override fun getRecallCampaignError(error: BOGetRecallCampaignErrorEvent) {
            dismissLoader()
            context?.let { context ->
                if (error.errorCode == 217){
                    recallCampaignError(context.getString(R.string.Recallcampaign_Stranger_VIN), 217)
                } else {
                    recallCampaignError(context.getString(R.string.Recallcampaign_Vehicle_Notok), 0)
                }

            }

        }
    }

    private fun initSpinner() {
        listCar.clear()
        listCar.addAll(carRepository.listUserCarsMMX())
        val listNameCar = ArrayList<String>()
        // An entry shows the car's short model and falls back to the VIN when there is none.
        listCar.forEach {
            if (it.shortModel != null) {
                listNameCar.add(it.shortModel)
            } else {
                listNameCar.add(it.vin)
            }
        }
        var position = 0

        // Preselects the currently selected car by matching its VIN. For example, with VINs A, B,
        // C and selected car B, the position becomes 1. With no selected car or no match it stays
        // 0, and with duplicate VINs the last match wins.
        getSelectedCar()?.vin?.let {
            for (i in 0 until listCar.size) {
                if(it == listCar[i].vin){
                    position = i
                }
            }
        }

        val carSpinnerAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, listNameCar)
        carSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().spinnerCar.adapter = carSpinnerAdapter
        requireView().spinnerCar.setSelection(position)
    }

    private fun recallCampaignError(messageContent: String?, type: Int) {
        pushClickEvent("CATEGORY_CHECK_VIN", "CLICK_CHECK_BUTTON", "OPEN_CHECK_NOELIGIBLE", "")

        // For type 5 the button is hidden as well, so this screen offers no further action.
        if (type == 5) {
            requireView().btnAction?.visibility = View.GONE
        }

        requireView().vDivider?.visibility = View.GONE
        requireView().spinnerCar?.visibility = View.GONE
        requireView().tvMessage?.text = messageContent
        requireView().btnAction?.text = getString(R.string.Common_Back)
        requireView().ivCar?.setImageResource(R.drawable.ic_rappel_vh_big_off)
        // The next click on the now "Back" button calls displayFormCheck.
        action = ACTION_BACK
    }

    private fun recallCampaignSuccess(messageString: String?) {
        requireView().vDivider?.visibility = View.GONE
        requireView().spinnerCar?.visibility = View.GONE
        requireView().tvMessage?.text = messageString
        requireView().btnAction?.text = getString(R.string.Recallcampaign_Vehicle_Ok_Button_Contact)
        requireView().ivCar?.setImageResource(R.drawable.ic_rappel_vh_big_on)
        // The next click on the contact button opens the dealer locator through callCampaign.
        action = ACTION_CALL
    }

    private fun callCampaign() {
        pushClickEvent("CATEGORY_CHECK_VIN", "CLICK_BUTTON_CONTACT_DEALER", "OPEN_DEALER_LOCATOR", "")
        startActivity(intentTo(requireActivity(), Activities.DealerLocatorActivity))
    }

    fun setOnChoiceCarListener(listener: OnChoiceCarListener) {
        onChoiceCarListener = listener
    }

    /**
     * Restores the same texts as onViewCreated and sets CHECK. The car list is not reloaded, so
     * the previous spinner selection is kept.
     */
    fun displayFormCheck() {
        requireView().vDivider.visibility = View.VISIBLE
        requireView().spinnerCar.visibility = View.VISIBLE
        requireView().btnAction.text = getString(R.string.Recallcampaign_Button_Check)
        requireView().tvMessage.text = getString(R.string.Recallcampaign_Pagedescription, getString(R.string.brand_name_display))
        requireView().ivCar.setImageResource(R.drawable.ic_rappel_vh_big_on)
        action = ACTION_CHECK
    }
}
