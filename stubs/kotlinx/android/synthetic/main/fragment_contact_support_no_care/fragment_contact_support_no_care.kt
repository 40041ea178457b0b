// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout fragment_contact_support_no_care, used by ContactSupportNoCareFragment: each property looks its view
// up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_contact_support_no_care

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.peldeto.mym.R

val Fragment.titleContactNoCare: TextView? get() = view?.findViewById(R.id.titleContactNoCare)
val Fragment.imgStepOne: TextView? get() = view?.findViewById(R.id.imgStepOne)
val Fragment.imgStepTwo: TextView? get() = view?.findViewById(R.id.imgStepTwo)
val Fragment.txtCtaStepOne: TextView? get() = view?.findViewById(R.id.txtCtaStepOne)
val Fragment.txtCtaStepTwo: TextView? get() = view?.findViewById(R.id.txtCtaStepTwo)
