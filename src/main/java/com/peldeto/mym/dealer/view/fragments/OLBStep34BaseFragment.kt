/*
 * Fills the read-only summary views of a dealer appointment: the terms-of-use link, the comment,
 * the dealer, the time slot, the selected packages with their totals and discount, and the
 * selected interventions. Subclasses call the protected init methods with their own views, and the
 * private helpers then inflate rows into layouts looked up in the fragment's root view. Those
 * lookups use view!!, so every helper must run only after the fragment view exists. Package totals
 * come from the view model's getPackageTotal, and icons load asynchronously through Picasso as
 * left compound drawables.
 */
package com.peldeto.mym.dealer.view.fragments

import android.os.Parcelable
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.format.DateUtils.FORMAT_ABBREV_MONTH
import android.text.format.DateUtils.FORMAT_SHOW_DATE
import android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
import android.text.format.DateUtils.FORMAT_SHOW_YEAR
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.base.utils.upperCaseFirstLetters
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.DealerAgendaBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.PackageBO
import com.peldeto.logger.LogCategory
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.Parameters
import com.peldeto.mym.activity.WebviewSimpleActivity
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentForfaitDetailsActivity
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.view.activities.DealerDetailsActivity
import com.peldeto.mym.dealer.view.viewmodel.DealerAppointmentStep4FragmentViewModel
import com.peldeto.mym.mycitroen.R as mymR
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.OperationPriceLayout
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * Shared rendering base for the appointment summary steps, bound to
 * DealerAppointmentStep4FragmentViewModel, which supplies price totals and the price unit.
 */
abstract class OLBStep34BaseFragment : BaseFragment<DealerAppointmentStep4FragmentViewModel>(DealerAppointmentStep4FragmentViewModel::class) {

    protected fun initCGU(txtLegal: TextView) {
        MyMLogger.i(LogComponentName.OLB, LogCategory.UX, "initCGU")
        // The OR keeps the paint flags already set on the view and only adds underlining.
        txtLegal.paintFlags = txtLegal.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        val urlCGU = Parameters.getInstance(activity).urlCGUDealerAppointment
        // TextUtils.isEmpty treats both null and "" as absent, and in either case the legal line
        // is hidden.
        if (TextUtils.isEmpty(urlCGU))
            txtLegal.visibility = View.GONE
        else {
            // The leading asterisk matches the asterisk that displayPrice appends to every price
            // unit.
            txtLegal.text = "*" + txtLegal.text
            txtLegal.setOnClickListener {
                requireActivity().startActivity(
                    Intent(context, WebviewSimpleActivity::class.java)
                        .putExtra(
                            "arg_title",
                            getString(com.peldeto.mym.R.string.Common_TermsOfUse)
                        )
                        .putExtra("arg_url", urlCGU)
                )
            }
        }
    }

    /**
     * When the comment is empty the whole container is hidden, not only the text; VISIBLE is set
     * explicitly so a container hidden by an earlier call shows again.
     */
    protected fun initComment(viewGroup: View, commentTextView: TextView, comment: String) {
        if (comment.isEmpty())
            viewGroup.visibility = View.GONE
        else {
            viewGroup.visibility = View.VISIBLE
            commentTextView.text = comment
        }
    }

    /**
     * With a null dealer nothing changes: the text keeps its layout value and no click listener is
     * set.
     */
    protected fun initDealerInfo(txtDealer: TextView, dealer: DealerBO?) {
        MyMLogger.i(LogComponentName.OLB, LogCategory.UX, "initDealerInfo")
        dealer?.let {
            // A null address or city becomes "" through orEmpty, so a dealer "A" without a city
            // shows "A \n " rather than the word null.
            txtDealer.text =
                "${it.name} \n ${it.address?.city.orEmpty()}"
            txtDealer.setOnClickListener {

                val intent = Intent(context, DealerDetailsActivity::class.java)
                // The cast picks the Parcelable overload of putExtra; if the DealerBO is not
                // Parcelable, the cast throws ClassCastException at click time.
                intent.putExtra("dealerBO", dealer as Parcelable?)
                intent.putExtra("query", "")
                intent.putExtra("fromDealearLocator", false)
                intent.putExtra("mmx", true)
                startActivity(intent)
            }
        }
    }

