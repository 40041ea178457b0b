/*
 * Draws a stats result as a bar chart and places round labels under chosen bars. newInstance puts
 * the stat type and current-period flag in the arguments bundle, but keeps the StatsResult only in
 * a field. initViews reads the type, binds the views and waits for the first layout pass.
 * setGraphData then turns the result lists into chart entries and stores the min and max indices
 * in the view model. drawGraph styles the chart and colours the bars from those indices, and
 * addCircle positions labels using each bar's bounds. Tapping a bar other than the min or max
 * swaps one movable circle to that bar.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.domain.entities.StatTypeData
import com.base.view.fragments.BaseFragment
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.peldeto.mym.R
import com.peldeto.mym.smartapps.view.customview.BottomGraphCircleView
import com.peldeto.mym.smartapps.view.customview.GraphMarker
import com.peldeto.mym.smartapps.view.viewmodel.GraphDetailFragmentViewModel
import com.peldeto.mym.stats.StatsResult
import java.text.DecimalFormat

/**
 * Fragment displaying a stats result as a bar chart
 */
class ChartViewFragment : BaseFragment<GraphDetailFragmentViewModel>(GraphDetailFragmentViewModel::class),
        OnChartValueSelectedListener {

    /**
     * The type and flag go into the bundle under "TYPE" and "CURRENT_PERIOD", while the result is
     * assigned straight to the instance field.
     */
    companion object {
        @JvmStatic
        fun newInstance(statTypeData: StatTypeData,
                        graphCurrentPeriod: Boolean,
                        result: StatsResult?): ChartViewFragment = ChartViewFragment().apply {
            arguments = Bundle().apply {
                putSerializable("TYPE", statTypeData)
                putBoolean("CURRENT_PERIOD", graphCurrentPeriod)
            }
            this.statsResult = result
        }
    }

    private lateinit var circlesView: RelativeLayout
    private lateinit var chart: BarChart
    private lateinit var unitGraphLabel: TextView
    /**
     * When this is null, setGraphData only invalidates the chart, so no bars or circles appear.
     */
    private var statsResult: StatsResult? = null
    /**
     * This is the single circle that a tap moves; addCircleView with replaceCircle removes it
     * before adding the next one, so at most one exists.
     */
    private var currentCircle: BottomGraphCircleView? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.peldeto.mym.smartapps.R.layout.fragment_chart_view_refacto, container, false)
    }

    override fun initViews(view: View) {
        // Arguments contain the stat type data used to draw the graphic
        arguments?.let {
            // typeData is read later in drawGraph to decide whether the average label gets the
            // unit appended.
            baseFragmentViewModel.typeData = it.getSerializable("TYPE") as StatTypeData
        }
        chart = view.findViewById(com.peldeto.mym.smartapps.R.id.chart_view_barchart)
        unitGraphLabel = view.findViewById(com.peldeto.mym.smartapps.R.id.chart_view_unit_graph_label_tv)
        circlesView = view.findViewById(com.peldeto.mym.smartapps.R.id.chart_view_circles_view)
        chart.setOnChartValueSelectedListener(this)

        unitGraphLabel.text = statsResult?.unit ?: ""

        // Bar bounds depend on the chart's measured size, so drawing waits for the first global
        // layout. The listener removes itself on that first call, so the data is set once.
        chart.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                chart.viewTreeObserver.removeOnGlobalLayoutListener(this)
                setGraphData()
            }
        })
    }

    override fun initObservers() {
    }

    private fun setGraphData() {
        // The local copy of the mutable field lets the null check smart-cast for the rest of the
        // block.
        val statsResult = statsResult
        if (statsResult != null && activity != null) {
            // Null lists become empty ones, which gives a chart with no bars; addCircle then skips
            // its empty-list branches.
            val listY = statsResult.listY ?: listOf()
            val listX = statsResult.listX ?: listOf()

            // indexOf returns the first matching position or -1. For example, listY [3, 7, 7] with
            // maxValue 7 gives indexMax 1. Both indices must be set before drawGraph, since the
            // marker, the bar colours and the circles all read them.
            baseFragmentViewModel.indexMax = listY.indexOf(statsResult.maxValue)
            baseFragmentViewModel.indexMin = listY.indexOf(statsResult.minValue)

            val xVals = arrayListOf<String>()
            for (i in listX.indices) {
                // Each label is padded with two spaces on each side, so "Mon" becomes "  Mon  ".
                xVals.add("  ${listX[i]}  ")
            }

            val yVals = arrayListOf<BarEntry>()
            for (i in listY.indices) {
                // Each value is paired with its list position as the x index, which is how bars
                // line up with the listX labels and with indexMin/indexMax.
                yVals.add(BarEntry(listY[i], i))
            }
            drawGraph(statsResult, xVals, yVals, listY)

        } else {
            chart.invalidate()
        }
    }

    private fun drawGraph(result: StatsResult, xValsList: List<String>, yValsList: List<BarEntry>, yList: List<Float>) {

        // The marker receives the min and max indices already computed in setGraphData.
        chart.setMarkerView(GraphMarker(requireContext(), com.peldeto.mym.smartapps.R.layout.graph_marker_view_refacto,
                result.type, result.valueFormatter, result.unit, baseFragmentViewModel.indexMin,
                baseFragmentViewModel.indexMax, uiUtils, false))
        chart.axisRight.setDrawLabels(false)
        chart.animateY(500)
        chart.legend.isEnabled = false
        chart.axisLeft.setDrawAxisLine(false)
        chart.axisRight.setDrawAxisLine(false)
        chart.xAxis.setDrawGridLines(false)
        chart.setScaleEnabled(false)
        chart.axisLeft.setStartAtZero(false)
        chart.axisRight.setStartAtZero(false)
        chart.axisLeft.setDrawZeroLine(false)
        chart.axisRight.setDrawZeroLine(false)
        chart.axisLeft.setLabelCount(3, true)
        chart.axisRight.gridColor = Color.TRANSPARENT
        chart.axisLeft.gridColor = requireActivity().resources.getColor(R.color.graphLabelsColor, null)
        chart.axisLeft.textColor =  requireActivity().resources.getColor(R.color.graphLabelsColor, null)
        chart.xAxis.textColor = requireActivity().resources.getColor(R.color.graphLabelsColor, null)
        chart.axisLeft.textSize = 8f
        chart.axisLeft.textSize = 8f
        chart.xAxis.textSize = 8f
        chart.xAxis.yOffset = 15f
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.xAxis.spaceBetweenLabels = 5
        chart.xAxis.gridColor = Color.TRANSPARENT
        chart.xAxis.setDrawAxisLine(false)
        chart.axisLeft.spaceBottom = 0f
        chart.axisLeft.setLabelCount(3, true)
        chart.axisLeft.xOffset = 0f
        chart.axisLeft.yOffset = 0f


        result.valueFormatter?.let {
            // The average line is drawn only when a formatter exists and the average is above
            // zero. The unit is appended except for DURATION; for example, a formatted "12" with
            // unit "km" gives "12km".
            if (result.average > 0f) {
                val limitLabel =  if (StatTypeData.DURATION != baseFragmentViewModel.typeData) "${it.format(result.average)}${result.unit}" else it.format(result.average)

                val ll1 = LimitLine(result.average, limitLabel)
                ll1.lineColor = requireActivity().resources.getColor(R.color.orangeButtomLabelGraph, null)
                ll1.lineWidth = 2f
                ll1.textColor = requireActivity().resources.getColor(R.color.orangeButtomLabelGraph, null)
                ll1.textSize = 12f
                chart.axisLeft.addLimitLine(ll1)
            }
        }

        // Labels use the "##" pattern, so 12.6 shows as "13 ". The zero label is blanked, and the
        // trailing space separates the text from the chart.
        chart.axisLeft.setValueFormatter { v, _ -> if (v == 0f) "" else "${DecimalFormat("##").format(v)} " }
        // This fixes the axis bottom at zero even though startAtZero was turned off above.
        chart.axisLeft.axisMinValue = 0f
        chart.setMaxVisibleValueCount(60)
        chart.setPinchZoom(false)
        chart.setDrawBarShadow(false)
        chart.setDrawGridBackground(false)
        chart.setDescription("")

        val set = BarDataSet(yValsList, "DataSet")
        // Colours are assigned per bar in entry order, from the indices set in setGraphData.
        set.setColors(getColorArray(yList))
        set.highLightAlpha = 20
        set.setDrawValues(false)
        set.setBarSpacePercent(50f)

        val dataSets: MutableList<BarDataSet> = listOf(set).toMutableList()
        val data = BarData(xValsList, dataSets)
        data.setValueTextSize(10f)

        // Data must be attached before addCircle, because getBarBounds measures bars from the
        // current chart data.
        chart.data = data
        chart.invalidate()

        addCircle(yValsList, result)
    }

    /**
     * Builds one colour per bar. With indexMin 0 and indexMax 2 on three bars, the result is [min,
     * normal, max]. When both indices coincide, that bar uses the normal colour. An index of -1
     * matches no bar.
     */
    private fun getColorArray(yList: List<Float>): IntArray {
        val colorBarList = IntArray(yList.size)
        for (i in yList.indices) {
            when {
                i == baseFragmentViewModel.indexMax && i == baseFragmentViewModel.indexMin ->
                    colorBarList[i] = requireActivity().resources.getColor(R.color.normalBarColor, null)
                i == baseFragmentViewModel.indexMax -> colorBarList[i] = requireActivity().resources.getColor(R.color.maxBarColor, null)
                i == baseFragmentViewModel.indexMin -> colorBarList[i] = requireActivity().resources.getColor(R.color.minBarColor, null)
                else -> colorBarList[i] = requireActivity().resources.getColor(R.color.normalBarColor, null)
            }
        }
        return colorBarList
    }


    private fun addCircle(yValsList: List<BarEntry>, result: StatsResult) {
        // The "today" circle goes under the last bar only for the current period; the min/max
        // circles are added independently after it.
        if (yValsList.isNotEmpty() && baseFragmentViewModel.isCurrentPeriod()) {
            val lastBar = yValsList[yValsList.size - 1]
            // This reads listX at the last y position, so it relies on listX having at least as
            // many items as listY.
            val xVal = result.listX[yValsList.size - 1]
            val bounds = chart.getBarBounds(lastBar)
            addCircleView(xVal, bounds.centerX(), R.drawable.normal_cercle, true, false)
        }

        // If the highest and the lowest bars are the same, one circle at this position
        if (baseFragmentViewModel.indexMin != -1) {
            // Equal indices mean the max and min values were first found at the same bar. One
            // neutral circle is drawn there, and only if its value is positive.
            if (baseFragmentViewModel.indexMax == baseFragmentViewModel.indexMin && yValsList.isNotEmpty()) {
                val xValBarEntry = yValsList[baseFragmentViewModel.indexMin]
                if (xValBarEntry.`val` > 0) {
                    val strValue = result.listX[baseFragmentViewModel.indexMin]
                    val bounds = chart.getBarBounds(xValBarEntry)
                    addCircleView(strValue, bounds.centerX(), R.drawable.normal_cercle, false, false)
                }
            } else {
                // Min cercle view
                if (yValsList.isNotEmpty()) {
                    // The min circle is drawn whenever indexMin is valid; the max circle
                    // additionally needs indexMax to be found.
                    val xValBarEntry = yValsList[baseFragmentViewModel.indexMin]
                    val strValue = result.listX[baseFragmentViewModel.indexMin]
                    val bounds = chart.getBarBounds(xValBarEntry)
                    addCircleView(strValue, bounds.centerX(), R.drawable.min_cercle, false, false)

                    // Max cercle view
                    if (baseFragmentViewModel.indexMax != -1) {
                        val xValBarEntryMax = yValsList[baseFragmentViewModel.indexMax]
                        val strValueMax = result.listX[baseFragmentViewModel.indexMax]
                        val boundsMax = chart.getBarBounds(xValBarEntryMax)
                        addCircleView(strValueMax, boundsMax.centerX(), R.drawable.max_cercle, false, false)
                    }
                }
            }
        }
    }

    /**
     * Adds a circle label at the bottom of the graphic, centered on the given x position
     */
    private fun addCircleView(value: String, x: Float, drawable: Int, today: Boolean, replaceCircle: Boolean) {
        // Labels with four or more characters use the wider dimension. Dividing by density
        // converts pixels to dp, toInt truncates, and applyDimension converts back to pixels, so
        // with density 2, 61px becomes 30dp and then 60px.
        val cercleWidth = if (value.length >= 4) resources.getDimension(R.dimen.statButtomLongCercleWidth) / requireActivity().resources.displayMetrics.density
        else resources.getDimension(R.dimen.statButtomCercleWidth) / requireActivity().resources.displayMetrics.density

        val cercleWidthCalculate = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cercleWidth.toInt().toFloat(), resources.displayMetrics)
                .toInt()
        // Half the width is subtracted so the circle centres on the bar; for example, x 200 with
        // width 60 gives a left margin of 170.
        val translationCircle = cercleWidthCalculate / 2

        val params = RelativeLayout.LayoutParams(cercleWidthCalculate.toInt(), cercleWidthCalculate)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        params.leftMargin = x.toInt() - translationCircle
        // The replacing path always applies the isDS text colour. The one-off path applies it only
        // to the "today" circle.
        if (replaceCircle) {
            if (currentCircle != null) {
                circlesView.removeView(currentCircle?.getView())
            }
            currentCircle = BottomGraphCircleView(requireContext(), value)
            currentCircle?.apply {
                setBackgroundImage(requireActivity().resources.getDrawable(drawable, null))
                // show() is called only for the movable circle, which onValueSelected can later
                // hide.
                show()
                if (baseFragmentViewModel.isDS()) {
                    setTextColor(requireActivity().resources.getColor(R.color.normalTextColorEtiquette, null))
                }
                circlesView.addView(getView(), params)
            }
        } else {
            val circle = BottomGraphCircleView(requireContext(), value)
            circle.setBackgroundImage(requireActivity().resources.getDrawable(drawable, null))
            if (baseFragmentViewModel.isDS() && today) {
                circle.setTextColor(requireActivity().resources.getColor(R.color.normalTextColorEtiquette, null))
            }
            circlesView.addView(circle.getView(), params)
        }
    }

    override fun onValueSelected(entry: Entry, dataSetIndex: Int, highlight: Highlight) {
        val bounds = chart.getBarBounds(entry as BarEntry)
        // Tapping the min or max bar hides the movable circle, since those bars already carry
        // labels. Any other bar gets a circle with its x label, or an empty string when the result
        // or its x list is null.
        if (highlight.xIndex == baseFragmentViewModel.indexMax || highlight.xIndex == baseFragmentViewModel.indexMin) {
            currentCircle?.hide()
        } else {
            addCircleView(statsResult?.listX?.get(highlight.xIndex)
                    ?: "", bounds.centerX(), R.drawable.normal_cercle, false, true)
        }
    }

    override fun onNothingSelected() {
    }
}
