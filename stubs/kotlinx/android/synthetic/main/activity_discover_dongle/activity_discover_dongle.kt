// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout activity_discover_dongle, used by DiscoverDongleActivity, on an activity showing it (each property looks its view up by id in the activity's window).
// Kept in pending/ with the screen that uses it.
package kotlinx.android.synthetic.main.activity_discover_dongle

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.peldeto.mym.R

val Activity.discover_already_purchase_dongle_btn: Button get() = findViewById<Button>(R.id.discover_already_purchase_dongle_btn)!!
val Activity.discover_dongle_content: TextView get() = findViewById<TextView>(R.id.discover_dongle_content)!!
val Activity.discover_dongle_title: TextView get() = findViewById<TextView>(R.id.discover_dongle_title)!!
val Activity.discover_purchase_dongle_btn: Button get() = findViewById<Button>(R.id.discover_purchase_dongle_btn)!!
val Activity.eligibility_bluetooth_btn: Button get() = findViewById<Button>(R.id.eligibility_bluetooth_btn)!!
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