    /**
     * A null slot leaves the text as it is; the header style colours the left compound drawable in
     * both branches.
     */
    protected fun initDate(txtDate: TextView, selectedDate: DealerAgendaBO.TimeSlotBO?) {
        selectedDate?.let {
            uiUtils.colorCompoundDrawableLeft(
                com.peldeto.mym.R.style.DealerAppointment_TextHeader,
                txtDate,
                true
            )
            // The localized form shows weekday, abbreviated month, day and year before " -  " and
            // the start time; without a parsed date, the raw day string is used unchanged.
            if (it.dayAsDate != null) {
                txtDate.text =
                   (DateUtils.formatDateTime(
                        context,
                        it.dayAsDate!!.time, FORMAT_SHOW_DATE
                                or FORMAT_SHOW_YEAR
                                or FORMAT_SHOW_WEEKDAY
                                or FORMAT_ABBREV_MONTH
                    ) + " -  " + it.startTime).upperCaseFirstLetters()
            } else {
                txtDate.text = it.day + " -  " + it.startTime
            }
        }
    }

    protected fun initSelectedPackages(
        groupCard: View,
        operationList: List<OperationBO>,
        discount: Int
    ) {
        MyMLogger.i(LogComponentName.OLB, LogCategory.UX, "initSelectedPackages")
        // An empty list hides the whole packages card, and no rows or totals are built.
        if (operationList.isEmpty())
            groupCard.visibility = View.GONE
        else {
            groupCard.visibility = View.VISIBLE
            // Sorting by id fixes the group order whatever order the operations were selected in.
            val packages = operationList.sortedBy { t -> t.id }
            val listPackageBO = ArrayList<PackageBO>()
            //FOR EACH Packages Group
            packages.forEach {
                val packageList = it.packages
                // Operations whose packages are null add neither a group block nor anything to the
                // total.
                if (packageList != null) {
                    addGroupPackageLineReadOnly(packageList, it.icon, it.title)
                    listPackageBO.addAll(packageList)
                }
            }
            val txtTotalGroup: OperationPriceLayout =
                groupCard.findViewById(R.id.olb_forfaits_group_total_price)

            // Only top-level packages are in listPackageBO, so subpackages are shown but never
            // passed to the total; the pair's first value feeds the total line and its second
            // value feeds the group price.
            val priceResult = baseFragmentViewModel.getPackageTotal(listPackageBO, discount)

            // The total, discount and happy-hours views appear only for a positive discount. For
            // example, discount 15 writes "-15 %   " with the "%   " part passed at size 10.
            if (discount > 0) {
                view!!.findViewById<CustomTextView>(R.id.olb_forfaits_txt_total_value).visibility =
                    View.VISIBLE
                view!!.findViewById<CustomTextView>(R.id.olb_forfaits_txt_discount_value).visibility =
                    View.VISIBLE
                view!!.findViewById<CustomTextView>(R.id.olb_forfaits_txt_label_total).visibility =
                    View.VISIBLE
                view!!.findViewById<CustomTextView>(R.id.olb_forfaits_txt_label_happy_hours).visibility =
                    View.VISIBLE
                displayPrice(
                    view!!.findViewById(R.id.olb_forfaits_txt_total_value),
                    priceResult.first,
                    10
                )
                uiUtils.spanAbsoluteSizeTextView(
                    view!!.findViewById(R.id.olb_forfaits_txt_discount_value),
                    "-$discount %   ", "%   ", 10
                )
            } else {
                view!!.findViewById<CustomTextView>(R.id.olb_forfaits_txt_total_value).visibility =
                    View.GONE
                view!!.findViewById<CustomTextView>(R.id.olb_forfaits_txt_discount_value).visibility =
                    View.GONE
                view!!.findViewById<CustomTextView>(R.id.olb_forfaits_txt_label_total).visibility =
                    View.GONE
                view!!.findViewById<CustomTextView>(R.id.olb_forfaits_txt_label_happy_hours).visibility =
                    View.GONE
            }



            // The group price always shows the pair's second value with the TTC label, whether or
            // not a discount applies.
            txtTotalGroup.setTextColor(uiUtils.getTextColorFromStyle(com.peldeto.mym.R.style.DealerAppointmentTitle))
            txtTotalGroup.setData(
                priceResult.second,
                baseFragmentViewModel.getDefaultPriceUnit(),
                getString(com.peldeto.mym.R.string.Appointment_Price_TTC)
            )
        }

    }

