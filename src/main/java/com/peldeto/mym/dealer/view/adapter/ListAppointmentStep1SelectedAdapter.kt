/*
 * Shows the operations chosen in step 1 of a dealer appointment as a RecyclerView list, with one
 * row per OperationBO taken from the shared view model and a collapsible block of package lines
 * under each row. bindView fills a row with the title and a Picasso-loaded icon, the arrow and the
 * trash button, then builds the package lines through addDefaultPackageLine, addPackageLine and,
 * under each package, addSubPackageTitleLine and addSubPackageLine. The view model holds all
 * shared state: the selected operations, one expandedState flag per row, the isInEdition mode, the
 * selection lookups, and maps from each PackageBO to the radio button or checkbox last bound for
 * it. Most user clicks that change a selection or remove an operation end in
 * operationsListener.onOperationSelected() so the host can react. In edition mode the rows are
 * read-only: the selection controls, arrow and trash are hidden.
 */
package com.peldeto.mym.dealer.view.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.base.utils.UIUtils
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.PackageBO
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentForfaitDetailsActivity
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.view.viewmodel.DealerApptStep1SelectedFragmentViewModel
import com.peldeto.mym.utilities.UnitService
import com.peldeto.mym.view.CustomCheckBox
import com.peldeto.mym.view.CustomRadioButton
import com.peldeto.mym.view.CustomTextView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The context is used for inflating lines, reading strings and colours, price units, and launching
 * the package details activity.
 */
