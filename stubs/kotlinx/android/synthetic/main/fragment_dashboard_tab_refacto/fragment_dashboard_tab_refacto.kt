// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout fragment_dashboard_tab_refacto, used by DashboardTabFragment: each property looks its view
// up by id in the fragment's view.
// Kept in pending/ until NotificationView and BannerView are in the build; then it moves to stubs/.
package kotlinx.android.synthetic.main.fragment_dashboard_tab_refacto

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.view.dialogs.NotificationView
import com.peldeto.mym.R
import com.peldeto.mym.view.BannerView

/**
 * Every property here calls requireView().findViewById on each read, with no view cache such as
 * the plug-in keeps, and fails at once: IllegalStateException with no fragment view,
 * NullPointerException from !! when the id is absent, where the plug-in's accessors give null.
 */
val Fragment.trip_dashboard_swipe_refresh_layout: SwipeRefreshLayout get() = requireView().findViewById(R.id.trip_dashboard_swipe_refresh_layout)!!
val Fragment.vehicle_notification: NotificationView get() = requireView().findViewById(R.id.vehicle_notification)!!
val Fragment.banner_smartaccess: BannerView get() = requireView().findViewById(R.id.banner_smartaccess)!!
val Fragment.trip_dashboard_header: View get() = requireView().findViewById(R.id.trip_dashboard_header)!!
val Fragment.txt_period: TextView get() = requireView().findViewById(R.id.txt_period)!!
val Fragment.filterAction: ImageView get() = requireView().findViewById(R.id.filterAction)!!
val Fragment.iv_export: ImageView get() = requireView().findViewById(R.id.iv_export)!!
val Fragment.iv_info: ImageView get() = requireView().findViewById(R.id.iv_info)!!
val Fragment.trip_dashboard_loader: ProgressBar get() = requireView().findViewById(R.id.trip_dashboard_loader)!!
val Fragment.trip_dashboard_container: View get() = requireView().findViewById(R.id.trip_dashboard_container)!!
val Fragment.trip_dashboard_no_trip_view: View get() = requireView().findViewById(R.id.trip_dashboard_no_trip_view)!!
val Fragment.trip_dashboard_no_trip_tv: TextView get() = requireView().findViewById(R.id.trip_dashboard_no_trip_tv)!!
val Fragment.trip_dashboard_empty_view: View get() = requireView().findViewById(R.id.trip_dashboard_empty_view)!!
val Fragment.title_empty: TextView get() = requireView().findViewById(R.id.title_empty)!!
val Fragment.txt_empty_description: TextView get() = requireView().findViewById(R.id.txt_empty_description)!!
val Fragment.btn_add: Button get() = requireView().findViewById(R.id.btn_add)!!
val Fragment.trip_dashboard_empty_view_blutooth_tuto: View get() = requireView().findViewById(R.id.trip_dashboard_empty_view_blutooth_tuto)!!
val Fragment.txt_description2: TextView get() = requireView().findViewById(R.id.txt_description2)!!
val Fragment.dataCFragment: View get() = requireView().findViewById(R.id.dataCFragment)!!
val Fragment.tripsCFragment: View get() = requireView().findViewById(R.id.tripsCFragment)!!
