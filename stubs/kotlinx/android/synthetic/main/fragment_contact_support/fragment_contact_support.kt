// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout fragment_contact_support, used by ContactSupportFragment: each property looks its view
// up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_contact_support

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.peldeto.mym.R

/**
 * Each lookup here runs findViewById anew and, via requireView, throws IllegalStateException when
 * the fragment has no view; the plug-in's accessors cache views and yield null then.
 */
val Fragment.ic_vehicule: ImageView get() = requireView().findViewById(R.id.ic_vehicule)!!
val Fragment.tv_title_car: TextView get() = requireView().findViewById(R.id.tv_title_car)!!
val Fragment.tv_car: TextView get() = requireView().findViewById(R.id.tv_car)!!
val Fragment.view_divider: View get() = requireView().findViewById(R.id.view_divider)!!
val Fragment.til_title: TextInputLayout get() = requireView().findViewById(R.id.til_title)!!
val Fragment.edit_title: EditText get() = requireView().findViewById(R.id.edit_title)!!
val Fragment.til_comment: TextInputLayout get() = requireView().findViewById(R.id.til_comment)!!
val Fragment.edit_comment: EditText get() = requireView().findViewById(R.id.edit_comment)!!
val Fragment.rv_attachment: RecyclerView get() = requireView().findViewById(R.id.rv_attachment)!!
val Fragment.btn_add_attachment: Button get() = requireView().findViewById(R.id.btn_add_attachment)!!
val Fragment.cb_optin2: CheckBox get() = requireView().findViewById(R.id.cb_optin2)!!
val Fragment.btn_contact: Button get() = requireView().findViewById(R.id.btn_contact)!!
val Fragment.fieldsRequired: TextView get() = requireView().findViewById(R.id.fieldsRequired)!!
val Fragment.contactFormIitle: TextView get() = requireView().findViewById(R.id.contactFormIitle)!!
