// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout view_info_user, used by InfoUserView, on a view holding it (each property looks its view up by id under the receiver).
// Kept in pending/ with the screen that uses it.
package kotlinx.android.synthetic.main.view_info_user.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.peldeto.mym.R

val View.ivIconAction: ImageView get() = findViewById<ImageView>(R.id.ivIconAction)!!
val View.tvTitleInfoUser: TextView get() = findViewById<TextView>(R.id.tvTitleInfoUser)!!
val View.tvValueInfoUser: TextView get() = findViewById<TextView>(R.id.tvValueInfoUser)!!
