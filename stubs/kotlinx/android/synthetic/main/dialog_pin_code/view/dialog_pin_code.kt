// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout dialog_pin_code, used by TypeInPinCodeDialogFragment, on a view holding it (each property looks its view up by id under the receiver).
// Kept in pending/ with the screen that uses it.
package kotlinx.android.synthetic.main.dialog_pin_code.view

import android.view.View
import android.widget.TextView
import com.peldeto.mym.R
import com.peldeto.mym.view.PinCodeEditText

val View.errorPinValidation: TextView get() = findViewById<TextView>(R.id.errorPinValidation)!!
val View.forgot_pin: TextView get() = findViewById<TextView>(R.id.forgot_pin)!!
val View.pinCodeEditor: PinCodeEditText get() = findViewById<PinCodeEditText>(R.id.pinCodeEditor)!!
val View.pinDialogTitle: TextView get() = findViewById<TextView>(R.id.pinDialogTitle)!!
