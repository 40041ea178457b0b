/*
 * Shows the detail screen for one statistic type, chosen by the StatTypeData in the fragment
 * arguments. On every resume, and after a successful previous or next tap, it runs a chain through
 * the view model: latest trip, then earliest trip, then fetchStatResult. Once statResultAvailable
 * emits true, it swaps in a new ChartViewFragment and rebuilds the header, the bottom summary, the
 * axis labels and the arrow buttons from the view model's result. The trips, the result, the type
 * and the period all live in the view model, while the fragment only reads them and writes views.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.base.domain.entities.StatTypeData
import com.base.domain.entities.TripBOMyM
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragment
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.view.customview.StatBottomViewItem
import com.peldeto.mym.smartapps.view.customview.StatBottomViewItemDuration
import com.peldeto.mym.smartapps.view.viewmodel.GraphDetailFragmentViewModel
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.StatsDurationViewGroup
import com.peldeto.mym.R as mymR

/**
 * The fragment declares no fields of its own: every method reads and writes state on
 * baseFragmentViewModel, the GraphDetailFragmentViewModel that the base class is typed with.
 */
class GraphDetailFragment : BaseFragment<GraphDetailFragmentViewModel>(GraphDetailFragmentViewModel::class) {

    companion object {
        /**
         * Returns the new instance of [GraphDetailFragment]
         * @param statTypeData [StatTypeData]
         * */
        @JvmStatic
        fun newInstance(statTypeData: StatTypeData): GraphDetailFragment {
            val fragment = GraphDetailFragment()
            val args = Bundle()
            // The "TYPE" key must match the key read in initViews. Because the value is stored
            // with putSerializable, StatTypeData has to stay Serializable.
            args.putSerializable("TYPE", statTypeData)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_graph_detail_refacto, container, false)
    }


    override fun initViews(view: View) {
        arguments?.let {
            // typeData has to be set before anything else reads it, since the scroll view tag,
            // both header branches, the bottom panel choice and the chart all depend on it.
            baseFragmentViewModel.typeData = it.getSerializable("TYPE") as StatTypeData
        }
        requireView().findViewById<NestedScrollView>(R.id.graph_detail_main_view)?.apply {
            // The tag is the enum constant's name, for example "DURATION".
            this.tag = baseFragmentViewModel.typeData.name
        }
        requireView().findViewById<ImageView>(R.id.graph_detail_prev_iv)
            ?.setOnClickListener { graphDetailPreviousOnclick() }
        requireView().findViewById<ImageView>(R.id.graph_detail_next_iv)?.setOnClickListener {
            // The chain is rerun only when nextNavigation returns true. Unlike onResume, no loader
            // is shown before this reload.
            if (baseFragmentViewModel.nextNavigation()) {
                getLatestTrip()
            }
        }
    }

    private fun graphDetailPreviousOnclick() {
        // The earliest trip is fetched first so prevNavigation can decide against it whether to
        // move back. If it moves back, getLatestTrip runs the full chain, which fetches the
        // earliest trip again. On failure this path only logs, and the period is left as it was.
        baseFragmentViewModel.getEarliestTrip(object : CallBackListener<TripBOMyM?> {
            override fun invoke(earliestTrip: TripBOMyM?) {
                baseFragmentViewModel.earliestTrip = earliestTrip
                if (baseFragmentViewModel.prevNavigation(baseFragmentViewModel.earliestTrip)) {
                    getLatestTrip()
                }
            }

            override fun onError(error: Failure) {
                MyMLogger.e(
                    LogCategory.PIMS,
                    "Pims Earliest error: ${error.errorCode}:${error.errorLabel}"
                )
            }
        })
    }

    /**
     * Loads in a fixed order (latest trip, then earliest trip, then fetchStatResult), because
     * fetchStatResult reads both trips from the view model and each must be stored before the next
     * step runs. A failing step logs and hides the loader, so nothing is fetched for that round.
     */
    private fun getLatestTrip() {
        baseFragmentViewModel.getLatestTrip(object : CallBackListener<TripBOMyM?> {

            override fun invoke(latestTrip: TripBOMyM?) {
                baseFragmentViewModel.latestTrip = latestTrip
                getEarliestTrip()
            }

            override fun onError(error: Failure) {
                MyMLogger.e(
                    LogCategory.PIMS,
                    "Pims LatestTrip error: ${error.errorCode}:${error.errorLabel}"
                )
                hideLoader()
            }
        })
    }

