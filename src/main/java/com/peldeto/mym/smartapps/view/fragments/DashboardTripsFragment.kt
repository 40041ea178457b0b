/*
 * Shows the dashboard's trips card: the trip totals, the count of new trips and a bar chart of
 * trips per category. Tapping the card opens TripsActivity. The parent tab's
 * DashboardTabFragmentViewModel triggers the refreshes and receives a tripsLoaded flag, while this
 * fragment's own view model loads the trip data. A refresh asks the view model to reload. Its
 * dashboardTripData emission fills the text views, and then drawGraphData turns mapData and
 * sortedMapDataList into labels, colors and bar heights for drawGraph. onResume refreshes again in
 * the background without clearing tripsLoaded.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.base.utils.FontManager
import com.base.utils.isRTL
import com.base.view.fragments.BaseFragment
import com.base.view.viewmodel.DashboardTabFragmentViewModel
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.peldeto.mym.R as mymR
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.framework.di.domainDashboardTripModules
import com.peldeto.mym.smartapps.framework.di.vmDashboardTripModules
import com.peldeto.mym.smartapps.view.activities.TripsActivity
import com.peldeto.mym.smartapps.view.viewmodel.DashboardTripsViewModel

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_tab_dashboard_trips_detail_refacto.view.*

import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

/**
 * A simple [Fragment] subclass.
 * Use the [DashboardTripsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */

class DashboardTripsFragment : BaseFragment<DashboardTripsViewModel>(DashboardTripsViewModel::class) {
    /**
     * Resolved lazily from the Koin default scope and used only for the brand typefaces in
     * drawGraph.
     */
    private val fontManager : FontManager by lazy {
        getDefaultScope().get()
    }

    // Shared with the parent dashboard tab fragment
    private val dashboardTabFragmentViewModel: DashboardTabFragmentViewModel by lazy {
        // requireParentFragment throws when this fragment is not nested, so the first access must
        // happen while it is attached to a parent fragment.
        requireParentFragment().getViewModel<DashboardTabFragmentViewModel>()
    }

    /**
     * Supplies the Koin modules for this fragment's view model and domain layer to BaseFragment.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmDashboardTripModules, domainDashboardTripModules)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_dashboard_trips_detail_refacto, container, false)
    }

    override fun initViews(view: View) {
        // The header labels are upper-cased through uiUtils, and only when the configuration
        // allows all caps.
        requireView().trip_dashboard_detail_typetrip_label_tv.text = uiUtils.toUpperCaseIfAllowAllCaps(requireView().trip_dashboard_detail_typetrip_label_tv.text.toString())
        requireView().trip_dashboard_detail_header_tv.text = uiUtils.toUpperCaseIfAllowAllCaps(requireView().trip_dashboard_detail_header_tv.text.toString())
        // Tapping the card or the chart opens the trips list, and the categories button opens it
        // in editing mode.
        requireView().trip_dashboard_detail_layout.setOnClickListener {
            openTripActivity()
        }
        requireView().trip_dashboard_detail_opencategories_btn.setOnClickListener {
            openTripActivityEditMode()
        }
        requireView().trip_dashboard_detail_chart.setOnClickListener {
            openTripActivity()
        }
    }

    override fun initObservers() {
        // Each tab data emission starts a foreground refresh, which clears tripsLoaded until new
        // trip data arrives.
        dashboardTabFragmentViewModel.dashboardTabData.observe(viewLifecycleOwner) {
            refreshData(false)
        }
        baseFragmentViewModel.dashboardTripData.observe(viewLifecycleOwner) { data ->
            dashboardTabFragmentViewModel.tripsLoaded.value = true
            requireView().trip_dashboard_detail_total_tv.text = data.tripCountForCurrentCar
            requireView().trip_dashboard_detail_newtrips_tv.text = data.newTripsCount
            // Hides or shows the button according to the latest data.
            if (!data.isOtherCategoriesVisible) {
                requireView().trip_dashboard_detail_opencategories_btn.visibility = View.GONE
            } else {
                requireView().trip_dashboard_detail_opencategories_btn.visibility = View.VISIBLE
            }
            if (baseFragmentViewModel.isCitreon) {
                // A null transformation method turns off text transformations such as all caps on
                // this button.
                requireView().trip_dashboard_detail_opencategories_btn.transformationMethod = null
            }
            // The chart is rebuilt from the view model's map data on every emission.
            drawGraphData()
        }
    }

    /**
     * Does nothing while the view model is already refreshing, so overlapping calls start no
     * second load. Only a foreground refresh clears tripsLoaded, and a background refresh from
     * onResume leaves the flag as it was.
     */
    private fun refreshData(isBackgroundRefresh: Boolean) {
        if (!baseFragmentViewModel.isRefreshing) {
            if (!isBackgroundRefresh)
                dashboardTabFragmentViewModel.tripsLoaded.value = false
            baseFragmentViewModel.refreshData()
        }
    }

