// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout fragment_alert_detail_screen, used by AlertDetailFragment, on a fragment showing it (each property looks its view up by id in the fragment's view).
// Kept in pending/ with the screen that uses it.
package kotlinx.android.synthetic.main.fragment_alert_detail_screen

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.peldeto.mym.tmts.R

val Fragment.alert_detail_more_options: TextView get() = requireView().findViewById<TextView>(R.id.alert_detail_more_options)!!
val Fragment.alert_detail_make_appointment_btn: Button get() = requireView().findViewById<Button>(R.id.alert_detail_make_appointment_btn)!!
val Fragment.alert_detail_title: TextView get() = requireView().findViewById<TextView>(R.id.alert_detail_title)!!
val Fragment.alert_detail_content: TextView get() = requireView().findViewById<TextView>(R.id.alert_detail_content)!!
val Fragment.alert_detail_time: TextView get() = requireView().findViewById<TextView>(R.id.alert_detail_time)!!
val Fragment.alert_vin_short_name: TextView get() = requireView().findViewById<TextView>(R.id.alert_vin_short_name)!!
val Fragment.alert_detail_category_img: ImageView get() = requireView().findViewById<ImageView>(R.id.alert_detail_category_img)!!
val Fragment.alert_detail_status_img: ImageView get() = requireView().findViewById<ImageView>(R.id.alert_detail_status_img)!!
val Fragment.alert_detail_status_txt: TextView get() = requireView().findViewById<TextView>(R.id.alert_detail_status_txt)!!
val Fragment.alert_detail_dealership_appointment: TextView get() = requireView().findViewById<TextView>(R.id.alert_detail_dealership_appointment)!!
val Fragment.alert_detail_dealer_detail: TextView get() = requireView().findViewById<TextView>(R.id.alert_detail_dealer_detail)!!
val Fragment.alert_detail_appointment_date: TextView get() = requireView().findViewById<TextView>(R.id.alert_detail_appointment_date)!!
val Fragment.group: View get() = requireView().findViewById<View>(R.id.group)!!