    private fun getEarliestTrip() {
        baseFragmentViewModel.getEarliestTrip(object : CallBackListener<TripBOMyM?> {

            override fun invoke(earliestTrip: TripBOMyM?) {
                baseFragmentViewModel.earliestTrip = earliestTrip
                // Both trips have been stored on the view model by this point. The stat result
                // does not come back through a callback here; this fragment picks it up only
                // through the statResultAvailable observer.
                baseFragmentViewModel.fetchStatResult(
                    baseFragmentViewModel.earliestTrip,
                    baseFragmentViewModel.latestTrip
                )
            }

            override fun onError(error: Failure) {
                MyMLogger.e(
                    LogCategory.PIMS,
                    "Pims Earliest error: ${error.errorCode}:${error.errorLabel}"
                )
                hideLoader()
            }
        })
    }

    override fun initObservers() {
        // Both observers use this fragment's view lifecycle owner, so they follow this fragment's
        // view.
        baseFragmentViewModel.statResultAvailable.observe(viewLifecycleOwner) { isPresent ->
            if (isPresent) {
                // The chart is replaced first, then refreshViews reads the same result. The loader
                // is hidden last. An emission of false does nothing, so the loader stays up.
                showChartFragment()
                refreshViews()
                hideLoader()
            }
        }
        // The next arrow's visibility is set directly in setNavigationButtons, whereas the
        // previous arrow's visibility changes only here, through this LiveData.
        baseFragmentViewModel.isPreviousButtonVisible
            .observe(viewLifecycleOwner) { isVisible ->
                requireView().findViewById<ImageView>(R.id.graph_detail_prev_iv)?.visibility =
                    if (isVisible) View.VISIBLE else View.GONE
            }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume. hideLoader is called from the statResultAvailable observer
        // when it emits true, or when a trip fetch fails, so the loader stays up until then.
        showLoader()
        getLatestTrip()
    }

