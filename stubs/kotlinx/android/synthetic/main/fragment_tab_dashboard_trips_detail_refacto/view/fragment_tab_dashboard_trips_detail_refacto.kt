// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout fragment_tab_dashboard_trips_detail_refacto, used by DashboardTripsFragment, on a view holding it (each property looks its view up by id under the receiver).
// Kept in pending/ with the screen that uses it.
package kotlinx.android.synthetic.main.fragment_tab_dashboard_trips_detail_refacto.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.peldeto.mym.smartapps.R

val View.trip_dashboard_detail_typetrip_label_tv: TextView get() = findViewById<TextView>(R.id.trip_dashboard_detail_typetrip_label_tv)!!
val View.trip_dashboard_detail_header_tv: TextView get() = findViewById<TextView>(R.id.trip_dashboard_detail_header_tv)!!
val View.trip_dashboard_detail_layout: View get() = findViewById<View>(R.id.trip_dashboard_detail_layout)!!
val View.trip_dashboard_detail_opencategories_btn: Button get() = findViewById<Button>(R.id.trip_dashboard_detail_opencategories_btn)!!
val View.trip_dashboard_detail_total_tv: TextView get() = findViewById<TextView>(R.id.trip_dashboard_detail_total_tv)!!
val View.trip_dashboard_detail_newtrips_tv: TextView get() = findViewById<TextView>(R.id.trip_dashboard_detail_newtrips_tv)!!
val View.trip_dashboard_detail_chart: com.github.mikephil.charting.charts.BarChart get() = findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.trip_dashboard_detail_chart)!!
