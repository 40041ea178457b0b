// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout fragment_dealer_appointment_step_2_refacto, used by DealerAppointmentStep2Fragment, on a fragment showing it (each property looks its view up by id in the fragment's view).
// Kept in pending/ with the screen that uses it.
package kotlinx.android.synthetic.main.fragment_dealer_appointment_step_2_refacto

import android.view.View
import android.widget.Button
import android.widget.Gallery
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.peldeto.mym.dealer.R

val Fragment.group_happy_hours: View get() = requireView().findViewById<View>(R.id.group_happy_hours)!!
val Fragment.icon_info: ImageView get() = requireView().findViewById<ImageView>(R.id.icon_info)!!
val Fragment.btn_reload: View get() = requireView().findViewById<View>(R.id.btn_reload)!!
val Fragment.view_current_hour_filter: View get() = requireView().findViewById<View>(R.id.view_current_hour_filter)!!
val Fragment.gallery_filter_hours: Gallery get() = requireView().findViewById<Gallery>(R.id.gallery_filter_hours)!!
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
val Fragment.recyclerView_header_days: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView_header_days)!!
val Fragment.btn_validate: Button get() = requireView().findViewById<Button>(R.id.btn_validate)!!
val Fragment.text: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.text)!!
