// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout v2_fragment_contact_sheet, used by ContactSheetFragment: each property looks its view
// up by id in the fragment's view.
package kotlinx.android.synthetic.main.v2_fragment_contact_sheet

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.peldeto.mym.R

val Fragment.actionTel: TextView? get() = view?.findViewById(R.id.actionTel)
val Fragment.actionRDV: TextView? get() = view?.findViewById(R.id.actionRDV)
val Fragment.actionForfait: TextView? get() = view?.findViewById(R.id.actionForfait)
val Fragment.txt_no_prdv: TextView? get() = view?.findViewById(R.id.txt_no_prdv)
val Fragment.prdv_no_o2c_txt: TextView? get() = view?.findViewById(R.id.prdv_no_o2c_txt)
val Fragment.prdv_no_o2c_divider: View? get() = view?.findViewById(R.id.prdv_no_o2c_divider)
val Fragment.dividerPhone: View? get() = view?.findViewById(R.id.dividerPhone)
val Fragment.call_assistance: TextView? get() = view?.findViewById(R.id.call_assistance)
val Fragment.divider1: View? get() = view?.findViewById(R.id.divider1)
val Fragment.priceView: View? get() = view?.findViewById(R.id.priceView)
