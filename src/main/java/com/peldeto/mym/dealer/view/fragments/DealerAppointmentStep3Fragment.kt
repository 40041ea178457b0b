/*
 * Shows the confirmation step of a dealer appointment or quotation flow: the chosen packages,
 * interventions, date, dealer, contact details, mobility option, comment and optional valet
 * service. The fragment arguments are copied into the base view model in onActivityCreated, and
 * the init methods then build the screen from that state. User actions are forwarded to an
 * activity-scoped DealerAppointmentSharedViewModel as ConfirmedData or edit requests, built from
 * the current widget values. The screen listens on that shared model for request errors and for a
 * confirmed phone number. When isDevis is set, the appointment sections are hidden and the buttons
 * are rewired to save a quotation or turn it into an appointment.
 */
package com.peldeto.mym.dealer.view.fragments

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.base.domain.entities.ConfirmedData
import com.base.domain.entities.EditDateAppoinmentSelection
import com.base.domain.entities.EditDateForCreationData
import com.base.domain.entities.EditOperationSelection
import com.base.utils.VALET
import com.base.utils.closeKeyboard
import com.base.utils.enableButtonValidate
import com.base.utils.openKeyboard
import com.base.view.activities.BaseActivity
import com.base.view.viewmodel.DealerAppointmentSharedViewModel
import com.google.android.material.textfield.TextInputLayout
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.view.dialog.EditValueDialogFragment
import com.peldeto.mym.dealer.view.viewmodel.DealerAppointmentStep4FragmentViewModel
import com.peldeto.mym.utilities.AnimationUtils
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomCheckBox
import com.peldeto.mym.view.CustomEditText
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.R as mymR

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DealerAppointmentStep3Fragment : OLBStep34BaseFragment() {
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? = inflater.inflate(R.layout.fragment_dealer_appointment_step_3_refacto, container, false)

	/**
	 * Obtained through Koin's sharedViewModel, so it is scoped to the host activity and the same
	 * instance is seen by the other fragments of the flow. Edit and confirmation events leave this
	 * screen through it.
	 */
	private val dealerAppointmentSharedViewModel: DealerAppointmentSharedViewModel by sharedViewModel()

	/**
	 * Passed as both extra amounts to uiUtils.increaseTouchArea, so the dealer edit icon's tap
	 * target grows by the same amount on each axis.
	 */
	private val INCREASE_TOUCH_ZONE_BY = 15

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Styles the static parts that don't depend on the arguments: the legal text, the edit
		// icons and the mobility checkbox tint. initViews applies the same setup.
		var textView = requireView().findViewById<CustomTextView>(R.id.olb_step3_txt_legal)
		initCGU(textView)

		// The checkbox's unchecked tint uses the text color of one of two styles, chosen by the
		// view model's isPeugeot() check.
		val textColor = if (!baseFragmentViewModel.isPeugeot()) {
			uiUtils.getTextColorFromStyle(mymR.style.DCP_Text)
		} else {
			uiUtils.getTextColorFromStyle(mymR.style.DealerAppointment_TextHeader)
		}

		var drawable = ContextCompat.getDrawable(requireContext(), mymR.drawable.ic_maintenance_edit)
		requireView().findViewById<ImageView>(R.id.olb_step3_icon_edit).setImageDrawable(drawable)

		requireView().findViewById<ImageView>(R.id.olb_step3_icon_edit_dealer).visibility = View.VISIBLE
		// ConfirmedData is built when the icon is tapped, not when the view is created. It
		// therefore carries the phone, checkbox state, comment and valet choice as they are at
		// that moment.
		requireView().findViewById<ImageView>(R.id.olb_step3_icon_edit_dealer).setOnClickListener {
			// open edit choice
			dealerAppointmentSharedViewModel.onClickEditDealer(
                ConfirmedData(
                    baseFragmentViewModel.phone,
                    requireView().findViewById<CustomCheckBox>(R.id.olb_step3_checkbox_mobility).isChecked,
					requireView().findViewById<CustomEditText>(R.id.layout_olb_edit_comment).text.toString(), baseFragmentViewModel.valetServiceSelected.toString()
                )
            )
		}
		requireView().findViewById<ImageView>(R.id.olb_step3_icon_edit_dealer)
			.setImageDrawable(drawable)
		uiUtils.increaseTouchArea(
			requireView().findViewById<ImageView>(R.id.olb_step3_icon_edit_dealer).rootView,
			requireView().findViewById<ImageView>(R.id.olb_step3_icon_edit_dealer),
			INCREASE_TOUCH_ZONE_BY,
			INCREASE_TOUCH_ZONE_BY
		)

		// ColorStateList uses the first state set that matches. The empty set matches every state,
		// so it must come after state_checked or the checked color would never be used.
		val states = arrayOf(
			intArrayOf(android.R.attr.state_checked),
			intArrayOf()
		)

		val colors = intArrayOf(
			ContextCompat.getColor(
				requireContext(),
				mymR.color.colorDealerAgendaDaySelected
			),
			textColor
		)

		CompoundButtonCompat.setButtonTintList(
			requireView().findViewById<CustomCheckBox>(R.id.olb_step3_checkbox_mobility),
			ColorStateList(states, colors)
		)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		// OLBStep34BaseFragment types the base view model as the step 4 view model, shared with step 4.
		val fragmentViewModel = baseFragmentViewModel

		// With no arguments nothing is copied, and the view model keeps whatever it already holds.
		// A missing list key yields an empty list, so the previous selection is still cleared.
		arguments?.let { bundle ->
			(bundle.getParcelableArrayList<OperationBO>("EXTRA_SELECTION") ?: emptyList<OperationBO>()).let { list ->
				fragmentViewModel.selectedForfaits.clear()
				// The list is cleared before filling, so re-creating the view does not duplicate
				// operations in the shared step-4 view model.
				fragmentViewModel.selectedForfaits.addAll(list)
			}

			(bundle.getParcelableArrayList<OperationBO>("EXTRA_SELECTION_INTERVENTION") ?: emptyList<OperationBO>()).let { list ->
				fragmentViewModel.selectedInterventions.clear()
				fragmentViewModel.selectedInterventions.addAll(list)
			}

			bundle.getParcelable<DealerAppointmentBO>("EXTRA_BO")?.let { bo ->
				baseFragmentViewModel.dealerAppointment = bo
			}

			baseFragmentViewModel.isDevis = bundle.getBoolean("EXTRA_ISDEVIS", false)

			baseFragmentViewModel.isInEdition = bundle.getBoolean("EXTRA_IS_IN_EDITION", false)

			// Bundle.getString with a default also returns the default when the stored value is
			// null. A null valet from newInstance therefore becomes "".
			fragmentViewModel.valetServiceSelected = bundle.getString(VALET, "")

			if (baseFragmentViewModel.isDevis) {
				// Analytics OPEN SCREEN
				baseFragmentViewModel.pushOpenScreenEvent("QUOTATION_SAVE")
			} else {
				// Analytics OPEN SCREEN
				baseFragmentViewModel.pushOpenScreenEvent("PRDV_CONTACT")
			}

			// Fills the date, phone, comment, mobility flag and dealer from the appointment. This
			// must happen before the init calls below, which read these fields. initContact may
			// then overwrite the phone with one from the user profile.
			baseFragmentViewModel.dealerAppointment?.let {
                        fragmentViewModel.selectedDate = it.timeSlotBO
                        fragmentViewModel.phone = it.contactPhone ?: ""
                        fragmentViewModel.comment = it.comment ?: ""
                        fragmentViewModel.withMobility = it.isWithMobilitySolution ?: false
                        fragmentViewModel.dealerBO = it.dealerBO
                    }
        }

		// Create view dynamically
		var freeDiscount = -1
		// freeDiscount stays -1 when there is no selected date, and becomes 0 when a date exists
		// without a discount. For example, no slot gives -1, a slot with a null discount gives 0,
		// and a slot with discount 10 gives 10. The same value is passed to both package and
		// intervention rendering.
		baseFragmentViewModel.selectedDate?.let { model ->
            freeDiscount = model.discount ?: 0
        }

		initSelectedPackages(requireView().findViewById(R.id.olb_commonstep34_group_forfaits), fragmentViewModel.selectedForfaits, freeDiscount)

		initSelectedInterventions(requireView().findViewById(R.id.olb_commonstep34_group_interventions), fragmentViewModel.selectedInterventions, freeDiscount)

		initDate(requireView().findViewById(R.id.olb_commonstep34_rdv_txt_date), baseFragmentViewModel.selectedDate)

		initContact()

		initCommentField()

		// Runs before initViewForDevis. In quotation mode, activateButtonForDevis then replaces
		// the validate button's text and listener set here.
		enableValidate()

		val textView = requireView().findViewById<CustomTextView>(R.id.olb_step3_txt_address)
		initDealerInfo(textView, baseFragmentViewModel.dealerAppointment.dealerBO)

		// Outside quotation mode, the save-quotation button is hidden. In quotation mode,
		// initViewForDevis shows and wires it.
		if (baseFragmentViewModel.isDevis) {
			initViewForDevis()
		} else {
			requireView().findViewById<CustomButton>(R.id.olb_step3_btn_save_quotation).visibility = View.GONE
		}

		// The valet card is set up only when the feature check is exactly true. Otherwise the card
		// keeps its layout visibility.
		if(baseFragmentViewModel.isOnlyYouFeatureAvailable() == true) {
			initOnlyYouCard()
		}

		// Both edit icons only send a request flag through the shared view model. Navigating back
		// to the selection or date step is left to whoever observes it.
		requireView().findViewById<ImageView>(R.id.icon_edit_operation_selection).setOnClickListener {
			dealerAppointmentSharedViewModel.onClickEditOperation(EditOperationSelection(true))
		}

		requireView().findViewById<ImageView>(R.id.olb_date_icon_edit).setOnClickListener {
			dealerAppointmentSharedViewModel.onClickDateEditOperation(EditDateAppoinmentSelection(true))
		}
	}

	/**
	 * Shows the valet card only when a valet code is set. The code selects the label and sublabel
	 * resources; a code other than "p", "d" or "pad" leaves the layout's text unchanged. The
	 * OnlyYou icon is shown only when the user's isOnlyYouMember equals 1.
	 */
	private fun initOnlyYouCard() {

		if (!baseFragmentViewModel.valetServiceSelected.isNullOrEmpty()) {
			requireView().findViewById<CardView>(R.id.olyValetCard).visibility = View.VISIBLE
			requireView().findViewById<CustomTextView>(R.id.valetServiceTitle).visibility = View.VISIBLE
			if(getUser()?.isOnlyYouMember == 1){
				requireView().findViewById<ImageView>(R.id.iconOnlyYou).visibility = View.VISIBLE
			}
			requireView().findViewById<ImageView>(R.id.icOlyDelete).visibility = View.VISIBLE
			// Deleting hides the card and the valet frame and clears valetServiceSelected. After
			// that, validate sends an empty valet value.
			requireView().findViewById<ImageView>(R.id.icOlyDelete).setOnClickListener {
				requireView().findViewById<CardView>(R.id.olyValetCard).visibility = View.GONE
				requireView().findViewById<FrameLayout>(R.id.valetService).visibility = View.GONE
				baseFragmentViewModel.valetServiceSelected = ""
			}
			when (baseFragmentViewModel.valetServiceSelected) {
				"p" -> {
					requireView().findViewById<CustomTextView>(R.id.olyValetIntervention).text =
						getString(mymR.string.OLYDSValet_PickUp_label)
					requireView().findViewById<CustomTextView>(R.id.olyValetInterventionDesc).text =
						getString(mymR.string.OLYDSValet_PickUp_Sublabel)
				}

				"d" -> {
					requireView().findViewById<CustomTextView>(R.id.olyValetIntervention).text =
						getString(mymR.string.OLYDSValet_Delivery_label)
					requireView().findViewById<CustomTextView>(R.id.olyValetInterventionDesc).text =
						getString(mymR.string.OLYDSValet_Delivery_Sublabel)
				}

				"pad" -> {
					requireView().findViewById<CustomTextView>(R.id.olyValetIntervention).text =
						getString(mymR.string.OLYDSValet_PickUp_Delivery_label)
					requireView().findViewById<CustomTextView>(R.id.olyValetInterventionDesc).text =
						getString(mymR.string.OLYDSValet_PickUp_Delivery_Sublabel)
				}

			}
		} else {
			requireView().findViewById<CardView>(R.id.olyValetCard).visibility = View.GONE
		}
	}

	/**
	 * The comment block is always hidden, and the input is offered only outside quotation mode. An
	 * existing comment is shown in an enabled input. An empty comment shows the "add" link, which
	 * fades the input in and focuses it, and that focus triggers the keyboard handling below.
	 */
	private fun initCommentField(){
		// comment
		requireView().findViewById<View>(R.id.layout_olb_comment).visibility = View.GONE

		if (!baseFragmentViewModel.isDevis) {
			if (baseFragmentViewModel.comment.isEmpty()) {
				requireView().findViewById<TextInputLayout>(R.id.olb_commonstep34_textinputlayout_comment).visibility = View.GONE
				requireView().findViewById<CustomTextView>(R.id.olb_commonstep34_txt_comment_add).visibility = View.VISIBLE
			} else {
				requireView().findViewById<TextInputLayout>(R.id.olb_commonstep34_textinputlayout_comment).visibility = View.VISIBLE
				requireView().findViewById<CustomTextView>(R.id.olb_commonstep34_txt_comment_add).visibility = View.GONE
				requireView().findViewById<TextInputLayout>(R.id.olb_commonstep34_textinputlayout_comment).isEnabled = true
				requireView().findViewById<CustomEditText>(R.id.layout_olb_edit_comment).setText(baseFragmentViewModel.comment)
			}

			// add comment
			requireView().findViewById<CustomTextView>(R.id.olb_commonstep34_txt_comment_add).setOnClickListener {
				requireView().findViewById<CustomTextView>(R.id.olb_commonstep34_txt_comment_add).visibility = View.GONE

				AnimationUtils.showFadeIn(requireView().findViewById(R.id.olb_commonstep34_textinputlayout_comment))

				requireView().findViewById<CustomEditText>(R.id.layout_olb_edit_comment).requestFocus()
			}

			// open keyboard
			requireView().findViewById<CustomEditText>(R.id.layout_olb_edit_comment).setOnFocusChangeListener { _, hasFocus ->
				if (hasFocus) {
					// Handler pour ralentir de 1500 ms l'exécution
					Handler().postDelayed({
						// The view may be gone by the time the 1500 ms delay ends, so the nullable
						// view is used instead of requireView(). Calling requireView() there would
						// throw after the view is destroyed.
						view?.let { root ->
							root.findViewById<CustomButton>(R.id.olb_step3_btn_validate).openKeyboard()

							// Scrolls 210 dp, converted to pixels, so the comment field stays
							// visible above the keyboard that was just opened.
							root.findViewById<ScrollView>(R.id.olb_step3_scrollView).smoothScrollBy(0, uiUtils.dpToPx(210))
						}

					}, 1500)
				}
			}

			requireView().findViewById<CustomEditText>(R.id.layout_olb_edit_comment).addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // editCommentLineCount holds the highest line count seen so far. If it is 2
                    // and the text wraps to 3 lines, the view scrolls 25 dp and stores 3. Deleting
                    // back to 2 lines neither scrolls nor lowers the stored value.
                    if (requireView().findViewById<CustomEditText>(R.id.layout_olb_edit_comment).lineCount > baseFragmentViewModel.editCommentLineCount) {
                        requireView().findViewById<ScrollView>(R.id.olb_step3_scrollView).smoothScrollBy(0, uiUtils.dpToPx(25))

                        baseFragmentViewModel.editCommentLineCount = requireView().findViewById<CustomEditText>(R.id.layout_olb_edit_comment).lineCount
                    }
                    // Every edit pushes the full comment text to the shared view model, so it
                    // always has the current text and not only what is read at validation.
                    dealerAppointmentSharedViewModel.onCommentChanged(
                        requireView().findViewById<CustomEditText>(
                            R.id.layout_olb_edit_comment
                        ).text.toString()
                    )
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
		} else {
			requireView().findViewById<TextInputLayout>(R.id.olb_commonstep34_textinputlayout_comment).visibility = View.GONE
			requireView().findViewById<CustomTextView>(R.id.olb_commonstep34_txt_comment_add).visibility = View.GONE
		}
	}

	/**
	 * Repeats the styling and dealer-edit wiring from onViewCreated. It may run whenever the base
	 * class calls it, so its listeners replace the earlier ones on the same views.
	 */
	override fun initViews(view: View) {
		val textView = requireView().findViewById<CustomTextView>(R.id.olb_step3_txt_legal)
		initCGU(textView)

		val textColor = if (!baseFragmentViewModel.isPeugeot()) {
			uiUtils.getTextColorFromStyle(mymR.style.DCP_Text)
		} else {
			uiUtils.getTextColorFromStyle(mymR.style.DealerAppointment_TextHeader)
		}

		val drawable = ContextCompat.getDrawable(requireContext(), mymR.drawable.ic_maintenance_edit)
		requireView().findViewById<ImageView>(R.id.olb_step3_icon_edit).setImageDrawable(drawable)

		requireView().findViewById<ImageView>(R.id.olb_step3_icon_edit_dealer).visibility = View.VISIBLE
		requireView().findViewById<ImageView>(R.id.olb_step3_icon_edit_dealer).setOnClickListener {
			// open edit choice
			dealerAppointmentSharedViewModel.onClickEditDealer(
				ConfirmedData(
					baseFragmentViewModel.phone,
					requireView().findViewById<CustomCheckBox>(R.id.olb_step3_checkbox_mobility).isChecked,
					requireView().findViewById<CustomEditText>(R.id.layout_olb_edit_comment).text.toString(), baseFragmentViewModel.valetServiceSelected.toString()
				)
			)
		}
		requireView().findViewById<ImageView>(R.id.olb_step3_icon_edit_dealer)
			.setImageDrawable(drawable)
		uiUtils.increaseTouchArea(
			requireView().findViewById<ImageView>(R.id.olb_step3_icon_edit_dealer).rootView,
			requireView().findViewById<ImageView>(R.id.olb_step3_icon_edit_dealer),
			INCREASE_TOUCH_ZONE_BY,
			INCREASE_TOUCH_ZONE_BY
		)

		val states = arrayOf(
			intArrayOf(android.R.attr.state_checked),
			intArrayOf()
		)

		val colors = intArrayOf(
			ContextCompat.getColor(
				requireContext(),
				mymR.color.colorDealerAgendaDaySelected
			),
			textColor
		)

		CompoundButtonCompat.setButtonTintList(
			requireView().findViewById<CustomCheckBox>(R.id.olb_step3_checkbox_mobility),
			ColorStateList(states, colors)
		)
	}

	/**
	 * Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed. A true
	 * boRequestError value opens the edit-date dialog; false shows a generic error.
	 */
	override fun initObservers() {
		dealerAppointmentSharedViewModel.boRequestError.observe(viewLifecycleOwner, Observer { isTimeout ->
            if (isTimeout) {
                boRequestError()
            } else {
                showError(getString(mymR.string.Common_Error), 0)
            }
        })

		dealerAppointmentSharedViewModel.onValidate.observe(viewLifecycleOwner, Observer { phone ->
			onValidate(phone)
		})
	}

	/**
	 * Stores and displays the phone received from the shared view model, then re-wires the
	 * validate button through enableValidate.
	 */
	private fun onValidate(phone: String) {
		baseFragmentViewModel.phone = phone

		requireView().findViewById<CustomTextView>(R.id.olb_step3_txt_phone).text = baseFragmentViewModel.phone

		enableValidate()
	}

	/**
	 * The positive action sends EditDateForCreationData with the current phone, the flag set to
	 * true, the mobility checkbox state and the comment text. The negative action only closes the
	 * dialog.
	 */
	private fun boRequestError() {
		(activity as BaseActivity<*>).showActionDialog(
			null,
			getString(mymR.string.Common_Error_120),
			null,
            getString(mymR.string.Maintenance_Edit),
            { _, _ ->
                dealerAppointmentSharedViewModel.onClickEditDateForCreation(
                    EditDateForCreationData(baseFragmentViewModel.phone, true, requireView().findViewById<CustomCheckBox>(R.id.olb_step3_checkbox_mobility).isChecked,
                        requireView().findViewById<CustomEditText>(R.id.layout_olb_edit_comment).text.toString())
                )
            },
            { _, _ ->
                // nothing
            }
        )
	}

	private fun initContact() {
		// Contact information
		requireView().findViewById<CustomTextView>(R.id.olb_step3_txt_email).text = baseFragmentViewModel.getUserEmail()

        // The profile is consulted only when getUserPhone() is empty. In that case a non-empty
        // mobile number replaces the view model's phone. When getUserPhone() is not empty, the
        // phone already in the view model is shown instead, which may be the appointment's contact
        // phone.
        if (baseFragmentViewModel.getUserPhone().isEmpty()) {
			if (baseFragmentViewModel.getUserMobile().isNotEmpty()) {
				requireView().findViewById<CustomTextView>(R.id.olb_step3_txt_phone).text = baseFragmentViewModel.getUserMobile()
				baseFragmentViewModel.phone = baseFragmentViewModel.getUserMobile()
			} else if (baseFragmentViewModel.getUserPhone().isNotEmpty()) {
				requireView().findViewById<CustomTextView>(R.id.olb_step3_txt_phone).text = baseFragmentViewModel.getUserPhone()
				baseFragmentViewModel.phone = baseFragmentViewModel.getUserPhone()
			}
        } else {
			requireView().findViewById<CustomTextView>(R.id.olb_step3_txt_phone).text = baseFragmentViewModel.phone
		}
        requireView().findViewById<ImageView>(R.id.olb_step3_icon_edit).setOnClickListener {
			openEditPhonePopup()
		}

        // checkbox
        requireView().findViewById<CustomCheckBox>(R.id.olb_step3_checkbox_mobility).isChecked = baseFragmentViewModel.withMobility
	}

	/**
	 * Always enables the button. The listener reads the form only when the button is tapped.
	 */
	private fun enableValidate() {
		requireView().findViewById<CustomButton>(R.id.olb_step3_btn_validate).isEnabled = true
        requireView().findViewById<CustomButton>(R.id.olb_step3_btn_validate).enableButtonValidate()
		requireView().findViewById<CustomButton>(R.id.olb_step3_btn_validate).setOnClickListener {
			validate()
		}
	}

	/**
	 * Hides the mobility, contact, appointment-date and intervention sections and the comment
	 * block, and shows the quotation date text instead. It then rewires the buttons for quotation
	 * mode.
	 */
	private fun initViewForDevis() {
		requireView().findViewById<CustomTextView>(R.id.olb_step3_mobilitySolutionTitle).visibility = View.GONE
		requireView().findViewById<CardView>(R.id.olb_step3_mobilitySolutionCard).visibility =
			View.GONE
		requireView().findViewById<ImageView>(R.id.olb_step3_icon_edit_dealer).visibility = View.VISIBLE
		requireView().findViewById<CustomTextView>(R.id.olb_step3_contactTitle).visibility = View.GONE
		requireView().findViewById<CardView>(R.id.olb_step3_contactCard).visibility = View.GONE
		requireView().findViewById<CustomTextView>(R.id.olb_commonstep34_rdvtitle).visibility = View.GONE
		requireView().findViewById<CardView>(R.id.olb_commonstep34_rdvcard).visibility = View.GONE
		requireView().findViewById<CustomTextView>(R.id.olb_step3_txt_date_devis).visibility = View.VISIBLE
		requireView().findViewById<View>(R.id.olb_commonstep34_group_interventions).visibility =
			View.GONE
		requireView().findViewById<View>(R.id.layout_olb_comment).visibility = View.GONE
		requireView().findViewById<CustomTextView>(R.id.olb_commonstep34_rdvtitle).visibility =
			View.GONE

		activateButtonForDevis()
	}

	private fun activateButtonForDevis() {
		requireView().findViewById<CustomButton>(R.id.olb_step3_btn_save_quotation).apply  {
			visibility = View.VISIBLE
			isEnabled = true
            requireView().findViewById<CustomButton>(R.id.olb_step3_btn_save_quotation).enableButtonValidate()
			setOnClickListener {
				saveDevis()
			}
		}

		// Overrides the validate setup from enableValidate. In quotation mode the main button
		// turns the quotation into an appointment through the shared view model instead of calling
		// validate.
		requireView().findViewById<CustomButton>(R.id.olb_step3_btn_validate).apply  {
			isEnabled = true
            requireView().findViewById<CustomButton>(R.id.olb_step3_btn_validate).enableButtonValidate()
			text = getString(mymR.string.DealerCard_Appointment)
			setOnClickListener {
				dealerAppointmentSharedViewModel.onClickQuotationToAppointment(true)
			}
		}

		if (!baseFragmentViewModel.isCitroen()) {
			requireView().findViewById<View>(R.id.olb_step3_divider_buttons).visibility = View.VISIBLE
		}
	}

	/**
	 * setAppointment runs before insertQuotation, and the activity is finished right after both
	 * calls return, leaving the flow.
	 */
	private fun saveDevis() {
		baseFragmentViewModel.setAppointment()
		baseFragmentViewModel.insertQuotation()
		requireActivity().finish()
	}

	/**
	 * The dialog opens with the current phone and an empty hint.
	 */
	private fun openEditPhonePopup() {
        val title = getString(mymR.string.Appointment_ContactMeans_Phone_Popin_Title)
        val currentPhone = baseFragmentViewModel.phone
        val helper = getString(mymR.string.Appointment_ContactMeans_Phone_Popin_Text)
        val hint = ""
        val label = getString(mymR.string.Common_Phone)
        val editPhoneDialogFragment = EditValueDialogFragment.newInstance(title, currentPhone, helper, hint, label)
        (activity as BaseActivity<*>).showDialog(editPhoneDialogFragment)
	}

	/**
	 * Closes the keyboard before confirming. An empty valet selection is sent as "". Any other
	 * value is sent through toString().
	 */
	private fun validate() {
        requireView().findViewById<View>(R.id.layout_olb_edit_comment).closeKeyboard()
		if (baseFragmentViewModel.valetServiceSelected?.isEmpty() == true) {
			dealerAppointmentSharedViewModel.onConfirmed(
				ConfirmedData(
					baseFragmentViewModel.phone,
					requireView().findViewById<CustomCheckBox>(R.id.olb_step3_checkbox_mobility).isChecked,
					requireView().findViewById<CustomEditText>(R.id.layout_olb_edit_comment)
						.text.toString(), ""
				)
			)
		} else {
			dealerAppointmentSharedViewModel.onConfirmed(
				ConfirmedData(
					baseFragmentViewModel.phone,
					requireView().findViewById<CustomCheckBox>(R.id.olb_step3_checkbox_mobility).isChecked,
					requireView().findViewById<CustomEditText>(R.id.layout_olb_edit_comment)
						.text.toString(), baseFragmentViewModel.valetServiceSelected.toString()
				)
			)
		}
	}

    /**
     * The title depends on isDevis, which onActivityCreated reads from the arguments, so it is set
     * again on every resume.
     */
    override fun onResume() {
        super.onResume()

        if (baseFragmentViewModel.isDevis) {
            activity?.title = getString(mymR.string.Maintenance_Packages)
        } else {
            activity?.title = getString(mymR.string.Appointment_Title)
        }
    }

	override fun onStop() {
		super.onStop()

		// Any visible view works as the anchor for closing the keyboard, so it does not stay open
		// when the screen stops.
		requireView().findViewById<View>(R.id.olb_step3_btn_validate).closeKeyboard()
	}

    companion object {
        /**
         * Packs every parameter into the argument bundle under fixed keys. The keys
         * onActivityCreated reads must match these strings exactly, or that value falls back to
         * its default.
         */
        fun newInstance(selectedInterventions: ArrayList<OperationBO>, selectedForfaits: ArrayList<OperationBO>, appointmentBO: DealerAppointmentBO,
                        isDevis: Boolean, canEditSelection: Boolean, isInEdition: Boolean, idRdvLeads: String, valet: String?): Fragment {

            val frag = DealerAppointmentStep3Fragment()

            val bundle = Bundle()

            bundle.putParcelableArrayList("EXTRA_SELECTION", selectedForfaits)
            bundle.putParcelableArrayList("EXTRA_SELECTION_INTERVENTION", selectedInterventions)
            bundle.putParcelable("EXTRA_BO", appointmentBO)
			bundle.putBoolean("EXTRA_ISDEVIS", isDevis)
            bundle.putBoolean("EXTRA_CAN_EDIT", canEditSelection)
            bundle.putBoolean("EXTRA_IS_IN_EDITION", isInEdition)
            bundle.putString("EXTRA_ID_RDV_LEADS", idRdvLeads)
			// VALET is the shared key that onActivityCreated reads back. A null valet is stored as
			// null and read back as "".
			bundle.putString(VALET, valet)

            frag.arguments = bundle

            return frag
        }
    }
}