    private fun openTripActivityEditMode() {
        val intent = Intent(activity, TripsActivity::class.java)
        // Opens TripsActivity in editing mode.
        intent.putExtra("IS_EDITING_MODE",true)
        // Uses the same request code 145 as openTripActivity; only the IS_EDITING_MODE extra
        // differs.
        startActivityForResult(intent, 145)
    }

    override fun onResume() {
        super.onResume()
        refreshData(true)
    }


    private fun openTripActivity() {

        val intent = Intent(activity, TripsActivity::class.java)
        startActivityForResult(intent, 145)
    }


    companion object {
        @JvmStatic
        fun newInstance() =
            DashboardTripsFragment()
    }

    /**
     * A label longer than 13 characters becomes its first 9 characters plus "...". For example,
     * "BUSINESS TRIPS" (14 characters) becomes "BUSINESS ...", while a 13-character label is kept
     * whole.
     */
    private fun getMaxString(label: String): String {
        var title = label
        if (title.length > 13) {
            title = title.substring(0, 9) + "..."
        }

        return title
    }
    private fun drawGraphData() {
        // The palette is indexed by category id. Ids below 1 use index 0, ids 1 to 4 use their own
        // index, and larger ids share index 4. For example, id 3 gets dashBoardGraphCategory4 and
        // id 9 gets dashBoardGraphCategory5.
        val categories = intArrayOf(
            mymR.color.dashBoardGraphCategory1,
            mymR.color.dashBoardGraphCategory2,
            mymR.color.dashBoardGraphCategory3,
            mymR.color.dashBoardGraphCategory4,
            mymR.color.dashBoardGraphCategory5
        )
        // This is the highest palette index: categories has five entries, so index 4 is the last.
        val colorSize = 4


        val tripsMap = baseFragmentViewModel.mapData
        // The colors are filled in sortedMapDataList order, so color i belongs to bar i.
        val colors = IntArray(tripsMap.keys.size)
        val xAxis = ArrayList<String>()
        var iter = 0
        val tripEntryList = baseFragmentViewModel.sortedMapDataList
        // A label is upper-cased when allowed and then shortened by getMaxString. An entry with a
        // null label adds no x label.
        tripEntryList.forEach { entry ->
            entry.label?.let {
                val value = uiUtils.toUpperCaseIfAllowAllCaps(it)
                xAxis.add(getMaxString(value))
            }
            colors[iter] = if (entry.id < 1) {
                ContextCompat.getColor(
                    requireContext(),
                    categories[0]
                )
            } else {
                if (entry.id < colorSize + 1) {
                    ContextCompat.getColor(requireContext(), categories[entry.id])
                } else {
                    ContextCompat.getColor(requireContext(), categories[colorSize])
                }
            }
            iter++
        }

        val yAxis = ArrayList<BarEntry>()
        var count = 0
        var maxValue = 0
        // A bar's height is the number of trips stored under its entry in mapData, or 0 when the
        // key is absent. maxValue tracks the tallest bar for drawGraph.
        baseFragmentViewModel.sortedMapDataList.forEach { triplistEntry ->
            val list = baseFragmentViewModel.mapData[triplistEntry]
            val size = list?.size ?: 0
            val entry = BarEntry(size.toFloat(), count)
            yAxis.add(entry)
            count++
            if (size > maxValue) {
                maxValue = size
            }
        }
        // With no labels the chart is hidden; with labels it is shown again.
        if (xAxis.size > 0) {
            requireView().trip_dashboard_detail_chart.visibility = View.VISIBLE
            drawGraph(maxValue, colors, xAxis, yAxis)
        } else {
            requireView().trip_dashboard_detail_chart.visibility = View.GONE
        }
    }