    private fun showChartFragment() {
        // replace swaps out any chart already in graph_detail_container, so repeated results do
        // not stack charts. commitAllowingStateLoss lets the commit go through even after state
        // has been saved, and in that case the transaction can be lost on restore.
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // The chart receives the type, the current-period flag and the result as they stand at
        // this moment. Later changes reach it only through another call.
        val fragment = ChartViewFragment.newInstance(
            baseFragmentViewModel.typeData,
            baseFragmentViewModel.isCurrentPeriod(),
            baseFragmentViewModel.result
        )
        fragmentTransaction.replace(R.id.graph_detail_container, fragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    private fun refreshViews() {
        // Each step reads baseFragmentViewModel.result on its own. The header is left empty when
        // the result is null, and setBottom and setGraphBottomData hide their sections in that
        // case.
        setHeader()
        setBottom()
        setGraphBottomData()
        setNavigationButtons()
    }

    private fun setHeader() {
        // The header container is emptied on every refresh so that successive results do not pile
        // up headers. With a null result it stays empty.
        requireView().findViewById<RelativeLayout>(R.id.graph_detail_header)?.removeAllViews()
        baseFragmentViewModel.result?.let {
            // DURATION uses the time layout, which shows float totals through
            // StatsDurationViewGroup. Every other type uses the text layout, which shows
            // preformatted strings.
            if (baseFragmentViewModel.typeData == StatTypeData.DURATION) {
                val header =
                    layoutInflater.inflate(R.layout.stat_header_time_refacto, null)
                val textView =
                    header.findViewById<TextView>(R.id.stat_header_time_title_tv)
                val totalView =
                    header.findViewById<StatsDurationViewGroup>(R.id.stat_header_time_total_layout)
                // A missing total falls back to 0f, so the view shows zero rather than staying
                // blank.
                totalView.setData(
                    baseFragmentViewModel.result?.total ?: 0f,
                    mymR.style.valueLabelStyle,
                    mymR.style.unitlStyle
                )
                val totalLast =
                    header.findViewById<StatsDurationViewGroup>(R.id.stat_header_time_last_total_layout)
                totalLast.setData(
                    baseFragmentViewModel.result?.totalPreviousPeriod ?: 0f,
                    mymR.style.grayLastValueHeaderTitleGrapStyle,
                    mymR.style.unitlStyle
                )
                // isDS only switches the title text to the uiUtils uppercase form. The string
                // resource is the same in both branches.
                if (baseFragmentViewModel.isDS()) {
                    textView.text =
                        uiUtils.toUpperCaseIfAllowAllCaps(getString(mymR.string.Statistiques_pagedrive_totaldrivetime))
                } else {
                    textView.text = getString(mymR.string.Statistiques_pagedrive_totaldrivetime)
                }
                val textViewLast =
                    header.findViewById<TextView>(R.id.stat_header_time_last_title_tv)

                // An empty or null previousPeriod label hides the previous total and its title.
                // INVISIBLE keeps their space, so the layout does not shift.
                if (baseFragmentViewModel.result?.previousPeriod.isNullOrEmpty()) {
                    totalLast.visibility = View.INVISIBLE
                    textViewLast.visibility = View.INVISIBLE
                } else {
                    if (baseFragmentViewModel.isDS()) {
                        textViewLast.text =
                            uiUtils.toUpperCaseIfAllowAllCaps(baseFragmentViewModel.result?.previousPeriod ?: "")
                    } else {
                        textViewLast.text = baseFragmentViewModel.result?.previousPeriod
                    }
                }
                // In this duration branch, the all or custom filter hides only the previous total.
                // The previous title is left as set above, whereas the other branch hides all
                // three previous views.
                if (baseFragmentViewModel.allOptionOrCustomFilteredSelected()) {
                    totalLast.visibility = View.INVISIBLE
                }

                requireView().findViewById<RelativeLayout>(R.id.graph_detail_header)
                    ?.addView(header)
            } else {
                val header =
                    layoutInflater.inflate(R.layout.stat_header_other_refacto, null)
                val textView = header.findViewById<TextView>(R.id.stat_header_other_title_tv)
                val totalNumber = header.findViewById<TextView>(R.id.stat_header_other_total_tv)
                totalNumber.text = when (baseFragmentViewModel.typeData) {
                    // For DISTANCE the formatted string is parsed and converted by getConvertedMI.
                    // For example, "12.5" becomes 12.5f, and the text becomes
                    // getConvertedMI(12.5f).toString(). A string that does not parse, such as one
                    // with a comma, yields null, and the TextView then shows nothing.
                    StatTypeData.DISTANCE -> baseFragmentViewModel.result?.formattedTotal?.toFloatOrNull()
                        ?.let { baseFragmentViewModel.getConvertedMI(it).toString() }
                    else -> baseFragmentViewModel.result?.formattedTotal
                }
                val unitNumber =
                    header.findViewById<TextView>(R.id.stat_header_other_total_unit_tv)
                unitNumber.text = baseFragmentViewModel.result?.unit
                val totalNumberLast =
                    header.findViewById<TextView>(R.id.stat_header_other_last_total_tv)
                val unitLastNumber =
                    header.findViewById<TextView>(R.id.stat_header_other_last_unit_tv)
                val textViewLast =
                    header.findViewById<TextView>(R.id.stat_header_other_last_title_tv)
                // DURATION never reaches this branch, so every type other than DISTANCE and
                // AVERAGE_CONSUMPTION gets the drive cost title.
                when (baseFragmentViewModel.typeData) {
                    StatTypeData.DISTANCE -> textView.text = getString(mymR.string.Statistiques_pagedrive_totaldistance)
                    StatTypeData.AVERAGE_CONSUMPTION -> textView.text = getString(mymR.string.Statistiques_pagedrive_averageuse)
                    else -> textView.text = getString(mymR.string.Statistiques_pagedrive_totaldrivecost)
                }
                if (baseFragmentViewModel.isDS()) {
                    textView.text = uiUtils.toUpperCaseIfAllowAllCaps(textView.text.toString())
                }

                // The header is inflated fresh on each refresh, so these views start out visible
                // from the layout. Neither this check nor the next one makes them visible again,
                // which means either condition alone hides them.
                if (baseFragmentViewModel.allOptionOrCustomFilteredSelected()) {
                    totalNumberLast.visibility = View.INVISIBLE
                    unitLastNumber.visibility = View.INVISIBLE
                    textViewLast.visibility = View.INVISIBLE
                }

                if (baseFragmentViewModel.result?.previousPeriod.isNullOrEmpty()) {
                    totalNumberLast.visibility = View.INVISIBLE
                    unitLastNumber.visibility = View.INVISIBLE
                    textViewLast.visibility = View.INVISIBLE
                } else {
                    // This uses the same parse-and-convert rule as the current total, so a
                    // DISTANCE value that does not parse leaves the previous total blank.
                    totalNumberLast.text = when (baseFragmentViewModel.typeData) {
                        StatTypeData.DISTANCE -> baseFragmentViewModel.result?.formattedTotalPreviousPeriod?.toFloatOrNull()
                            ?.let { baseFragmentViewModel.getConvertedMI(it).toString() }
                        else -> baseFragmentViewModel.result?.formattedTotalPreviousPeriod
                    }
                    unitLastNumber.text = baseFragmentViewModel.result?.unit
                    // The title is set first, and then for DS it is replaced by the uppercase form
                    // of that same text.
                    textViewLast.text = baseFragmentViewModel.result?.previousPeriod
                    if (baseFragmentViewModel.isDS()) {
                        textViewLast.text =
                            uiUtils.toUpperCaseIfAllowAllCaps(textViewLast.text.toString())
                    }
                }

                requireView().findViewById<RelativeLayout>(R.id.graph_detail_header)
                    ?.addView(header)
            }
        }
    }

    private fun setBottom() {
        // Without a result, both bottom panels are hidden and no summary items are built.
        if (baseFragmentViewModel.result == null) {
            requireView().findViewById<ConstraintLayout>(R.id.graph_detail_bottom_duree)?.visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.graph_detail_bottom)?.visibility =
                View.GONE
        } else {
            if (baseFragmentViewModel.typeData == StatTypeData.DURATION) {
                requireView().findViewById<ConstraintLayout>(R.id.graph_detail_bottom_duree)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.graph_detail_bottom)?.visibility =
                    View.GONE
                // Nothing keeps a reference to the created item. Duration values go through
                // getDurationData, with 0f as the fallback, while the other panel uses
                // preformatted strings with "" as the fallback.
                requireView().findViewById<View>(R.id.stat_bottom_duree_group_one)?.let {
                    StatBottomViewItemDuration(
                        requireContext(),
                        it,
                        resources.getColor(mymR.color.orangeButtomLabelGraph, null),
                        mymR.drawable.moyenne_cercle,
                        getString(mymR.string.Statistiques_pagedrive_average),
                        baseFragmentViewModel.getDurationData(baseFragmentViewModel.result?.average ?: 0f),
                        uiUtils
                    )
                }
                requireView().findViewById<View>(R.id.stat_bottom_duree_group_two)?.let {
                    StatBottomViewItemDuration(
                        requireContext(),
                        it,
                        resources.getColor(mymR.color.minBarColor, null),
                        mymR.drawable.min_cercle,
                        getString(mymR.string.Common_Min),
                        baseFragmentViewModel.getDurationData(baseFragmentViewModel.result?.minValue ?: 0f),
                        uiUtils
                    )
                }
                requireView().findViewById<View>(R.id.stat_bottom_duree_group_three)?.let {
                    StatBottomViewItemDuration(
                        requireContext(),
                        it,
                        resources.getColor(mymR.color.maxBarColor, null),
                        mymR.drawable.max_cercle,
                        getString(mymR.string.Common_Max),
                        baseFragmentViewModel.getDurationData(baseFragmentViewModel.result?.maxValue ?: 0f),
                        uiUtils
                    )
                }
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.graph_detail_bottom)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.graph_detail_bottom_duree)?.visibility =
                    View.GONE
                // Both panels use the same three slots in the same order: average with the orange
                // color, then min, then max, each with its matching circle drawable.
                requireView().findViewById<View>(R.id.stat_bottom_others_group_one)?.let {
                    StatBottomViewItem(
                        requireContext(),
                        it,
                        mymR.drawable.moyenne_cercle,
                        getString(mymR.string.Statistiques_pagedrive_average),
                        baseFragmentViewModel.result?.formattedAverage ?: "",
                        resources.getColor(mymR.color.orangeButtomLabelGraph, null),
                        baseFragmentViewModel.result?.unit ?: ""
                    )
                }
                requireView().findViewById<View>(R.id.stat_bottom_others_group_two)?.let {
                    StatBottomViewItem(
                        requireContext(),
                        it,
                        mymR.drawable.min_cercle,
                        getString(mymR.string.Common_Min),
                        baseFragmentViewModel.result?.formattedMinValue ?: "",
                        resources.getColor(mymR.color.minBarColor, null),
                        baseFragmentViewModel.result?.unit ?: ""
                    )
                }
                requireView().findViewById<View>(R.id.stat_bottom_others_group_three)?.let {
                    StatBottomViewItem(
                        requireContext(),
                        it,
                        mymR.drawable.max_cercle,
                        getString(mymR.string.Common_Max),
                        baseFragmentViewModel.result?.formattedMaxValue ?: "",
                        resources.getColor(mymR.color.maxBarColor, null),
                        baseFragmentViewModel.result?.unit ?: ""
                    )
                }
            }
        }
    }

    private fun setGraphBottomData() {
        if (baseFragmentViewModel.result == null) {
            requireView().findViewById<ConstraintLayout>(R.id.graph_detail_navigation_layout)?.visibility =
                View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.graph_detail_navigation_layout)?.visibility =
                View.VISIBLE
            // When startX equals endX, a single label is shown in the middle. For example, "Mon"
            // and "Sun" show as the previous and next labels, while "Mon" and "Mon" shows only
            // "Mon". If both are null they also compare equal, and the middle label is shown
            // empty.
            if (baseFragmentViewModel.result?.startX == baseFragmentViewModel.result?.endX) {
                requireView().findViewById<CustomTextView>(R.id.graph_detail_current_label_tv)?.visibility =
                    View.VISIBLE
                requireView().findViewById<CustomTextView>(R.id.graph_detail_current_label_tv)?.text =
                    baseFragmentViewModel.result?.startX
                requireView().findViewById<CustomTextView>(R.id.graph_detail_previous_label_tv)?.visibility =
                    View.GONE
                requireView().findViewById<CustomTextView>(R.id.graph_detail_next_label_tv)?.visibility =
                    View.GONE
            } else {
                // INVISIBLE rather than GONE keeps the middle label's space, so the two end labels
                // keep their positions.
                requireView().findViewById<CustomTextView>(R.id.graph_detail_current_label_tv)?.visibility =
                    View.INVISIBLE
                requireView().findViewById<CustomTextView>(R.id.graph_detail_previous_label_tv)?.visibility =
                    View.VISIBLE
                requireView().findViewById<CustomTextView>(R.id.graph_detail_next_label_tv)?.visibility =
                    View.VISIBLE
                requireView().findViewById<CustomTextView>(R.id.graph_detail_previous_label_tv)?.text =
                    baseFragmentViewModel.result?.startX
                requireView().findViewById<CustomTextView>(R.id.graph_detail_next_label_tv)?.text =
                    baseFragmentViewModel.result?.endX
            }
            // yAxisLabel is written in both cases, but only while a result exists.
            requireView().findViewById<CustomTextView>(R.id.graph_detail_today_label_tv)?.text =
                baseFragmentViewModel.result?.yAxisLabel
        }
    }

    private fun setNavigationButtons() {
        // The next arrow depends on hasStatsNext alone. The previous arrow is handed to
        // determinePreviousButtonVisibility, and this fragment applies it only through the
        // isPreviousButtonVisible observer.
        requireView().findViewById<ImageView>(R.id.graph_detail_next_iv)?.visibility =
            if (baseFragmentViewModel.hasStatsNext()) View.VISIBLE else View.GONE
        baseFragmentViewModel.determinePreviousButtonVisibility()
    }
}
