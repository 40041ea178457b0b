// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout fragment_skip_alert_screen, used by SkipAlertFragment, on a fragment showing it (each property looks its view up by id in the fragment's view).
// Kept in pending/ with the screen that uses it.
package kotlinx.android.synthetic.main.fragment_skip_alert_screen

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.peldeto.mym.tmts.R

val Fragment.skipReasonRadioGroup: RadioGroup get() = requireView().findViewById<RadioGroup>(R.id.skipReasonRadioGroup)!!
val Fragment.skip_reason_others: RadioButton get() = requireView().findViewById<RadioButton>(R.id.skip_reason_others)!!
val Fragment.skip_confirm_button: Button get() = requireView().findViewById<Button>(R.id.skip_confirm_button)!!
val Fragment.skip_reason1: RadioButton get() = requireView().findViewById<RadioButton>(R.id.skip_reason1)!!
val Fragment.skip_reason2: RadioButton get() = requireView().findViewById<RadioButton>(R.id.skip_reason2)!!
val Fragment.skip_reason3: RadioButton get() = requireView().findViewById<RadioButton>(R.id.skip_reason3)!!
val Fragment.skip_reason4: RadioButton get() = requireView().findViewById<RadioButton>(R.id.skip_reason4)!!
val Fragment.skip_reason_others_edtTxt: EditText get() = requireView().findViewById<EditText>(R.id.skip_reason_others_edtTxt)!!
val Fragment.skip_alert_message: TextView get() = requireView().findViewById<TextView>(R.id.skip_alert_message)!!
val Fragment.skip_alert_img: ImageView get() = requireView().findViewById<ImageView>(R.id.skip_alert_img)!!
val Fragment.skip_title: TextView get() = requireView().findViewById<TextView>(R.id.skip_title)!!
val Fragment.skip_time: TextView get() = requireView().findViewById<TextView>(R.id.skip_time)!!
val Fragment.skip_vin_model_name: TextView get() = requireView().findViewById<TextView>(R.id.skip_vin_model_name)!!