    /**
     * Configures the bar chart. It hides the axis labels and lines, places the x labels at the top
     * in RTL layouts and at the bottom otherwise, offsets the bars so zero bars stay visible, and
     * sizes the chart height by the number of labels.
     */
    private fun drawGraph(
        maxValue: Int,
        colors: IntArray,
        xAxis: List<String>,
        yAxis: List<BarEntry>
    ) {
        val chart = requireView().trip_dashboard_detail_chart
        chart.axisRight.setDrawLabels(false)

        chart.animateY(500)
        chart.legend.isEnabled = false
        chart.axisLeft.setDrawAxisLine(false)
        chart.axisRight.setDrawAxisLine(false)
        chart.xAxis.setDrawGridLines(false)

        chart.setScaleEnabled(false)
        chart.axisLeft.resetAxisMinValue()
        chart.axisRight.resetAxisMinValue()


        chart.axisLeft.setDrawZeroLine(false)
        chart.axisRight.setDrawZeroLine(false)
        // Forcing zero labels with force=true removes the left axis labels; their text is also
        // made transparent.
        chart.axisLeft.setLabelCount(0, true)
        chart.axisRight.gridColor = Color.TRANSPARENT
        chart.axisLeft.gridColor = Color.TRANSPARENT
        chart.axisLeft.textColor = Color.TRANSPARENT
        chart.xAxis.textColor = resources.getColor(mymR.color.graphLabelsColor,null)
        // isCitreon charts use the brand regular font at 14sp, and other charts keep the default
        // font at 13sp.
        if (baseFragmentViewModel.isCitreon) {
            val regular = getString(mymR.string.brand_font_regular)
            chart.xAxis.typeface = fontManager.getTypeface(regular)
            chart.axisRight.typeface =fontManager.getTypeface(regular)
            chart.axisLeft.typeface = fontManager.getTypeface(regular)
            chart.axisLeft.textSize = 14f
            chart.xAxis.textSize = 14f
        } else {
            chart.axisLeft.textSize = 13f
            chart.xAxis.textSize = 13f
        }
        val xaxis = chart.xAxis
        if (isRTL()) {
            xaxis.position = XAxis.XAxisPosition.TOP
        } else {
            xaxis.position = XAxis.XAxisPosition.BOTTOM
        }
        xaxis.spaceBetweenLabels = 5
        xaxis.gridColor = Color.TRANSPARENT
        xaxis.setDrawAxisLine(false)

        val yaxis = chart.axisLeft
        yaxis.spaceBottom = 0f
        yaxis.setLabelCount(0, true)
        yaxis.xOffset = 0f
        yaxis.yOffset = 0f
        // Bars are shifted by 1% of the max so that empty categories stay visible
        val yAxisNew = java.util.ArrayList<BarEntry>()
        // When every count is zero, each bar is drawn at 1 on a fixed axis from 0 to 100, so it
        // shows as a thin sliver.
        if (maxValue == 0) {
            yaxis.axisMaxValue = 100f
            yaxis.axisMinValue = 0f
            for (i in yAxis.indices) {
                   yAxisNew.add(BarEntry(1f, i))
            }
        } else {
            yaxis.resetAxisMaxValue()
            yaxis.axisMinValue = 0f
            // Otherwise each bar is raised by 1% of the maximum. For example, with maxValue 20,
            // the counts 0, 5 and 20 become 0.2, 5.2 and 20.2.
            for (i in yAxis.indices) {
                yAxisNew.add(BarEntry(maxValue * .01f + yAxis[i].`val`, i))
            }
        }

        val barDataSet = BarDataSet(yAxisNew, "DataSet")
        barDataSet.colors = colors.toList()
        barDataSet.highLightAlpha = 20
        barDataSet.setDrawValues(true)
        // The 50% bar spacing is set only when there is more than one bar.
        if (xAxis.size > 1)
            barDataSet.setBarSpacePercent(50f)


        val dataSets = java.util.ArrayList<IBarDataSet>()
        dataSets.add(barDataSet)

        val data = BarData(xAxis, dataSets)
        data.setValueTextSize(14f)
        // Removes the offset from the printed value. For example, 5.2 − 0.2 formatted with "#"
        // shows "5". In the all-zero case every value prints "0".
        data.setValueFormatter { value, _, _, _ ->
            if (maxValue ==0){
                 "0"
            } else {
                DecimalFormat("#").format(value - (maxValue * .01f))
            }
        }
        data.setValueTextColor(resources.getColor(mymR.color.graphLabelsColor,null))
        chart.setMaxVisibleValueCount(60)
        chart.setPinchZoom(false)
        chart.setDrawBarShadow(false)
        chart.setDrawGridBackground(false)
        chart.setDescription("")
        chart.data = data


        // The cast requires the chart's parent to be a LinearLayout; otherwise it throws a
        // ClassCastException.
        val param =  chart.layoutParams as LinearLayout.LayoutParams
        // The height is 40dp per label, converted to pixels. For example, 3 labels give 120dp.
        param.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, (xAxis.size*40).toFloat(),
            resources.displayMetrics
        ).toInt()
        chart.layoutParams = param
        chart.invalidate()

    }
}
