// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout fragment_choice_car, used by ChoiceCarFragment, on a view holding it (each property looks its view up by id under the receiver).
// Kept in pending/ with the screen that uses it.
package kotlinx.android.synthetic.main.fragment_choice_car.view

import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.peldeto.mym.R

val View.btnAction: TextView get() = findViewById<TextView>(R.id.btnAction)!!
val View.spinnerCar: Spinner get() = findViewById<Spinner>(R.id.spinnerCar)!!
val View.ivCar: ImageView get() = findViewById<ImageView>(R.id.ivCar)!!
val View.tvMessage: TextView get() = findViewById<TextView>(R.id.tvMessage)!!
val View.vDivider: View get() = findViewById<View>(R.id.vDivider)!!
