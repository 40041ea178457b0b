// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout fragment_findmycar_refacto, used by FindMyCarFragment, on a fragment showing it (each property looks its view up by id in the fragment's view).
// Kept in pending/ with the screen that uses it.
package kotlinx.android.synthetic.main.fragment_findmycar_refacto

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.peldeto.mym.R

val Fragment.find_car_address_tv: TextView get() = requireView().findViewById<TextView>(R.id.find_car_address_tv)!!
val Fragment.find_car_date_tv: TextView get() = requireView().findViewById<TextView>(R.id.find_car_date_tv)!!
val Fragment.find_car_horizontal_action_list: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.find_car_horizontal_action_list)!!
val Fragment.find_car_label_tv: TextView get() = requireView().findViewById<TextView>(R.id.find_car_label_tv)!!
val Fragment.find_car_user_location_fab: View get() = requireView().findViewById<View>(R.id.find_car_user_location_fab)!!
val Fragment.find_car_without_address_tv: TextView get() = requireView().findViewById<TextView>(R.id.find_car_without_address_tv)!!
