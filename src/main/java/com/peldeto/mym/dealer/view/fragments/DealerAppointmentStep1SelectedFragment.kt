/*
 * Shows the selected operations of the first appointment step with a running price total, an
 * optional free-text comment and a terms-of-use link, and passes the chosen operations to the
 * activity-wide appointment view model when the user validates. newInstance packs the arguments
 * into a Bundle, and onCreate copies them into this fragment's own view model. The list adapter is
 * then built over that same view model, so both read one shared selection state. Adapter callbacks
 * recompute the selection, list, total and button state. The total LiveData drives the price
 * widget, and validate() either forwards the selection at once or first asks the user to confirm.
 */
package com.peldeto.mym.dealer.view.fragments

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.domain.entities.Step1SelectedData
import com.base.utils.closeKeyboard
import com.base.utils.disableButtonValidate
import com.base.utils.enableButtonValidate
import com.base.utils.openKeyboard
import com.base.view.fragments.BaseFragment
import com.base.view.viewmodel.DealerAppointmentSharedViewModel
import com.google.android.material.textfield.TextInputLayout
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.activity.WebviewSimpleActivity
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.framework.di.vmDealerAppointmentViewModel
import com.peldeto.mym.dealer.framework.di.domainDealerAppointmentModule
import com.peldeto.mym.dealer.framework.di.dataDealerAppointmentModule
import com.peldeto.mym.dealer.view.adapter.ListAppointmentStep1SelectedAdapter
import com.peldeto.mym.dealer.view.viewmodel.DealerApptStep1SelectedFragmentViewModel
import com.peldeto.mym.utilities.AnimationUtils
import com.peldeto.mym.utilities.UnitService
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomEditText
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.OperationPriceLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Implements the adapter's OperationsListener so row changes reach onOperationSelected. It also
 * implements View.OnClickListener so the validate button can use this instance as its listener,
 * which is attached only while the button is enabled.
 */
class DealerAppointmentStep1SelectedFragment : BaseFragment<DealerApptStep1SelectedFragmentViewModel>(DealerApptStep1SelectedFragmentViewModel::class), ListAppointmentStep1SelectedAdapter.OperationsListener, View.OnClickListener {

    /**
     * Nullable because it is only built in initViews; onOperationSelected reaches it with a safe
     * call.
     */
    private var listAppointmentStep1SelectedAdapter: ListAppointmentStep1SelectedAdapter? = null
    /**
     * Koin's sharedViewModel resolves this from the host activity, so the Step1SelectedData sent
     * on validation is seen by the other step fragments of the same activity.
     */
    private val dealerAppointmentSharedViewModel: DealerAppointmentSharedViewModel by sharedViewModel()

    /**
     * Koin modules this fragment needs so its view model and that view model's domain and data
     * dependencies can be resolved.
     */
    override fun getModulesList() = listOf(vmDealerAppointmentViewModel, domainDealerAppointmentModule, dataDealerAppointmentModule)

