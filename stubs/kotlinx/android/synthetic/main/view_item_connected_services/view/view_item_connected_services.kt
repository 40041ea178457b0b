// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout view_item_connected_services, used by ItemConnectedServicesView, on a view holding it (each property looks its view up by id under the receiver).
// Kept in pending/ with the screen that uses it.
package kotlinx.android.synthetic.main.view_item_connected_services.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.peldeto.mym.R

val View.txt_title: TextView get() = findViewById<TextView>(R.id.txt_title)!!
val View.txt_more: TextView get() = findViewById<TextView>(R.id.txt_more)!!
val View.txt_subtitle: TextView get() = findViewById<TextView>(R.id.txt_subtitle)!!
val View.icon: ImageView get() = findViewById<ImageView>(R.id.icon)!!
val View.txt_price_status: TextView get() = findViewById<TextView>(R.id.txt_price_status)!!
val View.txt_price_mentions: TextView get() = findViewById<TextView>(R.id.txt_price_mentions)!!
val View.txt_status: TextView get() = findViewById<TextView>(R.id.txt_status)!!
val View.notificationView: TextView get() = findViewById<TextView>(R.id.notificationView)!!