    /**
     * Builds one group block: a title with its icon, then one line per package with each package's
     * subpackage lines, and appends the block to the shared package group layout.
     */
    private fun addGroupPackageLineReadOnly(
        packageList: List<PackageBO>,
        iconPath: String?,
        title: String?
    ) {
        val linearLayout =
            view!!.findViewById<LinearLayout>(R.id.olb_forfaits_package_group_read_layout)
        linearLayout.visibility = View.VISIBLE
        // attachToRoot is false so the block is filled first and appended once, at the end.
        val groupReadLayout =
            LayoutInflater.from(requireContext()).inflate(
                com.peldeto.mym.R.layout.item_dealer_appointment_package_group_read,
                linearLayout,
                false
            )
        val txtTitle = groupReadLayout.findViewById<TextView>(mymR.id.txt_title)
        txtTitle.text = title
        setIcon(txtTitle, iconPath)

        packageList.forEach { packageBO ->
            val itemView = LayoutInflater.from(requireContext())
                .inflate(
                    R.layout.item_dealer_appointment_package_line_read_refacto,
                    groupReadLayout as ViewGroup,
                    false
                )

            initPackageLine(packageBO, itemView)
            // Every package goes in at index 1, so a later package lands above the earlier ones.
            // Packages A then B give B, its subpackages, A, its subpackages, all after whatever
            // sits at index 0.
            groupReadLayout.addView(itemView, 1)

            // Sub-package lines are inserted right after their parent line
            if (packageBO.subpackages != null) {
                // Index 2 is the slot right after the parent just put at index 1, and the
                // increment keeps subpackages in their list order.
                var index = 2
                packageBO.subpackages?.forEach {
                    val subpackageView = LayoutInflater.from(requireContext())
                        .inflate(
                            R.layout.item_dealer_appointment_package_line_read_refacto,
                            groupReadLayout,
                            false
                        )

                    initPackageLine(it, subpackageView)
                    groupReadLayout.addView(subpackageView, index)
                    index++
                }
            }

        }
        linearLayout.addView(groupReadLayout)
    }

    private fun initPackageLine(packageBO: PackageBO, itemView: View) {
        //Title
        val txtDescription: TextView =
            itemView.findViewById(R.id.olb_package_line_txt_description)
        txtDescription.text = packageBO.title

        //Icon
        val iconInfo: ImageView = itemView.findViewById(R.id.olb_package_line_icon_info)
        // INVISIBLE, unlike GONE, keeps the icon's space, so rows with and without details keep
        // the same layout.
        if (packageBO.descriptions.isNullOrEmpty())
            iconInfo.visibility = View.INVISIBLE
        else {
            iconInfo.visibility = View.VISIBLE
            val drawable = iconInfo.drawable
            // mutate gives this row its own drawable state, so the tint does not spread to other
            // icons built from the same resource.
            val wrappedDrawable = DrawableCompat.wrap(drawable).mutate()
            DrawableCompat.setTint(
                wrappedDrawable,
                uiUtils.getTextColorFromStyle(com.peldeto.mym.R.style.DealerAppointment_Group_Radio)
            )
            iconInfo.setOnClickListener {
                DealerAppointmentForfaitDetailsActivity.launchActivity(
                    context,
                    packageBO
                )
                // The fade replaces the default animation for the details activity just launched.
                requireActivity().overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
            }
        }
        //Cost
        val txtCost: TextView = itemView.findViewById(R.id.olb_package_line_txt_cost)
        // Package lines pass size 9 for the unit, while the discounted total passes 10.
        displayPrice(txtCost, packageBO.price, 9)
    }