class ListAppointmentStep1SelectedAdapter(
    private val operationsListener: OperationsListener,
    val context: Context,
    private val baseFragmentViewModel: DealerApptStep1SelectedFragmentViewModel
) : RecyclerView.Adapter<ListAppointmentStep1SelectedAdapter.ViewHolder>(), KoinComponent {

    /**
     * Resolved through Koin on first access, which is the first bind.
     */
    private val uiUtils: UIUtils by inject()

    
    /**
     * Appends one flag per selected operation: true for all of them in edition mode, false
     * otherwise. Existing entries are not cleared, so with an empty list and 3 operations outside
     * edition the list becomes [false, false, false].
     */
    init {
        for (i in baseFragmentViewModel.listAppointmentStep1Selected.indices) {
            if (baseFragmentViewModel.isInEdition) baseFragmentViewModel.expandedState.add(true) else baseFragmentViewModel.expandedState.add(false)
        }
    }

    /**
     * Called after the trash button, the default line, a package line or a sub-package line is
     * clicked.
     */
    interface OperationsListener {
        fun onOperationSelected()
    }

    /**
     * Caches the row's five fixed child views, found once per inflated row; type keeps the view
     * type from onCreateViewHolder, which is always 0 here.
     */
    class ViewHolder(itemView: View, type: Int) : RecyclerView.ViewHolder(itemView) {
        var type = 0
        var txtName: TextView
        var forfaitsView: LinearLayout
        var icArrow: ImageView
        var tvPackageHeader: TextView
        var ivTrash: ImageView

        init {
            txtName = itemView.findViewById(R.id.txt_name_forfait)
            forfaitsView = itemView.findViewById(R.id.forfaits)
            icArrow = itemView.findViewById(R.id.icon_arrow)
            tvPackageHeader = itemView.findViewById(R.id.tv_package_header)
            ivTrash = itemView.findViewById(R.id.icon_trash)
            this.type = type
        }
    }

    /**
     * Every row uses the same layout, so every position reports type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        val view =
            LayoutInflater.from(
                parent.context
            )
                .inflate(
                    R.layout.list_appointment_step_1_selected_item_refacto,
                    parent,
                    false
                )
        return ViewHolder(
            view,
            viewType
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        bindView(
            holder,
            position
        )
    }

    override fun getItemCount(): Int {
        // Reads the view model's list on every call rather than keeping a copy, so the count
        // follows that list.
        return baseFragmentViewModel.listAppointmentStep1Selected.size
    }

    /**
     * Rebuilds the whole row on every bind, because a reused holder still carries the previous
     * operation's icon, listeners and package lines.
     */
    private fun bindView(holder: ViewHolder, position: Int) {
        val bo: OperationBO =
            baseFragmentViewModel.listAppointmentStep1Selected[position]

        holder.txtName.text = bo.title

        // Each bind creates a new target, so the tag check in the callbacks matches only the
        // target from the latest bind of this holder.
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                if (holder.txtName.tag !== this) return
                val drawable = BitmapDrawable(bitmap)
                // setCompoundDrawablesRelative draws with the bounds already set on the drawable,
                // so they are set to the bitmap's pixel size first.
                drawable.setBounds(0, 0, bitmap.width, bitmap.height)
                TextViewCompat.setCompoundDrawablesRelative(holder.txtName, drawable, null, null, null)
            }
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                if (holder.txtName.tag !== this) return
                // A failed load falls back to the maintenance icon so the title still has a start
                // drawable.
                TextViewCompat.setCompoundDrawablesRelative(holder.txtName, ContextCompat.getDrawable(context, com.peldeto.mym.R.drawable.ic_dealer_appointment_maintenance), null, null, null)
            }
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        // Picasso holds the target only weakly, so the row's view keeps it until the load ends. A
        // late load for a row this holder no longer shows is ignored.
        holder.txtName.tag = target
        Picasso.get().load(bo.icon).into(target)
        uiUtils.colorCompoundDrawableLeft(com.peldeto.mym.R.style.DealerAppointment_Group_TextOperationTitle, holder.txtName, true)

        // Toggles the package block and writes the new state into expandedState at the position
        // captured at bind time, so a later bind of that position opens or closes it the same way.
        holder.icArrow.setOnClickListener {
            if (holder.forfaitsView.visibility == View.VISIBLE) {
                holder.forfaitsView.visibility = View.GONE
                baseFragmentViewModel.expandedState.set(position, false)
                holder.icArrow.setImageResource(com.peldeto.mym.R.drawable.icon_appointment_down)
            } else {
                holder.forfaitsView.visibility = View.VISIBLE
                baseFragmentViewModel.expandedState.set(position, true)
                holder.icArrow.setImageResource(com.peldeto.mym.R.drawable.icon_appointment_up)
            }
        }
        holder.ivTrash.setOnClickListener {
            // The position captured at bind time is passed to the view model before the host is
            // told.
            baseFragmentViewModel.removeSelectedOperation(position)
            operationsListener.onOperationSelected()
        }
        // Without this, package lines from every earlier bind of this holder would pile up in the
        // block.
        holder.forfaitsView.removeAllViews()
        val packages: List<PackageBO>? = bo.packages
        // With packages, the default line comes first (outside edition) and then one line per
        // package; for example, 2 packages outside edition give 3 lines.
        if (packages != null && packages.isNotEmpty()) {
            if (!baseFragmentViewModel.isInEdition) {
                addDefaultPackageLine(holder, bo.packages)
            }
            for (pack in packages) {
                addPackageLine(holder, pack, position, bo.packages)
            }
            holder.icArrow.visibility = View.VISIBLE
            holder.tvPackageHeader.visibility = View.VISIBLE
        } else {
            // With no packages the row is forced open so the empty line shows, and the arrow and
            // header are hidden since there is nothing to fold.
            baseFragmentViewModel.expandedState.set(position, true)
            holder.icArrow.visibility = View.GONE
            holder.tvPackageHeader.visibility = View.GONE
            addEmptyPackageLine(holder)
        }

        // Opens or closes the row from its state; entries are read only when one exists for this position.
        if (baseFragmentViewModel.expandedState.size > position) {
            if (baseFragmentViewModel.expandedState[position]) {
                holder.forfaitsView.visibility = View.VISIBLE
                holder.icArrow.setImageResource(com.peldeto.mym.R.drawable.icon_appointment_up)
            } else {
                holder.forfaitsView.visibility = View.GONE
                holder.icArrow.setImageResource(com.peldeto.mym.R.drawable.icon_appointment_down)
            }
        }

        // Edition mode overrides the choices above; INVISIBLE keeps the trash icon's space so the
        // layout does not shift.
        if (baseFragmentViewModel.isInEdition) {
            holder.icArrow.visibility = View.GONE
            holder.ivTrash.visibility = View.INVISIBLE
            holder.tvPackageHeader.visibility = View.GONE
        }
    }

    
    /**
     * Adds the single placeholder line used when an operation has no packages.
     */
    private fun addEmptyPackageLine(viewHolder: ViewHolder) {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val emptyView =
            inflater.inflate(
                R.layout.item_dealer_appointment_empty_package_refacto,
                viewHolder.forfaitsView,
                false
            ) as ViewGroup
        viewHolder.forfaitsView.addView(emptyView)
    }

    
    /**
     * Adds the line meaning no package is chosen. Its views are looked up through itemView, so
     * each lookup returns the first match in the row. This line is added right after forfaitsView
     * is cleared, ahead of any package line. Its radio is checked exactly when none of the
     * operation's packages is selected.
     */
    private fun addDefaultPackageLine(viewHolder: ViewHolder, operationAllPackages: List<PackageBO>) {
        val inflater = LayoutInflater.from(context)
        val forfait =
            inflater.inflate(
                R.layout.item_dealer_appointment_package_refacto,
                viewHolder.forfaitsView,
                false
            ) as ViewGroup
        viewHolder.forfaitsView.addView(forfait)
        viewHolder.itemView.findViewById<TextView>(R.id.tv_operation_header).visibility = android.view.View.GONE
        viewHolder.itemView.findViewById<TextView>(R.id.tv_forfait_title).text = context.getString(com.peldeto.mym.R.string.Appointment_Interventions_Selection_Workshop)
        // Clears any listener carried over from an earlier bind, so the isChecked set below does
        // not trigger it.
        viewHolder.itemView.findViewById<CustomRadioButton>(R.id.rb_selection_forfait).setOnCheckedChangeListener(null)
        viewHolder.itemView.findViewById<CustomCheckBox>(R.id.cb_selection_forfait).visibility = android.view.View.GONE
        viewHolder.itemView.findViewById<CustomRadioButton>(R.id.rb_selection_forfait).visibility = android.view.View.VISIBLE
        viewHolder.itemView.findViewById<CustomRadioButton>(R.id.rb_selection_forfait).isChecked = !baseFragmentViewModel.isAnyPackageSelected(operationAllPackages)
        // Choosing this line checks its radio and removes each package of the operation from the
        // selection, but only if it was not already checked; the host is told in both cases.
        viewHolder.itemView.findViewById<View>(R.id.forfait).setOnClickListener {
            if (!viewHolder.itemView.findViewById<CustomRadioButton>(R.id.rb_selection_forfait).isChecked) {
                viewHolder.itemView.findViewById<CustomRadioButton>(R.id.rb_selection_forfait).isChecked = true
                for (bo in operationAllPackages) {
                    baseFragmentViewModel.removeSelectedPackage(bo)
                }
            }
            operationsListener.onOperationSelected()
        }
        viewHolder.itemView.findViewById<ImageView>(R.id.icon_info).visibility = android.view.View.INVISIBLE
        val txtCost : CustomTextView = viewHolder.itemView.findViewById(R.id.txt_cost)
        // A price of 0 hides the cost text, which keeps the columns aligned.
        displayPrice(txtCost, 0, 9)
    }

    
    /**
     * Builds one package line. Maintenance-step packages get a radio button and other packages a
     * checkbox. The visible control is stored in the matching view model map under the package,
     * replacing any control stored by an earlier bind. In edition mode the line is display only;
     * otherwise its state comes from wasSelected and a click toggles it.
     */
    private fun addPackageLine(
        viewHolder: ViewHolder,
        packageBO: PackageBO,
        position: Int, operationAllPackages: List<PackageBO>
    ) {
        val inflater = LayoutInflater.from(context)
        val forfait =
            inflater.inflate(
                R.layout.item_dealer_appointment_package_refacto,
                viewHolder.forfaitsView,
                false
            ) as ViewGroup
        val forfaitView: View = forfait.findViewById(R.id.forfait)
        val subPackagesView: LinearLayout = forfait.findViewById<LinearLayout>(R.id.listSousForfait)
        val packView: ConstraintLayout = forfait.findViewById<ConstraintLayout>(R.id.lyt_package)
        viewHolder.forfaitsView.addView(forfait)
        val tvForfaitTitle = forfait.findViewById<TextView>(R.id.tv_forfait_title)
        val tvOperationHeader = forfait.findViewById<TextView>(R.id.tv_operation_header)
        tvOperationHeader.visibility = android.view.View.GONE
        // Base background; it switches to the sub-package colour below when the package has
        // sub-packages and is shown open.
        packView.setBackgroundColor(context.resources.getColor(com.peldeto.mym.R.color.ForfaitViewBackground))

        val rbSelectionPackage = forfait.findViewById<CustomRadioButton>(R.id.rb_selection_forfait)
        tvForfaitTitle.text = packageBO.title

        // Dropping any inherited listener keeps the isChecked writes below from running code from
        // an earlier bind.
        rbSelectionPackage.setOnCheckedChangeListener(null)
        val cbSelectionForfait = forfait.findViewById<CustomCheckBox>(R.id.cb_selection_forfait)
        if (baseFragmentViewModel.isInMaintenanceStepBOPackage(packageBO)) {
            baseFragmentViewModel.mapRadioPackages[packageBO] = rbSelectionPackage
            cbSelectionForfait.visibility = android.view.View.GONE
            rbSelectionPackage.visibility = android.view.View.VISIBLE
        } else {
            baseFragmentViewModel.mapCheckboxPackages[packageBO] = cbSelectionForfait
            cbSelectionForfait.visibility = android.view.View.VISIBLE
            rbSelectionPackage.visibility = android.view.View.GONE
        }

        // In edition mode both controls and the click are removed. The sub-package list and
        // operation header show only when the package has sub-packages.
        if (baseFragmentViewModel.isInEdition) {
            rbSelectionPackage.visibility = android.view.View.GONE
            cbSelectionForfait.visibility = android.view.View.GONE
            forfaitView.setOnClickListener(null)
            if (packageBO.subpackages != null && packageBO.subpackages.isNotEmpty()) {
                subPackagesView.visibility = android.view.View.VISIBLE
                tvOperationHeader.visibility = android.view.View.VISIBLE
                packView.setBackgroundColor(context.resources.getColor(com.peldeto.mym.R.color.SubForfaitViewBackground))
            } else {
                subPackagesView.visibility = android.view.View.GONE
                tvOperationHeader.visibility = android.view.View.GONE
                packView.setBackgroundColor(context.resources.getColor(com.peldeto.mym.R.color.ForfaitViewBackground))
            }
        } else {
            val wasSelected: Boolean = baseFragmentViewModel.wasSelected(packageBO)

            // A selected package checks whichever control is visible and shows its sub-package
            // list. The operation header and tinted background appear only when sub-packages
            // exist.
            if (wasSelected) {
                if (cbSelectionForfait.visibility == View.VISIBLE) {
                    cbSelectionForfait.isChecked = true
                } else {
                    rbSelectionPackage.isChecked = true
                }
                // addPackageLine runs before bindView reads expandedState, so a selected package
                // makes its whole row open on this bind.
                baseFragmentViewModel.expandedState.set(position, true)
                subPackagesView.visibility = android.view.View.VISIBLE
                if (packageBO.subpackages != null && packageBO.subpackages.isNotEmpty()) {
                    tvOperationHeader.visibility = android.view.View.VISIBLE
                    packView.setBackgroundColor(context.resources.getColor(com.peldeto.mym.R.color.SubForfaitViewBackground))
                }
            } else {
                if (!rbSelectionPackage.isChecked || !cbSelectionForfait.isChecked) {
                    val sousForfaitCount = subPackagesView.childCount
                    // the first child is the sub-package title row
                    for (s in 1 until sousForfaitCount) {
                        val pack = subPackagesView.getChildAt(s) as ViewGroup
                        pack.findViewById<CustomCheckBox>(R.id.cb_subpackage).isChecked = false
                    }
                }
                // An unselected package keeps its sub-package list hidden and uses the base
                // background.
                subPackagesView.visibility = android.view.View.GONE
                tvOperationHeader.visibility = android.view.View.GONE
                packView.setBackgroundColor(context.resources.getColor(com.peldeto.mym.R.color.ForfaitViewBackground))
            }

            forfaitView.setOnClickListener {
                // The click toggles whichever control is visible for this package type.
                if (cbSelectionForfait.visibility == View.VISIBLE) {
                    cbSelectionForfait.isChecked = !cbSelectionForfait.isChecked
                } else {
                    rbSelectionPackage.isChecked = !rbSelectionPackage.isChecked
                }
                if (!rbSelectionPackage.isChecked || !cbSelectionForfait.isChecked) {
                    val sousForfaitCount = subPackagesView.childCount
                    for (s in 1 until sousForfaitCount) {
                        val pack = subPackagesView.getChildAt(s) as ViewGroup
                        pack.findViewById<CustomCheckBox>(R.id.cb_subpackage).isChecked = false
                    }
                }
                // A checked radio makes the choice exclusive: every other package of the same
                // operation is removed from the selection, while checkbox packages leave the
                // others alone.
                if (rbSelectionPackage.isChecked) {
                    for (bo in operationAllPackages) {
                        if (packageBO != bo) {
                            baseFragmentViewModel.removeSelectedPackage(bo)
                        }
                    }
                }
                operationsListener.onOperationSelected()
            }
        }

        val ivInfo = forfait.findViewById<ImageView>(R.id.icon_info)

        // The info icon appears only when the package has descriptions, and opens the details
        // screen for this package. INVISIBLE keeps the cost column in place otherwise.
        if (packageBO.descriptions != null && !packageBO.descriptions.isEmpty()) {
            ivInfo.visibility = android.view.View.VISIBLE
            ivInfo.setOnClickListener {
                DealerAppointmentForfaitDetailsActivity.launchActivity(
                    context,
                    packageBO
                )
            }
        } else {
            ivInfo.visibility = android.view.View.INVISIBLE
        }
        val txtCost : TextView = forfait.findViewById(R.id.txt_cost)
        displayPrice(txtCost, packageBO.price, 9)

        // The title row is added before the sub-package rows, so it is always child 0 of
        // subPackagesView.
        if (packageBO.subpackages != null && packageBO.subpackages.isNotEmpty()) {
            addSubPackageTitleLine(viewHolder, subPackagesView)
            for (pack in packageBO.subpackages) {
                addSubPackageLine(viewHolder, pack, subPackagesView)
            }
        }
    }

    
    /**
     * Builds one sub-package row inside its package's list. The checkbox starts from wasSelected
     * and is stored in mapCheckboxPackages under the sub-package. Outside edition, a click on the
     * row toggles it and tells the host.
     */
    private fun addSubPackageLine(
        viewHolder: ViewHolder,
        packageBO: PackageBO,
        subPackagesView: LinearLayout
    ) {

        val inflater: LayoutInflater = LayoutInflater.from(context)
        // forfaitsView only supplies layout params since attachToRoot is false; both containers
        // are LinearLayouts, so the params suit subPackagesView.
        val subPack =
            inflater.inflate(
                R.layout.item_dealer_appointment_sub_packages_refacto,
                viewHolder.forfaitsView,
                false
            ) as ViewGroup
        subPackagesView.addView(subPack)

        // Cleared before the isChecked write below so that write triggers no listener set on this
        // view earlier.
        subPack.findViewById<CustomCheckBox>(R.id.cb_subpackage).setOnCheckedChangeListener(null)
        subPack.findViewById<CustomTextView>(R.id.cb_subpackage_title).text = packageBO.title
        baseFragmentViewModel.mapCheckboxPackages[packageBO] = subPack.findViewById<CustomCheckBox>(R.id.cb_subpackage)
        subPack.findViewById<CustomCheckBox>(R.id.cb_subpackage).isChecked = baseFragmentViewModel.wasSelected(packageBO)

        // In edition mode the checkbox is hidden and the row ignores clicks, leaving title, info
        // and price.
        if (baseFragmentViewModel.isInEdition) {
            subPack.findViewById<CustomCheckBox>(R.id.cb_subpackage).visibility = android.view.View.GONE
            subPack.setOnClickListener(null)
        } else {
            subPack.setOnClickListener {
                subPack.findViewById<CustomCheckBox>(R.id.cb_subpackage).isChecked = !subPack.findViewById<CustomCheckBox>(R.id.cb_subpackage).isChecked
                operationsListener.onOperationSelected()
            }
        }

        // Same rule as package lines: the info icon opens details for this sub-package only when
        // it has descriptions.
        if (packageBO.descriptions != null && !packageBO.descriptions.isEmpty()) {
            subPack.findViewById<ImageView>(R.id.iv_subpackage_info).visibility = android.view.View.VISIBLE
            subPack.findViewById<ImageView>(R.id.iv_subpackage_info).setOnClickListener {
                DealerAppointmentForfaitDetailsActivity.launchActivity(
                    context,
                    packageBO
                )
            }
        } else {
            subPack.findViewById<ImageView>(R.id.iv_subpackage_info).visibility = android.view.View.INVISIBLE
        }
        val txtCost : CustomTextView = subPack.findViewById(R.id.tv_subpackage_cost)
        displayPrice(txtCost, packageBO.price, 9)
    }

    
    /**
     * Adds the header row of a package's sub-package list; its icon opens the details activity
     * with no package.
     */
    private fun addSubPackageTitleLine(viewHolder: ViewHolder, subPackagesView: LinearLayout) {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val subPackTitle =
            inflater.inflate(
                R.layout.item_dealer_appointment_sub_packages_title_refacto,
                viewHolder.forfaitsView,
                false
            ) as ViewGroup
        subPackagesView.addView(subPackTitle)
        subPackTitle.findViewById<ImageView>(R.id.iv_subpackage_title).setOnClickListener {
            DealerAppointmentForfaitDetailsActivity.launchActivity(
                context,
                null
            )
        }
    }
    
    /**
     * Shows a positive price as the amount followed by the default price unit and an asterisk,
     * passing the unit part and cpSize to spanAbsoluteSizeTextView. For example, 120 with unit "€"
     * gives "120 €*", with "€*" as the span text. Zero or negative prices hide the view but keep
     * its space. Every caller passes 9 as cpSize.
     */
    private fun displayPrice(textView: TextView, price : Int, cpSize : Int) {
        if (price > 0) {
            textView.visibility = android.view.View.VISIBLE
            val priceUnit = UnitService.getInstance(context).defaultPriceUnit+"*"
            // The Kotlin template puts the number in first, then %s takes the unit with its
            // asterisk.
            val priceAndPriceUnit = String.format("$price %s", priceUnit)
            uiUtils.spanAbsoluteSizeTextView(textView, priceAndPriceUnit, priceUnit, cpSize)
        } else {
            textView.visibility = android.view.View.INVISIBLE
        }
    }
}