    companion object{
        // A null selection list is stored as null and then ignored in onCreate. Context operations
        // are added only when non-null and are copied into an ArrayList, because
        // putParcelableArrayList accepts only ArrayList.
        fun newInstance(listAppointmentStep1Selected:ArrayList<OperationBO>?, comment: String?, isInEdition: Boolean, listContextOperations: List<OperationBO>?): DealerAppointmentStep1SelectedFragment {
            val fragment = DealerAppointmentStep1SelectedFragment()
            val args = Bundle()
            args.putParcelableArrayList("EXTRA_LIST_APPOINTMENT_STEP_ONE_SELECTED", listAppointmentStep1Selected)
            args.putString("EXTRA_COMMENT", comment)
            args.putBoolean("EXTRA_IS_IN_EDITION", isInEdition)
            listContextOperations?.let {
                args.putParcelableArrayList("EXTRA_MAINTENANCE_STEP", ArrayList(it))
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before the argument values below are written into it.
        baseFragmentViewModel = getViewModel<DealerApptStep1SelectedFragmentViewModel>()
        // Each value overrides the view model's default only when it is present, so a null
        // selection list or comment leaves the existing value unchanged.
        arguments?.getParcelableArrayList<OperationBO>("EXTRA_LIST_APPOINTMENT_STEP_ONE_SELECTED")?.let {
            baseFragmentViewModel.listAppointmentStep1Selected = it
        }
        arguments?.getString("EXTRA_COMMENT")?.let {
            baseFragmentViewModel.comment = it
        }
        // getBoolean returns a non-null Boolean, so this block runs whenever arguments exist; a
        // missing key yields false.
        arguments?.getBoolean("EXTRA_IS_IN_EDITION")?.let {
            baseFragmentViewModel.isInEdition = it
        }
        arguments?.getParcelableArrayList<OperationBO>("EXTRA_MAINTENANCE_STEP")?.let {
            baseFragmentViewModel.listContextOperations = it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View = inflater.inflate(R.layout.fragment_dealer_appointment_step_1_selected_refacto, container, false)

    /**
     * Order matters: the view and adapter are set up first, then the view model rebuilds the
     * package list and total from the state copied in onCreate. The comment field and the validate
     * button are then set from that state.
     */
    override fun initViews(view: View) {
        initCGU()
        initForfaitRecycleView()
        baseFragmentViewModel.toOperationForfaitList()
        baseFragmentViewModel.refreshTotal()
        setComment()
        enableValidate()

    }

    /**
     * Copies the typed comment back into the view model so that a later setComment call can
     * restore it into the field.
     */
    override fun onPause() {
        super.onPause()
        baseFragmentViewModel.comment = getView()!!.findViewById<CustomEditText>(R.id.edit_comment).text.toString()
    }

    override fun initObservers() {
        // A positive total shows the price widget, aligned bottom-end, and hides the default
        // label. Zero or a negative value passes -1 to the widget, hides it and shows the default
        // label; for example, a total of 0 shows only the default label.
        baseFragmentViewModel.total.observe(viewLifecycleOwner, Observer {
            if (it > 0) {
                getView()!!.findViewById<OperationPriceLayout>(R.id.total_price).visibility = View.VISIBLE
                getView()!!.findViewById<OperationPriceLayout>(R.id.total_price).gravity = Gravity.END or Gravity.BOTTOM
                getView()!!.findViewById<OperationPriceLayout>(R.id.total_price).setData(it, UnitService.getInstance(context).defaultPriceUnit, getString(com.peldeto.mym.R.string.Appointment_Price_TTC))
                getView()!!.findViewById<CustomTextView>(R.id.default_total_price).visibility = View.INVISIBLE
            }else{
                getView()!!.findViewById<OperationPriceLayout>(R.id.total_price).setData(-1, UnitService.getInstance(context).defaultPriceUnit, getString(com.peldeto.mym.R.string.Appointment_Price_TTC))
                getView()!!.findViewById<OperationPriceLayout>(R.id.total_price).visibility = View.GONE
                getView()!!.findViewById<CustomTextView>(R.id.default_total_price).visibility = View.VISIBLE
            }
        })
    }

    /**
     * The link is underlined, and it is hidden entirely when the view model returns an empty URL.
     */
    private fun initCGU() {
        getView()!!.findViewById<CustomTextView>(R.id.txt_legal).paintFlags = getView()!!.findViewById<CustomTextView>(R.id.txt_legal).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        val urlCGU = baseFragmentViewModel.getUrlCGUDealerAppointment()
        if(urlCGU.isEmpty()){
            getView()!!.findViewById<CustomTextView>(R.id.txt_legal).visibility = View.GONE
        }else {
            // Adds the leading "*" only when it is missing, so calling this method again does not
            // stack asterisks.
            if(!getView()!!.findViewById<CustomTextView>(R.id.txt_legal).text.toString().startsWith("*", true)){
                getView()!!.findViewById<CustomTextView>(R.id.txt_legal).text = "*" + getView()!!.findViewById<CustomTextView>(R.id.txt_legal).text
            }
            // Opens the URL in WebviewSimpleActivity with the terms-of-use title, using the
            // arg_title and arg_url extras.
            getView()!!.findViewById<CustomTextView>(R.id.txt_legal).setOnClickListener {
                val intent = Intent(context, WebviewSimpleActivity::class.java)
                intent.putExtra("arg_title", getString(com.peldeto.mym.R.string.Common_TermsOfUse))
                intent.putExtra("arg_url", urlCGU)
                startActivity(intent)
            }
        }
    }

    /**
     * Fixed size and disabled nested scrolling let the list scroll with its parent layout instead
     * of on its own. The adapter receives the view model so it can read and change the selection
     * directly.
     */
    private fun initForfaitRecycleView() {
        listAppointmentStep1SelectedAdapter = ListAppointmentStep1SelectedAdapter(this, requireContext(), baseFragmentViewModel)
        val linearLayoutManager = LinearLayoutManager(context)
        getView()!!.findViewById<RecyclerView>(R.id.forfaitList).setHasFixedSize(true)
        getView()!!.findViewById<RecyclerView>(R.id.forfaitList).layoutManager = linearLayoutManager
        getView()!!.findViewById<RecyclerView>(R.id.forfaitList).itemAnimator = DefaultItemAnimator()
        getView()!!.findViewById<RecyclerView>(R.id.forfaitList).isNestedScrollingEnabled = false
        getView()!!.findViewById<RecyclerView>(R.id.forfaitList).adapter = listAppointmentStep1SelectedAdapter
    }

    /**
     * With no saved comment, the input is hidden behind an "add" text; tapping that text fades the
     * input in, focuses it and opens the keyboard. With a saved comment, the input is shown
     * already filled and focused.
     */
    private fun setComment(){
        if(baseFragmentViewModel.comment.isEmpty()){
            getView()!!.findViewById<TextInputLayout>(R.id.textInputLayout_comment).visibility = View.GONE
            getView()!!.findViewById<CustomTextView>(R.id.txt_comment_add).visibility = View.VISIBLE
            getView()!!.findViewById<CustomTextView>(R.id.txt_comment_add).setOnClickListener{
                getView()!!.findViewById<CustomTextView>(R.id.txt_comment_add).visibility = View.GONE
                AnimationUtils.showFadeIn(getView()!!.findViewById<TextInputLayout>(R.id.textInputLayout_comment))
                getView()!!.findViewById<CustomEditText>(R.id.edit_comment).requestFocus()
                getView()!!.findViewById<CustomEditText>(R.id.edit_comment).openKeyboard()
            }
        }else{
            getView()!!.findViewById<TextInputLayout>(R.id.textInputLayout_comment).visibility = View.VISIBLE
            getView()!!.findViewById<CustomTextView>(R.id.txt_comment_add).visibility = View.GONE
            getView()!!.findViewById<CustomEditText>(R.id.edit_comment).setText(baseFragmentViewModel.comment)
            getView()!!.findViewById<CustomEditText>(R.id.edit_comment).requestFocus()
        }
    }

    /********
     *** OperationsListener
     *********/
    override fun onOperationSelected() {
        // The selection is refreshed first so that the list, the button state and the total all
        // work from the new selection. The adapter then redraws every row, since any of them may
        // have changed.
        baseFragmentViewModel.refreshSelection()
        baseFragmentViewModel.toOperationForfaitList()
        enableValidate()
        baseFragmentViewModel.refreshTotal()
        listAppointmentStep1SelectedAdapter?.notifyDataSetChanged()
    }

    /**
     * Only a click on the validate button's id triggers validate; other views and a null view are
     * ignored.
     */
    override fun onClick(v: View?) {
        v?.let { view ->
                if (view.id == getView()!!.findViewById<CustomButton>(R.id.btn_validate).id) {
                    validate()
            }
        }
    }

    /**
     * The keyboard is closed and the comment is stored before deciding, so both paths send the
     * latest text.
     */
    private fun validate() {
        getView()!!.findViewById<CustomEditText>(R.id.edit_comment).closeKeyboard()
        baseFragmentViewModel.comment = getView()!!.findViewById<CustomEditText>(R.id.edit_comment).text.toString()
        // When checkSubPackagesNotChecked is false, the data is forwarded at once. When it is
        // true, a dialog asks first: the positive button forwards the same Step1SelectedData, and
        // cancel only dismisses the dialog.
        if(!baseFragmentViewModel.checkSubPackagesNotChecked()){
            dealerAppointmentSharedViewModel.onOperationsStep1Selected(Step1SelectedData(baseFragmentViewModel.selectedOperationBOs,baseFragmentViewModel.comment))
        }else{
            val alertDialog = AlertDialog.Builder(requireContext())
            alertDialog.setMessage(getString(com.peldeto.mym.R.string.Appointment_Additionnal_Intervention_Popin))
            alertDialog.setPositiveButton(com.peldeto.mym.R.string.Register_CGU_Button) { _, _ ->
                dealerAppointmentSharedViewModel.onOperationsStep1Selected(Step1SelectedData(baseFragmentViewModel.selectedOperationBOs,baseFragmentViewModel.comment))
            }
            alertDialog.setNegativeButton(com.peldeto.mym.R.string.Common_Cancel) { dialog, _ -> dialog.dismiss() }

            // The builder is wrapped in BaseActivity.MymDialog. It is shown only if the host
            // activity is a BaseActivity; otherwise nothing appears and nothing is forwarded.
            val dialog: DialogFragment = BaseActivity.MymDialog.newInstance(alertDialog)
            (activity as? BaseActivity)?.showDialog(dialog)
        }
    }

    /**
     * The button is enabled exactly when listAppointmentStep1Selected is non-empty. Removing the
     * listener when disabled keeps clicks from reaching validate even if the view still receives
     * them.
     */
    private fun enableValidate(){
        val enable = !baseFragmentViewModel.listAppointmentStep1Selected.isEmpty()
        getView()!!.findViewById<CustomButton>(R.id.btn_validate).isEnabled = enable
        if(enable) {
            getView()!!.findViewById<CustomButton>(R.id.btn_validate).enableButtonValidate()
            getView()!!.findViewById<CustomButton>(R.id.btn_validate).setOnClickListener(this)
        }else{
            getView()!!.findViewById<CustomButton>(R.id.btn_validate).disableButtonValidate()
            getView()!!.findViewById<CustomButton>(R.id.btn_validate).setOnClickListener(null)

        }
    }

}