    /**
     * Builds "value unit*", for example 120 with unit U gives "120 U*", and passes the "U*" part
     * and the size to the span helper.
     */
    private fun displayPrice(
        txtCost: TextView,
        priceValue: Int,
        priceSize: Int
    ) {
        val priceUnit = "${baseFragmentViewModel.getDefaultPriceUnit()}*"
        uiUtils.spanAbsoluteSizeTextView(
            txtCost, "$priceValue $priceUnit",
            priceUnit, priceSize
        )
    }

    protected fun initSelectedInterventions(
        groupCard: View,
        selectedInterventions: List<OperationBO>,
        discount: Int
    ) {
        // An empty selection hides the interventions card; unlike packages, no total is computed
        // here.
        if (selectedInterventions.isEmpty())
            groupCard.visibility = View.GONE
        else {
            groupCard.visibility = View.VISIBLE
            val operations = selectedInterventions.sortedBy { t -> t.id }

            // With a positive discount, only the happy-hours label and the discount value are
            // shown, formatted as for packages.
            if (discount > 0) {
                view!!.findViewById<CustomTextView>(R.id.olb_interventions_txt_label_happy_hours_2).visibility =
                    View.VISIBLE
                view!!.findViewById<CustomTextView>(R.id.olb_interventions_txt_discount_value_2).visibility =
                    View.VISIBLE
                uiUtils.spanAbsoluteSizeTextView(
                    view!!.findViewById(R.id.olb_interventions_txt_discount_value_2),
                    "-$discount %   ", "%   ", 10
                )
            } else {
                view!!.findViewById<CustomTextView>(R.id.olb_interventions_txt_label_happy_hours_2).visibility =
                    View.GONE
                view!!.findViewById<CustomTextView>(R.id.olb_interventions_txt_discount_value_2).visibility =
                    View.GONE
            }

            // Clearing first means repeated calls rebuild the list instead of adding duplicate
            // rows.
            view!!.findViewById<LinearLayout>(R.id.olb_interventions_appointment_read_layout)
                .removeAllViews()

            operations.forEach {
                addInterventionLineReadOnly(it.icon, it.title)
            }




        }


    }

    /**
     * Inflating with the list layout as parent but attachToRoot false gives the row that layout's
     * params; the cast requires the row layout's root to be a TextView.
     */
    private fun addInterventionLineReadOnly(iconPath: String?, title: String?) {
        val view =
            LayoutInflater.from(requireContext())
                .inflate(
                    com.peldeto.mym.R.layout.item_dealer_appointment_intervention_read,
                    this.view!!.findViewById<LinearLayout>(R.id.olb_interventions_appointment_read_layout),
                    false
                ) as TextView
        view.text = title
        setIcon(view, iconPath)
        this.view!!.findViewById<LinearLayout>(R.id.olb_interventions_appointment_read_layout)
            .addView(view)
    }

    /**
     * A null path skips loading but still colours any existing left drawable.
     */
    private fun setIcon(lineTitleTv: TextView, iconPath: String?) {
        if (iconPath != null) {
            val target = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    if (bitmap != null) {
                        val drawable = BitmapDrawable(resources, bitmap)
                        // setCompoundDrawables draws using the drawable's own bounds, so without
                        // this line the bitmap would have zero size and not show.
                        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
                        lineTitleTv.setCompoundDrawables(drawable, null, null, null)
                    }
                }

                // A failed load is ignored, so the line stays without a downloaded icon.
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }

            }
            // Picasso holds the target only weakly, so the text view keeps it until the load ends.
            lineTitleTv.tag = target
            // Loading is asynchronous, so the colouring below runs before the bitmap arrives and
            // does not apply to the drawable set later in onBitmapLoaded.
            Picasso.get().load(iconPath).into(target)
        }
        uiUtils.colorCompoundDrawableLeft(
            com.peldeto.mym.R.style.DealerAppointment_TextHeader,
            lineTitleTv,
            true
        )
    }

}
