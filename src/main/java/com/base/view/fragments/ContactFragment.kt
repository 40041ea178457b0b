/*
 * Builds a contact screen by inflating cards into an inner container. The cards are an assistance
 * card, a brand card whose buttons depend on a contact-origin value, and a dealer card that is
 * added once the preferred dealer is delivered. refresh clears the container, adds the first two
 * cards right away and requests the dealer. The observer set in initObservers then adds the dealer
 * card when the dealer locator is enabled, and hides the loader that refresh showed. Loader and
 * analytics calls go through the view model shared with the host activity, while the fragment's
 * own view model supplies the dealer data and flags.
 */
package com.base.view.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.utils.PhoneUtils
import com.base.view.activities.ContactSupportActivity
import com.base.view.activities.ContactSupportNoCareActivity
import com.base.view.viewmodel.ContactActivityViewModel
import com.base.view.viewmodel.ContactFragmentViewModel
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.view.DealerAdvisorRatingLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import kotlin.jvm.JvmStatic

class ContactFragment : BaseFragment<ContactFragmentViewModel>
    (
		ContactFragmentViewModel::class
       ) {

    /**
     * Inner container that receives every card. It stays null until onCreateView, and the ?. calls
     * add nothing while it is null.
     */
    private var parent: ViewGroup? = null
    /**
     * Dealer card added most recently. initCardDealer removes it before adding a new one, so
     * several emissions leave a single dealer card.
     */
    private var dealerView: ViewGroup? = null
    private val sharedViewModel by sharedViewModel<ContactActivityViewModel>()
    private val phoneUtils: PhoneUtils by inject()


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_contact, container, false) as ViewGroup
        // Cards go into this inner view, not into the returned root.
        parent = view.findViewById<View>(com.peldeto.mym.mycitroen.R.id.container) as ViewGroup
        return view
    }

    override fun onResume() {
        super.onResume()
        // The screen-open event is pushed on every resume, not only when the fragment is first
        // created.
        sharedViewModel.pushOpenScreenEvent("CONTACT", "CONTACT_ASSISTANCE")
        MyMLogger.i("ParentActivity: " + activity + ", Fragment: " + childFragmentManager)
    }

    override fun initViews(view: View) {
        refresh()
    }

    override fun initObservers() {
       // Clearing the earlier observers first means a repeated call registers one callback, not
       // two that would each append a dealer card.
       baseFragmentViewModel.preferredDealerApv.removeObservers(viewLifecycleOwner)
       baseFragmentViewModel.preferredDealerApv.observe(viewLifecycleOwner)
       {
           // The loader is hidden whether or not the locator is enabled, so it always pairs with
           // the showLoader call in refresh.
           if (baseFragmentViewModel.isDealerLocatorEnabled())
           {
               initCardDealer()
           }
           sharedViewModel.hideLoader()
       }
    }

    /**
     * Steps run in order: show the loader, clear the container, add the assistance and brand
     * cards, then request the dealer. The dealer card arrives later through the observer, so it
     * ends up last.
     */
    override fun refresh() {
        sharedViewModel.showLoader()
        parent?.removeAllViews()
        initCardAssistance()
        initCardMark()
        baseFragmentViewModel.getPreferredDealerApv(getUserEmail(), EnumBusinessMYM.APV)
    }

    private fun initCardAssistance() {
        val card =
                LayoutInflater.from(context).inflate(R.layout.item_contact_card_assistance, parent, false) as ViewGroup
        card.getChildAt(0).setOnClickListener {
            context?.let { context ->
                sharedViewModel.pushClickEvent("CONTACT_ASSISTANCE", "CLICK_ASSISTANCE_BUTTON", "OPEN_ASSISTANCE_DESCRIPTION_PAGE", "")
                startActivity(intentTo(context, Activities.SubmissionActivity) )
            }
        }

        // Only you Badge
        val onlyYou = baseFragmentViewModel.isOnlyYouMember()
        // The flag is a nullable number. Only the value 1 shows the badge; null or any other value
        // leaves the layout's default visibility.
        if (onlyYou != null && onlyYou == 1) {
            card.findViewById<ImageView>(com.peldeto.mym.mycitroen.R.id.img_only_you_badge).visibility = View.VISIBLE
        }

        parent?.addView(card)
    }

    private fun initCardMark() {
        val card = LayoutInflater.from(context).inflate(R.layout.item_contact_card_mark, parent, false) as ViewGroup
        val title = card.findViewById<TextView>(com.peldeto.mym.mycitroen.R.id.txt_title)
        val brandName = getString(R.string.brand_name)
        title.text = getString(R.string.Contact_Brand_Title, brandName)
        val btnNoCare = card.findViewById<TextView>(R.id.action_contact_no_care)
        val btnDealerLocator = card.findViewById<TextView>(R.id.action_dealer_locator)
        val btnFeedback = card.findViewById<TextView>(R.id.action_feedback)
        // For "c1st", two buttons are shown: the locator button dials the help number through
        // ctaCallDealer, and the feedback button opens the contact form. Any other value, null
        // included, shows only the no-care button.
        if (baseFragmentViewModel.getContactFrom() == "c1st") {
            btnDealerLocator.visibility = View.VISIBLE
            btnDealerLocator.setOnClickListener { ctaCallDealer() }
            btnFeedback.visibility = View.VISIBLE
            btnFeedback.setOnClickListener { ctaContactForm() }
            btnNoCare.visibility = View.GONE
        } else {
            btnNoCare.visibility = View.VISIBLE
            btnNoCare.setOnClickListener { ctaNoCareForm() }
            btnDealerLocator.visibility = View.GONE
            btnFeedback.visibility = View.GONE
        }
        parent?.addView(card)
    }

    private fun initCardDealer() {
        val card = LayoutInflater.from(context).inflate(R.layout.item_contact_card_dealer, parent, false) as ViewGroup
        val txtAddress = card.findViewById<View>(com.peldeto.mym.mycitroen.R.id.txt_subtitle) as TextView
        val btnCall = card.findViewById<View>(R.id.btn_call) as TextView
        // Reads the current LiveData value instead of the observer's argument. A null value takes
        // the fallback branch below.
        val dealer = baseFragmentViewModel.preferredDealerApv.value
        dealer?.let {
            // A missing city becomes an empty string, so the text reads as the name followed by an
            // empty line.
            txtAddress.text = "${dealer.name}\n${dealer.address?.city.orEmpty()}"
            card.findViewById<View>(R.id.group_header).setOnClickListener {

                sharedViewModel.pushClickEvent("CONTACT_DEALER", "CLICK_PHONE", "CALL_DEALER", "")

                context?.let { context ->
                    val intent = intentTo(context, Activities.DealerDetailsActivity)
                    intent.putExtra("dealerBO", dealer)
                    intent.putExtra("query", "")
                    intent.putExtra("fromDealearLocator", false)
                    context.startActivity(intent)
                }
            }
            // TextUtils.isEmpty counts both null and "" as empty, and the call button is hidden in
            // either case. The check inside the click handler repeats the test when the button is
            // tapped.
            if (TextUtils.isEmpty(dealer.phoneNumber)) {
                btnCall.visibility = View.GONE
            } else {
                btnCall.setOnClickListener {
                    if (dealer.phoneNumber?.isNotEmpty() == true) {

                        sharedViewModel.pushClickEvent("CONTACT_DEALER", "CLICK_PHONE", "CALL_DEALER", "")
                        sharedViewModel.pushCustomEvent("OPEN_PHONE", "CALL_MY_FVORITE_DEALER", "")
                        phoneUtils.callNumber(dealer.phoneNumber)
                    }
                }
            }
        } ?: let {
            // Fallback when no favourite dealer exists: placeholder text, a locator shortcut, and
            // no call button.
            txtAddress.text = getString(R.string.DealerCard_Not_Defined_Favorite)
            card.findViewById<View>(R.id.action_dealer_locator)
                    .setOnClickListener {

                        sharedViewModel.pushClickEvent("CONTACT_DEALER", "CLICK_DEALER_SEARCH", "OPEN_DEALER_LOCATOR", "")

                        val intent =
                                intentTo(requireActivity(), Activities.DealerLocatorActivity)
                        requireActivity().startActivity(intent)
                    }
            btnCall.visibility = View.GONE
        }
        // Advisor card
        val groupAdvisor = card.findViewById<View>(R.id.group_advisor) as DealerAdvisorRatingLayout
        // Receives the same nullable value, so a missing dealer hides the rating block.
        initAdvisorRating(groupAdvisor, baseFragmentViewModel.preferredDealerApv.value)
        // A view keeps only one click listener, so this replaces the one set in the fallback
        // branch. This listener is the one that runs whether or not a dealer exists.
        card.findViewById<View>(R.id.action_dealer_locator).setOnClickListener {

            sharedViewModel.pushClickEvent("CONTACT_DEALER", "CLICK_DEALER_SEARCH", "OPEN_DEALER_LOCATOR", "")

            val intent = intentTo(requireActivity(), Activities.DealerLocatorActivity)
            requireActivity().startActivity(intent)
        }

        // Display
        dealerView?.let { parent?.removeView(it) }
        dealerView = card
        parent?.addView(card)
    }

    private fun initAdvisorRating(advisorRatingLayout: DealerAdvisorRatingLayout, userDealerAPV: DealerMYM?) {
        // Shown only when the dealer is in the APV business and its block-note flag is true. A
        // null dealer fails the first comparison.
        if (userDealerAPV?.business == EnumBusinessMYM.APV && userDealerAPV.isBlockNoteAPVExist == true) {
            advisorRatingLayout.visibility = View.VISIBLE
            advisorRatingLayout.initAsDealerAPV(userDealerAPV.toMMX(), false)
        } else {
            advisorRatingLayout.visibility = View.GONE
        }
    }

    private fun ctaContactForm() {
        sharedViewModel.pushClickEvent("CONTACTFORM_BRAND", "CLICK_FORMS_BUTTON", "OPEN_CONTACTFORM", "")
        startActivity(Intent(context, ContactSupportActivity::class.java))
    }
    
    private fun ctaCallDealer() {
        val phoneNumber = baseFragmentViewModel.getPhoneHelp()
        // An empty help number does nothing: no event is pushed and no call is placed.
        if (phoneNumber.isNotEmpty()) {

            sharedViewModel.pushClickEvent("CONTACT_BRAND", "CLICK_PHONE", "CALL_BRAND", "")
            phoneUtils.callNumber(phoneNumber)
        }
    }

    private fun ctaNoCareForm() {
        startActivity(Intent(context, ContactSupportNoCareActivity::class.java))
    }

    companion object {
        /**
         * Factory with no arguments. The fragment reads everything it needs from its view models.
         */
        @JvmStatic
        fun newInstance() : ContactFragment {
            return ContactFragment()
        }
    }
}
